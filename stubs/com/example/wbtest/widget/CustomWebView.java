/* Small working replacement for the wbtest demo helpers (not served): a WebView that reports long presses on
   images, and a QR decoder over zxing core. Written from the app's calls. */
package com.example.wbtest.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that keeps followed links inside itself and, on a long press of an image, passes the
 * image's url to the LongClickCallBack.
 */
public class CustomWebView extends WebView {

    private final LongClickCallBack mCallBack;

    public CustomWebView(Context context, LongClickCallBack callBack) {
        super(context);
        mCallBack = callBack;
        setWebViewClient(new WebViewClient());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (result == null || mCallBack == null) {
                    return false;
                }
                int type = result.getType();
                if ((type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                        && result.getExtra() != null) {
                    mCallBack.onLongClickCallBack(result.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    public interface LongClickCallBack {
        /** imgUrl: the url of the image pressed. */
        void onLongClickCallBack(String imgUrl);
    }
}
