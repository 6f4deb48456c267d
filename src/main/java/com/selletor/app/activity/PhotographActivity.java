/*
 * Takes a photo with the camera or picks one from the gallery, crops it to a square through the
 * system crop action, and opens AnalysisActivity with the cropped file and the Type passed in.
 * storePath names the camera file and storePath1 the crop output. Both are written to the saved
 * state and restored in onCreate, because the activity can be recreated while the camera runs.
 * onActivityResult moves on by request code: 101 for the camera, 102 for the gallery and PHOTO_CUT
 * for the crop.
 */
package com.selletor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;

import com.selletor.app.R;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.CustomToast;
import com.selletor.app.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 拍照上传
 *
 */
public class PhotographActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_take_album, iv_take_photo;
    private Intent intent;
    // 图像的路径
    private String path = Environment.getExternalStorageDirectory() + "/Selletor/upload/";
    // 图片原始的路径
    private String storePath;
    // 图片裁剪的路径
    private String storePath1;
    /**
     * Passed on unchanged to AnalysisActivity; it is 2 when the launching intent gives none.
     */
    private int Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a result that arrives after recreation still finds the
        // file names.
        if (savedInstanceState != null) {
            storePath = savedInstanceState.getString("storePath");
            storePath1 = savedInstanceState.getString("storePath1");
        }
        setContentView(R.layout.activity_photograph);
        mContext = this;
        showTab("拍照/相册上传", 0);
        initView();
    }

    private void initView() {
        Type = getIntent().getIntExtra("Type", 2);
        iv_take_album = (ImageView) find(R.id.iv_take_album);
        iv_take_photo = (ImageView) find(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this);
        iv_take_album.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_take_photo: // 拍照
                // 判断是否有访问权限
                int permission = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                // Without CAMERA permission only a toast is shown and the camera is not started.
                if (permission == PermissionChecker.PERMISSION_GRANTED) {

                    // The name is the current millisecond time followed by "images", with no
                    // extension.
                    storePath = path + System.currentTimeMillis() + "images";
                    File file = new File(storePath);
                    // mkdirs creates the whole upload directory chain the first time it is needed.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // 将File对象构建为一个Uri
                    Uri photoOutputUri = FileProvider.getUriForFile(mContext, "com.selletor.app" + ".fileprovider", file);


                    // 打开相机
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                    startActivityForResult(intent, 101);
                    // The shooting tips appear one second after the camera starts, on the main
                    // thread, for 4500 ms; onResume and the 101 result cancel them when the user
                    // comes back.
                    Observable.just("take photo")
                            .delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    CustomToast.show(mContext, "·擦干净手机镜头(使用后置摄像头为佳)\n·拍摄面部时，摘除眼镜，撩开头发\n·避免逆光环境", 4500);
                                }
                            });
                } else {
                    ToastUtils.show(mContext, "请检查APP相机权限是否打开!");
                }
                break;

            case R.id.iv_take_album: // 相册
                intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomToast.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("storePath", storePath);
        outState.putString("storePath1", storePath1);
    }

    @Override
    public void onActivityResult(int requestCore, int resultCode, Intent data) {
        super.onActivityResult(requestCore, resultCode, data);
        if (requestCore == 101) {
            // 拍照回调，设置裁剪参数
            try {
                // resultCode is not checked; the crop starts only when the camera left a non-empty
                // file at storePath.
                CustomToast.cancel();
                File file = new File(storePath);
                // The crop output gets its own millisecond-based name with a .jpg extension.
                storePath1 = path + System.currentTimeMillis() + ".jpg";
                if (file.exists() && file.length() > 0) {
                    photoCut(mContext, Uri.fromFile(new File(storePath)), storePath1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCore == IConstant.PHOTO_CUT) {
            // 裁剪
            File file = new File(storePath1);
            if (file.exists() && file.length() > 0) {
                try {
                    // start runs before the delete, so the analysis screen opens even if removing
                    // the original fails. After a gallery pick storePath can still be null; new
                    // File(null) then throws into the catch.
                    start(storePath1);
                    //删除原图
                    File file_Original = new File(storePath);
                    file_Original.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCore == 102) {
            // 相册回调，设置裁剪参数
            if (data == null) {
                return;
            }

            try {
                // The gallery image is cropped straight from its content Uri, without a copy into
                // the upload directory.
                Uri imageUri = data.getData();
                storePath1 = path + System.currentTimeMillis() + ".jpg";
                photoCut(mContext, imageUri, storePath1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 裁剪图片
     */
    public void photoCut(Context mContext, Uri sourceUri, String storePath) {
        // This storePath parameter hides the field; here it is the crop output path, whose
        // directories are created first.
        File file = new File(storePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // The crop result comes back here with request code PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        // The output is a 180 dp square, converted to pixels for this device's density.
        intent.putExtra("outputX", CommonUtil.convertDpToPx(mContext, 180)); // 输出图片大小
        intent.putExtra("outputY", CommonUtil.convertDpToPx(mContext, 180));
        intent.putExtra("outputFormat", "JPEG");
        // A later put with the same key replaces the earlier value, so the crop writes to this
        // file and not to sourceUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("noFaceDetection", true); // 忽略人脸检测
        // With return-data false the image comes back only as the file, which the PHOTO_CUT branch
        // reads.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, IConstant.PHOTO_CUT);
    }

    private void start(String filePath) {
        intent = new Intent(mContext, AnalysisActivity.class);
        intent.putExtra("photo", filePath);
        intent.putExtra("Type", Type);
        startActivity(intent);
    }
}
