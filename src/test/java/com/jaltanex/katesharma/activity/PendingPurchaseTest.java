/*
 * Checks that a purchase stored locally as not yet captured, in table 7, is sent to the fake
 * server and then removed from that table. It is checked once at app start through SplashActivity
 * and once through UploadingService. Each test waits for table 7 to empty and then checks the
 * server's orders and the customer's coins. The second test stores the same order id twice, so the
 * second send is refused.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.katesharma.services.UploadingService;
import com.jaltanex.katesharma.utils.SqliteDBHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.State;

/** Job 33: a store purchase stored as not yet captured (table 7) is captured with the server and then marked done. */
public class PendingPurchaseTest extends JobTest {

    /**
     * Only the order id varies between rows, and the token is derived from it: "GPA.8" gives
     * "token-GPA.8". Storing the same order id twice therefore repeats the whole purchase.
     */
    private static void storePending(String orderId) {
        SqliteDBHandler.getInstance().insertData(7, new InAppPurchasePackageData("pkg-100", "99", "INR", orderId,
                "com.jaltanex.katesharma", "coins_100", "token-" + orderId));
    }

    @Test
    public void capturedAtTheNextStart() {
        State.Customer customer = signIn();
        storePending("GPA.7");
        launch(SplashActivity.class);
        // An empty table 7 is the only sign the capture is done; the row is removed once the
        // server call returns.
        idleUntil(() -> SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        assertEquals("GPA.7", State.str(state.orders.get(0), "vendor_order_id"));
        assertEquals(600, customer.coins);
    }

    /** UploadingService sends each stored purchase; one the server refuses (already credited) is dropped, not credited twice. */
    @Test
    public void uploadingServiceCapturesOnceAndDropsARefusedOne() {
        State.Customer customer = signIn();
        storePending("GPA.8");
        Robolectric.buildService(UploadingService.class).create().startCommand(0, 1);
        idleUntil(() -> SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        assertEquals(600, customer.coins);

        // The refused second send must still clear the row, or the wait below would never end;
        // coins and order count stay as after the first.
        storePending("GPA.8");
        Robolectric.buildService(UploadingService.class).create().startCommand(0, 1);
        idleUntil(() -> SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        assertEquals(600, customer.coins);
        assertEquals(1, state.orders.size());
    }
}
