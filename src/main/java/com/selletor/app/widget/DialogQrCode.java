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
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/** Dialog showing a child's QR code (the code holds the child id); tapping outside closes it. */
public class DialogQrCode extends Dialog {

    private final String childId;

    public DialogQrCode(Context context, String childId) {
        super(context);
        this.childId = childId == null ? "" : childId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context c = getContext();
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
        ImageView image = new ImageView(c);
        Bitmap bitmap = createQrCode(childId, size);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        box.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView hint = new TextView(c);
        hint.setText("请向接种人员出示此码");
        hint.setGravity(Gravity.CENTER);
        box.addView(hint);
        setContentView(box);
        setCanceledOnTouchOutside(true);
    }

    static Bitmap createQrCode(String content, int size) {
        if (content.length() == 0) {
            return null;
        }
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
}
