/* Small working replacement for the XListView widget (a customised copy of a pull-to-refresh ListView demo,
   not served): pull down at the top to refresh, tap the footer to load more. Written from the app's calls. */
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header that opens when the list is pulled down at its top; released past its
 * full height it calls onRefresh and stays open until stopRefresh. The footer row shows a hint;
 * a tap on it calls onLoadMore (when load-more is enabled) and shows a loading text until
 * stopLoadMore.
 */
public class XListView extends ListView {

    private static final String HEADER_HINT_NORMAL = "下拉刷新";
    private static final String HEADER_HINT_READY = "松开刷新数据";
    private static final String HEADER_HINT_LOADING = "正在加载...";
    private static final String HEADER_TIME_LABEL = "最后更新: ";
    private static final String FOOTER_HINT_NORMAL = "查看更多";
    private static final String FOOTER_HINT_LOADING = "正在加载...";
    /** Finger travel to header travel. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHintView;
    private final TextView mHeaderTimeView;
    private final int mHeaderViewHeight;
    private boolean mPullRefreshing;

    private final TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private CharSequence mFooterNormalHint = FOOTER_HINT_NORMAL;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderViewHeight = (int) (60 * density);

        // Header: a box whose height is the pulled distance; its content sits at the bottom.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setText(HEADER_HINT_NORMAL);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextSize(12);
        mHeaderTimeView.setVisibility(GONE);
        headerContent.addView(mHeaderHintView);
        headerContent.addView(mHeaderTimeView);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        addHeaderView(mHeaderView, null, false);

        // Footer: one line of text; hidden until load-more is enabled.
        mFooterView = new TextView(context);
        int pad = (int) (12 * density);
        mFooterView.setPadding(pad, pad, pad, pad);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText(mFooterNormalHint);
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** Shows the footer row and lets a tap on it load more; false hides it. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.setText(mFooterNormalHint);
            mFooterView.setVisibility(VISIBLE);
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

    /** The footer's resting text, from a string resource. */
    public void setMHintText(int resId) {
        mFooterNormalHint = getContext().getString(resId);
        if (!mPullLoading) {
            mFooterView.setText(mFooterNormalHint);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(HEADER_TIME_LABEL + time);
        mHeaderTimeView.setVisibility(VISIBLE);
    }

    /** Closes the header after a refresh. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText(HEADER_HINT_NORMAL);
            setHeaderHeight(0);
        }
    }

    /** Puts the footer back to its resting text after a load. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(mFooterNormalHint);
        }
    }

    /** True while a pull-down refresh is open (between onRefresh and stopRefresh). */
    boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(FOOTER_HINT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private boolean atTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getListPaddingTop();
    }

    /** Starts a refresh when the header was pulled open past its full height. */
    protected void onPullReleased() {
        if (getHeaderHeight() >= mHeaderViewHeight) {
            if (!mPullRefreshing) {
                mPullRefreshing = true;
                mHeaderHintView.setText(HEADER_HINT_LOADING);
                if (mListViewListener != null) {
                    mListViewListener.onRefresh();
                }
            }
            setHeaderHeight(mHeaderViewHeight);
        } else if (mPullRefreshing) {
            setHeaderHeight(mHeaderViewHeight);
        } else {
            setHeaderHeight(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Rows with clickable children take the DOWN themselves, so the start is recorded here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mLastY = mDownY;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getRawY();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mLastY = mDownY;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getRawY();
                float deltaY = y - mLastY;
                mLastY = y;
                if (!mPulling && atTop() && y - mDownY > mTouchSlop) {
                    // From here the gesture belongs to the header; the list stops tracking it.
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    int height = (int) (getHeaderHeight() + deltaY / OFFSET_RADIO);
                    setHeaderHeight(height);
                    if (!mPullRefreshing) {
                        mHeaderHintView.setText(height >= mHeaderViewHeight ? HEADER_HINT_READY : HEADER_HINT_NORMAL);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onPullReleased();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Callbacks for the pull-down refresh and the footer's load more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
