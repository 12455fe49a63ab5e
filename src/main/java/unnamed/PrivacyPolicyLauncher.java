/*
 * Starts an ACTION_VIEW intent from the given activity for the address stored in a string
 * resource, so whichever app handles that address shows the page.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import destiny.photocollagemaker.R;

/**
 * Opens the privacy policy page (its address is the setting R.string.privacy_policy_url).
 */
public class PrivacyPolicyLauncher {
    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
