/*
 * Covers the screens that list saved work: the creation grid, the album list grouped from file
 * names, and the photo gallery pager with share and delete. Each test first writes small
 * solid-colour images into DIR in the fake media store through add, then builds the activity and
 * checks its lists, started intents and files on disk. waitFor polls for work that finishes
 * outside the main looper, while row and confirm idle the looper so list rows and dialog actions
 * have taken effect before assertions.
 */
package destiny.photocollagemaker.activity.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.Creation_ShowImage;
import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.MainActivity;
import host.Photos;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppHelper;
import unnamed.GalleryPager;
import unnamed.PhotoViewActivity;
import unnamed.StorageConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedWorkTest {
    private static final String DIR = "Photo Collage Maker";

    @Before
    public void setUp() {
        Photos.mediaStore();
    }

    private static String add(String name) throws Exception {
        // Every image is 20x20 in one fixed colour; the returned path is what the listings are
        // compared against.
        return Photos.add(DIR, name, 20, 20, 0xFF3366CC);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 200 polls of 10 ms, about 2 s, idling the main looper each time; the final
        // assertion fails if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String started(Activity a) {
        // Takes the next started intent; if none was started this throws instead of failing an
        // assertion.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myCreationGridOpensImageAlbumAndClosesAfterAd() throws Exception {
        String collage = add("Collage_1_a.jpg");
        String editor = add("Editor_2_b.jpg");
        MyCreationActivity mc = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView grid = mc.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The creation list is expected in the reverse of the order the files were added.
        assertEquals(Arrays.asList(editor, collage), AppHelper.creationList);
        shadowOf(Looper.getMainLooper()).idle();
        View first = grid.getChildAt(0);
        // Waits until the first cell's thumbnail has loaded before clicking it.
        waitFor(() -> ((ImageView) first.findViewById(R.id.imageView)).getDrawable() != null);
        first.performClick();
        // Clicking a cell records its path in AppHelper.imagePath and opens Creation_ShowImage.
        assertEquals(editor, AppHelper.imagePath);
        assertEquals(Creation_ShowImage.class.getName(), started(mc));
        mc.findViewById(R.id.btn_album).performClick();
        assertEquals(MyAlbumActivity.class.getName(), started(mc));
        mc.onBackPressed();
        // Back does not finish the screen at once, so the test waits for it.
        waitFor(mc::isFinishing);
    }

    @Test
    public void myCreationRescansOnResumeAndHidesEmptyGrid() throws Exception {
        ActivityController<MyCreationActivity> c = Robolectric.buildActivity(MyCreationActivity.class).setup();
        RecyclerView grid = c.get().findViewById(R.id.gridView);
        // With no saved files the grid starts hidden.
        assertEquals(View.GONE, grid.getVisibility());
        add("sub/Collage_1_a.png");
        // The added set is a png in a sub-folder, a jpg and a text file; resume must rescan and
        // count only the two images, so sub-folders are searched and the text file is skipped.
        new File(new File(add("x.jpg")).getParent(), "notes.txt").createNewFile();
        c.pause().resume();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    private MyAlbumActivity album() {
        // The album screen is built only after external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
    }

    private static View row(ListView list, int i) {
        // Idling first lets the ListView lay out its rows; getChildAt returns null for a row that
        // is not on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    @Test
    public void myAlbumGroupsByFolderAndOpensAlbum() throws Exception {
        String a = add("Collage_1_a.jpg");
        String b = add("Collage_1_b.jpg");
        add("Editor_2_c.jpg");
        // Of these five files, two rows are expected: Collage with a and b, and Editor with c; the
        // files with number 101 and with prefix Other are not counted.
        add("Collage_101_d.jpg");
        add("Other_1_e.jpg");
        MyAlbumActivity ma = album();
        ListView list = ma.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View r = row(list, 0);
        assertEquals("(2 photos)", ((TextView) r.findViewById(R.id.totalImage)).getText().toString());
        assertEquals("Collage", ((TextView) r.findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("Editor", ((TextView) row(list, 1).findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("(1 photos)", ((TextView) row(list, 1).findViewById(R.id.totalImage)).getText().toString());
        list.performItemClick(r, 0, 0);
        // Opening an album starts PhotoViewActivity with the album's paths under
        // StorageConfig.imageListKey.
        Intent open = shadowOf(ma).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<String> paths = open.getStringArrayListExtra(StorageConfig.imageListKey);
        assertEquals(2, paths.size());
        assertTrue(paths.contains(a) && paths.contains(b));
    }

    @Test
    public void myAlbumDeleteRemovesFilesRowAndShowsEmpty() throws Exception {
        String a = add("Collage_1_a.jpg");
        String b = add("Editor_1_b.jpg");
        String c = add("Collage_2_c.jpg");
        MyAlbumActivity ma = album();
        ListView list = ma.findViewById(R.id.listView);
        TextView noData = ma.findViewById(R.id.no_data);
        assertEquals(View.GONE, noData.getVisibility());
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        confirm();
        // Deleting the first row is expected to remove a and b but keep c, then leave one row and
        // show the album_delete text somewhere in the window.
        waitFor(() -> !new File(a).exists() && !new File(b).exists());
        assertTrue(new File(c).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(findText(ma.getWindow().getDecorView(), ma.getString(R.string.album_delete)));
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        confirm();
        waitFor(() -> !new File(c).exists());
        // Deleting the last album shows the no-data view.
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    private static void confirm() {
        // Presses the positive button of the latest alert dialog, then idles so its action runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private MyPhotoGalleryActivity gallery(Intent intent) {
        return Robolectric.buildActivity(MyPhotoGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void galleryOpensAtChosenSharesAndDeletes() throws Exception {
        // The gallery reads the static imagePaths and selectedPosition, so they are set before the
        // activity is built.
        PhotoViewActivity.imagePaths = new ArrayList<>(Arrays.asList(add("Collage_1_a.jpg"), add("Collage_1_b.jpg"), add("Collage_1_c.jpg")));
        String b = PhotoViewActivity.imagePaths.get(1);
        PhotoViewActivity.selectedPosition = 1;
        MyPhotoGalleryActivity g = gallery(new Intent());
        GalleryPager pager = g.findViewById(R.id.scroll_gallery_view);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(g).clickMenuItem(R.id.menu_share);
        Intent sent = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Sharing sends the current photo, b, as a content URI from the app's provider that can be
        // opened for reading, along with the share_msg text.
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mycollage.maker.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Collage_1_b.jpg"));
        assertNotNull(g.getContentResolver().openInputStream(uri));
        assertEquals(g.getString(R.string.share_msg), sent.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(g).clickMenuItem(R.id.menu_delete);
        confirm();
        // Deleting removes b from disk and from the static list, then finishes and restarts the
        // gallery; built from that intent it opens at item 1, where c now sits.
        assertFalse(new File(b).exists());
        assertEquals(2, PhotoViewActivity.imagePaths.size());
        assertFalse(PhotoViewActivity.imagePaths.contains(b));
        assertTrue(g.isFinishing());
        Intent again = shadowOf(g).getNextStartedActivity();
        assertEquals(MyPhotoGalleryActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, ((GalleryPager) gallery(again).findViewById(R.id.scroll_gallery_view)).getCurrentItem());
    }

    @Test
    public void galleryWithNothingLeftGoesHome() {
        // With no paths left, the gallery goes straight to MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes itself.
        PhotoViewActivity.imagePaths = new ArrayList<>();
        MyPhotoGalleryActivity g = gallery(new Intent());
        Intent home = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(g.isFinishing());
    }
}
