/*
 * Shows tiles from mUsers and turns double taps into listener calls. Subclasses fill mUsers and
 * set the tile size in refreshVideoViews, which the constructor calls once with force true. On
 * every bind the tile is resized to the current size and the stream's SurfaceView is moved into
 * it.
 */
package com.jaltanex.katesharma.livestreaming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.livestreaming.listener.VideoViewEventListener;
import com.jaltanex.katesharma.livestreaming.model.VideoStatusData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one SurfaceView per entry of mUsers, each in a tile of mItemWidth x mItemHeight. Subclasses
 * decide which streams become tiles and how big the tiles are. A double tap on a tile is passed to
 * the listener with the tile's VideoStatusData.
 */
public abstract class VideoViewAdapter extends RecyclerView.Adapter<VideoViewAdapter.VideoViewHolder> {

    protected final Context mContext;
    protected int mExceptedUid;
    protected final ArrayList<VideoStatusData> mUsers = new ArrayList<>();
    protected int mItemWidth;
    protected int mItemHeight;
    private final VideoViewEventListener mListener;

    public VideoViewAdapter(Context context, int exceptedUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        this.mContext = context;
        this.mExceptedUid = exceptedUid;
        this.mListener = listener;
        // mContext and mExceptedUid are assigned before this call because refreshVideoViews reads
        // them; it runs inside this constructor, before any subclass field initialisers, so a
        // subclass may rely only on fields set here.
        refreshVideoViews(uids, true);
    }

    protected abstract void refreshVideoViews(HashMap<Integer, SurfaceView> uids, boolean force);

    public abstract void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int uidExcluded, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume);

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        FrameLayout tile = (FrameLayout) holder.itemView;
        // Set on every bind because a refresh can change the tile size after the holder was
        // created.
        tile.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        // A recycled tile may still hold the view of the previous stream.
        tile.removeAllViews();
        SurfaceView view = mUsers.get(position).mView;
        // A stream view can have been shown elsewhere before; a view has only one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        tile.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public long getItemId(int position) {
        // The uid serves as the item id, which stays stable for an adapter that enables stable
        // ids.
        return mUsers.get(position).mUid;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @SuppressLint("ClickableViewAccessibility")
        VideoViewHolder(View itemView) {
            super(itemView);
            final GestureDetector detector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector see the rest of the gesture;
                    // otherwise onDoubleTap would never fire.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Read at tap time; a tile that is being removed has NO_POSITION and is
                    // ignored, and so is any tap when no listener was given.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemDoubleClick(VideoViewHolder.this.itemView, mUsers.get(position));
                    }
                    return true;
                }
            });
            // Returns the detector's result, which is true from onDown onwards, so the tile
            // consumes its touches.
            itemView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
    }
}
