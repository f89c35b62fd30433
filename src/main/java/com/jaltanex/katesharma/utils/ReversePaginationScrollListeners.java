/*
 * Scroll listener for lists that load older pages at the top. After each scroll it asks the
 * subclass to load the previous page when the first visible row is at the top, unless the subclass
 * reports a load already in progress or no more pages.
 */
package com.jaltanex.katesharma.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class  ReversePaginationScrollListeners extends RecyclerView.OnScrollListener{
    LinearLayoutManager layoutManager;

    public ReversePaginationScrollListeners(LinearLayoutManager layoutManager){
        this.layoutManager=layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // load the previous page once the list is scrolled to its top
        if (!isLoading() && !isLastPage()) {
            // The trigger is firstVisibleItemPosition <= 0, which also matches the -1 the manager
            // returns when no item is visible. For example, with first visible 0, 10 visible and
            // 50 total, the page loads.
            if ((visibleItemCount + firstVisibleItemPosition <= totalItemCount) && (firstVisibleItemPosition <= 0)) {
                loadPreviousPage();
            }
        }
    }
    protected abstract void loadPreviousPage();

    public abstract boolean isLastPage();
    public abstract boolean isLoading();
    public abstract int getTotalPageCount();
}
