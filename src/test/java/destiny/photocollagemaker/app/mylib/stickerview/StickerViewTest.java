/*
 * Robolectric tests of StickerView's touch handling. Each test lays out a 400x400 view that holds
 * one 100x100 DrawableSticker. It then sends synthetic down, move and up gestures, and checks the
 * sticker's mapped bounds and the listener events, which are recorded in order in one shared
 * string.
 */
package destiny.photocollagemaker.app.mylib.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;

import unnamed.DrawableSticker;
import unnamed.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * Each listener callback appends its word and a space, so the order of the callbacks can be
     * compared as one string.
     */
    private final StringBuilder events = new StringBuilder();
    private StickerView view;
    private Sticker sticker;
    /**
     * Down time of the next gesture. Each gesture moves it on by 1000 ms, so no two gestures share
     * a down time.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // Gives the view its 400x400 size before the sticker is added. Right after adding, the
        // tests expect the sticker's box at 100..300 on both axes.
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(Sticker s) { events.append("added "); }
            public void onStickerClicked(Sticker s) { events.append("clicked "); }
            public void onStickerDeleted(Sticker s) { events.append("deleted "); }
            public void onStickerDragFinished(Sticker s) { events.append("dragged "); }
            public void onStickerZoomFinished(Sticker s) { events.append("zoomed "); }
        });
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(100);
        sticker = new DrawableSticker(drawable);
        view.addSticker(sticker);
    }

    private void gesture(float x, float y, float toX, float toY) {
        // The arguments of MotionEvent.obtain are down time, event time, action, x, y and meta
        // state. All three events of one gesture share the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        time += 1000;
    }

    @Test
    public void gesturesReportOnceEach() {
        assertEquals(new RectF(100, 100, 300, 300), sticker.getMappedBounds());
        // Drags the sticker 20 pixels right from its centre, which moves the bounds to 120..320 by
        // 100..300.
        gesture(200, 200, 220, 200);
        // Starts at the new lower right corner. The 300 width expected afterwards equals the old
        // 200 times 1.5, which is the ratio of this point's distances from the centre (220,200)
        // after and before: about 212 and about 141.
        gesture(320, 300, 370, 350);
        assertEquals(300, sticker.getMappedBounds().width(), 1);
        // A press and release with no movement, on the sticker, expected to report clicked.
        gesture(220, 200, 220, 200);
        float[] corners = sticker.getMappedCorners();
        // Taps the first mapped corner. This is expected to report deleted, so removeSticker then
        // finds nothing to remove and returns false.
        gesture(corners[0], corners[1], corners[0], corners[1]);
        assertFalse(view.removeSticker(sticker));
        assertEquals("added dragged zoomed clicked deleted ", events.toString());
    }

    @Test
    public void constrainedDragStaysInside() {
        view.setConstrained(true);
        // Drags far past the view's edge. With constraining on, the 200-pixel box is expected to
        // stop flush against the lower right edge, at 200..400.
        gesture(200, 200, 600, 900);
        assertEquals(new RectF(200, 200, 400, 400), sticker.getMappedBounds());
    }

    @Test
    public void lockedViewIgnoresTouches() {
        view.setLocked(true);
        // A tap on the top left corner and then a drag from the centre. Neither is expected to
        // move the sticker or to add any event after added.
        gesture(100, 100, 100, 100);
        gesture(200, 200, 250, 250);
        assertEquals(new RectF(100, 100, 300, 300), sticker.getMappedBounds());
        assertEquals("added ", events.toString());
    }
}
