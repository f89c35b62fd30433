/*
 * Starts SplashActivity as the launcher would and checks where it goes. Nobody signed in leads to
 * LoginActivityV2, and the maintenance flag leads nowhere and shows a message. A signed-in user
 * goes to HomeScreen or ActivityDOBVerification by the age of their date of birth. next() launches
 * a fresh splash and returns the class name of the screen it started. userOf turns the server's
 * customer JSON into the app's UserData with the app's Gson, so the user singleton sees each
 * changed date of birth.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;

import server.State;

/** Job 1: the start, as the launcher starts the app. */
public class SplashActivityTest extends JobTest {

    @Test
    public void nobodyLoggedInGoesToLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LoginActivityV2.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void maintenanceFlagShowsTheServerMessageAndGoesNowhere() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("isServerUnderMaintenance", true);
        config.put("serverMessage", "Back at noon");
        // The flags are given as remote config defaults, the values the splash reads.
        RazrApplication.mFirebaseRemoteConfig.setDefaults(config);
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        // Running the main looper 4 s further lets any delayed move happen; still nothing may be
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Back at noon", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loggedInGoesOnByTheAgeOfTheDateOfBirth() {
        State.Customer customer = signIn();
        // The signed-in customer's own date of birth leads straight to HomeScreen.
        assertEquals(HomeScreen.class.getName(), next());

        // Born on January 1st fifteen years back, the user is 15 and must verify the date of
        // birth.
        customer.dob = (Calendar.getInstance().get(Calendar.YEAR) - 15) + "-01-01 00:00:00";
        SingletonUserInfo.getInstance().setUserDetails(userOf(customer));
        assertEquals(ActivityDOBVerification.class.getName(), next());

        // Born 16 years ago plus one day, the 16th birthday is tomorrow, so the user is still 15
        // and still goes to verification.
        Calendar sixteenTomorrow = Calendar.getInstance();
        sixteenTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        sixteenTomorrow.add(Calendar.YEAR, -16);
        customer.dob = new java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00", java.util.Locale.ENGLISH).format(sixteenTomorrow.getTime());
        SingletonUserInfo.getInstance().setUserDetails(userOf(customer));
        assertEquals(ActivityDOBVerification.class.getName(), next());

        // With no date of birth at all, verification is asked for too.
        customer.dob = null;
        SingletonUserInfo.getInstance().setUserDetails(userOf(customer));
        assertEquals(ActivityDOBVerification.class.getName(), next());
    }

    private String next() {
        return started(launch(SplashActivity.class)).getComponent().getClassName();
    }

    private com.jaltanex.katesharma.models.UserData userOf(State.Customer customer) {
        return com.jaltanex.katesharma.utils.MiscUtils.getGsonInstance()
                .fromJson(state.customerJson(customer), com.jaltanex.katesharma.models.UserData.class);
    }
}
