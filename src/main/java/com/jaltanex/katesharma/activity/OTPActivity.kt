/*
 * Runs the email OTP login screen: it requests a code for the address passed in the launch intent
 * as soon as the screen opens, then verifies what the user types. Both network calls go through
 * PostApiClient with the current user token, and each shows the shared progress dialog and
 * dismisses it in every callback. A successful send restarts the 30-second resend countdown in
 * timer. A successful verification with status 200 saves the token and login flags to preferences,
 * fills SingletonUserInfo and the local likes, purchases and stickers tables, then opens
 * HomeScreen and finishes this screen.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.Login
import com.jaltanex.katesharma.models.MobileVerify
import com.jaltanex.katesharma.models.ResponseData
import com.jaltanex.katesharma.models.sqlite.Likes
import com.jaltanex.katesharma.models.sqlite.Purchases
import com.jaltanex.katesharma.models.sqlite.Stickers
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.SqliteDBHandler
import com.jaltanex.katesharma.utils.TextViewUtils
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar
import com.google.gson.Gson
import com.razrcorp.customui.AppSharedPreference
import kotlinx.android.synthetic.main.activity_otp.*
import retrofit2.Response

class OTPActivity : RazrActivity(){
    /**
     * Created on first use, so no dialog exists until a request starts; one instance is shared by
     * the send and verify calls.
     */
    val progressBar: CustomProgressBar by lazy {
    CustomProgressBar(this, "")
    }

    val screenName = "OTP Screen"
    /**
     * Both are filled from the launch extras in onCreate and reused by every resend and by the
     * verification request.
     */
    var type = ""
    var data = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        Utils.setStatusBarColor(this)
        // These extras must be present (launch always sets them), otherwise the non-null assertion
        // throws while the screen is being created.
        data = intent.getStringExtra("data")!!
        type = intent.getStringExtra("type")!!

        // The code is requested immediately, so opening the screen sends an email without any user
        // action.
        requestOTP(data)

        val emailString = resources.getString(R.string.activity_otp_text_otp_info1)+" "+
            data+" "+ resources.getString(R.string.activity_otp_text_otp_info2)
        tv_emailtext.text = emailString

        // Clicks are blocked only while the countdown is running, because onTick keeps setting the
        // view unclickable.
        tv_resend.setOnClickListener {
            requestOTP(data)
        }

        bt_verify.setOnClickListener {
            // Surrounding whitespace is trimmed before the empty check, so a field holding only
            // spaces shows the error instead of sending a request.
            val otp = et_otp.text.trim()
            if(TextUtils.isEmpty(otp)) {
                TextViewUtils.setErrorText(et_otp,application.resources.getString(R.string.msg_enter_otp),true)
            } else {
                verifyOTP(otp.toString())
            }
        }
        ivback.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Sends the OTP to the given email and reports the outcome through a toast, Google Analytics
     * and MoEngage; only a response whose body has error false starts the countdown.
     */
    private fun requestOTP(email: String) {
        if (!isFinishing) {
            progressBar.show()
        }
        // The server is told this is an email identity for the login flow; verifyOTP sends the
        // same "login" activity so both calls match.
        val params = hashMapOf<String, String>()
        params["email"] = email
        params["identity"] = "email"
        params["activity"] = "login"

        PostApiClient.get().sendOtpToUser(SingletonUserInfo.getInstance().userToken, params)
            .enqueue(object : RestCallBack<Login>() {

                override fun onResponseSuccess(response: Response<Login>?) {
                    if (progressBar.isShowing) {
                        progressBar.dismiss()
                    }
                    val apiResponse = response?.body()
                    if (apiResponse != null) {
                        if (apiResponse.error) {
                            // The first server message is shown; if that entry is null, the
                            // generic "something wrong" string is used instead.
                            val error = if(apiResponse.error_messages[0] != null) apiResponse.error_messages[0]
                            else  AppSharedPreference.context.resources.getString(R.string.txt_something_wrong)
                            Toast.makeText(
                                AppSharedPreference.context, error,
                                Toast.LENGTH_SHORT
                            ).show()

                            Utils.sendEventGA("Email Verify PopUp Screen",
                                "Send Email Otp API",
                                "Failed " + "error true ")
                            MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", "error true")
                           tv_resend.text = RESEND
                        } else {
                            // Cancelling first makes each successful resend restart the countdown
                            // from 30 seconds rather than leaving the previous one running.
                            timer.cancel()
                            timer.start()
                            Utils.sendEventGA("Email Verify PopUp Screen",
                                "Send Email Otp API ",
                                "Success")
                            MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Success", "No Error")
                        }
                    } else {
                        Toast.makeText(
                            AppSharedPreference.context,
                            AppSharedPreference.context.resources.getString(R.string.txt_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                        Utils.sendEventGA("Email Verify PopUp Screen",
                            "Send Email Otp API",
                            "Failed " + "body null")
                        MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", "body null")
                    }
                }

                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    if (progressBar.isShowing) {
                        progressBar.dismiss()
                    }
                    // On a transport failure the label is reset to "Resend" so the user can see
                    // they may try again.
                    tv_resend.text = RESEND
                    Utils.sendEventGA("Email Verify PopUp Screen",
                        "Send Email Otp API" + " : " + msg,
                        "Failed")
                    MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", msg.toString())
                    Toast.makeText(AppSharedPreference.context, msg + "", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Verifies the entered code against the stored type and address; the flow is complete only
     * when the body has error false and status_code is 200.
     */
    private fun verifyOTP(otp: String) {
        if (!isFinishing) {
            progressBar.show()
        }
        // The OTP is sent as an integer, so the text must contain only digits for parseInt to
        // succeed.
        val verify = MobileVerify(type, data, "login", Integer.parseInt(otp))
        PostApiClient.get().verifyMobileOtp(SingletonUserInfo.getInstance().userToken, verify)
            .enqueue(object : RestCallBack<Login>() {

                override fun onResponseSuccess(response: Response<Login>?) {
                    if (progressBar.isShowing) {
                        progressBar.dismiss()
                    }
                    val apiResponse = response?.body()
                    if (apiResponse != null) {
                        if (apiResponse.error) {
                            Utils.sendEventGA("Email Verify PopUp Screen",
                                "Send Email Otp API",
                                "Failed " + "error true ")
                            MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", "error true")
                            // A server-side rejection, such as a wrong code, is shown in a
                            // single-button dialog and the user stays on this screen.
                            Utils.singleBtnMsgDialog(
                                this@OTPActivity, apiResponse
                                    .error_messages[0]
                            )
                        } else { Utils.sendEventGA("Email Verify PopUp Screen",
                            "Send Email Otp API ",
                            "Success")
                            MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Success", "No Error")
                            if (apiResponse.status_code == 200) {
                                Utils.sendEventGA(
                                    screenName, "Login via " + "OTP",
                                    "Success"
                                )
                                // Each preference is written with its own apply, so the saves are
                                // asynchronous and independent of one another.
                                PPSharedPreference.getInstance().sharedPreferences.edit()
                                    .putString("auth_token", apiResponse.data.token)
                                    .apply()
                                PPSharedPreference.getInstance().sharedPreferences.edit()
                                    .putBoolean(
                                        "login_first_time",
                                        true
                                    )
                                    .apply()

                                PPSharedPreference.getInstance().sharedPreferences.edit().putString(
                                    "login_type", "OTP"
                                ).apply()
                                // The reward values are stored in HomeScreen's static fields so
                                // the screen opened below can show the reward popup.
                                if (apiResponse.data != null) {
                                    if (apiResponse.data.reward != null) {
                                        HomeScreen.showRewards = true
                                        HomeScreen.rewardCoins = apiResponse.data.reward.coins
                                    }
                                }

                                // The room id is saved only when metaids exists and the id is
                                // non-empty, so an earlier saved value stays in place otherwise.
                                if (apiResponse.data.metaids != null) if (!TextUtils.isEmpty(
                                        apiResponse.data.metaids.directline_room_id
                                    )
                                ) {
                                    PPSharedPreference.getInstance().sharedPreferences
                                        .edit().putString(
                                            "room_id",
                                            apiResponse.data.metaids.directline_room_id
                                        ).apply()
                                }
                                // Customer details and both verification flags go into the
                                // singleton before HomeScreen starts, so the next screen reads the
                                // new user.
                                SingletonUserInfo.getInstance()
                                    .setUserDetails(apiResponse.data.customer)
                                SingletonUserInfo.getInstance()
                                    .setIsMobileVerified(apiResponse.data.customer.mobile_verified)
                                SingletonUserInfo.getInstance()
                                    .setIsEmailVerified(apiResponse.data.customer.email_verified)

                                // Local tables are replaced before navigation so HomeScreen sees
                                // this account's likes, purchases, stickers and wallet balance.
                                saveDataIntoDB(apiResponse.data)

                                val intent = Intent(this@OTPActivity, HomeScreen::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                // The OR keeps CLEAR_TOP from the line above, so the intent
                                // carries both CLEAR_TOP and NEW_TASK.
                                intent.flags = intent.flags or
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)

                                MoEngageUtil.setUserAttributes(applicationContext)
                                MoEngageUtil.actionEmailLogIn("Success", "")
                                MoEngageUtil.deActivateAccount(applicationContext, apiResponse.data.re_loggedin)
                                FirebaseAnalyticsUtil.actionLogin("OTP")

                                // Finishing removes the OTP screen so back from HomeScreen does
                                // not return to it.
                                finish()
                            } else {
                                // A non-200 status is only logged to MoEngage; the user gets no
                                // message and stays on this screen.
                                MoEngageUtil.actionEmailLogIn("Failed", "response status_code ${apiResponse.status_code}")
                            }
                        }
                    } else {
                        Toast.makeText(
                            AppSharedPreference.context,
                            AppSharedPreference.context.resources.getString(R.string.txt_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                        Utils.sendEventGA("Email Verify PopUp Screen",
                            "Send Email Otp API",
                            "Failed " + "body null")
                        MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", "body null")
                    }
                }

                override fun onResponseFailure(errorCode: Int, msg: String?) {
                    if (progressBar.isShowing) {
                        progressBar.dismiss()
                    }
                    Utils.sendEventGA("Email Verify PopUp Screen",
                        "Send Email Otp API" + " : " + msg,
                        "Failed")
                    MoEngageUtil.actionApiCallInternal("sendEmailOtpToUser", "Failed", msg.toString())
                    Toast.makeText(
                        AppSharedPreference.context,
                        msg + "",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Label text shared by the timer and the send-failure paths.
     */
    val RESEND = "Resend"

    /**
     * The countdown lasts 30 000 ms with 1 000 ms ticks. It is created with the activity but
     * starts only after a successful send.
     */
    val timer: CountDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_resend.isClickable = false
                // Integer division truncates the seconds: with 12 400 ms left the label reads
                // "Resend Code in 12 seconds".
                tv_resend.text =
                    "Resend Code in " + millisUntilFinished / 1000 + " seconds"
            }

            // The resend link becomes clickable again only here, after the full 30 seconds.
            override fun onFinish() {
                tv_resend.isClickable = true
                tv_resend.text = RESEND
            }
        }


    override fun onDestroy() {
        // Cancelling stops further ticks or a finish callback from touching views of a destroyed
        // activity.
        timer.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launch(callingActivity: Activity, data: String, type: String) {
            val intent = Intent(callingActivity, OTPActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", type)
            callingActivity.startActivity(intent)
        }
    }

    /**
     * Saves the login response's meta IDs and wallet balance locally; each table is cleared before
     * its insert, so it ends up holding only this login's single row.
     */
    private fun saveDataIntoDB(data: ResponseData){
        val gson = Gson()
        if (data.metaids != null) {
        // The ID lists are stored as JSON strings in one row each, not one row per ID.
        val likeJson = gson.toJson(data.metaids.like_content_ids)
        val purchaseJson = gson.toJson(data.metaids.purchase_content_ids)

        // Tables: 1 = likes, 2 = purchases, 14 = stickers
        SqliteDBHandler.getInstance().deleteAllData(1)
        SqliteDBHandler.getInstance().deleteAllData(2)

        val likes = Likes()
        likes.like_content_ids = likeJson
        SqliteDBHandler.getInstance().insertData(1, likes)

        val purchases = Purchases()
        purchases.purchase_content_ids = purchaseJson
        SqliteDBHandler.getInstance().insertData(2, purchases)

        // Stickers are replaced the same way, but the whole block runs only when metaids is
        // present, so a response without it leaves the previous rows in place.
        SqliteDBHandler.getInstance().deleteAllData(14)
        val stickers = Stickers(data.metaids.purchase_stickers)
        SqliteDBHandler.getInstance().insertData(14, stickers)

        }

        if(data.coinsxp != null) {
            // The coin count is turned into a string by concatenation, e.g. 150 becomes "150".
            SingletonUserInfo.getInstance().setUpWalletBalance(""+data.coinsxp.coins)
        }
    }
}
