/*
 * Stand-in for the ad network's interstitial ad (no ad network can be had here).
 * No ad is shown: showAd reports the ad as loaded and already shown, so every flow that
 * waits for the ad to finish goes on at once.
 */
package unnamed;

import android.app.Activity;

public class InterstitialAd {
    public static boolean loaded;
    public static boolean shown;

    public static void showAd(Activity activity) {
        loaded = true;
        shown = true;
    }
}
