/*
 * Keeps one shared object that talks to the server for push messages, client registration,
 * weak-password checks and version checks, and turns the results into system notifications, a
 * launcher badge count and dialogs. setNotificationTips must run first, because it stores the
 * Context and NotificationManager that every method uses and registers a receiver for NOTIFI_TIPS
 * broadcasts. initNotifi must run before any notification is posted, because every path reuses the
 * single builder it creates. A version check that finds an update records the download URL and
 * target file, and confirming the update dialog starts a background download. Progress reaches the
 * handler as numbered messages, and when the download ends the installer is launched and the
 * process ends itself.
 */
package com.selletor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.activity.CaseActivity;
import com.selletor.app.activity.ModifyPasswordActivity;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AppClient;
import com.selletor.app.entity.ParentMessage;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AppClientDtoParser;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.SQLiteDatabaseHelper;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogBindWechat;
import com.selletor.app.widget.DialogProgress;
import com.young.download.factory.MultiThreadDownload;
import com.young.download.util.FileUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTips {
    /**
     * Created lazily by getInstance. The public constructor still allows other instances, and they
     * do not share this state.
     */
    private static NotificationTips instance = null;
    private Context mContext;
    private DialogBindWechat dialog_ModifyPassword;
    private DialogProgress dialog_progress;
    private DialogBindWechat dialog_updateApp;
    /**
     * Target path for the downloaded APK. It is chosen in getVersion and read when the user
     * confirms the update.
     */
    private File file;
    private boolean isUpdateApp;
    private Receiver receiver;
    private NotificationManager notiManager;
    /**
     * Holds the most recent batch of messages, which each push response or broadcast replaces.
     */
    private List<ParentMessage> mList = new ArrayList<>();
    private String initView = "";
    private MultiThreadDownload mtd = null; //文件下载引擎
    /**
     * Download URL from the version response. It is used both to fetch the file and to rebuild the
     * file's local name in openApk.
     */
    private String url = "";
    /**
     * Fixed id for the download progress notification, so each update replaces the same entry.
     * Message notifications use ids from 10 upward.
     */
    private int notifyId = 102;
    /**
     * Percentage written by the download thread and shown by handler case 10.
     */
    private int mProgress;
    /**
     * Shared by every notification in this class. Settings from one post stay on it for the next
     * unless they are overwritten.
     */
    private NotificationCompat.Builder builder;

    public NotificationTips() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static NotificationTips getInstance() {
        if (instance == null) {
            synchronized (NotificationTips.class) {
                if (instance == null) {
                    instance = new NotificationTips();
                }
            }
        }
        return instance;
    }

    public String getInitView() {
        return initView;
    }


    public void setInitView(String initView) {
        this.initView = initView;
    }

    /**
     * Must be called before any request method, since all of them read mContext. Each call also
     * registers a new receiver through init.
     */
    public void setNotificationTips(Context mContext, NotificationManager notiManager) {
        this.mContext = mContext;
        this.notiManager = notiManager;
        init();
    }

    /**
     * Listens only for the NOTIFI_TIPS action; unRegister undoes this.
     */
    public void init() {
        receiver = new Receiver();
        IntentFilter intf = new IntentFilter();
        intf.addAction(ServiceNet.NOTIFI_TIPS);
        mContext.registerReceiver(receiver, intf);
    }

    /**
     * Fetches unread messages, adds their count to the stored badge counter and posts one
     * notification per message. It needs a ParentInfo row and a LocalData row to exist, and needs
     * initNotifi to have built the builder.
     */
    public void getPushMessage() {
        final ParentInfo mParentInfo = ParentInfo.findFirst(ParentInfo.class);
        String pid = mParentInfo.getPid();
        // An empty pid is sent as "0".
        if (TextUtils.isEmpty(pid)) {
            pid = "0";
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", Base64Utils.getSecretToken(mContext));
        httpParams.put("pid", pid);
        httpParams.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        httpParams.put("devicetype", "android");
        EasyHttp.post(RequestUrl.getInstance().GET_PUSH_MESSAGE)
                .headers("TKTimes", Base64Utils.getTktimes())
                .headers("SortIndex", Base64Utils.getSortIndex())
                .headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
                .headers("devicetype", "android")
                .params(httpParams)
                .execute(new SimpleCallBack<String>() {

                    // Network errors are ignored, so nothing is shown and state stays unchanged.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            /**
                             * 做公共结果的判断
                             */
                            String rm = JSON.parseObject(s).getString("rm");
                            // The response nests a result object under "rm". Only rmid 0 counts as
                            // success; any other value leaves everything untouched.
                            int rmid = JSON.parseObject(rm).getInteger("rmid");
                            if (rmid == 0) {//rmid为0
                                String dto = JSON.parseObject(s).getString("dto");
                                List<ParentMessage> result = JSON.parseArray(dto,ParentMessage.class);
                                // A null dto array skips all work. An empty one still rewrites the
                                // counter, with the same value.
                                if (result!=null){
                                    mList.clear();
                                    mList.addAll(result);
                                    LocalData local = LocalData.findFirst(LocalData.class);
                                    if (local.getReserve_4() == null) {
                                        local.setReserve_4("0");
                                    }
                                    // The stored counter accumulates across calls: a stored "3"
                                    // plus 2 new messages gives 5, which becomes both the badge
                                    // number and the new stored value.
                                    int n = Integer.parseInt(local.getReserve_4()) + mList.size();
                                    ShortcutBadger.applyCount(mContext, n);
                                    local.setReserve_4(n + "");
                                    local.update(local.getId());
                                    Message m = new Message();
                                    m.obj = n + "";

                                    if (mList != null && mList.size() > 0) {
                                        for (int i = 0; i < mList.size(); i++) {
                                            builder.setAutoCancel(true);
                                            builder.setOngoing(false);
                                            builder.setDefaults(Notification.DEFAULT_ALL);
                                            builder.setContentTitle("预防接种服务");
                                            builder.setContentText(mList.get(i).getMsg());
                                            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
                                            builder.setSmallIcon(R.drawable.icon1);
                                            // 创建意图
                                            builder.setFullScreenIntent(null, true);
                                            Intent in = new Intent(mContext, CaseActivity.class);
                                            Bundle mBundle = new Bundle();
                                            // Using i + 10 as both the request code and the
                                            // notification id keeps every message separate: three
                                            // messages post ids 10, 11 and 12. FLAG_UPDATE_CURRENT
                                            // refreshes an earlier intent with the same code
                                            // instead of reusing it unchanged.
                                            PendingIntent pi = PendingIntent.getActivity(mContext, i + 10, in, PendingIntent.FLAG_UPDATE_CURRENT);
                                            builder.setContentIntent(pi);
                                            builder.setColor(mContext.getResources().getColor(R.color.icon_green));
                                            builder.setFullScreenIntent(null, true);
                                            notiManager.notify(i + 10, builder.build());
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing rm or dto key, ends here
                            // without posting a notification.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends the client id together with two locally stored values and, on success, stores the
     * token the server returns. Null stored values are replaced by empty strings first, so the
     * request always carries both keys.
     */
    public void setAppClient(String appclinetid) {
        LocalData local = LocalData.findFirst(LocalData.class);
        //百度
        if (local.getReserve_1() == null) {
            local.setReserve_1("");
        }
        if (local.getReserve_2() == null) {
            local.setReserve_2("");
        }

        HttpParams params = new HttpParams();
        params.put("appclinetid", appclinetid);
        params.put("bd_userid", local.getReserve_1());
        params.put("bd_chanelid", local.getReserve_2());

        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().SET_APPCLENT, params,
                new AppClientDtoParser(), new ICallBack<AppClient>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(AppClient res) {
                        // The token is written only when the call succeeded with rmid 0 and the
                        // server supplied a token; otherwise the stored token stays as it was.
                        if (res != null && res.getRm().getRmid() == 0) {
                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                            if (res.getDto().getToken() != null) {
                                // A fresh ParentInfo holding just the token is written using the
                                // row id of the first stored row.
                                ParentInfo parentInfo = new ParentInfo();
                                parentInfo.setToken(res.getDto().getToken());
                                parentInfo.update(id);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server whether the current password counts as simple. The server's rm.rmsg text
     * decides whether a prompt appears.
     */
    public void getSimplePassword() {
        HttpParams params = new HttpParams();
        params.put("pwd", "");
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().ISSIMPLEPASSWORD, params,
                new newStringParse(), new ICallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String message = "";
                            try {
                                JSONObject json = new JSONObject(result);
                                JSONObject rm = (JSONObject) json.get("rm");
                                message = rm.getString("rmsg");
                                message = CommonUtil.isOnNull(message, 1);
                                // An empty message means there is nothing to report. Either
                                // spelling of the login-required message is also skipped, since it
                                // is not a password warning.
                                if (!message.equals("") && !message.equals("需要登陆") && !message.equals("需要登录")) {
                                    // This title routes showDownloadDialog to the password-change
                                    // dialog.
                                    showDownloadDialog("温馨提示", message, "下次修改", "立即修改");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Checks whether an update is required. If one is, it prepares the target file and shows the
     * update dialog, gated by a stored flag.
     */
    public void getVersion() {
        HttpParams params = new HttpParams();
        params.put("currentversion", ToastUtils.getVersion(mContext));
        params.put("AppType", "1");
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().GET_VERSION, params,
                new newStringParse(), new ICallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject dto = (JSONObject) json.get("dto");
                            JSONObject rm = (JSONObject) json.get("rm");
                            // Decision trace: IsCan "1" means no update. Otherwise, success "true"
                            // with rmid 0 means no update, and success "true" with any other rmid
                            // leaves isUpdateApp as an earlier call set it. Any other success
                            // value means an update is needed.
                            if (dto.getString("IsCan").equals("1")) {
                                isUpdateApp = false;
                            } else {
                                if (dto.getString("success").equals("true")) {
                                    if (rm.getInt("rmid") == 0) {
                                        isUpdateApp = false;
                                    }
                                } else {
                                    isUpdateApp = true;
                                }
                            }
                            if (isUpdateApp){
                                //获取最新的apk安装包地址：url
                                url = dto.getString("DownLoadUrl");
                                if (!url.equals("") && url != null) {
                                        //设置保存路径
                                        //获取文件名
                                        String filename = FileUtil.getFileName(url);
                                        // Creates the myfile directory under internal storage if
                                        // it is absent. A single mkdir is enough because
                                        // getFilesDir already exists.
                                        File tmpFile = new File(mContext.getFilesDir() + "/myfile/");
                                        if (!tmpFile.exists()) {
                                            tmpFile.mkdir();
                                        }
                                        file = new File(mContext.getFilesDir() + "/myfile/" + filename);
                                        // Removes an old file with the same name so the download
                                        // starts from an empty file.
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        try {
                                            // The flag comes from the first ParentInfo row,
                                            // falling back to SQLiteDatabaseHelper when that row
                                            // has none.
                                            String appUpdate = ParentInfo.findFirst(ParentInfo.class).getAppUpdate();
                                            if (appUpdate == null) {
                                                appUpdate = SQLiteDatabaseHelper.selectUpdate("", "");
                                            }
                                            // The dialog appears only when the stored flag is
                                            // "false". The flag is then set to "true" whether or
                                            // not the dialog showed, so later checks skip the
                                            // dialog while that stored value remains.
                                            if (appUpdate.equals("false") && appUpdate != null) {
                                                //弹出下载dialog
                                                showDownloadDialog("软件更新", "检测到新版本，立即更新吗？", "稍后更新", "更新");
                                            }
                                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                                            ParentInfo p = new ParentInfo();
                                            p.setAppUpdate("true");
                                            p.update(id);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }catch (JSONException e){
                            e.printStackTrace();
                            // Reached when the response lacks dto, rm or a required key; the user
                            // sees a toast instead of a dialog.
                            ToastUtils.show(mContext, "更新失败，请前往百度市场下载。");
                        }
                    }
                });
    }

    /**
     * Picks the dialog by its title string, and any other title shows nothing. Each dialog is kept
     * in a field so that its listener can dismiss it.
     */
    private void showDownloadDialog(String title, String message, String btn1, String btn2) {
        if (title.equals("软件更新")) {
            dialog_updateApp = new DialogBindWechat(mContext, confirm_updateApp, title, message, btn1, btn2);
            dialog_updateApp.show();
        }
        else if (title.equals("温馨提示")) {//修改密码
            dialog_ModifyPassword = new DialogBindWechat(mContext, confirm_ModifyPass, title, message, btn1, btn2);
            dialog_ModifyPassword.show();
        }
    }

    /**
     * Starts the background download into the file chosen by getVersion, then shows the progress
     * dialog that handler messages update, and closes the prompt.
     */
    DialogBindWechat.BindListener confirm_updateApp = new DialogBindWechat.BindListener() {
        @Override
        public void Bind() {
            downloadApk(file);
            dialog_progress = new DialogProgress(mContext);
            dialog_progress.show();
            dialog_updateApp.dismiss();
        }
    };

    /**
     * Opens the password screen with the easypassword extra, then closes the prompt.
     */
    DialogBindWechat.BindListener confirm_ModifyPass = new DialogBindWechat.BindListener() {
        @Override
        public void Bind() {
            Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
            intent.putExtra("easypassword", "easypassword");
            mContext.startActivity(intent);
            dialog_ModifyPassword.dismiss();
        }
    };



    /**
     * Creates the shared builder with a placeholder content intent. This must run before any path
     * that posts a notification, since builder starts as null.
     */
    public void initNotifi() {
        builder = new NotificationCompat.Builder(mContext);
        builder.setContentIntent(PendingIntent.getActivity(mContext, 1, new Intent(), 0))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("预防接种服务APP 下载中")
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon);//设置通知小ICON
    }

    /**
     * Created with no Looper argument, so it runs messages on the thread that constructed this
     * object. downloadApk posts 10 for progress, 11 at end of stream and 12 on failure; cases 1 to
     * 3 read their progress from mtd instead.
     */
    private Handler handlerAPP_update = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog_progress.SetProgressMax(mtd.getFileSize());
                    setNotify(mtd.getFileSize(), 0);
                    break;
                // Once the engine reports completion, only the text changes and the bar keeps its
                // last value.
                case 2:
                    if (!mtd.isCompleted()) {
                        dialog_progress.setPb_Index(mtd.getDownloadSize());
                        dialog_progress.setUpdateText("已下载：" + mtd.getDownloadPercent() + "%");
                        setNotify(mtd.getFileSize(), mtd.getDownloadSize());
                    } else {
                        dialog_progress.setUpdateText("下载完成!");
                    }
                    break;
                case 3:
                    builder.setAutoCancel(true);
                    builder.setContentTitle("预防接种服务");
                    builder.setContentText("下载完成，点击安装。(已安装最新请忽略)");
                    builder.setOngoing(false);
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    dialog_progress.dismiss();
                    Toast.makeText(mContext, "下载完成，马上安装。", Toast.LENGTH_SHORT).show();
                    openApk(url);
                    break;
                case 10:
                    dialog_progress.setPb_Index(mProgress);
                    dialog_progress.setUpdateText("已下载：" + mProgress + "%");
                    break;
                // On failure only the dialog closes; the progress notification stays as it was
                // last posted.
                case 12:
                    dialog_progress.dismiss();
                    Toast.makeText(mContext, "下载失败，请稍后重试。", Toast.LENGTH_SHORT).show();
                    break;
                // Turns the progress notification into a finished, dismissable one, then hands
                // over to openApk, which posts it.
                case 11:
                    builder.setAutoCancel(true);
                    builder.setContentTitle("预防接种服务");
                    builder.setContentText("下载完成，点击安装。(已安装最新请忽略)");
                    builder.setOngoing(false);
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    dialog_progress.dismiss();
                    Toast.makeText(mContext, "下载完成，马上安装。", Toast.LENGTH_SHORT).show();
                    openApk(url);
                    break;
            }
        }
    };

    /**
     * Reposts under notifyId so the same entry updates in place. Indeterminate is false, so the
     * bar shows progress against max.
     */
    private void setNotify(int max, int progress) {
        builder.setProgress(max, progress, false);
        notiManager.notify(notifyId, builder.build());//显示进度条
    }

    /**
     * The argument only decides the file type. The path is rebuilt from the url field, which
     * matches where getVersion placed the file.
     */
    private void openApk(String url1) {
        try {
            String fileType = FileUtil.getFileType(url1);
            if (fileType.equals("apk")) {
                String filename = FileUtil.getFileName(url);//获取文件名
                String relativePath = "/myfile/" + filename;
                String fileName = mContext.getFilesDir() + relativePath;
                File file = new File(fileName);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file lives in private storage, so it is shared through a FileProvider
                // content URI. The authority string must match the provider declared for the app.
                intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.selletor.app.fileprovider", file), "application/vnd.android.package-archive");
                // Lets the installer read that URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A max and progress of zero remove the bar before the final post.
                builder.setProgress(0, 0, false);
                PendingIntent contextIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                builder.setContentIntent(contextIntent);
                notiManager.notify(notifyId, builder.build());
                mContext.startActivity(intent);
                // Ends this app's process right after launching the installer.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Total size from the Content-Length header, or -1 when the server does not send it.
     */
    private int lenght;
    /**
     * Bytes received so far in the current download.
     */
    private int count;
    private boolean isCancel = false;
    /**
     * Streams url into file on a new thread in 1 KB chunks, reporting through handlerAPP_update.
     * The loop stops at end of stream or when isCancel is true.
     */
    private void downloadApk(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // 1 下载路径
                    URL url1 = new URL(url);
                    // 2 联网且获得输入流
                    con = (HttpURLConnection) url1.openConnection();
                    con.connect();
                    is = con.getInputStream();
                    // 3 创建一个文件存储下载的东东
                    lenght = con.getContentLength();
                    fos = new FileOutputStream(file);
                    int numread;
                    count = 0;
                    // 4 边读边写边显示
                    byte[] buffer = new byte[1024];
                    while (!isCancel) {
                        numread = is.read(buffer);
                        if (numread < 0) { // 下载完成
                            handlerAPP_update.sendEmptyMessage(11);
                            break;
                        }
                        count += numread;
                        // Example: 512 of 2048 bytes gives 25. An unknown length keeps the value
                        // at 0 instead of dividing by it.
                        mProgress = lenght > 0 ? (int) (((float) count / lenght) * 100) : 0;
                        // Sent once per chunk, before that chunk is written.
                        handlerAPP_update.sendEmptyMessage(10);
                        fos.write(buffer, 0, numread);
                    }
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failed connect or write, is reported as case 12.
                    handlerAPP_update.sendEmptyMessage(12);
                } finally {
                    // Covers the exception path, where the explicit closes above are skipped.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Close errors are only printed, so cleanup continues with the next resource.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws. That is caught here, so the call can
     * be repeated.
     */
    public void unRegister() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles NOTIFI_TIPS broadcasts that carry a serialized message list in the "bundle" extra.
     * It updates the stored counter like getPushMessage but leaves the launcher badge unchanged.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ServiceNet.NOTIFI_TIPS)) {
                Bundle b = intent.getBundleExtra("bundle");
                // Replaces mList with the broadcast's list instead of copying into it.
                mList = (List<ParentMessage>) b.getSerializable("mList");
                LocalData local = LocalData.findFirst(LocalData.class);
                if (local.getReserve_4() == null) {
                    local.setReserve_4("0");
                }
                // Same accumulation as getPushMessage: a stored "3" with 4 messages becomes "7".
                int n = Integer.parseInt(local.getReserve_4()) + mList.size();
                local.setReserve_4(n + "");
                local.update(local.getId());
                Message m = new Message();
                m.obj = n + "";

                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        builder.setAutoCancel(true);
                        builder.setOngoing(false);
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setContentTitle("预防接种服务");
                        builder.setContentText(mList.get(i).getMsg());
                        // 创建意图
                        Intent in = new Intent(mContext, CaseActivity.class);
                        // All messages share request code 0 with no flags, while the ids i + 10
                        // keep each notification separate.
                        PendingIntent pi = PendingIntent.getActivity(mContext, 0, in, 0);
                        builder.setContentIntent(pi);
                        notiManager.notify(i + 10, builder.build());
                    }
                }
            }
        }
    }

}
