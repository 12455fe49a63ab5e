/*
 * Builds a titleless Dialog whose content is a full-size dim FrameLayout with a clickable box
 * inside. The setters only store settings, and show applies them. show measures the box at the
 * window width minus the side margins, places its top at the anchor's screen height plus offset,
 * clamps it inside the vertical margins, then shows the dialog and starts the translate animation.
 * dismiss either closes at once or fades the box first, and a flag blocks a second fade.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup shown in a Dialog: a full-window dim layer holding a box with the content layout,
 * placed at the anchor view's height. It drops in with the translate key frames on show and fades
 * out with the alpha animation before the dialog is dismissed.
 */
public class QuickPopup {
    private final Context context;
    private final Dialog dialog;
    private final FrameLayout dimLayer;
    private final FrameLayout box;
    private View anchorView;
    private int offset;
    private int marginHorizontal;
    private int marginVertical;
    private boolean canceledOnTouchOutside = true;
    /**
     * 1 animates translationY; any other number animates translationX.
     */
    private int translateAxis;
    private int translateDuration;
    private float[] translateValues;
    private int alphaDuration;
    private float alphaFrom = 1f;
    private float alphaTo = 1f;
    /**
     * True from the start of a fade until the next show, so dismiss ignores repeated calls such as
     * a second outside tap.
     */
    private boolean dismissing;

    public QuickPopup(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dimLayer = new FrameLayout(context);
        box = new FrameLayout(context);
        // Being clickable, the box consumes its own taps, so they never reach dimLayer's listener;
        // only taps on the dim area dismiss the popup.
        box.setClickable(true);
        dimLayer.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        dimLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
        dialog.setContentView(dimLayer);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // the dim colour is drawn by dimLayer itself
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setContentLayout(int layoutRes) {
        // Replaces any earlier content: the box is emptied, then the layout is inflated straight
        // into it.
        box.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, box, true);
    }

    public void setBackgroundColor(int color) {
        box.setBackgroundColor(color);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /** axis 0 moves along x, 1 along y; values are offsets in px from the resting place. */
    public void setTranslateAnimation(int axis, int durationMs, float[] values) {
        this.translateAxis = axis;
        this.translateDuration = durationMs;
        this.translateValues = values;
    }

    /** The fade played on dismiss. */
    public void setAlphaAnimation(int durationMs, float from, float to) {
        this.alphaDuration = durationMs;
        this.alphaFrom = from;
        this.alphaTo = to;
    }

    /** Extra vertical distance in px between the anchor's top and the box. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Margins in px between the box and the window's sides (horizontal) and top/bottom (vertical). */
    public void setMargins(int horizontal, int vertical) {
        this.marginHorizontal = horizontal;
        this.marginVertical = vertical;
    }

    public void setDimColor(int color) {
        dimLayer.setBackgroundColor(color);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A positive height set on the window wins; MATCH_PARENT and WRAP_CONTENT are negative, so
        // those fall back to the screen height.
        int windowHeight = attributes.height > 0 ? attributes.height : context.getResources().getDisplayMetrics().heightPixels;
        // Exact width and unlimited height, so getMeasuredHeight gives the box's natural height
        // for the clamp below.
        box.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, windowWidth - 2 * marginHorizontal), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int top = marginVertical;
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // The anchor's screen y is made relative to the window by subtracting the window's y
            // attribute.
            top = location[1] - attributes.y + offset;
        }
        // Example: window 1920 high, box 600, margin 40, anchor at 1500 with offset 20. Then 1520
        // is cut to 1920-600-40 = 1280. A box taller than the space ends up at the top margin,
        // because max is applied last.
        top = Math.max(marginVertical, Math.min(top, windowHeight - box.getMeasuredHeight() - marginVertical));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        params.setMargins(marginHorizontal, top, marginHorizontal, marginVertical);
        box.setLayoutParams(params);
        // Undoes a previous fade, so a re-shown popup starts opaque and can be dismissed again.
        box.setAlpha(1f);
        dismissing = false;
        dialog.show();
        // The values are key frames in px on the chosen axis; for example, {-300, 0} on y slides
        // the box down into place from 300 px above.
        if (translateValues != null && translateValues.length > 0) {
            ObjectAnimator.ofFloat(box, translateAxis == 1 ? "translationY" : "translationX", translateValues)
                    .setDuration(translateDuration).start();
        }
    }

    public void dismiss() {
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        // With no fade set (the default is 0), the dialog closes at once.
        if (alphaDuration <= 0) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        box.setAlpha(alphaFrom);
        // The dialog closes only when the fade ends. The back key cancels the Dialog directly and
        // so skips this fade.
        box.animate().alpha(alphaTo).setDuration(alphaDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }).start();
    }
}
