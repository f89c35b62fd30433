package com.moengage.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.logger.LogcatLogAdapter;
import com.moengage.core.model.RemoteConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entry point from where application can start embedding or using Platform.
 */

@SuppressWarnings("unused")
public class MoEngage {
    private static final String TAG = "MoEngage";

    /**
     * Builder instance holding the configuration values
     */
    private Builder builder;

    /**
     * Instances are only created through Builder.build(). The builder is held as given, so setter
     * calls made after build() but before initialise() still take effect.
     */
    private MoEngage(Builder builder) {
        this.builder = builder;
    }

    // Whether the application is a debug build
    private static boolean isDebugBuild = false;

    /**
     * Method to check if SDK has been loaded with debug build
     *
     * @return true if the application is a debug build
     */
    public static boolean isDebugBuild() {
        // This stays false until initialise() gets past its builder and application checks.
        return MoEngage.isDebugBuild;
    }

    /**
     * Sets application level flag isDebugBuild;
     */
    static void setDebugBuild(boolean isDebugBuild) {
        MoEngage.isDebugBuild = isDebugBuild;
    }

    /**
     * This method initialises the MoEngage SDK
     * @param moEngage instance created through {@link Builder}
     */
    public static void initialise(final @NonNull MoEngage moEngage) {

        // The adapter is added before the null checks so the error messages below reach logcat.
        Logger.addLogAdapter(new LogcatLogAdapter());

        // This is checked at runtime despite @NonNull. Returning here leaves all SDK state
        // untouched.
        if (moEngage == null) {
            Logger.e("MoEngage Object instance is null cannot initialise");
            return;
        }

        // Make sure builder and application are not null
        if (moEngage.builder == null || moEngage.builder.application == null) {
            Logger.e("MoEngageinitialise() Builder/Context/Application is null. Cannot initialise SDK.");
            return;
        }
        // The application context is passed to every singleton below, so no activity context is
        // held.
        Context context = moEngage.builder.application.getApplicationContext();

        // Set debug build / not debug build before starting any kind of tracking/initialisation
        setDebugBuild(MoEUtils.isDebugBuild(context));

        // Set Log level
        // Pass this to logger as well
        Logger.setLogLevel(moEngage.builder.sdkConfig.logLevel);

        // Set a static remote config instance which can be used by different classes
        RemoteConfig.setRemoteConfig(new RemoteConfig());

        // Queued at the front rather than the back, so loading the saved configuration runs ahead
        // of any task already waiting in the dispatcher. This happens before the app-id check, so
        // the task stays queued even if initialisation returns early below.
        MoEDispatcher.getInstance(context).addTaskToQueueBeginning(new LoadConfigurationFromDiskTask(context));

        // With segment integration, the app-id check is skipped and sdkConfig.appId is not
        // assigned here.
        if (!moEngage.builder.sdkConfig.isSegmentIntegration) {

            // Make sure MoEngage app-id is there
            if (TextUtils.isEmpty(moEngage.builder.appId)) {
                // Returning here leaves the config unpublished and lifecycle callbacks
                // unregistered. The debug flag, log level, RemoteConfig and the disk task set
                // above stay in place.
                Logger.e("MoEngageinitialise() : App-id not passed. Cannot use MoEngage Platform");
                return;
            }

            // Else All Good
            moEngage.builder.sdkConfig.appId = MoEUtils.formatAppId(moEngage.builder.appId);

        } else {
            Logger.v("MoEngage initialise() : Segment integration enabled will not use app id");
        }

        // Check if notification Large icon has been set
        if (!(moEngage.builder.sdkConfig.largeIcon != -1)) {
            Logger.e("MoEngageinitialise() : Large icon not set");
        }

        // Check if notification icon has been set or not
        if (moEngage.builder.sdkConfig.smallIcon == -1) {
            Logger.e("MoEngage initialise() : Small icon not set will not show notification");
        }

        // Clean up tone
        if (!TextUtils.isEmpty(moEngage.builder.sdkConfig.tone)) {
            // Everything from the last dot onward is dropped. "bell_tone.wav" becomes "bell_tone"
            // and "a.b.mp3" becomes "a.b". A name without a dot is kept as it is, and ".wav"
            // becomes an empty string.
            String tone = moEngage.builder.sdkConfig.tone;
            if (moEngage.builder.sdkConfig.tone.contains(".")) {
                tone = moEngage.builder.sdkConfig.tone.substring(0, moEngage.builder.sdkConfig.tone.lastIndexOf("."));
            }
            moEngage.builder.sdkConfig.tone = tone;
        }

        ArrayList<String> inAppRestrictedList = new ArrayList<>();

        // Make Opt out activity list
        if (moEngage.builder.inAppOptOutList != null) {
            try {
                // If an element throws, for example a null entry, the names added before it are
                // kept. The fixed entries below are still appended.
                for (Class inActivity : moEngage.builder.inAppOptOutList) {
                    inAppRestrictedList.add(inActivity.getName());
                }
            } catch (Exception e) {
                Logger.f("MoEngageinitialise() : Activity Opt out ", e);
            }
        }
        // Add push tracker and push snooze as in-app opt Out as well
        inAppRestrictedList.add("com.moengage.pushbase.activities.PushTracker");
        inAppRestrictedList.add("com.moengage.pushbase.activities.SnoozeTracker");
        // add integration verifier activity to in-app opt out list
        inAppRestrictedList.add("com.moengage.integrationverifier.IntegrationVerificationActivity");
        // This replaces any in-app opt-out list already on the config.
        moEngage.builder.sdkConfig.inAppOptOutList = inAppRestrictedList;

        // Fill activity tracking opt out list

        if (moEngage.builder.activityTrackingOptOutList != null) {
            try {
                // Unlike the in-app list, a failure here drops the whole list. The config keeps
                // its previous activity tracking opt-out value, and no partial list is stored.
                ArrayList<String> activityTrackingOptOutList = new ArrayList<>(moEngage.builder.activityTrackingOptOutList.size());
                for (Class inActivity : moEngage.builder.activityTrackingOptOutList) {
                    activityTrackingOptOutList.add(inActivity.getName());
                }
                moEngage.builder.sdkConfig.activityTrackingOptOutList = activityTrackingOptOutList;
            } catch (Exception e) {
                Logger.f("MoEngageinitialise() : Activity Opt out ", e);
            }
        }

        // Set application on helper

        MoEHelper.getInstance(context).setApplication(moEngage.builder.application);


        // If application's are not null register activity callbacks
        if (moEngage.builder.application != null && !moEngage.builder.sdkConfig.isSegmentIntegration) {
            MoEHelper.getInstance(context).registerActivityLifecycle(moEngage.builder.application);
        } else {
            Logger.v("MoEngage initialise() : Segment integration is enabled. Will not register for lifecycle callbacks.");
        }

        // The config is published only after the app id, tone and opt-out lists have been
        // adjusted, so readers of getConfig() see the final values. Early returns above never
        // reach this line.
        SdkConfig.setConfig(moEngage.builder.sdkConfig);

        // log the config for builder

        try {
            // The config dump needs logs enabled for signed builds or a debug build, and logLevel
            // of at least 5. Any exception from toString() is logged instead of failing
            // initialisation.
            if ((SdkConfig.getConfig().isLogEnabledForSignedBuild || isDebugBuild()) && SdkConfig.getConfig().logLevel >= 5) {
                Logger.v("MoEngage initialise() : Config: \n" + SdkConfig.getConfig().toString());
            }
        } catch (Exception e) {
            Logger.e("MoEngage initialise() : ", e);
        }

    }

