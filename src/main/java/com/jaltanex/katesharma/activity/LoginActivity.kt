/*
 * Signs a user in with email and password, or sends them to an OTP screen for their email, and
 * then opens HomeScreen. The login button runs checkValidation, then loginEmail builds the request
 * map and checks the network, then callLogin posts it. On a successful reply, callLogin stores the
 * token and flags in shared preferences, fills SingletonUserInfo and rewrites local SQLite rows
 * through saveDataIntoDB before starting HomeScreen and finishing. The shared progressBar is shown
 * before the request and dismissed on each reply path, and failures are reported to analytics and
 * shown to the user.
 */
package com.jaltanex.katesharma.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.Appconstants
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.Login
import com.jaltanex.katesharma.models.ResponseData
import com.jaltanex.katesharma.models.sqlite.Likes
import com.jaltanex.katesharma.models.sqlite.Purchases
import com.jaltanex.katesharma.models.sqlite.Stickers
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil
import com.jaltanex.katesharma.utils.ForgetPasswordDialog
import com.jaltanex.katesharma.utils.MoEngageUtil
import com.jaltanex.katesharma.utils.SqliteDBHandler
import com.jaltanex.katesharma.utils.TextViewUtils
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar
import com.facebook.login.LoginManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Response

class LoginActivity : RazrActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login)

        // Shows the typed password as masked characters.
        et_password.transformationMethod = PasswordTransformationMethod()
        checkBox.typeface = ResourcesCompat.getFont(this, R.font.abhaya_libre)
        ti_email.typeface = ResourcesCompat.getFont(this, R.font.abhaya_libre)
        ti_password.typeface = ResourcesCompat.getFont(this, R.font.abhaya_libre)

        Utils.setStatusBarColor(this)
        tv_switch.setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }

        // Opens HomeScreen without signing in, and this activity is not finished, so back returns
        // here.
        tv_skip.setOnClickListener {
            startActivity(Intent(this, HomeScreen::class.java))
        }

        // The dialog gets the trimmed email text exactly as typed, even if it is empty or invalid,
        // because no validation runs on this path.
        tv_forgot_password.setOnClickListener {
            val emailId = et_email.text.toString().trim();
            ForgetPasswordDialog(this, emailId).show()
        }

        // Nothing is sent until checkValidation passes, and checkValidation shows its own field
        // error when it fails.
        bt_login.setOnClickListener {
            val emailId = et_email.text.toString().trim();
            val password = et_password.text.toString().trim();

            if (checkValidation(emailId, password)) {
                loginEmail(emailId, password);
            }

        }

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // mobileNumber holds the email field text, which must be non-empty and pass
        // Utils.isValidEmail before OTPActivity is launched with the type "email"; no password is
        // needed on this path.
        bt_getotp.setOnClickListener {
            var mobileNumber = et_email.text.toString().trim()
            val identifier = mobileNumber

            if (TextUtils.isEmpty(mobileNumber)) {
                TextViewUtils.setErrorText(
                        et_email, application.resources.getString(R.string.msg_enter_email_address), true)
            } else if (!Utils.isValidEmail(mobileNumber)) {
                TextViewUtils.setErrorText(
                        et_email, application.resources.getString(R.string.msg_invalid_email), true)
            } else {
                OTPActivity.launch(this, identifier, "email")
            }

        }

    }

    /**
     * Lazy, so the bar is built on first use, once the activity exists as its context; loginEmail
     * and callLogin both use this one instance.
     */
    val progressBar  : CustomProgressBar by lazy { CustomProgressBar(this, "") }
    /**
     * Used as the screen label in every Utils.sendEventGA call in this activity.
     */
    val screenName: String = "Login Screen";

    /**
     * Builds the request map for callLogin from the already validated credentials plus the device
     * id and segment id, and shows the progress bar first.
     */
    fun loginEmail(username: String, password: String) {
        progressBar.show()

        val loginHash = HashMap<String, String>()
        loginHash["email"] = username
        loginHash["password"] = password
        loginHash["identity"] = "email"
        loginHash["device_id"] = Utils.getDeviceId()
        loginHash["segment_id"] = Appconstants.SEGMENT_ID
        // fcm_id is added only when Appconstants.FCM_ID is set, so the key is left out rather than
        // sent as null.
        if (Appconstants.FCM_ID != null) {
            loginHash["fcm_id"] = Appconstants.FCM_ID
        }

        loginHash["platform"] = "android"

        if (Utils.isNetworkAvailable(applicationContext)) {
            // login_type is saved as "email" before the request is sent, so it stays stored even
            // if the login later fails.
            PPSharedPreference.getInstance().sharedPreferences.edit().putString("login_type","email").apply()
            callLogin(loginHash)
        } else {
            // When offline no request is sent: the bar is dismissed, a "No Internet" event is
            // logged and a toast is shown.
            progressBar.dismiss()
            Utils.sendEventGA(screenName, "Login via Email", "No Internet")
            Toast.makeText(applicationContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks, in order, for an empty email, an invalid email format and an empty password, and
     * stops at the first failure, so only one error shows at a time. For example, with both fields
     * empty only the email error appears. When all checks pass, both field errors are cleared with
     * null.
     */
    private fun checkValidation(emailId: String, password: String): Boolean {
        if (TextUtils.isEmpty(emailId)) {
            TextViewUtils.setErrorText(
                    et_email, application.resources.getString(R.string.msg_enter_email_address),true)

            return false
        } else if (!Utils.isValidEmail(emailId)) {
            TextViewUtils.setErrorText(
                    et_email, application.resources.getString(R.string.msg_invalid_email),true)
            return false
        } else if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(
                    et_password, application.resources.getString(R.string.msg_enter_password),true)
            return false
        } else {
            TextViewUtils.setErrorText(et_password, null, true)
            TextViewUtils.setErrorText(et_email, null, true)
        }

        return true;
    }

    private fun callLogin(loginHash: HashMap<String, String>) {

        // The bar is shown only while the activity is not finishing, since a dialog cannot be
        // shown for an activity that is going away.
        if (!isFinishing) {
            progressBar.show()
        }

        PostApiClient.get()
                .login(loginHash,"1.2.0")
                .enqueue(object : RestCallBack<Login>() {
                    override fun onResponseSuccess(response: Response<Login>) {

                        if (progressBar != null) {
                            progressBar.dismiss()
                        }

                        val res = response.body()
                        if (res != null) {
                            // The body's error flag is checked before status_code, and only the
                            // first error message is shown.
                            if (res.error){
                                Utils.singleBtnMsgDialog(this@LoginActivity,res.error_messages[0])
                                return
                            }
                            // This is the status_code field in the response body, not the HTTP
                            // status.
                            if (res.status_code == 200) {
                                Utils.sendEventGA(screenName, "Login via ${"email"}", "Success")

                                PPSharedPreference.getInstance().sharedPreferences.edit().putString("auth_token", res.data.token).apply()
                                PPSharedPreference.getInstance().sharedPreferences.edit().putBoolean("login_first_time", true).apply()
                                // HomeScreen's static reward fields are set before HomeScreen is
                                // started below, and only when both data and reward are non-null.
                                response.body()?.let { res ->
                                    res.data?.let { reaponseblank ->
                                        reaponseblank.reward?.let { reward ->
                                            HomeScreen.showRewards = true
                                            HomeScreen.rewardCoins = reward.coins
                                        }
                                    }
                                }
                                // room_id is written only when metaids exists and
                                // directline_room_id is non-empty; otherwise any value saved
                                // earlier is kept.
                                if (res.data.metaids != null && !TextUtils.isEmpty(res.data.metaids.directline_room_id)) {
                                    PPSharedPreference.getInstance().sharedPreferences.edit().putString("room_id",
                                            res.data.metaids.directline_room_id).apply()
                                }

                                // The user details are set before saveDataIntoDB and before
                                // HomeScreen starts.
                                SingletonUserInfo.getInstance().setUserDetails(res.data.customer)
                                SingletonUserInfo.getInstance().setIsMobileVerified(res.data.customer.mobile_verified)
                                SingletonUserInfo.getInstance().setIsEmailVerified(res.data.customer.email_verified)
                                saveDataIntoDB(res.data)


                                val intent = Intent(this@LoginActivity, HomeScreen::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                MoEngageUtil.setUserAttributes(applicationContext)
                                MoEngageUtil.actionEmailLogIn("Success","")
                                MoEngageUtil.deActivateAccount(applicationContext,res.data.re_loggedin)
                                FirebaseAnalyticsUtil.actionLogin("email")
                                // Finishing after starting HomeScreen keeps back navigation from
                                // returning to the login screen.
                                finish()
                            } else {
                                // A status other than 200 only logs a MoEngageUtil event; no
                                // dialog or toast is shown. The bar was already dismissed at the
                                // top of the callback.
                                MoEngageUtil.actionEmailLogIn("Failed", "response status_code ${res.status_code}")
                            }
                        } else {
                            // A null body logs to both analytics helpers and dismisses the bar,
                            // but shows the user nothing.
                            MoEngageUtil.actionEmailLogIn("Failed", "response status_code response body null")
                            Utils.sendEventGA(screenName, "Login via ${"email"}", "Error : ${response.message()}")
                            if (progressBar != null) {
                                progressBar.dismiss()
                            }
                        }
                    }

                    // A failed call shows msg as a toast and signs out of the Facebook
                    // LoginManager. The sign-out is wrapped in try, so an exception is only
                    // printed and the callback does not crash.
                    override fun onResponseFailure(errorCode: Int, msg: String) {
                        MoEngageUtil.actionEmailLogIn("Failed", msg)
                        Utils.sendEventGA(screenName, "Login via ${"email"}", "Error : $msg")
                        if (progressBar != null) {
                            progressBar.dismiss()
                        }

                        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()

                        try {
                            LoginManager.getInstance().logOut()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Replaces the locally stored like, purchase and sticker data with the values from this login
     * reply. The like and purchase id lists are kept as JSON text produced by Gson.
     */
    private fun saveDataIntoDB(responseData: ResponseData) {
        val gson = Gson()
        val likeIds = gson.toJson(responseData.metaids.like_content_ids);
        val purchaseIDs = gson.toJson(responseData.metaids.purchase_content_ids);

        // Both stores are cleared before inserting, so rows from an earlier account are not kept
        // alongside the new ones.
        SqliteDBHandler.getInstance().deleteAllData(1)
        SqliteDBHandler.getInstance().deleteAllData(2)

        // save likes for quick access
        val likes = Likes()
        likes.like_content_ids = likeIds;
        SqliteDBHandler.getInstance().insertData(1, likes)

        // save purchase ids
        val purchases = Purchases()
        purchases.purchase_content_ids = purchaseIDs;
        SqliteDBHandler.getInstance().insertData(2, purchases)
        // Store 14 is cleared and refilled with the purchased stickers the same way.
        SqliteDBHandler.getInstance().deleteAllData(14)
        val purchaseStickers = responseData.metaids.purchase_stickers;
        SqliteDBHandler.getInstance().insertData(14, Stickers(purchaseStickers))

        // set wallet balance
        if (responseData.coinsxp != null) {
            // The wallet is set only when coinsxp is present, and coins become text by
            // concatenation, so 120 is stored as "120".
            SingletonUserInfo.getInstance().setUpWalletBalance("" + responseData.coinsxp.coins)
        }
    }


}
