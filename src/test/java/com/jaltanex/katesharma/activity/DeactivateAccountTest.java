/*
 * Signs in, opens Settings through LogoutTest's helpers, taps deactivate and confirms the dialog.
 * The test checks that LoginActivityV2 is started, the server marks the customer deactivated and
 * holds no tokens, and the app's singleton no longer reports a login. A second test checks that
 * the deactivate row is hidden when Settings opens with nobody signed in.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Job 6: deactivate the account from Settings. */
public class DeactivateAccountTest extends JobTest {

    @Test
    public void deactivateIsRecordedAndLogsOut() {
        State.Customer customer = signIn();
        SettingsActivity settings = LogoutTest.settings(LogoutTest.home());
        settings.findViewById(R.id.ll_deactivate_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivityV2.class.getName(), started(settings).getComponent().getClassName());
        assertTrue(customer.deactivated);
        // Deactivation also clears every server token, not only the deactivated flag.
        assertTrue(state.tokens.isEmpty());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
    }

    @Test
    public void nobodyLoggedInHasNoDeactivateRow() {
        // There is no signIn here, so Settings opens with no logged-in user.
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.ll_deactivate_account).getVisibility());
    }
}
