/*
 * Books a private video call from the "Video Call" tab and pages and filters the list of the
 * customer's requests, checking each step against the test server's state. bookingForm walks the
 * tab, the form's message and terms box, and the submit tap. The booking tests then read what the
 * form started or showed. request builds call records straight into server state, so the list
 * tests need no booking first. One list test switches the network off and on to check which page
 * is fetched after a failed load.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.PrivateCallBookedActivity;
import com.jaltanex.katesharma.activity.PrivateCallListActivity;
import com.jaltanex.katesharma.activity.RequestPrivateCallActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Jobs 48 and 49: a private video call booked from the "Video Call" tab, and the list of my requests. */
public class FragmentPrivateCallTest extends HomeTabJobTest {

    private RequestPrivateCallActivity bookingForm() {
        android.view.View page = openTab("Video Call", FragmentPrivateCall.class);
        // The button id comes from the com.katesharmaofficial R class, not the app's own, and the
        // same holds wherever that class is named below.
        page.findViewById(com.katesharmaofficial.R.id.ll_request_btn).performClick();
        Intent next = started(home);
        assertEquals(RequestPrivateCallActivity.class.getName(), next.getComponent().getClassName());
        RequestPrivateCallActivity form = launch(RequestPrivateCallActivity.class, next);
        ((EditText) form.findViewById(R.id.et_write_message)).setText("Please wish my sister");
        ((CheckBox) form.findViewById(R.id.cb_terms)).setChecked(true);
        form.findViewById(com.katesharmaofficial.R.id.ll_request_btn).performClick();
        // Returns the form without checking what it did, so each caller can check either a next
        // screen or a refusal dialog.
        return form;
    }

    @Test
    public void bookACall() {
        State.Customer customer = signIn();
        RequestPrivateCallActivity form = bookingForm();
        // A booking the server accepts makes the form start PrivateCallBookedActivity.
        Intent next = started(form);
        assertEquals(PrivateCallBookedActivity.class.getName(), next.getComponent().getClassName());
        PrivateCallBookedActivity booked = launch(PrivateCallBookedActivity.class, next);
        JsonObject call = state.callRequests.get(0);
        assertEquals("asha@example.com", call.get("email").getAsString());
        // The balance reads 0 after the booking has been charged to this customer.
        assertEquals(0, customer.coins);
        // The confirmation screen shows the passbook id the server stored with the request, after
        // the fixed prefix "Your order Id - ".
        assertEquals("Your order Id - " + call.get("passbook_id").getAsString(),
                ((TextView) booked.findViewById(R.id.tv_order_id)).getText().toString());
    }

    @Test
    public void tooFewCoinsBooksNothing() {
        State.Customer customer = state.customers.values().iterator().next();
        // 100 coins is set before sign-in, so the app loads this balance, and it is too few to
        // book.
        customer.coins = 100;
        signIn();
        bookingForm();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // No request is stored and the 100 coins are unchanged, so the refusal happened before any
        // charge.
        assertTrue(state.callRequests.isEmpty());
        assertEquals(100, customer.coins);
    }

    /**
     * Builds one call record the way the list reads it. The passbook id is derived from the id, so
     * "call-3" gives "pb-call-3".
     */
    private static JsonObject request(State.Customer customer, String id, String status) {
        JsonObject call = new JsonObject();
        call.addProperty("_id", id);
        call.addProperty("passbook_id", "pb-" + id);
        call.addProperty("customer_id", customer._id);
        call.addProperty("status", status);
        call.addProperty("message", "Please wish my sister");
        call.addProperty("created_at", State.now());
        return call;
    }

    @Test
    public void aPageNotFetchedOfflineIsTheOneFetchedBackOnline() {
        State.Customer customer = signIn();
        for (int i = 1; i <= 12; i++) state.callRequests.add(request(customer, "call-" + i, "pending"));
        PrivateCallListActivity list = launch(PrivateCallListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_private_call_list);
        // With 12 requests the first page shows 10 rows plus a loading row, which gives 11.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11); // 10 and the loading row
        online(false);
        // While offline, scrolling to the loading row and back twice sets off failed page loads.
        // None of them may move the next page number on.
        for (int position : new int[]{10, 0, 10, 0}) {
            rows.scrollToPosition(position);
            settle();
        }
        online(true);
        rows.scrollToPosition(10);
        // Twelve rows means page 2 was fetched. If the failed loads had moved the page number on,
        // a later, empty page would be asked for and the count would not reach 12.
        idleUntil(() -> rows.getAdapter().getItemCount() == 12); // page 2, not a later one
    }

    @Test
    public void myRequestsAndTheirFilter() {
        State.Customer customer = signIn();
        // One pending and one completed request, so the unfiltered list shows both and the filter
        // can drop one of them.
        for (String status : new String[]{"pending", "completed"}) state.callRequests.add(request(customer, "call-" + status, status));
        android.view.View page = openTab("Video Call", FragmentPrivateCall.class);
        page.findViewById(com.katesharmaofficial.R.id.tv_requests_btn).performClick();
        Intent next = started(home);
        PrivateCallListActivity list = launch(PrivateCallListActivity.class, next);
        RecyclerView rows = list.findViewById(R.id.rv_private_call_list);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());

        list.findViewById(R.id.iv_filter).performClick();
        // After the "received" menu item is picked, only one of the two statuses is kept, which
        // brings the list from 2 rows to 1.
        pickFromMenu(R.id.menu_received);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
