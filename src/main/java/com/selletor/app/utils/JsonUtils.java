/*
 * Two small org.json helpers that print and swallow any exception: one puts a string under a name,
 * the other reads the Value field.
 */
package com.selletor.app.utils;

import org.json.JSONObject;

public class JsonUtils {
    public static void SetJsonString(JSONObject jsonObj, String Name, String Value) {
        try {
            jsonObj.put(Name, Value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json
     */
    public static String jsonResolve(String Source) {
        // Stays empty when Source is not valid JSON or has no Value key.
        String Value = "";

        try {
            JSONObject json = new JSONObject(Source);
            Value = json.getString("Value");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Value;
    }
}
