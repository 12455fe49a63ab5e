/*
 * Clips the child views to the shape of a mask drawable. The children are drawn into an offscreen
 * layer, and the mask is then drawn over them with DST_IN, which keeps child pixels only where the
 * mask has alpha. setMask swaps the drawable and asks for a redraw. dispatchDraw takes the normal
 * path when there is no mask or the view has no size yet.
 */
package destiny.photocollagemaker.app.mylib.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A FrameLayout whose children show only where the mask drawable is opaque. The mask (a drawable
 * resource, e.g. an oval or star shape) is stretched over the whole layout; without a mask the
 * children are drawn as usual.
 */
public class MaskableFrameLayout extends FrameLayout {
    private Drawable mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_IN keeps the destination pixels (the children) and scales them by the source alpha
        // (the mask). Fully transparent parts of the mask therefore erase the children there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Clears the skip-drawing flag that a ViewGroup without a background starts with.
        setWillNotDraw(false);
    }

    /** Sets the mask shape from a drawable resource id; 0 removes the mask. */
    public void setMask(int drawableRes) {
        // A resource id of 0 clears the mask, so the next dispatchDraw takes the plain path.
        mask = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With zero width or height the layers would have nothing to hold, so the children are
        // drawn directly.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The outer layer collects only the children. The mask then composites against them and
        // not against whatever the parent already drew underneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The second layer carries maskPaint. When this layer is restored, its content (the mask)
        // is merged into the outer layer with DST_IN.
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // The bounds are set on every draw, so the mask always stretches over the current size,
        // even after a resize.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // Restoring the mask layer first applies DST_IN to the children's layer. Restoring the
        // outer layer afterwards puts the masked result on the canvas; swapping the two would put
        // both layers on the canvas without masking the children.
        canvas.restoreToCount(maskLayer);
        canvas.restoreToCount(layer);
    }
}
