/*
 * Builds its content in code: a centred vertical box with a spinner and a message line below it,
 * in the theme passed to the constructor.
 */
package com.selletor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Waiting dialog in the given theme: a spinner above a message; cannot be cancelled by touching outside. */
public class MyDialogs extends Dialog {

    private final String message;

    public MyDialogs(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // The box gets 20dp of padding, and the message sits half that distance below the spinner.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                c.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(c));
        TextView text = new TextView(c);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        setContentView(box);
        // Only outside touches are blocked; the back key still cancels the dialog unless the
        // caller turns cancelling off.
        setCanceledOnTouchOutside(false);
    }
}
