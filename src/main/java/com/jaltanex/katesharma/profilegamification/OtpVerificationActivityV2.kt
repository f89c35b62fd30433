/*
 * Runs the one-time-code step of login, using the login map passed in by the previous screen to
 * show where the code went and to let the user resend or submit a six-digit code. onCreate must
 * read the intent before building views, because the static text reads that map, and it must
 * create textWatcher before attaching it, because the field is lateinit. Resend posts the map
 * itself, and verify posts a MobileVerify built from it; both first move any stored referrer id
 * into the map. A successful verify stores the token and user details and refills the local
 * database, then waits for user stats before routing by date of birth. A 30-second countdown
 * blocks the resend link between requests.
 */
package com.jaltanex.katesharma.profilegamification

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ActivityDOBVerification
import com.jaltanex.katesharma.activity.HomeScreen
import com.jaltanex.katesharma.commonclasses.Appconstants
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.OnActionCompleted
import com.jaltanex.katesharma.models.Login
import com.jaltanex.katesharma.models.MobileVerify
import com.jaltanex.katesharma.models.MsgType
import com.jaltanex.katesharma.models.ResponseData
import com.jaltanex.katesharma.models.sqlite.Likes
import com.jaltanex.katesharma.models.sqlite.Purchases
import com.jaltanex.katesharma.models.sqlite.Stickers
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.BranchUtil
import com.jaltanex.katesharma.utils.CustomerUtil
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.SqliteDBHandler
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar
import com.google.gson.Gson
import com.mukesh.OtpView

import retrofit2.Response

class OtpVerificationActivityV2 : AppCompatActivity(), View.OnClickListener {
    val TAG = "OtpVerActivity"
    /**
     * Key under which a stored referrer id is copied into loginHashMap, so it travels in the
     * resend request body.
     */
    val REFERRER_ID = "referrer_customer_id"
    private lateinit var mContext: Context
    private lateinit var ivBack: ImageView
    private lateinit var tvStaticText: TextView
    private lateinit var otpInput: OtpView
    private lateinit var tvResend: TextView
    private lateinit var btnVerify: Button
    private var customProgressBar: CustomProgressBar? = null
    /**
     * Filled from the intent extra "data"; this class reads the keys identity, email, mobile_code
     * and mobile, and the whole map is the request body for resending the code.
     */
    private var loginHashMap = HashMap<String, String>()
    private val screenName: String = OtpVerificationActivityV2::class.java.simpleName
    private var otpHashMap = HashMap<String, Any>()
    private lateinit var textWatcher: TextWatcher

    /**
     * Runs for 30000 ms with a tick every 1000 ms. While it runs, the resend text cannot be
     * clicked and shows the whole seconds left; for example, millisUntilFinished 24500 divides to
     * 24. onFinish restores the label, the underline and clickability.
     */
    val timer: CountDownTimer = object : CountDownTimer(30000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvResend.isClickable = false
            tvResend.text = "Resend otp in " + millisUntilFinished / 1000 + " seconds"
            // ANDing with the inverted flag clears only the underline bit and keeps every other
            // paint flag on the text.
            tvResend.paintFlags = tvResend.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        override fun onFinish() {
            tvResend.isClickable = true
            tvResend.text = resources.getString(R.string.str_label_resend_otp)
            tvResend.paintFlags = tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * Because the countdown starts here, resend stays unavailable for the first 30 seconds after
     * the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification_v2)
        mContext = this
        getIntentData()
        initViews()
        initOnClickListeners()
        initTextWatcher()
        initAddTextChangedListener()
        startTimer()
    }

    private fun startTimer() {
        // Cancelling first stops any countdown in progress, so a fresh 30-second run starts rather
        // than overlapping an old one.
        timer.cancel()
        timer.start()
    }

    private fun getIntentData() {
        // The caller must put a HashMap of strings under "data"; if that extra is missing or has
        // another type, this cast throws. It has to run before initViews, because setStaticText
        // reads this map.
        loginHashMap = intent.getSerializableExtra("data") as HashMap<String, String>
    }

    private fun initViews() {
        // The back and resend ids come from a different R class than the other views; onClick
        // matches them against that same class.
        ivBack = findViewById(com.katesharmaofficial.R.id.iv_back)
        tvStaticText = findViewById(R.id.tv_email_text)
        otpInput = findViewById(R.id.otp_input)
        tvResend = findViewById(com.katesharmaofficial.R.id.tv_resend)
        btnVerify = findViewById(R.id.btn_verify)
        // Only the grey background is applied here; setVerifyButton switches the background and
        // the enabled state as the user types.
        btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        setStaticText()
        customProgressBar = CustomProgressBar(this, "Loading..")
    }

