/*
 * An immutable value for one album row. imageCount is kept as a String for display, and nothing
 * here checks that it holds a number.
 */
package unnamed;

/**
 * A MediaStore album (bucket): its name, the path of its cover image and its image count.
 */
public class Album {
    private final String name;
    private final String coverPath;
    private final String imageCount;

    public Album(String name, String coverPath, String imageCount) {
        this.name = name;
        this.coverPath = coverPath;
        this.imageCount = imageCount;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getImageCount() {
        return imageCount;
    }
}
