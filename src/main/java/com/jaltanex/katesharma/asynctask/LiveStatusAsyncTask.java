package com.jaltanex.katesharma.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jaltanex.katesharma.models.agoramodel.AgoraData;
import com.jaltanex.katesharma.utils.JSONParserAgoraViewer;
import com.jaltanex.katesharma.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the live service whether the event's channel has a broadcaster, on the same channel-user
 * query as AsyncLiveUserCount. The handler gets a message with what = requestCode and arg1 1 when
 * the channel is live, 0 otherwise (also when the query fails or there is no live config).
 */
public class LiveStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String CHANNEL_USERS_URL = "https://api.agora.io/dev/v1/channel/user/";
    protected final Context context;
    private final Handler handler;
    private final int requestCode;
    private final String channelKeys;

    public LiveStatusAsyncTask(Context context, Handler handler, int requestCode, AgoraData agoraConfig) {
        this.context = context;
        this.handler = handler;
        this.requestCode = requestCode;
        this.channelKeys = agoraConfig != null ? Utils.setUpAgoraUrlNew(agoraConfig) : null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (channelKeys == null) return false;
        JSONObject json = new JSONParserAgoraViewer().makeHttpRequest(CHANNEL_USERS_URL + channelKeys, "GET", null, 1);
        JSONObject data = json != null ? json.optJSONObject("data") : null;
        JSONArray broadcasters = data != null ? data.optJSONArray("broadcasters") : null;
        return data != null && data.optBoolean("channel_exist") && broadcasters != null && broadcasters.length() > 0;
    }

    @Override
    protected void onPostExecute(Boolean isLive) {
        Message message = handler.obtainMessage(requestCode);
        message.arg1 = isLive ? 1 : 0;
        handler.sendMessage(message);
    }
}
