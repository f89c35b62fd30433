/*
 * Routes billing through ActivityPurchaseCoinsTest.routeBilling and launches DialogBuyCoins as an
 * activity from a plain explicit intent. It taps the third package and checks that the unpaid
 * purchase creates no server order, leaves the balance at 500 and shows a "User Canceled" message.
 * InAppBillingStandInService.paid is not set here, so the purchase comes back cancelled.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Job 31: buying coins inside a live, the sheet started as the live room's "Get coins" starts it. */
public class DialogBuyCoinsTest extends JobTest {

    @Test
    public void unpaidPurchaseInALiveAddsNoCoins() {
        State.Customer customer = signIn();
        // Routing is called directly because this class has no @Before that does it.
        ActivityPurchaseCoinsTest.routeBilling();
        DialogBuyCoins sheet = launch(DialogBuyCoins.class, new Intent(RuntimeEnvironment.getApplication(), DialogBuyCoins.class));
        RecyclerView packages = sheet.findViewById(R.id.rvBuyCoinList);
        // Position 2 is the 1200-coin package, so the test waits until that row is bound before
        // reading it.
        idleUntil(() -> packages.getAdapter() != null && packages.findViewHolderForAdapterPosition(2) != null);
        assertEquals("1200", ((TextView) packages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_package_coins)).getText().toString());
        packages.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertTrue(state.orders.isEmpty());
        assertEquals(500, customer.coins);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("User Canceled"));
    }
}
