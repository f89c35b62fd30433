/*
 * Shows one album's tracks by filling in the steps that PodcastListActivity runs. Its onCreate
 * calls readExtras, initHeader and isGrid, then loads pages through contentsCall and calls
 * onFirstPageLoaded once a first page arrives. Here the extras pick the bucket and parent album,
 * the header is filled from album extras, and rows stack in one column. A content_id extra, if
 * present, is tapped once as type 0, so it takes the same login, lock and play path as a user's
 * tap.
 */
package com.jaltanex.katesharma.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.utils.ImageUtils;

import retrofit2.Call;

/**
 * One album of the music bucket: its cover and details above its tracks, which play, or ask for
 * payment, as on the album list. Opened with the album's extras from the list or from a "music"
 * link; a link's content_id starts that track.
 */
public class PodcastDetailViewActivity extends PodcastListActivity {

    /**
     * The album's id from the PARENT_ID extra, which narrows contentsCall to that album's tracks;
     * it stays null if the extra is absent.
     */
    private String PARENT_ID;

    @Override
    protected void readExtras() {
        screenName = "Music Album Screen";
        BUCKET_ID = getIntent().getStringExtra("BUCKET_ID");
        BUCKET_CODE = getIntent().getStringExtra("BUCKET_CODE");
        // An absent or empty code falls back to music, so every row built for the adapter still
        // gets a bucket code.
        if (BUCKET_CODE == null || BUCKET_CODE.length() == 0) {
            BUCKET_CODE = "music";
        }
        PARENT_ID = getIntent().getStringExtra("PARENT_ID");
    }

    @Override
    protected void initHeader() {
        findViewById(R.id.ll_album_header).setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("TITLE_ALBUM");
        ((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : getString(R.string.podcast_title));
        ((TextView) findViewById(R.id.tv_album_caption)).setText(text("CAPTION_ALBUM"));
        ((TextView) findViewById(R.id.tv_album_date)).setText(text("DATE_ALBUM"));
        String count = text("COUNT_ALBUM");
        ((TextView) findViewById(R.id.tv_album_count)).setText(count.length() > 0 ? count + " Tracks" : "");
        String cover = getIntent().getStringExtra("COVER_ALBUM");
        if (cover != null && cover.length() > 0) {
            ImageUtils.loadImage((ImageView) findViewById(R.id.iv_album_cover), cover);
        }
    }

    /**
     * Reads any extra as text, so a count put in as a number or a string shows the same way; an
     * absent extra or bundle gives an empty string, never null, which setText and the count's
     * length check rely on.
     */
    private String text(String key) {
        Object value = getIntent().getExtras() != null ? getIntent().getExtras().get(key) : null;
        return value != null ? value.toString() : "";
    }

    @Override
    protected boolean isGrid() {
        return false;
    }

    @Override
    protected Call<MenuBucket> contentsCall(int page) {
        return ApiClient.get().getSecondLevelBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, PARENT_ID, page, TOTAL_PAGES, "1.2.0");
    }

    @Override
    protected void onFirstPageLoaded() {
        String contentId = getIntent().getStringExtra("content_id");
        if (contentId == null || contentId.length() == 0) {
            return;
        }
        // Removed before the search, so a pull-to-refresh, which calls onFirstPageLoaded again,
        // doesn't start the track a second time.
        getIntent().removeExtra("content_id");
        // Only page 1 is searched, so a track on a later page is not found and nothing plays;
        // index i in contents equals the adapter position that clickOnItem expects.
        for (int i = 0; i < contents.size(); i++) {
            if (contentId.equals(contents.get(i)._id)) {
                clickOnItem(0, i, null);
                break;
            }
        }
    }
}
