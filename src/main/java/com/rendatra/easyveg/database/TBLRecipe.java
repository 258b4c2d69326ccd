/*
 * Names the recipe table and its columns and builds the CREATE TABLE statement that DatabaseHelper
 * runs in onCreate and reruns after onUpgrade drops the table.
 */
package com.rendatra.easyveg.database;

import java.io.Serializable;

public class TBLRecipe implements Serializable {

    public static final String TABLE_NAME = "recipe";
    public static final String COLUMN_ID = "id";
    /**
     * Holds the recipe id supplied with each Recipe, separate from the autoincrement id column.
     * DatabaseHelper's lookups, favourite updates and detail reads all match on this column.
     */
    public static final String COLUMN_RECIPE_ID = "RECIPE_id";
    public static final String COLUMN_RECIPE_NAME = "RECIPE_name";
    public static final String COLUMN_RECIPE_IMG_PATH = "RECIPE_img_path";
    public static final String COLUMN_RECIPE_DESC = "RECIPE_desc";
    public static final String COLUMN_METHOD = "method";
    public static final String COLUMN_SERVINGS = "servings";
    public static final String COLUMN_COOKING_TIME_MIN = "cooking_time_min";
    public static final String COLUMN_NUMBER_OF_SERVINGS = "number_of_servings";
    public static final String COLUMN_INGREDIENT_IDS = "ingredient_ids";
    public static final String COLUMN_RATING = "rating";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";

    /**
     * Numeric fields such as cooking time, servings count and rating are TEXT and are converted by
     * DatabaseHelper. ingredient_ids holds a comma-separated list of ingredient row ids.
     * is_favorite defaults to 0, so a newly added recipe starts as not a favourite.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + TBLRecipe.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_RECIPE_ID + " TEXT,"
                    + COLUMN_RECIPE_NAME + " TEXT,"
                    + COLUMN_RECIPE_IMG_PATH + " TEXT,"
                    + COLUMN_RECIPE_DESC + " TEXT,"
                    + COLUMN_METHOD + " TEXT,"
                    + COLUMN_SERVINGS + " TEXT,"
                    + COLUMN_COOKING_TIME_MIN + " TEXT,"
                    + COLUMN_NUMBER_OF_SERVINGS + " TEXT,"
                    + COLUMN_INGREDIENT_IDS + " TEXT,"
                    + COLUMN_RATING + " TEXT, "
                    + COLUMN_IS_FAVORITE + " INTEGER DEFAULT " + 0
                    + ")";
}
