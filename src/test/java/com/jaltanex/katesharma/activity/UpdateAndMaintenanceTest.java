/*
 * Tests the forced-update dialog that HomeScreen shows when the server reports a newer version,
 * and the maintenance dialog that SplashActivity shows from remote config. shownTitle reads the
 * latest alert dialog, and the tests poll it with idleUntil until the expected title appears. The
 * update test uses an ActivityController so that it can pause and resume the same HomeScreen.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.RazrApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Job 60: a newer version from the server, and the maintenance flag. */
public class UpdateAndMaintenanceTest extends JobTest {

    private static String shownTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null comes back when there is no dialog or the latest one has been dismissed, so callers
        // compare with the constant on the left.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle()) : null;
    }

    @Test
    public void forcedUpdateDialogComesBackOnEveryResume() {
        // These artist-config values announce version 1.3.0, number 21, as a forced update.
        state.artistConfig.addProperty("android_version_name", "1.3.0");
        state.artistConfig.addProperty("android_version_no", 21);
        state.artistConfig.addProperty("android_force_update", "true");
        signIn();
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        idleUntil(() -> "Update available".equals(shownTitle()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update cannot be dismissed by cancelling the dialog.
        assertEquals(false, shadowOf(update).isCancelable());

        // After the dialog is dismissed in code, a pause and resume must bring it back, which
        // shows it is checked on each resume.
        update.dismiss();
        screen.pause().resume();
        idleUntil(() -> "Update available".equals(shownTitle()));
    }

    @Test
    public void sameVersionShowsNoUpdate() {
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        // Waiting for the home pager shows that loading has finished, so a missing dialog is not
        // simply a dialog that has not appeared yet.
        idleUntil(() -> HomePages.pager(home) != null);
        settle();
        assertEquals(false, "Update available".equals(shownTitle()));
    }

    @Test
    public void maintenanceFlagShowsTheServersMessage() {
        Map<String, Object> config = new HashMap<>();
        config.put("isServerUnderMaintenance", true);
        config.put("serverMessage", "Back at 6 pm");
        // Defaults stand in for fetched remote config, so the splash reads the maintenance flag
        // and message from them.
        RazrApplication.mFirebaseRemoteConfig.setDefaults(config);
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> "Under maintenance".equals(shownTitle()));
        assertEquals("Back at 6 pm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Under maintenance the splash goes no further and starts no next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
