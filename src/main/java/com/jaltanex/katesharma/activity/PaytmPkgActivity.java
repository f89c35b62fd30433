/*
 * Lists the coin packages from the "PKG_LIST" extra, and a tap runs a purchase in three steps.
 * buyPackage asks the server for a temporary order id. payWithPaytm gives a status for that order.
 * capturePayment sends the package, order, price, currency and status to the server. The local
 * wallet is credited only when the reply carries valid_transaction 1. One non-cancelable progress
 * bar spans both requests: it is shown in buyPackage and dismissed by whichever callback ends the
 * chain.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.coinpackages.InAppOrderStatus;
import com.jaltanex.katesharma.models.coinpackages.InAppProductItem;
import com.jaltanex.katesharma.models.coinpackages.TempCoinsOrder;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

/**
 * The Paytm coin packages handed over by FragmentDiamonds ("PKG_LIST"). Buying one makes a
 * temporary order on the server, takes the payment and has the server capture the order; coins
 * are added only when the server calls the transaction valid.
 */
public class PaytmPkgActivity extends RazrActivity {

    private final String screenName = "Paytm Packages Screen";
    private Context context;
    /**
     * Never null after onCreate. Row positions match this list's indexes because the rows are
     * built from it in the same order.
     */
    private ArrayList<InAppProductItem> packages;
    private CustomProgressBar progressBar;
    /**
     * Read once in onCreate and sent with both requests; it is an empty string when no token is
     * stored.
     */
    private String TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_pkg);
        context = this;
        Utils.setStatusBarColor(this);
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        progressBar = new CustomProgressBar(this, "Please wait while transaction is being processed.");
        // Not cancelable, so the user cannot dismiss it while an order is in flight.
        progressBar.setCancelable(false);

        findViewById(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener(v -> onBackPressed());

        packages = getIntent().getParcelableArrayListExtra("PKG_LIST");
        if (packages == null) {
            packages = new ArrayList<>();
        }
        ArrayList<String> rows = new ArrayList<>();
        for (InAppProductItem item : packages) {
            // Each row reads as coins and price, for example "100 coins  -  ₹99".
            rows.add(item.coins + " coins  -  " + item.price);
        }
        ListView lvPackages = findViewById(R.id.lv_packages);
        lvPackages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        lvPackages.setOnItemClickListener((parent, view, position, id) -> {
            if (!Utils.isDoubleClick()) {
                buyPackage(packages.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void buyPackage(InAppProductItem item) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        MoEngageUtil.actionClicked(screenName + "_" + item.coins + "_coins_clicked");
        HashMap<String, String> request = new HashMap<>();
        request.put("package_id", "" + item.packageId);
        request.put("platform", "android");
        progressBar.show();
        PostApiClient.get().generatePkgTempOrder(TOKEN, request, "1.2.0").enqueue(new RestCallBack<TempCoinsOrder>() {
            @Override
            public void onResponseSuccess(Response<TempCoinsOrder> response) {
                TempCoinsOrder order = response.body();
                if (order != null && order.status_code == 200 && order.data != null && order.data.order_id != null) {
                    // The payment status is computed right here, inside the order callback, and
                    // goes straight into capturePayment, so the progress bar stays up between the
                    // two requests.
                    capturePayment(item, order.data.order_id, payWithPaytm(order.data.order_id, item));
                } else {
                    // The bar is dismissed here and in onResponseFailure, because capturePayment,
                    // which would otherwise dismiss it, does not run.
                    progressBar.dismiss();
                    Utils.singleBtnMsgDialog(context, getString(R.string.str_something_went_wrong));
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
     * Stand-in for the Paytm payment gateway, which this build does not carry: no money can be
     * taken, so every transaction is answered as not paid.
     */
    private String payWithPaytm(String orderId, InAppProductItem item) {
        return "TXN_FAILURE";
    }

    private void capturePayment(InAppProductItem item, String orderId, String status) {
        HashMap<String, Object> capture = new HashMap<>();
        capture.put("package_id", item.packageId);
        capture.put("order_id", orderId);
        // The price text the user saw is sent after passing through Utils.filterNonNumericChar.
        capture.put("transaction_price", Utils.filterNonNumericChar(item.price));
        // The currency falls back to "INR" when the package carries none.
        capture.put("currency_code", item.price_currency_code != null ? item.price_currency_code : "INR");
        // The status from the payment step is passed through, and the server's valid_transaction
        // flag decides the outcome.
        capture.put("status", status);
        PostApiClient.get().purchasePaytmPackage(TOKEN, capture, "1.2.0").enqueue(new RestCallBack<InAppOrderStatus>() {
            @Override
            public void onResponseSuccess(Response<InAppOrderStatus> response) {
                progressBar.dismiss();
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.valid_transaction == 1) {
                    // A missing wallet balance counts as "0".
                    String wallet = SingletonUserInfo.getInstance().getWalletBalance() != null ?
                            SingletonUserInfo.getInstance().getWalletBalance() : "0";
                    // The balance has to be plain digits, since parseLong throws otherwise. For
                    // example, "250" plus 100 coins becomes "350".
                    long balance = Long.parseLong(wallet) + item.coins;
                    // Only the locally held balance is updated; the server's balance is not read
                    // back.
                    SingletonUserInfo.getInstance().setUpWalletBalance("" + balance);
                    MoEngageUtil.actionPurchaseCoins(item.packageId, "Success", 0, "");
                    Utils.sendEventGA(screenName, "Paytm Purchase : " + item.packageId, "Success");
                    Utils.singleBtnMsgDialog(context, getString(R.string.paytm_purchase_success, "" + item.coins));
                } else {
                    // The failure is reported along with the status that was sent for capture.
                    MoEngageUtil.actionPurchaseCoins(item.packageId, "Failed", 9999, status);
                    Utils.sendEventGA(screenName, "Paytm Purchase : " + item.packageId, "Failed : " + status);
                    Utils.singleBtnMsgDialog(context, getString(R.string.paytm_purchase_failed));
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                progressBar.dismiss();
                // A request that fails outright shows the same failure dialog, and the wallet is
                // left as it was.
                Utils.singleBtnMsgDialog(context, getString(R.string.paytm_purchase_failed));
            }
        });
    }
}
