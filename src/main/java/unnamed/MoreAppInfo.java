/*
 * Immutable record of one listed app, filled in the constructor from seven strings. Only the link,
 * the icon address and the title have getters; MoreAppListAdapter reads those three to draw an
 * entry and open it on tap.
 */
package unnamed;

/**
 * One entry of the more-apps feed shown in the home screen's strip.
 */
public class MoreAppInfo {
    private final String id;
    private final String packageName;
    private final String appLink;
    private final String bannerUrl;
    private final String iconUrl;
    private final String title;
    private final String desc;

    public MoreAppInfo(String id, String packageName, String appLink, String bannerUrl, String iconUrl, String title, String desc) {
        this.id = id;
        this.packageName = packageName;
        this.appLink = appLink;
        this.bannerUrl = bannerUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.desc = desc;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
