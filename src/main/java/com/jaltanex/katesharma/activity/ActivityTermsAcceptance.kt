/*
 * Shows a terms-acceptance screen that blocks back navigation and keeps its continue button
 * disabled until a checkbox is ticked. Three text links open WebLinkActivity with URLs taken from
 * the artist config held by SingletonUserInfo, or show a snackbar when that URL is missing.
 * Pressing continue fills a parameter map, shows a progress dialog and passes the map, the device
 * IP and the saved auth token to CustomerUtil.callTermsAcceptance. A SUCCESS reply saves the
 * acceptance, opens HomeScreen and finishes this activity; any other reply shows the returned
 * message.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.OnActionCompleted
import com.jaltanex.katesharma.models.MsgType
import com.jaltanex.katesharma.utils.CustomerUtil
import com.jaltanex.katesharma.utils.GetIpAddressOfNetwork
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar
import kotlinx.android.synthetic.main.activity_terms_policy_acceptance.*

class ActivityTermsAcceptance: AppCompatActivity() {
    private lateinit var customProgressBar: CustomProgressBar
    lateinit var getIpAddressOfNetwork: GetIpAddressOfNetwork
    private lateinit var mContext: Context
    // Read once, when the activity instance is constructed, so a token saved afterwards is not
    // picked up; a missing key yields an empty string.
    private val token: String =
        PPSharedPreference.getInstance().sharedPreferences.getString("auth_token","").toString()
    // Shared request parameters, refilled from scratch on every submit.
    private val hashMap = HashMap<String, String>()
    // These fields hold parameter key names, not values; makeApiCall uses them as map keys.
    private var activityVersion: String = "activity_version"
    private var userId: String = "user_id"
    private var product: String = "product"
    private var version: String = "v"
    private var platform: String = "platform"
    private var artistId: String = "artist_id"
    private var deviceOsVersion: String = "DeviceOsVersion"
    private var deviceName: String = "device_name"
    private var deviceModel: String = "DeviceModel"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_policy_acceptance)
        mContext = this
        customProgressBar =
            CustomProgressBar(mContext, resources.getString(R.string.str_please_wait))
        getIpAddressOfNetwork = GetIpAddressOfNetwork(mContext)
        // Starts the button disabled, so continuing always requires ticking the checkbox first.
        resetButtonBg(false)
        setListener()
    }

    // Back navigation is disabled until the terms are accepted
    override fun onBackPressed() {
    }
    private fun setListener(){
        tvTermsConditions.setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            // The title is the link text without its first character, so a 12-character label
            // gives an 11-character title.
            intent.putExtra("webTITLE", "" + tvTermsConditions.text.subSequence(1,tvTermsConditions.text.length).toString())
            // All three checks must pass (config present, static_url present, URL non-empty);
            // otherwise a snackbar replaces navigation. The other two links follow the same
            // pattern.
            if (SingletonUserInfo.getInstance().artistConfig != null && SingletonUserInfo.getInstance().artistConfig.static_url!=null
                && !TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.static_url.terms_conditions)) {
                intent.putExtra("webURL", SingletonUserInfo.getInstance().artistConfig.static_url.terms_conditions)
                startActivity(intent)
            } else {
                Utils.showSnackbar(
                    mContext as Activity, getResources().getString(R.string.str_link_not_available),
                    0
                )

            }
        }
        tvPrivacyPolicy.setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            intent.putExtra("webTITLE",""+tvPrivacyPolicy.text.subSequence(1,tvPrivacyPolicy.text.length).toString())
            if (SingletonUserInfo.getInstance().artistConfig != null && SingletonUserInfo.getInstance().artistConfig.static_url!=null
                && !TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.static_url.privacy_policy)) {
                intent.putExtra("webURL", SingletonUserInfo.getInstance().artistConfig.static_url.privacy_policy)
                startActivity(intent)
            }else{
                Utils.showSnackbar(
                    mContext as Activity, getResources().getString(R.string.str_link_not_available),
                    0
                )
            }
        }
        tvCommunityGuideline.setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            intent.putExtra("webTITLE",""+tvCommunityGuideline.text.subSequence(1,tvCommunityGuideline.text.length).toString())
            if (SingletonUserInfo.getInstance().artistConfig != null && SingletonUserInfo.getInstance().artistConfig.static_url!=null
                && !TextUtils.isEmpty(SingletonUserInfo.getInstance().artistConfig.static_url.ott_community_guidelines_url)){
                intent.putExtra("webURL",SingletonUserInfo.getInstance().artistConfig.static_url.ott_community_guidelines_url)
                startActivity(intent)
            }else{
                Utils.showSnackbar(
                    mContext as Activity, getResources().getString(R.string.str_link_not_available),
                    0
                )
            }
        }
        // Button state follows the checkbox both ways, so unticking disables it again.
        cbGuidelinesAcceptance.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                resetButtonBg(true)
            else
                resetButtonBg(false)
        }
        btnAcceptContinue.setOnClickListener {
            // The request is sent only when the box is ticked and Utils.isDoubleClick returns
            // false.
            if (cbGuidelinesAcceptance.isChecked && !Utils.isDoubleClick()){
                makeApiCall()
            }
        }
    }
    private fun makeApiCall(){
        var ipAddress = ""
        // Clearing first keeps entries from an earlier failed attempt out of a retry.
        hashMap.clear()
        // In Kotlin, "" + null gives the text "null", so a missing artist config sends "null" as
        // the version.
        hashMap[activityVersion] = "" + SingletonUserInfo.getInstance().artistConfig?.minimum_acceptance_policy_version
        hashMap[userId] = "" + SingletonUserInfo.getInstance().getUserDetails()._id
        hashMap[product] = "apm"
        hashMap[version] = "1.2.0.20"
        hashMap[platform] = "android"
        hashMap[artistId] = "YOUR_ARTIST_ID"
        // If the property was never set, the IP address stays an empty string.
        if (this::getIpAddressOfNetwork.isInitialized) {
            ipAddress = (""+getIpAddressOfNetwork.iPaddress)
        }
        customProgressBar.show()
        CustomerUtil.callTermsAcceptance(mContext,ipAddress,token,hashMap,object : OnActionCompleted{
            override fun actionCompleted(
                msgType: MsgType,
                message: String
            ) {
                // The dialog is dismissed before branching, so it closes on both success and
                // failure.
                if (customProgressBar.isShowing) {
                    customProgressBar.cancel()
                }
                if (msgType == MsgType.SUCCESS) {
                    // Acceptance is recorded before navigating, so it is already saved when
                    // HomeScreen starts.
                    SingletonUserInfo.getInstance().saveTncAcceptance(true)
                    navigateToNextScreen()
                }else{
                    Utils.showSnackbar(
                        mContext as Activity, message,
                        0
                    )
                }
            }

        })
    }
    private fun navigateToNextScreen(){
        val intent = Intent(this, HomeScreen::class.java)
        // Assigning flags replaces any existing ones before NEW_TASK is added; finish then removes
        // this screen so back cannot return to it.
        intent.flags =Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    // Returns its argument; the enabled state sets clickable, focusable and enabled together with
    // the matching background. Callers here ignore the result.
    private fun resetButtonBg(result: Boolean): Boolean {
        if (result) {
            btnAcceptContinue.isClickable = true
            btnAcceptContinue.isFocusable = true
            btnAcceptContinue.isEnabled = true
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
            return true
        } else if (!result) {
            btnAcceptContinue.isClickable = false
            btnAcceptContinue.isFocusable = false
            btnAcceptContinue.isEnabled = false
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
            return false
        } else {
            btnAcceptContinue.isClickable = false
            btnAcceptContinue.isFocusable = false
            btnAcceptContinue.isEnabled = false
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
        }
        return false
    }
}
