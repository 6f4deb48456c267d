/*
 * Shows an article page in a custom WebView, shares its link to Sina Weibo, WeChat friends or
 * WeChat Moments, and scans long-pressed images for QR codes. The title, image and description
 * from the starting Intent fill the share parameters, with fixed defaults when they are empty. A
 * long press downloads the image on a worker thread, decodes it, and posts message 0 to the
 * main-thread handler, which adds a QR entry to the dialog list. Share results come back through
 * the PlatformActionListener methods, which forward them to handleMessage for a toast.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.wbtest.widget.CustomWebView;
import com.example.wbtest.zxing.DecodeImage;
import com.google.zxing.Result;
import com.mob.tools.utils.UIHandler;
import com.selletor.app.R;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.EasyDialog;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.CustomDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class found_item_Activity extends BaseActivity implements CustomWebView.LongClickCallBack ,PlatformActionListener,Handler.Callback{
	private CustomWebView mCustomWebView;
	private ProgressBar web_progress;
	private LinearLayout found_web;
	private Context mContext;
	private View dialogView;
	private String item_url="";
	private String image_url;
	private String title;
	private String content;
	/**
	 * Written by the decode thread and read on the main thread once message 0 arrives; true only
	 * when result holds a decoded QR code.
	 */
	private boolean isQR;
	private Result result;
	/**
	 * Bound to the main looper, so adapter changes made from the worker thread's message run on
	 * the UI thread.
	 */
	private Handler handler;
	
	private ArrayAdapter<String> adapter;
	private CustomDialog mCustomDialog;
	/**
	 * What values, with MSG_ACTION_CCALLBACK tagging every share callback; arg1 then carries 1 for
	 * success, 2 for error, or MSG_CANCEL_NOTIFY (3) for cancel.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	protected PlatformActionListener paListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.found_item_click);
		mContext=this;
		// Each extra is passed through CommonUtil.isOnNull; an empty result for image, title or
		// description is replaced by a fixed default.
		item_url = CommonUtil.isOnNull(getIntent().getStringExtra("item_url"),1);
		image_url = (CommonUtil.isOnNull(getIntent().getStringExtra("image_url"),1).equals(""))?"http://www.vaccine-app.example/images/share.jpg":CommonUtil.isOnNull(getIntent().getStringExtra("image_url"),1);
		title = (CommonUtil.isOnNull(getIntent().getStringExtra("title"),1).equals(""))?"关于疫苗的知识":CommonUtil.isOnNull(getIntent().getStringExtra("title"),1);
		content = (CommonUtil.isOnNull(getIntent().getStringExtra("description"),1).equals(""))?"内容请点击查看":CommonUtil.isOnNull(getIntent().getStringExtra("description"),1);
		initView();
		handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	// Message 0 is the only what value handled here; it arrives after each decode
            	// attempt, even one that threw.
            	if(msg.what==0){
            		if(isQR){
            			adapter.add("识别图中二维码");
            		}
            		adapter.notifyDataSetChanged();
            	}
            }
		};
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		// The top1 bar is shown only on API 19 and later.
		if (Build.VERSION.SDK_INT >= 19) {
	            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
	            top1.setVisibility(View.VISIBLE);
	        }
		//定义分享的背景
		dialogView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_tip_image_text, null);
		if (Build.VERSION.SDK_INT >= 11) {
			//兼容3.0
			ImageView foundmenu =(ImageView) findViewById(R.id.foundmenu);
             foundmenu.setVisibility(View.VISIBLE);
             foundmenu.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // A fresh view is inflated on each menu tap, so share() must run again to
                     // attach listeners to its rows before the dialog shows it.
                     dialogView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_tip_image_text, null);
                     //分享
                     share();
                     EasyDialog dialog = new EasyDialog(found_item_Activity.this)
                             .setLayout(dialogView)
                             .setGravity(1)
                             .setBackgroundColor(getResources().getColor(R.color.background_color_black))
                             .setLocationByAttachedView(foundmenu)
                             .setAnimationTranslationShow(0, 350, 400f, 0f)
                             .setAnimationTranslationDismiss(0, 350, 0f, 400f)
                             .setTouchOutsideDismiss(true)
                             .setMatchParent(false)
                             .setMarginLeftAndRight(24, 3)
                             .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
                     dialog.show();
                 }
             });
			
        }
		//标题
		TextView title =(TextView) this.findViewById(R.id.title);
		 title.setText("正 文");
		//返回
		 LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		 backLayout.setVisibility(View.VISIBLE);
		 backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
		 found_web = (LinearLayout) findViewById(R.id.found_web);
		 web_progress = (ProgressBar) findViewById(R.id.web_progress);
		 mCustomWebView = new CustomWebView(this, this);
		 mCustomWebView.loadUrl(item_url);
		 mCustomWebView.setFocusable(true);
		 mCustomWebView.setFocusableInTouchMode(true);
		 found_web.addView(mCustomWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		   if (android.os.Build.VERSION.SDK_INT >= 11) {
			   mCustomWebView.getSettings().setDisplayZoomControls(false);
		   }  
		   mCustomWebView.setWebChromeClient(new WebChromeClient(){
			   @Override
			public void onProgressChanged(WebView view, int newProgress) {
				   Log.i("newsprogess",""+newProgress);
				// At 100 the bar is hidden; any lower value makes it visible and sets its
				// progress.
				if(newProgress==100){
					web_progress.setVisibility(View.INVISIBLE);
				}else{
					web_progress.setVisibility(View.VISIBLE);//开始加载网页的时候显示进度条  
	                web_progress.setProgress(newProgress);//设置进度值  
				}
				super.onProgressChanged(view, newProgress);
			}
		   });
		   //分享
		   share();
	}
	
	/**
	 * Reads content, title, image_url and item_url only when a row is tapped, so the values set in
	 * onCreate are the ones shared; every row reports back to this activity as listener.
	 */
	private void share(){
		 //新浪点击事件
		 LinearLayout sina = (LinearLayout) dialogView.findViewById(R.id.found_sina);
		 sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();   
	            sp.setText(content);   
	            sp.setImageUrl(image_url);
	            sp.setUrl(item_url);
	            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
	            //设置监听
	            weibo.setPlatformActionListener(found_item_Activity.this);
	            //去除当前授权信息
	            weibo.removeAccount();
	            ShareSDK.removeCookieOnAuthorize(true);
	            //调用分享
	            weibo.share(sp);
			}
		});
		 //微信好友点击事件
		 LinearLayout wechat = (LinearLayout) dialogView.findViewById(R.id.found_wechat);
		 wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform.ShareParams wechat = new Platform.ShareParams();
				// SHARE_WEBPAGE sends a link card built from title, text, image and URL; the Weibo
				// share sets no title or share type.
				wechat.setShareType(Platform.SHARE_WEBPAGE);
				wechat.setText(content);
				wechat.setTitle(title);
				wechat.setImageUrl(image_url);
				wechat.setUrl(item_url);
				Platform weixin = ShareSDK.getPlatform(mContext,Wechat.NAME);
				weixin.setPlatformActionListener(found_item_Activity.this);
				weixin.share(wechat);
			}
		});
		 //微信朋友圈点击事件
		 LinearLayout moments = (LinearLayout) dialogView.findViewById(R.id.found_friends);
		 moments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
					Platform.ShareParams oks = new Platform.ShareParams();
					oks.setShareType(Platform.SHARE_WEBPAGE);
					oks.setText(content);
					oks.setTitle(title);  //标题
					oks.setImageUrl(image_url);
					oks.setUrl(item_url);
					weixin.setPlatformActionListener(found_item_Activity.this); 
					// 执行图文分享
					weixin.share(oks);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page directly instead of stepping back through WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	private void backActivity() {
		this.finish();
	}
	@Override
	public void onLongClickCallBack(String imgUrl) {
		CommonUtil.setVibrator(mContext);
		// Decoding needs a network download, so it runs off the calling thread; the dialog opens
		// right away with a placeholder row.
		new Thread() {
            @Override
            public void run() {
                try {
                	// Reset before each decode so a QR found on an earlier press is not offered
                	// for this image.
                	isQR = false;
                	result = null;
                	decodeImage(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Sent after the try block so the list refreshes whether decoding succeeded, found
                // nothing, or threw.
                handler.sendEmptyMessage(0);
            }
        }.start();
		showDialog();
	}
	
	/**
	 * Stores the decode result in the shared fields and returns whether a code was found; a null
	 * bitmap from getBitmap goes straight to the decoder.
	 */
	private boolean decodeImage(String sUrl) throws Exception { 
        result = DecodeImage.handleQRCodeFormBitmap(getBitmap(sUrl));
        if (result == null) {
            isQR = false;
        } else {
            isQR = true;
        }
        return isQR;
    }

    /**
     * Returns null for any response other than 200 or any exception, with a five-second connect
     * timeout.
     */
    public static Bitmap getBitmap(String sUrl) { 
         try { 
             URL url = new URL(sUrl); 
             HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
             conn.setConnectTimeout(5 * 1000); 
             conn.setRequestMethod("GET"); 
             if (conn.getResponseCode() == 200) { 
            	 InputStream inputStream = conn.getInputStream(); 
                 try { 
                     Bitmap bitmap = BitmapFactory.decodeStream(inputStream); 
                     return bitmap; 
                 } finally { 
                     // The stream is closed and the connection dropped even when decodeStream
                     // fails; on non-200 responses neither runs.
                     inputStream.close(); 
                     conn.disconnect(); 
                 } 
             } 
         } catch (Exception e) { 
              e.printStackTrace(); 
         } 
         return null; 
     }
    
    private void showDialog() {
    	// A new adapter each time, holding only the placeholder row until message 0 may add the QR
    	// row.
    	adapter = new ArrayAdapter<String>(this, R.layout.item_dialog);
    	adapter.add("正在识别..");
        mCustomDialog = new CustomDialog(this, R.layout.custom_dialog) {
            @Override
            public void initViews() {
                ListView mListView = (ListView) findViewById(R.id.lv_dialog);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the placeholder and only closes the dialog; row 1 exists only
						// when isQR was true and opens the decoded text with ACTION_VIEW.
						switch (position) {
						case 0:
							closeDialog();
							break;
						case 1:
							try {
								Intent intent = new Intent();        
								intent.setAction("android.intent.action.VIEW");    
								Uri content_url = Uri.parse(result.toString());   
								intent.setData(content_url);  
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								// If no activity can handle the text as a URI, the raw decoded
								// text is shown as a toast instead.
								ToastUtils.show(mContext, result.toString());
							}
							closeDialog();
							break;
						default:
							break;
						}
					}
                });
            }
        };
        mCustomDialog.setCanceledOnTouchOutside(true);
        mCustomDialog.show();
    }
	/*****     分享回调      ******/
    @Override
	public void onCancel(Platform platform, final int action) {
		 Message msg = new Message();
		 msg.what = MSG_ACTION_CCALLBACK;
		 msg.arg1 = MSG_CANCEL_NOTIFY;
		 msg.arg2 = action;
		 msg.obj = platform;
		 // mContext is this activity, so the message ends up in this class's handleMessage through
		 // the ShareSDK UIHandler.
		 UIHandler.sendMessage(msg, (Handler.Callback) mContext);
	}
	@Override
	public void onComplete(Platform platform, final int action,HashMap<String, Object> arg2) {
		 Message msg = new Message();
	     msg.what = MSG_ACTION_CCALLBACK;
	     // Success is flagged with 1, matching case 1 in handleMessage.
	     msg.arg1 = 1;
	     msg.arg2 = action;
	     msg.obj = platform;
	     UIHandler.sendMessage(msg, (Handler.Callback) mContext);
	}
	@Override
	public void onError(Platform platform, final int action, Throwable t) {
		t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The Throwable, not the platform, goes in obj; handleMessage looks only at arg1.
        msg.obj = t;
        UIHandler.sendMessage(msg, (Handler.Callback) mContext);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Branches on arg1 alone; what and obj are ignored, and any other arg1 shows nothing.
		switch(msg.arg1) {
		case 1: {
			// 成功
			ToastUtils.show(mContext, "分享成功");
		} break;
		case 2: {
			// 失败
			ToastUtils.show(mContext, "分享失败");
		} break;
		case 3: {
			// 取消
			ToastUtils.show(mContext, "分享取消");
		} break;
		}
		// Always returns false after showing the toast.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the reference to the inflated share view once the activity is destroyed.
		dialogView = null;
	}
}
