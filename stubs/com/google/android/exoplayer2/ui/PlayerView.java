// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.ui.PlayerView): a black FrameLayout
// (no video is decoded). Its child views from the layout are the playback controls: they are
// shown while setUseController(true) and hidden otherwise, and children with the ids exo_prev,
// exo_next, exo_play and exo_pause move the attached player to the previous or next window of the
// playlist, or start and pause it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setUseController(boolean useController) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(useController ? View.VISIBLE : View.GONE);
        }
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (player == null) {
            return;
        }
        onControl("exo_prev", () -> {
            int previous = player.getPreviousWindowIndex();
            player.seekTo(previous == C.INDEX_UNSET ? player.getCurrentWindowIndex() : previous, C.TIME_UNSET);
        });
        onControl("exo_next", () -> {
            if (player.getNextWindowIndex() != C.INDEX_UNSET) {
                player.seekTo(player.getNextWindowIndex(), C.TIME_UNSET);
            }
        });
        onControl("exo_play", () -> player.setPlayWhenReady(true));
        onControl("exo_pause", () -> player.setPlayWhenReady(false));
    }

    private void onControl(String idName, Runnable action) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View control = id == 0 ? null : findViewById(id);
        if (control != null) {
            control.setOnClickListener(v -> action.run());
        }
    }
}
