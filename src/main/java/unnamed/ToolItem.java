/*
 * An immutable pair of a tool's name and icon resource, read by ToolAdapter when it binds a row.
 */
package unnamed;

/**
 * One entry of a tool bar: the name the activities switch on and its icon.
 */
public class ToolItem {
    private final String name;
    private final int iconRes;

    public ToolItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
