/*
 * Runs a help and support form where the user picks a subject from a slide-up list, fills in name,
 * email, description and, for some subjects, a transaction id, and the form is posted to the
 * server. onCreate reads order ids and a capture type from the intent. Then initialisViews fills
 * the fields, and setClickListeners wires taps, builds the clickable links and loads the subject
 * list from the server, or a built-in three-entry list when offline or when that call fails. The
 * subject list is a LinkedHashMap from key to display text, and a row position is mapped back to
 * its key and value by insertion order. The chosen key is kept in captureType, which submit sends
 * lowercased.
 */
package com.jaltanex.katesharma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.HelpSupport.CaptureConfigData;
import com.jaltanex.katesharma.models.HelpSupport.HelpSupport;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own view taps in onClick by dispatching on view id, while taps on list rows go to a
 * separate listener set in setClickListeners.
 */
public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {

    private String TAG = HelpSupportActivity.class.getSimpleName();

    private ListView listView;

    private TextView tv_cancel;
    private TextView tv_subject;
    private EditText et_name;
    private EditText et_email;
    private EditText et_txnId;
    private EditText et_description;

    private ImageView iv_back_arrow;
    private RelativeLayout relative_list;
    private TextView tv_submit;
    private Context context;
    private Typeface type;
    private CustomFontTextView tvPrivacyPolicy;
    /**
     * Display texts for the built-in subject list; setHardCodeCaptureType stores each under a
     * lowercase key.
     */
    final String transactionSubject = "Transaction";
    final String generalSubject = "General";
    final String greetingsSubject = "Greetings";

    private CustomFontTextView tvCallSupport, tvEmailSupport;

    /**
     * Holds the key of the selected subject. It can also be set from the CAPTURE_TYPE extra, and
     * stays empty when the intent has no such extra.
     */
    private String captureType = "";

    /**
     * Maps subject key to display text in insertion order; it is replaced wholesale by the server
     * list or the built-in list, and each replacement gets a new adapter.
     */
    private LinkedHashMap<String, String> list_subject = new LinkedHashMap<>();

    /**
     * Order ids from the intent extras; either being non-null makes the transaction id field
     * visible, prefills it and defaults the subject to Transaction.
     */
    private String ORDER_ID, VENDOR_ORDER_ID;
    /**
     * Screen size in pixels, read at the end of onCreate; showList and hideList use rootHeight as
     * the bottom edge the subject panel slides to.
     */
    private int rootHeight, rootWidth;
    /**
     * Screen label used for analytics in onResume and in the GA events sent on submit.
     */
    private String screenName = "Help & Support Screen";

    /**
     * Builds the intent from the application context; callers may add the ORDER_ID,
     * VENDOR_ORDER_ID and CAPTURE_TYPE extras that onCreate reads.
     */
    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);

        setContentView(R.layout.activity_help_support);

        // Extras must be read before initialisViews, which uses them to prefill the transaction id
        // and the subject.
        if (getIntent() != null) {
            ORDER_ID = getIntent().getStringExtra("ORDER_ID");
            VENDOR_ORDER_ID = getIntent().getStringExtra("VENDOR_ORDER_ID");
            if (getIntent().getStringExtra("CAPTURE_TYPE") != null)
                captureType = getIntent().getStringExtra("CAPTURE_TYPE");
        }

        // initialisViews must run first, because setClickListeners attaches listeners to the views
        // it finds and, when offline, sets the list adapter straight away.
        initialisViews();
        setClickListeners();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        rootHeight = metrics.heightPixels;
        rootWidth = metrics.widthPixels;
    }

    private void setClickListeners() {
        tv_submit.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        relative_list.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i indexes the map in insertion order, so it yields the same
                // entry the adapter drew at that row.
                hideList(relative_list);
                tv_subject.setText(getMapValueByIndex(list_subject, i));

                // Switching to a different key clears any typed or prefilled transaction id, while
                // picking the same subject again keeps it.
                String mapKey = getMapKeyByIndex(list_subject, i);
                if (captureType != null && !captureType.equals(mapKey)) {
                    et_txnId.setText("");
                }
                // captureType now holds the key while tv_subject shows the display text; with the
                // built-in list, picking Transaction gives the key transaction, which the
                // case-insensitive checks below still match.
                captureType = mapKey;
                // Transaction and Greetings both show the transaction id field; any other key
                // hides it, though its text stays unless it was cleared above.
                if (captureType.equalsIgnoreCase("Transaction")) {
                    MoEngageUtil.actionClicked("Subject_Transaction");
                    et_txnId.setVisibility(View.VISIBLE);
                } else if (captureType.equalsIgnoreCase("Greetings")) {
                    MoEngageUtil.actionClicked("Subject_Greetings");
                    et_txnId.setVisibility(View.VISIBLE);
                } else {
                    MoEngageUtil.actionClicked("Subject_General");
                    et_txnId.setVisibility(View.GONE);
                }
            }
        });

        // setPrivacyPolicyListener also sets up the FAQ link.
        setPrivacyPolicyListener();
        setCallSupportListener();
        setEmailSupportListener();
        // Load capture types from the server, or fall back to the built-in list when offline
        if (Utils.isNetworkAvailable(context)) {
            callHelpCaptureType();
        } else
            setHardCodeCaptureType();
    }

    /**
     * Fallback list used offline, when the server returns no body, or when the request fails; a
     * new map and adapter replace whatever was shown before.
     */
    private void setHardCodeCaptureType() {
        list_subject = new LinkedHashMap<>();
        list_subject.put("general", generalSubject);
        list_subject.put("transaction", transactionSubject);
        list_subject.put("greetings", greetingsSubject);
        listView.setAdapter(new ListSubjectAdapter(list_subject, context));
    }

    /**
     * Makes the whole terms text one link that opens the terms URL from the user singleton in a
     * web view, or shows an error toast when that URL is empty.
     */
    private void setPrivacyPolicyListener() {
        String tncText = "Terms & conditions";

        SpannableString spannableString = new SpannableString(tncText);
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String tncUrl = SingletonUserInfo.getInstance().termsAndConditionsUrl();
                if (!tncUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Help_Support_Terms_And_Condition");
                    Utils.openWebView(context, tncUrl, "Terms & Conditions");
                } else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();

            }

            // Overrides the default link look so the text is drawn blue and underlined.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        // The span covers the full string, so a tap anywhere on the text reaches onClick.
        spannableString.setSpan(termsClickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivacyPolicy.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight keeps a tap from tinting the text.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);
        setFAQsListener();
    }

    /**
     * Same link setup as the terms text, but it reads the FAQ URL and looks up its own TextView.
     */
    private void setFAQsListener() {
        String tncText = "FAQ's";

        SpannableString spannableString = new SpannableString(tncText);
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String tncUrl = SingletonUserInfo.getInstance().faqUrl();
                if (!tncUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Help_Support_Screen_FAQ");
                    Utils.openWebView(HelpSupportActivity.this.getApplicationContext(), tncUrl, "FAQ's");
                } else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        spannableString.setSpan(termsClickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView tvFAQ = (TextView) findViewById(R.id.tvFAQ);
        tvFAQ.setText(spannableString);
        tvFAQ.setMovementMethod(LinkMovementMethod.getInstance());
        tvFAQ.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Turns the whole phone text into a link that logs the tap and starts the support call through
     * Utils.
     */
    private void setCallSupportListener() {
        String mobileText = "+91 0000000000";

        SpannableString spannableString = new SpannableString(mobileText);
        ClickableSpan callClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                MoEngageUtil.actionClicked("Help_Support_Screen_Payment_Related_Queries_Call");
                Utils.callSupportAction(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        // End index 14 equals the length of mobileText, so the whole number is clickable; change
        // it together with the text, since an end past the text length makes setSpan throw.
        spannableString.setSpan(callClickableSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCallSupport.setText(spannableString);
        tvCallSupport.setMovementMethod(LinkMovementMethod.getInstance());
        tvCallSupport.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Turns the whole email text into a link that logs the tap and opens email support through
     * Utils.
     */
    private void setEmailSupportListener() {
        String emailText = "info@brand.example";

        SpannableString spannableString = new SpannableString(emailText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                MoEngageUtil.actionClicked("Help_Support_Screen_Payment_Related_Queries_Email");
                Utils.emailSupportAction(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        // End index 18 equals the length of emailText, so the span covers the full address; keep
        // the two in step.
        spannableString.setSpan(clickableSpan, 0, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEmailSupport.setText(spannableString);
        tvEmailSupport.setMovementMethod(LinkMovementMethod.getInstance());
        tvEmailSupport.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Finds the views, sets the custom font on the four inputs, prefills from the logged-in user
     * and from the intent extras, and keeps the subject panel hidden until it is opened.
     */
    @SuppressLint("NewApi")
    private void initialisViews() {
        tvPrivacyPolicy = (CustomFontTextView) findViewById(com.katesharmaofficial.R.id.tvPrivacyPolicy);

        et_name = (EditText) findViewById(com.katesharmaofficial.R.id.et_name);
        et_email = (EditText) findViewById(com.katesharmaofficial.R.id.et_email);
        et_txnId = (EditText) findViewById(R.id.et_txnId);
        et_description = (EditText) findViewById(R.id.et_description);

        listView = (ListView) findViewById(R.id.list_subject);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_submit = (TextView) findViewById(com.katesharmaofficial.R.id.tv_submit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_back_arrow = (ImageView) findViewById(com.katesharmaofficial.R.id.iv_back_arrow);
        relative_list = (RelativeLayout) findViewById(R.id.relative_list);
        // Starts invisible; showList makes it visible and slides it up.
        relative_list.setVisibility(View.INVISIBLE);
        tvCallSupport = (CustomFontTextView) findViewById(R.id.tvCallSupport);
        tvEmailSupport = (CustomFontTextView) findViewById(R.id.tvEmailSupport);

        // Loaded from assets on each creation and applied only to the four input fields.
        type = Typeface.createFromAsset(getAssets(), "abhaya_libre.ttf");
        et_name.setTypeface(type);
        et_email.setTypeface(type);
        et_txnId.setTypeface(type);
        et_description.setTypeface(type);

        // If the user is logged in, auto fill the email id and full name
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            // With user details present, email and name are prefilled and made non-focusable so
            // they cannot be edited. The name is the first name plus a space and the last name
            // when a last name exists, and it is left blank when the first name is null or empty.
            if (SingletonUserInfo.getInstance().getUserDetails() != null) {

                et_email.setText(SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance().getUserDetails().email : "");

                if (SingletonUserInfo.getInstance().getUserDetails().first_name != null && SingletonUserInfo.getInstance().getUserDetails().first_name.length() > 0) {
                    et_name.setText(SingletonUserInfo.getInstance().getUserDetails().first_name +
                            (SingletonUserInfo.getInstance().getUserDetails().last_name != null ? " " + SingletonUserInfo.getInstance().getUserDetails().last_name : ""));
                }

                et_email.setFocusable(false);
                et_name.setFocusable(false);
            } else {
                et_email.setFocusable(true);
                et_name.setFocusable(true);
            }
        }

        // When both ids are present, the vendor order id is what remains in the field, because it
        // is set second.
        if (ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(ORDER_ID);
        }
        if (VENDOR_ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(VENDOR_ORDER_ID);
        }
        // A capture type from the intent is shown as the subject text unchanged; without one, an
        // order id selects Transaction, which isFieldsEmpty then counts as a chosen subject.
        if (captureType != null && !captureType.isEmpty()) {
            tv_subject.setText(captureType);
        } else if (ORDER_ID != null || VENDOR_ORDER_ID != null) {
            tv_subject.setText("Transaction");
            captureType = "Transaction";
        }

    }

    /**
     * Returns true and shows one toast when any required input is missing. Each failed check adds
     * a prefix, so later checks end up first in the message; for example, an empty name and an
     * empty description give "Description Name field should not be empty!". An invalid email
     * replaces the whole message, so earlier prefixes are lost, but later ones still prepend to
     * it.
     */
    private boolean isFieldsEmpty() {
        boolean cancel = false;
        String msg = "field should not be empty!";
        if (et_name.getText().toString().trim().equals("")) {
            cancel = true;
            msg = "Name " + msg;
        }
        if (et_email.getText().toString().trim().equals("")) {

            msg = "Email " + msg;
            cancel = true;
        }
        if (!(Utils.isValidEmail(et_email.getText().toString().trim()))) {

            msg = context.getResources().getString(R.string.msg_invalid_email);
            cancel = true;
        }
        if (et_description.getText().toString().trim().equals("")) {
            cancel = true;
            msg = "Description " + msg;
        }

        // No subject chosen or passed in leaves captureType empty, which counts as a missing subject.
        if (captureType != null && captureType.length() == 0) {
            cancel = true;
            msg = "Subject " + msg;
        }

        if (cancel) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return cancel;
    }

    @Override
    protected void onResume() {
        // Reports the screen to analytics each time it comes to the foreground, not only when it
        // is first created.
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open subject panel, and the activity goes back only when the panel
        // is not visible.
        if (relative_list.getVisibility() == View.VISIBLE) {
            hideList(relative_list);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Slides the panel over 300 ms until its bottom edge meets rootHeight; visibility is set first
     * so the panel is drawn while it moves.
     */
    private void showList(final View v) {
        v.setVisibility(View.VISIBLE);
        v.animate()
                .y(rootHeight - v.getHeight())
                .setDuration(300)
                .start();
    }

    /**
     * Moves the panel's top to rootHeight, just below the screen, and marks it invisible only when
     * the animation ends so the slide stays visible.
     */
    private void hideList(final View v) {
        v.animate()
                .y(rootHeight)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        // Ids come from two R classes; tapping cancel or the panel background closes the panel,
        // and tapping the subject hides the keyboard before opening it.
        switch (view.getId()) {
            case com.katesharmaofficial.R.id.iv_back_arrow:
                onBackPressed();
                break;

            case R.id.tv_subject:
                hideKeyboard();
                showList(relative_list);
                break;

            case R.id.tv_cancel:
                hideList(relative_list);
                break;

            case R.id.relative_list:
                hideList(relative_list);
                break;

            case com.katesharmaofficial.R.id.tv_submit:
                onSubmitClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order: login, then required fields, then a transaction id when the shown
     * subject is Transaction; any failure stops before a request is built.
     */
    private void onSubmitClicked() {
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
        } else {
            if (isFieldsEmpty()) {
                MoEngageUtil.actionClicked("Help_Support_Submit: FieldEmpty");
            } else {
                // Compares the shown text, not captureType, so this applies whenever the displayed
                // subject reads Transaction in any letter case.
                if (tv_subject.getText().toString().equalsIgnoreCase("Transaction")) {
                    if (et_txnId.getText().toString().trim().length() == 0) {
                        MoEngageUtil.actionClicked("Help_Support_Submit: Txn id FieldEmpty");
                        Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                        et_txnId.setText("");
                        return;
                    }
                }

                // formParams is a field reused across submits, so order_id and vendor_order_id from
                // an earlier submit in this screen are removed before the new values are added.
                formParams.remove("order_id");
                formParams.remove("vendor_order_id");
                // captureType is lowercased here, so a Transaction default set from an order id is
                // sent as transaction.
                formParams.put("capture_type", captureType.toLowerCase());
                formParams.put("name", et_name.getText().toString().trim());
                formParams.put("email", et_email.getText().toString().trim());
                formParams.put("description", et_description.getText().toString().trim());

                // Both order keys take the same field text, which the check above has already
                // required to be non-blank for this subject.
                if (tv_subject.getText().toString().equalsIgnoreCase("Transaction")) {
                    if (VENDOR_ORDER_ID != null) {
                        formParams.put("vendor_order_id", "" + et_txnId.getText().toString());
                    }
                    if (ORDER_ID != null) {
                        formParams.put("order_id", "" + et_txnId.getText().toString());
                    } else if (et_txnId.getText().toString().length() > 0)
                        formParams.put("order_id", "" + et_txnId.getText().toString());
                }
                // When offline, nothing is sent and the form stays filled so the user can retry.
                if (Utils.isNetworkAvailable(context)) {
                    MoEngageUtil.actionClicked("Help_Support_Submit");
                    callHelpSupportApi(formParams);
                } else {
                    MoEngageUtil.actionClicked("Help_Support_Submit: No internet");
                    Utils.sendEventGA(screenName, "Query : " + formParams.get("capture_type"), "No Internet");
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Built up by onSubmitClicked and kept between submits; every key except the two order ids is
     * overwritten on each submit.
     */
    HashMap<String, String> formParams = new HashMap<>();

    /**
     * Posts the form asynchronously; the callback's formParams is the map passed in, so the
     * capture_type in the GA events is the value that was sent.
     */
    private void callHelpSupportApi(HashMap<String, String> formParams) {
        Call<HelpSupport> call = PostApiClient.get().postHelpSupport(formParams, "1.2.0");
        call.enqueue(new RestCallBack<HelpSupport>() {
            @Override
            public void onResponseSuccess(Response<HelpSupport> response) {
                // On success, the subject, description and transaction id are reset and the id
                // field is hidden, while name and email stay; the server message is then shown in
                // a dialog.
                if (response.body() != null) {
                    Utils.sendEventGA(screenName, "Query : " + formParams.get("capture_type"), "Success : " + response.body().message);
                    Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                    tv_subject.setText("Select Subject");
                    captureType = "";
                    et_description.setText("");
                    et_txnId.setText("");
                    et_txnId.setVisibility(View.GONE);
                    Utils.singleDialog(context, response.body().message);

                } else {
                    // A success with no body is treated as an error and leaves the form as it was.
                    Utils.sendEventGA(screenName, "Query : " + formParams.get("capture_type"), "Success Error : Response Null");
                    Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int responseCode, String errorResponse) {
                Utils.sendEventGA(screenName, "Query : " + formParams.get("capture_type"), "Failed : " + errorResponse);
                Toast.makeText(context, errorResponse, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the subject map; the adapter is set only when a response arrives, so until then the
     * list has no adapter.
     */
    private void callHelpCaptureType() {
        Call<CaptureConfigData> call = PostApiClient.get().getCaptureType("1.2.0");
        call.enqueue(new RestCallBack<CaptureConfigData>() {
            @Override
            public void onResponseSuccess(Response<CaptureConfigData> response) {
                if (response.body() != null) {
                    // The server map replaces list_subject; its keys become captureType on
                    // selection and its values become the row texts.
                    list_subject = response.body().data.capture_types;
                    listView.setAdapter(new ListSubjectAdapter(list_subject, context));
                } else
                    setHardCodeCaptureType();
            }

            @Override
            public void onResponseFailure(int responseCode, String errorResponse) {
                // On failure the built-in list is used and the error text is shown.
                setHardCodeCaptureType();
                Toast.makeText(context, errorResponse, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Draws each map value as a row by its position in insertion order; getItemId returns that
     * position.
     */
    public class ListSubjectAdapter extends BaseAdapter {
        private LinkedHashMap<String, String> list;
        private Context context;

        public ListSubjectAdapter(LinkedHashMap<String, String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return getMapValueByIndex(list, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call rather than reusing view.
            View itemView = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView item_subject = (TextView) itemView.findViewById(R.id.tv_item_subject);
            item_subject.setText(getMapValueByIndex(list, i));
            return itemView;
        }
    }

    /**
     * Acts only when some view has focus, since the window token is taken from that view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies the values into a list in order to index them, so each call is linear in the map
     * size; an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public String getMapValueByIndex(LinkedHashMap map, int index) {
        return (String) new ArrayList<>(map.values()).get(index);
    }

    /**
     * Key counterpart of getMapValueByIndex; it uses the same insertion order, so the key and
     * value at one index belong to the same entry.
     */
    public String getMapKeyByIndex(LinkedHashMap map, int index) {
        return (String) new ArrayList<>(map.keySet()).get(index);
    }

}
