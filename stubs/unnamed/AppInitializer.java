/*
 * Stand-in for the ad/promotion SDK's start-up that MainActivity runs with the app's logo
 * (no ad network can be had here): there is nothing to start, so it does nothing.
 */
package unnamed;

import android.app.Activity;

public class AppInitializer {
    public static void init(Activity activity, int logoRes) {
    }
}
