package com.selletor.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Dialog showing a layout; a subclass (usually anonymous) finds and wires its views in
 * initViews(), which runs once the layout is set.
 */
public abstract class CustomDialog extends android.app.Dialog {

    private final int layoutRes;

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        initViews();
    }

    public abstract void initViews();

    /** Closes the dialog (for the views wired in initViews). */
    public void closeDialog() {
        dismiss();
    }
}
