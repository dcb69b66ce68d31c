/*
 * Holds two seven-entry string arrays in ascending order, read by index.
 */
package com.zennotec.ws.models;

public class MyData {
    public static String[] Pointarray = {"10000", "12000", "14000", "15000", "25000", "30000", "50000"};
    public static String[] RuppeeArrary = {"150", "200", "300", "400", "500", "1000", "2000"};
}
