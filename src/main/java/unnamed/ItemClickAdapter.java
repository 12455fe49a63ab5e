/*
 * Watches touches passing through a RecyclerView without taking them. A GestureDetector reports a
 * single tap, the row under the touch is looked up, and its adapter position goes to the listener.
 * onInterceptTouchEvent always returns false, so scrolling and the rows' own touch handling go on
 * as usual.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into onItemClick(row view, adapter position).
 * Added with RecyclerView.addOnItemTouchListener.
 */
public class ItemClickAdapter implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public ItemClickAdapter(Context context, ItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // This is true for the up event of a single tap, because onSingleTapUp returns true.
        boolean tapped = gestureDetector.onTouchEvent(e);
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION comes back for a row whose adapter position is unknown, such as one
            // being removed; no click is reported then.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
