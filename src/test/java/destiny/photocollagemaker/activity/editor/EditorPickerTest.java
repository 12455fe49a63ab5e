/*
 * Tests the image picker against a media store of three 300x200 photos, two in a Camera album and
 * one in a Trips album. open() builds the picker limited to one image, either as a secondary
 * selection that returns a result or as the primary one that opens the editor, and paths() lists
 * the path of each grid entry in order. Tests then click albums, grid cells and Next and check
 * titles, counts, toasts, results and started intents.
 */
package destiny.photocollagemaker.activity.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import destiny.photocollagemaker.R;
import host.Photos;
import unnamed.StorageConfig;

@RunWith(RobolectricTestRunner.class)
public class EditorPickerTest {
    String red, green, blue;

    @Before
    public void photos() throws Exception {
        Photos.mediaStore();
        // Photos.add returns each stored file's path, which the tests compare with the grid
        // entries.
        red = Photos.add("DCIM/Camera", "a.jpg", 300, 200, Color.RED);
        green = Photos.add("DCIM/Camera", "b.jpg", 300, 200, Color.GREEN);
        blue = Photos.add("Pictures/Trips", "c.jpg", 300, 200, Color.BLUE);
    }

    static ImageSelectionActivity open(boolean secondary) {
        // The image limit is passed as the string "1"; the tests below show a second pick being
        // refused.
        Intent intent = new Intent().putExtra("noOfImage", "1").putExtra("secondarySelection", secondary);
        return Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
    }

    static List<String> paths(ImageSelectionActivity p) {
        return p.images.stream().map(i -> i.path).collect(Collectors.toList());
    }

    @Test
    public void listsAlbumsAndTheirPhotos() {
        ImageSelectionActivity p = open(true);
        assertEquals("Camera", p.titleView.getText().toString());
        // Compared as sets, so the order of photos inside the Camera album is not fixed by this
        // test.
        assertEquals(new HashSet<>(List.of(red, green)), new HashSet<>(paths(p)));
        // Builds album row 1 straight from the adapter, without relying on the list being laid
        // out; its name and count are read from that row.
        View album = p.albumListView.getAdapter().getView(1, null, p.albumListView);
        assertEquals("Trips", ((TextView) album.findViewById(R.id.album_name)).getText().toString());
        assertEquals("(1)", ((TextView) album.findViewById(R.id.album_total)).getText().toString());
        p.findViewById(R.id.llAlbumName).performClick();
        assertEquals(View.VISIBLE, p.listLayout.getVisibility());
        // Choosing Trips sets the title, fills the grid with its single photo and hides the album
        // list as INVISIBLE rather than GONE.
        p.albumListView.performItemClick(album, 1, 1);
        assertEquals("Trips", p.titleView.getText().toString());
        assertEquals(List.of(blue), paths(p));
        assertEquals(View.INVISIBLE, p.listLayout.getVisibility());
    }

    @Test
    public void albumEmptiedMeanwhileShowsNoCells() {
        ActivityController<ImageSelectionActivity> c = Robolectric.buildActivity(ImageSelectionActivity.class,
                new Intent().putExtra("noOfImage", "1")).setup();
        // Both Camera files disappear after the first scan; pause and resume make the picker look
        // again, and no cells may remain for the missing files.
        new File(red).delete();
        new File(green).delete();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, c.get().gridView.getCount());
    }

    @Test
    public void secondaryNextHandsBackTheChosenPath() {
        ImageSelectionActivity p = open(true);
        // Next with nothing chosen only shows a toast and keeps the picker open.
        p.nextButton.performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        p.gridView.performItemClick(null, 1, 1);
        assertEquals("1/1", p.selectedCountView.getText().toString());
        // The second pick is refused with a toast, leaving position 1 as the chosen photo.
        p.gridView.performItemClick(null, 0, 0);
        assertEquals("Can't select more than 1 image", ShadowToast.getTextOfLatestToast());
        p.nextButton.performClick();
        // A secondary picker hands the path back through StorageConfig.selectedImagePath and
        // finishes with RESULT_OK.
        assertEquals(p.images.get(1).path, StorageConfig.selectedImagePath);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }

    @Test
    public void nextOpensEditorWithTheChosenPhoto() throws Exception {
        ImageSelectionActivity p = open(false);
        p.gridView.performItemClick(null, 0, 0);
        p.nextButton.performClick();
        Intent next = null;
        // The editor may be started after the click returns, so this polls for up to about 5 s,
        // idling the main looper every 10 ms.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(p).getNextStartedActivity();
        }
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.images.get(0).path, next.getStringExtra("selectedImg"));
    }
}
