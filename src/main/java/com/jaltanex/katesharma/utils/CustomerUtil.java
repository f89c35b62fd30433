/*
 * Wraps several account-related REST calls, each enqueued asynchronously through PostApiClient
 * with a RestCallBack whose success and failure handlers run when the response arrives. The two
 * getUserStats overloads refresh local purchase state. On a 200 status they clear SQLite table 18,
 * store the accepted policy version in SingletonUserInfo, and insert one PurchaseContent row per
 * purchased item. The other methods check a block status, update a verified date of birth and post
 * terms acceptance, reporting through OnActionCompleted as SUCCESS or ERROR. No method returns a
 * result, so callers rely on the callback or on stored state after the response.
 */
package com.jaltanex.katesharma.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.OnActionCompleted;
import com.jaltanex.katesharma.models.Live;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.MsgType;
import com.jaltanex.katesharma.models.PurchaseContentData;
import com.jaltanex.katesharma.models.UserStatsV2;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

public class CustomerUtil {

    private static final String TAG = CustomerUtil.class.getSimpleName();
    private Context mContext;

    /**
     * In this variant success only updates storage and the singleton. A null body or a non-200
     * status does nothing, and a transport failure only shows a toast with the error message.
     */
    public static void getUserStats(Context context, String customer_id) {
        PostApiClient.get()
                .getUserMetaIdsV3(customer_id, "YOUR_APP_ID", "android", "1.2.0")
                .enqueue(new RestCallBack<UserStatsV2>() {
                    @Override
                    public void onResponseSuccess(final Response<UserStatsV2> response) {

                        if (response.body() != null && response.body().status_code == 200) {

                            // Table 18 is cleared before the body is checked for data. A 200
                            // response with no data or an empty list therefore leaves the table
                            // empty instead of keeping the previous rows.
                            SqliteDBHandler.getInstance().deleteAllData(18);
                            //Set Content Policy Status here
                            if (response.body().data != null && !TextUtils.isEmpty(response.body().data.accepted_customer_acceptance_policy_version))
                                SingletonUserInfo.getInstance().setTncAcceptanceVersion(response.body().data.accepted_customer_acceptance_policy_version);

                            //Insert it into SQLITE
                            if (response.body().data != null && response.body().data.purchase_content_data != null && response.body().data.purchase_content_data.size() > 0) {
                                // Every item is stored with is_purchased set to "true", in the
                                // order the list gives.
                                for (PurchaseContentData pcd : response.body().data.purchase_content_data) {
                                    PurchaseContent purchaseContent = new PurchaseContent();
                                    purchaseContent._id = pcd._id;
                                    purchaseContent.type = pcd.type;
                                    purchaseContent.is_purchased = "true";

                                    if (pcd.photo != null) {
                                        purchaseContent.photo_cover = pcd.photo.cover;
                                        purchaseContent.photo_medium = pcd.photo.medium;
                                        purchaseContent.photo_thumb = pcd.photo.thumb;
                                        purchaseContent.photo_small = pcd.photo.small;
                                        purchaseContent.photo_xsmall = pcd.photo.xsmall;
                                    }

                                    // This runs after the photo block, so when both photo and
                                    // photo_portrait are present the portrait URLs overwrite the
                                    // others. With neither present, the photo fields keep their
                                    // defaults.
                                    if (pcd.photo_portrait != null) {
                                        purchaseContent.photo_cover = pcd.photo_portrait.cover;
                                        purchaseContent.photo_medium = pcd.photo_portrait.medium;
                                        purchaseContent.photo_thumb = pcd.photo_portrait.thumb;
                                        purchaseContent.photo_small = pcd.photo_portrait.small;
                                        purchaseContent.photo_xsmall = pcd.photo_portrait.xsmall;
                                    }

                                    SqliteDBHandler.getInstance().insertData(18, purchaseContent);
                                    // Logs the running row count after each insert, for example 1,
                                    // 2, 3 for a three-item list.
                                    Log.v(TAG, "" + SqliteDBHandler.getInstance().getRowCount(18));
                                }
                            } else {
                                Log.d(TAG, "Purchase Data null or size zero");
                            }
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Does the same storage steps as the two-argument overload and also reports to
     * onActionCompleted. The listener is called from every branch except a 200 response with a
     * non-empty list whose loop throws, so it must not be null.
     */
    public static void getUserStats(Context context, String customer_id, final OnActionCompleted onActionCompleted) {
        PostApiClient.get()
                .getUserMetaIdsV3(customer_id, "YOUR_APP_ID", "android", "1.2.0")
                .enqueue(new RestCallBack<UserStatsV2>() {
                    @Override
                    public void onResponseSuccess(final Response<UserStatsV2> response) {

                        if (response.body() != null && response.body().status_code == 200) {

                            SqliteDBHandler.getInstance().deleteAllData(18);
                            //Set Content Policy Status here
                            if (response.body().data != null && !TextUtils.isEmpty(response.body().data.accepted_customer_acceptance_policy_version))
                                SingletonUserInfo.getInstance().setTncAcceptanceVersion(response.body().data.accepted_customer_acceptance_policy_version);

                            //Insert it into SQLITE
                            if (response.body().data != null && response.body().data.purchase_content_data != null && response.body().data.purchase_content_data.size() > 0) {

                                for (PurchaseContentData pcd : response.body().data.purchase_content_data) {
                                    PurchaseContent purchaseContent = new PurchaseContent();
                                    purchaseContent._id = pcd._id;
                                    purchaseContent.type = pcd.type;
                                    purchaseContent.is_purchased = "true";

                                    if (pcd.photo != null) {
                                        purchaseContent.photo_cover = pcd.photo.cover;
                                        purchaseContent.photo_medium = pcd.photo.medium;
                                        purchaseContent.photo_thumb = pcd.photo.thumb;
                                        purchaseContent.photo_small = pcd.photo.small;
                                        purchaseContent.photo_xsmall = pcd.photo.xsmall;
                                    }

                                    if (pcd.photo_portrait != null) {
                                        purchaseContent.photo_cover = pcd.photo_portrait.cover;
                                        purchaseContent.photo_medium = pcd.photo_portrait.medium;
                                        purchaseContent.photo_thumb = pcd.photo_portrait.thumb;
                                        purchaseContent.photo_small = pcd.photo_portrait.small;
                                        purchaseContent.photo_xsmall = pcd.photo_portrait.xsmall;
                                    }

                                    SqliteDBHandler.getInstance().insertData(18, purchaseContent);
                                    Log.v(TAG, "" + SqliteDBHandler.getInstance().getRowCount(18));

                                    // This call sits inside the loop, so SUCCESS is delivered once
                                    // per stored item. A list of three items yields three SUCCESS
                                    // calls, each right after that item's insert.
                                    onActionCompleted.actionCompleted(MsgType.SUCCESS, "success");
                                }


                            } else {
                                Log.d(TAG, "Purchase Data null or size zero");
                                // Reached when data is null or the purchase list is empty, after
                                // table 18 has already been cleared.
                                onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                            }
                        } else {
                            // A null body or any status other than 200 reports ERROR without
                            // touching table 18.
                            onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        // A network or HTTP failure shows the raw error message as a toast and
                        // then reports ERROR.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                    }
                });
    }

    /**
     * Asks the server whether the given customer, rtc and callee combination is blocked. SUCCESS
     * carries the server message only when data.block_status is true; a false or missing status
     * gives ERROR.
     */
    public static void getUserBlockStatus(final Context context, String customer_id, String rtc_id, String callee_id, final OnActionCompleted onActionCompleted) {
        PostApiClient.get()
                .getBlockStatus(customer_id, rtc_id, callee_id, "YOUR_APP_ID", "android", "1.2.0")
                .enqueue(new RestCallBack<Live>() {
                    @Override
                    public void onResponseSuccess(Response<Live> response) {

                        // A null body produces no callback, so a caller waiting on
                        // onActionCompleted hears nothing in that case.
                        if (response.body() != null) {
                            if (response.body().error) {
                                // A server-side error shows a single-button dialog with the server
                                // message and does not call onActionCompleted.
                                Utils.singleBtnMsgDialog(context, response.body().message);
                            } else {
                                if (response.body().data != null && response.body().data.block_status) {
                                    onActionCompleted.actionCompleted(MsgType.SUCCESS, response.body().message);
                                } else {
                                    onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                                }
                            }
                        }

                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                    }
                });
    }

    /**
     * Sends the profile fields in hash_map to the profile update endpoint. On success the returned
     * customer replaces the stored user details and the age difference is recomputed from its dob.
     * Every path logs an outcome through MoEngageUtil.actionUserDOBVerification before calling the
     * listener.
     */
    public static void updateVerifiedDob(Context mContext, String customer_id, String auth_token, String profile_key, HashMap<String, String> hash_map, final OnActionCompleted onActionCompleted) {

        PostApiClient.get()
                .getUpdateProfileV2(profile_key, customer_id, auth_token, hash_map)
                .enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onResponseSuccess(Response<Login> response) {

                        Login body = response.body();

                        if (body != null && !body.error) {
                            if (body.status_code == 200) {
                                // SUCCESS needs all of these together: a non-null body with error
                                // false, status_code 200, and a non-null data.customer.
                                if (body.data != null && body.data.customer != null) {
                                    SingletonUserInfo.getInstance().setUserDetails(body.data.customer);

                                    // This runs after setUserDetails, so the derived age state
                                    // comes from the same customer just stored.
                                    Utils.setAgeDifference(body.data.customer.dob);
                                    MoEngageUtil.actionUserDOBVerification("Success", "");
                                    onActionCompleted.actionCompleted(MsgType.SUCCESS, body.message);
                                } else {
                                    MoEngageUtil.actionUserDOBVerification("Failed", "response customer null");
                                    // The error text comes from the first entry of error_messages,
                                    // so this branch expects the server to send at least one.
                                    onActionCompleted.actionCompleted(MsgType.ERROR, body.error_messages[0]);
                                }
                            } else {
                                MoEngageUtil.actionUserDOBVerification("Failed", "response status_code " + body.status_code);
                                onActionCompleted.actionCompleted(MsgType.ERROR, body.error_messages[0]);
                            }
                        } else {
                            // Reached when the body is null or its error flag is set. Both cases
                            // log the same failure reason and pass the generic "error" text.
                            MoEngageUtil.actionUserDOBVerification("Failed", "response body is NULL");
                            onActionCompleted.actionCompleted(MsgType.ERROR, "error");
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        MoEngageUtil.actionUserDOBVerification("Failed", errorMessage);
                        // A transport failure passes its raw error message to the listener rather
                        // than the generic "error".
                        onActionCompleted.actionCompleted(MsgType.ERROR, errorMessage);
                    }
                });
    }

    /**
     * Posts the terms-acceptance fields in hashMap for the customer. The context is cast to
     * Activity when the server reports an error, so callers must pass an Activity or that branch
     * throws ClassCastException.
     */
    public static void callTermsAcceptance(Context context, String customer_id, String auth_token, HashMap<String, String> hashMap, OnActionCompleted onActionCompleted) {

        PostApiClient.get()
                .postTermsAcceptance(auth_token, customer_id, hashMap)
                .enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onResponseSuccess(Response<Login> response) {

                        // A null body produces no callback.
                        if (response.body() != null) {
                            if (response.body().error) {
                                // A server error is shown twice: as a snackbar on the activity and
                                // as the ERROR message given to the listener, both using
                                // error_messages[0].
                                Utils.showSnackbar((Activity) context, response.body().error_messages[0], 0);
                                onActionCompleted.actionCompleted(MsgType.ERROR, response.body().error_messages[0]);
                            } else {
                                // With error false, only status 200 counts as SUCCESS; any other
                                // status reports ERROR with the server's message.
                                if (response.body().status_code == 200) {
                                    onActionCompleted.actionCompleted(MsgType.SUCCESS, response.body().message);
                                }else{
                                    onActionCompleted.actionCompleted(MsgType.ERROR, response.body().message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        onActionCompleted.actionCompleted(MsgType.ERROR, errorMessage);
                    }
                });
    }
}
