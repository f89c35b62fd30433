/*
 * Checks logout from HomeScreen's drawer and from SettingsActivity, which the drawer opens. home
 * starts SplashActivity, launches the HomeScreen that it starts, and drains any further started
 * intents, so later calls to started see only what the test triggers. Each logout is confirmed or
 * refused in a platform AlertDialog, and its outcome is checked both in the server state's tokens
 * and in SingletonUserInfo.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: log out from HomeScreen's drawer and from Settings, reached from the drawer. */
public class LogoutTest extends JobTest {

    @Test
    public void drawerLogoutEndsTheSessionAndClearsTheDevice() {
        signIn();
        HomeScreen home = home();
        home.findViewById(R.id.nav_ll_log_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_logout_msg),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until the server state holds no tokens, since the logout finishes after the click
        // returns.
        idleUntil(() -> state.tokens.isEmpty());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        // After logout the device keeps an empty token string.
        assertEquals("", SingletonUserInfo.getInstance().getUserToken());
    }

    @Test
    public void settingsLogoutOpensTheLoginScreen() {
        signIn();
        SettingsActivity settings = settings(home());
        settings.findViewById(R.id.nav_ll_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The login screen is started on confirm, before the server's tokens are checked below.
        assertEquals(LoginActivityV2.class.getName(), started(settings).getComponent().getClassName());
        idleUntil(() -> state.tokens.isEmpty());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    @Test
    public void noKeepsTheSession() {
        signIn();
        HomeScreen home = home();
        home.findViewById(R.id.nav_ll_log_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(SingletonUserInfo.getInstance().isUserLoggedIn());
        // Exactly one token remains on the server after the negative button.
        assertEquals(1, state.tokens.size());
    }

    static HomeScreen home() {
        // Going through SplashActivity runs the app's usual start path before HomeScreen opens.
        HomeScreen home = launch(HomeScreen.class, started(launch(SplashActivity.class)));
        settle();
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    static SettingsActivity settings(HomeScreen home) {
        home.findViewById(R.id.nav_ll_settings).performClick();
        // Launches SettingsActivity with the intent that the settings row started.
        return launch(SettingsActivity.class, started(home));
    }
}
