/*
 * Sets the static ApiClient.baseUrl from a string resource read through the given context, so
 * later ApiClient use sees that address.
 */
package unnamed;

import android.content.Context;

import destiny.photocollagemaker.R;

/**
 * Start-up of the promotion services. Called from App and again from MainActivity; running it
 * again sets the same values.
 */
public class StartupHelper {
    public static void init(Context context, String packageName) {
        // The promotion API's base URL is a setting.
        ApiClient.baseUrl = context.getString(R.string.app_list_base_url);
    }
}
