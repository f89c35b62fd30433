/*
 * Shows the user's private call requests as a paged list that can be filtered by status. onCreate
 * wires the views and calls loadFirstPage, which checks the network and then calls
 * getFirstPageData; that resets currentPage to 1, replaces the adapter's items and records
 * lastPageIndex. Later pages come through the scroll listener's loadNextPage hook and the
 * adapter's retry callback, which go through loadNextPage and getNextPageData to append items.
 * currentPage, isLoading, isLastPage and transactionType are shared by the listener and both
 * request paths. The companion object builds order details from a greeting item and starts this
 * screen.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.adapter.PrivateCallListAdapter
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.GreetingOrderDetail
import com.jaltanex.katesharma.models.GreetingsList
import com.jaltanex.katesharma.models.PrivateCallListModel
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.PaginationScrollListener
import com.jaltanex.katesharma.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.android.synthetic.main.activity_private_call_list.*
import retrofit2.Response

class PrivateCallListActivity : RazrActivity() {
    val TAG = "PrivateCallList"
    private var adapter: PrivateCallListAdapter? = null
    /**
     * One-based page number sent with every request. getFirstPageData resets it to 1, and the
     * paging paths step it up and down around each request.
     */
    private var currentPage = 1
    var isLoading= false
    var isLastPage= false
    /**
     * Holds one of "all", "pending", "completed" or "rejected", as set by the filter menu. It
     * drives both the server filter, through txnType, and the empty-state text.
     */
    private var transactionType = "all"
    /**
     * Stays at -1 until a first page is answered with status 200; it is then taken from
     * paginate.lastPage.
     */
    private var lastPageIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_call_list)

        iv_back_arrow.setOnClickListener { onBackPressed() }

        // When offline, a pull only stops the spinner and leaves the screen unchanged; it does not
        // show layoutNoInternet the way loadFirstPage does.
        swipeRefreshLayout.setOnRefreshListener {
            if (Utils.isNetworkAvailable(applicationContext)) {
                loadFirstPage()
            } else {
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // The cast needs the RecyclerView to already have a LinearLayoutManager from the layout;
        // any other manager, or none, throws here.
        rv_private_call_list.addOnScrollListener(object : PaginationScrollListener(rv_private_call_list.layoutManager as LinearLayoutManager) {
            override fun loadNextPage() {
                this@PrivateCallListActivity.isLoading = true

                // The page number is advanced before the request, and getNextPageData reads it
                // from here. If the request cannot be sent or fails, the number steps back, so
                // that a retry or a later scroll asks for that page.
                currentPage += 1
                this@PrivateCallListActivity.loadNextPage()
            }

            public override fun getTotalPageCount(): Int {
                // Reports -1 to the listener until the first page has succeeded.
                return lastPageIndex
            }

            public override fun isLastPage(): Boolean {
                return this@PrivateCallListActivity.isLastPage
            }

            public override fun isLoading(): Boolean {
                return this@PrivateCallListActivity.isLoading
            }
        })

        btn_error_retry.setOnClickListener { loadFirstPage() }
        rv_private_call_list.setHasFixedSize(true)
        // The retry callback advances currentPage again, as the listener does, so the page that
        // could not be loaded is requested once more.
        adapter =PrivateCallListAdapter(this, object : PaginationAdapterCallback {
            override fun retryPageLoad() {
                // If a load is already marked as running, the page is not advanced again, but
                // loadNextPage still runs and requests currentPage as it stands.
                if (!isLoading) {
                    isLoading = true
                    currentPage += 1
                }
                loadNextPage()
            }
        })

        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight))
        shimmer_view_container.setAutoStart(true)
        shimmer_view_container.startShimmerAnimation()
        shimmer_view_container.setAngle(ShimmerFrameLayout.MaskAngle.CW_180)
        shimmer_view_container.setTilt(180f)
        shimmer_view_container.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR)


        // Starts the first request as soon as the screen is built.
        loadFirstPage()
    }

    /**
     * Each menu item sets transactionType and reloads from page 1, so the current list is replaced
     * and not appended to. Returning true marks the item as handled; any other id returns false.
     */
    private fun onFilterClicked() {
        val popupMenu = PopupMenu(this, findViewById(R.id.iv_filter))
        popupMenu.menuInflater.inflate(R.menu.options_shoutouts_filter, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            popupMenu.dismiss()
            when (menuItem.itemId) {
                R.id.menu_pending -> {
                    transactionType = "pending"
                    loadFirstPage()
                    true
                }
                R.id.menu_received -> {
                    transactionType = "completed"
                    loadFirstPage()
                    true
                }
                R.id.menu_declined -> {
                    transactionType = "rejected"
                    loadFirstPage()
                    true
                }
                R.id.menu_all -> {
                    transactionType = "all"
                    loadFirstPage()
                    true
                }
                else -> false
            }
        }
        popupMenu.show()

    }

    /**
     * The server gets no filter for "all"; any other value, such as "pending", is passed through
     * unchanged.
     */
    private fun txnType(): String? = if (transactionType == "all") null else transactionType

    /**
     * The filter icon only reacts while online. Offline, its listener is removed and the
     * no-internet layout replaces the shimmer and the empty-state text.
     */
    private fun loadFirstPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            // The adapter gets true on the online paths and false on the offline and failure paths
            // of loadNextPage and getNextPageData.
            adapter!!.updateNoInternet(true)
            iv_filter.setOnClickListener { onFilterClicked() }
            this@PrivateCallListActivity.getFirstPageData()
        } else {
            layoutNoInternet.visibility = View.VISIBLE
            iv_filter.setOnClickListener(null)
            swipeRefreshLayout.isRefreshing = false
            shimmer_view_container.stopShimmerAnimation()
            tv_no_results.visibility = View.GONE
            shimmer_view_container.visibility = View.GONE
        }
    }

    private fun loadNextPage() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            adapter!!.updateNoInternet(true)
            layoutNoInternet.visibility = View.GONE
            this@PrivateCallListActivity.getNextPageData()
        } else {
            // Offline while paging: the adapter is told there is no connection, currentPage steps
            // back and the loading flags are cleared so a retry or scroll can request the page
            // again.
            adapter!!.updateNoInternet(false)
            currentPage -= 1
            isLoading = false
            isLastPage = false
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Requests the page that the caller has already advanced. The token is read again on each call
     * and is empty if none is stored.
     */
    private fun getNextPageData() {
        val authToken = PPSharedPreference.getInstance()
            .sharedPreferences.getString("auth_token", "")
        PostApiClient.get().getPrivateCallList(authToken, txnType(), currentPage).enqueue(object : RestCallBack<PrivateCallListModel>() {
            override fun onResponseSuccess(response: Response<PrivateCallListModel>) {
                // The loading footer is removed and isLoading is cleared before the body is
                // checked, so every success response ends the current load.
                adapter!!.removeLoadingFooter()
                isLoading = false

                val result = response.body()
                if (result != null) {

                    // A missing or non-200 status counts as an error. The page number steps back
                    // and the server's message is shown.
                    if (result.statusCode == null || result.statusCode != 200) {
                        currentPage -= 1
                        Toast.makeText(
                            this@PrivateCallListActivity,
                            result.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The non-null assertion throws if data is missing even though the status
                        // is 200. An empty list adds nothing and leaves isLastPage and the footer
                        // unchanged.
                        if (result.data!!.list.size > 0) {
                            adapter!!.add(result.data!!.list)
                            // The footer stays while currentPage is below paginate.lastPage. For
                            // example, with lastPage 3, the response to page 3 sets isLastPage and no
                            // footer is added.
                            if (currentPage < result.data!!.paginate.lastPage) {
                                adapter!!.addLoadingFooter()
                            } else
                                isLastPage = true
                        }

                    }
                } else {
                    currentPage -= 1
                    Toast.makeText(
                        this@PrivateCallListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponseFailure(errorCode: Int, msg: String) {
                // On failure, the flag is cleared and the page steps back, so the same page is
                // asked for again later.
                isLoading = false
                currentPage -= 1
                adapter!!.updateNoInternet(false)
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun getFirstPageData() {

        // The progress bar and refresh spinner are shown before the request. The success callback
        // hides both, whatever the body holds.
        errorProgressBar.visibility = View.VISIBLE
        swipeRefreshLayout.isRefreshing = true

        // Every first-page load, whether from startup, refresh, retry or a filter change, starts
        // again from page 1.
        currentPage = 1
        val authToken = PPSharedPreference.getInstance()
            .sharedPreferences.getString("auth_token", "")
        PostApiClient.get().getPrivateCallList(authToken, txnType(), currentPage).enqueue(object : RestCallBack<PrivateCallListModel>() {
            override fun onResponseSuccess(response: Response<PrivateCallListModel>) {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                errorProgressBar.visibility = View.GONE
                shimmer_view_container.stopShimmerAnimation()
                shimmer_view_container.visibility = View.GONE
                val result = response.body()
                if (result != null) {
                    if (result.statusCode == null || result.statusCode != 200) {
                        Toast.makeText(
                            this@PrivateCallListActivity,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        layoutNoInternet.visibility = View.GONE
                        errorProgressBar.visibility = View.GONE
                        tv_no_results.visibility = View.GONE

                        // The last page is recorded before the list is checked, so the listener
                        // gets the total even when the list is empty or null.
                        lastPageIndex = (response.body()!!.data.paginate.lastPage)

                        if (response.body()!!.data.list == null) {
                            Toast.makeText(
                                this@PrivateCallListActivity,
                                R.string.str_something_wrong,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            if (response.body()!!.data.list.size > 0) {
                                swipeRefreshLayout.isRefreshing = false
                                // Clearing first makes a refresh or a filter change replace the
                                // old rows instead of adding to them.
                                if (adapter!!.itemCount > 0) adapter!!.clear()

                                adapter?.let {
                                    adapter!!.add(response.body()!!.data.list)
                                }

                                // The adapter is only attached to the RecyclerView here, after a
                                // non-empty first page. Until then the list has no adapter.
                                rv_private_call_list.adapter = adapter

                                // With paginate.lastPage 1, page 1 sets isLastPage and no footer
                                // is added. With lastPage 4, a footer is added and paging stays
                                // open.
                                if (currentPage < response.body()!!.data.paginate.lastPage) {
                                    adapter!!.addLoadingFooter()
                                    isLastPage = false
                                } else
                                    isLastPage = true
                                Log.v(
                                    TAG,
                                    " CurrentPage: $currentPage TOTAL_PAGES : ${response.body()!!.data.paginate.total}"
                                )
                            } else {
                                // An empty result clears any old rows and shows text that matches
                                // the active filter.
                                if (adapter!!.itemCount > 0) adapter!!.clear()
                                tv_no_results.text = getNoResultsText(transactionType)

                                tv_no_results.visibility = View.VISIBLE
                                layoutNoInternet.visibility = View.GONE
                                swipeRefreshLayout.isRefreshing = false
                                shimmer_view_container.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    Toast.makeText(
                        this@PrivateCallListActivity,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onResponseFailure(errorCode: Int, msg: String) {
                // Only the flag and the spinner are reset here. The shimmer and errorProgressBar
                // keep whatever state they had, and a generic message is shown instead of msg.
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                Toast.makeText(
                    this@PrivateCallListActivity,
                    R.string.txt_something_wrong,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    private fun getNoResultsText(type: String): String {
        // The fallback text is used for any type outside the four filter values.
        var s = "No results found"
        when (type) {
            "completed" -> s =
                getString(R.string.activity_private_call_list_msg_no_requests_received)
            "pending" -> s = getString(R.string.activity_private_call_list_msg_no_requests_pending)
            "rejected" -> s =
                getString(R.string.activity_private_call_list_msg_no_requests_declined)
            "all" -> s = getString(R.string.activity_private_call_list_msg_no_requests_all)
        }

        return s
    }

    companion object {
        /**
         * The history entries are read in order, so for each status group a later entry overwrites
         * an earlier date. For example, "pending" followed by "processing" leaves the processing
         * executed_at as pendingDate. Video fields are copied only while handling a "completed"
         * entry with a non-null video, and any null field leaves the order detail's own value.
         */
        fun copyOrderDetail(data: GreetingsList.Data.List): GreetingOrderDetail {
            val orderDetail = GreetingOrderDetail()
            orderDetail.orderId = data.passbookId
            orderDetail.occasionDate = data.scheduleAt
            orderDetail.message = data.message
            orderDetail.paymentDate = data.createdAt
            data.history.forEach {
                when (it.status) {
                    "pending", "submitted", "processing" ->
                        orderDetail.pendingDate = it.executed_at
                    "rejected" ->
                        orderDetail.declinedDate = it.executed_at
                    "completed" -> {
                        orderDetail.receivedDate = it.executed_at
                        if (data.video != null) {
                            if (data.video.cover != null)
                                orderDetail.thumbnailUrl = data.video.cover
                            if (data.video.url != null)
                                orderDetail.videoUrl = data.video.url
                            if (data.video.url_naked != null)
                                orderDetail.downloadUrl = data.video.url_naked
                        }

                    }
                }
            }
            // The reason is copied whatever the statuses are, so it can be null on orders that
            // were not declined.
            orderDetail.declinedReason = data.reason

            return orderDetail
        }

        @JvmStatic
        fun launch(callingActivity: Activity) {
            val i = Intent(callingActivity, PrivateCallListActivity::class.java)
            callingActivity.startActivity(i)
        }
    }
}
