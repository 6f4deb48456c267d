/*
 * Draws a two-state switch and flips it on taps. Every tap goes through toggle(), which is the
 * only path that notifies the listener; setToggleOn and setToggleOff change just the drawn state.
 * onDraw reads toggleOn on each frame, so each state change is followed by invalidate().
 */
package com.selletor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round knob (green track and knob on the right when on).
 * A tap flips it and tells the OnToggleChanged listener; setToggleOn/Off set the state from code
 * without telling the listener. toggleOn holds the current state.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    /**
     * This field is public and onDraw reads it. A direct write is not redrawn until something else
     * invalidates the view.
     */
    public boolean toggleOn = false;

    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor = Color.parseColor("#4EBB7F");
    private final int offColor = Color.parseColor("#DADBDA");

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clicks are routed to toggle(), so a tap both redraws the switch and notifies the
        // listener.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** Flips the state and tells the listener. */
    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp. At density 2 that is 100x60 px, unless the parent's spec
        // is EXACTLY or is a smaller AT_MOST.
        int w = resolveSize((int) (50 * d), widthMeasureSpec);
        int h = resolveSize((int) (30 * d), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding can leave no room to draw. Returning early keeps the radius and knob size from
        // going negative.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // r is half the inner height, so the track's ends are semicircles; with h = 60, r = 30.
        float r = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(toggleOn ? onColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is inset by at least 2 px, or by h/15 on taller views: h = 60 gives an inset of
        // 4 and a knob radius of 26.
        float knobR = r - Math.max(2f, h / 15f);
        // The knob centre sits one track radius in from the right end when on and from the left
        // end when off, so it is concentric with that end cap.
        float cx = toggleOn ? left + w - r : left + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, knobR, paint);
    }
}
