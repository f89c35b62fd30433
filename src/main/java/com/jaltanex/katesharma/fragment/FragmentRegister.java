/*
 * Runs the email sign-up screen: it inflates the form, applies a font, links "Sign In" to
 * LoginActivityNew, swaps field hints on focus and toggles password visibility when the right-hand
 * icon is tapped. The register button validates the fields in a fixed order, fills a map under the
 * key constants and, if a network is available, shows the progress bar and posts the map through
 * PostApiClient. The callback dismisses the progress bar and branches on the returned status_code;
 * on 201 it clears the form and shows a dialog whose button opens LoginActivityNew. mContext, set
 * in init, is shared by the listeners and callbacks.
 */
package com.jaltanex.katesharma.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.LoginActivityNew;
import com.jaltanex.katesharma.activity.LoginActivity_Old;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Implements View.OnClickListener so the register button can pass this fragment as its listener
 * and be handled in onClick.
 */
public class FragmentRegister extends Fragment implements View.OnClickListener {
    /**
     * Form keys for the request map sent to createNewUser; onClick fills first_name, last_name,
     * email, password, password_confirmation, device_id and identity.
     */
    public static final String NAME = "consumer[name]";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String CONFIRM_PASSWORD = "password_confirmation";
    public static final String PROFILE_PIC = "profilePic";
    public static final String DEVICE_ID = "device_id";
    public static final String IDENTITY = "identity";

    private EditText etName, etEmail, etPassword, etConfirmPassword;
    private CustomProgressBar progressBar;
    private String deviceId;
    private TextView tvRegister, txtHeading, tvLoginText;
    private Typeface type;
    private ImageView iv_bg;
    /**
     * Each flag is passed to its show/hide method: true means the next tap shows plain text with
     * the open-eye icon, false means it masks the text again. Each toggle flips it.
     */
    private boolean isPWShow = true, isConfirmPWShow = true;
    /**
     * Set from getActivity() in init and read by the toggles, onClick and both API callbacks, so
     * it is null until onCreateView has run.
     */
    private Context mContext;
    private Context context;



    private static final String INVALID_PASSWORD = "invalid_password";
    private static final String PASSWORD_MISMATCH = "password_mismatch";

    /**
     * Screen label sent with every analytics event here and reported again in onResume.
     */
    private String screenName = "Register Screen";

    public FragmentRegister() {
    }

    public static FragmentRegister newInstance() {
        return new FragmentRegister();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_register, container, false);
        context = getActivity();
        init(view);

