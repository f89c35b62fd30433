/*
 * Hosts FragmentProfile in a container, re-reads the stored auth token on create and on every
 * resume, and offers a logout confirmation dialog. Confirming runs clearLogoutUserInfo. That
 * method deletes local data and resets the user singleton, the home screen's static views and the
 * Facebook login. It also signs out of Firebase for Google logins, then opens LoginActivityV2 and
 * finishes this activity.
 */
package com.jaltanex.katesharma.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentProfile;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.razrcorp.customui.CustomFontTextView;

public class ProfileActivity extends RazrActivity implements View.OnClickListener {
    private Context mContext;
    private String TOKEN, USER_LOGIN_TYPE;
    private RelativeLayout backLayout;

    /**
     * Built from the application context, so callers can create the intent without an activity at
     * hand.
     */
    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), ProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_profile_two);
        initViews();


        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, new FragmentProfile()).commit();
        }

    }

    private void initViews() {
        // An absent token reads as an empty string rather than null.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on resume so the value reflects changes made while another screen was in front.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
    }


    @Override
    protected void onStop() {
        // If super.onStop throws, it is called a second time, and an exception from that call
        // propagates.
        try {
            super.onStop();
        } catch (Exception e) {
            super.onStop();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to RazrActivity, which plays the backward slide after the back handling.
        super.onBackPressed();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; the message is both
     * displayed and sent to MoEngage tracking together with the button label.
     */
    public void AlertDialogLogOut(Context context, final String message) {
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        CustomFontTextView content = (CustomFontTextView) dialog.findViewById(R.id.txt_alert_dialog);
        content.setText(message);

        // The window's current attributes are copied first, so only the width (full screen) and
        // height (wrapping content) change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //THIS IS TRACKING THE CLICKING EVENT
                MoEngageUtil.actionDialog(message, "OK");
                // Dismissed before clearing, since clearing ends by finishing this activity; an
                // exception while clearing is printed and the user stays on this screen.
                dialog.dismiss();
                try {

                    clearLogoutUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //THIS IS TRACKING THE CLICKING EVENT
                MoEngageUtil.actionDialog(message, "CANCEL");
                dialog.dismiss();

            }
        });

        try {
            // A failure to show the dialog is printed instead of being thrown to the caller.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearLogInData() {

        // Resets the shared user details. Each HomeScreen static view is updated only if it is
        // non-null. Facebook logout runs for every login type.
        SingletonUserInfo.getInstance().clearUserDetails();
        Toast.makeText(getBaseContext(), "Successfully logged out.", Toast.LENGTH_SHORT).show();

        if (HomeScreen.tvUserName != null) {
            HomeScreen.tvUserName.setText("Login/Sign Up");
        }

        if (HomeScreen.imgUser != null) {
            ImageUtils.loadDrawableImage(HomeScreen.imgUser, R.drawable.user);
        }

        if (HomeScreen.tvXpCount != null) {
            HomeScreen.tvXpCount.setText("0");
        }



        SingletonUserInfo.getInstance().setUpWalletBalance("0");
        LoginManager.getInstance().logOut();

    }

    private void clearLogoutUserInfo() {
        // Local data is deleted and the session is cleared before login_type is read from shared
        // preferences.
        Utils.deleteAllData();
        clearLogInData();
        USER_LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");

        if (USER_LOGIN_TYPE.length() > 0) {
            // Every branch opens LoginActivityV2 with NEW_TASK and CLEAR_TOP and finishes. Only
            // "google" also signs out of Firebase, and in that branch an exception skips the
            // navigation as well.
            switch (USER_LOGIN_TYPE) {
                case "google":
                    try {
                        FirebaseAuth.getInstance().signOut();
                        Intent intent = new Intent(mContext, LoginActivityV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "facebook":
                    Intent intent = new Intent(mContext, LoginActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    intent = new Intent(mContext, LoginActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


}
