/*
 * Turns every broadcast this receiver is registered for into one receivedBroadcast call, without
 * reading the intent.
 */
package com.jaltanex.katesharma.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the billing service's "purchases updated" broadcast on to a listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is fixed at construction; when it is null, broadcasts are ignored.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
