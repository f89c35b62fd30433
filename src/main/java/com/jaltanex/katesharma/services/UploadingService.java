/*
 * Runs a self-repeating loop on the main thread. Each start command calls uploadNextPurchase,
 * which stops the service, schedules a retry or sends the first pending row; the Retrofit callback
 * then deletes or keeps that row and either calls uploadNextPurchase again or schedules a retry.
 * isUploading and the one handler keep at most one request in flight and one retry queued.
 */
package com.jaltanex.katesharma.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.coinpackages.InAppOrderStatus;
import com.jaltanex.katesharma.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Sends the coin purchases stored in table 7 (bought in the store, not yet accepted by the
 * server) to customers/passbook/captureandroidorder/v2, one at a time. A purchase leaves the table
 * when the server confirms it (valid_transaction 1; the balance is then read again from the
 * server) or rejects it with 400; otherwise it is sent again a minute later. The service stops
 * when the table is empty or nobody is logged in.
 */
public class UploadingService extends Service {

    private static final long RETRY_DELAY_MS = 60 * 1000;
    /**
     * Retrofit callbacks also run on the main thread, because ApiClient sets that executor, so
     * isUploading is read and written on one thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isUploading;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadNextPurchase();
        // START_STICKY has the system recreate a killed service and call this again, so pending
        // purchases are tried again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadNextPurchase() {
        if (isUploading) return;
        // Only the first row is sent; the rest wait until its outcome calls this method again, so
        // purchases go out in the order readAllData returns them.
        List<InAppPurchasePackageData> pending = SqliteDBHandler.getInstance().readAllData(7);
        String token = SingletonUserInfo.getInstance().getUserToken();
        if (pending == null || pending.isEmpty() || token.isEmpty()) {
            stopSelf();
        } else if (!Utils.isNetworkAvailable(this)) {
            retryLater();
        } else {
            capturePurchase(pending.get(0), token);
        }
    }

    private void capturePurchase(final InAppPurchasePackageData purchase, final String token) {
        isUploading = true;
        HashMap<String, Object> purchaseHashMap = new HashMap<>();
        purchaseHashMap.put("package_id", purchase.package_id);
        purchaseHashMap.put("transaction_price", purchase.transaction_price);
        purchaseHashMap.put("currency_code", purchase.currency_code);
        // Appending "" sends these four values as strings.
        purchaseHashMap.put("vendor_order_id", purchase.vendor_order_id + "");
        purchaseHashMap.put("app_package_name", purchase.app_package_name + "");
        purchaseHashMap.put("package_sku", purchase.package_sku + "");
        purchaseHashMap.put("purchase_key", purchase.purchase_key + "");
        purchaseHashMap.put("pending_retry", "1");
        purchaseHashMap.put("ser_acc", "dev");

        PostApiClient.get().purchaseInAppPackage(token, purchaseHashMap, "1.2.0").enqueue(new RestCallBack<InAppOrderStatus>() {
            @Override
            public void onResponseSuccess(Response<InAppOrderStatus> response) {
                isUploading = false;
                // A 2xx reply alone is not enough: the row leaves the table only when the body
                // says status_code 200 and valid_transaction 1; valid_transaction 0, for example,
                // keeps the row for a retry in a minute.
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.valid_transaction == 1) {
                    SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(purchase.vendor_order_id);
                    Utils.callUpdateCoins(token, null);
                    uploadNextPurchase();
                } else {
                    retryLater();
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                isUploading = false;
                // Any other code, including 0 when the call itself failed, keeps the row for the
                // retry.
                if (code == 400) { // invalid purchase, as in SplashActivity
                    SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(purchase.vendor_order_id);
                    uploadNextPurchase();
                } else {
                    retryLater();
                }
            }
        });
    }

    private void retryLater() {
        // Clearing queued callbacks first leaves only one retry pending, however often this runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::uploadNextPurchase, RETRY_DELAY_MS);
    }

    @Override
    public void onDestroy() {
        // Dropping the queued retry keeps it from calling uploadNextPurchase after the service has
        // stopped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
