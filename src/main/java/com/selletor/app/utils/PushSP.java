/*
 * Wraps one SharedPreferences file, hotel_push, opened once from the application context and
 * cached in a static field. Each setter and getter opens it on first use, so callers need not call
 * getInstance first. The public static strings are key names used with this file.
 */
package com.selletor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSP  {
	public static String bdchanel="bdchanel";
	public static String bduid="bduid";
	public static String first="first";
	public static String uuid="uuid";
    public static String isBdUserSuccess="isBdUserSuccess";
    public static String isBdChanelIdSuccess="isBdChanelIdSuccess";
    public static String isAppClientIdSuccess="isAppClientIdSuccess";
	public static String homeGuideLayer="0";//是否显示首页引导图

	private static SharedPreferences mSharedPreferences = null;

	public static SharedPreferences getInstance(Context mContext) {
		if (mSharedPreferences == null) {
			// Uses the application context, so the cached static reference does not keep the
			// passed Activity or other context alive.
			mSharedPreferences = mContext.getApplicationContext()
					.getSharedPreferences("hotel_push", Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public static void setString(Context context, String key, String value) {
		if (mSharedPreferences == null) {
			getInstance(context);
		}
		// commit writes to disk before returning, so the calling thread waits for the write.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		if (mSharedPreferences == null) {
			getInstance(context);
		}
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key,
                                     boolean value) {
		if (mSharedPreferences == null) {
			getInstance(context);
		}
		return mSharedPreferences.getBoolean(key, value);
	}
	
	public static String getString(Context context, String key,
                                   String value) {
		if (mSharedPreferences == null) {
			getInstance(context);
		}
		return mSharedPreferences.getString(key, value);
	}
	
	/**
	 * Despite its name, this overload reads a boolean, exactly as getBoolean does.
	 */
	public static boolean getString(Context context, String key,
			boolean value) {
		if (mSharedPreferences == null) {
			getInstance(context);
		}
		return mSharedPreferences.getBoolean(key, value);
	}

}
