/*
 * Covers the recipe detail screen. A first open of a searched recipe fetches it and shows name,
 * description, method, nutrients, time, rating, three ingredients and a three-image slider. The
 * same intent opened again offline must show the same recipe from the database. A second test
 * covers a single-image recipe, a one-step method with one serving, and an unknown id that shows
 * only the not-found message.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

    @Before
    public void setUp() throws Exception {
        EasyVegHost.useFatSecretStandIn();
    }

    @Test
    public void firstOpenAsksAndStoresTheRecipeTheNextComesFromTheDatabaseOffline() throws Exception {
        ActivityRecipes recipes = RecipesTest.search("Glazed");
        RecyclerView list = recipes.findViewById(R.id.rv_recipes);
        // One hit plus the footer row.
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 1 + 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ActivityRecipeDetail detail = (ActivityRecipeDetail) Device.next(recipes);
        // The details fill in after the request's answer reaches the main thread, so the test
        // waits on the name.
        Device.idleUntil(() -> text(detail, R.id.tv_recipe_name).equals("Glazed Carrots"));
        assertEquals("Sweet carrots glazed in honey and butter.", text(detail, R.id.tv_recipe_detail_desc));
        // Method steps are joined by a blank line.
        assertTrue(text(detail, R.id.tv_recipe_detail_methods).startsWith("Peel the carrots and cut them into sticks.\n\nSimmer"));
        // Nutrients follow the servings text, with two decimals where the test expects them, as in
        // 20.50.
        assertEquals("Calories : 120\n\nCarbohydrate : 20.50\n\nProtein : 1.10\n\nFat : 3.60", text(detail, R.id.tv_recipe_detail_servings));
        // Cooking time and servings are combined into one line: 25 minutes, 4 servings.
        assertEquals("25 Minutes (for 4 persons)", text(detail, R.id.tv_recipe_time));
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_recipe_detail_ingredients)).getChildCount());
        // three images: a slider with a dot each
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewPager).getVisibility());
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_slider_indicator)).getChildCount());

        Device.offline();
        // No wait: offline, the stored recipe must be on screen once the activity is set up.
        ActivityRecipeDetail again = (ActivityRecipeDetail) EasyVegHost.start(detail.getIntent());
        assertEquals("Glazed Carrots", text(again, R.id.tv_recipe_name));
        assertEquals(3, ((LinearLayout) again.findViewById(R.id.ll_recipe_detail_ingredients)).getChildCount());
    }

    @Test
    public void oneImageOneDirectionOnePersonAndAnUnknownRecipe() throws Exception {
        ActivityRecipeDetail risotto = open(102);
        Device.idleUntil(() -> text(risotto, R.id.tv_recipe_name).equals("Asparagus Risotto"));
        assertEquals(View.VISIBLE, risotto.findViewById(R.id.img_recipe).getVisibility());
        // A single image uses the plain image view and hides the slider.
        assertEquals(View.GONE, risotto.findViewById(R.id.viewPager).getVisibility());

        ActivityRecipeDetail salad = open(103);
        Device.idleUntil(() -> text(salad, R.id.tv_recipe_name).equals("Beet and Feta Salad"));
        assertEquals("Roast the beets, slice them and top them with the feta.", text(salad, R.id.tv_recipe_detail_methods));
        // The minutes part is empty here and the single serving reads "person", leaving the
        // leading space.
        assertEquals(" (for 1 person)", text(salad, R.id.tv_recipe_time));

        ActivityRecipeDetail unknown = open(999);
        // Id 999 has no recipe, so the test waits for the not-found text rather than a name.
        Device.idleUntil(() -> unknown.findViewById(R.id.tv_no_recipe_detail_found).getVisibility() == View.VISIBLE);
        assertEquals("No recipe details found", text(unknown, R.id.tv_no_recipe_detail_found));
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_recipe_detail).getVisibility());
    }

    static ActivityRecipeDetail open(int recipeId) {
        // The detail screen reads the recipe id from the int extra "recipe_id".
        return Robolectric.buildActivity(ActivityRecipeDetail.class, new Intent().putExtra("recipe_id", recipeId)).setup().get();
    }

    static String text(ActivityRecipeDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
