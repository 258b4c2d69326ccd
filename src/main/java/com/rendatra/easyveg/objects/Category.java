/*
 * Pairs a category's display name with the drawable resource id of its picture, both fixed when
 * the object is built.
 */
package com.rendatra.easyveg.objects;

public class Category {

    private String name;
    private int image_drawable_id;

    public Category(String name, int image_drawable_id) {
        this.name = name;
        this.image_drawable_id = image_drawable_id;
    }

    public String getName() {
        return name;
    }

    public int getImage_drawable_id() {
        return image_drawable_id;
    }
}
