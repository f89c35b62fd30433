// Stand-in for the MoEngage SDK (com.moengage.pushbase.push.MoEngageNotificationUtils): nothing is
// registered with MoEngage here, so no push message comes from it.
package com.moengage.pushbase.push;

import java.util.Map;

public final class MoEngageNotificationUtils {
    private MoEngageNotificationUtils() {
    }

    public static boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return false;
    }
}
