/*
 * A mutable holder for a My Album entry. The getters read the same public fields that callers may
 * also set directly, and imageCount has meaning only for album rows.
 */
package unnamed;

/**
 * One saved output in My Album: its type name ("Collage" or "Editor"), its path, the folder
 * number from its file name, and, for an album row, how many files share that number.
 */
public class AlbumItem {
    public String name;
    public String path;
    public int folderNumber;
    public int imageCount;

    public AlbumItem(String name, String path, int folderNumber, int imageCount) {
        this.name = name;
        this.path = path;
        this.folderNumber = folderNumber;
        this.imageCount = imageCount;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getFolderNumber() {
        return folderNumber;
    }

    public int getImageCount() {
        return imageCount;
    }
}
