/*
 * Both methods act on the static LiveRoomActivity.mRtmClient and return at once when it is null.
 */
package com.jaltanex.katesharma.livestreaming.rtm.utils;

import android.content.Context;
import android.util.Log;

import com.jaltanex.katesharma.interfaces.CallBackInterface;
import com.jaltanex.katesharma.livestreaming.activity.LiveRoomActivity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Log-in and log-out of the live room's messaging client (LiveRoomActivity.mRtmClient).
 */
public class RTMUtils {

    private static final String TAG = RTMUtils.class.getSimpleName();

    /**
     * Logs the client in as userId with the token. The callback runs once the login succeeded.
     */
    public static void rtmAccountAuth(Context context, String token, String userId, CallBackInterface callBackInterface) {
        // With no client, the callback is never run.
        if (LiveRoomActivity.mRtmClient == null) return;
        LiveRoomActivity.mRtmClient.login(token, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "RTM login success: " + userId);
                // Runs only on success; a null callback is allowed.
                if (callBackInterface != null) callBackInterface.onTaskCompleted();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A failed login is only logged; the callback is not called, so a caller waiting
                // on it gets no answer.
                Log.e(TAG, "RTM login failed: " + errorInfo);
            }
        });
    }

    public static void doLogout(Context context) {
        if (LiveRoomActivity.mRtmClient == null) return;
        // The null callback means the result of the logout is not reported.
        LiveRoomActivity.mRtmClient.logout(null);
    }
}
