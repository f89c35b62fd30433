/*
 * Reacts to an RTM connection-state code by scheduling a new login on the owning activity, which
 * it reaches through the listener, half a second later. Codes other than disconnected and aborted
 * do nothing.
 */
package com.jaltanex.katesharma.livestreaming.activity;

import android.os.Handler;

import com.jaltanex.katesharma.livestreaming.rtm.utils.RTMUtils;

import io.agora.rtm.RtmStatusCode;

class RtmReconnectTask implements Runnable {
    final LiveRoomActivity.MyRtmClientListener listener;
    final int code;

    RtmReconnectTask(LiveRoomActivity.MyRtmClientListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED: {
                // new Handler() binds to the Looper of the thread that calls run, so run must
                // execute on a thread that has one.
                new Handler().postDelayed(() -> listener.activity.reconnectRTMLogin(), 500);
                break;
            }
            case RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED: {
                // An aborted connection is logged out first, so the delayed reconnectRTMLogin
                // starts from a logged-out state.
                RTMUtils.doLogout(listener.activity.context);
                new Handler().postDelayed(() -> listener.activity.reconnectRTMLogin(), 500);
                break;
            }
        }

    }
}
