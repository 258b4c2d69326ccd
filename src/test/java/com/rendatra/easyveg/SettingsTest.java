package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rendatra.easyveg.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheVersionAndEachItemStartsItsLink() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.img_home_setting).performClick();
        // The cast holds only if the tap on the settings icon started ActivitySettings.
        ActivitySettings settings = (ActivitySettings) Device.next(main);

        // The version text is matched exactly, including its leading space.
        assertEquals(" v2.0", text(settings, R.id.tv_setting_version));
        // The year comes from the clock at test time, so this keeps passing in later years. Only
        // the prefix is checked, so the text after the year is free.
        assertTrue(text(settings, R.id.tv_setting_copyright).startsWith("Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " "));

        settings.findViewById(R.id.tv_setting_feedback).performClick();
        // The mail intent is not started as is; it travels inside EXTRA_INTENT of the started
        // intent. For "mailto:address" the scheme-specific part is the address itself.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getScheme());
        assertEquals(Constants.MAIL_TO, mail.getData().getSchemeSpecificPart());

        settings.findViewById(R.id.tv_setting_share_app).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.PLAY_STORE_URL + "com.rendatra.easyveg"));

        // links and uris are parallel arrays, so view i must open uris[i]. The Facebook entry and
        // icon both expect FB_APP_URI, and the tweet entry and Twitter icon both expect
        // TWITTER_BROWSER_URI.
        int[] links = {R.id.tv_setting_rate_app, R.id.tv_setting_more_apps, R.id.tv_setting_like_us_on_fb, R.id.tv_setting_tweet,
                R.id.img_more_facebook, R.id.img_more_twitter, R.id.img_more_linkedin, R.id.img_instagram};
        String[] uris = {Constants.MARKET_URI + "com.rendatra.easyveg", Constants.PLAY_STORE_DEVELOPER_URL, Constants.FB_APP_URI, Constants.TWITTER_BROWSER_URI,
                Constants.FB_APP_URI, Constants.TWITTER_BROWSER_URI, Constants.LINKED_IN_BROWSER_URI, Constants.INSTAGRAM_URI};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            // Each call takes the next intent off the queue, so a tap that starts nothing yields
            // null and fails on getAction.
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uris[i], view.getDataString());
        }

        ViewGroup toolbar = settings.findViewById(R.id.toolbar);
        // The navigation button is found by its type rather than an id; every ImageButton child of
        // the toolbar gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertTrue(settings.isFinishing());
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(ActivitySettings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
