/*
 * Runs an image banner as a fragment. setData stores the page views and picture data, and showData
 * fits a ViewsAdapter, a row of dots and the wheel timer to them. showData runs from setData once
 * the view exists, or from onCreateView if the data came first. In cycle mode with more than two
 * views, pages 0 and size-1 are extras: pictureIndex maps every page to a picture index for both
 * the dots and the click callbacks, and jumpFromEdge moves silently from an extra page to its
 * twin. The wheel runnable reposts itself through scheduleWheel, which first removes any pending
 * copy; touches set mTouching to hold it back.
 */
package com.android.cycle;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stevenhu.android.phone.utils.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner fragment: a ViewPager over the given image views with a row of dots at the bottom.
 * In cycle mode the caller passes n + 2 views (the last picture, the n pictures, the first
 * picture); reaching either extra page jumps to its twin, so paging never ends. With the wheel
 * on, it moves to the next page every setTime milliseconds, pausing while touched.
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    /**
     * Pause between automatic moves in milliseconds, used until setTime changes it.
     */
    private static final int DEFAULT_TIME = 5000;

    private FrameLayout mRootView;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private CycleViewPagerHandler mHandler;

    private final List<ImageView> mViews = new ArrayList<ImageView>();
    private List<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;
    /**
     * The number n of pictures given to setData; zero or less makes pictureCount derive n from the
     * views instead.
     */
    private int mCount;
    private boolean mIsCycle = false;
    private boolean mIsWheel = false;
    private int mTime = DEFAULT_TIME;
    /**
     * True after a press or move on the pager until the next other touch action; while it is true
     * the wheel runnable skips moving but still reschedules.
     */
    private boolean mTouching = false;
    /**
     * Kept apart from the layout so setIndicatorLayoutVisable works before the view exists;
     * buildIndicator applies it.
     */
    private int mIndicatorVisibility = View.VISIBLE;

    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null && mIsWheel && !mTouching && mViews.size() > 1) {
                // Leave an extra cycle page for its twin first, in case its scroll never settled.
                jumpFromEdge();
                // Example with 5 views and no cycle: on page 4, next is 5, which wraps to 0. In
                // cycle mode jumpFromEdge has already moved page 4 to page 1, so next is 2.
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mViews.size()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
            }
            // Reposts even when the move was skipped, so the timer keeps running until
            // scheduleWheel finds the wheel off or the view gone.
            scheduleWheel();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new handler is made for each view; onDestroyView removes the pending wheel runnable
        // from it.
        mHandler = new CycleViewPagerHandler(getActivity());
        mRootView = new FrameLayout(inflater.getContext());
        mViewPager = new ViewPager(inflater.getContext());
        mViewPager.setId(View.generateViewId());
        mRootView.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(inflater.getContext());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp(8);
        mRootView.addView(mIndicatorLayout, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // After a swipe or a smooth wheel move lands on an extra cycle page, this
                    // swaps to its twin without animation.
                    jumpFromEdge();
                }
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Only ACTION_DOWN and ACTION_MOVE count as touching; UP, CANCEL or any other
                // action restarts the full delay, so the next automatic move comes setTime ms
                // after the finger lifts. Returning false leaves the event to the pager's own
                // scrolling.
                mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
                if (!mTouching) {
                    scheduleWheel();
                }
                return false;
            }
        });
        // Data passed to setData before the view existed is shown now.
        if (!mViews.isEmpty()) {
            showData();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Stops the wheel; the runnable and scheduleWheel both check mViewPager, so after the
            // nulling below neither moves or reposts.
            mHandler.removeCallbacks(mWheelRunnable);
        }
        mViewPager = null;
        mIndicatorLayout = null;
        mRootView = null;
        super.onDestroyView();
    }

    /**
     * Shows the pictures. views holds the page views (in cycle mode with the two extra pages),
     * infos the n pictures' data, count the number n of pictures.
     */
    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener, int count) {
        // The views and infos go into the fragment's own lists, so later changes to the caller's
        // lists do not change the pages.
        mViews.clear();
        mViews.addAll(views);
        mInfos = infos == null ? new ArrayList<ADInfo>() : new ArrayList<ADInfo>(infos);
        mListener = listener;
        mCount = count;
        for (int i = 0; i < mViews.size(); i++) {
            // Each click listener keeps its page number, and infoAt turns it into a picture, so an
            // extra cycle page reports its twin's ADInfo but its own page number as position.
            final int position = i;
            final ImageView view = mViews.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener == null) {
                        return;
                    }
                    ADInfo info = infoAt(position);
                    if (info != null) {
                        mListener.onImageClick(info, position, view);
                    }
                }
            });
        }
        // Without a view the data waits for onCreateView.
        if (mViewPager != null) {
            showData();
        }
    }

    private void showData() {
        mViewPager.setAdapter(new ViewsAdapter());
        // In cycle mode the pager starts on page 1, the first real picture, because page 0 is the
        // extra copy of the last one.
        mViewPager.setCurrentItem(mIsCycle && mViews.size() > 2 ? 1 : 0, false);
        buildIndicator();
        updateIndicator(mViewPager.getCurrentItem());
        scheduleWheel();
    }

    /** The picture shown on the given page (the extra cycle pages show their twins'). */
    private ADInfo infoAt(int page) {
        // Null when there are no infos or the index falls outside them, so a click on such a page
        // does nothing.
        if (mInfos.isEmpty()) {
            return null;
        }
        int index = pictureIndex(page);
        return index >= 0 && index < mInfos.size() ? mInfos.get(index) : null;
    }

    private int pictureIndex(int page) {
        // Example in cycle mode with n = 3 and 5 views: page 0 gives 2, page 4 gives 0, page 2
        // gives 1. Without cycle, pages past n-1 are clamped to the last picture. A result of -1
        // matches no dot.
        int n = pictureCount();
        if (n == 0) {
            return -1;
        }
        if (mIsCycle && mViews.size() > 2) {
            if (page == 0) {
                return n - 1;
            }
            if (page == mViews.size() - 1) {
                return 0;
            }
            return page - 1;
        }
        return Math.min(page, n - 1);
    }

    private int pictureCount() {
        // An explicit count wins; otherwise cycle mode with more than two views drops the two
        // extra pages, so 5 views give 3.
        if (mCount > 0) {
            return mCount;
        }
        return mIsCycle && mViews.size() > 2 ? mViews.size() - 2 : mViews.size();
    }

    private void jumpFromEdge() {
        if (mViewPager == null || !mIsCycle || mViews.size() <= 2) {
            return;
        }
        // With 5 views, page 0 goes to page 3 and page 4 goes to page 1; both twins map to the
        // same picture, so the dots stay right.
        int current = mViewPager.getCurrentItem();
        int last = mViews.size() - 1;
        if (current == 0) {
            mViewPager.setCurrentItem(last - 1, false);
        } else if (current == last) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        // One dot per picture, not per page, each dp(7) square with half its size as margin on
        // either side; updateIndicator sets the colours.
        int n = pictureCount();
        int size = dp(7);
        for (int i = 0; i < n; i++) {
            View dot = new View(mIndicatorLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicatorLayout.addView(dot, params);
        }
        mIndicatorLayout.setVisibility(mIndicatorVisibility);
    }

    private void updateIndicator(int page) {
        if (mIndicatorLayout == null) {
            return;
        }
        // A new oval drawable is made for every dot on each call. The selected picture's dot is
        // opaque white and the rest are white at 0x88 alpha; an index of -1 leaves all of them
        // dim.
        int selected = pictureIndex(page);
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x88FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void scheduleWheel() {
        if (mHandler == null) {
            return;
        }
        // Removing first keeps a single pending runnable, even though setWheel, setTime, touches
        // and the runnable itself all call this.
        mHandler.removeCallbacks(mWheelRunnable);
        if (mIsWheel && mViewPager != null && mViews.size() > 1) {
            mHandler.postDelayed(mWheelRunnable, mTime);
        }
    }

    public boolean isCycle() {
        return mIsCycle;
    }

    public void setCycle(boolean isCycle) {
        // The start page and the dots follow this only at the next showData, so set it before
        // setData.
        mIsCycle = isCycle;
    }

    /** Turns the automatic paging on or off. */
    public void setWheel(boolean isWheel) {
        mIsWheel = isWheel;
        scheduleWheel();
    }

    /** Milliseconds between automatic page moves. */
    public void setTime(int time) {
        mTime = time;
        scheduleWheel();
    }

    /** 1 hides the row of dots; any other value shows it. */
    public void setIndicatorLayoutVisable(int mode) {
        // Any value other than 1, including 0, shows the dots.
        mIndicatorVisibility = mode == 1 ? View.GONE : View.VISIBLE;
        if (mIndicatorLayout != null) {
            mIndicatorLayout.setVisibility(mIndicatorVisibility);
        }
    }

    private int dp(int value) {
        // Rounds to whole pixels: at density 2.0, dp(7) is 14. getResources needs the fragment to
        // be attached.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Serves the existing views in mViews instead of creating new ones.
     */
    private final class ViewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = mViews.get(position);
            // A view can still have a parent from an earlier adapter or page; ViewGroup.addView
            // throws for a child that already has one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
