/*
 * Keeps the number of recipe opens as one int in a private SharedPreferences file. A read before
 * any write gives 0. Writes use apply, so the new value is visible to reads at once and reaches
 * disk in the background.
 */
package com.rendatra.easyveg.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    private static final String PREFERENCES_NAME = "easy_veggie_preferences";
    private static final String RECIPE_CLICK_COUNT = "recipe_click_count";
    private SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getRecipeClickCount() {
        return preferences.getInt(RECIPE_CLICK_COUNT, 0);
    }

    public void setRecipeClickCount(int count) {
        // apply does not report failure. A later getRecipeClickCount on any AppPreference for the
        // same file returns the new count right away.
        preferences.edit().putInt(RECIPE_CLICK_COUNT, count).apply();
    }
}
