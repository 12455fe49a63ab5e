/*
 * Checks that PercentFrameLayout places children by percent parameters given both as XML
 * attributes and in code, and that SquareFrameLayout and SquareImageView take their height from
 * their width. Views are measured with exact specs and laid out directly, with no activity.
 */
package destiny.photocollagemaker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.support.percent.PercentLayoutHelper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs force the given size, so each result depends only on the view's own measuring.
     */
    private static void measure(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private static Rect frame(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void percentFrameLayoutPlacesChildrenAtPercentages() {
        PercentFrameLayout parent = new PercentFrameLayout(context);
        View fromXml = new View(context);
        parent.addView(fromXml, parent.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layout_widthPercent, "50%")
                .addAttribute(R.attr.layout_heightPercent, "25%")
                .addAttribute(R.attr.layout_marginLeftPercent, "10%")
                .addAttribute(R.attr.layout_marginTopPercent, "20%").build()));
        View fromCode = new View(context);
        PercentFrameLayout.PercentLayoutParams params = new PercentFrameLayout.PercentLayoutParams(0, 0);
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        info.widthPercent = 0.3f;
        info.heightPercent = 0.5f;
        info.leftMarginPercent = 0.6f;
        parent.addView(fromCode, params);
        View plain = new View(context);
        parent.addView(plain);

        measure(parent, 1000, 800);
        parent.layout(0, 0, 1000, 800);

        // In a 1000 by 800 parent the attribute child is 50% = 500 wide and 25% = 200 high, at
        // left 10% = 100 and top 20% of the height = 160. The code child is 300 by 400 at left
        // 600. The plain child fills the parent.
        assertEquals(new Rect(100, 160, 600, 360), frame(fromXml));
        assertEquals(new Rect(600, 0, 900, 400), frame(fromCode));
        assertEquals(new Rect(0, 0, 1000, 800), frame(plain));
    }

    @Test
    public void squareViewsTakeTheirHeightFromTheWidth() {
        View[] views = {new SquareFrameLayout(context), new SquareImageView(context)};
        for (View view : views) {
            // Width 300 and height 120 are forced, yet the measured height comes out as 300, equal
            // to the width.
            measure(view, 300, 120);
            assertEquals(300, view.getMeasuredWidth());
            assertEquals(300, view.getMeasuredHeight());
        }
    }
}
