/*
 * Shows a small dialog built in code: a title, a square image and a hint. It then fetches the
 * child's record over HTTP and, on success, renders the record's QR code string into a bitmap for
 * the image. onCreate builds the views and starts the request, passing the image size in pixels so
 * the code is drawn at the size it is shown. createQrCode is static and can be used on its own. A
 * failed request or an empty code leaves the image blank.
 */
package com.selletor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.selletor.app.entity.ChildrenDetail_New;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/** Dialog showing a child's QR code (the code its record has, read by GET_CHILD_NEW); tapping outside closes it. */
public class DialogQrCode extends Dialog {

    private final String childId;
    private final Context context;
    private ImageView image;

    public DialogQrCode(Context context, String childId) {
        super(context);
        this.context = context;
        // A null id is sent as an empty string.
        this.childId = childId == null ? "" : childId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // The code area is a 220dp square with 16dp padding; dp() converts both with the screen
        // density.
        int size = dp(c, 220);
        int pad = dp(c, 16);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(c);
        title.setText("宝宝专属码");
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        image = new ImageView(c);
        box.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView hint = new TextView(c);
        hint.setText("请向接种人员出示此码");
        hint.setGravity(Gravity.CENTER);
        box.addView(hint);
        setContentView(box);
        setCanceledOnTouchOutside(true);
        // The request starts last, after the image exists, since the success callback writes to
        // it.
        getchildNew(size);
    }

    /**
     * Reads the child's record (GET_CHILD_NEW) and shows its QR code.
     */
    private void getchildNew(final int size) {
        HttpParams params = new HttpParams();
        // The request names the record by id and type "child", with an empty HashCode.
        params.put("AsyncId", childId);
        params.put("AsyncObj", "child");
        params.put("HashCode", "");
        HttpClientUtil.getInstance().BaseHttpPost(context, RequestUrl.getInstance().GET_CHILD_NEW, params, new ChildrenDetailNEW(), new ICallBack<ChildrenDetail_New>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(ChildrenDetail_New child) {
                // A null result or a null code leaves the image empty.
                if (child != null && child.getDto().getQRCode() != null) {
                    Bitmap bitmap = createQrCode(child.getDto().getQRCode(), size);
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    public static Bitmap createQrCode(String content, int size) {
        // Expects non-null content; empty content returns null instead of being encoded.
        if (content.length() == 0) {
            return null;
        }
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Asks for a quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix is at least size by size, so its real width and height are read back
            // rather than assumed.
            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row: module (x, y) goes to index y * w + x, black
                    // when set and white otherwise.
                    pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int dp(Context c, int dp) {
        // Converts dp to pixels and truncates; for example, 220dp at density 1.5 gives 330.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
}
