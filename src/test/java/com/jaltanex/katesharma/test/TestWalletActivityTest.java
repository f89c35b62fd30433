/*
 * Builds a signed-in customer with twelve package credits in the fake server state and opens the
 * wallet from HomeScreen's drawer. It then waits for the balance and the paged ledger to load and
 * opens a transaction's details. A second test checks what the ledger shows when a filter is
 * applied offline after the first page has loaded.
 */
package com.jaltanex.katesharma.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.TransactionDetailsActivity;

import org.junit.Test;

import server.State;

/** Job 28: the balance and the passbook, from the drawer's balance row. */
public class TestWalletActivityTest extends JobTest {

    /**
     * Each loop credits 100, so 12 × 100 = 1200 of the 1700 balance the first test waits for; the
     * remaining 500 must already belong to the customer that signIn returns.
     */
    private State.Customer signedInWithTwelvePacks() {
        State.Customer customer = signIn();
        for (int i = 1; i <= 12; i++)
            state.credit(customer, 100, "added", "packages", "pkg-100", State.obj("type", "package", "name", "Pack " + i,
                    "vendor", "google", "vendor_txn_id", "GPA." + i, "currency_code", "INR", "transaction_price", "99"));
        return customer;
    }

    @Test
    public void balanceAndPassbookFromTheDrawer() {
        signedInWithTwelvePacks();
        HomeScreen home = launch(HomeScreen.class);
        settle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_cl_ac_balance).performClick();
        // The wallet is launched from the intent the balance-row click started, so this also
        // checks that the click targets TestWalletActivity.
        TestWalletActivity wallet = launch(TestWalletActivity.class, started(home));

        TextView balance = wallet.findViewById(R.id.tvXpCount);
        idleUntil(() -> "1700".equals(balance.getText().toString()));
        RecyclerView ledger = wallet.findViewById(R.id.rvPurchaseCoins);
        // Eleven items means a page holds ten rows, with a loading row appended while more remain.
        idleUntil(() -> ledger.getAdapter().getItemCount() == 11); // the first page and the loading row
        // Position 10 is the loading row; bringing it on screen asks for the next page, which adds
        // the last two credits.
        ledger.scrollToPosition(10);
        idleUntil(() -> ledger.getAdapter().getItemCount() >= 12); // the second page

        ledger.scrollToPosition(0);
        idleUntil(() -> ledger.findViewHolderForAdapterPosition(0) != null);
        // The top row is expected to be passbook entry 11, the last credit made, so the ledger
        // lists the newest first.
        ledger.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(wallet).getNextStartedActivity();
        TransactionDetailsActivity txn = launch(TransactionDetailsActivity.class, details);
        assertEquals(State.str(state.passbook.get(11), "_id"), ((TextView) txn.findViewById(R.id.tvTxnId)).getText().toString());
    }

    @Test
    public void offlineAFilterShowsTheCachedFirstPageOnce() {
        signedInWithTwelvePacks();
        TestWalletActivity wallet = launch(TestWalletActivity.class);
        RecyclerView ledger = wallet.findViewById(R.id.rvPurchaseCoins);
        idleUntil(() -> ledger.getAdapter().getItemCount() == 11); // the first page and the loading row
        // Going offline only after the first page has loaded leaves that page available for the
        // filter to fall back on.
        online(false);
        wallet.findViewById(com.katesharmaofficial.R.id.iv_filter).performClick();
        pickFromMenu(R.id.menu_all);
        settle();
        // Ten means the cached page is shown once, with no duplicate rows and no loading row.
        assertEquals(10, ledger.getAdapter().getItemCount());
    }
}
