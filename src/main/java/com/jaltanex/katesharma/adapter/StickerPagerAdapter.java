package com.jaltanex.katesharma.adapter;

import androidx.fragment.app.FragmentManager;

import com.jaltanex.katesharma.fragment.FragmentStickers;

import java.util.List;

/**
 * Pager over sticker grid pages; it pages like the live gift pager.
 */
public class StickerPagerAdapter extends GiftPagerAdapterTwo {

    public StickerPagerAdapter(FragmentManager fragmentManager, List<FragmentStickers> fragments) {
        super(fragmentManager, fragments);
    }
}
