/*
 * Makes views burst apart over an activity. attach2Window adds one full-size field to the
 * activity's content view. explode then finds the target's place in the field's coordinates,
 * starts a particle animation there, and separately shrinks and fades the view itself over half of
 * DURATION. Each running explosion is an Explosion in mExplosions: its ValueAnimator writes
 * progress and invalidates, onDraw draws every live one, and the animator's end removes it.
 * Several explosions can run at once and share one Paint and one Random.
 */
package com.selletor.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Overlay over an activity's content that makes views "explode": the view shrinks and fades
 * out while small squares in its colour fly apart from where it was. Afterwards the view is
 * left INVISIBLE, with its scale and alpha restored, so the app may show it again.
 */
public class ExplosionField extends View {

    /**
     * Particle animation length in milliseconds. The view's own shrink uses half of it, 300.
     */
    private static final int DURATION = 600;
    /**
     * Gives a 6x6 grid, so 36 particles per explosion.
     */
    private static final int PARTICLES_PER_SIDE = 6;

    private final List<Explosion> mExplosions = new ArrayList<Explosion>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    /**
     * Reused buffer for this field's screen position, filled and read only inside explode.
     */
    private final int[] mLocation = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds a field over the whole content of the activity's window and returns it.
     */
    public static ExplosionField attach2Window(Activity activity) {
        // The field is added last to the content view, so it draws above the other children there.
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        // Skips views that are not shown, including one left INVISIBLE by an earlier explosion.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        getLocationOnScreen(mLocation);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Subtracting the two screen positions gives bounds in the field's own coordinates. A view
        // at (100,300) with the field at (0,80) gives left 100, top 220.
        int left = viewLocation[0] - mLocation[0];
        int top = viewLocation[1] - mLocation[1];
        Rect bounds = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        startParticles(bounds, colorOf(view));

        // Stops any animation already running on the view before starting the shrink.
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION / 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // ViewPropertyAnimator keeps its listener for later animate() calls on the
                        // same view. Clearing it stops an unrelated later animation from hiding
                        // the view.
                        view.animate().setListener(null);
                        // INVISIBLE keeps the view's layout space. Scale and alpha are restored so
                        // that setting VISIBLE later shows it at full size.
                        view.setVisibility(View.INVISIBLE);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setAlpha(1f);
                    }
                }).start();
    }

    private int colorOf(View view) {
        Drawable background = view.getBackground();
        // The colour is chosen in this order: a solid background colour with nonzero alpha, then a
        // TextView's text colour, then gray. So a TextView with a fully transparent ColorDrawable
        // gives its text colour.
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            if (Color.alpha(color) != 0) {
                return color;
            }
        }
        if (view instanceof TextView) {
            return ((TextView) view).getCurrentTextColor();
        }
        return Color.GRAY;
    }

    private void startParticles(Rect bounds, int color) {
        final Explosion explosion = new Explosion(bounds, color);
        // The explosion joins the list before the animator starts, so the first update frame
        // already draws it.
        mExplosions.add(explosion);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // progress runs from 0 to 1 over DURATION, and Explosion.draw reads it.
                explosion.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the explosion here is what stops it being drawn; the invalidate then
                // erases its last frame.
                mExplosions.remove(explosion);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : mExplosions) {
            explosion.draw(canvas, mPaint);
        }
    }

    /**
     * Particle data is kept in parallel arrays indexed by particle, with one shared size and
     * colour.
     */
    private final class Explosion {
        final int color;
        final float[] startX;
        final float[] startY;
        final float[] dx;
        final float[] dy;
        final float size;
        float progress;

        Explosion(Rect bounds, int color) {
            this.color = color;
            int n = PARTICLES_PER_SIDE * PARTICLES_PER_SIDE;
            startX = new float[n];
            startY = new float[n];
            dx = new float[n];
            dy = new float[n];
            float cellW = bounds.width() / (float) PARTICLES_PER_SIDE;
            float cellH = bounds.height() / (float) PARTICLES_PER_SIDE;
            // Particle size is the smaller cell side, but at least 2 px. Bounds of 120x60 give
            // cells of 20x10, so a size of 10.
            size = Math.max(2f, Math.min(cellW, cellH));
            // reach is the larger side. Each particle flies 30% to 100% of it in a random
            // direction; with reach 120, that is 36 to 120 px.
            float reach = Math.max(bounds.width(), bounds.height());
            for (int i = 0; i < n; i++) {
                // Particles start at cell centres in row-major order: i = 7 is column 1, row 1.
                startX[i] = bounds.left + (i % PARTICLES_PER_SIDE + 0.5f) * cellW;
                startY[i] = bounds.top + (i / PARTICLES_PER_SIDE + 0.5f) * cellH;
                double angle = mRandom.nextDouble() * Math.PI * 2;
                float distance = reach * (0.3f + mRandom.nextFloat() * 0.7f);
                dx[i] = (float) Math.cos(angle) * distance;
                dy[i] = (float) Math.sin(angle) * distance;
            }
        }

        void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            // Alpha is set after setColor, which overwrites it. It scales the colour's own alpha
            // down to 0 as progress reaches 1.
            paint.setAlpha((int) (Color.alpha(color) * (1f - progress)));
            // The square shrinks to 30% of its size by the end: size 10 gives half 5 at the start
            // and 1.5 at the end.
            float half = size * (1f - progress * 0.7f) / 2f;
            // Each position is linear in progress plus a drop of 4·size·progress². At progress 1
            // and size 10, a particle sits 40 px below its straight path.
            for (int i = 0; i < startX.length; i++) {
                float x = startX[i] + dx[i] * progress;
                // Particles fall a little as they fly.
                float y = startY[i] + dy[i] * progress + size * 4 * progress * progress;
                canvas.drawRect(x - half, y - half, x + half, y + half, paint);
            }
        }
    }
}
