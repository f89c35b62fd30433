/*
 * Builds a swipeable set of content tabs from the bucket list held in SingletonUserInfo.
 * onCreateView runs the steps in order: initViews binds the views, createMenuList filters the
 * buckets, setMenuTab maps each bucket code to a child fragment and drops buckets with no match,
 * and setAdapter wires the pager and tab strip. setAdapter then shows a low-balance banner and a
 * web shortcut, both driven by Firebase Remote Config. menuArrayList and fragmentsList are kept
 * index-aligned, and the page listener and setTabs depend on that.
 */
package com.jaltanex.katesharma.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.WalletActivity;
import com.jaltanex.katesharma.activity.WebLinkActivity;
import com.jaltanex.katesharma.adapter.BucketMenuAdapter;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.homepage.FragmentHome;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.test.TestUtil;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.TabSelector;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tab_position and mContext are set only by the two-argument constructor, so an instance made
 * through the no-argument constructor opens on page 0 until setCurrentPage is called.
 */
@SuppressLint("ValidFragment")
public class FragmentCustomViewPager extends Fragment {
    public static final String TAG = "FragmentCustomViewPager";

    public TabLayout tabLayout;
    private ViewPager viewPager;

    private BucketMenuAdapter mBucketMenuAdapter;
    /**
     * Buckets shown as tabs; after setMenuTab, entry i describes the page held at fragmentsList
     * index i.
     */
    private ArrayList<BucketDetails> menuArrayList;
    private Context mContext;
    /**
     * Page selected by setAdapter when the pager first gets its adapter.
     */
    private int tab_position;
    /**
     * Child pages handed to BucketMenuAdapter; getFragmentList returns this same list, not a copy.
     */
    private ArrayList<Fragment> fragmentsList;
    private ImageButton ibClose;
    private TabSelector tabSelector;

    private RelativeLayout layoutBalanceAlert;
    private TextView tvMsgTitle;
    private TextView tvRecharge;

    private ImageView ivEcommerce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // A retained instance keeps its fields when its view is rebuilt, which is why onCreateView
        // clears both lists before filling them again.
        setRetainInstance(true);

