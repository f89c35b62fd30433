// Stand-in for the MoEngage SDK's internal helpers (com.moengage.core.MoEUtils, used by the
// project's com/moengage/core/MoEngage.java).
package com.moengage.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

final class MoEUtils {
    private MoEUtils() {
    }

    static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static String formatAppId(String appId) {
        return appId.trim();
    }
}
