/*
 * Tests the video greetings tab: a request filled in and paid, a request refused for too few
 * coins, the waitlist when the quota is zero, and a public greeting played. enterGreetings opens
 * the tab, accepts the terms and taps enter, returning whichever screen home starts next.
 * requestFilledIn builds on it by filling every field of RequestGreetingActivity, picking an
 * occasion and a date, and tapping request. The tests then inspect the dialog or intent that
 * follows, the greetings stored in state and the customer's coins.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ExoplayerView;
import com.jaltanex.katesharma.activity.GreetingOrderDetailActivity;
import com.jaltanex.katesharma.activity.RequestGreetingActivity;
import com.jaltanex.katesharma.activity.WaitlistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import server.State;

/** Jobs 43 and 45: a video greeting requested from the "Greetings" tab, the waitlist when none is left, public greetings played. */
public class FragmentCelebyteTest extends HomeTabJobTest {

    /** The greetings page, its guide's terms accepted and "enter" tapped: the next screen it starts. */
    private Intent enterGreetings() {
        // openTab from HomeTabJobTest returns the greetings page's view once it is shown.
        View page = openTab("Greetings", FragmentCelebyte.class);
        idleUntil(() -> page.findViewById(R.id.ll_enter_room) != null);
        ((CheckBox) page.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        page.findViewById(R.id.ll_enter_room).performClick();
        // Depending on the quota, the intent started is either the request form or the waitlist.
        return started(home);
    }

    /** The request form reached from the greetings page, filled in as a user fills it, and "request" tapped. */
    private RequestGreetingActivity requestFilledIn() {
        Intent next = enterGreetings();
        assertEquals(RequestGreetingActivity.class.getName(), next.getComponent().getClassName());
        RequestGreetingActivity form = launch(RequestGreetingActivity.class, next);
        // The occasion field gets its click listener only after the form loads, so the wait shows
        // the form is ready.
        idleUntil(() -> form.findViewById(R.id.tv_occasion).hasOnClickListeners());
        form.findViewById(R.id.tv_occasion).performClick();
        // The occasion popup is reached through the form's getter by reflection, and its first
        // item is chosen.
        ListPopupWindow occasions = ReflectionHelpers.callInstanceMethod(form, "getLpSelectOccasion");
        occasions.performItemClick(0);
        ((EditText) form.findViewById(R.id.et_to_name)).setText("Ravi");
        ((EditText) form.findViewById(R.id.et_from_name)).setText("Asha");
        ((EditText) form.findViewById(R.id.et_write_message)).setText("Wish him a happy birthday");
        form.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The chosen date is twenty days from today, picked through the dialog's positive button
        // as a user would.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 20);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((CheckBox) form.findViewById(R.id.cb_terms)).setChecked(true);
        // Request opens the payment dialog when the balance is enough, and shows the recharge
        // prompt when it is not.
        form.findViewById(com.katesharmaofficial.R.id.ll_request_btn).performClick();
        return form;
    }

    @Test
    public void greetingRequestedAndPaid() {
        State.Customer customer = signIn();
        RequestGreetingActivity form = requestFilledIn();
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.tv_pay_btn).performClick();
        Intent detail = started(form);
        assertEquals(GreetingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject greeting = state.greetings.get(0);
        assertEquals("Ravi", greeting.get("to_name").getAsString());
        // Paying leaves the customer with 200 coins.
        assertEquals(200, customer.coins);
        GreetingOrderDetailActivity order = launch(GreetingOrderDetailActivity.class, detail);
        assertEquals("For Ravi from Asha", ((TextView) order.findViewById(R.id.tv_to_from)).getText().toString());
    }

    @Test
    public void tooFewCoinsRequestNothing() {
        // The coins are set on the first stored customer before signing in.
        State.Customer customer = state.customers.values().iterator().next();
        customer.coins = 100;
        signIn();
        RequestGreetingActivity form = requestFilledIn();
        // With too few coins the form shows its recharge row and a "Not Enough Coins" alert, not
        // the payment dialog.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_recharge_now).getVisibility());
        assertEquals("Not Enough Coins", org.robolectric.Shadows.shadowOf(
                (android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        settle();
        // After settling, no greeting is stored and the 100 coins are unchanged.
        assertTrue(state.greetings.isEmpty());
        assertEquals(100, customer.coins);
    }

    @Test
    public void noGreetingsLeftGoesToTheWaitlist() {
        signIn();
        // A quota of zero makes enter lead to the waitlist instead of the request form.
        state.seed.addProperty("greetings_quota", 0);
        Intent next = enterGreetings();
        assertEquals(WaitlistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(state.greetings.isEmpty());
    }

    @Test
    public void publicGreetingPlayed() {
        signIn();
        View page = openTab("Greetings", FragmentCelebyte.class);
        RecyclerView list = page.findViewById(R.id.rv_public_greetings);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_public_greetings).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_thumbnail).performClick();
        Intent player = started(home);
        assertEquals(ExoplayerView.class.getName(), player.getComponent().getClassName());
        // The player receives the greeting's media URL, so only its ending path is compared.
        assertTrue(player.getStringExtra("VIDEO_URL").endsWith("/media/greeting-1.mp4"));
    }
}
