/*
 * Shows one recipe's details, reading them from the local database when a row for the passed
 * recipe_id exists and otherwise fetching them on a background task, parsing the JSON, saving it
 * and reading it back from the database before showing it. init() is the single rendering path,
 * and it reads everything from the shared objRecipe field, so objRecipe must be filled before
 * init() runs. Tapping an ingredient's info icon shows that ingredient's serving info from the
 * database. When the in-memory Ingredient has no serving info, the info is fetched and stored
 * first. The share action renders the scroll view's content to a JPEG and sends it, with store
 * links, through a chooser.
 */
package com.rendatra.easyveg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.rendatra.easyveg.APIs.FatSecretIngredientInfo;
import com.rendatra.easyveg.APIs.FatSecretRecipeDetail;
import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.database.TBLRecipe;
import com.rendatra.easyveg.objects.Ingredient;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.CommonFunctions;
import com.rendatra.easyveg.util.Constants;
import com.rendatra.easyveg.util.SliderViewPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as the page-change listener for the image slider, so the indicator dots follow the
 * selected page.
 */
public class ActivityRecipeDetail extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private SimpleRatingBar ratingbar;
    private ImageView img_recipe, img_gradient;
    private TextView tv_recipe_time, tv_methods, tv_recipe_desc, tv_recipe_name, tv_toolbar_title, tv_servings, tv_no_details_found, tv_watermark;
    private LinearLayout ll_ingredients, ll_slider_indicator, ll_recipe_detail;
    private LikeButton btn_favorite;
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    /**
     * Holds the recipe being shown. It starts empty and is replaced by the database copy, either
     * in onCreate or after a remote fetch. The click listeners set up in init() read this field
     * when they fire, not when they are created.
     */
    private Recipe objRecipe = new Recipe();
    private DatabaseHelper db;
    private Toolbar supportActionBar;
    private ScrollView scrollView;
    private ViewPager viewPager;
    private SliderViewPagerAdapter mAdapter;
    /**
     * dotsCount and dots are filled only by setUiPageViewController and read by onPageSelected.
     * They stay 0 and null when the recipe has a single image, and in that case no page listener
     * is registered.
     */
    private int dotsCount;
    private ImageView[] dots;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipe_detail);
            Bundle extras = getIntent().getExtras();
            // A missing recipe_id key yields 0 from getInt. A missing extras Bundle throws, and
            // the catch below logs it, so the rest of onCreate, including cacheAds, is skipped.
            int recipe_id = extras.getInt("recipe_id");
            Log.e("TAG", "RECIPE ID : " + recipe_id);
            db = new DatabaseHelper(getContext());
            // The toolbar and view lookups must run before init() or the async task, because both
            // write into these fields.
            setToolbar();
            find_view_by_ids();
            // A stored row skips the network entirely. The detail is read straight from the
            // database and rendered synchronously.
            if (db.checkIfRecordExists(TBLRecipe.TABLE_NAME, TBLRecipe.COLUMN_RECIPE_ID, String.valueOf(recipe_id))) {
                objRecipe = db.getRecipeDetail(recipe_id);
                ll_recipe_detail.setVisibility(View.VISIBLE);
                tv_no_details_found.setVisibility(View.GONE);
                init();
            } else {
                if (commonFunctions.isConnectingToInternet()) {
                    // The task renders later on the main thread in onPostExecute, and the
                    // visibility of the detail layout is decided there.
                    new AsyncGetRecipeDetail(recipe_id).execute();
                } else {
                    commonFunctions.Toast(getString(R.string.no_internet_connection));
                    ll_recipe_detail.setVisibility(View.GONE);
                    tv_no_details_found.setVisibility(View.VISIBLE);
                    tv_no_details_found.setText(getString(R.string.no_internet_connection));
                }
            }
            // Ads are requested on every path, including offline, after the content branch has
            // been chosen.
            cacheAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a banner ad and reveals it with an animation once it loads. The view is animated
     * open only when it is not already visible, so a later load does not replay the animation.
     */
    private void cacheAds() {
        try {
            adView.loadAd(CommonFunctions.getAdRequest());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adView.getVisibility() != View.VISIBLE) {
                        commonFunctions.openViewWithAnimation(adView, Constants.ADVIEW_DISPLAY_ANIMATION_TIME);
                    }
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share captures the whole scroll content as it is currently laid out.
        if (id == R.id.action_share) {
            saveBitMap(scrollView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The default title is blanked so that only the custom tv_toolbar_title TextView
                // shows the recipe name, which init() sets.
                toolbar.setTitle("");
                tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
                // Goes through the override at the end of the class, which also keeps a reference
                // in supportActionBar.
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All lookups share one try block, so an exception on one lookup stops the later assignments
     * and leaves those fields null.
     */
    private void find_view_by_ids() {
        try {
            ratingbar = findViewById(R.id.rating);
            tv_methods = findViewById(R.id.tv_recipe_detail_methods);
            tv_recipe_desc = findViewById(R.id.tv_recipe_detail_desc);
            tv_recipe_time = findViewById(R.id.tv_recipe_time);
            tv_recipe_name = findViewById(R.id.tv_recipe_name);
            ll_ingredients = findViewById(R.id.ll_recipe_detail_ingredients);
            img_recipe = findViewById(R.id.img_recipe);
            tv_servings = findViewById(R.id.tv_recipe_detail_servings);
            ll_recipe_detail = findViewById(R.id.ll_recipe_detail);
            tv_no_details_found = findViewById(R.id.tv_no_recipe_detail_found);
            btn_favorite = findViewById(R.id.btn_favorite);
            scrollView = findViewById(R.id.scrl_recipe_detail);
            ll_slider_indicator = findViewById(R.id.ll_slider_indicator);
            viewPager = findViewById(R.id.viewPager);
            adView = findViewById(R.id.adView);
            img_gradient = findViewById(R.id.img_gradient);
            tv_watermark = findViewById(R.id.tv_watermark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, then highlights the selected one. position stays within 0..dotsCount-1
        // because the pager and the dots both take their count from the same adapter.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds one indicator dot per slider page, with 4px horizontal margins. It marks dot 0 as
     * selected to match setCurrentItem(0) in init(). Dots are appended to ll_slider_indicator
     * without clearing it first.
     */
    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            ll_slider_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    private void init() {
        try {
            // The watermark is shown only while saveBitMap renders a share image, so it starts
            // hidden here.
            tv_watermark.setVisibility(View.INVISIBLE);
            tv_methods.setText(objRecipe.getMethod());
            tv_recipe_desc.setText(objRecipe.getRecipe_desc());
            tv_recipe_name.setText(objRecipe.getRecipe_name());
            tv_toolbar_title.setText(objRecipe.getRecipe_name());
            tv_servings.setText(objRecipe.getServings());
            // NaN ratings are skipped. The double is converted to float through its string form,
            // e.g. 4.5 becomes "4.5" and then 4.5f.
            if (!Double.valueOf(objRecipe.getRating()).isNaN()) {
                ratingbar.setRating(Float.parseFloat(String.valueOf(objRecipe.getRating())));
            }
            // Indicator mode makes the bar display-only.
            ratingbar.setIndicator(true);
            if (objRecipe.isIs_favorite()) {
                btn_favorite.setLiked(true);
            } else {
                btn_favorite.setLiked(false);
            }
            // Each toggle writes the favorite flag straight to the database for the current recipe
            // id. objRecipe itself is not updated.
            btn_favorite.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    db.setFavorite(objRecipe.getRecipe_id(), true);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    db.setFavorite(objRecipe.getRecipe_id(), false);
                }
            });

            String imagePath = objRecipe.getRecipe_img_path();
            Log.e("TAG", "Image Path : " + imagePath);
            // An empty path leaves both the single image and the slider at their layout-default
            // visibility.
            if (imagePath.length() > 0) {
                // Several images are stored as one string joined by Constants.DELIMITER in
                // setDataFromRecipeDetailJSON. Two joined paths split here into two pager pages.
                if (imagePath.contains(Constants.DELIMITER)) {
                    String[] imagePathArray = imagePath.split(Constants.DELIMITER);
                    // The first image is still loaded into img_recipe, although that view is
                    // hidden a few lines below.
                    Glide.with(getContext()).load(imagePathArray[0]).into(img_recipe);
                    viewPager.setVisibility(View.VISIBLE);
                    ll_slider_indicator.setVisibility(View.VISIBLE);
                    img_recipe.setVisibility(View.GONE);
                    mAdapter = new SliderViewPagerAdapter(getContext(), imagePathArray);
                    viewPager.setAdapter(mAdapter);
                    viewPager.setCurrentItem(0);
                    // This activity is registered as the page listener only in the multi-image
                    // branch, because that is the only case in which dots exist.
                    viewPager.addOnPageChangeListener(this);

                    setUiPageViewController();
                } else {
                    Glide.with(getContext()).load(imagePath).into(img_recipe);
                    viewPager.setVisibility(View.GONE);
                    ll_slider_indicator.setVisibility(View.GONE);
                    img_recipe.setVisibility(View.VISIBLE);
                }
            }

            // Builds text such as "25 Minutes (for 4 persons)". A zero cooking time drops the
            // minutes part, giving e.g. " (for 1 person)". Zero servings drops the suffix.
            String cooking_time = "";
            String number_of_servings = "";
            if (objRecipe.getCooking_time_min() > 0) {
                cooking_time = objRecipe.getCooking_time_min() + " Minutes";
            }
            if (objRecipe.getNumber_of_servings() == 1) {
                number_of_servings = " (for " + objRecipe.getNumber_of_servings() + " person)";
            } else if (objRecipe.getNumber_of_servings() > 1) {
                number_of_servings = " (for " + objRecipe.getNumber_of_servings() + " persons)";
            }
            tv_recipe_time.setText(cooking_time + number_of_servings);
            for (int i = 0; i < objRecipe.getIngredientList().size(); i++) {
                // Rows are appended without clearing ll_ingredients first.
                View inflate_ingredient = LayoutInflater.from(ActivityRecipeDetail.this).inflate(R.layout.inflate_ingredient, null);
                TextView tv_ingredient_name = inflate_ingredient.findViewById(R.id.tv_ingredient_name);
                ImageView img_ingredient_info = inflate_ingredient.findViewById(R.id.img_ingredient_info);
                // The row index is stored as a String tag, so the click listener can find the
                // matching Ingredient in objRecipe when it fires.
                img_ingredient_info.setTag(String.valueOf(i));
                img_ingredient_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Ingredient objIngredient = objRecipe.getIngredientList().get(Integer.parseInt(view.getTag().toString()));
                            // If the in-memory Ingredient has no serving info, a remote fetch
                            // runs, stores the result and then opens the same popup. Otherwise the
                            // popup opens at once and reads the info from the database.
                            if (objIngredient.getServing_info() == null || objIngredient.getServing_info().length() == 0) {
                                if (commonFunctions.isConnectingToInternet()) {
                                    new AsyncIngredientInfo(objIngredient).execute();
                                } else {
                                    commonFunctions.Toast(getString(R.string.no_internet_connection));
                                }
                            } else {
                                displayIngredientInfoPopup(objIngredient);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                tv_ingredient_name.setText(objRecipe.getIngredientList().get(i).getIngredient_description());
                ll_ingredients.addView(inflate_ingredient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the watermark and hides the gradient for the capture, then restores both before the
     * share intent is built.
     */
    private void saveBitMap(View scrollView) {
        try {
            tv_watermark.setVisibility(View.VISIBLE);
            img_gradient.setVisibility(View.INVISIBLE);
            File imagePath = commonFunctions.createFileName(getContext(), "recipe", ".jpg");
            Bitmap bitmap = getBitmapFromView(scrollView);
            // try-with-resources closes the stream. On a write failure, imagePath is set to null,
            // so no share intent is sent.
            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "There was an issue saving the image.");
                imagePath = null;
            }
            img_gradient.setVisibility(View.VISIBLE);
            tv_watermark.setVisibility(View.GONE);
            if (imagePath != null) {
                // The text sent with the image is the store page for this package plus the iOS
                // store URL.
                String share_url = "Android : " + Constants.PLAY_STORE_URL + getContext().getPackageName() + "\n" + "iOS : " + Constants.APP_STORE_URL;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority is the app package plus ".provider", and it must match a
                // FileProvider declared in the manifest. The read-grant flag lets the receiving
                // app open the content URI.
                Uri uri = FileProvider.getUriForFile(getContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, share_url);
                share.setType("image/jpeg");
                startActivity(Intent.createChooser(share, "Share recipe via"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromView(View view) {
        // The bitmap is sized from the scroll view's first child rather than from the ScrollView,
        // so it covers the full content height, not just the visible part. The size comes from the
        // scrollView field and the drawing from the parameter; saveBitMap passes the same view for
        // both.
        Bitmap returnedBitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // A white fill replaces a missing background, so transparent areas do not come out black
        // in the JPEG.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Looks up the ingredient's stored info in the database by its id and uses the first row. It
     * shows that info in a cancelable dialog, then copies the serving info back into the matching
     * Ingredient in objRecipe, so the next tap skips the network. An empty result makes get(0)
     * throw; the catch logs it and no dialog appears.
     */
    private void displayIngredientInfoPopup(Ingredient objIngredient) {
        try {
            ArrayList<Ingredient> listIngredientInfo = db.getIngredientList(String.valueOf(objIngredient.getId()));
            Ingredient ingredientInfo = listIngredientInfo.get(0);
            final Dialog dialogInfo = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setCancelable(true);
            dialogInfo.setContentView(R.layout.popup_ingredient_detail);
            TextView tv_ingredient_title = dialogInfo.findViewById(R.id.tv_ingredient_title);
            Button btn_dialog_ok = dialogInfo.findViewById(R.id.btn_ingredient_dismiss);
            btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogInfo.dismiss();
                }
            });
            tv_ingredient_title.setText(ingredientInfo.getIngredient_description());
            TextView tv_ingredient_info = dialogInfo.findViewById(R.id.tv_ingredient_desc);
            // ScrollingMovementMethod lets long serving info scroll inside the TextView.
            tv_ingredient_info.setMovementMethod(new ScrollingMovementMethod());
            Log.e("TAG", "INGREDIENT INFO : " + ingredientInfo.getServing_info());
            tv_ingredient_info.setText(ingredientInfo.getServing_info());
            for (int i = 0; i < objRecipe.getIngredientList().size(); i++) {
                Ingredient ingredient = objRecipe.getIngredientList().get(i);
                // Matched by id, and only the first match is updated.
                if (ingredient.getId() == objIngredient.getId()) {
                    ingredient.setServing_info(ingredientInfo.getServing_info());
                    break;
                }
            }
            dialogInfo.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses the ingredient-info response under food.servings.serving. Each serving's fields are
     * formatted as "name : value" blocks, with underscores turned into spaces. The text is stored
     * through db.updateServingInfo, and then the popup opens, which reads it back from the
     * database.
     */
    private void setDataFromIngredientInfoJSON(String response, Ingredient objIngredient) {
        try {
            JSONObject objJsonResponse = new JSONObject(response);
            JSONObject objFood = objJsonResponse.getJSONObject("food");
            JSONObject objServingJObject = objFood.getJSONObject("servings");
            String servingJson = objServingJObject.getString("serving");
            // "serving" may hold a single object or an array of objects
            Object check_array = new JSONTokener(servingJson).nextValue();
            // The tokenized value is used only to learn the JSON type. The data itself is read
            // again below with getJSONArray or getJSONObject.
            if (check_array instanceof JSONArray) {
                JSONArray arrayServing = objServingJObject.getJSONArray("serving");
                for (int i = 0; i < arrayServing.length(); i++) {
                    JSONObject objServingItem = arrayServing.getJSONObject(i);
                    StringBuilder stringBuilder = new StringBuilder();
                    String servingId = "0";
                    for (int j = 0; j < objServingItem.length(); j++) {
                        // serving_id is read on every field pass, and it gives the same value each
                        // time.
                        servingId = objServingItem.getString("serving_id");
                        // serving_id and serving_url are left out of the displayed text.
                        if (!objServingItem.names().getString(j).equals("serving_id") && !objServingItem.names().getString(j).equals("serving_url")) {
                            stringBuilder.append(objServingItem.names().getString(j));
                            stringBuilder.append(" : ");
                            stringBuilder.append(objServingItem.getString(objServingItem.names().getString(j)));
                            // The separator is skipped only after the last key by position. For
                            // example, keys a, b and c give "a : 1", a blank line, "b : 2", a
                            // blank line, "c : 3".
                            if (j < objServingItem.length() - 1) {
                                stringBuilder.append("\n\n");
                            }
                        }
                    }
                    String text = stringBuilder.toString();
                    String servingLabel = commonFunctions.capitalize(text.replace("_", " "));
                    // Of several servings, only the one whose serving_id equals the ingredient's
                    // stored serving_id is saved. If none matches, nothing is written for this
                    // ingredient.
                    if (servingId.equals(String.valueOf(objIngredient.getServing_id()))) {
                        db.updateServingInfo(objIngredient, servingLabel);
                    }
                }
            } else {
                objRecipe.setRecipe_img_path(servingJson);
                JSONObject objServingItem = objServingJObject.getJSONObject("serving");
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < objServingItem.length(); j++) {
                    if (!objServingItem.names().getString(j).equals("serving_id") && !objServingItem.names().getString(j).equals("serving_url")) {
                        stringBuilder.append(objServingItem.names().getString(j));
                        stringBuilder.append(" : ");
                        stringBuilder.append(objServingItem.getString(objServingItem.names().getString(j)));
                        if (j < objServingItem.length() - 1) {
                            stringBuilder.append("\n\n");
                        }
                    }
                }
                String text = stringBuilder.toString();
                String servingLabel = commonFunctions.capitalize(text.replace("_", " "));
                // A single serving is saved without its serving_id being compared.
                db.updateServingInfo(objIngredient, servingLabel);
            }
            // Runs whether or not a serving was written above.
            displayIngredientInfoPopup(objIngredient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the recipe-detail response onto objRecipe. recipe_id, name, description, rating,
     * directions, ingredients and serving_sizes.serving are read with getters that throw if the
     * key is absent. Servings count, cooking time and images are optional. The recipe is saved and
     * read back from the database, so init() renders the same shape as the cached path in
     * onCreate. Any exception replaces the detail layout with the not-found message.
     */
    private void setDataFromRecipeDetailJSON(String response) {
        try {
            JSONObject objJsonResponse = new JSONObject(response);
            JSONObject objRecipeChild = objJsonResponse.getJSONObject("recipe");
            objRecipe.setRecipe_id(objRecipeChild.getInt("recipe_id"));
            objRecipe.setRecipe_name(objRecipeChild.getString("recipe_name"));
            objRecipe.setRecipe_desc(objRecipeChild.getString("recipe_description"));
            objRecipe.setRating(objRecipeChild.getDouble("rating"));
            if (objRecipeChild.has("number_of_servings")) {
                objRecipe.setNumber_of_servings(objRecipeChild.getInt("number_of_servings"));
            }
            if (objRecipeChild.has("cooking_time_min")) {
                objRecipe.setCooking_time_min(objRecipeChild.getInt("cooking_time_min"));
            }
            if (objRecipeChild.has("recipe_images")) {
                // recipe_image is either one string or an array. An array is joined with
                // Constants.DELIMITER, e.g. ["a","b"] becomes "a" + DELIMITER + "b", which init()
                // splits back into slider pages.
                JSONObject objImages = objRecipeChild.getJSONObject("recipe_images");
                Object check_array = objImages.get("recipe_image");
                if (check_array instanceof JSONArray) {
                    JSONArray arrayImages = objImages.getJSONArray("recipe_image");
                    String temp_image_path = "";
                    for (int i = 0; i < arrayImages.length(); i++) {
                        if (temp_image_path.length() == 0) {
                            temp_image_path = arrayImages.get(i).toString();
                        } else {
                            temp_image_path = temp_image_path + Constants.DELIMITER + arrayImages.get(i).toString();
                        }
                    }
                    objRecipe.setRecipe_img_path(temp_image_path);
                } else {
                    String imagePath = objImages.getString("recipe_image");
                    objRecipe.setRecipe_img_path(imagePath);
                }
            }
            JSONObject objDirections = objRecipeChild.getJSONObject("directions");
            // direction may be one object or an array. With an array, the steps are joined with
            // blank lines.
            if (objDirections.has("direction")) {
                Object direction = objDirections.get("direction");
                StringBuffer methodBuilder = new StringBuffer();
                if (direction instanceof JSONArray) {
                    JSONArray arrayDirections = objDirections.getJSONArray("direction");
                    for (int j = 0; j < arrayDirections.length(); j++) {
                        methodBuilder.append(arrayDirections.getJSONObject(j).getString("direction_description"));
                        if (j < arrayDirections.length() - 1) {
                            methodBuilder.append("\n\n");
                        }
                    }
                } else {
                    methodBuilder.append(objDirections.getJSONObject("direction").getString("direction_description"));
                }
                objRecipe.setMethod(methodBuilder.toString());
            }
            JSONObject objIngredients = objRecipeChild.getJSONObject("ingredients");
            if (objIngredients.has("ingredient")) {
                Object ingredient = objIngredients.get("ingredient");
                // A value that is neither an array nor an object leaves the ingredient list
                // unchanged.
                if (ingredient instanceof JSONArray || ingredient instanceof JSONObject) {
                    // A single ingredient object is wrapped in a one-element array, so both shapes
                    // go through the same loop.
                    JSONArray arrayIngredients = ingredient instanceof JSONArray ? (JSONArray) ingredient : new JSONArray().put(ingredient);
                    ArrayList<Ingredient> arrayList = new ArrayList<>();
                    for (int j = 0; j < arrayIngredients.length(); j++) {
                        JSONObject objIngredientChild = arrayIngredients.getJSONObject(j);
                        Ingredient objIngredient = new Ingredient();
                        objIngredient.setFood_id(objIngredientChild.getInt("food_id"));
                        objIngredient.setServing_id(objIngredientChild.getInt("serving_id"));
                        objIngredient.setIngredient_description(objIngredientChild.getString("ingredient_description"));
                        arrayList.add(objIngredient);
                    }
                    objRecipe.setIngredientList(arrayList);
                }
            }
            JSONObject objServings = objRecipeChild.getJSONObject("serving_sizes");
            // serving must be an object here. An array makes getJSONObject throw, which leads to
            // the not-found branch in the catch.
            JSONObject objServingItem = objServings.getJSONObject("serving");
            StringBuilder serving_builder = new StringBuilder();
            // Unlike the ingredient info, every field is kept, each as a "name : value" block
            // separated by blank lines.
            for (int i = 0; i < objServingItem.length(); i++) {
                serving_builder.append(objServingItem.names().getString(i));
                serving_builder.append(" : ");
                serving_builder.append(objServingItem.getString(objServingItem.names().getString(i)));
                if (i < objServingItem.length() - 1) {
                    serving_builder.append("\n\n");
                }
            }
            objRecipe.setServings(commonFunctions.capitalize(serving_builder.toString().replace("_", " ")));
            db.addRecipe(objRecipe);
            // Reading back from the database gives init() the same object shape as the cached path
            // in onCreate.
            objRecipe = db.getRecipeDetail(objRecipe.getRecipe_id());
            init();
        } catch (Exception e) {
            ll_recipe_detail.setVisibility(View.GONE);
            tv_no_details_found.setVisibility(View.VISIBLE);
            tv_no_details_found.setText(getString(R.string.no_recipe_details_found));
            e.printStackTrace();
        }
    }

    /**
     * Fetches one ingredient's info off the main thread. The response field is written in
     * doInBackground and read in onPostExecute, which AsyncTask runs in that order.
     */
    private class AsyncIngredientInfo extends AsyncTask<String, Integer, Long> {
        private Ingredient obj;
        private String response = "";

        private AsyncIngredientInfo(Ingredient obj) {
            this.obj = obj;
            this.response = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commonFunctions.showLoader(findViewById(R.id.fml_loader), false, true);
        }

        @Override
        protected Long doInBackground(String... strings) {
            try {
                // On failure, response keeps the empty string set in the constructor, which
                // onPostExecute treats as an error.
                response = new FatSecretIngredientInfo().searchFood(obj.getFood_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            try {
                commonFunctions.hideLoader(findViewById(R.id.fml_loader));
                // Both a null and an empty response produce the error toast instead of parsing.
                if (response != null && response.length() > 0) {
                    setDataFromIngredientInfoJSON(response, obj);
                } else {
                    commonFunctions.Toast(getString(R.string.err_an_error_occurred));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the full recipe when no database row exists, handing the response from the
     * background step to onPostExecute in the same way as AsyncIngredientInfo.
     */
    private class AsyncGetRecipeDetail extends AsyncTask<String, Integer, Long> {
        private int recipe_id = 0;
        private String response = "";

        private AsyncGetRecipeDetail(int recipe_id) {
            this.recipe_id = recipe_id;
            this.response = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commonFunctions.showLoader(findViewById(R.id.fml_loader), true, false);
        }

        @Override
        protected Long doInBackground(String... strings) {
            try {
                response = new FatSecretRecipeDetail().searchFood(recipe_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            try {
                commonFunctions.hideLoader(findViewById(R.id.fml_loader));
                // The detail layout is made visible before parsing, and
                // setDataFromRecipeDetailJSON hides it again if parsing fails.
                if (response != null && response.length() > 0) {
                    ll_recipe_detail.setVisibility(View.VISIBLE);
                    tv_no_details_found.setVisibility(View.GONE);
                    setDataFromRecipeDetailJSON(response);
                } else {
                    commonFunctions.Toast(getString(R.string.err_an_error_occurred));
                    ll_recipe_detail.setVisibility(View.GONE);
                    tv_no_details_found.setVisibility(View.VISIBLE);
                    tv_no_details_found.setText(getString(R.string.no_recipe_details_found));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides the AppCompat method so the toolbar is also kept in a field.
     */
    public void setSupportActionBar(Toolbar supportActionBar) {
        this.supportActionBar = supportActionBar;
        super.setSupportActionBar(supportActionBar);
    }

    /**
     * Returns the activity itself, so code inside anonymous listeners and inner tasks gets the
     * outer activity rather than the listener object.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Returns the activity as a Context for the same reason as getActivity().
     */
    private Context getContext() {
        return this;
    }
}
