/*
 * Shows the greetings page in three parts: a child greeting fragment in a container, a horizontal
 * list of public greetings fetched page by page, and an intro video that loops while the fragment
 * is resumed. The view is inflated once and kept, so the list is set up and its first page
 * requested only once per fragment instance. The scroll listener and the response callback share
 * isLoading, isLastPage, currentPage and lastPageIndex. Each new request is for the page already
 * counted into currentPage. The player is rebuilt in onResume and released in onPause, and its URL
 * comes from the artist config.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.adapter.PublicCelebyteListAdapter;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.GreetingsList;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.Utils;

import retrofit2.Response;

/**
 * The "shoutout" page of the pager: the greetings intro video on a loop, the greeting request
 * flow (GreetingsParentFragment) and the artist's public greetings.
 */
public class FragmentCelebyte extends Fragment {

    private final String TAG = "FragmentCelebyte";
    /**
     * Reported to analytics as the screen name when the page becomes visible.
     */
    private final String screenName = "Home shoutout Screen";

    private Context mContext;
    private View view;
    private PlayerView playerView;
    private TextView tvNoVideo, tvPublicTitle;
    private SimpleExoPlayer exoPlayer;
    private RecyclerView rvPublicGreetings;
    private PublicCelebyteListAdapter adapter;
    /**
     * The pagination state is shared by the scroll listener and the response callback. isLoading
     * marks a request in flight, isLastPage marks the end, and currentPage is the page the next
     * request asks for.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int lastPageIndex = 1, currentPage = 1;

    /**
     * Stores bucketDetails under "data" in the arguments, where onViewCreated reads it to build
     * the child greeting fragment.
     */
    public static Fragment getInstance(BucketDetails bucketDetails) {
        FragmentCelebyte fragment = new FragmentCelebyte();
        Bundle args = new Bundle();
        args.putParcelable("data", bucketDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field and returned again on later calls, so the list, its adapter
        // and its loaded pages are built only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_celebyte, container, false);
            playerView = view.findViewById(R.id.playerView);
            tvNoVideo = view.findViewById(R.id.tvNoVideo);
            tvPublicTitle = view.findViewById(R.id.tv_public_greetings);
            rvPublicGreetings = view.findViewById(R.id.rv_public_greetings);
            initPublicGreetings();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child is added only when the container is empty, so a child the child fragment
        // manager already holds is not replaced on a repeated onViewCreated.
        if (getChildFragmentManager().findFragmentById(R.id.celebyte_container) == null) {
            BucketDetails details = getArguments().getParcelable("data");
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.celebyte_container, GreetingsParentFragment.getInstance(details))
                    .commit();
        }
    }

    //region public greetings
    private void initPublicGreetings() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvPublicGreetings.setLayoutManager(layoutManager);
        // The adapter gets loadNextPage as its callback, and the item-click listener does nothing.
        adapter = new PublicCelebyteListAdapter(mContext, this::loadNextPage, (position, index, object) -> {
        });
        rvPublicGreetings.setAdapter(adapter);
        // The overrides report the shared state to the listener. When it asks for more, loading is
        // marked and currentPage advanced before the request, so from page 1 the call fetches page
        // 2.
        rvPublicGreetings.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                FragmentCelebyte.this.loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
            }
        });
        // The title stays hidden until a non-empty page arrives. With no network at start, nothing
        // is requested.
        tvPublicTitle.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(mContext)) {
            callPublicGreetings();
        }
    }

    /**
     * Runs for a page already counted into currentPage. Without network it clears isLoading, so a
     * later scroll can trigger another attempt.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            adapter.updateNoInternet(true);
            callPublicGreetings();
        } else {
            adapter.updateNoInternet(false);
            isLoading = false;
        }
    }

    /**
     * Requests currentPage. The same callback serves the first and every later page and always
     * appends to the adapter.
     */
    private void callPublicGreetings() {
        ApiClient.get().getPublicGreetingsList("YOUR_ARTIST_ID", "android", "1.2.0", currentPage).enqueue(new RestCallBack<GreetingsList>() {
            @Override
            public void onResponseSuccess(Response<GreetingsList> response) {
                isLoading = false;
                GreetingsList body = response.body();
                // A non-empty page updates lastPageIndex when the server sends it, shows the title
                // and appends. For example, page 2 of 5 adds a loading footer, and page 5 of 5
                // sets isLastPage.
                if (body != null && body.data != null && body.data.list != null && body.data.list.size() > 0) {
                    if (body.data.paginate != null && body.data.paginate.lastPage != null) {
                        lastPageIndex = body.data.paginate.lastPage;
                    }
                    tvPublicTitle.setVisibility(View.VISIBLE);
                    adapter.add(body.data.list);
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                } else if (adapter.getItemCount() > 0) {
                    adapter.removeLoadingFooter();
                    isLastPage = true;
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String msg) {
                // Clears isLoading so scrolling can try again.
                isLoading = false;
                adapter.updateNoInternet(false);
            }
        });
    }
    //endregion

    //region player
    public void initializePlayer() {
        // Public and also called from onResume. Without a player view it does nothing.
        if (playerView == null) {
            return;
        }
        // Any earlier player is released first, so each onResume builds a new player and none is
        // left running.
        releasePlayer();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultRenderersFactory(mContext),
                new DefaultTrackSelector(), new DefaultLoadControl());
        playerView.setPlayer(exoPlayer);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        // The URL is read through a null-checked chain of the artist config. A missing or empty
        // URL shows the no-video text instead of the player.
        String url = null;
        if (SingletonUserInfo.getInstance().getArtistConfig() != null
                && SingletonUserInfo.getInstance().getArtistConfig().shoutout != null
                && SingletonUserInfo.getInstance().getArtistConfig().shoutout.how_to_video != null) {
            url = SingletonUserInfo.getInstance().getArtistConfig().shoutout.how_to_video.url;
        }
        if (url != null && url.length() > 0) {
            playerView.setVisibility(View.VISIBLE);
            tvNoVideo.setVisibility(View.GONE);
            play(url);
        } else {
            playerView.setVisibility(View.GONE);
            tvNoVideo.setVisibility(View.VISIBLE);
        }
    }

    private void play(String url) {
        String userAgent = Util.getUserAgent(mContext, mContext.getString(R.string.app_name));
        // The extension is the text after the last dot, so ".../intro.m3u8" gives "m3u8" and
        // selects HLS. Any other value uses the extractor source, including the whole URL when it
        // has no dot, since lastIndexOf gives -1.
        String extension = url.substring(url.lastIndexOf(".") + 1);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, new DefaultBandwidthMeter());
        MediaSource mediaSource;
        if (extension.equals("m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url));
        }
        // LoopingMediaSource repeats the video with no end, and playback starts as soon as it is
        // ready.
        exoPlayer.prepare(new LoopingMediaSource(mediaSource));
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Called from onPause. The player is paused, then released, so onResume builds a fresh one.
     */
    public void stopPlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        releasePlayer();
    }

    /**
     * Setting the field to null makes a second release a no-op.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
    }
    //endregion

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the screen only when the pager marks this page as visible and the fragment is
        // actually shown.
        if (isVisibleToUser && isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }
}
