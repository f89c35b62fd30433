/*
 * Holds the app-wide session state for the signed-in user and the artist setup behind one lazily
 * created shared instance, backing most values with the SharedPreferences reached through
 * PPSharedPreference. User details, artist config and the bucket list are cached in fields; when a
 * field is null it is reloaded from its JSON string in preferences with the shared Gson instance,
 * and the matching setters write both the field and preferences. Menu names, app config and Agora
 * config live only in memory. Wallet, channel, verification and terms values are read and written
 * straight through preferences, and clearUserDetails ends by clearing the whole preference file.
 */
package com.jaltanex.katesharma.commonclasses;

import android.util.Log;

import com.jaltanex.katesharma.models.AppConfig;
import com.jaltanex.katesharma.models.ArtistConfig;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.MenuName;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.models.agoramodel.AgoraConfigData;
import com.jaltanex.katesharma.utils.MiscUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.RemoteConfigUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SingletonUserInfo {

    /**
     * The single shared instance; null until the first getInstance call.
     */
    private static SingletonUserInfo singletonUserInfo;

    /**
     * In-memory copy of the user record; while null, getUserDetails reloads it from the
     * user_details JSON.
     */
    public UserData userData;
    private static final String TAG = "SingletonUser";
    //localy stored chat channel name
    public String cCommentName;
    public String cGiftName;
    /**
     * Cache shared by the bucket getters and setters; saveBucketDataList also persists it,
     * setBucketMenuList does not.
     */
    public ArrayList<BucketDetails> bucketList;
    public ArrayList<MenuName> menuNamesList;
    /**
     * Cache used by getArtistConfig and every URL method below; null means it is reloaded from
     * artist_info.
     */
    public ArtistConfig artistConfig;
    public AppConfig appConfig; //this will contain user feature configuration
    public AgoraConfigData agoraConfigData; //this will contain user agora configuration

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SingletonUserInfo getInstance() {
        if (singletonUserInfo == null) {
            singletonUserInfo = new SingletonUserInfo();
        }
        return singletonUserInfo;
    }

    // sets and gets userInfo from shared preferences

    public UserData getUserDetails() {
        // The cached object wins, so after one successful parse the preference string is not read
        // again until clearUserDetails nulls the field.
        if (userData != null) {
            return userData;
        } else {

            String userInfo = PPSharedPreference.getInstance().getSharedPreferences().getString("user_details", null);

            // With no stored string a fresh empty UserData is returned without being cached or
            // saved, so changes to it persist only if it is passed to setUserDetails.
            if (userInfo != null) {
                try {
                    // If the JSON cannot be parsed the exception is only printed, userData stays
                    // null and null is returned, so callers can get null here.
                    userData = MiscUtils.getGsonInstance().fromJson(userInfo, UserData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userData;
            } else return new UserData();
        }
    }

    /**
     * Replaces the cache and writes the record as JSON under user_details; isUserLoggedIn tests
     * only that key's presence, so saving any record counts as logged in.
     */
    public void setUserDetails(UserData userData) {
        this.userData = userData;
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("user_details", MiscUtils.getGsonInstance().toJson(this.userData)).apply();
    }

    public ArtistConfig getArtistConfig() {
        if (artistConfig != null) {
            return artistConfig;
        }
        // Same lazy load as getUserDetails, but with nothing stored or a failed parse this returns
        // null instead of an empty object.
        String artistInfo = PPSharedPreference.getInstance().getSharedPreferences().getString("artist_info", null);

        if (artistInfo != null) {
            try {
                artistConfig = MiscUtils.getGsonInstance().fromJson(artistInfo, ArtistConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return artistConfig;
    }

    // set Artist PP details
    public void setArtistConfigDetails(ArtistConfig artistConfigDetails) {
        // Updates the cache and persists the config as JSON under artist_info, so getArtistConfig
        // can restore it after the cache is lost.
        this.artistConfig = artistConfigDetails;
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("artist_info", MiscUtils.getGsonInstance().toJson(this.artistConfig)).apply();
    }

// SETS bucket menu list

    public void setBucketMenuList(ArrayList<BucketDetails> bucketList) {
        // Only updates the in-memory cache; nothing is written to preferences, so the list is gone
        // after a restart unless saveBucketDataList is also called.
        this.bucketList = bucketList;
    }

    public ArrayList<BucketDetails> getBucketMenuList() {
        return bucketList;
    }

    /**
     * A null list clears the cache but leaves the earlier buckets_list string in preferences, so
     * the next getBucketDataList reloads the old list.
     */
    public void saveBucketDataList(ArrayList<BucketDetails> bucketList) {
        this.bucketList = bucketList;
        if (this.bucketList != null) {
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove("buckets_list").apply();
            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("buckets_list", MiscUtils.getGsonInstance().toJson(bucketList)).apply();
        }
    }

    public ArrayList<BucketDetails> getBucketDataList() {

        if (bucketList != null) {
            return bucketList;
        }
        String bucketListS = PPSharedPreference.getInstance().getSharedPreferences().getString("buckets_list", null);

        if (bucketListS != null) {
            try {
                // A TypeToken is needed because the list's element type is erased at runtime;
                // without it Gson could not build BucketDetails elements.
                Type type = new TypeToken<ArrayList<BucketDetails>>() {
                }.getType();
                // A failed parse is only printed and leaves bucketList null, so the method returns
                // null.
                bucketList = MiscUtils.getGsonInstance().fromJson(bucketListS, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bucketList;
    }

    //this will set the menu names

    public void setMenuNames(ArrayList<MenuName> menuNames) {
        // Menu names are kept in memory only and are not persisted.
        this.menuNamesList = menuNames;
    }

    public ArrayList<MenuName> getMenuNames() {
        return this.menuNamesList;
    }

    /**
     * on user logout - clear generated user data
     */

    public void clearUserDetails() {

        //clear local user data object
        userData = null;

        // clear user data
        if (PPSharedPreference.getInstance().getSharedPreferences().contains("user_details"))
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove("user_details").apply();

        //clear wallet amount
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("wallet_balance").apply();

        //clear token

        if (PPSharedPreference.getInstance().getSharedPreferences().contains("auth_token"))
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove("auth_token").apply();

        //clear login preference
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("login_first_time").apply();

        // clear agora token
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("agora_token").apply();

        // clear agora uid
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("agora_random_uid").apply();

        //shoutout terms acceptance
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("shoutouttermsaccepted").apply();

        //bucket last sync time
        PPSharedPreference.getInstance().getSharedPreferences().edit().remove("customerBucketUpdatedTimeStamp").apply();

        //clear everything
        PPSharedPreference.getInstance().getSharedPreferences().edit().clear().apply();


    }

    /**
     * will return true if user is logged in
     */

    public boolean isUserLoggedIn() {

        // Login state is only the presence of the user_details key; getUserDetails returning a
        // default object does not mean a user is logged in.
        return PPSharedPreference.getInstance().getSharedPreferences().contains("user_details");

    }

    public void setUpWalletBalance(String amount) {
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("wallet_balance", amount).apply();
        // Long.parseLong throws NumberFormatException for a null, empty or non-integer amount such
        // as "10.5"; since the apply already ran, that string stays saved.
        MoEngageUtil.updateWalletBalance(Long.parseLong(amount));
    }

    public String getWalletBalance() {
        // Null until a balance is set, and again after clearUserDetails empties preferences.
        return PPSharedPreference.getInstance().getSharedPreferences().getString("wallet_balance", null);

    }

    public String getUserToken() {

        // Gives an empty string rather than null when no auth token is stored.
        return PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

    }

    public void setChannelNames(String commentChannelName, String giftChannelName) {
        // Both names must be non-null or neither is saved; when saved, they are written in one
        // editor and applied together.
        if (commentChannelName != null && giftChannelName != null)
            PPSharedPreference.getInstance().getSharedPreferences().edit().
                    putString("gift_channel_name", giftChannelName).
                    putString("comment_channel_name", commentChannelName).
                    apply();
    }

    public String getLiveCommentChannelName() {

        // Falls back to a fixed channel name when none has been saved; getLiveGiftChannelName does
        // the same for the gift channel.
        return PPSharedPreference.getInstance().getSharedPreferences().getString(
                "comment_channel_name", "5f0ca2496338901331484f32.c.0");
    }

    public String getLiveGiftChannelName() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString(
                "gift_channel_name", "5f0ca2496338901331484f32.g.0");

    }

    //deduct wallet amount
    public void deductWalletBalance(String amount){
        // Parses the stored balance and the amount as whole numbers, and throws if no balance is
        // stored. Example: stored "500" minus "120" gives 380, saved through setUpWalletBalance;
        // deducting 600 from 500 stores -100.
        long walletAmount = Long.parseLong(getWalletBalance());
        long deductedAmount = Long.parseLong(amount);
        long finalAmount = walletAmount - deductedAmount;
        setUpWalletBalance(String.valueOf(finalAmount));
    }

    /**
     * will return PP url
     */

    public String privacyPolicyUrl() {

        String ppUrl = "";

        // Three outcomes: an empty string when the artist config, its static_url or this field is
        // missing; the configured text when non-blank; a fixed fallback URL only when the field is
        // present but blank.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.privacy_policy != null) {
            if (!getArtistConfig().static_url.privacy_policy.trim().isEmpty())
                ppUrl = getArtistConfig().static_url.privacy_policy;
            else
                ppUrl = "http://www.company.example/privacy-policy.html";
        }
        return ppUrl;
    }

    /**
     * will return terms and conditions url
     */

    public String termsAndConditionsUrl() {

        String tncUrl = "";

        // Same three-way choice as privacyPolicyUrl, using terms_conditions.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.terms_conditions != null) {
            if (!getArtistConfig().static_url.terms_conditions.trim().isEmpty())
                tncUrl = getArtistConfig().static_url.terms_conditions;
            else
                tncUrl = "http://www.company.example/terms-conditions.html";
        }
        return tncUrl;
    }

    /**
     * will return refund policy url
     */

    public String refundPolicyUrl() {

        String refundPolicyUrl = "";

        // Same three-way choice as privacyPolicyUrl, using cancellation_refund_policy.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.cancellation_refund_policy != null) {
            if (!getArtistConfig().static_url.cancellation_refund_policy.trim().isEmpty())
                refundPolicyUrl = getArtistConfig().static_url.cancellation_refund_policy;
            else
                refundPolicyUrl = "http://www.company.example/cancellation-refund-policy.html";
        }
        return refundPolicyUrl;
    }

    /**
     * will return shoutouts terms and conditions url
     */

    public String termsAndConditionsUrlForShoutouts() {

        String tncUrlForShoutouts = "";

        // Same three-way choice as privacyPolicyUrl, using the shoutouts field.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.shoutouts != null) {
            if (!getArtistConfig().static_url.shoutouts.trim().isEmpty())
                tncUrlForShoutouts = getArtistConfig().static_url.shoutouts;
            else
                tncUrlForShoutouts = "http://www.company.example/shoutouts.html";
        }
        return tncUrlForShoutouts;
    }

    /**
     * will return process flow url
     */

    public String processFlowUrl() {

        String processFlowUrl = "";

        // Same three-way choice as privacyPolicyUrl, using process_flow.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.process_flow != null) {
            if (!getArtistConfig().static_url.process_flow.trim().isEmpty())
                processFlowUrl = getArtistConfig().static_url.process_flow;
            else
                processFlowUrl = "http://www.company.example/process-flow.html";
        }
        return processFlowUrl;
    }

    /**
     * will return faq url
     */

    public String faqUrl() {

        String faqUrl = "";

        // Same three-way choice as privacyPolicyUrl, using faqs.
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.faqs != null) {
            if (!getArtistConfig().static_url.faqs.trim().isEmpty())
                faqUrl = getArtistConfig().static_url.faqs;
            else
                faqUrl = "http://www.company.example/faqs.html";
        }
        return faqUrl;
    }

    /**
     * will return charity name
     */
    @NotNull
    public String getCharityName() {
        String donateCharityName = "";

        // Gives "" when no artist config is available, donation is off or no name is set.
        if (getArtistConfig() != null && getArtistConfig().shoutout != null && getArtistConfig().shoutout.donate_to_charity && getArtistConfig().shoutout.donate_charity_name != null) {
            donateCharityName = getArtistConfig().shoutout.donate_charity_name;
        }

        return donateCharityName;
    }

    public boolean bucketExists(String code) {
        ArrayList<BucketDetails> bucketDetails = getBucketDataList();

        boolean exists = false;

        if (bucketDetails == null) {
            return exists;
        }

        for (BucketDetails bucketDetails1 : bucketDetails) {
            // Matches codes case-insensitively and skips buckets with a null code; a null code
            // argument matches nothing, and a null list returns false earlier.
            if (bucketDetails1.code != null && bucketDetails1.code.equalsIgnoreCase(code)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    // sets verified mobile to pp
    public void setVerifiedMobileNum(String mobileNumber) {
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString("verified_mobile", mobileNumber)
                .apply();
    }

    //get verified mobile to pp
    public String getVerifiedMobileNum() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString("verified_mobile", null);
    }

    //sets verified email address to pp
    public void setVerifiedEmailAddress(String emailAddress) {
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString("verified_email", emailAddress)
                .apply();
    }

    //get verified email address to pp
    public String getVerifiedEmailAddress() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString("verified_email", null);
    }

    /**
     * This method checks if the user's email is in internal email list or not
     *
     * @return true if the user's email is in internal email list else false
     */
    public boolean isInternalUser() {


        //fetch all the email ids in internal emails list
        List<String> internalEmailsList = RemoteConfigUtil.instance().getList("internal_users");

        boolean isInternalUser = false;
        try {
            // Exact, case-sensitive comparison of the user's email with each remote-config entry;
            // any exception here, such as getUserDetails returning null or a null list, is logged
            // and yields false.
            String userEmail = getUserDetails().email;

            for (String email : internalEmailsList) {
                if (email.equals(userEmail)) {
                    isInternalUser = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error occurred -> " + e.getLocalizedMessage());
        }

        return isInternalUser;
    }

    //set is mobile verified to pp
    public void setIsMobileVerified(boolean isVerified) {
        // Mobile verification lives inside the user record, not its own key; with no stored user
        // this saves a fresh UserData, which makes isUserLoggedIn return true.
        UserData data = getUserDetails();
        data.mobile_verified = isVerified;
        setUserDetails(data);
    }

    //get is mobile verified to pp
    public boolean getIsMobileVerified() {
        return getUserDetails().mobile_verified;
    }

    //set is Email verified to pp
    public void setIsEmailVerified(boolean isVerified) {
        // Kept under its own preference key, unlike mobile verification, which is stored in the
        // user record.
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putBoolean("is_verified_email", isVerified)
                .apply();
    }

    //get is verified to pp
    public boolean getIsEmailVerified() {
        return PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_verified_email", false);
    }

    public BucketDetails getBucketDetail(String code) {
        ArrayList<BucketDetails> myArrayList = SingletonUserInfo.getInstance().getBucketDataList();
        if (myArrayList != null) { // bucket list null check
            for (BucketDetails myObject : myArrayList) {
                // Case-sensitive match that returns the first bucket with this code; it calls
                // equals on each bucket's code, so every code is expected to be non-null.
                if (myObject.code.equals(code)) {
                    return myObject;
                }
            }
        } // bucket list null check
        return null;
    }

    private boolean getStoryAvailability() {
        ArrayList<BucketDetails> myArrayList = getBucketDataList();
        if (myArrayList != null) { // bucket list null check
            for (BucketDetails myObject : myArrayList) {
                // True when any bucket's code is exactly "story", case-sensitive, with the same
                // non-null code expectation as getBucketDetail.
                if (myObject.code.equals("story")) {
                    return true;
                }
            }
        } // bucket list null check
        return false;
    }

    //check story is available or not
    public boolean isStoryAvailable() {
        return getStoryAvailability();
    }

    public void setAppConfig(AppConfig appConfig) {
        // App config is held in memory only and is not persisted.
        this.appConfig = appConfig;
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    // community guidelines
    public String communityGuidelineUrl() {
        String communityGuidelineUrl = "";
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.ott_community_guidelines_url != null) {
            // Unlike the earlier URL methods, a blank field gives an empty string here instead of
            // a fallback URL.
            if (!getArtistConfig().static_url.ott_community_guidelines_url.trim().isEmpty())
                communityGuidelineUrl = getArtistConfig().static_url.ott_community_guidelines_url;
        }
        return communityGuidelineUrl;
    }

    // copyright policy
    public String copyrightPolicyUrl() {
        String copyrightPolicyUrl = "";
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.copyright_policy != null) {
            // Same rule as communityGuidelineUrl: empty string when missing or blank, no fallback.
            if (!getArtistConfig().static_url.copyright_policy.trim().isEmpty())
                copyrightPolicyUrl = getArtistConfig().static_url.copyright_policy;
        }
        return copyrightPolicyUrl;
    }

    // data retention policy
    public String dataRetentionPolicy() {
        String dataRetentionPolicy = "";
        if (getArtistConfig() != null && getArtistConfig().static_url != null && getArtistConfig().static_url.dataretention_archiving_policy != null) {
            // Same rule as communityGuidelineUrl, using dataretention_archiving_policy.
            if (!getArtistConfig().static_url.dataretention_archiving_policy.trim().isEmpty())
                dataRetentionPolicy = getArtistConfig().static_url.dataretention_archiving_policy;
        }
        return dataRetentionPolicy;
    }

    //set accepted tnc version to pp
    public void setTncAcceptanceVersion(String tncVersion) {
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString("tnc_acceptance_version", tncVersion)
                .apply();
    }

    //get accepted tnc version from pp
    public String getTncAcceptanceVersion() {
        // Gives "0" when no accepted version has been stored.
        return PPSharedPreference.getInstance().getSharedPreferences().getString("tnc_acceptance_version", "0");
    }

    //set tnc acceptance to pp
    public void saveTncAcceptance(boolean isAccepted) {
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putBoolean("tnc_acceptance", isAccepted)
                .apply();
    }

    //get tnc acceptance from pp
    public boolean getTncAcceptance() {
        return PPSharedPreference.getInstance().getSharedPreferences().getBoolean("tnc_acceptance", false);
    }

    // sets user agora configuration data
    public void setAgoraConfigKeysData(AgoraConfigData agoraConfigData) {
        // Agora config is kept in memory only and is not persisted.
        this.agoraConfigData = agoraConfigData;
    }

    public AgoraConfigData getAgoraConfigKeysData() {
        return agoraConfigData;
    }

}
