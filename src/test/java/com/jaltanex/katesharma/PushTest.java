/*
 * Tests how the app's messaging service turns data pushes into notifications and where tapping
 * them leads. push builds a data message from key and value pairs, hands it to a newly set-up
 * service, settles the looper and returns the notification posted under id 1. The tests cover the
 * signed-in path through splash and home, the login screen for a signed-out user, and the routing
 * of MoEngage pushes away from the app's own notifications. The after hook clears the static
 * deep-link fields and the captured payloads so one test's link does not leak into the next.
 */
package com.jaltanex.katesharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltanex.katesharma.activity.AskActivity;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.activity.TopFanActivityNew;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.moengage.push.PushManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 58: a push as the push service hands it to the app, and the notification's tap. */
public class PushTest extends JobTest {

    @After
    public void forgetTheLink() {
        Appconstants.DeepLink = "";
        Appconstants.Field_Id = "NA";
        // Empties the handler's list, so payload index 0 in the next test belongs to that test's
        // push.
        PushManager.getInstance().getPushHandler().payloads.clear();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the data message to the app's messaging service as the push service does; returns what it posted. */
    private static Notification push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Arguments must come as key, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        settle();
        // Only id 1 is looked up; the result is null when nothing was posted under that id.
        return shadowOf(notifications()).getNotification(1);
    }

    @Test
    public void pushIsShownOnTheAppsChannelAndItsTapOpensThePage() {
        // Saves a token and user as a completed OTP login would.
        signIn();
        Notification notification = push("vendor", "razr", "title", "Top fans", "body", "See who made it", "deeplink", "top-fans");
        assertEquals("my_channel_01", notification.getChannelId());
        assertEquals("Top fans", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See who made it", notification.extras.getString(Notification.EXTRA_TEXT));

        // The content intent is a PendingIntent; its shadow hands back the intent it wraps without
        // firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Cleared before launch, so the jump to top fans has to come from the tap intent itself,
        // not from a static field the service left set.
        Appconstants.DeepLink = "";
        SplashActivity splash = launch(SplashActivity.class, tap);
        Intent next = started(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        HomeScreen home = launch(HomeScreen.class, next);
        // started waits up to 30 s for home to start the linked screen.
        assertEquals(TopFanActivityNew.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void theTapOpensWhatLoginAndTheLinkSay() {
        Notification loggedOut = push("vendor", "razr", "title", "Ask me", "deeplink", "ask");
        // Before signIn no token is saved, and the tap goes to login instead of the linked page.
        assertEquals(LoginActivityV2.class.getName(), shadowOf(loggedOut.contentIntent).getSavedIntent().getComponent().getClassName());

        signIn();
        Notification ask = push("vendor", "razr", "title", "Ask me", "deeplink", "ask", "content_id", "c-ask-1");
        Intent tap = shadowOf(ask.contentIntent).getSavedIntent();
        assertEquals(AskActivity.class.getName(), tap.getComponent().getClassName());
        // The content id travels as an extra on the tap intent.
        assertEquals("c-ask-1", tap.getStringExtra("content_id"));
    }

    @Test
    public void moEngagePushGoesToMoEngageAndOthersPostNothing() {
        signIn();
        // null means nothing was posted under id 1, because the push went to MoEngage's handler
        // instead.
        assertEquals(null, push("push_from", "moengage", "gcm_title", "Hello", "gcm_alert", "From MoEngage"));
        assertEquals("Hello", PushManager.getInstance().getPushHandler().payloads.get(0).get("gcm_title"));
        // A push from any other vendor is dropped as well.
        assertEquals(null, push("vendor", "other", "title", "Not ours", "deeplink", "ask"));
        // Confirms that neither push posted a notification under any id.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
