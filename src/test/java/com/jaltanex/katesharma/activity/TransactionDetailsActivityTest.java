/*
 * Checks that one coin purchase opened from the passbook shows its amount, payment vendor and
 * balance, and that its help-and-support link opens HelpSupportActivity with the order id and the
 * "Transaction" subject. The purchase is credited straight into the fake state, and the test then
 * taps the first ledger row in the wallet.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.test.TestWalletActivity;

import org.junit.Test;

import server.State;

/** Job 34: one coin purchase opened from the passbook; "contact help & support" carries its order id. */
public class TransactionDetailsActivityTest extends JobTest {

    @Test
    public void detailsAndHelpWithTheOrderId() {
        State.Customer customer = signIn();
        // The credit stores 100 coins together with package metadata and returns the transaction
        // record, whose _id becomes the order id that is expected later.
        String id = State.str(state.credit(customer, 100, "added", "packages", "pkg-100", State.obj("type", "package",
                "name", "100 coins", "vendor", "google", "vendor_txn_id", "GPA.1", "currency_code", "INR", "transaction_price", "99")), "_id");
        TestWalletActivity wallet = launch(TestWalletActivity.class);
        RecyclerView ledger = wallet.findViewById(R.id.rvPurchaseCoins);
        idleUntil(() -> ledger.findViewHolderForAdapterPosition(0) != null);
        ledger.findViewHolderForAdapterPosition(0).itemView.performClick();
        TransactionDetailsActivity txn = launch(TransactionDetailsActivity.class, shadowOf(wallet).getNextStartedActivity());

        // The amount is built from transaction_price and currency_code, so "99" and "INR" give "99
        // INR".
        assertEquals("99 INR", ((TextView) txn.findViewById(R.id.tvTxnAmount)).getText().toString());
        assertEquals("Paid via Wallet (google)", ((TextView) txn.findViewById(R.id.tv_paid_via)).getText().toString());
        // The balance shown is the starting balance of 500 plus the 100 credited coins, which
        // gives 600.
        assertEquals("600", ((TextView) txn.findViewById(R.id.tvCurrentWalletBalance)).getText().toString());
        txn.findViewById(R.id.tv_help_support).performClick();
        Intent help = shadowOf(txn).getNextStartedActivity();
        assertEquals(HelpSupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(id, help.getStringExtra("ORDER_ID"));
        // Opened with that intent, the help form selects the Transaction subject by itself.
        assertEquals("Transaction", ((TextView) launch(HelpSupportActivity.class, help).findViewById(R.id.tv_subject)).getText().toString());
    }
}
