/*
 * Defines the integer language codes and the fixed display strings for the app header and menu
 * entries. There is a Hindi pair covering the header and login entry, and a larger English set.
 * getSelectedLanguage turns a code into a readable language name.
 */
package com.jaltanex.katesharma.language;

public class Language {

    /**
     * The switch in getSelectedLanguage has no case for this value, so it resolves to "English"
     * like any other unknown code.
     */
    public static final int DEAFULT = -1;
    public static final int HINDI = 1;
    public static final int ENGLISH = 2;

    /**
     * The Hindi text is written as Unicode escapes, so the source file itself holds only ASCII
     * characters.
     */
    public static final String HINDI_HEADER = "\u092e\u093e\u092f\u093e \u0930\u0949\u0938";
    public static final String HINDI_LOGIN_MENU = "\u0932\u0949\u0917 \u0907\u0928 \u0915\u0930\u0947";

    public static final String ENG_HEADER = "MAYA ROSS";
    public static final String ENG_LOGIN_MENU = "LOGIN";
    public static final String ENG_LOGOUT_MENU = "LOGOUT";
    public static final String ENG_SHARE_MENU = "SHARE";
    public static final String ENG_FANS_MENU = "TOP FANS";
    public static final String ENG_LIVE_MENU = "LIVE!";
    public static final String ENG_MY_LIFE_MENU = "MY LIFE";




    public static final String ENG_ABOUT = "ABOUT";

    public static final String ENG_EVENTOGRAM = "EVENTOGRAM";
    public static final String ENG_MY_SOCIAL_LIFE = "MY SOCIAL LIFE";
    public static final String ENG_ZARIN_TOP_10 = "MAYA TOP 10";
    public static final String ENG_ZEES_FAV = "MAYAs FAV";
    public static final String ENG_SNAPSHOT = "SNAPSHOT";
    public static final String ENG_GOOD_HEALTH = "GOOD HEALTH";
    public static final String ENG_TRAVELOUGE = "TRAVELOUGE";
    public static final String ENG_THE_ZARINKHAN_WAY = "THE MAYA ROSS WAY";
    public static final String ENG_DIY_WITH_ME = "DIY WITH ME";

    public static final String ENG_PHOTOS = "PHOTOS";
    public static final String ENG_VIDEOS = "VIDEOS";
    public static final String ENG_NEWS = "NEWS";
    public static final String ENG_PHOTOBOOT = "PHOTOBOOT";
    public static final String ENG_ALIVE = "ALIVE!";


    public static final String ENG_SETTINGS = "SETTINGS";

    /**
     * Only HINDI (1) gives "Hindi". For example, ENGLISH (2), DEAFULT (-1) or any other int such
     * as 0 all end in "English".
     */
    public static String getSelectedLanguage(int lang){
        switch(lang){
            case ENGLISH:
                return "English";
            case HINDI:
                return "Hindi";
        }
        return "English";
    }
}
