/*
 * Runs coin purchases against InAppBillingStandInService, which routeBilling binds before each
 * test in place of the store's billing service, and checks the server state and the wallet
 * afterwards. With the static paid flag false, the purchase comes back cancelled and no order
 * reaches the server. With it true, buyFirstPackage replays the purchase screen and feeds its
 * result into the store activity, and the server records a coins_100 order. The flag is static, so
 * unpaid resets it after each test. routeBilling and buyFirstPackage are package-visible so other
 * tests such as DialogBuyCoinsTest can reuse them.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.android.vending.billing.InAppBillingStandInService;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.test.TestWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Job 30: buying coins with Google Play, from the wallet's Google wallet card, over the billing stand-in. */
public class ActivityPurchaseCoinsTest extends JobTest {

    @Before
    public void setUpBilling() {
        routeBilling();
    }

    /** Routes the app's bind to the store's billing service to the stand-in, as the system would to the Play Store. */
    static void routeBilling() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the bind intent for that action and package to the service's binder, so when the
        // app binds to the billing package it gets this binder; the action and package must match
        // the app's own bind intent for the mapping to apply.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName(app, InAppBillingStandInService.class),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(null));
    }

    @After
    public void unpaid() {
        // Resets the static flag so a paid test cannot leak into later tests.
        InAppBillingStandInService.paid = false;
    }

    @Test
    public void unpaidPurchaseAddsNoCoins() {
        State.Customer customer = signIn();
        TestWalletActivity wallet = launch(TestWalletActivity.class);
        // Going through the wallet card also checks that this card's click starts
        // ActivityPurchaseCoins.
        wallet.findViewById(R.id.cv_wallet).performClick();
        ActivityPurchaseCoins store = launch(ActivityPurchaseCoins.class, started(wallet));

        RecyclerView packages = firstPackageShown(store);
        // The first package shown is the 100-coin one, which the paid test's coins_100 order also
        // refers to.
        assertEquals("100", ((TextView) packages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_package_coins)).getText().toString());
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertTrue(state.orders.isEmpty());
        // The balance stays at the 500 the signed-in customer starts with.
        assertEquals(500, customer.coins);
        // The cancelled result shows up as an alert whose message contains "User Canceled".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("User Canceled"));
    }

    /** The store's answer paid (set here, by the test): the server captures the order and the balance rises. */
    @Test
    public void paidPurchaseIsCapturedByTheServer() {
        State.Customer customer = signIn();
        // Seeds the app's cached balance with the server's 500, so the "600" checked below shows
        // the 100 coins were added (500 + 100).
        SingletonUserInfo.getInstance().setUpWalletBalance("500");
        InAppBillingStandInService.paid = true;
        ActivityPurchaseCoins store = launch(ActivityPurchaseCoins.class);
        buyFirstPackage(store);
        // The order is captured asynchronously, so the test waits until the server records it and
        // then settles so the UI catches up.
        idleUntil(() -> !state.orders.isEmpty());
        settle();
        assertEquals("coins_100", State.str(state.orders.get(0), "package_sku"));
        assertEquals(600, customer.coins);
        assertEquals("600", SingletonUserInfo.getInstance().getWalletBalance());
        assertEquals("Purchase successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static RecyclerView firstPackageShown(Activity store) {
        RecyclerView packages = store.findViewById(R.id.rvBuyCoinList);
        // The package list loads asynchronously, so this waits for the adapter and for the first
        // row's view holder to be bound.
        idleUntil(() -> packages.getAdapter() != null && packages.findViewHolderForAdapterPosition(0) != null);
        return packages;
    }

    /** Taps the first package and plays the store's purchase screen, handing its result back as the system does. */
    static void buyFirstPackage(Activity store) {
        firstPackageShown(store).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click sends an IntentSender. Sending it starts the purchase activity, which is built
        // with that intent. Its result code and data are then handed back with the original
        // request code, the same way the system delivers onActivityResult.
        ShadowActivity.IntentSenderRequest request = shadowOf(store).getLastIntentSenderRequest();
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(InAppBillingStandInService.PurchaseActivity.class, buy).setup().get();
        shadowOf(store).callOnActivityResult(request.requestCode, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }
}
