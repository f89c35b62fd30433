/*
 * Keeps one piece of mode state, isEmailLogin, which only showIdentity sets. validate and
 * requestOtp read it to choose between the email field and the phone field with countryCode.
 * onCreate binds the views before showIdentity(false) runs, because that call reaches updateState,
 * which touches them. Each keystroke, mode switch and country pick re-runs updateState, which
 * validates quietly and enables or greys the Get OTP button. A tap validates again with errors
 * shown, then requestOtp posts the request and reports the outcome through toasts, tvError and
 * analytics events.
 */
package com.jaltanex.katesharma.profilegamification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.HomeScreen
import com.jaltanex.katesharma.activity.RazrActivity
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.models.Login
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.CountryCustomDialog
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar

import retrofit2.Response

/**
 * The login screen: takes a mobile number (with its country code) or an email address, requests
 * an OTP for it and hands the same request map to OtpVerificationActivityV2 under "data".
 */
class LoginActivityV2 : RazrActivity() {
    /**
     * Passed to MoEngageUtil.actionClicked as the source label of the country-code tap.
     */
    val TAG = "LoginActivityV2"
    /**
     * Sent to analytics on every resume and used as the category of the OTP send events.
     */
    private val screenName = "Login Screen"
    private lateinit var mContext: Context

    private lateinit var tvMessage: TextView
    private lateinit var llPhoneNum: LinearLayout
    private lateinit var tvPhoneCode: TextView
    private lateinit var etPhoneNumber: EditText
    private lateinit var etEmail: EditText
    private lateinit var tvError: TextView
    private lateinit var btnGetOtp: Button
    private lateinit var tvSwitch: TextView
    private lateinit var tvSkip: TextView

