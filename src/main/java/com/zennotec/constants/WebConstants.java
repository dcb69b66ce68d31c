/*
 * Holds server addresses. BASE_URL ends in a slash, and the short names after it look like path
 * segments for that server, while the last four fields are complete request URLs. CategoryFrgm
 * both sends its request to CATEGORY_URL and matches replies against it.
 */
package com.zennotec.constants;

public class WebConstants {
    public static final String BASE_URL = "https://203.0.113.10/StatusMania/api/user/";

    public static final String REGISTER_USER = "registration";
    public static final String LOGIN = "login";
    public static final String APPLICATION = "application";
    public static final String VERSION = "version";
    public static final String VERIFY_OTP = "verifyOTP";
    public static final String HOME = "home";
    public static final String TASK = "task";
    public static final String BALANCE = "balance";
    public static final String BANK_HISTORY = "bank_history";
    public static final String PAYTM_HISTORY = "paytm_history";
    public static final String REFFERAL_COUNT = "referralCount";
    public static final String DOWNLINE = "downline";
    public static final String ADS = "ads";
    public static final String FORGOT_PASSWORD = "forgotPassword";
    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String FACEBOOK_LOGIN = "facebook_login";
    public static final String FACEBOOK_SIGNUP = "facebook_signup";
    public static final String BANK_REQUEST = "bankrequest";
    public static final String NOTIFICATION = "userNotification";
    public static final String HOME_SCREEN = "homeScreen";
    public static final String LEADERBOARD = "leaderbord";
    public static final String REDEEM_NOW = "redeemNow";
    public static final String DUET_VIDEO = "Duet_Video";
    public static final String WORK = "work";

    /**
     * Used as a case label in CategoryFrgm.onResponse, so it must stay a final compile-time
     * constant.
     */
    public static final String CATEGORY_URL = "http://videos.example/jigo_video/api1.php";
    /**
     * Holds the same string as SINGLE_CATEGORY_VIDEO_URL, so a string switch can't list both as
     * case labels, and routing replies by URL can't tell them apart.
     */
    public static final String DUETVIDEO_VIDEO_URL = "http://videos.example/jigo_video/api2.php";
    public static final String SINGLE_CATEGORY_VIDEO_URL = "http://videos.example/jigo_video/api2.php";

    /**
     * Equals LatestVideoFrgm.baseUrl plus that fragment's starting vrindaId of 34242422.
     */
    public static final String LatestModel_URl = "http://feed.example/vrinda/v1/home.php?vrinda_id=34242422";
}
