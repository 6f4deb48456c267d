/*
 * Wraps EasyHttp posts with the fields and headers each app request needs, parses the reply with a
 * caller-supplied BaseParser, and routes the result to an ICallBack. BaseHttpPost reads the parent
 * id from the local ParentInfo record and adds token, pid, version and device type as params, plus
 * TKTimes, SortIndex, version and device type as headers, before posting. On a reply it parses
 * first and then checks rm.rmid; code 15 shows one login-expired dialog, guarded by a flag in
 * Instance, and suppresses the callback. httpPost adapts afinal AjaxParams and IDataCallback onto
 * BaseHttpPost.
 */
package com.selletor.app.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.selletor.app.ActivityManagers;
import com.selletor.app.activity.LoginActivity;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IDataCallback;
import com.selletor.app.parse.BaseParser;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.SQLiteDatabaseHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.Map;

public class HttpClientUtil {
    /**
     * Created eagerly with the class. It has no fields, so sharing one instance carries no
     * per-request state.
     */
    private final static HttpClientUtil httpClient = new HttpClientUtil();

    public static HttpClientUtil getInstance() {
        return httpClient;
    }

    /**
     * The common fields are put into the caller's httpParams, so a reused object has them
     * overwritten. callback is raw, and a mismatch between the parser's result type and the
     * callback's type fails inside the try and is only printed. A reply that fails to parse goes
     * to onError.
     */
    public void BaseHttpPost(final Context mContext, String urlstring, HttpParams httpParams, final BaseParser<?> parser, final ICallBack callback) {
        // A null or empty pid is sent as 0.
        String pid = ParentInfo.findFirst(ParentInfo.class).getPid();
        if (TextUtils.isEmpty(pid)) {
            pid = "0";
        }
        httpParams.put("token", Base64Utils.getSecretToken(mContext));
        httpParams.put("pid", pid);
        httpParams.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        httpParams.put("devicetype", "android");
        // Version and device type go out both as params and as headers. TKTimes and SortIndex are
        // fetched fresh for each request.
        EasyHttp.post(urlstring)
                .headers("TKTimes", Base64Utils.getTktimes())
                .headers("SortIndex", Base64Utils.getSortIndex())
                .headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
                .headers("devicetype", "android")
                .params(httpParams)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // A null reply reaches neither callback method.
                        if (result != null) {
                            boolean parsed = false;
                            try {
                                // Parsing runs before the rmid check, so a parse failure skips
                                // both the rmid 15 handling and onSuccess and goes to onError.
                                Object object = parser.parseJson(result, mContext);
                                parsed = true;
                                try {
                                    // The inner try catches a reply without an rm object or rmid,
                                    // and any other JSON error here. The error is printed, and the
                                    // parsed object still goes to onSuccess.
                                    JSONObject returnObject = new JSONObject(result);
                                    JSONObject reqMes = returnObject.getJSONObject("rm");
                                    // rmid 15: login has expired, ask the user to log in again
                                    if (reqMes.getInt("rmid") == 15) {
                                        // tipsLogin 1 means the dialog has already been shown, so
                                        // a burst of expired replies shows it only once. The flag
                                        // is set to 1 right after show and reset to 0 only when
                                        // the button handler fails.
                                        if (Instance.getInstance().getTipsLogin() != 1) {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("登录信息已过期，请重新登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    try {
                                                        // mContext is cast to Activity here, so a context
                                                        // that is not an Activity throws into the catch
                                                        // below, which resets the flag.
                                                        ActivityManagers.getActivityManager().addActivity((Activity) mContext);
                                                        // When the stored username is empty, selectToDB is
                                                        // called for the localdata Username column before
                                                        // the username and password are read again for the
                                                        // login screen.
                                                        if (CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getUsername(), 1).equals("")) {
                                                            SQLiteDatabaseHelper.selectToDB("localdata", "Username");
                                                        }
                                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                                        intent.putExtra("phone", CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getUsername(), 1));
                                                        intent.putExtra("password", CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getPassword(), 1));
                                                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities
                                                        // above an existing LoginActivity in the task.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        mContext.startActivity(intent);
                                                    } catch (Exception e) {
                                                        Instance.getInstance().setTipsLogin(0);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            alertDialogBuilder.show();
                                            Instance.getInstance().setTipsLogin(1);
                                        }
                                        // An expired-login reply never reaches the caller's
                                        // callback, whether or not the dialog was shown.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure inside onSuccess is only printed: onError never
                                // follows onSuccess.
                                if (!parsed) {
                                    // handleException converts the parse exception into the
                                    // ApiException type that onError takes.
                                    callback.onError(ApiException.handleException(e));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The afinal form of BaseHttpPost: the same post of the params, with a failed request going to
     * onFailure.
     */
    public <T> void httpPost(Context mContext, String urlstring, AjaxParams params, BaseParser<T> parser, final IDataCallback<T> callback) {
        HttpParams httpParams = new HttpParams();
        // Each url param is copied by key into a fresh HttpParams, so the common fields
        // BaseHttpPost adds never touch the AjaxParams object.
        for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
            httpParams.put(entry.getKey(), entry.getValue());
        }
        BaseHttpPost(mContext, urlstring, httpParams, parser, new ICallBack<T>() {
            @Override
            public void onError(ApiException e) {
                // The ApiException is passed whole, along with its code and message, to fill
                // onFailure's three arguments.
                callback.onFailure(e, e.getCode(), e.getMessage());
            }

            @Override
            public void onSuccess(T t) {
                callback.onSuccess(t);
            }
        });
    }
}
