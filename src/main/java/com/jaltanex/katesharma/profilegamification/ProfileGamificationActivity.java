/*
 * Drives a profile-completion screen. It loads the signed-in user's profile from
 * SingletonUserInfo, or from the profile API when none is cached, and shows each field with a
 * status icon while ProgressCalculator turns the filled-in fields into a completion percentage.
 * When the update button is tapped, it checks the inputs and, for any email or mobile not yet
 * verified, offers to verify it on OtpVerificationDuringGamificationActivity, handling email
 * first, then mobile. After that it sends the names, gender, date of birth and an optional photo
 * as a multipart request. It then returns the outcome to the caller through setResult and
 * finishes. The listeners, activity results and API callbacks coordinate through shared fields:
 * userDetails, the StatusIcon holders, selectedDateInMillis, photoFile, countryCode and the
 * verification flags.
 */
package com.jaltanex.katesharma.profilegamification;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.RazrActivity;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.ResponseData;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.BranchUtil;
import com.jaltanex.katesharma.utils.CountryCustomDialog;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.TooltipWindow;
import com.jaltanex.katesharma.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ProfileGamificationActivity extends RazrActivity {
    /**
     * Request code used for both the email and the mobile OTP screen; onActivityResult tells the
     * two apart by the "type" extra that comes back in the result intent, not by the request code.
     */
    public static final int RQ_VERIFY_OTP = 131;
    /**
     * Extra keys of the result intent built in goToHome, which the launching screen reads after
     * this activity finishes with RESULT_OK.
     */
    public static final String RESPONSE_DATA_OBJECT = "data_object";
    public static final String SUCCESS_MESSAGE = "success_message";
    private static final String TAG = "ProfileGamification";
    public static final String IS_PROFILE_COMPLETED = "profile_update_via_gamification";
    /**
     * Static, so the value outlives this activity instance for the rest of the process; goToHome
     * sets it to true and nothing here sets it back to false.
     */
    public static boolean isProfileUpdate=false;
    private final long MAX_ALLOWED_DATE = System.currentTimeMillis();
    /**
     * Both request codes lead to displayProfilePicture, which tells the camera result from the
     * gallery result by whether the returned intent is null.
     */
    private final int PICK_IMAGE_CAMERA = 1,
            PICK_IMAGE_GALLERY = 2;
    private final String IMAGE_DIRECTORY_NAME = "Sample Artist";
    ImageView backArrow,
            photoImage,
            photoStatusIcon,
            photoInfoIcon,
            firstNameInfoIcon,
            lastNameInfoIcon,
            emailInfoIcon,
            phoneInfoIcon,
            dobInfoIcon,
            genderInfoIcon,
            firstNameStatusIcon,
            lastNameStatusIcon,
            emailStatusIcon,
            mobileStatusIcon,
            dobStatusIcon,
            genderStatusIcon,
            referEarnIcon;
    EditText firstNameInput,
            lastNameInput,
            emailInput,
            phoneInput;
    TextView dayText,
            monthText,
            yearText,
            genderText,
            verifyEmailText,
            verifyMobileText,
            phoneCodeText;
    View dobSelectLayout;
    ProgressBar progressBar,
            verifyEmailProgressBar,
            verifyMobileProgressBar,
            referEarnProgressBar;
    TextView percentCompletedText,
            updateButton,
            referEarnText;
    RelativeLayout rootLayout;
    /**
     * One holder per field remembers the drawable last put on that field's status icon, because an
     * ImageView cannot report which resource it shows; the status-icon click handlers compare
     * resId with R.drawable.ic_error to decide whether to show a hint.
     */
    StatusIcon photoStatus = new StatusIcon(),
            firstNameStatus = new StatusIcon(),
            lastNameStatus = new StatusIcon(),
            emailStatus = new StatusIcon(),
            mobileStatus = new StatusIcon(),
            dobStatus = new StatusIcon(),
            genderStatus = new StatusIcon();
    private CountryCustomDialog countryDialog;
    private TextView tv_title;
    /**
     * Profile currently on screen; it stays null until fillProfileData runs, and
     * onUpdateBtnClicked and showReferralLink return early while it is null; onActivityResult
     * flips its verified flags in place after a successful OTP check.
     */
    private UserData userDetails;
    /**
     * Output location handed to the camera app; displayProfilePicture reads it back through
     * getPath() on devices below API 26.
     */
    private Uri fileUri;
    /**
     * Absolute path of the temp file made by createImageFile; used as the camera output path on
     * API 26 and above.
     */
    private String imageFilePath;
    /**
     * File sent as the "photo" part by callUpdateProfileApi; only displayProfilePicture assigns
     * it, and while it is null the update request has no photo part.
     */
    private File photoFile;
    /**
     * Chosen date of birth in epoch milliseconds; 0 means no date, and convertDateToString turns 0
     * into null so the update request leaves out "dob".
     */
    private long selectedDateInMillis = 0;
    /**
     * Order matters: fillProfileData maps the server value "male" to index 0 and "female" to index
     * 1, and callUpdateProfileApi sends the displayed entry lowercased.
     */
    private List<String> genders = Arrays.asList("Male", "Female");
    private ListPopupWindow lpSelectGender;
    ProgressCalculator progressCalculator;
    private String referLink;
    /**
     * Dialling prefix that picks the phone length rule: "+91" demands exactly 10 digits, any other
     * code 7 to 15 digits; only the country dialog changes it.
     */
    private String countryCode = "+91";

    /**
     * Set when the OTP screen was opened from an update prompt, so that onActivityResult carries
     * the update chain on after verification; each flag is cleared when it is used.
     */
    private boolean mobileVerificationInProgress = false,
            emailVerificationDuringUpdate = false;

    /**
     * Becomes true once a verification leaves the mobile number verified; it is ORed with the
     * server's profile_completed flag when the result is reported.
     */
    private boolean coinsRewardedForVerification = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be looked up before initialize, because the listeners and ProgressCalculator
        // it sets up use those fields right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gamification);
        findViews();
        initialize();
    }

    /**
     * Builds the listeners first, then the calculator, then fills the data; the order matters
     * because setText in fillProfileData fires the name text watchers, which call
     * progressCalculator and would fail if it were still null.
     */
    private void initialize() {
        setListeners();
        progressCalculator = new ProgressCalculator(progressBar, percentCompletedText);
        // Uses the cached profile when one exists; otherwise callProfileApi fills the screen
        // later, from its callback.
        UserData userData = SingletonUserInfo.getInstance().getUserDetails();
        if (userData != null) {
            fillProfileData(userData);
        } else {
            callProfileApi();
        }
        // When no referral link is stored and the profile is still loading, this call returns
        // without doing anything; callProfileApi calls it again once the customer data has
        // arrived.
        showReferralLink();
    }

    private void setListeners() {
        backArrow.setOnClickListener(v -> onBackPressed());
        dobSelectLayout.setOnClickListener(v -> selectDateClicked());
        // Only the two name fields get a text watcher here; the email and phone fields instead
        // open the OTP screen when tapped.
        firstNameInput.addTextChangedListener(addTextWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(addTextWatcher(lastNameInput));
        updateButton.setOnClickListener(v -> onUpdateBtnClicked());
        setupSelGenderSelector();
        photoInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_profile_photo)));
        firstNameInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_first_name)));
        lastNameInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_last_name)));
        emailInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_email)));
        phoneInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_phone_number)));
        dobInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_dob)));
        genderInfoIcon.setOnClickListener(v -> showMessage(v, getString(R.string.msg_gender)));
        // Opens the picture chooser only when both camera and storage permissions are held;
        // otherwise it asks for the missing ones, and onRequestPermissionsResult opens the chooser
        // once they are granted.
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionsGranted())
                    onUpdatePictureClicked();
                else
                    requestForPermissions();
            }
        });
        photoStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionsGranted())
                    onUpdatePictureClicked();
                else
                    requestForPermissions();
            }
        });
        referEarnIcon.setOnClickListener(v -> onReferEarnClicked());
        // Status-icon taps only explain an error state; while the icon shows a tick, the tap does
        // nothing.
        firstNameStatusIcon.setOnClickListener(v -> {
            if (firstNameStatus.resId == R.drawable.ic_error) {
                Utils.showSnackbar(this,
                        "First name should contain at least 3 characters (spaces are not allowed)",
                        Snackbar.LENGTH_SHORT);
            }
        });
        lastNameStatusIcon.setOnClickListener(v -> {
            if (lastNameStatus.resId == R.drawable.ic_error) {
                Utils.showSnackbar(this,
                        "Last name should contain at least 3 characters (spaces are not allowed)",
                        Snackbar.LENGTH_SHORT);
            }
        });
        // The message is chosen by re-checking the current text: empty, then malformed, and
        // otherwise the address is valid but still unverified.
        emailStatusIcon.setOnClickListener(v -> {
            if (emailStatus.resId == R.drawable.ic_error) {
                String email = emailInput.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Utils.showSnackbar(this, "Please enter your email ID", Snackbar.LENGTH_SHORT);
                } else if (!Utils.isValidEmail(email)) {
                    Utils.showSnackbar(this, "Email you entered is invalid", Snackbar.LENGTH_SHORT);
                } else
                    Utils.showSnackbar(this, "Please verify your email ID", Snackbar.LENGTH_SHORT);
            }
        });
        // For a non-empty number, the message depends only on countryCode and not on how many
        // digits were typed.
        mobileStatusIcon.setOnClickListener(v -> {
            if (mobileStatus.resId == R.drawable.ic_error) {
                String number = phoneInput.getText().toString();
                if (TextUtils.isEmpty(number))
                    Utils.showSnackbar(this, "Please enter your mobile number", Snackbar.LENGTH_SHORT);
                else
                    if (countryCode.matches("\\+91")) {
                        Utils.showSnackbar(this, "Mobile number should be 10 digits long", Snackbar.LENGTH_SHORT);
                    } else
                        Utils.showSnackbar(this, "Mobile number should be at least 7 digits long", Snackbar.LENGTH_SHORT);
            }
        });
        dobStatusIcon.setOnClickListener(v -> {
            if (dobStatus.resId == R.drawable.ic_error) {
                Utils.showSnackbar(this,
                        "Date of Birth not added", Snackbar.LENGTH_SHORT);
            }
        });
        genderStatusIcon.setOnClickListener(v -> {
            if (genderStatus.resId == R.drawable.ic_error) {
                Utils.showSnackbar(this,
                        "Gender not added", Snackbar.LENGTH_SHORT);
            }
        });
        // Tapping the email field opens the OTP screen with the current text, so changing and
        // verifying the address both happen there.
        emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailClicked();
            }
        });
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneNumberClicked();
            }
        });
    }

    /**
     * Passes the request as a HashMap cast to Serializable under the "data" extra, with "type" set
     * to "mobile" and "value" set to the raw text; the answer arrives in onActivityResult under
     * RQ_VERIFY_OTP.
     */
    private void onPhoneNumberClicked() {
        Intent intent = new Intent(ProfileGamificationActivity.this, OtpVerificationDuringGamificationActivity.class);
        Map<String, String> data = new HashMap<>();
        data.put("type", "mobile");
        data.put("value", phoneInput.getText().toString());
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, RQ_VERIFY_OTP);
    }

    /**
     * Same hand-off as onPhoneNumberClicked, with "type" set to "email" so that onActivityResult
     * takes the email branch.
     */
    private void onEmailClicked() {
        Intent intent = new Intent(ProfileGamificationActivity.this, OtpVerificationDuringGamificationActivity.class);
        Map<String, String> data = new HashMap<>();
        data.put("type", "email");
        data.put("value", emailInput.getText().toString());
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, RQ_VERIFY_OTP);
    }

    /**
     * Shows a country picker built from Utils.getCountryList; when that list is empty it only logs
     * an analytics event and shows nothing.
     */
    private void onPhoneCodeClicked() {
        List<String> countryList = Utils.getCountryList(getApplicationContext());
        if (countryList.size() > 0) {

            countryDialog = new CountryCustomDialog(this, countryList, (options, position, item) -> {
                // The selected item is cast to a String[] whose second element is the bare
                // dialling code; prefixing "+" gives the format the "\\+91" checks expect.
                countryCode = "+" + ((String[]) item)[1];
                phoneCodeText.setText(countryCode);
                countryDialog.dismiss();
                String phone = phoneInput.getText().toString();
                // Reads as (code is +91 and not exactly 10 digits) or (not 7 to 15 digits); with
                // +91, "987654321" (9 digits) fails the first test, and with any code "98765" (5
                // digits) fails the second, so both show the error icon.
                boolean mobileNumberError = (countryCode.matches("\\+91") && !phone.matches("((\\d){10})") ||
                        !phone.matches("((\\d){7,15})"));
                if (mobileNumberError) {
                    mobileStatusIcon.setVisibility(View.VISIBLE);
                    verifyMobileText.setVisibility(View.GONE);
                    mobileStatus.resId = R.drawable.ic_error;
                    mobileStatusIcon.setImageResource(mobileStatus.resId);
                } else {
                    verifyMobileText.setVisibility(View.VISIBLE);
                    mobileStatusIcon.setVisibility(View.GONE);
                }
            });
            // The dialog cannot be cancelled, so it closes only when the item callback above
            // dismisses it.
            countryDialog.setCancelable(false);
            countryDialog.show();
            MoEngageUtil.actionClicked("ProfileGamification","Clicked Country Code Label");
        } else {
            MoEngageUtil.actionClicked("ProfileGamification","Country Code Size 0");
        }
    }


    /**
     * Shares the referral link as plain text through the system share sheet; when referLink is
     * null it does nothing, and any exception from starting the chooser target is turned into a
     * snackbar.
     */
    private void onReferEarnClicked() {
        if (referLink != null) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_referal_description));
                sendIntent.putExtra(Intent.EXTRA_TEXT, referLink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            } catch (Exception e) {
                Utils.showSnackbar(this, getResources().getString(R.string.str_something_wrong), Snackbar.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    }

    /**
     * Request permission to camera and
     * storage permission for saving picture
     */
    private void requestForPermissions() {
        // Collects only the permissions still missing and asks for them under request code 777;
        // below API 23 it does nothing, because those permissions are granted at install time.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = checkSelfPermission(Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        777);
            }
        }
    }

    /**
     * Returns a watcher that branches on the id of the view it was built for, so each field needs
     * its own instance; only onTextChanged does any work.
     */
    private TextWatcher addTextWatcher(View view) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (view.getId()) {
                    case R.id.et_fname:
                        // The check counts characters, spaces included: "Al" shows the error icon,
                        // while "A B" shows a tick here even though onUpdateBtnClicked later
                        // rejects it, because its first-name regex accepts letters only.
                        if (s.length() < 3) {
                            firstNameStatusIcon.setVisibility(View.VISIBLE);
                            firstNameStatus.resId = R.drawable.ic_error;
                            firstNameStatusIcon.setImageResource(firstNameStatus.resId);
                            progressCalculator.setFirstNameAdded(false);
                        } else {
                            firstNameStatusIcon.setVisibility(View.VISIBLE);
                            firstNameStatus.resId = R.drawable.ic_verifed_tick;
                            firstNameStatusIcon.setImageResource(firstNameStatus.resId);
                            progressCalculator.setFirstNameAdded(true);
                        }
                        // Progress is recomputed on every keystroke, so the percentage follows the
                        // field live.
                        progressCalculator.updateProgress();
                        break;
                    case R.id.et_lname:
                        if (s.length() < 3) {
                            lastNameStatusIcon.setVisibility(View.VISIBLE);
                            lastNameStatus.resId = R.drawable.ic_error;
                            lastNameStatusIcon.setImageResource(lastNameStatus.resId);
                            progressCalculator.setLastNameAdded(false);
                        } else {
                            lastNameStatusIcon.setVisibility(View.VISIBLE);
                            lastNameStatus.resId = R.drawable.ic_verifed_tick;
                            lastNameStatusIcon.setImageResource(lastNameStatus.resId);
                            progressCalculator.setLastNameAdded(true);
                        }
                        progressCalculator.updateProgress();
                        break;
                    case com.katesharmaofficial.R.id.et_phone_num:
                        // Same rule as in onPhoneCodeClicked: with +91, "12345678" fails the
                        // 10-digit test, and with another code, "123456" fails the 7 to 15 digit
                        // test.
                        boolean error = (countryCode.matches("\\+91") && !String.valueOf(s).matches("((\\d){10})") ||
                                !String.valueOf(s).matches("((\\d){7,15})"));
                        // A valid number shows the "verify" text in place of the status icon; the
                        // tick appears only after OTP verification succeeds.
                        if (!error) {
                            verifyMobileText.setVisibility(View.VISIBLE);
                            mobileStatusIcon.setVisibility(View.GONE);
                        } else {
                            mobileStatusIcon.setVisibility(View.VISIBLE);
                            verifyMobileText.setVisibility(View.GONE);
                            mobileStatus.resId = R.drawable.ic_error;
                            mobileStatusIcon.setImageResource(mobileStatus.resId);
                        }
                        break;
                    case com.katesharmaofficial.R.id.et_email:
                        // A valid address swaps the error icon for the "verify" text; an invalid
                        // one hides the text and shows the error icon.
                        if (Utils.isValidEmail(s)) {
                            verifyEmailText.setVisibility(View.VISIBLE);
                            emailStatusIcon.setVisibility(View.GONE);
                        } else {
                            emailStatusIcon.setVisibility(View.VISIBLE);
                            verifyEmailText.setVisibility(View.GONE);
                            emailStatus.resId = R.drawable.ic_error;
                            emailStatusIcon.setImageResource(emailStatus.resId);
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    /**
     * Find views from layout
     */
    private void findViews() {
        // Some ids come from a second R class with a different package; both resolve against the
        // layout set in onCreate.
        photoImage = findViewById(R.id.iv_photo);
        firstNameInput = findViewById(R.id.et_fname);
        lastNameInput = findViewById(R.id.et_lname);
        emailInput = findViewById(com.katesharmaofficial.R.id.et_email);
        phoneInput = findViewById(com.katesharmaofficial.R.id.et_phone_num);
        dayText = findViewById(com.katesharmaofficial.R.id.tv_select_day);
        monthText = findViewById(com.katesharmaofficial.R.id.tv_select_month);
        yearText = findViewById(com.katesharmaofficial.R.id.tv_select_year);
        genderText = findViewById(R.id.tv_select_gender);
        referEarnText = findViewById(R.id.tv_refer_earn);
        photoStatusIcon = findViewById(R.id.iv_status_photo);
        firstNameStatusIcon = findViewById(R.id.iv_status_fname);
        lastNameStatusIcon = findViewById(R.id.iv_status_lname);
        emailStatusIcon = findViewById(R.id.iv_status_email);
        mobileStatusIcon = findViewById(R.id.iv_status_mobile_number);
        dobStatusIcon = findViewById(R.id.iv_status_dob);
        genderStatusIcon = findViewById(R.id.iv_status_gender);
        backArrow = findViewById(com.katesharmaofficial.R.id.iv_back_arrow);
        phoneCodeText = findViewById(com.katesharmaofficial.R.id.tv_phone_code);
        dobSelectLayout = findViewById(R.id.ll_select_dob);
        progressBar = findViewById(R.id.progress_bar);
        percentCompletedText = findViewById(R.id.tv_percent_completed);
        updateButton = findViewById(R.id.tv_update_btn);
        photoInfoIcon = findViewById(R.id.iv_info_profile_photo);
        firstNameInfoIcon = findViewById(R.id.iv_info_fname);
        lastNameInfoIcon = findViewById(R.id.iv_info_lname);
        emailInfoIcon = findViewById(R.id.iv_info_email);
        phoneInfoIcon = findViewById(R.id.iv_info_phone_num);
        dobInfoIcon = findViewById(R.id.iv_info_dob);
        genderInfoIcon = findViewById(R.id.iv_info_gender);
        referEarnProgressBar = findViewById(R.id.pb_refer_earn);
        referEarnIcon = findViewById(R.id.iv_refer_earn);
        rootLayout = findViewById(R.id.rl_root_view);
        verifyEmailText = findViewById(R.id.tv_verify_email);
        verifyMobileText = findViewById(R.id.tv_verify_mobile);
        verifyEmailProgressBar = findViewById(R.id.pb_verify_email);
        verifyMobileProgressBar = findViewById(R.id.pb_verify_mobile);
        phoneCodeText = findViewById(com.katesharmaofficial.R.id.tv_phone_code);
        tv_title = findViewById(R.id.tv_title);

        // A caller may override the screen title through the optional "toolbar_title" extra.
        if (getIntent().hasExtra("toolbar_title"))
            tv_title.setText(getIntent().getStringExtra("toolbar_title"));
    }

    /**
     * Fill profile details in the respective fields of profile component
     *
     * @param customer Customer details model
     */
    public void fillProfileData(UserData customer) {
        // Sets each field's text, its status icon and its ProgressCalculator flag, then recomputes
        // progress once at the end; everything sits in one try, so an exception part-way leaves
        // the later fields unfilled and skips updateProgress.
        try {
            this.userDetails = customer;
            // Profile photo
            if (!TextUtils.isEmpty(userDetails.picture)) {
                // Picasso loads asynchronously and falls back to the default avatar on failure;
                // the photo counts as added whenever the URL is non-empty, whether or not the load
                // succeeds.
                Picasso.get().load(customer.picture)
                        .error(R.drawable.ic_default_user)
                        .into(photoImage);
                photoStatus.resId = R.drawable.ic_profile_image_verifed;
                photoStatusIcon.setImageResource(photoStatus.resId);
                photoStatusIcon.setVisibility(View.VISIBLE);
                progressCalculator.setPhotoAdded(true);
            } else {
                ImageUtils.loadDrawableImage(photoImage, R.drawable.ic_default_user);
                photoStatus.resId = R.drawable.ic_add_profile_image;
                photoStatusIcon.setImageResource(photoStatus.resId);
                photoStatusIcon.setVisibility(View.VISIBLE);
            }
            // First name
            if (!TextUtils.isEmpty(userDetails.first_name)) {
                // setText fires the first-name watcher, which sets the icon from the text length;
                // the lines that follow then force a tick and set the flag, so a two-letter stored
                // name still counts as added.
                firstNameInput.setText(userDetails.first_name);
                firstNameStatusIcon.setVisibility(View.VISIBLE);
                firstNameStatus.resId = R.drawable.ic_verifed_tick;
                firstNameStatusIcon.setImageResource(firstNameStatus.resId);
                progressCalculator.setFirstNameAdded(true);
            } else {
                firstNameStatusIcon.setVisibility(View.VISIBLE);
                firstNameStatus.resId = R.drawable.ic_error;
                firstNameStatusIcon.setImageResource(firstNameStatus.resId);
                progressCalculator.setFirstNameAdded(false);
            }
            // Last name
            if (!TextUtils.isEmpty(userDetails.last_name)) {
                lastNameInput.setText(userDetails.last_name);
                lastNameStatusIcon.setVisibility(View.VISIBLE);
                lastNameStatus.resId = R.drawable.ic_verifed_tick;
                lastNameStatusIcon.setImageResource(lastNameStatus.resId);
                progressCalculator.setLastNameAdded(true);
            } else {
                lastNameStatusIcon.setVisibility(View.VISIBLE);
                lastNameStatus.resId = R.drawable.ic_error;
                lastNameStatusIcon.setImageResource(lastNameStatus.resId);
                progressCalculator.setLastNameAdded(false);
            }
            // Email
            if (!TextUtils.isEmpty(userDetails.email)) {
                emailInput.setText(userDetails.email);
                // A verified email locks the input, so it can no longer be edited or tapped; an
                // unverified one keeps the error icon until the OTP flow succeeds.
                if (userDetails.email_verified) {
                    emailInput.setEnabled(false);
                    emailStatusIcon.setVisibility(View.VISIBLE);
                    verifyEmailText.setVisibility(View.GONE);
                    emailStatus.resId = R.drawable.ic_verifed_tick;
                    emailStatusIcon.setImageResource(emailStatus.resId);
                } else {
                    emailStatusIcon.setVisibility(View.VISIBLE);
                    verifyEmailText.setVisibility(View.GONE);
                    emailStatus.resId = R.drawable.ic_error;
                    emailStatusIcon.setImageResource(emailStatus.resId);
                }
                // Progress counts the email only when it is verified, not merely present; when the
                // email is empty, the else branch leaves the calculator's email flag unchanged.
                progressCalculator.setEmailVerified(userDetails.email_verified);
            } else {
                emailStatusIcon.setVisibility(View.VISIBLE);
                emailStatus.resId = R.drawable.ic_error;
                emailStatusIcon.setImageResource(emailStatus.resId);
            }
            // Phone
            if (!TextUtils.isEmpty(userDetails.mobile)) {
                phoneInput.setText(userDetails.mobile);
                if (userDetails.mobile_verified) {
                    phoneInput.setEnabled(false);
                    // Removes any click listener on the country code once the number is verified,
                    // so the prefix cannot change afterwards.
                    phoneCodeText.setOnClickListener(null);
                    mobileStatusIcon.setVisibility(View.VISIBLE);
                    mobileStatus.resId = R.drawable.ic_verifed_tick;
                    verifyMobileText.setVisibility(View.GONE);
                    mobileStatusIcon.setImageResource(mobileStatus.resId);
                } else {
                    mobileStatusIcon.setVisibility(View.VISIBLE);
                    verifyMobileText.setVisibility(View.GONE);
                    mobileStatus.resId = R.drawable.ic_error;
                    mobileStatusIcon.setImageResource(mobileStatus.resId);
                }
                // As with email, only a verified number counts toward progress; an empty number
                // leaves the number flag as it was.
                progressCalculator.setNumberVerified(userDetails.mobile_verified);
            } else {
                mobileStatusIcon.setVisibility(View.VISIBLE);
                mobileStatus.resId = R.drawable.ic_error;
                mobileStatusIcon.setImageResource(mobileStatus.resId);
            }
            // Date of birth
            if (!TextUtils.isEmpty(userDetails.dob)) {
                // setDob also loads selectedDateInMillis, so the stored birth date is sent again
                // on update even if the picker is never opened.
                setDob();
                dobStatusIcon.setVisibility(View.VISIBLE);
                dobStatus.resId = R.drawable.ic_verifed_tick;
                dobStatusIcon.setImageResource(dobStatus.resId);
                progressCalculator.setDobAdded(true);
            } else {
                dobStatusIcon.setVisibility(View.VISIBLE);
                dobStatus.resId = R.drawable.ic_error;
                dobStatusIcon.setImageResource(dobStatus.resId);
                progressCalculator.setDobAdded(false);
            }
            // Gender
            if (!TextUtils.isEmpty(userDetails.gender)) {
                // Matching is exact and case-sensitive; any other non-empty value leaves the
                // gender text as it was, yet still gets a tick and counts as added.
                if (userDetails.gender.equals("male")) {
                    genderText.setText(genders.get(0));
                } else if (userDetails.gender.equals("female")) {
                    genderText.setText(genders.get(1));
                }
                genderStatusIcon.setVisibility(View.VISIBLE);
                genderStatus.resId = R.drawable.ic_verifed_tick;
                genderStatusIcon.setImageResource(genderStatus.resId);
                progressCalculator.setGenderAdded(true);
            } else {
                genderStatusIcon.setVisibility(View.VISIBLE);
                genderStatus.resId = R.drawable.ic_error;
                genderStatusIcon.setImageResource(genderStatus.resId);
                progressCalculator.setGenderAdded(false);
            }
            progressCalculator.updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Set date of birth in the select date single text view
     */
    private void setDob() {
        // Splits the reformatted date on "-" and fills the day, month and year texts with the
        // three parts, so the output pattern must give exactly three hyphen-separated parts, as
        // dd-MMMM-yyyy does (two-digit day, full month name, four-digit year).
        String dob = Utils.formatDateString(userDetails.dob, "yyyy-MM-dd hh:mm:ss", "dd-MMMM-yyyy");
        // Parses the same raw string into epoch millis so the picker can open on it and the update
        // can send it back; a failed parse leaves 0, which means no date.
        selectedDateInMillis = convertDateToMillis(userDetails.dob, "yyyy-MM-dd hh:mm:ss");
        String[] dobArray = dob.split("-");
        dayText.setText(dobArray[0]);
        monthText.setText(dobArray[1]);
        yearText.setText(dobArray[2]);
    }

    /**
     * Parses with the default locale and time zone and returns 0 on any failure, including a null
     * input, so callers cannot tell a failed parse from an unset date.
     */
    private long convertDateToMillis(String date, String format) {
        long timeInMilliseconds = 0;
        try {
            SimpleDateFormat mSDF = new SimpleDateFormat(format);
            Date mDate = mSDF.parse(date);
            timeInMilliseconds = mDate.getTime();
            System.out.println("Date is converted to millis " + timeInMilliseconds);
        } catch (Exception e) {
            System.out.println("Parse Exception : " + e);
        }
        return timeInMilliseconds;
    }

    /**
     * Returns null when the input is 0 or formatting fails; callUpdateProfileApi relies on that
     * null to leave "dob" out of the request.
     */
    private String convertDateToString(long timeInMilliseconds, String format) {
        String date = null;
        if (timeInMilliseconds != 0) {
            try {
                Date mDate = new Date(timeInMilliseconds);
                date = new SimpleDateFormat(format).format(mDate);
                System.out.println("Date as string " + date);
            } catch (Exception e) {
                System.out.println("Parse Exception : " + e);
            }
        }
        return date;
    }

    /**
     * Call API for getting profile information
     */
    private void callProfileApi() {
        // Reads the auth token saved in shared preferences, or an empty string when it is absent;
        // the second argument to getUserProfileV2 is passed through as is.
        final String AUTH_TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        PostApiClient.get().getUserProfileV2(AUTH_TOKEN, "1.2.0")
                .enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onResponseSuccess(Response<Login> response) {
                        // Only a 200 status with a non-null customer fills the screen; any other
                        // status code is ignored without a message, while a missing body shows the
                        // generic error snackbar.
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data.customer != null) {
                                    fillProfileData(response.body().data.customer);
                                    showReferralLink();
                                }
                            }
                        } else {
                            Utils.showSnackbar(ProfileGamificationActivity.this, getString(R.string.str_something_wrong), Snackbar.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseFailure(int error_code, String error) {
                        Utils.showSnackbar(ProfileGamificationActivity.this, error, Snackbar.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Check profile information and conditionally
     * update profile
     */
    private void onUpdateBtnClicked() {
        // Checks run in a fixed order, and the first failure shows a snackbar and stops: first
        // name (3 or more letters, nothing else), last name non-empty, then the email and mobile
        // checks only for fields not yet verified. Verification prompts follow, email first; the
        // upload runs directly only when both are already verified.
        if (userDetails == null)
            return;
        if (firstNameInput.getText().toString().matches("[a-zA-Z]{3,}")) {
            if (lastNameInput.getText().toString().length() != 0) {
                if (!userDetails.email_verified) {
                    String email = emailInput.getText().toString();
                    if (TextUtils.isEmpty(email)) {
                        Utils.showSnackbar(this, "Please enter your email ID", Snackbar.LENGTH_LONG);
                        return;
                    } else if (!Utils.isValidEmail(email)) {
                        Utils.showSnackbar(this, "Email you entered is invalid", Snackbar.LENGTH_LONG);
                        return;
                    }
                }
                if (!userDetails.mobile_verified) {
                    String number = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(number)) {
                        Utils.showSnackbar(this, "Please enter your mobile number", Snackbar.LENGTH_LONG);
                        return;
                    } else {
                        // With +91 the number must be exactly 10 digits; "98765432" (8 digits)
                        // stops here with the 10-digit message.
                        if (countryCode.matches("\\+91")) {
                            if (!number.matches("((\\d){10})")) {
                                Utils.showSnackbar(this, "Mobile number should be 10 digits long", Snackbar.LENGTH_LONG);
                                return;
                            }
                        }
                        // Applies to every code, +91 included; a 10-digit +91 number also passes
                        // this check, so the +91 rule is effectively the stricter one.
                        if (!number.matches("((\\d){7,15})")) {
                            Utils.showSnackbar(this, "Mobile number should be at least 7 digits long", Snackbar.LENGTH_LONG);
                            return;
                        }
                    }
                }
                // Unverified email is offered first; the mobile prompt appears only once the email
                // is verified, either here or from onActivityResult after the email OTP succeeds.
                if (!userDetails.email_verified) {
                    showEmailVerificationPrompt();
                } else {
                    if (!userDetails.mobile_verified)
                        showMobileVerificationPrompt();
                    else
                        callUpdateProfileApi();
                }
            } else {
                Utils.showSnackbar(this,
                        "Please enter your last name",
                        Snackbar.LENGTH_LONG);
            }
        } else {
            Utils.showSnackbar(this,
                    "First name should contain at least 3 characters (no spaces allowed)",
                    Snackbar.LENGTH_LONG);
        }

    }

    /**
     * "Continue" opens the email OTP screen and sets the flag that makes onActivityResult carry on
     * with the update; "Later" uploads straight away with the email unverified.
     */
    private void showEmailVerificationPrompt() {
        new AlertDialog.Builder(this)
            .setTitle("Please verify your email ID for free coins!")
            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onEmailClicked();
                    emailVerificationDuringUpdate = true;
                }
            })
            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callUpdateProfileApi();
                }
            })
            .show();
    }

    /**
     * "Continue" opens the mobile OTP screen and marks the chain so that onActivityResult calls
     * onUpdateBtnClicked again after verification; "Later" uploads straight away.
     */
    private void showMobileVerificationPrompt() {
        new AlertDialog.Builder(this)
            .setTitle("Please verify your mobile number for free coins!")
            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPhoneNumberClicked();
                    mobileVerificationInProgress = true;
                }
            })
            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callUpdateProfileApi();
                }
            })
            .show();
    }

    /**
     * Update user's profile details through API
     */
    private void callUpdateProfileApi() {
        // Builds text parts only for non-empty values; gender is the displayed text lowercased, so
        // "Female" is sent as "female", and an empty gender text leaves the part out. Email and
        // mobile are not sent here, because the OTP flow handles them.
        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String gender = genderText.getText().toString().toLowerCase();
        String dob = convertDateToString(selectedDateInMillis, "yyyy-MM-dd");
        HashMap<String, RequestBody> map = new HashMap<>();
        if (!TextUtils.isEmpty(firstName))
            map.put("first_name", RequestBody.create(MediaType.parse("text/plain"), firstName));
        if (!TextUtils.isEmpty(lastName))
            map.put("last_name", RequestBody.create(MediaType.parse("text/plain"), lastName));
        if (!TextUtils.isEmpty(gender))
            map.put("gender", RequestBody.create(MediaType.parse("text/plain"), gender));
        if (dob != null) {
            map.put("dob", RequestBody.create(MediaType.parse("text/plain"), dob));
        }

        // The photo goes as a form part named "photo" with the file's own name; when photoFile is
        // null, a null part is passed to updateUserV2.
        MultipartBody.Part body = null;
        if (photoFile != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            body = MultipartBody.Part.createFormData("photo", photoFile.getName(), requestFile);
        }
        String AUTH_TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        // The button is hidden while the request is in flight so it cannot be tapped twice; both
        // callbacks show it again.
        updateButton.setVisibility(View.GONE);
        PostApiClient.get().updateUserV2(AUTH_TOKEN, map, body).enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                updateButton.setVisibility(View.VISIBLE);
                Login login = response.body();
                if (login != null) {
                    if (login.status_code == 200) {
                        if (login.data != null && login.data.customer != null) {
                            // Stores the returned customer in the shared singleton and pushes it
                            // to HomeScreen, so other screens see the new data before this one
                            // closes.
                            SingletonUserInfo.getInstance().setUserDetails(login.data.customer);
                            HomeScreen.getInstance().setUpUserDetails(login.data.customer);
                            MoEngageUtil.actionProfileGamification("Success","");
                            Utils.setAgeDifference(login.data.customer.dob);
                            // Reports the profile as completed when either the server says so or a
                            // verification in this session left the mobile number verified.
                            boolean isProfileCompleted = (login.data.customer.profile_completed) || coinsRewardedForVerification;
                            goToHome(isProfileCompleted, login.message, login.data);
                        } else {
                            MoEngageUtil.actionProfileGamification("Failed","response customer null");
                            Utils.showSnackbar(ProfileGamificationActivity.this, "Server error", Snackbar.LENGTH_SHORT);
                        }
                    } else {
                        // A non-200 status is logged to analytics with its code, and the user sees
                        // only a generic message.
                        MoEngageUtil.actionProfileGamification("Failed","response status_code "+ login.status_code);
                        Utils.showSnackbar(ProfileGamificationActivity.this, "Something went wrong", Snackbar.LENGTH_SHORT);
                    }
                }else {
                    MoEngageUtil.actionProfileGamification("Failed","response body is NULL");
                    Utils.DialogOneButton(ProfileGamificationActivity.this,getString(R.string.str_info),getString(R.string.str_something_wrong),true);
                }
            }

            @Override
            public void onResponseFailure(int error_code, String error) {
                updateButton.setVisibility(View.VISIBLE);
                MoEngageUtil.actionProfileGamification("Failed", error);
                Utils.showSnackbar(ProfileGamificationActivity.this, error, Snackbar.LENGTH_SHORT);
            }
        });
    }

    /**
     * Publishes the outcome to the caller and closes the screen; an empty server message is
     * replaced by a default success text. Setting the static flag here is the only place that sets
     * it.
     */
    private void goToHome(boolean isProfileUpdated, String successMsg, ResponseData data) {
        isProfileUpdate = true;
        Intent intent = new Intent();
        intent.putExtra(IS_PROFILE_COMPLETED, isProfileUpdated);
        intent.putExtra(SUCCESS_MESSAGE, TextUtils.isEmpty(successMsg) ? "Profile updated successfully" : successMsg);
        intent.putExtra(RESPONSE_DATA_OBJECT, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows date picker dialog
     */
    private void selectDateClicked() {
        // The latest date the picker allows is today minus 16 years; the picker is built on
        // today's date and moved to the saved birth date when one exists.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Calendar minDateCal = Calendar.getInstance();
        minDateCal.add(Calendar.YEAR, -16);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, 0, (datePicker, year1, monthOfYear, dayOfMonth) -> {

        }, 0, 0, 0);

        datePickerDialog = new DatePickerDialog(this, 0, (view, year1, monthOfYear, dayOfMonth)
                -> {
            // The day is shown without padding (5 stays "5"), and the month appears as its English
            // name from getMonthName.
            dayText.setText(String.valueOf(dayOfMonth));
            monthText.setText(getMonthName(monthOfYear));
            yearText.setText(String.valueOf(year1));
            dobStatusIcon.setVisibility(View.VISIBLE);
            dobStatus.resId = R.drawable.ic_verifed_tick;
            dobStatusIcon.setImageResource(dobStatus.resId);
            // The Calendar keeps the current time of day and changes only the date fields; that is
            // harmless because callUpdateProfileApi formats the value as yyyy-MM-dd.
            Calendar cal1 = Calendar.getInstance();
            cal1.set(year1, monthOfYear, dayOfMonth);
            selectedDateInMillis = cal1.getTimeInMillis();
            progressCalculator.setDobAdded(true);
            progressCalculator.updateProgress();
        }, year, month, day);
        // Users must be at least 16 years old
        datePickerDialog.getDatePicker().setMaxDate(minDateCal.getTimeInMillis());
        // A positive value means a date is already known, from the profile or an earlier pick, so
        // the picker opens on it instead of today.
        if (selectedDateInMillis > 0) {
            Calendar dobCal = Calendar.getInstance();
            dobCal.setTimeInMillis(selectedDateInMillis);
            datePickerDialog.getDatePicker().updateDate(dobCal.get(Calendar.YEAR), dobCal.get(Calendar.MONTH),
                    dobCal.get(Calendar.DATE));
        }
        datePickerDialog.show();
    }

    /**
     * Set current date in hint of each select date single text view
     */
    private void setCurrentDateAsHint() {
        // Fills the hints with today's date: the day zero-padded to two digits (for example "07"),
        // the month's English name and the four-digit year.
        Calendar calendar = Calendar.getInstance();
        dayText.setHint(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        monthText.setHint(getMonthName(calendar.get(Calendar.MONTH)));
        yearText.setHint(String.valueOf(calendar.get(Calendar.YEAR)));
    }

    /**
     * Initialize gender selector component
     */
    private void setupSelGenderSelector() {
        // The popup lists the genders list through GenderAdapter and opens below genderText;
        // picking an entry sets the text, shows a tick and counts gender as added.
        lpSelectGender = new ListPopupWindow(this);
        lpSelectGender.setAdapter(new GenderAdapter(this, R.layout.item_gender, genders));
        lpSelectGender.setOnItemClickListener((parent, view, position, id) -> {
            genderText.setText(genders.get(position));
            lpSelectGender.dismiss();
            genderStatusIcon.setVisibility(View.VISIBLE);
            genderStatus.resId = R.drawable.ic_verifed_tick;
            genderStatusIcon.setImageResource(genderStatus.resId);
            progressCalculator.setGenderAdded(true);
            progressCalculator.updateProgress();
        });
        lpSelectGender.setAnchorView(genderText);
        genderText.setOnClickListener(v -> lpSelectGender.show());
    }

    /**
     * Show tooltip message
     *
     * @param message Message to be displayed
     */
    private void showMessage(View view, String message) {
        // Builds a TooltipWindow around the message and anchors it to the tapped info icon; the
        // numeric arguments are passed through unchanged.
        TooltipWindow tipWindow = new TooltipWindow(this, 3, message);
        tipWindow.showToolTip(view, 1, true);
    }

    /**
     * Show picture picker dialog having two options to select picture
     */
    private void onUpdatePictureClicked() {
        // The dialog cannot be cancelled, so only its three buttons close it; take-picture uses
        // the FileProvider path on API 26 and above and Utils' file URI below that.
        final Dialog imagedialog = new Dialog(this, R.style.DialogeTheme);
        imagedialog.setCancelable(false);
        imagedialog.setContentView(R.layout.choosemedia_popup);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(imagedialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        imagedialog.getWindow().setAttributes(params);
        TextView take_picture = (TextView) imagedialog.findViewById(R.id.tv_take_picture);
        TextView choose_picture = (TextView) imagedialog.findViewById(R.id.tv_choose_picture);
        TextView cancel_popup = (TextView) imagedialog.findViewById(R.id.tv_cancel_popup);
        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagedialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    openCameraIntent();
                else
                    captureImage();
            }
        });
        choose_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagedialog.dismiss();
                // The gallery result comes back with a content URI in its data, which is how
                // displayProfilePicture tells it apart from a camera result.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
                startActivityForResult(i, PICK_IMAGE_GALLERY);
            }
        });
        cancel_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagedialog.dismiss();
            }
        });
        try {
            imagedialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open default camera activity
     */
    private void captureImage() {
        // With EXTRA_OUTPUT set, the camera writes the image to fileUri and usually returns a null
        // data intent, which displayProfilePicture treats as a camera result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Utils.getOutputMediaFileUri(1, getResources().getString(R.string.app_name));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, PICK_IMAGE_CAMERA);
    }

    /**
     * open Camera
     */
    private void openCameraIntent() {
        // Goes ahead only when a camera app can handle the intent; the photoFile declared here is
        // a local variable, and the photoFile field is set later from imageFilePath in
        // displayProfilePicture.
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "com.sampleapp.provider",
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fileUri = photoURI;
                startActivityForResult(pictureIntent, PICK_IMAGE_CAMERA);
            }
        }
    }

    /**
     * createTempFile adds a unique number between the prefix and the ".jpg" suffix inside the
     * app-specific pictures directory, so repeated captures never overwrite each other; the path
     * is kept for displayProfilePicture.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handle the result of the gallery, camera or OTP verification activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or OTP screen leaves
        // everything unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_CAMERA || requestCode == PICK_IMAGE_GALLERY)
                displayProfilePicture(data);
            // The verification outcome is read from SingletonUserInfo rather than from the result
            // extras, so the OTP screen must update that singleton before returning; any reward in
            // the "object" extra is shown first.
            if (requestCode == RQ_VERIFY_OTP) {
                String type = data.getStringExtra("type");
                String value = data.getStringExtra("value");
                ResponseData responseData = data.getParcelableExtra("object");

                if (responseData != null && responseData.reward != null) {
                    Utils.showRewardDialog2(this, responseData.reward);
                }

                // Any type other than "email" is handled as mobile.
                if (type.equalsIgnoreCase("email")) {
                    boolean isVerified = SingletonUserInfo.getInstance().getIsEmailVerified();
                    if (isVerified) {
                        userDetails.email_verified = true;
                        emailInput.setEnabled(false);
                        emailInput.setText(value);
                        emailStatusIcon.setVisibility(View.VISIBLE);
                        verifyEmailText.setVisibility(View.GONE);
                        emailStatus.resId = R.drawable.ic_verifed_tick;
                        emailStatusIcon.setImageResource(emailStatus.resId);
                        progressCalculator.setEmailVerified(isVerified);
                        progressCalculator.updateProgress();

                        // Both contacts now being verified marks the session as rewarded, which
                        // feeds the completed flag in callUpdateProfileApi.
                        boolean isNumberVerified = SingletonUserInfo.getInstance().getIsMobileVerified();
                        if (isNumberVerified)
                            coinsRewardedForVerification = true;

                        // When the email check came from the update prompt, the chain continues:
                        // with the mobile already verified, onUpdateBtnClicked runs again and now
                        // goes straight to the upload, and otherwise the mobile prompt is shown.
                        if (emailVerificationDuringUpdate) {
                            emailVerificationDuringUpdate = false;
                            if (isNumberVerified)
                                onUpdateBtnClicked();
                            else
                                showMobileVerificationPrompt();
                        }
                    }
                } else {
                    boolean isVerified = SingletonUserInfo.getInstance().getIsMobileVerified();
                    if (isVerified) {
                        userDetails.mobile_verified = true;
                        phoneInput.setEnabled(false);
                        phoneInput.setText(value);
                        phoneCodeText.setOnClickListener(null);
                        // The country code shown comes from the OTP result's "mobile_code" extra,
                        // not from countryCode.
                        phoneCodeText.setText(data.getStringExtra("mobile_code"));
                        mobileStatusIcon.setVisibility(View.VISIBLE);
                        verifyMobileText.setVisibility(View.GONE);
                        mobileStatus.resId = R.drawable.ic_verifed_tick;
                        mobileStatusIcon.setImageResource(mobileStatus.resId);
                        progressCalculator.setNumberVerified(isVerified);
                        progressCalculator.updateProgress();

                        coinsRewardedForVerification = true;

                        // When the mobile check came from the update prompt, onUpdateBtnClicked
                        // runs again; with both flags now true it reaches callUpdateProfileApi.
                        if (mobileVerificationInProgress) {
                            mobileVerificationInProgress = false;
                            onUpdateBtnClicked();
                        }
                    }
                }
            }
        }
    }

    /**
     * Check that permissions to use camera and storage are given or not
     *
     * @return Are permissions given or not
     */
    private boolean permissionsGranted() {
        // Both storage write and camera permissions are needed above API 22; at API 22 and below
        // the method returns true, because permissions are granted at install time.
        boolean granted = true;
        if (Build.VERSION.SDK_INT > 22) {
            int i = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int j = checkSelfPermission(Manifest.permission.CAMERA);
            if (i != PackageManager.PERMISSION_GRANTED || j != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Handling the result of the permissions to pick the picture from gallery or to open the camera
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The length of grantResults matches the number of permissions requestForPermissions asked
        // for: 2 when both were missing, 1 when only one was; an empty array, which Android
        // returns when the request is interrupted, gets the combined message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 777) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onUpdatePictureClicked();
                } else {
                    // Each requested permission is matched by name to choose its snackbar text.
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        Utils.showSnackbar(this, "Storage permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);
                    if (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        Utils.showSnackbar(this, "Storage permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);
                    if (permissions[0].equals(Manifest.permission.CAMERA))
                        Utils.showSnackbar(this, "Camera permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);
                    if (permissions[1].equals(Manifest.permission.CAMERA))
                        Utils.showSnackbar(this, "Camera permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);

                }
            } else if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onUpdatePictureClicked();
                else {
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        Utils.showSnackbar(this, "Storage permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);
                    if (permissions[0].equals(Manifest.permission.CAMERA))
                        Utils.showSnackbar(this, "Camera permission is required to update your photo",
                                Snackbar.LENGTH_SHORT);
                }
            } else
                Utils.showSnackbar(this, "Camera and Storage permissions are required to update your photo",
                        Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Set the compressed chosen picture to display
     *
     * @param data Intent data which is coming from onActivityResult() method
     */
    private void displayProfilePicture(Intent data) {
        // A null intent means a camera capture. On API 26 and above, the file at imageFilePath is
        // decoded at 1/8 scale (inSampleSize 8 turns 4000x3000 into 500x375) only to check that it
        // is readable, and Glide loads it. Below API 26, the file at fileUri's path is decoded,
        // scaled to 400 by Utils and shown. Either way, the upload later sends the file on disk,
        // not the decoded bitmap.
        Bitmap thumbnail = null;
        String imgPath = "";
        String path = "";
        Bitmap bt = null;
        if (data == null) {
            try {
                if (thumbnail == null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    if (Build.VERSION.SDK_INT >= 26) {

                        thumbnail = BitmapFactory.decodeFile(imageFilePath, options);
                        // photoFile is set even when decoding failed, so the upload will still try
                        // to send that file.
                        photoFile = new File(imageFilePath);
                        if (thumbnail == null) {
                            photoImage.setImageResource(R.drawable.user_profile);
                        } else {
                            Glide.with(ProfileGamificationActivity.this).load(imageFilePath).into(photoImage);
                        }
                    } else {
                        path = fileUri.getPath();
                        thumbnail = BitmapFactory.decodeFile(path, options);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        photoFile = new File(path);
                        thumbnail = Utils.getResizedBitmap(thumbnail, 400);
                        if (thumbnail != null) {
                            photoImage.setImageBitmap(thumbnail);
                        } else {
                            photoImage.setImageResource(R.drawable.ic_default_user);
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                photoImage.setImageResource(R.drawable.ic_default_user);
                Utils.showSnackbar(this, getString(R.string.str_something_wrong), Snackbar.LENGTH_SHORT);
            }
        } else {
            // Gallery path: the full bitmap is loaded through the content resolver, the file to
            // upload comes from the real path Utils resolves for the URI, and a copy scaled to 400
            // is shown; any failure is only logged, leaving photoFile as it was.
            Uri imageUri = data.getData();
            try {
                bt = MediaStore.Images.Media.getBitmap(ProfileGamificationActivity.this.getContentResolver(), imageUri);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bt.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                imgPath = Utils.getRealPathFromURI(imageUri, ProfileGamificationActivity.this);
                photoFile = new File(imgPath);
                Bitmap bitmap = null;
                bitmap = Utils.getResizedBitmap(bt, 400);
                photoImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show the referral link, generating it through BranchUtil when none is stored
     */
    private void showReferralLink() {
        // A link saved in preferences is shown at once; otherwise a new one is generated, which
        // needs userDetails for the user id, so this returns early until the profile is loaded.
        referLink = PPSharedPreference.getInstance().getSharedPreferences().getString("referral_link", "");
        if (!TextUtils.isEmpty(referLink)) {
            referEarnProgressBar.setVisibility(View.GONE);
            referEarnText.setVisibility(View.VISIBLE);
            referEarnText.setText(referLink);
        } else {
            String channel = getString(R.string.str_referal_description);
            String message = getString(R.string.str_referal_description);
            if (userDetails == null)
                return;
            String id = userDetails._id;
            // Both the channel and the message use the referral description string; a link that
            // comes back is cached in preferences, so later visits skip the generation.
            BranchUtil.getInstance().generateReferralLink(this, "referral", id, channel, message, new BranchUtil.Callback() {
                @Override
                public void onLinkCreated(String link) {
                    referEarnProgressBar.setVisibility(View.GONE);
                    referEarnText.setVisibility(View.VISIBLE);
                    if (link != null) {
                        referLink = link;
                        referEarnText.setText(referLink);
                        PPSharedPreference.getInstance().getSharedPreferences().edit()
                                .putString("referral_link", link).apply();
                    }
                }

                @Override
                public void error() {
                    // On error, the progress spinner stays visible and the link text stays hidden.
                    Utils.showSnackbar(ProfileGamificationActivity.this, getString(R.string.txt_something_wrong),
                            Snackbar.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen leaves view, for example when the OTP or
        // camera screen opens.
        Utils.hideKeyboard(this);
    }

    /**
     * Maps Calendar's zero-based month constants (JANUARY is 0) to fixed English names whatever
     * the device locale; a value outside 0 to 11 returns the fallback text.
     */
    private String getMonthName(int monthOfYear) {
        switch (monthOfYear) {
            case Calendar.JANUARY:
                return "January";
            case Calendar.FEBRUARY:
                return "February";
            case Calendar.MARCH:
                return "March";
            case Calendar.APRIL:
                return "April";
            case Calendar.MAY:
                return "May";
            case Calendar.JUNE:
                return "June";
            case Calendar.JULY:
                return "July";
            case Calendar.AUGUST:
                return "August";
            case Calendar.SEPTEMBER:
                return "September";
            case Calendar.OCTOBER:
                return "October";
            case Calendar.NOVEMBER:
                return "November";
            case Calendar.DECEMBER:
                return "December";
            default:
                return "WRONG MONTH INDEX";
        }
    }

    ///////////////////////////////////////////
    // Helper classes
    ///////////////////////////////////////////

    /**
     * A class for keeping the status icon's resource ID
     */
    static class StatusIcon {
        /**
         * 0 means no icon has been set yet; any value other than R.drawable.ic_error makes the
         * matching status-icon tap do nothing.
         */
        public int resId = 0;
    }

    /**
     * Adapter class for handling the gender items
     */
    class GenderAdapter extends ArrayAdapter<String> {
        /**
         * An inner, non-static class, so getView can call the activity's getSystemService; the
         * item layout's root must be a TextView, since the inflated view and recycled views are
         * cast to TextView.
         */
        private final List<String> genders;
        private final int item_view;

        GenderAdapter(Context context, int item_view, List<String> genders) {
            super(context, item_view, genders);
            this.item_view = item_view;
            this.genders = genders;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // Reuses convertView when the list hands one back and inflates a fresh row only when
            // there is nothing to recycle; the row is inflated without a parent.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (TextView) inflater.inflate(item_view, null);
            } else
                view = (TextView) convertView;
            view.setText(genders.get(position));
            return view;
        }
    }
}
