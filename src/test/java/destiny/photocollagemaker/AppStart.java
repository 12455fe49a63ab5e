/*
 * Drives the app under Robolectric from its launcher through the consent step, then opens whatever
 * activity the splash starts next. Order matters: PromoServer and MediaStoreProvider are running
 * before any activity, storage permissions are granted before the start click, and the main looper
 * is idled so the click's work completes before the started intent is read.
 */
package destiny.photocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.PromoServer;

/**
 * The start command (mvn test -Pstart): runs the app in its host as a device would. The launcher
 * SplashScreen starts with the real App; the intro is accepted, and the screen it leads to opens.
 * The host parts run beside it: the promotion server stand-in and the media store stand-in.
 * A PNG screenshot of each screen is written under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        PromoServer promo = PromoServer.start(PromoServer.DEFAULT_PORT);
        // Registers MediaStoreProvider under the "media" authority, so the app's content queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        screenshot(splash, "1-splash");

        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((CheckBox) splash.findViewById(R.id.checkbox)).setChecked(true);
        splash.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The next activity's class comes from the intent the splash actually started, so the run
        // follows wherever the splash leads.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        RecyclerView strip = home.findViewById(R.id.rcview_moreapp);
        // Polls up to 100 times, 50 ms apart (about 5 s), until the rcview_moreapp list has an
        // adapter with items, idling the main looper each time so posted work runs.
        for (int i = 0; i < 100 && (strip.getAdapter() == null || strip.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(home, "2-home");
        promo.stop();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so files land under target/screens in the working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
