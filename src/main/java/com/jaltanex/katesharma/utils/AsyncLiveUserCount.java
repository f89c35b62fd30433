/*
 * Asks the Agora channel-user REST endpoint on a background thread how many audience members a
 * channel has, and posts that count to a Handler. The constructor builds the URL suffix from
 * AgoraData via Utils.setUpAgoraUrlNew. doInBackground runs getViewerCount off the UI thread.
 * onPostExecute then hands the count to sendViewerCount, which wraps it in a Message whose arg1
 * flags whether anyone is watching.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltanex.katesharma.models.agoramodel.AgoraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to get all live user count
 */
public class AsyncLiveUserCount extends AsyncTask<String, String, Integer> {

    private final String TAG = AsyncLiveUserCount.class.getSimpleName();
    private int uid;
    private int responseCode;
    /**
     * Starts at 0 and changes only when a broadcaster is live, so a failed request or parse on a
     * fresh task returns 0.
     */
    private int viewers = 0;
    private Context context;
    private Handler mHandler;
    private String BaseKeys = "";

    public AsyncLiveUserCount(Context context, Handler mHandler, AgoraData data, int uid) {
        this.context = context;
        this.mHandler = mHandler;
        this.uid = uid;

        // Computed once at construction, so every run of this task queries the channel described
        // by the AgoraData passed in.
        BaseKeys = Utils.setUpAgoraUrlNew(data);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... param) {

        return getViewerCount(param);
    }

    /**
     * Used to get the total number of viewers in a particular stream
     *
     * @param params String parameters
     * @return the audience count, or the last known count if the channel has no broadcasters
     */
    protected Integer getViewerCount(String... params) {

        String AgoraTokenUrl = "https://api.agora.io/dev/v1/channel/user/" + BaseKeys;

        JSONParserAgoraViewer jsonParserAgoraViewer = new JSONParserAgoraViewer();
        // A null response skips parsing entirely and leaves viewers unchanged.
        JSONObject jsonObject = jsonParserAgoraViewer.makeHttpRequest(AgoraTokenUrl, "GET", null, 1);

        if (jsonObject != null) {
            try {
                Log.e("CheckSum result >>", jsonObject.toString());

                JSONObject data = jsonObject.getJSONObject("data");
                // For example, an existing channel whose broadcasters array is empty keeps viewers
                // at 0 even if audience_total is 12.
                if (data.optBoolean("channel_exist") && data.has("broadcasters")) {
                    if (data.optJSONArray("broadcasters").length() != 0) {
                        viewers = data.optInt("audience_total");
                    }
                }
            } catch (JSONException e) {
                // A missing "data" object lands here, and the count stays at its previous value.
                e.printStackTrace();
            }
        }

        return viewers;
    }

    @Override
    protected void onPostExecute(Integer result) {
        sendViewerCount(result);
    }

    protected void sendViewerCount(Integer result) {
        super.onPostExecute(result);

        // The Integer is unboxed for the comparison; a count of 5 sends arg1 1, a count of 0 sends
        // arg1 0, and obj carries the count both times.
        if (result != 0) {
            Message message = new Message();
            message.obj = result;
            message.arg1 = 1;
            mHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = result;
            message.arg1 = 0;
            mHandler.sendMessage(message);
        }
    }
}
