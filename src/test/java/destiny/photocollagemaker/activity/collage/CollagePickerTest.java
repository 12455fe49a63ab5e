/*
 * Exercises ImageSelectionActivity, the photo picker: choosing an album from the media store,
 * selecting photos into a strip up to a maximum, Next into CollageActivity, and camera capture.
 * Before each test the media store gets three photos in two albums. The two Camera photos are
 * stamped with date_added 1000 and 2000 so the newer one sorts first, and AppHelper.imagePaths is
 * emptied. waitStarted is shared with CollageActivityTest.
 */
package destiny.photocollagemaker.activity.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.model.Image;

import host.Photos;
import host.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.StorageConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerConnection.class)
public class CollagePickerTest {
    private String alpha, cam1, cam2;

    @Before
    public void photos() throws Exception {
        Photos.mediaStore();
        alpha = Photos.add("Alpha", "a.jpg", 8, 8, Color.RED);
        cam1 = Photos.add("Camera", "c1.jpg", 8, 8, Color.GREEN);
        cam2 = Photos.add("Camera", "c2.jpg", 8, 8, Color.BLUE);
        // The stamps make cam2 newer than cam1, so the Camera grid lists cam2 first.
        dated(cam1, 1000);
        dated(cam2, 2000);
        AppHelper.imagePaths = new ArrayList<>();
    }

