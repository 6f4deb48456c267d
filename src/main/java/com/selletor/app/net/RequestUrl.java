/*
 * Holds the HTTP endpoint addresses the app calls, as string fields of one shared RequestUrl
 * object reached through getInstance(). Each base address goes through host(), which reads the
 * selletor.backend system property and, when it is set, rewrites the address to point at that
 * backend. Most endpoint fields then append a path to one of those bases, and a few pass a full
 * address to host() directly. All of these are instance field initializers, so the property is
 * read only when the instance is constructed. It must therefore be set before the first
 * getInstance() call for the endpoints to follow it.
 */
package com.selletor.app.net;

/**
 * The fields are public and not final, so any holder of the instance can reassign them. An
 * endpoint already built from a base keeps the old base text, because the concatenation happened
 * once, at construction.
 */
public class RequestUrl {

    /**
     * A separate field from BASE_URL_test further down, whose name differs only in letter case.
     * The two hold different addresses.
     */
    public String BASE_URL_TEST = host("http://api.vendor.example/ymbb/apitest/");

    /**
     * Starts null and is set by getInstance(). The class keeps Java's implicit public constructor,
     * so a direct new RequestUrl() would build a second object that reads the property again.
     */
    private static RequestUrl instance = null;

    /**
     * With the system property selletor.backend set (e.g. http://127.0.0.1:8080), a URL goes to that
     * address instead, its host kept as the first path segment; without it the URL stays as written.
     */
    public static String host(String url) {
        String backend = System.getProperty("selletor.backend");
        // An empty value counts as unset, so a property set to nothing leaves every URL exactly as
        // written.
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        // The URL's own scheme is dropped while its host and path are kept, and the backend is
        // joined with one "/", so a backend ending in "/" gives a double slash. Every caller here
        // passes a URL with "://". Without it, indexOf returns -1 and the substring starts at
        // index 2.
        return backend + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * Lazily creates the shared instance. The outer null check skips the lock once an instance
     * exists, and the inner check, made while holding the class lock, stops two threads that both
     * saw null from each constructing one.
     */
    public static RequestUrl getInstance() {
        if (instance == null) {
            synchronized (RequestUrl.class) {
                if (instance == null) {
                    // Construction runs every field initializer in declaration order, including
                    // each host() call. This is the moment the backend property is read for the
                    // shared object.
                    instance = new RequestUrl();
                }
            }
        }
        return instance;
    }


    /**
     * Base for the AEFI endpoints further down. The bases must stay declared above the endpoints
     * that append to them, because Java rejects an instance initializer that reads a later field
     * by its simple name.
     */
    public String BASE_URL1 = host("http://aefi.api.vendor.example/api/");

    public String BASE_URL = host("http://api.new.vendor.example/");

    /**
     * Holds the same address as BASE_URL but is a separate field, so reassigning one leaves the
     * other, and the endpoints built from it, unchanged.
     */
    public String BASE_URL_test = host("http://api.new.vendor.example/");

    /**
     * Base for the insurance endpoints, whose paths add their own "api/" segment after this
     * trailing slash.
     */
    public String Base_YWX_URL = host("http://vai.vendor.example/");

    /**
     * A complete endpoint rather than a base, rewritten by host() the same way as the bases.
     */
    public String URL = host("http://vai.vendor.example/api/Service/Index");

    public String testUrl = host("http://203.0.113.10/YMBBAPI2/");

    //用户登录
    public String USER_LOGIN = BASE_URL + "account/login";
    //注册（短信验证码）
    public String USER_REGISTER = BASE_URL + "account/Regist";
    //发送短信验证码
    public String SEND_VERIFY_MOBILE = BASE_URL + "Service/GetVerificationCode";
    //注册appclent
    public String REGISTER_APP_CLIENT = BASE_URL + "common/registappclient";
    //jpush注册appclent
    public String REGISTER_APP_JPUSH_CLIENT = BASE_URL + "service/getappclienttagandalias";
    //修改appclent
    public String SET_APPCLENT = BASE_URL + "service/updateappclientinfo";
    //app获取疫苗信息列表
    public String GET_VACCINE_LIST = BASE_URL + "vaccine/getvaccinelist";
    //app首页获取疫苗信息
    public String GET_VACCINE_MAIN = BASE_URL + "vaccine/getvaccinemain";
    //获取儿童列表
    public String GET_CHILDREN_LIST = BASE_URL + "children/getchildrenlist";
    //获获取（已预约和已接种）接种信息
    public String GET_RESERVATION_LIST = BASE_URL + "vaccine/getreservationlist";
    //app获取预约失效列表
    public String GET_RESERVATION_EXPIRED_LIST = BASE_URL + "vaccine/getreservationexpiredlist";
    //app获取已预约列表 （包含取消的）
    public String GET_RESERVATION_RESERVED_LIST = BASE_URL + "vaccine/getreservationreservedlist";

    /**
     * Endpoints are plain concatenation onto a base that ends in "/", so a path written with a
     * leading "/" would produce a double slash in the request.
     */
    public String GET_INSTITUTION_LIST = BASE_URL + "institution/getinstitutionlist";
    //获取省,市,区
    public String GET_INSTITUTION = BASE_URL + "Service/GetInstitution";
    //根据区获取机构列表
    public String Get_SearchResInstitutionList = BASE_URL + "Institution/Get_SearchResInstitutionList";
    /**
     * Path segments are sent with their case as written, so this mixed-case path and the
     * lower-case ones around it must match the server's routes exactly.
     */
    public String Save_ChildResInstitution = BASE_URL + "Children/Save_ChildResInstitution";

    /**
     * Built from the same BASE_URL, so it follows the backend property along with the other
     * endpoints in this group.
     */
    public String GET_PUSH_MESSAGE = BASE_URL + "Service/getapppushmessage";

    /**
     * Uses the institution/ prefix like GET_INSTITUTION_LIST above, while GET_INSTITUTION uses
     * Service/. The prefix depends on each endpoint, not on a shared rule.
     */
    public String GET_RESERVATION_INSTITUTION_LIST = BASE_URL + "institution/getreservationinstitutionlist";

    /**
     * GET_PROVINCE, GET_CITY and GET_DISTRICT share the common/ prefix and differ only in their
     * last segment.
     */
    public String GET_PROVINCE = BASE_URL + "common/getprovince";

    public String GET_CITY = BASE_URL + "common/getcity";

    public String GET_DISTRICT = BASE_URL + "common/getdistrict";

    /**
     * Pairs with GET_INSTITUTION_RANGETIME below. Both sit under institution/, while the exam
     * versions further down sit under ChildHealth/.
     */
    public String GET_INSTITUTION_WORKDATES = BASE_URL + "institution/getinstitutionworkdates";

    public String GET_INSTITUTION_RANGETIME = BASE_URL + "institution/getinstitutionrangetime";

    /**
     * Posts a reservation to BASE_URL. The self-paid version, RESERVATION_DISPLACEVACCINE, uses
     * reservationnew under the same vaccine/ prefix.
     */
    public String RESERVATION = BASE_URL + "vaccine/reservation";
    //疫苗详情
    public String GET_VACCINE_DETAIL = BASE_URL + "vaccine/getvaccinedetail";
    //agreement
    public String GET_AGREEMENT = BASE_URL + "vaccine/getagreement";
    //绑定儿童
    public String BIND_CHILDREN = BASE_URL + "Children/BindChildren";
    //  创建儿童信息
    public String CREATE_CHILD = BASE_URL + "children/createchild";
    //获取三色圈
    public String GetSSQ = BASE_URL + "Service/GetSSQ";
    //  新生儿建档
    public String XINSHENGER_CREATE = BASE_URL + "ChildNewBorn/ChildNewBornRegister";
    //获取附近机构
    public String GetAraeInstitution = BASE_URL + "ChildNewBorn/GetAraeInstitution";
    //    设置默认机构列表
    public String SET_DEFAULT_INSTITUTION = BASE_URL + "Institution/updatedefaultinstitution";
    //    修改个人信息
    public String UPDATE_INFO = BASE_URL + "account/updateinfo";
    //    获取城市
    public String GET_ALL_CITYS = BASE_URL + "common/getallcitys";
    //    获取系统消息
    public String GET_SYSTEM_MESSAGE = BASE_URL + "common/getsystemmessage";
    //    获取家长消息列表
    public String GET_PARENT_MESSAGE = BASE_URL + "common/getparentmessage";
    //    获取意见反馈接口
    public String FEEDBACK = BASE_URL + "common/feedback";
    //    修改密码
    public String UPDATE_PWD = BASE_URL + "account/updateparentpwd";
    //    获取儿童详情
    public String GET_CHILD_DETAIL = BASE_URL + "children/getchilddetail";
    //    删除儿童
    public String DELETE_CHILD = BASE_URL + "children/deletechild";
    //    更新儿童头像
    public String UPDATE_CHILD_AVATAR = BASE_URL + "forms/uploadchildavatar";
    //    更新儿童信息
    public String UPDATE_CHILD_INFO = BASE_URL + "children/updatechildreninfo";
    //    获取第三方儿童信息
    public String QUERY_THIRD_CHILDREN = BASE_URL + "Children/QueryChildren";
    //    绑定第三方儿童信息
    public String BIND_THIRD_CHILDREN = BASE_URL + "Children/BindChildren";
    //    更新家长头像
    public String UPDATE_PARENT_AVATAR = BASE_URL + "forms/uploadparentavatar";
    //    取消预约
    public String CANCEL_RESERVATION = BASE_URL + "vaccine/cancelreservation";
    //    取消预约带备注的
    public String CANCEL_RESERVATION_REMARK = BASE_URL + "vaccine/cancelreservations";
    //云平台取消预约
    public String CANCEL_RESERVATION_REMARK_NEW = BASE_URL + "Vaccine/cancelreservationsnew";
    //    添加预约时判断预约额是否已满
    public String GET_ISCANRESERVATION = BASE_URL + "Vaccine/getiscanreservation";
    //    删除家长消息
    public String REMOVE_PARENT_MESSAGE = BASE_URL + "common/removeparentmessage";
    //    根据手机号获取第三方儿童信息
    public String GET_THIRD_CHILDREN_BY_MOBILE = BASE_URL + "children/getthirdchildrenbymobile";
    //获取儿童信息
    public String GET_CHILD_NEW = BASE_URL + "Service/getchild";
    //获取版本更新
    public String GET_VERSION = BASE_URL + "common/compareversion";
    //保存预检信息
    public String SET_HEALTH = BASE_URL + "Service/savepreflight";
    //上传日志
    public String INSERT_ERRLOG = BASE_URL + "Service/ExceptionLog";
    //发现更多
    public String GET_FOUND = BASE_URL + "service/findings";
    //发现更多新接口
    public String GET_FINDINGSNEW = BASE_URL + "Service/findingsnew";
    //发现更多上面图
    public String GET_FOUND_TOPIMAGE = BASE_URL + "service/getsuggestfindings";
    //上传图片
    public String SET_CONSENT_IMG = BASE_URL + "service/UploadImg";

    /**
     * Uses a capitalised Service/ segment, while GET_FOUND and GET_FOUND_TOPIMAGE above use
     * service/ in lower case on the same base.
     */
    public String GET_FINDINGSTYPE = BASE_URL + "Service/GetFindingsType";

    /**
     * Another lower-case service/ path on BASE_URL, kept separate from the account/ password
     * endpoints.
     */
    public String ISSIMPLEPASSWORD = BASE_URL + "service/issimplepassword";

    /**
     * First of the ChildHealth/ exam endpoints, all appended to BASE_URL and so all redirected
     * together when a backend is set.
     */
    public String GET_EXAMMAIN = BASE_URL + "ChildHealth/GetExamMain";
    //检查套餐分类
    public String GET_EXAMCATEGORY = BASE_URL + "ChildHealth/GetExamCategory";
    //检查套餐项目
    public String GET_EXAMITEM = BASE_URL + "ChildHealth/GetExamItem";
    //检查套餐项目明细
    public String GET_EXAMITEMDETAIL = BASE_URL + "ChildHealth/GetExamItemDetail";
    //已预约项目列表
    public String GET_EXAMHASRVSLIST = BASE_URL + "ChildHealth/GetExamHasRvsList";
    //预约已失效列表
    public String GET_EXAMRVSEXPIREDLIST = BASE_URL + "ChildHealth/GetExamRvsExpiredList";
    //可预约检查项目列表
    public String GET_CANEXAMRVSLIST = BASE_URL + "ChildHealth/GetCanExamRvsList";
    //    检查预约获取机构日期
    public String GET_EXAMINSTITUTIONWORKDATES = BASE_URL + "ChildHealth/GetExamInstitutionWorkDates";
    //获取机构区间
    public String GET_EXAMINSTITUTIONRANGETIME = BASE_URL + "ChildHealth/GetExamInstitutionRangeTime";
    //检查预约
    public String GET_EXAMRESERVATION = BASE_URL + "ChildHealth/ExamReservation";
    //检查支付
    public String GET_EXAMRESERVATIONPAY = BASE_URL + "ChildHealth/ExamReservationPay";
    //取消预约
    public String GET_CANCELEXAMRESERVATION = BASE_URL + "ChildHealth/CancelExamReservation";
    //云平台代购订单查询
    public String GET_EXAMRSVPAYAPPRESULT = BASE_URL + "OrderPay/PayAppResult";
    //获取微信参数
    public String GET_WXPAY = BASE_URL + "ChildHealth/ExamReservationPayTest";
    //    确认完成检查项目
    public String GET_FINISHEXAM = BASE_URL + "ChildHealth/FinishExam";
    //是否测试模式
    public String SET_APPTESTIP = BASE_URL + "service/istestmode";
    //查询账户金额
    public String GET_ACCOUNTMONEY = BASE_URL + "account/myaccount";
    //账单明细
    public String GET_ACCOUNTDETAIL = BASE_URL + "account/accountdetail";
    //  绑定微信
    public String ACCOUNTBIND = BASE_URL + "account/binding";
    //获取邮政信息
    public String ACCOUNTPOSTAL = BASE_URL + "account/postal";
    //获取自费疫苗接口
    public String GET_DISPLACEVACCINE = BASE_URL + "vaccine/getdisplacevaccine";
    //自费疫苗预约
    public String RESERVATION_DISPLACEVACCINE = BASE_URL + "vaccine/reservationnew";
    //自费疫苗预约异步支付
    public String RESERVATION_PAY = BASE_URL + "OrderPay/VaccineReservationPay";
    //    订单购买列表
    public String GET_PURCHASE = BASE_URL + "VaccineStorage/GetVaccineOrders";

    /**
     * The order and payment endpoints that follow mix the OrderPay/ and VaccineStorage/ prefixes
     * on the same BASE_URL. A path moved between them must keep its own prefix.
     */
    public String ORDERREFUND = BASE_URL + "OrderPay/OrderRefund";
    //   云平台代买接口
    public String GETCANBUYDISPLACEVACCINE = BASE_URL + "VaccineStorage/GetCanBuyDisplaceVaccine";
    //   赠送自费券支付
    public String PRESENTPAY = BASE_URL + "OrderPay/PresentPay";
    //   代购自费券支付
    public String DISPLACEVACCINEPAY = BASE_URL + "OrderPay/DisplaceVaccinePay";
    //    儿童市内转办
    public String GET_MOVEOUT = BASE_URL + "Children/GetMoveOut";
    //    创建移出的接口
    public String CREATE_MOVEOUT = BASE_URL + "Children/CreateMoveOut";
    //    查询取消预约
    public String GET_CANCELRESERVATION = BASE_URL + "Vaccine/GetCancelReservation";
    //    绑定市民卡
    public String BINDCITYCARD = BASE_URL + "Children/BindCityCard";
    //    解绑市民卡
    public String UNBINDCITYCARD = BASE_URL + "Children/UnBindCityCard";
    //    错误上报
    public String REPORTEDDATA = BASE_URL + "service/errorreport";


    //    AEFI地址
    //根据省份编码获取常规疫苗预约信息
    public String GET_ROUTIONCODEBYNAME_ROUTINVERSION = BASE_URL1 + "RoutingVersion/GetRoutingCodeByName_RoutingVersion";
    //疑似预防接种异常反应处理
    public String GET_BYPHONE_AEFI_PROCESS = BASE_URL1 + "Aefi_Process/GetByPhone_Aefi_Process";
    //   AEFI上拉下拉详情流程图
    public String GET_AEFI_ACTIVITYBYAEFID = BASE_URL1 + "Aefi_Activity/GetAefi_ActivityByAefiID";
    //提交按钮改变流程
    public String GETACTIVITYBYNODE_AEFI_ACTIVITY = BASE_URL1 + "Aefi_Activity/GetActivityByNode_Aefi_Activity";
    //    下载图片
    public String GET_IMG_URL = BASE_URL1 + "File/FileDownload";
    //    AEFI疫苗分类
    public String GET_GetAll_Vaccine = BASE_URL1 + "Vaccine/GetAll_Vaccine";
    //    AEFI所有厂商信息
    public String GET_GetAll_Manufactor = BASE_URL1 + "Manufactor/GetByBactCode_Manufactor";
    //    AEFI可使用机构
    public String Get_Hospital = BASE_URL1 + "Institution/GetUseInstitution";
    //    AEFI获取流水号
    public String GetGenerateCode = BASE_URL1 + "Aefi_Process/GetGenerateCode";
    //    AEFI图片上传接口
    public String FileUpload = BASE_URL1 + "file/FileUploadImg1";
    //    疑似预防接种异常反应提交
    public String Save_Aefi_Process = BASE_URL1 + "Aefi_Process/Save_Aefi_Process";
    //    AEFI获取上拉下拉流程图
    public String Aefi_Activity = BASE_URL1 + "Aefi_Activity/GetAefi_GetProcessActive";
    //    云平台订单生成
    public String Createorder = host("http://api.vendor.example/ymbb/api/order/createorder");
    //    云平台微信支付
    public String UnifiedOrder = host("http://pay.vendor.example/api/pay/UnifiedOrder");
    //    保险投保申请
    public String Save_InsuranceOrder = Base_YWX_URL + "api/Insurance/Save_InsuranceOrder";
    //    获取投保订单
    public String Get_InsuranceOrder = Base_YWX_URL + "api/Insurance/Get_InsuranceOrder";
    //    获取电子保单地址
    public String GetPdf = Base_YWX_URL + "api/Insurance/GetPdf";
    //    轮播图显示的
    public String IsDisplayHomePage = host("http://api.new.vendor.example/service/IsDisplayHomePage");
    //    查询微信支付是否成功
    public String QueryOrder = "pay.vendor.example/api/Pay/QueryOrder?requestId=qaaaaaa&prepayid=wx2017110910270007a4f4c41e0118787716";
    //    首页静态化接口
    public String GetNewMain = BASE_URL + "Service/GetNewMain";
    //    发现更多静态化
    public String GetNewFind = BASE_URL + "Service/GetNewFind";
    //    疫苗列表静态化
    public String GetNewByIdVaccine = BASE_URL + "Vaccine/GetNewByIdVaccine";
    //    发现更多子类
    public String GetNewFindByDictItemId = BASE_URL + "Service/GetNewFindByDictItemId";
    //    手贴类呼叫天才
    public String RabbitMqCall = BASE_URL + "RabbitMq/RabbitMqCallTetter";
    //    拨皮类呼叫天才
    public String RabbitMqCallSkin = BASE_URL + "RabbitMq/RabbitMqCallSkin";
    //    进入天才没问题，手贴去掉使用说明
    public String Sdkin = BASE_URL + "Service/Sdkin";
    //    评价
    public String AddAvaluate = BASE_URL + "RabbitMq/AddAvaluate";
    //    根据机构获取当日工作队列
    public String GetByInstitutionId_WorkPlan = BASE_URL + "WorkPlan/GetByInstitutionId_WorkPlan";
    //    按类型获取完成任务
    public String get_istowrite = BASE_URL_test + "api/CompleteTask/GetByType_CompleteTask";
    //    更新完成任务
    public String update_istowrite = BASE_URL_test + "api/CompleteTask/Update_CompleteTask";

    //获取地图图标
    public String getMapImage = BASE_URL_test + "Institution/GetInstitutionByLocation";
    //    接种档案分析
    public String getCheckInoculation = BASE_URL_test + "api/InoculationFiles/InoculationFiles_Analysis";
    //    接种档案报告发送邮件
    public String getSend_Email = BASE_URL_test + "api/InoculationFiles/InoculationFiles_ReportSendEmail";

}
