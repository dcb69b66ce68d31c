/*
 * Holds app-wide constants: a no-network message, keys for values kept with TinyDB or passed as
 * intent extras, ad placement ids, two runtime flags and a permission request code. Most key
 * fields are static but not final, so any code can reassign them, and every later reader then sees
 * the new value.
 */
package com.zennotec.constants;

public class AppConstants {

    /**
     * Toast text that CategoryFrgm and LatestVideoFrgm show when Utility.isConnected reports no
     * connection.
     */
    public static final String NO_NET = "No Internet Connection!!!Please try again later.";

    /**
     * Intent extra that HotOfferFragment reads from its activity's launch intent; only a true
     * value lets the welcome dialog appear.
     */
    public static String SHOW_WELCOME_DIALOG = "show_welcome_dialog";

    /**
     * Extra set to true on the intent that a plain notification from MyFirebaseMessagingService
     * launches.
     */
    public static String NOTIFICTION_ALERT = "notification_bundle";

    public static String TOOLBAR_TITLE = "toolbar_title";

    /**
     * TinyDB key under which MyFirebaseInstanceIdService writes each refreshed token, so editing
     * this string changes where the token is stored and read.
     */
    public static String DEVICE_TOKEN = "token";

    public static String SELECTED_LANGUAGE = "selected_lang";

    public static String DEVICE_IMEI =  "device_imei";

    /**
     * The ANDRO_USER_ strings below are keys, not user data; some values carry spellings such as
     * "referrel", so keep them exactly as they are.
     */
    public static String ANDRO_USER_ID = "andro_user_id";
    public static String ANDRO_USER_NAME = "andro_user_name";
    public static String ANDRO_USER_PASSWORD = "andro_user_password";
    public static String ANDRO_USER_EMAIL = "andro_user_email";
    public static String ANDRO_USER_FBID = "andro_user_fbid";
    public static String ANDRO_USER_REFERRAL = "andro_user_referrel";
    public static String ANDRO_USER_WELCOME_BALANCE = "andro_user_welcome_balance";
    public static String ANDRO_USER_REFERRAL_COUNT = "andro_user_referrel_count";
    public static String ANDRO_USER_MOBILE =  "andro_user_mobile";
    public static String ANDRO_USER_IMEI =  "andro_user_imei";
    public static String ANDRO_USER_TOKEN =  "andro_user_token";
    public static String ANDRO_USER_STATUS =  "andro_user_status";
    public static String ANDRO_USER_BALANCE =  "andro_user_bal";
    public static String ANDRO_USER_REFERRAL_BALANCE =  "andro_user_referrel_bal";
    public static String ANDRO_USER_PROFILE =  "andro_user_profile";
    public static String ANDRO_USER_CRETAE_DATE =  "andro_user_create_date";
    public static String ANDRO_USER_UNIQUE_ID =  "andro_user_unique_id";
    public static String ANDRO_IS_USER_ALREADY_LOGGED_IN =  "andro_is_user_already_logged_in";
    public static String ANDRO_IS_USER_ALREADY_VERIFIED =  "andro_is_user_already_VERIFIED";
    public static final String PRIVACYPOLICY = "https://privacy.example/policy.html";
    /**
     * Passed to Utility.loadFBBanner by LatestVideoFrgm for the banner in its ad container.
     */
    public static final String FB_BANNER_1 = "YOUR_FB_BANNER_1_PLACEMENT_ID";

    public static final String FB_RECT_1 = "YOUR_FB_RECT_1_PLACEMENT_ID";
    public static final String FB_RECT_2 = "YOUR_FB_RECT_2_PLACEMENT_ID";

    public static final String FB_INTER_1 = "YOUR_FB_INTER_1_PLACEMENT_ID";
    public static final String FB_INTER_2 = "YOUR_FB_INTER_2_PLACEMENT_ID";
    public static final String FB_INTER_3 = "YOUR_FB_INTER_3_PLACEMENT_ID";
    public static final String FB_INTER_4 = "YOUR_FB_INTER_4_PLACEMENT_ID";
    public static final String FB_INTER_5 = "YOUR_FB_INTER_5_PLACEMENT_ID";

    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_INTERSTITIAL_1 = "YOUR_ADMOB_INTERSTITIAL_1_ID";
    public static String ADMOB_INTERSTITIAL_2 = "YOUR_ADMOB_INTERSTITIAL_2_ID";
    public static String ADMOB_INTERSTITIAL_3 = "YOUR_ADMOB_INTERSTITIAL_3_ID";

    public static String ChangeLang = "change_lang";
    /**
     * Boolean objects starting at false; because they are not final, any code can flip them at
     * runtime and every reader shares the change.
     */
    public static Boolean VIDEO_INTER_FLAG_DUET = false;
    public static Boolean VIDEO_INTER_FLAG_NORMAL = false;

    public static final String CATEGORY_NAME = "cat_name";
    public static final String VIDEO_URL = "video_url";
    public static final String USER_POINTS = "user_points";
    public static final String REDEEM_MSG = "redeem_msg";

    public static final String DUET_CATEGORY = "category_name";
    /**
     * Same text as WebConstants.DUET_VIDEO.
     */
    public static final String DUET_VIDEO_URL = "Duet_Video";
    /**
     * Android passes this request code back with the permission result, so the callback can tell
     * which request it answers.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 999;
}
