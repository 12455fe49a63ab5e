/*
 * Moves and zooms one ImageView by changing its translation and scale properties, never its
 * bitmap. onTouch converts each event out of the view's own moving frame, then feeds it first to a
 * ScaleGestureDetector and then to a GestureDetector. The scale listener sets both scale axes and
 * the scroll listener shifts the translation. Constructing the handler installs it as the view's
 * touch listener.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling for the editor's photo: one finger drags the view, two fingers pinch-zoom it.
 * Events are measured in the parent's coordinates, so moving or scaling the view does not feed
 * back into the gesture. Double taps go to the listener given with setDoubleTapListener.
 */
public class ImageTouchHandler implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageTouchHandler(ImageView view) {
        this.imageView = view;
        this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch runs or more than one finger is down, the drag is skipped so the
                // view does not also slide during a zoom.
                if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them moves the view with the finger.
                imageView.setTranslationX(imageView.getTranslationX() - distanceX);
                imageView.setTranslationY(imageView.getTranslationY() - distanceY);
                return true;
            }
        });
        this.scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = imageView.getScaleX() * detector.getScaleFactor();
                // Example: scale 8 times factor 1.5 gives 12, which is clamped to 10.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The handler works on a copy transformed by the view's translation and scale, so
        // coordinates stay in one frame while the view moves. The copy is recycled once both
        // detectors have read it.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        // The scale detector runs first so that isInProgress is current when onScroll checks it.
        scaleDetector.onTouchEvent(parentEvent);
        gestureDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        return true;
    }
}
