/*
 * ImageView that forces its height to equal its measured width, both in measurement and in the
 * size it reports on change. It therefore stays square whatever height its parent offers.
 */
package destiny.photocollagemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // height follows the width to keep the view square
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Passing width for both dimensions tells ImageView's own size handling that the view is
        // square.
        super.onSizeChanged(width, width, oldWidth, oldHeight);
    }
}
