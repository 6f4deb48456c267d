/*
 * Keeps one shared location helper. A caller first hands over a Context, an Intent and a listener
 * through setBaiduLBS. onstart then takes the application's LocationService, registers the
 * listener and picks a location option, start begins locating, and stop unregisters and halts. The
 * helper also carries two city strings, one located and one chosen, for other code to read and
 * write.
 */
package com.selletor.app.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.selletor.app.BaseApplication;

public class BaiduLBS {
    private static BaiduLBS instance = null;
    private Context mContext;
    private LocationService locationService;
    private Intent getIn;
    private BDLocationListener mListener;

    private String lbs_City = "";//百度定位到的城市
    private String select_City = ""; //用户选择的城市

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from building two objects.
     */
    public static BaiduLBS getInstance(){
        if(instance==null){
            synchronized (BaiduLBS.class) {
                if(instance==null){
                    instance= new BaiduLBS();
                }
            }
        }
        return instance;
    }

    public void setBaiduLBS(Context m, Intent in, BDLocationListener mList){
        mContext = m;
        getIn = in;
        mListener = mList;
    }

    public void start(){
        // onstart must have run first, because locationService is only assigned there; before that
        // this throws NullPointerException.
        locationService.start();
    }

    public void onstart() {
        // -----------location config ------------
        locationService = ((BaseApplication) mContext.getApplicationContext()).locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        int type = getIn.getIntExtra("from", 0);
        // The from extra picks the option: 0, which is also the default when the extra is missing,
        // uses the default client option, 1 uses getOption(), and any other value leaves the
        // option as it was.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    public void stop(){
        // Removes the same listener that onstart registered, so a later onstart registers it once
        // more rather than twice.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    public String getSelect_City() {
        return select_City;
    }

    public void setSelect_City(String select_City) {
        this.select_City = select_City;
    }

    public String getLbs_City() {
        return lbs_City;
    }

    public void setLbs_City(String lbs_City) {
        this.lbs_City = lbs_City;
    }
}
