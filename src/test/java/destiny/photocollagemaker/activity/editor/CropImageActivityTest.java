/*
 * Checks that CropImageActivity crops the static EditorActivity.cropBitmap to each of its first
 * eight ratio rows and returns RESULT_OK, using an 800×600 source. pick scrolls the ratio strip
 * and clicks a row's border view, and the test then saves and reads the result back from the same
 * static field.
 */
package destiny.photocollagemaker.activity.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import destiny.photocollagemaker.R;
import unnamed.CropItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CropImageActivityTest {

    /**
     * The strip scrolls first so that the row's view holder exists, and the looper is drained so
     * that the click's effects finish.
     */
    static void pick(CropImageActivity crop, int row) {
        RecyclerView strip = crop.recyclerView;
        strip.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRatioEntryCropsToItsRatio() {
        Bitmap source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        for (int row = 0; row < 8; row++) {
            // The source is set again on each pass, because saving replaces cropBitmap with the
            // cropped result.
            EditorActivity.cropBitmap = source;
            CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
            pick(crop, 4);
            pick(crop, row);
            crop.findViewById(R.id.txtSave).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            Bitmap out = EditorActivity.cropBitmap;
            CropItem item = crop.items.get(row);
            // Row 0 must keep the source's own ratio, 800/600 ≈ 1.333. The other rows must match
            // their aspect X over Y within 0.01, and every output must be smaller than the source
            // on both sides.
            float ratio = row == 0 ? 800 / 600f : item.getAspectX() / (float) item.getAspectY();
            assertEquals(item.getTitle(), ratio, out.getWidth() / (float) out.getHeight(), 0.01);
            assertTrue(out.getWidth() < 800 && out.getHeight() < 600);
        }
    }
}
