/*
 * Stores recipes and their ingredients in a local SQLite database whose schemas come from
 * TBLRecipe and TBLIngredients. addRecipe resolves each ingredient to an ingredient row id,
 * reusing a row with the same food id and serving id or inserting a new one, and saves those ids
 * on the recipe row as a comma-separated string. getRecipeDetail reverses this by passing that
 * string to getIngredientList as an SQL IN list. Most methods open the database, work, and close
 * it themselves, and they catch exceptions by printing them, so failures come back as default
 * values rather than thrown errors.
 */
package com.rendatra.easyveg.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rendatra.easyveg.objects.Ingredient;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.Constants;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop both tables, losing every stored recipe and ingredient.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "easy_veggie_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // An SQL error here is only printed, so the database can be left without a table;
            // later queries then fail inside their own catch blocks.
            db.execSQL(TBLRecipe.CREATE_TABLE);
            db.execSQL(TBLIngredients.CREATE_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drop-and-recreate keeps no rows across versions; the old and new version numbers are
            // ignored.
            db.execSQL("DROP TABLE IF EXISTS " + TBLRecipe.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TBLIngredients.TABLE_NAME);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new recipe row id, -1 when insert fails, or 0 when an exception is thrown before
     * the insert. Ingredients are written first, each in its own open/close cycle, and the
     * recipe's ingredient_ids field is overwritten with the resolved ids.
     */
    public long addRecipe(Recipe recipe) {
        long id = 0;
        try {
            // Builds the id list, for example an existing ingredient with id 5 followed by a newly
            // inserted one with id 9 gives "5,9".
            StringBuilder sbHelper = new StringBuilder();
            for (int i = 0; i < recipe.getIngredientList().size(); i++) {
                Ingredient ingredient = recipe.getIngredientList().get(i);
                if (!checkIfRecordExists(TBLIngredients.TABLE_NAME, TBLIngredients.COLUMN_SERVING_ID + " = " + ingredient.getServing_id() + " AND " + TBLIngredients.COLUMN_FOOD_ID + " = " + ingredient.getFood_id())) {
                    // The comma goes only between entries, so the string has no leading comma,
                    // which the IN clause in getIngredientList would not accept.
                    if (sbHelper.length() == 0) {
                        sbHelper.append(addIngredient(ingredient));
                    } else {
                        sbHelper.append(",").append(addIngredient(ingredient));
                    }
                } else {
                    if (sbHelper.length() == 0) {
                        // getIngredientId returns 0 when no row matches, which would place a 0 in
                        // the list.
                        sbHelper.append(getIngredientId(ingredient.getFood_id(), ingredient.getServing_id()));
                    } else {
                        sbHelper.append(",").append(getIngredientId(ingredient.getFood_id(), ingredient.getServing_id()));
                    }
                }
            }
            recipe.setIngredient_ids(sbHelper.toString());

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The caller's recipe_id is stored beside the autoincrement id; setFavorite and
            // getRecipeDetail match on this column, not on id.
            values.put(TBLRecipe.COLUMN_RECIPE_ID, recipe.getRecipe_id());
            values.put(TBLRecipe.COLUMN_RECIPE_NAME, recipe.getRecipe_name());
            values.put(TBLRecipe.COLUMN_RECIPE_IMG_PATH, recipe.getRecipe_img_path());
            values.put(TBLRecipe.COLUMN_RECIPE_DESC, recipe.getRecipe_desc());
            values.put(TBLRecipe.COLUMN_METHOD, recipe.getMethod());
            values.put(TBLRecipe.COLUMN_SERVINGS, recipe.getServings());
            // Numeric values are stored as strings because the columns are TEXT; getRecipeDetail
            // reads them back with getInt and getDouble.
            values.put(TBLRecipe.COLUMN_COOKING_TIME_MIN, String.valueOf(recipe.getCooking_time_min()));
            values.put(TBLRecipe.COLUMN_NUMBER_OF_SERVINGS, String.valueOf(recipe.getNumber_of_servings()));
            values.put(TBLRecipe.COLUMN_RATING, String.valueOf(recipe.getRating()));
            values.put(TBLRecipe.COLUMN_INGREDIENT_IDS, recipe.getIngredient_ids());

            // is_favorite is not set, so the column default of 0 applies.
            id = db.insert(TBLRecipe.TABLE_NAME, null, values);
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Matches on the ingredient's row id, so the Ingredient must carry the id read by
     * getIngredientList. The update count only decides which log line is written. The database is
     * opened outside the try, so an exception skips db.close().
     */
    public void updateServingInfo(Ingredient ingredient, String strServingInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(TBLIngredients.COLUMN_SERVING_INFO, strServingInfo);

            int upCount = db.update(TBLIngredients.TABLE_NAME, values, TBLIngredients.COLUMN_ID + " = " + ingredient.getId(), null);
            if (upCount > 0) {
                Log.e("TAG", "UPDATE SUCCESS FOOD ID : " + ingredient.getFood_id() + " SERVING ID : " + ingredient.getServing_id());
            } else {
                Log.e("TAG", "UPDATE FAILED FOOD ID : " + ingredient.getFood_id() + " SERVING ID : " + ingredient.getServing_id());
            }

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every row with this RECIPE_id, storing 1 or 0, which getRecipeDetail turns back into
     * a boolean by comparing with 1.
     */
    public void setFavorite(int id, boolean isFavorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(TBLRecipe.COLUMN_IS_FAVORITE, isFavorite ? 1 : 0);

            db.update(TBLRecipe.TABLE_NAME, values, TBLRecipe.COLUMN_RECIPE_ID + " = " + id, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one ingredient row and returns its new id, -1 if the insert fails, or 0 if an
     * exception is thrown. Serving info and description are left NULL when empty. A null value for
     * either throws inside the try, so nothing is inserted and 0 is returned.
     */
    private long addIngredient(Ingredient ingredient) {
        long i = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TBLIngredients.COLUMN_FOOD_ID, ingredient.getFood_id());
            values.put(TBLIngredients.COLUMN_SERVING_ID, ingredient.getServing_id());
            if (ingredient.getServing_info().length() > 0) {
                values.put(TBLIngredients.COLUMN_SERVING_INFO, ingredient.getServing_info());
            }

            if (ingredient.getIngredient_description().length() > 0) {
                values.put(TBLIngredients.COLUMN_INGREDIENT_DESC, ingredient.getIngredient_description());
            }

            i = db.insert(TBLIngredients.TABLE_NAME, null, values);
            Log.e("TAG", "NEW INSERT I : " + i);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * Binds the value as a parameter and reports whether any row matches. It also returns true
     * when an exception occurs. The database is closed only when a match is found.
     */
    public boolean checkIfRecordExists(String tableName, String columnName, String value) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * from " + tableName + " where " + columnName + " = ?", new String[]{value});
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Takes a ready-made WHERE condition, built by the caller, for example "serving_id = 3 AND
     * food_id = 12". It shares the other overload's behaviour of returning true on exceptions.
     */
    private boolean checkIfRecordExists(String tableName, String fullCondition) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * from " + tableName + " where " + fullCondition, null);
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Looks the recipe up by RECIPE_id. If several rows match, each overwrites the fields and the
     * last row wins. If none match, a default Recipe is returned and ingredient_ids stays "",
     * which gives an empty IN list in SQLite and so an empty ingredient list.
     */
    public Recipe getRecipeDetail(int id) {
        Recipe recipe = new Recipe();

        String ingredient_ids = "";

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select * from " + TBLRecipe.TABLE_NAME + " where " + TBLRecipe.COLUMN_RECIPE_ID + " = " + id, null);
            if (cursor.moveToFirst()) {
                do {
                    recipe.setRecipe_id(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_ID)));
                    recipe.setRecipe_name(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_NAME)));
                    recipe.setRecipe_desc(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_DESC)));
                    recipe.setRecipe_img_path(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_IMG_PATH)));
                    recipe.setCooking_time_min(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_COOKING_TIME_MIN)));
                    recipe.setMethod(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_METHOD)));
                    recipe.setNumber_of_servings(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_NUMBER_OF_SERVINGS)));
                    recipe.setRating(cursor.getDouble(cursor.getColumnIndex(TBLRecipe.COLUMN_RATING)));
                    recipe.setServings(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_SERVINGS)));
                    recipe.setIs_favorite(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_IS_FAVORITE)) == 1);

                    ingredient_ids = cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_INGREDIENT_IDS));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The database is closed before the ingredient query, which opens its own connection.
        db.close();

        recipe.setIngredientList(getIngredientList(ingredient_ids));
        return recipe;
    }

    /**
     * Returns only the fields a favourites list needs: id, name, description, first image path and
     * the favourite flag. Method, servings, time, rating and ingredients are left unset.
     */
    public ArrayList<Recipe> getFavoriteRecipes() {
        ArrayList<Recipe> recipes = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select * from " + TBLRecipe.TABLE_NAME + " where " + TBLRecipe.COLUMN_IS_FAVORITE + " = " + 1, null);
            if (cursor.moveToFirst()) {
                do {
                    Recipe recipe = new Recipe();
                    recipe.setRecipe_id(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_ID)));
                    recipe.setRecipe_name(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_NAME)));
                    recipe.setRecipe_desc(cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_DESC)));

                    String recipe_img_path = cursor.getString(cursor.getColumnIndex(TBLRecipe.COLUMN_RECIPE_IMG_PATH));
                    if (recipe_img_path != null && recipe_img_path.length() > 0) {
                        // When several image paths are joined, only the first is kept, for example
                        // "a.jpg" from "a.jpg" + DELIMITER + "b.jpg". split treats DELIMITER as a
                        // regular expression.
                        if (recipe_img_path.contains(Constants.DELIMITER)) {
                            recipe.setRecipe_img_path(recipe_img_path.split(Constants.DELIMITER)[0]);
                        } else {
                            recipe.setRecipe_img_path(recipe_img_path);
                        }
                    } else {
                        recipe.setRecipe_img_path(recipe_img_path);
                    }

                    recipe.setIs_favorite(cursor.getInt(cursor.getColumnIndex(TBLRecipe.COLUMN_IS_FAVORITE)) == 1);
                    recipes.add(recipe);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        return recipes;
    }

    /**
     * The ids string is pasted straight into the IN clause and must be a comma-separated id list
     * such as "5,9", giving "IN( 5,9)". Rows come back in SQLite's order, not in the order of the
     * string. Duplicate ids yield one Ingredient each.
     */
    public ArrayList<Ingredient> getIngredientList(String ingredient_ids) {
        ArrayList<Ingredient> ingredientArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select * from " + TBLIngredients.TABLE_NAME + " where " + TBLIngredients.COLUMN_ID + " IN( " + ingredient_ids + ")", null);
            if (cursor.moveToFirst()) {
                do {
                    Ingredient ingredient = new Ingredient();
                    ingredient.setId(cursor.getInt(cursor.getColumnIndex(TBLIngredients.COLUMN_ID)));
                    ingredient.setFood_id(cursor.getInt(cursor.getColumnIndex(TBLIngredients.COLUMN_FOOD_ID)));
                    ingredient.setServing_id(cursor.getInt(cursor.getColumnIndex(TBLIngredients.COLUMN_SERVING_ID)));
                    ingredient.setIngredient_description(cursor.getString(cursor.getColumnIndex(TBLIngredients.COLUMN_INGREDIENT_DESC)));
                    ingredient.setServing_info(cursor.getString(cursor.getColumnIndex(TBLIngredients.COLUMN_SERVING_INFO)));

                    ingredientArrayList.add(ingredient);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return ingredientArrayList;
    }

    /**
     * Returns the id of the last row matching both food id and serving id, or 0 when none match.
     */
    private int getIngredientId(int food_id, int serving_id) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select * from " + TBLIngredients.TABLE_NAME + " where " + TBLIngredients.COLUMN_FOOD_ID + " = " + food_id + " AND " + TBLIngredients.COLUMN_SERVING_ID + " = " + serving_id, null);
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex(TBLIngredients.COLUMN_ID));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return id;
    }

    /**
     * Deletes every row of the named table, which should be TBLRecipe.TABLE_NAME or
     * TBLIngredients.TABLE_NAME. In SQLite, DELETE does not reset AUTOINCREMENT counters, so new
     * ids continue from the old maximum.
     */
    public void emptyTable(String table) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + table);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
