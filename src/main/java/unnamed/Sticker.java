/*
 * Base for stickers: subclasses give the unscaled size and the drawing, and the shared Matrix maps
 * sticker space (0..width, 0..height) to view space. getMatrix hands out the live matrix, so
 * changing it moves the sticker. The mapped getters and contains read the matrix afresh on each
 * call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One item on a StickerView. It has an unscaled size (getWidth x getHeight) and a matrix that
 * places it on the view (move, scale and rotation).
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /**
     * The four corners in view coordinates, as x,y pairs: left-top, right-top, left-bottom,
     * right-bottom.
     */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        float[] mapped = new float[8];
        matrix.mapPoints(mapped, corners);
        return mapped;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Gives the axis-aligned box around the mapped sticker, which is larger than the sticker
        // when it is rotated.
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Whether the view point (x, y) lies on the sticker, rotation included. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse; the sticker then contains no point.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a 100x50 sticker mapped as 2p + (10, 20). View point (110, 60) maps back to
        // (50, 20), which is inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
