/*
 * Draws a vertical picker by hand. onDraw paints cached adapter views at offsets from currentItem
 * plus scrollOffset, then shades the rows outside the middle and draws the two lines. While
 * dragging, touch input feeds scrollBy, which moves currentItem a whole row at a time and keeps
 * the remainder in scrollOffset; on release settle animates scrollOffset to the target row and
 * then commits it. Each change of currentItem, from setCurrentItem, scrollBy or a finished settle,
 * goes through notifyChangingListeners with the old and new index. Adapter data changes drop the
 * cached views and re-clamp the selection.
 */
package com.eltetor.citydemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The adapter's item views are drawn in rows; the current item sits in
 * the middle row between two lines. Dragging moves the rows and, on release, the wheel settles
 * on the item nearest the middle.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    /**
     * Length of the settle animation in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Row height fixed at construction: 40dp in pixels, so 80 px at density 2.
     */
    private final int itemHeight;

    // Offset of the rows in pixels while dragging; positive moves the rows down.
    private float scrollOffset = 0;
    private float lastTouchY;
    private boolean dragging;
    /**
     * Obtained on the first touch of a gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;
    /**
     * Non-null only while a settle runs.
     */
    private ValueAnimator settleAnimator;
    /**
     * Distance from ACTION_DOWN the finger must travel before a drag starts; a gesture that never
     * passes it ends as a tap.
     */
    private final int touchSlop;
    private float downY;

    /**
     * Item views cached by index and sized to a row; they are reused across draws until the
     * adapter or its data changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may hold old data, so they are dropped; setCurrentItem then clamps the
            // selection to the new count and ends any drag offset or settle.
            itemViews.clear();
            setCurrentItem(currentItem);
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = Math.round(ITEM_HEIGHT_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFF4FB3E8);
        linePaint.setStrokeWidth(Math.max(1, density));
        shadePaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer reach this view.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        itemViews.clear();
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        stopSettling();
        scrollOffset = 0;
        int count = getItemsCount();
        // Keeps the selection inside the new adapter's range; with an empty adapter it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Number of rows shown at once; the current item is in the middle one.
     */
    public void setVisibleItems(int count) {
        // Values below 1 become 1. With an even count the middle row sits between half rows: 4
        // rows of 80 px put it at 120 px, leaving 1.5 rows above and below.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index (clamped to the adapter's items) and tells the changing
     * listeners when the selection moved.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
            invalidate();
            return;
        }
        // Example with 10 items: -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        // Cancels a running settle first, so its end callback cannot overwrite this selection.
        stopSettling();
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners during its callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows plus padding, e.g. 5 rows of 80 px ask 400 px; the parent's
        // spec may cap or override it.
        int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // No convertView or parent is passed, since the view is built once and then cached; a
            // null result leaves that row blank.
            view = viewAdapter.getItem(index, null, null);
            if (view == null) {
                return null;
            }
            itemViews.put(index, view);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Re-measures only when the view's laid-out size differs from a row, which covers new
        // views of size 0 and changes of this view's width.
        if (view.getWidth() != width || view.getHeight() != itemHeight) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        // Top of the middle row; height 400 and rows of 80 give 160.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (count > 0) {
            // Draws two rows past half the visible count on each side, so rows sliding in during a
            // drag are already painted; with 5 visible that is currentItem-4 to currentItem+4.
            int half = visibleItems / 2 + 2;
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                if (i < 0 || i >= count) {
                    continue;
                }
                View view = getItemView(i);
                if (view == null) {
                    continue;
                }
                // Example: centerTop 160, rows of 80, currentItem 3, item 5, offset 30 gives 160 +
                // 160 + 30 = 350.
                float top = centerTop + (i - currentItem) * itemHeight + scrollOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Fade the rows above and below the selection, then mark the selection with two lines.
        canvas.drawRect(0, 0, getWidth(), centerTop, shadePaint);
        canvas.drawRect(0, centerTop + itemHeight, getWidth(), getHeight(), shadePaint);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not consume touches, so they reach the parent.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = event.getY();
                lastTouchY = downY;
                dragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once it begins here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Earlier moves have already advanced lastTouchY, so the slop distance itself is
                // not applied; only movement after the drag starts moves the rows.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(event.getY() - lastTouchY);
                }
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second: 1000 px/s downward adds 200 px, about 2.5
                    // rows of 80 px.
                    velocityTracker.computeCurrentVelocity(1000);
                    // A fling carries on for about a fifth of a second's worth of its speed.
                    float extra = velocityTracker.getYVelocity() / 5f;
                    settle(scrollOffset + extra);
                } else {
                    // A gesture that never became a drag selects the tapped row.
                    selectTappedRow(event.getY());
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles from where it is, with no fling added.
                settle(scrollOffset);
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the rows by dy pixels; whenever a whole row has passed the middle the current item
     * moves with it, without going past the first or last item.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        int count = getItemsCount();
        // The cast truncates toward zero. Example with rows of 80: offset 170 gives 2 steps, so
        // item 5 becomes 3 and the offset drops to 10; a positive offset selects earlier items.
        int steps = (int) (scrollOffset / itemHeight);
        if (steps != 0) {
            // Clamped at the ends; moved can then be smaller than steps, leaving more than a row
            // of offset, which the limit below trims.
            int target = Math.max(0, Math.min(count - 1, currentItem - steps));
            int moved = currentItem - target;
            scrollOffset -= moved * itemHeight;
            if (target != currentItem) {
                int old = currentItem;
                currentItem = target;
                notifyChangingListeners(old, currentItem);
            }
        }
        // At the ends, allow only a small pull beyond the first or last item.
        float limit = itemHeight / 2f;
        if (currentItem == 0 && scrollOffset > limit) {
            scrollOffset = limit;
        }
        if (currentItem == count - 1 && scrollOffset < -limit) {
            scrollOffset = -limit;
        }
        invalidate();
    }

    private void selectTappedRow(float y) {
        int centerTop = (getHeight() - itemHeight) / 2;
        // Floored row distance from the middle row, negative above it: centerTop 160, rows of 80,
        // a tap at y 100 gives floor(-60 / 80) = -1, and settle(80) selects the item above.
        int rows = (int) Math.floor((y - centerTop - scrollOffset) / itemHeight);
        if (rows != 0) {
            settle(-rows * itemHeight);
        } else {
            settle(0);
        }
    }

    /**
     * Animates the rows to the item nearest the given offset and selects it.
     */
    private void settle(float offset) {
        int count = getItemsCount();
        // Rounds to the nearest row: with rows of 80, an offset of 50 gives 1 step and -30 gives
        // 0.
        int steps = Math.round(offset / itemHeight);
        final int target = Math.max(0, Math.min(count - 1, currentItem - steps));
        final float from = scrollOffset;
        // The offset at which the target row sits in the middle: moving from item 5 to 3 ends at
        // +160. At the end currentItem takes the target and the offset resets to 0 together, so
        // the rows do not jump.
        final float to = (currentItem - target) * itemHeight;
        stopSettling();
        settleAnimator = ValueAnimator.ofFloat(from, to);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel also calls onAnimationEnd, so this flag keeps a cancelled run from
            // committing its target.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                if (!cancelled) {
                    scrollOffset = 0;
                    if (target != currentItem) {
                        int old = currentItem;
                        currentItem = target;
                        notifyChangingListeners(old, currentItem);
                    }
                    invalidate();
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            // The field is cleared before cancel because cancel runs the end callback at once.
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Resets dragging, so the next gesture starts as a tap until it passes the touch slop.
        dragging = false;
    }
}
