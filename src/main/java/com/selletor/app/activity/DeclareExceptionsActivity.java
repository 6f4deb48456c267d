/*
 * Collects a compensation claim for a suspected adverse vaccine reaction and submits it through
 * DeclareExceptionPresenter. initView builds the form, prefills child name, phone, card number and
 * institution from the first stored ParentInfo record, and asks the presenter for a generated case
 * code. The presenter answers through the IDeclareExceptionsView callbacks, which store codes,
 * lists and upload URLs in fields. Picker screens started for result report back to
 * onActivityResult, which fills the vaccine, manufacturer and photo state; selected photos are
 * compressed and uploaded one by one. submitAefiProcess validates the form and sends a
 * ProcessUpdateModel built from those fields and codes.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.selletor.app.R;
import com.selletor.app.adapter.DeclareExceptionsAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AllVaccine;
import com.selletor.app.entity.Hospital;
import com.selletor.app.entity.ProcessUpdateModel;
import com.selletor.app.entity.VaccineInfoData;
import com.selletor.app.presenter.DeclareExceptionPresenter;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.DateUtils;
import com.selletor.app.utils.GlideEngine;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.view.IDeclareExceptionsView;
import com.selletor.app.widget.DialogShowVaccineList;
import com.zhouyou.http.exception.ApiException;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeclareExceptionsActivity extends BaseActivity implements View.OnClickListener, DialogShowVaccineList.ChangeVaccineListener, IDeclareExceptionsView {
    /**
     * Every child screen and the photo album are started with this one request code, so
     * onActivityResult tells them apart by result code alone.
     */
    private static final int REQUESTCODE = 0;
    /**
     * Result codes the vaccine search, manufacturer search and city screens return; the album
     * instead answers with RESULT_OK.
     */
    private static final int RESULTCODE_VAC = 1;
    private static final int RESULTCODE_MAN = 2;
    private static final int RESULTCODE_CITY = 3;
    private static final int RESULTCODE_Hospital = 4;
    private static final String DAMARESULTMES = "请先选择接种疫苗";
    private Button submit;
    private ImageView addImage;
    private EditText babyName;
    private EditText motherName;
    private TextView phone;
    private TextView tv_institutionTime;
    private EditText institutionId;
    private TextView tv_complaintUnit;
    private DeclareExceptionsAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tv_caseType;
    private TextView tv_babyBirthday;
    private TextView tv_ManufactorName;
    private EditText appeal;
    private Context mContext;
    private String type;
    private RelativeLayout hospitalLayout;
    /**
     * Manufacturers for the chosen vaccine, replaced by showFactorSuccer and handed to the
     * manufacturer search screen.
     */
    private List<AllVaccine> vdata;
    private List<VaccineInfoData> data = new ArrayList<>();
    private int InstitutionId;
    /**
     * Server URLs of uploaded photos, appended together with Photos so both lists stay aligned
     * index by index; submitted in its toString form.
     */
    private List<String> ImageUrl = new ArrayList<>();
    /**
     * Set from the routing lookup that changeVaccine starts; goes into the submitted model.
     */
    private String Routing_Code;
    private RelativeLayout caseTypeLayout;
    /**
     * "Inoculation" for the two non-death flows and "Person" for the two death flows, as set in
     * changeVaccine.
     */
    private String Routing_Current;
    /**
     * Case code from getGenerateCode with quotes stripped; every upload and the final submission
     * carry it.
     */
    private String AefiCode;
    private DeclareExceptionPresenter presenter;
    private ProgressDialog prg;
    private TextView tv_hospital;
    /**
     * Taken from the launching intent; both photo picking and submission refuse to proceed while
     * it is empty.
     */
    private String AreaCode;
    /**
     * Local paths last returned by the album, passed back to it so they appear preselected;
     * showFileUpload indexes into it.
     */
    private ArrayList<String> mSelectedPhotos = new ArrayList<>();
    /**
     * Backing list of the preview grid, one local path per successful upload.
     */
    private ArrayList<String> Photos = new ArrayList<>();
    /**
     * Vaccine code from the search screen, used to fetch manufacturers and sent with the claim.
     */
    private String bact_code;
    /**
     * The four case-type labels the dialog can return; changeVaccine maps each to a process type
     * and routing node.
     */
    private static final String AEFI_A = "一类疫苗异常反应非死亡流程";
    private static final String AEFI_B = "二类疫苗异常反应非死亡流程";
    private static final String AEFI_D_A = "一类疫苗异常反应死亡流程";
    private static final String AEFI_D_B = "二类疫苗异常反应死亡流程";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the lower
        // form fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_declare_exceptions);
        showTab("疑似异常反应补偿申报申报", 0);
        mContext = this;
        initView();
        // presenter is created inside initView, so this request has to come after that call.
        presenter.getVaccine();
    }

    private void initView() {

        AreaCode = getIntent().getStringExtra("AreaCode");

        addImage = (ImageView) findViewById(R.id.post_add_pic);
        babyName = (EditText) findViewById(R.id.editText_babyName);
        motherName = (EditText) findViewById(R.id.motherName);
        phone = (TextView) findViewById(R.id.phone);
        institutionId = (EditText) findViewById(R.id.institutionId);
        appeal = (EditText) findViewById(R.id.appeal);
        submit = (Button) findViewById(R.id.submit);
        hospitalLayout = (RelativeLayout) findViewById(R.id.hospitalLayout);
        hospitalLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
        addImage.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.Recyclerview);
        caseTypeLayout = (RelativeLayout)findViewById( R.id.caseTypeLayout);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_complaintUnit = (TextView) findViewById(R.id.tv_complaintUnit);
        tv_ManufactorName = (TextView) findViewById(R.id.tv_ManufactorName);
        tv_caseType = (TextView) findViewById(R.id.tv_caseType);
        tv_babyBirthday = (TextView) findViewById(R.id.tv_babyBirthday);
        tv_institutionTime = (TextView) findViewById(R.id.tv_institutionTime);
        tv_complaintUnit.setOnClickListener(this);
        tv_ManufactorName.setOnClickListener(this);
        tv_hospital.setOnClickListener(this);
        tv_babyBirthday.setOnClickListener(this);
        tv_institutionTime.setOnClickListener(this);
        caseTypeLayout.setOnClickListener( this );
        // The hospital shown is the stored default institution; submission also takes the
        // institution id from the same record.
        tv_hospital.setText(ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name());
        // The view is attached before the first request so the reply can reach showGenerateCode.
        presenter = new DeclareExceptionPresenter(this);
        presenter.attachView(this);
        presenter.getGenerateCode(AreaCode);
        // Three-column vertical grid for photo previews, backed by Photos.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DeclareExceptionsAdapter(R.layout.activity_declare_exceptions_item, Photos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Removes the preview and its URL by index, and the matching local path from the
                // selection by value, because the selection order can differ from the grid order.
                // An out-of-range index is caught and logged, which can leave the lists partly
                // updated.
                try {

                    mSelectedPhotos.remove(Photos.get(position));
                    ImageUrl.remove(position);
                    Photos.remove(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        babyName.setText(CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo.class).getBaby_name(), 1));
        phone.setText(ParentInfo.findFirst(ParentInfo.class).getMobile());

        // Puts the cursor after the prefilled name.
        babyName.setSelection(babyName.length());
        institutionId.setText(CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber(), 1));
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.post_add_pic:

                // Photo selection is blocked until a community hospital area code is known.
                if (TextUtils.isEmpty( AreaCode )){
                    ToastUtils.show( mContext,"请选择接种社区医院！" );
                    return;
                }

                // Opens the album for up to nine photos; its answer arrives in onActivityResult as
                // RESULT_OK under REQUESTCODE.
                EasyPhotos.createAlbum(this, false ,GlideEngine.getInstance())//参数说明：上下文，是否使用拍照，图片加载引擎
                        .setCount( 9 )
                        .setPuzzleMenu(false)
                        .setSelectedPhotoPaths( mSelectedPhotos )//传入已选照片，再次进入时已选中
                        .start( REQUESTCODE );//请求码，返回时onActivityResult()的第一个参数

                break;
            case R.id.submit:
                submitAefiProcess();
                break;

            case R.id.tv_ManufactorName:
                // A manufacturer can only be picked once a vaccine name is shown; an empty
                // manufacturer list writes a placeholder name and shows a toast instead of opening
                // the search. Exceptions here are caught and printed.
                if (!"".equals( tv_complaintUnit.getText().toString())) {
                    try {
                        if (!vdata.isEmpty()) {
                            Intent in = new Intent( mContext, SearchManufactorActivity.class );
                            in.putExtra( "data", (Serializable) vdata );
                            startActivityForResult( in, REQUESTCODE );
                        } else {
                            tv_ManufactorName.setText("无");
                            ToastUtils.show(mContext, "没有该疫苗的厂家");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(mContext, "请先选择接种疫苗");
                }
                break;

            case R.id.tv_babyBirthday:
                // The field's current text is handed to the picker together with the view;
                // submitAefiProcess later parses this text as yyyy-MM-dd.
                DateUtils utils = new DateUtils( this,tv_babyBirthday.getText().toString());
                utils.dateTimePicKDialog( tv_babyBirthday );
                break;

            case R.id.tv_complaintUnit:
                // Vaccine search; its result comes back as RESULTCODE_VAC with a name and a code.
                Intent it = new Intent(mContext, SearchActivity.class);
                startActivityForResult(it, REQUESTCODE);
                break;

            case R.id.tv_institutionTime:
                DateUtils dateUtils = new DateUtils( this, tv_institutionTime.getText().toString() );
                dateUtils.dateTimePicKDialog( tv_institutionTime );
                break;
            case R.id.caseTypeLayout:

                // The dialog reports the chosen case type through changeVaccine on this activity.
                DialogShowVaccineList dialogShowVaccineList = new DialogShowVaccineList(mContext, this);
                dialogShowVaccineList.show();

                break;
            default:
                break;
        }
    }

    /**
     * Shows the chosen label, then for each of the four known labels stores the process type and
     * routing node and asks the presenter for the routing code, which arrives in
     * showRoutingCodeByName_RoutingVersion. Any other label only changes the text and leaves type
     * and Routing_Current as they were.
     */
    @Override
    public void changeVaccine(String name) {
        tv_caseType.setText( name );
        switch (name){

            case AEFI_A:
                type = "AEFI-A";
                Routing_Current = "Inoculation";
                presenter.GetRoutingCodeByName( type );
                break;
            case AEFI_B:
                type = "AEFI-B";
                Routing_Current = "Inoculation";
                presenter.GetRoutingCodeByName( type );
                break;
            case AEFI_D_A:
                type = "AEFI-D-A";
                Routing_Current = "Person";
                presenter.GetRoutingCodeByName( type );
                break;
            case AEFI_D_B:
                type = "AEFI-D-B";
                Routing_Current = "Person";
                presenter.GetRoutingCodeByName( type );
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUESTCODE is handled here; the result code decides which screen answered.
        if ( requestCode == REQUESTCODE ) {

            switch (resultCode) {
                case RESULT_OK:

                    final ArrayList<String> resultPaths = data.getStringArrayListExtra( "keyOfEasyPhotosResultPaths" );//返回的选择结果
                    // The new selection replaces the old one, and previews and URLs are cleared
                    // because every selected photo is uploaded again.
                    mSelectedPhotos = resultPaths;
                    //普通照片选择结果回调
                    Photos.clear();
                    ImageUrl.clear();
                    // Modal progress dialog, kept until the upload loop completes or fails.
                    prg = new ProgressDialog(mContext);
                    prg.setMessage("图片上传中..");
                    prg.setCanceledOnTouchOutside(false);
                    prg.show();
                    //在后台线程中只执行一次：压缩并上传所选图片
                    Observable.interval( 0, 1, TimeUnit.SECONDS )
                            .take( 1 )
                            .map( new Function<Long, Long>() {

                                @Override
                                public Long apply(Long aLong) throws Exception {

                                    for (int i = 0; i < resultPaths.size(); i++) {

                                        // Each photo is compressed before upload; an exception
                                        // here ends the stream through onError.
                                        File file = new Compressor( mContext ).compressToFile( new File( resultPaths.get( i ) ) );
                                        // The index i travels with the upload so showFileUpload
                                        // can find the matching local path in mSelectedPhotos.
                                        presenter.FileUpload( file.getPath(), AefiCode,i );
                                    }
                                    // The emitted value is not used by onNext.
                                    return 1 - aLong;
                                }
                            } )
                            .observeOn( AndroidSchedulers.mainThread() )
                            .doOnSubscribe( new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {

                                }
                            } )
                            .subscribe( new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Long aLong) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    if (prg != null) {
                                        prg.dismiss();
                                    }
                                    ToastUtils.show( mContext, "图片上传失败!" );
                                }

                                @Override
                                public void onComplete() {

                                    if (prg != null) {
                                        prg.dismiss();
                                    }
                                }
                            } );

                    break;
                // A new vaccine clears the manufacturer chosen for the previous one, stores the
                // code and requests that vaccine's manufacturers for vdata.
                case RESULTCODE_VAC:
                    tv_complaintUnit.setText( data.getStringExtra( "name" ) );
                    tv_ManufactorName.setText( "" );
                    bact_code = data.getStringExtra( "code" );
                    presenter.getFactor( bact_code );
                    break;
                case RESULTCODE_MAN:
                    // Manufacturer search returns the chosen name under "Mname".
                    tv_ManufactorName.setText( data.getStringExtra( "Mname" ) );
                    break;
                case RESULTCODE_CITY:
                    // The fifth entry of the returned array is passed to getHospital, whose reply
                    // opens the hospital picker in showHospitalSuccer.
                    String[] codes = data.getStringArrayExtra( "DialogCityShowActivity" );
                    String mCurrentZipCode = codes[4];
                    presenter.getHospital( mCurrentZipCode );
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void showRoutingCodeByName_RoutingVersion(String result) {
        // The routing lookup replies with JSON; only its Routing_Code field is kept.
        Routing_Code = JSON.parseObject( result ).getString( "Routing_Code" );
    }

    @Override
    public void showGenerateCode(String result) {
        // The code arrives wrapped in JSON quotes, so a reply of "\"A1\"" is stored as A1.
        AefiCode = result.replace( "\"", "" );
    }

    @Override
    public void submitAefiProcess(String result) {
        ToastUtils.show( mContext, "提交成功!" );
        submit.setEnabled( false );
        finish();
    }

    @Override
    public void submitAefiProcessError(ApiException e) {
        ToastUtils.show( mContext, "提交失败!" );
        submit.setEnabled( true );

    }

    @Override
    public void FileUploadError(ApiException e) {
        Log.e( "ApiException", e.getMessage() );
    }

    @Override
    public void FailedError(ApiException e) {
        ToastUtils.show( mContext, "网络请求失败!" );
    }

    @Override
    public void showHospitalSuccer(String result) {

        List<Hospital> data = JSONObject.parseArray( result, Hospital.class );
        if (!data.isEmpty()) {
            Intent intent = new Intent( mContext, DialogHospitalActivity.class );
            intent.putExtra( "data", (Serializable) data );
            startActivityForResult( intent, REQUESTCODE );

        } else {
            ToastUtils.show( mContext, "无接种社区选择" );
        }
    }

    @Override
    public void showFactorSuccer(String result) {
        vdata = JSONObject.parseArray( result, AllVaccine.class );

    }

    @Override
    public void showFileUpload(String result,int position) {

        String url = JSON.parseObject( result ).getString( "Value" );
        ImageUrl.add( url );
        Photos.add( mSelectedPhotos.get( position ) );
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        // The presenter is detached when the screen is destroyed.
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Reads every form field, checks them in a fixed order and stops at the first failure with a
     * toast; the child name and description are not required. When all pass it builds and sends
     * the claim.
     */
    private void submitAefiProcess() {

        String babyname = babyName.getText().toString();
        String babybirthday = tv_babyBirthday.getText().toString();
        String mothername = motherName.getText().toString();
        String Phone  = phone.getText().toString();
        String institutiontime = tv_institutionTime.getText().toString();
        String InstitutionName = tv_hospital.getText().toString();
        String institutionnumber = institutionId.getText().toString();
        String vaccinename = tv_complaintUnit.getText().toString();
        String ManufactorName = tv_ManufactorName.getText().toString();
        String describe = appeal.getText().toString();
        String caseType = tv_caseType.getText().toString();

        if (TextUtils.isEmpty(babybirthday)) {
            ToastUtils.show(mContext, "请选择宝宝出生日期！");
        } else if (TextUtils.isEmpty(mothername)) {
            ToastUtils.show(mContext, "请输入母亲姓名！");
        } else if (TextUtils.isEmpty(Phone)) {
            ToastUtils.show(mContext, "请输入接种本上父母手机号码！");
        } else if (TextUtils.isEmpty(institutiontime)) {
            ToastUtils.show(mContext, "请输入接种时间！");
        } else if (TextUtils.isEmpty(AreaCode)) {
            ToastUtils.show(mContext, "请选择接种社区医院！");
        } else if (TextUtils.isEmpty(vaccinename)) {
            ToastUtils.show(mContext, "请选择疫苗名称！");
        } else if (TextUtils.isEmpty(ManufactorName)) {
            ToastUtils.show(mContext, "请选择疫苗厂家！");
        } else if (TextUtils.isEmpty(caseType)) {
            ToastUtils.show(mContext, "请选择案件类型！");
        } else {
            try {
                // Both dates use yyyy-MM-dd; a birthday later than the inoculation date is
                // rejected, while the same day passes because after is strict.
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                Date Birthday = dfs.parse(babybirthday);
                Date titutionTime = dfs.parse(institutiontime);
                if (Birthday.after(titutionTime)) {
                    ToastUtils.show(mContext, "接种日期不能小于出生日期！");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Routing_Previous "start", CreatNode "Person", IsReBack false and ActionType 0 are
            // fixed for every new claim.
            ProcessUpdateModel p = new ProcessUpdateModel();
            p.setRouting_Code( Routing_Code );
            p.setRouting_Previous( "start" );
            p.setInoculationBar( institutionnumber );
            p.setManufactorName( ManufactorName );
            // The institution id is stored as text and parsed here; a non-numeric value makes
            // parseInt throw NumberFormatException.
            p.setInstitutionId( Integer.parseInt( ParentInfo.findFirst( ParentInfo.class ).getDefault_institution_id() ) );
            p.setBact_Name( vaccinename );
            p.setChildName( babyname );
            p.setIsReBack( false );
            p.setBirthDate( babybirthday );
            p.setParentName( mothername );
            p.setBact_code( bact_code );
            p.setCreatNode( "Person" );
            p.setInstitutionName( InstitutionName );
            p.setPhone(Phone);
            p.setRemark( describe );
            p.setInoculationDate( institutiontime );
            p.setActionType( 0 );
            p.setRouting_Current( Routing_Current );
            p.setAefiCode( AefiCode );
            // The list's toString form is sent, so two URLs u1 and u2 become "[u1, u2]".
            p.setImageUrl( ImageUrl.toString() );
            // The button is disabled before the request to block repeat submissions;
            // submitAefiProcessError enables it again.
            submit.setEnabled( false );
            presenter.submitAefiProcess( p );
        }
    }
}
