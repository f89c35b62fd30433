/*
 * The first initViewContainer call builds a GridAdapter with stable ids; later calls reuse it and
 * rebuild its tiles from the new uid map. Each call reattaches the adapter and picks a new layout
 * manager from the stream count, while the adapter sizes the tiles from the full display.
 */
package com.jaltanex.katesharma.livestreaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.livestreaming.adapter.VideoViewAdapter;
import com.jaltanex.katesharma.livestreaming.listener.VideoViewEventListener;
import com.jaltanex.katesharma.livestreaming.model.VideoStatusData;

import java.util.HashMap;

/**
 * The big video area of a live screen. One or two streams are stacked in a column, more are laid
 * out two per row; this client's own stream comes last.
 */
public class GridVideoViewContainer extends RecyclerView {

    private GridAdapter mGridAdapter;
    /**
     * Read only when the adapter is first created, so it must be set before the first
     * initViewContainer call; changing it later does not reach the adapter.
     */
    private VideoViewEventListener mEventListener;

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemEventHandler(VideoViewEventListener listener) {
        this.mEventListener = listener;
    }

    public void initViewContainer(Context context, int localUid, HashMap<Integer, SurfaceView> uids) {
        if (mGridAdapter == null) {
            mGridAdapter = new GridAdapter(context, localUid, uids, mEventListener);
            // Set before setAdapter, since RecyclerView rejects a change to stable ids once the
            // adapter has observers.
            mGridAdapter.setHasStableIds(true);
        } else {
            mGridAdapter.notifyUiChanged(uids, localUid, null, null);
        }
        setAdapter(mGridAdapter);
        // uids.size() equals the tile count because every key becomes a tile: 2 streams give one
        // column, 3 give two columns.
        if (uids.size() <= 2) {
            setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        } else {
            setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Needs initViewContainer to have run first.
     */
    public VideoStatusData getItem(int position) {
        return mGridAdapter.getItem(position);
    }

    /**
     * mExceptedUid holds this client's own uid here; its stream is shown too, after the others.
     */
    private static class GridAdapter extends VideoViewAdapter {

        GridAdapter(Context context, int localUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
            super(context, localUid, uids, listener);
        }

        @Override
        protected void refreshVideoViews(HashMap<Integer, SurfaceView> uids, boolean force) {
            // mUsers is rebuilt from scratch on every refresh.
            mUsers.clear();
            for (HashMap.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
                // The Integer key is unboxed, so uids are compared by value.
                if (entry.getKey() != mExceptedUid) {
                    mUsers.add(new VideoStatusData(entry.getKey(), entry.getValue(), 0, 0));
                }
            }
            if (uids.containsKey(mExceptedUid)) {
                mUsers.add(new VideoStatusData(mExceptedUid, uids.get(mExceptedUid), 0, 0));
            }

            // Example: on a 1080x1920 screen one stream gets 1080x1920, two get 1080x960 each and
            // three or more get 540x960.
            if (force || mItemWidth == 0 || mItemHeight == 0) {
                // Both shown callers pass force true, so the size is recomputed on every refresh,
                // from the display size rather than the view's own size.
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                mItemWidth = outMetrics.widthPixels / (mUsers.size() > 2 ? 2 : 1);
                mItemHeight = outMetrics.heightPixels / (mUsers.size() > 1 ? 2 : 1);
            }
        }

        @Override
        public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int localUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
            mExceptedUid = localUid;
            refreshVideoViews(uids, true);
            // The whole list was rebuilt, so every tile is rebound.
            notifyDataSetChanged();
        }

        VideoStatusData getItem(int position) {
            return mUsers.get(position);
        }
    }
}
