/*
 * Robolectric tests for the promotional screens: the splash screen's app-list fetch and cache, the
 * exit grid, the more-apps grid, the billboard promotion screen and the privacy link. All tests
 * share the static AppHelper.appList, which setUp resets to an empty list before each test. A test
 * that needs the feed starts a local PromoServer, and tearDown stops it so the port is free for
 * the next test. Connectivity is switched through the shadow ConnectivityManager. Background work
 * is waited for with MainActivityTest.await, which idles the main looper while polling a
 * condition.
 */
package destiny.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import destiny.photocollagemaker.MoreApps.MoreApps;
import destiny.photocollagemaker.activity.MainActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.PromoServer;
import unnamed.ApiClient;
import unnamed.AppHelper;
import unnamed.AppItem;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so offline() can clear the active network and a test can restore it
     * later.
     */
    private final ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Started only by tests that need the feed and null otherwise, which tearDown checks before
     * stopping it.
     */
    private PromoServer server;

    @Before
    public void setUp() {
        // AppHelper.appList is static and outlives a test, so each test starts from an empty,
        // non-null list.
        AppHelper.appList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static AppItem item(String title, String image) {
        AppItem item = new AppItem();
        item.setTitle(title);
        item.setImage(image);
        item.setLink("market://details?id=" + title);
        return item;
    }

    /**
     * Appends n items named app0 to app(n-1), all with the same image path.
     */
    private void fillList(int n, String image) {
        for (int i = 0; i < n; i++) {
            AppHelper.appList.add(item("app" + i, image));
        }
    }

    private void offline() {
        // With no active network, AppHelper.isNetworkAvailable reports offline, as the cache and
        // install tests need.
        shadowOf(net).setActiveNetworkInfo(null);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() drives the activity through create, start, resume and visible, so work begun in
        // onCreate, such as the splash fetch, is already running on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void splashFetchesAppListOnlineAndCachesIt() throws Exception {
        // The feed must be serving before the splash screen starts, since the fetch begins in
        // setup; the wait then polls the datalist preference until it holds all ten entries,
        // proving the fetched list was cached.
        server = PromoServer.start(PromoServer.DEFAULT_PORT);
        start(SplashScreen.class);
        MainActivityTest.await(() -> {
            ArrayList<AppItem> cached = SplashScreen.loadDataList(app, "datalist");
            return cached != null && cached.size() == 10;
        });
        assertEquals(10, AppHelper.appList.size());
        assertEquals("Photo Editor", AppHelper.appList.get(0).getTitle());
        assertEquals("http://127.0.0.1:18089/img/app1.png", AppHelper.appList.get(0).getImage());
        assertEquals("market://details?id=com.example.promo.app10", SplashScreen.loadDataList(app, "datalist").get(9).getLink());
    }

    @Test
    public void splashFetchesAgainAfterAFailureLeftNoList() throws Exception {
        // With no server running the fetch fails and leaves AppHelper.appList null; a second start
        // once the server is up must fetch again and fill ten items.
        start(SplashScreen.class);
        MainActivityTest.await(() -> AppHelper.appList == null);
        server = PromoServer.start(PromoServer.DEFAULT_PORT);
        start(SplashScreen.class);
        MainActivityTest.await(() -> AppHelper.appList != null && AppHelper.appList.size() == 10);
    }

    @Test
    public void splashUsesCachedListOfflineOnFailureOrErrorStatus() throws Exception {
        // Kept so the offline start can be shown to leave the very same list object in place when
        // nothing is cached.
        ArrayList<AppItem> empty = AppHelper.appList;
        // Saved so connectivity can be restored in the third phase.
        NetworkInfo online = net.getActiveNetworkInfo();
        offline();
        start(SplashScreen.class);
        assertSame(empty, AppHelper.appList);

        ArrayList<AppItem> cache = new ArrayList<>();
        cache.add(item("cached", "x"));
        // commit() writes synchronously, so the next splash start reads this JSON one-item list as
        // its cache.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("datalist", new Gson().toJson(cache)).commit();
        start(SplashScreen.class);
        assertEquals("cached", AppHelper.appList.get(0).getTitle());

        // Online but with no server listening, the fetch fails and the splash screen must fall
        // back to the cached single item.
        shadowOf(net).setActiveNetworkInfo(online);
        AppHelper.appList = new ArrayList<>();
        assertTrue(AppHelper.isNetworkAvailable(app));
        start(SplashScreen.class);
        MainActivityTest.await(() -> AppHelper.appList.size() == 1);
        assertEquals("cached", AppHelper.appList.get(0).getTitle());

        server = PromoServer.start(PromoServer.DEFAULT_PORT);
        // The unknown path makes the server answer with an error status instead of a connection
        // failure, and the cache must still be used.
        ApiClient.baseUrl = "http://127.0.0.1:" + PromoServer.DEFAULT_PORT + "/missing/";
        AppHelper.appList = new ArrayList<>();
        start(SplashScreen.class);
        MainActivityTest.await(() -> AppHelper.appList.size() == 1);
        assertEquals("cached", AppHelper.appList.get(0).getTitle());
    }

    @Test
    public void exitShowsNineAppsOpensLinksAndExits() throws Exception {
        // An 8 by 8 PNG in the cache directory gives each grid cell a real file to load, so the
        // wait below can see a drawable appear.
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fillList(10, icon.getPath());
        ExitActivty exit = start(ExitActivty.class);
        RecyclerView grid = exit.findViewById(R.id.rec);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Ten items are listed, but the exit grid shows only nine, in three columns.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Children exist only after this explicit measure and layout.
        MainActivityTest.layOut(grid);
        ImageView image = grid.getChildAt(0).findViewById(R.id.app_grid_image);
        MainActivityTest.await(() -> image.getDrawable() != null);
        assertEquals("app0", ((TextView) grid.getChildAt(0).findViewById(R.id.app_grid_title)).getText().toString());
        // Child 4 is item app4, so its click must start a VIEW intent for that item's market link.
        grid.getChildAt(4).performClick();
        Intent open = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=app4", open.getDataString());

        exit.findViewById(R.id.btnexit).performClick();
        assertTrue(exit.isFinishing());

        // With a null list the exit screen must still start, leaving its grid without an adapter.
        AppHelper.appList = null;
        assertNull(((RecyclerView) start(ExitActivty.class).findViewById(R.id.rec)).getAdapter());
    }

    @Test
    public void moreAppsShowsSixAndBackReturns() {
        // Ten items again, of which the more-apps grid shows six in three columns.
        fillList(10, "x");
        MoreApps more = start(MoreApps.class);
        RecyclerView grid = more.findViewById(R.id.serviesrec);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
        more.findViewById(R.id.back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void promotionInstallOpensLinkOnlineElseToasts() {
        // While online the install button opens whatever AppHelper.appLink holds; after offline()
        // it must toast and start nothing.
        AppHelper.appLink = "market://details?id=promo";
        MainPVMAdsActivity ads = start(MainPVMAdsActivity.class);
        ads.findViewById(R.id.install).performClick();
        assertEquals("market://details?id=promo", shadowOf(ads).getNextStartedActivity().getDataString());

        offline();
        ads.findViewById(R.id.install).performClick();
        assertEquals("Please Check Your Internet Connection And Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ads).getNextStartedActivity());
    }

    @Test
    public void promotionCloseAndBackFinishWithAnimations() {
        MainPVMAdsActivity closed = start(MainPVMAdsActivity.class);
        closed.findViewById(R.id.img_back).performClick();
        MainPVMAdsActivity backed = start(MainPVMAdsActivity.class);
        backed.onBackPressed();
        // The close button and back must both finish with the same pending transition: enter
        // animation nothing and exit scale_zoom_in.
        for (MainPVMAdsActivity ads : new MainPVMAdsActivity[]{closed, backed}) {
            assertTrue(ads.isFinishing());
            assertEquals(R.anim.nothing, shadowOf(ads).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.scale_zoom_in, shadowOf(ads).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void privacyLinkOpensPolicy() {
        // No server is needed here; the privacy text only starts a VIEW intent for the policy
        // page.
        SplashScreen splash = start(SplashScreen.class);
        splash.findViewById(R.id.privacy_text).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:18089/privacy_policy.html", open.getDataString());
    }
}
