/*
 * Covers the recipe list screen. Tapping a category opens its recipes 50 at a time, and scrolling
 * to the end loads the rest. Once a page adds nothing, no further request is made. Offline, a
 * category tap only shows a toast. Searches with one hit, no hit and a refused request fill the
 * list, show the empty message, and for the refused request also an error toast.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    @Before
    public void setUp() throws Exception {
        EasyVegHost.useFatSecretStandIn();
    }

    @Test
    public void categoryOpensItsRecipesAndTheEndOfTheListLoadsTheNextPage() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_home);
        // Position 2 in the alphabetical category grid is Carrots.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick(); // Carrots

        ActivityRecipes recipes = (ActivityRecipes) Device.next(main);
        RecyclerView list = recipes.findViewById(R.id.rv_recipes);
        // Page one holds 50 recipes; the extra row is the footer.
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 50 + 1); // a page and the footer
        assertEquals("Carrots", ((TextView) recipes.findViewById(R.id.tv_toolbar_title)).getText().toString());
        TextView firstName = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recipe_name);
        assertEquals("Glazed Carrots", firstName.getText().toString());

        // Position 50 is the footer, well within the load threshold, so page two is asked for and
        // brings 7 more.
        list.scrollToPosition(50);
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 57 + 1);

        // the page past the end brings nothing, and asks no more
        list.scrollToPosition(57);
        // Nothing should change, so there is no condition to wait on; the main thread is just run
        // for a while.
        Device.idleAwhile();
        assertEquals(57 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheCategoryOpensNothing() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Offline only after setup, so the grid is already built when the tap fails.
        Device.offline();

        ((RecyclerView) main.findViewById(R.id.rv_home)).findViewHolderForAdapterPosition(0).itemView.performClick();

        // No screen starts; the tap ends in the toast alone.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneHitNoHitAndAnErrorAnswer() throws Exception {
        RecyclerView oneHit = search("Risotto").findViewById(R.id.rv_recipes);
        Device.idleUntil(() -> oneHit.getAdapter().getItemCount() == 1 + 1);

        ActivityRecipes noHit = search("Artichokes");
        Device.idleUntil(() -> noHit.findViewById(R.id.tv_no_recipes_found).getVisibility() == View.VISIBLE);
        assertEquals("No recipes found", ((TextView) noHit.findViewById(R.id.tv_no_recipes_found)).getText().toString());

        // FatSecretSearch signs a '~' as "%7E" and FatSecret as "~": the server refuses the signature
        ActivityRecipes refused = search("~");
        Device.idleUntil(() -> refused.findViewById(R.id.tv_no_recipes_found).getVisibility() == View.VISIBLE);
        assertEquals("No recipes found", ((TextView) refused.findViewById(R.id.tv_no_recipes_found)).getText().toString());
        // The empty message and an error toast both appear for the refused request.
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
    }

    static ActivityRecipes search(String text) {
        // Starts the list screen directly with the search text as the "search_category" extra,
        // bypassing the category grid.
        Intent intent = new Intent().putExtra("search_category", text);
        return Robolectric.buildActivity(ActivityRecipes.class, intent).setup().get();
    }
}
