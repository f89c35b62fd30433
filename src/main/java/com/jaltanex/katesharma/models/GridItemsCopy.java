package com.jaltanex.katesharma.models;

import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;

/**
 * A gift or sticker in a page of the gift grid, with its position on that page.
 */
public class GridItemsCopy {

    public long id;
    public GoLiveGiftsItem item;

    public GridItemsCopy(int id, GoLiveGiftsItem item) {
        this.id = id;
        this.item = item;
    }
}
