/*
 * Shows a bottom-anchored sheet that lists coin packs, buys the chosen pack through Play Store
 * in-app billing, and reports each purchase to the app's server so coins can be added to the
 * wallet. After setup, the pack list comes from SQLite table 3 or from the server, and an
 * inventory query fetches localized prices with getSkuDetails and caches them. A tapped pack is
 * bought, consumed, then posted to the server; failed or offline posts go to table 7 for
 * UploadingService and to a Retry dialog. The async callbacks share position, purchaseCoinList and
 * purchaseHashMap, so the selected pack must stay set until the server replies.
 */
package com.jaltanex.katesharma.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.LiveInAppPackagesAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.coinpackages.CoinsAllPackages;
import com.jaltanex.katesharma.models.coinpackages.CoinsPackItem;
import com.jaltanex.katesharma.models.coinpackages.InAppOrderStatus;
import com.jaltanex.katesharma.models.sqlite.InAppPackages;
import com.jaltanex.katesharma.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.services.UploadingService;
import com.jaltanex.katesharma.util.IabBroadcastReceiver;
import com.jaltanex.katesharma.util.IabHelper;
import com.jaltanex.katesharma.util.IabResult;
import com.jaltanex.katesharma.util.Inventory;
import com.jaltanex.katesharma.util.Purchase;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Gets pack taps from the list adapter through ClickItemPosition and purchase-update broadcasts
 * through IabBroadcastListener; both start the billing flows handled by the listener fields below.
 */
