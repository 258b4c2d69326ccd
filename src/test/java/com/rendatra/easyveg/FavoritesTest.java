/*
 * Checks favorites while the device is offline, so every screen must read from the local database.
 * Liking recipe 101 on its detail screen puts it alone on the favorites screen, and it opens from
 * there. Unliking it and resuming the favorites screen hides the list and shows the empty message.
 * A second test reads favorites straight from DatabaseHelper and expects only the first of a
 * recipe's joined image URLs.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Recipe 101 stores two image URLs joined with the delimiter; 102 stores none.
        db.addRecipe(new Recipe(101, "Glazed Carrots", "http://images/1.png" + Constants.DELIMITER + "http://images/2.png", "Sweet carrots."));
        db.addRecipe(new Recipe(102, "Asparagus Risotto", "", "Creamy rice."));
        // Offline for both tests, so nothing can come from the network.
        Device.offline();
    }

    @Test
    public void likedRecipesListOnTheFavoritesScreenAndOpenOffline() throws Exception {
        // The tap toggles 101 from not favorite to favorite.
        RecipeDetailTest.open(101).findViewById(R.id.btn_favorite).performClick();

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.img_favorites).performClick();
        // The favorites screen is built from the intent the main screen started, so it receives
        // what that tap put in it.
        ActivityController<ActivityFavorites> favorites = Robolectric.buildActivity(ActivityFavorites.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = favorites.get().findViewById(R.id.rv_recipes);
        // 102 was never liked, so only one row appears.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ActivityRecipeDetail detail = (ActivityRecipeDetail) Device.next(favorites.get());
        assertEquals("Glazed Carrots", RecipeDetailTest.text(detail, R.id.tv_recipe_name));
        detail.findViewById(R.id.btn_favorite).performClick(); // unlike

        // Pause and resume make the screen show the favorites as they stand after the unlike.
        favorites.pause().resume();
        assertEquals(View.GONE, favorites.get().findViewById(R.id.ll_recipes).getVisibility());
        assertEquals("No recipes added to favorite", ((TextView) favorites.get().findViewById(R.id.tv_no_recipes_found)).getText().toString());
    }

    @Test
    public void favoritesHoldOnlyFavoritesWithTheirFirstImage() {
        // Marks the favorite through the database directly, without the detail screen.
        db.setFavorite(101, true);

        assertEquals(1, db.getFavoriteRecipes().size());
        // Only the part before the delimiter is returned as the image path.
        assertEquals("http://images/1.png", db.getFavoriteRecipes().get(0).getRecipe_img_path());
    }
}
