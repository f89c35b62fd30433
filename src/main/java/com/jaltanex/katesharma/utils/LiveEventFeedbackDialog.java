/*
 * Shows a full-screen dialog that collects a star rating and an optional comment for an event and
 * posts them to the server. onCreate inflates the layout, binds the views and fills in the event
 * image and name from the BucketInnerContent. The send button validates the rating, builds a form
 * map, and picks the event endpoint when an event was supplied or the general endpoint otherwise.
 * Each request shows the progress bar while it runs, shows failures as toasts and logs its outcome
 * as an analytics event. On success a one-button message dialog calls back onTaskCompleted, which
 * dismisses this dialog and sends clickItemPosition (0,0,0), the same signal the back button
 * sends.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.HomePageResponse;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

public class LiveEventFeedbackDialog extends Dialog implements View.OnClickListener, Utils.Callback {


    private TextView txt_send;
    private BucketInnerContent eventDetailsPojo;
    private TextView txt_event_name;
    private EditText edt_comment;
    private ImageView imageview_event;
    private ClickItemPosition clickItemPosition;
    private Context context;
    private ImageView iv_back;
    private RatingBar ratingBar;
    private CustomProgressBar customProgressBar;
    private Utils.Callback mCallback;
    /**
     * Used as the analytics category for every outcome event sent by both submit methods.
     */
    private String screenName = "LiveEventFeedback";

    public LiveEventFeedbackDialog(Context context, BucketInnerContent eventDetailsPojo, ClickItemPosition clickItemPosition) {
        super(context);
        this.context = context;
        this.eventDetailsPojo = eventDetailsPojo;
        // Created once here so both submit methods and their callbacks share one progress bar to
        // show and cancel.
        customProgressBar = new CustomProgressBar(context, "");
        this.clickItemPosition = clickItemPosition;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.live_event_feedback_dialog);
        // A transparent window background plus MATCH_PARENT width and height let the layout's own
        // background fill the whole screen.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The back key and outside taps do nothing, so the dialog closes only through iv_back or
        // the success path, and both of these notify clickItemPosition.
        setCancelable(false);
        // Kept as a field so the anonymous Retrofit callbacks can pass this dialog to the success
        // message, whose button then leads to onTaskCompleted.
        mCallback = this;
        initViews();
        setListeners();
    }

    private void setListeners() {
        iv_back.setOnClickListener(this);
        txt_send.setOnClickListener(this);
    }

    private void initViews() {
        iv_back = findViewById(com.katesharmaofficial.R.id.iv_back);
        imageview_event = findViewById(R.id.imageview_event);
        txt_event_name = findViewById(R.id.txt_event_name);
        edt_comment = findViewById(R.id.edt_comment);
        ratingBar = findViewById(R.id.ratingBar);
        txt_send = findViewById(R.id.txt_send);
        // The image is loaded only when the event and its medium photo URL exist; otherwise the
        // ImageView keeps whatever the layout sets.
        if (eventDetailsPojo != null && eventDetailsPojo.photo != null && eventDetailsPojo.photo.medium != null) {
            ImageUtils.loadImage(imageview_event, eventDetailsPojo.photo != null && eventDetailsPojo.photo.medium != null ? eventDetailsPojo.photo.medium : "");
        }
        if (eventDetailsPojo != null && eventDetailsPojo.name != null) {
            txt_event_name.setText(eventDetailsPojo.name != null ? eventDetailsPojo.name : "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.katesharmaofficial.R.id.iv_back:
                dismiss();
                // Runs after dismiss, so the caller learns the dialog closed; it receives the same
                // (0,0,0) arguments as after a successful send.
                clickItemPosition.clickOnItem(0,0,0);
                break;

            case R.id.txt_send:
                // Without a chosen rating nothing is sent and a toast is shown instead.
                if (!validate()) {
                    return;
                }
                // A non-empty comment is trimmed, so "  great " is sent as "great"; an empty
                // comment is sent as "".
                String comment = (edt_comment.getText() != null)? edt_comment.getText().toString(): "";
                String text = "";
                if (!TextUtils.isEmpty(comment)) {
                    text = comment.trim();
                }
                // Offline, a message dialog is shown and no request is built.
                if (Utils.isNetworkAvailable(context)) {
                    // With an event, its _id goes out as entity_id to the event endpoint; without
                    // one, the map has no entity_id and goes to the general endpoint.
                    if (eventDetailsPojo != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("entity_id", eventDetailsPojo._id);
                        params.put("feedback", text);
                        // The rating is sent as a float string, so four stars become "4.0".
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        params.put("v", "1.2.0");
                        submitFeedbackToServer(params);

                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("feedback", text);
                        params.put("ratings", "" + ratingBar.getRating());
                        params.put("artist_id", "YOUR_ARTIST_ID");
                        params.put("platform", "android");
                        params.put("v", "1.2.0");
                        submitGeneralFeedbackToServer(params);
                    }

                } else {
                    Utils.singleBtnMsgDialog(context, context.getString(R.string.msg_internet_connection));
                }

                break;

        }

    }

    private void submitFeedbackToServer(HashMap<String, String> params) {
        customProgressBar.show();

        PostApiClient.get().postEventFeedBack(SingletonUserInfo.getInstance().getUserToken(), params, "1.2.0")
                .enqueue(new RestCallBack<HomePageResponse>() {

                    @Override
                    public void onResponseSuccess(Response<HomePageResponse> response) {
                        // The progress bar is cancelled first in every callback, so it closes
                        // whatever the outcome.
                        customProgressBar.cancel();
                        // A missing body or a statusCode other than 200 gives a generic error
                        // toast; a 200 with the error flag set shows the server's own messages.
                        if (response.body() != null && response.body().statusCode == 200) {
                            if (response.body().error) {
                                Utils.displayErrorToast(context, response.body().errorMessages, 0);
                                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + response.body().errorMessages.get(0));
                            } else {
                                // The feedback dialog stays open behind the server message until
                                // that message's button fires onTaskCompleted.
                                Utils.singleBtnMsgDialog(context, response.body().message,mCallback);
                                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Success : " + response.body().message);
                            }
                        } else {
                            Utils.displayErrorToast(context, null, 0);
                            Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMsg) {
                        customProgressBar.cancel();
                        Utils.displayErrorMessageToast(context, errorMsg, 0);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + errorMsg);
                    }
                });

    }

    /**
     * Mirrors submitFeedbackToServer but calls postGeneralFeedBack; its analytics labels are the
     * same "postEventFeedback" strings.
     */
    private void submitGeneralFeedbackToServer(HashMap<String, String> params) {
        customProgressBar.show();

        PostApiClient.get().postGeneralFeedBack(SingletonUserInfo.getInstance().getUserToken(), params, "1.2.0")
                .enqueue(new RestCallBack<HomePageResponse>() {

                    @Override
                    public void onResponseSuccess(Response<HomePageResponse> response) {
                        customProgressBar.cancel();
                        if (response.body() != null && response.body().statusCode == 200) {
                            if (response.body().error) {
                                Utils.displayErrorToast(context, response.body().errorMessages, 0);
                                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + response.body().errorMessages.get(0));
                            } else {
                                Utils.singleBtnMsgDialog(context, response.body().message,mCallback);
                                Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Success : " + response.body().message);
                            }
                        } else {
                            Utils.displayErrorToast(context, null, 0);
                            Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : Response Null");
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMsg) {
                        customProgressBar.cancel();
                        Utils.displayErrorMessageToast(context, errorMsg, 0);
                        Utils.sendEventGA(screenName, "postEventFeedback : " + params.get("entity_id"), "Failed : " + errorMsg);
                    }
                });

    }

    private boolean validate() {

        // The only rule checked is a non-zero rating, since a RatingBar reports 0 when no star is
        // chosen; the comment may be empty.
        if (ratingBar.getRating() == 0) {
            Utils.displayErrorMessageToast(context, "Please rate between 1 to 5 stars", 0);
            return false;
        }

        return true;
    }

    @Override
    public void onTaskCompleted() {
        dismiss();
        clickItemPosition.clickOnItem(0,0,0);
    }
}
