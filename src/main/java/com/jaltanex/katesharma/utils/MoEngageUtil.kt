/*
 * Reports user profile attributes, device details and app events to the MoEngage analytics SDK
 * from one Kotlin object. Profile methods read the logged-in user, the wallet balance and the
 * bucket list from SingletonUserInfo, then write them as user attributes through MoEHelper. Each
 * action method builds a PayloadBuilder or Properties map of event attributes and hands it to
 * trackEvent under a fixed or derived event name. Event methods get their MoEHelper from either
 * Utils.mContext or RazrApplication.getAppContext(), so both contexts must be usable before these
 * methods run. init configures the SDK, registers the push message listener and calls
 * MoEngage.initialise; walletBalance has no backing field and is recomputed on every read.
 */
package com.jaltanex.katesharma.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.RazrApplication
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.MoEngagePushListener
import com.jaltanex.katesharma.models.ContentPurchase.PurchaseResponse
import com.jaltanex.katesharma.retrofit.ApiClient
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.utils.Utils.mContext
import com.moe.pushlibrary.MoEHelper
import com.moe.pushlibrary.PayloadBuilder
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus
import com.moengage.pushbase.MoEPushHelper
import java.util.Date
import java.util.HashMap

/**
 * MoEngage Manager Class
 */
object MoEngageUtil {
    /**
     * Copies the logged-in user's profile into MoEngage user attributes and then refreshes the
     * device and app attributes. When no user is logged in it does nothing at all, which also
     * skips the device update.
     */
    @JvmStatic
    fun setUserAttributes(context: Context) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val instance = MoEHelper.getInstance(context)
            val user = SingletonUserInfo.getInstance().userDetails
            // The user's _id is sent twice, once as the MoEngage unique id and once as the custom
            // app_user_id attribute. Both must come from the same source or the two values will
            // disagree.
            instance.setUniqueId(user._id)
            instance.setFirstName(user.first_name)
            instance.setLastName(user.last_name)
            // The full name is built locally by getFullName rather than read from the user record,
            // so null or blank name parts are dropped instead of being sent.
            instance.setFullName(getFullName(user.first_name, user.last_name))
            instance.setUserAttribute("app_user_id", user._id)
            instance.setEmail(user.email)
            instance.setGender(user.gender)
            instance.setNumber(user.mobile)
            instance.setUserAttribute("user_status", user.status)
            instance.setUserAttribute("user_login_type", user.identity)
            instance.setUserAttribute("user_last_visited", user.last_visited)
            // Every badge writes the same four attribute names. With several badges, each one is
            // set in turn under identical keys and the last badge in the list is set last. An
            // empty list leaves these attributes untouched.
            for (fanbadges in user.badges) {
                instance.setUserAttribute("user_badge_icon", fanbadges.icon)
                instance.setUserAttribute("user_badge_level", fanbadges.level)
                instance.setUserAttribute("user_badge_name", fanbadges.name)
                instance.setUserAttribute("user_badge_status", fanbadges.status)
            }
            instance.setUserAttribute("avatar", user.picture)
            // walletBalance is computed at this moment from SingletonUserInfo and falls back to 0,
            // so an unknown balance is reported as zero rather than left out.
            instance.setUserAttribute("wallet_balance", walletBalance)
            // Each API client's base URL goes into its own attribute, get_base_url for ApiClient
            // and post_base_url for PostApiClient.
            instance.setUserAttribute("get_base_url", ApiClient.BASE_URL)
            instance.setUserAttribute("post_base_url", PostApiClient.BASE_URL)
            // Runs last, inside the login check, so device attributes go out in the same pass as
            // the profile. The method is public and can also be called on its own.
            updateDeviceAndAppInfo(context)
        }
    }

    /**
     * Writes device and build attributes. Unlike setUserAttributes it has no login check, so a
     * direct call sends them even for a user who is not logged in.
     */
    @JvmStatic
    fun updateDeviceAndAppInfo(context: Context) {
        val instance = MoEHelper.getInstance(context)
        instance.setUserAttribute("device_id", Utils.getDeviceId())
        // android_version_number holds the numeric API level from getDeviceOsVersion, while
        // android_version below holds the release string from Build.VERSION.RELEASE. Both are
        // sent.
        instance.setUserAttribute("android_version_number", getDeviceOsVersion())
        instance.setUserAttribute("device_manufacturer", Build.MANUFACTURER)
        instance.setUserAttribute("device_model", Build.MODEL)
        instance.setUserAttribute("android_version", Build.VERSION.RELEASE)
        // app_version is a fixed literal, not read from the package info, so it only changes when
        // this line is edited.
        instance.setUserAttribute("app_version", "1.2.0")
        instance.setUserAttribute("app_platform", "Android")
    }

    /**
     * Joins first and last names with one space, skipping any part that is null or only
     * whitespace. First "X" and last "Y" give "X Y". First "X" with a null last name gives "X "
     * with a trailing space. Both missing give the empty string.
     */
    private fun getFullName(firstName: String?, lastName: String?): String {
        var fullName = ""
        // trim is used only for the emptiness test. The untrimmed value is what gets appended, so
        // surrounding spaces in a name are kept.
        if (firstName != null && firstName.trim().isNotEmpty()) {
            fullName += "$firstName "
        }
        if (lastName != null && lastName.trim().isNotEmpty()) {
            fullName += lastName
        }
        return fullName
    }

    /**
     * Returns the singleton's wallet balance as a Long. It returns 0 when the balance is null, or
     * when reading or converting it throws: the catch block is empty, so control falls through to
     * the final return.
     */
    private val walletBalance: Long
        get() {
            try {
                if (SingletonUserInfo.getInstance().walletBalance != null) return SingletonUserInfo.getInstance().walletBalance.toLong()
            } catch (e: Exception) {
            }
            return 0
        }

    /**
     * Sends a latitude/longitude pair for the logged-in user through the activity's application
     * context. Calls made while logged out have no effect.
     */
    @JvmStatic
    fun setUserLocation(context: Activity, lat: Double, lng: Double) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val instance = MoEHelper.getInstance(context.applicationContext)
            instance.setUserLocation(lat, lng)
        }
    }

    /**
     * Pushes every entry of the map as a user attribute in a single call, with no login check and
     * no filtering of keys or values.
     */
    @JvmStatic
    fun setMetaIds(context: Activity, ids: HashMap<String, String>) {
        val instance = MoEHelper.getInstance(context.applicationContext)
        instance.setUserAttribute(ids)
    }

    /**
     * Records a UserLogin event with the caller's action name, source, status and reason plus the
     * current time. This event name is separate from the Login event used by the source-specific
     * log-in methods below.
     */
    @JvmStatic
    fun actionLogin(action: String, source: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("action_name", action)
            .putAttrString("source", source)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("UserLogin", properties.build())
    }

    /**
     * The sign-up and log-in helpers from here on differ only in the event name (Signup or Login)
     * and the fixed source value. Status and reason pass through unchanged, and updated_at is the
     * time of the call.
     */
    @JvmStatic
    fun actionFacebookSignUp(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Facebook")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Signup", properties.build())
    }

    @JvmStatic
    fun actionGoogleSignUp(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Google")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Signup", properties.build())
    }

    @JvmStatic
    fun actionFacebookLogIn(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Facebook")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Login", properties.build())
    }

    @JvmStatic
    fun actionGoogleLogIn(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Google")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Login", properties.build())
    }

    @JvmStatic
    fun actionEmailSignUp(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Email")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Signup", properties.build())
    }

    @JvmStatic
    fun actionEmailLogIn(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("source", "Email")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Login", properties.build())
    }

    /**
     * Sets the app status from the flag: true reports AppStatus.INSTALL and false reports
     * AppStatus.UPDATE. Both go through the context from RazrApplication.getAppContext().
     */
    @JvmStatic
    fun newUser(context: Context, userType: Boolean) {
        if (userType) {
            MoEHelper.getInstance(RazrApplication.getAppContext()).setAppStatus(AppStatus.INSTALL)
        } else {
            MoEHelper.getInstance(RazrApplication.getAppContext()).setAppStatus(AppStatus.UPDATE)
        }
    }

    /**
     * The UpdateProfile event carries only status, reason and the timestamp, with no detail of
     * which profile fields changed.
     */
    @JvmStatic
    fun actionUpdateProfile(status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("UpdateProfile", properties.build())
    }

    /**
     * Records a click on locked content, keyed only by the content id and the time.
     */
    @JvmStatic
    fun actionLockedContent(id: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Clicked_Locked_Content", properties.build())
    }

    /**
     * Purchase content
     *
     * @param purchaseResponse Response
     * @param contentId Content ID
     * @param contentName Content Name
     * @param contentType Content Type
     * @param commercialType Commercial type
     * @param bucketCode Bucket Code
     * @param coins Coins
     * @param status Status
     * @param reason Reason
     */
    @JvmStatic
    fun actionContentPurchase(
        purchaseResponse: PurchaseResponse?,
        contentId: String,
        contentName: String,
        contentType: String,
        commercialType: String,
        bucketCode: String,
        coins: String,
        status: String,
        reason: String
    ) {
        // The bucket name is resolved once, before the branching, so every branch below sends the
        // same bucket_name. A code with no match gives the empty string.
        val bucketName = getBucketName(bucketCode)
        // All four branches below add the same set of attributes and differ only in
        // content_purchase_product_id. That attribute holds the purchase _id, or a marker naming
        // the first null object found along purchaseResponse, then data, then purchase.
        val properties = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data.purchase != null) {
                    // The 200 and non-200 branches build identical payloads, so status_code does
                    // not change what is sent. The caller's status and reason are the only outcome
                    // fields in the event.
                    if (purchaseResponse.status_code == 200) {
                        // A null purchase _id is sent as the text "productID null", so the
                        // attribute is always present. coins is sent as the caller's string, not
                        // parsed, and currency is always "rupees".
                        properties.putAttrInt("quantity", 1)
                            .putAttrString(
                                "content_purchase_product_id",
                                if (purchaseResponse.data.purchase._id == null) "productID null" else purchaseResponse.data.purchase._id
                            )
                            .putAttrString("content_id", contentId)
                            .putAttrDate("purchase_date", Date())
                            .putAttrString("currency", "rupees")
                            .putAttrString("content_name", contentName)
                            .putAttrString("content_type", contentType)
                            .putAttrString("commercial_type", commercialType)
                            .putAttrString("bucket_code", bucketCode)
                            .putAttrString("bucket_name", bucketName)
                            .putAttrString("coins", coins)
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    } else {
                        properties.putAttrInt("quantity", 1)
                            .putAttrString(
                                "content_purchase_product_id",
                                if (purchaseResponse.data.purchase._id == null) "productID null" else purchaseResponse.data.purchase._id
                            )
                            .putAttrString("content_id", contentId)
                            .putAttrDate("purchase_date", Date())
                            .putAttrString("currency", "rupees")
                            .putAttrString("content_name", contentName)
                            .putAttrString("content_type", contentType)
                            .putAttrString("commercial_type", commercialType)
                            .putAttrString("bucket_code", bucketCode)
                            .putAttrString("bucket_name", bucketName)
                            .putAttrString("coins", coins)
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    }
                } else {
                    // Reached when the response and its data exist but purchase is null, so the
                    // product id becomes the purchaseObject marker.
                    properties.putAttrInt("quantity", 1)
                        .putAttrString("content_purchase_product_id", "purchaseObject null")
                        .putAttrString("content_id", contentId)
                        .putAttrDate("purchase_date", Date())
                        .putAttrString("currency", "rupees")
                        .putAttrString("content_name", contentName)
                        .putAttrString("content_type", contentType)
                        .putAttrString("commercial_type", commercialType)
                        .putAttrString("bucket_code", bucketCode)
                        .putAttrString("bucket_name", bucketName)
                        .putAttrString("coins", coins)
                        .putAttrString("status", status)
                        .putAttrString("reason", reason)
                }
            } else {
                // Reached when the response exists but its data is null, so purchase is never
                // touched.
                properties.putAttrInt("quantity", 1)
                    .putAttrString("content_purchase_product_id", "dataObject null")
                    .putAttrString("content_id", contentId)
                    .putAttrDate("purchase_date", Date())
                    .putAttrString("currency", "rupees")
                    .putAttrString("content_name", contentName)
                    .putAttrString("content_type", contentType)
                    .putAttrString("commercial_type", commercialType)
                    .putAttrString("bucket_code", bucketCode)
                    .putAttrString("bucket_name", bucketName)
                    .putAttrString("coins", coins)
                    .putAttrString("status", status)
                    .putAttrString("reason", reason)
            }
        } else {
            // Reached when no response was passed at all. The event is still sent, with the
            // caller's arguments and a marker in place of the product id.
            properties.putAttrInt("quantity", 1)
                .putAttrString("content_purchase_product_id", "purchaseResponseObject null")
                .putAttrString("content_id", contentId)
                .putAttrDate("purchase_date", Date())
                .putAttrString("currency", "rupees")
                .putAttrString("content_name", contentName)
                .putAttrString("content_type", contentType)
                .putAttrString("commercial_type", commercialType)
                .putAttrString("bucket_code", bucketCode)
                .putAttrString("bucket_name", bucketName)
                .putAttrString("coins", coins)
                .putAttrString("status", status)
                .putAttrString("reason", reason)
        }
        // Every branch ends here, so exactly one ContentPurchase event is sent per call, through
        // Utils.mContext.
        MoEHelper.getInstance(mContext).trackEvent("ContentPurchase", properties.build())
    }

    /**
     * Get bucket name
     */
    private fun getBucketName(code: String): String {
        // Scans the whole bucket list without stopping at a match, so if a code appears more than
        // once the last entry's name wins. For entries A:"One", B:"Two", A:"Uno" and code "A", the
        // result is "Uno". A null list or no match yields "".
        var name = ""
        val bucketDataList = SingletonUserInfo.getInstance().bucketDataList
        if (bucketDataList != null) {
            for (details in bucketDataList) {
                if (details.code == code) {
                    name = details.name
                }
            }
        }
        return name
    }

    /**
     * Parses a coin string to Long and returns 0 for anything toLong rejects, such as "", "12.5"
     * or a value beyond the Long range; "150" gives 150. Only actionEventPurchase calls it, to
     * build its price attribute.
     */
    private fun price(coin: String): Long {
        var p: Long = 0
        try {
            p = coin.toLong()
        } catch (e: Exception) {
        }
        return p
    }

    /**
     * Here coins is a Long sent with putAttrLong, while the purchase events send coins as a
     * string. The same attribute name can therefore carry different types in different events.
     */
    @JvmStatic
    fun actionLike(id: String, bucketCode: String, coins: Long, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", coins)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Like", properties.build())
    }

    /**
     * The Comment event carries the full comment text as an attribute, next to the content id,
     * bucket code, status and reason.
     */
    @JvmStatic
    fun actionComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("comment", comment)
        MoEHelper.getInstance(mContext).trackEvent("Comment", properties.build())
    }

    /**
     * Two overloads share the Share event name. This one sends bucket code and coin count through
     * Utils.mContext; the one below sends the share channel and content type through the
     * application context. Kotlin chooses between them by the type of the third argument, Long or
     * String.
     */
    @JvmStatic
    fun actionShare(id: String, bucketCode: String, coins: Long) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", coins)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Share", properties.build())
    }

    @JvmStatic
    fun actionShare(id: String, name: String, type: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrString("share_via", name)
            .putAttrString("content_type", type)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Share", properties.build())
    }

    /**
     * The photo view event sends coins and bucket code as given, with no bucket name lookup.
     */
    @JvmStatic
    fun actionViewPhoto(id: String, coins: Long, bucketCode: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Viewed_Photo", properties.build())
    }

    /**
     * The album view event sends content id, coins, bucket code and the time.
     */
    @JvmStatic
    fun actionViewAlbum(id: String, coins: Long, bucketCode: String, screenName: String) {
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Viewed_Album", properties.build())
    }

    /**
     * This is the only view event that looks up bucket_name through getBucketName. percent_watched
     * is sent as the Double passed in, with no scaling: 0.5 stays 0.5 and 50.0 stays 50.0.
     */
    @JvmStatic
    fun actionViewVideo(
        id: String,
        coins: Long,
        bucketCode: String,
        videoName: String,
        commercialType: String,
        percentageWatched: Double
    ) {
        val bucketName = getBucketName(bucketCode)
        val properties = PayloadBuilder()
            .putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrString("bucket_name", bucketName)
            .putAttrString("video_name", videoName)
            .putAttrString("commercial_type", commercialType)
            .putAttrDouble("percent_watched", percentageWatched)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Viewed_Video", properties.build())
    }

    /**
     * Records a UI click. The two-argument overload further down sends the same Ui_Clicked event
     * name with an extra label attribute.
     */
    @JvmStatic
    fun actionClicked(where: String) {
        val properties = PayloadBuilder()
            .putAttrString("UiComponent", where)
            .putAttrString("action", "Clicked")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Ui_Clicked", properties.build())
    }

    /**
     * Records the dialog title shown and the button pressed. rootActionDialog below uses the same
     * Dialog event name with different attributes.
     */
    @JvmStatic
    fun actionDialog(message: String, btn: String) {
        val properties = PayloadBuilder()
            .putAttrString("dialog_title", message)
            .putAttrString("button_pressed", btn)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Dialog", properties.build())
    }

    @JvmStatic
    fun rootActionDialog(message: String) {
        // A logged-in user adds an email attribute. The safe call sends a null email, instead of
        // throwing, when userDetails is null. Neither branch adds updated_at.
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val user = SingletonUserInfo.getInstance().userDetails
            val properties = PayloadBuilder()
                .putAttrString("message", message)
                .putAttrString("device_id", Utils.getDeviceId())
                .putAttrString("email", user?.email)
            MoEHelper.getInstance(mContext).trackEvent("Dialog", properties.build())
        } else {
            val properties = PayloadBuilder()
                .putAttrString("message", message)
                .putAttrString("device_id", Utils.getDeviceId())
            MoEHelper.getInstance(mContext).trackEvent("Dialog", properties.build())
        }
    }

    /**
     * Records entry into an activity. actionFragment below sends its argument under the fragment
     * key to a separate Enter_Fragment event.
     */
    @JvmStatic
    fun actionActivity(activityName: String) {
        val properties = PayloadBuilder()
            .putAttrString("activity", activityName)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Activity_Entered", properties.build())
    }

    @JvmStatic
    fun actionFragment(activityName: String) {
        val properties = PayloadBuilder()
            .putAttrString("fragment", activityName)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("Enter_Fragment", properties.build())
    }

    /**
     * gift_count is sent as a string, exactly as passed, rather than as a number.
     */
    @JvmStatic
    fun actionGiftSend(giftId: String, giftCount: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("gift_id", giftId)
            .putAttrString("gift_count", giftCount)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("SendGiftClicked", properties.build())
    }

    /**
     * This overload and the four-argument one below both send CoinPackagePurchase; the latter adds
     * an integer error_code. actionPurchaseCoinsApi sends the same attributes under the separate
     * CoinPurchaseApiCalled name.
     */
    @JvmStatic
    fun actionPurchaseCoins(packageId: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("in_app_purchase_product_id", packageId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("CoinPackagePurchase", properties.build())
    }

    @JvmStatic
    fun actionPurchaseCoinsApi(packageId: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("in_app_purchase_product_id", packageId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("CoinPurchaseApiCalled", properties.build())
    }

    @JvmStatic
    fun actionPurchaseCoins(packageId: String, status: String, errorCode: Int, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("in_app_purchase_product_id", packageId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrInt("error_code", errorCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(mContext).trackEvent("CoinPackagePurchase", properties.build())
    }

    @JvmStatic
    fun actionCallInternalApi(api: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
    }

    /**
     * Logs the current user out of MoEngage through the given context. The user attributes set
     * above are tied to that identity.
     */
    @JvmStatic
    fun actionLogOut(context: Context) {
        MoEHelper.getInstance(context).logoutUser()
    }

    /**
     * Returns the numeric API level as a decimal string; for example, SDK_INT 30 gives "30".
     */
    @JvmStatic
    fun getDeviceOsVersion(): String {
        return Build.VERSION.SDK_INT.toString() + ""
    }

    /**
     * Overwrites the same wallet_balance attribute that setUserAttributes fills, with the given
     * value and no login check.
     */
    @JvmStatic
    fun updateWalletBalance(wallet: Long) {
        MoEHelper.getInstance(mContext).setUserAttribute("wallet_balance", wallet)
    }

    @JvmStatic
    fun actionEventPurchase(
        purchaseResponse: PurchaseResponse?,
        eventId: String,
        eventName: String,
        coins: String,
        status: String,
        reason: String
    ) {
        // Follows the same null-path structure as actionContentPurchase, but sends event_id and
        // event_name instead of content fields and adds a price attribute.
        val properties = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data.purchase != null) {
                    // As in actionContentPurchase, the 200 and non-200 branches send the same
                    // attributes; only their order of calls differs.
                    if (purchaseResponse.status_code == 200) {
                        properties
                            .putAttrString(
                                "content_purchase_product_id",
                                if (purchaseResponse.data.purchase._id == null) "productID null" else purchaseResponse.data.purchase._id
                            )
                            .putAttrString("event_id", eventId)
                            .putAttrDate("purchase_date", Date())
                            .putAttrLong("price", price(purchaseResponse.data.purchase.coins))
                            .putAttrString("currency", "rupees")
                            .putAttrString("event_name", eventName)
                            .putAttrString("coins", coins)
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    } else {
                        properties
                            .putAttrString(
                                "content_purchase_product_id",
                                if (purchaseResponse.data.purchase._id == null) "productID null" else purchaseResponse.data.purchase._id
                            ).putAttrDate("purchase_date", Date())
                            .putAttrString("event_id", eventId)
                            .putAttrLong("price", price(purchaseResponse.data.purchase.coins))
                            .putAttrString("currency", "rupees")
                            .putAttrString("event_name", eventName)
                            .putAttrString("coins", coins)
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    }
                } else {
                    // purchase is null here, so the product id and price both carry the
                    // purchaseObject marker.
                    properties
                        .putAttrString("content_purchase_product_id", "purchaseObject null")
                        .putAttrDate("purchase_date", Date())
                        .putAttrString("event_id", eventId)
                        .putAttrString("price", "purchaseObject null")
                        .putAttrString("currency", "rupees")
                        .putAttrString("event_name", eventName)
                        .putAttrString("coins", coins)
                        .putAttrString("status", status)
                        .putAttrString("reason", reason)
                }
            } else {
                // data is null here, so the product id and price both carry the dataObject marker.
                properties
                    .putAttrString("content_purchase_product_id", "dataObject null")
                    .putAttrDate("purchase_date", Date())
                    .putAttrString("event_id", eventId)
                    .putAttrString("price", "dataObject null")
                    .putAttrString("currency", "rupees")
                    .putAttrString("event_name", eventName)
                    .putAttrString("coins", coins)
                    .putAttrString("status", status)
                    .putAttrString("reason", reason)
            }
        } else {
            // Only this branch, where the whole response is null, adds quantity = 1.
            properties
                .putAttrInt("quantity", 1)
                .putAttrString("content_purchase_product_id", "purchaseResponseObject null")
                .putAttrDate("purchase_date", Date())
                .putAttrString("event_id", eventId)
                .putAttrString("price", "purchaseResponseObject null")
                .putAttrString("currency", "rupees")
                .putAttrString("event_name", eventName)
                .putAttrString("coins", coins)
                .putAttrString("status", status)
                .putAttrString("reason", reason)
        }
        // Sent through RazrApplication's context, whereas actionContentPurchase uses
        // Utils.mContext.
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("EventPurchase", properties.build())
    }

    /**
     * The shoutout purchase event carries only coins, status and reason, with no timestamp
     * attribute.
     */
    @JvmStatic
    fun actionShoutoutPurchase(coins: String, status: String, reason: String) {
        val properties = PayloadBuilder()
            .putAttrString("coins", coins)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("ShoutoutPurchase", properties.build())
    }

    @JvmStatic
    fun actionPurchaseCoinsSpecificPackage(pkgId: String) {
        val properties = PayloadBuilder()
            .putAttrDate("updated_at", Date())
        // Appending the id gives every package its own event name: pkgId "gold" produces
        // CoinPackagePurchase_gold, and an empty id gives "CoinPackagePurchase_".
        MoEHelper.getInstance(mContext).trackEvent("CoinPackagePurchase_$pkgId", properties.build())
    }

    @JvmStatic
    fun passCustomerBucket(customerBucket: String) {
        // Stores the customer bucket as a user attribute through the application context, with no
        // login check.
        val instance = MoEHelper.getInstance(RazrApplication.getAppContext())
        instance.setUserAttribute("customer_bucket", customerBucket)
    }

    @JvmStatic
    fun actionClicked(where: String, typeFrom: String) {
        // Same Ui_Clicked event as the one-argument overload, plus a label attribute holding
        // typeFrom.
        val properties = PayloadBuilder()
            .putAttrString("UiComponent", where)
            .putAttrString("action", "Clicked")
            .putAttrString("label", typeFrom)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Ui_Clicked", properties.build())
    }

    @JvmStatic
    /**
     * API Calls
     */
    fun actionApiCallInternal(api: String, status: String, reason: String?) {
        val properties = PayloadBuilder()
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        // The event name is derived from the api argument: "profile" produces "profile Called".
        // reason may be null and is passed straight to putAttrString.
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("$api Called", properties.build())
    }

    @JvmStatic
    fun deActivateAccount(context: Context, value: Boolean) {
        // Sets deactivate_account as a boolean user attribute through the given context.
        MoEHelper.getInstance(context).setUserAttribute("deactivate_account", value)
    }

    @JvmStatic
    fun actionSendDirectLine(amount: Int, selectedMsgType: String, status: String, reason: String) {
        // coins here is an Int sent with putAttrInt, unlike the Long and String coins used by
        // other events.
        val properties = PayloadBuilder()
            .putAttrInt("coins", amount)
            .putAttrString("message_type", selectedMsgType)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("DirectLine", properties.build())
    }

    @JvmStatic
    fun init(mApplication: RazrApplication) {
        // Builds the SDK configuration from the app id string resource, the notification small and
        // large icons, and a colour resource id.
        val moEngage = MoEngage.Builder(mApplication, mApplication.getString(R.string.moe_app_id))
            .setNotificationSmallIcon(R.drawable.ic_status_icon)
            .setNotificationLargeIcon(R.drawable.ic_large_notification)
            .setNotificationColor(R.color.colorAccent)
            .optOutTokenRegistration()
            .build()
        // The push message listener is registered on MoEPushHelper before MoEngage.initialise
        // runs. This method is the only place in the object that initialises the SDK.
        val helper = MoEPushHelper.getInstance()
        helper.setMessageListener(MoEngagePushListener())
        MoEngage.initialise(moEngage)
    }

    @JvmStatic
    fun actionProfileGamification(status: String, reason: String) {
        // The remaining methods build a MoEngage Properties object with addAttribute and pass it
        // to trackEvent directly, with no build step, unlike the PayloadBuilder events above.
        val properties = Properties()
        properties.addAttribute("status", status).addAttribute("reason", reason).addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("ProfileGamification", properties)
    }

    @JvmStatic
    fun actionUserDOBVerification(status: String, reason: String) {
        val properties = Properties()
        properties.addAttribute("status", status).addAttribute("reason", reason).addAttribute("updated_at", Date())
        // This event name contains a space, "DOB Verification", unlike the underscore or
        // camel-case names elsewhere.
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("DOB Verification", properties)
    }

    @JvmStatic
    fun actionMobileSignUp(status: String, reason: String) {
        // The mobile sign-up and log-in events reuse the Signup and Login event names with source
        // "Mobile", so all sign-up sources share one event name and all log-in sources share
        // another.
        val properties = Properties()
        properties.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Signup", properties)
    }

    @JvmStatic
    fun actionMobileLogIn(status: String, reason: String) {
        val properties = Properties()
        properties.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Login", properties)
    }
}
