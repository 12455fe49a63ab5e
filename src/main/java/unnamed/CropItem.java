/*
 * An immutable value for one crop choice: the icon resource, the label, and the width and height
 * terms of its aspect ratio, each read back through a getter. getCropItems builds these, using 0
 * and 0 for the free-form entry.
 */
package unnamed;

/**
 * One entry of the crop screen's ratio strip: icon, label and the aspect pair the crop frame is
 * locked to (ignored for the free-form entry).
 */
public class CropItem {
    private final int imageRes;
    private final String title;
    private final int aspectX;
    private final int aspectY;

    public CropItem(int imageRes, String title, int aspectX, int aspectY) {
        this.imageRes = imageRes;
        this.title = title;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }
}
