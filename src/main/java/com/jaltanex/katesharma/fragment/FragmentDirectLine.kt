/*
 * Runs a paid one-to-one chat screen inside HomeScreen. It loads the user's chat history page by
 * page into a bottom-anchored list and posts text or sticker messages whose coin price is taken
 * off the shared wallet balance. On creation it reads the message length and coin price from the
 * artist config. callApi then either registers the user for a room, storing room_id in shared
 * preferences, or fetches page 1 of history; older pages come through a reverse scroll listener
 * that calls loadNextPage after a short delay. Sending runs postMessage, then the network call,
 * then postingSuccessful or postingFailed, which restore the send button, deduct coins and insert
 * returned messages at position 0; roomId must be filled by getChatHistory before any send or
 * later page uses it.
 */
package com.jaltanex.katesharma.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.RazrApplication
import com.jaltanex.katesharma.activity.HomeScreen
import com.jaltanex.katesharma.adapter.AdapterDirectLine
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.BucketDetails
import com.jaltanex.katesharma.models.BucketInnerContent
import com.jaltanex.katesharma.models.HomeModel
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.DLPhotosHandler
import com.jaltanex.katesharma.utils.DLStickersHandler
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.RemoteConfigUtil
import com.jaltanex.katesharma.utils.ReversePaginationScrollListeners
import com.jaltanex.katesharma.utils.Utils

import retrofit2.Response

/**
 * Implements PaginationAdapterCallback so the chat adapter can ask for a failed page to be loaded
 * again through retryPageLoad.
 */
class FragmentDirectLine : Fragment(), PaginationAdapterCallback {

    val TAG = "FragmentDirectLine"

    /**
     * Filled from the fragment arguments in onCreateView, under the same keys that getInstance
     * writes; BUCKET_TYPE also becomes part of screenName.
     */
    private var BUCKET_ID: String? = null
    private var BUCKET_NAME: String? = null
    private var BUCKET_TYPE: String? = null
    private lateinit var rcvChats: RecyclerView
    /**
     * Raised when a further page is requested (scroll or retry) and lowered when that page
     * succeeds or the device is found offline; the scroll listener reads it through isLoading.
     */
    private var isLoadingPage: Boolean = false
    /**
     * Starts at 5 and is replaced by paginate.lastPage from the first history response; the scroll
     * listener reads it as the total page count.
     */
    private var lastPageIndex = 5
    private val TOTAL_PAGES = 5
    /**
     * Set once a response shows currentPage has reached the last page, and cleared when history is
     * reloaded or a page load finds no network.
     */
    private var is_LastPage: Boolean = false
    /**
     * The page number last requested: reset to 1 by getChatHistory, raised before each further
     * page, and stepped back when a request is dropped offline.
     */
    private var currentPage = 1
    private lateinit var llm: LinearLayoutManager
    private lateinit var adapterDirectLine: AdapterDirectLine

