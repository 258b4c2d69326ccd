/*
 * Checks that opening a recipe counts toward the ad cadence both from the search list and from the
 * favorites list. The stored click count is seeded just below Constants.SHOW_AD_ON_CLICK. A first
 * tap must raise it to the cadence, and a second tap must restart it at 1. Each tap must still
 * start ActivityRecipeDetail, so a missing ad never blocks the recipe.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.AppPreference;
import com.rendatra.easyveg.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCadenceTest {

    private final AppPreference appPreference = new AppPreference(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        EasyVegHost.useFatSecretStandIn();
    }

    @Test
    public void everyOpenCountsAndTheCountRestartsAtTheAdCadence() throws Exception {
        ActivityRecipes recipes = RecipesTest.search("Risotto");
        RecyclerView list = recipes.findViewById(R.id.rv_recipes);
        // One found recipe plus the list's footer row makes 2 items.
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 1 + 1);
        assertOpensRecipeAndCounts(recipes, list);

        DatabaseHelper db = new DatabaseHelper(recipes);
        db.addRecipe(new Recipe(101, "Glazed Carrots", "", "Sweet carrots."));
        // Only recipe 101 is a favorite, so row 0 of the favorites list is that recipe.
        db.setFavorite(101, true);
        Activity favorites = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        // Runs the main thread's pending work so the favorites list has laid out row 0 before it
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensRecipeAndCounts(favorites, favorites.findViewById(R.id.rv_recipes));
    }

    private void assertOpensRecipeAndCounts(Activity screen, RecyclerView list) {
        // With a cadence of 5 the count starts at 4, so this first tap brings it to exactly 5.
        appPreference.setRecipeClickCount(Constants.SHOW_AD_ON_CLICK - 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Constants.SHOW_AD_ON_CLICK, appPreference.getRecipeClickCount());
        assertOpened(screen);

        // the count reached the cadence: it restarts, an ad is asked for, none comes and the recipe opens
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // From 5, the tap counts as the first of a new round: 1, not 0 or 6.
        assertEquals(1, appPreference.getRecipeClickCount());
        assertOpened(screen);
    }

    private static void assertOpened(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the tap just made.
        assertEquals(ActivityRecipeDetail.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