        return view;
    }

    /**
     * Looks up the views, then wires fonts, the sign-in link and the listeners; it needs a host
     * activity because it reads assets and builds the progress bar from getActivity().
     */
    private void init(View view) {
        mContext = getActivity();
        tvLoginText = (TextView) view.findViewById(R.id.tvLoginText);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);

        etName = (EditText) view.findViewById(R.id.etName);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) view.findViewById(R.id.etConfirmPassword);
        tvRegister = (TextView) view.findViewById(R.id.btnRegister);
        txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        tvRegister.setOnClickListener(this);
        setUpProgressDialog();

        type = Typeface.createFromAsset(mContext.getAssets(), "abhaya_libre.ttf");
        txtHeading.setTypeface(type);
        tvLoginText.setTypeface(type);
        etName.setTypeface(type);
        etEmail.setTypeface(type);
        etPassword.setTypeface(type);
        etConfirmPassword.setTypeface(type);
        tvRegister.setTypeface(type);


        // The span covers the whole "Sign In" text (offsets 0 to 7), so any tap on it opens the
        // login screen.
        SpannableString link = new SpannableString("Sign In");
        link.setSpan(new ClickableSpan() {
            @Override public void onClick(View view) {
                startActivity(new Intent(getContext(), LoginActivityNew.class));
                // Finishing the host means Back from the login screen does not return to
                // registration.
                getActivity().finish();
            }
            @Override public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(),R.color.blue_color));
                ds.setUnderlineText(true);
            }
        }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // expandTemplate puts the clickable span in place of the string's first placeholder and
        // keeps the span attached.
        tvLoginText.setText(TextUtils.expandTemplate(getText(R.string.sign_up_text), link));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvLoginText.setMovementMethod(LinkMovementMethod.getInstance());


        // Each of the four fields clears its hint while focused and puts its label back on blur.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etName.setHint("");
                }
                else {
                    etName.setHint("Name");
                }
            }
        });

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etEmail.setHint("");
                }
                else {
                    etEmail.setHint("Email");
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etPassword.setHint("");
                }
                else {
                    etPassword.setHint("Password");
                }
            }
        });

        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Action 1 is ACTION_UP. A tap counts only when its raw X lies within the
                    // right drawable's width of the field's right edge; with right 1000 and a
                    // 60-pixel icon, a release at 950 toggles and one at 900 does not.
                    if (event.getAction() == 1) {
                        if (event.getRawX() >= (etPassword.getRight() - etPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHidePassword(isPWShow);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the EditText handle the touch as usual, so the cursor and
                // keyboard still respond.
                return false;
            }
        });

        etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etConfirmPassword.setHint("");
                }
                else {
                    etConfirmPassword.setHint("Confirm password");
                }
            }
        });

        etConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hit test as the password field, but without a try block, so it assumes the
                // field always has a right-hand drawable.
                if (event.getAction() == 1) {
                    if (event.getRawX() >= (etConfirmPassword.getRight() - etConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {
                        showHideConfirmPassword(isConfirmPWShow);
                    }
                }
                return false;
            }
        });
    }

    /**
     * The parameter shadows the field: the caller passes the current flag and the method writes
     * the new one to this.isPWShow. On an empty field nothing changes, including the flag.
     */
    private void showHidePassword(boolean isPWShow) {
        if (etPassword != null && etPassword.getText().toString().length() > 0) {

            if (isPWShow) {
                // A null transformation shows the text in plain form; moving the selection to the
                // end keeps the cursor after the last character.
                etPassword.setTransformationMethod(null);
                etPassword.setSelection(etPassword.length());
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, (R.drawable.login_eye_open)), null);
                this.isPWShow = false;
            }
            else {
                this.isPWShow = true;
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                etPassword.setSelection(etPassword.length());
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, (R.drawable.login_eye_icon)), null);
            }
        }
    }

    /**
     * Mirrors showHidePassword for the confirm field, with its own flag.
     */
    private void showHideConfirmPassword(boolean isConfirmPWShow) {
        if (etConfirmPassword != null && etConfirmPassword.getText().toString().length() > 0) {
            
            if (isConfirmPWShow) {
                etConfirmPassword.setTransformationMethod(null);
                etConfirmPassword.setSelection(etConfirmPassword.length());
                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, (R.drawable.login_eye_open)), null);

                this.isConfirmPWShow = false;
            }
            else {
                this.isConfirmPWShow = true;
                etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                etConfirmPassword.setSelection(etConfirmPassword.length());
                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, (R.drawable.login_eye_icon)), null);
            }
        }
    }

    private void setUpProgressDialog() {
        // Built once per view creation; onClick shows it and both API callbacks dismiss it.
        progressBar = new CustomProgressBar(getActivity(), "Loading...");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tv_title is a static view on LoginActivity_Old, so the title is only set when that
        // activity hosts this fragment.
        if (getActivity() instanceof LoginActivity_Old) {
            LoginActivity_Old.tv_title.setText("Register");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the register button is wired to this listener.
        switch (view.getId()) {
            case R.id.btnRegister:
                // Checks run in the order name, email, password; the first failure shows an error
                // on that field and returns before any request is made.
                HashMap<String, String> map = new HashMap<>();
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String pass = etPassword.getText().toString();
                String cPass = etConfirmPassword.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    TextViewUtils.setErrorText(etName, "Username cannot be empty", true);
                    return;
                } else if (name.length() <= 3) {
                    TextViewUtils.setErrorText(etName, "Username is too short.", true);
                    return;
                } else if (name.length() > 15) {
                    TextViewUtils.setErrorText(etName, "Username is too long.", true);
                    return;
                } else if (!name.matches("^[a-zA-Z0-9.? ]*")) {
                    TextViewUtils.setErrorText(etName, "Invalid username", true);
                    return;
                } else {
                    // The full name goes into first_name and last_name is sent empty.
                    map.put(FIRST_NAME, name);
                    map.put(LAST_NAME, "");
                }
                if (!Utils.isValidEmail(email)) {
                    TextViewUtils.setErrorText(etEmail, "Please enter a valid email address", true);
                    return;
                } else {
                    map.put(EMAIL, email);
                }
                // Length is checked before the match, so a 5-character password reports the length
                // error even if the confirmation differs.
                if (pass.length() < 6) {
                    TextViewUtils.setErrorText(etPassword, "Password should be of minimum 6 characters", true);
                    return;
                } else if (!pass.equals(cPass)) {
                    TextViewUtils.setErrorText(etConfirmPassword, "Password and Confirm Password doesn't match", true);
                    return;
                } else {
                    map.put(PASSWORD, pass);
                    // Once the two fields are equal, the password value is sent for both keys.
                    map.put(CONFIRM_PASSWORD, pass);
                }
                deviceId = Utils.getDeviceId();
                map.put(DEVICE_ID, deviceId);
                map.put(IDENTITY, "email");

                if (Utils.isNetworkAvailable(mContext)) {
                    // mContext is cast to Activity. The progress bar is skipped while the activity
                    // is finishing, but the request is still sent.
                    if (!((Activity) mContext).isFinishing()) {
                        progressBar.show();
                    }
                    callRegisterAPI(map);
                }
                else{
                    // Without a network, only an analytics event and an information dialog are
                    // produced; no request is made.
                    Utils.sendEventGA(screenName, "Register via Email", "No Internet");
                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_network_not_available), true);
                }
                break;
        }
    }

    private void callRegisterAPI(HashMap<String, String> map) {
        // Posts the map with the version string "1.2.0"; the callback runs later and reads
        // mContext and progressBar from the fragment.
        PostApiClient.get().createNewUser(map, "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                // The progress bar is dismissed first on every success-path outcome.
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                if (response.body() != null) {
                    // 201 is the only code treated as a full registration. 202 shows and logs the
                    // first entry of error_messages, so it needs at least one. Any other code is
                    // only logged, with no message to the user.
                    if (response.body().status_code == 201) {
                        clearFields();
                        singleMessageDialog(mContext, mContext.getString(R.string.str_success_registration));
                        Utils.sendEventGA(screenName, "Register via Email", "Success");
                        MoEngageUtil.setUserAttributes(mContext);
                        MoEngageUtil.actionLogin("Register", "email", "Success", "");

                    } else if (response.body().status_code == 202) {
                        Utils.singleBtnMsgDialog(mContext, response.body().error_messages[0]);
                        MoEngageUtil.actionLogin("Register", "email", "Partial_Success", "response status_code " + response.body().status_code);
                        Utils.sendEventGA(screenName, "Register via Email", "Error : "+response.body().error_messages[0]);

                    } else {
                        MoEngageUtil.actionLogin("Register", "email", "Partial_Success", "response status_code " + response.body().status_code);
                    }
                } else {
                    // A missing body is logged as a partial success and nothing is shown.
                    MoEngageUtil.actionLogin("Register", "email", "Partial_Success", "response body null");
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorResponse) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                MoEngageUtil.actionLogin("Register", "email", "Failed", errorResponse);
                    Utils.sendEventGA(screenName, "Register via Email", "Error : "+errorResponse);
                Toast.makeText(mContext, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called before the success dialog, so the form is empty whether the user confirms or
     * dismisses it.
     */
    private void clearFields() {
        etName.setText("");
        etEmail.setText("");
        etPassword.setText("");
        etConfirmPassword.setText("");
    }

    /**
     * Flag 0 pops entries above the one named by the fragment's class name and keeps that entry on
     * top.
     */
    public void backToFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().popBackStackImmediate (fragment.getClass().getName(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen each time it becomes visible, including on return from another
        // screen.
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * Shows a full-screen dialog with a transparent background. Its views are looked up after
     * setContentView, so findViewById finds them. The done button closes it, opens
     * LoginActivityNew and finishes the host; a touch outside only closes it and leaves the user
     * on the emptied form.
     */
    private void singleMessageDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView msgTitle = (TextView) dialog.findViewById(R.id.get_feedback);
        msgTitle.setText("Message");
        msgTitle.setTextSize(20f);
        TextView msgBody = (TextView) dialog.findViewById(R.id.tv_descrip);
        msgBody.setText(message);

        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), LoginActivityNew.class));
                getActivity().finish();
            }
        });
    }
}
