/*
 * Runs a two-step check of an email address or mobile number: the user confirms the value, asks
 * the server to send an OTP, then types the OTP and submits it for verification. The "data" map
 * passed in the starting intent supplies "type" and "value"; "type" equal to "email" picks the
 * email flow, and any other value picks the mobile flow. The field curState decides what the
 * single button does, what the shared text watcher checks and whether the button is enabled. A
 * successful get-OTP call is the only way into the OTP step, where a 30-second timer gates the
 * resend link. A successful verification records the result in SingletonUserInfo, returns
 * RESULT_OK with the verified value and finishes.
 */
package com.jaltanex.katesharma.profilegamification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.RazrActivity
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.models.Login
import com.jaltanex.katesharma.models.MobileVerify
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.CountryCustomDialog
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar
import com.google.android.material.snackbar.Snackbar
import com.mukesh.OtpView

import java.util.HashMap

import retrofit2.Response

class OtpVerificationDuringGamificationActivity : RazrActivity() {
    /**
     * The three screens of the flow; showState moves from either entry state to VERIFY_OTP, and no
     * code moves back.
     */
    enum class PAGE_STATE {
        ENTER_EMAIL, ENTER_PHONE_NUMBER, VERIFY_OTP
    }
    /**
     * Used as the log tag and as the screen label in the MoEngage and GA events.
     */
    val TAG = "OtpVerifyGamification"
    private lateinit var mContext: Context
    /**
     * Reported to analytics in onResume and when verification succeeds.
     */
    private val screenName = OtpVerificationDuringGamificationActivity::class.java.simpleName

    /**
     * Set by callGetOtpApi before each send so that the resend link repeats the same request. It
     * is read only after a successful send has switched the page to VERIFY_OTP, which is the only
     * state that shows the resend link.
     */
    private lateinit var getOtpParams:HashMap<String, String>

    //views
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var etEmail: EditText
    private lateinit var llPhoneNum: LinearLayout
    private lateinit var tvPhoneCode: TextView
    private lateinit var etPhoneNumber: EditText
    private lateinit var tvError: TextView
    private lateinit var otpInput: OtpView
    private lateinit var tvResend: TextView
    private lateinit var btnVerify: Button
    private lateinit var tvStaticText: TextView

    private lateinit var countryDialog: CountryCustomDialog
    /**
     * Created in initViews; the verify and get-OTP callbacks dereference it with !! on the basis
     * that onCreate always runs first.
     */
    private var customProgressBar: CustomProgressBar? = null

    //variables
    private var intentData = HashMap<String, String>()
    /**
     * Must be set by showState before updateVerificationState runs, because that method switches
     * on it.
     */
    private lateinit var curState: PAGE_STATE
    private lateinit var ivBack: ImageView
    /**
     * Starts as "+91" and changes only through the country dialog; it decides which digit-count
     * rule the phone number must meet.
     */
    private var countryCode: String = "+91"

    /**
     * Counts 30 seconds and ticks once per second. Integer division drops the remainder, so 29,999
     * ms left shows "Resend otp in 29 seconds". While it runs, the link cannot be clicked and its
     * underline is removed; onFinish restores both.
     */
    val timer: CountDownTimer = object : CountDownTimer(30000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvResend.isClickable = false
            tvResend.text = "Resend otp in " + millisUntilFinished / 1000 + " seconds"
            tvResend.paintFlags = tvResend.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        override fun onFinish() {
            tvResend.isClickable = true
            tvResend.text = resources.getString(R.string.str_label_resend_otp)
            tvResend.paintFlags = tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * The order matters: intent data and views must exist before showState reads them. Listeners
     * are added last, so the setText calls in showState do not reach the watchers, and showState
     * sets the first button state itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification_during_gamification)
        mContext = this
        getIntentData()
        initViews()
        if (intentData["type"] == "email") {
            showState(PAGE_STATE.ENTER_EMAIL)
        } else {
            showState(PAGE_STATE.ENTER_PHONE_NUMBER)
        }
        setListeners()
    }

