/*
 * A TextView that treats a tap on its right compound drawable as a delete: it hides itself and
 * reports its id to the registered ITextView. dRight remembers the right drawable whenever one is
 * set or found on attach, is cleared on detach, and a non-null value enables the tap check.
 */
package com.selletor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selletor.app.interfaces.ITextView;

/**
 * 带删除按钮的TextView
 */
public class TextView_Delete extends TextView {

    /**
     * 右侧图片
     */
    private Drawable dRight;
    /**
     * 监听
     */
    private ITextView itext;

    public TextView_Delete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextViewDrawable();
    }

    public TextView_Delete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextViewDrawable();
    }

    public TextView_Delete(Context context) {
        super(context);
        setTextViewDrawable();
    }

    /**
     * This runs from each constructor. When the text is non-empty, it reapplies dRight as the
     * right drawable and passes null for the other three sides.
     */
    private void setTextViewDrawable() {
        if (this.getText().toString().length() != 0) {
            setCompoundDrawables(null, null, dRight, null);
        }

    }

    /**设置图片*/
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable does not clear dRight, so the last non-null one stays remembered.
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /** 处理删除事件 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dRight != null) {
                float x = event.getX();
                // The hit area covers the right drawable and its drawable padding but not the
                // plain right padding. For example, with width 300, total right padding 60 and
                // right padding 10, a hit needs 240 < x < 290.
                boolean isInnerWidth = (x > (this.getWidth() - this.getTotalPaddingRight()))
                        && (x < (this.getWidth() - this.getPaddingRight()));
                if (isInnerWidth) {
                    this.setVisibility(GONE);
                    itext.onTextDelete(this.getId());
                }
            }
        }
        // The event still goes to TextView whether or not the delete fired.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Index 2 of getCompoundDrawables is the right side.
        Drawable right = getCompoundDrawables()[2];
        if (right != null) {
            this.dRight = right;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattaching, the stored drawable is taken again from the displayed right drawable.
        this.dRight = null;
    }

    public void setIText(ITextView itext) {
        this.itext = itext;
    }
}
