/*
 * Shows the settings screen: rows that open policy pages in a web view, a help screen, a
 * deactivate-account dialog and a logout confirmation, plus a fixed version label. onCreate binds
 * the views and registers this activity as the one click listener, and onClick dispatches on the
 * clicked view's id. The deactivate and logout rows are shown only if SingletonUserInfo reports a
 * logged-in user when the screen is created. Logout runs through callLogOutAPI: it clears stored
 * data and user details, resets the HomeScreen header views, signs out of the provider named by
 * the saved login type and restarts at the login screen in a new task.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Handles every row click in one onClick instead of giving each view its own listener.
 */
public class SettingsActivity extends RazrActivity implements View.OnClickListener {

    LinearLayout copyrightPolicyLayout;
    LinearLayout dataRetentionPolicyLayout;
    LinearLayout termsLayout;
    LinearLayout privacyPolicyLayout;
    LinearLayout faqLayout;
    LinearLayout helpSupportLayout;
    LinearLayout logoutLayout;

    RelativeLayout dialogCloseLayout;

    TextView privacyPolicyText;
    TextView termsText;
    TextView faqText;
    TextView helpSupportText;
    TextView logoutText;
    TextView versionText;
    LinearLayout communityGuidelinesLayout;

    /**
     * Holds this activity so dialog helpers and explicit intents get an activity context rather
     * than the application context.
     */
    private Context context;

