/*
 * Shows a wallet screen whose two tabs, coins and purchase history, sit in a tab-linked pager, and
 * logs an analytics event whenever a tab is shown. When the launching intent carries IS_LIVE as
 * true, it also plays a looping HLS stream, whose URL is read from shared preferences, in a
 * floating window that the user can drag. onCreate builds the toolbar, the pager and the floating
 * window's touch handling in that order. onResume creates a new player each time and onPause stops
 * and releases it, so the player lives only while the screen is in the foreground. The touch
 * listener, the close button and the player listener share the player field and the floating
 * container.
 */
package com.jaltanex.katesharma.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.fragment.FragmentDiamonds;
import com.jaltanex.katesharma.fragment.FragmentLedgerHistory;
import com.jaltanex.katesharma.fragment.FragmentPurchaseHistoryTwo;
import com.jaltanex.katesharma.fragment.FragmentUserExp;
import com.jaltanex.katesharma.fragment.FragmentUserLevel;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomFontTextView;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

public class WalletActivity extends RazrActivity {

    private Context context;
    private Dialog liveEndDialog;
    private TabLayout tabLayout;
    private CustomViewPager mViewPager;
    /**
     * Kept as a field so the tab-change listener can turn a page position into a title for the
     * analytics event name.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Read directly by PagerAdapter.getPageTitle. The adapter counts and returns pages from the
     * same list object, so titles and pages stay in step.
     */
    public ArrayList<Fragment> fragmentsList;
    FragmentDiamonds diamondsFragment;
    FragmentPurchaseHistoryTwo purchaseHistoryFragment;
    private String TAG = WalletActivity.class.getSimpleName();
    //------------Exoplayer...
    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    private RelativeLayout relative_container_exoplayer;
    private ImageView iv_closeLiveWindow;
    /**
     * Set true when the player reports a loading change and false after a player error or the
     * end-of-live dialog's OK button.
     */
    private boolean isLiveStatus = true;
    private boolean isLiveEnd = false;
    /**
     * dX and dY hold the offset from the finger's raw screen position to the view's top-left
     * corner, captured on ACTION_DOWN. Adding them to later raw positions keeps the view at the
     * same place under the finger.
     */
    private float dX;
    private float dY;
    /**
     * The top limit for dragging, so the floating window cannot cover the 56dp toolbar.
     */
    private int toolbarHeight;
    /**
     * Full display size in pixels, used as the right and bottom limits for dragging and for the
     * side-snapping decision on release.
     */
    private float rootHeight;
    private float rootWidth;
    /**
     * Tells a drag from a tap. It is cleared on ACTION_DOWN and set on any ACTION_MOVE, so even a
     * tiny move counts as a drag.
     */
    private boolean isMoved = false;
    private String screenName = "Wallet Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = WalletActivity.this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_wallet);
        context = WalletActivity.this;

        // Both calls look up views, so they must run after setContentView.
        setupToolbar();
        init();