        // Overwrites the context stored by the constructor or by onAttach with the hosting
        // activity.
        mContext = getActivity();
        menuArrayList = new ArrayList<>();
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }
    }

    public FragmentCustomViewPager() {
    }

    public FragmentCustomViewPager(Context mContext, int tab_position) {
        this.tab_position = tab_position;
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_view_pager, container, false);
        Log.d(TAG, "onCreateView");

        initViews(view);
        // Without clearing, a retained instance whose view is recreated would append a second copy
        // of every tab and page.
        menuArrayList.clear();
        fragmentsList.clear();
        createMenuList();
        setMenuTab();
        setListener();

        TestUtil.run(()->{
        });

        return view;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.frag_pager);

        layoutBalanceAlert = view.findViewById(R.id.layoutBalanceAlert);
        ibClose = view.findViewById(R.id.ibClose);
        tvRecharge = view.findViewById(R.id.tvRecharge);
        tvMsgTitle = view.findViewById(R.id.tvMsgTitle);
        ivEcommerce = view.findViewById(R.id.ivEcommerce);
    }

    private void setListener() {
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBalanceAlert.setVisibility(View.GONE);
            }
        });

        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBalanceAlert.setVisibility(View.GONE);
                // The paytm_build boolean resource chooses between the wallet screen and the coin
                // purchase screen.
                if (mContext.getResources().getBoolean(R.bool.paytm_build)) {
                    mContext.startActivity(new Intent(mContext, WalletActivity.class));
                } else {
                    startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the selected bucket's name as a clicked action through MoEngageUtil.
                MoEngageUtil.actionClicked(menuArrayList.get(position).name);

                // hide the keyboard when leaving a page next to the direct line chat
                if (position >= 1 && position < menuArrayList.size() - 1) {
                    // Middle pages check both neighbours; with codes [home, directline, videos,
                    // photos], selecting 2 reads index 1, finds directline and hides the keyboard.
                    String lastCode = menuArrayList.get(position - 1).code;
                    String nextCode = menuArrayList.get(position + 1).code;

                    if (lastCode.equals("directline") || nextCode.equals("directline")) {
                        Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                    }
                } else {
                    // The first page has only a right-hand neighbour, so only index 1 is checked.
                    if (position == 0) {
                        String nextCode = menuArrayList.get(position + 1).code;
                        if (nextCode.equals("directline")) {
                            Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                        }
                    }

                    // Checked separately from the first-page case, so a page that is both first
                    // and last runs both checks.
                    if (position == menuArrayList.size() - 1) {
                        String lastCode = menuArrayList.get(position - 1).code;
                        if (lastCode.equals("directline")) {
                            Utils.hideSoftKeyboard(FragmentCustomViewPager.this, true);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setMenuTab() {
        if (menuArrayList != null && menuArrayList.size() > 0) {

            for (int i = 0; i <= menuArrayList.size() - 1; i++) {
                // Size before this bucket is processed, used afterwards to tell whether the switch
                // added a page.
                int pagesBefore = fragmentsList.size();

                // The bucket is turned into JSON only to test for a "code" key; Gson leaves out
                // null fields by default, so a null code fails has() and never reaches the string
                // switch.
                Gson gson = new Gson();
                String objString = gson.toJson(menuArrayList.get(i));
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(objString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.has("code")) {
                        switch (menuArrayList.get(i).code) {

                            case "social-life":
                                fragmentsList.add(new FragmentSocialFeeds().getInstance(menuArrayList.get(i)));
                                break;
                            case "videos":
                                fragmentsList.add(new FragmentVideos().getInstance(menuArrayList.get(i)));
                                break;
                            case "directline":
                                fragmentsList.add(FragmentDirectLine.getInstance(menuArrayList.get(i)));
                                break;
                            case "private-video-call":
                                fragmentsList.add(FragmentPrivateCall.getInstance(menuArrayList.get(i)));
                                break;
                            case "shoutout":
                                fragmentsList.add(FragmentCelebyte.getInstance(menuArrayList.get(i)));
                                break;

                            // The home page is created without its bucket.
                            case "home":
                                fragmentsList.add(FragmentHome.getInstance(null));
                                break;

                            // Each of these codes gets its own FragmentShutterUp instance, built
                            // from that code's bucket.
                            case "shutter-up":
                            case "exclusive":
                            case "polestar":
                            case "shows":
                            case "bodyholic":
                            case "fitness-studio":
                            case "foodgasm":
                            case "photos":
                            case "travel":
                            case "behind-the-scenes":
                            case "events":
                                fragmentsList.add(new FragmentShutterUp().getInstance(menuArrayList.get(i)));
                                break;
                            default:
                                break;
                        }
                    }
                }
                // A bucket that produced no page is removed, and i is stepped back so the bucket
                // that shifts into slot i is not skipped. Example: with [videos, unknown, photos],
                // i=1 removes unknown, i returns to 0, the loop increments it to 1 and processes
                // photos. This keeps the two lists aligned.
                if (fragmentsList.size() == pagesBefore) {
                    menuArrayList.remove(i);
                    i--;
                }
            }

            // Reached only when at least one bucket passed createMenuList; otherwise the pager
            // gets no adapter and setCurrentPage does nothing.
            setAdapter();
        }
    }

    /**
     * Inflates a tab view with a drawable icon and a label; setCustomizedTab builds the icon from
     * a URL instead.
     */
    @SuppressLint("ResourceType")
    private View getCustomizedTab(int iconId, String tabName) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView tabIcon = (ImageView) v.findViewById(R.id.iv_tab_icon);
        TextView tabText = (TextView) v.findViewById(R.id.tv_tab_name);
        tabIcon.setImageResource(iconId);
        tabText.setText(tabName);

        return v;
    }

    private void setAdapter() {
        try {

            // The adapter receives fragmentsList itself, not a copy.
            mBucketMenuAdapter = new BucketMenuAdapter(getChildFragmentManager(), fragmentsList, 1);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(mBucketMenuAdapter);
            // The current item is set before setupWithViewPager, so the tab strip opens on the
            // same position.
            viewPager.setCurrentItem(tab_position);
            tabLayout.setupWithViewPager(viewPager);
            // The tabs exist only after setupWithViewPager has built one tab per adapter page, so
            // custom views must be applied after it.
            setTabs(tabLayout);

            // Each selection change fetches the tab's custom view; selectTab and deselectTab look
            // up its icon and label but change nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int tabPosition = tab.getPosition();

                    View view1 = tabLayout.getTabAt(tabPosition).getCustomView();
                    selectTab(view1);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int tabPosition = tab.getPosition();

                    View view1 = tabLayout.getTabAt(tabPosition).getCustomView();
                    deselectTab(view1);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            // Any failure while wiring the pager is printed, and showBalanceAlert still runs
            // afterwards.
            e.printStackTrace();
        }
        showBalanceAlert();
    }

    @SuppressLint("ResourceType")
    private void selectTab(View v) {
        ImageView tabIcon = (ImageView) v.findViewById(R.id.iv_tab_icon);
        TextView tabText = (TextView) v.findViewById(R.id.tv_tab_name);
    }

    @SuppressLint("ResourceType")
    private void deselectTab(View v) {
        ImageView tabIcon = (ImageView) v.findViewById(R.id.iv_tab_icon);
        TextView tabText = (TextView) v.findViewById(R.id.tv_tab_name);
    }

    private void showBalanceAlert() {
        // The banner and the web shortcut are handled only when the stored user token is
        // non-empty.
        if (SingletonUserInfo.getInstance().getUserToken().length() > 0) {
            // The banner keeps its layout text unless Remote Config supplies a message.
            if (RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg").length() > 0) {
                ViewUtils.setText(tvMsgTitle, RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg"));
            }

            // low_balance_alert_key is read as a numeric threshold. Example: a balance of "40" and
            // a key of "50" give 40 < 50, so the banner is shown. An empty key leaves the banner's
            // visibility unchanged.
            String remoteConfigKey = RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_key");
            if (remoteConfigKey.length() > 0) {
                if (SingletonUserInfo.getInstance().getWalletBalance()!=null && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(remoteConfigKey)) {
                    layoutBalanceAlert.setVisibility(View.VISIBLE);
                } else {
                    layoutBalanceAlert.setVisibility(View.GONE);
                }
            }

            showEcommerceOption();
        }
    }

    private void showEcommerceOption() {
        // When isWebEnabled is false, the icon's visibility and listener are left untouched.
        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled")) {
            if (ivEcommerce != null) {
                ivEcommerce.setVisibility(View.VISIBLE);
                ivEcommerce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read again on each tap, so a tap while web_url is empty does
                        // nothing.
                        if (RazrApplication.mFirebaseRemoteConfig.getString("web_url").length() > 0) {
                            // The web screen receives the URL and the web_label title as extras,
                            // and is started with CLEAR_TOP plus NEW_TASK.
                            startActivity(new Intent(mContext, WebLinkActivity.class)
                                    .putExtra("webURL", RazrApplication.mFirebaseRemoteConfig.getString("web_url"))
                                    .putExtra("webTITLE", RazrApplication.mFirebaseRemoteConfig.getString("web_label"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    /**
     * Ignored until setAdapter has run. The change is posted to the pager's message queue, so it
     * runs after any pending layout work instead of inside the caller's frame.
     */
    public void setCurrentPage(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the pager before the fragment itself is destroyed.
        viewPager.setAdapter(null);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Returns the banner's close button bound by initViews, or null before onCreateView has run.
     */
    public ImageButton getIbClose() {
        return ibClose;
    }

    /**
     * Appends buckets in their stored order, skipping the codes ask, top-fans, music and
     * favourite. The literal-first equals lets a bucket with a null code pass this filter, and
     * setMenuTab later drops it. Nothing is added when the list is null or empty.
     */
    public void createMenuList() {
        if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
            for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
                if (!"ask".equals(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)
                        && !"top-fans".equals(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)
                        && !"music".equals(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)
                        && !"favourite".equals(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)) {
                    menuArrayList.add(SingletonUserInfo.getInstance().getBucketDataList().get(i));
                }
            }
        }
    }

    /**
     * Callers receive the live list that the adapter also holds, so changes to it affect the
     * pager's pages.
     */
    public ArrayList<Fragment> getFragmentList() {
        return fragmentsList;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs before onCreate, which then replaces this value with getActivity().
        mContext = context;
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }


    //region set tab

    private void setTabs(TabLayout tabLayout) {
        // The tab count comes from the adapter via setupWithViewPager, and loop indexes
        // menuArrayList, which setMenuTab kept the same length as the page list.
        int counts = tabLayout.getTabCount();
        for (int loop = 0; loop < counts; loop++) {
            String tabname = menuArrayList.get(loop).name;
            // A bucket with no photo or no thumb gets an empty URL instead of a null.
            String iconUrl = (menuArrayList.get(loop).photo != null ) ?
                            (menuArrayList.get(loop).photo.thumb != null) ? menuArrayList.get(loop).photo.thumb : "" :"";
            setCustomizedTab(loop, iconUrl, tabname);
        }
    }

    @SuppressLint("ResourceType")
    private void setCustomizedTab(int loop, String iconUrl, String tabName) {
        Log.d(TAG, "setTabs: " + loop + ", tab name " + tabName + ", photo url " + iconUrl);
        // Inflated without a parent because the TabLayout attaches it through setCustomView.
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        // TAB ICON
        ImageView icon = (ImageView) tab.findViewById(R.id.iv_tab_icon);
        // Glide loads the icon asynchronously, so the tab may show without an image until the load
        // finishes.
        Glide.with(getContext()).load(iconUrl).into(icon);

        TextView tabTextView = (TextView) tab.findViewById(R.id.tv_tab_name);
        tabTextView.setText(tabName);

        // Replaces the default tab content with this icon-and-label view, which the tab listener
        // later reads back through getCustomView.
        tabLayout.getTabAt(loop).setCustomView(tab);
    }

    //endregion
}
