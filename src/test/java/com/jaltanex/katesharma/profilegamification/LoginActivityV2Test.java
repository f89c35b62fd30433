/*
 * Tests of the login flow against the local server. A number or e-mail is typed, Get OTP asks the
 * server for a code, and the started intent opens the OTP screen. otpFor then reads the issued
 * code from State, so the test types the real one. Success is checked by the next screen started
 * and by the stored token resolving, through State, to the right customer. Failure cases check a
 * disabled button with no OTP stored, or the server's message with nobody logged in and no spinner
 * left showing.
 */
package com.jaltanex.katesharma.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityDOBVerification;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Job 2: log in with a mobile number or an e-mail and the OTP the server sent, from the launcher's hand-off. */
public class LoginActivityV2Test extends JobTest {

    @Test
    public void mobileNumberAndOtpLogInAndOpenHome() {
        State.Customer seed = state.customers.get("cust-demo");
        // Launching from the splash screen's started intent follows the same hand-off a user
        // takes.
        OtpVerificationActivityV2 otp = otpScreen(launch(LoginActivityV2.class, started(launch(SplashActivity.class))), seed.mobile);
        // otpFor looks up the code the server stored under this key, so the test never guesses it.
        type(otp, R.id.otp_input, otpFor("mobile:91:" + seed.mobile));
        otp.findViewById(R.id.btn_verify).performClick();

        assertEquals(HomeScreen.class.getName(), started(otp).getComponent().getClassName());
        // The token held by SingletonUserInfo is resolved on the server, proving the session
        // belongs to the seeded customer.
        assertEquals(seed._id, state.customerByToken(SingletonUserInfo.getInstance().getUserToken())._id);
        assertEquals("Asha", SingletonUserInfo.getInstance().getUserDetails().first_name);
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    @Test
    public void newEmailLoginMakesTheAccountAndAsksForTheDateOfBirth() {
        LoginActivityV2 login = launch(LoginActivityV2.class);
        // tv_switch turns the form to e-mail entry before the address is typed.
        login.findViewById(R.id.tv_switch).performClick();
        type(login, R.id.et_email, "new.fan@example.com");
        login.findViewById(R.id.btn_get_otp).performClick();
        OtpVerificationActivityV2 otp = launch(OtpVerificationActivityV2.class, started(login));
        type(otp, R.id.otp_input, otpFor("email:new.fan@example.com"));
        otp.findViewById(R.id.btn_verify).performClick();

        // A new account is sent to date-of-birth verification, not home.
        assertEquals(ActivityDOBVerification.class.getName(), started(otp).getComponent().getClassName());
        // The token is read straight from shared preferences under auth_token; if it is missing,
        // the empty default matches no customer.
        assertEquals("new.fan@example.com", state.customerByToken(
                PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "")).email);
    }

    @Test
    public void emptyOrShortNumberCannotAskForAnOtp() {
        LoginActivityV2 login = launch(LoginActivityV2.class);
        assertFalse(login.findViewById(R.id.btn_get_otp).isEnabled());
        // Five digits leave the button disabled and ten enable it; it is never clicked, so State
        // holds no OTP.
        type(login, R.id.et_phone_num, "98765");
        assertFalse(login.findViewById(R.id.btn_get_otp).isEnabled());
        type(login, R.id.et_phone_num, "9876543210");
        assertTrue(login.findViewById(R.id.btn_get_otp).isEnabled());
        assertTrue(state.otps.isEmpty());
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndLogsNobodyIn() {
        OtpVerificationActivityV2 otp = otpScreen(launch(LoginActivityV2.class), "9876543210");
        // Picks a code sure to differ from the real one: "000000", or "111111" when "000000" is
        // the real code.
        type(otp, R.id.otp_input, "000000".equals(otpFor("mobile:91:9876543210")) ? "111111" : "000000");
        otp.findViewById(R.id.btn_verify).performClick();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The OTP you entered is incorrect or has expired",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        // Every dialog ever shown is checked, so a progress bar still showing fails the test.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse("the spinner is gone, so the user can try again",
                    shown instanceof com.jaltanex.katesharma.widget.progressbar.CustomProgressBar && shown.isShowing());
    }

    @Test
    public void homeAfterTheLoginDoesNotAskToVerifyAVerifiedEmail() {
        State.Customer seed = state.customers.get("cust-demo");
        OtpVerificationActivityV2 otp = otpScreen(launch(LoginActivityV2.class), seed.mobile);
        type(otp, R.id.otp_input, otpFor("mobile:91:" + seed.mobile));
        otp.findViewById(R.id.btn_verify).performClick();
        launch(HomeScreen.class, started(otp));
        settle();

        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched for the verify prompt.
            if (dialog.isShowing()) assertFalse(texts(dialog.getWindow().getDecorView()).contains("Verify your e-mail address"));
        }
    }

    private static String texts(android.view.View view) {
        // Each TextView's text is followed by "|" so neighbours don't run together; children are
        // visited depth first.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static OtpVerificationActivityV2 otpScreen(LoginActivityV2 login, String mobile) {
        type(login, R.id.et_phone_num, mobile);
        login.findViewById(R.id.btn_get_otp).performClick();
        return launch(OtpVerificationActivityV2.class, started(login));
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