        //----init exoplayer layout...
        initialiseExoPlayerLayout();

    }

    //----EXOPLAYER SECTION------------
    private void initialiseExoPlayerLayout() {

        // Only the layout and touch handling are set up here. The player itself is built later in
        // exoPlayerview from onResume.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rootHeight = displayMetrics.heightPixels;
        rootWidth = displayMetrics.widthPixels;

        // For example, at a density of 3.0 this gives 56 * 3 + 0.5 = 168.5, which the cast
        // truncates to 168 pixels.
        toolbarHeight = (int) dp2px(56, context);

        relative_container_exoplayer = (RelativeLayout) findViewById(R.id.relative_container_exoplayer);
        iv_closeLiveWindow = (ImageView) findViewById(R.id.iv_closeLiveWindow);
        // The close button hides the window and stops the stream but leaves the activity open. A
        // tap on the window itself also finishes the activity.
        iv_closeLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_container_exoplayer.setVisibility(View.GONE);

                if (player != null) {
                    player.stop();
                    player.release();
                }
            }
        });

        //-----Movable View...
        relative_container_exoplayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onTouch(View view, MotionEvent event) {

                // getAction is not masked, so secondary-pointer events fall to the default branch
                // and are not consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoved = false;
                        // Example: with the view at x = 100 and the finger at raw x = 150, dX is
                        // -50. Dragging the finger to 300 then targets x = 250.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        isMoved = true;
                        // The target rectangle lies fully inside the screen and below the toolbar,
                        // so the view follows the finger with no animation time.
                        if ((event.getRawX() + dX) > 0 && ((event.getRawY() + dY) > toolbarHeight)
                                && ((event.getRawX() + dX) + view.getWidth()) < rootWidth
                                && ((event.getRawY() + dY) + view.getHeight()) < rootHeight) {
                            view.animate()
                                    .x(event.getRawX() + dX)
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        // ---- left top corner...
                        else if ((event.getRawX() + dX) <= 0 && ((event.getRawY() + dY) <= toolbarHeight)) {
                            view.animate()
                                    .x(0)
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        // ---- left bottom corner...
                        else if ((event.getRawX() + dX) <= 0 && ((event.getRawY() + dY) + view.getHeight()) >= rootHeight) {
                            view.animate()
                                    .x(0)
                                    .y((rootHeight - view.getHeight()))
                                    .setDuration(0)
                                    .start();
                        }
                        // ---- right bottom corner...
                        else if (((event.getRawX() + dX) + view.getWidth()) >= rootWidth
                                && ((event.getRawY() + dY) + view.getHeight()) >= rootHeight) {
                            view.animate()
                                    .x(rootWidth - view.getWidth())
                                    .y((rootHeight - view.getHeight()))
                                    .setDuration(0)
                                    .start();
                        }
                        // ---- right top corner...
                        else if (((event.getRawX() + dX) + view.getWidth()) >= rootWidth
                                && (event.getRawY() + dY) <= toolbarHeight) {
                            view.animate()
                                    .x(rootWidth - view.getWidth())
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        // -----Touch left only...
                        else if ((event.getRawX() + dX) <= 0) {
                            view.animate()
                                    .x(0)
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        // ------Touch top only...
                        else if ((event.getRawY() + dY) <= toolbarHeight) {
                            view.animate()
                                    .x(event.getRawX() + dX)
                                    .y(toolbarHeight)
                                    .setDuration(0)
                                    .start();
                        }
                        // ----Touch right only...
                        else if ((((event.getRawX() + dX) + view.getWidth()) >= rootWidth)) {
                            view.animate()
                                    .x(rootWidth - view.getWidth())
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                        }
                        // -----Touch down only...
                        else if (((event.getRawY() + dY) + view.getHeight()) >= rootHeight) {
                            view.animate()
                                    .x(event.getRawX() + dX)
                                    .y((rootHeight - view.getHeight()))
                                    .setDuration(0)
                                    .start();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // On release after a drag, the view snaps horizontally to the nearer
                        // screen side and keeps its vertical position. For example, with rootWidth
                        // 1080 and view width 300: x = 300 gives a centre of 450, below 540, so it
                        // snaps to x = 0. x = 400 gives a centre of 550, so it snaps to x = 780.
                        if (isMoved) {
                            if (view.getX() + (view.getWidth() / 2) < (rootWidth / 2)) {
                                view.animate()
                                        .x(0)
                                        .setDuration(200)
                                        .start();
                            } else {
                                view.animate()
                                        .x(rootWidth - view.getWidth())
                                        .setDuration(200)
                                        .start();
                            }
                        } else {
                            relative_container_exoplayer.setVisibility(View.GONE);
                            if (player != null) {
                                player.stop();
                                player.release();
                            }
                            finish();
                        }
                        break;
                    // Returning false leaves unhandled actions unconsumed, so the view does not
                    // receive their follow-up events from this listener.
                    default:
                        Log.d("DRAG", "onTouch: return false");
                        return false;
                }
                return true;
            }
        });

    }

    /**
     * Builds a new player each time it is called, with adaptive track selection driven by a
     * bandwidth meter. It binds the player to the layout's player_view with no playback controls
     * and a fill resize mode, so the video stretches over the whole floating window.
     */
    private void exoPlayerview() {
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeterA);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);     //----Full Player...
        simpleExoPlayerView.setPlayer(player);

        //---------Streaming...
        // Measures bandwidth during playback.
        DefaultBandwidthMeter defaultBandwidthMeterB = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), defaultBandwidthMeterB);
        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.

        HlsMediaSource hlsMediaSource = new HlsMediaSource(
                Uri.parse(PPSharedPreference.getInstance().getSharedPreferences().getString("pref_live_stream_url", "")),
                dataSourceFactory, 1, null, null);

        // Wrapping the HLS source in a looping source restarts playback from the beginning
        // whenever the stream reaches its end. If the preference is missing, the URI is parsed
        // from an empty string.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(hlsMediaSource);
        // Prepare the player with the source.
        player.prepare(loopingSource);

        // The window becomes visible only once the player reports a loading change, so it stays
        // hidden until the stream starts loading.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
                relative_container_exoplayer.setVisibility(View.VISIBLE);
                isLiveStatus = true;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");

                // On any playback error, the same looping source is prepared again and playback
                // resumes when ready. The window is hidden until the next loading change shows it
                // again.
                player.stop();
                player.prepare(loopingSource);
                player.setPlayWhenReady(true);

                relative_container_exoplayer.setVisibility(View.GONE);
                isLiveStatus = false;
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }
        });
        // Playback starts on its own as soon as enough data is buffered.
        player.setPlayWhenReady(true); //run file/link when ready to play.
        player.setVideoDebugListener(new VideoRendererEventListener() {
            @Override
            public void onVideoEnabled(DecoderCounters counters) {

            }

            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onVideoInputFormatChanged(Format format) {

            }

            @Override
            public void onDroppedFrames(int count, long elapsedMs) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame(Surface surface) {

            }

            @Override
            public void onVideoDisabled(DecoderCounters counters) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the extra is absent, it defaults to false, so no player is created and the floating
        // window keeps its layout visibility.
        if ((getIntent() != null && getIntent().getBooleanExtra("IS_LIVE", false))) {
            exoPlayerview();
        }
        // Reports the fixed screen name "Wallet Screen" each time the screen comes to the
        // foreground.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The field keeps its reference after release. onResume replaces it with a fresh player
        // when the screen is live.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Builds a dialog that the user cannot cancel, stretched to the full window width, with a
     * fixed "Live has Ended" message. Its OK button stops the player, clears both live flags and
     * hides the floating window.
     */
    private void showLiveEndDialog() {
        liveEndDialog = new Dialog(this);
        liveEndDialog.setCancelable(false);
        liveEndDialog.setContentView(R.layout.dialog_not_live);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(liveEndDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        liveEndDialog.getWindow().setAttributes(lp);

        Button btn_ok = (Button) liveEndDialog.findViewById(R.id.btn_ok);
        ((CustomFontTextView) liveEndDialog.findViewById(R.id.txt_alert_dialog)).setText("Live has Ended");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLiveEnd = false;

                if (player != null) {
                    player.stop();
                    player.release();
                }
                isLiveStatus = false;
                liveEndDialog.dismiss();
                relative_container_exoplayer.setVisibility(View.GONE);
            }
        });
        // Any exception thrown while showing the dialog is printed rather than passed on.
        try {
            liveEndDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Utils.setupToolbar(context, toolbar, true, "Wallet");
        // Hides the soft keyboard before going back so it does not stay open over the previous
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(WalletActivity.this);
                onBackPressed();
            }
        });
    }


    /**
     * Adds the fragments in tab order: Coins at position 0 and History at position 1. The order
     * decides both the page titles and the analytics event names.
     */
    private void init() {

        tabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);

        fragmentsList = new ArrayList<>();

        diamondsFragment = new FragmentDiamonds();
        fragmentsList.add(diamondsFragment);

        purchaseHistoryFragment = new FragmentPurchaseHistoryTwo();
        fragmentsList.add(purchaseHistoryFragment);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the page count, which is 2, so both fragments stay alive
        // while the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentsList.size());
        tabLayout.setupWithViewPager(mViewPager);
        // onPageSelected does not fire for the first page shown, so the event for tab 0,
        // "Wallet_Page_Coins_Tab", is sent here instead.
        MoEngageUtil.actionClicked("Wallet_Page_" + mPagerAdapter.getPageTitle(0).toString() + "_Tab");

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, swiping to position 1 sends "Wallet_Page_History_Tab".
                MoEngageUtil.actionClicked("Wallet_Page_" + mPagerAdapter.getPageTitle(position).toString() + "_Tab");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

    }

    //------Converts dp to pixels...
    public static float dp2px(int dp, Context context) {
        // The added 0.5 makes a later cast to int round to the nearest pixel instead of always
        // truncating.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A non-static inner class, because getPageTitle reads the outer activity's fragmentsList
     * rather than its own list.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragmentsList;

        public PagerAdapter(FragmentManager mFragmentManager, ArrayList<Fragment> mFragmentsList) {
            super(mFragmentManager);
            this.mFragmentsList = mFragmentsList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by the fragment's type, tested in a fixed order. A fragment of
            // any other type gets an empty title, which would produce the event name
            // "Wallet_Page__Tab".
            if (fragmentsList.get(position) instanceof FragmentDiamonds) {
                return "Coins";
            } else if (fragmentsList.get(position) instanceof FragmentUserLevel) {
                return "Level";
            } else if (fragmentsList.get(position) instanceof FragmentUserExp) {
                return "Xp";
            } else if (fragmentsList.get(position) instanceof FragmentPurchaseHistoryTwo) {
                return "History";
            } else if (fragmentsList.get(position) instanceof FragmentLedgerHistory) {
                return "Passbook";
            } else {
                return "";
            }
        }

        @Override
        public int getCount() {
            // The count comes from the list given to the constructor. In init that is the same
            // object as fragmentsList, so the count and the titles agree.
            return mFragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentsList.get(position);
        }
    }
}
