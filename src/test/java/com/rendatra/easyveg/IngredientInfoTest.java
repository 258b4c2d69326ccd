/*
 * Opens recipe 101's detail and waits for its three ingredient rows, then taps the info icon of
 * ingredients 0 and 1. Each tap must bring up a dialog with the serving's description and
 * nutrients. With the device offline, tapping ingredient 0 again must show the same text at once,
 * so the first answer was kept in the database.
 */
package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IngredientInfoTest {

    private ActivityRecipeDetail detail;

    @Before
    public void setUp() throws Exception {
        EasyVegHost.useFatSecretStandIn();
        detail = RecipeDetailTest.open(101);
        // The rows appear only after the recipe's answer arrives on another thread, hence the wait
        // for 3 children.
        Device.idleUntil(() -> ingredients().getChildCount() == 3);
    }

    @Test
    public void infoIconShowsTheServingOfTheIngredientThenAgainFromTheDatabase() throws Exception {
        Dialog carrots = tapInfo(0);
        assertEquals("2 cups chopped carrots", text(carrots, R.id.tv_ingredient_title));
        // Carrots have two servings; the ingredient's is the first
        assertEquals("Serving Description : 1 Cup Chopped\n\nCalories : 52\n\nCarbohydrate : 12.26\n\nProtein : 1.19\n\nFat : 0.31",
                text(carrots, R.id.tv_ingredient_desc));
        // Dismissed so the next tap produces a new dialog rather than reusing this one.
        carrots.findViewById(R.id.btn_ingredient_dismiss).performClick();

        Dialog honey = tapInfo(1);
        assertEquals("Serving Description : 1 Tbsp\n\nCalories : 64\n\nCarbohydrate : 17.30\n\nProtein : 0.06\n\nFat : 0", text(honey, R.id.tv_ingredient_desc));

        Device.offline();
        // No wait here: offline, the dialog must appear during the click itself.
        ingredients().getChildAt(0).findViewById(R.id.img_ingredient_info).performClick();
        assertEquals(text(carrots, R.id.tv_ingredient_desc), text(ShadowDialog.getLatestDialog(), R.id.tv_ingredient_desc));
    }

    private Dialog tapInfo(int ingredient) throws Exception {
        // The latest dialog before the tap is remembered, and the wait lasts until a different one
        // is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        ingredients().getChildAt(ingredient).findViewById(R.id.img_ingredient_info).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private LinearLayout ingredients() {
        return detail.findViewById(R.id.ll_recipe_detail_ingredients);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
