/*
 * Wraps the store's AIDL billing service in callback methods. startSetup must succeed (setupDone)
 * before queryInventoryAsync, launchPurchaseFlow or consumeAsync do anything; until then they
 * report BILLING_UNAVAILABLE straight to their listener. Each of those three claims the single
 * asyncOperation slot through flagStartAsync and frees it through flagEndAsync, so a second call
 * before the first ends throws IabAsyncInProgressException. Query and consume make their remote
 * call on a new thread and post the result back through mainHandler; the purchase flow ends when
 * the activity passes its result to handleActivityResult. dispose, run at once or deferred until
 * the slot frees, unbinds the service and silences later callbacks.
 */
package com.jaltanex.katesharma.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (API version 3) over the store's IInAppBillingService: setup, owned purchases,
 * the buy flow and consuming. One asynchronous operation runs at a time; listeners are called on
 * the main thread. Purchase signatures are not checked here: the app leaves that to its server,
 * which credits coins only for a transaction it accepts.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";
    /**
     * Passed to every service call; setup fails unless the service supports this version for
     * in-app items.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Response codes of this helper
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes are -1000 and below, which is how getResponseDesc tells them apart from service
     * codes.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown to the caller of an operation started while another is still running; the new
     * operation does not start and its listener is not called.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private Context context;
    /**
     * Null until the service connects, and null again after it disconnects or the helper is
     * disposed.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * True only after the service reported in-app support; dispose clears it.
     */
    private boolean setupDone;
    /**
     * Once set, posted results and a late onServiceConnected drop their callbacks.
     */
    private boolean disposed;
    private boolean disposeAfterAsync;
    /**
     * Name of the running operation, or null when none runs; this is the single-operation lock.
     */
    private String asyncOperation;
    /**
     * Request code and listener of the purchase flow in progress, matched later in
     * handleActivityResult.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * base64PublicKey is the store's key for the app. It is not used for checks here (see the
     * class comment).
     */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context lets the binding outlive whichever activity created the helper.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items. A device without the
     * service reports BILLING_UNAVAILABLE.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A helper can be set up only once, and not again after dispose.
        if (setupDone || disposed) throw new IllegalStateException("IAB helper is already set up or disposed.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                        // Any code other than OK, such as 3 for billing unavailable, leaves
                        // setupDone false and is passed on to the listener.
                        setupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support.");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                logDebug("Setup finished: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; setupDone keeps its value.
                service = null;
            }
        };
        // The explicit package keeps the bind intent from resolving to another app's service;
        // newer Android versions also reject implicit service intents.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When binding fails (a SecurityException counts as failure), the listener is called at
        // once on the caller's thread.
        if (!bound) {
            serviceConnection = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Reads the items the user owns (bought and not yet consumed).
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Before setup, the listener gets the not-set-up result synchronously with a null
        // inventory, and no slot is taken.
        if (!setupDone) {
            listener.onQueryInventoryFinished(notSetUp(), null);
            return;
        }
        flagStartAsync("refresh inventory");
        // The remote calls block, so they run off the main thread; the slot is freed only on the
        // main thread, when the result is posted.
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = queryPurchases(inventory);
            mainHandler.post(() -> {
                flagEndAsync();
                // The inventory is delivered with any result, so after an error it may hold the
                // purchases read before the failing page.
                if (!disposed && listener != null) listener.onQueryInventoryFinished(result, inventory);
            });
        }).start();
    }

    private IabResult queryPurchases(Inventory inventory) {
        try {
            String continuationToken = null;
            // The service returns owned items in pages; each reply's INAPP_CONTINUATION_TOKEN goes
            // with the next request until it comes back empty or null.
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (purchaseData != null) {
                    for (int i = 0; i < purchaseData.size(); i++) {
                        // A missing or shorter signature list gives the purchase an empty
                        // signature instead of failing.
                        String signature = signatures != null && i < signatures.size() ? signatures.get(i) : "";
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signature));
                    }
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            // One purchase string the Purchase constructor cannot parse ends the whole query with
            // BAD_RESPONSE.
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Starts the store's buy screen for sku. The outcome arrives through handleActivityResult,
     * which the activity must call from its onActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        if (!setupDone) {
            listener.onIabPurchaseFinished(notSetUp(), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // On a refused buy request the slot is freed and the listener is called at once, since
            // no activity result will follow.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // Both fields are set just before the buy screen starts, so its result can be matched;
            // the slot stays taken until that result arrives.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * True when the result belongs to the purchase flow started here; the purchase listener then
     * gets the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no flow in progress, is left to the activity's own handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener field is cleared and the slot freed before the listener runs, so the
        // listener can call consumeAsync at once without getting IabAsyncInProgressException.
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, as in getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // RESULT_OK with code OK gives a Purchase; RESULT_OK with another code passes that code
        // on; RESULT_CANCELED becomes USER_CANCELLED (-1005); any other result code becomes
        // UNKNOWN_PURCHASE_RESPONSE (-1006).
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            try {
                // A missing purchase string is handled like unparsable JSON.
                if (purchaseData == null) throw new JSONException("no purchase data");
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Consumes a bought item so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        if (!setupDone) {
            listener.onConsumeFinished(purchase, notSetUp());
            return;
        }
        flagStartAsync("consume");
        new Thread(() -> {
            IabResult result;
            String token = purchase.getToken();
            // Without a purchase token the service is not called and the result is MISSING_TOKEN
            // (-1007).
            if (TextUtils.isEmpty(token)) {
                result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
            } else {
                try {
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                    // The service's own code is passed through; only the message depends on
                    // whether it is OK.
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
            }
            final IabResult finalResult = result;
            mainHandler.post(() -> {
                flagEndAsync();
                if (!disposed && listener != null) listener.onConsumeFinished(purchase, finalResult);
            });
        }).start();
    }

    /**
     * Releases the service now, or when the running asynchronous operation ends.
     */
    public void disposeWhenFinished() {
        // With an operation running, dispose waits until flagEndAsync frees the slot.
        if (asyncOperation != null) {
            disposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        setupDone = false;
        if (serviceConnection != null && context != null) {
            // unbindService throws IllegalArgumentException for a connection that is not bound;
            // that case is ignored.
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // disposed makes posted results and late connections drop their callbacks; setupDone false
        // makes later calls report not set up.
        disposed = true;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Text for a response code, starting with the code itself, e.g. "-1005:User cancelled".
     */
    public static String getResponseDesc(int code) {
        // Codes 0 to 8 index the nine service messages, e.g. 3 gives "3:Billing Unavailable".
        // Codes of -1000 and below index the eight helper messages by -1000 - code: -1002 gives
        // index 2, "-1002:Bad response received", while -1010 gives index 10, past the end, so
        // "-1010:Unknown IAB Helper Error". Codes such as 9 or -5 give "9:Unknown" or
        // "-5:Unknown".
        String[] serviceMessages = ("OK/User Canceled/Service Unavailable/Billing Unavailable/Item unavailable/"
                + "Developer Error/Error/Item Already Owned/Item not owned").split("/");
        String[] helperMessages = ("-1000:Error/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helperMessages.length ? helperMessages[index] : code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= serviceMessages.length) {
            return code + ":Unknown";
        }
        return code + ":" + serviceMessages[code];
    }

    private static int getResponseCode(Bundle bundle) {
        // A reply without RESPONSE_CODE counts as OK; a value that is not a Number, such as a
        // string, becomes BAD_RESPONSE (-1002).
        Object code = bundle != null ? bundle.get("RESPONSE_CODE") : null;
        if (code == null) return BILLING_RESPONSE_RESULT_OK;
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * The shared result for calls made before setup succeeded or after dispose.
     */
    private IabResult notSetUp() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Only the running operation's name is kept, and it appears in the exception text.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
        // A deferred dispose runs here, after the slot is freed, once the operation that held it
        // back has ended.
        if (disposeAfterAsync) {
            dispose();
        }
    }

    private void logDebug(String message) {
        if (debugLogging) Log.d(TAG, message);
    }
}
