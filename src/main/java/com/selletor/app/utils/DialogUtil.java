package com.selletor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.selletor.app.interfaces.IConstant;

import java.io.File;

/**
 * Avatar picking: uploadHead offers camera or album, photoCut starts the system crop. The
 * results come back to the calling activity's onActivityResult as IConstant.TAKE_PHOTO (the
 * camera wrote path), IConstant.ALBUM (the album was asked to write the picked picture to path)
 * and IConstant.PHOTO_CUT (the crop wrote its output file).
 */
public class DialogUtil {

    public static void uploadHead(final Context context, final String path) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(path);
                        File dir = file.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent intent;
                        int request;
                        if (which == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            request = IConstant.TAKE_PHOTO;
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            request = IConstant.ALBUM;
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        start(activity, intent, request);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Square crop (180 dp) of source written as JPEG to storePath; answers PHOTO_CUT. */
    public static void photoCut(Context context, Uri source, String storePath) {
        if (!(context instanceof Activity)) {
            return;
        }
        File file = new File(storePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CommonUtil.convertDpToPx(context, 180));
        intent.putExtra("outputY", CommonUtil.convertDpToPx(context, 180));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        start((Activity) context, intent, IConstant.PHOTO_CUT);
    }

    private static void start(Activity activity, Intent intent, int request) {
        try {
            activity.startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "没有可用的应用");
        } catch (RuntimeException e) {
            // e.g. a file:// Uri refused by the system on newer Android versions
            ToastUtils.show(activity, "无法打开相机或相册");
        }
    }
}
