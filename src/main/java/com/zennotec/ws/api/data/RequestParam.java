/*
 * Holds the parameter names used as keys in the params maps passed to VolleyService, so that
 * callers share one spelling of each key.
 */
package com.zennotec.ws.api.data;

public class RequestParam {
    public static final String USER_ID = "user_id";
    /**
     * The value, not the constant name, is what is sent: EMAIL puts its value under mobile, while
     * MOBILE uses mobile_number.
     */
    public static final String EMAIL = "mobile";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String ACC_NO = "account_number";
    public static final String ACC_HOLDER = "account_holder";
    public static final String IFSC_CODE = "ifsc_code";
    public static final String JOB = "job";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "old_password";
    public static final String REFERRAL = "referral_code";
    public static final String AMOUNT = "amount";
    public static final String NEW_PASSWORD = "new_password";
    public static final String CAT_NAME = "category_name";
    /**
     * Duet_NAME and CAT_NAME hold the same string, so a map given both keeps only the value put
     * last.
     */
    public static final String Duet_NAME = "category_name";
    public static final String VERSION = "version";
    public static final String USERNAME = "username";
    public static final String UNIQUE_ID = "unique_id";
    public static final String MOBILE = "mobile_number";
    public static final String BALANCE = "balance";
    public static final String IMEI = "imei_number";
    public static final String TOKEN = "token";
    public static final String DATA = "data";
    public static final String TASK = "task";
    public static final String NAME = "name";
    public static final String FBID = "fbid";
    public static final String CODE = "code";
    public static final String BARCODE = "barcode";
    public static final String PROFILE = "profile";


}
