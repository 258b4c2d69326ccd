package com.rendatra.easyveg.util;

public class Constants {

    //region FatSecret REST API
    public static final String APP_METHOD = "GET";
    // FatSecret's REST address; the setting "fatsecret.url" points the app at another server, such as its stand-in
    public static final String APP_URL = System.getProperty("fatsecret.url", "https://platform.fatsecret.com/rest/server.api");
    // Placeholders: the consumer key and secret of the app's FatSecret account go here
    public static final String APP_KEY = "YOUR_FATSECRET_CONSUMER_KEY";
    public static final String APP_SECRET = "YOUR_FATSECRET_CONSUMER_SECRET";

    public static final String FOODS_AUTOCOMPLETE = "foods.autocomplete";
    public static final String FOODS_SEARCH = "recipes.search";
    public static final String FOODS_RECIPE_DETAILS = "recipe.get";
    public static final String FOODS_INGREDIENT_INFO = "food.get";
    //endregion

    // Joins several image URLs in one column: no URL holds it, and String.split reads it as itself
    public static final String DELIMITER = "<>";

    //region ads
    public static final int SHOW_AD_ON_CLICK = 5;
    /**
     * In milliseconds.
     */
    public static final int ADVIEW_DISPLAY_ANIMATION_TIME = 500;
    //endregion

    //region store, mail and social links
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Both this and PLAY_STORE_URL expect the package name appended.
     */
    public static final String MARKET_URI = "market://details?id=";
    public static final String PLAY_STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Sample+Apps+Ltd.";
    public static final String APP_STORE_URL = "https://apps.apple.com/app/easyveg";
    public static final String MAIL_TO = "support@example.com";
    public static final String FB_BROWSER_URI = "https://www.facebook.com/easyveg";
    public static final String FB_APP_URI = "fb://facewebmodal/f?href=" + FB_BROWSER_URI;
    public static final String TWITTER_BROWSER_URI = "https://twitter.com/easyveg";
    public static final String LINKED_IN_BROWSER_URI = "https://www.linkedin.com/company/easyveg";
    public static final String INSTAGRAM_URI = "https://www.instagram.com/easyveg";
    //endregion
}
