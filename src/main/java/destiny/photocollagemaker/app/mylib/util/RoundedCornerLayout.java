/*
 * Clips the drawing of the child views to a rounded rectangle, rebuilt on each draw from the
 * current size and cornerRadius. Only dispatchDraw is overridden, so the layout's own background
 * is drawn unclipped. A radius of 0 clips to the plain rectangle.
 */
package destiny.photocollagemaker.app.mylib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its children to a rectangle with rounded corners (radius in px).
 */
public class RoundedCornerLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int cornerRadius;

    public RoundedCornerLayout(Context context) {
        super(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a new size or radius is picked up without a
        // size-change hook.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn after the children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
