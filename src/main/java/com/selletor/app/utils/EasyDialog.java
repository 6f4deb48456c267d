/*
 * Setters only store settings, and show() applies them: it sets the panel's width and side
 * margins, shows the dialog, and after the first layout pass positions the panel with place() and
 * starts the show animation. Positions are applied as layout margins, so translation animations
 * move the panel relative to where it was placed. A touch on the tinted area around the panel
 * dismisses the dialog when touchOutsideDismiss is set. dismiss() plays the dismiss animation
 * before closing, and the dismissing flag blocks repeated calls while it runs.
 */
package com.selletor.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Tip popup shown next to a view: the given layout on a coloured panel, placed above, below,
 * left or right of the attached view over a tinted screen, with optional translation animations
 * for showing and dismissing. Built with chained setters, then show().
 */
public class EasyDialog {

    /**
     * Used by place(). Any value outside these four takes its default branch, which is the same
     * placement as GRAVITY_BOTTOM.
     */
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    /** Animation directions of setAnimationTranslationShow/Dismiss. */
    public static final int DIRECTION_X = 0;
    /**
     * translation() animates translationY only for DIRECTION_Y; DIRECTION_X or any other value
     * animates translationX.
     */
    public static final int DIRECTION_Y = 1;

    private final Activity activity;
    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout panel;
    /**
     * When null, place() centres the panel in the screen instead of placing it beside a view.
     */
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss = true;
    /**
     * Both animators stay null when no values are given; then nothing animates on show, and
     * dismiss closes the dialog at once.
     */
    private Animator showAnimator;
    private Animator dismissAnimator;
    /**
     * True while a dismiss animation is running, so further touches or calls neither restart it
     * nor add a second end listener.
     */
    private boolean dismissing;

    public EasyDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.TRANSPARENT);
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.WHITE);
        root.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only touches that the panel does not consume reach the root. Returning true keeps each
        // whole gesture with the root.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchOutsideDismiss && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
        // A clickable panel consumes touches on itself, so they never reach the root's listener,
        // which would dismiss the dialog.
        panel.setClickable(true);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public EasyDialog setLayout(View layout) {
        if (layout != null) {
            // A view can have only one parent and addView throws while it still has one, so the
            // layout is detached first; this also lets the same layout be passed again.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            // The panel holds one layout at a time; a new layout replaces the old one.
            panel.removeAllViews();
            panel.addView(layout);
        }
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        panel.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        this.attachedView = view;
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showAnimator = translation(direction, duration, values);
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissAnimator = translation(direction, duration, values);
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        this.touchOutsideDismiss = dismiss;
        dialog.setCancelable(true);
        return this;
    }

    /** true: the panel spans the screen width (less the margins); false: it wraps its layout. */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /** Side margins of the panel in pixels. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public EasyDialog show() {
        // The constructor added the panel with FrameLayout.LayoutParams, so this cast holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        lp.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        panel.setLayoutParams(lp);
        // The panel's size and the attached view's position are known only after layout. The
        // listener removes itself, so placement and the show animation happen once per show()
        // rather than on every later layout pass.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                place();
                if (showAnimator != null) {
                    showAnimator.start();
                }
            }
        });
        // No dialog is shown while the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        // Ignores calls while a dismiss is already running or when nothing is showing.
        if (dismissing || !dialog.isShowing()) {
            return;
        }
        dismissing = true;
        if (dismissAnimator == null) {
            dialog.dismiss();
            dismissing = false;
            return;
        }
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator is reused on every dismiss, so the listener removes itself to keep
                // listeners from piling up.
                animation.removeListener(this);
                dialog.dismiss();
                dismissing = false;
            }
        });
        dismissAnimator.start();
    }

    /** Puts the panel beside the attached view (centred on it, kept inside the screen margins). */
    private void place() {
        if (attachedView == null) {
            // Centred, for example root 1080x1920 and panel 600x400 give (240, 760).
            moveTo((root.getWidth() - panel.getWidth()) / 2f, (root.getHeight() - panel.getHeight()) / 2f);
            return;
        }
        int[] anchor = new int[2];
        int[] origin = new int[2];
        attachedView.getLocationOnScreen(anchor);
        root.getLocationOnScreen(origin);
        // Subtracting the root's own screen position makes the anchor relative to the root, which
        // need not start at the top of the screen.
        float ax = anchor[0] - origin[0];
        float ay = anchor[1] - origin[1];
        float w = panel.getWidth();
        float h = panel.getHeight();
        float x;
        float y;
        // TOP and BOTTOM centre the panel horizontally on the view, and LEFT and RIGHT centre it
        // vertically. For example, a view at ax 100 and 200 wide with a 400-wide panel gives x =
        // 100 + 100 - 200 = 0.
        switch (gravity) {
            case GRAVITY_TOP:
                x = ax + attachedView.getWidth() / 2f - w / 2f;
                y = ay - h;
                break;
            case GRAVITY_LEFT:
                x = ax - w;
                y = ay + attachedView.getHeight() / 2f - h / 2f;
                break;
            case GRAVITY_RIGHT:
                x = ax + attachedView.getWidth();
                y = ay + attachedView.getHeight() / 2f - h / 2f;
                break;
            default:
                x = ax + attachedView.getWidth() / 2f - w / 2f;
                y = ay + attachedView.getHeight();
                break;
        }
        // Only above or below placements are kept inside the side margins. For example, root width
        // 1080, margins 20 and w 400 give max 660, so x 800 becomes 660 and x -50 becomes 20.
        if (gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM) {
            float max = root.getWidth() - marginRight - w;
            x = Math.max(marginLeft, Math.min(x, max));
        }
        // y is never above the root's top; no limit is applied at the bottom.
        moveTo(x, Math.max(0, y));
    }

    /** Places the panel by its margins, so that the translation animations stay relative to it. */
    private void moveTo(float x, float y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // With matchParent the width and side margins from show() stay and only the vertical
        // position changes. When wrapping, leftMargin carries x (negative values become 0), and
        // rightMargin is zeroed.
        if (!matchParent) {
            lp.leftMargin = Math.max(0, (int) x);
            lp.rightMargin = 0;
        }
        lp.topMargin = (int) y;
        panel.setLayoutParams(lp);
    }

    private Animator translation(int direction, int duration, float... values) {
        // No values means no animator, which show() and dismiss() treat as having no animation.
        if (values == null || values.length == 0) {
            return null;
        }
        String property = direction == DIRECTION_Y ? "translationY" : "translationX";
        // The values are pixel offsets of translationX or translationY from the panel's placed
        // position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, property, values);
        animator.setDuration(duration);
        return animator;
    }
}