    private lateinit var countryDialog: CountryCustomDialog
    private var customProgressBar: CustomProgressBar? = null
    /**
     * Decides which digit rule validate applies. It changes only when a country is picked in the
     * dialog.
     */
    private var countryCode: String = "+91"
    /**
     * False means mobile mode.
     */
    private var isEmailLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_v2)
        mContext = this
        Utils.setStatusBarColor(this)
        // initViews must run before showIdentity, which reads the views through updateState.
        // Listeners are attached last, so no watcher fires during setup.
        initViews()
        // Starts in mobile mode and sets the initial button state, which is disabled while the
        // phone field is empty.
        showIdentity(false)
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view each time the screen comes to the front, not just once.
        Utils.setFirebaseAndGA(screenName)
    }

    private fun initViews() {
        tvMessage = findViewById(R.id.tv_message)
        llPhoneNum = findViewById(R.id.ll_phone_num)
        tvPhoneCode = findViewById(R.id.tv_phone_code)
        etPhoneNumber = findViewById(R.id.et_phone_num)
        etEmail = findViewById(R.id.et_email)
        tvError = findViewById(R.id.tv_error)
        btnGetOtp = findViewById(R.id.btn_get_otp)
        tvSwitch = findViewById(R.id.tv_switch)
        tvSkip = findViewById(R.id.tv_skip)
        tvPhoneCode.text = countryCode
        // Created once here and reused for every OTP request.
        customProgressBar = CustomProgressBar(this, "Loading..")
    }

    private fun showIdentity(email: Boolean) {
        isEmailLogin = email
        // Hides any error left over from the other mode or from an earlier server reply.
        tvError.visibility = View.GONE
        if (email) {
            tvMessage.text = getString(R.string.login_v2_enter_email)
            tvSwitch.text = getString(R.string.login_v2_use_mobile)
            llPhoneNum.visibility = View.GONE
            etEmail.visibility = View.VISIBLE
        } else {
            tvMessage.text = getString(R.string.login_v2_enter_mobile)
            tvSwitch.text = getString(R.string.login_v2_use_email)
            etEmail.visibility = View.GONE
            llPhoneNum.visibility = View.VISIBLE
        }
        // The newly shown field may already hold text, so the button state is recomputed for it
        // rather than carried over from the other mode.
        updateState()
    }

    private fun setListeners() {
        tvPhoneCode.setOnClickListener { onPhoneCodeClicked() }
        // Toggles the mode. Text typed in the now-hidden field is kept, not cleared.
        tvSwitch.setOnClickListener { showIdentity(!isEmailLogin) }
        tvSkip.setOnClickListener {
            startActivity(Intent(this, HomeScreen::class.java))
            // Finishing removes login from the back stack, so Back from the home screen does not
            // return here.
            finish()
        }
        btnGetOtp.setOnClickListener {
            // Taps that Utils.isDoubleClick flags as repeats are ignored. Otherwise the input is
            // checked again with errors shown before anything is sent.
            if (!Utils.isDoubleClick() && validate(true)) {
                requestOtp()
            }
        }
        // One watcher serves both fields. It re-checks on every keystroke in either field, because
        // updateState reads only the field of the current mode.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateState()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        etPhoneNumber.addTextChangedListener(watcher)
        etEmail.addTextChangedListener(watcher)
    }

    private fun updateState() {
        val valid = validate(false)
        // Both the enabled state and the background follow the quiet check: the tertiary drawable
        // when valid, grey otherwise.
        btnGetOtp.isEnabled = valid
        btnGetOtp.setBackgroundResource(
            if (valid) R.drawable.bg_tertiarycolor_solid_corner_8dp else R.drawable.bg_greytext_solid_corner_8dp
        )
    }

    /**
     * With "+91" exactly 10 digits are accepted, with any other code 7 to 15, as on the
     * verification screen. The error text is shown only when asked.
     */
    private fun validate(showError: Boolean): Boolean {
        val error: String? = if (isEmailLogin) {
            // Trimmed, so spaces around the address do not count against it.
            val email = etEmail.text.toString().trim()
            when {
                TextUtils.isEmpty(email) -> getString(R.string.msg_enter_email_address)
                !Utils.isValidEmail(email) -> getString(R.string.msg_invalid_email)
                else -> null
            }
        } else {
            val mobile = etPhoneNumber.text.toString().trim()
            // Whole-string match on digits only. With "+91", "9876543210" passes, while "98765
            // 43210" and an 11-digit number fail. With another code such as "+44", 7 to 15 digits
            // pass, so "5551234" passes and 16 digits fail.
            val valid = if (countryCode == "+91") Regex("\\d{10}").matches(mobile)
            else Regex("\\d{7,15}").matches(mobile)
            when {
                // Emptiness is checked first, so an empty field gets this message rather than a
                // length message.
                TextUtils.isEmpty(mobile) -> "Please enter your mobile number"
                !valid && countryCode == "+91" -> "Mobile number should be 10 digits long"
                // Any other failed match under a code other than "+91" lands here, whether the
                // number is too short, too long or contains non-digits.
                !valid -> "Mobile number should be at least 7 digits long"
                else -> null
            }
        }
        // With showError false the error line is always hidden, so typing clears a message shown
        // by an earlier tap or server reply.
        if (showError && error != null) {
            tvError.text = error
            tvError.visibility = View.VISIBLE
        } else {
            tvError.visibility = View.GONE
        }
        return error == null
    }

    private fun onPhoneCodeClicked() {
        val countryList = Utils.getCountryList(applicationContext)
        // If the country list is empty, no dialog opens and the code stays as it is.
        if (countryList.size > 0) {
            countryDialog = CountryCustomDialog(this, countryList, object : ClickItemPosition {
                @Suppress("UNCHECKED_CAST")
                override fun clickOnItem(position: Int, index: Int, obj: Any) {
                    // Each item is a string array whose second element holds the dial code without
                    // "+". For example, "44" at index 1 sets countryCode to "+44".
                    val data: Array<String> = obj as Array<String>
                    countryCode = "+" + data[1]
                    tvPhoneCode.text = countryCode
                    countryDialog.dismiss()
                    // A new code can change the digit rule, so the same number is rechecked. For
                    // example, 8 digits fail under +91 but pass under +44.
                    updateState()
                }
            })
            // Back presses and outside taps do not dismiss the dialog.
            countryDialog.setCancelable(false)
            countryDialog.show()
            MoEngageUtil.actionClicked(TAG, "Clicked Country Code Label")
        }
    }

    private fun requestOtp() {
        // This map is both the request body and, on success, the extra handed to the verification
        // screen, so any key added here reaches both.
        val loginHashMap = HashMap<String, String>()
        if (isEmailLogin) {
            loginHashMap["identity"] = "email"
            loginHashMap["email"] = etEmail.text.toString().trim()
        } else {
            loginHashMap["identity"] = "mobile"
            loginHashMap["mobile_code"] = countryCode
            loginHashMap["mobile"] = etPhoneNumber.text.toString().trim()
        }
        // Sent for both modes.
        loginHashMap["activity"] = "login"
        val referrerId = PPSharedPreference.getInstance().sharedPreferences.getString("referrer_id", "")
        // Added only when a non-empty referrer id is stored. Otherwise the key is absent from the
        // map.
        if (!referrerId.isNullOrEmpty()) loginHashMap["referrer_customer_id"] = referrerId

        // Checked after the map is built but before the spinner shows, so an offline tap only
        // shows a toast and sends nothing.
        if (!Utils.isNetworkAvailable(applicationContext)) {
            Toast.makeText(mContext, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show()
            return
        }
        // The spinner is shown only while the activity is neither finishing nor destroyed.
        if (!this.isDestroyed && !this.isFinishing) {
            customProgressBar?.show()
        }
        // Captured as "email" or "mobile" and used to name the analytics events, for example
        // "sendmobileOtpToUser".
        val type = loginHashMap["identity"]
        PostApiClient.get().sendOtpToUser(SingletonUserInfo.getInstance().userToken, loginHashMap)
            .enqueue(object : RestCallBack<Login>() {
                override fun onResponseSuccess(response: Response<Login>?) {
                    // Dismissed first on each outcome of the success callback.
                    customProgressBar?.dismiss()
                    val body = response?.body()
                    if (body == null) {
                        Toast.makeText(mContext, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
                        MoEngageUtil.actionApiCallInternal("send${type}OtpToUser", "Failed", "body null")
                    } else if (body.error) {
                        // Shows the first server error message in the error line, or the generic
                        // text when the list is null or empty. The screen stays open for a retry.
                        val msg = if (body.error_messages != null && body.error_messages.isNotEmpty()) body.error_messages[0]
                        else getString(R.string.txt_something_wrong)
                        tvError.text = msg
                        tvError.visibility = View.VISIBLE
                        Utils.sendEventGA(screenName, "Send $type Otp API", "Failed error true")
                        MoEngageUtil.actionApiCallInternal("send${type}OtpToUser", "Failed", "error true")
                    } else {
                        Utils.sendEventGA(screenName, "Send $type Otp API", "Success")
                        MoEngageUtil.actionApiCallInternal("send${type}OtpToUser", "Success", "No Error")
                        val intent = Intent(mContext, OtpVerificationActivityV2::class.java)
                        // HashMap is Serializable, so the map goes in as a Serializable extra
                        // carrying the same identity, contact, activity and referrer values. This
                        // screen is not finished, so Back from verification returns to it.
                        intent.putExtra("data", loginHashMap)
                        startActivity(intent)
                    }
                }

                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    customProgressBar?.dismiss()
                    Utils.sendEventGA(screenName, "Send $type Otp API : $msg", "Failed")
                    // Dismisses the spinner and shows msg as a toast. String templating turns a
                    // null msg into the text "null".
                    Toast.makeText(mContext, "$msg", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
