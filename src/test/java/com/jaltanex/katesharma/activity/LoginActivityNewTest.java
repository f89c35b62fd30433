/*
 * Drives the older sign-in screens from a fresh launch with nobody signed in. LoginActivityNew
 * switches between its login and sign-up fragments, and LoginSignupActivity leads to
 * SignupActivity, whose FragmentRegister form registers customers. Forms are filled through type,
 * and fragment returns a fragment's root view after settling. Server effects are checked in the
 * shared state through customerByEmail, and the device side through SingletonUserInfo. Google and
 * Facebook sign-in end without success, and those tests check that no user is left signed in.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentLoginNew;
import com.jaltanex.katesharma.fragment.FragmentRegister;
import com.jaltanex.katesharma.fragment.FragmentSignupNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/**
 * Job 9: the older sign-in screens from their own start: LoginActivityNew with its login and sign-up fragments,
 * LoginSignupActivity and the sign-up screen with FragmentRegister; Google and Facebook go through the stand-ins.
 */
public class LoginActivityNewTest extends JobTest {

    @Test
    public void emailSignUpThenLogIn() {
        LoginActivityNew screen = launch(LoginActivityNew.class);
        View login = fragment(screen, FragmentLoginNew.class);
        // tv_switch, like the e-mail and password ids below, comes from the com.katesharmaofficial
        // R class rather than the app's own R.
        login.findViewById(com.katesharmaofficial.R.id.tv_switch).performClick();
        settle();
        View signup = fragment(screen, FragmentSignupNew.class);
        type(signup, R.id.et_username, "Neha Kapoor");
        type(signup, com.katesharmaofficial.R.id.et_email, "neha@example.com");
        type(signup, com.katesharmaofficial.R.id.et_password, "pass1234");
        // The confirmation has the password's last two characters swapped, so the form must reject
        // it before a customer is created.
        type(signup, R.id.et_cnf_password, "pass1243");
        signup.findViewById(R.id.tv_btn_signup).performClick();
        settle();
        assertEquals("Passwords do not match", ((TextView) signup.findViewById(R.id.et_cnf_password)).getError().toString());
        // No customer with this e-mail exists, so the mismatch stopped sign-up before it reached
        // the server state.
        assertNull(state.customerByEmail("neha@example.com"));
        type(signup, R.id.et_cnf_password, "pass1234");
        signup.findViewById(R.id.tv_btn_signup).performClick();
        // Waits until the server state holds the new customer, then settles so the success dialog
        // is showing.
        idleUntil(() -> state.customerByEmail("neha@example.com") != null);
        settle();
        assertEquals(screen.getString(R.string.str_success_registration),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_descrip)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();

        // A fresh LoginActivityNew is launched with the intent that the sign-up screen started
        // after Done.
        LoginActivityNew again = launch(LoginActivityNew.class, started(screen));
        View form = fragment(again, FragmentLoginNew.class);
        type(form, com.katesharmaofficial.R.id.et_email, "neha@example.com");
        type(form, com.katesharmaofficial.R.id.et_password, "pass1234");
        form.findViewById(R.id.tv_btn_login).performClick();
        assertEquals(HomeScreen.class.getName(), started(again).getComponent().getClassName());
        // The name typed at sign-up returns through login into SingletonUserInfo, which shows that
        // both requests reached the same customer.
        assertEquals("Neha Kapoor", SingletonUserInfo.getInstance().getUserDetails().first_name);
    }

    @Test
    public void googleAndFacebookEndNotSignedIn() {
        LoginActivityNew screen = launch(LoginActivityNew.class);
        View login = fragment(screen, FragmentLoginNew.class);
        login.findViewById(R.id.iv_auth_google).performClick();
        // Google sign-in is started for a result; only the cancelled path is exercised.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result with an empty intent is fed back to the activity, which then shows
        // its generic error toast.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(screen.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.iv_auth_facebook).performClick();
        settle();
        // Facebook sign-in fails with the literal toast text "Error" and leaves the device signed
        // out.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    @Test
    public void loginSignupScreenSignsUpWithFragmentRegister() {
        LoginSignupActivity start = launch(LoginSignupActivity.class);
        start.findViewById(com.katesharmaofficial.R.id.tv_switch).performClick();
        // SignupActivity is launched from the intent that tv_switch started on the first screen.
        SignupActivity signupScreen = launch(SignupActivity.class, started(start));
        View form = fragment(signupScreen, FragmentRegister.class);
        type(form, R.id.etName, "Ravi Menon");
        type(form, R.id.etEmail, "ravi@example.com");
        type(form, R.id.etPassword, "pass1234");
        type(form, R.id.etConfirmPassword, "pass1234");
        // The eye at the end of the confirmation shows what was typed.
        TextView confirm = form.findViewById(R.id.etConfirmPassword);
        // The touch lifts one pixel left of the field's right edge at half its height, where the
        // eye icon sits.
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, confirm.getRight() - 1, confirm.getHeight() / 2f, 0));
        // A null transformation method means the characters are shown as typed rather than masked.
        assertNull(confirm.getTransformationMethod());
        form.findViewById(R.id.btnRegister).performClick();

        idleUntil(() -> state.customerByEmail("ravi@example.com") != null);
        State.Customer ravi = state.customerByEmail("ravi@example.com");
        // The server state keeps the password exactly as it was typed in the form.
        assertEquals("pass1234", ravi.password);
        settle();

        // The same address again: the server's 202 and its message are shown.
        type(form, R.id.etName, "Ravi Menon");
        type(form, R.id.etEmail, "ravi@example.com");
        type(form, R.id.etPassword, "pass1234");
        type(form, R.id.etConfirmPassword, "pass1234");
        form.findViewById(R.id.btnRegister).performClick();
        // Waits for a platform AlertDialog, which carries the duplicate answer, rather than the
        // custom success dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This e-mail is already registered, please log in",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Left before the answer comes: the success message still shows.
        type(form, R.id.etEmail, "meera@example.com");
        // Only the e-mail changes; the name and both passwords keep their earlier values.
        form.findViewById(R.id.btnRegister).performClick();
        // Every fragment is removed synchronously right after the click, so the reply arrives with
        // no form attached.
        for (Fragment f : signupScreen.getSupportFragmentManager().getFragments())
            signupScreen.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // The registration still reaches the server state although the form is gone.
        idleUntil(() -> state.customerByEmail("meera@example.com") != null);
        settle();
        assertEquals(signupScreen.getString(R.string.str_success_registration),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_descrip)).getText().toString());
    }

    @Test
    public void loginSignupScreenGoogleAndFacebookEndNotSignedIn() {
        LoginSignupActivity start = launch(LoginSignupActivity.class);
        start.findViewById(R.id.ll_google).performClick();
        Intent signIn = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(start.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());

        start.findViewById(R.id.ll_facebook).performClick();
        settle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    private static View fragment(androidx.fragment.app.FragmentActivity screen, Class<? extends Fragment> type) {
        // Settling first completes pending fragment transactions, so the fragment's view exists
        // when it is searched.
        settle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        // Fails the test instead of returning null when no such fragment is showing.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Sets the text directly without key events; the id must name a TextView or the cast throws.
     */
    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }
}
