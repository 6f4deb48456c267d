/*
 * Measures itself with an effectively unbounded AT_MOST height, so the list lays out every row and
 * reports their total height. Scrolling is left to an enclosing ScrollView.
 */
package com.selletor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that takes the full height of its rows, for use inside a ScrollView. */
public class ExpandListView extends ListView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that the 30 size bits of a MeasureSpec can
        // hold.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
