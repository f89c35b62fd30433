/*
 * Shows a greeting detail screen with a video frame, a request icon, a report message, and a close
 * control. A tap on the video frame launches ExoplayerView with fixed URL, cover image and name
 * extras. The request icon shows or hides the report message, a tap on the message opens help and
 * support, and close pops a fragment or finishes the activity.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.utils.Utils;

public class GreetingHistoryDetailsActivity extends RazrActivity implements View.OnClickListener {

    private final String TAG = GreetingHistoryDetailsActivity.class.getSimpleName();
    private Context context;
    private LinearLayout imgDialogClose, header;
    private ImageView imgRequest, imgBack, imgPlay, imgShare, imgDownload;
    private TextView tvTicketId, tvReportMessage, tvTimer, tvDetail;
    private FrameLayout frame_video;
    private ImageView ivVideosThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_greeting_history_details);
        initializeView();
    }

    private void initializeView() {
        header = (LinearLayout) findViewById(R.id.header);
        imgDialogClose = (LinearLayout) findViewById(R.id.imgDialogClose);
        imgRequest = (ImageView) findViewById(R.id.imgRequest);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTicketId = (TextView) findViewById(R.id.tvTicketId);
        tvReportMessage = (TextView) findViewById(R.id.tvReportMessage);
        frame_video = (FrameLayout) findViewById(R.id.frame_video);
        ivVideosThumbnail = (ImageView) findViewById(R.id.iv_videos_thumbnail);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

        // Only these four views get click listeners. imgBack, imgPlay, imgShare and imgDownload
        // are looked up but have no listener set here.
        frame_video.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);
        imgRequest.setOnClickListener(this);
        tvReportMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_video:
                try {
                    // The activity is started from the application context rather than an
                    // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    Intent intent = new Intent(RazrApplication.getAppContext(), ExoplayerView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ExoplayerView's onCreate reads only VIDEO_URL, COVER_IMG, VIDEO_NAME and
                    // VIDEO_ID, so this extra has no effect there.
                    intent.putExtra("isStrechedModeOn", true);
                    // The path ends in .m3u8, so ExoplayerView builds an HLS source. No VIDEO_ID
                    // is passed, so its videoId stays null.
                    intent.putExtra("VIDEO_URL", "https://cdn.example/hlsvideo/playlist_hls_sample.mp4.m3u8");
                    intent.putExtra("COVER_IMG", "https://cdn.example/hlsvideo/hls0400k_sample.mp400001.png");
                    intent.putExtra("VIDEO_NAME", "Testing");
                    RazrApplication.getAppContext().startActivity(intent);
                } catch (Throwable err) {
                    // Any Throwable from building or starting the intent is caught and reported
                    // only as a short toast.
                    Toast.makeText(RazrApplication.getAppContext(), "Something is not right", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDialogClose:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    this.finish();
                }
                break;
            case R.id.imgRequest:
                // Each tap flips the message between visible and GONE. GONE also removes the space
                // it takes in the layout.
                if (tvReportMessage.getVisibility() == View.VISIBLE) {
                    tvReportMessage.setVisibility(View.GONE);
                } else {
                    tvReportMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvReportMessage:
                // Starts the intent from HelpSupportActivity.makeIntent from this activity.
                startActivity(HelpSupportActivity.makeIntent());
                break;
            default:
                break;
        }
    }
}
