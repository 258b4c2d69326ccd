/*
 * Checks back-to-exit on the main screen. A first back press only shows a toast. A press 2000 ms
 * later falls outside the window and toasts again, and a press right after that finishes the
 * activity.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackToExitTest {

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Exactly 2000 ms must already count as too late, since the next press still does not
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        // Two toasts: one from each press that did not close the screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
