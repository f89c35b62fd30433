/*
 * Wraps the live status check in a blocking dialog, shown on the UI thread before the background
 * call and closed just before the result is sent to the handler.
 */
package com.jaltanex.katesharma.asynctask;

import android.content.Context;
import android.os.Handler;

import com.jaltanex.katesharma.models.agoramodel.AgoraData;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

/**
 * LiveStatusAsyncTask with a progress dialog shown while the status is checked.
 */
public class LiveStatusAsyncWithProgress extends LiveStatusAsyncTask {

    private CustomProgressBar progressBar;

    public LiveStatusAsyncWithProgress(Context context, Handler handler, int requestCode, AgoraData agoraConfig) {
        super(context, handler, requestCode, agoraConfig);
    }

    @Override
    protected void onPreExecute() {
        progressBar = new CustomProgressBar(context, "Please wait...");
        // setCancelable(false) keeps the user from dismissing the dialog while the check runs.
        progressBar.setCancelable(false);
        progressBar.show();
    }

    @Override
    protected void onPostExecute(Boolean isLive) {
        // Dismissed before super sends the message, so the handler reacts with the dialog already
        // gone.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onPostExecute(isLive);
    }
}
