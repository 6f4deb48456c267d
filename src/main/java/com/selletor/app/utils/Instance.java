/*
 * Holds state that several screens share, kept in one object created lazily by getInstance. It
 * stores institution and vaccine lists, exam data, flags and counters for paging, scrolling and
 * home-page features, and a pending order id, each behind a plain getter and setter. Static
 * members hold a JSON array describing four insurance products, their ids, and a list of byte
 * arrays. Two methods post requests through HttpClientUtil: one writes the account balance into a
 * TextView, the other reads an institution's payment flag to set isOpenPay and show a scan button.
 */
package com.selletor.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AccountDto;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.entity.FoundType;
import com.selletor.app.entity.Institution;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AccountParse;
import com.selletor.app.parse.newStringParse;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 需要跨页面使用的变量
 *
 */
public class Instance {
    private List<Institution> institutionlist;//创建二宝列表实例

    private List<Institution> iList;//创建疫苗列表实例

    /**
     * Exposed as getVaccineMain and setVaccineMain rather than under the field's own name.
     */
    private VaccineMain vm;

    private List<VaccineData> data;

    private ErbaoExamMain examMain;//创建二宝医疗体检

    //挂号订单
    private String payOrderId;

    private static Instance instance = null;

    private boolean fragment=false;

    private boolean Enabled;//swipemenuview刷新按钮是否可用（true可用，false不可用），用在二保
    private boolean isSlide_list_erbao=false;//定义是否能滑动scrollview加载list接口(用于健康二宝)
    private boolean isSlide_list_home=false;//定义是否能滑动scrollview加载list接口(用于健康首页)

    /**
     * Stays 0 until getInstitution or a caller of setIsOpenPay stores the server's IsOpenPay value
     * as an int.
     */
    private int isOpenPay = 0;

    private int isOpenCityCard = 0;//是否是市民云城市卡

    private int tipsLogin=0;

    private int run1=0;

    private int isDisplayHomePage;

    private int Swipemenuview_Page;

    private List<FoundType> listFoundType;

    private int isCan=0;//首页是否有九宫格

    /**
     * Lists the ids in the same order as the entries in json: UAHM001, UAHM003, UAHM002, UAHM004.
     */
    public String[] insuranceInfoID = new String[]{"UAHM001", "UAHM003", "UAHM002", "UAHM004"};
    /**
     * Each entry carries a name, an id, coverage text, an img code, a term, a compensation amount,
     * a decimal Price string such as 55.0, and Pricetext repeating that price with a currency sign
     * and unit.
     */
    public static String json = "[\n" +
            "   {\n" +
            "    \"InsuranceName\": \"爱护苗-黄金版\",\n" +
            "    \"InsuranceId\": \"UAHM001\",\n" +
            "    \"range\": \"一般反应0.3万，异常反应5万，住院津贴50元/天;意外身故10万，意外伤残10万。\",\n" +
            "    \"img\": \"1\",\n" +
            "\t\"year\": \"1年\",\n" +
            "    \"compensate\": \"10万\",\n" +
            "    \"Price\": \"55.0\",\n" +
            "    \"Pricetext\": \"￥55.0元/人年\"\n" +
            "  },\n" +
            "{\n" +
            "    \"InsuranceName\": \"爱护苗-黄金版\",\n" +
            "    \"InsuranceId\": \"UAHM003\",\n" +
            "    \"range\": \"一般反应0.5万，异常反应5万，住院津贴100元/天;意外身故20万，意外伤残20万。\",\n" +
            "    \"img\": \"1\",\n" +
            "\t\"year\": \"1年\",\n" +
            "    \"compensate\": \"20万\",\n" +
            "    \"Price\": \"100.0\",\n" +
            "    \"Pricetext\": \"￥100.0元/人年\"\n" +
            "  },\n" +
            "\n" +
            "  {\n" +
            "    \"InsuranceName\": \"爱佑苗-黄金版\",\n" +
            "    \"InsuranceId\": \"UAHM002\",\n" +
            "    \"range\": \"一般反应0.3万，异常反应5万，住院津贴50元/天;意外身故10万，意外伤残10万。\",\n" +
            "    \"img\": \"1\",\n" +
            "\t\"year\": \"6年\",\n" +
            "    \"compensate\": \"10万\",\n" +
            "    \"Price\": \"265.0\",\n" +
            "    \"Pricetext\": \"￥265.0元/人年\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"InsuranceName\": \"爱佑苗-铂金版\",\n" +
            "    \"InsuranceId\": \"UAHM004\",\n" +
            "    \"range\": \"一般反应0.5万，异常反应5万，住院津贴100元/天;意外身故20万，意外伤残20万。\",\n" +
            "    \"img\": \"2\",\n" +
            "\t\"year\": \"6年\",\n" +
            "    \"compensate\": \"20万\",\n" +
            "    \"Price\": \"476.0\",\n" +
            "    \"Pricetext\": \"￥476.0元/人年\"\n" +
            "  }\n" +
            "]";
    /**
     * Static, so it is shared through the class itself rather than through the object from
     * getInstance.
     */
    public static List<byte[]> bytes = new ArrayList<byte[]>();

    public Instance(){}

    /**
     * Same lazy double-checked creation as other singletons here; the public constructor still
     * allows separate objects outside this method.
     */
    public static Instance getInstance(){
        if(instance==null){
            synchronized (Instance.class) {
                if(instance==null){
                    instance= new Instance();
                }
            }
        }
        return instance;
    }


    public int getRun1() {
        return run1;
    }

    public void setRun1(int run1) {
        this.run1 = run1;
    }

