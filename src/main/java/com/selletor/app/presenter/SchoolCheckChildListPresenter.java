/*
 * Serves a school-check child list with each child's vaccine summary and a check-inoculation
 * status request. The summary uses the same Dictionary cache key and 10-unit threshold as
 * InoculationMainPresenter. Errors go to a three-argument FailedError that carries the request URL
 * from RequestUrl, so the view knows which call failed. getChecked uses IOkhttpCallBack, which
 * yields a plain Exception, so it passes null in the ApiException slot and sends the message text
 * instead.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IOkhttpCallBack;
import com.selletor.app.model.SchoolCheckModel;
import com.selletor.app.model.impl.SchoolCheckModelImpl;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.view.SchoolCheckChildListView;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SchoolCheckChildListPresenter extends BasePresenter {
    private SchoolCheckChildListView view;
    private Context mContext;
    private SchoolCheckModel model;
    public SchoolCheckChildListPresenter(Context mContext, SchoolCheckChildListView view) {
        this.view = view;
        this.mContext = mContext;
        this.model = new SchoolCheckModelImpl();
    }

    public void getVaccineMain(String childid) {

        ParentInfo parentInfo= DataSupport.findFirst(ParentInfo.class);
        String pid =parentInfo.getPid();

        String key =  "getVaccinemain"+"_"+pid+"_"+childid;
        List<Dictionary> data = DataSupport.where("key=?",key +"").find(Dictionary.class);
        if(data.size()>0){
            String updatetime =  data.get(0).getUpdateTime();
            long minute =  CommonUtil.betweenDateTime(updatetime, CommonUtil.getDateTime());

            if(minute>10){

                getMain(childid);

            }
            // Unlike InoculationMainPresenter, the cached JSON is shown even when it is stale. A
            // gap over 10 starts getMain and still shows the stored data at once, so the view can
            // receive showVaccineMain twice: first the cached value, then the fresh one.
            view.showVaccineMain(JSON.parseObject(data.get(0).getJsonValue(), VaccineMain.class));
        }else {
            getMain(childid);
        }
    }
    public void getMain(String childid) {
        model.getVaccineMain(mContext, childid, new ICallBack<VaccineMain>() {
            @Override
            public void onError(ApiException e) {
                // The message argument is empty because the ApiException carries the detail,
                // tagged with the GET_VACCINE_MAIN URL.
                view.FailedError(RequestUrl.getInstance().GET_VACCINE_MAIN,e,"");
            }
            @Override
            public void onSuccess(VaccineMain main) {
                view.showVaccineMain(main);
            }
        });

    }
    public void getChecked(String childid) {
        model.getCheckd(mContext,childid, new IOkhttpCallBack<String>() {
            @Override
            public void onError(Exception e) {
                // Only the message text of the Exception reaches the view, tagged with the
                // getCheckInoculation URL.
                view.FailedError(RequestUrl.getInstance().getCheckInoculation, null,e.getMessage());
            }
            @Override
            public void onSuccess(String send) {
                view.getCheckd(send);
            }
        });

    }
}
