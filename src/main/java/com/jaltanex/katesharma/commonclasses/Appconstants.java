package com.jaltanex.katesharma.commonclasses;

import android.content.SharedPreferences;

/**
 * Constants and the state shared between screens: the pending deep link (from a push, a dynamic
 * link or Branch), the device size and the push token.
 */
public class Appconstants {

    // Sent as age_restriction with every content list request.
    public static int AGE_RATE = 0;

    // The YouTube player's key: a placeholder, the real one is not part of the source.
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

    // Instant comments of a live: Unicode code points shown as emoji.
    public static int[] emojiList = {0x1F44F, 0x2764, 0x1F60D, 0x1F602, 0x1F525, 0x1F44D, 0x1F64F, 0x1F389};

    public static boolean showUpfrontStickers = true;
    public static boolean feedback = false;
    public static boolean Z_ISLIVE = false;

    public static int deviceWidth;
    public static int deviceHeight;

    public static String FCM_ID;
    public static String SEGMENT_ID = "";

    // Pending deep link; "NA" is "no content".
    public static String DeepLink = "";
    public static String Field_Id = "NA";
    public static String AudioContentId = "";
    public static String Content_Id = "";
    public static String Bucket_Id = "";
    public static String Parent_Id = "";
    public static String AlbumTitle = "";
    public static String AlbumCaption = "";
    public static String AlbumDate = "";
    public static String AlbumCover = "";
    public static String AlbumCount = "";
    public static String ShoutoutVideoUrl = "";
    public static String ShoutoutVideoName = "";
    public static String ShoutoutThumbnailUrl = "";

    public static String COMMENTS_OPENED_FROM = "";
    public static int POSITION_COMMENT_ADDED = -1;

    public static SharedPreferences SHAREDPREFERENCE;
    public static SharedPreferences.Editor SHAREDPREFERENCE_EDITOR;
}
