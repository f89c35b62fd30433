/*
 * Collects a greeting request and hands it to ShoutoutPaymentDialog once every required field
 * passes. onCreate binds the views, prefills the sender name, labels the pay button with the
 * greeting coin price and starts the occasions request, whose reply fills a popup list. The chosen
 * index and the picked date wait in selectedOccasionPos and selectedDateInMillis until
 * requestBtnClicked reads them. The coin balance is compared with the price on each resume and
 * again on submit. A receiver registered in onCreate and released in onDestroy closes the screen
 * when the payment broadcast arrives, and going back logs a cancelled purchase.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import android.widget.Toast
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.OccasionList
import com.jaltanex.katesharma.models.Photo
import com.jaltanex.katesharma.retrofit.ApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.ShoutoutPaymentDialog
import com.jaltanex.katesharma.utils.Utils
import com.bumptech.glide.Glide
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Loads the photo's thumb when present, otherwise its cover, and falls back to the grey square
 * drawable when both are null or the photo itself is null.
 */
fun ImageView.load(photo: Photo?){
    if(photo != null){
        if(photo.thumb != null){
            Glide.with(context).load(photo.thumb).into(this)
        } else if(photo.cover != null){
            Glide.with(context).load(photo.cover).into(this)
        } else {
            Glide.with(context).load(R.drawable.drawable_grey_square).into(this)
        }
    } else {
        Glide.with(context).load(R.drawable.drawable_grey_square).into(this)
    }
}

/**
 * The greeting request form: occasion, who it is for and from, the message and the date. The
 * coin payment and the request itself go through ShoutoutPaymentDialog, whose success broadcast
 * closes this screen.
 */
class RequestGreetingActivity : RazrActivity() {
    val TAG = "RequestGreeting"
    /**
     * Computed once when the activity object is created: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms,
     * which fits in an Int before being added to the Long time; requestBtnClicked compares the
     * picked date with it.
     */
    val MIN_ALLOWED_DATE = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000 // 7 days from now

    private lateinit var tvOccasion: TextView
    private lateinit var etToName: EditText
    private lateinit var etFromName: EditText
    private lateinit var etRelationship: EditText
    private lateinit var etMessage: EditText
    private lateinit var tvMsgCounter: TextView
    private lateinit var tvDate: TextView
    private lateinit var cbTerms: CheckBox
    private lateinit var llRechargeNow: LinearLayout

