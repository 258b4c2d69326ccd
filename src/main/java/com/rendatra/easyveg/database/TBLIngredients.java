/*
 * Names the ingredient table and its columns and builds the CREATE TABLE statement that
 * DatabaseHelper runs in onCreate.
 */
package com.rendatra.easyveg.database;

public class TBLIngredients {

    public static final String TABLE_NAME = "ingredient";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_FOOD_ID = "food_id";
    public static final String COLUMN_INGREDIENT_DESC = "ingredient_desc";
    public static final String COLUMN_SERVING_ID = "serving_id";
    public static final String COLUMN_SERVING_INFO = "serving_info";

    /**
     * food_id and serving_id are declared TEXT although DatabaseHelper writes and reads them as
     * ints. The autoincrement id is the value listed in the recipe's ingredient_ids.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + TBLIngredients.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_FOOD_ID + " TEXT,"
                    + COLUMN_INGREDIENT_DESC + " TEXT,"
                    + COLUMN_SERVING_ID + " TEXT,"
                    + COLUMN_SERVING_INFO + " TEXT"
                    + ")";

}
