/*
 * Lets list rows be dragged left to uncover a menu. onInterceptTouchEvent records the down point
 * and the row under it, and takes over the gesture once a move passes the touch slop sideways.
 * onTouchEvent then sets the row's offset from the drag distance and, on release, opens or closes
 * the row by comparing the offset with half the menu width. mOpenView remembers the open row; a
 * down anywhere else closes it, and the rest of that gesture is swallowed. setAdapter wraps the
 * adapter so every row is a SwipeMenuLayout.
 */
package com.selletor.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows uncover a menu when swiped to the left. The menu of each row is built by
 * the SwipeMenuCreator; a tap on one of its buttons calls the OnMenuItemClickListener with the
 * row's adapter position and the button's index, then closes the row. Only one row is open at
 * a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Gesture states: NONE is still undecided, SWIPE drags a row, SCROLL leaves the gesture to
     * ListView, and IGNORE swallows a gesture whose down closed an open row.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_IGNORE = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mScroll = true;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_NONE;
    /**
     * The offset the touched row had at the down, so dragging an already open row starts from
     * where it is.
     */
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    /**
     * The row left open by the last release; it is cleared whenever that row is closed through
     * this class.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through without wrapping.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * With false the list takes the height of all its rows and does not scroll by itself, so it
     * can sit inside a ScrollView.
     */
    public void setScroll(boolean scroll) {
        mScroll = scroll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScroll) {
            // A MeasureSpec size has 30 bits, and MAX_VALUE >> 2 fits in them. With such a large
            // AT_MOST height, ListView measures its rows and takes their total height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The position was stored by the adapter's getView. The row closes after the listener returns.
     */
    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        row.smoothClose();
        if (mOpenView == row) {
            mOpenView = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchView = rowAt(mDownX, mDownY);
                // The down landed on another row, or on no row at all, while a row is open.
                if (mOpenView != null && mOpenView != mTouchView) {
                    // A touch elsewhere only closes the open row.
                    mOpenView.smoothClose();
                    mOpenView = null;
                    mTouchView = null;
                    mTouchState = TOUCH_IGNORE;
                    // Returning true takes the whole gesture, so the list sees no press or click
                    // for it.
                    return true;
                }
                if (mTouchView != null) {
                    // Stopping the animation lets a drag that starts mid-animation begin from the
                    // current offset.
                    mTouchView.stopAnimation();
                    mStartOffset = mTouchView.getOffset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // ListView's own intercept still runs, so normal scrolling keeps working.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Vertical wins ties: dx = dy = 20 with a slop of 16 gives TOUCH_SCROLL. After that, the
        // gesture can no longer become a swipe.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
            mTouchState = TOUCH_SCROLL;
            return false;
        }
        // A swipe starts only on a row that has a menu. A rightward drag also qualifies, but
        // setOffset clamps it to 0.
        if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
            mTouchState = TOUCH_SWIPE;
            // Keeps ancestors, such as an enclosing ScrollView, from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchState == TOUCH_IGNORE) {
            // The gesture whose down closed an open row does nothing else.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && startsSwipe(ev)) {
                    // When the swipe is detected here rather than in the intercept, a cancel is
                    // sent to ListView so its own press and scroll tracking end.
                    cancelListTouch(ev);
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // Dragging left raises the offset: a start of 0, a down at x = 300 and a
                    // current x of 220 give 80, which setOffset then clamps.
                    mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    // Opening needs more than half the menu width: with a menu of 160, an offset
                    // of 81 opens and 80 closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpen();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothClose();
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    mTouchState = TOUCH_NONE;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        // A copy is changed to a cancel so the incoming event stays intact; the copy is recycled
        // after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
