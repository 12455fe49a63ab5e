/*
 * Robolectric tests for the home screen's buttons, its collage data load and its more-apps strip
 * fed by a local PromoServer. The static await helper, which the promo tests also use, polls a
 * condition while idling the main looper so background work can post its results. start keeps the
 * activity in home, so next() can read the intents it starts. setUp resets the static loadedItems
 * list, and tearDown stops any server so the port is free.
 */
package destiny.photocollagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import destiny.photocollagemaker.ExitActivty;
import destiny.photocollagemaker.MainPVMAdsActivity;
import destiny.photocollagemaker.R;
import destiny.photocollagemaker.activity.collage.ImageSelectionActivity;
import destiny.photocollagemaker.activity.editor.EditorActivity;
import destiny.photocollagemaker.activity.moment.MyCreationActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import host.Photos;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.PromoServer;
import unnamed.CollageData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PromoServer server;
    /**
     * Set by start, so next() and the tests can read intents this activity started.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        // loadedItems is static and is reset so the data-load size check cannot count items from
        // an earlier test.
        MainActivity.loadedItems = new ArrayList<>();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity start() {
        return home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round, so a condition
     * has about five seconds before the assertion fails with timed out; a condition already true
     * returns at once.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent next() throws InterruptedException {
        Intent[] found = new Intent[1];
        // The array lets the lambda keep what it took, because getNextStartedActivity removes the
        // intent and a second call would not return it.
        await(() -> (found[0] = shadowOf(home).getNextStartedActivity()) != null);
        return found[0];
    }

    private static String target(Intent intent) {
        // Expects an explicit intent; an implicit one has a null component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void collageAndBackOpenTheirScreensAfterTheInterstitial() throws Exception {
        // The picker starts only after the interstitial, so next() waits for it; it receives
        // noOfImage as the string 9.
        start().findViewById(R.id.btncollage).performClick();
        Intent picker = next();
        assertEquals(ImageSelectionActivity.class.getName(), target(picker));
        assertEquals("9", picker.getStringExtra("noOfImage"));

        // Back from home leads to the exit screen, also reached through the interstitial wait.
        home.onBackPressed();
        assertEquals(ExitActivty.class.getName(), target(next()));
    }

    @Test
    public void editPicksImageThenOpensEditorWithItsPath() throws Exception {
        Photos.mediaStore();
        Photos.add("Pictures", "first.jpg", 40, 30, 0xffff0000);
        String path = Photos.add("Pictures", "pick.jpg", 40, 30, 0xff00ff00);
        // Read right after adding pick.jpg, so it is that photo's URI, which the result below
        // sends back.
        Uri picked = Photos.added;
        start().findViewById(R.id.btn_edit).performClick();
        // The pick request is started asynchronously as well; it is a PICK intent with request
        // code 20.
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(20, request.requestCode);

        // Returning the picked URI makes home resolve it to the file path and start the editor
        // with that path.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), target(editor));
        assertEquals(path, editor.getStringExtra("selectedImg"));

        // An id with no row in the media store cannot be resolved, so the editor receives the
        // URI's own path instead.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
        home.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(gone.getPath(), shadowOf(home).getNextStartedActivity().getStringExtra("selectedImg"));
    }

    @Test
    public void creationAndBillboardOpenTheirScreens() throws Exception {
        start().findViewById(R.id.btn_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.adhording).performClick();
        assertEquals(MainPVMAdsActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void rateOpensMarketOrToastsWithoutOne() {
        // checkActivities makes a start fail when nothing handles the intent, so with no market
        // handler the rate button toasts and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start().findViewById(R.id.btn_rate).performClick();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Registering an activity with a VIEW filter for the market scheme in the default category
        // gives the rate intent a handler, so the second click starts it.
        ComponentName market = new ComponentName("com.android.vending", "Market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);
        home.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=destiny.photocollagemaker", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void collageDataLoadFillsLoadedItems() throws Exception {
        start();
        // Loading is complete when loadedItems has one entry per CollageData.stickers element; the
        // first must carry a bitmap.
        await(() -> MainActivity.loadedItems.size() == CollageData.stickers.length);
        assertTrue(MainActivity.loadedItems.get(0).bitmap != null);
    }

    @Test
    public void moreAppsStripShowsFeedEntriesAndOpensTheirLinks() throws Exception {
        // The served feed yields four strip entries; the first title and the second link are
        // checked after an explicit layout.
        server = PromoServer.start(PromoServer.DEFAULT_PORT);
        RecyclerView strip = start().findViewById(R.id.rcview_moreapp);
        await(() -> strip.getAdapter() != null);
        assertEquals(4, strip.getAdapter().getItemCount());
        layOut(strip);
        assertEquals("Photo Editor", ((TextView) strip.getChildAt(0).findViewById(R.id.more_app_title)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.promo.app2", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedEntryMissingAFieldStopsParsingKeepsEarlierAndToasts() throws Exception {
        // Writes a three-entry feed to a temp directory in which entry 2 lacks native_desc; the
        // first format argument is the id, the second is the optional trailing field.
        File dir = Files.createTempDirectory("feed").toFile();
        String entry = "{\"id\":\"%s\",\"package_name\":\"p\",\"app_link\":\"l\",\"native_banner\":\"b\","
                + "\"native_icon\":\"i\",\"native_title\":\"t\"%s}";
        Files.write(new File(dir, "promo_data.json").toPath(), ("{\"data\":[" + String.format(entry, "1", ",\"native_desc\":\"d\"")
                + "," + String.format(entry, "2", "") + "," + String.format(entry, "3", ",\"native_desc\":\"d\"") + "]}").getBytes());
        server = PromoServer.start(PromoServer.DEFAULT_PORT, dir);
        RecyclerView strip = start().findViewById(R.id.rcview_moreapp);
        await(() -> strip.getAdapter() != null);
        // Parsing stops at entry 2, keeping entry 1 only, and the JSON error message is shown as a
        // toast.
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("No value for native_desc", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 pixels, so the RecyclerView creates its child
     * views without a window layout pass.
     */
    public static void layOut(RecyclerView view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
