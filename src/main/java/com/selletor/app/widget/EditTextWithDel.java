/*
 * Shows or hides a clear icon on the right side as focus and text change. A tap released over that
 * icon clears the text. Every text change and every focus change goes through updateIcon.
 */
package com.selletor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText with a clear icon at its right end while it has focus and text; tapping the icon empties it. */
public class EditTextWithDel extends EditText {

    private Drawable deleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(android.R.drawable.ic_delete);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set once here
        // to the icon's own size.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state; the icon shows only if the view is already focused and holds
        // text.
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(d[0], d[1], show ? deleteIcon : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // deleteIcon is null only until init() runs, and init ends with its own updateIcon call.
        if (deleteIcon != null) {
            updateIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is present only while the icon is shown, so taps are handled normally
        // otherwise.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width just inside the right padding, at any height. Width
            // 600, padding 20 and icon 48 give x from 532 to 580.
            int left = getWidth() - getPaddingRight() - deleteIcon.getIntrinsicWidth();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing fires the text watcher, which hides the icon. Returning true keeps this
                // release from reaching the EditText.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
