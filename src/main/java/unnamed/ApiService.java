/*
 * getApps sends a GET to "apps", resolved against the base URL, and decodes the body into an
 * AppListResponse.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The promotion API, relative to ApiClient's base URL.
 */
public interface ApiService {
    @GET("apps")
    Call<AppListResponse> getApps();
}
