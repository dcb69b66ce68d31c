/*
 * Holds one balance record as strings, filled and read through its getters and setters. When Gson
 * reads it, each field name, including its spelling and case, is the JSON key it matches.
 */
package com.zennotec.ws.models;

public class Balance {

    private String impression;

    private String click;

    /**
     * Because of the capital P, a Gson-read key must be Paytm_withdrowal exactly; paytm_withdrowal
     * would not match.
     */
    private String Paytm_withdrowal;

    private String bank_withdrowal;

    private String current_balance;

    public String getCurrunt_referral() {
        return currunt_referral;
    }

    public void setCurrunt_referral(String currunt_referral) {
        this.currunt_referral = currunt_referral;
    }

    /**
     * Declared after its accessors, which does not matter because field order affects neither
     * access nor Gson mapping.
     */
    private String currunt_referral;

    private String total_referral;

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getPaytm_withdrowal() {
        return Paytm_withdrowal;
    }

    public void setPaytm_withdrowal(String paytm_withdrowal) {
        // The parameter differs from the field only in case, so the assignment needs no this.
        Paytm_withdrowal = paytm_withdrowal;
    }

    public String getCurrent_balance() {
        return current_balance;
    }

    public void setCurrent_balance(String current_balance) {
        this.current_balance = current_balance;
    }

    public String getTotal_referral() {
        return total_referral;
    }

    public void setTotal_referral(String total_referral) {
        this.total_referral = total_referral;
    }

    public String getBank_withdrowal() {
        return bank_withdrowal;
    }

    public void setBank_withdrowal(String bank_withdrowal) {
        this.bank_withdrowal = bank_withdrowal;
    }
}
