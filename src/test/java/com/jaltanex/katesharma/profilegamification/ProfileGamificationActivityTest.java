/*
 * Tests of the profile editor against the local server. editor() goes through the splash and home
 * screens to ProfileActivityNew, whose edit button starts ProfileGamificationActivity. When the
 * customer's e-mail or mobile is unverified, Update shows a prompt whose positive button starts
 * OtpVerificationDuringGamificationActivity. The test builds that screen from the started intent
 * and submits the code otpFor reads from State, then hands the OTP screen's result back to the
 * editor itself. Checks are made on the server's customer record and on SingletonUserInfo.
 * Utils.lastClickTime is set to 0 before repeated taps on the OTP screen.
 */
package com.jaltanex.katesharma.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.ProfileActivityNew;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** Job 53: edit the profile from ProfileActivityNew; Update verifies the e-mail or mobile number with the server's OTP, then saves. */
public class ProfileGamificationActivityTest extends JobTest {

    private ProfileGamificationActivity editor() {
        HomeScreen home = launch(HomeScreen.class, started(launch(SplashActivity.class)));
        settle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        ProfileActivityNew profile = launch(ProfileActivityNew.class, ProfileActivityNew.makeIntent());
        profile.findViewById(R.id.ll_edit).performClick();
        Intent edit = started(profile);
        assertEquals(ProfileGamificationActivity.class.getName(), edit.getComponent().getClassName());
        ProfileGamificationActivity editor = launch(ProfileGamificationActivity.class, edit);
        settle();
        return editor;
    }

    @Test
    public void savedNameIsRecordedAndTheProgressShown() {
        State.Customer customer = signIn();
        ProfileGamificationActivity editor = editor();
        // The progress text is read before editing and only checked to hold a percent sign.
        String before = ((TextView) editor.findViewById(R.id.tv_percent_completed)).getText().toString();
        assertTrue(before, before.contains("%"));
        ((EditText) editor.findViewById(R.id.et_fname)).setText("Meera");
        editor.findViewById(R.id.tv_update_btn).performClick();
        // Waits for the server to store the name, then for the editor to finish with RESULT_OK.
        idleUntil(() -> "Meera".equals(customer.first_name));
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** Names and gender filled, Update tapped and the verify prompt continued: the OTP screen's intent. */
    private static Intent updateAndVerify(ProfileGamificationActivity editor) {
        ((EditText) editor.findViewById(R.id.et_fname)).setText("Meera");
        ((EditText) editor.findViewById(R.id.et_lname)).setText("Kapoor");
        // The gender popup is a private field reached by reflection; savedAtOnce expects item 0 to
        // save "male".
        editor.findViewById(R.id.tv_select_gender).performClick();
        ((ListPopupWindow) ReflectionHelpers.getField(editor, "lpSelectGender")).performItemClick(0);
        editor.findViewById(R.id.tv_update_btn).performClick();
        // The prompt's positive button starts the OTP screen whose intent is returned.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return started(editor);
    }

    /** The OTP screen's result handed back to the editor: the update is sent at once, with no second prompt. */
    private void savedAtOnce(ProfileGamificationActivity editor, Intent verify, Activity otp, State.Customer customer) {
        idleUntil(otp::isFinishing);
        // The result is delivered by hand, pairing the editor's request intent with the intent the
        // OTP screen set before finishing.
        shadowOf(editor).receiveResult(verify, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        idleUntil(() -> "Meera".equals(customer.first_name));
        assertEquals("Kapoor", customer.last_name);
        assertEquals("male", customer.gender);
        // The profile_completed reward shows the server took the saved profile as complete.
        assertTrue(customer.rewards.contains("profile_completed"));
        idleUntil(editor::isFinishing);
    }

    @Test
    public void updateVerifiesTheEmailWithTheServersOtpAWrongOneRefusedAndSaves() {
        // Set before signIn, so the signed-in customer starts with an unverified e-mail.
        state.customers.get("cust-demo").email_verified = false;
        State.Customer customer = signIn();
        ProfileGamificationActivity editor = editor();
        ((EditText) editor.findViewById(com.katesharmaofficial.R.id.et_email)).setText("new@example.com");
        Intent verify = updateAndVerify(editor);
        OtpVerificationDuringGamificationActivity otp = Robolectric.buildActivity(
                OtpVerificationDuringGamificationActivity.class, verify).setup().get();
        // The OTP screen is prefilled with the editor's address; the test then replaces it.
        assertEquals("new@example.com", ((EditText) otp.findViewById(com.katesharmaofficial.R.id.et_email)).getText().toString());
        ((EditText) otp.findViewById(com.katesharmaofficial.R.id.et_email)).setText("meera@example.com");
        // This first submit asks the server to send a code to the typed address.
        otp.findViewById(R.id.btn_submit).performClick();
        String code = otpFor("email:meera@example.com");
        // A code sure to differ: "1111", or "2222" when "1111" is the real code.
        String wrong = code.equals("1111") ? "2222" : "1111";
        // Zeroed so this tap, right after the previous one, is not held back by the stored click
        // time.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        ((EditText) otp.findViewById(R.id.otp_input)).setText(wrong);
        otp.findViewById(R.id.btn_submit).performClick();
        settle();
        // A wrong code leaves the server record unverified and the OTP screen open.
        assertFalse(customer.email_verified);
        assertFalse(otp.isFinishing());

        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        // Resend makes the server issue a code again, so otpFor is read after it.
        otp.findViewById(com.katesharmaofficial.R.id.tv_resend).performClick();
        ((EditText) otp.findViewById(R.id.otp_input)).setText(otpFor("email:meera@example.com"));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        otp.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> customer.email_verified);
        // The server stores the address typed on the OTP screen, not the editor's.
        assertEquals("meera@example.com", customer.email);
        savedAtOnce(editor, verify, otp, customer);
        assertEquals("meera@example.com", SingletonUserInfo.getInstance().getVerifiedEmailAddress());
    }

    @Test
    public void updateVerifiesTheMobileNumberAndSaves() {
        state.customers.get("cust-demo").mobile_verified = false;
        State.Customer customer = signIn();
        ProfileGamificationActivity editor = editor();
        Intent verify = updateAndVerify(editor);
        OtpVerificationDuringGamificationActivity otp = Robolectric.buildActivity(
                OtpVerificationDuringGamificationActivity.class, verify).setup().get();
        // The first tap asks for a code to the mobile number on file.
        otp.findViewById(R.id.btn_submit).performClick();
        ((EditText) otp.findViewById(R.id.otp_input)).setText(otpFor("mobile:91:" + customer.mobile));
        ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        otp.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> customer.mobile_verified);
        savedAtOnce(editor, verify, otp, customer);
        // SingletonUserInfo must hold the number the server verified.
        assertEquals(customer.mobile, SingletonUserInfo.getInstance().getVerifiedMobileNum());
    }
}
