/*
 * Covers the profile screen reached from the drawer, the password change dialog it opens, the
 * settings rows, and the user guide's skip. profile() taps the drawer's profile row, drops started
 * intents until one targets ProfileActivityNew, and launches it. appStarted() waits for the next
 * activity started through the application rather than through a given activity. The password test
 * taps the change button three times: with empty fields, with a mismatched confirmation, and with
 * a matching one. The server's stored password changes only on the last tap.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.utils.ResetPasswordDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Jobs 52, 54 and 55: my profile and the password change from it, and the settings, reached from HomeScreen's drawer. */
public class ProfileJobsTest extends JobTest {

    private ProfileActivityNew profile(HomeScreen home) {
        home.findViewById(R.id.nav_cl_profile).performClick();
        // Intents started before the profile one are skipped; the loop has no bound of its own and
        // ends only when an intent for ProfileActivityNew comes.
        Intent next;
        while (!(next = started(home)).getComponent().getClassName().equals(ProfileActivityNew.class.getName())) ;
        return launch(ProfileActivityNew.class, next);
    }

    private static Intent appStarted() {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one and a
        // later call waits for a new start.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void profileShowsNameAndBalanceAndRatesTheApp() {
        State.Customer customer = signIn();
        ProfileActivityNew profile = profile(LogoutTest.home());
        assertEquals(customer.first_name, ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals(String.valueOf(customer.coins), ((TextView) profile.findViewById(R.id.tvXpCount)).getText().toString());
        profile.findViewById(R.id.ll_txt_rate_us).performClick();
        assertEquals("market://details?id=" + profile.getPackageName(), started(profile).getDataString());
        profile.findViewById(R.id.ll_privacy_policy).performClick();
        // The privacy page is started through the application, so appStarted is used here rather
        // than started(profile).
        assertEquals(WebLinkActivity.class.getName(), appStarted().getComponent().getClassName());
    }

    @Test
    public void passwordChangeIsCheckedThenRecorded() {
        State.Customer customer = signIn();
        // The login type is set to email before the profile opens, the case in which this test
        // expects the password row to open ResetPasswordDialog.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "email").apply();
        ProfileActivityNew profile = profile(LogoutTest.home());
        profile.findViewById(R.id.ll_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResetPasswordDialog);
        EditText old = dialog.findViewById(R.id.et_old_password), fresh = dialog.findViewById(R.id.et_new_password),
                confirm = dialog.findViewById(R.id.et_confirm_password);
        // With every field empty, the first check to fail is the old password, so its field
        // carries the error.
        dialog.findViewById(R.id.tv_change_password).performClick();
        assertEquals(profile.getString(R.string.dialog_reset_password_err_old_pwd_empty), String.valueOf(old.getError()));

        old.setText(customer.password);
        fresh.setText("Newpass@123");
        confirm.setText("Newpass@124");
        dialog.findViewById(R.id.tv_change_password).performClick();
        assertEquals(profile.getString(R.string.error_password_not_matched), String.valueOf(confirm.getError()));
        // The mismatch error is shown and the server still keeps the old password.
        assertFalse("Newpass@123".equals(customer.password));

        confirm.setText("Newpass@123");
        dialog.findViewById(R.id.tv_change_password).performClick();
        // Only the matching confirmation sends the change; the wait ends when the server state
        // holds the new password.
        idleUntil(() -> "Newpass@123".equals(customer.password));
    }

    @Test
    public void settingsRowsOpenThePolicyPagesAndHelp() {
        signIn();
        SettingsActivity settings = LogoutTest.settings(LogoutTest.home());
        settings.findViewById(R.id.nav_ll_privacy_policy).performClick();
        Intent page = appStarted();
        assertEquals(WebLinkActivity.class.getName(), page.getComponent().getClassName());
        // The page title travels in the webTITLE extra, and WebLinkActivity shows it as its
        // header.
        assertEquals("Privacy Policy", page.getStringExtra("webTITLE"));
        WebLinkActivity web = launch(WebLinkActivity.class, page);
        assertEquals("Privacy Policy", ((TextView) web.findViewById(R.id.tvHeaderTitle)).getText().toString());

        settings.findViewById(R.id.nav_ll_faq).performClick();
        assertEquals("FAQ's", appStarted().getStringExtra("webTITLE"));
        settings.findViewById(R.id.nav_ll_help_support).performClick();
        // Help and support is started by the settings activity itself, so started(settings) finds
        // it.
        assertEquals(HelpSupportActivity.class.getName(), started(settings).getComponent().getClassName());
    }

    @Test
    public void guideSkipGoesHome() {
        AppUserGuideActivity guide = launch(AppUserGuideActivity.class);
        assertTrue(PPSharedPreference.getInstance().getSharedPreferences().getBoolean("from_gide", false));
        guide.findViewById(R.id.txtSkip).performClick();
        assertEquals(HomeScreen.class.getName(), started(guide).getComponent().getClassName());
        // The default is true here, so the assertion passes only if false is actually stored after
        // skip.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getBoolean("from_gide", true));
    }
}
