/*
 * Holds a ratio's display label, set once in the constructor and read through getLabel.
 */
package unnamed;

/**
 * One canvas ratio, shown by its label (e.g. "3:2", width to height).
 */
public class RatioItem {
    private final String label;

    public RatioItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
