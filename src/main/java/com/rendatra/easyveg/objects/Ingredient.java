/*
 * Mutable holder for one recipe ingredient: its own id, a food id, a serving id and two texts.
 * Both texts start as empty strings, so an ingredient whose texts were never set reads as ""
 * rather than null. IngredientInfoTest shows that an ingredient's serving can be the first of
 * several its food has.
 */
package com.rendatra.easyveg.objects;

public class Ingredient {

    private int id;
    private int food_id;
    private int serving_id;
    private String ingredient_description = "";
    private String serving_info = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFood_id() {
        return food_id;
    }

    public void setFood_id(int food_id) {
        this.food_id = food_id;
    }

    public int getServing_id() {
        return serving_id;
    }

    public void setServing_id(int serving_id) {
        this.serving_id = serving_id;
    }

    public String getIngredient_description() {
        return ingredient_description;
    }

    public void setIngredient_description(String ingredient_description) {
        this.ingredient_description = ingredient_description;
    }

    public String getServing_info() {
        return serving_info;
    }

    public void setServing_info(String serving_info) {
        this.serving_info = serving_info;
    }
}
