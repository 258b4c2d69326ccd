/*
 * Watches scrolling of a staggered grid and calls onLoadMore with the next page number once the
 * furthest visible item comes near the end. It then asks nothing more until the item count has
 * grown. A page that brings no items therefore stops further requests, which RecipesTest checks.
 */
package com.rendatra.easyveg.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private StaggeredGridLayoutManager layoutManager;
    // Items a column may have left below the last visible one before more are loaded
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        // The threshold counts items across all columns; with 2 spans it becomes 10.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        // Passing null lets the manager allocate one slot per span. The largest entry is the
        // furthest item shown in any column.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }
        int totalItemCount = layoutManager.getItemCount();

        // a load has ended once the list grew
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // For example, with 1 span, threshold 5 and 51 items, last position 46 gives 51, not above
        // 51. Position 47 gives 52 and loads page 1.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Stays true until getItemCount exceeds the count saved at the last growth.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
