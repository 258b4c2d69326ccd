/*
 * Lists the user's favorite recipes from the local database in a two-column staggered grid, or
 * shows a message when there are none. onCreate binds the views, reads the favorites, attaches the
 * adapter and starts loading an interstitial ad, and onResume reads the favorites again whenever
 * the screen returns. A card tap records selected_position and either opens the detail screen at
 * once or, once the click count stored in AppPreference reaches the threshold, resets it and shows
 * the ad, whose dismissal then finishes the navigation.
 */
package com.rendatra.easyveg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.rendatra.easyveg.database.DatabaseHelper;
import com.rendatra.easyveg.database.TBLRecipe;
import com.rendatra.easyveg.objects.Recipe;
import com.rendatra.easyveg.util.AppPreference;
import com.rendatra.easyveg.util.CommonFunctions;
import com.rendatra.easyveg.util.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class ActivityFavorites extends AppCompatActivity {

    private DatabaseHelper db;
    /**
     * getContext() returns this activity, so the helper is built with the activity itself during
     * field initialization, before onCreate runs.
     */
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());

    /**
     * The adapter reads this list by position; onCreate and onResume replace it with a fresh query
     * result rather than editing it, and setAdapter then refreshes the grid.
     */
    private ArrayList<Recipe> RecipeArrayList = new ArrayList<>();

    private RecipeAdapter recipesAdapter;
    private RecyclerView rv_recipes;
    private LinearLayout ll_recipes;
    private TextView tv_no_favorites_found;
    private Toolbar supportActionBar;

    private AppPreference appPrefs;

    private InterstitialAd interstitial;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);
            db = new DatabaseHelper(getContext());
            appPrefs = new AppPreference(getContext());
            setToolbar();
            find_view_by_ids();

            // Favorites are read before the adapter is attached, so the first getItemCount already
            // sees the query result.
            RecipeArrayList = db.getFavoriteRecipes();

            recipesAdapter = new RecipeAdapter();
            rv_recipes.setAdapter(recipesAdapter);

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rv_recipes.setLayoutManager(staggeredGridLayoutManager);
            rv_recipes.setItemAnimator(null);
            rv_recipes.setHasFixedSize(true);

            // Decides whether the grid or the empty message is visible for the list just loaded.
            setAdapter();
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
                // The toolbar's own title is blanked above, so the visible title comes from this
                // custom TextView.
                tv_toolbar_title.setText(getString(R.string.title_favorites));
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void find_view_by_ids() {
        try {

            rv_recipes = findViewById(R.id.rv_recipes);
            ll_recipes = findViewById(R.id.ll_recipes);
            tv_no_favorites_found=findViewById(R.id.tv_no_recipes_found);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        try {
            // With an empty list, the message is shown and the grid is hidden without notifying
            // the adapter, so any stale cards sit in a hidden container.
            if (RecipeArrayList.size() > 0) {
                ll_recipes.setVisibility(View.VISIBLE);
                tv_no_favorites_found.setVisibility(View.GONE);
                recipesAdapter.notifyDataSetChanged();
            } else {
                tv_no_favorites_found.setVisibility(View.VISIBLE);
                tv_no_favorites_found.setText(getString(R.string.no_recipes_added_to_favorite));
                ll_recipes.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Written by each card tap and read later by navigateToNextActivity, possibly after an ad
         * is dismissed, so the most recent tap decides which recipe opens.
         */
        private int selected_position = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recipes, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                final MyViewHolder myHolder = (MyViewHolder) holder;

                myHolder.tv_recipe_name.setText(RecipeArrayList.get(position).getRecipe_name());
                myHolder.tv_recipe_desc.setText(RecipeArrayList.get(position).getRecipe_desc());
                String img_path = RecipeArrayList.get(position).getRecipe_img_path();

                // Both branches set an image, so a recycled holder never keeps the previous
                // recipe's picture.
                if (img_path.length() > 0) {
                    Glide.with(getContext())
                            .load(img_path)
                            .into(myHolder.img_recipe);
                } else {
                    myHolder.img_recipe.setImageResource(R.drawable.placeholder);
                }


                myHolder.cardview_recipes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // position is captured when the card is bound, so the recipe that
                            // opens is the one at that index in the list current at bind time.
                            selected_position = position;
                            // Recipes stored locally open offline; others need a connection
                            if (db.checkIfRecordExists(TBLRecipe.TABLE_NAME, TBLRecipe.COLUMN_RECIPE_ID, String.valueOf(RecipeArrayList.get(position).getRecipe_id()))) {
                                // Worked example with a threshold of 3: three navigations raise
                                // the count 0, 1, 2, 3; the fourth tap finds 3 >= 3, resets the
                                // count to 0 and shows the ad instead of navigating directly.
                                if (appPrefs.getRecipeClickCount() >= Constants.SHOW_AD_ON_CLICK) {
                                    appPrefs.setRecipeClickCount(0);
                                    showInterstitial();
                                    // The ad is shown first, then a new load begins so a fresh
                                    // interstitial replaces the field for the next time the
                                    // threshold is reached.
                                    loadAd();
                                } else {
                                    navigateToNextActivity();
                                }
                            } else {
                                // A recipe not stored locally opens only when a connection is
                                // available; offline, only a toast appears and the click count
                                // stays unchanged.
                                if (commonFunctions.isConnectingToInternet()) {

                                    if (appPrefs.getRecipeClickCount() >= Constants.SHOW_AD_ON_CLICK) {
                                        appPrefs.setRecipeClickCount(0);
                                        showInterstitial();
                                        loadAd();
                                    } else {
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void navigateToNextActivity() {
            try {
                // Every navigation increments the count, including the one after an ad is
                // dismissed, so the count restarts from 1 after each ad.
                appPrefs.setRecipeClickCount(appPrefs.getRecipeClickCount() + 1);
                Intent i = new Intent(getActivity(), ActivityRecipeDetail.class);
                // Uses selected_position rather than a parameter, so the ad-dismissal path can
                // open the same recipe that triggered the ad.
                i.putExtra("recipe_id", RecipeArrayList.get(selected_position).getRecipe_id());
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return RecipeArrayList.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_recipe_name, tv_recipe_desc;
            public CardView cardview_recipes;
            public ImageView img_recipe;

            private MyViewHolder(View view) {
                super(view);
                try {
                    tv_recipe_name = view.findViewById(R.id.tv_recipe_name);
                    img_recipe = view.findViewById(R.id.img_recipe);
                    tv_recipe_desc = view.findViewById(R.id.tv_recipe_desc);
                    cardview_recipes = view.findViewById(R.id.cardview_recipes);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so favorites are read twice at startup, and
            // returning from the detail screen shows any change to the favorites.
            RecipeArrayList = db.getFavoriteRecipes();
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {

        adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; until onAdLoaded fires, interstitial keeps its previous value,
        // which is null before the first load succeeds.
        InterstitialAd.load(this, "ca-app-pub-3940256099942544/1033173712", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                Log.i("TAG", "onAdLoaded");
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "Ad dismissed fullscreen content.");
                        // Dismissing the ad continues to the detail screen for the tapped recipe,
                        // so the ad delays the navigation instead of cancelling it.
                        recipesAdapter.navigateToNextActivity();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", loadAdError.toString());
                // Clearing the field makes showInterstitial fall back to navigating directly.
                interstitial = null;
            }
        });
    }

    private void showInterstitial() {
        // If no ad is ready, the tap still leads to the detail screen, although the click count
        // has already been reset to 0.
        if (interstitial != null) {
            interstitial.show(this);
        } else {
            recipesAdapter.navigateToNextActivity();
        }
    }

    /**
     * Only stores the toolbar in the supportActionBar field; setToolbar passes in the toolbar from
     * the layout.
     */
    public void setSupportActionBar(Toolbar supportActionBar) {
        this.supportActionBar = supportActionBar;
    }

    /**
     * Returns this activity for use as the Intent source inside the nested adapter class.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Returns this activity as the Context for the database, preferences, helper and Glide calls.
     */
    private Context getContext() {
        return this;
    }
}
