/*
 * Filters bitmaps through one colour matrix. A caller passes a ColorMatrix to setFilter, and each
 * later apply call draws the source through that matrix onto a new ARGB_8888 bitmap of the same
 * size. The matrix is the only state and stays null until setFilter runs, so before that apply
 * returns the source untouched. The constructor ignores its context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Applies a colour-matrix filter (from CollageData.getFilter) to bitmaps. With no filter set, or
 * the identity filter, apply returns the bitmap unchanged.
 */
public class BitmapFilter {
    /**
     * Built once from a fresh ColorMatrix, whose array is the identity, and used only for
     * comparison in apply.
     */
    private static final float[] IDENTITY = new ColorMatrix().getArray();
    private ColorMatrix filter;

    public BitmapFilter(Context context) {
    }

    public void setFilter(ColorMatrix filter) {
        this.filter = filter;
    }

    /** Returns a filtered copy of source (source itself when there is nothing to apply). */
    public Bitmap apply(Bitmap source) {
        // Compares array contents, not references, so an identity matrix built anew (getFilter
        // returns one for id 0) is also skipped and no copy is made; in that case the caller gets
        // the very same object back.
        if (filter == null || Arrays.equals(filter.getArray(), IDENTITY)) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is drawn at 0,0 at its own size, so every pixel maps one-to-one through the
        // colour filter.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
