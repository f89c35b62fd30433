/*
 * Hosts the login and sign-up fragments and carries out the sign-in requests they make through
 * OnActionLoginSignUp, by email and password, by Google, or by Facebook. Every login path fills
 * the shared requestParams map and ends in callLogin, which posts it to the backend login API. On
 * success, callLogin stores the token, caches like, purchase and sticker ids in SQLite, and opens
 * HomeScreen. Google sign-in first signs the account into Firebase, and only the Firebase auth
 * state listener goes on to call the backend; that listener is active between onStart and onStop.
 * Registration posts to a separate endpoint and, on success, shows a dialog whose button restarts
 * this activity.
 */
package com.jaltanex.katesharma.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentLoginNew;
import com.jaltanex.katesharma.fragment.FragmentSignupNew;
import com.jaltanex.katesharma.interfaces.OnActionLoginSignUp;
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

public class LoginActivityNew extends AppCompatActivity implements OnActionLoginSignUp {
    private static final String TAG = "LoginActivity_Old";
    /**
     * Keys of the form fields sent to the backend login API; the Facebook path also uses EMAIL as
     * a permission name.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    public static final String IDENTITY = "identity";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_ID = "google_id";
    public static final String DEVICE_ID = "device_id";
    public static final String SEGMENT_ID = "segment_id";
    public static final String FCM_ID = "fcm_id";
    public static final String PLATFORM = "platform";
    public static final String IMAGE_URL = "profile_pic_url";
    /*---firebase---*/
    private static FirebaseAuth mAuth;
    /**
     * Turns a signed-in Firebase user into a Google login request to the backend; it is registered
     * in onStart and removed in onStop or once a login succeeds.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google account picker; onActivityResult matches it to tell Google
     * results apart from Facebook ones.
     */
    private static final int RC_SIGN_IN = 0;
    /*---fb---*/
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private Context context, appContext;
    private CustomProgressBar progressBar;
    private FragmentSignupNew fragmentSignup;
    private FragmentLoginNew fragmentLogin;
    /**
     * The fragment currently visible in R.id.frame_login; loadFragment hides it before showing
     * another.
     */
    private Fragment active;
    private FragmentManager fm = getSupportFragmentManager();
    private String screenName = "Login Screen";
    /**
     * Analytics label for the login route. Only the Google and Facebook paths change it, so it
     * keeps whatever value was last set.
     */
    private String loginSource = "email";
    private String deviceId;

    /**
     * One map reused by every login path; each path clears it before refilling, so no keys from an
     * earlier attempt are left behind.
     */
    HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        setContentView(R.layout.activity_login_new);
        // The progress bar is created before any login path can run, because each path shows or
        // dismisses it.
        progressBar = new CustomProgressBar(context, "Loading...");
        fragmentLogin = new FragmentLoginNew();
        fragmentSignup = new FragmentSignupNew();
        // The login fragment is the first one shown; onBackPressed also returns to it.
        loadFragment(fragmentLogin);
        deviceId = Utils.getDeviceId();

        /*----fb----*/
        callbackManager = CallbackManager.Factory.create();
        // The push token is read synchronously and can be null. loginEmail skips a null token,
        // while the Google and Facebook paths put it into the map as is, which HashMap allows.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();

        /*---firebase---*/
        mAuth = FirebaseAuth.getInstance();

