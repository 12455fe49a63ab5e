/*
 * Stand-in for the image loader interface of a scrolling gallery library (not served by any
 * registry): the gallery asks it to fill the page image and the thumbnail of one item.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public interface GalleryImageLoader {
    void loadImage(Context context, ImageView imageView, ImageLoadCallback imageLoadCallback);

    void loadThumbnail(Context context, ImageView imageView, ImageLoadCallback imageLoadCallback);

    interface ImageLoadCallback {
        void onLoaded();
    }
}
