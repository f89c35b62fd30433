/*
 * Presents the sign-in choices and turns a Google or Facebook sign-in into a call to the app's own
 * login API. onCreate binds the views and click listeners, then init builds the Google API client
 * and a Firebase auth-state listener, which onStart and onStop attach and detach. For Google,
 * loginGoogle launches the sign-in intent, onActivityResult hands the account to
 * firebaseAuthWithGoogle, and the Firebase sign-in then fires the listener, which fills loginHash
 * and calls callLogin. For Facebook, loginFacebook drives an off-screen LoginButton and a Graph
 * "me" request that fill the same shared loginHash. On a 200 response callLogin stores the token
 * and user data, refills the local tables through saveDataIntoDB and opens HomeScreen.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.ResponseData;
import com.jaltanex.katesharma.models.sqlite.Likes;
import com.jaltanex.katesharma.models.sqlite.Purchases;
import com.jaltanex.katesharma.models.sqlite.Stickers;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Default activity which displays below options to login into app
 * Login using email address
 * Login using Google/Facebook Account
 */

public class LoginSignupActivity extends RazrActivity implements View.OnClickListener {

    /**
     * Keys of the form map posted by callLogin; each value is the parameter name the login request
     * carries.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    public static final String IDENTITY = "identity";
    public static final String DEVICE_ID = "device_id";
    public static final String SEGMENT_ID = "segment_id";
    public static final String PLATFORM = "platform";
    public static final String IMAGE_URL = "profile_pic_url";
    public static final String GOOGLE_ID = "google_id";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String FCM_ID = "fcm_id";
    public static final String REFERRER_ID = "referrer_customer_id";
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult; the Facebook
     * callbackManager is handed every result regardless of code.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "LoginFragment";


    /**
     * Static, so this and mGoogleApiClient are shared across instances of the activity; init
     * reassigns both on every onCreate.
     */
    private static FirebaseAuth mAuth;

    /**
     * Created in init and registered only between onStart and onStop; it is the step that turns a
     * signed-in Firebase user into a backend login.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private static GoogleApiClient mGoogleApiClient;
    private View ivAuthGoogle, ivAuthFacebook;


    private TextView tvAccount, tvSwitch;
    private View tvSkip, llEmail;


    private LinearLayout linearEmail, linearPassword, linearSwitchLogin, linearAuthLogin, linearEtEmail, linearEtPassword;

    private Context context;
    private CustomProgressBar progressBar;
    private String screenName = "Login Screen";
    /**
     * Label used in analytics events; set to "google" or "facebook" before callLogin, and
     * logMoEngageLogInAction reports any value other than "google" as Facebook.
     */
    private String loginSource = "Email";

    private ImageView ivEmail, ivPassword, ivPasswordEye;
    private ScrollView svScrollview;
    private EditText etEmail, etPassword;
    private String username, password, deviceId;

    private TextView tvTitleLogin, tvBtnLogin, tvForget;

