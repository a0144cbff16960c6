// Stand-in for the kotlin-android-extensions plugin, whose compiler plugin cannot run with
// kotlin-maven-plugin here: the synthetic view properties of res/layout/activity_welcome.xml
// that WelcomeActivity imports, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import com.dalneno.guessprice.R

val Activity.skip: TextView get() = findViewById(R.id.skip)

val Activity.advert_video: VideoView get() = findViewById(R.id.advert_video)

val Activity.advert_image: ImageView get() = findViewById(R.id.advert_image)
