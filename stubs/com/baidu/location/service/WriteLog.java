/* Stand-in for the WriteLog helper of Baidu's location sample (not served): the app only calls
   getInstance().init(); it keeps no log file here. */
package com.baidu.location.service;

public class WriteLog {

    private static WriteLog instance;
    private boolean initialized;

    public static synchronized WriteLog getInstance() {
        if (instance == null) {
            instance = new WriteLog();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
