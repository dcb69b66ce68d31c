package com.zennotec.ws.models;

import java.util.List;

/**
 * One category's videos. Gson leaves data null when the key is absent.
 */
public class SingleCatVideo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String videourl;

        private String thumburl;

        public String getVideourl() {
            return videourl;
        }

        public String getThumburl() {
            return thumburl;
        }
    }
}
