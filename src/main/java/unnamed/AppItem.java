/*
 * A bean with the implicit no-arg constructor and private fields, which Gson fills by field name.
 * image is what the grid passes to Glide, and link is what a tap opens.
 */
package unnamed;

/**
 * One promoted app of the app list (served by the promotion API, cached with Gson).
 */
public class AppItem {
    private String title;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
