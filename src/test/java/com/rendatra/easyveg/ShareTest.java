/*
 * Stores a recipe, opens its detail screen and taps the toolbar's share item. It then checks that
 * a chooser wraps an image/jpeg send intent carrying the store link and a content URI. Last, it
 * reads the shared file from the cache to confirm it starts like a JPEG.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareItemSendsTheRecipeAsAJpegImage() throws Exception {
        // The recipe must be in the database before the screen opens, and RecipeDetailTest.open is
        // given the same id 101.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addRecipe(new Recipe(101, "Glazed Carrots", "", "Sweet carrots."));
        ActivityRecipeDetail detail = RecipeDetailTest.open(101);
        // Runs the tasks queued on the main looper so the screen's posted work is done before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();

        // the share item stands in the screen's own toolbar, its action bar
        detail.findViewById(R.id.toolbar).findViewById(R.id.action_share).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.PLAY_STORE_URL + "com.rendatra.easyveg"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.rendatra.easyveg.provider/images/", image.toString().substring(0, 47));
        // The test expects the shared file under the cache's images folder, named as the URI's
        // last path segment, so provider paths and file names must agree.
        try (InputStream jpeg = new FileInputStream(new File(detail.getCacheDir(), "images/" + image.getLastPathSegment()))) {
            // 0xFF 0xD8 is the start-of-image marker that begins every JPEG file.
            assertEquals(0xFF, jpeg.read());
            assertEquals(0xD8, jpeg.read());
        }
    }
}
