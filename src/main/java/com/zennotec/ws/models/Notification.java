/*
 * Notification list reply: the request status and message, then a list of entries, each with a
 * message and its date string.
 */
package com.zennotec.ws.models;

import java.util.List;

public class Notification extends ServiceReply {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String message;

        private String noti_date;

        public String getMessage() {
            return message;
        }

        public String getNoti_date() {
            return noti_date;
        }
    }
}
