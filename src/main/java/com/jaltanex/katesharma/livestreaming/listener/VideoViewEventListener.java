package com.jaltanex.katesharma.livestreaming.listener;

import android.view.View;

/**
 * Told when a video tile is double-tapped; item is the tile's VideoStatusData.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);
}
