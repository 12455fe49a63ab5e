/*
 * Gson sets apps from the "apps" key, and it stays null when the key is missing.
 */
package unnamed;

import java.util.List;

/**
 * Body of the promotion API's app list: {"apps": [ {"title", "image", "link"}, ... ]}.
 */
public class AppListResponse {
    private List<AppItem> apps;

    public List<AppItem> getApps() {
        return apps;
    }
}
