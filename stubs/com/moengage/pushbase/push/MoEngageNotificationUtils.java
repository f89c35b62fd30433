// Stand-in for the MoEngage SDK (com.moengage.pushbase.push.MoEngageNotificationUtils): a push is
// MoEngage's when its payload says it comes from MoEngage ("push_from": "moengage").
package com.moengage.pushbase.push;

import java.util.Map;

public final class MoEngageNotificationUtils {
    private MoEngageNotificationUtils() {
    }

    public static boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}
