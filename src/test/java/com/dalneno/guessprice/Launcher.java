/*
 * Walks through up to five screens, starting from the launch intent. Each activity is built from
 * the intent that led to it, and its visible text is printed once after create, then again
 * whenever it changes. It is watched for up to 40 looper passes 200 ms apart, about eight seconds,
 * or until it finishes. The next screen is the next activity start the app recorded, and the walk
 * stops when there is none.
 */
package com.dalneno.guessprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: CustomApplication (Robolectric takes it from the manifest), then
 * the activity that the manifest marks MAIN/LAUNCHER, following each started activity and printing
 * what each screen shows. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Null when the manifest declares no launcher activity, which ends the loop before any
        // screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // Only create runs here, so the first line printed is the layout before start and
            // resume change anything.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            Activity activity = controller.get();
            String last = describe(activity.getWindow().getDecorView());
            System.out.println(activity.getClass().getSimpleName() + ": " + last);
            // postCreate gets null, so the activity starts with no saved state.
            controller.start().postCreate(null).resume().visible();
            for (int tick = 0; tick < 40 && !activity.isFinishing(); tick++) {
                shadowOf(Looper.getMainLooper()).idle();
                String shown = describe(activity.getWindow().getDecorView());
                if (!shown.equals(last)) {
                    System.out.println(activity.getClass().getSimpleName() + ": " + shown);
                    last = shown;
                }
                Thread.sleep(200);
            }
            // Removes and returns the next recorded start, or null, which ends the walk.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** The visible texts of a screen and the URL that its web view loads. */
    private static String describe(View view) {
        // A view that is hidden or gone contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A web view is reported by its URL and its children are not walked, because this case
        // returns before the container case.
        if (view instanceof WebView) {
            return "[web " + ((WebView) view).getUrl() + "] ";
        }
        // A TextView, and any view that extends it such as a button, gives its text in quotes; a
        // skip label prints as "跳过(5)".
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\" ";
        }
        StringBuilder out = new StringBuilder();
        // Containers concatenate their children's descriptions in child order; other leaf views
        // add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
