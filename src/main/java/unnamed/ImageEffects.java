/*
 * Tints an ImageView by rebuilding a ColorMatrixColorFilter from four stored values whenever any
 * one of them changes. Every setter goes through update, which stores one slot and then rebuilds
 * the whole matrix from all four, so the setters can be called in any order.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colour adjustments drawn through the view's colour filter; the bitmap itself is not changed.
 * Each view keeps its own set of values, and each setter changes only its own value, so the
 * adjustments add up: a saturation change leaves the brightness set earlier in place. A value of
 * 0 means "unchanged"; slider values (0..100) give the full effect at 100.
 */
public class ImageEffects {
    private static final int LIGHTNESS = 0;
    private static final int CONTRAST = 1;
    private static final int WARMTH = 2;
    private static final int SATURATION = 3;

    /**
     * The map holds its view keys weakly, so an entry lasts no longer than its view. A view seen
     * for the first time starts with all four values at 0.
     */
    private static final Map<ImageView, float[]> VALUES = new WeakHashMap<>();

    /** Adds value * 1.275 to each colour channel; negative values darken. */
    public static void setLightness(ImageView view, float value) {
        update(view, LIGHTNESS, value);
    }

    /** Stretches the channels around mid-grey by 1 + value / 100. */
    public static void setContrast(ImageView view, int value) {
        update(view, CONTRAST, value);
    }

    /** Raises red and lowers blue by up to 20% at 100. */
    public static void setWarmth(ImageView view, float value) {
        update(view, WARMTH, value);
    }

    /** Saturation factor 1 + value / 100. */
    public static void setSaturation(ImageView view, float value) {
        update(view, SATURATION, value);
    }

    private static void update(ImageView view, int index, float value) {
        float[] values = VALUES.get(view);
        if (values == null) {
            values = new float[4];
            VALUES.put(view, values);
        }
        values[index] = value;
        view.setColorFilter(new ColorMatrixColorFilter(buildMatrix(values)));
    }

    private static ColorMatrix buildMatrix(float[] values) {
        ColorMatrix matrix = new ColorMatrix();
        // This matrix is applied first, and postConcat puts each later matrix after it, so the
        // order is saturation, contrast, warmth, lightness. Saturation -100 gives factor 0, which
        // is greyscale.
        matrix.setSaturation(1f + values[SATURATION] / 100f);

        float contrast = 1f + values[CONTRAST] / 100f;
        // The shift keeps mid-grey fixed: at value 50, contrast is 1.5 and shift is -64, so 128
        // maps to 128*1.5-64 = 128, while 200 becomes 236.
        float shift = (1f - contrast) * 128f;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));

        // At 100 this is 0.2, so red is multiplied by 1.2 and blue by 0.8.
        float warmth = values[WARMTH] / 500f;
        matrix.postConcat(new ColorMatrix(new float[]{
                1 + warmth, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1 - warmth, 0, 0,
                0, 0, 0, 1, 0}));

        float offset = values[LIGHTNESS] * 1.275f;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
