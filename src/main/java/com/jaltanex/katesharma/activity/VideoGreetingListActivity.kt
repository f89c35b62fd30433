/*
 * Lists the user's greeting orders from getGreetingsList one page at a time, filtered by a status
 * picked from a popup menu. loadFirstPage and loadNextPage check the network, then hand off to
 * getFirstPageData and getNextPageData. The scroll listener moves currentPage forward before
 * loading, and an offline or failed next page moves it back so the adapter's retry can move it
 * forward again. requestGeneration rises on each first-page request, so next-page answers from an
 * earlier filter or refresh are dropped. Tapping a row that has an id opens its order detail.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.adapter.VideoGreetingsAdapter
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.GreetingsList
import com.jaltanex.katesharma.retrofit.ApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.PaginationScrollListener
import com.jaltanex.katesharma.utils.Utils
import retrofit2.Response

/**
 * The user's greeting orders, page by page, with a status filter. A row opens its order detail;
 * a received greeting plays from its thumbnail.
 */
class VideoGreetingListActivity : RazrActivity() {
    val TAG = "VideoGreetingList"
    private lateinit var adapter: VideoGreetingsAdapter
    private lateinit var rvGreetings: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var errorProgressBar: ProgressBar
    private lateinit var tvNoResults: TextView
    private lateinit var layoutNoInternet: View
    private var currentPage = 1
    var isLoading = false
    var isLastPage = false
    /**
     * Set only from the filter menu to all, pending, completed or rejected; txnType turns all into
     * null for the request.
     */
    private var transactionType = "all"
    /**
     * Stays -1 until a first page reports paginate.lastPage; while it is -1, currentPage is never
     * below it, so no footer is added and the list counts as ended.
     */
    private var lastPageIndex = -1
    /**
     * Raised by getFirstPageData; each next-page request captures it and returns early if it has
     * changed.
     */
    private var requestGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_greeting_list)
        Utils.setStatusBarColor(this)

        rvGreetings = findViewById(R.id.rv_greetings)
        swipeRefreshLayout = findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout)
        errorProgressBar = findViewById(com.katesharmaofficial.R.id.errorProgressBar)
        tvNoResults = findViewById(R.id.tv_no_results)
        layoutNoInternet = findViewById(com.katesharmaofficial.R.id.layoutNoInternet)
        findViewById<View>(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        findViewById<View>(com.katesharmaofficial.R.id.iv_filter).setOnClickListener { onFilterClicked() }
        findViewById<View>(com.katesharmaofficial.R.id.btn_error_retry).setOnClickListener { loadFirstPage() }

        // Offline, a pull only stops the spinner and the current rows stay.
        swipeRefreshLayout.setOnRefreshListener {
            if (Utils.isNetworkAvailable(applicationContext)) {
                loadFirstPage()
            } else {
                swipeRefreshLayout.isRefreshing = false
            }
        }

        val layoutManager = LinearLayoutManager(this)
        rvGreetings.layoutManager = layoutManager
        adapter = VideoGreetingsAdapter(this, object : PaginationAdapterCallback {
            override fun retryPageLoad() {
                // The page that could not be loaded was stepped back, so it is advanced again.
                if (!isLoading) {
                    isLoading = true
                    currentPage += 1
                }
                // When a request is already running, the page isn't moved forward again, but
                // loadNextPage still runs for the current page.
                loadNextPage()
            }
        }, object : ClickItemPosition {
            override fun clickOnItem(position: Int, index: Int, obj: Any?) {
                // A tap outside adapter.list, or on an order without an id, does nothing.
                if (index >= 0 && index < adapter.list.size && adapter.list[index].id != null) {
                    GreetingOrderDetailActivity.launch(this@VideoGreetingListActivity, PrivateCallListActivity.copyOrderDetail(adapter.list[index]), false)
                }
            }
        })
        rvGreetings.adapter = adapter
        rvGreetings.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadNextPage() {
                // Qualified with the activity, because the listener has its own isLoading and
                // loadNextPage members.
                this@VideoGreetingListActivity.isLoading = true
                currentPage += 1
                this@VideoGreetingListActivity.loadNextPage()
            }

            override fun getTotalPageCount(): Int {
                return lastPageIndex
            }

            override fun isLastPage(): Boolean {
                return this@VideoGreetingListActivity.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@VideoGreetingListActivity.isLoading
            }
        })

        loadFirstPage()
    }

    override fun onResume() {
        super.onResume()
        Utils.setFirebaseAndGA("My Greetings Screen")
    }

    private fun onFilterClicked() {
        val popupMenu = PopupMenu(this, findViewById(com.katesharmaofficial.R.id.iv_filter))
        popupMenu.menuInflater.inflate(R.menu.options_shoutouts_filter, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            popupMenu.dismiss()
            when (menuItem.itemId) {
                // The menu labels map to server status values: received sends completed and
                // declined sends rejected.
                R.id.menu_pending -> transactionType = "pending"
                R.id.menu_received -> transactionType = "completed"
                R.id.menu_declined -> transactionType = "rejected"
                R.id.menu_all -> transactionType = "all"
                else -> return@setOnMenuItemClickListener false
            }
            // A new filter starts over at page 1, which also makes running next-page requests
            // stale.
            loadFirstPage()
            true
        }
        popupMenu.show()
    }

    private fun txnType(): String? = if (transactionType == "all") null else transactionType

    /**
     * Empty when no token is stored; getString's result is typed nullable, so the elvis makes sure
     * a String is returned.
     */
    private fun authToken(): String =
        PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "") ?: ""

    private fun loadFirstPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            layoutNoInternet.visibility = View.GONE
            adapter.updateNoInternet(true)
            getFirstPageData()
        } else {
            layoutNoInternet.visibility = View.VISIBLE
            swipeRefreshLayout.isRefreshing = false
            tvNoResults.visibility = View.GONE
        }
    }

    private fun loadNextPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            adapter.updateNoInternet(true)
            getNextPageData()
        } else {
            adapter.updateNoInternet(false)
            // Undoes the step forward made by the scroll listener or retry and clears isLoading,
            // so the next scroll or retry asks for the same page again.
            currentPage -= 1
            isLoading = false
            isLastPage = false
        }
    }

    private fun getFirstPageData() {
        errorProgressBar.visibility = View.VISIBLE
        swipeRefreshLayout.isRefreshing = true
        // Reset before the request is built, so page 1 is sent whichever page the list had
        // reached.
        currentPage = 1
        requestGeneration++
        ApiClient.get().getGreetingsList(authToken(), "YOUR_ARTIST_ID", "android", "1.2.0", txnType(), currentPage)
            .enqueue(object : RestCallBack<GreetingsList>() {
                override fun onResponseSuccess(response: Response<GreetingsList>?) {
                    isLoading = false
                    swipeRefreshLayout.isRefreshing = false
                    errorProgressBar.visibility = View.GONE
                    val result = response?.body()
                    // A missing body, data or list shows a toast and leaves the old rows and the
                    // empty-state text as they were.
                    if (result == null || result.data == null || result.data.list == null) {
                        Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Old rows are cleared only once a usable answer arrives, so a bad answer does
                    // not blank the list.
                    if (adapter.itemCount > 0) adapter.clear()
                    // lastPageIndex is replaced only when the answer includes it; otherwise the
                    // previous value is kept.
                    result.data.paginate?.lastPage?.let { lastPageIndex = it }
                    if (result.data.list.size > 0) {
                        tvNoResults.visibility = View.GONE
                        adapter.add(result.data.list)
                        // With lastPage 3, pages 1 and 2 get a loading footer and page 3 marks the
                        // end.
                        if (currentPage < lastPageIndex) {
                            adapter.addLoadingFooter()
                            isLastPage = false
                        } else
                            isLastPage = true
                    } else {
                        // The empty message matches the current filter.
                        tvNoResults.text = getNoResultsText(transactionType)
                        tvNoResults.visibility = View.VISIBLE
                    }
                }

                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    isLoading = false
                    swipeRefreshLayout.isRefreshing = false
                    errorProgressBar.visibility = View.GONE
                    // A failed first page keeps whatever rows were shown before.
                    Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
                }
            })
    }

    private fun getNextPageData() {
        val generation = requestGeneration
        ApiClient.get().getGreetingsList(authToken(), "YOUR_ARTIST_ID", "android", "1.2.0", txnType(), currentPage)
            .enqueue(object : RestCallBack<GreetingsList>() {
                override fun onResponseSuccess(response: Response<GreetingsList>?) {
                    if (generation != requestGeneration) return
                    // The footer comes off before the new rows are added, so it ends up after them
                    // again if more pages follow.
                    adapter.removeLoadingFooter()
                    isLoading = false
                    val result = response?.body()
                    // A later page that is missing or empty counts as the end of the list.
                    if (result != null && result.data != null && result.data.list != null && result.data.list.size > 0) {
                        adapter.add(result.data.list)
                        if (currentPage < lastPageIndex)
                            adapter.addLoadingFooter()
                        else
                            isLastPage = true
                    } else {
                        isLastPage = true
                    }
                }

                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    if (generation != requestGeneration) return
                    isLoading = false
                    // Steps back so the adapter's retry asks for this page again.
                    currentPage -= 1
                    adapter.updateNoInternet(false)
                    Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * all, and any value not listed, falls to the all-requests message.
     */
    private fun getNoResultsText(type: String): String {
        return when (type) {
            "completed" -> getString(R.string.activity_private_call_list_msg_no_requests_received)
            "pending" -> getString(R.string.activity_private_call_list_msg_no_requests_pending)
            "rejected" -> getString(R.string.activity_private_call_list_msg_no_requests_declined)
            else -> getString(R.string.activity_private_call_list_msg_no_requests_all)
        }
    }

    companion object {
        /**
         * Static, so Java callers can start the screen without a Companion reference.
         */
        @JvmStatic
        fun launch(callingActivity: Activity) {
            callingActivity.startActivity(Intent(callingActivity, VideoGreetingListActivity::class.java))
        }
    }
}