    private fun setStaticText() {
        tvStaticText.text = if (loginHashMap["identity"] == "email") {
            resources.getString(R.string.activity_otp_text_otp_info1) + " " + loginHashMap["identity"] + " " + loginHashMap["email"] + " " + resources.getString(
                R.string.activity_otp_text_otp_info2
            )
        } else {
            resources.getString(R.string.activity_otp_text_otp_info1) + " " + loginHashMap["identity"] + " " + loginHashMap["mobile_code"] + loginHashMap["mobile"] + " " + resources.getString(
                R.string.activity_otp_text_otp_info2
            )
        }
    }


    private fun initOnClickListeners() {
        ivBack.setOnClickListener(this)
        tvResend.setOnClickListener(this)
        btnVerify.setOnClickListener(this)

    }

    private fun initAddTextChangedListener() {
        otpInput.addTextChangedListener(textWatcher)
    }

    /**
     * beforeTextChanged gets the text as it was before an edit and onTextChanged gets it
     * afterwards. Since onTextChanged runs second for each edit, the button state ends up matching
     * the new content.
     */
    private fun initTextWatcher() {
        textWatcher = object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setVerifyButton(s.trim())
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                setVerifyButton(s.trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }

    private fun setVerifyButton(s: CharSequence) {
        // The button turns active only when the trimmed text is exactly six characters long; five
        // or seven characters leave it grey and disabled.
        if (s.isNotEmpty() && s.length == 6) {
            btnVerify.isClickable = true
            btnVerify.isFocusable = true
            btnVerify.isEnabled = true
            btnVerify.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
        } else {
            btnVerify.isClickable = false
            btnVerify.isFocusable = false
            btnVerify.isEnabled = false
            btnVerify.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        }
    }

    /**
     * Dispatches the three registered views by id; any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.katesharmaofficial.R.id.iv_back -> {
               onBackPressed()
            }

            com.katesharmaofficial.R.id.tv_resend -> {
                // Clearing the field goes through the text watcher, which disables verify. The
                // field is cleared even when the click is rejected as a double click.
                otpInput.text?.clear()
                // The code is requested again only when Utils.isDoubleClick returns false, so
                // rapid taps send one request.
                if (!Utils.isDoubleClick()) {
                    requestVerificationCode()
                }
            }

            R.id.btn_verify -> {
                if (!Utils.isDoubleClick()) {
                    verifyOTP()
                }
            }

            else -> {
            }
        }
    }


    /**
     * Asks the server to send a new code using the same loginHashMap as the original login. On
     * success the countdown restarts; on an error flag or a non-200 reply the resend label comes
     * back and the first server message is shown.
     */
    private fun requestVerificationCode() {
            // The progress dialog is shown only while the activity is alive, because showing a
            // dialog on a finishing or destroyed activity can fail.
            if (!this.isDestroyed && !this.isFinishing) {
                customProgressBar?.show()
            }
            // A stored referrer id is used once. It is copied into loginHashMap and then reset to
            // an empty string in preferences, but it stays in the map for later requests from this
            // screen.
            val referrerId =
                PPSharedPreference.getInstance().sharedPreferences.getString("referrer_id", "")
            if (referrerId.isNotEmpty()) {
                loginHashMap.put(REFERRER_ID, referrerId)
                PPSharedPreference.getInstance().sharedPreferences.edit().putString("referrer_id", "")
                    .apply()
            }
            PostApiClient.get()
                ?.sendOtpToUser(SingletonUserInfo.getInstance().userToken, loginHashMap)
                ?.enqueue(object : RestCallBack<Login?>() {
                    public override fun onResponseSuccess(response: Response<Login?>?) {
                        customProgressBar?.cancel()
                        if (response != null) {
                            if (response.code() == 200) {
                                // A false error flag means the code was sent, so the countdown
                                // restarts and the link is blocked for another 30 seconds.
                                if (!response.body()?.error!!) {
                                    timer.cancel()
                                    timer.start()
                                } else {
                                    // When the server reports an error, the link is restored to
                                    // its underlined resend label so the user can try again, and
                                    // the first error message is shown.
                                    tvResend.text = resources.getString(R.string.str_label_resend_otp)
                                    tvResend.paintFlags =
                                        tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                                    Toast.makeText(
                                        mContext,
                                        response.body()!!.error_messages[0],
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                tvResend.text = resources.getString(R.string.str_label_resend_otp)
                                tvResend.paintFlags =
                                    tvResend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                                Toast.makeText(
                                    mContext,
                                    response.body()!!.error_messages[0],
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // On a transport or client failure the dialog is closed, and the message is
                    // logged and shown as a toast; the resend label is left as it was.
                    override fun onResponseFailure(errorCode: Int, msg: String?) {
                        customProgressBar?.cancel()
                        Log.e(TAG, msg)
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen name to analytics each time the screen comes to the foreground.
        Utils.setFirebaseAndGA(screenName)

    }

    override fun onDestroy() {
        // Stopping the countdown keeps its callbacks from touching views after the activity is
        // gone.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Sends the typed code for checking. On success it saves the session, user details and local
     * data, reports analytics events, and then fetches user stats before moving on.
     */
    private fun verifyOTP() {
            if (!this.isDestroyed && !this.isFinishing) {
                customProgressBar?.show()
            }
            val referrerId =
                PPSharedPreference.getInstance().sharedPreferences.getString("referrer_id", "")
            if (referrerId.isNotEmpty()) {
                loginHashMap.put(REFERRER_ID, referrerId)
                PPSharedPreference.getInstance().sharedPreferences.edit().putString("referrer_id", "")
                    .apply()
            }

            val mobGsonData:MobileVerify

            // Only identity "mobile" builds the phone form, with code and number; any other
            // identity uses the email form. Both mark the purpose "login" and send the code as an
            // Int, so a typed "012345" is sent as 12345.
            if (loginHashMap["identity"] == "mobile") {
                val mobileCode = loginHashMap["mobile_code"]
                val mobileNo = loginHashMap["mobile"]
                 mobGsonData = MobileVerify("mobile", mobileCode,mobileNo, "login", otpInput.text.toString().toInt()
                )
            }else{
                val email = loginHashMap["email"]
                 mobGsonData= MobileVerify("email", email, "login",
                    otpInput.text.toString().toInt()
                )

            }

            PostApiClient.get()
                .verifyMobileOtpV2( SingletonUserInfo.getInstance().userToken,mobGsonData).enqueue(object :
                    RestCallBack<Login?>() {
                    override fun onResponseSuccess(response: Response<Login?>?) {
                        val response = response!!
                        val data = response.body()
                        if (data != null) {
                            // With the error flag set, the progress dialog closes and the first
                            // server message appears in a single-button dialog.
                            if (data.error) {
                                customProgressBar?.dismiss()
                                Utils.singleBtnMsgDialog(this@OtpVerificationActivityV2, data.error_messages[0])
                            } else {
                                // The steps below store state that the next screens read. The
                                // token and the login_first_time flag go to preferences, and the
                                // user details go to the singleton that
                                // checkAgeVerificationAndProceed inspects.
                                if (data.status_code == 200) {
                                    Utils.sendEventGA(screenName, "Login via " + "OTP", "Success")
                                    PPSharedPreference.getInstance().sharedPreferences.edit()
                                        .putString("auth_token", data.data.token).apply()
                                    PPSharedPreference.getInstance().sharedPreferences.edit()
                                        .putBoolean("login_first_time", true).apply()

                                    // A reward in the response is handed to the home screen
                                    // through its static fields so that screen can show it.
                                    data.data.reward?.let {
                                        HomeScreen.showRewards = true
                                        HomeScreen.reward = data.data.reward

                                    }

                                    // This must happen before checkAgeVerificationAndProceed,
                                    // which reads userDetails.dob to choose the next screen.
                                    SingletonUserInfo.getInstance().userDetails = data.data.customer
                                    SingletonUserInfo.getInstance().setIsEmailVerified(data.data.customer.email_verified)
                                    saveDataIntoDB(data.data)
                                    // The room id is saved only when metaids exists and carries a
                                    // non-empty directline_room_id; otherwise any earlier value
                                    // stays.
                                    if (data.data.metaids != null &&
                                        !TextUtils.isEmpty(data.data.metaids.directline_room_id)
                                    )
                                        PPSharedPreference.getInstance().sharedPreferences.edit()
                                            .putString(
                                                "room_id",
                                                data.data.metaids.directline_room_id
                                            ).apply()
                                    MoEngageUtil.setUserAttributes(applicationContext)
                                    // new_user decides whether the success is recorded as a
                                    // sign-up or as a login.
                                    if (data.data.new_user)
                                        MoEngageUtil.actionMobileSignUp("Success", "")
                                    else
                                        MoEngageUtil.actionMobileLogIn("Success", "")
                                    BranchUtil.getInstance().login(data.data.customer._id)
                                    BranchUtil.getInstance().logLoginEvent(
                                        applicationContext,
                                        "Login",
                                        "OTP"
                                    )

                                    MoEngageUtil.deActivateAccount(
                                        applicationContext,
                                        data.data.re_loggedin
                                    )
                                    FirebaseAnalyticsUtil.actionLogin("OTP")


                                    // Navigation waits for the stats call to finish. The callback
                                    // ignores msgType, so it moves on whatever outcome it
                                    // receives, and the progress dialog stays up until then.
                                    CustomerUtil.getUserStats(mContext,
                                        data.data.token,object : OnActionCompleted {
                                            override fun actionCompleted(msgType: MsgType, message: String) {

                                                checkAgeVerificationAndProceed();
                                            }
                                        })

                                } else {
                                    // A reply without the error flag but with a status other than
                                    // 200 records only a failed-login event.
                                    MoEngageUtil.actionMobileLogIn("Failed", "response status_code " + data.status_code)
                                }
                            }
                        } else {
                            // With a null body, the failure is recorded with the response message
                            // and the dialog is closed so the user can try again.
                            MoEngageUtil.actionMobileLogIn("Failed", "response status_code response body null")
                            Utils.sendEventGA(
                                screenName,
                                "Login via " + "OTP",
                                "Error : " + response.message()
                            )
                            customProgressBar!!.dismiss()
                        }
                    }

                    override fun onResponseFailure(errorCode: Int, msg: String?) {
                        // The failure is reported under email-verification names, then the message
                        // is shown as a toast.
                        customProgressBar!!.dismiss()
                        Utils.sendEventGA(
                            "Email Verify PopUp Screen",
                            "Send Email Otp API : $msg",
                            "Failed"
                        )
                        MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", msg.toString())
                        Toast.makeText(this@OtpVerificationActivityV2, "$msg", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Picks the next screen. With a date of birth present, Utils.setAgeDifference is called and
     * Appconstants.AGE_RATE is then compared with ActivityDOBVerification.MINIMUM_AGE; a value
     * below the minimum opens date-of-birth verification, otherwise the home screen opens. Missing
     * user details or an empty dob always lead to date-of-birth verification.
     */
    private fun checkAgeVerificationAndProceed() {
        val singletonUserInfo = SingletonUserInfo.getInstance()
        if (singletonUserInfo.userDetails != null
            && !TextUtils.isEmpty(singletonUserInfo.userDetails.dob)
        ) {
            Utils.setAgeDifference(singletonUserInfo.userDetails.dob)
            val intent = if (Appconstants.AGE_RATE < ActivityDOBVerification.MINIMUM_AGE) {
                Intent(this, ActivityDOBVerification::class.java)
            } else {
                Intent(this, HomeScreen::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val intent = Intent(this, ActivityDOBVerification::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        // The dialog is dismissed only if it is still showing. finish then removes this screen, so
        // going back from the next screen does not return to code entry.
        customProgressBar?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        finish()
    }

    /**
     * Replaces the locally stored like, purchase and sticker data with what this login returned.
     * The like and purchase id lists are stored as JSON strings, and each store is cleared with
     * deleteAllData before insertData writes under the same number.
     */
    private fun saveDataIntoDB(data: ResponseData) {
        val gson = Gson()
        val likeContentIds = gson.toJson(data.metaids.like_content_ids)
        val purchaseContentIds = gson.toJson(data.metaids.purchase_content_ids)
        SqliteDBHandler.getInstance()
            .deleteAllData(1)
        SqliteDBHandler.getInstance()
            .deleteAllData(2)
        val likes = Likes()
        likes.setLike_content_ids(likeContentIds)
        SqliteDBHandler.getInstance()
            .insertData(1, likes)
        val purchases = Purchases()
        purchases.setPurchase_content_ids(purchaseContentIds)
        SqliteDBHandler.getInstance()
            .insertData(2, purchases)
        SqliteDBHandler.getInstance()
            .deleteAllData(14)
        val stickerList = data.metaids.purchase_stickers
        SqliteDBHandler.getInstance().insertData(
            14,
            Stickers(stickerList)
        )
        // The wallet balance is set only when coinsxp is present, with the coin count turned into
        // a string, so 150 coins becomes "150".
        if (data.coinsxp != null) SingletonUserInfo.getInstance()
            .setUpWalletBalance("" + data.coinsxp.coins)
    }

}
