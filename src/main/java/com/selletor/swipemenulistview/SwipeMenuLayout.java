/*
 * Shows a row's content at child index 0 and, after it, a horizontal bar of one ImageView per menu
 * item. Measuring sizes the bar to the sum of the item widths and to the content's height.
 * mOffset, clamped to 0..mMenuWidth, shifts both children left in onLayout, so each setOffset call
 * requests a layout. smoothOpen and smoothClose animate the offset with at most one ValueAnimator
 * at a time. SwipeMenuListView sets the offset while dragging, and SwipeMenuAdapter swaps the
 * content when recycling.
 */
package com.selletor.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of SwipeMenuListView: the adapter's row view with the menu buttons beside its right
 * edge. The offset moves both to the left to uncover the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private static final int ANIMATION_DURATION = 200;

    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    /**
     * Sum of the item widths, fixed at construction; 0 means there is nothing to uncover.
     */
    private int mMenuWidth;
    private int mOffset;
    private int mPosition;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Each button captures its own index, so a click reports its place in the menu,
            // counted from the left.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            if (item.getIcon() != null) {
                button.setImageDrawable(item.getIcon());
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list view, not this layout, reports the click and closes the row.
                    listView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
        setContentView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        // Recycling may return the same view, which needs no re-adding. Otherwise the old content
        // is removed and the new one goes to index 0, so it stays the child measured and laid out
        // as content.
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        // The row counts as open only when slid fully out, so a row with an empty menu is never
        // open.
        return mMenuWidth > 0 && mOffset == mMenuWidth;
    }

    void setOffset(int offset) {
        // The offset is clamped to the menu width: with a width of 160, 200 becomes 160 and -30
        // becomes 0.
        mOffset = Math.max(0, Math.min(mMenuWidth, offset));
        // Child positions come from onLayout, so an offset change needs a new layout pass.
        requestLayout();
        invalidate();
    }

    void smoothOpen() {
        animateTo(mMenuWidth);
    }

    void smoothClose() {
        animateTo(0);
    }

    void closeNow() {
        stopAnimation();
        setOffset(0);
    }

    void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(int target) {
        stopAnimation();
        // When the row is already at the target, no animator is made and mAnimator stays null.
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        int childHeightSpec;
        // A fixed positive height in the content's layout params is used exactly. Otherwise the
        // content picks its own height unconstrained, and that height becomes the row's and the
        // menu's.
        if (lp != null && lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The content slides left by the offset and the menu starts at the content's right edge.
        // With width 480, menu 160 and offset 160, the content spans -160..320 and the menu
        // 320..480.
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
    }
}
