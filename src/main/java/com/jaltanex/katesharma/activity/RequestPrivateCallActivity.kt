/*
 * Collects a user's contact details, message and call length for a private video call request and
 * posts it to the server. onCreate pre-fills email and phone from the shared user singleton,
 * builds the duration picker from the artist's rate cards (or shows one fixed duration when there
 * are none), and uses the wallet balance to decide whether the recharge row appears. The request
 * button checks the fields in a fixed order, then either sends the parameters through
 * callRequestCallApi or shows a recharge dialog. The popup listeners write the chosen duration and
 * language position into fields that requestBtnClicked reads later. A receiver registered at the
 * end of onCreate closes the screen on a matching broadcast and is unregistered in onDestroy.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import android.widget.Toast

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.models.ArtistConfig.PrivateVideoCall.Ratecard
import com.jaltanex.katesharma.models.Artist_languages
import com.jaltanex.katesharma.models.RequestPrivateCallModel
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.CountryCustomDialog
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.TextUtil
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar

import kotlinx.android.synthetic.main.activity_request_private_call.*

import retrofit2.Response

class RequestPrivateCallActivity : RazrActivity() {
    val TAG = "RequestPrivateCall"
    /**
     * Fixed once, when the instance is built: 7*24*60*60*1000 = 604,800,000 ms is computed as an
     * Int, which it fits, then added to the Long clock value.
     */
    val MIN_ALLOWED_DATE = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000 // 7 days from now
    /**
     * 5*24*60*60*1000 = 432,000,000 ms, kept as an Int.
     */
    val MIN_SUGGESTED_DAYS_DIFF = 5 * 24 * 60 * 60 * 1000 // 5 days

    private var languageList: List<Artist_languages>? = null
    private val lpSelectLanguage: ListPopupWindow by lazy { ListPopupWindow(this) }
    /**
     * -1 means no language has been picked. requestBtnClicked indexes languageList with this value
     * only when tv_pref_lang no longer shows the placeholder label.
     */
    private var selectedLangPos = -1
    var selectedDateInMillis: Long = 0L
    /**
     * Starts empty and is filled once in onCreate from the artist's rate cards; the adapter and
     * the click handlers index into it.
     */
    private var durationList: MutableList<Ratecard>? = mutableListOf<Ratecard>()
    private val lpSelectDuration: ListPopupWindow by lazy { ListPopupWindow(this) }
    private var selectedDurationPos: Int = -1
    /**
     * Call length in minutes, sent as "duration". It stays 0 if no rate card is marked default and
     * the user never picks one.
     */
    private var duration: Int = 0

    private var broadCastReceiver: BroadcastReceiver? = null

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from SingletonUserInfo.
         */
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, RequestPrivateCallActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_private_call)

        val userInfo = SingletonUserInfo.getInstance().userDetails
        val email = userInfo.email
        val mobile = userInfo.mobile
        et_email.setText(email)
        et_phone_num.setText(mobile)

        iv_back_arrow.setOnClickListener { onBackPressed() }

        et_write_message.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Nothing to do
            }

            // Shows only the current length against 250, e.g. 12 characters gives "12/250";
            // nothing here stops longer input.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    tv_msg_counter.text = "${s.length}/250"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Nothing to do
            }

        })
        // With rate cards the user picks a duration from a popup. Without them the call length and
        // price come straight from time_interval and coins.
        val artistConfigPrivateVideoCall = SingletonUserInfo.getInstance().artistConfig.private_video_call
        if (artistConfigPrivateVideoCall != null) {
            if (artistConfigPrivateVideoCall.ratecard != null && artistConfigPrivateVideoCall.ratecard.isNotEmpty()) {
                durationList?.apply {
                    addAll(artistConfigPrivateVideoCall.ratecard)
                }
                // With exactly one rate card the drop-down arrow is removed and padding is set by
                // hand. The click handler in setupDurationSelector also refuses to open the popup
                // for a single card.
                if (durationList != null && durationList!!.size == 1) {
                    // Dont Show the drop down for single selection
                    tv_duration.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0)
                    tv_duration.setPadding(convertDipToPixels(16f), convertDipToPixels(12f),
                        convertDipToPixels(16f), convertDipToPixels(12f))
                } else {
                    tv_duration.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_arrow_drop_down_black_24dp, 0)
                }
                setupDurationSelector()
                tv_label_duration.visibility = View.VISIBLE
                tv_duration.visibility = View.VISIBLE
                tv_call_duration.visibility = View.GONE
            } else {
                tv_label_duration.visibility = View.GONE
                tv_duration.visibility = View.GONE
                // The submit label is the request string followed by the flat coin price, because
                // no rate card will change it later.
                tv_submit.text = getString(R.string.str_private_call_label_request) + "${artistConfigPrivateVideoCall.coins}"
                tv_call_duration.visibility = View.VISIBLE
                tv_call_duration.text = "Video call duration: " + artistConfigPrivateVideoCall.time_interval + " minutes"
                duration = artistConfigPrivateVideoCall.time_interval
            }
        }

        tv_phone_code.setOnClickListener {
            val countryListArray = Utils.getCountryList(applicationContext)
            if (countryListArray.isNotEmpty()) {
                CountryCustomDialog(this,
                    countryListArray,
                    object : ClickItemPosition {
                        override fun clickOnItem(
                            position: Int,
                            buttonPosition: Int,
                            anyData: Any?
                        ) {
                            // The dialog hands back the row as a string array with the country
                            // code at index 1. It is shown with a leading "+", which
                            // requestBtnClicked strips again.
                            val data = anyData as Array<String>
                            val selectedCountryCode = data[1]

                            tv_phone_code.text = "+$selectedCountryCode"
                        }

                    }).show()
            }
        }

        // The screen requires private_video_call to be present; the non-null assertion throws if
        // the config lacks it. The balance check uses this config-level price, not the price of
        // the chosen rate card.
        val totalCoins = artistConfigPrivateVideoCall!!.coins

        val currWalletBalance = SingletonUserInfo.getInstance().walletBalance
        // Worked example: a balance of "40" against 50 coins gives false, so the recharge row
        // shows and the request button opens the recharge dialog instead of calling the server.
        // The value is captured once per instance, so a recharge made from the purchase screen is
        // not reflected until the activity is created again.
        val hasBal = currWalletBalance.toLong() >= totalCoins
        if (hasBal) {
            ll_recharge_now.visibility = View.GONE
        } else {
            ll_recharge_now.visibility = View.VISIBLE
        }
        ll_request_btn.setOnClickListener { requestBtnClicked(hasBal) }
        tv_recharge_now_btn.setOnClickListener {
            startActivity(Intent(this@RequestPrivateCallActivity, ActivityPurchaseCoins::class.java))
        }
        val termsConColorText = getString(R.string.activity_request_private_call_terms_conditions)
        // The linked span opens the terms URL in a web view and logs an analytics action. If the
        // URL is empty it shows a generic error toast instead.
        TextUtil.linkify(
            termsConColorText,
            "Terms & conditions",
            tv_terms_conditions,
            {
                val termsAndConditionsUrl = SingletonUserInfo.getInstance().termsAndConditionsUrl()
                if (termsAndConditionsUrl.isNotEmpty()) {
                    MoEngageUtil.actionClicked("Request_Private_Call_Screen_Terms_And_Condition")
                    Utils.openWebView(applicationContext, termsAndConditionsUrl, "Terms & Conditions")
                } else {
                    Toast.makeText(applicationContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            },
            R.color.white
        )

        initBroadCastReceiver()
    }

    fun convertDipToPixels(dips: Float): Int {
        // Converts dp to px and rounds by adding 0.5 before truncating. For example, 12dp at
        // density 1.3 gives 15.6 + 0.5 = 16.1, which becomes 16.
        return (dips * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun initBroadCastReceiver() {
        // Any broadcast with this action finishes the screen; the intent's contents are ignored.
        broadCastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }

        val intentFilter = IntentFilter("com.jaltanex.celebs.private_call_request.abc_123_21dfdf1255")
        registerReceiver(broadCastReceiver, intentFilter)
    }

    private fun requestBtnClicked(hasBal: Boolean) {
        // Checks run in this order: email, mobile, message, then terms. The first failure shows a
        // toast and returns, so later fields are not checked.
        val email = et_email.text.toString()

        if (email.isBlank() || !Utils.isValidEmail(email)) {
            Toast.makeText(this, "Please enter a valid email ID", Toast.LENGTH_LONG).show()
            return
        }

        val mobile = et_phone_num.text.toString()
        // matches() needs the whole string to be 7 to 15 digits. "98765 43210" fails because of
        // the space, and so would a number typed with a "+" prefix.
        if (mobile.isBlank() || !mobile.matches("((\\d){7,15})".toRegex())) {
            Toast.makeText(this, "Please enter a valid mobile number", Toast.LENGTH_LONG).show()
            return
        }
        val mobileCode = tv_phone_code.text.toString()
            .removePrefix("+")

        val message = et_write_message.text.toString()
        if (message.isBlank()) {
            Toast.makeText(this, "Please enter a message for ${getString(R.string.str_celeb_first_name)}", Toast.LENGTH_LONG).show()
            return
        }

        if (!cb_terms.isChecked) {
            val msg =
                getString(R.string.activity_greeting_options_error_agree_to_terms)
            Toast.makeText(
                this@RequestPrivateCallActivity,
                msg,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // When the balance was too low at creation, no request is sent at all.
        if (hasBal) {
            val objParams: HashMap<String, Any> = HashMap<String, Any>()

            objParams["mobile_code"] = mobileCode
            objParams["mobile"] = mobile
            objParams["email"] = email
            objParams["artist_id"] = "YOUR_ARTIST_ID"

            val selectedLang = tv_pref_lang.text.toString()
            // language_id is added only when the label has changed from the placeholder. This
            // relies on selectedLangPos being set in the same item click that changed the label.
            if (selectedLang != getString(R.string.activity_request_private_call_select_lang_label) ) {
                objParams["language_id"] = languageList!![selectedLangPos]._id
            }

            // Always sent, even when it is still 0.
            objParams["duration"] = duration

            callRequestCallApi(objParams)
        } else {
            Utils.AlertDialogRechargeCoins(
                this@RequestPrivateCallActivity, "Recharge",
                "Not Enough Coins", "Please recharge and try again")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is assigned in initBroadCastReceiver, which runs at the end of onCreate.
        // The null check covers the case where it was never registered.
        broadCastReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * The progress bar is shown before the call is queued, and every result branch below dismisses
     * it. The auth token falls back to an empty string when none is stored.
     */
    private fun callRequestCallApi(params: HashMap<String, Any>) {
        val progressBar = CustomProgressBar(this@RequestPrivateCallActivity, "Loading...")
        progressBar.showProgressBar()
        val token = PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "")
        PostApiClient.get().requestPrivateCall(token, params).enqueue(object : RestCallBack<RequestPrivateCallModel>() {
            override fun onResponseSuccess(response: Response<RequestPrivateCallModel?>) {
                val body = response.body()
                val totalCoins = SingletonUserInfo.getInstance().artistConfig.private_video_call!!.coins.toString()
                if (body != null) {
                    // Success needs all three of a non-null body, HTTP 200 and error == false. The
                    // wallet is then updated from coin_after_transaction, the booked screen is
                    // opened with the whole body, and this screen finishes.
                    if (response.code() == 200 ) {
                        if (!body.error) {
                            progressBar.dismiss()
                            val newBalance = body.data.coin_after_transaction
                            SingletonUserInfo.getInstance().setUpWalletBalance(newBalance.toString())
                            PrivateCallBookedActivity.launch(this@RequestPrivateCallActivity, body)
                            finish()
                        } else {
                            progressBar.dismiss()
                            // The server's first error message is shown in a dialog if it is
                            // non-empty. Otherwise, for example with a null list, an empty list or
                            // a blank first entry, a generic toast is shown.
                            if (body.error_messages != null && body.error_messages!!.isNotEmpty()) {
                                val errorMsg = body.error_messages!![0]
                                if (errorMsg.isNotEmpty()) {
                                    Utils.singleButtonDialogCelebyte(this@RequestPrivateCallActivity, errorMsg)
                                    return
                                }
                            }
                            Toast.makeText(this@RequestPrivateCallActivity, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        progressBar.dismiss()
                        Toast.makeText(this@RequestPrivateCallActivity, body.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    progressBar.dismiss()
                    Toast.makeText(this@RequestPrivateCallActivity, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                }
            }

            // A transport or HTTP failure shows a generic toast and logs a "Failed" analytics
            // event that carries the config coin price, error code and message.
            override fun onResponseFailure(errorCode: Int, message: String) {
                progressBar.dismiss()
                Toast.makeText(this@RequestPrivateCallActivity, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                MoEngageUtil.actionShoutoutPurchase(SingletonUserInfo.getInstance().artistConfig.private_video_call!!.coins.toString(), "Failed", "Error code: $errorCode, error message: $message")
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The "Cancelled" analytics event is logged after super.onBackPressed() has already
        // started closing the screen. The back arrow routes here too, so it logs as well.
        MoEngageUtil.actionShoutoutPurchase(SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins, "Cancelled", "User pressed back button")
    }

    /**
     * Renders each language by name. A new row is inflated from item_pref_lang only when there is
     * no view to reuse. The non-null assertion in the constructor means a null array throws as
     * soon as the adapter is built.
     */
    class CustomArrayAdapter(
        context: Context,
        itemViewResId: Int,
        val languageList: Array<Artist_languages>?
    ) :
        ArrayAdapter<Artist_languages?>(
            context,
            itemViewResId,
            languageList!!
        ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_pref_lang, null)
            }
            val tvOccasion: TextView = convertView!!.findViewById(R.id.tv_selected_lang)
            tvOccasion.text = languageList?.get(position)!!.name
            return convertView
        }
    }

    /**
     * Wires the language popup to tv_pref_lang. An item click copies the name into the label and
     * stores its position, which requestBtnClicked later uses to look up the language id.
     */
    private fun setupLangSelector() {
        lpSelectLanguage.setAdapter(CustomArrayAdapter(this, R.layout.item_select_occasion,languageList?.toTypedArray()))
        lpSelectLanguage.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemClick")
                tv_pref_lang.text = languageList?.get(position)?.name
                selectedLangPos = position
                lpSelectLanguage.dismiss()
            }
        })
        lpSelectLanguage.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d(TAG, "onNothingSelected")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemSelected")
            }
        })
        lpSelectLanguage.anchorView = tv_pref_lang
        tv_pref_lang.setOnClickListener({ view: View? -> lpSelectLanguage.show() })
    }

    /**
     * Works the same way as CustomArrayAdapter, but each row shows the rate card's duration with "
     * minutes" appended.
     */
    class CustomDurationArrayAdapter(
        context: Context,
        itemViewResId: Int,
        val durationList: Array<Ratecard>?
    ) :
        ArrayAdapter<Ratecard?>(
            context,
            itemViewResId,
            durationList!!
        ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_pref_lang, null)
            }
            val tvOccasion: TextView = convertView!!.findViewById(R.id.tv_selected_lang)
            tvOccasion.text = "${durationList?.get(position)!!.duration} minutes"
            return convertView
        }
    }

    /**
     * Attaches the duration popup to tv_duration. An item click updates the label, the submit
     * price, duration and selectedDurationPos together, so the price shown always matches the
     * duration that will be sent.
     */
    private fun setupDurationSelector() {
        lpSelectDuration.setAdapter(CustomDurationArrayAdapter(this, R.layout.item_select_occasion,durationList?.toTypedArray()))
        lpSelectDuration.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemClick")
                val ratecard = durationList?.get(position)
                val ratecardDuration = ratecard?.duration
                tv_duration.text = "$ratecardDuration minutes"
                tv_submit.text = getString(R.string.str_private_call_label_request) + "${ratecard?.coins}"
                duration = ratecard!!.duration
                selectedDurationPos = position
                lpSelectDuration.dismiss()
            }
        })
        lpSelectDuration.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d(TAG, "onNothingSelected")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemSelected")
            }
        })
        lpSelectDuration.anchorView = tv_duration

        // Select by Default
        for (position in 0 until durationList!!.size) {
            if (durationList!![position].default_ratecard) {
                lpSelectDuration.setSelection(position)
                duration = durationList!![position].duration
                tv_duration.text = "${durationList!![position].duration} minutes"
                tv_submit.text = "${getString(R.string.str_private_call_label_request)}${durationList!![position].coins}"
                break
            }
        }

        // Tapping the field toggles the popup: it closes it if it is showing, and opens it only
        // when there is more than one rate card.
        tv_duration.setOnClickListener({
            if  (!lpSelectDuration.isShowing) {
                if (durationList!!.size > 1) {
                    lpSelectDuration.show()
                }
            }  else {
                lpSelectDuration.dismiss()
            }
        })
    }
}
