package com.example.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the grid is scrolled close to its end, then waits until the item count
 * has grown before it calls it again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items may still lie below the last visible one when more are asked for.
     */
    private static final int VISIBLE_THRESHOLD = 4;

    private final GridLayoutManager layoutManager;
    private int page = 0;
    private int previousTotal = 0;
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
        }
        if (!loading && total > 0
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            loading = true;
            previousTotal = total;
            page++;
            onLoadMore(page, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
