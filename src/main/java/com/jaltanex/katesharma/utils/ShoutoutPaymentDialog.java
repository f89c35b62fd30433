/*
 * Asks the user to pay the configured shoutout greeting price and, on payment, posts the prepared
 * request body to the greeting API. onCreate picks one of two layouts by requiresConfirmation and
 * runs the matching init method. Both init methods show the price from SingletonUserInfo's artist
 * config and route the pay button to callReqGreetingApi. A successful reply lowers the cached
 * wallet balance, opens GreetingOrderDetailActivity with a model built by copyOrderDetail, closes
 * the dialog and sends a broadcast. Outcomes are reported to MoEngageUtil.actionShoutoutPurchase
 * with a status and a reason.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.GreetingOrderDetailActivity;
import com.jaltanex.katesharma.activity.RazrActivity;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.GreetingOrderDetail;
import com.jaltanex.katesharma.models.GreetingsList;
import com.jaltanex.katesharma.models.RequestGreeting;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

public class ShoutoutPaymentDialog extends Dialog {
    private RazrActivity activity;
    /**
     * Request body built by the caller and sent unchanged when the user pays.
     */
    private HashMap<String, Object> params;
    /**
     * Chooses both the layout and which init method runs, so the view ids looked up there must
     * exist in the selected layout.
     */
    private boolean requiresConfirmation;

    public ShoutoutPaymentDialog(@NonNull RazrActivity activity, HashMap<String, Object> params, boolean requiresConfirmation) {
        super(activity);
        this.activity = activity;
        this.params = params;
        this.requiresConfirmation = requiresConfirmation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (requiresConfirmation) {
            setContentView(R.layout.dialog_shoutout_payment_date_confirmation);
        } else {
            setContentView(R.layout.dialog_shoutout_payment);
        }

        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (requiresConfirmation) {
            initConfirmation();
        } else {
            initDefault();
        }
    }

    /**
     * Plain variant: shows the price and a sentence built from the price plus a localized message,
     * so a price "50" is shown as "50 " followed by the message text. Cancelling here is not
     * reported to MoEngageUtil.
     */
    private void initDefault() {
        View ivCancel = findViewById(R.id.iv_cancel_dialog);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvMsg = findViewById(R.id.tv_msg);
        View payButton = findViewById(R.id.tv_pay_btn);
        String greeting_coins = SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins;

        tvPrice.setText(greeting_coins);
        tvMsg.setText(greeting_coins + " " + getContext().getString(R.string.activity_request_greeting_payment_msg));

        ivCancel.setOnClickListener(view -> dismiss());
        payButton.setOnClickListener(view -> onPayBtnClicked(payButton));
    }

    /**
     * Confirmation variant: both the close icon and the cancel button dismiss the dialog and
     * report a "Cancelled" purchase.
     */
    private void initConfirmation() {
        View ivCancel = findViewById(R.id.iv_cancel_dialog);
        TextView tvPrice = findViewById(R.id.tv_price);
        View cancelButton = findViewById(R.id.tv_cancel);
        View payButton = findViewById(R.id.ll_pay_btn);
        String greeting_coins = SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins;

        tvPrice.setText(greeting_coins);

        ivCancel.setOnClickListener(view -> {
            dismiss();
            MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Cancelled", "User cancelled");
        });
        cancelButton.setOnClickListener(view -> {
            dismiss();
            MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Cancelled", "User cancelled");
        });
        payButton.setOnClickListener(view -> onPayBtnClicked(payButton));
    }

    private void onPayBtnClicked(View view) {
        callReqGreetingApi(params, view);
    }

    private void callReqGreetingApi(HashMap<String, Object> reqBody, View view) {
        // Hiding the pay button while the call runs stops a second tap from sending a duplicate
        // order; both callbacks make it visible again.
        view.setVisibility(View.INVISIBLE);
        SharedPreferences sp = PPSharedPreference.getInstance().getSharedPreferences();
        // The stored auth token is sent as is, and an empty string is sent when none is saved.
        String auth_token = sp.getString("auth_token", "");
        PostApiClient.get().requestGreeting(auth_token, reqBody).enqueue(new RestCallBack<RequestGreeting>() {
            @Override
            public void onResponseSuccess(Response<RequestGreeting> response) {
                view.setVisibility(View.VISIBLE);
                RequestGreeting data = response.body();
                // The price is read again at response time and used both for the balance update
                // and for every analytics event below.
                String greeting_coins = SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins;
                if (data != null) {
                    if (response.code() == 200) {
                        if (!response.body().error) {
                            // The wallet balance is updated locally rather than from the reply;
                            // for example, a balance of "500" and a price of "120" leave "380".
                            // Both strings must parse as whole numbers, or Long.parseLong throws.
                            long newBalance = Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - Long.parseLong(greeting_coins);
                            SingletonUserInfo.getInstance().setUpWalletBalance(String.valueOf(newBalance));

                            // Builds the order model from the reply and opens the detail screen,
                            // then closes this dialog and broadcasts so registered receivers can
                            // react to the new request.
                            GreetingOrderDetail model = copyOrderDetail(data.data);
                            GreetingOrderDetailActivity.launch(activity, model, true);
                            dismiss();
                            getContext().sendBroadcast(new Intent("com.jaltanex.celebs.shoutout_greeting_request.abc_123_212_555"));
                            MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Success", "");
                        } else if (response.body().error) {
                            // Only the first server error message is shown; a null or empty array
                            // falls back to a generic toast.
                            String msg = response.body().error_messages != null
                                    && response.body().error_messages.length > 0
                                    ? response.body().error_messages[0] : "";
                            if (!msg.isEmpty()) {
                                Utils.singleDialog(activity, msg);
                                MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Failed", msg);
                            } else {
                                Toast.makeText(getContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                                MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Failed", "Error occurred but no error message was received");
                            }
                        }

                    } else if (response.code() != 200) {
                        // For a non-200 reply with a parsed body, the body's own message is shown
                        // in the toast.
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                        MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Failed", "HTTP status code is NOT 200");
                    }
                } else {
                    Toast.makeText(getContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                    MoEngageUtil.actionShoutoutPurchase(greeting_coins, "Failed", "Response body is NULL");
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                // Transport or server failures restore the pay button and pass the error code and
                // message to the analytics event.
                view.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                MoEngageUtil.actionShoutoutPurchase(SingletonUserInfo.getInstance().getArtistConfig().shoutout.greeting_coins, "Failed", "Error code: " + errorCode + ", error message: " + errorMessage);
            }
        });
    }

    /**
     * Copies the passbook and shoutout fields from the reply into the model the detail screen
     * reads, then scans the status history in order. Statuses pending, processing and submitted
     * set pendingDate, rejected sets declinedDate and completed sets receivedDate. A later entry
     * in the same group overwrites an earlier one, and other statuses are skipped.
     */
    private GreetingOrderDetail copyOrderDetail(RequestGreeting.Data data) {
        GreetingOrderDetail model = new GreetingOrderDetail();
        model.orderId = data.passbook.id;
        model.shoutoutId = data.shoutout.id;
        model.occasionIconUrl = "occasion icon url";
        model.occasionName = data.shoutout.occasion.name;
        model.occasionDate = data.shoutout.scheduleAt;
        model.greetingReceiver = data.shoutout.toName;
        model.relationship = data.shoutout.relationship;
        model.message = data.shoutout.message;
        model.greetingSender = data.shoutout.fromName;
        model.paymentDate = data.shoutout.createdAt;

        for (GreetingsList.Data.History history : data.shoutout.history) {
            switch(history.status) {
                case "pending":
                case "processing":
                case "submitted":
                    model.pendingDate = history.executed_at;
                    break;
                case "rejected":
                    model.declinedDate = history.executed_at;
                    break;
                case "completed":
                    model.receivedDate = history.executed_at;
                    break;
            }
        }

        return model;
    }
}
