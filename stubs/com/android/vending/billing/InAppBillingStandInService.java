// Stand-in for the Google Play Store's in-app billing service (the service that answers
// "com.android.vending.billing.InAppBillingService.BIND" with an IInAppBillingService, v3).
// It answers UNPAID: the products asked for are reported (id, type and title only: there is no
// store price here, so price is empty), nothing is owned, and a purchase request comes back
// cancelled (RESULT_USER_CANCELED, response code 1).
//
// Test switch: InAppBillingStandInService.paid (static, false by default). Only test code may set
// it to true. While it is true, getBuyIntent answers OK with a BUY_INTENT for
// InAppBillingStandInService.PurchaseActivity, which returns RESULT_OK with RESPONSE_CODE 0,
// INAPP_PURCHASE_DATA (the purchase as JSON: orderId, packageName, productId, purchaseTime,
// purchaseState 0, developerPayload, purchaseToken) and an empty INAPP_DATA_SIGNATURE; the item is
// then owned (getPurchases lists it) until consumePurchase is called with its token.
//
// Manifest: <service android:name="com.android.vending.billing.InAppBillingStandInService"
// android:exported="false"> with an intent-filter for the action above, and
// <activity android:name="com.android.vending.billing.InAppBillingStandInService$PurchaseActivity"
// android:exported="false"/>.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandInService extends Service {

    /** The test switch (see the top of this file). */
    public static volatile boolean paid = false;

    static final int BILLING_RESPONSE_OK = 0;
    static final int BILLING_RESPONSE_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_ITEM_NOT_OWNED = 8;

    /** Bought and not yet consumed (only while paid): purchase token to purchase JSON. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static int orders;

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion == 3 ? BILLING_RESPONSE_OK : BILLING_RESPONSE_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (skus != null) {
                    for (String sku : skus) {
                        try {
                            details.add(new JSONObject().put("productId", sku).put("type", type)
                                    .put("title", sku).put("description", "").put("price", "")
                                    .put("price_amount_micros", 0).put("price_currency_code", "").toString());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                Bundle result = response(BILLING_RESPONSE_OK);
                result.putStringArrayList("DETAILS_LIST", details);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                if (!paid) {
                    return response(BILLING_RESPONSE_USER_CANCELED);
                }
                Intent buy = new Intent(InAppBillingStandInService.this, PurchaseActivity.class)
                        .putExtra("packageName", packageName).putExtra("productId", sku)
                        .putExtra("developerPayload", developerPayload);
                Bundle result = response(BILLING_RESPONSE_OK);
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandInService.this, 0, buy,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> items = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (owned) {
                    for (JSONObject purchase : owned.values()) {
                        items.add(purchase.optString("productId"));
                        data.add(purchase.toString());
                        signatures.add("");
                    }
                }
                Bundle result = response(BILLING_RESPONSE_OK);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (owned) {
                    return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_OK : BILLING_RESPONSE_ITEM_NOT_OWNED;
                }
            }
        };
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** The Play Store's purchase screen, reached only while paid: it buys at once and returns. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!paid) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_USER_CANCELED));
                finish();
                return;
            }
            JSONObject purchase;
            synchronized (owned) {
                int order = ++orders;
                try {
                    purchase = new JSONObject()
                            .put("orderId", "STANDIN." + order)
                            .put("packageName", getIntent().getStringExtra("packageName"))
                            .put("productId", getIntent().getStringExtra("productId"))
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                            .put("purchaseToken", "standin-token-" + order);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                owned.put(purchase.optString("purchaseToken"), purchase);
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_OK)
                    .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                    .putExtra("INAPP_DATA_SIGNATURE", ""));
            finish();
        }
    }
}
