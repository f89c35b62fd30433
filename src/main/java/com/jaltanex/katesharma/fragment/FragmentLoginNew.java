/*
 * Login screen fragment that builds its form, sends every tap through one onClick switch, and
 * hands the actual sign-in work to the hosting LoginActivityNew. Email login first passes
 * checkValidation, which stops at the first bad field and marks it with an error; only then are
 * the typed values handed to the host. The Google and Facebook buttons call the host straight
 * away. The sign-up link swaps this fragment for FragmentSignupNew inside frame_login, moving five
 * views across as shared elements and adding the swap to the back stack. The view fields are
 * filled in onCreateView and read by the click handlers afterwards.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.transition.Fade;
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
import com.jaltanex.katesharma.utils.DetailTransitions;
import com.jaltanex.katesharma.utils.ForgetPasswordDialog;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

/**
 * One onClick serves every view that setListeners registers, so a clickable view only works if it
 * is registered there and also has a case in the switch.
 */
public class FragmentLoginNew extends Fragment implements View.OnClickListener {

    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "LoginFragment";
    public static final String DEVICE_ID = "device_id";
    public static final String EMAIL = "email";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String FCM_ID = "fcm_id";
    public static final String FIRST_NAME = "first_name";
    public static final String GENDER = "gender";
    public static final String GOOGLE_ID = "google_id";
    public static final String IDENTITY = "identity";
    public static final String IMAGE_URL = "profile_pic_url";
    public static final String LAST_NAME = "last_name";
    public static final String PASSWORD = "password";
    public static final String PLATFORM = "platform";
    public static final String SEGMENT_ID = "segment_id";
    private static GoogleApiClient mGoogleApiClient;
    private static FirebaseAuth mAuth;
    private Context context;
    private Context appContext;
    private LoginActivityNew instanceParent;
    private CallbackManager callbackManager;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private String screenName = "Login Screen";

