/*
 * Receives the one GoLiveGiftsItem that was chosen.
 */
package com.jaltanex.katesharma.interfaces;

import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;

public interface OnGiftSelectedTwo {
    void onGiftSelected(GoLiveGiftsItem item);
}
