/*
 * Drives the date-of-birth screen for a signed-in customer whose dob is cleared, reached through
 * the splash screen, and picks dates through the real DatePickerDialog before submitting. One test
 * checks that an adult date is stored on the server-side customer record and leads to HomeScreen.
 * The other checks that a 15-year-old date, and then a date one day short of sixteen, are both
 * refused, with dob left null and no activity started. Each test clears customer.dob before
 * calling fromSplash, because the splash routing and the user details copied into
 * SingletonUserInfo both come from that record.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import server.State;

/** Job 3: the date of birth, asked at the start of a login that has none. */
public class ActivityDOBVerificationTest extends JobTest {

    /**
     * The current year is read once per test instance, and every picked year is relative to it, so
     * the tests keep working as time passes.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void sixteenOrOverIsSavedAndGoesHome() {
        State.Customer customer = signIn();
        customer.dob = null;
        ActivityDOBVerification dob = fromSplash(customer);
        // The month is zero-based, as DatePickerDialog takes it, so 2 here is March, which matches
        // the "-03-14" expected below.
        pick(dob, year - 20, 2, 14);
        dob.findViewById(R.id.btn_submit).performClick();

        assertEquals(HomeScreen.class.getName(), started(dob).getComponent().getClassName());
        assertEquals((year - 20) + "-03-14 00:00:00", customer.dob);
    }

    @Test
    public void underSixteenIsRefusedAndNotSaved() {
        State.Customer customer = signIn();
        customer.dob = null;
        ActivityDOBVerification dob = fromSplash(customer);
        pick(dob, year - 15, 0, 1);
        dob.findViewById(R.id.btn_submit).performClick();
        // Lets the error view's update run before it is read.
        settle();

        TextView error = dob.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("You must be at least 16 years old to use this app.", error.getText().toString());
        assertNull(customer.dob);
        assertNull(shadowOf(dob).getNextStartedActivity());

        // Tomorrow's date sixteen years back is the latest birthday that is still one day under
        // sixteen, the boundary just below the accepted age.
        Calendar sixteenTomorrow = Calendar.getInstance();
        sixteenTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(dob, sixteenTomorrow.get(Calendar.YEAR) - 16, sixteenTomorrow.get(Calendar.MONTH), sixteenTomorrow.get(Calendar.DAY_OF_MONTH));
        dob.findViewById(R.id.btn_submit).performClick();
        settle();
        assertNull(customer.dob);
        assertNull(shadowOf(dob).getNextStartedActivity());
    }

    private ActivityDOBVerification fromSplash(State.Customer customer) {
        // Copies the customer record, serialized as the server sends it, into the app's singleton,
        // so the splash screen sees a logged-in user with that dob.
        com.jaltanex.katesharma.commonclasses.SingletonUserInfo.getInstance().setUserDetails(
                com.jaltanex.katesharma.utils.MiscUtils.getGsonInstance().fromJson(state.customerJson(customer),
                        com.jaltanex.katesharma.models.UserData.class));
        // Launches the splash screen, takes the activity it starts and launches it as the
        // date-of-birth screen; the cast-free launch relies on the splash routing a missing dob
        // there.
        return launch(ActivityDOBVerification.class, started(launch(SplashActivity.class)));
    }

    private static void pick(ActivityDOBVerification dob, int y, int month, int day) {
        // Opening the picker through the select row, setting the date and pressing the positive
        // button follows the user's path; the settle at the end lets the chosen date reach the
        // screen before submit is clicked.
        dob.findViewById(R.id.ll_select_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