    /**
     * Created lazily and configured only after the occasions arrive; in this file nothing shows it
     * before then.
     */
    private val lpSelectOccasion: ListPopupWindow by lazy { ListPopupWindow(this) }
    /**
     * Holds occasion ids in the same order as the names in the popup, so a popup position indexes
     * straight into this list.
     */
    private var occasionIds: List<String> = ArrayList()
    /**
     * -1 means no occasion picked yet, which requestBtnClicked rejects.
     */
    private var selectedOccasionPos = -1
    /**
     * 0 means no date picked; otherwise the picked day's millis, also used to reopen the picker on
     * that day.
     */
    private var selectedDateInMillis: Long = 0L
    private var broadCastReceiver: BroadcastReceiver? = null

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, RequestGreetingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_greeting)
        Utils.setStatusBarColor(this)

        tvOccasion = findViewById(R.id.tv_occasion)
        etToName = findViewById(R.id.et_to_name)
        etFromName = findViewById(R.id.et_from_name)
        etRelationship = findViewById(R.id.et_relationship)
        etMessage = findViewById(R.id.et_write_message)
        tvMsgCounter = findViewById(R.id.tv_msg_counter)
        tvDate = findViewById(R.id.tv_date)
        cbTerms = findViewById(R.id.cb_terms)
        llRechargeNow = findViewById(R.id.ll_recharge_now)

        // The back arrow goes through onBackPressed, so it also logs the cancelled purchase.
        findViewById<View>(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        val userInfo = SingletonUserInfo.getInstance().userDetails
        // The sender name is prefilled only when the user details and first name exist, and the
        // user may still edit it.
        if (userInfo != null && userInfo.first_name != null) {
            etFromName.setText(userInfo.first_name)
        }

        val greetingCoins = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins
        findViewById<TextView>(com.katesharmaofficial.R.id.tv_submit).text =
            getString(R.string.request_greeting_pay_label, greetingCoins)

        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Shows the raw length against 250, e.g. 12 typed characters give "12/250"; leading
            // and trailing spaces count here even though the message is trimmed on submit.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    tvMsgCounter.text = "${s.length}/250"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        tvDate.setOnClickListener { selectDate() }
        findViewById<View>(R.id.tv_terms_conditions).setOnClickListener {
            val url = SingletonUserInfo.getInstance().termsAndConditionsUrlForShoutouts()
            // A blank URL from termsAndConditionsUrlForShoutouts gets a generic error toast
            // instead of opening a web view.
            if (url.isNotBlank()) {
                Utils.openWebView(this, url, "Terms & Conditions")
            } else {
                Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            }
        }

        // The balance is checked on every resume, so coming back from a purchase counts it.
        findViewById<View>(R.id.tv_recharge_now_btn).setOnClickListener {
            startActivity(Intent(this, ActivityPurchaseCoins::class.java))
        }
        findViewById<View>(com.katesharmaofficial.R.id.ll_request_btn).setOnClickListener {
            // Taps for which Utils.isDoubleClick() returns true are dropped before any validation
            // runs.
            if (!Utils.isDoubleClick()) requestBtnClicked()
        }

        callOccasionsApi()
        // Registered here and unregistered in onDestroy, so it covers the activity's whole
        // lifetime.
        initBroadCastReceiver()
    }

    override fun onResume() {
        super.onResume()
        llRechargeNow.visibility = if (hasBalance()) View.GONE else View.VISIBLE
        Utils.setFirebaseAndGA("Request Greeting Screen")
    }

    /**
     * Both values are converted with toLong() and any exception counts as too little; e.g. a
     * balance of 150 against a price of 100 gives true, 90 against 100 gives false.
     */
    private fun hasBalance(): Boolean {
        val greetingCoins = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins
        val balance = SingletonUserInfo.getInstance().walletBalance
        return try {
            balance.toLong() >= greetingCoins.toLong()
        } catch (e: Exception) {
            false
        }
    }

    private fun callOccasionsApi() {
        ApiClient.get().getOccasions().enqueue(object : RestCallBack<OccasionList>() {
            override fun onResponseSuccess(response: Response<OccasionList>?) {
                // A null body, null data or empty list all end in the error toast below.
                val list = response?.body()?.data?.list
                if (list != null && list.isNotEmpty()) {
                    // Ids and names are mapped from the same list in the same order, so index i of
                    // both refers to the same occasion.
                    occasionIds = list.map { it._id }
                    val names = list.map { it.name }
                    lpSelectOccasion.setAdapter(ArrayAdapter(this@RequestGreetingActivity, android.R.layout.simple_list_item_1, names))
                    lpSelectOccasion.anchorView = tvOccasion
                    // Stores the position rather than the id; requestBtnClicked maps it through
                    // occasionIds.
                    lpSelectOccasion.setOnItemClickListener { _, _, position, _ ->
                        tvOccasion.text = names[position]
                        selectedOccasionPos = position
                        lpSelectOccasion.dismiss()
                    }
                    // The occasion field only becomes tappable once the list has loaded.
                    tvOccasion.setOnClickListener { lpSelectOccasion.show() }
                } else {
                    Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponseFailure(errorCode: Int, msg: String?) {
                Toast.makeText(this@RequestGreetingActivity, "$msg", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun selectDate() {
        val cal = Calendar.getInstance()
        // Reopens on the last pick if there is one, otherwise on today.
        if (selectedDateInMillis > 0) cal.timeInMillis = selectedDateInMillis
        val datePickerDialog = DatePickerDialog(this, { _, year, month, dayOfMonth ->
            val selected = Calendar.getInstance()
            // DatePicker months are zero-based like Calendar's, so they pass straight through; the
            // time of day stays that of the moment of picking, which the yyyy-MM-dd format later
            // drops.
            selected.set(year, month, dayOfMonth)
            selectedDateInMillis = selected.timeInMillis
            tvDate.text = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(selected.time)
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        // Past days are blocked, but days inside the next week stay selectable and are handled by
        // the confirmation flag on submit.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    private fun initBroadCastReceiver() {
        broadCastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any broadcast with the filtered action closes the screen; its extras are
                // ignored.
                finish()
            }
        }
        // ShoutoutPaymentDialog sends this once the request is paid for.
        val intentFilter = IntentFilter("com.jaltanex.celebs.shoutout_greeting_request.abc_123_212_555")
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(broadCastReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate; leaving it out would leak
        // the receiver past the activity.
        broadCastReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Fields are checked in order and the first failure stops with a toast. A date within the
     * next 7 days asks for confirmation in the payment dialog.
     */
    private fun requestBtnClicked() {
        if (selectedOccasionPos < 0) {
            Toast.makeText(this, "Please select an occasion", Toast.LENGTH_LONG).show()
            return
        }
        val toName = etToName.text.toString().trim()
        if (toName.isBlank()) {
            Toast.makeText(this, "Please enter who the greeting is for", Toast.LENGTH_LONG).show()
            return
        }
        val fromName = etFromName.text.toString().trim()
        if (fromName.isBlank()) {
            Toast.makeText(this, "Please enter who the greeting is from", Toast.LENGTH_LONG).show()
            return
        }
        val message = etMessage.text.toString().trim()
        if (message.isBlank()) {
            Toast.makeText(this, "Please enter a message for ${getString(R.string.str_celeb_first_name)}", Toast.LENGTH_LONG).show()
            return
        }
        if (selectedDateInMillis == 0L) {
            Toast.makeText(this, "Please select the date of the occasion", Toast.LENGTH_LONG).show()
            return
        }
        if (!cbTerms.isChecked) {
            Toast.makeText(this, getString(R.string.activity_greeting_options_error_agree_to_terms), Toast.LENGTH_LONG).show()
            return
        }
        if (!hasBalance()) {
            Utils.AlertDialogRechargeCoins(this, "Recharge", "Not Enough Coins", "Please recharge and try again")
            return
        }

        val params = HashMap<String, Any>()
        params["artist_id"] = "YOUR_ARTIST_ID"
        // Indexing holds because selectedOccasionPos passed the check above and comes from a popup
        // built on the same list.
        params["occasion_id"] = occasionIds[selectedOccasionPos]
        params["to_name"] = toName
        params["from_name"] = fromName
        // Relationship is the only field sent without a check and may be an empty string.
        params["relationship"] = etRelationship.text.toString().trim()
        params["message"] = message
        // SimpleDateFormat.format accepts the Long as millis and gives a zero-padded
        // year-month-day string in the device time zone.
        params["schedule_at"] = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDateInMillis)
        params["platform"] = "android"
        // The last argument is true when the picked day is less than 7 days away, e.g. a day 3
        // days out gives 3 < 7 and so true.
        ShoutoutPaymentDialog(this, params, selectedDateInMillis < MIN_ALLOWED_DATE).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The cancellation is logged with the greeting price after the activity finishes, on every
        // back press including the toolbar arrow.
        MoEngageUtil.actionShoutoutPurchase(SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins, "Cancelled", "User pressed back button")
    }
}
