/*
 * Calls the customer bucket endpoint at most once per 24 hours for a logged-in user and hands the
 * returned bucket to MoEngageUtil. updateIfRequired checks login, then apiCalledToday, whose
 * stored timestamp decides whether the request goes out. The request itself runs asynchronously
 * through enqueue.
 */
package com.jaltanex.katesharma.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.CustomerBucket;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.retrofit.SystemApiClient;

import retrofit2.Response;

public class CustomerBucketUpdater {
    private static final String TAG = "CustomerBucketUpdater";
    private static CustomerBucketUpdater updater;

    private CustomerBucketUpdater() {
    }

    public static CustomerBucketUpdater get() {
        if (updater == null)
            updater = new CustomerBucketUpdater();
        return updater;
    }

    /**
     * The timestamp is written inside apiCalledToday before the request is sent. A request that
     * fails or throws therefore still waits a full day for the next try.
     */
    public void updateIfRequired() {
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) return;

        if (!apiCalledToday()) {
            callCustomerBucketApi();
        }
    }

    /**
     * Stores the current time only when a call is due. The first check ever (stored 0)
     * returns false. Because the stamp moves only when a call is due, a call happens once
     * 24 hours have passed since the previous call.
     */
    private boolean apiCalledToday() {
        SharedPreferences preferences = PPSharedPreference.getInstance().getSharedPreferences();
        long prevTime = preferences.getLong("customerBucketUpdatedTimeStamp", 0);

        long currentTime = System.currentTimeMillis();

        // Example: a stamp from 23 hours ago gives a difference under a day, so no call is made
        // and the stamp stays; at 25 hours the call is due and the stamp moves to now.
        long timeDiff = currentTime - prevTime;
        // one day in milliseconds
        boolean calledToday = prevTime > 0 && timeDiff < 86400000L;
        if (!calledToday)
            preferences.edit().putLong("customerBucketUpdatedTimeStamp", currentTime).apply();
        return calledToday;
    }

    /**
     * Any exception while building the request, such as missing user data, is caught and only
     * logged.
     */
    private void callCustomerBucketApi() {
        try {
            String customerId = SingletonUserInfo.getInstance().userData._id;
            String authToken = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            SystemApiClient.get().getCustomerBucket(customerId, "ARTIST_ID_PLACEHOLDER", authToken,
                    "android", "1.2.0").enqueue(new RestCallBack<CustomerBucket>() {
                @Override
                public void onResponseSuccess(Response<CustomerBucket> response) {
                    Log.d(TAG, response.raw().toString());
                    // The bucket is passed on only when the body exists, status_code is 200, error
                    // is false, and both data and bucket are present; anything else is just
                    // logged.
                    if (response.body() != null && response.body().status_code == 200 && !response.body().error &&
                            response.body().data != null && response.body().data.bucket != null) {
                        MoEngageUtil.passCustomerBucket(response.body().data.bucket);
                    } else
                        Log.d(TAG, "callCustomerBucketApi -> error occurred");
                }

                @Override
                public void onResponseFailure(int errorCode, String errorMsg) {
                    Log.d(TAG, "callCustomerBucketApi -> " + errorMsg);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }
}
