/*
 * Tests Creation_ShowImage on one 20 by 20 image added through Photos, with AppHelper.imagePath
 * pointing at it before the activity is built. One test waits for the image to show, then checks
 * that share and set-as each open a chooser wrapping ACTION_SEND with a stream, or
 * ACTION_ATTACH_DATA with a readable content URI and a read grant. The other checks that delete
 * asks first, keeps the file on no, and on yes removes it, shows a toast and finishes.
 */
package destiny.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import host.Photos;
import host.ShadowMediaScannerConnection;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScannerConnection.class)
public class CreationShowImageTest {
    private Creation_ShowImage show;

    @Before
    public void setUp() throws Exception {
        // The media store is prepared before the image is added, and the path is set before the
        // activity is built.
        Photos.mediaStore();
        AppHelper.imagePath = Photos.add("Photo Collage Maker", "Editor_1_a.jpg", 20, 20, 0xFFFF0000);
        show = Robolectric.buildActivity(Creation_ShowImage.class).setup().get();
    }

    /**
     * Clicks a button, runs pending main-looper work, then unwraps the chooser: the intent the
     * button produced is carried in the chooser's EXTRA_INTENT.
     */
    private Intent chosen(int button) {
        show.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsSharesAndSetsAs() throws Exception {
        ImageView photo = show.findViewById(R.id.pager_photo);
        // Waits up to about 2 s, 20 ms at a time, idling the looper so the image can arrive.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
        Intent send = chosen(R.id.image_share_photo);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent attach = chosen(R.id.image_set_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/Editor_1_a.jpg"));
        // Opening a stream shows that the URI resolves to real content, not just that it has the
        // right shape.
        assertNotNull(show.getContentResolver().openInputStream(uri));
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksThenRemovesFile() {
        show.findViewById(R.id.image_delete_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No must close the dialog and leave the file in place; the second click then opens a
        // fresh dialog for the yes path.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(AppHelper.imagePath).exists());
        show.findViewById(R.id.image_delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(AppHelper.imagePath).exists());
        assertEquals("Image Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
    }
}
