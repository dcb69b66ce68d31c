/*
 * Request reply for a password change: status and message only.
 */
package com.zennotec.ws.models;

public class ChangePass extends ServiceReply {
}
