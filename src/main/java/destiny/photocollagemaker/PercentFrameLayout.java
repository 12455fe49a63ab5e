package destiny.photocollagemaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.support.percent.PercentLayoutHelper;

/**
 * A ViewGroup that extends the normal
 * {@link FrameLayout} to support
 * percentage based dimensions and margins of its children.
 */
public class PercentFrameLayout extends FrameLayout {

    public final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // percentHelper.restoreOriginalParams runs only after super.onLayout has positioned the children.
        percentHelper.restoreOriginalParams();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // percentHelper.adjustChildren gets the same specs before super.onMeasure measures the children.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure again when the helper reports that a second pass is needed
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public PercentLayoutParams generateDefaultLayoutParams() {
        // Children added without XML attributes fill the parent in both directions.
        return new PercentLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public PercentLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLayoutParams(getContext(), attrs);
    }


    /**
     * Percent layout params extend the basic
     * {@link FrameLayout.LayoutParams}
     * for support percent based dimensions and margins.
     */
    @Deprecated
    public static class PercentLayoutParams extends LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        public PercentLayoutHelper.PercentLayoutInfo percentInfo;

        /**
         * Inflated params take their percent info from the XML attributes.
         */
        public PercentLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public PercentLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Created lazily so callers never get null, even for params built from width and height
         * only.
         */
        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            if (percentInfo == null) {
                percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
            }
            return percentInfo;
        }

        /**
         * super.setBaseAttributes is not called; the fetchWidthAndHeight call takes the place of the default
         * width and height reading.
         */
        @Override
        public void setBaseAttributes(TypedArray typedArray,
                                         int widthAttr,
                                         int heightAttr) {
            PercentLayoutHelper.fetchWidthAndHeight(this,
                    typedArray, widthAttr, heightAttr);
        }
    }

}
