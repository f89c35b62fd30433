/*
 * Shown after a live event ends. It offers two shortcuts, to the "directline" and "shoutout"
 * buckets, plus a close button. Each shortcut writes Appconstants.DeepLink, opens HomeScreen with
 * that deeplink and finishes this screen. Close opens a feedback dialog, which receives the
 * content read from the "Object" extra and this activity as its callback. Either callback,
 * onTaskCompleted or clickOnItem, ends the activity.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.utils.LiveEventFeedbackDialog;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.bumptech.glide.Glide;

public class ActivityLiveEnded extends RazrActivity implements View.OnClickListener, ClickItemPosition, Utils.Callback {

    private ImageView iv_close, iv_dl, iv_cb;
    private LinearLayout layout_dl, layout_cb;
    private TextView tv_dl, tv_cb;
    private BucketDetails cbbucketDetails, dlbucketDetails;
    private BucketInnerContent contentDetailsPojo;
    private String message;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ended);
        context = this;
        // The string resource is followed by two emoji characters built from code points by
        // Utils.getEmojiByUnicode.
        message = getString(R.string.str_live_ended) + Utils.getEmojiByUnicode(0x1F618) + Utils.getEmojiByUnicode(0x2764);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // If the "Object" extra is absent, contentDetailsPojo stays null and is passed to the
            // feedback dialog as null.
            contentDetailsPojo = getIntent().getExtras().getParcelable("Object");
        }
        Utils.setStatusBarColor(context);
        initialiseViews();
    }

    private void initialiseViews() {
        iv_close = findViewById(R.id.iv_close);
        layout_dl = findViewById(R.id.layout_dl);
        layout_cb = findViewById(R.id.layout_cb);
        iv_dl = findViewById(R.id.iv_dl);
        iv_cb = findViewById(R.id.iv_cb);
        tv_dl = findViewById(R.id.tv_dl);
        tv_cb = findViewById(R.id.tv_cb);


        // The loop scans the whole bucket list. If several entries share a code, the last one
        // wins, both for the button contents and the stored details. If no entry matches, the
        // details stay null.
        for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
            if (SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("directline")) {
                setButton(i, tv_dl, iv_dl);
                dlbucketDetails = SingletonUserInfo.getInstance().getBucketDataList().get(i);
            }
            if (SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equals("shoutout")) {
                setButton(i, tv_cb, iv_cb);
                cbbucketDetails = SingletonUserInfo.getInstance().getBucketDataList().get(i);
            }
        }
        setListeners();
    }

    private void setListeners() {
        iv_close.setOnClickListener(this);
        layout_dl.setOnClickListener(this);
        layout_cb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                MoEngageUtil.actionClicked("Live_End_Close_Button");
                // MoEngageUtil.actionClicked is called before the dialog is shown; the dialog gets
                // this activity as both its context and its listener.
                new LiveEventFeedbackDialog(this, contentDetailsPojo, this).show();
                break;

            case R.id.layout_cb:
                MoEngageUtil.actionClicked("Live_End_Celebyte_Button");
                // When the shoutout bucket was not found or has an empty code, DeepLink is set to
                // "" and HomeScreen still opens.
                Appconstants.DeepLink = (cbbucketDetails != null && !TextUtils.isEmpty(cbbucketDetails.code)) ? cbbucketDetails.code : "";
                startActivity(new Intent(context, HomeScreen.class).putExtra("deeplink", Appconstants.DeepLink));
                finish();
                break;

            case R.id.layout_dl:
                MoEngageUtil.actionClicked("Live_End_DirectLine_Button");
                Appconstants.DeepLink = (dlbucketDetails != null && !TextUtils.isEmpty(dlbucketDetails.code)) ? dlbucketDetails.code : "";
                startActivity(new Intent(context, HomeScreen.class).putExtra("deeplink", Appconstants.DeepLink));
                finish();
                break;
        }
    }

    @Override
    public void onTaskCompleted() {
        // The activity finishes 500 ms after the dialog reports completion, not at once. Handler()
        // binds to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLiveEnded.this.finish();
            }
        }, 500);

    }

    @Override
    public void clickOnItem(int position, int code, Object editInterface) {
        finish();
    }

    public void setButton(int index, TextView textView, ImageView imageView) {
        String title = SingletonUserInfo.getInstance().getBucketDataList().get(index).name;
        // Falls back to an empty URL when either photo or photo.thumb is null, so Glide is always
        // given a non-null string.
        String thumbnail = SingletonUserInfo.getInstance().getBucketDataList().get(index).photo != null ? (SingletonUserInfo.getInstance().getBucketDataList().get(index).photo.thumb != null ? SingletonUserInfo.getInstance().getBucketDataList().get(index).photo.thumb : "") : "";
        textView.setText(title);
        Glide.with(context).load(thumbnail).into(imageView);
    }
}
