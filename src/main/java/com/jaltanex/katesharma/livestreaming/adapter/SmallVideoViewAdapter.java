/*
 * Fills the shared mUsers list with one VideoStatusData per user from a uid-to-SurfaceView map,
 * leaving out a single excluded uid. Each small tile is sized to a quarter of the screen.
 * notifyUiChanged clears the list before rebuilding it, but refreshVideoViews only appends to it.
 */
package com.jaltanex.katesharma.livestreaming.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jaltanex.katesharma.livestreaming.listener.VideoViewEventListener;
import com.jaltanex.katesharma.livestreaming.model.VideoStatusData;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmallVideoViewAdapter extends VideoViewAdapter {

    private static final Logger log = LoggerFactory.getLogger(SmallVideoViewAdapter.class);

    public SmallVideoViewAdapter(Context context, int exceptedUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        super(context, exceptedUid, uids, listener);
    }

    @Override
    protected void refreshVideoViews(HashMap<Integer, SurfaceView> uids, boolean force) {

        for (HashMap.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            // The Integer key is unboxed for this comparison, so it matches by value, not by
            // object identity.
            if (entry.getKey() == mExceptedUid) {
                continue;
            }

            mUsers.add(new VideoStatusData(entry.getKey(), entry.getValue(), 0, 0));
        }

        // calculate the w/h of every video canvas
        if (force || mItemWidth == 0 || mItemHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            mItemWidth = outMetrics.widthPixels / 4;
            mItemHeight = outMetrics.heightPixels / 4 ;
        }
    }

    @Override
    public void notifyUiChanged(HashMap<Integer, SurfaceView> uidList, int uidExcluded, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        // The list is cleared first, so repeated notifications replace the entries instead of
        // adding duplicates.
        mUsers.clear();
        for (Object o : uidList.entrySet()) {
            HashMap.Entry entry = (HashMap.Entry) o;
            log.debug("notifyUiChanged " + entry.getKey() + " " + uidExcluded);
            SurfaceView target = (SurfaceView) entry.getValue();
            // The overlay flag is reset on every view, including the one for the excluded uid,
            // before any filtering happens.
            target.setZOrderMediaOverlay(false);
            if (((Integer) entry.getKey()) != uidExcluded) {
                mUsers.add(new VideoStatusData((Integer) entry.getKey(), (SurfaceView) entry.getValue(), 0, 0));
            }
        }
    }

    public int getExceptedUid() {
        return mExceptedUid;
    }

}
