/*
 * Models a category response: a message, a success flag and an error code, all kept as strings,
 * plus a data list. Each DataBean entry in that list gives a category name and eight thumbnail URL
 * slots. Gson can fill the list from a JSON array because the field's declared type names
 * DataBean.
 */
package com.zennotec.ws.models;

import java.util.List;

public class Categoty {

    private String msg;
    private String success;
    private String error_code;
    /**
     * Stays null when the response has no data key, so callers check it before iterating.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static so that Gson can create entries without an enclosing Categoty instance.
     */
    public static class DataBean {

        private String category_name;
        private String thumburl1;
        private String thumburl2;
        private String thumburl3;
        private String thumburl4;
        private String thumburl5;
        private String thumburl6;
        private String thumburl7;
        private String thumburl8;



        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getThumburl1() {
            return thumburl1;
        }

        public void setThumburl1(String thumburl1) {
            this.thumburl1 = thumburl1;
        }

        public String getThumburl2() {
            return thumburl2;
        }

        public void setThumburl2(String thumburl2) {
            this.thumburl2 = thumburl2;
        }

        public String getThumburl3() {
            return thumburl3;
        }

        public void setThumburl3(String thumburl3) {
            this.thumburl3 = thumburl3;
        }

        public String getThumburl4() {
            return thumburl4;
        }

        public void setThumburl4(String thumburl4) {
            this.thumburl4 = thumburl4;
        }

        public String getThumburl5() {
            return thumburl5;
        }

        public void setThumburl5(String thumburl5) {
            this.thumburl5 = thumburl5;
        }

        public String getThumburl6() {
            return thumburl6;
        }

        public void setThumburl6(String thumburl6) {
            this.thumburl6 = thumburl6;
        }

        public String getThumburl7() {
            return thumburl7;
        }

        public void setThumburl7(String thumburl7) {
            this.thumburl7 = thumburl7;
        }

        public String getThumburl8() {
            return thumburl8;
        }

        public void setThumburl8(String thumburl8) {
            this.thumburl8 = thumburl8;
        }


        /**
         * Always 8, the number of thumburl fields, whether or not they hold values; a loop from 1
         * to this count covers thumburl1 through thumburl8.
         */
        public int returnThumbCount(){

            return 8;
        }
    }
}
