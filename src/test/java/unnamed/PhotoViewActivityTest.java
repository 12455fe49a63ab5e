/*
 * Robolectric test of PhotoViewActivity. It starts the activity with two image paths and an album
 * name, then checks the toolbar title and that the grid shows two cells. It taps the second cell
 * and expects the path list and index in PhotoViewActivity's static fields, plus a started
 * MyPhotoGalleryActivity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.moment.MyPhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void showsAlbumAndOpensGalleryAtTappedImage() {
        // The files need not exist, since the test only counts cells and compares the strings
        // passed along.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/x/Collage_1_a.jpg", "/x/Collage_1_b.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra(StorageConfig.imageListKey, paths).putExtra("Name", "Collage");
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertEquals("Collage", ((TextView) view.findViewById(R.id.txtToolbarTitle)).getText().toString());
        GridView grid = view.findViewById(R.id.gridView);
        // Runs the tasks queued on the main looper before the grid's cells are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        // The arguments are the clicked view, the position and the id; position 1 is the second
        // image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The tap is expected to pass the list and position on through static fields, which are
        // read here after the click.
        assertEquals(paths, PhotoViewActivity.imagePaths);
        assertEquals(1, PhotoViewActivity.selectedPosition);
        // getNextStartedActivity returns the intent of the activity that the tap started.
        assertEquals(MyPhotoGalleryActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
