package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    private ActivityMain main;
    private AutoCompleteTextView search;

    @Before
    public void setUp() throws Exception {
        EasyVegHost.useFatSecretStandIn();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        search = main.findViewById(R.id.autoCompleteTextView);
    }

    @Test
    public void typingSuggestsFoodsAndPickingOneOpensItsRecipes() throws Exception {
        search.setText("carr");
        Device.idleUntil(() -> search.getAdapter().getCount() == 2);
        assertEquals("Carrots", search.getAdapter().getItem(0));
        assertEquals("Carrot Juice", search.getAdapter().getItem(1));

        // The listener is called directly, with a ListView carrying the same adapter so that
        // position 1 resolves to "Carrot Juice". The item view passed is null.
        ListView dropDown = new ListView(main);
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 1, 1);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRecipes.class.getName(), opened.getComponent().getClassName());
        assertEquals("Carrot Juice", opened.getStringExtra("search_category"));
        // The search box is emptied after a pick.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void fewerThanThreeLettersOrOfflineAskNothingButTheSearchKeyAsks() throws Exception {
        search.setText("as");
        // A count of 0 only proves something if the wait is long enough for a reply to have come.
        Device.idleAwhile();
        assertEquals(0, search.getAdapter().getCount());

        // Three letters are enough, so only being offline keeps this one quiet.
        Device.offline();
        search.setText("asp");
        Device.idleAwhile();
        assertEquals(0, search.getAdapter().getCount());

        Device.online();
        // Back online, the search key sends "asp" without further typing, and only "Asparagus"
        // matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.idleUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals("Asparagus", search.getAdapter().getItem(0));
    }

    @Test
    public void clearButtonEmptiesTheSearch() {
        // Setting text alone makes the clear button visible, so visibility follows text changes.
        search.setText("kale");
        View clear = main.findViewById(R.id.img_clear_search);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();

        assertEquals("", search.getText().toString());
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }
}
