// Stand-in for the MoEngage SDK's internal settings store (com.moengage.core.ConfigurationProvider,
// used by the project's com/moengage/core/MoEngage.java): the user's opt-out flags, kept in memory
// for this run.
package com.moengage.core;

import android.content.Context;

final class ConfigurationProvider {
    private static final ConfigurationProvider INSTANCE = new ConfigurationProvider();

    private boolean dataTrackingOptedOut;
    private boolean inAppOptedOut;
    private boolean pushNotificationOptedOut;

    private ConfigurationProvider() {
    }

    static ConfigurationProvider getInstance(Context context) {
        return INSTANCE;
    }

    synchronized boolean isDataTrackingOptedOut() {
        return dataTrackingOptedOut;
    }

    synchronized void setDataTrackingOptedOut(boolean optedOut) {
        dataTrackingOptedOut = optedOut;
    }

    synchronized boolean isInAppOptedOut() {
        return inAppOptedOut;
    }

    synchronized void setInAppOptedOut(boolean optedOut) {
        inAppOptedOut = optedOut;
    }

    synchronized boolean isPushNotificationOptedOut() {
        return pushNotificationOptedOut;
    }

    synchronized void setPushNotificationOptedOut(boolean optedOut) {
        pushNotificationOptedOut = optedOut;
    }

    /** No push token is registered with MoEngage here, so there is none to drop. */
    void onPushNotificationOptedOut() {
    }
}
