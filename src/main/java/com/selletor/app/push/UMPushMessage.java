/*
 * Registers this device with the app server once the push service binds, and records what a
 * clicked notification carries. onBind saves the push user and channel ids and posts to the
 * handler. The handler checks three stored success flags and, unless all are set, calls
 * registAppClient, which posts the client id and both push ids. The success callback stores the
 * server's per-field flags and posts to the handler again, so registration repeats until every
 * flag is set. mContext is set only in onBind, so the handler and request need onBind to have run
 * first.
 */
package com.selletor.app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.IDataCallback;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.PushSP;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UMPushMessage extends PushMessageReceiver {
	/**
	 * Static, so it is shared across instances; it keeps the last "ParaType" read from a clicked
	 * notification and stays unchanged when that content is null, not JSON, or lacks the key.
	 */
	public static String paramType = "";
	/**
	 * The client id sent in the current request, kept so onSuccess can store the same value.
	 */
	private String uuidStr;
	private Context mContext;
	
	/**
	 * Every message, whatever its what value, runs the same check; the registration loop ends only
	 * when all three flags read true.
	 */
	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	if(PushSP.getString(mContext, PushSP.isAppClientIdSuccess, false)
        			&& PushSP.getString(mContext, PushSP.isBdUserSuccess, false)
        			&& PushSP.getString(mContext, PushSP.isBdChanelIdSuccess, false)){
        		
        	}else{
        		registAppClient();
        	}
        }
	};
	
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
    	mContext = context;
    	// A nonzero errorCode stores nothing and starts no registration.
    	if(errorCode == 0){
    		PushSP.setString(context, PushSP.bduid, userId);
    		PushSP.setString(context, PushSP.bdchanel, channelId);
    		handler.sendEmptyMessage(0);
    	}
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {}

    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {}

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {}

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {}

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        if(customContentString!=null){
            try {
                JSONObject jsonObj = new JSONObject(customContentString);
                paramType = jsonObj.getString("ParaType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {}

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {}
    
    private void registAppClient() {
		AjaxParams params = new AjaxParams();
		// The id is reused across launches; a new random UUID is made and saved only when none is
		// stored yet.
		uuidStr = PushSP.getString(mContext, PushSP.uuid, "");
		if(TextUtils.isEmpty(uuidStr)){
			uuidStr = UUID.randomUUID().toString();
			PushSP.setString(mContext, PushSP.uuid, uuidStr);
		}
		params.put("appclinetid", uuidStr);
		params.put("bd_userid", PushSP.getString(mContext, PushSP.bduid, ""));
		params.put("bd_chanelid", PushSP.getString(mContext, PushSP.bdchanel, ""));
		params.put("devicetype", "android");
		HttpClientUtil.getInstance().httpPost(mContext, RequestUrl.host("http://203.0.113.10/app/api//common/registappclient"), params,
				new ResParser(), new IDataCallback<Res>() {
			@Override
			public void onLoading(long count, long current) {
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request posts again a minute later, which starts another registration attempt.
				handler.sendEmptyMessageDelayed(0, 60 * 1000);
			}
			
			@Override
			public void onSuccess(Res res) {
				// A null result or a nonzero rmid stores nothing and posts nothing, so this
				// callback starts no further attempt.
				if(res!=null && res.getRm().getRmid() == 0){
					PushSP.setBoolean(mContext, PushSP.isAppClientIdSuccess, res.getDto().isAppclientidsuccess());
					if(res.getDto().isAppclientidsuccess()){
						PushSP.setString(mContext, PushSP.uuid, uuidStr);
					}
					PushSP.setBoolean(mContext, PushSP.isBdUserSuccess, res.getDto().isBdusersuccess());
					PushSP.setBoolean(mContext, PushSP.isBdChanelIdSuccess, res.getDto().isBdchanelidsuccess());
					// Posting again rechecks the flags just stored; if any is false, registration
					// runs again at once.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
}
