/*
 * Keeps an ordered list of stickers, drawn over the child views in list order, so later stickers
 * lie on top. One sticker at a time is selected, and its border and two handles are drawn last. On
 * a finger down, onInterceptTouchEvent claims the gesture when it starts on a handle or a sticker.
 * onTouchDown chooses the mode and records the starting point and matrix. Each onTouchMove
 * rebuilds the matrix from that start, so the changes never build up step by step. onTouchUp ends
 * the mode and reports what happened to the listener.
 */
package destiny.photocollagemaker.app.mylib.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;

/**
 * Holds stickers and draws them over its children. A touch on a sticker selects it (border and
 * handles); dragging moves it, the handle at its right-bottom corner scales and rotates it, and
 * the handle at its left-top corner deletes it. A tap on a sticker is a click, and a second tap
 * on it within the double-tap time is also a double tap. A touch elsewhere goes to the children.
 */
public class StickerView extends FrameLayout {
    /** Set once a text sticker has been added in the current screen (the screens reset it). */
    public static boolean hasTextSticker;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        /** Called once, after the sticker has left the view. */
        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        /**
         * The last two callbacks have empty defaults, so a listener only has to implement the
         * other five.
         */
        default void onStickerDoubleTapped(Sticker sticker) {
        }

        /** A finger went down on the sticker's body (not on a handle). */
        default void onStickerTouchedDown(Sticker sticker) {
        }
    }

    /**
     * mode holds one of these values during a gesture. findHandle returns only DELETE, ZOOM or
     * NONE, and DRAG is set when the body of a sticker is hit.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    /**
     * List order is drawing order. The last entry is on top and is also the one findSticker finds
     * first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A copy of the sticker's matrix taken at the finger down. Every move starts again from this
     * copy.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The radius of the drawn handles, in px. The touch area reaches 1.5 times this.
     */
    private final float handleRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    /**
     * These three are set only when a gesture starts on the zoom handle: the sticker's centre,
     * plus the finger's distance and angle from that centre.
     */
    private PointF zoomCenter;
    private float downDistance;
    private float downAngle;
    /**
     * These remember the last single tap, so the next tap on the same sticker can count as a
     * double tap.
     */
    private Sticker lastClickedSticker;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        // The largest movement, in px, that still counts as a tap and not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.rgb(33, 150, 243));
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A locked view draws no border or handles and takes no touches (used for saving). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps stickers inside the view when they are moved or zoomed. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Adds the sticker centred, scaled to half the view, and selects it. Before the view has a
     * size, this waits until it is laid out.
     */
    public void addSticker(final Sticker sticker) {
        // Centring and scaling need the view's size, so an add made before layout is deferred.
        if (getWidth() > 0 && getHeight() > 0) {
            addStickerNow(sticker);
        } else {
            // If the view still has no size when the posted add runs, addStickerNow skips the fit
            // and the sticker keeps an identity matrix.
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerNow(sticker);
                }
            });
        }
    }

    private void addStickerNow(Sticker sticker) {
        float width = getWidth();
        float height = getHeight();
        Matrix matrix = sticker.getMatrix();
        // The reset drops any earlier placement, so a sticker that is added again starts from
        // scratch.
        matrix.reset();
        if (width > 0 && height > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            // The sticker is first moved so that its centre is the view centre, then scaled about
            // that centre. For example, a 400x400 sticker in a 1000x600 view moves by (300, 100).
            // It is then scaled by min(2.5, 1.5) / 2 = 0.75, giving 300x300, half the view height.
            matrix.postTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
            float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight()) / 2f;
            matrix.postScale(scale, scale, width / 2f, height / 2f);
        }
        // Appended at the end, so the new sticker is drawn on top and selected.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Makes the sticker the selected one, showing its border and handles. */
    public void selectSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    /**
     * Removes the sticker and reports it deleted. A sticker that is not (or no longer) in the view
     * is left alone and reported nowhere, so a listener may call this again safely.
     */
    public boolean removeSticker(Sticker sticker) {
        // A failed removal returns before the callback, so onStickerDeleted fires at most once per
        // sticker.
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The selection is drawn only for a sticker still in the list and only when the view is
        // unlocked, so a locked capture shows stickers alone.
        if (handlingSticker != null && !locked && stickers.contains(handlingSticker)) {
            // Pairs (0,1) and (6,7) are the opposite corners that hold the delete and zoom
            // handles. The border runs 0→2→6→4→0, so (2,3) and (4,5) are the other two corners.
            float[] c = handlingSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            // The white marks reach half a radius from the handle's centre.
            float mark = handleRadius / 2f;
            // delete handle: a red circle with a cross, at the left-top corner
            handlePaint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, markPaint);
            canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, markPaint);
            // zoom and rotate handle: a blue circle with a diagonal arrow line, at the right-bottom
            handlePaint.setColor(Color.rgb(33, 150, 243));
            canvas.drawCircle(c[6], c[7], handleRadius, handlePaint);
            canvas.drawLine(c[6] - mark, c[7] - mark, c[6] + mark, c[7] + mark, markPaint);
        }
    }

    /** The handle of the selected sticker under (x, y): MODE_DELETE, MODE_ZOOM or MODE_NONE. */
    private int findHandle(float x, float y) {
        if (handlingSticker == null || !stickers.contains(handlingSticker)) {
            return MODE_NONE;
        }
        float[] c = handlingSticker.getMappedCorners();
        // The reach is 1.5 radii, a larger target than the drawn circle.
        float reach = handleRadius * 1.5f;
        // The delete handle is tested first. When the two corners come within reach of each other
        // on a tiny sticker, a touch there deletes.
        if (distance(x, y, c[0], c[1]) <= reach) {
            return MODE_DELETE;
        }
        if (distance(x, y, c[6], c[7]) <= reach) {
            return MODE_ZOOM;
        }
        return MODE_NONE;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        // Searching from the end returns the topmost sticker when stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The gesture is claimed only at the finger down and only on a handle or a sticker.
            // From then on, its events go to onTouchEvent and the children get a cancel.
            return findHandle(ev.getX(), ev.getY()) != MODE_NONE || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view leaves touches to the default FrameLayout handling.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When onTouchDown returns false, nothing was hit, and the rest of this gesture is
                // not delivered here.
                return onTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event.getX(), event.getY(), event.getEventTime());
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without any listener callback.
                mode = MODE_NONE;
                invalidate();
                return true;
            default:
                // Other actions, such as a second finger, are taken and ignored. Only the first
                // pointer's coordinates drive a gesture.
                return true;
        }
    }

    private boolean onTouchDown(float x, float y) {
        downX = x;
        downY = y;
        // Handles are tested before bodies, so a handle that overlaps another sticker takes the
        // touch.
        mode = findHandle(x, y);
        if (mode == MODE_NONE) {
            // A touch on empty space sets handlingSticker to null, which deselects the current
            // sticker.
            handlingSticker = findSticker(x, y);
            if (handlingSticker != null) {
                mode = MODE_DRAG;
                if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
            }
        } else if (mode == MODE_ZOOM) {
            // The centre and the starting distance and angle are fixed at the finger down. Each
            // move then compares against them.
            zoomCenter = handlingSticker.getMappedCenter();
            downDistance = distance(zoomCenter.x, zoomCenter.y, x, y);
            downAngle = angle(zoomCenter.x, zoomCenter.y, x, y);
        }
        // handlingSticker is null here only when nothing was hit.
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
        }
        invalidate();
        return mode != MODE_NONE;
    }

    private void onTouchMove(float x, float y) {
        if (handlingSticker == null) {
            return;
        }
        Matrix matrix = handlingSticker.getMatrix();
        if (mode == MODE_DRAG) {
            matrix.set(downMatrix);
            // The total offset from the finger down is applied to the starting matrix. This is
            // equivalent to summing the steps but does not drift.
            matrix.postTranslate(x - downX, y - downY);
        } else if (mode == MODE_ZOOM && downDistance > 0) {
            // For example, a finger that went down 100 px from the centre and is now 150 px away
            // gives a scale of 1.5.
            float scale = distance(zoomCenter.x, zoomCenter.y, x, y) / downDistance;
            matrix.set(downMatrix);
            matrix.postScale(scale, scale, zoomCenter.x, zoomCenter.y);
            // Rotation is applied after scaling, and both are about the same centre, so the centre
            // stays fixed. The angle difference is the finger's turn since the finger down.
            matrix.postRotate(angle(zoomCenter.x, zoomCenter.y, x, y) - downAngle, zoomCenter.x, zoomCenter.y);
        } else {
            return;
        }
        if (constrained) {
            // Constraining runs after the whole transform, so it corrects the final position of
            // each move.
            constrain(handlingSticker);
        }
        invalidate();
    }

    private void onTouchUp(float x, float y, long time) {
        Sticker sticker = handlingSticker;
        int upMode = mode;
        // The mode is reset before any callback, so a listener sees the view as idle.
        mode = MODE_NONE;
        if (sticker != null) {
            if (upMode == MODE_DELETE) {
                // The delete happens on release, wherever the finger ends, as long as the gesture
                // began on the delete handle.
                removeSticker(sticker);
            } else if (upMode == MODE_ZOOM) {
                if (listener != null) {
                    listener.onStickerZoomFinished(sticker);
                }
            } else if (upMode == MODE_DRAG) {
                // A release within touchSlop of the finger down on both axes is a tap. Anything
                // farther is a finished drag.
                if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    // For example, taps on the same sticker at 1000 ms and 1200 ms are a double
                    // tap when the timeout is above 200 ms.
                    boolean doubleTap = sticker == lastClickedSticker && time - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
                    // After a double tap the memory is cleared, so a third quick tap starts a new
                    // pair and not a second double.
                    lastClickedSticker = doubleTap ? null : sticker;
                    lastClickTime = time;
                    if (listener != null) {
                        // onStickerClicked fires on every tap, including the second tap of a
                        // double, before onStickerDoubleTapped.
                        listener.onStickerClicked(sticker);
                        if (doubleTap) {
                            listener.onStickerDoubleTapped(sticker);
                        }
                    }
                } else if (listener != null) {
                    listener.onStickerDragFinished(sticker);
                }
            }
        }
        invalidate();
    }

    /**
     * Moves the sticker back inside the view: the whole sticker where it fits, otherwise its
     * centre.
     */
    private void constrain(Sticker sticker) {
        // The sticker's transformed bounds and centre are checked one axis at a time.
        RectF bounds = sticker.getMappedBounds();
        PointF center = sticker.getMappedCenter();
        float dx = shift(bounds.left, bounds.right, center.x, getWidth());
        float dy = shift(bounds.top, bounds.bottom, center.y, getHeight());
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float shift(float start, float end, float center, float size) {
        // When the sticker fits on an axis, the edge that sticks out is pulled in. For example,
        // with size 1000, a span of −50..250 shifts by 50.
        if (end - start <= size) {
            if (start < 0) {
                return -start;
            }
            if (end > size) {
                return size - end;
            }
            return 0;
        }
        // When the sticker is larger than the view, only its centre is kept inside. For example,
        // with size 1000, a centre at 1100 shifts by −100.
        if (center < 0) {
            return -center;
        }
        if (center > size) {
            return size - center;
        }
        return 0;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float cx, float cy, float x, float y) {
        // The angle is in degrees, with y pointing down the screen. A growing angle is a clockwise
        // turn, the same direction as a positive postRotate.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }
}
