/* Small working replacement for the XListView_Gesture widget (a customised pull-to-refresh ListView, not served):
   an XListView that also reports sideways swipes to the app's IListhorizontal. Written from the app's calls. */
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selletor.app.interfaces.IListhorizontal;

/**
 * An XListView where a mostly sideways swipe is reported once to the IListhorizontal: "左" when
 * the finger moves right (towards the previous entry) and "右" when it moves left (towards the
 * next). A swipe is not also taken as a tap on a row. Swipes are ignored while a refresh runs
 * (from the pull until setOnRefresh(false)).
 */
public class XListView_Gesture extends XListView {

    private IListhorizontal mIlist;
    private boolean mOnRefresh;

    private final int mSwipeDistance;
    private float mDownX;
    private float mDownY;
    private boolean mSwiped;

    public XListView_Gesture(Context context) {
        this(context, null);
    }

    public XListView_Gesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setXListViewListener(IXListViewListener_Gesture l) {
        super.setXListViewListener(l);
    }

    public void set_Ilist(IListhorizontal ilist) {
        mIlist = ilist;
    }

    /** Whether a refresh is running; while it is, sideways swipes are not reported. */
    public void setOnRefresh(boolean onRefresh) {
        mOnRefresh = onRefresh;
    }

    @Override
    protected void onPullReleased() {
        super.onPullReleased();
        if (isPullRefreshing()) {
            mOnRefresh = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Rows with clickable children take the touch themselves; a sideways swipe is taken back.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSwiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiped || checkSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Reports a sideways swipe once it is long enough; true when it did. */
    private boolean checkSwipe(MotionEvent ev) {
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        if (mIlist != null && !mOnRefresh && !isPullRefreshing()
                && Math.abs(dx) > mSwipeDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
            mSwiped = true;
            mIlist.ontouch_list(dx > 0 ? "左" : "右", true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSwiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiped) {
                    return true;
                }
                if (checkSwipe(ev)) {
                    // The list stops tracking this gesture, so no row is tapped or scrolled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiped) {
                    mSwiped = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Callbacks for the pull-down refresh and the footer's load more. */
    public interface IXListViewListener_Gesture extends IXListViewListener {
    }
}
