/*
 * Holds the registration and login reply: the inherited status and message plus one data object
 * with the account's fields. The field names double as the JSON keys, so renaming one breaks the
 * mapping.
 */
package com.zennotec.ws.models;

/**
 * The reply to registration and login. All figures arrive as strings.
 */
public class User_Data extends ServiceReply {

    /**
     * The account's fields, read through getData() after the status shows the request was done.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String username;
        private String password;
        private String user_referral;
        private String welcome_balance;
        private String referral_count;
        private String mobile;
        private String imei;
        private String token;
        /**
         * The account's own status, separate from the request status that User_Data.getStatus()
         * returns.
         */
        private String status;
        /**
         * Balance, welcome_balance and referral_count are strings and need parsing before any
         * arithmetic.
         */
        private String balance;
        private String unique_id;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getUser_referral() {
            return user_referral;
        }

        public String getWelcome_balance() {
            return welcome_balance;
        }

        public String getReferral_count() {
            return referral_count;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImei() {
            return imei;
        }

        public String getToken() {
            return token;
        }

        public String getStatus() {
            return status;
        }

        public String getBalance() {
            return balance;
        }

        public String getUnique_id() {
            return unique_id;
        }
    }
}
