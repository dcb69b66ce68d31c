package com.zennotec.ws.models;

/**
 * The fields every user API reply carries: status is "1" when the request was done and "0" when
 * it was refused, message says why.
 */
public class ServiceReply {

    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
