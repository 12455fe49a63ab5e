/*
 * Pairs a drawable resource id with its bitmap in public final fields.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A sticker drawable decoded ahead of use by CollageData.load.
 */
public class LoadedItem {
    public final int resId;
    public final Bitmap bitmap;

    public LoadedItem(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }
}