    private lateinit var txtSendCoins: TextView
    private lateinit var llySendMsg: RelativeLayout
    private lateinit var btnErrorRetry: Button
    private lateinit var errorProgressBar: ProgressBar
    private lateinit var layoutNoInternet: LinearLayout
    /**
     * Default used until the artist config supplies message_length; it drives the input length
     * filter, the "n/max" counter and the welcome text.
     */
    private var maxMsgLength = 500
    /**
     * -1 means no price is configured: sending is refused with a toast and updateUi disables the
     * send control; 0 also disables it.
     */
    private var coinsPerMessage = -1
    /**
     * Read once when the fragment object is constructed, with an empty string if no token is
     * stored, so a token saved later is not seen by this instance.
     */
    private var token: String? = PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "")
    /**
     * Empty until getChatHistory copies room_id from shared preferences; postMessage and
     * callNextPageData send this value as it stands.
     */
    private var roomId = ""
    /**
     * Replaced in onCreateView with a name built from the bucket type; used as the screen name for
     * every analytics event.
     */
    private var screenName: String = "Home Direct Line Screen"
    private lateinit var edtMessage: EditText
    /**
     * The hosting activity, set in onCreate; it is later cast to HomeScreen to update the balance
     * display.
     */
    private lateinit var mContext: Context

    private lateinit var main_view: RelativeLayout
    private lateinit var pb_direct: ProgressBar
    private lateinit var txtMsgSize: TextView

    private lateinit var pbCoinsText: ProgressBar
    private lateinit var ivSend: ImageView
    private lateinit var llyCoinsText: LinearLayout
    private lateinit var ivArmsCoins: ImageView
    private lateinit var dlStickersHandler: DLStickersHandler
    private lateinit var llSendContainer: ViewGroup
    /**
     * Remote-config switch read in onCreateView; when false the sticker icon and upfront row stay
     * hidden and stickers are never loaded.
     */
    private var areStickersEnabled = false

    /**
     * True from postMessage until the response or failure is handled; the send click only posts
     * while it is false.
     */
    private var isSendingMsg = false
    /**
     * Bound to the main looper, so the delayed page load and its adapter changes run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var ivStickers: ImageView

    /**
     * Posted by the scroll listener with a 100 ms delay, so the page request starts just after the
     * scroll event that triggered it.
     */
    private val runnable = Runnable { loadNextPage() }

    private lateinit var rlStickersContainer: View
    private lateinit var ivCloseSticker: View
    /**
     * Stays true until the user closes the upfront sticker row with its close button; after that
     * nothing in this class shows that row again.
     */
    private var showingUpfrontStickers = true

    private lateinit var llUpfrontStickers: View
    private lateinit var tvMoreStickers: View

    private lateinit var dlPhotosHandler: DLPhotosHandler
    private lateinit var ivAttachment: View
    /**
     * Remote-config switch; when false the attachment icon is never made visible.
     */
    private var sendingPhotosEnabled = false

    private lateinit var rcvUpfrontStickers: View
    private lateinit var vpGiftGrid: View

    /**
     * msgType codes passed to postMessage, postingSuccessful and postingFailed; they choose the
     * request fields, the analytics label and the coin amount.
     */
    val TYPE_MESSAGE = 1
    val TYPE_STICKER = 2
    val TYPE_PHOTO = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached; mContext must be set here because
        // onCreateView and every listener use it.
        mContext = activity!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments!! throws if the fragment was created without a bundle; getInstance always
        // supplies one.
        BUCKET_ID = arguments!!.getString("BUCKET_ID")
        BUCKET_TYPE = arguments!!.getString("BUCKET_TYPE")
        BUCKET_NAME = arguments!!.getString("BUCKET_NAME")
        // A null type still yields a string through the template, for example "Home null Screen";
        // a type of "chat" gives "Home chat Screen".
        screenName = "Home $BUCKET_TYPE Screen"

        val mainView = inflater.inflate(R.layout.activity_direct_line, container, false)

        // Both flags are read before intializeView, because intializeView decides whether to show
        // the attachment icon from sendingPhotosEnabled.
        areStickersEnabled = RemoteConfigUtil.instance().getBoolean("enable_directline_stickers")
        sendingPhotosEnabled = RemoteConfigUtil.instance().getBoolean("enable_directline_send_photo")

        intializeView(mainView)
        // Built after intializeView because it needs llSendContainer. setListeners runs after it
        // because the listeners call dlStickersHandler.
        dlStickersHandler = DLStickersHandler(context, this, llSendContainer)
        dlPhotosHandler = DLPhotosHandler(this)
        setListeners()
        // Started last, once every view, handler and listener exists, since its callbacks touch
        // all of them.
        callApi()

        return mainView
    }

    private fun intializeView(view: View) {

        // When the config or its direct_line section is absent, the defaults stay: 500 characters
        // and -1 coins, which means no price.
        if (SingletonUserInfo.getInstance().artistConfig != null && SingletonUserInfo.getInstance().artistConfig.direct_line != null) {
            if (!TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.direct_line.message_length)) {
                val message_length =
                    SingletonUserInfo.getInstance().artistConfig.direct_line.message_length
                // The config string must be a plain integer, because toInt throws on anything
                // else; for example, "300" gives a 300-character filter and a "0/300" counter.
                maxMsgLength = message_length!!.toInt()
            }

            if (!TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.direct_line.coins)) {
                val coins = SingletonUserInfo.getInstance().artistConfig.direct_line.coins
                // For example, coins "10" makes each text message cost 10; an empty value leaves
                // coinsPerMessage at -1.
                coinsPerMessage = coins!!.toInt()
            }
        }

        pbCoinsText = view.findViewById(R.id.pb_coins_text)
        ivSend = view.findViewById(R.id.iv_send)
        llyCoinsText = view.findViewById(R.id.lly_coins_text)
        ivArmsCoins = view.findViewById(R.id.iv_arms_coins)
        pb_direct = view.findViewById(R.id.pb_direct)
        main_view = view.findViewById(R.id.main_view)
        errorProgressBar = view.findViewById(com.katesharmaofficial.R.id.errorProgressBar)
        btnErrorRetry = view.findViewById(com.katesharmaofficial.R.id.btn_error_retry)
        layoutNoInternet = view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet)

        txtSendCoins = view.findViewById(R.id.txt_send_coins)
        txtMsgSize = view.findViewById(R.id.txt_msg_size)
        // Shows the starting counter as "0/" plus the limit; the text watcher keeps it current
        // from then on.
        txtMsgSize!!.text = "0/$maxMsgLength"
        llySendMsg = view.findViewById(R.id.lly_send_msg)

        edtMessage = view.findViewById(R.id.edt_message)
        ivStickers = view.findViewById(R.id.iv_stickers)
        rlStickersContainer = view.findViewById(R.id.rl_stickers_container)
        llSendContainer = view.findViewById(R.id.ll_send_container)
        ivCloseSticker = view.findViewById(R.id.iv_close_sticker)
        llUpfrontStickers = view.findViewById(R.id.llStickers)
        tvMoreStickers = view.findViewById(R.id.tv_stickers_more)
        rcvUpfrontStickers = view.findViewById(R.id.rcv_upfront_sticker)
        vpGiftGrid = view.findViewById(R.id.vp_gift_grid)

        ivAttachment = view.findViewById(R.id.iv_attachment)

        //Limit edittext size
        edtMessage.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxMsgLength))

        rcvChats = view.findViewById(R.id.rcv_chats)
        llm = LinearLayoutManager(mContext)
        // The adapter comes from this fragment as its PaginationAdapterCallback, so the footer's
        // retry reaches retryPageLoad.
        rcvChats.setHasFixedSize(true)
        rcvChats.layoutManager = llm
        adapterDirectLine = AdapterDirectLine(mContext, this)
        rcvChats.adapter = adapterDirectLine

        // With reverseLayout, adapter position 0 is drawn at the bottom, which is why new messages
        // are inserted at 0 and the list scrolls to 0 after each load or send.
        llm.reverseLayout = true
        llm.stackFromEnd = true

        rcvChats.setHasFixedSize(true)

        // Shows the attachment icon from the start only when photo sending is enabled remotely;
        // the text watcher hides it again while text is present.
        if (sendingPhotosEnabled) {
            ivAttachment.visibility = View.VISIBLE
        }
    }

    /**
     * The isVisible check keeps the screen-view analytics from firing while the fragment is only
     * marked visible but not actually shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isVisible) {
            Utils.setFirebaseAndGA(screenName)
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(activity!!, screenName, null)
        }
    }

    private fun setListeners() {

        // The listener reads the loading state, the last-page flag and the page total from this
        // fragment's fields, and asks for older pages through loadPreviousPage.
        rcvChats.addOnScrollListener(object : ReversePaginationScrollListeners(llm) {
            override fun loadPreviousPage() {
                // The flag is raised before the delay, so isLoading already reports true while the
                // request waits in the handler.
                isLoadingPage = true
                // The page number goes up here, before the request is built; callNextPageData
                // sends whatever currentPage holds when it runs.
                currentPage += 1
                handler.postDelayed(runnable, 100)
            }

            override fun getTotalPageCount(): Int {
                return lastPageIndex
            }

            override fun isLastPage(): Boolean {
                return is_LastPage
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }
        })

        llySendMsg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in this order: double tap, login, non-empty text, network,
                // configured price, then enough balance.
                if (!Utils.isDoubleClick()) {
                    if (SingletonUserInfo.getInstance().isUserLoggedIn) {
                        if (!TextUtils.isEmpty(edtMessage.text.toString())) {
                            if (Utils.isNetworkAvailable(mContext)) {
                                //check coins set or not
                                if (coinsPerMessage != -1) {
                                    val balString: String = SingletonUserInfo.getInstance().walletBalance
                                    // An empty balance string counts as 0. For example, balance
                                    // "25" with a price of 10 posts the message, while balance "5"
                                    // opens the recharge options for 10 coins.
                                    val walletCoins = if (balString.isEmpty()) 0 else balString.toInt()

                                    if (walletCoins >= coinsPerMessage && !isSendingMsg) {
                                        postMessage(edtMessage.text.toString(), null, TYPE_MESSAGE)
                                    } else {
                                        // The required amount passed on is the per-message price,
                                        // not the shortfall.
                                        Utils.showRechargeOptions(mContext, coinsPerMessage.toString())
                                    }
                                } else {
                                    Toast.makeText(mContext, getString(R.string.str_coins_not_set), Toast.LENGTH_SHORT).show()
                                }

                            } else
                                Toast.makeText(mContext, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show()
                        } else {
                            // Empty input gets focus and an inline error instead of a toast;
                            // focusing also triggers the focus listener below.
                            edtMessage.requestFocus()
                            edtMessage.error = "Type your message here"
                        }
                    } else {
                        Utils.showNotLoggedInDialog(mContext)
                    }
                }
            }
        })

        // Keeps the character counter and HomeScreen's typing state current, and shows the sticker
        // and attachment icons only while the field is empty.
        edtMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // For example, 12 typed characters with the default limit show "12/500", and
                    // HomeScreen is told the user is typing.
                    txtMsgSize!!.text = s.length.toString() + "/" + maxMsgLength
                    (activity as HomeScreen).setUserTyping(true)
                } else {
                    txtMsgSize!!.text = "0/$maxMsgLength"
                    (activity as HomeScreen).setUserTyping(false)
                }

                //check stickers are available or not
                if (s.isEmpty()) {
                    // The sticker icon returns only if stickers are enabled remotely and the
                    // handler reports some are available.
                    if (areStickersEnabled && dlStickersHandler.areStickersAvailable()) {
                        ivStickers.visibility = View.VISIBLE
                    }

                    if (sendingPhotosEnabled) {
                        ivAttachment.visibility = View.VISIBLE
                    }
                } else {
                    // While any text is present, both the sticker and the attachment icons are
                    // hidden.
                    ivStickers.visibility = View.GONE
                    ivAttachment.visibility = View.GONE
                }
            }
        })

        btnErrorRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Runs the whole start-up check again: login, network, then registration or
                // history.
                callApi()
            }
        })

        ivStickers!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Acts as a toggle. Closing the full sticker panel brings back the upfront row
                // unless the user has dismissed it; opening the panel hides that row and the soft
                // keyboard.
                if (rlStickersContainer.visibility == View.VISIBLE) {
                    rlStickersContainer.visibility = View.GONE
                    if (showingUpfrontStickers) {
                        llUpfrontStickers.visibility = View.VISIBLE
                    }
                } else {
                    rlStickersContainer.visibility = View.VISIBLE
                    llUpfrontStickers.visibility = View.GONE
                    Utils.hideSoftKeyboard(this@FragmentDirectLine, true)
                }
            }
        })

        ivCloseSticker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                llUpfrontStickers.visibility = View.GONE
                // Dismisses the upfront row for the rest of this fragment's life, since
                // showingUpfrontStickers is never set back to true.
                showingUpfrontStickers = false
            }
        })

        edtMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rlStickersContainer.visibility = View.GONE
                // Tapping the text field closes the full sticker panel and brings back the upfront
                // row, but only when stickers are enabled, available and not dismissed.
                if (showingUpfrontStickers && areStickersEnabled && dlStickersHandler.areStickersAvailable()) {
                    llUpfrontStickers.visibility = View.VISIBLE
                }
            }
        })

        // Gives the same result when the field gains focus without a tap, for example through the
        // requestFocus in the send click.
        edtMessage.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    rlStickersContainer.visibility = View.GONE
                    if (showingUpfrontStickers && areStickersEnabled && dlStickersHandler.areStickersAvailable()) {
                        llUpfrontStickers.visibility = View.VISIBLE
                    }
                }
            }
        }

        tvMoreStickers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Swaps the compact upfront row for the full sticker panel.
                llUpfrontStickers.visibility = View.GONE
                rlStickersContainer.visibility = View.VISIBLE
            }
        })

        ivAttachment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selector's results come back through onActivityResult and
                // onRequestPermissionsResult, which pass them on to the same handler.
                dlPhotosHandler.showPhotoSelector()
            }
        })

    }

    /**
     * An empty or missing room_id in shared preferences means the user has never been registered
     * for this chat.
     */
    private fun isNotSubscribe(): Boolean {
        return TextUtils.isEmpty(PPSharedPreference.getInstance().sharedPreferences.getString("room_id", ""))
    }

    /**
     * Logged-in users go online or see the no-internet layout with its retry button. Logged-out
     * users get the local welcome messages and no network call.
     */
    private fun callApi() {
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            if (Utils.isNetworkAvailable(mContext)) {
                layoutNoInternet!!.visibility = View.GONE
                main_view!!.visibility = View.VISIBLE

                //check for register or not in DL
                if (isNotSubscribe()) {
                    // Registration stores the room id and then loads history and stickers itself,
                    // so the else branch below runs only for users who already have a room.
                    registerUserToDirectLine()
                } else {
                    getChatHistory()
                    if (areStickersEnabled) {
                        dlStickersHandler.loadStickers()
                    }
                }

            } else {
                //hide main view and show no network layout
                main_view!!.visibility = View.GONE
                layoutNoInternet!!.visibility = View.VISIBLE
            }
        } else {
            // No request is made for logged-out users; updateUi still applies the price state to
            // the send control.
            addWelcomeMessages()
            updateUi()
        }
    }

    /**
     * Builds two local messages with no server round trip, both credited to "producer" and both
     * quoting the current maxMsgLength.
     */
    private fun addWelcomeMessages() {
        //add welcome messages here
        val systemMessage = BucketInnerContent()
        systemMessage.message = "Max limit of " + maxMsgLength + " characters per message. Say whatever you want, just avoid bad words etc. since that message may be quarantined & coins won't be refunded. Enjoy your Direct Line with her."
        systemMessage.message_by = "producer"
        // system is kept as the strings "true" and "false", not as booleans; the first message is
        // marked as a system notice and the second is not.
        systemMessage.system = "true"
        systemMessage.type = "text"
        adapterDirectLine.add(systemMessage)

        val demoMessage = BucketInnerContent()
        demoMessage.message = "Hey! Welcome to my Direct Line. You can send me a DM here (upto " + maxMsgLength + " characters) and I will respond only to you. Just avoid bad language coz I would hate that. Let's chat!"
        demoMessage.message_by = "producer"
        demoMessage.system = "false"
        demoMessage.type = "text"
        adapterDirectLine.add(demoMessage)
    }

    /**
     * Asks the server for a chat room and, on success, saves its id and moves straight on to
     * history.
     */
    private fun registerUserToDirectLine() {
        errorProgressBar!!.visibility = View.VISIBLE
        pb_direct!!.visibility = View.VISIBLE

        // The token is sent together with the fixed client version string "1.2.0".
        PostApiClient.get().subscribeToDirectLine(token, "1.2.0").enqueue(object : RestCallBack<HomeModel>() {

            override fun onResponseSuccess(response: Response<HomeModel>) {
                pb_direct!!.visibility = View.GONE
                errorProgressBar!!.visibility = View.GONE

                if (response.body() != null) {
                    // When the error flag is set, only the first server error message is shown.
                    if (response.body()!!.error) {
                        Toast.makeText(mContext, response.body()?.errorMessages?.get(0), Toast.LENGTH_SHORT).show()
                    } else {
                        // A success response without a room id only shows the server message;
                        // nothing is stored, so the next callApi tries to register again.
                        if (TextUtils.isEmpty(response.body()?.data?.directlineRoomId)) {
                            Toast.makeText(mContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        } else {
                            // apply updates the in-memory preferences at once, so the
                            // getChatHistory call below can already read the new room_id back.
                            PPSharedPreference.getInstance().sharedPreferences.edit().putString("room_id", response.body()?.data?.directlineRoomId).apply()
                            getChatHistory()
                            if (areStickersEnabled) {
                                dlStickersHandler.loadStickers()
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                }
            }

            // Any failure swaps the chat for the no-internet layout, whose retry button calls
            // callApi again.
            override fun onResponseFailure(error_code: Int, msg: String) {
                pb_direct!!.visibility = View.GONE
                layoutNoInternet!!.visibility = View.VISIBLE
                errorProgressBar!!.visibility = View.GONE
                main_view!!.visibility = View.GONE

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Loads page 1 again from scratch, replacing whatever the adapter holds, and then sets whether
     * sending is allowed.
     */
    private fun getChatHistory() {
        errorProgressBar!!.visibility = View.VISIBLE
        pb_direct!!.visibility = View.VISIBLE
        // Always restarts at page 1, so later scroll loads continue from page 2.
        currentPage = 1
        val data = hashMapOf<String, String?>(
            Pair("page", currentPage.toString()),
            Pair("platform", "android"),
            Pair("v", "1.2.0")
        )

        val PPsp = PPSharedPreference.getInstance()
        // roomId is filled here and nowhere else, which makes this call a precondition for
        // postMessage and callNextPageData.
        roomId = PPsp.sharedPreferences.getString("room_id", "").toString()

        PostApiClient.get().getChatHistory(roomId, data).enqueue(object : RestCallBack<HomeModel>() {

            override fun onResponseSuccess(response: Response<HomeModel>) {
                pb_direct!!.visibility = View.GONE
                errorProgressBar!!.visibility = View.GONE
                layoutNoInternet!!.visibility = View.GONE
                main_view!!.visibility = View.VISIBLE

                // Only a non-null body with statusCode 200 is treated as history; anything else
                // only shows a generic toast.
                if (response.body() != null && response.body()!!.statusCode == 200) {
                    errorProgressBar!!.visibility = View.GONE
                    // Updates the page total before the list check, so the scroll listener has the
                    // right total even when the list turns out empty.
                    lastPageIndex = response.body()!!.data.paginate.lastPage
                    if (response.body()!!.data.list != null) {
                        if (response.body()!!.data.list.size > 0) {

                            // Existing items, for example the result of an earlier load before a
                            // retry, are cleared so page 1 is not shown twice; the last-page flag
                            // is reset with them.
                            if (adapterDirectLine.itemCount > 0) {
                                adapterDirectLine.clear()
                                adapterDirectLine.notifyDataSetChanged()
                                is_LastPage = false
                            }

                            // Walks the page from its last element to its first.
                            for (i in response.body()!!.data.list.size - 1 downTo 0) {
                                adapterDirectLine.add(response.body()!!.data.list.get(i))
                            }

                            // For example, with lastPage 3 the first load adds a footer and later
                            // pages follow; with lastPage 1 the list is marked complete at once.
                            if (currentPage < response.body()!!.data.paginate.lastPage)
                                adapterDirectLine.addLoadingFooter()
                            else
                                is_LastPage = true

                            //check user have subscribed or not
                            if (response.body()!!.data.message_room != null) {
                                // The room's sendMessage value enables or disables the text field
                                // and the send control through makeEdtDisable.
                                makeEdtDisable(response.body()!!.data.message_room.sendMessage)
                            }

                            Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "Success")

                            //scroll to first position
                            rcvChats.smoothScrollToPosition(0)
                        } else {
                            Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "No data found")
                            Toast.makeText(mContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "No data found")
                        Toast.makeText(mContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "Error : Null or not 200")
                    Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                }

                // Runs after every successful response, whatever its content, so the price state
                // is always applied to the send control.
                updateUi()
            }

            // updateUi runs before the views are swapped, so the send control's state is set even
            // though the chat is hidden behind the no-internet layout.
            override fun onResponseFailure(error_code: Int, msg: String?) {
                updateUi()
                pb_direct!!.visibility = View.GONE
                layoutNoInternet!!.visibility = View.VISIBLE
                errorProgressBar!!.visibility = View.GONE
                main_view!!.visibility = View.GONE
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()

                Utils.sendEventGA(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * Applies the configured price to the send control: -1 disables and dims it and warns with a
     * toast, 0 disables and dims it, and any other value is shown as the coin count.
     */
    private fun updateUi() {

        when (coinsPerMessage) {
            -1 -> {
                llySendMsg.isEnabled = false
                llySendMsg.alpha = .5f
                txtSendCoins.visibility = View.GONE
                ivArmsCoins.visibility = View.GONE
                Toast.makeText(mContext, getString(R.string.str_coins_not_set), Toast.LENGTH_SHORT).show()
            }
            // A price of 0 dims and disables sending but leaves the coin views as they are.
            0 -> {
                llySendMsg.isEnabled = false
                llySendMsg.alpha = .5f
            }
            else -> {
                txtSendCoins.text = coinsPerMessage.toString()
            }
        }
    }

    /**
     * Public entry point for a send. It shows the sending state, builds the form fields for the
     * message type and routes the response to postingSuccessful or postingFailed.
     */
    fun postMessage(message: String, sticker: GoLiveGiftsItem?, msgType: Int) {
        pb_direct.visibility = View.VISIBLE
        // Any non-zero argument switches updateUiWhileSending into its sending state; 4 is just
        // one such value.
        updateUiWhileSending(4)

        val data = HashMap<String, String>()

        when (msgType) {
            TYPE_MESSAGE -> {
                // Text messages send type "text" with the message body.
                data["type"] = "text"
                data["message"] = message
            }
            TYPE_STICKER -> {
                data["type"] = "gift"
                // Stickers send type "gift" with the sticker's id; sticker and its _id must be
                // non-null here, since the !! operators throw otherwise.
                data["gift_id"] = sticker!!._id!!
            }
        }

        // The room id comes from the last getChatHistory call, and the sender is always marked as
        // "customer".
        data["directline_room_id"] = roomId!!
        data["message_by"] = "customer"
        data["v"] = "1.2.0"
        data["platform"] = "android"

        // The token and version "1.2.0" go as separate arguments besides the form data.
        PostApiClient.get().postDirectLineMessage(token, "1.2.0", data).enqueue(object : RestCallBack<HomeModel>() {
            override fun onResponseSuccess(response: Response<HomeModel>) {
                postingSuccessful(response, sticker, msgType)
            }

            override fun onResponseFailure(error_code: Int, msg: String?) {
                postingFailed(msg, msgType)
            }
        })
    }

    /**
     * Restores the send UI and shows the failure message, then reports the failure to both
     * analytics services with the label for the message type.
     */
    fun postingFailed(msg: String?, msgType: Int) {
        updateUiWhileSending(0)
        pb_direct!!.visibility = View.GONE
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()

        when (msgType) {
            TYPE_MESSAGE -> {
                Utils.sendEventGA(screenName, "Post Direct Line Message", "Failed: $msg")
                MoEngageUtil.actionSendDirectLine(coinsPerMessage, "text", "Failed", msg!!)
            }
            TYPE_STICKER -> {
                Utils.sendEventGA(screenName, "Post Direct Line Sticker", "Failed: $msg")
                MoEngageUtil.actionSendDirectLine(coinsPerMessage, "sticker", "Failed", msg!!)
            }
            TYPE_PHOTO -> {
                Utils.sendEventGA(screenName, "Post Direct Line Photo", "Failed: $msg")
                MoEngageUtil.actionSendDirectLine(coinsPerMessage, "photo", "Failed", msg!!)
            }
        }
    }

    /**
     * Handles four outcomes in order: a null response, a body with the error flag set, a body with
     * status 200 plus data and a chat_message, and a null body. Only the success case deducts
     * coins and adds messages to the list.
     */
    fun postingSuccessful(response: Response<HomeModel>?, sticker: GoLiveGiftsItem?, msgType: Int) {
        pb_direct!!.visibility = View.GONE
        // The sending state is cleared before any branch runs, so the send button comes back
        // whatever the outcome.
        updateUiWhileSending(0)

        when {
            response == null -> {
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()

                when (msgType) {
                    TYPE_MESSAGE -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Message", "Response object is NULL")
                    }
                    TYPE_STICKER -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Sticker", "Response object is NULL")
                    }
                    TYPE_PHOTO -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Photo", "Response object is NULL")
                    }
                }
            }
            response.body() != null -> {
                if (response.body()!!.error) {
                    Toast.makeText(mContext, response.body()!!.errorMessages.get(0), Toast.LENGTH_SHORT).show()
                    val error = "error : ${response.body()!!.errorMessages.get(0)}"
                    // The failure label becomes "error : " followed by the first server message,
                    // or just "error" when that message is empty.
                    val errorMsg = if (TextUtils.isEmpty(response.body()!!.errorMessages.get(0))) {
                        "error"
                    } else {
                        error
                    }
                    when (msgType) {
                        TYPE_MESSAGE -> {
                            Utils.sendEventGA(screenName, "Post Direct Line Message", errorMsg)
                            MoEngageUtil.actionSendDirectLine(coinsPerMessage, "text", "Failed", errorMsg)
                        }
                        TYPE_STICKER -> {
                            Utils.sendEventGA(screenName, "Post Direct Line Sticker", errorMsg)
                            // Sticker failures report the sticker's own coin price; text and photo
                            // failures report the per-message price.
                            MoEngageUtil.actionSendDirectLine(sticker!!.coins, "sticker", "Failed", errorMsg)
                        }
                        TYPE_PHOTO -> {
                            Utils.sendEventGA(screenName, "Post Direct Line Photo", errorMsg)
                            MoEngageUtil.actionSendDirectLine(coinsPerMessage, "photo", "Failed", errorMsg)
                        }
                    }
                } else {
                    // The keyboard is hidden and coins are deducted only when all three conditions
                    // hold; otherwise the else branch below only reports an error.
                    if (response.body()!!.statusCode == 200 && response.body()!!.data != null && response.body()!!.data.chat_message != null) {
                        Utils.hideKeyboard(mContext)

                        //set up remaining balance
                        when (msgType) {
                            TYPE_MESSAGE -> {
                                // The deduction is done locally. For example, a balance of "120"
                                // and a price of 10 stores "110"; a sticker subtracts its own
                                // coins instead.
                                SingletonUserInfo.getInstance().setUpWalletBalance("" + (SingletonUserInfo.getInstance().walletBalance.toLong() - coinsPerMessage))
                            }
                            TYPE_STICKER -> {
                                SingletonUserInfo.getInstance().setUpWalletBalance("" + (SingletonUserInfo.getInstance().walletBalance.toLong() - sticker!!.coins))
                            }
                            TYPE_PHOTO -> {
                                SingletonUserInfo.getInstance().setUpWalletBalance("" + (SingletonUserInfo.getInstance().walletBalance.toLong() - coinsPerMessage))
                            }
                        }

                        //update arms balance
                        (mContext as HomeScreen).updateArmsBalance()

                        // The chat message and the system message are each copied into a
                        // BucketInnerContent field by field, so the adapter only receives its own
                        // item type.
                        if (response.body()!!.data != null) {
                            //add the returned messages to the chat
                            if (response.body()!!.data.chat_message != null) {
                                val chatMsg = response.body()!!.data.chat_message
                                val bucketMsg = BucketInnerContent()
                                bucketMsg.message = chatMsg.message
                                bucketMsg.message_by = chatMsg.message_by
                                bucketMsg.type = chatMsg.type
                                bucketMsg.read = chatMsg.read
                                bucketMsg.reply = chatMsg.reply
                                bucketMsg.system = chatMsg.system
                                bucketMsg.picture = chatMsg.picture

                                bucketMsg.name = chatMsg.name
                                bucketMsg.date = chatMsg.date

                                edtMessage.setText("")
                                // Inserting at 0 places the new message at the bottom of the
                                // reversed list, and the scroll then brings it into view.
                                adapterDirectLine.add(0, bucketMsg)
                                rcvChats.smoothScrollToPosition(0)
                            }

                            // A system message is inserted after the chat message, so it takes
                            // position 0 and shows just below the message that was sent.
                            if (response.body()!!.data.system_message != null) {
                                val chatMsg = response.body()!!.data.system_message
                                val bucketMsg = BucketInnerContent()
                                bucketMsg.message = chatMsg.message
                                bucketMsg.message_by = chatMsg.message_by
                                bucketMsg.type = chatMsg.type
                                bucketMsg.read = chatMsg.read
                                bucketMsg.reply = chatMsg.reply
                                bucketMsg.system = chatMsg.system
                                bucketMsg.picture = chatMsg.picture

                                bucketMsg.name = chatMsg.name
                                bucketMsg.date = chatMsg.date

                                edtMessage.setText("")
                                adapterDirectLine.add(0, bucketMsg)
                                rcvChats.smoothScrollToPosition(0)
                            }

                            when (msgType) {
                                TYPE_MESSAGE -> {
                                    Utils.sendEventGA(screenName, "Post Direct Line Message", "success")
                                    MoEngageUtil.actionSendDirectLine(coinsPerMessage, "text", "Success", "")
                                    // Only text sends read send_message from the reply to decide
                                    // whether the user may keep typing.
                                    makeEdtDisable(response.body()!!.data.send_message)
                                }
                                TYPE_STICKER -> {
                                    Utils.sendEventGA(screenName, "Post Direct Line Sticker", "success")
                                    MoEngageUtil.actionSendDirectLine(coinsPerMessage, "sticker", "Success", "")
                                }
                                TYPE_PHOTO -> {
                                    Utils.sendEventGA(screenName, "Post Direct Line Photo", "success")
                                    MoEngageUtil.actionSendDirectLine(coinsPerMessage, "photo", "Success", "")
                                }
                            }
                        }
                    } else {
                        // Reached when the body has no error flag but lacks status 200, data or a
                        // chat_message: it logs the case and shows a generic toast.
                        when (msgType) {
                            TYPE_MESSAGE -> {
                                Utils.sendEventGA(screenName, "Post Direct Line Message", "Error : null object or not 200")
                            }
                            TYPE_STICKER -> {
                                Utils.sendEventGA(screenName, "Post Direct Line Sticker", "Error : null object or not 200")
                            }
                            TYPE_PHOTO -> {
                                Utils.sendEventGA(screenName, "Post Direct Line Photo", "Error : null object or not 200")
                            }
                        }
                        Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                // Reached when the response exists but its body is null.
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()

                when (msgType) {
                    TYPE_MESSAGE -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Message", "Response body is NULL")
                    }
                    TYPE_STICKER -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Sticker", "Response body is NULL")
                    }
                    TYPE_PHOTO -> {
                        Utils.sendEventGA(screenName, "Post Direct Line Photo", "Response body is NULL")
                    }
                }
            }
        }
    }

    /**
     * 0 means idle: the send icon and coin label come back and the sticker views return to full
     * opacity. Any other value means sending: a spinner replaces them and the sticker views fade
     * to 40% opacity.
     */
    fun updateUiWhileSending(makeVisible: Int) {
        if (makeVisible == 0) {
            isSendingMsg = false
            pbCoinsText.visibility = View.INVISIBLE
            ivSend.visibility = View.VISIBLE
            llyCoinsText.visibility = View.VISIBLE
            rcvUpfrontStickers.alpha = 1F
            vpGiftGrid.alpha = 1F
        } else {
            isSendingMsg = true
            pbCoinsText.visibility = View.VISIBLE
            ivSend.visibility = View.INVISIBLE
            llyCoinsText.visibility = View.INVISIBLE
            rcvUpfrontStickers.alpha = .4F
            vpGiftGrid.alpha = .4F
        }
    }

    /**
     * True enables both the text field and the send control; false disables them and dims both to
     * half opacity.
     */
    private fun makeEdtDisable(makeDisable: Boolean) {
        edtMessage.isEnabled = makeDisable
        llySendMsg.isEnabled = makeDisable
        if (!makeDisable) {
            edtMessage.alpha = .5f
            llySendMsg.alpha = .5f
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(bucketDetails: BucketDetails): Fragment {
            // Packs the bucket's id, code and name under the keys that onCreateView reads; the
            // code becomes BUCKET_TYPE.
            val fragment = FragmentDirectLine()
            val args = Bundle()
            args.putString("BUCKET_ID", bucketDetails._id)
            args.putString("BUCKET_TYPE", bucketDetails.code)
            args.putString("BUCKET_NAME", bucketDetails.name)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Reloads the page number already in currentPage, or advances it again when the last attempt
     * was dropped offline and stepped it back, so a retry asks for the same page that just failed.
     */
    override fun retryPageLoad() {
        // For example, after a failed request for page 3 the flag is still raised, so page 3 is
        // asked for again; after an offline step back to 2 the flag is lowered, so the counter
        // goes back up to 3.
        if (!isLoadingPage) {
            isLoadingPage = true
            currentPage += 1
        }
        loadNextPage()
    }

    /**
     * Does nothing for logged-out users. Online, it fetches currentPage; offline, it leaves the
     * counter ready for a later attempt.
     */
    private fun loadNextPage() {

        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            if (Utils.isNetworkAvailable(mContext)) {
                // The adapter's offline state is cleared before the request goes out.
                adapterDirectLine!!.updateNoInternet(true)
                layoutNoInternet!!.visibility = View.GONE
                callNextPageData()
            } else {
                // Clearing both flags lets the scroll listener call loadMore again once the user
                // scrolls. currentPage is stepped back so that loadMore's raise asks for this page again.
                if (isLoadingPage) currentPage -= 1
                // Tells the adapter the device is offline, and both flags are lowered so a later
                // scroll or retry can ask for the page again.
                adapterDirectLine!!.updateNoInternet(false)
                isLoadingPage = false
                is_LastPage = false
            }
        }
    }

    /**
     * Requests whatever currentPage holds, using the roomId cached by getChatHistory, and adds the
     * results to the end of the adapter.
     */
    private fun callNextPageData() {

        val data = hashMapOf<String, String?>(
            Pair("page", currentPage.toString()),
            Pair("platform", "android"),
            Pair("v", "1.2.0")
        )

        PostApiClient.get().getChatHistory(roomId, data).enqueue(object : RestCallBack<HomeModel>() {

            override fun onResponseSuccess(response: Response<HomeModel>) {
                // The old footer is removed before new items are added, so it never sits between
                // two pages.
                adapterDirectLine!!.removeLoadingFooter()
                // The loading flag is lowered for any server reply, even an empty or non-200 one;
                // only the footer and last-page state depend on the content.
                isLoadingPage = false
                if (response.body() != null) {
                    if (response.body()!!.statusCode == 200) {
                        if (response.body()!!.data.list != null && response.body()!!.data.list.size > 0) {

                            // Like the first page, each page is walked from its last element to
                            // its first before being added.
                            for (i in response.body()!!.data.list.size - 1 downTo 0) {
                                adapterDirectLine!!.add(response.body()!!.data.list.get(i))
                            }

                            // Paging stops when currentPage reaches paginate.lastPage. Otherwise
                            // another footer is added for the next request.
                            if (currentPage < response.body()!!.data.paginate.lastPage)
                                adapterDirectLine!!.addLoadingFooter()
                            else
                                is_LastPage = true

                            Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "Success")
                        } else {
                            Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "No data found")
                        }
                    } else {
                        Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "Error : Null or not 200")
                    }
                } else {
                    Utils.sendEventGA(screenName, "API Pagination Number $currentPage", "Error : Null or not 200")
                }
            }

            // isLoadingPage stays raised here, so a retry through retryPageLoad asks for the same
            // currentPage instead of moving on.
            override fun onResponseFailure(error_code: Int, msg: String) {
                adapterDirectLine!!.updateNoInternet(false)
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                Utils.sendEventGA(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * Public so other classes can bring the upfront row back; it respects a dismissal made with
     * the close button.
     */
    fun showUpfrontStickers() {
        if (showingUpfrontStickers)
            llUpfrontStickers.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result code, then the request code, to the photo handler, which decides what
        // the selection means.
        dlPhotosHandler.uponSelection(resultCode, requestCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The grant results go to the photo handler before the superclass sees them.
        dlPhotosHandler.handlePermissionResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
