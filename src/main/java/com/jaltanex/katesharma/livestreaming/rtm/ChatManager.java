/*
 * Wraps one messaging client so that several screens can listen to it: init creates the client
 * with a single inner listener, and that listener forwards each event to the listeners registered
 * at that moment. Listeners added before or after init both receive events, because the list is
 * read when each event arrives.
 */
package com.jaltanex.katesharma.livestreaming.rtm;

import android.content.Context;

import com.jaltanex.katesharma.R;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Holds the messaging client of a live screen and passes its events on to every registered
 * listener. init() must be called before getRtmClient().
 */
public class ChatManager {

    private final Context mContext;
    private RtmClient mRtmClient;
    private final CopyOnWriteArrayList<RtmClientListener> mListeners = new CopyOnWriteArrayList<>();

    public ChatManager(Context context) {
        this.mContext = context;
    }

    public void init() {
        try {
            // Uses the same app id resource as the live video engine.
            mRtmClient = RtmClient.createInstance(mContext, mContext.getString(R.string.agora_app_id), new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    for (RtmClientListener listener : mListeners) {
                        listener.onConnectionStateChanged(state, reason);
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    for (RtmClientListener listener : mListeners) {
                        listener.onMessageReceived(rtmMessage, peerId);
                    }
                }

                @Override
                public void onTokenExpired() {
                    for (RtmClientListener listener : mListeners) {
                        listener.onTokenExpired();
                    }
                }
            });
        } catch (Exception e) {
            // A creation failure becomes an unchecked exception, and mRtmClient keeps its previous
            // value.
            throw new RuntimeException("Messaging client could not be created", e);
        }
    }

    public RtmClient getRtmClient() {
        // Null until init has succeeded.
        return mRtmClient;
    }

    public void registerListener(RtmClientListener listener) {
        // A listener added twice is kept only once, and removing one that is absent does nothing.
        mListeners.addIfAbsent(listener);
    }

    public void unregisterListener(RtmClientListener listener) {
        mListeners.remove(listener);
    }
}
