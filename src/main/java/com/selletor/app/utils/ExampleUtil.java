package com.selletor.app.utils;

/** Small helper for the push message receiver. */
public class ExampleUtil {

    /** True for null, "" or text of spaces only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
