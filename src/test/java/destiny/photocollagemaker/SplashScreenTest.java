/*
 * Robolectric tests for the splash screen's first-run flow: the intro layout, the privacy checkbox
 * gate on Start, and the firsttime flag in the facepro preferences. They also cover the direct
 * jump to MainActivity on later runs and the background slideshow thread ending when the screen is
 * destroyed. tapStart grants storage permissions and idles the main looper, so the permission
 * callback and the Start handling have run before the assertions.
 */
package destiny.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import destiny.photocollagemaker.activity.MainActivity;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SplashScreen start() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** Taps Start with storage permissions granted: Dexter reports them granted. */
    private void tapStart(SplashScreen splash) {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.findViewById(R.id.start).performClick();
        // The permission result and the Start handling are posted to the main looper and run only
        // once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsIntroAndNeedsPrivacyTick() {
        SplashScreen splash = start();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.first_lay).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.second_lay).getVisibility());

        tapStart(splash);

        // Without the tick, Start only toasts: no activity starts and the intro stays visible.
        assertEquals("Please select privacy policy first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.first_lay).getVisibility());
    }

    @Test
    public void tickedStartStoresFlagAndOpensHome() {
        SplashScreen splash = start();
        ((CheckBox) splash.findViewById(R.id.checkbox)).setChecked(true);

        tapStart(splash);

        // The default of true treats a missing key as a first start, so false here proves the flag
        // was written.
        assertFalse(splash.getSharedPreferences("facepro", 0).getBoolean("firsttime", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartOpensHomeAtOnce() {
        // Writing firsttime false before the activity is built makes it skip the intro and start
        // MainActivity at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("facepro", 0)
                .edit().putBoolean("firsttime", false).commit();
        SplashScreen splash = start();

        assertEquals(View.GONE, splash.findViewById(R.id.first_lay).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideshowEndsWhenTheScreenIsDestroyed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("facepro", 0)
                .edit().putBoolean("firsttime", false).commit();
        // Threads alive before the build are excluded, so the slideshow is found as a new thread
        // whose class is nested in SplashScreen.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        Thread slideshow = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getEnclosingClass() == SplashScreen.class) {
                slideshow = thread;
            }
        }
        // Taking the activity through pause, stop and destroy must end the slideshow loop; join
        // waits up to three seconds before the liveness check.
        controller.pause().stop().destroy();
        slideshow.join(3000);
        assertFalse(slideshow.isAlive());
    }
}
