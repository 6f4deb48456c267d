/*
 * A BaseNiceDialog whose layout id travels in the fragment arguments and whose view wiring is
 * handed to an outside listener. newInstance must be used, since only it stores the layout id that
 * intLayoutId reads back. The listener runs from convertView while the view is created.
 */
package com.selletor.app.dialog.dialog;

import android.os.Bundle;
import android.view.ViewGroup;

import com.selletor.app.dialog.nicedialog.BaseNiceDialog;

/**
 * Layout dialog wired by a listener: CustomDialog.newInstance(layoutId)
 * .setViewCreateListner(listener) ... .show(fragmentManager); the listener gets the inflated
 * layout and the dialog once the view is made.
 */
public class CustomDialog extends BaseNiceDialog {

    public interface ViewCreateListener {
        void onViewCreate(ViewGroup viewGroup, BaseNiceDialog dialog);
    }

    /**
     * Bundle key for the layout id. Arguments survive fragment recreation, unlike the listener
     * field.
     */
    private static final String LAYOUT = "layout_id";

    /**
     * Not saved with the fragment. After the system recreates the dialog it is null, and
     * convertView then leaves the layout unwired.
     */
    private ViewCreateListener viewCreateListener;

    public static CustomDialog newInstance(int layoutId) {
        CustomDialog dialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putInt(LAYOUT, layoutId);
        dialog.setArguments(args);
        return dialog;
    }

    public CustomDialog setViewCreateListner(ViewCreateListener listener) {
        this.viewCreateListener = listener;
        return this;
    }

    @Override
    public int intLayoutId() {
        // Relies on the arguments that newInstance sets.
        return getArguments().getInt(LAYOUT);
    }

    @Override
    public void convertView(ViewGroup holder, BaseNiceDialog dialog) {
        if (viewCreateListener != null) {
            viewCreateListener.onViewCreate(holder, dialog);
        }
    }
}
