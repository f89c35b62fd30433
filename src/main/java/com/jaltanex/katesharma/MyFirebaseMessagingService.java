/*
 * Receives push messages and either hands them to the MoEngage push handler or turns them into a
 * local notification. For app pushes, handleAppPush first writes the deeplink fields in
 * Appconstants. sendNotification then reads those fields to choose the activity that the
 * notification opens, and stores that choice in the pendingIntent field. One of the two show
 * methods then builds the notification from that field and posts it. When an image URL is present,
 * Picasso loads the image on the main thread and the posting happens later, in a callback.
 * onNewToken passes each new token both to local storage and to MoEngage.
 */
package com.jaltanex.katesharma;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaltanex.katesharma.activity.ActivityDOBVerification;
import com.jaltanex.katesharma.activity.AskActivity;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.ParameterFirebase;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onMessageReceived and read by both show methods, so those methods depend on a message
     * having been received first.
     */
    private Context appContext;
    /**
     * Shared between sendNotification, which writes it, and the show methods, which read it. A
     * later message can overwrite it while an image is still loading.
     */
    private PendingIntent pendingIntent;
    // Keeps image targets strongly reachable until Picasso delivers a result.
    private static final Set<Target> pendingTargets = new HashSet<>();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        appContext = getApplicationContext();
        // Only messages whose type is null are processed; any other message type falls through and
        // nothing is done.
        if (message.getMessageType() == null) {
            Log.d("uj", "Notification Response " + message.getData());

            Map<String, String> data = message.getData();
            // MoEngage payloads go entirely to MoEngage's handler; every other payload takes the
            // app's own path.
            if (MoEngageNotificationUtils.isFromMoEngagePlatform(data)) {
                PushManager.getInstance().getPushHandler().handlePushPayload(getApplicationContext(), data);
            } else {
                handleAppPush(data);
            }
        }
    }

    /**
     * Writes the static Appconstants deeplink fields that sendNotification reads afterwards. Any
     * exception, such as a JSON failure, is logged, and then no notification is posted.
     */
    private void handleAppPush(Map<String, String> data) {
        try {
            // Every value in the map is a string, so the JSON object holds only string fields.
            JSONObject json = new JSONObject(data);
            if (json.has("deeplink") && !json.isNull("deeplink")) {
                // This method only ever sets Z_ISLIVE to true, never back to false, and it does so
                // only when the "live" value equals "live" ignoring case.
                if (!TextUtils.isEmpty(json.optString("live")) && json.optString("live").equalsIgnoreCase("live")) {
                    Appconstants.Z_ISLIVE = true;
                }
                // If a deeplink is present but content_id is absent, Field_Id keeps whatever value
                // an earlier message left in it.
                if (json.has("content_id") && !json.isNull("content_id")) {
                    Appconstants.Field_Id = json.optString("content_id");
                }

                Appconstants.DeepLink = json.optString("deeplink");
            } else {
                // "NA" matches neither "ask" nor "live" in sendNotification, so a logged-in user
                // who taps the notification is sent to SplashActivity.
                Appconstants.DeepLink = "NA";
                Appconstants.Field_Id = "NA";
            }
            // The check is case-sensitive. If the vendor is missing or doesn't contain "razr", the
            // deeplink fields are still updated but no notification is shown.
            if (data.get("vendor") != null && data.get("vendor").contains("razr"))
                sendNotification(data);

        } catch (Exception e) {
            Log.e("Notification", "Failed to handle push", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void sendNotification(final Map<String, String> data) {

        Intent intent;
        // A logged-in user gets a target that depends on the deeplink. A logged-out user always
        // gets the login screen, with no extras attached.
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {

            if (Appconstants.DeepLink.equalsIgnoreCase("ask")) {
                intent = new Intent(this, AskActivity.class);
            } else if (Appconstants.DeepLink.equalsIgnoreCase("live")) {
                // For "live", a non-empty date of birth is passed to Utils.setAgeDifference before
                // Appconstants.AGE_RATE is compared with MINIMUM_AGE, so that call has to come
                // first. An empty date of birth always leads to DOB verification.
                String dobenter = SingletonUserInfo.getInstance().getUserDetails().dob;
                if (!TextUtils.isEmpty(dobenter)) {
                Utils.setAgeDifference(dobenter);
                if (Appconstants.AGE_RATE < ActivityDOBVerification.MINIMUM_AGE) {
                    intent = new Intent(this, ActivityDOBVerification.class);
                } else {
                    intent = new Intent(this, HomeScreen.class);
                }
            } else {
                intent = new Intent(this, ActivityDOBVerification.class);
            }
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            // CLEAR_TOP brings an existing copy of the target activity to the front and finishes
            // the activities above it. The extras pass the deeplink and content id on to that
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("deeplink", Appconstants.DeepLink);
            intent.putExtra("content_id", Appconstants.Field_Id);
            // Request code 0 together with FLAG_UPDATE_CURRENT means the newest extras replace
            // those of any earlier pending intent that matches. ONE_SHOT lets the intent be sent
            // only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = new Intent(this, LoginActivityV2.class);
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // The anonymous Target can only capture final locals, so this one-element array is the
        // slot that the callback fills with the built notification.
        final Notification[] notification = new Notification[1];
        if (data.containsKey("gcm_image_url")) {
            // The intent for this message is captured here because the shared field may have
            // changed by the time Picasso calls back; each callback puts it back before building.
            final PendingIntent contentIntent = pendingIntent;
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The target is removed from pendingTargets on both outcomes, so after a load
                    // finishes it can be garbage-collected.
                    pendingTargets.remove(this);
                    pendingIntent = contentIntent;
                    showImageNotification(bitmap, notification, data);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    pendingIntent = contentIntent;
                    showDefaultNotification(notification, data);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The try only covers posting to the handler. Failures during the load itself reach
            // onBitmapFailed, which falls back to the plain notification.
            try {
                // Picasso has to be started from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pendingTargets.add(target);
                        Picasso.get().load(data.get("gcm_image_url")).into(target);
                    }
                });
            } catch (Exception exception) {
                Log.d("Notification", exception.getLocalizedMessage());
            }
        } else {
            showDefaultNotification(notification, data);
        }

    }

    /**
     * Builds the big-picture variant. The title and text come from gcm_title and gcm_alert for
     * MoEngage payloads, and from title and body otherwise; a missing key gives null.
     */
    private void showImageNotification(Bitmap bitmap, Notification[] notification, Map<String, String> data) {
        notification[0] = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.ic_large_notification))
                .setSmallIcon(R.drawable.ic_status_icon)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setColor(getResources().getColor(R.color.primary_text))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(data.get(MoEngageNotificationUtils.isFromMoEngagePlatform(data) ? "gcm_title" : "title"))
                .setContentText(data.get(MoEngageNotificationUtils.isFromMoEngagePlatform(data) ? "gcm_alert" : "body"))
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent)
                .build();
        notification[0].flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later, a notification needs an existing channel whose id matches the
        // builder's "my_channel_01", so the channel is created before notify. Creating a channel
        // that already exists leaves its importance unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 1 means each new notification replaces the previous one rather than
        // stacking.
        notificationManager.notify(1, notification[0]);
    }

    /**
     * Used when there is no image URL or the image fails to load. It matches showImageNotification
     * except that it has no big-picture style.
     */
    private void showDefaultNotification(Notification[] notification, Map<String, String> data) {
        notification[0] = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.ic_large_notification))
                .setSmallIcon(R.drawable.ic_status_icon)
                .setColor(getResources().getColor(R.color.primary_text))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(data.get(MoEngageNotificationUtils.isFromMoEngagePlatform(data) ? "gcm_title" : "title"))
                .setContentText(data.get(MoEngageNotificationUtils.isFromMoEngagePlatform(data) ? "gcm_alert" : "body"))
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent)
                .build();
        notification[0].flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(1, notification[0]);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is saved locally and also refreshed with MoEngage, so both registrations stay
        // current.
        ParameterFirebase.setFirebaseInstanceId(getApplicationContext(), token);
        Log.d("uj", "FCM____________token refreshed");
        PushManager.getInstance().refreshToken(getApplicationContext(), token);

    }

}
