/*
 * Immutable pair of the list icon's resource id and the mask drawable's resource id, set in the
 * constructor and read through the getters.
 */
package unnamed;

/**
 * One entry of the editor's frame list: the icon shown in the list and the mask shape (a drawable
 * resource id) that MaskableFrameLayout clips the photo to.
 */
public class MaskItem {
    private final int iconRes;
    private final int value;

    public MaskItem(int iconRes, int value) {
        this.iconRes = iconRes;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getValue() {
        return value;
    }
}