    private LoginActivityNew instanceParent;
    /**
     * Single request map shared by both providers; each path clears and refills it before calling
     * callLogin.
     */
    private HashMap<String, String> loginHash = new HashMap<>();
    /**
     * Counts Facebook errors for the retry limit in onError; nothing in this class resets it, so
     * the limit spans the activity's lifetime.
     */
    private int facebookApiHitCounter = 0;
    /**
     * Created in init; onActivityResult forwards results here so the callback registered in
     * loginFacebook receives the Facebook outcome.
     */
    private CallbackManager callbackManager;
    private String device_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: initViews must run before setListeners, which attaches to the found
        // views, and init creates mAuth and callbackManager that onStart and onActivityResult use.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_signup);
        Utils.setStatusBarColor(context);
        initViews();
        setListeners();
        init();
    }


    private void init() {
        // Resets the "from_gide" flag each time this screen is created.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_gide", false).apply();
        // Cached once here and copied into the DEVICE_ID entry of every login map.
        deviceId = Utils.getDeviceId();


        callbackManager = CallbackManager.Factory.create();

        // Get FCM ID
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();

        //Get Firebase auth instance
        mAuth = FirebaseAuth.getInstance();


        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The options request an ID token for the web client id, which firebaseAuthWithGoogle
        // needs to build a Firebase credential; enableAutoManage ties the client to this activity
        // and connection failures are only logged.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mGoogleApiClient.connect();

        // Firebase calls this on registration with the current state and on each later change;
        // only a signed-in user triggers the backend login, so a session still held by Firebase
        // starts a login as soon as onStart registers it.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String Name = user.getDisplayName();
                    String emailid = user.getEmail();
                    Uri Photourl = user.getPhotoUrl();

                    // The listener can fire while the activity is closing, so the dialog is only
                    // dismissed when it is not finishing.
                    if (!isFinishing())
                        dismissProgressBar();

                    Log.d("uj", "onAuthStateChanged:signed_in:" + Name + "/" + emailid + "/" + Photourl);


                    // Cleared first so fields from an earlier attempt, such as FACEBOOK_ID, are
                    // not sent with this one.
                    loginHash.clear();
                    loginHash.put(EMAIL, emailid);
                    loginHash.put(PASSWORD, "");
                    loginHash.put(FIRST_NAME, Name);
                    loginHash.put(LAST_NAME, "");
                    loginHash.put(GENDER, "");
                    loginHash.put(IDENTITY, "google");

                    // String.valueOf on a null photo Uri gives the text "null", so the key is
                    // always present even without a photo.
                    loginHash.put(IMAGE_URL, String.valueOf(Photourl));
                    // GOOGLE_ID carries the Firebase user uid, not the Google account id seen in
                    // firebaseAuthWithGoogle.
                    loginHash.put(GOOGLE_ID, user.getUid());
                    loginHash.put(DEVICE_ID, deviceId);
                    loginHash.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                    if (Appconstants.FCM_ID != null) {
                        loginHash.put(FCM_ID, Appconstants.FCM_ID);
                    }
                    loginHash.put(PLATFORM, "android");

                    // A stored referrer id is sent once: it is added to the map and the preference
                    // is blanked here, before callLogin runs.
                    String referrerCustomer = PPSharedPreference.getInstance().getSharedPreferences().getString("referrer_id", "");
                    if (!referrerCustomer.isEmpty()) {
                        loginHash.put(REFERRER_ID, referrerCustomer);
                        SharedPreferences.Editor editor = PPSharedPreference.getInstance().getSharedPreferences().edit();
                        editor.putString("referrer_id", "");
                        editor.apply();
                    }


                    // With no network the progress dialog is closed and the attempt is logged to
                    // MoEngageUtil as a failed Google login without calling the API.
                    if (Utils.isNetworkAvailable(context)) {
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "google").apply();
                        loginSource = "google";
                        callLogin(loginHash);
                    } else {
                        dismissProgressBar();
                        loginSource = "google";
                        MoEngageUtil.actionGoogleLogIn("Failed", "Api not called because of no internet");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }


    //---------------------AuthStateListener----------------------
    @Override
    public void onStart() {
        super.onStart();
        // Registering fires the listener right away with the current auth state, so an existing
        // Firebase session proceeds to callLogin.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal is guarded since the listener is created only in init.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onResume() {
        Utils.setFirebaseAndGA(screenName);
        super.onResume();

    }


    /**
     * The view's selected state records visibility: selected shows plain text, unselected masks
     * it. The state flips even when the field is empty, but the transformation is only changed
     * when there is text; moving the selection to the end keeps the cursor after the last
     * character once the transformation is swapped.
     */
    private void showHidePassword(View v, EditText editText) {
        v.setSelected(!v.isSelected());
        if (editText != null && editText.getText().toString().length() > 0) {
            if (v.isSelected()) {
                editText.setTransformationMethod(null);
                editText.setSelection(editText.length());
            } else {
                PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();
                editText.setTransformationMethod(passwordTransformationMethod);
                editText.setSelection(editText.length());
            }

        }
    }

    /**
     * Looks up the five views this screen wires; ids come from two different R classes and must
     * match those in the layout.
     */
    private void initViews() {

        ivAuthGoogle = findViewById(R.id.ll_google);
        ivAuthFacebook = findViewById(R.id.ll_facebook);
        tvSwitch = findViewById(com.katesharmaofficial.R.id.tv_switch);
        tvSkip = findViewById(com.katesharmaofficial.R.id.tv_skip);
        llEmail = findViewById(R.id.ll_email);


    }

    private void setListeners() {
        tvSwitch.setOnClickListener(this);
        ivAuthGoogle.setOnClickListener(this);
        ivAuthFacebook.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        llEmail.setOnClickListener(this);
    }

    /**
     * Checks the trimmed values in order, stops at the first failure and puts its message on that
     * field: for an email of "  " the trimmed text is empty, so the enter-email error is shown and
     * false returned. Only when all checks pass are both error texts cleared.
     */
    private boolean checkValidation() {
        username = etEmail.getText().toString().trim();
        password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            TextViewUtils.setErrorText(etEmail, context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        }

        if (!Utils.isValidEmail(username)) {
            TextViewUtils.setErrorText(etEmail, context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(etPassword, context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        }

        TextViewUtils.setErrorText(etPassword, null, true);
        TextViewUtils.setErrorText(etEmail, null, true);


        return true;
    }


    private void gotoSignupPage() {
        startActivity(new Intent(LoginSignupActivity.this, SignupActivity.class));
    }


    /**
     * Routes each click by view id to the matching login path or screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_password_eye:
                showHidePassword(v, etPassword);
                break;

            case com.katesharmaofficial.R.id.tv_switch:
                gotoSignupPage();
                break;

            // Google and Facebook clicks start their own flows; both show the progress dialog
            // first and depend on later callbacks to close it.
            case R.id.ll_google:
                loginGoogle();
                break;

            case R.id.ll_facebook:
                loginFacebook();
                break;
            case R.id.ll_email:
                startActivity(new Intent(LoginSignupActivity.this, LoginActivity.class));
                break;

            case R.id.tv_btn_login:
                if (checkValidation())
                    instanceParent.loginEmail(etEmail.getText().toString(), etPassword.getText().toString());
                break;

            // Skipping opens HomeScreen without logging in and leaves this activity on the stack.
            case com.katesharmaofficial.R.id.tv_skip:
                startActivity(new Intent(LoginSignupActivity.this, HomeScreen.class));
                break;

        }
    }


    /**
     * The progress dialog is shown before the network check, so the offline branch must dismiss
     * it. Signing out of a connected client first makes the sign-in intent offer account choice
     * again instead of reusing the last account.
     */
    public void loginGoogle() {
        showProgressBar();
        if (Utils.isNetworkAvailable(context)) {

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            dismissProgressBar();
            Utils.sendEventGA(screenName, "Login via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created lazily on first use and reused for later attempts.
     */
    private void showProgressBar() {
        if (progressBar == null) progressBar = new CustomProgressBar(context, "Loading...");
        progressBar.show();
    }

    private void dismissProgressBar() {
        if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
    }

    /**
     * Builds a LoginButton that is never added to a layout, registers the callback on the shared
     * callbackManager and clicks it in code to start the Facebook flow; the result comes back
     * through onActivityResult.
     */
    public void loginFacebook() {
        showProgressBar();
        LoginButton loginButtonFB = new LoginButton(this);
        loginButtonFB.setReadPermissions(Arrays.asList(
                "public_profile", "email"));

        // Callback registration
        loginButtonFB.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("vt", "fb result received");

                // After Facebook login the access token is used for a Graph "me" request whose
                // JSON fills loginHash.
                final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override

                            public void onCompleted(JSONObject json, GraphResponse response) {

                                if (json != null) {
                                    Log.d("sh", "json of fb " + response);
                                    loginHash.clear();
                                    // On Android, optString returns the text "null" for a JSON
                                    // null, so this rejects a missing or null email; the user is
                                    // then asked to allow email access and the Facebook session is
                                    // logged out.
                                    if (json.has("email") && json.optString("email") != null && !json.optString("email").equals("null")) {
                                        loginHash.put(EMAIL, json.optString("email"));
                                        loginHash.put(FIRST_NAME, json.optString("first_name"));
                                        loginHash.put(LAST_NAME, json.optString("last_name"));
                                        loginHash.put(GENDER, json.optString("gender"));
                                        loginHash.put(PASSWORD, "");
                                        loginHash.put(IDENTITY, "facebook");
                                        loginHash.put(FACEBOOK_ID, json.optString("id"));

                                        loginHash.put(DEVICE_ID, deviceId);
                                        loginHash.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                                        if (Appconstants.FCM_ID != null) {
                                            loginHash.put(FCM_ID, Appconstants.FCM_ID);
                                        }
                                        loginHash.put(PLATFORM, "android");
                                        String referrerCustomer = PPSharedPreference.getInstance().getSharedPreferences().getString("referrer_id", "");
                                        if (!referrerCustomer.isEmpty()) {

                                            loginHash.put(REFERRER_ID, referrerCustomer);
                                            SharedPreferences.Editor editor = PPSharedPreference.getInstance().getSharedPreferences().edit();
                                            editor.putString("referrer_id", "");
                                            editor.apply();
                                        }
                                        // Same split as the Google listener: online it records
                                        // "facebook" as login_type and calls the API, offline it
                                        // reports the failure and shows a toast.
                                        if (Utils.isNetworkAvailable(context)) {
                                            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "facebook").apply();
                                            loginSource = "facebook";
                                            callLogin(loginHash);
                                        } else {
                                            dismissProgressBar();
                                            loginSource = "facebook";
                                            MoEngageUtil.actionFacebookLogIn("Failed", "Api not called because no internet");
                                            Utils.sendEventGA(screenName, "Login via Facebook", "Error : No Internet");
                                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        dismissProgressBar();
                                        Utils.singleBtnMsgDialog(LoginSignupActivity.this, "Please allow email address from facebook to continue");
                                        LoginManager.getInstance().logOut();
                                    }
                                } else {
                                    dismissProgressBar();
                                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                Bundle parameters = new Bundle();

                // Fields asked of the Graph API; id, email, first_name, last_name and gender are
                // the ones read in onCompleted.
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
                Log.d("vt", "Success result " + loginResult);

            }

            @Override
            public void onCancel() {
                dismissProgressBar();
                loginSource = "facebook";
                MoEngageUtil.actionFacebookLogIn("Cancelled", "onCancel Called");
                Utils.sendEventGA(screenName, "Login via Facebook", "Cancelled");

                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException exception) {
                // The first two errors retry by calling loginFacebook again, which builds a new
                // button and registers a new callback; on the third error (counter 3) the failure
                // is reported and the Facebook session logged out.
                facebookApiHitCounter++;
                dismissProgressBar();
                if (facebookApiHitCounter < 3) {
                    Log.d(TAG, "facebookApiHitCounter: " + facebookApiHitCounter);
                    loginFacebook();
                } else {
                    loginSource = "facebook";
                    MoEngageUtil.actionFacebookLogIn("Failed", exception.getMessage());
                    Utils.sendEventGA(screenName, "Login via Facebook", "Error : " + exception.getMessage());
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    Log.d("vt", "fb error 2 " + exception.getMessage());
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    exception.printStackTrace();
                }
            }
        });

        loginButtonFB.callOnClick();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the request code check so the Facebook SDK receives its result; only
        // RC_SIGN_IN is treated as Google.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null or unsuccessful result closes the dialog with a generic error; a success with
            // a null account gets its own authentication-failed message.
            if (result != null && result.isSuccess()) {
                Utils.sendEventGA(screenName, "Login via Google", "Success");

                GoogleSignInAccount account = result.getSignInAccount();
                // Google Sign In was successful, authenticate with Firebase

                if (account != null)
                    firebaseAuthWithGoogle(account);
                else {
                    dismissProgressBar();
                    Utils.sendEventGA(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(LoginSignupActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                dismissProgressBar();
                Toast.makeText(LoginSignupActivity.this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in with it. Success is not
     * handled here: the sign-in changes Firebase auth state, and the listener from init builds the
     * map and calls callLogin. On failure only a toast and an analytics event follow.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!isFinishing())
                            dismissProgressBar();
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginSignupActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "Login via Google", "Authentication failed");
                        }
                    }
                });
    }


    /**
     * Posts the login map with the version string "1.2.0". A body with its error flag set shows
     * the first error message; a status_code of 200 completes the login; any other code is only
     * logged, and a null body is logged to MoEngageUtil and analytics.
     */
    private void callLogin(HashMap<String, String> map) {
        PostApiClient.get().login(map, "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                dismissProgressBar();
                Login mLogin = response.body();
                if (mLogin != null) {

                    if (mLogin.error) {
                        Utils.singleBtnMsgDialog(LoginSignupActivity.this, mLogin.error_messages[0]);
                    } else if (mLogin.status_code == 200) {
                        Utils.sendEventGA(screenName, "Login via " + loginSource, "Success");
                        // The stored auth_token and the login_first_time flag are what later
                        // screens read after this login.
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", mLogin.data.token).apply();
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();

                        // The room id is stored only when metaids is present and the id is
                        // non-empty.
                        if (mLogin.data.metaids != null && !TextUtils.isEmpty(mLogin.data.metaids.directline_room_id)) {
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("room_id", mLogin.data.metaids.directline_room_id).apply();

                        }
                        // These static fields are set before HomeScreen starts so it can show the
                        // reward with the given coin count.
                        if (response.body() != null && response.body().data != null && response.body().data.reward != null) {
                            HomeScreen.showRewards = true;
                            HomeScreen.rewardCoins = response.body().data.reward.coins;
                        }

                        // The customer object must be present here, since its verification flags
                        // are read directly.
                        SingletonUserInfo.getInstance().setUserDetails(mLogin.data.customer);
                        SingletonUserInfo.getInstance().setIsMobileVerified(mLogin.data.customer.mobile_verified);
                        SingletonUserInfo.getInstance().setIsEmailVerified(mLogin.data.customer.email_verified);

                        // Local likes, purchases and stickers are replaced before HomeScreen
                        // opens, so it sees this account's data.
                        saveDataIntoDB(mLogin.data);
                        try {
                            // Removing the listener stops a later auth event from starting a
                            // second backend login while this screen closes.
                            if (mAuthListener != null) {
                                mAuth.removeAuthStateListener(mAuthListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(LoginSignupActivity.this, HomeScreen.class);
                        // CLEAR_TOP with NEW_TASK brings HomeScreen up as the top screen, and
                        // finish() below removes this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        MoEngageUtil.setUserAttributes(getApplicationContext());
                        logMoEngageLogInAction(mLogin.data.new_user, "Success", "");
                        MoEngageUtil.deActivateAccount(getApplicationContext(), mLogin.data.re_loggedin);
                        FirebaseAnalyticsUtil.actionLogin(loginSource);

                        finish();
                    } else {
                        logMoEngageLogInAction(mLogin.data.new_user, "Failed", "response status_code " + mLogin.status_code);
                    }
                } else {
                    logMoEngageLogInAction(false, "Failed", "response status_code response body null");
                    Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + response.message());

                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
                // A network or server failure closes the dialog, reports the error with errorMsg
                // and logs out of Facebook whatever the login source was.
                dismissProgressBar();
                logMoEngageLogInAction(false, "Failed", errorMsg);
                Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + errorMsg);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Maps the source and new-user flag onto one of four MoEngageUtil events: loginSource "google"
     * with newsignImup true sends actionGoogleSignUp, while "facebook" with false sends
     * actionFacebookLogIn.
     */
    private void logMoEngageLogInAction(boolean newsignImup, String deliveredStatus, String errorMeassage) {

        MoEngageUtil.newUser(getApplicationContext(), newsignImup);

        if (loginSource.equals("google")) {
            if (newsignImup)
                MoEngageUtil.actionGoogleSignUp(deliveredStatus, errorMeassage);
            else
                MoEngageUtil.actionGoogleLogIn(deliveredStatus, errorMeassage);
        } else {
            if (newsignImup)
                MoEngageUtil.actionFacebookSignUp(deliveredStatus, errorMeassage);
            else
                MoEngageUtil.actionFacebookLogIn(deliveredStatus, errorMeassage);
        }
    }


    /**
     * Clears and refills three local tables, passed to SqliteDBHandler by id: likes and purchases
     * get their content id lists as JSON text built by Gson, the sticker table gets the raw
     * purchase_stickers string. It reads mdata.metaids without a null check, so metaids must be
     * present.
     */
    private void saveDataIntoDB(ResponseData mdata) {
        Gson gson = new Gson();
        Purchases purchases;
        Likes likes;
        Stickers stickers;
        String like_ids = gson.toJson(mdata.metaids.like_content_ids);
        String purchase_ids = gson.toJson(mdata.metaids.purchase_content_ids);

        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);
        likes = new Likes();
        likes.setLike_content_ids(like_ids);
        SqliteDBHandler.getInstance().insertData(1, likes);

        purchases = new Purchases();
        purchases.setPurchase_content_ids(purchase_ids);
        SqliteDBHandler.getInstance().insertData(2, purchases);

        SqliteDBHandler.getInstance().deleteAllData(14);
        String stickerData=mdata.metaids.purchase_stickers;
        stickers = new Stickers(stickerData);
        SqliteDBHandler.getInstance().insertData(14, stickers);
        if (mdata.coinsxp != null) {
            // Concatenating with an empty string turns the coin count into the text the wallet
            // setter takes.
            SingletonUserInfo.getInstance().setUpWalletBalance("" + mdata.coinsxp.coins);
        }
    }


}