    private ScrollView svScrollview;
    private TextView tvTitleLogin, tvAccount, tvSwitch, tvForget, tvBtnLogin;
    private ImageView ivAuthGoogle, ivAuthFacebook, ivPasswordEye, ivEmail, ivPassword;
    private EditText etEmail, etPassword;
    private LinearLayout linearAuthLogin, linearEmail, linearPassword, linearEtEmail, linearEtPassword, linearSwitchLogin;
    /**
     * Trimmed copies of the two fields; checkValidation writes them on each login tap before it
     * tests them.
     */
    private String username, password;
    private String loginSource = "Email";
    private String deviceId;
    private String device_id;
    private HashMap<String, String> loginHash = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appContext = context.getApplicationContext();
        // The host activity must be a LoginActivityNew, or this cast throws as soon as the
        // fragment attaches; every login tap later goes through instanceParent.
        instanceParent = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_new, container, false);
        // initViews must run before setListeners, because setListeners calls methods on the fields
        // initViews fills; in the other order it would throw a NullPointerException.
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        // Reports screenName on every resume, which includes coming back from the sign-up page
        // through the back stack.
        Utils.setFirebaseAndGA(screenName);
        super.onResume();
    }

    /**
     * The eye icon's selected state flips on every tap, but the field only changes when it holds
     * text. For example, tapping while the field is empty selects the icon and leaves the field
     * masked; after typing "abc", the next tap deselects the icon and applies masking again.
     */
    private void showHidePassword(View text, EditText edPass) {
        text.setSelected(!text.isSelected());
        if (edPass != null && edPass.getText().toString().length() > 0) {
            if (text.isSelected()) {
                // A null transformation method shows the password as plain text.
                edPass.setTransformationMethod(null);
                // Moves the cursor back to the end of the text after the transformation changes.
                edPass.setSelection(edPass.length());
            } else {
                edPass.setTransformationMethod(new PasswordTransformationMethod());
                edPass.setSelection(edPass.length());
            }
        }
    }

    private void initViews(View view) {
        svScrollview = view.findViewById(R.id.sv_scrollview);
        tvTitleLogin = view.findViewById(R.id.tv_title_login);
        linearEmail = view.findViewById(R.id.linear_email);
        linearEtEmail = view.findViewById(R.id.linear_et_email);
        ivEmail = view.findViewById(com.katesharmaofficial.R.id.iv_email);
        linearPassword = view.findViewById(R.id.linear_password);
        ivPassword = view.findViewById(R.id.iv_password);
        linearEtPassword = view.findViewById(R.id.linear_et_password);
        tvForget = view.findViewById(R.id.tv_forget);
        tvBtnLogin = view.findViewById(R.id.tv_btn_login);
        linearAuthLogin = view.findViewById(R.id.linear_auth_login);
        ivAuthGoogle = view.findViewById(R.id.iv_auth_google);
        ivPasswordEye = view.findViewById(R.id.iv_password_eye);
        ivAuthFacebook = view.findViewById(R.id.iv_auth_facebook);
        linearSwitchLogin = view.findViewById(R.id.linear_switch_login);
        tvAccount = view.findViewById(R.id.tv_account);
        tvSwitch = view.findViewById(com.katesharmaofficial.R.id.tv_switch);
        etEmail = view.findViewById(com.katesharmaofficial.R.id.et_email);
        etPassword = view.findViewById(com.katesharmaofficial.R.id.et_password);
    }

    private void setListeners() {
        ivPasswordEye.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvBtnLogin.setOnClickListener(this);
        ivAuthGoogle.setOnClickListener(this);
        ivAuthFacebook.setOnClickListener(this);
        etEmail.setOnClickListener(this);
    }


    private boolean checkValidation() {
        username = etEmail.getText().toString().trim();
        password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            TextViewUtils.setErrorText(etEmail, context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        } else if (!Utils.isValidEmail(username)) {
            TextViewUtils.setErrorText(etEmail, context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(etPassword, context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        } else {
            TextViewUtils.setErrorText(etPassword, null, true);
            TextViewUtils.setErrorText(etEmail, null, true);
        }
        return true;
    }

    private void gotoSignupPage() {
        MoEngageUtil.actionFragment("FragmentRegister");
        FragmentSignupNew fragmentSignup = new FragmentSignupNew();
        // Framework transitions need API 21 (Lollipop). Shared views use DetailTransitions on both
        // enter and return, and the other views fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragmentSignup.setSharedElementEnterTransition(new DetailTransitions());
            fragmentSignup.setEnterTransition(new Fade());
            setExitTransition(new Fade());
            fragmentSignup.setSharedElementReturnTransition(new DetailTransitions());
        }

        // Each shared element pairs a view with a transition name taken from string resources, and
        // the sign-up layout must use the same names for the views to match. addToBackStack(null)
        // lets Back return to this fragment and run the shared return transition.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addSharedElement(tvTitleLogin, context.getResources().getString(R.string.tx_title_login))
                .addSharedElement(linearEmail, context.getResources().getString(R.string.tx_email_login))
                .addSharedElement(linearPassword, context.getResources().getString(R.string.tx_password_login))
                .addSharedElement(tvBtnLogin, context.getResources().getString(R.string.tx_button_login))
                .addSharedElement(linearAuthLogin, context.getResources().getString(R.string.tx_auth_login))
                .replace(R.id.frame_login, fragmentSignup)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_password_eye:
                showHidePassword(view, etPassword);
                break;
            case com.katesharmaofficial.R.id.tv_switch:
                gotoSignupPage();
                break;
            case R.id.tv_forget:
                new ForgetPasswordDialog(context, "").show();
                break;
            case R.id.tv_btn_login:
                // The host is only asked to log in once validation has passed; otherwise the error
                // shown on the field is the only feedback.
                if (checkValidation()) {
                    instanceParent.loginEmail(etEmail.getText().toString(), etPassword.getText().toString());
                }
                break;
            case R.id.iv_auth_google:
                instanceParent.loginGoogle();
                break;
            case R.id.iv_auth_facebook:
                instanceParent.loginFacebook();
                break;
            case com.katesharmaofficial.R.id.et_email:
                // Tapping the email field turns its cursor on.
                etEmail.setCursorVisible(true);
                break;
        }
    }
}
