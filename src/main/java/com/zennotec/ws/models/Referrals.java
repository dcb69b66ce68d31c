/*
 * Referral list reply: the request status and message, then a list of referred users, each with a
 * username and mobile number.
 */
package com.zennotec.ws.models;

import java.util.List;

public class Referrals extends ServiceReply {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String username;

        private String mobile;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