    /**
     * Sets curState first so that the updateVerificationState call below checks against the new
     * state.
     */
    private fun showState(state: PAGE_STATE) {
        curState = state
        when (state) {
            PAGE_STATE.ENTER_EMAIL -> {
                tvTitle.text = "EMAIL VERIFICATION"
                tvMessage.text = "Enter your email ID below"
                etEmail.visibility = View.VISIBLE
                val emailVal:String? = intentData["value"]
                etEmail.setText(emailVal)
                // The intent map must contain "value"; the !! throws if it is missing.
                updateVerificationState(emailVal!!)
                btnVerify.text = "GET OTP"
            }
            PAGE_STATE.ENTER_PHONE_NUMBER -> {
                tvTitle.text = "MOBILE VERIFICATION"
                tvMessage.text = "Enter your mobile number below"
                llPhoneNum.visibility = View.VISIBLE
                val mobileVal:String? = intentData["value"]
                etPhoneNumber.setText(mobileVal)
                updateVerificationState(mobileVal!!)
                btnVerify.text = "GET OTP"
            }
            // The message uses the current text of the field, which the user may have edited from
            // the intent value. Validating the empty OTP field here starts the SUBMIT button
            // disabled.
            PAGE_STATE.VERIFY_OTP -> {
                var msg: String
                msg = if (intentData["type"] == "email") {
                    "OTP sent to ${etEmail.text.toString()}. Kindly enter it below"
                } else {
                    "OTP sent to ${etPhoneNumber.text.toString()}. Kindly enter it below"
                }
                tvMessage.text = msg
                etEmail.visibility = View.GONE
                llPhoneNum.visibility = View.GONE
                otpInput.visibility = View.VISIBLE
                tvResend.visibility = View.VISIBLE
                updateVerificationState(otpInput.text.toString())
                btnVerify.text = "SUBMIT"
            }
        }
    }

