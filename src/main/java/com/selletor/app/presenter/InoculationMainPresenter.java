/*
 * Supplies an inoculation overview screen with a child's vaccine summary, the reservation list,
 * institution details, a work plan and a map image. getVaccineMain first looks for a LitePal
 * Dictionary row keyed by parent and child. It shows that row's stored JSON when
 * CommonUtil.betweenDateTime reports a gap of 10 or less, and otherwise calls getMain for a fresh
 * request. getWorkPlan is the only method that transforms its reply, unpacking a JSON field and
 * decompressing it before showing it. Every failure, including those parsing errors, ends in
 * view.FailedError.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.InoculationMianModel;
import com.selletor.app.model.impl.InoculationMianModelImpl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.view.InoculationMianView;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.litepal.crud.DataSupport;

public class InoculationMainPresenter extends BasePresenter {
    private InoculationMianView view;
    private Context mContext;
    private InoculationMianModel model;

    public InoculationMainPresenter(Context mContext, InoculationMianView view) {
        this.view = view;
        this.mContext = mContext;
        this.model = new InoculationMianModelImpl();
    }
    public void getVaccineMain(String childid){

        // A stored ParentInfo row is a precondition, because its pid is read directly from the
        // findFirst result.
        ParentInfo parentInfo= DataSupport.findFirst(ParentInfo.class);
        String pid =parentInfo.getPid();

        // For example, pid "P1" and childid "7" give the key "getVaccinemain_P1_7", so each parent
        // and child pair has its own cache entry.
        String key =  "getVaccinemain"+"_"+pid+"_"+childid;
        List<Dictionary> data = DataSupport.where("key=?",key +"").find(Dictionary.class);
        // Only the first matching row is consulted. With no row at all, the request goes straight
        // to the model.
        if(data.size()>0){
            String updatetime =  data.get(0).getUpdateTime();
            long minute =  CommonUtil.betweenDateTime(updatetime, CommonUtil.getDateTime());

            // A gap over 10 (for example 11) refreshes through getMain without showing the stored
            // value. A gap of 10 or less parses the stored JSON into VaccineMain and shows it with
            // no request.
            if(minute>10){

               getMain(childid);

            }else {
                view.showVaccineMain(JSON.parseObject(data.get(0).getJsonValue(), VaccineMain.class));
            }
        }else {
            getMain(childid);
        }
    }
    /**
     * getMain always calls the model and skips the cache check. getVaccineMain uses it for missing
     * or stale entries, and callers can call it directly to force a refresh.
     */
    public void getMain(String childid) {
        model.getVaccineMain(mContext, childid, new ICallBack<VaccineMain>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(VaccineMain main) {
                view.showVaccineMain(main);
            }
        });

    }
    public void getResrvationList(String childid) {
        model.getResrvationList(mContext, childid, new ICallBack<VaccineList>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(VaccineList list) {
                view.showResrvationList(list);
            }
        });

    }
    public void GetInstitution(String institutionid) {
        model.getGetInstitution(mContext, institutionid, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String main) {
                view.showGetInstitution(main);
            }
        });
    }

    /**
     * Unlike the other methods, the success reply is post-processed here before it reaches the
     * view.
     */
    public void getWorkPlan(String institutionid) {
        model.getWorkPlan(institutionid, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }
            @Override
            public void onSuccess(String s) {
                // Any parse or decompression failure is printed and reported to the view
                // through FailedError.
                try {
                    // "Value" holds the compressed work plan
                    final com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                    final String bas = json.getString("Value");
                    final String result = CommonUtil.decompress(bas);
                    view.showWorkPlan(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.FailedError(ApiException.handleException(e));
                }
            }
        });

    }

    /**
     * The map image reply is passed to the view as the raw string the model delivers.
     */
    public void getMapImage(String requestId) {
        model.getMapImage(requestId, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }

            @Override
            public void onSuccess(String s) {
                view.showMapImage(s);
            }
        });
    }
}
