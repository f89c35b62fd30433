/*
 * Gates entry on the user's age. The date picker callback fills selectedDate and the three labels,
 * and it enables the submit button, which starts disabled. submit turns selectedDate into whole
 * years. Under the minimum, it shows an inline error and sends nothing. Otherwise it posts the
 * date with the device id, IP and user token. On success it opens HomeScreen in a cleared task and
 * closes this screen. On failure it stays on the screen with the date kept, so the user can submit
 * again.
 */
package com.jaltanex.katesharma.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.MsgType;
import com.jaltanex.katesharma.utils.CustomerUtil;
import com.jaltanex.katesharma.utils.GetIpAddressOfNetwork;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Age gate: asks for the date of birth, refuses an age under 16 and saves an accepted date
 * through customers/updateprofilev2 before going on to HomeScreen.
 */
public class ActivityDOBVerification extends RazrActivity {

    /**
     * The check uses "<", so a user who is exactly 16 passes.
     */
    public static final int MINIMUM_AGE = 16;
    private final String screenName = "DOB Verification Screen";
    private Context mContext;
    private TextView tvDay, tvMonth, tvYear, tvError;
    private Button btnSubmit;
    private CustomProgressBar customProgressBar;
    /**
     * Null until the first pick, and submit returns early while it is null. Only its year, month
     * and day are read; its time of day is whatever it was at the moment of picking.
     */
    private Calendar selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dob_verification);
        mContext = this;
        Utils.setStatusBarColor(this);

        tvDay = findViewById(R.id.tv_select_day);
        tvMonth = findViewById(R.id.tv_select_month);
        tvYear = findViewById(R.id.tv_select_year);
        tvError = findViewById(R.id.tv_error);
        btnSubmit = findViewById(R.id.btn_submit);
        customProgressBar = new CustomProgressBar(this, "Loading..");

        // The same listener is set on the whole row and on each of the three labels, so tapping
        // any part opens the same picker.
        View.OnClickListener selectDate = v -> showDatePicker();
        findViewById(R.id.ll_select_dob).setOnClickListener(selectDate);
        tvDay.setOnClickListener(selectDate);
        tvMonth.setOnClickListener(selectDate);
        tvYear.setOnClickListener(selectDate);
        btnSubmit.setOnClickListener(v -> {
            // The double-click guard stops a quick second tap from sending a second update
            // request.
            if (!Utils.isDoubleClick()) {
                submit();
            }
        });
        // Submit starts disabled. Only the picker callback enables it, and nothing here disables
        // it again.
        enableSubmit(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void showDatePicker() {
        // Reopening the picker starts at the date picked before, or at today when nothing has been
        // picked yet.
        Calendar cal = selectedDate != null ? selectedDate : Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            selectedDate = Calendar.getInstance();
            selectedDate.set(year, month, dayOfMonth);
            tvDay.setText(String.format(Locale.ENGLISH, "%02d", dayOfMonth));
            // The picker's month is zero-based, which matches the index into getMonths(). For
            // example, month 0 gives "January" and month 11 gives "December".
            tvMonth.setText(new DateFormatSymbols(Locale.ENGLISH).getMonths()[month]);
            tvYear.setText(String.valueOf(year));
            tvError.setVisibility(View.GONE);
            enableSubmit(true);
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The max date keeps any chosen date from falling after today, so the computed age is
        // never negative.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void enableSubmit(boolean enable) {
        btnSubmit.setEnabled(enable);
        btnSubmit.setBackgroundResource(enable ? R.drawable.bg_tertiarycolor_solid_corner_8dp : R.drawable.bg_greytext_solid_corner_8dp);
    }

    private void submit() {
        if (selectedDate == null) {
            return;
        }
        // The age counts whole years completed up to today.
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR);
        // A year is taken off when this year's birthday is still ahead. For example, on 10 March
        // with a birthday on 11 March and a year difference of 16, the age becomes 15 and the user
        // is refused. On 11 March it stays 16 and the user passes.
        if (today.get(Calendar.MONTH) < selectedDate.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < selectedDate.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        if (age < MINIMUM_AGE) {
            tvError.setText(getString(R.string.dob_under_age_msg));
            tvError.setVisibility(View.VISIBLE);
            Utils.sendEventGA(screenName, "DOB Verification", "Under age");
            return;
        }
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.showSnackbar(this, getString(R.string.str_network_not_available), 0);
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // The date is sent as zero-padded year-month-day with English digits, whatever the device
        // locale.
        hashMap.put("dob", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate.getTime()));
        // Concatenating with an empty string always gives a String: a null result becomes the text
        // "null".
        String ipAddress = "" + new GetIpAddressOfNetwork(mContext).getIPaddress();

        customProgressBar.show();
        // The arguments go, in order, to the DeviceId, DeviceIp and Authorization headers.
        CustomerUtil.updateVerifiedDob(mContext, Utils.getDeviceId(), ipAddress,
                SingletonUserInfo.getInstance().getUserToken(), hashMap, (msgType, message) -> {
                    // The progress bar is dismissed before either branch, so it never stays up
                    // after the reply.
                    if (customProgressBar.isShowing()) {
                        customProgressBar.dismiss();
                    }
                    if (msgType == MsgType.SUCCESS) {
                        Utils.sendEventGA(screenName, "DOB Verification", "Success");
                        Intent intent = new Intent(mContext, HomeScreen.class);
                        // CLEAR_TOP together with NEW_TASK, followed by finish(), keeps Back from
                        // returning to this gate.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.sendEventGA(screenName, "DOB Verification", "Failed " + message);
                        Utils.showSnackbar(ActivityDOBVerification.this, message, 0);
                    }
                });
    }
}
