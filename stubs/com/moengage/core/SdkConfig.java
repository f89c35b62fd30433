// Stand-in for the MoEngage SDK's internal configuration (com.moengage.core.SdkConfig, used by the
// project's com/moengage/core/MoEngage.java): the settings its Builder writes, and the published
// configuration. Nothing here is sent anywhere.
package com.moengage.core;

import java.util.ArrayList;

final class SdkConfig {
    static final int DEFAULT_LOG_LEVEL = 3;

    private static SdkConfig config = new SdkConfig();

    static final class CardConfig {
        int cardPlaceHolderImage = -1;
        int inboxEmptyImage = -1;
        String cardsDateFormat;
    }

    String appId;
    String senderId;
    int smallIcon = -1;
    int largeIcon = -1;
    int notificationColor = -1;
    String tone;
    int logLevel = DEFAULT_LOG_LEVEL;
    boolean isLogEnabledForSignedBuild;
    MoEngage.DATA_REGION dataRegion = MoEngage.DATA_REGION.REGION_DEFAULT;
    long flushInterval;
    long tokenRetryInterval;
    boolean isGaidTrackingOptedOut;
    boolean isAndroidIdTrackingOptedOut;
    boolean isLocationTrackingOptedOut;
    boolean isGeofenceTrackingOptedOut;
    boolean isDeviceAttributeTrackingOptedOut;
    boolean isCarrierTrackingOptedOut;
    boolean isLocationServiceEnabled;
    boolean isBackgroundSyncEnabled = true;
    boolean isPeriodicFlushEnabled = true;
    boolean isRealTimeTriggerBackgroundSyncEnabled = true;
    boolean isGeofenceBackgroundSyncEnabled = true;
    boolean isBackgroundLocationFetchEnabled;
    boolean isFcmPushRegistrationEnabled = true;
    boolean isLargeIconOptedOut;
    boolean isNavBarOptedOut;
    boolean isBackStackBuilderOptedOut;
    boolean isLifecycleInAppOptedOut;
    boolean isSegmentIntegration;
    boolean shouldShowMultiplePushInDrawer;
    ArrayList<String> inAppOptOutList = new ArrayList<>();
    ArrayList<String> activityTrackingOptOutList = new ArrayList<>();
    final CardConfig cardConfig = new CardConfig();

    static synchronized SdkConfig getConfig() {
        return config;
    }

    static synchronized void setConfig(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    @Override
    public String toString() {
        return "SdkConfig{appId=" + appId + ", senderId=" + senderId + ", logLevel=" + logLevel
                + ", dataRegion=" + dataRegion + ", isFcmPushRegistrationEnabled=" + isFcmPushRegistrationEnabled
                + ", inAppOptOutList=" + inAppOptOutList + ", activityTrackingOptOutList=" + activityTrackingOptOutList + "}";
    }
}
