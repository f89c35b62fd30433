/*
 * Checks the reward pop-ups HomeScreen shows after an earning login or profile completion. logIn
 * drives LoginActivityV2 and the OTP screen with the code taken from the server's OTP store.
 * shownMessages collects the messages of the AlertDialogs still showing. The first test signs up a
 * new number, expects 50 coins and the welcome dialog on HomeScreen. The second blanks a
 * customer's last name, fills it in through the profile editor, and hands each finished screen's
 * result back to its starter by hand. HomeScreen must then show both completion messages, with the
 * balance at 530.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.profilegamification.OtpVerificationActivityV2;
import com.jaltanex.katesharma.profilegamification.ProfileGamificationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** Job 61: the reward pop-ups HomeScreen shows after a login, or a profile completion, that earned one. */
public class RewardPopupTest extends JobTest {

    /** Logs in with the mobile number through the login and OTP screens; returns the screen after them. */
    private Intent logIn(String mobile) {
        LoginActivityV2 login = launch(LoginActivityV2.class);
        // The login screen's start-up work is run before the number is typed.
        settle();
        ((TextView) login.findViewById(R.id.et_phone_num)).setText(mobile);
        login.findViewById(R.id.btn_get_otp).performClick();
        OtpVerificationActivityV2 otp = launch(OtpVerificationActivityV2.class, started(login));
        // Takes the first stored OTP, which is the one just requested as long as no other request
        // was made in the test.
        String code = state.otps.values().iterator().next().get("otp").getAsString();
        ((TextView) otp.findViewById(R.id.otp_input)).setText(code);
        settle(); // a user takes a moment to type it: a tap right after the last one counts as a double tap
        otp.findViewById(R.id.btn_verify).performClick();
        // Returns the intent the OTP screen started after verifying; the sign-up test does not use
        // it.
        return started(otp);
    }

    private static List<String> shownMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped; String.valueOf turns a missing message into "null"
            // instead of failing.
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                messages.add(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    @Test
    public void signUpRewardPopsUpOnHome() {
        logIn("9000000001");
        // The new customer is found by mobile number; get() throws if the sign-up created none.
        State.Customer newcomer = state.customers.values().stream().filter(c -> "9000000001".equals(c.mobile)).findFirst().get();
        assertEquals(50, newcomer.coins);

        launch(HomeScreen.class);
        idleUntil(() -> shownMessages().contains("50 coins to get you started"));
        assertEquals("Congratulations!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /** The last name filled in from the drawer's profile: back on HomeScreen, the completion and reward pop-ups. */
    @Test
    public void profileCompletionRewardPopsUpOnHome() {
        // The last name is blanked before signing in, so the app loads a profile that is
        // incomplete.
        State.Customer customer = state.customers.values().iterator().next();
        customer.last_name = "";
        signIn();
        HomeScreen home = LogoutTest.home();
        home.findViewById(R.id.nav_cl_profile).performClick();
        Intent toProfile;
        while (!(toProfile = started(home)).getComponent().getClassName().equals(ProfileActivityNew.class.getName())) ;
        ProfileActivityNew profile = launch(ProfileActivityNew.class, toProfile);
        profile.findViewById(R.id.ll_edit).performClick();
        Intent toEditor = started(profile);
        ProfileGamificationActivity editor = launch(ProfileGamificationActivity.class, toEditor);
        settle();
        ((TextView) editor.findViewById(R.id.et_lname)).setText("Rao");
        editor.findViewById(R.id.tv_update_btn).performClick();
        // The editor finishes only after its update has gone through.
        idleUntil(editor::isFinishing);
        // Results are passed back step by step: editor to profile, which then finishes itself, and
        // profile's result to HomeScreen, which shows the pop-ups.
        shadowOf(profile).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(profile.isFinishing());
        shadowOf(home).receiveResult(toProfile, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        idleUntil(() -> shownMessages().contains("30 coins for completing your profile"));
        assertTrue(shownMessages().contains("Profile completed, 30 coins added to your wallet"));
        // 530 is the balance with the 30 completion coins added.
        assertEquals(530, customer.coins);
    }
}
