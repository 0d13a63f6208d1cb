/*
 * Checks that the launcher activity, found through the manifest, starts MainActivity after one
 * second of main-looper time and finishes itself. launch is public and static so Start can reuse
 * it.
 */
package com.zendalia.magiclockscreenmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zendalia.magiclockscreenmaster.home.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /**
     * Opens the manifest's launcher activity the way a user starts the app.
     */
    public static Activity launch() throws Exception {
        // setPackage limits the query to this app, so get(0) picks the app's own launcher
        // activity. With no match, get(0) throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void splashHandsOverToMainAfterOneSecond() throws Exception {
        Activity splash = launch();
        assertNotNull(HjApplication.getMyContext());
        // Nothing has started before the clock moves, which shows the hand-over waits on a delay
        // and does not happen during setup.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Advances the paused main looper by exactly the delay. getNextStartedActivity then takes
        // the recorded intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
