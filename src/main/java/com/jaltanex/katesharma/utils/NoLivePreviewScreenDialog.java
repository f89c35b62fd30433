/*
 * Shows a full-screen dialog that either previews a scheduled live event or, when no event with an
 * id is supplied, shows a no-broadcast screen. For an event, initialiseViews fills the artist,
 * description, cast, a suffixed date and a per-second countdown built from schedule_at. The join
 * button either starts a coin purchase through Utils, with this dialog as the purchase callback,
 * or closes the dialog and opens a live room. A purchase result is passed on to the caller's
 * listener before the dialog closes itself, and dismiss cancels the countdown so it stops writing
 * to the views.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.ActivityGoLiveAgora;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.livestreaming.activity.LiveRoomActivity;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class NoLivePreviewScreenDialog extends Dialog implements View.OnClickListener, ContentPurchaseResponse {
    private Context context;
    private String screenName = "No Broadcast Screen";
    private GifImageView iv_no_signal_tv;
    private TextView tv_duration;
    private BucketInnerContent contentDetailsPojo;
    private CustomProgressBar customProgressBar;
    private AdView adView;
    /**
     * contentPurchaseResponse is the caller's listener; currentContentPurchaseResponse is this
     * dialog, handed to the purchase call so the result reaches contentPurchaseResponse(boolean,
     * int) here first.
     */
    private ContentPurchaseResponse contentPurchaseResponse, currentContentPurchaseResponse;
    private TextView tvDisclaimer;
    private Boolean isLive;
    private Handler handler = new Handler();
    /**
     * Created only when schedule_at parses; stays null otherwise, which is why dismiss checks it.
     */
    private MyCount counter;

    public NoLivePreviewScreenDialog(@NonNull Context context, BucketInnerContent bucketInnerContent, ContentPurchaseResponse contentPurchaseResponse, Boolean isLive) {
        super(context);
        this.context = context;
        this.contentDetailsPojo = bucketInnerContent;
        this.contentPurchaseResponse = contentPurchaseResponse;
        currentContentPurchaseResponse = NoLivePreviewScreenDialog.this;
        this.isLive = isLive;
        // The progress bar is built up front because the join button hands it to
        // Utils.purchaseLiveEvent.
        customProgressBar = new CustomProgressBar(context, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.layout_no_live_preview);

        // A transparent window background plus MATCH_PARENT on both axes makes the dialog fill the
        // screen instead of showing the default framed dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        /*
         * Initialize Views Here
         */
        initialiseViews();

    }

    private void initialiseViews() {
        // An event needs a non-null model and a non-null _id; anything else falls through to the
        // no-broadcast layout.
        if (contentDetailsPojo != null && contentDetailsPojo._id != null) {

            final ConstraintLayout paidLiveLayout = findViewById(R.id.constraint_paid_live);
            paidLiveLayout.setVisibility(View.VISIBLE);
            ImageView ivBack = findViewById(com.katesharmaofficial.R.id.iv_back);
            final ImageView imageViewArtist = findViewById(R.id.imageview_artist);
            final TextView tvArtistName = findViewById(R.id.txt_artist_name);
            final TextView tvEventDate = findViewById(R.id.txt_event_date);
            final TextView tvEventTime = findViewById(R.id.txt_event_time);
            final TextView tvPayNow = findViewById(R.id.txt_paynow);
            final TextView tvTimerDays = findViewById(R.id.txt_days);
            final TextView tvTimerHours = findViewById(R.id.txt_hours);
            final TextView tvTimerMinutes = findViewById(R.id.txt_min);
            final TextView tvTimerSeconds = findViewById(R.id.txt_sec);
            final TextView tvDescription = findViewById(R.id.tv_description);
            tv_duration = findViewById(com.katesharmaofficial.R.id.tv_duration);
            final LinearLayout liearLayoutTime = findViewById(R.id.linearLayoutTime);
            tvDisclaimer = findViewById(R.id.tvDisclaimer);
            final RelativeLayout relativeCastView = findViewById(R.id.relative_cast_view);

            final RelativeLayout relativeJoinRoom = findViewById(R.id.relative_log_in);
            final LinearLayout linearLayout = findViewById(R.id.linear_cast);
            ImageUtils.loadImage(imageViewArtist, contentDetailsPojo.photo != null && contentDetailsPojo.photo.medium !=null ? contentDetailsPojo.photo.medium : "");

            tvArtistName.setText(contentDetailsPojo.name);


            // A coin value counts as paid only if it is non-null, non-empty and not the literal
            // "0"; free events lose the button's compound drawables and read "Enter room". The
            // join click below uses the same test, so both must change together.
            if (contentDetailsPojo.coins != null && !contentDetailsPojo.coins.isEmpty() && !contentDetailsPojo.coins.equals("0")) {
                tvPayNow.setText(contentDetailsPojo.coins != null ? "Pay " + contentDetailsPojo.coins + " coins now" : "");
            }else{
                tvPayNow.setCompoundDrawables(null, null, null, null);
                tvPayNow.setText("Enter room");
            }
            // Runs before the visibility switch below because it binds tvDisclaimer, which is
            // looked up just above.
            setTermsAndConditionsListener();

            ViewUtils.setText(tvDescription, contentDetailsPojo.desc !=null && contentDetailsPojo.desc.length() > 0 ? contentDetailsPojo.desc : "");

            if(isLive) {
                relativeJoinRoom.setVisibility(View.VISIBLE);
                tvDisclaimer.setVisibility(View.VISIBLE);
                relativeJoinRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contentDetailsPojo.coins != null && !contentDetailsPojo.coins.isEmpty() && !contentDetailsPojo.coins.equals("0")) {
                            // Paid path: the dialog stays open while the purchase runs, and closes
                            // only once the purchase result comes back through
                            // contentPurchaseResponse.
                            BucketContentsData bucketContentsData = Utils.getBucketWiseDataObject(context, "", "", contentDetailsPojo._id, contentDetailsPojo);
                            Utils.purchaseLiveEvent(context, bucketContentsData, customProgressBar, currentContentPurchaseResponse);
                        } else {
                            // Free path: closes first, then the remote config flag
                            // redirectToLiveRoom picks LiveRoomActivity; if the flag is false or
                            // remote config is null, ActivityGoLiveAgora opens instead.
                            dismiss();
                            if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("redirectToLiveRoom")){
                                LiveRoomActivity.Launch(context, contentDetailsPojo);
                            }
                            else {
                                context.startActivity(new Intent(context, ActivityGoLiveAgora.class));
                            }
                        }
                    }
                });
            }
            else{
                relativeJoinRoom.setVisibility(View.GONE);
                tvDisclaimer.setVisibility(View.GONE);
            }
            try {
                // schedule_at must match yyyy-MM-dd HH:mm:ss; a ParseException skips the date
                // text, the countdown, the staged reveals and the cast visibility below, leaving
                // them as the layout defines them.
                String givenDateString = contentDetailsPojo.schedule_at;
                SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date mDate = sdf_old.parse(givenDateString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mDate);
                SimpleDateFormat simpleDateFormat = getDateFormat(calendar);
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                tvEventDate.setText(simpleDateFormat.format(calendar.getTime()));
                tvEventTime.setText(" at " + timeFormat.format(calendar.getTime()));
                // Formatting and re-parsing the current time with the same pattern drops its
                // milliseconds, so both dates are compared at whole-second precision.
                Date date1 = sdf_old.parse(sdf_old.format(Calendar.getInstance().getTime()));
                Date date2 = mDate;

                // Milliseconds until the event. A past schedule gives a negative value, and
                // CountDownTimer then finishes at once, hiding the timer views.
                long difference = date2.getTime() - date1.getTime();
                counter = new MyCount(difference, 1000, tvTimerDays, tvTimerHours, tvTimerMinutes, tvTimerSeconds, liearLayoutTime);
                counter.start();

                // The two runnables reveal the join area and then the pay button 300 ms apart,
                // each after starting a transition on the paid layout so the change animates.
                Runnable runnable = new Runnable() {
                    public void run() {
                        Utils.beingDelayTransition(paidLiveLayout);
                        relativeJoinRoom.setVisibility(View.VISIBLE);
                    }
                };

                Runnable runnable2 = new Runnable() {
                    public void run() {
                        Utils.beingDelayTransition(paidLiveLayout);
                        tvPayNow.setVisibility(View.VISIBLE);
                    }
                };
                if(isLive) {
                    handler.postDelayed(runnable, 300);
                    handler.postDelayed(runnable2, 600);
                }
                // The cast section is shown only for a non-null, non-empty cast list.
                if (contentDetailsPojo.casts != null) {
                    if (contentDetailsPojo.casts.size() > 0) {
                        relativeCastView.setVisibility(View.VISIBLE);
                    } else {
                        relativeCastView.setVisibility(View.GONE);
                    }
                } else {
                    relativeCastView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Back on the event view cancels the dialog, which goes through dismiss, so the
            // countdown is stopped too.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoLivePreviewScreenDialog.this.cancel();
                }
            });
            if (contentDetailsPojo.casts != null) {
                // Each cast entry's firstName is overwritten in the model with "first last", with
                // a null part becoming empty (firstName null and lastName "Lee" gives " Lee"), so
                // the cast layout receives full names through firstName.
                for (int i = 0; i < contentDetailsPojo.casts.size(); i++) {
                    String strName = (contentDetailsPojo.casts.get(i).firstName != null ? contentDetailsPojo.casts.get(i).firstName : "") + " " + (contentDetailsPojo.casts.get(i).lastName != null ? contentDetailsPojo.casts.get(i).lastName : "");
                    contentDetailsPojo.casts.get(i).firstName = strName;
                }
                Utils.addDynamicViewsToCastLayout(context, contentDetailsPojo.casts, linearLayout);
            }

        } else {
            RelativeLayout relativeLayoutNoBroadcast = findViewById(R.id.relative_no_broadcast);
            relativeLayoutNoBroadcast.setVisibility(View.VISIBLE);

            try {
                ImageView ivNoSignalImg = findViewById(R.id.iv_no_signal_img);

                // The signal image is decoded scaled down to the device size from Appconstants;
                // any decoding failure is only printed and the image stays hidden.
                ivNoSignalImg.setImageBitmap(ImageviewUtils.decodeSampledBitmapFromResource(context.getResources(),
                        R.drawable.tv_signal, Appconstants.deviceWidth, Appconstants.deviceHeight));
                ivNoSignalImg.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SqliteDBHandler.getInstance().deleteAllData(16);

            findViewById(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back on this screen goes through onBackPressed, which for a dialog cancels
                    // it.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Picks an English ordinal suffix from the day of month: endings 1, 2 and 3 give st, nd and
     * rd, except 11, 12 and 13, which fall to th. For example, day 21 gives "d'st' MMMM, yyyy" and
     * renders as "21st", while day 12 renders as "12th".
     */
    private SimpleDateFormat getDateFormat(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        String date = dateFormat.format(calendar.getTime());
        SimpleDateFormat simpleDateFormat;
        if (date.endsWith("1") && !date.endsWith("11"))
            return simpleDateFormat = new SimpleDateFormat("d'st' MMMM, yyyy");
        else if (date.endsWith("2") && !date.endsWith("12"))
            return simpleDateFormat = new SimpleDateFormat("d'nd' MMMM, yyyy");
        else if (date.endsWith("3") && !date.endsWith("13"))
            return simpleDateFormat = new SimpleDateFormat("d'rd' MMMM, yyyy");
        else
            return simpleDateFormat = new SimpleDateFormat("d'th' MMMM, yyyy");
    }

    @Override
    public void show() {
        super.show();
        // Screen tracking is sent with screenName after the window is shown, on every show.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void dismiss() {
        try {
            // Cancelling the timer stops onTick from updating views after the dialog is gone; any
            // exception here is printed so super.dismiss still runs.
            if (counter != null) {
                counter.cancel();
            }
            if (iv_no_signal_tv != null)
                iv_no_signal_tv.setImageDrawable(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void contentPurchaseResponse(boolean dataFetchedSuccess, int errorCode) {
        // Forwards the purchase outcome unchanged to the caller's listener, then closes the dialog
        // whether or not the purchase succeeded.
        contentPurchaseResponse.contentPurchaseResponse(dataFetchedSuccess, errorCode);
        dismiss();
    }

    private void setTermsAndConditionsListener() {
        String str_disclaimer_live = context.getResources().getString(R.string.str_disclaimer_live);
        SpannableString spannableString = new SpannableString(str_disclaimer_live);
        // The two link spans are located by counting from the end of str_disclaimer_live: terms
        // covers the 18 characters from length-37 to length-19, and privacy covers the last 14.
        // The string resource must keep those phrases at exactly those end offsets, or the links
        // will cover the wrong text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebViewDialog(context, SingletonUserInfo.getInstance().termsAndConditionsUrl()).show();
            }
        }, str_disclaimer_live.length() - 37, str_disclaimer_live.length() - 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebViewDialog(context, SingletonUserInfo.getInstance().privacyPolicyUrl()).show();
            }
        }, str_disclaimer_live.length() - 14, str_disclaimer_live.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDisclaimer.setText(spannableString);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; without it the
        // spans are drawn but do nothing.
        tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inner (non-static) so onFinish can also hide the outer dialog's tv_duration; it ticks every
     * countDownInterval milliseconds until millisInFuture runs out.
     */
    public class MyCount extends CountDownTimer {

        TextView tvDays;
        TextView tvHours;
        TextView tvMinutes;
        TextView tvSeconds;
        LinearLayout timerLayout;

        MyCount(long millisInFuture, long countDownInterval, TextView tvTimerDays, TextView tvTimerHours, TextView tvTimerMinutes, TextView tvTimerSeconds, LinearLayout liearLayoutTime) {
            super(millisInFuture, countDownInterval);
            this.tvDays = tvTimerDays;
            this.tvHours = tvTimerHours;
            this.tvMinutes = tvTimerMinutes;
            this.tvSeconds = tvTimerSeconds;
            this.timerLayout = liearLayoutTime;
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the timer row and the duration text are hidden instead of
            // showing zeros.
            if (timerLayout != null)
                timerLayout.setVisibility(View.GONE);
            if (tv_duration != null)
                tv_duration.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each field is the total in its own unit minus the whole larger units already
            // counted. For 90,061,000 ms that is 1 day; 25 hours minus 24 gives 1 hour; 1501
            // minutes minus 1500 gives 1 minute; 90061 seconds minus 90060 gives 1 second.
            this.tvDays.setText("" + TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
            this.tvHours.setText("" + (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))));
            this.tvMinutes.setText("" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
            this.tvSeconds.setText("" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        }
    }
}
