/*
 * Gets the device's city once from the location service held by BaseApplication. The constructor
 * starts locating immediately, and the listener reports either the city or an error to the
 * LbsCallBack and then stops. stop and onDestroy both unregister the listener and stop the
 * service; onDestroy does so inside a try that only prints any exception.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.selletor.app.BaseApplication;
import com.selletor.app.interfaces.LbsCallBack;

public class LbsMode {
    private Context mContext;
    private LocationService locationService;
    private LbsCallBack callBack;
    /**
     * 定位回调：拿到城市后通知调用方并停止定位，失败时回调错误并停止定位
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix with no city and no server error is ignored, and locating keeps running until
            // a later fix carries a city.
            if (location == null || location.getLocType() == BDLocation.TypeServerError)
            {
                callBack.lbsOnError();
                stop();
            } else
            {
                if (location.getCity() != null) {
                    callBack.lbsOnSuccess(location.getCity());
                    stop();
                }
            }
        }
    };


    public LbsMode(Context mContext, LbsCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        start();
    }

    public void start() {
        // start sets locationService, which stop and onDestroy use. The constructor calls start,
        // so both methods have it from construction on.
        locationService = ((BaseApplication) mContext.getApplicationContext()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.setLocationOption(locationService.getOption());
        locationService.start();
    }

    public void stop() {
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    public void onDestroy() {
        try {
            locationService.unregisterListener(mListener);
            locationService.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