    public int getIsDisplayHomePage() {
        return isDisplayHomePage;
    }

    public void setIsDisplayHomePage(int isDisplayHomePage) {
        this.isDisplayHomePage = isDisplayHomePage;
    }

    public int getSwipemenuview_Page() {
        return Swipemenuview_Page;
    }

    public void setSwipemenuview_Page(int swipemenuview_Page) {
        Swipemenuview_Page = swipemenuview_Page;
    }

    public List<FoundType> getListFoundType() {
        return listFoundType;
    }

    public void setListFoundType(List<FoundType> listFoundType) {
        this.listFoundType = listFoundType;
    }

    public int getTipsLogin() {
        return tipsLogin;
    }

    public void setTipsLogin(int tipsLogin) {
        this.tipsLogin = tipsLogin;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String orderId) {
        payOrderId = orderId;
    }

    public boolean isSlide_list_erbao() {
        return isSlide_list_erbao;
    }

    public void setSlide_list_erbao(boolean isSlide_list_erbao) {
        this.isSlide_list_erbao = isSlide_list_erbao;
    }

    public boolean isSlide_list_home() {
        return isSlide_list_home;
    }

    public void setSlide_list_home(boolean isSlide_list_home) {
        this.isSlide_list_home = isSlide_list_home;
    }

    public List<Institution> getInstitutionlist() {
        return institutionlist;
    }

    public void setInstitutionlist(List<Institution> institutionlist) {
        this.institutionlist = institutionlist;
    }

    public List<Institution> getiList() {
        return iList;
    }

    public void setiList(List<Institution> iList) {
        this.iList = iList;
    }

    public boolean isFragment() {
        return fragment;
    }

    public void setFragment(boolean fragment) {
        this.fragment = fragment;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public VaccineMain getVaccineMain() {
        return vm;
    }

    public void setVaccineMain(VaccineMain vm) {
        this.vm = vm;
    }

    public ErbaoExamMain getExamMain() {
        return examMain;
    }

    public void setExamMain(ErbaoExamMain examMain) {
        this.examMain = examMain;
    }

    public List<VaccineData> getData() {
        return data;
    }

    public int getIsCan() {
        return isCan;
    }

    public void setIsCan(int isCan) {
        this.isCan = isCan;
    }

    public void setData(List<VaccineData> data) {
        this.data = data;
    }

    public int getIsOpenPay() {
        return isOpenPay;
    }

    public void setIsOpenPay(int isOpenPay) {
        this.isOpenPay = isOpenPay;
    }

    public int getIsOpenCityCard() {
        return isOpenCityCard;
    }

    public void setIsOpenCityCard(int isOpenCityCard) {
        this.isOpenCityCard = isOpenCityCard;
    }

    /**
     * Posts an empty parameter set to the balance URL and, on success, formats the returned money
     * for one of two screens. For a money value of 12.5, AccountActivity gets ￥12.5 and MeFragment
     * gets 余额 12.5元; any other page leaves the TextView unchanged. Errors are ignored, so the
     * TextView simply keeps its old text.
     */
    public void getMyAccount(final Context mContext, final TextView money, final String page) {
        HttpParams params = new HttpParams();
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ACCOUNTMONEY, params, new AccountParse(), new ICallBack<AccountDto>(){

            @Override
            public void onSuccess(AccountDto result) {

                // page must not be null, since equals is called on it.
                if (page.equals("AccountActivity")){
                    money.setText("￥"+result.getResult().getMoney());
                }else if (page.equals("MeFragment")){
                    money.setText("余额 "+result.getResult().getMoney()+"元");
                }

            }

            @Override
            public void onError(ApiException e) {

            }

        });
    }


    public void getInstitution(final Context mContext, final ImageView scanBut, final RelativeLayout optional, final RelativeLayout livelihood) {
        HttpParams params = new HttpParams();
        // Sends the first stored ParentInfo's default institution id as AsyncId, so a ParentInfo
        // row must exist before this is called.
        String institutionid = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        params.put("AsyncId", institutionid);
        params.put("AsyncObj", "InstitutionList");
        params.put("HashCode", "");
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));

        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION, params, new newStringParse(), new ICallBack<String>(){

            @Override
            public void onSuccess(String result) {
                if (result != null){
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject dto = json.getJSONObject("dto");

                        // getString turns a JSON null into the text null, which is mapped to 0 so
                        // that parseInt below gets a number.
                        String isOpenPay = dto.getString("IsOpenPay").toString();
                        if(isOpenPay.equals("null")){
                            isOpenPay = "0";
                        }
                        String isOpenCityCard = dto.getString("IsOpenCityCard").toString();
                        // With IsOpenPay 1 and a stored city other than 北京市, the scan button is
                        // shown when present and the flag is stored only if optional is given.
                        if(isOpenPay.equals("1") && !CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1).equals("北京市")){
                            if(scanBut!=null){
                                scanBut.setVisibility(View.VISIBLE);
                            }
                            if(optional!=null){
                                setIsOpenPay(Integer.parseInt(isOpenPay));
                            }
                        }else {
                            // Here, for example with IsOpenPay 0, or 1 in 北京市, the flag is stored
                            // only when both views are given, and the button's visibility is left
                            // as it was.
                            if(scanBut!=null && optional!=null){
                                setIsOpenPay(Integer.parseInt(isOpenPay));
                            }
                        }
                    } catch (Exception e) {
                        // A missing dto or IsOpenPay key, or a flag that is not a number, ends up
                        // here, leaving isOpenPay unchanged.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(ApiException e) {

            }

        });
    }

}
