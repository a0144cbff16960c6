/*
 * Stand-in for the support library's EmojiCompat (support-emoji is not served): there is no emoji
 * font here to draw with, so process() hands the text back unchanged.
 */
package android.support.text.emoji;

public class EmojiCompat {

    private static final EmojiCompat sInstance = new EmojiCompat();

    private EmojiCompat() {
    }

    public static EmojiCompat get() {
        return sInstance;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }
}
