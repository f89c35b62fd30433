/*
 * Shows a full-width, title-less dialog pinned to the bottom of the screen whose six buttons
 * forward a share request for either a piece of content or a shoutout video. The constructor that
 * was used decides the mode. Content fields lead onCreate to bind the buttons through
 * shareContent, while a shoutout map leads to shareShoutout. Every click is dropped when
 * Utils.isDoubleClick reports a repeat. The WhatsApp, Facebook, Twitter and Instagram buttons
 * first check that the app's package is installed and show a long toast instead when it is not.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;

import java.util.Map;

public class BottomShareDialog extends Dialog {
    private @NonNull
    Context context;
    /**
     * Set only by the first constructor and read only by shareContent; they stay null in shoutout
     * mode.
     */
    private String contentId, bucketCode, description, imageUrl, type;
    /**
     * Non-null only when the second constructor gets a map, and that is what selects shoutout mode
     * in onCreate.
     */
    private Map<String, String> shoutoutData;

    public BottomShareDialog(@NonNull Context context,
                             String contentId,
                             String bucketCode,
                             String description,
                             String imageUrl,
                             String type) {
        super(context);
        this.context = context;
        this.contentId = contentId;
        this.bucketCode = bucketCode;
        this.description = description;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * Content fields stay null here, so passing a null map sends onCreate down the content path
     * with every content argument null.
     */
    public BottomShareDialog(Context context, Map<String, String> shoutoutData) {
        super(context);
        this.context = context;
        this.shoutoutData = shoutoutData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_share);

        // Clears the default window background so only what the layout itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // These window settings run after setContentView: full width, height wrapped to the
        // content, and BOTTOM gravity to sit it on the screen's bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        // The buttons are bound only here, so they do nothing until the dialog has been created
        // and shown.
        if (shoutoutData == null)
            shareContent();
        else
            shareShoutout();

    }

    /**
     * Binds the six buttons to the same content fields, and each button passes its own channel
     * string as the final argument.
     */
    private void shareContent() {

        findViewById(R.id.ll_whatsapp).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                // The installed check looks for the app's exact package name, so the share call is
                // skipped and only the toast appears when it is missing.
                if (Utils.isAppInstalled("com.whatsapp", context)) {

                    BranchUtil.getInstance().shareBranchLink(context, bucketCode, contentId, description, imageUrl, "whatsapp");
                } else {
                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();
                }

            }

        });

        findViewById(R.id.ll_copy).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {

                // Copy is the only content button that goes through Utils.shareLongDynamicLink
                // instead of BranchUtil, and like More it needs no installed app.
                Utils.shareLongDynamicLink(context, bucketCode, contentId, description, imageUrl, "copy_link");
            }
        });

        findViewById(R.id.ll_facebook).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.facebook.katana", context)) {

                    BranchUtil.getInstance().shareBranchLink(context, bucketCode, contentId, description, imageUrl, "facebook");
                } else {
                    Toast.makeText(context, "Please install facebook", Toast.LENGTH_LONG).show();

                }
            }
        });

        findViewById(R.id.ll_twitter).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.twitter.android", context)) {
                    BranchUtil.getInstance().shareBranchLink(context, bucketCode, contentId, description, imageUrl, "twitter");
                } else {
                    Toast.makeText(context, "Please install Twitter", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ll_instagram).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.instagram.android", context)) {
                    BranchUtil.getInstance().shareBranchLink(context, bucketCode, contentId, description, imageUrl, "instagram");
                } else {
                    Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });

        // More has no install check and passes "system_share", so it works on any device.
        findViewById(R.id.ll_more).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                BranchUtil.getInstance().shareBranchLink(context, bucketCode, contentId, description, imageUrl, "system_share");
            }
        });

    }

    /**
     * Mirrors shareContent but calls BranchUtil.shareShoutoutVideo with four values read from the
     * map on every click; a missing key such as "name" passes null through.
     */
    private void shareShoutout() {
        findViewById(R.id.ll_whatsapp).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.whatsapp", context)) {
                    BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "whatsapp");
                } else {
                    Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();
                }

            }

        });

        // Unlike the content path, copying a shoutout goes through BranchUtil with "copy_link"
        // rather than through Utils.
        findViewById(R.id.ll_copy).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "copy_link");
            }
        });

        findViewById(R.id.ll_facebook).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.facebook.katana", context)) {
                    BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "facebook");
                } else {
                    Toast.makeText(context, "Please install facebook", Toast.LENGTH_LONG).show();

                }
            }
        });

        findViewById(R.id.ll_twitter).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.twitter.android", context)) {
                    BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "twitter");
                } else {
                    Toast.makeText(context, "Please install Twitter", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ll_instagram).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                if (Utils.isAppInstalled("com.instagram.android", context)) {
                    BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "instagram");
                } else {
                    Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Like the copy button, this needs no installed app, so it is always available in shoutout
        // mode.
        findViewById(R.id.ll_more).setOnClickListener(view -> {
            if (!Utils.isDoubleClick()) {
                BranchUtil.getInstance().shareShoutoutVideo(context, shoutoutData.get("bucket_code"), shoutoutData.get("video_url"), shoutoutData.get("thumbnail_url"), shoutoutData.get("name"), "system_share");
            }
        });
    }

}