    private View ll_deactivate_account;
    /**
     * Filled from the login_type preference only when clearLogOutUserData runs, and null before
     * that.
     */
    private String USER_LOGIN_TYPE ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Assigned before any click can arrive, because onClick passes it to Utils dialogs and to
        // the help-screen intent.
        context=this;
        initViewComponents();
        // Must run after initViewComponents, which binds logoutLayout; called earlier, the field
        // is still null and the try block would swallow the failure.
        setUpLoginLogOutOptions();
    }

    /**
     * Each cast must match the view type declared in activity_settings, or a ClassCastException is
     * thrown when the screen is created.
     */
    public void initViewComponents() {

        communityGuidelinesLayout = (LinearLayout)findViewById(R.id.nav_ll_ocg);
        copyrightPolicyLayout = (LinearLayout)findViewById(R.id.nav_ll_cp);
        dataRetentionPolicyLayout = (LinearLayout)findViewById(R.id.nav_ll_drp);
        dialogCloseLayout = (RelativeLayout)findViewById(R.id.imgDialogClose);

        privacyPolicyText = (TextView) findViewById(R.id.nav_tv_privacy_policy);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.nav_ll_privacy_policy);

        termsText = (TextView) findViewById(R.id.nav_tv_tac);
        termsLayout = (LinearLayout) findViewById(R.id.nav_ll_tac);

        faqText = (TextView) findViewById(R.id.nav_tv_faq);
        faqLayout = (LinearLayout) findViewById(R.id.nav_ll_faq);

        helpSupportText = (TextView) findViewById(R.id.nav_tv_help_support);
        helpSupportLayout = (LinearLayout) findViewById(R.id.nav_ll_help_support);

        logoutText = (TextView) findViewById(R.id.nav_tv_logout);
        logoutLayout = (LinearLayout) findViewById(R.id.nav_ll_logout);

        versionText = (TextView) findViewById(R.id.nav_tv_version);
        ll_deactivate_account = findViewById(R.id.ll_deactivate_account);

        // Every clickable row shares this activity as its listener, so a new row needs both a
        // listener here and a case in onClick.
        dialogCloseLayout.setOnClickListener(this);

        privacyPolicyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        helpSupportLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        ll_deactivate_account.setOnClickListener(this);
        communityGuidelinesLayout.setOnClickListener(this);
        copyrightPolicyLayout.setOnClickListener(this);
        dataRetentionPolicyLayout.setOnClickListener(this);

        // Checked once, at creation; nothing in this class refreshes the row if the login state
        // changes while the screen stays open.
        if(SingletonUserInfo.getInstance().isUserLoggedIn()) {
            ll_deactivate_account.setVisibility(View.VISIBLE);
        }else {
            ll_deactivate_account.setVisibility(View.GONE);
        }
        // The label is built from a string literal, so it changes only when this line is edited.
        versionText.setText("v".concat("1.2.0.20"));
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initViewComponents reach here; any other id matches no case and
        // does nothing.
        switch (v.getId())
        {
            case R.id.imgDialogClose:
                onBackPressed();
                break;
            // Logs the analytics event, then leaves the confirmation and deactivation itself to
            // Utils.showDialogDeactivateAccount.
            case R.id.ll_deactivate_account:
                MoEngageUtil.actionClicked("Settings_Screen_Deactivate_Account");
                Utils.showDialogDeactivateAccount(context);
                break;
            // The policy cases share one pattern: get the URL from SingletonUserInfo; if it is
            // non-empty, log the event and open the web view with a page title; if it is empty,
            // show the generic error toast and log nothing.
            case R.id.nav_ll_cp:
                String cpURL = SingletonUserInfo.getInstance().copyrightPolicyUrl();
                if (!cpURL.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Copyright Policy");
                    Utils.openWebView(getApplicationContext(), cpURL, "Copyright Policy");}
                else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_ll_drp:
                String drpURL = SingletonUserInfo.getInstance().dataRetentionPolicy();
                if (!drpURL.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Data Retention and archiving policy");
                    Utils.openWebView(getApplicationContext(), drpURL, "Data Retention and archiving");
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            // The title passed here is shown as it stands, whatever text the URL loads.
            case R.id.nav_ll_ocg:
                String occgURL = SingletonUserInfo.getInstance().communityGuidelineUrl();
                if (!occgURL.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Community Guidelines");
                    Utils.openWebView(getApplicationContext(), occgURL, "Example Community Guidelines");
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;


            // Same pattern as the policy cases above; the web view is opened with the application
            // context, not this activity.
            case R.id.nav_ll_privacy_policy:

                String url = SingletonUserInfo.getInstance().privacyPolicyUrl();
                if(!url.isEmpty())
                {
                    MoEngageUtil.actionClicked("Settings_Screen_Privacy_Policy");
                    Utils.openWebView(getApplicationContext(), url, "Privacy Policy");}
                else
                    Toast.makeText(getApplicationContext(),R.string.txt_something_wrong,Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_ll_tac:
                String termsAndCondition = SingletonUserInfo.getInstance().termsAndConditionsUrl();

                if (!termsAndCondition.isEmpty())
                {
                    MoEngageUtil.actionClicked("Settings_Screen_Terms_And_Condition");

                    Utils.openWebView(getApplicationContext(), termsAndCondition, "Terms & Conditions");}
                else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_ll_faq:
                String faqURL = SingletonUserInfo.getInstance().faqUrl();
                if (!faqURL.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_FAQ");

                    Utils.openWebView(getApplicationContext(), faqURL, "FAQ's");
                }else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            // Opens a local screen instead of a URL, so there is no empty check and the event is
            // always logged.
            case R.id.nav_ll_help_support:
                MoEngageUtil.actionClicked("Settings_Screen_Help_And_Support");

                startActivity(new Intent(context, HelpSupportActivity.class));
                break;
            case R.id.nav_ll_logout:
                MoEngageUtil.actionClicked("Settings_Screen_Logout");
                    // Only asks the user to confirm; clearing data and signing out happen in
                    // callLogOutAPI.
                    Utils.AlertDialogLogOut(context, getString(R.string.str_logout_msg));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs first, then finish makes sure this screen is closed; the
        // close button reuses this path.
        super.onBackPressed();
        finish();
    }

    private void setUpLoginLogOutOptions(){
        try {

            if (SingletonUserInfo.getInstance().isUserLoggedIn()){
                logoutLayout.setVisibility(View.VISIBLE);

            } else {
                logoutLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // Any failure is printed and ignored, which leaves the logout row as the layout first
            // defines it.
            e.printStackTrace();
        }
    }

    /**
     * Public entry for logout; it passes its context parameter on, so the toast and analytics call
     * use that context, while navigation always starts from this activity.
     */
    public void callLogOutAPI(Context context){
        clearLogOutUserData(context);
    }

    private void clearLogOutUserData(Context context){
        // Read before Utils.deleteAllData and clearLogInData run, so the branch below sees the
        // login type as it stood when logout began.
        USER_LOGIN_TYPE = (PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", ""));

        Utils.deleteAllData();

        clearLogInData(context);

        // A substring match: a value such as "facebook_login" takes the Facebook branch, a value
        // containing both words takes the Facebook branch since it is checked first, and an empty
        // value goes straight to the login page.
        if(USER_LOGIN_TYPE.contains("facebook")){
            LoginManager.getInstance().logOut();
            goToLoginPage();
        } else if(USER_LOGIN_TYPE.contains("google")){
            try {
                // The Firebase sign-out and the navigation share one try block, so if signOut
                // throws, the exception is printed and goToLoginPage is not reached.
                FirebaseAuth.getInstance().signOut();
                goToLoginPage();
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            goToLoginPage();
        }



    }


    /**
     * Resets shared state to the signed-out defaults: user details are cleared, the HomeScreen
     * header shows "Sign In/ Register", 0 XP and the default avatar, the wallet balance becomes
     * "0", and the Facebook session is logged out whatever the login type.
     */
    private void clearLogInData(Context context){
        SingletonUserInfo.getInstance().clearUserDetails();
        Toast.makeText(context, "Successfully logged out.", Toast.LENGTH_SHORT).show();
        MoEngageUtil.actionLogOut(context);
        // The HomeScreen views are static fields that may be null, so they are updated only when
        // set.
        if (HomeScreen.tvUserName!=null)
            HomeScreen.tvUserName.setText("Sign In/ Register");
        ViewUtils.setText(HomeScreen.tvXpCount,"0");
        if (HomeScreen.imgUser!=null)
            ImageUtils.loadDrawableImage(HomeScreen.imgUser, R.drawable.user);
        SingletonUserInfo.getInstance().setUpWalletBalance("0");
        LoginManager.getInstance().logOut();

    }

    private void goToLoginPage()
    {
        Intent intent = new Intent(SettingsActivity.this, LoginActivityV2.class);
        // Start the login screen in a fresh task, clearing the existing back stack
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );

        startActivity(intent);
        // Closes this settings screen once the login screen has been started.
        finish();
    }


}