    /**
     * Sets date_added, in seconds, on the media row whose _data column equals the path.
     */
    private static void dated(String path, long seconds) {
        ContentValues values = new ContentValues();
        values.put("date_added", seconds);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{path});
    }

    /**
     * The maximum count is passed as a String extra. The controller is returned so that tests can
     * drive later lifecycle steps themselves.
     */
    private static ActivityController<ImageSelectionActivity> picker(String max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class).putExtra("noOfImage", max);
        return Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup();
    }

    private static ImageSelectionActivity open(String max) {
        return picker(max).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> grid(ImageSelectionActivity a) {
        List<String> paths = new ArrayList<>();
        // Reads the adapter's images list directly, so the result follows grid order.
        for (Image image : ((ImageSelectionActivity.GridImageAdapter) ((GridView) a.findViewById(R.id.gridViewImages)).getAdapter()).images) {
            paths.add(image.path);
        }
        return paths;
    }

    private static void tapPhoto(ImageSelectionActivity a, int position) {
        ((GridView) a.findViewById(R.id.gridViewImages)).performItemClick(null, position, position);
    }

    /**
     * Drains the main looper up to 300 times with 10 ms sleeps, about three seconds in all,
     * because the start may follow background work. If nothing starts, the test fails.
     */
    static Intent waitStarted(Activity a) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void opensCameraAlbumAndSwitchesAlbumsFromTheDropDown() {
        ImageSelectionActivity a = open("9");
        // Camera opens by default with the newest photo first. The dropdown lists both albums in
        // the order Alpha, then Camera. Camera's row shows "(2)", and its cover is its newest
        // photo.
        assertEquals("Camera", text(a, R.id.txtToolbarTitle));
        assertEquals(Arrays.asList(cam2, cam1), grid(a));

        a.findViewById(R.id.llAlbumName).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llListView).getVisibility());
        ListView list = a.findViewById(R.id.listViewAlbumName);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
        assertEquals("(2)", ((TextView) row.findViewById(R.id.album_total)).getText().toString());
        assertEquals(cam2, a.albums.get(1).getCoverPath());

        // Choosing row 0 switches to Alpha and hides the dropdown again.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Alpha", text(a, R.id.txtToolbarTitle));
        assertEquals(Arrays.asList(alpha), grid(a));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llListView).getVisibility());
    }

    @Test
    public void withoutCameraAlbumTheAlphabeticallyFirstOpens() throws Exception {
        // With no Camera album, the first album in name order opens; "Alpha" sorts before "beta".
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "bucket_display_name=?", new String[]{"Camera"});
        String beta = Photos.add("beta", "b.jpg", 8, 8, Color.BLACK);
        ImageSelectionActivity a = open("9");
        assertEquals("Alpha", text(a, R.id.txtToolbarTitle));
        assertEquals("beta", a.albums.get(1).getName());
        assertEquals(Arrays.asList(alpha), grid(a));
        assertEquals(beta, a.albums.get(1).getCoverPath());
    }

    @Test
    public void tapAddsToStripUpToMaxAndStripDeleteRemoves() {
        // With a maximum of 2, the third tap shows a toast and leaves the count at "2/2". Grid
        // position 0 is cam2, so deleting the first strip row leaves only cam1.
        ImageSelectionActivity a = open("2");
        assertEquals("0/2", text(a, R.id.txtSelectedImgCount));
        tapPhoto(a, 0);
        assertEquals("1/2", text(a, R.id.txtSelectedImgCount));
        assertEquals(View.GONE, a.findViewById(R.id.txtnoimage).getVisibility());
        tapPhoto(a, 1);
        tapPhoto(a, 0);
        assertEquals("Can't select more than 2 image(s)", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", text(a, R.id.txtSelectedImgCount));
        RecyclerView strip = a.findViewById(R.id.rvSelectedImage);
        // The looper is drained so that the strip lays out its rows before they are counted or
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, strip.getChildCount());

        strip.getChildAt(0).findViewById(R.id.delete_img).performClick();
        assertEquals("1/2", text(a, R.id.txtSelectedImgCount));
        assertEquals(Arrays.asList(cam1), a.selectedImages);
        shadowOf(Looper.getMainLooper()).idle();
        strip.getChildAt(0).findViewById(R.id.delete_img).performClick();
        assertEquals("0/2", text(a, R.id.txtSelectedImgCount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtnoimage).getVisibility());
    }

    @Test
    public void nextNeedsASelectionThenOpensCollageWithThePhotos() throws Exception {
        ActivityController<ImageSelectionActivity> picker = picker("9");
        ImageSelectionActivity a = picker.get();
        a.findViewById(R.id.txtNext).performClick();
        // With nothing selected, Next only shows a toast and starts nothing.
        assertEquals("Please select image(s)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Photos are tapped at position 1 and then position 0, and imagePaths must keep that tap
        // order: cam1, then cam2.
        tapPhoto(a, 1);
        tapPhoto(a, 0);
        a.findViewById(R.id.txtNext).performClick();
        Intent next = waitStarted(a);
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(cam1, cam2), AppHelper.imagePaths);
        // The collage screen covers the picker, which the system then stops and later closes.
        picker.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void cameraButtonTakesPhotoIntoCameraFolderAndReloads() throws Exception {
        // With the media store empty, the camera button is visible. The capture intent is
        // registered so that it resolves to an activity.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        ImageSelectionActivity a = open("9");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Capture";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(capture, camera);
        View button = a.findViewById(R.id.imgNoImage);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The output file must be in the Camera folder under StorageConfig.baseDirectory. Writing
        // bytes to it stands for the camera saving a photo.
        File photo = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(StorageConfig.baseDirectory, "Camera"), photo.getParentFile());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // An OK result must reload the Camera album containing only the new file, and hide the
        // button.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals("Camera", text(a, R.id.txtToolbarTitle));
        assertEquals(Arrays.asList(photo.getAbsolutePath()), grid(a));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void cameraResultReachesAPickerRecreatedMeanwhile() throws Exception {
        ActivityController<ImageSelectionActivity> picker = picker("9");
        // The photo file is created by the first instance. After recreate, the result sent with
        // request code 258 reaches the new instance, whose grid must still include that file.
        File photo = picker.get().createImageFile();
        new FileOutputStream(photo).close();
        picker.recreate();
        picker.get().onActivityResult(258, Activity.RESULT_OK, null);
        assertTrue(grid(picker.get()).contains(photo.getAbsolutePath()));
    }
}
