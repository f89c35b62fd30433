package com.jaltanex.katesharma.adapter;

import android.content.Context;

import com.jaltanex.katesharma.fragment.FragmentShows;

/**
 * Grid of a shows bucket: photo, audio and video covers, locked or unlocked, with the paging footer
 * of PodcastAdapter. Taps go to FragmentShows.clickOnItem (0 photo/audio, 1 video).
 */
public class ShowsAdapter extends PodcastAdapter {

    public ShowsAdapter(Context context, FragmentShows fragmentShows) {
        super(context, fragmentShows);
    }
}
