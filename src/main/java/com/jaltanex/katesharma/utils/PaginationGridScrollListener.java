/*
 * Asks for the next page when a grid list is scrolled to its end. After each scroll, the end
 * counts as reached when the first visible position plus the number of laid-out children reaches
 * the item count. Subclasses report the loading and last-page state; getTotalPageCount is not
 * called here.
 */
package com.jaltanex.katesharma.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationGridScrollListener extends RecyclerView.OnScrollListener {

    GridLayoutManager layoutManager;

    public PaginationGridScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: first visible 20 with 12 children and 32 items gives 32 ≥ 32, so a load starts;
        // an empty list yields -1 and never loads.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // loadNextPage should make isLoading return true, or each scroll callback at the end calls
        // it again.
        if (!isLoading() && !isLastPage()) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                    firstVisibleItemPosition >= 0
            ) {
                loadNextPage();
            }
        }
    }

    protected abstract void loadNextPage();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalPageCount();


}
