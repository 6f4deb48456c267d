/*
 * A DialogFragment base whose subclasses supply a layout id and a hook that wires the inflated
 * views; onCreateView inflates the layout and calls the hook with the root. The margin and cancel
 * options are plain fields that onStart applies to the dialog window, and they are carried across
 * recreation through the saved-state Bundle. The chainable setters must run before show, since
 * onStart reads the fields.
 */
package com.selletor.app.dialog.nicedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the layout dialogs (a support DialogFragment): a subclass names its layout
 * (intLayoutId) and wires the inflated views (convertView). Options are chained before
 * show(FragmentManager): the side margin in dp (the dialog is as wide as the screen less both
 * margins) and whether a tap outside or Back closes it.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    private static final String MARGIN = "margin";
    private static final String OUT_CANCEL = "out_cancel";

    /**
     * Side margin in dp; 0 makes the dialog as wide as the screen.
     */
    private int margin;
    /**
     * Governs both outside taps and the Back key; true by default.
     */
    private boolean outCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(ViewGroup holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Restores the options after recreation; a missing out_cancel falls back to true, like the
        // field's default.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        // The hook is skipped when the layout root is a plain View rather than a ViewGroup.
        if (view instanceof ViewGroup) {
            convertView((ViewGroup) view, this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No Dialog exists when the fragment is embedded rather than shown as a dialog, so the
        // window settings are skipped.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        setCancelable(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Converts dp to pixels for this screen. For example, margin 16 at density 3 gives 48
            // px, so a 1080 px wide screen gives a 984 px wide dialog. The width floors at 0 when
            // the margins exceed the screen.
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, dm);
            lp.width = Math.max(0, dm.widthPixels - 2 * marginPx);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putBoolean(OUT_CANCEL, outCancel);
    }

    /** Side margin in dp. */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // Uses the current time in milliseconds as the fragment tag, so shows at least a
        // millisecond apart get different tags.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
