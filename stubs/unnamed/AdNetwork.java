/*
 * Stand-in for the ad network SDK's start-up (no ad network can be had here): there is no
 * ad network to start, so it does nothing.
 */
package unnamed;

import android.content.Context;

public class AdNetwork {
    public static void initialize(Context context) {
    }
}
