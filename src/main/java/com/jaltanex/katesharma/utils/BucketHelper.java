/*
 * Keeps one lazily built list of the buckets the app displays, filtered by code from the user
 * info's bucket data.
 */
package com.jaltanex.katesharma.utils;

import android.util.Log;

import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.BucketDetails;

import java.util.ArrayList;
import java.util.List;

public class BucketHelper {
    private static final String TAG = "BucketHelper";
    private static BucketHelper helper;
    private List<BucketDetails> displayedBucketList;

    private BucketHelper() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static BucketHelper get() {
        if (helper == null)
            helper = new BucketHelper();
        return helper;
    }

    /**
     * Built on the first call and then cached, so later changes to SingletonUserInfo's bucket list
     * are not picked up. The bucket data must already be loaded and must not be null when this
     * first runs.
     */
    public List<BucketDetails> getDisplayedBucketList() {
        if (displayedBucketList == null) {
            displayedBucketList = new ArrayList<>();
            List<BucketDetails> allBuckets = SingletonUserInfo.getInstance().getBucketDataList();
            for (BucketDetails details : allBuckets) {
                if (isDisplayableBucket(details.code))
                    displayedBucketList.add(details);
            }
        }
        return displayedBucketList;
    }

    /**
     * Accepts only the codes listed below; anything else returns false, including BucketCode
     * values such as "news". A null code throws NullPointerException from the switch on a String.
     */
    public boolean isDisplayableBucket(String bucketCode) {
        Log.d(TAG, "code: - " + bucketCode);
        switch (bucketCode) {
            case "social-life":
            case "videos":
            case "shutter-up":
            case "photos":
            case "foodgasm":
            case "fitness-studio":
            case "bodyholic":
            case "events":
            case "travel":
            case "behind-the-scenes":
            case "exclusive":
            case "shows":
            case "shoutout":
            case "home":
            case "wardrobe":
            case "directline":
                return true;
            default:
                return false;
        }
    }
}
