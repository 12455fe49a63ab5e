/*
 * Builds a new Retrofit instance on every get() call, with Gson turning JSON bodies into objects.
 * baseUrl must be set before the first call, because Retrofit rejects a null base URL and one that
 * does not end in a slash.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the promotion API. The base URL is the setting R.string.app_list_base_url,
 * put here by StartupHelper.init when the app starts.
 */
public class ApiClient {
    public static String baseUrl;

    public static Retrofit get() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
