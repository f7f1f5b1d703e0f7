/*
 * Base URL constants for three endpoints; the last ends in "?" so that query parameters can be
 * appended.
 */
package com.fensatia.proxy.proxy;

public class UrlConstants {
    public static final String MY_BASE_URL = "https://my.sdk.example/";
    public static final String MI_BASE_URL = "https://mi.sdk.example/";
    public static final String MSG_BASE_URL = "https://msg.sdk.example/?";
}
