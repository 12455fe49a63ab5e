/*
 * Holds a filter's display name and the resource id of its thumbnail; both are set once in the
 * constructor and only read afterwards.
 */
package unnamed;

/**
 * One entry of the filter list. Its list position is the filter id CollageData.getFilter takes.
 */
public class FilterItem {
    private final String name;
    private final int thumbRes;

    public FilterItem(String name, int thumbRes) {
        this.name = name;
        this.thumbRes = thumbRes;
    }

    public String getName() {
        return name;
    }

    public int getThumbRes() {
        return thumbRes;
    }
}