public class DialogBuyCoins extends AppCompatActivity implements ClickItemPosition, IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "DialogBuyCoins";
    /**
     * Set to null in onDestroy; every billing callback checks it first, so a callback arriving
     * after the activity is torn down stops early.
     */
    IabHelper iabHelper;

    /**
     * Passed to launchPurchaseFlow so that handleActivityResult can recognise the billing reply
     * among this activity's results.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Bound separately from iabHelper and used only for getSkuDetails; it stays null until
     * onServiceConnected fires.
     */
    IInAppBillingService billingService;
    private Context context;
    private ImageView ivCloseWindow;
    private RecyclerView rvBuyCoinList;
    IabBroadcastReceiver iabBroadcastReceiver;
    /**
     * The list the adapter passed with the last tap; every purchase callback indexes it with
     * position.
     */
    private List<InAppPackages> purchaseCoinList;
    /**
     * Set on each tap to the tapped row, and also by checkPurchaseStatus to the index within the
     * product-id list it scanned.
     */
    private int position;
    /**
     * Packs from the server. When non-null, the inventory listener fetches SKU details for them;
     * when null, it only rescans the cached table for unfinished purchases.
     */
    private CoinsPackItem[] packagesList;
    private LinearLayoutManager layoutManager;
    /**
     * Body of the purchase post; it is cleared and refilled before each post, and retryDialog
     * resends whatever it holds at that moment.
     */
    private HashMap<String, Object> purchaseHashMap = new HashMap<>();
    private CustomProgressBar progressBar;
    private List<InAppPackages> inAppProductItemsList = new ArrayList<>();
    /**
     * Auth token read once in initViews; an empty value makes every server call here be skipped
     * without a message.
     */
    private String TOKEN;
    /**
     * True from launchPurchaseFlow until a failure or the server reply; onBackPressed refuses to
     * close the sheet while it is set.
     */
    private boolean isPurchasing = false;

    /**
     * Order matters: the views and TOKEN must exist before billing setup finishes, because the
     * setup callback shows progressBar and callCoinsPackages reads TOKEN.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_coins);

        setWindowAttributes();
        bindBillingServices();
        initViews();

        // Refuses to run under a package name beginning with com.example.
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        Log.d(TAG, "Creating IAB helper.");
        // Builds the billing helper with the app's public key string; purchases are checked
        // against it during the purchase flow.
        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");

        // Setup is asynchronous; the listener runs once billing is ready or has failed, and
        // everything after that depends on it.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            // On success, registers for purchase updates, starts the first inventory query and
            // then loads the pack list.
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    logAndShowError("Problem setting up in-app billing: " + result);
                    return;
                }

                // onDestroy may have nulled the helper before setup finished; continuing would use
                // a disposed helper.
                if (iabHelper == null) return;

                // Purchases made outside this screen send this broadcast, and receivedBroadcast
                // then queries the inventory again; onDestroy unregisters the receiver.
                iabBroadcastReceiver = new IabBroadcastReceiver(DialogBuyCoins.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(iabBroadcastReceiver, broadcastFilter);

                Log.d(TAG, "Setup successful. Querying inventory.");

                try {
                    // packagesList is still null at this point, so this query takes the
                    // cached-table branch and only looks for unfinished purchases.
                    iabHelper.queryInventoryAsync(queryInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    logAndShowError("Error querying inventory. Another async operation in progress.");
                }

                // When is_pkg_updated is false and table 3 has rows, the list is shown from the
                // cache without a server call; otherwise the packs are fetched from the server.
                if (!PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_pkg_updated", false)) {
                    if (SqliteDBHandler.getInstance().readAllData(3) != null && SqliteDBHandler.getInstance().readAllData(3).size() > 0) {
                        // In this cache path the loading bar is dismissed by the final step of the
                        // inventory listener.
                        progressBar.show();
                        setPackageAdapter(SqliteDBHandler.getInstance().readAllData(3));
                    } else {
                        callCoinsPackages();
                    }
                } else {
                    callCoinsPackages();
                }
            }
        });

        // Records the screen visit as an analytics action.
        MoEngageUtil.actionClicked(screenName);

    }//end onCreate

    /**
     * Full width and bottom gravity make the activity look like a bottom sheet; touches outside it
     * do not close it.
     */
    private void setWindowAttributes() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    /**
     * Fetches packs only with a network connection and a non-empty token; offline shows a toast.
     */
    private void callCoinsPackages() {
        if (Utils.isNetworkAvailable(context)) {
            if (TOKEN.length() > 0)
                callCoinsPackagesApi();
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setting the package makes the bind intent explicit so it resolves only to the Play Store
     * app, as the platform requires for service intents; the binder arrives in
     * billingServiceConnection.
     */
    private void bindBillingServices() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the auth token, sets up a horizontal pack list and wires the close button.
     */
    private void initViews() {
        progressBar = new CustomProgressBar(DialogBuyCoins.this,"Loading...");
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ivCloseWindow = (ImageView) findViewById(R.id.ivCloseWindow);
        rvBuyCoinList = (RecyclerView) findViewById(R.id.rvBuyCoinList);
        rvBuyCoinList.setLayoutManager(layoutManager);
        // This loading bar can be cancelled by the user; callPurchaseApi builds its own bar that
        // cannot.
        progressBar.setCancelable(true);
        setListener();
    }

    private void setListener() {
        ivCloseWindow.setOnClickListener(view -> finish());
    }

    /**
     * getSkuDetails in the inventory listener needs this to have connected first; a disconnect
     * sets billingService back to null.
     */
    ServiceConnection billingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Label used in every analytics event of this screen; field initializers run before onCreate,
     * so it is already set when onCreate logs it.
     */
    private String screenName = "Live Buy Coins Screen";

    /**
     * Shared by the setup query, setAdapter and receivedBroadcast, so it has to handle both the
     * server-pack case and the cache-only case.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // With server packs it fetches details, caches them, shows the list and then consumes or
        // resends owned purchases; with no packs it scans the cached table for completed purchases
        // to resend.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (iabHelper == null) return;

            if (result.isFailure()) {
                MoEngageUtil.actionClicked("Coins_Package_listing is Failed" + " to query inventory: " + result);
                logAndShowError("Failed to query inventory: " + result);
                return;
            } else {
                MoEngageUtil.actionClicked("Coins_Package_Listing: Query inventory was successful.");
            }

            Log.d(TAG, "Query inventory was successful.");

            // Product ids are collected in server order, so index 0 is the first pack the server
            // returned.
            ArrayList<String> productId = new ArrayList<>();

            if (packagesList != null) {
                if (packagesList.length > 0) {
                    for (int i = 0; i < packagesList.length; i++) {
                        productId.add(packagesList[i].sku);
                    }

                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", productId);

                    try {
                        // Asks billing API version 3 for one-time ("inapp") product details of
                        // these SKUs; a RESPONSE_CODE of 0 means success.
                        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                        int response = skuDetails.getInt("RESPONSE_CODE");
                        // Replaced before parsing so a failed response leaves an empty list rather
                        // than the previous one.
                        inAppProductItemsList = new ArrayList<>();

                        if (response == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                            for (int i = 0; i < responseList.size(); i++) {
                                try {
                                    InAppPackages inAppPackageInfo = new InAppPackages();
                                    JSONObject object = new JSONObject(responseList.get(i));
                                    // optString gives an empty string for a missing key, so
                                    // incomplete entries are kept instead of throwing.
                                    inAppPackageInfo.productId = object.optString("productId");
                                    inAppPackageInfo.price = object.optString("price");
                                    inAppPackageInfo.type = object.optString("type");
                                    inAppPackageInfo.price_amount_micros = object.optString("price_amount_micros");
                                    inAppPackageInfo.price_currency_code = object.optString("price_currency_code");
                                    inAppPackageInfo.title = object.optString("title");
                                    inAppPackageInfo.description = object.optString("description");

                                    // Joins on SKU: if the server pack with sku equal to this
                                    // productId has 100 coins, this detail gets coins 100 plus
                                    // that pack's id and offer; details with no match keep default
                                    // values.
                                    for (int j = 0; j < packagesList.length; j++) {
                                        if (object.optString("productId").equals(packagesList[j].sku)) {
                                            inAppPackageInfo.coins = packagesList[j].coins;
                                            inAppPackageInfo.packageId = packagesList[j]._id;
                                            inAppPackageInfo.offer = packagesList[j].offer;
                                            break;
                                        }
                                    }
                                    inAppProductItemsList.add(inAppPackageInfo);
                                } catch (JSONException e) {
                                    // One malformed entry is skipped while the loop carries on
                                    // with the rest.
                                    progressBar.dismiss();
                                    e.printStackTrace();
                                }
                            }

                            //insert data into database
                            if (inAppProductItemsList.size() > 0) {
                                // The cache is replaced only when at least one detail parsed, so
                                // an empty result leaves the old rows intact.
                                SqliteDBHandler.getInstance().deleteAllData(3);
                                for (int i = 0; i < inAppProductItemsList.size(); i++) {
                                    SqliteDBHandler.getInstance().insertData(
                                            3, inAppProductItemsList.get(i));
                                }
                                setPackageAdapter(inAppProductItemsList);
                            } else {
                                progressBar.dismiss();
                            }
                        } else {
                            progressBar.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_LONG).show();
                        }
                    } catch (RemoteException e) {
                        progressBar.dismiss();
                        e.printStackTrace();
                    }

                    // Only the first pack is checked for an owned purchase to consume at once; the
                    // others are handled by checkPurchaseStatus.
                    Purchase purchase = inventory.getPurchase(productId.get(0));

                    // Consuming an owned purchase leads to consumeFinishedListener, which posts it
                    // with the selected pack; the return skips the loading-bar dismissal at the
                    // end of this method.
                    if (purchase != null && verifyPurchase(purchase)) {
                        try {
                            iabHelper.consumeAsync(inventory.getPurchase(productId.get(0)), consumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            logAndShowError("Error consuming product. Another async operation in progress.");
                        }
                        return;
                    } else {
                        // Otherwise every listed product is scanned and the first completed
                        // purchase is resent to the server.
                        if (inventory != null && productId.size() > 0) {
                            checkPurchaseStatus(inventory, productId);
                        }
                    }
                }
            } else if (inventory != null) {
                // Cache-only path: product ids come from table 3 because no server packs are
                // loaded yet.
                if (SqliteDBHandler.getInstance().readAllData
                        (3) != null && SqliteDBHandler.getInstance().readAllData
                        (3).size() > 0) {
                    ArrayList<String> productIds = new ArrayList<>();
                    List<InAppPackages> inAppPackageTable = SqliteDBHandler.getInstance().readAllData
                            (3);
                    if (inAppPackageTable.size() > 0) {
                        // Not cancellable; it is dismissed by the delayed task below about one
                        // second later, whether or not the pending post has finished.
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getResources().getString(R.string.str_please_wait));
                        // Showing a dialog for a finishing activity would fail, so it is skipped
                        // then.
                        if (!((Activity) context).isFinishing())
                            progressDialog.show();
                        for (int j = 0; j < inAppPackageTable.size(); j++) {
                            productIds.add(inAppPackageTable.get(j).productId);
                        }

                        if (productIds.size() > 0) {
                            checkPurchaseStatus(inventory, productIds);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        }, 1000);
                    }

                }
            }
            // Ends the loading state started in onCreate or callCoinsPackagesApi.
            progressBar.dismiss();
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Checks run in order: missing helper, missing result, billing failure, then SKU match;
        // each early exit clears isPurchasing so the back button works again.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // The billing screen has returned, so the loading bar shown at launch is dropped
            // before any outcome is handled.
            if (progressBar != null && progressBar.isShowing())
                progressBar.cancel();

            if (iabHelper == null) {
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", result.getResponse(), "PurchaseFinishedListener: mHelper null : " + result.getMessage());
                logAndShowError("PurchaseFinishedListener Helper null : " + getString(R.string.txt_something_wrong));
                Utils.singleBtnMsgDialog(context, getString(R.string.txt_something_wrong));
                isPurchasing = false;
                return;
            }

            if (result == null) {
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", 0, "PurchaseFinishedListener: result null");
                logAndShowError("PurchaseFinishedListener: Result null : " + getString(R.string.txt_something_wrong));
                isPurchasing = false;
                return;
            }

            if (result.isFailure()) {
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", result.getResponse(), result.getMessage());

                Utils.sendEventGA(screenName, "Google Purchase Initiated : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Failed : " + result.getMessage());

                // Failures whose message contains "1005" are still recorded but get no error
                // dialog.
                if (!result.getMessage().contains("1005")) {
                    logAndShowError("" + result.getMessage());
                }
                isPurchasing = false;
                return;
            }

            if (!verifyPurchase(purchase)) {
                logAndShowError("Error purchasing. Authenticity verification failed.");
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", result.getResponse(), "Error purchasing. Authenticity verification failed.");
                isPurchasing = false;
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchaseCoinList != null && purchaseCoinList.size() > 0) {
                // Only a purchase for the tapped pack is consumed; a different SKU gets a generic
                // error and is left for a later inventory scan.
                if (purchase.getSku().equals(purchaseCoinList.get(position).productId)) {
                    try {
                        // Consuming is what lets the same pack be bought again; the server post
                        // happens in consumeFinishedListener.
                        iabHelper.consumeAsync(purchase, consumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        logAndShowError("Another async operation in progress.");
                        isPurchasing = false;
                        return;
                    }
                } else {
                    isPurchasing = false;
                    Utils.singleBtnMsgDialog(context, getString(R.string.str_something_went_wrong));
                }
            } else {
                isPurchasing = false;
                Utils.singleBtnMsgDialog(context, getString(R.string.str_something_went_wrong));
            }
        }
    };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // A successful consume posts the purchase as type 1, which can show the success dialog; a
        // failed consume posts it as type 0, which is only logged for analytics.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Still reads purchaseCoinList at position, so it relies on a pack having been tapped
            // earlier.
            if (iabHelper == null) {
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", result.getResponse(), "mConsumeFinishedListener mHelper null : " + result.getMessage());
                logAndShowError("ConsumeFinishedListener Helper null : " + getString(R.string.txt_something_wrong));
                isPurchasing = false;
                return;
            }

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // Analytics calls are wrapped so that an error there cannot stop the server post
                // below.
                try {
                    Utils.sendEventGA(screenName, "Google Purchase Initiated : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callPurchaseCoins(purchase, 1);

            } else {
                isPurchasing = false;
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", result.getResponse(), result.getMessage());
                callPurchaseFailure(purchase, 0);

                try {
                    Utils.sendEventGA(screenName, "Google Purchase Initiated : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Failed : Error while consuming: " + result.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logAndShowError("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Resends a purchase found in the inventory, using the cached table 3 row for its SKU rather
     * than the tapped pack; with no cached row, no network or no token nothing is sent and nothing
     * is saved.
     */
    private void callPendingPurchase(Purchase purchase) {
        InAppPackages inAppPackageTable = SqliteDBHandler.getInstance().getInAppPackageInfo(purchase.getSku());
        if (inAppPackageTable != null) {
            purchaseHashMap.clear();
            purchaseHashMap.put("package_id", inAppPackageTable.packageId);
            purchaseHashMap.put("transaction_price",
                    Utils.filterNonNumericChar(inAppPackageTable.price));
            purchaseHashMap.put("currency_code",
                    inAppPackageTable.price_currency_code != null ? inAppPackageTable.price_currency_code : "");
            purchaseHashMap.put("vendor_order_id", "" + purchase.getOrderId());
            purchaseHashMap.put("app_package_name", "" + purchase.getPackageName());
            purchaseHashMap.put("package_sku", "" + purchase.getSku());
            purchaseHashMap.put("purchase_key", "" + purchase.getToken());
            // Marks the request as a retry of an earlier purchase, unlike the fields built in
            // callPurchaseCoins.
            purchaseHashMap.put("pending_retry", "1");
            purchaseHashMap.put("ser_acc", "dev");

            if (Utils.isNetworkAvailable(context)) {
                if (TOKEN.length() > 0) {
                    callPurchasePendingApi(purchaseHashMap, inAppPackageTable);
                }
            }
        }
    }

    /**
     * Walks the ids in order and resends only the first purchase whose state is 1, so others wait
     * for a later query; any exception is printed and the scan stops.
     */
    private void checkPurchaseStatus(Inventory inventory, ArrayList<String> productId) {
        try {
            for (int i = 0; i < productId.size(); i++) {
                if (inventory.hasPurchase(productId.get(i))) {
                    Purchase pendingPurchased = inventory.getPurchase(productId.get(i));
                    // purchase state 1 marks a completed purchase
                    if (pendingPurchased != null &&
                            pendingPurchased.getPurchaseState() == 1) {
                        // Records the index within this id list for later callbacks that read
                        // position.
                        position = i;
                        callPendingPurchase(pendingPurchased);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a pending purchase; a valid transaction adds the cached pack's coins to the stored
     * wallet, while failures are only recorded, with no database save or retry.
     */
    private void callPurchasePendingApi(HashMap<String, Object> purchaseHashMap, InAppPackages inAppPackage) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.str_please_wait));
        if (!((Activity) context).isFinishing())
            progressDialog.show();
        // Keeps the field pointing at the map being sent, so a later retry resends the same body.
        this.purchaseHashMap = purchaseHashMap;
        PostApiClient.get()
                .purchaseInAppPackage(TOKEN, purchaseHashMap, "1.2.0")
                .enqueue(new RestCallBack<InAppOrderStatus>() {
                    // Example: wallet "250" and a 100-coin pack give "350"; a null balance counts
                    // as "0".
                    @Override
                    public void onResponseSuccess(Response<InAppOrderStatus> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.body() != null &&
                                response.body().status_code == 200) {
                            if (response.body().data != null &&
                                    response.body().data.valid_transaction == 1) {
                                String wallet = SingletonUserInfo.getInstance().getWalletBalance() != null ?
                                        SingletonUserInfo.getInstance().getWalletBalance() : "0";
                                long currentWalletBalance = Long.parseLong(wallet);
                                currentWalletBalance += inAppPackage.coins;
                                SingletonUserInfo.getInstance().setUpWalletBalance("" + currentWalletBalance);
                                Utils.sendEventGA(screenName, "Google Pending Txn Save Purchase Internal API : " + inAppPackage.productId, "Success");
                            } else {
                                Utils.sendEventGA(screenName, "Google Pending Txn Save Purchase Internal API : " + inAppPackage.productId, "Response Data null OR Not valid Txn");
                            }
                        } else {
                            Utils.sendEventGA(screenName, "Google Pending Txn Save Purchase Internal API : " + inAppPackage.productId, "Response Body null OR StatusCode not 200");
                        }
                    }

                    // The try block guards the dialog and analytics calls so a failure report
                    // cannot crash the activity.
                    @Override
                    public void onResponseFailure(int code, String message) {
                        try {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Utils.sendEventGA(screenName, "Google Pending Txn Save Purchase Internal API : " + inAppPackage.productId, "Api Response Failed : " + message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the post body from the tapped pack and the Play purchase, then posts it; with no
     * connection it saves the request to table 7 and offers a retry.
     */
    private void callPurchaseCoins(Purchase purchase, int type) {
        if (purchaseCoinList == null || purchaseCoinList.size() == 0) {
            isPurchasing = false;
            Utils.singleBtnMsgDialog(context, getResources().getString(R.string.str_something_went_wrong));
        } else {
            purchaseHashMap.clear();
            purchaseHashMap.put("package_id", purchaseCoinList.get(position).packageId);
            // The displayed price string is passed through Utils.filterNonNumericChar before it is
            // sent as transaction_price.
            purchaseHashMap.put("transaction_price", Utils.filterNonNumericChar(purchaseCoinList.get(position).price));
            purchaseHashMap.put("currency_code", purchaseCoinList.get(position).price_currency_code != null ? purchaseCoinList.get(position).price_currency_code : "");
            purchaseHashMap.put("vendor_order_id", "" + purchase.getOrderId());
            purchaseHashMap.put("app_package_name", "" + purchase.getPackageName());
            purchaseHashMap.put("package_sku", "" + purchase.getSku());
            purchaseHashMap.put("purchase_key", "" + purchase.getToken());
            purchaseHashMap.put("ser_acc", "dev");
            if (Utils.isNetworkAvailable(context)) {
                if (TOKEN.length() > 0)
                    callPurchaseApi(purchaseHashMap, type);
            } else {
                isPurchasing = false;
                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", 9999, "No Internet");
                // Saved before the retry dialog so the upload service can still deliver the
                // purchase if the user never presses Retry.
                savePurchaseRequestIntoDB();
                retryDialog(context, context.getString(R.string.txt_something_wrong), type);
                try {
                    Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "No Internet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads order id, SKU and token from purchaseHashMap, so it must run after that map has been
     * filled for this purchase.
     */
    private void savePurchaseRequestIntoDB() {
        InAppPurchasePackageData inAppPurchasePackage = new InAppPurchasePackageData();
        inAppPurchasePackage.package_id = purchaseCoinList.get(position).packageId;
        inAppPurchasePackage.transaction_price = Utils.filterNonNumericChar(purchaseCoinList.get(position).price);
        inAppPurchasePackage.currency_code = purchaseCoinList.get(position).price_currency_code != null ? purchaseCoinList.get(position).price_currency_code : "";
        inAppPurchasePackage.vendor_order_id = "" + purchaseHashMap.get("vendor_order_id");
        inAppPurchasePackage.app_package_name = "" + context.getPackageName();
        inAppPurchasePackage.package_sku = "" + purchaseHashMap.get("package_sku");
        inAppPurchasePackage.purchase_key = "" + purchaseHashMap.get("purchase_key");

        // Removes any earlier row with the same vendor order id first, so each order has at most
        // one stored request.
        if (SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId("" + purchaseHashMap.get("vendor_order_id")) > 0) {
            Log.v(TAG, "Record Deleted...");
        }

        SqliteDBHandler.getInstance().insertData(7, inAppPurchasePackage);

        // The service is stopped if it is running and started if not; the first branch does not
        // start it again.
        if (Utils.isMyServiceRunning(context, UploadingService.class)) {
            stopService(new Intent(DialogBuyCoins.this, UploadingService.class));
        } else if (!Utils.isMyServiceRunning(context, UploadingService.class)) {
            startService(new Intent(DialogBuyCoins.this, UploadingService.class));
        }
    }

    /**
     * Reports a purchase whose consume failed, as type 0; the SKU comes from the tapped pack, not
     * the purchase, and offline it only shows the retry dialog without saving to the database.
     */
    private void callPurchaseFailure(Purchase purchase, int type) {
        try {
            purchaseHashMap.clear();
            purchaseHashMap.put("package_id", purchaseCoinList.get(position).packageId);
            purchaseHashMap.put("transaction_price", Utils.filterNonNumericChar(purchaseCoinList.get(position).price));
            purchaseHashMap.put("currency_code", purchaseCoinList.get(position).price_currency_code != null ? purchaseCoinList.get(position).price_currency_code : "");
            purchaseHashMap.put("vendor_order_id", "" + purchase.getOrderId());
            purchaseHashMap.put("app_package_name", "" + context.getPackageName());
            purchaseHashMap.put("package_sku", "" + purchaseCoinList.get(position).productId);
            purchaseHashMap.put("purchase_key", "" + purchase.getToken());
            purchaseHashMap.put("ser_acc", "dev");
            if (Utils.isNetworkAvailable(context)) {
                if (TOKEN.length() > 0)
                    callPurchaseApi(purchaseHashMap, type);
            } else {
                retryDialog(context, context.getString(R.string.txt_something_wrong), type);
                Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a purchase behind a bar the user cannot cancel. type 1 marks a consumed purchase:
     * success shows the receipt dialog and an API failure saves the request and offers a retry;
     * type 0 only records analytics on failure.
     */
    private void callPurchaseApi(HashMap<String, Object> purchaseHashMap, int type) {
        CustomProgressBar progressDialog = new CustomProgressBar(DialogBuyCoins.this,"Please wait while transaction is being processed. Do not press back button until transaction is completed.");
        progressDialog.setCancelable(false);
        if (!((Activity) context).isFinishing())
            progressDialog.show();
        // When called from retryDialog the field is handed to itself, so this assignment changes
        // nothing there.
        this.purchaseHashMap = purchaseHashMap;
        PostApiClient.get()
                .purchaseInAppPackage(TOKEN, purchaseHashMap, "1.2.0")
                .enqueue(new RestCallBack<InAppOrderStatus>() {
                    // isPurchasing is cleared first, so back navigation works again whatever the
                    // reply says.
                    @Override
                    public void onResponseSuccess(Response<InAppOrderStatus> response) {
                        isPurchasing = false;
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.body() != null &&
                                response.body().status_code == 200) {
                            if (response.body().data != null &&
                                    response.body().data.valid_transaction == 1) {

                                InAppPackages inAppPackages = purchaseCoinList.get(position);
                                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Success", 0, "");
                                MoEngageUtil.actionPurchaseCoinsSpecificPackage(String.valueOf(inAppPackages.coins));

                                String wallet = SingletonUserInfo.getInstance().getWalletBalance() != null ?
                                        SingletonUserInfo.getInstance().getWalletBalance() : "0";
                                // Example: wallet "1200" plus a 500-coin pack stores "1700".
                                long currentWalletBalance = Long.parseLong(wallet);
                                currentWalletBalance += purchaseCoinList.get(position).coins;
                                SingletonUserInfo.getInstance().setUpWalletBalance("" + currentWalletBalance);
                                Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Success");
                                if (type == 1) {
                                    Utils.showSuccessfulLiveTxnDialog(context, purchaseCoinList.get(position));
                                }
                            } else {
                                MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", 9999, "Response Data null OR transaction invalid");
                                Utils.singleBtnMsgDialog(context, getString(R.string.str_something_went_wrong));
                                if (type == 1) {
                                    Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Response Data null OR Invalid Txn");
                                } else {
                                    Utils.sendEventGA(screenName, "Google Failure Txn Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Response Data null OR Invalid Txn");
                                }
                            }
                        } else {
                            MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", 9999, "Response StatusCode not 200 OR Response body is NULL");
                            Utils.singleBtnMsgDialog(context, getString(R.string.str_something_went_wrong));
                            if (type == 1) {
                                Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Response Body null OR StatusCode not 200");
                            } else {
                                Utils.sendEventGA(screenName, "Google Failure Txn Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Response Body null OR StatusCode not 200");
                            }
                        }
                    }

                    // Any transport or API error lands here; only a type 1 post is saved to table
                    // 7 and offered a retry.
                    @Override
                    public void onResponseFailure(int code, String message) {
                        isPurchasing = false;
                        MoEngageUtil.actionPurchaseCoins(purchaseCoinList.get(position).productId, "Failed", 9999, "Api Response Failed" + message);
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (type == 1) {
                            savePurchaseRequestIntoDB();
                            retryDialog(context, context.getString(R.string.txt_something_wrong), type);
                            Utils.sendEventGA(screenName, "Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Api Response Failed : " + message);
                        } else {
                            Utils.sendEventGA(screenName, "Google Failure Txn Save Purchase Internal API : " + (purchaseCoinList.get(position) != null ? purchaseCoinList.get(position).productId : ""), "Api Response Failed : " + message);
                        }
                    }
                });
    }

    /**
     * Reports the screen to analytics on every resume, not just the first one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * Fetches packs from the server; a non-empty list goes to setAdapter, and the loading bar
     * stays up until the inventory listener finishes.
     */
    private void callCoinsPackagesApi() {
        progressBar.show();
        PostApiClient.get()
                .getCoinsPackage("YOUR_APP_ID", "android", "1.2.0")
                .enqueue(new RestCallBack<CoinsAllPackages>() {
                    // A status_code of 200 with data and a non-empty list is the only path that
                    // goes on to load packs.
                    @Override
                    public void onResponseSuccess(Response<CoinsAllPackages> response) {
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.list.length > 0) {
                                        //Call Purchase Packages...
                                        setAdapter(response.body().data.list);
                                    } else {
                                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                progressBar.dismiss();
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressBar.dismiss();
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        progressBar.dismiss();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stores the server packs and starts an inventory query; the visible list is built later by
     * the inventory listener through setPackageAdapter.
     */
    private void setAdapter(CoinsPackItem[] packagesList) {
        this.packagesList = packagesList;
        try {
            iabHelper.queryInventoryAsync(queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            logAndShowError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Sorts the given list in place by coins, ascending (for example 500, 100, 250 becomes 100,
     * 250, 500), then shows it with this activity as the tap callback.
     */
    private void setPackageAdapter(List<InAppPackages> inAppProductItemsList) {
        this.inAppProductItemsList = inAppProductItemsList;
        Collections.sort(inAppProductItemsList, (o1, o2) -> o1.coins - o2.coins);
        LiveInAppPackagesAdapter inAppPurchasePackagesAdapter = new LiveInAppPackagesAdapter(context, inAppProductItemsList, this);
        rvBuyCoinList.setAdapter(inAppPurchasePackagesAdapter);
    }

    /**
     * A purchase update triggers a new inventory query, which uses whatever packagesList holds at
     * that moment.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            logAndShowError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * The helper takes the result of its own purchase request and passes it to
     * purchaseFinishedListener; other results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // After onDestroy nulls the helper, results are dropped here and not passed to the
        // superclass.
        if (iabHelper == null) return;

        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Unregisters the receiver, lets the helper finish pending work before disposing of it, and
     * nulls it so late callbacks stop early; the service is unbound only while connected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabBroadcastReceiver != null) {
            unregisterReceiver(iabBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
        if (billingService != null) {
            unbindService(billingServiceConnection);
        }
    }

    /**
     * Logs the error and also shows it to the user in a dialog.
     */
    void logAndShowError(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        showAlertDialog("Error: " + message);
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    void showAlertDialog(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.NativeDialogTheme);
        bld.setMessage(message);

        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    //Interface...click on PackageItem....
    @Override
    public void clickOnItem(int itemType, int position, Object data) {
        // Only itemType 0, a pack tap, is handled; position and the list are stored before launch
        // because every purchase callback reads them.
        switch (itemType) {
            case 0:
                this.position = position;
                // The adapter's payload is cast to ArrayList, so the adapter must pass that list
                // type.
                purchaseCoinList = (ArrayList<InAppPackages>) data;
                MoEngageUtil.actionClicked(screenName + "_" + purchaseCoinList.get(position).coins + "_coins_clicked");
                if (Utils.isNetworkAvailable(context)) {
                    if (purchaseCoinList.size() > 0) {
                        try {
                            if (progressBar != null)
                                progressBar.show();
                            // Set just before the purchase screen opens; each catch below clears
                            // it again so a failed launch does not lock the back button.
                            isPurchasing = true;
                            // The empty string is passed as the developer payload.
                            iabHelper.launchPurchaseFlow(DialogBuyCoins.this, purchaseCoinList.get(position).productId, RC_REQUEST, purchaseFinishedListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            if (progressBar != null && progressBar.isShowing())
                                progressBar.cancel();
                            isPurchasing = false;
                            logAndShowError("Error launching purchase flow. Another async operation in progress.");
                        } catch (Exception e) {
                            if (progressBar != null && progressBar.isShowing())
                                progressBar.cancel();
                            isPurchasing = false;
                            e.printStackTrace();
                        }
                    } else {
                        logAndShowError("Error launching purchase flow.");
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Blocks leaving while a purchase is between launch and server reply.
     */
    @Override
    public void onBackPressed() {
        if (isPurchasing) {
            Toast.makeText(context, "Please wait... transactions is in progress", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a full-screen message with a Retry button that resends the current purchaseHashMap
     * with the same type; touching outside closes it without resending.
     */
    private void retryDialog(Context context, String message, int type) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tv_heading = dialog.findViewById(R.id.get_feedback);
        tv_heading.setText("Message");
        tv_heading.setTextSize(20);
        TextView button = dialog.findViewById(R.id.btn_done);
        TextView tv_message = dialog.findViewById(R.id.tv_descrip);
        button.setText("Retry");
        tv_message.setText(message);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only connectivity is checked here, not the token, before posting again.
                if (Utils.isNetworkAvailable(context)) {
                    callPurchaseApi(purchaseHashMap, type);
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
