/*
 * Email sign-up screen: it inflates its layout, looks up the form views and sends every tap
 * through one click handler. The social-login icons hand off to the host activity, and the eye
 * icons switch a password field between masked and plain text. The sign-up button checks the
 * fields in a fixed order, stops at the first failure, and gives a map of request parameters to
 * the host's registerEmail. Each click path calls the host reference that onAttach stores before
 * any view exists.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.LoginActivityNew;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;

import java.util.HashMap;

public class FragmentSignupNew extends Fragment implements View.OnClickListener
{
    private EditText etCnfPassword, etPassword, etEmail, etUsername;
    private ImageView ivPasswordEye, ivCnfPasswordEye;
    private ImageView ivAuthFacebook, ivAuthGoogle;
    private TextView tvBtnSignup, tvTitleSignup;

    /**
     * Host activity, set in onAttach; every login and register action is passed to it rather than
     * handled here.
     */
    private LoginActivityNew instanceParent;

    private Context context;

    private LinearLayout linearUsername, linearEmail, linearPassword, linearCnfPassword;
    private LinearLayout linearEtUsername, linearEtEmail, linearEtPassword, linearEtCnfPassword;
    private ImageView ivUsername, ivEmail, ivPassword, ivCnfPassword;
    private ScrollView svScrollview;

    private LinearLayout linearAuthLogin;

    /**
     * Event category sent with the analytics event fired when sign-up is attempted offline.
     */
    private String screenName = "Register Screen";

    /**
     * Keys for the parameter map that callRegisterApi builds and hands to the host.
     */
    public static final String NAME = "consumer[name]";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String CONFIRM_PASSWORD = "password_confirmation";
    public static final String IDENTITY = "identity";
    public static final String DEVICE_ID = "device_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String PROFILE_PIC = "profilePic";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        instanceParent = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signup_new, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view)
    {
        svScrollview = (ScrollView) view.findViewById(R.id.sv_scrollview);
        tvTitleSignup = (TextView) view.findViewById(R.id.tv_title_signup);

        linearUsername = (LinearLayout) view.findViewById(R.id.linear_username);
        ivUsername = (ImageView) view.findViewById(R.id.iv_username);
        linearEtUsername = (LinearLayout) view.findViewById(R.id.linear_et_username);

        linearEmail = (LinearLayout) view.findViewById(R.id.linear_email);
        linearEtEmail = (LinearLayout) view.findViewById(R.id.linear_et_email);
        ivEmail = (ImageView) view.findViewById(com.katesharmaofficial.R.id.iv_email);

        linearPassword = (LinearLayout) view.findViewById(R.id.linear_password);
        ivPassword = (ImageView) view.findViewById(R.id.iv_password);
        linearEtPassword = (LinearLayout) view.findViewById(R.id.linear_et_password);
        ivPasswordEye = (ImageView) view.findViewById(R.id.iv_password_eye);

        linearCnfPassword = (LinearLayout) view.findViewById(R.id.linear_cnf_password);
        ivCnfPassword = (ImageView) view.findViewById(R.id.iv_cnf_password);
        linearEtCnfPassword = (LinearLayout) view.findViewById(R.id.linear_et_cnf_password);
        ivCnfPasswordEye = (ImageView) view.findViewById(R.id.iv_cnf_password_eye);

        tvBtnSignup = (TextView) view.findViewById(R.id.tv_btn_signup);

        linearAuthLogin = (LinearLayout) view.findViewById(R.id.linear_auth_login);
        ivAuthGoogle = (ImageView) view.findViewById(R.id.iv_auth_google);
        ivAuthFacebook = (ImageView) view.findViewById(R.id.iv_auth_facebook);


        etUsername = (EditText) view.findViewById(R.id.et_username);
        etEmail = (EditText) view.findViewById(com.katesharmaofficial.R.id.et_email);
        etPassword = (EditText) view.findViewById(com.katesharmaofficial.R.id.et_password);
        etCnfPassword = (EditText) view.findViewById(R.id.et_cnf_password);

        // Listeners are attached only after every view above is found, since setListeners calls
        // them directly.
        setListeners();
    }

    /**
     * All five clickable views share this fragment as their listener, so onClick tells them apart
     * by view id.
     */
    private void setListeners()
    {
        tvBtnSignup.setOnClickListener(this);

        ivAuthFacebook.setOnClickListener(this);
        ivAuthGoogle.setOnClickListener(this);

        ivPasswordEye.setOnClickListener(this);
        ivCnfPasswordEye.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // An id with no matching case does nothing.
        switch (view.getId())
        {
            case R.id.iv_auth_facebook : {
                instanceParent.loginFacebook();
                break;
            }
            case R.id.iv_auth_google : {
                instanceParent.loginGoogle();
                break;
            }

            case R.id.iv_password_eye : {
                showHidePassword(view, etPassword);
                break;
            }
            case R.id.iv_cnf_password_eye : {
                showHidePassword(view, etCnfPassword);
                break;
            }
            case R.id.tv_btn_signup : {
                callRegisterApi();
                break;
            }
        }
    }

    /**
     * The eye's selected state flips on every tap, but the field's masking changes only when the
     * field already holds text. For example, tapping once on a non-empty field shows its plain
     * text, and tapping again masks it.
     */
    private void showHidePassword(View view, EditText editTextPassword)
    {
        view.setSelected(!view.isSelected());

        if (editTextPassword != null && editTextPassword.getText().toString().length() > 0) {

            if (view.isSelected()) {
                // A null transformation shows the characters as typed.
                editTextPassword.setTransformationMethod(null);
                // Changing the transformation can move the cursor, so it is put back at the end in
                // both branches.
                editTextPassword.setSelection(editTextPassword.length()); //places cursor at the end
            } else {
                editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                editTextPassword.setSelection(editTextPassword.length());
            }
        }
    }

    private void callRegisterApi()
    {
        // Offline attempts are reported to analytics and shown in a dialog, and no field is
        // checked.
        if (!Utils.isNetworkAvailable(context)) {
            Utils.sendEventGA(screenName, "Register via Email", "No Internet");
            Utils.DialogOneButton(context,
                    getString(R.string.str_info),
                    getString(R.string.str_network_not_available),
                    true);
            return;

        }

        String username = etUsername.getText().toString();

        // The name checks run in order: empty, then length, then characters. For example, "Ann" (3
        // characters) is too short, while "Anna" passes.
        if (TextUtils.isEmpty(username)) {
            TextViewUtils.setErrorText(etUsername,
                    "Full Name cannot be empty", true);
            return;

        } else if (username.length() <= 3) {
            TextViewUtils.setErrorText(etUsername,
                    "Full Name is too short.", true);
            return;

        } else if (!username.matches("^[a-zA-Z0-9.? ]*")) {
            TextViewUtils.setErrorText(etUsername,
                    "Invalid Full Name", true);
            return;
        }

        // Only the email is trimmed before it is checked and sent.
        String email = etEmail.getText().toString().trim();
        if (!Utils.isValidEmail(email)) {
            TextViewUtils.setErrorText(etEmail,
                    "Please enter a valid email address", true);
            return;
        }

        String password = etPassword.getText().toString();
        // The minimum is six characters, so "abcde" is rejected and "abcdef" is accepted.
        if (password.length() < 6) {
            TextViewUtils.setErrorText(etPassword,
                    "Password should be of minimum 6 characters", true);
            return;
        }

        String cnfPassword = etCnfPassword.getText().toString();
        // The fields are compared exactly, so a trailing space in either one counts as a mismatch.
        if (!password.equals(cnfPassword)) {
            TextViewUtils.setErrorText(etCnfPassword,
                    "Passwords do not match", true);
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        // The whole name goes into first_name, and last_name is always sent empty.
        params.put(FIRST_NAME, username);
        params.put(LAST_NAME, "");
        params.put(EMAIL, email);
        params.put(PASSWORD, password);
        // The confirmation value sent is the confirm-password field, already checked to match.
        params.put(CONFIRM_PASSWORD, cnfPassword);
        params.put(DEVICE_ID, Utils.getDeviceId());
        // Identity is set to "email" on this path, while the social icons use the host's own login
        // methods.
        params.put(IDENTITY, "email");

        // The request is sent and its response handled by the host. This fragment does nothing
        // more after the handoff.
        instanceParent.registerEmail(params);
    }
}