    /**
     * This method is used to inform the SDK of a user when the user has
     * denied tracking information.
     *
     * @param context    The Android context this is called from
     * @param optOutData The flag to opt out of event tracking.
     */
    public static void optOutDataTracking(Context context, boolean optOutData) {

        Logger.d("MoEngage optOutDataTracking() : Opt Out Called with value: " + optOutData);
        ConfigurationProvider config = ConfigurationProvider.getInstance(context);
        // The old value is read before it is overwritten, so a change can be detected. Repeating
        // the same value does not register the GDPR opt-out again.
        boolean isOptedOut = config.isDataTrackingOptedOut();

        // Update value to preferences
        config.setDataTrackingOptedOut(optOutData);

        // If opt out state is changed register gdpr opt out
        if (isOptedOut != optOutData) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }

        // Passing false never sets these flags back. Once opted out, they stay true in this config
        // until it is replaced. Each call with true queues another DataTrackingOptOutTask, even
        // when the user was already opted out.
        if (optOutData) {

            // opt out updating in config
            SdkConfig.getConfig().isGaidTrackingOptedOut = true;
            SdkConfig.getConfig().isAndroidIdTrackingOptedOut = true;
            SdkConfig.getConfig().isLocationTrackingOptedOut = true;
            SdkConfig.getConfig().isGeofenceTrackingOptedOut = true;
            SdkConfig.getConfig().isDeviceAttributeTrackingOptedOut = true;
            // This clears the location-service flag itself, not an opt-out flag, so it undoes
            // enableLocationServices().
            SdkConfig.getConfig().isLocationServiceEnabled = false;

            // Add a task to remove all previous data
            MoEDispatcher.getInstance(context).addTaskToQueue(new DataTrackingOptOutTask(context));
        }

    }

    /**
     * This method is used to inform the SDK of a user when the user has
     * denied push notification.
     *
     * @param context           The Android context this is called from
     * @param optOutPushNotification The flag to opt out of push notification.
     */
    public static void optOutPushNotification(Context context, boolean optOutPushNotification) {

        Logger.d("MoEngageoptOutPushNotification: Opt Out Called with value: " + optOutPushNotification);
        ConfigurationProvider config = ConfigurationProvider.getInstance(context);
        // The previous value is captured before the write so that only a real change triggers
        // registerGdprOptOut.
        boolean isOptedOut = config.isPushNotificationOptedOut();

        // Update value to preferences
        config.setPushNotificationOptedOut(optOutPushNotification);

        // This runs on every call with true, even when the user was already opted out. It runs
        // before the GDPR registration below.
        if (optOutPushNotification) {
            // Opt out updating with config
            config.onPushNotificationOptedOut();
        }

        // If opt out state is changed register gdpr opt out
        if (isOptedOut != optOutPushNotification) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }

    }

    /**
     * This method is used to inform the SDK of a user when the user has
     * denied inApp notification.
     *
     * @param context           The Android context this is called from
     * @param optOutInAppNotification The flag to opt out inApp notification.
     */
    public static void optOutInAppNotification(Context context, boolean optOutInAppNotification) {

        Logger.d("MoEngage optOutInAppNotification() : Opt out called with value: " + optOutInAppNotification);
        ConfigurationProvider config = ConfigurationProvider.getInstance(context);
        // The previous value is captured before the write so that only a real change triggers
        // registerGdprOptOut.
        boolean isOptedOut = config.isInAppOptedOut();

        // Update opt out value on preferences
        config.setInAppOptedOut(optOutInAppNotification);

        // If Opt out value has been changed register for GDPR opt out
        if (isOptedOut != optOutInAppNotification) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
    }

    // Data Region enums
    public enum DATA_REGION {
        REGION_SERV3, REGION_EU, REGION_DEFAULT
    }

    public static class Builder {
        private List<Class> inAppOptOutList;
        private List<Class> activityTrackingOptOutList;
        private Application application;
        private String appId;
        private SdkConfig sdkConfig;

        public Builder(@NonNull Application application, @NonNull String appId) {
            this.application = application;
            this.appId = appId;
            this.sdkConfig = new SdkConfig();
        }

        /**
         * Set the notification large icon
         *
         * @param largeIcon Integer which represents the drawable resource-icon
         * @return Builder instance
         */
        public Builder setNotificationLargeIcon(@DrawableRes int largeIcon) {
            this.sdkConfig.largeIcon = largeIcon;
            return this;
        }

        /**
         * Set the values of notification small icon on notification
         *
         * @param icon Integer which represents the drawable resource icon
         * @return Builder instance
         */
        public Builder setNotificationSmallIcon(@DrawableRes int icon) {
            this.sdkConfig.smallIcon = icon;
            return this;
        }

        /**
         * Set the senderId received from FCM console
         *
         * @param sender Sender Id received from FCM console
         * @return Builder instance
         */
        public Builder setSenderId(@NonNull String sender) {
            this.sdkConfig.senderId = sender;
            return this;
        }

        /**
         * Set the values of notification color accent on notification
         *
         * @param color Integer which represents the colour resource
         * @return Builder instance
         */
        public Builder setNotificationColor(@ColorRes int color) {
            this.sdkConfig.notificationColor = color;
            return this;
        }

        /**
         * Set the notification tone.
         * Anything from the last . onwards is dropped on initialisation,
         * for example bell_tone.wav becomes bell_tone
         * @param tone name of the tone
         * @return Builder instance
         */
        public Builder setNotificationTone(String tone) {
            this.sdkConfig.tone = tone;
            return this;
        }

        /**
         * Notification in drawer result in flags representing multiple notification in drawer,
         * or single notifcation
         */
        public Builder enableMultipleNotificationInDrawer() {
            this.sdkConfig.shouldShowMultiplePushInDrawer = true;
            return this;
        }

        /**
         * In-app opt out activities
         */
        public Builder optOutInAppOnActivity(List<Class> optOutList) {
            this.inAppOptOutList = optOutList;
            return this;
        }

        /**
         * Activity tracking opt out activities
         */
        public Builder optOutActivityTracking(List<Class> optOutList) {
            this.activityTrackingOptOutList = optOutList;
            return this;
        }

        /**
         * Opt out from backstack builder
         */
        public Builder optOutBackStackBuilder() {
            this.sdkConfig.isBackStackBuilderOptedOut = true;
            return this;
        }

        /**
         * Opt of push navigation when user clicks on push image on nav bar
         */
        public Builder optOutNavBar() {
            this.sdkConfig.isNavBarOptedOut = true;
            return this;
        }

        /**
         * Opt out Google Ad id collection
         */
        public Builder optOutGAIDCollection() {
            this.sdkConfig.isGaidTrackingOptedOut = true;
            return this;
        }

        /**
         * Opt out Android Id collection
         */
        public Builder optOutAndroidIdCollection() {
            this.sdkConfig.isAndroidIdTrackingOptedOut = true;
            return this;
        }

        /**
         * Opt out of location collection
         */
        public Builder optOutLocationTracking() {
            this.sdkConfig.isLocationTrackingOptedOut = true;
            return this;
        }

        /**
         * For geo location opt out
         */
        public Builder optOutGeoFence() {
            this.sdkConfig.isGeofenceTrackingOptedOut = true;
            return this;
        }

        /**
         * Opt out Carrier name collection
         */
        public Builder optOutCarrierNameCollection() {
            this.sdkConfig.isCarrierTrackingOptedOut = true;
            return this;
        }

        /**
         * Opt out Device Attribute collection
         */
        public Builder optOutDeviceAttributeCollection() {
            this.sdkConfig.isDeviceAttributeTrackingOptedOut = true;
            return this;
        }

        /**
         * Opt out of Fcm push registration
         */
        public Builder optOutTokenRegistration() {
            // This disables registration by clearing the flag, so it cannot be re-enabled through
            // the builder.
            this.sdkConfig.isFcmPushRegistrationEnabled = false;
            return this;
        }

        /**
         * Helps with segment integration
         */
        public Builder enableSegmentIntegration() {
            this.sdkConfig.isSegmentIntegration = true;
            return this;
        }

        /**
         * Opt out lifecycle in app
         */
        public Builder optOutDefaultInAppDisplay() {
            this.sdkConfig.isLifecycleInAppOptedOut = true;
            return this;
        }

        /**
         * Use to redirect data to particular region
         */
        public Builder redirectDataToRegion(DATA_REGION dataRegion) {
            this.sdkConfig.dataRegion = dataRegion;
            return this;
        }

        /**
         * Use to set data flush interval for tracking data to server
         */
        public Builder setFlushInterval(long flushInterval) {
            // The interval is stored without any range check.
            this.sdkConfig.flushInterval = flushInterval;
            return this;
        }

        /**
         * Use to optOut of flushing data to server in timely manner
         */
        public Builder optOutPeriodicFlush() {
            this.sdkConfig.isPeriodicFlushEnabled = false;
            return this;
        }

        /**
         * Use to set the log level
         */
        public Builder setLogLevel(int logLevel) {
            this.sdkConfig.logLevel = logLevel;
            return this;
        }

        /**
         * Enable Logs for Signed build
         * Default logs are only logged for debug builds and not for signed builds
         */
        public Builder enableLogsForSignedBuild() {
            this.sdkConfig.isLogEnabledForSignedBuild = true;
            return this;
        }

        /**
         * Enable collection of location info from device
         */
        public Builder enableLocationServices() {
            this.sdkConfig.isLocationServiceEnabled = true;
            return this;
        }

        /**
         * Opt out of notification large icon
         */
        public Builder optOutNotificationLargeIcon() {
            this.sdkConfig.isLargeIconOptedOut = true;
            return this;
        }

        /**
         * Use to call build method to create an instance of type MoEngage
         *
         * @return Instance of MoEengage
         */
        public MoEngage build() {
            return new MoEngage(this);
        }


        /**
         * Opt out of the scheduled background data sync
         */
        public Builder optOutBackgroundSync() {
            this.sdkConfig.isBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * Opt out of background sync triggered in real time
         */
        public Builder optOutRealTimeTriggerBackgroundSync() {
            this.sdkConfig.isRealTimeTriggerBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * Set Notfication Type for MoEngage
         *
         * @param notificationType integer resource, a value above 1 enables multiple notifications in drawer
         * @return Builder instance
         * @deprecated Deprecated
         */
        @Deprecated
        public Builder setNotificationType(@IntegerRes int notificationType) {

            // Without an application the resource cannot be read, so the call is ignored.
            if (this.application == null) {
                return this;
            }

            // Values above 1 enable multiple notifications in drawer
            if (this.application.getApplicationContext().getResources().getInteger(notificationType) > 1) {
                this.sdkConfig.shouldShowMultiplePushInDrawer = true;
            }

            // All done
            return this;
        }

        /**
         * Use to enable the location fetch at scheduled interval
         *
         * @return Builder instance
         */
        public Builder enableBackgroundLocationFetch() {
            this.sdkConfig.isBackgroundLocationFetchEnabled = true;
            return this;
        }

        /**
         * Opt of the geofence background sync.
         *
         * @return Builder instance
         */
        public Builder optOutGeofenceBackgroundSync() {
            this.sdkConfig.isGeofenceBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * Use to set placeholder image for card
         * the image will be displayed in case image could not be loaded from server
         *
         * @param cardPlaceHolderImage Integer which represents the drawable resource-icon
         * @return Builder instance
         */
        public Builder setPlaceHolderImageForCard(@DrawableRes int cardPlaceHolderImage) {
            // All three card setters write into sdkConfig.cardConfig rather than directly into
            // sdkConfig.
            this.sdkConfig.cardConfig.cardPlaceHolderImage = cardPlaceHolderImage;
            return this;
        }

        /**
         * Use to set empty image for inbox
         * the image will be displayed when inbox is empty
         *
         * @param inboxEmptyImage Integer which represents the drawable resource-icon
         * @return Builder instance
         */
        public Builder setEmptyInboxImageForCard(@DrawableRes int inboxEmptyImage) {
            this.sdkConfig.cardConfig.inboxEmptyImage = inboxEmptyImage;
            return this;
        }

        /**
         * Use to set the date format on card
         *
         * @param cardsDateFormat string which represents the date format for card
         * @return Builder instance
         */
        public Builder setDateFormatForCard(String cardsDateFormat) {
            this.sdkConfig.cardConfig.cardsDateFormat = cardsDateFormat;
            return this;
        }

        /**
         * Use to set the token retry interval
         *
         * @param tokenRetryInterval interval for token retry, applied only if greater than 5
         * @return Builder instance
         */
        public Builder setTokenRetryInterval(long tokenRetryInterval) {
            // Values of 5 or less are ignored silently and the existing interval is kept. For
            // example, 5 is dropped and 6 is applied.
            if (tokenRetryInterval > 5) {
                this.sdkConfig.tokenRetryInterval = tokenRetryInterval;
            }
            return this;
        }
    }
}