        // The ID token request is needed because firebaseAuthWithGoogle builds the Firebase
        // credential from acct.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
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
        // Firebase calls this both when it is registered and whenever the auth state changes. If a
        // Firebase user is still signed in when onStart runs, a Google backend login can therefore
        // start without any button press.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String name = user.getDisplayName();
                    String email = user.getEmail();
                    Uri photoUrl = user.getPhotoUrl();
                    if (!isFinishing()) {
                        progressBar.dismiss();
                    }
                    Log.d("uj", "onAuthStateChanged:signed_in:" + name + "/" + email + "/" + photoUrl);
                    // Google logins send an empty password, last name and gender; the backend
                    // tells them apart through IDENTITY "google" and GOOGLE_ID.
                    requestParams.clear();
                    requestParams.put(EMAIL, email);
                    requestParams.put(PASSWORD, "");
                    requestParams.put(FIRST_NAME, name);
                    requestParams.put(LAST_NAME, "");
                    requestParams.put(GENDER, "");
                    requestParams.put(IDENTITY, "google");
                    // String.valueOf turns a missing photo URL into the text "null" rather than a
                    // null value.
                    requestParams.put(IMAGE_URL, String.valueOf(photoUrl));
                    // The Firebase user uid is sent as the Google id, not the id of the Google
                    // account itself.
                    requestParams.put(GOOGLE_ID, user.getUid());
                    requestParams.put(DEVICE_ID, deviceId);
                    requestParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                    requestParams.put(FCM_ID, Appconstants.FCM_ID);
                    requestParams.put(PLATFORM, "android");
                    if (Utils.isNetworkAvailable(context)) {
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "google").apply();
                        loginSource = "google";
                        // Records the attempt before the request goes out; callLogin records the
                        // real outcome.
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api called");
                        callLogin(requestParams);
                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        loginSource = "google";
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because of no internet");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here triggers the listener at once if a user is already signed in; onStop
        // undoes it.
        mAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * Each fragment is tagged with its class name, so at most one instance per class is added. A
     * later call for the same class finds that instance and just swaps visibility. For example,
     * after login and then another fragment have been added, loading login again hides the other
     * fragment and shows the existing login one.
     */
    private void loadFragment(Fragment fragment) {
        try {
            String tag = fragment.getClass().getName();
            Fragment currentFragment = fm.findFragmentByTag(tag);
            if (currentFragment == null) {
                if (active != null) {
                    fm.beginTransaction().addSharedElement(
                            null, getResources().getString(R.string.tx_title_login))
                            .hide(active)
                            .add(R.id.frame_login, fragment, tag)
                            .commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(
                            R.id.frame_login, fragment, tag)
                            .commitAllowingStateLoss();
                }
                active = fragment;
            } else {
                // active is non-null here, because a fragment can only be found by tag after an
                // earlier call added it and set active.
                fm.beginTransaction().hide(active).show(currentFragment).commitAllowingStateLoss();
                active = currentFragment;
            }
            // Runs the queued transaction now, so the next findFragmentByTag call sees the
            // fragment just added.
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the Facebook SDK.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Only a successful result with an account goes on to Firebase. Anything else
            // dismisses the progress bar that loginGoogle showed and shows a generic error.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                Utils.sendEventGA(screenName, "Login via Google", "Success");
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                } else {
                    Utils.sendEventGA(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase sign-in. On success nothing more happens here,
     * because the auth state listener sees the new user and calls the backend.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (!isFinishing()) {
            progressBar.show();
        }
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity scopes the listener to this activity's lifecycle, so it is dropped
        // when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());
                // If sign in fails, display a message to the user. If sign in succeeds
                // the auth state listener will be notified and logic to handle the
                // signed in user can be handled in the listener.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "signInWithCredential", task.getException());
                    Toast.makeText(LoginActivityNew.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "Login via Google", "Authentication failed");
                }
                // The bar is dismissed whatever the outcome; on success, callLogin shows it again
                // while the backend request runs.
                if (!isFinishing()) {
                    progressBar.dismiss();
                }
            }
        });
    }

    private void callLogin(HashMap<String, String> requestParams) {
        if (!isFinishing()) {
            progressBar.show();
        }
        // Posts the form fields together with the fixed version string "1.2.0", and handles the
        // reply on the callback.
        PostApiClient.get().login(requestParams, "1.2.0").enqueue(new RestCallBack<Login>() {

            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Login loginResponse = response.body();
                if (loginResponse != null) {
                    // The error flag is checked before the status code; the user sees only the
                    // first entry of error_messages.
                    if (loginResponse.error) {
                        Utils.singleBtnMsgDialog(LoginActivityNew.this, loginResponse.error_messages[0]);
                    } else if (loginResponse.status_code == 200) {
                        Utils.sendEventGA(screenName, "Login via " + loginSource, "Success");
                        // Each value goes in its own editor with apply(), so the writes are queued
                        // to disk without blocking this callback.
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", loginResponse.data.token).apply();
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();
                        SingletonUserInfo.getInstance().setUserDetails(loginResponse.data.customer);
                        // The local caches are replaced before HomeScreen starts, so it opens with
                        // the new user's likes and purchases.
                        saveDataIntoDB(loginResponse.data);
                        try {
                            if (mAuthListener != null) {
                                // Removing the listener stops a Firebase user still signed in from
                                // starting a second backend login before finish() takes effect.
                                mAuth.removeAuthStateListener(mAuthListener);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Intent intent = new Intent(LoginActivityNew.this, HomeScreen.class);
                        // CLEAR_TOP with NEW_TASK drops any activities above an existing
                        // HomeScreen in the stack, so it opens as the top screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        MoEngageUtil.setUserAttributes(appContext);
                        MoEngageUtil.actionLogin("Login", loginSource, "Success", "");
                        FirebaseAnalyticsUtil.actionLogin(loginSource);
                        finish();

                    } else {
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code " + loginResponse.status_code);
                    }
                } else {
                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code response body null");
                    Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + response.message());
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String error) {
                MoEngageUtil.actionLogin("Login", loginSource, "Failed", error);
                Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + error);
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                // Clears any Facebook session after any failed backend login, so the next Facebook
                // attempt starts again from the Facebook login dialog.
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The stores keyed 1 and 2 are cleared and then given one new row each, holding the like and
     * purchase id lists serialized to JSON by Gson.
     */
    private void saveDataIntoDB(ResponseData data) {
        Gson gson = new Gson();
        String likeIds = gson.toJson(data.metaids.like_content_ids);
        String purchaseIds = gson.toJson(data.metaids.purchase_content_ids);
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);

        Likes likes = new Likes();
        likes.setLike_content_ids(likeIds);
        SqliteDBHandler.getInstance().insertData(1, likes);

        Purchases purchase = new Purchases();
        purchase.setPurchase_content_ids(purchaseIds);
        SqliteDBHandler.getInstance().insertData(2, purchase);

        SqliteDBHandler.getInstance().deleteAllData(14);
        // The sticker ids are stored as the string the server sent, without Gson serialization,
        // after clearing store 14.
        String stickers_ids = data.metaids.purchase_stickers;
        Stickers stickers = new Stickers(stickers_ids);
        SqliteDBHandler.getInstance().insertData(14, stickers);

        // coinsxp may be absent from the response; when it is, the wallet balance is left
        // unchanged. The coin count is stored as a string built by concatenation.
        if (data.coinsxp != null) {
            SingletonUserInfo.getInstance().setUpWalletBalance("" + data.coinsxp.coins);
        }
    }


    @Override
    public void onBackPressed() {
        // On the login fragment, back uses the default behaviour and closes the activity; from any
        // other fragment it returns to the login fragment.
        if (active != null && active.getClass().getName().equals(FragmentLoginNew.class.getName())) {
            super.onBackPressed();
        } else {
            // Recreated only if missing, so that loadFragment finds the already-added instance by
            // its class-name tag.
            if (fragmentLogin == null) {
                fragmentLogin = new FragmentLoginNew();
            }
            loadFragment(fragmentLogin);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so no Firebase sign-in can trigger a backend login while the
        // activity is stopped.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void loginEmail(String email, String password) {
        if (progressBar != null) {
            progressBar.show();
        }
        requestParams.clear();
        requestParams.put(EMAIL, email);
        requestParams.put(PASSWORD, password);
        requestParams.put(IDENTITY, "email");
        requestParams.put(DEVICE_ID, deviceId);
        requestParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
        // Unlike the Google and Facebook paths, the FCM_ID key is left out when no push token is
        // available.
        if (Appconstants.FCM_ID != null) requestParams.put(FCM_ID, Appconstants.FCM_ID);
        requestParams.put(PLATFORM, "android");
        if (Utils.isNetworkAvailable(context)) {
            // The login type is saved before the request is sent, so it records the route even if
            // the login then fails.
            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "email").apply();
            callLogin(requestParams);

        } else {
            if (progressBar != null) {
                progressBar.dismiss();
            }
            Utils.sendEventGA(screenName, "Login via Email", "No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginGoogle() {
        if (progressBar != null) {
            progressBar.show();
        }
        if (Utils.isNetworkAvailable(context)) {
            // Signing out of the default Google account first makes the account picker appear on
            // every attempt instead of reusing the previous account.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
            // The progress bar shown above stays visible until onActivityResult handles the
            // RC_SIGN_IN result.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            if (progressBar != null) {
                progressBar.dismiss();
            }
            Utils.sendEventGA(screenName, "Lgin via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginFacebook() {
        if (progressBar != null) {
            progressBar.show();
        }
        // A fresh button is made on each call and is never added to the layout. It exists only so
        // callOnClick can start its login flow and report through callbackManager.
        loginButton = new LoginButton(this);
        // Callback registration
        loginButton.setReadPermissions(Arrays.asList("public_profile", EMAIL));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("vt", "fb result received");
                        // The access token from the login is used to fetch the user's profile,
                        // which becomes the backend login request.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (object != null) {
                                            Log.d("sh", "json of fb " + response);
                                            requestParams.clear();
                                            // optString returns "" for a missing key and "null"
                                            // for a JSON null, so both cases fall through to the
                                            // made-up address below.
                                            if (object.has("email") && object.optString("email") != null && !object.optString("email").equals("null")) {
                                                requestParams.put(EMAIL, object.optString("email"));
                                            } else {
                                                String firstName = object.optString("first_name");
                                                String id = object.optString("id");
                                                requestParams.put(EMAIL, firstName.concat(id).concat("@facebook.com"));
                                            }
                                            requestParams.put(FIRST_NAME, object.optString("first_name"));
                                            requestParams.put(LAST_NAME, object.optString("last_name"));
                                            requestParams.put(GENDER, object.optString("gender"));
                                            requestParams.put(PASSWORD, "");
                                            requestParams.put(IDENTITY, "facebook");
                                            requestParams.put(FACEBOOK_ID, object.optString("id"));
                                            requestParams.put(DEVICE_ID, deviceId);
                                            requestParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                                            requestParams.put(FCM_ID, Appconstants.FCM_ID);
                                            requestParams.put(PLATFORM, "android");
                                            if (Utils.isNetworkAvailable(context)) {
                                                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "facebook").apply();
                                                loginSource = "facebook";
                                                callLogin(requestParams);
                                                // The attempt is recorded after the request is
                                                // queued; callLogin records the real outcome.
                                                MoEngageUtil.actionLogin("Login", loginSource, "Failed", "internal Api called");
                                            } else {
                                                if (progressBar != null) {
                                                    progressBar.dismiss();
                                                }
                                                loginSource = "facebook";
                                                MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because no internet");
                                                Utils.sendEventGA(screenName, "Login via Facebook", "Error : No Internet");
                                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (progressBar != null) {
                                                progressBar.dismiss();
                                            }
                                            Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph response to these profile fields; the callback above
                        // reads only some of them.
                        parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                        request.setParameters(parameters);
                        request.executeAsync();
                        Log.d("vt", "Success result " + loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // The user closed the Facebook dialog; the progress bar shown by
                        // loginFacebook is dismissed and the attempt is recorded as cancelled.
                        loginSource = "facebook";
                        MoEngageUtil.actionLogin("Login", loginSource, "Cancelled", "onCancel Called");
                        Utils.sendEventGA(screenName, "Login via Facebook", "Cancelled");
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        loginSource = "facebook";
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", exception.getMessage());
                        Utils.sendEventGA(screenName, "Login via Facebook", "Error : " + exception.getMessage());
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                        Log.d("vt", "fb error 2 " + exception.getMessage());
                        exception.printStackTrace();
                    }
                }

        );
        loginButton.callOnClick();
    }

    /**
     * The sign-up fields arrive ready-built from the caller and are posted as they are, with the
     * same version string as login.
     */
    @Override
    public void registerEmail(HashMap<String, String> params) {
        if (progressBar != null) {
            progressBar.show();
        }
        PostApiClient.get().createNewUser(params, "1.2.0").enqueue(new RestCallBack<Login>() {

            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (response.body() != null) {
                    // Status 201 means the account was created. The dialog's button then restarts
                    // this activity so the user can log in, since no token is stored here.
                    if (response.body().status_code == 201) {
                        singleMessageDialog(LoginActivityNew.this, getString(R.string.str_success_registration));
                        Utils.sendEventGA(screenName, "Register via Email", "Success");
                        MoEngageUtil.setUserAttributes(getApplicationContext());
                        MoEngageUtil.actionLogin("Register", loginSource, "Success", "");
                        FirebaseAnalyticsUtil.actionSignUp(loginSource);
                    } else if (response.body().status_code == 202) {
                        Utils.singleBtnMsgDialog(LoginActivityNew.this, response.body().error_messages[0]);
                        MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code " + response.body().status_code);
                        Utils.sendEventGA(screenName, "Register via Email", "Error : " + response.body().error_messages[0]);
                    } else {
                        MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code " + response.body().status_code);
                    }
                } else {
                    MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code response body null");
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String error) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                MoEngageUtil.actionLogin("Register", loginSource, "Failed", error);
                Utils.sendEventGA(screenName, "Register via Email", "Error : " + error);
                Toast.makeText(LoginActivityNew.this, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows a full-screen dialog with a transparent background. Its Done button replaces this
     * activity with a new LoginActivityNew, while tapping outside just closes the dialog and
     * leaves the current screen as it is.
     */
    private void singleMessageDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView dialogTitle = dialog.findViewById(R.id.get_feedback);
        dialogTitle.setText("Message");
        dialogTitle.setTextSize(20);
        TextView dialogDescrip = dialog.findViewById(R.id.tv_descrip);
        dialogDescrip.setText(msg);
        // The button gets a green background only in this dialog; the title is also overridden to
        // "Message".
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starting a new instance and finishing this one resets both fragments and all
                // fields to their state after onCreate.
                startActivity(new Intent(LoginActivityNew.this, LoginActivityNew.class));
                finish();
            }
        });
    }
}
