/*
 * Shows the image through a matrix built from two parts. The first is a fit that scales the image
 * to cover the padded view area and centres it. The second is a user matrix that the gesture
 * detectors edit. Every change (pan, pinch, new drawable, new size) rebuilds the whole draw matrix
 * in updateMatrix. Touches go first to the scale detector, and the pan detector is skipped while a
 * pinch is in progress, so two fingers zoom without also panning.
 */
package destiny.photocollagemaker.app.mylib.mask;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo inside the mask: the image first fills the view (centre crop); one finger then pans
 * it and two fingers pinch-zoom it inside the view, so the part that shows through the mask can
 * be chosen. A new image starts again from the centre-crop fit.
 */
public class TouchImageView extends ImageView {
    /**
     * The zoom limits are relative to the centre-crop fit. A value of 0.5 lets the image shrink to
     * half of the cover size, which can leave empty areas in the view.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 8f;

    /**
     * Holds the pans and zooms in view coordinates. It is applied after the fit, so a pan of 10 px
     * moves the image 10 px on screen at any zoom.
     */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * The product of all scale factors applied to userMatrix. It is kept so the next pinch can be
     * clamped to MIN_ZOOM..MAX_ZOOM.
     */
    private float zoom = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix and not
        // with a fit of its own.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep following this gesture, so it
                // goes on to report scrolls.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one. Negating it
                // moves the image along with the finger.
                userMatrix.postTranslate(-distanceX, -distanceY);
                updateMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new zoom is clamped and the factor recomputed from it, so the matrix lands
                // exactly on the limit. For example, at zoom 7 a factor of 1.5 gives min(8, 10.5)
                // = 8, and the applied factor becomes 8/7 ≈ 1.14.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the pinch focus keeps the image point between the fingers in
                // place.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can call setImageDrawable before this subclass's fields
        // exist, and userMatrix is still null then. Otherwise a new image drops the old pan and
        // zoom.
        if (userMatrix != null) {
            userMatrix.reset();
            zoom = 1f;
            updateMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed at each size change.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always claiming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The centre-crop fit of the image into the view, followed by the user's pan and zoom. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Padding is left out of the area the image must cover.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a laid-out size or an intrinsic size, the previous matrix is left as
        // it is. A later onSizeChanged or setImageDrawable tries again.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the image cover the view. For example, a 400x400 view and an
        // 800x400 image give max(0.5, 1) = 1. The x offset is then (400 − 800) / 2 = −200, so the
        // middle of the image shows.
        float scale = Math.max(viewWidth / dw, viewHeight / dh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        // postConcat applies the user's pan and zoom after the fit, in view pixels.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
