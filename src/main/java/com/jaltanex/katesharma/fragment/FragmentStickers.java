package com.jaltanex.katesharma.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.FragmentStickerAdapter;
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.utils.ImageUtils;

/**
 * One page of the sticker pager (comments, replies, direct line): a grid of stickers with their
 * prices; a tap hands the sticker to the selection callback.
 */
@SuppressLint("ValidFragment")
public class FragmentStickers extends Fragment {

    private final GridItemsCopy[] gridItems;
    private final Context context;
    private final OnGiftSelectedTwo onGiftSelected;

    /**
     * Used by the fragment manager when it restores the page, as after a rotation; the restored
     * grid is empty, as FragmentGridGiftTwo's is.
     */
    public FragmentStickers() {
        this(new GridItemsCopy[]{}, null, null);
    }

    public FragmentStickers(GridItemsCopy[] gridItems, Context context, OnGiftSelectedTwo onGiftSelected) {
        this.gridItems = gridItems;
        this.context = context;
        this.onGiftSelected = onGiftSelected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        GridView gridView = view.findViewById(R.id.gv_gift_grid);
        FragmentStickerAdapter adapter = new FragmentStickerAdapter(context != null ? context : inflater.getContext(), gridItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (onGiftSelected != null && adapter.getItem(position) != null) {
                onGiftSelected.onGiftSelected(adapter.getItem(position));
                ImageUtils.setViewAnimation(itemView);
            }
        });
        return view;
    }
}
