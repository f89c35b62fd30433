/*
 * Tests the low-balance alert on the home pager: with 20 coins it shows and its recharge button
 * opens ActivityPurchaseCoins, while with exactly 50 it stays hidden. Both the server-side coins
 * and the cached balance in SingletonUserInfo are set, so home starts out with the same value.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

import org.junit.Test;

/** Job 35: the low-balance alert on the home pager (below the remote-config threshold, 50) leads to buying coins. */
public class FragmentCustomViewPagerTest extends JobTest {

    @Test
    public void lowBalanceAlertLeadsToBuyingCoins() {
        signIn().coins = 20;
        // The cached wallet balance is set as well, since home reads it when deciding on the
        // alert.
        SingletonUserInfo.getInstance().setUpWalletBalance("20"); // as the last session's balance update left it
        HomeScreen home = launch(HomeScreen.class);
        // The alert layout may not exist yet, so the wait first checks that it is present and then
        // that it is visible.
        idleUntil(() -> home.findViewById(R.id.layoutBalanceAlert) != null
                && home.findViewById(R.id.layoutBalanceAlert).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tvRecharge).performClick();
        assertEquals(ActivityPurchaseCoins.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void noAlertAtTheThreshold() {
        signIn().coins = 50;
        SingletonUserInfo.getInstance().setUpWalletBalance("50");
        HomeScreen home = launch(HomeScreen.class);
        idleUntil(() -> home.findViewById(R.id.layoutBalanceAlert) != null);
        settle();
        // A balance equal to the threshold of 50 shows no alert, so the alert appears only when
        // the balance is strictly below it.
        assertEquals(View.GONE, home.findViewById(R.id.layoutBalanceAlert).getVisibility());
    }
}
