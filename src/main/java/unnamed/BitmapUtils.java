/*
 * Cuts a bitmap to its inscribed oval. The one static method paints an opaque, anti-aliased oval
 * on a transparent bitmap the size of the input, then draws the input over it so that only the
 * oval area keeps pixels. The input bitmap is left unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * Returns a new bitmap of the same size holding the source inside the inscribed oval;
     * everything outside the oval is transparent.
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        // SRC_IN keeps the incoming pixels only where the oval already has alpha, scaled by that
        // alpha, so the anti-aliased rim fades instead of stepping; the oval therefore has to be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
