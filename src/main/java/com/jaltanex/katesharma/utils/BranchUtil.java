/*
 * Creates, shares and receives Branch deep links for the app, and records a Branch identity and
 * login events, all through one eagerly built singleton. initSession reads the parameters of a
 * clicked link and passes them on, either through shared preferences (referral ids) or through the
 * static fields of Appconstants (greetings videos and other content). The three share methods each
 * build LinkProperties control parameters plus a BranchUniversalObject and ask Branch for a short
 * URL asynchronously. Only inside that callback do they pick a target from the shareWith string
 * and then start an intent, copy to the clipboard or show a toast. generateReferralLink builds the
 * same kind of link but hands it back through Callback instead of sharing it. The control
 * parameter keys written here (deeplink, content_id, video_url, thumbnail_url, video_name) are the
 * keys initSession reads back, so both sides must change together.
 */
package com.jaltanex.katesharma.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.interfaces.OnDeepLinkedGenerated;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class BranchUtil {

    private static final String TAG = "BranchUtil";

    /**
     * Accepted values for the shareWith argument of the share methods. Each switch compares
     * shareWith with String equality, so any other string, even one differing only in case,
     * matches no case: the link is still generated but nothing is shared and no toast appears. A
     * null shareWith throws NullPointerException inside the link callback.
     */
    public static final String COPY_REFERRAL_LINK = "copy_link";
    public static final String SHARE_WITH_INSTAGRAM = "instagram";
    public static final String SHARE_WITH_WHATSAPP = "whatsapp";
    public static final String SHARE_WITH_FACEBOOK = "facebook";
    public static final String SHARE_WITH_SMS = "sms";
    public static final String SHARE_WITH_EMAIL = "email";
    public static final String SHARE_WITH_TWITTER = "twitter";
    public static final String SYSTEM_SHARE = "system_share";

    /**
     * Built when the class loads. The class has no instance fields, so this instance carries no
     * state of its own; everything it touches lives in Branch, Appconstants and shared
     * preferences.
     */
    private static final BranchUtil ourInstance = new BranchUtil();

    /**
     * Always returns the same instance, and the private constructor below makes this the only way
     * to get one.
     */
    public static BranchUtil getInstance() {
        return ourInstance;
    }

    private BranchUtil() { }

    /**
     * Creates or fetches the Branch singleton for the given context. login calls
     * Branch.getInstance(), and the session and link methods also go through Branch, so this is
     * called before them.
     */
    public void init(Context context) {
        Branch.getAutoInstance(context);
    }

    /**
     * Starts a Branch session for the activity and reacts to the referring parameters in
     * onInitFinished. The activity's launching intent URI is passed through withData so Branch can
     * resolve the link that opened it. The result comes through the callback rather than a return
     * value, so the Appconstants fields and the referrer_id preference may only be set after this
     * method returns.
     */
    public void initSession(Activity activity) {
        Branch.sessionBuilder(activity).withCallback(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // On success the full parameter set is logged and examined; on failure only the
                // error message is logged and no state changes.
                if (error == null) {
                    Log.d(TAG, referringParams.toString());
                    try {
                        // Acts only on sessions opened from a Branch link. has() is checked first
                        // because getBoolean throws JSONException when the key is absent.
                        if (referringParams.has("+clicked_branch_link")
                                && referringParams.getBoolean("+clicked_branch_link")) {
                            Log.d(TAG, "Branch link clicked!");
                            // getValue turns a missing key into an empty string, so deepLink is
                            // never null here and the equals calls below cannot throw. A link
                            // without a deeplink value reaches the final else branch and stores an
                            // empty DeepLink.
                            String deepLink = getValue(referringParams, "deeplink");
                            String content_id = getValue(referringParams, "content_id");
                            if (deepLink.equals("referral")) {
                                // A referral link stores only its content_id, under referrer_id;
                                // DeepLink is not set on this branch. apply() updates the
                                // in-memory preferences at once and writes to disk in the
                                // background.
                                SharedPreferences.Editor editor = PPSharedPreference.getInstance().getSharedPreferences().edit();
                                editor.putString("referrer_id", content_id);
                                editor.apply();
                            }
                            else if(deepLink.equals("greetings")){
                                // A greetings link copies the video name, video url and thumbnail
                                // url that shareShoutoutVideo put into the link. Field_Id is not
                                // touched, so any earlier value remains.
                                Appconstants.DeepLink = deepLink;
                                Appconstants.ShoutoutVideoName = getValue(referringParams, "video_name");
                                Appconstants.ShoutoutVideoUrl = getValue(referringParams, "video_url");
                                Appconstants.ShoutoutThumbnailUrl = getValue(referringParams, "thumbnail_url");
                            }else {
                                // Any other deeplink value, including the empty string from a
                                // missing key, is stored in Appconstants together with its
                                // content_id.
                                Appconstants.DeepLink = deepLink;
                                Appconstants.Field_Id = content_id;
                            }
                        }
                    } catch (Exception e) {
                        // An exception stops handling of this link apart from the stack trace, and
                        // any assignments already made in this block stay.
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, error.getMessage());
                }
            }
        }).withData(activity.getIntent().getData()).init();
    }

    /**
     * Reads key as a string and returns an empty string when the key is missing or the read fails,
     * so callers can compare with equals without null checks. Example: for params
     * {"deeplink":"greetings"}, getValue(params, "video_url") logs the exception message and
     * returns "".
     */
    private String getValue(JSONObject json, String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * Shares a content or referral link whose title comes from the str_referal_title resource, not
     * from a parameter. An Activity is required because startActivity from a non-Activity context
     * without FLAG_ACTIVITY_NEW_TASK throws. A non-Activity context ends here with a toast, and no
     * link is requested.
     */
    public void shareBranchLink(Context context,
                                String deepLink,
                                String content_id,
                                String description,
                                String thumbnailUrl,
                                String shareWith) {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d(TAG, "shareBranchLink: context passed is not an instance of Activity");
            return;
        }
        // deeplink and content_id become the link's data; initSession reads these same two keys
        // when the link is opened.
        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("deeplink", deepLink)
                .addControlParameter("content_id", content_id);

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        // Read before the async request so the lambda can reuse it both as the Branch title and as
        // the first line of the shared message.
        String title = context.getResources().getString(R.string.str_referal_title);
        branchUniversalObject.setTitle(title);
        branchUniversalObject.setContentDescription(description);
        branchUniversalObject.setContentImageUrl(thumbnailUrl);
        // generateShortUrl calls back later with either a url or a BranchError. Everything after
        // this runs in that callback, so this method returns before anything is shared. Branch
        // gets the application context, while the Activity is kept for startActivity and toasts.
        branchUniversalObject.generateShortUrl(context.getApplicationContext(), linkProperties, (url, error) -> {
            if (error == null) {
                // Example: a title "Join me" and a url U give the two-line text "Join me\nU".
                // Every target uses this text except system share and clipboard, which take the
                // bare url.
                String message = title + "\n" + url;
                Intent shareIntent;
                Uri data;
                switch (shareWith) {
                    case SHARE_WITH_WHATSAPP:
                        shareIntent = new Intent();
                        shareIntent.setAction(android.content.Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        shareIntent.setType("text/plain");
                        // Pinning the package sends the intent straight to WhatsApp with no
                        // chooser. If it is not installed, startActivity throws
                        // ActivityNotFoundException, which is caught here; both catch branches
                        // show the same toast.
                        shareIntent.setPackage("com.whatsapp");
                        try {
                            context.startActivity(shareIntent);
                        }
                        catch (ActivityNotFoundException exception){
                            Toast.makeText(context,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }catch (Exception exception){
                            Toast.makeText(context,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                        break;
                    // No package and no chooser, so the system resolves ACTION_SEND text/plain
                    // across all apps. EXTRA_TEXT is the bare url, without the title line.
                    case SYSTEM_SHARE:
                        try {
                            shareIntent = new Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                            shareIntent.setType("text/plain");
                            context.startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        break;
                    case SHARE_WITH_FACEBOOK:
                        // Utils.getShareIntent builds an intent for the given package and can
                        // return null. In this method a null result ends the case with no share
                        // and no toast, and the same holds for Twitter and Instagram below.
                        shareIntent = Utils.getShareIntent(context.getApplicationContext(), "com.facebook.katana", title, message);
                        if (shareIntent != null) {
                            try {
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case SHARE_WITH_TWITTER:
                        shareIntent = Utils.getShareIntent(context.getApplicationContext(), "com.twitter.android", title, message);
                        if (shareIntent != null) {
                            try {
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case SHARE_WITH_INSTAGRAM:
                        shareIntent = Utils.getShareIntent(context.getApplicationContext(), "com.instagram.android", title, message);
                        if (shareIntent != null) {
                            try {
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install Instagram app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // SMS here is an unrestricted ACTION_SEND text intent, so the user can pick
                    // any app that accepts plain text, not only a messaging app.
                    case SHARE_WITH_SMS:
                        try {
                            shareIntent = new Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            shareIntent.setType("text/plain");
                            context.startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_EMAIL:
                        // ACTION_SENDTO with a bare mailto: URI limits matches to email handlers,
                        // and the chooser lists them. Any exception from startActivity shows the
                        // No Email apps toast.
                        shareIntent = new Intent(Intent.ACTION_SENDTO);
                        data = Uri.parse("mailto:");
                        shareIntent.setData(data);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Choose Email app"));
                        } catch (Exception e) {
                            Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Copies the bare url, not the titled message, as a plain-text clip.
                    // getSystemService can return null, in which case the generic error toast is
                    // shown instead.
                    case COPY_REFERRAL_LINK:
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", url);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                // Link creation failed: nothing is shared and the user only sees the generic error
                // toast.
                Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Variant that takes the title as a parameter and reports link creation through
     * onDeepLinkedGenerated. Its message and subject depend on whether deepLink is "referral". It
     * takes an Activity directly, so no instanceof check is needed. onDeepLinkedGenerated must be
     * non-null because it is called on both outcomes.
     */
    public void shareBranchLink(Activity activity,
                                String deepLink,
                                String content_id,
                                String title,
                                String description,
                                String thumbnailUrl,
                                OnDeepLinkedGenerated onDeepLinkedGenerated,
                                String shareWith) {

        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("deeplink", deepLink)
                .addControlParameter("content_id", content_id);

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        branchUniversalObject.setTitle(title);
        branchUniversalObject.setContentDescription(description);
        branchUniversalObject.setContentImageUrl(thumbnailUrl);

        branchUniversalObject.generateShortUrl(activity.getApplicationContext(), linkProperties, (url, error) -> {
            String subject = title;
            if (error == null) {
                // The listener hears true as soon as the url exists, before a target is chosen, so
                // true does not mean the share itself went through.
                onDeepLinkedGenerated.onDeepLinkedGenerated(true);
                String message = "";
                // Example: deepLink "referral", title T, description D and url U give subject T
                // and message "D\nU"; any other deepLink gives an empty subject and message
                // "T\nU". Every target here, system share included, receives message rather than
                // the bare url; only the clipboard takes the url.
                if(deepLink.equals("referral")){
                    message = description + "\n" + url;
                }
                else{
                    message = title + "\n" + url;
                    subject = "";
                }
                Intent shareIntent;
                Uri data;
                switch (shareWith) {
                    case SHARE_WITH_WHATSAPP:
                        shareIntent = new Intent();
                        shareIntent.setAction(android.content.Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        try {
                            activity.startActivity(shareIntent);
                        }
                        catch (ActivityNotFoundException exception){
                            Toast.makeText(activity,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }catch (Exception exception){
                            Toast.makeText(activity,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                        break;
                    case SYSTEM_SHARE:
                        try {
                            shareIntent = new Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            shareIntent.setType("text/plain");
                            activity.startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        break;
                    case SHARE_WITH_FACEBOOK:
                        shareIntent = Utils.getShareIntent(activity.getApplicationContext(), "com.facebook.katana", subject, message);
                        if (shareIntent != null) {
                            try {
                                activity.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // Unlike the Context overload, a null intent from Utils.getShareIntent
                            // here also shows the install toast, for Facebook, Twitter and
                            // Instagram alike.
                            Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_TWITTER:
                        shareIntent = Utils.getShareIntent(activity.getApplicationContext(), "com.twitter.android", subject, message);
                        if (shareIntent != null) {
                            try {
                                activity.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_INSTAGRAM:
                        shareIntent = Utils.getShareIntent(activity.getApplicationContext(), "com.instagram.android", subject, message);
                        if (shareIntent != null) {
                            try {
                                activity.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(activity.getApplicationContext(), "Please install Instagram app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(activity.getApplicationContext(), "Please install Instagram app", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_SMS:
                        try {
                            // SMS here opens the sms: URI with ACTION_VIEW and passes the text in
                            // the sms_body extra, so it goes to messaging apps instead of a
                            // general text share.
                            shareIntent = new Intent(Intent.ACTION_VIEW);
                            data = Uri.parse("sms:");
                            shareIntent.setData(data);
                            shareIntent.putExtra("sms_body", message);
                            activity.startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_EMAIL:
                        shareIntent = new Intent(Intent.ACTION_SENDTO);
                        data = Uri.parse("mailto:");
                        shareIntent.setData(data);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        try {
                            activity.startActivity(Intent.createChooser(shareIntent, "Choose Email app"));
                        } catch (Exception e) {
                            Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(activity.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Copies only the url, so neither the description nor the title line ends up
                    // on the clipboard.
                    case COPY_REFERRAL_LINK:
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", url);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(activity, activity.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                // The listener is told false before the error toast, and nothing is shared.
                onDeepLinkedGenerated.onDeepLinkedGenerated(false);
                Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shares a greetings video link. The video name, video url and thumbnail url travel as control
     * parameters, which initSession copies into the Appconstants Shoutout fields when the link is
     * opened. The link's title and description come from string resources rather than arguments,
     * and the same Activity check as in the first shareBranchLink applies.
     */
    public void shareShoutoutVideo(Context context,
                                String deepLink,
                                String video_url,
                                String thumbnail_url,
                                String video_name,
                                String shareWith) {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d(TAG, "shareBranchLink: context passed is not an instance of Activity");
            return;
        }
        // initSession reads the video parameters back only when deepLink is "greetings"; with any
        // other value the link lands in its final branch and these three parameters are ignored.
        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("deeplink", deepLink)
                .addControlParameter("video_url", video_url)
                .addControlParameter("thumbnail_url", thumbnail_url)
                .addControlParameter("video_name", video_name);

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        final String title = context.getString(R.string.str_official_app);
                branchUniversalObject.setTitle(title);
        branchUniversalObject.setContentDescription(context.getString(R.string.str_greetings_recieved));
        // Null and empty thumbnail urls both go to Branch as an empty string, while the raw value,
        // possibly null, is still put into the control parameters above.
        branchUniversalObject.setContentImageUrl(thumbnail_url == null || thumbnail_url.isEmpty() ? "" : thumbnail_url);
        branchUniversalObject.generateShortUrl(context.getApplicationContext(), linkProperties, (url, error) -> {
            if (error == null) {
                // Same two-line form as the first share method: the app title from
                // str_official_app, a newline, then the url.
                String message = title + "\n" + url;
                Intent shareIntent;
                Uri data;
                // Only the targets listed below are handled; a shareWith value with no case here
                // ends with no share and no toast after the link is created.
                switch (shareWith) {
                    case SHARE_WITH_WHATSAPP:
                        shareIntent = new Intent();
                        shareIntent.setAction(android.content.Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        try {
                            context.startActivity(shareIntent);
                        }
                        catch (ActivityNotFoundException exception){
                            Toast.makeText(context,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }catch (Exception exception){
                            Toast.makeText(context,"Please install WhatsApp",Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                        break;
                    case SYSTEM_SHARE:
                        try {
                            shareIntent = new Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                            // As in the first share method, system share sends the bare url
                            // without the title line.
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                            shareIntent.setType("text/plain");
                            context.startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        break;
                    case SHARE_WITH_FACEBOOK:
                        shareIntent = Utils.getShareIntent(context.getApplicationContext(), "com.facebook.katana", title, message);
                        if (shareIntent != null) {
                            try {
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case SHARE_WITH_TWITTER:
                        shareIntent = Utils.getShareIntent(context.getApplicationContext(), "com.twitter.android", title, message);
                        if (shareIntent != null) {
                            try {
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // As in the first share method, SMS is a general ACTION_SEND text share rather
                    // than an sms: intent.
                    case SHARE_WITH_SMS:
                        try {
                            shareIntent = new Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            shareIntent.setType("text/plain");
                            context.startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SHARE_WITH_EMAIL:
                        shareIntent = new Intent(Intent.ACTION_SENDTO);
                        data = Uri.parse("mailto:");
                        shareIntent.setData(data);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Choose Email app"));
                        } catch (Exception e) {
                            Log.d(TAG, "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // The clipboard receives the url only, and a null ClipboardManager falls back
                    // to the generic error toast.
                    case COPY_REFERRAL_LINK:
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", url);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets userId as the Branch identity of this install, so later links and events are tied to
     * that user. It relies on the Branch instance that init creates.
     */
    public void login(String userId) {
        Branch.getInstance().setIdentity(userId);
    }

    /**
     * Logs a standard LOGIN event whose single content item carries the title and, as custom
     * metadata under logged_in_using, the login method. Nothing is returned and no link is needed
     * first.
     */
    public void logLoginEvent(Context context, String title, String loggedInUsing) {
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(title)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("logged_in_using", loggedInUsing));
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .setDescription("Logging in")
                .addContentItems(buo)
                .logEvent(context);
    }

    /**
     * Receives the result of generateReferralLink: each link callback calls onLinkCreated with the
     * short url on success, or error() when Branch reports a failure.
     */
    public interface Callback {
        void onLinkCreated(String link);
        void error();
    }

    /**
     * Builds the same deeplink and content_id link as shareBranchLink, without a thumbnail, and
     * hands the url to callback instead of starting a share, so callers decide how to present it.
     * callback must be non-null.
     */
    public void generateReferralLink(Activity activity,
                                     String deepLink,
                                     String content_id,
                                     String title,
                                     String description,
                                     Callback callback) {
        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("deeplink", deepLink)
                .addControlParameter("content_id", content_id);

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        branchUniversalObject.setTitle(title);
        branchUniversalObject.setContentDescription(description);
        branchUniversalObject.generateShortUrl(activity.getApplicationContext(), linkProperties, (url, error) -> {
            if (error == null) {
                callback.onLinkCreated(url);
            } else {
                // The caller's error() runs before this method's own toast, which uses the
                // txt_something_wrong resource rather than str_something_wrong.
                callback.error();
                Toast.makeText(activity, activity.getResources().getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
