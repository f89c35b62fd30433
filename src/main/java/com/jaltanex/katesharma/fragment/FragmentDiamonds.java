/*
 * Shows the user's coin balance and opens one of two purchase flows. onCreate reads the auth token
 * from shared preferences. Each onResume either fetches the balance from the server (while `coins`
 * is still null) or shows the balance cached in SingletonUserInfo. A build-time boolean resource
 * picks whether the Paytm or the Google wallet entry is shown and clickable. Tapping the Paytm
 * entry fetches the coin packages, turns them into InAppProductItem objects and starts
 * PaytmPkgActivity with them, while `isResponse` blocks overlapping requests.
 */
package com.jaltanex.katesharma.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.PaytmPkgActivity;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.coinpackages.Coins;
import com.jaltanex.katesharma.models.coinpackages.CoinsAllPackages;
import com.jaltanex.katesharma.models.coinpackages.InAppProductItem;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentDiamonds extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreate; callPaytmPackagesApi later casts it to Activity to check
     * whether it is finishing.
     */
    private Context mContext;
    private CustomFontTextView tvXpCount,tvGoogleWallet;
    private ProgressBar pBCoins;
    /**
     * Stays null until a balance fetch succeeds with a non-null coin value, so onResume keeps
     * calling the server until then.
     */
    private String coins;
    private LinearLayout layoutPaytmWallet, layoutGoogleWallet;

    private ArrayList<InAppProductItem> paytmProductItemsList = new ArrayList<>();
    /**
     * True only while a package request is in flight; set before the call is enqueued and cleared
     * in both callbacks.
     */
    private boolean isResponse;
    /**
     * Empty string when no "auth_token" is stored, and then a Paytm tap does nothing at all.
     */
    private String TOKEN;

    public FragmentDiamonds() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token","");
    }

    @Override
    public void onResume() {
        // onCreateView has already run by now, so pBCoins and tvXpCount are set before either
        // branch touches them.
        if(coins==null){
            callUpdateCoins();
        }else{
            setData();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view= inflater.inflate(R.layout.fragment_diamonds, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        pBCoins =  view.findViewById(R.id.progressBarCoins);
        tvXpCount = view.findViewById(R.id.tvXpCount);
        tvGoogleWallet=view.findViewById(R.id.tvGoogleWallet);
        layoutGoogleWallet=view.findViewById(R.id.layoutGoogleWallet);
        layoutPaytmWallet=view.findViewById(R.id.layoutPaytmWallet);
        // The boolean resource is fixed per build, so only one payment entry ever exists for a
        // given app.
        makePaymentVisible(mContext.getResources().getBoolean(R.bool.paytm_build));
    }

    /**
     * Exactly one layout is made visible. The click listener goes on the Paytm layout itself, but
     * on the Google text view rather than its layout, matching the two ids that onClick handles.
     */
    private void makePaymentVisible(boolean isPaytm) {
        if(isPaytm){// for paytm build
            layoutPaytmWallet.setVisibility(View.VISIBLE);
            layoutGoogleWallet.setVisibility(View.GONE);
            layoutPaytmWallet.setOnClickListener(this);
        }else{// for google wallet build
            layoutPaytmWallet.setVisibility(View.GONE);
            layoutGoogleWallet.setVisibility(View.VISIBLE);
            tvGoogleWallet.setOnClickListener(this);
        }
    }

    /**
     * With a non-empty cached balance, the spinner shows and the count is blanked, then after 1200
     * ms the spinner hides and the balance appears. With a null or empty balance, "0" is shown at
     * once and no spinner is used.
     */
    private void setData(){
        if(SingletonUserInfo.getInstance().getWalletBalance()!=null&&SingletonUserInfo.getInstance().getWalletBalance().length()>0){
            pBCoins.setVisibility(View.VISIBLE);
            tvXpCount.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pBCoins.setVisibility(View.GONE);
                    ViewUtils.setText(tvXpCount,SingletonUserInfo.getInstance().getWalletBalance());
                }
            },1200);
        }else{
            ViewUtils.setText(tvXpCount,"0");
        }
    }

    /**
     * A success only updates the field, the text view and the singleton when status_code is 200
     * and data.coins is non-null. Any other success just hides the spinner and leaves the old
     * text. A failure falls back to the cached balance through setData and shows the server
     * message.
     */
    private void callUpdateCoins() {
        pBCoins.setVisibility(View.VISIBLE);
        PostApiClient.get().getCoinsXp(TOKEN,"1.2.0").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                pBCoins.setVisibility(View.GONE);
                if(response.body()!=null && response.body().status_code==200){
                    if(response.body().data!=null&&response.body().data.coins!=null){
                        coins=response.body().data.coins;
                        ViewUtils.setText(tvXpCount,response.body().data.coins);
                        SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                    }
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                pBCoins.setVisibility(View.GONE);
                setData();
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvGoogleWallet:
                MoEngageUtil.actionClicked("Wallet_Coins_Tab_GoogleWallet");
                startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                break;

            case R.id.layoutPaytmWallet:
                MoEngageUtil.actionClicked("Wallet_Coins_Tab_PaytmWallet");
                // The click is logged before this check, so filtered repeat taps are still
                // recorded but do not start another request.
                if(!Utils.isDoubleClick()){
                    callPatymPackages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network first, then token, then the in-flight flag. Only the
     * missing-token case gives no feedback to the user.
     */
    private void callPatymPackages() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (TOKEN.length()>0) {
                if (!isResponse) {
                    callPaytmPackagesApi();
                } else {
                    Toast.makeText(mContext, "Operation is in progress", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void callPaytmPackagesApi() {

        final ProgressDialog progressDialog = new ProgressDialog(mContext, R.style.style_progressBar);
        progressDialog.setMessage("Please wait");
        // Showing a dialog on a finishing activity is avoided; the callbacks dismiss it only if it
        // is showing.
        if (!((Activity) mContext).isFinishing()) {
            progressDialog.show();
        }
        // Set before enqueueing so that a second tap during the request shows "Operation is in
        // progress" instead of sending a duplicate call.
        isResponse =true;
        ApiClient.get().getPaytmCoinsPackage("YOUR_ARTIST_ID","android","1.2.0").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onResponseSuccess(Response<CoinsAllPackages> response) {
                isResponse =false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.length > 0) {
                                // A fresh list is built for every response, so packages from an
                                // earlier tap are not kept. For example, an entry with price "99"
                                // becomes an item priced "INR 99" with currency "INR" and type
                                // "Paytm".
                                paytmProductItemsList = new ArrayList<>();
                                for (int i = 0; i < response.body().data.list.length; i++) {
                                    // An entry that throws while being read is skipped and the
                                    // rest are still added; if every entry fails, the empty list
                                    // leads to the "Server error" toast.
                                    try {
                                        InAppProductItem productItem = new InAppProductItem();
                                        productItem.packageId = response.body().data.list[i]._id;
                                        productItem.price = "INR " + response.body().data.list[i].price;
                                        productItem.coins = response.body().data.list[i].coins;
                                        productItem.price_currency_code ="INR";
                                        productItem.type ="Paytm";
                                        paytmProductItemsList.add(productItem);
                                    }catch (Exception exception){
                                        exception.printStackTrace();
                                    }

                                }
                                if(paytmProductItemsList.size()>0){
                                    // The items travel to PaytmPkgActivity as a parcelable list
                                    // under the "PKG_LIST" key.
                                    startActivity(new Intent(mContext, PaytmPkgActivity.class).putParcelableArrayListExtra("PKG_LIST",paytmProductItemsList));
                                }else{
                                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // no body to read a message from
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                // Clearing the flag here as well lets the user retry after a failed request.
                isResponse =false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
