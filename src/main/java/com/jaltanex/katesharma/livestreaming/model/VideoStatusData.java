package com.jaltanex.katesharma.livestreaming.model;

import android.view.SurfaceView;

/**
 * One video tile: the user's uid and the view that renders the stream.
 */
public class VideoStatusData {

    public int mUid;
    public SurfaceView mView;
    public int mStatus;
    public int mVolume;

    public VideoStatusData(int uid, SurfaceView view, int status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
    }
}
