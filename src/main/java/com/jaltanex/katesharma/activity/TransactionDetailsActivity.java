/*
 * Shows the details of one coin-package purchase that arrives through the launching Intent, and
 * offers links to help and to the artist's app. onCreate inflates the layout, then initViews binds
 * the widgets, getData reads the purchase and fills the widgets through setData, and setListener
 * wires the click handlers. The purchase is kept in coinsPackItem, which setData and both click
 * handlers read, so initViews has to run before getData. onResume passes screenName to
 * Utils.setFirebaseAndGA each time the screen comes to the foreground.
 */
package com.jaltanex.katesharma.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.katesharma.utils.Helper;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;

public class TransactionDetailsActivity extends RazrActivity {

    private final String TAG = TransactionDetailsActivity.class.getSimpleName();
    private Context context;
    /**
     * Label handed to Utils.setFirebaseAndGA on every resume.
     */
    private String screenName="Coins Package Txn Detail Screen";

    private TextView tvTxnId,tvTxnAmount,tvTxnDateTime,tvTxnPaidVia,tvTxnTitle,
            tvArtistName,tvHelpSupport,tvPreWalletBalance,tvCurrentWalletBalance;
    /**
     * Purchase record read from the launching Intent; it stays null when the extra is absent, and
     * the click handlers check for that before reading it.
     */
    private CoinPkgPurchaseHistoryData coinsPackItem;

    private LinearLayout ll_previousBalance, ll_currentBalance, ll_platform;
    private ImageView ivArtistAppLogo,iv_platform;
    RelativeLayout dialogClose;
    private TextView tv_platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because Utils.setStatusBarColor, initViews and the listeners all use this
        // reference.
        context = this;
        Utils.setStatusBarColor(context);

        // Must come before initViews, since findViewById only finds views once this layout is
        // inflated.
        setContentView(R.layout.activity_txn_details);

