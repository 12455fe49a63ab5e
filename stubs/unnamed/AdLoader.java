/*
 * Stand-in for the ad network's banner and native ad slots (no ad network can be had here).
 * No ad is served: the ad containers stay empty and hidden.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdLoader {

    public static void load(Activity activity) {
    }

    public static void loadAd(Activity activity, FrameLayout adFrame, LinearLayout appAd) {
        hide(adFrame);
        hide(appAd);
    }

    public static void loadInlineAd(Activity activity, LinearLayout appAd) {
        hide(appAd);
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
