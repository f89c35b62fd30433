/*
 * Reuses the leaderboard adapter's data and binding and changes only the row layout, since
 * onCreateViewHolder is the one method overridden here.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboard;

import java.util.List;

/**
 * The home screen's top-fan strip: the leaderboard's rows, drawn as compact tiles.
 */
public class TopFanAdapterCopy extends LeaderBoardAdapterCopy {

    public TopFanAdapterCopy(Context context, List<TopFansLeaderboard> fansList) {
        super(context, fansList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the layout differs; the holder type and the binding come from the parent class.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_fan, parent, false));
    }
}
