/*
 * Immutable record of one collage template: the layout resource id to inflate, the number telling
 * how its cells are inset, and the thumbnail resource id. All three are set in the constructor and
 * only read afterwards.
 */
package unnamed;

/**
 * One collage template: its layout, how its cells are inset (type 1: margins of frames that sit
 * in LinearLayouts; otherwise padding of the relN RelativeLayouts) and its thumbnail.
 */
public class LayoutItem {
    private final int layoutRes;
    private final int layoutType;
    private final int thumbRes;

    public LayoutItem(int layoutRes, int layoutType, int thumbRes) {
        this.layoutRes = layoutRes;
        this.layoutType = layoutType;
        this.thumbRes = thumbRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getThumbRes() {
        return thumbRes;
    }
}