        // Order matters: setData, called from getData, writes into the views that initViews binds.
        initViews();
        getData();
        setListener();
    }

    private void initViews(){
        tvTxnTitle = findViewById(R.id.tv_txn_title);
        tvTxnId = findViewById(R.id.tvTxnId);
        tvTxnAmount = findViewById(R.id.tvTxnAmount);
        tvTxnDateTime = findViewById(R.id.tvTxnDateTime);
        tvTxnPaidVia = findViewById(R.id.tv_paid_via);
        tvArtistName = findViewById(R.id.tv_artistName);
        tvPreWalletBalance = findViewById(R.id.tvPreWalletBalance);
        tvHelpSupport = findViewById(R.id.tv_help_support);
        tvCurrentWalletBalance = findViewById(R.id.tvCurrentWalletBalance);
        ll_previousBalance = findViewById(R.id.previousBalanceLayout);
        ll_currentBalance = findViewById(R.id.currentBalanceLayout);
        ivArtistAppLogo = findViewById(R.id.ivArtistAppLogo);
        ll_platform = findViewById(R.id.ll_platform);
        iv_platform = findViewById(R.id.iv_platform);
        tv_platform = findViewById(R.id.tv_platform);
        dialogClose = findViewById(R.id.imgDialogClose);
        // The close control behaves like the back button.
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Styles the help text as a link in blue_color; its click action is attached later in
        // setListener.
        Utils.createHyperLinkText(context,getString(R.string.str_contact_help_support),tvHelpSupport,R.color.blue_color);
    }

    private void getData(){
        // The purchase is read from the "ITEM_OBJ" extra and cast; setData runs only when one is
        // found, otherwise every view keeps its layout default.
        if(getIntent()!=null){
            coinsPackItem = (CoinPkgPurchaseHistoryData) getIntent().getExtras().get("ITEM_OBJ");
            if(coinsPackItem!=null){
                setData(coinsPackItem);
            }
        }
    }

    private void setListener(){

        // Opens HelpSupportActivity and adds the purchase _id as "ORDER_ID" only when a purchase
        // is loaded; CLEAR_TOP removes activities above an existing instance of the target, and
        // NEW_TASK starts it in a new task where needed.
        tvHelpSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, HelpSupportActivity.class);
                if(coinsPackItem!=null)
                    intent.putExtra("ORDER_ID", coinsPackItem._id);

                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });

        // Opens the artist's app if installed, otherwise its store page
        tvArtistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the five known first names maps to one package id; a null purchase, a
                // null name or any other name makes the click do nothing.
                if(coinsPackItem!=null && coinsPackItem.artist_first_name!=null){

                    switch (coinsPackItem.artist_first_name) {
                        case "Avery":
                            // The same pattern repeats in every case: an installed app that is not
                            // running is started through its launch intent, an installed app that
                            // is running is left alone, and a missing app sends the user to its
                            // store listing.
                            if (Utils.isAppInstalled("com.example.avery", context)) {
                                if (!Helper.isAppRunning(context, "com.example.avery")) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.avery");
                                    startActivity(launchIntent);
                                }
                            }else {
                                // The market: URI needs a store app to handle it; when none
                                // exists, ActivityNotFoundException switches to the https store
                                // page, which a browser can open.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.avery")));
                                }catch (ActivityNotFoundException e){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.avery")));

                                }
                            }
                            break;

                        case "Casey":
                            if (Utils.isAppInstalled("com.example.casey", context)) {
                                if (!Helper.isAppRunning(context, "com.example.casey")) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.casey");
                                    startActivity(launchIntent);
                                }
                            }else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.casey")));
                                }catch (ActivityNotFoundException e){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.casey")));

                                }
                            }
                            break;

                        case "Dana":
                            if (Utils.isAppInstalled("com.example.dana", context)) {
                                if (!Helper.isAppRunning(context, "com.example.dana")) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.dana");
                                    startActivity(launchIntent);
                                }
                            }else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dana")));
                                }catch (ActivityNotFoundException e){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dana")));

                                }
                            }
                            break;

                        case "Blake":
                            if (Utils.isAppInstalled("com.example.blake", context)) {
                                if (!Helper.isAppRunning(context, "com.example.blake")) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.blake");
                                    startActivity(launchIntent);
                                }
                            }else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.blake")));
                                }catch (ActivityNotFoundException e){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.blake")));
                                }
                            }
                            break;

                        case "Ellis":
                            if (Utils.isAppInstalled("com.example.ellis", context)) {
                                if (!Helper.isAppRunning(context, "com.example.ellis")) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.ellis");
                                    startActivity(launchIntent);
                                }
                            }else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.ellis")));
                                }catch (ActivityNotFoundException e){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.ellis")));
                                }
                            }
                            break;
                    }

                }

            }
        });
    }

    private void setData(CoinPkgPurchaseHistoryData data){

        ViewUtils.setText(tvTxnId, data._id);
        // Price and currency are joined with a space, so "49" and "INR" show as "49 INR".
        ViewUtils.setText(tvTxnAmount,  data.transaction_price + " " + data.currency_code);
        ViewUtils.setText(tvTxnDateTime, data.updated_at);
        // The vendor goes in parentheses after a fixed prefix, giving "Paid via Wallet (x)" for
        // vendor "x".
        ViewUtils.setText(tvTxnPaidVia, "Paid via Wallet" + " (" + data.vendor + ")");

        // The logo is loaded only when a photo value exists; otherwise the image in the layout
        // stays.
        if(data.artist_photo!=null)
            ImageUtils.loadImage(ivArtistAppLogo, data.artist_photo );

        if(data.artist_first_name!=null && data.artist_last_name!=null) {
            // Both name parts are needed to build "On The <first> <last> App." with the name
            // portion in green.
            ViewUtils.setText(tvArtistName, (Html.fromHtml("On <font color=#0C8236>The "+data.artist_first_name+" "+data.artist_last_name+" App</font>.")));
            // Underline everything after the leading "On "
            SpannableString content = new SpannableString(tvArtistName.getText().toString());
            // Index 3 skips the leading "On " (O, n, space); for names "A" and "B" the text "On
            // The A B App." has length 15, so the underline covers 3 to 15, full stop included.
            // The toString copy drops the green font span, so only the underline is kept.
            content.setSpan(new UnderlineSpan(), 3, tvArtistName.getText().toString().length(), 0);
            // With the font span gone, this colour applies to the whole line, "On " included.
            tvArtistName.setTextColor(ContextCompat.getColor(context, R.color.zeegram_bg_color));
            tvArtistName.setText(content);
        }else {
            // Without both name parts, a green "NA." is shown instead and no underline is added.
            ViewUtils.setText(tvArtistName, (Html.fromHtml("<font color=#0C8236>NA</font>.")));
        }


        // Reading coinsPackItem here is equivalent to reading data, because getData passes
        // coinsPackItem in. If either balance is null, both balance rows are hidden; an empty
        // current balance shows as "0".
        if(coinsPackItem.previous_wallet_balance!=null && coinsPackItem.current_wallet_balance!=null) {
            ViewUtils.setText(tvPreWalletBalance, data.previous_wallet_balance);
            ViewUtils.setText(tvCurrentWalletBalance, data.current_wallet_balance.length() > 0 ? data.current_wallet_balance : "0");
        }else {
            ll_previousBalance.setVisibility(View.GONE);
            ll_currentBalance.setVisibility(View.GONE);
        }

        if (data.order_status != null) {
            // Each of the three known statuses gives "Payment " plus the status with its first
            // letter capitalised, so "pending" becomes "Payment Pending". Any other value, or a
            // null status, shows "Payment Status". The substring calls are only reached for these
            // non-empty matches.
            switch (coinsPackItem.order_status) {
                case "successful":
                    ViewUtils.setText(tvTxnTitle,"Payment "+data.order_status.substring(0, 1).toUpperCase() + data.order_status.substring(1));
                    break;
                case "pending":
                    ViewUtils.setText(tvTxnTitle,"Payment "+data.order_status.substring(0, 1).toUpperCase() + data.order_status.substring(1));
                    break;
                case "failed":
                    ViewUtils.setText(tvTxnTitle,"Payment "+data.order_status.substring(0, 1).toUpperCase() + data.order_status.substring(1));
                    break;
                default:
                    ViewUtils.setText(tvTxnTitle,"Payment Status");
            }
        } else {
            ViewUtils.setText(tvTxnTitle,"Payment Status");
        }

        // The platform row is made visible for any non-empty value. For a value other than the
        // three cases, the icon and label are not set, so they keep whatever the layout holds.
        if (data.platform != null && data.platform.length() > 0) {
            ll_platform.setVisibility(View.VISIBLE);
            switch (data.platform) {
                case "android":
                    iv_platform.setImageResource(R.drawable.ic_android);
                    // The raw lowercase value is shown, such as "android"; the "" + prefix turns
                    // it into a String for setText.
                    tv_platform.setText("" + data.platform);
                    break;

                case "ios":
                    iv_platform.setImageResource(R.drawable.ic_apple);
                    tv_platform.setText("" + data.platform);
                    break;

                case "web":
                    iv_platform.setImageResource(R.drawable.ic_web);
                    tv_platform.setText("" + data.platform);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start, so returning to this screen reports
        // it again.
        Utils.setFirebaseAndGA(screenName);
    }
}
