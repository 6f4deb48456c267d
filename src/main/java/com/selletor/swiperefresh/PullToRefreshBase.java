/*
 * Drives the pull gesture through two stages. onInterceptTouchEvent claims a gesture once a
 * downward move passes the touch slop while isReadyForPull() holds, and onTouchEvent then turns
 * finger travel into mPull. mPull is the one offset that everything shares: applyPull() moves the
 * header and the refreshable view by it, and animatePullTo() eases it to 0 or to the header
 * height. mState drives the header text and spinner through updateHeader(). A release in the
 * release state hands over to setRefreshing(), and that state lasts until onRefreshComplete() is
 * called.
 */
package com.selletor.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container. It holds a header and a refreshable view; pulling down while the
 * refreshable view is at its top slides both down, and releasing past the header's height
 * starts a refresh: the header stays shown and the OnRefreshListener is called until
 * onRefreshComplete() is called. Children declared inside it in a layout go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Called synchronously from setRefreshing(), so on a touch release it runs on the UI thread
     * inside the ACTION_UP handling.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * RESET and PULLING show the same header. RELEASE_TO_REFRESH is set once mPull reaches the
     * header height, and REFRESHING makes both touch handlers ignore new pulls.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Finger travel is divided by this value, so a 150 px drag moves the content 150 / 2 = 75 px.
     */
    private static final float PULL_RESISTANCE = 2f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION = 200;

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    /**
     * The header height in pixels. It is both the refresh threshold for mPull and the offset held
     * while refreshing.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private OnRefreshListener<T> mOnRefreshListener;
    private int mState = STATE_RESET;
    /**
     * The current offset in pixels: 0 means the header is hidden and mHeaderHeight means it is
     * fully shown. It is written by onTouchEvent during a drag and by each animator frame.
     */
    private float mPull = 0;
    /**
     * Re-based to the point where the slop was crossed, so the pull starts at 0 instead of jumping
     * by the slop distance.
     */
    private float mInitialY;
    private boolean mIsBeingDragged;
    /**
     * At most one animator exists at a time. stopScrollAnimation() cancels it before a new
     * animation starts or when a drag takes over.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, 60 dp at density 2.0 gives 120 px, so with the resistance of 2 the finger
        // must travel 240 px past the slop point to reach the release state.
        mHeaderHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HEADER_HEIGHT_DP, context.getResources().getDisplayMetrics()));

        mRefreshableView = createRefreshableView(context, attrs);
        // Calls super directly so the overriding addView never tries to reroute these two views.
        // The -1 index appends, so the header added later is drawn above the content.
        super.addView(mRefreshableView, -1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeader.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding of one sixth of the header height separates the text from the spinner, which is
        // 20 px when the header is 120 px.
        mHeaderText.setPadding(mHeaderHeight / 6, 0, 0, 0);
        mHeader.addView(mHeaderText);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP);
        super.addView(mHeader, -1, headerParams);
        // With mPull still 0, these calls set the idle text and place the header one full height
        // above the top, invisible.
        updateHeader();
        applyPull();
    }

    /**
     * Creates the view that scrolls the content and gets refreshed.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a downward pull may start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows the header in its refreshing state and calls the OnRefreshListener.
     */
    public final void setRefreshing() {
        // A repeat call returns early, so a listener that calls setRefreshing() again does not
        // recurse or restart the animation.
        if (mState == STATE_REFRESHING) {
            return;
        }
        // The state is set before the listener runs. A listener that calls onRefreshComplete()
        // synchronously therefore resets the state, and its animatePullTo(0) cancels the slide to
        // the header height.
        mState = STATE_REFRESHING;
        updateHeader();
        animatePullTo(mHeaderHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * Ends a refresh: the header slides back out of sight.
     */
    public final void onRefreshComplete() {
        // Runs from any state, not only REFRESHING. It also clears mIsBeingDragged, so the touch
        // handlers treat the current gesture as no longer dragging.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        updateHeader();
        animatePullTo(0);
    }

    /**
     * Layout inflation passes declared children through this overload, and they are forwarded with
     * their own index and params. A ScrollView accepts only one direct child. If the refreshable
     * view is not a ViewGroup, children are placed beside the header instead.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Content declared in a layout belongs inside the refreshable view.
        if (child != mHeader && child != mRefreshableView && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, the container never intercepts, so children receive the whole gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start point. Returning false here lets children still receive
                // the down event.
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new drag can start during a refresh. isReadyForPull() is checked on every
                // move, so a gesture that begins while the content is scrolled starts a pull once
                // the content reaches its top.
                if (mState != STATE_REFRESHING && !mIsBeingDragged && isReadyForPull()) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop) {
                        mIsBeingDragged = true;
                        mInitialY = event.getY();
                        // If the header is still sliding back, the drag takes over from the
                        // animation.
                        stopScrollAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Once this returns true, the framework sends the child ACTION_CANCEL and routes the rest
        // of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, every touch is declined, so the header cannot be dragged away until
        // onRefreshComplete().
        if (!isEnabled() || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event reaches here only when no child consumed it. Returning true
                // requests the rest of the gesture, but only while a pull is possible.
                if (!isReadyForPull()) {
                    return false;
                }
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    if (isReadyForPull() && event.getY() - mInitialY > mTouchSlop) {
                        mIsBeingDragged = true;
                        mInitialY = event.getY();
                        stopScrollAnimation();
                    }
                    // Keeps receiving moves before the slop is crossed, so a drag can still start
                    // later in the same gesture.
                    return true;
                }
                // Worked example: 300 px below the start gives 150 px of pull, which is past a 120
                // px header, so the state becomes RELEASE_TO_REFRESH. Moving back above the start
                // clamps the pull at 0.
                mPull = Math.max(0, (event.getY() - mInitialY) / PULL_RESISTANCE);
                mState = mPull >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                updateHeader();
                applyPull();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a real ACTION_UP starts a refresh. A cancel past the threshold slides
                    // back the same way as a short pull.
                    if (mState == STATE_RELEASE_TO_REFRESH
                            && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing();
                    } else {
                        mState = STATE_RESET;
                        updateHeader();
                        animatePullTo(0);
                    }
                    return true;
                }
                // Not a drag, so the event is declined.
                return false;
            default:
                return false;
        }
    }

    /**
     * Sets only the text and spinner, leaving position to applyPull(). Every state other than the
     * two named ones falls to the idle text.
     */
    private void updateHeader() {
        switch (mState) {
            case STATE_RELEASE_TO_REFRESH:
                mHeaderText.setText("松开刷新");
                mHeaderProgress.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                mHeaderText.setText("正在刷新...");
                mHeaderProgress.setVisibility(View.VISIBLE);
                break;
            default:
                mHeaderText.setText("下拉刷新");
                mHeaderProgress.setVisibility(View.GONE);
                break;
        }
    }

    private void applyPull() {
        // The header moves one height above the content's new top. With a pull of 60 and a header
        // of 120, it sits at -60, so its lower half shows in the gap.
        mHeader.setTranslationY(mPull - mHeaderHeight);
        mRefreshableView.setTranslationY(mPull);
        // At 0 the header is fully off-screen anyway. INVISIBLE keeps its layout while not drawing
        // it.
        mHeader.setVisibility(mPull > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void animatePullTo(float target) {
        stopScrollAnimation();
        // When the offset is already at the target, no animator is made, but applyPull() still
        // runs so the header position and visibility match mPull.
        if (mPull == target) {
            applyPull();
            return;
        }
        // Animates from the current mPull. Each frame writes mPull back, so a cancelled animation
        // leaves the offset where it stopped.
        mScrollAnimator = ValueAnimator.ofFloat(mPull, target);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPull = (Float) animation.getAnimatedValue();
                applyPull();
            }
        });
        mScrollAnimator.start();
    }

    private void stopScrollAnimation() {
        if (mScrollAnimator != null) {
            // cancel() stops further update callbacks. Clearing the field makes a later call a
            // no-op.
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }
}
