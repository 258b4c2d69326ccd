/*
 * Runs the home screen, which shows a two-column grid of fixed vegetable categories above a search
 * box that fetches autocomplete suggestions in the background. Tapping a category or choosing a
 * suggestion opens ActivityRecipes with that text in the "search_category" extra, but only when
 * online. At most one suggestion request runs at a time: objAsyncService is non-null while a
 * request is in flight. When the request ends, onPostExecute clears that field, fills the
 * dropdown, and starts one more request if the typed text no longer matches old_text_search.
 * Leaving the screen takes two back presses within two seconds.
 */
package com.rendatra.easyveg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easyveg.APIs.FatSecretAutoComplete;
import com.rendatra.easyveg.adapter.AutoSuggestAdapter;
import com.rendatra.easyveg.objects.Category;
import com.rendatra.easyveg.util.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity {

    private ArrayList<Category> categoryArrayList = new ArrayList<>();
    private ImageView img_setting, img_clear_search, img_favorites;
    private RecyclerView recycler_view_home;
    private AutoCompleteTextView autoCompleteTextView;
    private AutoSuggestAdapter autoSuggestAdapter;
    /**
     * Null means no suggestion request is running. It is set when a request starts and cleared in
     * onPostExecute, and both text listeners check it before starting another request.
     */
    private AsyncService objAsyncService = null;
    /**
     * Holds the trimmed text of the most recently started request. The AsyncService constructor
     * writes it, and onPostExecute compares it with the current text to decide whether to search
     * again.
     */
    private String old_text_search = "";
    /**
     * Built while the activity object is constructed, with this activity as its context, so it
     * exists before onCreate runs.
     */
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    /**
     * True for two seconds after a first back press. A second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            // On API levels at or above S_V2, the window may draw behind the system bars. The
            // flags are added before super.onCreate and before the layout is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // The order matters. The category list is filled before the adapter reads it, and the
            // view fields are looked up before init dereferences them. If init ran first, its
            // listener setup would hit null views and be swallowed by the catch.
            setDataInArraList();
            find_view_by_ids();
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 35 fixed categories. List order is grid order, and the adapter looks entries up by
     * position, so adding or reordering here changes both the grid and what each card opens.
     */
    private void setDataInArraList() {
        try {
            categoryArrayList.add(new Category("Artichokes", R.drawable.artichoke));
            categoryArrayList.add(new Category("Asparagus", R.drawable.asparagus));
            categoryArrayList.add(new Category("Carrots", R.drawable.carrots));
            categoryArrayList.add(new Category("Potatoes", R.drawable.potato));
            categoryArrayList.add(new Category("Beets", R.drawable.beet));
            categoryArrayList.add(new Category("Broccoli", R.drawable.broccoli));
            categoryArrayList.add(new Category("Brussels Sprouts", R.drawable.brussels_sprouts));
            categoryArrayList.add(new Category("Cabbage", R.drawable.cabbage));
            categoryArrayList.add(new Category("Cauliflower", R.drawable.cauliflower));
            categoryArrayList.add(new Category("Celery", R.drawable.celery));
            categoryArrayList.add(new Category("Tomatoes", R.drawable.tomato));
            categoryArrayList.add(new Category("Corn", R.drawable.corn));
            categoryArrayList.add(new Category("Cucumbers", R.drawable.cucumber));
            categoryArrayList.add(new Category("Edamame", R.drawable.edamame));
            categoryArrayList.add(new Category("Eggplant", R.drawable.eggplant));
            categoryArrayList.add(new Category("Garlic", R.drawable.garlic));
            categoryArrayList.add(new Category("Green Peas", R.drawable.green_peas));
            categoryArrayList.add(new Category("Jalapenos", R.drawable.jalapeno));
            categoryArrayList.add(new Category("Kale", R.drawable.kale));
            categoryArrayList.add(new Category("Leeks", R.drawable.leek));
            categoryArrayList.add(new Category("Lettuce", R.drawable.lettuce));
            categoryArrayList.add(new Category("Mixed Vegetables", R.drawable.mix_vegetables));
            categoryArrayList.add(new Category("Mushrooms", R.drawable.mushrooms));
            categoryArrayList.add(new Category("Okra", R.drawable.okra));
            categoryArrayList.add(new Category("Olives", R.drawable.olives));
            categoryArrayList.add(new Category("Onions", R.drawable.onion));
            categoryArrayList.add(new Category("Parsnips", R.drawable.parsnips));
            categoryArrayList.add(new Category("Peppers", R.drawable.salt_and_pepper));
            categoryArrayList.add(new Category("Pickles", R.drawable.pickles));
            categoryArrayList.add(new Category("Pumpkins", R.drawable.pumpkin));
            categoryArrayList.add(new Category("Spinach", R.drawable.spinach));
            categoryArrayList.add(new Category("Squash", R.drawable.rip_squash));
            categoryArrayList.add(new Category("Sweet Potato", R.drawable.sweet_potato));
            categoryArrayList.add(new Category("Yam", R.drawable.yam));
            categoryArrayList.add(new Category("Zucchini", R.drawable.zucchini));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            // The adapter is created before the text box is given it below, and each finished
            // request replaces its data.
            autoSuggestAdapter = new AutoSuggestAdapter(this, android.R.layout.simple_dropdown_item_1line);

            // The second argument is the span count, so categories fill two per row, left to
            // right.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            // The grid's own size does not depend on its contents, which suits a list that never
            // changes after onCreate.
            recycler_view_home.setHasFixedSize(true);
            recycler_view_home.setLayoutManager(manager);

            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Suggestions are stored as plain strings, so the clicked item is cast
                    // directly to String.
                    String seletedText = (String) parent.getItemAtPosition(position);
                    if (commonFunctions.isConnectingToInternet()) {
                        // Clearing the box triggers the TextWatcher. Empty text is below the
                        // 3-character minimum, so no request starts.
                        autoCompleteTextView.setText("");
                        img_clear_search.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                        intent.putExtra("search_category", seletedText);
                        startActivity(intent);
                    } else {
                        commonFunctions.Toast(getString(R.string.no_internet_connection));
                    }
                }
            });

            CategoryAdapter categoryAdapter = new CategoryAdapter();
            recycler_view_home.setAdapter(categoryAdapter);

            img_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivitySettings.class);
                    startActivity(intent);
                }
            });

            img_favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityFavorites.class);
                    startActivity(intent);
                }
            });

            img_clear_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoCompleteTextView.setText("");
                    img_clear_search.setVisibility(View.INVISIBLE);
                }
            });

            // The dropdown appears only after 3 characters, the same minimum the request code
            // below requires.
            autoCompleteTextView.setThreshold(3);
            autoCompleteTextView.setAdapter(autoSuggestAdapter);
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The clear icon is shown only while the box holds at least one character,
                        // whitespace included.
                        if (s.length() > 0) {
                            img_clear_search.setVisibility(View.VISIBLE);
                        } else {
                            img_clear_search.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Starts a request only when online, with no request in flight, and with
                        // trimmed text of at least 3 characters. For example, " ca" trims to "ca"
                        // (length 2) and is ignored. Keystrokes typed during a request are skipped
                        // here and handled by the follow-up check in onPostExecute.
                        if (commonFunctions.isConnectingToInternet()) {
                            if (objAsyncService == null) {
                                if (autoCompleteTextView.getText() != null) {
                                    if (autoCompleteTextView.getText().toString().trim().length() >= 3) {
                                        objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                                        objAsyncService.execute();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Handles the keyboard's search key. It hides the keyboard and applies the same
            // request conditions as afterTextChanged. Other editor actions return false and keep
            // their default handling.
            autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        commonFunctions.HideKeyboard(recycler_view_home);

                        if (commonFunctions.isConnectingToInternet()) {
                            if (objAsyncService == null) {
                                if (autoCompleteTextView.getText() != null) {
                                    if (autoCompleteTextView.getText().toString().trim().length() >= 3) {
                                        objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                                        objAsyncService.execute();
                                    }
                                }
                            }
                        }

                        // The search key counts as handled even when offline or when the text is
                        // too short, so nothing else acts on it.
                        handled = true;
                    }
                    return handled;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void find_view_by_ids() {
        try {
            recycler_view_home = findViewById(R.id.rv_home);
            img_setting = findViewById(R.id.img_home_setting);
            img_favorites = findViewById(R.id.img_favorites);
            img_clear_search = findViewById(R.id.img_clear_search);
            autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A second press inside the two-second window goes to the default back handling, which
            // finishes the activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // The first press only arms the flag and shows a hint toast. It does not leave the
            // screen.
            this.doubleBackToExitPressedOnce = true;
            commonFunctions.Toast(getString(R.string.press_back_again_to_exit));

            // A Handler built with no arguments posts to the current thread's looper, here the
            // main thread. After 2000 ms it disarms the flag, so a slower second press counts as a
            // new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this activity. Inside anonymous listeners, this refers to the listener, so those
     * listeners call this method instead.
     */
    private Activity getActivity() {
        return ActivityMain.this;
    }

    private Context getContext() {
        return ActivityMain.this;
    }

    /**
     * Binds the category grid straight from categoryArrayList, with no copy, so the item count and
     * positions always match that list.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The third argument, false, lets the RecyclerView attach the inflated card itself,
            // while parent still supplies the layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_home, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {

                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tv_category_name.setText(categoryArrayList.get(position).getName());
                myViewHolder.img_category.setImageResource(categoryArrayList.get(position).getImage_drawable_id());
                // The listener captures the position at bind time and is replaced on each rebind.
                // Because the list never changes after onCreate, that captured position stays
                // valid.
                myViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commonFunctions.isConnectingToInternet()) {
                            Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                            intent.putExtra("search_category", categoryArrayList.get(position).getName());
                            startActivity(intent);
                        } else {
                            commonFunctions.Toast(getString(R.string.no_internet_connection));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return categoryArrayList.size();

        }

        /**
         * Caches the card's views once per holder so rebinding does not repeat the lookups.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_category_name;
            public ImageView img_category;
            public CardView card_view;

            public MyViewHolder(View itemView) {
                super(itemView);
                try {
                    tv_category_name = itemView.findViewById(R.id.tv_category_name);
                    img_category = itemView.findViewById(R.id.img_category);
                    card_view = itemView.findViewById(R.id.cardview_home);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches autocomplete suggestions off the main thread. The execute parameters are unused,
     * since the search text comes through the constructor. Each instance runs once, so a new
     * instance is made for every request.
     */
    private class AsyncService extends AsyncTask<String, Integer, Long> {
        private String search_text = "";
        private String response = "";

        private AsyncService(String search_text) {
            this.search_text = search_text;
            // Runs on the UI thread at creation, so old_text_search always records the text of the
            // latest request, even before it executes.
            old_text_search = search_text;
            response = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            try {
                FatSecretAutoComplete objAutoComplete = new FatSecretAutoComplete();
                // On failure the exception is only printed and response stays empty, which
                // onPostExecute treats as "no suggestions."
                response = objAutoComplete.searchFood(search_text, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Long result carries nothing. The outcome is passed through the response field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Cleared first, on the main thread, so the follow-up request below and later
            // keystrokes can start a new request. It is cleared even if parsing below throws.
            objAsyncService = null;

            try {
                // An empty response is parsed as "{}", which has no "suggestions" key, so the
                // dropdown keeps its previous data.
                JSONObject jsonObject = new JSONObject(response.length() > 0 ? response : "{}");
                // isNull is true both when the key is missing and when it holds JSON null.
                if (!jsonObject.isNull("suggestions")) {
                    JSONObject jsonObjectSuggestion = jsonObject.getJSONObject("suggestions");
                    // getJSONArray throws if the value is not an array. The outer catch then also
                    // skips the follow-up search below.
                    JSONArray jsonArraySuggestion = jsonObjectSuggestion.getJSONArray("suggestion");

                    List<String> stringList = new ArrayList<>();
                    int len_food = jsonArraySuggestion.length();

                    for (int i = 0; i < len_food; i++) {
                        try {
                            String search_str = jsonArraySuggestion.getString(i);
                            // Removes duplicates and keeps the order of first appearance. For
                            // example, ["carrot", "carrot cake", "carrot"] becomes ["carrot",
                            // "carrot cake"]. One bad element is skipped without dropping the
                            // rest.
                            if (!stringList.contains(search_str)) {
                                stringList.add(search_str);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The data is replaced before the change notice so the dropdown redraws with
                    // the new list.
                    autoSuggestAdapter.setData(stringList);
                    autoSuggestAdapter.notifyDataSetChanged();
                }

                // The text may have changed while this request ran; search again for the latest text
                if (commonFunctions.isConnectingToInternet()) {
                    if (autoCompleteTextView.getText().toString().trim().length() >= 3) {
                        // For example, if a request for "carr" returns after the user has typed
                        // "carrot", a request for "carrot" starts. Once the returning request's
                        // text matches the box, the chain stops.
                        if (!old_text_search.equals(autoCompleteTextView.getText().toString().trim())) {
                            objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                            objAsyncService.execute();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
