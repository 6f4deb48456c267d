/*
 * Abstract base fixing one parse method: a JSON string plus a Context go in, a T comes out, and
 * JSONException may be thrown.
 */
package com.selletor.app.parse;

import android.content.Context;

import org.json.JSONException;

public abstract class BaseParser<T> {
	public abstract T parseJson(String paramString,Context mContext) throws JSONException;
}
