/*
 * A plain holder for one picker entry. The fields are public and mutable, so selected can be
 * flipped in place as the user picks images.
 */
package destiny.photocollagemaker.model;

/**
 * One image of a MediaStore album, as the pickers list it.
 */
public class Image {
    public long id;
    public String name;
    public String path;
    public boolean selected;

    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
