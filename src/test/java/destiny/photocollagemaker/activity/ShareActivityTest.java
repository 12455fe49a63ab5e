/*
 * Robolectric tests for the share screen shown after saving: its saved-path label and thumbnail,
 * and the full-size overlay with back handling. They also cover three app share buttons, the
 * generic chooser, and the home and more-apps buttons. setUp adds a photo to a fake media store,
 * points AppHelper.savedImagePath at it and starts the screen, with media scanning handled by
 * ShadowMediaScannerConnection. next() idles the main looper before taking the next started
 * intent, so posted work has run.
 */
package destiny.photocollagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import destiny.photocollagemaker.MoreApps.MoreApps;
import destiny.photocollagemaker.R;
import host.Photos;
import host.ShadowMediaScannerConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScannerConnection.class)
public class ShareActivityTest {
    private Share_activity share;

    @Before
    public void setUp() throws Exception {
        Photos.mediaStore();
        // The static path must be set before the activity is built, since the label and thumbnail
        // are read from it at start.
        AppHelper.savedImagePath = Photos.add("Photo Collage Maker", "Collage_1_a.jpg", 40, 30, 0xFF00FF00);
        share = Robolectric.buildActivity(Share_activity.class).setup().get();
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(share).getNextStartedActivity();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(share.getPackageManager()).installPackage(info);
    }

    @Test
    public void showsSavedImageAndOverlayClosesBeforeScreen() throws Exception {
        assertEquals("(save to: " + AppHelper.savedImagePath + ")", ((TextView) share.findViewById(R.id.txt_name)).getText().toString());
        ImageView thumb = share.findViewById(R.id.imgShare);
        // The thumbnail loads asynchronously; up to 100 rounds of 20 ms, each idling the main
        // looper, wait for its drawable.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());
        View overlay = share.findViewById(R.id.img_views_views);
        assertEquals(View.GONE, overlay.getVisibility());
        thumb.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first back only hides the open overlay; the second finishes the screen.
        share.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!share.isFinishing());
        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    @Test
    public void appButtonsSendToInstalledAppOrToast() {
        int[] buttons = {R.id.btnFacebook, R.id.btnInstagram, R.id.btnWhatsApp};
        String[] pkgs = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        String[] toasts = {"facebook not installed.", "Instagram Not Installed.", "Whatsapp not installed."};
        // For each button the first click, with no app installed, must toast and start nothing;
        // after its package is installed the same click must send the image straight to that
        // package.
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(next());
            install(pkgs[i]);
            share.findViewById(buttons[i]).performClick();
            Intent sent = next();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(pkgs[i], sent.getPackage());
            assertImage(sent);
        }
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent must carry the
        // same image.
        assertImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    private void assertImage(Intent sent) {
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", sent.getType());
        assertEquals("media", uri.getAuthority());
    }

    @Test
    public void homeAfterInterstitialAndMoreApps() throws Exception {
        share.findViewById(R.id.linear_views).performClick();
        assertEquals(MoreApps.class.getName(), next().getComponent().getClassName());
        // These static flags are cleared so state left by earlier work does not affect the home
        // button.
        InterstitialAd.loaded = InterstitialAd.shown = false;
        share.findViewById(R.id.img_home).performClick();
        Intent home = null;
        // Polls up to 200 times every 5 ms until the home intent has been seen and the screen is
        // finishing; the first intent found is kept.
        for (int i = 0; i < 200 && (home == null || !share.isFinishing()); i++) {
            Thread.sleep(5);
            home = home == null ? next() : home;
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