    /**
     * Cancelling first makes a second call restart the count from 30 seconds instead of leaving
     * the old countdown running.
     */
    private fun startTimer() {
        timer.cancel()
        timer.start()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getIntentData() {
        // The caller must put a HashMap<String, String> under "data"; a missing extra makes the
        // cast throw.
        intentData = intent.getSerializableExtra("data") as HashMap<String, String>
    }

    private fun initViews() {
        ivBack = findViewById(com.katesharmaofficial.R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvMessage = findViewById(com.katesharmaofficial.R.id.tv_message)
        etEmail = findViewById(com.katesharmaofficial.R.id.et_email)
        llPhoneNum = findViewById(R.id.ll_phone_num)
        tvPhoneCode = findViewById(com.katesharmaofficial.R.id.tv_phone_code)
        etPhoneNumber = findViewById(com.katesharmaofficial.R.id.et_phone_num)
        tvError = findViewById(R.id.tv_error)
        otpInput = findViewById(R.id.otp_input)
        tvResend = findViewById(com.katesharmaofficial.R.id.tv_resend)
        btnVerify = findViewById(R.id.btn_submit)
        // The button starts with the grey look that enableSubmitButton(false) also uses, until
        // validation runs.
        btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        customProgressBar = CustomProgressBar(this, "Loading..")
    }

    private fun setStaticText() {
        val withSpace = " "
        if (intentData["type"].equals("email")) {
            tvStaticText.text = (resources.getString(R.string.activity_otp_text_otp_info1)
                    + withSpace + intentData["type"] + withSpace + intentData["value"] +
                    withSpace + resources.getString(R.string.activity_otp_text_otp_info2))
        } else {
            tvStaticText.text = (
                    resources.getString(R.string.activity_otp_text_otp_info1)
                            + withSpace + intentData["type"] + withSpace + intentData["value"] + withSpace + resources.getString(R.string.activity_otp_text_otp_info2))
        }
    }

    private fun setListeners() {
        ivBack.setOnClickListener { onBackPressed() }
        // Clearing the OTP fires the watcher, which disables SUBMIT until a new code is typed. The
        // link ignores clicks while the timer is ticking.
        tvResend.setOnClickListener {
            otpInput.text?.clear()
            if (!Utils.isDoubleClick()) {
                requestVerificationCode()
            }
        }
        // One button serves all three states: it asks for an OTP in the two entry states and
        // submits the code in VERIFY_OTP.
        btnVerify.setOnClickListener {
            if (!Utils.isDoubleClick()) {
                if (curState == PAGE_STATE.VERIFY_OTP) {
                    verifyOtp()
                } else {
                    getOtp()
                }
            }
        }
        // Each field gets its own watcher instance, and each one feeds the whole new text to
        // updateVerificationState.
        etEmail.addTextChangedListener(addTextWatcher())
        etPhoneNumber.addTextChangedListener(addTextWatcher())
        otpInput.addTextChangedListener(addTextWatcher())
        tvPhoneCode.setOnClickListener { onPhoneCodeClicked() }
    }

    /**
     * The trim predicate removes spaces and control characters at both ends. Both requests send
     * "activity" = "verify"; the mobile request also sends the selected country code as
     * "mobile_code".
     */
    private fun getOtp() {
        if (intentData["type"] == "email") {
            callGetOtpApi(hashMapOf<String, String>().apply {
                put("email", etEmail.text.toString().trim { it <= ' ' })
                put("identity", "email")
                put("activity", "verify")
            })
        } else {
            callGetOtpApi(
                hashMapOf<String, String>().apply {
                    put("mobile", etPhoneNumber.text.toString().trim { it <= ' ' })
                    put("identity", "mobile")
                    put("mobile_code", countryCode)
                    put("activity", "verify")
                }
            )
        }
    }

    /**
     * The email form builds MobileVerify with four arguments and the mobile form with five, with
     * the country code placed before the number. toInt throws on non-numeric text, so this relies
     * on SUBMIT being enabled only after Utils.isValidOtp accepts the text. Leading zeros are
     * dropped, so "0123" is sent as 123.
     */
    private fun verifyOtp() {
        val otpRequestJson = if (intentData["type"] == "email") {
            val email = etEmail.text.toString()
            val otp = otpInput.text.toString()
            MobileVerify("email", email, "verify", otp.toInt())
        } else {
            val code = countryCode
            val phone = etPhoneNumber.text.toString()
            val otp = otpInput.text.toString()
            MobileVerify("mobile", code, phone, "verify", otp.toInt())
        }
        callVerifyOtpApi(otpRequestJson)
    }

    /**
     * With an empty country list only an analytics event is logged and no dialog opens.
     */
    private fun onPhoneCodeClicked() {
        val countryList = Utils.getCountryList(applicationContext)
        if (countryList.size > 0) {
            countryDialog = CountryCustomDialog(
                this, countryList,
                object : ClickItemPosition {
                    @Suppress("UNCHECKED_CAST")
                    override fun clickOnItem(position: Int, index: Int, obj: Any) {
                        // Index 1 of the selected row holds the dialing digits; for example "44"
                        // becomes countryCode "+44".
                        val data: Array<String> = obj as Array<String>
                        countryCode = "+" + data[1]
                        tvPhoneCode.text = countryCode
                        countryDialog.dismiss()
                        //update state and error message
                        updateVerificationState(etPhoneNumber.text.toString())
                    }
                })
            // Back presses and touches outside the dialog do not close it, so it closes through
            // the item callback above.
            countryDialog.setCancelable(false)
            countryDialog.show()
            MoEngageUtil.actionClicked(TAG, "Clicked Country Code Label")
        } else {
            MoEngageUtil.actionClicked(TAG, "Country Code Size 0")
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    private fun addTextWatcher(): TextWatcher {
        return object : TextWatcher {
            @RequiresApi(23)
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            @RequiresApi(23)
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                //update button state and error message
                updateVerificationState(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        }
    }

    /**
     * Checks the input against the rules of curState, then shows or hides tvError and enables or
     * disables the button to match.
     */
    private fun updateVerificationState(enteredText: String) {
        when (curState) {
            PAGE_STATE.ENTER_EMAIL -> {
                if (Utils.isValidEmail(enteredText)) {
                    tvError.visibility = View.GONE
                    enableSubmitButton(true)
                } else {
                    tvError.visibility = View.VISIBLE
                    enableSubmitButton(false)
                    tvError.text = if (TextUtils.isEmpty(enteredText)) {
                        "Please enter your email ID"
                    } else {
                        "Email you entered is invalid"
                    }
                }
            }
            // Regex.matches must match the whole string, so only the exact code "+91" uses the
            // ten-digit rule, and the number may contain digits only, with no spaces or plus sign.
            // With "+91", "98765" fails with the 10-digit message. With "+44", "2071234567" passes
            // because it has 10 digits, which lies within 7 to 15.
            PAGE_STATE.ENTER_PHONE_NUMBER -> {
                val pattern1 = Regex("\\+91")
                val pattern2 = Regex("((\\d){10})")
                val pattern3 = Regex("((\\d){7,15})")

                val tempError = if (pattern1.matches(countryCode)) {
                    !pattern2.matches(enteredText)
                } else {
                    !pattern3.matches(enteredText)
                }

                if (tempError) {
                    tvError.visibility = View.VISIBLE
                    enableSubmitButton(false)
                    tvError.text = if (TextUtils.isEmpty(enteredText)) {
                        "Please enter your mobile number"
                    } else {
                        if (pattern1.matches(countryCode)) {
                            "Mobile number should be 10 digits long"
                        } else {
                            "Mobile number should be at least 7 digits long"
                        }
                    }
                } else {
                    tvError.visibility = View.GONE
                    enableSubmitButton(true)
                }
            }
            else -> {
                tvError.visibility = View.GONE
                if (Utils.isValidOtp(enteredText)) {
                    enableSubmitButton(true)
                } else {
                    enableSubmitButton(false)
                }
            }
        }
    }

    /**
     * Clickable, focusable and enabled are always switched together, and the background changes to
     * match: tertiary colour when on, grey when off.
     */
    private fun enableSubmitButton(value: Boolean) {
        btnVerify.isClickable = value
        btnVerify.isFocusable = value
        btnVerify.isEnabled = value
        if (value)
            btnVerify.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        else
            btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
    }

    /**
     * Repeats the last get-OTP request stored in getOtpParams. The progress bar is shown only
     * while the activity is still alive.
     */
    private fun requestVerificationCode() {
        if (!this.isDestroyed && !this.isFinishing) {
            customProgressBar?.show()
        }
        val api = PostApiClient.get()
        api?.sendOtpToUser(SingletonUserInfo.getInstance().userToken,getOtpParams)?.enqueue(object: RestCallBack<Login>(){
            override fun onResponseSuccess(response: Response<Login?>?) {
                customProgressBar?.cancel()
                response?.let {
                    // Only a 200 response with error false restarts the countdown. Any other
                    // response resets the link to its underlined resend label and shows the first
                    // server error message.
                    if(it.code() == 200 && !it.body()!!.error)
                    {
                        timer.cancel()
                        timer.start()
                    }else{
                        tvResend.text = resources.getString(R.string.str_label_resend_otp)
                        tvResend.paintFlags = tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        Toast.makeText(mContext,response.body()!!.error_messages[0], Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // On failure the timer is not restarted; the link stays clickable, because the earlier
            // countdown has already finished.
            override fun onResponseFailure(errorCode: Int, msg: String?) {
                customProgressBar?.cancel()
                Log.e(TAG,msg)
                Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen each time it comes to the foreground.
        Utils.setFirebaseAndGA(screenName)
    }

    //verify otp api integration
    private fun callVerifyOtpApi(mobileVerifyJson: MobileVerify) {

        //check if email, mobile verification it is.
        val type = intentData["type"]
        // The progress bar is shown only when the activity is not finishing or destroyed.
        if (!this.isDestroyed && !this.isFinishing)
            customProgressBar?.show()
        // The request body is the MobileVerify built in verifyOtp and sent with the stored user
        // token.
        val api = PostApiClient.get().verifyMobileOtp(
            SingletonUserInfo.getInstance().userToken,
            mobileVerifyJson
        )
        api.enqueue(object : RestCallBack<Login>() {

            override fun onResponseSuccess(response: Response<Login?>?) {
                customProgressBar!!.dismiss()
                if (response?.body() != null) {
                    val signupResponse = response?.body()
                    // When the server reports an error, the failure is logged to GA and MoEngage,
                    // the first message is shown in a dialog and the activity stays open so the
                    // user can try again.
                    if (signupResponse!!.error) {
                        Utils.sendEventGA(
                            TAG,
                            "Send $type Otp API",
                            "Failed error true "
                        )
                        MoEngageUtil.actionApiCallInternal(
                            "send${type}OtpToUser",
                            "Failed",
                            "error true"
                        )
                        Utils.singleBtnMsgDialog(this@OtpVerificationDuringGamificationActivity, signupResponse.error_messages[0])
                    } else {
                        // On success the verified flag and value are saved in the singleton before
                        // the result is sent back.
                        Utils.sendEventGA(screenName, "Verify OTP", "Success")
                        //save otp info into singleton class.
                        if (type.equals("email")) {
                            SingletonUserInfo.getInstance().isEmailVerified = true
                            // The singleton takes the address from the text of the field, as does
                            // the result intent below.
                            SingletonUserInfo.getInstance().verifiedEmailAddress = etEmail.text.toString()
                        } else {
                            SingletonUserInfo.getInstance().isMobileVerified = true
                            SingletonUserInfo.getInstance().verifiedMobileNum = etPhoneNumber.text.toString()
                        }
                        // The caller receives "type", "object" (the response data) and "value";
                        // "mobile_code" is added only in the mobile flow.
                        val intent = Intent()
                        intent.putExtra("type", type)
                        intent.putExtra("object", signupResponse.data)
                        if(type == "email")
                            intent.putExtra("value", etEmail.text.toString())
                        else{
                            intent.putExtra("value", etPhoneNumber.text.toString())
                            intent.putExtra("mobile_code", countryCode)
                        }
                        // The result must be set before finish so that it reaches the calling
                        // activity.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else {
                    // A successful response with no body counts as a failure: the user sees a
                    // generic toast and the OTP page stays open.
                    Toast.makeText(
                        this@OtpVerificationDuringGamificationActivity,
                        resources.getString(R.string.txt_something_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    Utils.sendEventGA(
                        TAG,
                        "Send $type Otp API",
                        "Failed body null"
                    )
                    MoEngageUtil.actionApiCallInternal(
                        "send${type}OtpToUser",
                        "Failed",
                        "body null"
                    )
                }
            }

            // A transport or server failure is logged with its message and shown as a toast.
            override fun onResponseFailure(errorCode: Int, msg: String?) {
                customProgressBar!!.dismiss()
                Utils.sendEventGA(
                    TAG,
                    "Send $type Otp API : $msg",
                    "Failed"
                )
                MoEngageUtil.actionApiCallInternal(
                    "send${type}OtpToUser",
                    "Failed",
                    "$msg"
                )
                Toast.makeText(
                    this@OtpVerificationDuringGamificationActivity,
                    "$msg",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard whenever the screen leaves view.
        Utils.hideKeyboard(this)
    }

    override fun onDestroy() {
        // Stops the countdown so its callbacks do not touch the views after the activity is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    private fun callGetOtpApi(params:HashMap<String, String>) {
        // Saves the parameters before sending so that requestVerificationCode can repeat this
        // exact request.
        this.getOtpParams = params
        //check if email, mobile verification it is.
        val type = intentData["type"]
        if (!this.isDestroyed && !this.isFinishing)
            customProgressBar?.show()
        val api = PostApiClient.get()
        api.sendOtpToUser(SingletonUserInfo.getInstance().userToken, params).enqueue(object :
            RestCallBack<Login>() {

            override fun onResponseSuccess(response: Response<Login>) {
                customProgressBar!!.dismiss()
                if (response.body() != null) {
                    // The snackbar shows the first server message, or the generic text when that
                    // entry is null.
                    if (response.body()!!.error) {
                        Utils.showSnackbar(
                            this@OtpVerificationDuringGamificationActivity,
                            if (response.body()!!.error_messages[0] != null)
                                response.body()!!.error_messages[0]
                            else applicationContext.resources.getString(R.string.txt_something_wrong),
                            Snackbar.LENGTH_SHORT
                        )
                        Utils.sendEventGA(
                            TAG,
                            "Send $type Otp API",
                            "Failed error true "
                        )
                        MoEngageUtil.actionApiCallInternal(
                            "send${type}OtpToUser",
                            "Failed",
                            "error true"
                        )
                    } else {
                        // This branch is the only place that moves the page into VERIFY_OTP, and
                        // it starts the resend countdown at the same time.
                        showState(PAGE_STATE.VERIFY_OTP)
                        startTimer()
                        Utils.sendEventGA(
                            TAG,
                            "Send $type Otp API ",
                            "Success"
                        )
                        MoEngageUtil.actionApiCallInternal(
                            "send${type}OtpToUser",
                            "Success",
                            "No Error"
                        )
                    }
                } else {
                    // A response with no body keeps the page in its entry state and shows the
                    // generic error.
                    Utils.showSnackbar(
                        this@OtpVerificationDuringGamificationActivity,
                        applicationContext.resources.getString(R.string.txt_something_wrong),
                        Snackbar.LENGTH_SHORT
                    )
                    Utils.sendEventGA(
                        TAG,
                        "Send $type Otp API",
                        "Failed body null"
                    )
                    MoEngageUtil.actionApiCallInternal(
                        "send${type}OtpToUser",
                        "Failed",
                        "body null"
                    )
                }
            }

            // Network or server failures keep the entry state and show the message returned by
            // RestCallBack.
            override fun onResponseFailure(errorCode: Int, msg: String) {
                customProgressBar!!.dismiss()
                Utils.sendEventGA(
                    TAG,
                    "Send $type Otp API : $msg",
                    "Failed"
                )
                MoEngageUtil.actionApiCallInternal(
                    "send${type}OtpToUser",
                    "Failed",
                    "$msg"
                )
                Utils.showSnackbar(
                    this@OtpVerificationDuringGamificationActivity,
                    "$msg",
                    Snackbar.LENGTH_SHORT
                )
            }
        })
    }
}
