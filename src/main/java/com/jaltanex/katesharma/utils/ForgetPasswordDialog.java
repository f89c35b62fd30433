/*
 * Shows a full-screen, title-less dialog that takes an email address and sends a password-reset
 * request. onCreate binds the views and prefills the field from the given email, or from the
 * stored user details when that is blank. It then wires the back and reset buttons. The reset
 * button validates the address, hides itself and calls callForgetPasswordApi, which shows the
 * server's answer in a one-button message dialog. The overridden dismiss() treats the reset
 * button's visibility as a busy flag: while it is GONE the dialog will not close, so the button
 * must be visible again before dismiss() can succeed.
 */
package com.jaltanex.katesharma.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPasswordDialog extends Dialog {
    private final Context context;
    /**
     * Starting address for the field; onCreate may replace it with the stored user email before
     * posting it into the EditText.
     */
    String email = null;

    private EditText etEmailForgetPassword;
    private TextView tvResetForgetPassword, tvBackLoginForgetPassword;
    private LinearLayout parentLinearLayout;
    private ProgressBar pb_login_btn;

    public ForgetPasswordDialog(@NonNull Context context, String email) {
        super(context);
        this.context = context;
        this.email = email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_forget_password);
        // A transparent window background plus a MATCH_PARENT layout means only the layout's own
        // views are drawn, across the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An outside touch cancels the dialog, and Dialog.cancel() ends in dismiss(), so the busy
        // check in dismiss() also blocks this path during a request.
        setCanceledOnTouchOutside(true);
        etEmailForgetPassword = findViewById(R.id.et_email_forget_password);
        tvResetForgetPassword = findViewById(R.id.tv_reset_forget_password);
        tvBackLoginForgetPassword = findViewById(R.id.tv_back_login_forget_password);
        parentLinearLayout = findViewById(R.id.parent_forget_password);
        pb_login_btn = findViewById(R.id.pb_login_btn);

        try {
            // Blank input falls back to the logged-in user's stored email. A null email throws on
            // trim(), the exception is caught, and email stays null, so nothing is prefilled.
            if (email.trim().isEmpty())
                email = SingletonUserInfo.getInstance().getUserDetails().email;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // post() queues setText on the view's message loop, so the text is set after onCreate has
        // finished rather than inside it.
        if (email != null)
            etEmailForgetPassword.post(new Runnable() {
                @Override
                public void run() {
                    etEmailForgetPassword.setText(email);
                }
            });


        tvBackLoginForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvResetForgetPassword.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The same trimmed text is validated here and sent below, so surrounding spaces
                // never reach the request.
                if (!Utils.isValidEmail(etEmailForgetPassword.getText().toString().trim())) {
                    TextViewUtils.setErrorText(etEmailForgetPassword, context.getResources().getString(R.string.msg_invalid_email), true);
                    return;
                } else {
                    // TransitionManager needs API 19; on older devices the button just disappears
                    // without animation.
                    if (Build.VERSION.SDK_INT >= 19)
                        TransitionManager.beginDelayedTransition(parentLinearLayout);

                    // Hiding the button stops a second tap and also marks the dialog as busy for
                    // dismiss().
                    tvResetForgetPassword.setVisibility(View.GONE);

                    callForgetPasswordApi(etEmailForgetPassword.getText().toString().trim());
                }
            }
        });
    }

    private void callForgetPasswordApi(String trim) {
        Call<ResponseBean> call = PostApiClient.get().forgetPassword(trim, "1.2.0");
        call.enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                // Fallback message: no body, a null message or an empty message all show
                // txt_something_wrong; only a non-empty server message replaces it.
                String msg = context.getString(R.string.txt_something_wrong);
                if (response.body() != null && response.body().message != null) {
                    if (response.body().message.length() > 0)
                        msg = response.body().message;
                }
                Utils.singleBtnMsgDialog(context, msg, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        // Restoring the button first re-enables dismiss(), so the dialog closes.
                        tvResetForgetPassword.setVisibility(View.VISIBLE);
                        pb_login_btn.setVisibility(View.GONE);
                        dismiss();
                    }
                });
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
                Utils.singleBtnMsgDialog(context, errorMsg, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        dismiss();
                        tvResetForgetPassword.setVisibility(View.VISIBLE);
                        pb_login_btn.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void dismiss() {
        // A GONE reset button means a request is in flight; every close call is ignored until a
        // callback makes the button visible again.
        if (tvResetForgetPassword.getVisibility() == View.GONE) {
            return;
        }

        super.dismiss();
    }
}
