/*
 * Shared action strings; NOTIFI_TIPS is the broadcast action NotificationTips's receiver filters
 * on.
 */
package com.selletor.app.service;

public class ServiceNet {
    public static final String GET_HOME_DATA = "GET_HOME_DATA";
    public static final String SEND_HOME_DATA = "SEND_HOME_DATA";
    public static final String NOTIFI_TIPS = "notifiTips";

}
