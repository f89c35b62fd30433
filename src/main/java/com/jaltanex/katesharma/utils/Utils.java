/*
 * Static helpers shared by the screens, grouped by purpose. Most take a Context and find the
 * Activity behind it through getActivity before they touch windows or dialogs. API content becomes
 * BucketContentsData rows, whose locked flag comes from the local purchase look-ups over
 * SqliteDBHandler tables 2, 14, 16 and 18; liked ids live in table 1. Purchases go to the server
 * through PostApiClient. Only a confirmed response writes the local record and takes the coins off
 * SingletonUserInfo's stored balance, and the caller's ContentPurchaseResponse or Callback is told
 * last. mContext and isEmailVerified are static state filled by setHardCodeInitializeValues.
 */
package com.jaltanex.katesharma.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.transition.TransitionManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.ExoplayerPlayListView;
import com.jaltanex.katesharma.activity.ExoplayerView;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.PreviewActivity;
import com.jaltanex.katesharma.activity.SettingsActivity;
import com.jaltanex.katesharma.activity.WalletActivity;
import com.jaltanex.katesharma.activity.WebLinkActivity;
import com.jaltanex.katesharma.activity.YouTubeActivity;
import com.jaltanex.katesharma.adapter.ReportOptionsAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.models.ArtistConfig;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.Cast;
import com.jaltanex.katesharma.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.katesharma.models.HomePageResponse;
import com.jaltanex.katesharma.models.Likes;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.MobileVerify;
import com.jaltanex.katesharma.models.MsgType;
import com.jaltanex.katesharma.models.ReportOptionModel;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.Reward;
import com.jaltanex.katesharma.models.agoramodel.AgoraData;
import com.jaltanex.katesharma.models.agoramodel.AgoraMain;
import com.jaltanex.katesharma.models.coinpackages.Coins;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.InAppPackages;
import com.jaltanex.katesharma.models.sqlite.LiveEventPurchase;
import com.jaltanex.katesharma.models.sqlite.PollOtionsData;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.models.sqlite.Purchases;
import com.jaltanex.katesharma.models.sqlite.Stickers;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Response;

/**
 * The app's shared helpers: analytics, checks, formatting, the common dialogs, sharing, turning
 * API content into the list rows the screens show, likes, and the purchase look-ups and purchases
 * behind every paid item. A purchase is made on the server; it is recorded locally only when the
 * server confirms it, and the local records are what unlocks content.
 */
public class Utils {

    /**
     * Completion hook for the dialogs and requests here. onTaskCompleted carries no result, so
     * callers read any changed shared state, such as the stored wallet balance, themselves.
     */
    public interface Callback {
        void onTaskCompleted();
    }

    /** The application context, set at start (read by MoEngageUtil). */
    public static Context mContext;
    /** Whether the user's e-mail address is verified; kept in step with SingletonUserInfo. */
    public static boolean isEmailVerified;

    /**
     * Passed as the version argument of the logout, deactivate, like, content purchase, sticker
     * purchase and coin balance requests.
     */
    private static final String APP_VERSION = "1.2.0";
    /**
     * lastClickTime is the elapsed-realtime of the last tap that isDoubleClick let through, with 0
     * meaning none yet. It is static and shared by every caller, so a tap on one button also
     * blocks a quick tap on another.
     */
    private static final long DOUBLE_CLICK_MS = 1000;
    private static long lastClickTime;

    /** Bucket codes that have a page in the home pager (FragmentCustomViewPager.setMenuTab). */
    private static final Set<String> PAGER_CODES = new HashSet<>(Arrays.asList("social-life", "videos",
            "directline", "private-video-call", "shoutout", "home", "shutter-up", "exclusive", "polestar",
            "shows", "bodyholic", "fitness-studio", "foodgasm", "photos", "travel", "behind-the-scenes", "events"));

    // ============================================================================ analytics

    public static void sendEventGA(String category, String action, String label) {
        // Both analytics methods do nothing until RazrApplication has created its analytics
        // instance, so any events sent before then are dropped.
        if (RazrApplication.mFirebaseAnalytics == null) return;
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        // Every category, action and label triple is logged under the one event name "ga_event"
        // and told apart only by its params.
        RazrApplication.mFirebaseAnalytics.logEvent("ga_event", params);
    }

    public static void setFirebaseAndGA(String screenName) {
        if (RazrApplication.mFirebaseAnalytics == null) return;
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        RazrApplication.mFirebaseAnalytics.logEvent("app_screen", params);
    }

