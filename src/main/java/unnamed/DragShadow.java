/*
 * Builds a drag shadow by letting the default builder draw the view into an offscreen layer, whose
 * alpha dims it.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

/**
 * The drag shadow of a long-pressed collage cell: the cell itself, drawn half transparent.
 */
public class DragShadow extends View.DragShadowBuilder {

    public DragShadow(View view) {
        super(view);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Alpha 160 of 255 draws the shadow at about 63% opacity; the layer spans the whole shadow
        // canvas, and restore composites it down.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 160);
        super.onDrawShadow(canvas);
        canvas.restore();
    }
}
