/*
 * Tests the wallet reached from the profile's Wallet row and the Paytm package purchase that the
 * coins tab hands to PaytmPkgActivity. The first test credits a reward and then checks the balance
 * and the first history row. The second starts a purchase that the fake server answers as unpaid,
 * and checks that a failure alert appears, the order is stored as failed and the balance is
 * unchanged.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.fragment.FragmentDiamonds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Job 29: the wallet from the profile's Wallet row; job 32: the Paytm packages it hands to PaytmPkgActivity. */
public class WalletActivityTest extends JobTest {

    @Test
    public void coinsAndHistoryTabsFromTheProfile() {
        State.Customer customer = signIn();
        // A 50-coin reward on top of the starting 500 gives the 550 expected on screen.
        state.credit(customer, 50, "received", "rewards", "install", State.obj("name", "install"));
        ProfileActivityNew profile = launch(ProfileActivityNew.class);
        settle();
        profile.findViewById(R.id.nav_ll_wallet).performClick();
        WalletActivity wallet = launch(WalletActivity.class, started(profile));

        TextView balance = wallet.findViewById(R.id.tvXpCount);
        idleUntil(() -> "550".equals(balance.getText().toString()));
        RecyclerView history = wallet.findViewById(R.id.rvPurchaseCoins);
        idleUntil(() -> history.findViewHolderForAdapterPosition(0) != null);
        // History rows describe a reward as "Rewarded 50 coins" followed by more text, so only the
        // start is compared.
        assertTrue(((TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reward_description))
                .getText().toString().startsWith("Rewarded 50 coins"));
    }

    /** Job 32: the Paytm packages from the server, bought through the Paytm stand-in, which answers unpaid. */
    @Test
    public void paytmPurchaseAnsweredUnpaidAddsNoCoins() {
        State.Customer customer = signIn();
        WalletActivity wallet = launch(WalletActivity.class);
        // The coins tab is the first entry in the wallet's fragment list.
        FragmentDiamonds coinsTab = (FragmentDiamonds) wallet.fragmentsList.get(0);
        coinsTab.onClick(wallet.findViewById(R.id.layoutPaytmWallet)); // the Paytm build's button
        PaytmPkgActivity paytm = launch(PaytmPkgActivity.class, started(wallet));

        ListView packages = paytm.findViewById(R.id.lv_packages);
        // Package rows join the name, two spaces, a dash, two spaces, then the currency and the
        // price.
        assertEquals("100 coins  -  INR 99", packages.getAdapter().getItem(0));
        settle(); // the user's next tap comes later than a double tap
        shadowOf(packages).performItemClick(0);
        String failed = paytm.getString(R.string.paytm_purchase_failed);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The unpaid answer marks the order as failed and leaves the customer's 500 coins
        // untouched.
        assertEquals("failed", State.str(state.orders.get(0), "status"));
        assertEquals(500, customer.coins);
    }
}
