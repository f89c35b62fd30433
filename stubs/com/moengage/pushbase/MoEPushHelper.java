// Stand-in for the MoEngage SDK (com.moengage.pushbase.MoEPushHelper): holds the app's push message
// listener; no push comes from MoEngage here, so the listener is never called.
package com.moengage.pushbase;

import com.moengage.pushbase.push.PushMessageListener;

public class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();
    private PushMessageListener messageListener;

    private MoEPushHelper() {
    }

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public void setMessageListener(PushMessageListener listener) {
        messageListener = listener;
    }
}
