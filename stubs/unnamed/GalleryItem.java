/*
 * Stand-in for the media item of a scrolling gallery library (not served by any registry):
 * one page of the gallery, filled by its loader.
 */
package unnamed;

public class GalleryItem {
    public final GalleryImageLoader loader;

    public GalleryItem(GalleryImageLoader loader) {
        this.loader = loader;
    }

    public static GalleryItem fromLoader(GalleryImageLoader loader) {
        return new GalleryItem(loader);
    }
}
