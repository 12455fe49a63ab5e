/*
 * Starts the target screen with an explicit Intent. The calling activity is not finished, so it
 * stays on the back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen of the app from another one.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
