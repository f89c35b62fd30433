/*
 * Holds the slug strings that name content buckets, as public static String fields.
 */
package com.jaltanex.katesharma.utils;

public class BucketCode {

    public static String FITNESS_STUDIO = "fitness-studio";
    public static String FOODGASM = "foodgasm";
    public static String SHUTTER_UP = "shutter-up";
    public static String SOCIAL_LIFE = "social-life";
    public static String VIDEOS = "videos";
    public static String PHOTOS = "photos";

    /**
     * Several of these codes are absent from BucketHelper.isDisplayableBucket: about-me, diy,
     * favourite, live, movies, news, social-links and top-10.
     */
    public static String ABOUT_ME = "about-me";
    public static String DIY = "diy";
    public static String EVENTS = "events";
    public static String FAVOURITE = "favourite";
    public static String LIVE = "live";
    public static String MOVIES = "movies";

    public static String NEWS = "news";
    public static String SOCIAL_LINKS = "social-links";
    public static String TOP_10 = "top-10";
    public static String TRAVEL = "travel";
    public static String BEHIND_THE_SCENES = "behind-the-scenes";
}
