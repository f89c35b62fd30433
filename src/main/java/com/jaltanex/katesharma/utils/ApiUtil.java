/*
 * Fetches the upcoming-event list through PostApiClient asynchronously and reports the outcome to
 * the OnCallActionObject listener as a MsgType, a message and, on success only, the response data.
 * Each branch of the callback calls the listener exactly once, and error branches also log an
 * analytics event through Utils.sendEventGA.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;

import com.jaltanex.katesharma.interfaces.OnCallActionObject;
import com.jaltanex.katesharma.models.HomePageResponse;
import com.jaltanex.katesharma.models.MsgType;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

public class ApiUtil {

    private static final String TAG = ApiUtil.class.getSimpleName();
    private Context mContext;

    public static void callUpcomingEventList(Context context, HashMap<String, String> hashMap, OnCallActionObject listener) {
        // The call is enqueued, so this method returns at once and the listener is the caller's
        // only way to learn the result; the fixed id string is sent together with the caller's
        // hashMap.
        PostApiClient.get().upcomingEventsV2("5f0ca2496338901331484f32",hashMap).enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onResponseSuccess(final Response<HomePageResponse> result) {
                if (result.body() != null) {
                    // A body flagged as error is reported with its first error message, and
                    // statusCode is not consulted at all in that case.
                    if (result.body().error) {
                        Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Error : " + result.body().errorMessages.get(0));
                        listener.actionObjectCompleted(MsgType.ERROR, result.body().errorMessages.get(0), null);
                    } else {
                        // Only statusCode 200 passes data on; for example, error false with
                        // statusCode 404 reports ERROR with the body's message and null data.
                        if (result.body().statusCode == 200)
                            listener.actionObjectCompleted(MsgType.SUCCESS, result.body().message, result.body().data);
                        else
                            listener.actionObjectCompleted(MsgType.ERROR, result.body().message, null);
                    }
                } else {
                    // A successful response with no parsable body still counts as a failure and
                    // reports the generic text "error".
                    Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Failed : body null");
                    listener.actionObjectCompleted(MsgType.ERROR, "error", null);
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                // Failure text joins message and code, so "Not Found" with 404 reaches the
                // listener as "Not Found - 404".
                Utils.sendEventGA("HomeScreen", "Upcoming Event API : ", "Api Response Failed : " + message);
                listener.actionObjectCompleted(MsgType.ERROR, message + " - " + code, null);
            }
        });
    }


}
