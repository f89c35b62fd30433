// Stand-in for the MoEngage SDK (com.moengage.push.PushManager): keeps the latest FCM token it is
// given (nothing is sent to MoEngage); its push handler keeps the MoEngage payloads handed to it
// (MoEngage would show them; nothing is shown here).
package com.moengage.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushManager {

    public static class PushHandler {
        PushHandler() {
        }

        public final List<Map<String, String>> payloads = new ArrayList<>();

        public void handlePushPayload(Context context, Map<String, String> payload) {
            payloads.add(payload);
        }
    }

    private static final PushManager INSTANCE = new PushManager();
    private final PushHandler pushHandler = new PushHandler();
    private String token;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    public synchronized void refreshToken(Context context, String token) {
        this.token = token;
    }
}
