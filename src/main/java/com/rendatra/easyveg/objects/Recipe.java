/*
 * Mutable holder for one recipe, filled either by the four-value constructor or field by field
 * through setters. Every string field starts as "" and the ingredient list starts empty, so a
 * Recipe read before it is filled yields empty values rather than null. Numbers start at zero and
 * the favorite flag at false. The image path field can carry several URLs joined by
 * Constants.DELIMITER, as FavoritesTest stores them. Ingredient ids are kept as one string beside
 * the list of Ingredient objects; the shown code does not tie the two together.
 */
package com.rendatra.easyveg.objects;

import java.util.ArrayList;

public class Recipe {

    private int recipe_id;
    private String recipe_name = "";
    private String recipe_img_path = "";
    private String recipe_desc = "";
    private String method = "";
    private String servings = "";
    private int cooking_time_min;
    private int number_of_servings;
    private double rating;
    private String ingredient_ids = "";
    private boolean is_favorite;
    /**
     * getIngredientList returns this same list object, not a copy, so callers that add to it
     * change the recipe. setIngredientList swaps in the caller's list by reference.
     */
    private ArrayList<Ingredient> ingredientList = new ArrayList<>();

    public Recipe() {
    }

    /**
     * Sets only these four fields. The rest keep their defaults: empty strings, zero numbers,
     * false and an empty ingredient list.
     */
    public Recipe(int recipe_id, String recipe_name, String recipe_img_path, String recipe_desc) {
        this.recipe_id = recipe_id;
        this.recipe_name = recipe_name;
        this.recipe_img_path = recipe_img_path;
        this.recipe_desc = recipe_desc;
    }

    public int getRecipe_id() {
        return recipe_id;
    }

    public void setRecipe_id(int recipe_id) {
        this.recipe_id = recipe_id;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    public void setRecipe_name(String recipe_name) {
        this.recipe_name = recipe_name;
    }

    public String getRecipe_img_path() {
        return recipe_img_path;
    }

    public void setRecipe_img_path(String recipe_img_path) {
        this.recipe_img_path = recipe_img_path;
    }

    public String getRecipe_desc() {
        return recipe_desc;
    }

    public void setRecipe_desc(String recipe_desc) {
        this.recipe_desc = recipe_desc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public int getCooking_time_min() {
        return cooking_time_min;
    }

    public void setCooking_time_min(int cooking_time_min) {
        this.cooking_time_min = cooking_time_min;
    }

    public int getNumber_of_servings() {
        return number_of_servings;
    }

    public void setNumber_of_servings(int number_of_servings) {
        this.number_of_servings = number_of_servings;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getIngredient_ids() {
        return ingredient_ids;
    }

    public void setIngredient_ids(String ingredient_ids) {
        this.ingredient_ids = ingredient_ids;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public ArrayList<Ingredient> getIngredientList() {
        return ingredientList;
    }

    public void setIngredientList(ArrayList<Ingredient> ingredientList) {
        this.ingredientList = ingredientList;
    }
}
