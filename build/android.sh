#!/usr/bin/env bash
# Prepares the Android parts that Maven cannot: unpacks the AARs (their classes onto the class path,
# their res/ for aapt), links the app's resources with Debian's aapt into R.java and the resource
# package, and writes the Robolectric test config that points at them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
gen=$target/generated-sources/r
out=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -d "$out/$name" ] && continue
  mkdir -p "$out/$name"
  unzip -qo "$aar" -d "$out/$name"
  case "$aar" in
    */main/*) classes=$target/classes
              if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then res_args+=(-S "$out/$name/res"); fi
              if [ -s "$out/$name/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -n 1)")
              fi ;;
    *) classes=$target/test-classes ;;
  esac
  if [ -f "$out/$name/classes.jar" ]; then unzip -qo "$out/$name/classes.jar" -x 'META-INF/*' -d "$classes"; fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dalneno.guessprice
PROPS