    // ============================================================================ device and checks

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network; isConnected reports the link, not
        // whether the server can be reached.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** True for a second tap within a second of the last accepted one. */
    public static boolean isDoubleClick() {
        // elapsedRealtime keeps counting through sleep and is not moved by changes to the wall
        // clock.
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move lastClickTime. Example: an accepted tap at 0 ms, then taps
        // at 900, 1800 and 2700 ms: 900 is rejected, 1800 passes (1800 ms after 0) and becomes the
        // new mark, and 2700 is rejected.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** A build signed with test keys, or an su binary or superuser app in the usual places. */
    public static boolean isDeviceRooted() {
        // Any single sign is enough. The test-keys build tag is checked first, then each path in
        // turn; a build without that tag and none of the files gives false.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        String[] paths = {"/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(RazrApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra package data; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Matches on the fully qualified class name. On newer Android releases getRunningServices
        // lists mainly the app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public static int dp2px(int dp, Context context) {
        // The cast truncates: 8 dp at density 2.0 gives 16 px, and 3 dp at density 1.5 gives 4 px
        // (4.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getEmojiByUnicode(int unicode) {
        // Takes a code point, so a value above the 16-bit range becomes a surrogate pair of two
        // chars.
        return new String(Character.toChars(unicode));
    }

    /** Counts as shown in lists: 999 stays 999, 1500 becomes 1.5K, 2000000 becomes 2M. */
    public static String format(long value) {
        if (value < 1000) return String.valueOf(value);
        String[] suffixes = {"K", "M", "B", "T"};
        // index stays -1 only for values under 1000, and those have already returned above.
        int index = -1;
        double shown = value;
        // Each pass divides by 1000 and moves to the next suffix. The loop stops at T, so 10^15
        // shows as "1000T".
        while (shown >= 1000 && index < suffixes.length - 1) {
            shown /= 1000;
            index++;
        }
        // Tenths are truncated, not rounded. 1999 becomes 1.999, tenths 19, shown as "1.9K";
        // 2000000 gives tenths 20, and the zero tenth is dropped to give "2M".
        long tenths = (long) (shown * 10);
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + suffixes[index];
    }

    /** The date reformatted, or the input as it was when it does not match the input pattern. */
    public static String formatDateString(String date, String inputPattern, String outputPattern) {
        // Null and empty input both give "", not the input.
        if (TextUtils.isEmpty(date)) return "";
        try {
            // Locale.ENGLISH keeps month and day names in English whatever the device locale. A
            // new formatter each call means no SimpleDateFormat, which holds parse state, is
            // shared between threads.
            Date parsed = new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outputPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static int getPercentage(int part, int total) {
        // Integer division truncates: 1 of 3 gives 33 and 2 of 3 gives 66. A zero total gives 0
        // instead of dividing by zero.
        return total == 0 ? 0 : part * 100 / total;
    }

    /** The number in a store price text, e.g. "₹ 1,250.00" gives "1250.00". */
    public static String filterNonNumericChar(String text) {
        // Keeps every digit and every dot, so a text with several dots keeps them all; null gives
        // "".
        return text == null ? "" : text.replaceAll("[^0-9.]", "");
    }

    public static boolean isEmpty(String text) {
        // Blank text and the literal word "null", in any case, also count as empty.
        return text == null || text.trim().isEmpty() || text.equalsIgnoreCase("null");
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Six digits. */
    public static boolean isValidOtp(String otp) {
        // Exactly six ASCII digits, with no spaces or sign, so verifyDialog's Integer.parseInt of
        // the result cannot overflow.
        return otp != null && otp.matches("\\d{6}");
    }

    /** At least 6 characters, with a letter and a digit. */
    public static boolean isValidPassword(String password) {
        // Only ASCII letters count, so "123456" fails and "abc123" passes.
        return password != null && password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    // ============================================================================ age

    /** The year of a date of birth "yyyy-MM-dd...", 0 when it has none. */
    public static int getYear(String dob) {
        try {
            // Null, a text shorter than four characters or a non-numeric start all land in the
            // catch and give 0.
            return Integer.parseInt(dob.trim().substring(0, 4));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Stores the user's age in whole years as the age sent with content lists. */
    public static void setAgeDifference(String dob) {
        try {
            // Only the leading "yyyy-MM-dd" part is parsed; an unparseable or null dob stores 0.
            Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dob);
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // A year is taken off while this year's birthday is still ahead, comparing the month
            // and then the day; Math.max then clamps a future birth date to 0.
            if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--;
            Appconstants.AGE_RATE = Math.max(age, 0);
        } catch (Exception e) {
            Appconstants.AGE_RATE = 0;
        }
    }

    // ============================================================================ app state

    public static void setHardCodeInitializeValues(Context context) {
        // Keeps the application context rather than the caller's, so the static field never holds
        // an Activity.
        mContext = context.getApplicationContext();
        Appconstants.SHAREDPREFERENCE = PPSharedPreference.getInstance().getSharedPreferences();
        // One shared editor for the whole app: values written through it are stored only when a
        // caller commits or applies.
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        isEmailVerified = SingletonUserInfo.getInstance().getIsEmailVerified();
    }

    public static void englishLanguageSelected() {
        // Both the JVM default locale and the application Resources configuration are switched, so
        // number and date formatting and string lookups agree.
        Locale.setDefault(Locale.ENGLISH);
        Resources resources = RazrApplication.getAppContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Empties every table of the local database. */
    public static void deleteAllData() {
        // 18 is the highest number SqliteDBHandler.dao accepts, so a new table also needs this
        // bound raised.
        for (int table = 1; table <= 18; table++) {
            SqliteDBHandler.getInstance().deleteAllData(table);
        }
    }

    /** The buckets that have a home pager page, in menu order: index i is page i. */
    public static ArrayList<BucketDetails> filteredMenuList(ArrayList<BucketDetails> buckets) {
        ArrayList<BucketDetails> pages = new ArrayList<>();
        if (buckets != null) {
            for (BucketDetails bucket : buckets) {
                // Buckets keep their input order, so a bucket's pager index is its position among
                // the matching ones. Null entries, null codes and codes not in PAGER_CODES are
                // dropped.
                if (bucket != null && bucket.code != null && PAGER_CODES.contains(bucket.code)) pages.add(bucket);
            }
        }
        return pages;
    }

    /** Same pages as filteredMenuList: a drawer row opens the pager at its bucket's index here. */
    public static ArrayList<BucketDetails> filteredNavigationMenuList(ArrayList<BucketDetails> buckets) {
        return filteredMenuList(buckets);
    }

    /**
     * Countries as "Name-dialling code" (e.g. "India-91"), the entries CountryCustomDialog splits.
     */
    public static List<String> getCountryList(Context context) {
        String codes = "AF93 AL355 DZ213 AD376 AO244 AG1 AR54 AM374 AU61 AT43 AZ994 BS1 BH973 BD880 BB1 BY375 BE32 "
                + "BZ501 BJ229 BT975 BO591 BA387 BW267 BR55 BN673 BG359 BF226 BI257 KH855 CM237 CA1 CV238 CF236 "
                + "TD235 CL56 CN86 CO57 KM269 CG242 CD243 CR506 CI225 HR385 CU53 CY357 CZ420 DK45 DJ253 DM1 DO1 "
                + "EC593 EG20 SV503 GQ240 ER291 EE372 SZ268 ET251 FJ679 FI358 FR33 GA241 GM220 GE995 DE49 GH233 "
                + "GR30 GD1 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972 "
                + "IT39 JM1 JP81 JO962 KZ7 KE254 KI686 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370 "
                + "LU352 MO853 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MR222 MU230 MX52 FM691 MD373 MC377 MN976 "
                + "ME382 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NZ64 NI505 NE227 NG234 KP850 MK389 NO47 OM968 "
                + "PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 QA974 RO40 RU7 RW250 KN1 LC1 VC1 WS685 "
                + "SM378 ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386 SB677 SO252 ZA27 KR82 SS211 ES34 "
                + "LK94 SD249 SR597 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TO676 TT1 TN216 TR90 TM993 "
                + "TV688 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VE58 VN84 YE967 ZM260 ZW263";
        List<String> countries = new ArrayList<>();
        // Each entry is a two-letter region code followed by its dialling digits: "IN91" splits
        // into "IN" and "91". The English display name of that region becomes the name.
        for (String entry : codes.split(" ")) {
            // Names keep no "-", which separates the name from the code.
            String name = new Locale("", entry.substring(0, 2)).getDisplayCountry(Locale.ENGLISH).replace('-', ' ');
            countries.add(name + "-" + entry.substring(2));
        }
        return countries;
    }

    // ============================================================================ files and images

    /** A new file for the camera to write into, under Pictures/dirName; type 1 is a photo. */
    public static Uri getOutputMediaFileUri(int type, String dirName) {
        // The public Pictures directory. When dirName cannot be found or created, the method gives
        // null.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        if (!dir.exists() && !dir.mkdirs()) return null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        // Any type other than 1 names an .mp4 file. Two calls within the same second produce the
        // same file name.
        return Uri.fromFile(new File(dir, type == 1 ? "IMG_" + timeStamp + ".jpg" : "VID_" + timeStamp + ".mp4"));
    }

    /**
     * A file path for the picked image: the file itself, the media store's path, or else a copy in
     * the app's cache.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The DATA column may be null or point to a file this app cannot see, so the path is used
        // only when that file exists. Query errors fall through to the copy below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) return path;
            }
        } catch (Exception ignored) {
        }
        // Fallback: the content is streamed into the cache directory under a time-stamped name.
        // Any failure while reading or writing gives null.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (Exception e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** The bitmap scaled so that its longer side is maxSize. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Example: 4000x3000 with maxSize 1000 has ratio 1.33, giving 1000x750. A square or
        // portrait image fixes the height instead. Smaller images are scaled up in the same way.
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        // Math.max keeps both sides at least 1, because createScaledBitmap rejects a zero size,
        // which extreme ratios would otherwise produce.
        return Bitmap.createScaledBitmap(image, Math.max(width, 1), Math.max(height, 1), true);
    }

    /** Downloads the photo into Pictures/<app name>. */
    public static void saveImageLocally(Context context, String url) {
        // An empty url only shows the generic error; nothing is downloaded.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named after the url's last path segment and placed in a Pictures folder
        // named after the app. The notification stays visible after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                        context.getString(R.string.app_name) + "/" + Uri.parse(url).getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the request; the system DownloadManager does the download and
        // finishes it later.
        if (manager != null) manager.enqueue(request);
    }

    /** The download option of a photo: saves it when storage may be written. */
    public static void openAction(Context context, String url) {
        Activity activity = getActivity(context);
        // With no Activity behind the context, the save runs without asking. With one, it runs
        // only when RunTimePermission.askForPermission returns true; otherwise nothing happens
        // here.
        if (activity == null || RunTimePermission.askForPermission(activity)) {
            Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
            saveImageLocally(context, url);
        }
    }

    // ============================================================================ keyboard and window

    public static void hideKeyboard(Context context) {
        // Nothing happens when no Activity is behind the context.
        Activity activity = getActivity(context);
        if (activity == null) return;
        // When no view has focus, the decor view's window token is used, so the window's keyboard
        // still closes.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard; clearFocus also takes the focus off the field that had it. */
    public static void hideSoftKeyboard(Activity activity, boolean clearFocus) {
        if (activity == null) return;
        // Read before hiding, so that the view later cleared is the one that had the focus.
        View focused = activity.getCurrentFocus();
        hideKeyboard(activity);
        if (clearFocus && focused != null) focused.clearFocus();
    }

    public static void hideSoftKeyboard(Fragment fragment, boolean clearFocus) {
        // A fragment that is not attached gives a null activity, which hideSoftKeyboard ignores.
        hideSoftKeyboard(fragment.getActivity(), clearFocus);
    }

    public static void setStatusBarColor(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void setupToolbar(Context context, Toolbar toolbar, boolean showBack, String title) {
        // The context must itself be an AppCompatActivity; a wrapped context throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
            activity.getSupportActionBar().setTitle(title);
        }
        // Only with showBack does the navigation icon get a handler, and that handler calls
        // onBackPressed.
        if (showBack) toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static TapTarget getTargetView(View view, String title, String description) {
        // A transparent, cancelable target: a tap outside it dismisses the prompt.
        return TapTarget.forView(view, title, description).transparentTarget(true).cancelable(true);
    }

    public static void beingDelayTransition(ViewGroup layout) {
        TransitionManager.beginDelayedTransition(layout);
    }

    /** Shows the text as a link in the given colour (a colour resource). */
    public static void createHyperLinkText(Context context, String text, TextView textView, int colorRes) {
        SpannableString link = new SpannableString(text);
        // Both spans cover the whole text. colorRes is a resource id resolved through
        // ContextCompat, not a colour value.
        link.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(link);
    }

    /** One line per cast member (their names are already joined into firstName). */
    public static void addDynamicViewsToCastLayout(Context context, List<Cast> casts, LinearLayout layout) {
        // Old rows are removed first, so a second call replaces the list instead of adding to it.
        layout.removeAllViews();
        for (Cast cast : casts) {
            TextView name = new TextView(context);
            name.setText(cast.firstName);
            layout.addView(name);
        }
    }

    /** The e-mail address, with the verified mark when it is verified. */
    public static void displayVerifiedEmail(Context context, TextView textView, String email) {
        // The static flag is refreshed from SingletonUserInfo on every call, so the mark follows
        // the latest stored state.
        isEmailVerified = SingletonUserInfo.getInstance().getIsEmailVerified();
        if (TextUtils.isEmpty(email)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(email);
        // Only the end drawable is set; 0 removes the verified mark.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEmailVerified ? R.drawable.ic_verify_white : 0, 0);
    }

    // ============================================================================ toasts and message dialogs

    public static void showToastMsg(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showCustomToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** The first server error message, or the generic one. */
    public static void displayErrorToast(Context context, List<String> errorMessages, int duration) {
        // Falls back to the generic string for a null list, an empty list or an empty first
        // message.
        String message = errorMessages != null && !errorMessages.isEmpty() && !TextUtils.isEmpty(errorMessages.get(0))
                ? errorMessages.get(0) : context.getString(R.string.str_something_wrong);
        Toast.makeText(context, message, duration).show();
    }

    public static void displayErrorMessageToast(Context context, String message, int duration) {
        Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(R.string.str_something_wrong) : message, duration).show();
    }

    public static void showSnackbar(Context context, String message, int duration) {
        Activity activity = getActivity(context);
        // The snackbar attaches to the activity's content root; with no Activity behind the
        // context, nothing is shown.
        if (activity != null) Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
    }

    public static void singleBtnMsgDialog(Context context, String message) {
        singleBtnMsgDialog(context, message, null);
    }

    /** A message with OK; the callback runs when OK is pressed. */
    public static void singleBtnMsgDialog(Context context, String message, Callback callback) {
        // Skips a finishing activity, where the dialog window could not be shown. A context with
        // no Activity behind it passes this check.
        if (isFinishing(context)) return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // The dialog is not cancelable, so it can only be closed with OK, which runs
                    // the callback.
                    if (callback != null) callback.onTaskCompleted();
                })
                .show();
    }

    public static void singleDialog(Context context, String message) {
        singleBtnMsgDialog(context, message);
    }

    public static void singleButtonDialogCelebyte(Context context, String message) {
        singleBtnMsgDialog(context, message);
    }

    /**
     * cancelable lets Back and taps outside close the dialog; OK only dismisses it.
     */
    public static void DialogOneButton(Context context, String title, String message, boolean cancelable) {
        if (isFinishing(context)) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("OK", null).show();
    }

    /** Yes closes the screen. */
    public static void DialogWithFinish(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> finish(context))
                .setNegativeButton("No", null)
                .show();
    }

    /** OK closes the screen. */
    public static void SingleButtonDialogWithFinish(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("OK", (dialog, which) -> finish(context))
                .show();
    }

    /** The server is under maintenance: OK closes the app. */
    public static void showMaintenanceErrorDialog(Context context, String message) {
        // Not cancelable, so OK is the only way out, and OK closes the app's activities.
        if (isFinishing(context)) return;
        new AlertDialog.Builder(context).setTitle("Under maintenance")
                .setMessage(TextUtils.isEmpty(message) ? "We are under maintenance. Please try again later." : message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    Activity activity = getActivity(context);
                    // finishAffinity finishes this activity and the ones below it in the same
                    // task.
                    if (activity != null) activity.finishAffinity();
                })
                .show();
    }

    /** A newer version: Update opens the store; a forced update cannot be put off. */
    public static void appVersionDialog(Context context, ArtistConfig artistConfig) {
        if (isFinishing(context)) return;
        // Only the exact string "true" forces the update; any other value, null included, adds
        // Later and lets the dialog be cancelled.
        boolean forced = "true".equals(artistConfig.android_force_update);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Update available")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setCancelable(!forced)
                .setPositiveButton("Update", (dialog, which) -> openStoreForUpdate(context, artistConfig));
        if (!forced) builder.setNegativeButton("Later", null);
        // show() returns the dialog. Its buttons exist only once it is shown, which is why the
        // forced listener is set afterwards.
        AlertDialog shown = builder.show();
        // A forced update keeps the dialog open when Update is tapped.
        if (forced) shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> openStoreForUpdate(context, artistConfig));
    }

    private static void openStoreForUpdate(Context context, ArtistConfig artistConfig) {
        String link = !TextUtils.isEmpty(artistConfig.android_app_download_link) ? artistConfig.android_app_download_link
                : "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        try {
            // The store app's market Uri is tried first. When no app handles it, the configured
            // download link, or else the store web link, opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    public static void showRewardDialog(Context context, Reward reward) {
        DialogOneButton(context, "Congratulations!", reward.description, true);
    }

    public static void showRewardDialog2(Context context, Reward reward) {
        // A null reward or an empty description shows nothing.
        if (reward != null && !TextUtils.isEmpty(reward.description)) showRewardDialog(context, reward);
    }

    public static void showProfileCompletionSuccessPopup(Context context, String message) {
        DialogOneButton(context, "Profile complete", message, true);
    }

    /** The feedback form, about the given live event when eventId is set. */
    public static void showFeedbackDialog(Context context, String eventId, ClickItemPosition clickItemPosition) {
        // The feedback flag is cleared when the form is offered, before the user answers it.
        Appconstants.feedback = false;
        BucketInnerContent event = null;
        if (!TextUtils.isEmpty(eventId)) {
            event = new BucketInnerContent();
            // Only the id is set on a bare content object; with no eventId the dialog gets null.
            event._id = eventId;
        }
        // A no-op listener stands in for null, so the dialog can call it without checking.
        new LiveEventFeedbackDialog(context, event, clickItemPosition != null ? clickItemPosition : (type, position, data) -> {
        }).show();
    }

    public static void showDialogFullImage(Activity activity, String url) {
        showImagePreview(activity, url);
    }

    /** The picture full screen; a tap closes it. */
    public static void showImagePreview(Context context, String url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        // A null url becomes "" before loading.
        ImageUtils.loadImage(imageView, url != null ? url : "");
        dialog.show();
    }

    /** The photo post in the preview screen (likes, comments, download). */
    public static void showContentImagePreview(Context context, BucketContentsData data) {
        Intent intent = new Intent(context, PreviewActivity.class).putExtra("DATA", data);
        // A context that is not an Activity has no task to start into, so a new task is requested.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ============================================================================ login, logout, account

    public static void showNotLoggedInDialog(Context context) {
        if (isFinishing(context)) return;
        new AlertDialog.Builder(context).setMessage("Please login to continue.")
                .setPositiveButton("Login", (dialog, which) -> context.startActivity(new Intent(context, LoginActivityV2.class)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void AlertDialogTwoButton(Context context) {
        showNotLoggedInDialog(context);
    }

    /** Yes ends the session on the server and clears it on the device. */
    public static void AlertDialogLogOut(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The server result is ignored: both handlers are empty, and logOutLocally
                    // runs at once without waiting for the reply.
                    PostApiClient.get().userLogOut(SingletonUserInfo.getInstance().getUserToken(), APP_VERSION).enqueue(new RestCallBack<Login>() {
                        @Override
                        public void onResponseSuccess(Response<Login> response) {
                        }

                        @Override
                        public void onResponseFailure(int code, String message) {
                        }
                    });
                    logOutLocally(context);
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The clean-up depends on the screen. SettingsActivity and HomeScreen use their own methods.
     * Any other context empties every table, clears the user and restarts at the login screen.
     */
    private static void logOutLocally(Context context) {
        if (context instanceof SettingsActivity) {
            ((SettingsActivity) context).callLogOutAPI(context);
        } else if (context instanceof HomeScreen) {
            ((HomeScreen) context).clearLocalUserData();
            MoEngageUtil.actionLogOut(context);
        } else {
            deleteAllData();
            SingletonUserInfo.getInstance().clearUserDetails();
            MoEngageUtil.actionLogOut(context);
            // CLEAR_TASK with NEW_TASK removes every activity of the task, so Back cannot return
            // to a logged-in screen.
            context.startActivity(new Intent(context, LoginActivityV2.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Asks for a reason, deactivates the account on the server and then logs out. */
    public static void showDialogDeactivateAccount(Context context) {
        EditText reason = new EditText(context);
        reason.setHint("Reason (optional)");
        new AlertDialog.Builder(context).setTitle("Deactivate account")
                .setMessage("Your account will be deactivated and you will be logged out. Logging in again reactivates it.")
                .setView(reason)
                .setPositiveButton("Deactivate", (dialog, which) -> {
                    HashMap<String, String> params = new HashMap<>();
                    // An empty reason is sent as an empty string.
                    params.put("reason", reason.getText().toString().trim());
                    params.put("platform", "android");
                    CustomProgressBar progressBar = new CustomProgressBar(context, "Please wait...");
                    progressBar.show();
                    PostApiClient.get().postDeactivateAccount(SingletonUserInfo.getInstance().getUserToken(), params, APP_VERSION)
                            .enqueue(new RestCallBack<HomePageResponse>() {
                                @Override
                                public void onResponseSuccess(Response<HomePageResponse> response) {
                                    progressBar.dismiss();
                                    HomePageResponse body = response.body();
                                    // Success needs a body, no error flag and statusCode 200. Only
                                    // then is the user logged out locally; any other reply shows
                                    // the first server message.
                                    if (body != null && !body.error && body.statusCode == 200) {
                                        MoEngageUtil.deActivateAccount(context, true);
                                        Toast.makeText(context, TextUtils.isEmpty(body.message) ? "Account deactivated." : body.message, Toast.LENGTH_SHORT).show();
                                        logOutLocally(context);
                                    } else {
                                        displayErrorToast(context, body != null ? body.errorMessages : null, Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onResponseFailure(int code, String message) {
                                    progressBar.dismiss();
                                    displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
                                }
                            });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Asks for the code sent to the e-mail address and verifies it; the callback runs when verified. */
    public static void showEmailVerifyDialog(Context context, boolean cancelable, Callback callback) {
        String email = SingletonUserInfo.getInstance().getUserDetails().email;
        // The e-mail flow gets a new Dialog. Its consumer ignores the server's message and only
        // runs the callback.
        verifyDialog(context, new Dialog(context), "email", email, cancelable, message -> {
            if (callback != null) callback.onTaskCompleted();
        });
    }

    /** The same for the mobile number, in the given dialog; onVerified gets the server's message. */
    public static void showMobileVerifyDialog(Context context, Dialog dialog, Consumer<String> onVerified) {
        String mobile = SingletonUserInfo.getInstance().getUserDetails().mobile;
        // The mobile dialog is always cancelable, and the caller's own dialog is filled with the
        // new layout.
        verifyDialog(context, dialog, "mobile", mobile, true, onVerified);
    }

    /**
     * First step: the address or number, and "Send code" (customers/requestotp). Second step: the
     * code, and "Verify" (customers/verifyotp). On success the verified state is stored.
     */
    private static void verifyDialog(Context context, Dialog dialog, String type, String value, boolean cancelable, Consumer<String> onVerified) {
        int padding = dp2px(16, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("email".equals(type) ? "Verify your e-mail address" : "Verify your mobile number");
        EditText code = new EditText(context);
        // The dialling code field starts at "+91" and is shown only for mobile; its text is sent
        // as mobile_code.
        code.setText("+91");
        code.setVisibility("mobile".equals(type) ? View.VISIBLE : View.GONE);
        EditText input = new EditText(context);
        input.setText(value);
        input.setInputType("email".equals(type) ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
        EditText otp = new EditText(context);
        otp.setHint("6-digit code");
        otp.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code field stays hidden until the server has sent a code, and its visibility is what
        // marks the dialog's step.
        otp.setVisibility(View.GONE);
        TextView action = new TextView(context);
        action.setText("Send code");
        action.setPadding(0, padding, 0, 0);
        action.setTextColor(ContextCompat.getColor(context, R.color.blue_color));
        layout.addView(title);
        layout.addView(code);
        layout.addView(input);
        layout.addView(otp);
        layout.addView(action);
        // The whole layout is built in code and set as the dialog's content, replacing whatever it
        // showed before.
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);

        action.setOnClickListener(v -> {
            String address = input.getText().toString().trim();
            String mobileCode = code.getText().toString().trim();
            // Step one while the code field is hidden, step two after it appears; one button
            // serves both steps.
            if (otp.getVisibility() == View.GONE) {
                // An e-mail must be a valid address; a mobile number only has to be non-empty.
                if ("email".equals(type) ? !isValidEmail(address) : address.isEmpty()) {
                    input.setError("email".equals(type) ? context.getString(R.string.msg_invalid_email) : "Please enter your mobile number");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put(type, address);
                params.put("identity", type);
                params.put("activity", "verify");
                if ("mobile".equals(type)) params.put("mobile_code", mobileCode);
                PostApiClient.get().sendOtpToUser(SingletonUserInfo.getInstance().getUserToken(), params).enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onResponseSuccess(Response<Login> response) {
                        if (response.body() != null && !response.body().error) {
                            // The address fields are locked, so the code is checked against the
                            // value it was sent to.
                            input.setEnabled(false);
                            code.setEnabled(false);
                            otp.setVisibility(View.VISIBLE);
                            action.setText("Verify");
                        } else {
                            displayErrorMessageToast(context, firstError(response.body()), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                String entered = otp.getText().toString().trim();
                if (!isValidOtp(entered)) {
                    otp.setError("Please enter the 6-digit code");
                    return;
                }
                // isValidOtp allows only six digits, so parseInt cannot fail. Leading zeros are
                // lost: "012345" is sent as 12345.
                int otpValue = Integer.parseInt(entered);
                // E-mail uses the four-argument MobileVerify (type, address, activity, code).
                // Mobile adds the dialling code before the number.
                MobileVerify verify = "email".equals(type) ? new MobileVerify("email", address, "verify", otpValue)
                        : new MobileVerify("mobile", mobileCode, address, "verify", otpValue);
                PostApiClient.get().verifyMobileOtp(SingletonUserInfo.getInstance().getUserToken(), verify).enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onResponseSuccess(Response<Login> response) {
                        if (response.body() != null && !response.body().error) {
                            if ("email".equals(type)) {
                                SingletonUserInfo.getInstance().setIsEmailVerified(true);
                                SingletonUserInfo.getInstance().setVerifiedEmailAddress(address);
                                // Keeps the static copy in step with SingletonUserInfo.
                                isEmailVerified = true;
                            } else {
                                SingletonUserInfo.getInstance().setIsMobileVerified(true);
                                SingletonUserInfo.getInstance().setVerifiedMobileNum(address);
                            }
                            dialog.dismiss();
                            // The dialog is dismissed before the consumer runs. The consumer gets
                            // the server's message, which may be null.
                            if (onVerified != null) onVerified.accept(response.body().message);
                        } else {
                            displayErrorMessageToast(context, firstError(response.body()), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        dialog.show();
    }

    private static String firstError(Login body) {
        // The first entry of error_messages, or null, which displayErrorMessageToast turns into
        // the generic text.
        return body != null && body.error_messages != null && body.error_messages.length > 0 ? body.error_messages[0] : null;
    }

    // ============================================================================ reporting

    /** The options menu of a post: "Report an issue" opens the report form. */
    public static void showReportingDialog(Context context, String contentId, String title, View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        // The menu has one item labelled with title, and choosing it reports the content.
        popupMenu.getMenu().add(title);
        popupMenu.setOnMenuItemClickListener(item -> {
            reportDialog(context, contentId, title, "content");
            return true;
        });
        popupMenu.show();
    }

    public static void showReportDialog(Context context, View anchor) {
        // No content id, so the report goes out without content_id.
        showReportingDialog(context, null, "Report an issue", anchor);
    }

    public static void showLiveReportingDialog(Context context, String eventId, String title) {
        reportDialog(context, eventId, title, "live");
    }

    /**
     * The report reasons of the app config, listed by ReportOptionsAdapter with none chosen; Report sends the
     * chosen one (support/customer/report/content), or with none chosen asks for one.
     */
    private static void reportDialog(Context context, String contentId, String title, String entity) {
        // The reasons come from the app config; when there are none, the user sees only the
        // generic error.
        List<ReportOptionModel> options = SingletonUserInfo.getInstance().getAppConfig() != null
                ? SingletonUserInfo.getInstance().getAppConfig().reported_tags : null;
        if (options == null || options.isEmpty()) {
            singleBtnMsgDialog(context, context.getString(R.string.str_something_wrong));
            return;
        }
        // A one-element array, so the adapter's lambda can change the choice. It starts empty, so
        // Report first asks for a reason.
        ReportOptionModel[] selected = {null};
        RecyclerView reasons = new RecyclerView(context);
        reasons.setLayoutManager(new LinearLayoutManager(context));
        // The adapter's item is cast to ReportOptionModel, so the options list has to hold only
        // those.
        reasons.setAdapter(new ReportOptionsAdapter(context, new ArrayList<>(options), (main, position, item) -> selected[0] = (ReportOptionModel) item));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(reasons)
                .setPositiveButton("Report", null)
                .setNegativeButton("Cancel", null)
                .show();
        // The listener is replaced after show, so a tap with no reason chosen keeps the dialog
        // open; only a chosen reason dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (selected[0] == null) {
                Toast.makeText(context, R.string.str_select_report_reason, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // The login check comes after the choice: a logged-out user picks a reason and is then
            // asked to log in.
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                showNotLoggedInDialog(context);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // content_id is sent only when given; entity tells the server whether the report is
            // about a post ("content") or a live event ("live").
            if (contentId != null) params.put("content_id", contentId);
            params.put("entity", entity);
            params.put("reason", selected[0].label);
            params.put("platform", "android");
            PostApiClient.get().postReport(SingletonUserInfo.getInstance().getUserToken(), params).enqueue(new RestCallBack<Login>() {
                @Override
                public void onResponseSuccess(Response<Login> response) {
                    if (response.body() != null && !response.body().error) {
                        Toast.makeText(context, TextUtils.isEmpty(response.body().message) ? "Thanks, we have received your report." : response.body().message, Toast.LENGTH_SHORT).show();
                    } else {
                        displayErrorMessageToast(context, firstError(response.body()), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onResponseFailure(int code, String message) {
                    displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
                }
            });
        });
    }

    // ============================================================================ web, support, sharing

    public static void openWebView(Context context, String url, String title) {
        // NEW_TASK lets a context that is not an Activity, such as an application context, start
        // the screen.
        context.startActivity(new Intent(context, WebLinkActivity.class)
                .putExtra("webURL", url)
                .putExtra("webTITLE", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void callSupportAction(Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+910000000000")));
    }

    public static void emailSupportAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@brand.example"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " support");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Shares the app's store link (with the message in front) and returns the chooser it started. */
    public static Intent getShareIntent(String message) {
        // Uses the application context, so the chooser needs NEW_TASK. The method starts the
        // chooser itself and also returns it, so starting the returned intent again opens a second
        // chooser.
        Context context = RazrApplication.getAppContext();
        String text = (TextUtils.isEmpty(message) ? "Download the " + context.getString(R.string.app_name) + " app: " : message + " ")
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return chooser;
    }

    /** A text share aimed at one app, or null when that app is not installed. */
    public static Intent getShareIntent(Context context, String packageName, String title, String message) {
        // Checked first, because an intent aimed with setPackage at a missing app would have
        // nothing to handle it.
        if (!isAppInstalled(packageName, context)) return null;
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * A link to the post in the app (a long dynamic link on the app's link domain, read back by
     * SplashActivity): copied for channel "copy_link", shared otherwise.
     */
    public static void shareLongDynamicLink(Context context, String bucketCode, String contentId, String description, String imageUrl, String channel) {
        String host = "https://" + context.getString(R.string.deep_link_host);
        // The inner link carries bucket_code and content_id. The outer link wraps it with the
        // package (apn), title (st), description (sd) and image (si); null description and image
        // become "".
        String deepLink = Uri.parse(host).buildUpon().appendQueryParameter("bucket_code", bucketCode)
                .appendQueryParameter("content_id", contentId).build().toString();
        String link = Uri.parse(host).buildUpon()
                .appendQueryParameter("link", deepLink)
                .appendQueryParameter("apn", context.getPackageName())
                .appendQueryParameter("st", context.getString(R.string.app_name))
                .appendQueryParameter("sd", description != null ? description : "")
                .appendQueryParameter("si", imageUrl != null ? imageUrl : "")
                .build().toString();
        // Any channel other than "copy_link" opens the system share sheet with the link.
        if ("copy_link".equals(channel)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, link), "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareFanOfTheMonth(File file, Context context) {
        // The authority must match a FileProvider declared by the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.starofficial.provider", file);
        // The read-permission flag lets the app chosen to receive the share open the content Uri.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, "I am a top fan on the " + context.getString(R.string.app_name) + " app!")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    // ============================================================================ content rows

    /**
     * The list row for an API content item, with code and parent_id. Paid items that are not
     * bought (nor their album) are locked. With a context the row is also kept in the offline cache (table 5), and
     * a poll's options in table 13.
     */
    public static BucketContentsData getBucketDataObject(Context context, String bucketCode, String parentId, BucketInnerContent content) {
        BucketContentsData data = new BucketContentsData();
        data.code = bucketCode;
        data.parent_id = parentId;
        data._id = content._id;
        data.artist_id = content.artist_id;
        data.bucket_id = content.bucket_id;
        data.type = content.type;
        data.level = content.level;
        data.name = content.name;
        data.caption = content.caption;
        data.ordering = content.ordering;
        data.status = content.status;
        // Null source, coins and partial play duration become "", "0" and "0", so the row never
        // stores null for them.
        data.source = content.source != null ? content.source : "";
        data.created_at = content.created_at;
        data.updated_at = content.updated_at;
        data.date_diff_for_human = content.date_diff_for_human;
        data.human_readable_created_date = content.human_readable_created_date;
        data.is_album = content.is_album;
        // coinsOf turns anything that is not a whole number into 0, so only a positive coin count
        // can lock. For example, "50" with neither this id nor parentId bought gives locked
        // "true", while "0" or "abc" gives "false".
        data.coins = content.coins != null ? content.coins : "0";
        data.commercial_type = content.commercial_type;
        // An album item is open when the album itself is bought.
        data.locked = coinsOf(data.coins) > 0 && !isContentPurchased(content._id) && !isContentPurchased(parentId) ? "true" : "false";
        if (content.photo != null) {
            data.photo_cover = content.photo.cover;
            data.photo_thumb_m = content.photo.thumb;
            data.photo_thumb_s = content.photo.small;
        }
        if (content.blur_photo != null) {
            data.b_photo_portrait = content.blur_photo.portrait;
            data.b_photo_landscape = content.blur_photo.landscape;
        }
        if (content.video != null) {
            data.video = content.video;
            data.video_cover = content.video.cover;
            data.embed_code = content.video.embed_code;
            data.player_type = content.video.player_type;
            data.video_url = content.video.url;
        }
        data.duration = content.duration;
        if (content.stats != null) {
            // The counts are stored as strings; without stats they stay unset.
            data.like_count = String.valueOf(content.stats.likes);
            data.comment_count = String.valueOf(content.stats.comments);
            data.views = content.stats.views;
            data.childrenCount = content.stats.childrens;
            data.count = String.valueOf(content.stats.childrens);
        }
        data.web_url = content.webview_url;
        data.web_label = content.webview_label;
        data.expired_at = content.expired_at;
        data.total_votes = content.total_votes;
        data.is_expired = content.is_expired;
        data.age_restriction = content.age_restriction;
        // An age restriction of 18 becomes "18+"; null or 0 leaves no label.
        data.age_restriction_label = content.age_restriction != null && content.age_restriction > 0 ? content.age_restriction + "+" : null;
        data.is_commentbox_enable = content.is_commentbox_enable;
        data.facebook_id = content.facebook_id;
        data.partial_play_duration = content.partial_play_duration != null ? content.partial_play_duration : "0";

        // A null context turns off all caching, which is how the two wrappers below build rows
        // without writing them.
        if (context != null) {
            // Each call adds a new row, since rows have no key. deleteDataByBucketCode is how a
            // bucket's earlier rows are cleared.
            SqliteDBHandler.getInstance().insertData(5, data);
            if (content.poll_options != null) {
                // The poll's options replace the ones stored before.
                List<PollOtionsData> stored = SqliteDBHandler.getInstance().readAllData(13);
                // All of table 13 is read, emptied and rebuilt: the other polls' options are
                // written back, then this poll's new options are added.
                SqliteDBHandler.getInstance().deleteAllData(13);
                for (PollOtionsData option : stored) {
                    // content._id must not be null here, or equals throws.
                    if (!content._id.equals(option.getPoll_content_id())) SqliteDBHandler.getInstance().insertData(13, option);
                }
                for (BucketInnerContent.PollOption option : content.poll_options) {
                    SqliteDBHandler.getInstance().insertData(13, new PollOtionsData(content._id, option._id, option.label,
                            option.votes, option.votes_in_percentage, option.my_vote));
                }
            }
        }
        return data;
    }

    /** getBucketDataObject for a home section item, under the given id, not cached. */
    public static BucketContentsData getBucketWiseDataObject(Context context, String bucketCode, String bucketName, String id, BucketInnerContent content) {
        // The lock is decided from content._id before the id is replaced, so it reflects the
        // content item, not the given id.
        BucketContentsData data = getBucketDataObject(null, bucketCode, "", content);
        data._id = id;
        if (TextUtils.isEmpty(data.name)) data.name = bucketName;
        return data;
    }

    /** The video row for an API content item (the caller keeps it in table 6). */
    public static VideoBucketContentsData getVideoBucketDataObject(BucketInnerContent content, String bucketCode, Context context) {
        // Built through getBucketDataObject without caching, so the lock and the defaults match
        // the feed rows.
        BucketContentsData row = getBucketDataObject(null, bucketCode, "", content);
        VideoBucketContentsData video = new VideoBucketContentsData();
        video.code = bucketCode;
        video._id = row._id;
        video.artist_id = row.artist_id;
        video.bucket_id = row.bucket_id;
        video.type = row.type;
        video.level = row.level;
        video.name = row.name;
        video.caption = row.caption;
        video.ordering = row.ordering;
        video.status = row.status;
        video.source = row.source;
        video.created_at = row.created_at;
        video.updated_at = row.updated_at;
        video.date_diff_for_human = row.date_diff_for_human;
        video.is_album = row.is_album;
        video.coins = row.coins;
        video.commercial_type = row.commercial_type;
        video.locked = row.locked;
        video.photo_cover = row.photo_cover;
        video.video_cover = row.video_cover;
        video.embed_code = row.embed_code;
        video.duration = row.duration;
        video.player_type = row.player_type;
        video.video_url = row.video_url;
        video.like_count = row.like_count;
        video.comment_count = row.comment_count;
        video.web_url = row.web_url;
        video.web_label = row.web_label;
        video.age_restriction = row.age_restriction;
        video.age_restriction_label = row.age_restriction_label;
        video.is_commentbox_enable = row.is_commentbox_enable;
        video.facebook_id = row.facebook_id;
        video.partial_play_duration = row.partial_play_duration;
        video.expired_at = row.expired_at;
        video.total_votes = row.total_votes;
        video.is_expired = row.is_expired;
        video.views = row.views;
        video.childrenCount = row.childrenCount;
        return video;
    }

    /** The photo to show: the thumb, else the cover, else the small one. */
    public static String getPhotoFromContent(BucketContentsData data) {
        if (!TextUtils.isEmpty(data.photo_thumb_m)) return data.photo_thumb_m;
        if (!TextUtils.isEmpty(data.photo_cover)) return data.photo_cover;
        return data.photo_thumb_s != null ? data.photo_thumb_s : "";
    }

    /** The blurred photo the server gives for a locked item; never the photo itself. */
    public static String getBlurPhotoFromContent(BucketContentsData data) {
        if (!TextUtils.isEmpty(data.b_photo_portrait)) return data.b_photo_portrait;
        return data.b_photo_landscape != null ? data.b_photo_landscape : "";
    }

    /** Plays the list from position: YouTube items in the YouTube player, others in the playlist player. */
    public static void openifVideoContent(Context context, BucketContentsData data, ArrayList<VideoBucketContentsData> videoList, int position) {
        // A YouTube item opens on its own. Only the playlist player gets the list, with position
        // as its starting item.
        if ("youtube".equals(data.player_type)) {
            openYouTube(context, data);
            return;
        }
        Intent intent = new Intent(context, ExoplayerPlayListView.class)
                .putExtra("VIDEO_URL", data.video_url)
                .putExtra("COVER_IMG", data.video_cover != null ? data.video_cover : "")
                .putExtra("VIDEO_NAME", data.name != null ? data.name : "")
                .putExtra("VIDEO_ID", data._id)
                .putExtra("COINS", data.coins)
                .putExtra("POSITION", position)
                .putExtra("BUCKET_CODE", data.code)
                .putParcelableArrayListExtra("VIDEO_LIST", videoList);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Plays one video: YouTube, the internal player, or the Facebook page of the video. */
    public static void openifVideoCopy(Context context, BucketContentsData data) {
        // YouTube also needs an embed code. Otherwise a video url plays in ExoplayerView, else
        // facebook_id opens a web page, and with none of these a toast is shown.
        if ("youtube".equals(data.player_type) && !TextUtils.isEmpty(data.embed_code)) {
            openYouTube(context, data);
        } else if (!TextUtils.isEmpty(data.video_url)) {
            Intent intent = new Intent(context, ExoplayerView.class)
                    .putExtra("VIDEO_URL", data.video_url)
                    .putExtra("COVER_IMG", data.video_cover != null ? data.video_cover : "")
                    .putExtra("VIDEO_NAME", data.name != null ? data.name : "")
                    .putExtra("VIDEO_ID", data._id);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(data.facebook_id)) {
            openWebView(context, "https://www.facebook.com/" + data.facebook_id, "");
        } else {
            Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openYouTube(Context context, BucketContentsData data) {
        Intent intent = new Intent(context, YouTubeActivity.class)
                .putExtra("embed", data.embed_code)
                .putExtra("VIDEO_NAME", data.name)
                .putExtra("VIDEO_ID", data._id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Counts a view of the content on the server (customers/content/view). */
    public static void saveContentViews(String contentId, Context context) {
        ArtistConfig artistConfig = SingletonUserInfo.getInstance().getArtistConfig();
        // Both handlers are empty, so a failed count is neither retried nor reported.
        PostApiClient.get().saveContentView(SingletonUserInfo.getInstance().getUserToken(),
                artistConfig != null ? artistConfig.artist_id : null, "android", contentId)
                .enqueue(new RestCallBack<HomePageResponse>() {
                    @Override
                    public void onResponseSuccess(Response<HomePageResponse> response) {
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                    }
                });
    }

    // ============================================================================ likes

    /** Whether the id is among the liked ids kept in table 1. */
    public static boolean isContentLiked(String contentId) {
        // Reads and parses the whole stored list on every call.
        return contentId != null && readIds(1).contains(contentId);
    }

    /** Adds the id to the liked ids in table 1. */
    public static void saveLikeId(String contentId) {
        if (contentId == null) return;
        List<String> ids = readIds(1);
        // An id already in the list is not stored twice.
        if (ids.contains(contentId)) return;
        ids.add(contentId);
        // Table 1 holds one row with every liked id as a JSON array. The row is deleted and
        // written again with the longer list: ["a"] plus "b" becomes one row ["a","b"].
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().insertData(1, new com.jaltanex.katesharma.models.sqlite.Likes(MiscUtils.getGsonInstance().toJson(ids)));
    }

    /** Sends the like to the server; the callback runs when it accepted it. */
    public static void createLike(String contentId, String screenName, boolean likeStatus, Callback callback) {
        PostApiClient.get().createLike(SingletonUserInfo.getInstance().getUserToken(), contentId, likeStatus, APP_VERSION)
                .enqueue(new RestCallBack<Likes>() {
                    @Override
                    public void onResponseSuccess(Response<Likes> response) {
                        // Only status_code 200 in the body counts. Anything else is logged as a
                        // failed analytics event, and the callback does not run; table 1 is not
                        // written here.
                        if (response.body() != null && response.body().status_code == 200) {
                            if (callback != null) callback.onTaskCompleted();
                        } else {
                            sendEventGA(screenName, "Like : " + contentId, "Failed");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        sendEventGA(screenName, "Like : " + contentId, "Failed : " + message);
                    }
                });
    }

    /** The ids stored as a JSON list in the first row of table 1 (likes) or 2 (purchases). */
    private static List<String> readIds(int table) {
        // Only the first row is read. Table 1 rows are Likes and table 2 rows are Purchases, so
        // the cast below holds only for 1 and 2.
        List<?> rows = SqliteDBHandler.getInstance().readAllData(table);
        String json = null;
        if (rows != null && !rows.isEmpty()) {
            Object row = rows.get(0);
            json = table == 1 ? ((com.jaltanex.katesharma.models.sqlite.Likes) row).getLike_content_ids()
                    : ((Purchases) row).getPurchase_content_ids();
        }
        List<String> ids = null;
        try {
            // Gson gives null for null or empty JSON and throws on malformed JSON; both cases end
            // as an empty list.
            ids = MiscUtils.getGsonInstance().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        // A fresh mutable ArrayList, so saveLikeId can add to it.
        return ids != null ? ids : new ArrayList<>();
    }

    // ============================================================================ purchase look-ups

    /** Bought according to the login's purchase list (table 2) or the purchase records (table 18). */
    public static boolean isContentPurchased(String contentId) {
        // The login's list is checked first, then the purchase records; a null id is never bought.
        return contentId != null && (readIds(2).contains(contentId) || isContentPurchasedNew(contentId));
    }

    /** A purchase record of the content (table 18), filled from the server's purchase data. */
    public static boolean isContentPurchasedNew(String contentId) {
        if (contentId == null) return false;
        PurchaseContent purchase = SqliteDBHandler.getInstance().getContentPurchaseDataById(contentId);
        // is_purchased is a string, and only exactly "true" counts as bought.
        return purchase != null && "true".equals(purchase.is_purchased);
    }

    /** Bought while the video list was away (PPSharedPreference's recent purchases). */
    public static boolean isRecentPurchase(String contentId) {
        return PPSharedPreference.getInstance().getRecentPurchases().contains(contentId);
    }

    /** A ticket of the live event bought here (table 16) or in the server's purchase data. */
    public static boolean isEventPurchased(String eventId) {
        List<LiveEventPurchase> events = SqliteDBHandler.getInstance().readAllData(16);
        for (LiveEventPurchase event : events) {
            // eventId must not be null. Each ticket row holds one event id, compared exactly.
            if (eventId.equals(event.getPurchase_events_ids())) return true;
        }
        return isContentPurchased(eventId);
    }

    /** Whether the premium stickers are bought (table 14, from login and from showDialogSubscribe). */
    public static boolean isSubscribeStickers() {
        List<Stickers> stickers = SqliteDBHandler.getInstance().readAllData(14);
        for (Stickers sticker : stickers) {
            String id = sticker.getStickers_purchase_id();
            // Any non-empty value other than "false" (in any case) counts as bought;
            // showDialogSubscribe stores "true".
            if (!TextUtils.isEmpty(id) && !"false".equalsIgnoreCase(id)) return true;
        }
        return false;
    }

    public static long coinsOf(String coins) {
        try {
            // Whole numbers only: null, "", "12.5" or other text give 0. Surrounding spaces are
            // trimmed, so " 50 " gives 50.
            return Long.parseLong(coins.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long walletBalance() {
        // A missing or unparseable stored balance counts as 0 coins.
        return coinsOf(SingletonUserInfo.getInstance().getWalletBalance());
    }

    // ============================================================================ purchases

    public static void showDialogPaidContentCopy(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        // Both public names lead to the same dialog.
        paidContentDialog(context, data, position, response);
    }

    public static void showPaidContentDialog(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        paidContentDialog(context, data, position, response);
    }

    /** The unlock prompt of a paid video at the end of its trial; returned so the player can close it. */
    public static Dialog showDialogPaidVideo(Context context, BucketContentsData data, ContentPurchaseResponse response) {
        // The player has no list position, so 0 is passed. The dialog is returned even when it was
        // not shown.
        return paidContentDialog(context, data, 0, response);
    }

    /**
     * "Unlock for N coins": needs a login and enough coins (otherwise the recharge prompt), then
     * buys the item on the server (customers/passbook/purchasecontent). When the server confirms
     * it, the purchase records are read again from the server, the coins are taken off the shown
     * balance, and response gets (true, position). A refused purchase only shows why.
     */
    private static Dialog paidContentDialog(Context context, BucketContentsData data, int position, ContentPurchaseResponse response) {
        // The price is parsed once, when the dialog is built. The balance check runs at tap time,
        // against the balance at that moment.
        long coins = coinsOf(data.coins);
        String name = !TextUtils.isEmpty(data.name) ? data.name : (!TextUtils.isEmpty(data.caption) ? data.caption : "this content");
        // Reported to MoEngageUtil each time the dialog is built, whether or not the user goes on
        // to buy.
        MoEngageUtil.actionLockedContent(data._id != null ? data._id : "");
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Unlock premium content")
                .setMessage("Unlock " + name + " for " + coins + " coins?\nYour balance: " + walletBalance() + " coins")
                .setPositiveButton("Unlock", (d, which) -> {
                    // The checks run in order: login, then balance, then the server purchase; only
                    // the last one spends coins.
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        showNotLoggedInDialog(context);
                    } else if (walletBalance() < coins) {
                        showRechargeOptions(context, String.valueOf(coins));
                    } else {
                        purchaseContent(context, data, position, response);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        // Created before the finishing check, so the caller always gets a Dialog back, shown or
        // not.
        if (!isFinishing(context)) dialog.show();
        return dialog;
    }

    private static void purchaseContent(Context context, BucketContentsData data, int position, ContentPurchaseResponse callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", data._id);
        params.put("coins", data.coins);
        params.put("platform", "android");
        CustomProgressBar progressBar = new CustomProgressBar(context, "Please wait...");
        progressBar.show();
        // The token is read once and used both for the purchase and for reloading the records.
        String token = SingletonUserInfo.getInstance().getUserToken();
        PostApiClient.get().purchaseContent(token, params, APP_VERSION).enqueue(new RestCallBack<PurchaseResponse>() {
            @Override
            public void onResponseSuccess(Response<PurchaseResponse> response) {
                PurchaseResponse body = response.body();
                // Confirmation needs a body, status_code 200 and purchase data. Anything short of
                // that is a failure, even on an HTTP success.
                if (body != null && body.status_code == 200 && body.data != null && body.data.purchase != null) {
                    MoEngageUtil.actionContentPurchase(body, nonNull(data._id), nonNull(data.name), nonNull(data.type),
                            nonNull(data.commercial_type), nonNull(data.code), nonNull(data.coins), "Success", "");
                    if (SingletonUserInfo.getInstance().getWalletBalance() != null) {
                        // The coins deducted are the row's price, not a balance sent back by the
                        // server. A null stored balance is left as it is.
                        SingletonUserInfo.getInstance().deductWalletBalance(String.valueOf(coinsOf(data.coins)));
                    }
                    // The progress bar stays up until the records are reloaded or the 5-second
                    // fallback ends; then the callback gets true and the caller's position.
                    recordContentPurchase(context, token, data, () -> {
                        progressBar.dismiss();
                        if (callback != null) callback.contentPurchaseResponse(true, position);
                    });
                } else {
                    progressBar.dismiss();
                    MoEngageUtil.actionContentPurchase(body, nonNull(data._id), nonNull(data.name), nonNull(data.type),
                            nonNull(data.commercial_type), nonNull(data.code), nonNull(data.coins), "Failed", "not confirmed");
                    // No local record is written on failure, so the item stays locked.
                    singleBtnMsgDialog(context, context.getString(R.string.str_something_went_wrong));
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                progressBar.dismiss();
                MoEngageUtil.actionContentPurchase(null, nonNull(data._id), nonNull(data.name), nonNull(data.type),
                        nonNull(data.commercial_type), nonNull(data.code), nonNull(data.coins), "Failed", nonNull(message));
                singleBtnMsgDialog(context, TextUtils.isEmpty(message) ? context.getString(R.string.str_something_went_wrong) : message);
            }
        });
    }

    /**
     * After the server confirmed a purchase: the purchase records (table 18, with the unlocked
     * photos) are read again from the server. If that read fails, or has not brought the item
     * within 5 seconds, the item is recorded as bought from the confirmation. done runs once.
     */
    private static void recordContentPurchase(Context context, String token, BucketContentsData data, Callback done) {
        // finished guards finish against the timer and the stats callback both running it;
        // whichever arrives first wins.
        boolean[] finished = {false};
        Runnable finish = () -> {
            if (finished[0]) return;
            finished[0] = true;
            // The fallback record is written only when the reload has not added one. It holds just
            // the id, type and is_purchased, with no unlocked photo urls.
            if (SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id) == null) {
                PurchaseContent purchase = new PurchaseContent();
                purchase._id = data._id;
                purchase.type = data.type;
                purchase.is_purchased = "true";
                SqliteDBHandler.getInstance().insertData(18, purchase);
            }
            done.onTaskCompleted();
        };
        // The timer is not cancelled. When the reload finishes first, the timer's later run stops
        // at the guard.
        new Handler(Looper.getMainLooper()).postDelayed(finish, 5000);
        CustomerUtil.getUserStats(context, token, (type, message) -> {
            // Finishes at once on a failure or when the record is present. A successful reload
            // without the item waits for the timer.
            if (type != MsgType.SUCCESS || SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id) != null) {
                finish.run();
            }
        });
    }

    /**
     * Buys the ticket of a live event (customers/passbook/purchaselive) after the coin check. When
     * the server confirms it, the ticket is recorded in table 16, the coins are taken off the shown
     * balance and response gets (true, 200).
     */
    public static void purchaseLiveEvent(Context context, BucketContentsData event, CustomProgressBar progressBar, ContentPurchaseResponse response) {
        // Login and balance are checked before anything is sent; progressBar may be null.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            showNotLoggedInDialog(context);
            return;
        }
        long coins = coinsOf(event.coins);
        if (walletBalance() < coins) {
            showRechargeOptions(context, String.valueOf(coins));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", event._id);
        params.put("coins", event.coins);
        params.put("platform", "android");
        if (progressBar != null) progressBar.show();
        PostApiClient.get().purchaseLiveEvents(SingletonUserInfo.getInstance().getUserToken(), params).enqueue(new RestCallBack<HomePageResponse>() {
            @Override
            public void onResponseSuccess(Response<HomePageResponse> result) {
                if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
                HomePageResponse body = result.body();
                if (body != null && !body.error && body.statusCode == 200) {
                    // One LiveEventPurchase row per confirmed ticket; isEventPurchased searches
                    // these rows.
                    SqliteDBHandler.getInstance().insertData(16, new LiveEventPurchase(event._id));
                    if (SingletonUserInfo.getInstance().getWalletBalance() != null) {
                        SingletonUserInfo.getInstance().deductWalletBalance(String.valueOf(coins));
                    }
                    MoEngageUtil.actionEventPurchase(null, nonNull(event._id), nonNull(event.name), nonNull(event.coins), "Success", "");
                    // The second argument is 200 here, not a list position.
                    if (response != null) response.contentPurchaseResponse(true, 200);
                } else {
                    MoEngageUtil.actionEventPurchase(null, nonNull(event._id), nonNull(event.name), nonNull(event.coins), "Failed", "not confirmed");
                    displayErrorToast(context, body != null ? body.errorMessages : null, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
                MoEngageUtil.actionEventPurchase(null, nonNull(event._id), nonNull(event.name), nonNull(event.coins), "Failed", nonNull(message));
                displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Buys the premium stickers (customers/passbook/puchasestickers) after the coin check; the
     * screen (a ContentPurchaseResponse) is told when the server confirmed it.
     */
    public static void showDialogSubscribe(Context context, String stickerPrice) {
        // Only the balance is checked before the request; the token decides the account on the
        // server.
        long coins = coinsOf(stickerPrice);
        new AlertDialog.Builder(context).setTitle("Premium stickers")
                .setMessage("Get all premium stickers for " + coins + " coins?\nYour balance: " + walletBalance() + " coins")
                .setPositiveButton("Subscribe", (dialog, which) -> {
                    if (walletBalance() < coins) {
                        showRechargeOptions(context, String.valueOf(coins));
                        return;
                    }
                    PostApiClient.get().purchaseStickers(SingletonUserInfo.getInstance().getUserToken(), APP_VERSION).enqueue(new RestCallBack<ResponseBean>() {
                        @Override
                        public void onResponseSuccess(Response<ResponseBean> response) {
                            if (response.body() != null && response.body().status_code == 200) {
                                // Table 14 is emptied first, so it ends with exactly one row
                                // marked "true", which isSubscribeStickers reads.
                                SqliteDBHandler.getInstance().deleteAllData(14);
                                SqliteDBHandler.getInstance().insertData(14, new Stickers("true"));
                                if (SingletonUserInfo.getInstance().getWalletBalance() != null) {
                                    SingletonUserInfo.getInstance().deductWalletBalance(String.valueOf(coins));
                                }
                                // The screen is told only when the context itself implements
                                // ContentPurchaseResponse; a wrapped context is not unwrapped.
                                if (context instanceof ContentPurchaseResponse) {
                                    ((ContentPurchaseResponse) context).contentPurchaseResponse(true, 0);
                                }
                            } else {
                                singleBtnMsgDialog(context, response.body() != null && !TextUtils.isEmpty(response.body().message)
                                        ? response.body().message : context.getString(R.string.str_something_went_wrong));
                            }
                        }

                        @Override
                        public void onResponseFailure(int code, String message) {
                            displayErrorMessageToast(context, message, Toast.LENGTH_SHORT);
                        }
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Reads the coin balance from the server into the stored balance; the callback runs after. */
    public static void callUpdateCoins(String token, Callback callback) {
        PostApiClient.get().getCoinsXp(token, APP_VERSION).enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                // The stored balance changes only on status 200 with coins present. The callback
                // runs on success and on failure alike, so it means finished, not updated.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.coins != null) {
                    SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                }
                if (callback != null) callback.onTaskCompleted();
            }

            @Override
            public void onResponseFailure(int code, String message) {
                if (callback != null) callback.onTaskCompleted();
            }
        });
    }

    // ============================================================================ recharge

    /** Title, heading and message of a "not enough coins" prompt whose button opens the coin store. */
    public static void AlertDialogRechargeCoins(Context context, String button, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> openCoinStore(context))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void showRechargeOptions(Context context, String coinsNeeded) {
        // Example: coinsNeeded "50" with a balance of 20 reads "You need 50 coins for this. Your
        // balance is 20 coins."
        AlertDialogRechargeCoins(context, "Recharge", "Not Enough Coins",
                "You need " + coinsNeeded + " coins for this. Your balance is " + walletBalance() + " coins. Please recharge and try again.");
    }

    /** The coin store of this build (the wallet in the Paytm build). */
    private static void openCoinStore(Context context) {
        // A boolean resource picks the coin screen for each build.
        Class<?> screen = context.getResources().getBoolean(R.bool.paytm_build) ? WalletActivity.class : ActivityPurchaseCoins.class;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showSuccessfulLiveTxnDialog(Context context, InAppPackages inAppPackage) {
        DialogOneButton(context, "Purchase successful", inAppPackage.coins + " coins have been added to your wallet.\nYour balance: "
                + walletBalance() + " coins", true);
    }

    // ============================================================================ live

    /** "<live app id>/<channel>", the part of the live service's channel-user query after its base. */
    public static String setUpAgoraUrlNew(AgoraData data) {
        ArtistConfig artistConfig = SingletonUserInfo.getInstance().getArtistConfig();
        // Without config the id is "". A channel in data wins over the config's channel namespace,
        // so with no config and no channel the result is "/".
        String appId = artistConfig != null && artistConfig.agora_id != null ? artistConfig.agora_id : "";
        String channel = !TextUtils.isEmpty(data.channel) ? data.channel : (artistConfig != null ? artistConfig.channel_namespace : "");
        return appId + "/" + channel;
    }

    /** Keeps the live config of the token response (AgoraMain.Data) for the live screens. */
    public static void mappingLiveConfigKeys(AgoraMain.Data data) {
        SingletonUserInfo.getInstance().setAgoraConfigKeysData(data);
    }

    // ============================================================================ helpers

    private static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; application and service
        // contexts end with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean isFinishing(Context context) {
        Activity activity = getActivity(context);
        // No Activity behind the context counts as not finishing, so the dialogs still try to
        // show.
        return activity != null && activity.isFinishing();
    }

    private static void finish(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) activity.finish();
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }
}
