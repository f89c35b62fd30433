package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Job 8: the first commit's e-mail login screen, with forgot password and the e-mail OTP, from its own start. */
public class LoginActivityTest extends JobTest {

    @Test
    public void emailAndPasswordLogInAndOpenHome() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_email, "asha@example.com");
        type(login, R.id.et_password, "secret123");
        login.findViewById(R.id.bt_login).performClick();

        assertEquals(HomeScreen.class.getName(), started(login).getComponent().getClassName());
        // The token stored on the device must map back to the seeded customer in the server state.
        assertEquals("cust-demo", state.customerByToken(SingletonUserInfo.getInstance().getUserToken())._id);
        assertEquals("asha@example.com", SingletonUserInfo.getInstance().getUserDetails().email);
    }

    @Test
    public void emailOtpLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_email, "asha@example.com");
        login.findViewById(R.id.bt_getotp).performClick();
        OTPActivity otp = launch(OTPActivity.class, started(login));
        // The code comes from otpFor using the e-mail key for the OTP that was just requested.
        type(otp, R.id.et_otp, otpFor("email:asha@example.com"));
        otp.findViewById(R.id.bt_verify).performClick();

        assertEquals(HomeScreen.class.getName(), started(otp).getComponent().getClassName());
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        // The customer object is kept before the reset so its password can be read afterwards.
        State.Customer customer = state.customers.get("cust-demo");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_email, "asha@example.com");
        login.findViewById(R.id.tv_forgot_password).performClick();
        settle();
        Dialog reset = ShadowDialog.getLatestDialog();
        // Clicks the reset action inside the dialog that tv_forgot_password opened.
        reset.findViewById(R.id.tv_reset_forget_password).performClick();

        // The reset's answer arrives as an AlertDialog, so the test waits until one is the latest
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("A new password has been sent to your e-mail", message());
        // Only checks that the stored password changed from the seeded secret123; the new value is
        // not checked.
        assertNotEquals("secret123", customer.password);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the answer also closes the forgot-password dialog.
        assertFalse(reset.isShowing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.bt_login).performClick();
        // With both fields empty, the e-mail field gets the error first.
        assertEquals(login.getString(R.string.msg_enter_email_address), ((EditText) login.findViewById(R.id.et_email)).getError().toString());

        type(login, R.id.et_email, "asha@example.com");
        type(login, R.id.et_password, "wrong-one");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password produces an AlertDialog with the server's message and leaves no
        // session.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The e-mail or password is incorrect", message());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    static String message() {
        // android.R.id.message is the message view of a platform AlertDialog; the latest dialog
        // must have one, or the call throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
