/*
 * Shows a two-column grid of recipes for the search category passed in the launching intent,
 * loading more pages from FatSecretSearch as the user scrolls. onCreate and the scroll listener
 * each start an AsyncService, and a non-null objAsyncService stops a second fetch from starting at
 * the same time. The task's onPostExecute hands the JSON text to setDataInArraList, which appends
 * to the shared RecipeArrayList, advances page_no and refreshes RecipesAdapter. Tapping a card
 * stores its position and then opens ActivityRecipeDetail, either directly or after an
 * interstitial ad once the stored click count reaches Constants.SHOW_AD_ON_CLICK.
 */
package com.rendatra.easyveg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.rendatra.easyveg.APIs.FatSecretSearch;
import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.database.TBLRecipe;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.AppPreference;
import com.rendatra.easyveg.util.CommonFunctions;
import com.rendatra.easyveg.util.Constants;
import com.rendatra.easyveg.util.EndlessRecyclerViewScrollListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRecipes extends AppCompatActivity {

    /**
     * Shared by the parser and the adapter. Items are only ever appended, so positions that are
     * already bound stay valid when a new page arrives.
     */
    private ArrayList<Recipe> RecipeArrayList = new ArrayList<>();

    private RecyclerView rv_recipes;
    private LinearLayout ll_recipes;
    private TextView tv_no_recipes_found;
    private Toolbar supportActionBar;
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    AdRequest adRequest;
    private String search_category = "";
    private DatabaseHelper db;
    /**
     * Non-null while a fetch is running. onCreate and onLoadMore start a task only when it is
     * null, and onPostExecute clears it.
     */
    private AsyncService objAsyncService = null;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * True while a next-page fetch runs. Adapter binding reads it to show or hide pb_loadmore.
     */
    private boolean is_loadmore = false;
    private ProgressBar pb_loadmore;
    private RecipesAdapter recipesAdapter;
    /**
     * Zero-based page to request next. It advances only when a response adds at least one recipe,
     * so a failed or empty page is requested again on the next scroll.
     */
    private int page_no = 0;
    /**
     * Null until an ad loads and after a load fails. showInterstitial treats null as "no ad" and
     * navigates straight away.
     */
    private InterstitialAd interstitial;
    private AppPreference appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);

            // Precondition: the intent must carry extras. Without them the exception is caught and
            // the rest of setup, including views and the first fetch, is skipped.
            search_category = getIntent().getExtras().getString("search_category");

            db = new DatabaseHelper(getContext());
            appPrefs = new AppPreference(getContext());

            //set toolbar
            setToolbar();

            find_view_by_ids();

            // Offline, no task is started and the list area is hidden. The scroll listener can
            // still start a fetch later if connectivity returns.
            if (commonFunctions.isConnectingToInternet()) {
                if (objAsyncService == null) {
                    objAsyncService = new ActivityRecipes.AsyncService(search_category);
                    objAsyncService.execute();
                }
            } else {
                commonFunctions.Toast(getString(R.string.no_internet_connection));
                ll_recipes.setVisibility(View.GONE);
                tv_no_recipes_found.setText(getString(R.string.no_internet_connection));
            }

            // The ad is requested even when offline, so one may be ready by the time the click
            // threshold is reached.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the recipes from one search response, then calls setAdapter even when nothing was
     * added, so the empty state can appear.
     */
    private void setDataInArraList(String response) {
        // Kept so that, after parsing, the code can tell whether this page added anything.
        int oldSize = RecipeArrayList.size();
        try {

            JSONObject jsonObject = new JSONObject(response);
            // An error response shows the empty message only when no earlier page succeeded. Items
            // already shown stay, and the return skips both the page_no advance and the adapter
            // refresh.
            if (jsonObject.has("error")) {
                if (RecipeArrayList.size() == 0) {
                    commonFunctions.Toast(getString(R.string.err_an_error_occurred));
                    tv_no_recipes_found.setVisibility(View.VISIBLE);
                    tv_no_recipes_found.setText(getString(R.string.no_recipes_found));
                    rv_recipes.setVisibility(View.GONE);

                }
                return;
            }

            if (jsonObject.has("recipes")) {
                JSONObject recipes = jsonObject.getJSONObject("recipes");
                if (recipes.has("recipe")) {
                    // The value under "recipe" is handled as either one JSON object or an array of
                    // them, and both shapes build a Recipe the same way.
                    Object recipe = recipes.get("recipe");

                    if (recipe instanceof JSONObject) {
                        JSONObject recipe_object = recipes.getJSONObject("recipe");
                        String recipe_description = recipe_object.getString("recipe_description");
                        // The image is optional. An empty string makes onBindViewHolder show the
                        // placeholder drawable instead of loading through Glide.
                        String recipe_image = "";
                        if (recipe_object.has("recipe_image")) {
                            recipe_image = recipe_object.getString("recipe_image");
                        }
                        String recipe_name = recipe_object.getString("recipe_name");
                        int recipe_id = recipe_object.getInt("recipe_id");
                        RecipeArrayList.add(new Recipe(recipe_id, recipe_name, recipe_image, recipe_description));
                    } else if (recipe instanceof JSONArray) {
                        JSONArray jsonArray = recipes.getJSONArray("recipe");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject recipe_object = jsonArray.getJSONObject(i);
                            String recipe_description = recipe_object.getString("recipe_description");
                            String recipe_image = "";
                            if (recipe_object.has("recipe_image")) {
                                recipe_image = recipe_object.getString("recipe_image");
                            }
                            String recipe_name = recipe_object.getString("recipe_name");
                            int recipe_id = recipe_object.getInt("recipe_id");
                            RecipeArrayList.add(new Recipe(recipe_id, recipe_name, recipe_image, recipe_description));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If parsing fails partway, the recipes already appended still count. Example: 20 items
        // before, 20 added gives 40 > 20, so page_no goes from 0 to 1; with nothing added it stays
        // at 0.
        if (oldSize < RecipeArrayList.size()) {
            page_no++;
        }

        setAdapter();
    }

    /**
     * Clears the built-in title so only tv_toolbar_title shows the category, and makes the back
     * arrow finish this activity.
     */
    private void setToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                //Category
                TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
                tv_toolbar_title.setText(search_category);

                setSupportActionBar(toolbar);

                toolbar.setNavigationIcon(R.drawable.ic_back);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, including the footer, which resyncs pb_loadmore with
     * is_loadmore.
     */
    private void setAdapter() {
        try {
            if (RecipeArrayList.size() > 0) {
                ll_recipes.setVisibility(View.VISIBLE);
                tv_no_recipes_found.setVisibility(View.GONE);
                recipesAdapter.notifyDataSetChanged();
            } else {
                tv_no_recipes_found.setVisibility(View.VISIBLE);
                tv_no_recipes_found.setText(getString(R.string.no_recipes_found));
                ll_recipes.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // With cancel(true), AsyncTask runs onCancelled instead of onPostExecute, so the finished
        // task does not touch this destroyed activity's views.
        if (objAsyncService != null) {
            objAsyncService.cancel(true);
        }
        super.onDestroy();
    }

    private void find_view_by_ids() {
        try {
            rv_recipes = findViewById(R.id.rv_recipes);
            ll_recipes = findViewById(R.id.ll_recipes);
            tv_no_recipes_found = findViewById(R.id.tv_no_recipes_found);
            pb_loadmore = findViewById(R.id.pb_loadmore);

            // Two columns, scrolling vertically.
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

            rv_recipes.setLayoutManager(layoutManager);
            rv_recipes.setHasFixedSize(true);
            recipesAdapter = new RecipesAdapter();
            rv_recipes.setAdapter(recipesAdapter);
            // The page and count arguments are ignored. The next page comes from page_no, which
            // only advances after a successful parse.
            scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, getContext()) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    try {
                        // Skips the trigger while a fetch is still running, so repeated scroll
                        // events near the end cannot start duplicate requests.
                        if (objAsyncService == null) {
                            if (commonFunctions.isConnectingToInternet()) {
                                is_loadmore = true;
                                objAsyncService = new AsyncService(search_category);
                                objAsyncService.execute();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            rv_recipes.addOnScrollListener(scrollListener);
            // Turning off change animations stops cards from cross-fading each time
            // notifyDataSetChanged rebinds them after a page arrives.
            RecyclerView.ItemAnimator animator = rv_recipes.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial asynchronously. The callback attached on success continues to the
     * selected recipe both when the ad is dismissed and when it fails to show, so the ad path
     * still ends on the detail screen.
     */
    private void loadAd() {

        adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until an ad is loaded.
                        interstitial = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {


                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "Ad dismissed fullscreen content.");

                                recipesAdapter.navigateToNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                recipesAdapter.navigateToNextActivity();
                            }

                        };
                        interstitial.setFullScreenContentCallback(fullScreenContentCallback);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", loadAdError.toString());
                        // Clearing the reference makes the next threshold click skip the ad and
                        // navigate directly.
                        interstitial = null;
                    }
                });

    }

    /**
     * Called only from card clicks, after selected_position has been set.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise go straight to the recipe.
        if (interstitial != null) {
                    interstitial.show(ActivityRecipes.this);
        } else {
                   recipesAdapter.navigateToNextActivity();
        }
    }

    /**
     * Fetches one page off the main thread. page_no is read when doInBackground runs, not when the
     * task is built.
     */
    private class AsyncService extends AsyncTask<String, Integer, Long> {
        private String search_text = "";
        private String response = "";

        private AsyncService(String mSearch_text) {
            search_text = mSearch_text;
            response = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen loader appears only for the first page. Later pages rely on the
            // footer progress bar instead.
            if (page_no == 0) {
                commonFunctions.showLoader(findViewById(R.id.fml_loader), true, false);
            }
        }

        @Override
        protected Long doInBackground(String... params) {

            try {
                FatSecretSearch objService = new FatSecretSearch();
                // If the call throws, response stays empty and onPostExecute takes the failure
                // branch.
                response = objService.searchFood(search_text, page_no);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            try {
                is_loadmore = false;
                // Cleared before parsing so the next scroll can start another fetch, even if
                // parsing later throws.
                objAsyncService = null;

                commonFunctions.hideLoader(findViewById(R.id.fml_loader));
                if (response != null && response.length() > 0) {
                    setDataInArraList(response);
                } else {

                    // A failed later page leaves the existing list visible. Only a failed first
                    // load shows the empty message.
                    if (RecipeArrayList.size() == 0) {
                        commonFunctions.Toast(getString(R.string.err_an_error_occurred));
                        tv_no_recipes_found.setVisibility(View.VISIBLE);
                        tv_no_recipes_found.setText(getString(R.string.no_recipes_found));
                        rv_recipes.setVisibility(View.GONE);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //RecipesAdapter
    private class RecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Adapter view types: normal recipe cards use TYPE_ITEM, and the single trailing progress
         * footer uses TYPE_FOOTER.
         */
        private static final int TYPE_ITEM = 2;
        private static final int TYPE_FOOTER = 1;
        /**
         * Position of the last tapped card. navigateToNextActivity reads it, possibly later from
         * the ad-dismiss callback.
         */
        private int selected_position = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recipes, parent, false);
                return new MyViewHolder(itemView);
            } else if (viewType == TYPE_FOOTER) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_progressbar, parent, false);
                return new FooterViewHolder(itemView);
            }

            return null;
        }

        /**
         * Every navigation increments the stored click count. Example: after an ad resets the
         * count to 0, the navigation that follows its dismissal raises it to 1, so the threshold
         * must be reached again before the next ad.
         */
        void navigateToNextActivity() {
            try {
                int click_count = appPrefs.getRecipeClickCount();
                appPrefs.setRecipeClickCount(click_count + 1);
                Intent aIntent = new Intent(getActivity(), ActivityRecipeDetail.class);
                aIntent.putExtra("recipe_id", RecipeArrayList.get(selected_position).getRecipe_id());
                startActivity(aIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                if (holder instanceof MyViewHolder) {

                    // Once no page fetch is running, binding a card hides the footer spinner.
                    if (!is_loadmore) {
                        pb_loadmore.setVisibility(View.GONE);
                    }
                    final MyViewHolder objViewHolder = (MyViewHolder) holder;
                    objViewHolder.tv_recipe_name.setText(RecipeArrayList.get(position).getRecipe_name());
                    objViewHolder.tv_recipe_desc.setText(RecipeArrayList.get(position).getRecipe_desc());
                    String recipe_img_path = RecipeArrayList.get(position).getRecipe_img_path();
                    if (recipe_img_path.length() > 0) {
                        Glide.with(getContext()).load(recipe_img_path).into(objViewHolder.img_recipe);
                    } else {
                        objViewHolder.img_recipe.setImageResource(R.drawable.placeholder);
                    }

                    objViewHolder.cardview_recipes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Stored before any ad is shown, so the post-ad navigation opens
                                // this card rather than an older one.
                                selected_position = position;
                                // Recipes already saved in the local table open without a
                                // connectivity check. Any other recipe needs network, or only a
                                // toast appears.
                                if (db.checkIfRecordExists(TBLRecipe.TABLE_NAME, TBLRecipe.COLUMN_RECIPE_ID, String.valueOf(RecipeArrayList.get(position).getRecipe_id()))) {
                                    if(appPrefs.getRecipeClickCount()>=Constants.SHOW_AD_ON_CLICK)
                                    {
                                        // The count resets before the ad is shown, and loadAd then
                                        // requests a fresh interstitial for the next threshold.
                                        appPrefs.setRecipeClickCount(0);
                                        showInterstitial();
                                        loadAd();
                                    }
                                    else
                                    {
                                        navigateToNextActivity();
                                    }
                                } else {
                                    if (commonFunctions.isConnectingToInternet()) {
                                        if(appPrefs.getRecipeClickCount()>=Constants.SHOW_AD_ON_CLICK)
                                        {
                                            appPrefs.setRecipeClickCount(0);
                                            showInterstitial();
                                            loadAd();
                                        }
                                        else
                                        {
                                            navigateToNextActivity();
                                        }
                                    } else {
                                        commonFunctions.Toast(getString(R.string.no_internet_connection));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (holder instanceof FooterViewHolder) {
                    // The footer row only toggles pb_loadmore visibility to match is_loadmore.
                    if (is_loadmore) {
                        pb_loadmore.setVisibility(View.VISIBLE);
                    } else {
                        pb_loadmore.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The extra last position is the footer. Example: with 3 recipes, positions 0 to 2 are
            // items and position 3 is TYPE_FOOTER.
            return (position == RecipeArrayList.size()) ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One more than the recipe count, for the footer, so an empty list still has one row.
            return RecipeArrayList.size() + 1;
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            private FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_recipe_name;
            public ImageView img_recipe;
            public TextView tv_recipe_desc;
            public CardView cardview_recipes;

            /**
             * Looks up the card's views once per holder so binding can reuse them.
             */
            private MyViewHolder(View itemView) {
                super(itemView);
                try {
                    tv_recipe_name = itemView.findViewById(R.id.tv_recipe_name);
                    img_recipe = itemView.findViewById(R.id.img_recipe);
                    tv_recipe_desc = itemView.findViewById(R.id.tv_recipe_desc);
                    cardview_recipes = itemView.findViewById(R.id.cardview_recipes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Takes an android.widget.Toolbar and only stores it in supportActionBar. Nothing else is done
     * with it here.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = toolbar;
    }

    /**
     * Returns this activity, so anonymous listeners and inner classes can reach it as an Activity.
     */
    private Activity getActivity() {
        return ActivityRecipes.this;
    }

    /**
     * Also returns this activity, for calls that need a Context.
     */
    private Context getContext() {
        return ActivityRecipes.this;
    }
}
