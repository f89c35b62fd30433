/*
 * Tests the prompts HomeScreen shows to verify an e-mail address or a mobile number, driven
 * through the dialog's own views. find locates a showing dialog by the title in the first child of
 * its layout, and send taps the action view, waits for the fake server to create an OTP under the
 * given key, then types that code back in and taps again. The verification flags on the stored
 * customer and on SingletonUserInfo show the outcome. The wrong-OTP test types a code that differs
 * from the issued one.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Job 7: HomeScreen's prompts to verify the e-mail address and the mobile number. */
public class VerifyPromptTest extends JobTest {

    @Test
    public void emailPromptSendsAndChecksTheOtp() {
        State.Customer customer = signIn();
        // The flag is cleared before home opens, because the prompt is decided while home loads.
        customer.email_verified = false;
        HomeScreen home = LogoutTest.home();
        ViewGroup prompt = prompt("Verify your e-mail address");
        // OTPs are keyed by channel and address, so the e-mail prompt's code is stored under
        // "email:" plus the address.
        send(prompt, "email:asha@example.com");

        idleUntil(() -> customer.email_verified);
        settle();
        assertEquals(home.getString(R.string.str_email_address_verified), ShadowToast.getTextOfLatestToast());
        assertTrue(SingletonUserInfo.getInstance().getIsEmailVerified());
    }

    @Test
    public void mobilePromptSendsAndChecksTheOtp() {
        State.Customer customer = state.customers.get("cust-demo");
        customer.mobile_verified = false;
        signIn();
        LogoutTest.home();
        idleUntil(() -> find("Verify your mobile number") != null);
        // Mobile keys join the country code and the number, as in "mobile:91:9876543210".
        send(find("Verify your mobile number"), "mobile:91:9876543210");

        idleUntil(() -> customer.mobile_verified);
        settle();
        assertEquals("Mobile number verified successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(SingletonUserInfo.getInstance().getIsMobileVerified());
    }

    @Test
    public void wrongOtpLeavesItUnverified() {
        State.Customer customer = signIn();
        customer.email_verified = false;
        LogoutTest.home();
        ViewGroup prompt = prompt("Verify your e-mail address");
        ((TextView) prompt.getChildAt(4)).performClick();
        idleUntil(() -> state.otps.containsKey("email:asha@example.com"));
        settle();
        long otp = state.otps.get("email:asha@example.com").get("otp").getAsLong();
        ((EditText) prompt.getChildAt(3)).setText(String.valueOf(otp == 999999 ? 100000 : otp + 1));
        prompt.getChildAt(4).performClick();
        settle();

        assertEquals("The OTP you entered is incorrect or has expired", ShadowToast.getTextOfLatestToast());
        assertFalse(customer.email_verified);
    }

    /** Sends the code, then types the OTP the server made and verifies it. */
    private void send(ViewGroup prompt, String key) {
        // The action view is child 4 and the code field is child 3 of the prompt's layout, so
        // these positions must follow the layout's order.
        TextView action = (TextView) prompt.getChildAt(4);
        action.performClick();
        // The label changing to "Verify" shows that the send has finished and the same view now
        // submits the code.
        idleUntil(() -> state.otps.containsKey(key) && "Verify".contentEquals(action.getText()));
        ((EditText) prompt.getChildAt(3)).setText(String.valueOf(state.otps.get(key).get("otp").getAsLong()));
        action.performClick();
    }

    private static ViewGroup prompt(String title) {
        idleUntil(() -> find(title) != null);
        return find(title);
    }

    /**
     * Skips dialogs that are not showing or that lack a content layout, and returns the first
     * layout whose first child is a TextView with that title, or null if there is none.
     */
    private static ViewGroup find(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
            if (root == null || root.getChildCount() == 0 || !(root.getChildAt(0) instanceof ViewGroup)) continue;
            ViewGroup layout = (ViewGroup) root.getChildAt(0);
            if (layout.getChildAt(0) instanceof TextView && title.contentEquals(((TextView) layout.getChildAt(0)).getText()))
                return layout;
        }
        return null;
    }
}
