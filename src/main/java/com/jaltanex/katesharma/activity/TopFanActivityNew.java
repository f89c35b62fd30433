/*
 * Shows a fan leaderboard whose on-screen data always comes from the SQLite handler. On creation,
 * setResponseData binds the cached fan of the month and the leaderboard list to the header views
 * and the RecyclerView. Pull-to-refresh and the retry button call callAPI, which hides the content
 * and enqueues the classification request. On a 200 status with data, topFansInfo clears key 12,
 * stores the fan of the month and each leaderboard user, then calls setResponseData again to
 * rebind. The share button captures the window as a JPEG and passes the file to
 * Utils.shareFanOfTheMonth, checking permissions first where that branch is taken.
 */
package com.jaltanex.katesharma.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.LeaderBoardAdapterCopy;
import com.jaltanex.katesharma.models.FansList;
import com.jaltanex.katesharma.models.FansListResponse;
import com.jaltanex.katesharma.models.TopFanBean;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboard;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class TopFanActivityNew extends RazrActivity implements View.OnClickListener {

    private Context context;

    private RecyclerView rv_leaderboard;

    private LinearLayout ll_layout;
    private ImageView ivTopFan, ivShare, ivCrown,iv_back_arrow;
    private TextView tvTopFan, ivFanOfTheMonth, tvToolbarTitle;
    private ProgressBar pbTopFan;
    private LinearLayoutManager layoutManager;
    /**
     * Filled in topFansInfo with the converted leaderboard rows; the adapter is built from the
     * database list, not from this field.
     */
    private ArrayList<TopFansLeaderboard> fanListData;
    private TextView txtHeading;


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button btnRetry;
    private ProgressBar loadingProgressBar, errorProgressBar;
    private LinearLayout layoutNoInternet;
    /**
     * Holds the most recent screenshot file and is replaced on every share.
     */
    private File shareImageFile = null;
    /**
     * Assigned only when a response has status 200 and non-null data, and read right after by
     * topFansInfo.
     */
    private FansListResponse fansListResponseData;
    private LeaderBoardAdapterCopy mLeaderBoardAdapter;

    /**
     * Absolute path of the last file made by createImageFile.
     */
    String imagePath;
    /**
     * While false, which is its default, a share tap goes through askForPermission before any
     * screenshot.
     */
    private boolean allowPermission;

    private String screenName = "Top Fan Leader Board Screen";
    private String BUCKETNAME = "Top Fan LeaderBoard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_top_fan_new);


        // Binding happens here as well, so stored data is visible before any network call is made.
        intializeView();

    }

    private void intializeView() {
        btnRetry = findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        errorProgressBar.setVisibility(View.GONE);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        layoutNoInternet = findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryLight));
        txtHeading = findViewById(R.id.txtHeading);

        ll_layout = findViewById(R.id.ll_layout);

        ivShare = findViewById(R.id.ivShare);
        iv_back_arrow = findViewById(com.katesharmaofficial.R.id.iv_back_arrow);

        rv_leaderboard = findViewById(R.id.rv_leaderboard_list);
        rv_leaderboard.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        rv_leaderboard.setLayoutManager(layoutManager);

        ivTopFan = findViewById(R.id.iv_top_fan);
        tvTopFan = findViewById(R.id.tv_top_fan);
        ivFanOfTheMonth = findViewById(R.id.ivFanOfTheMonth);
        pbTopFan = findViewById(R.id.pb_top_fan);
        tvToolbarTitle = findViewById(R.id.txt_title);

        // The extra replaces the toolbar title only when present and not blank after trimming;
        // otherwise the layout's own title stays.
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            if (!title.trim().isEmpty()) {
                tvToolbarTitle.setText(getIntent().getStringExtra("title"));
            }
        }


        setListener();
        // Listeners are set before the first bind, so refresh and retry work even when the cache
        // is empty.
        setResponseData();

    }

    private void setListener() {
        // A swipe starts the same fetch as the retry button; the spinner is stopped by
        // setRefreshing(false) in the response callbacks.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callAPI();
            }
        });

        btnRetry.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    private void setResponseData() {
        try {
            // If this call or any later step throws, the catch at the end swallows it and the
            // views keep whatever they showed before.
            TopFansLeaderboard top_data = SqliteDBHandler.getInstance().getTopFanLeaderBoard();

            if (top_data.picture != null) {
                ImageUtils.loadImageUrl(ivTopFan, top_data.picture, pbTopFan, null);
            }

            // The placeholder is used only when both name parts are null; otherwise the two parts
            // are joined with a space.
            if (top_data.first_name == null && top_data.last_name == null) {
                ViewUtils.setText(tvTopFan, "UserName");
            } else {
                ViewUtils.setText(tvTopFan, top_data.first_name + " " + top_data.last_name);
            }

            // getting month name
            Calendar calendar = Calendar.getInstance();
            // Pattern "MMMM" gives the full name of the current month in the default locale, taken
            // from the device clock rather than from the response.
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            String month_name = month_date.format(calendar.getTime());
            ivFanOfTheMonth.setText(month_name);

            if (top_data.first_name == null && top_data.last_name == null) {
                ViewUtils.setText(tvTopFan, "UserName");
            } else {
                ViewUtils.setText(tvTopFan, top_data.first_name + " " + top_data.last_name);
            }

            // The adapter is created only for a non-empty list; with nothing cached the loading
            // bar is hidden and the no-internet layout is shown.
            if (SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0) {
                mLeaderBoardAdapter = new LeaderBoardAdapterCopy(context, SqliteDBHandler.getInstance().getTopFanLeaderBoardList());
                rv_leaderboard.setAdapter(mLeaderBoardAdapter);

            } else {
                loadingProgressBar.setVisibility(View.GONE);
                layoutNoInternet.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case com.katesharmaofficial.R.id.btn_error_retry:
                callAPI();
                break;

            case R.id.ivShare:
                // Utils.isDoubleClick filters rapid repeat taps so one share does not start two
                // screenshots.
                if (!Utils.isDoubleClick()) {
                    if (!allowPermission) {
                        askForPermission();
                    } else {
                        takeScreenshot();
                    }
                }
                break;

            case com.katesharmaofficial.R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * Content is hidden and both progress bars shown before the request; each response callback
     * makes the content visible again.
     */
    private void callAPI() {
        ll_layout.setVisibility(View.GONE);
        errorProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);

        callLeaderBoardDetails();
    }


    private void askForPermission() {
        // Runtime checks apply only from API 23 upward; on older versions the screenshot is taken
        // at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionNeeded = new ArrayList<>();

            int readExternalStorage = checkSelfPermission(READ_EXTERNAL_STORAGE);
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

            if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(READ_EXTERNAL_STORAGE);
            }

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.CAMERA);
            }

            if (!permissionNeeded.isEmpty()) {
                // With anything missing, the method returns without a screenshot; the outcome
                // arrives in the activity's permission-result callback under request code 777.
                requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]), 777);
                return;
            } else {
                takeScreenshot();
            }
        } else {
            takeScreenshot();
        }

    }

    private void takeScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // This path, built from Date.toString() under the external storage root, is used only
            // below API 26.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

            View rootView = getWindow().getDecorView().getRootView();
            // The drawing cache is enabled just long enough to copy it; createBitmap makes a
            // separate bitmap, so it stays usable after the cache is disabled.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            // From API 26 the file goes to the app's own external pictures directory through
            // createImageFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                shareImageFile = createImageFile();
            } else {
                shareImageFile = new File(mPath);
            }

            // File.createTempFile has already created an empty file, so on the API 26+ path this
            // delete always runs; the stream below recreates the file.
            if (shareImageFile.exists()) {
                shareImageFile.delete();
            }

            FileOutputStream fout = new FileOutputStream(shareImageFile);
            try {
                // Quality 100 is the JPEG maximum; the finally block closes the stream even when
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }


            if (shareImageFile != null) {
                Utils.shareFanOfTheMonth(shareImageFile, context);
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }


        } catch (Throwable e) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * createTempFile inserts a generated string between the IMG_<yyyyMMdd_HHmmss>_ prefix and
     * .jpg, so two shares within the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );

        imagePath = image.getAbsolutePath();

        return image;
    }

    private void callLeaderBoardDetails() {

        // The request is asynchronous; results arrive only through the two RestCallBack methods
        // below.
        Call<TopFanBean> call = ApiClient.get().getFansClassification("YOUR_ARTIST_ID", "android", "1.2.0");

        call.enqueue(new RestCallBack<TopFanBean>() {
            @Override
            public void onResponseSuccess(Response<TopFanBean> response) {
                loadingProgressBar.setVisibility(View.GONE);
                errorProgressBar.setVisibility(View.GONE);
                ll_layout.setVisibility(View.VISIBLE);
                // A null body shows the no-internet layout plus a dialog holding the HTTP response
                // message, and stops the refresh spinner.
                if (response.body() == null) {
                    loadingProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.DialogOneButton(context, getString(R.string.str_info), response.message(), true);
                    return;
                } else {
                    // The body's own status_code is checked separately from HTTP success; any
                    // value other than 200 counts as a server error.
                    if (response.body().status_code != 200) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                    } else {
                        layoutNoInternet.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);

                        // With null data, only a toast is shown and the previously bound list
                        // stays on screen.
                        if (response.body().data != null) {
                            fansListResponseData = response.body().data;
                            topFansInfo();
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // On failure, the no-internet layout is shown only if no list is bound or it has
                // zero items, so cached rows stay visible.
                ll_layout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);

                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (rv_leaderboard.getAdapter() == null || rv_leaderboard.getAdapter().getItemCount() == 0) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void topFansInfo() {
        // Clearing key 12 first makes a refresh replace the stored rows instead of adding to them;
        // every insert below uses the same key.
        SqliteDBHandler.getInstance().deleteAllData(12);


        if (fansListResponseData.fan_of_the_month != null) {
            FansList fanDetails = fansListResponseData.fan_of_the_month;

            // The fan of the month is built with the six-argument constructor ending in true,
            // while leaderboard rows use the no-argument constructor and setters.
            TopFansLeaderboard data1 = new TopFansLeaderboard(fanDetails.first_name,
                    fanDetails.last_name, fanDetails.identity, fanDetails.picture,
                    fansListResponseData.fan_of_the_month.badge.icon,
                    true);

            SqliteDBHandler.getInstance().insertData(12, data1);
        }
        // The screen is rebound only when the leaderboard list is non-empty; with an empty list
        // the new fan of the month is stored but not shown until the next bind.
        if (fansListResponseData.leader_board_users.size() > 0) {

            fanListData = new ArrayList<>();

            for (FansList fanDetails : fansListResponseData.leader_board_users) {
                TopFansLeaderboard data2 = new TopFansLeaderboard();
                data2.setFirst_name(fanDetails.first_name);
                data2.setLast_name(fanDetails.last_name);
                data2.setIdentity(fanDetails.identity);
                data2.setPicture(fanDetails.picture);
                data2.setIcon(fanDetails.badge.icon);
                fanListData.add(data2);
                // Each row is written as soon as it is built, so a failure midway leaves earlier
                // rows stored.
                SqliteDBHandler.getInstance().insertData(12, data2);
            }
            // Rebinding reads everything back from the database, so the screen shows exactly what
            // topFansInfo just stored.
            setResponseData();

        }
    }
}
