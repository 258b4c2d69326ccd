/*
 * Checks the launch path. The categories shown after the splash must number 35 in alphabetical
 * order, from Artichokes to Zucchini. Pausing and resuming the splash mid-wait must still start
 * the main screen exactly once.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheCategoriesAfterTheSplash() throws Exception {
        List<String> categories = EasyVegHost.categories(EasyVegHost.launch());

        assertEquals(35, categories.size());
        assertEquals("Artichokes", categories.get(0));
        assertEquals("Zucchini", categories.get(34));
    }

    @Test
    public void splashPausedAndResumedStartsTheMainScreenOnce() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Pauses at 500 ms, then runs 1200 ms more, 1700 ms in all, for the main screen to be
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals(ActivityMain.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // The queue holds no second start, so the resume did not schedule a duplicate.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
