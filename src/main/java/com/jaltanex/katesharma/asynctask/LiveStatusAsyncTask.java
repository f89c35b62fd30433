package com.jaltanex.katesharma.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Live;
import com.jaltanex.katesharma.models.agoramodel.AgoraData;
import com.jaltanex.katesharma.retrofit.PostApiClient;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Asks the server whether the event's live channel is on air (artists/islivestatus). The handler
 * gets a message with what = requestCode and arg1 1 when it is live, 0 otherwise (also when the
 * call fails or there is no live config).
 */
public class LiveStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {

    protected final Context context;
    private final Handler handler;
    private final int requestCode;
    private final AgoraData agoraConfig;

    public LiveStatusAsyncTask(Context context, Handler handler, int requestCode, AgoraData agoraConfig) {
        this.context = context;
        this.handler = handler;
        this.requestCode = requestCode;
        this.agoraConfig = agoraConfig;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (agoraConfig == null || agoraConfig.channel == null) return false;
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", agoraConfig.channel);
        params.put("platform", "android");
        try {
            Response<Live> response = PostApiClient.get()
                    .getIsLiveStatus(SingletonUserInfo.getInstance().getUserToken(), params, "1.2.0").execute();
            Live body = response.body();
            return body != null && !body.error && body.data != null && body.data.is_live;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isLive) {
        Message message = handler.obtainMessage(requestCode);
        message.arg1 = isLive ? 1 : 0;
        handler.sendMessage(message);
    }
}
