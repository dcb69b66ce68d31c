/*
 * Reply carrying the request status, message and the user's updated balance.
 */
package com.zennotec.ws.models;

public class Home extends ServiceReply {

    private String new_balance;

    public String getNew_balance() {
        return new_balance;
    }
}
