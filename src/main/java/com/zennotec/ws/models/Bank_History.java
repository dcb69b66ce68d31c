/*
 * Carries one bank payment history record as five string fields with plain accessors. Amounts and
 * timestamps stay as text, so callers parse them when they need numbers or dates.
 */
package com.zennotec.ws.models;

public class Bank_History {
    private String account_number;

    private String amount;

    private String notify_msg;

    /**
     * Unlike its sibling fields this name is camel case, so a Gson-read key must be transStatus
     * exactly.
     */
    private String transStatus;

    private String pay_datetime;

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNotify_msg() {
        return notify_msg;
    }

    public void setNotify_msg(String notify_msg) {
        this.notify_msg = notify_msg;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getPay_datetime() {
        return pay_datetime;
    }

    public void setPay_datetime(String pay_datetime) {
        this.pay_datetime = pay_datetime;
    }
}
