/*
 * Shows the greeting screen with two labels counting down together from a fixed duration and
 * formatted as hours, minutes and seconds. They switch to a time's-up message when the countdown
 * ends. The timer starts when the views are set up and is cancelled when the activity is
 * destroyed. The close, history and waitlist taps navigate, with close first popping any fragment
 * on the back stack.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.Utils;

import java.util.concurrent.TimeUnit;

public class RecordGreetingActivity extends RazrActivity implements View.OnClickListener {

    private final String TAG = "RecordGreetingActivity";
    private Context context;

    private Button btn_waitlist, btn_record_greeting;
    private LinearLayout imgDialogClose;
    private TextView tvTimerGreeting, tvTimerWaitlist, tv_celeb_terms, tvRefundPolicy, tvCoins_payment;
    private ImageView iv_history;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_greeting_screen);
        initializeView();
    }

    private void initializeView() {

        btn_waitlist = findViewById(R.id.btn_waitlist);
        btn_record_greeting = findViewById(R.id.btn_record_greeting);
        imgDialogClose = findViewById(R.id.imgDialogClose);
        tvTimerGreeting = findViewById(R.id.tvTimerGreeting);
        tvTimerWaitlist = findViewById(R.id.tvTimerWaitlist);
        iv_history = findViewById(R.id.iv_history);
        tvCoins_payment = findViewById(R.id.tvCoins_payment);
        tv_celeb_terms = findViewById(R.id.tv_celeb_terms);
        tvRefundPolicy = findViewById(R.id.tvRefundPolicy);
        // 20,000,000 ms is 5 h 33 min 20 s, so the labels start near "05:33:20"; the countdown
        // restarts from the full length each time the activity is created.
        startTimer(20000000);

        imgDialogClose.setOnClickListener(this);
        btn_waitlist.setOnClickListener(this);
        btn_record_greeting.setOnClickListener(this);
        iv_history.setOnClickListener(this);
        tvCoins_payment.setOnClickListener(this);
        tv_celeb_terms.setOnClickListener(this);
        tvRefundPolicy.setOnClickListener(this);
    }

    private void startTimer(int milliseconds) {
        // Ticks every 1000 ms on the main thread, so the handlers below can update views directly.
        countDownTimer = new CountDownTimer(milliseconds, 1000) {

            public void onTick(long millisUntilFinished) {
                // Hours, then minutes less the whole hours, then seconds less the whole minutes:
                // 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as
                // "01:02:05".
                String time = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvTimerGreeting.setText("Ends in " + time);
                tvTimerWaitlist.setText("Ends in " + time);
            }

            // Called once when the countdown reaches zero; it replaces the countdown text in both
            // labels.
            public void onFinish() {
                tvTimerGreeting.setText("TIME'S UP!!");
                tvTimerWaitlist.setText("TIME'S UP!!");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgDialogClose:
                // Close first pops a fragment from the back stack if there is one, and finishes
                // the activity only when the stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    finish();
                }
                break;

            case R.id.iv_history:
                // Goes through RazrActivity.startActivity, so the forward slide plays.
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                break;

            case R.id.btn_waitlist:
                startActivity(new Intent(context, RequestGreetingActivity.class));
                break;
        }
    }
}
