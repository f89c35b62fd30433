/*
 * Home menu fragment that lists menu buckets in a RecyclerView. The list comes from the
 * SingletonUserInfo cache and is built once when the view is created. Pull-to-refresh checks for a
 * network connection, then requests the buckets through ApiClient. A non-empty result is written
 * back to the singleton and the adapter is rebuilt from it, so the list always shows the cache.
 * Tapping an item with flag 0 opens the pager at that position through HomeScreen. The screen name
 * is reported on resume and again when the fragment is shown after being hidden.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.adapter.FragMenuAdapter;
import com.jaltanex.katesharma.adapter.MenuGridAdapter;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.MenuBucket2;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;


public class FragmentMenu extends Fragment implements View.OnClickListener, ClickItemPosition {

    private final String TAG = "FragmentMenu";
    private LinearLayoutManager layoutManager;
    private ArrayList<Integer> imageId;
    private RecyclerView rvMenuList;
    private MenuGridAdapter menuGridAdapter;
    private FragMenuAdapter adapter;
    private Context context;
    private Button login_button;
    private static boolean oneTimeFeed = false;
    private Animation slide_up, slide_down;
    private CustomProgressBar mCustomProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String screenName = "Home Menu Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The host activity is stored as context. The network callbacks and clickOnItem use it
        // later, and clickOnItem casts it to HomeScreen.
        context = getActivity();
        Log.d(TAG, "Menu__");
        initData(view);
        return view;
    }

    private void initData(View view) {
        // The progress bar shows as soon as the view is built. setDefaultMenuStyle dismisses it
        // whether or not a cached list exists, even an empty one.
        mCustomProgressBar = new CustomProgressBar(context, "Loading...");
        mCustomProgressBar.show();
        rvMenuList = view.findViewById(R.id.rcv_list);
        mSwipeRefreshLayout = view.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        rvMenuList.setHasFixedSize(true);
        setDefaultMenuStyle();
        slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }


    /**
     * Each call installs a new LinearLayoutManager. The adapter is replaced only when the cache
     * holds at least one bucket, so a null or empty cache leaves whatever adapter was there
     * before, or none at all.
     */
    public void setDefaultMenuStyle() {
        layoutManager = new LinearLayoutManager(context);
        rvMenuList.setLayoutManager(layoutManager);
        if (SingletonUserInfo.getInstance().getBucketDataList() != null
                && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
            adapter = new FragMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), imageId, this);
            rvMenuList.setAdapter(adapter);
        }
        mCustomProgressBar.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //register the swipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            callBucketMenuAPI();
        });
    }

    private void callBucketMenuAPI(){
        // When offline, no request is made: the refresh spinner is stopped at once so it does not
        // keep spinning, and a toast explains why.
        if (Utils.isNetworkAvailable(context))
            callBucketAPI();
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    private void callBucketAPI() {
        Call<MenuBucket2> call = ApiClient.get().getMenuBuckets("YOUR_APP_ID", "android", "1.2.0");
        // The request runs in the background, and RestCallBack passes the outcome to one of the
        // two methods below.
        call.enqueue(new RestCallBack<MenuBucket2>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket2> response) {
                // Both indicators are stopped before the body is read, so every branch below ends
                // with them off.
                mCustomProgressBar.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // Only a 200 status with a non-empty list replaces the cache. For example,
                        // status_code 200 with 3 items saves them and rebuilds the adapter. The
                        // same status with 0 items keeps the old cache and shows "Data not
                        // available", and any other status shows the generic error message.
                        if (response.body().data.list.size() > 0) {
                            SingletonUserInfo.getInstance().saveBucketDataList(response.body().data.list);
                            setDefaultMenuStyle();

                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            Toast.makeText(context, "Data not available", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();


                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // body is null here, so the HTTP status message is shown instead
                    Utils.DialogOneButton(context, getString(R.string.str_info), response.message(), true);
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // statusCode is not used here; only the message text reaches the user.
                mSwipeRefreshLayout.setRefreshing(false);
                mCustomProgressBar.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates options_menu into the menu the host passes in.
        inflater.inflate(R.menu.options_menu, menu);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void clickOnItem(int flag, int position, Object dataObjects) {
        switch (flag) {
            case 0:
                BucketDetails modelBucketItem = (BucketDetails) dataObjects;
                if (!Utils.isDoubleClick()) {
                    ((HomeScreen) context).LoadPagerFragment(position);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isVisible is false while the fragment is hidden, so the screen is reported only on the
        // change to shown. Show and hide transactions do not call onResume, which is why this hook
        // is needed as well.
        if (isVisible()) {
            Utils.setFirebaseAndGA(screenName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the fragment becomes visible again through the normal lifecycle
        // rather than through a show or hide transaction.
        Utils.setFirebaseAndGA(screenName);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
