/*
 * Shows the user's coin balance alongside a ledger history fragment, a purchase button and an info
 * dialog. The balance is shown first from the value cached in SingletonUserInfo (setData) or
 * fetched with getCoinsXp (callUpdateCoins), which writes the fetched value into both the coins
 * field and that cache. A receiver registered in onCreate and unregistered in onDestroy only
 * raises a flag on ACTION_BALANCE_UPDATED. onResume then refetches the balance and reloads the
 * ledger's first page. The token is read once in onCreate, so every fetch depends on onCreate
 * having run first.
 */
package com.jaltanex.katesharma.test;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.RazrActivity;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentLedgerHistory;
import com.jaltanex.katesharma.models.coinpackages.Coins;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.util.List;

import retrofit2.Response;

public class TestWalletActivity extends RazrActivity {
    private static final String TAG = "TestWalletActivity";

    private BroadcastReceiver balanceUpdateReceiver;
    private IntentFilter balanceUpdatedIntentFilter;
    /**
     * Set by the receiver and cleared in onResume, so the refresh happens when the screen is
     * visible, and several broadcasts before a resume collapse into one refresh.
     */
    private boolean isBalanceUpdated = false;
    /**
     * Broadcasts sent with this action mark the shown balance and ledger as stale.
     */
    public final static String ACTION_BALANCE_UPDATED = "balanceUpdated";

    private String token;
    /**
     * Stays null until a fetch succeeds; onResume uses null to choose between fetching and
     * reshowing the cached balance.
     */
    private String coins;
    private TextView tvCoinsCount;
    private View progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_wallet);

        TestWalletActivity activity = this;
        findViewById(R.id.backLayout).setOnClickListener(view -> onBackPressed());

        progressBar = findViewById(R.id.tv_loading);
        tvCoinsCount = findViewById(R.id.tvXpCount);
        // Falls back to an empty string when no token is stored, and that value is still sent with
        // each getCoinsXp request.
        token = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        setData();
        findViewById(R.id.cv_wallet).setOnClickListener(view -> {
            MoEngageUtil.actionClicked("Wallet_Coins_Tab_GoogleWallet");
            activity.startActivity(new Intent(activity, ActivityPurchaseCoins.class));
        });


        Fragment fragment=new FragmentLedgerHistory();
        Class fragmentClass = null;

        fragmentClass = fragment.getClass();

        // The fragment is tagged with its simple class name; updatePurchaseHistory later looks for
        // it as the first fragment held by the manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, fragment, fragmentClass.getSimpleName()).commit();

        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletInfo();
            }
        });

        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        balanceUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBalanceUpdated = true;
            }
        };
        balanceUpdatedIntentFilter = new IntentFilter(ACTION_BALANCE_UPDATED);
        // Must stay paired with the unregisterReceiver call in onDestroy, since unregistering a
        // receiver that was never registered throws.
        registerReceiver(balanceUpdateReceiver, balanceUpdatedIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(balanceUpdateReceiver);
    }

    @Override
    public void onResume() {
        // On the first resume after creation coins is null, so the balance is fetched; later
        // resumes only reshow the cached value through setData.
        if (coins == null) {
            callUpdateCoins();
        } else setData();

        Log.d(TAG ,"onResume -> isBalanceUpdated : "+isBalanceUpdated);
        if (isBalanceUpdated) {
            // The flag is cleared before the refresh starts, so one stale mark triggers only one
            // refetch and one reload.
            isBalanceUpdated = false;
            Log.d(TAG ,"onResume -> calling callUpdateCoins & updatePurchaseHistory");
            callUpdateCoins();
            updatePurchaseHistory();
        }
        super.onResume();
    }

    private void updatePurchaseHistory() {
        Log.d(TAG ,"updatePurchaseHistory called");
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            Log.d(TAG ,"updatePurchaseHistory -> fragment.size() > 0");
            // Only index 0 is checked, so if another fragment sits first in the list, the ledger
            // is not reloaded.
            if (fragments.get(0) != null && fragments.get(0) instanceof FragmentLedgerHistory && fragments.get(0).isAdded()) {
                Log.d(TAG ,"updatePurchaseHistory -> fragment.get(0) is of FragmentLedgerHistory type");
                ((FragmentLedgerHistory) fragments.get(0)).loadFirstPage();
                Log.d(TAG ,"updatePurchaseHistory -> ((FragmentLedgerHistory) fragments.get(0)).loadFirstPage() called");
            }
        }
    }

    private void setData() {
        // A null or empty cached balance shows "0" at once and skips the loader.
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            tvCoinsCount.setVisibility(View.GONE);

            // show the loader briefly before displaying the stored balance
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    tvCoinsCount.setVisibility(View.VISIBLE);
                    // The balance is read again when the delayed task runs, so a value stored by
                    // callUpdateCoins during the 1200 ms delay is the one shown.
                    ViewUtils.setText(tvCoinsCount, SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewUtils.setText(tvCoinsCount, "0");
        }
    }

    private void callUpdateCoins() {
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG , "onUpdateCoins called");
        // The request runs asynchronously, and both callbacks hide the loader that was shown just
        // before it.
        PostApiClient.get().getCoinsXp(token, "1.2.0").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                Log.d(TAG , "onUpdateCoins -> onResponseSuccess called");
                progressBar.setVisibility(View.GONE);
                if(response.body()!=null) {
                    Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body() != null");
                    // A body whose status code is not 200, or that lacks data or coins, leaves the
                    // label, the coins field and the cache unchanged.
                    if (response.body().status_code== 200) {
                        Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body().status_code == 200");
                        if (response.body().data != null) {
                            Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body().data != null");
                            if (response.body().data.coins != null) {
                                Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body().data.coins != null");
                                // Once set, later onResume calls skip the fetch unless a balance
                                // broadcast arrived.
                                coins = response.body().data.coins;
                                Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body().data.coins : "+coins);
                                ViewUtils.setText(tvCoinsCount, response.body().data.coins);
                                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                            }
                        }
                    }
                } else {
                    Log.d(TAG , "onUpdateCoins -> onResponseSuccess response.body() == null");
                    // A null body is reported with the HTTP response message as a toast.
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                Log.d(TAG , "onUpdateCoins -> onResponseFailure");
                progressBar.setVisibility(View.GONE);
                // On failure the cached balance is shown instead; if it is non-empty, setData
                // shows the loader again for 1200 ms.
                setData();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }



    private void showWalletInfo() {
        // No buttons are added, so the dialog closes only when the user cancels it.
        final View alertLayout = View.inflate(this, R.layout.dialog_wallet_info, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.show();
        return;
    }

}
