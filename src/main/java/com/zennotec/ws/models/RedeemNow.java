/*
 * Request reply for a redemption: status and message only.
 */
package com.zennotec.ws.models;

public class RedeemNow extends ServiceReply {
}
