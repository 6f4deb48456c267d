/*
 * Drives the app from its launcher screen under Robolectric and records each screen it reaches.
 * start builds the welcome activity and polls the main looper for up to ten seconds until that
 * activity starts another. It opens the started screen through open. If that screen has a
 * ViewPager, start jumps to the last page and clicks the first visible start view to reach one
 * more screen. Before printing and saving, show drains the looper, gathers visible texts with
 * collectTexts, and renders the decor view into a 480 by 800 bitmap, numbering each PNG from the
 * shared shown counter.
 */
package com.selletor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=AppStart): runs the launcher under Robolectric with the
 * backend stand-in running, lets its
 * delay pass, prints each screen it lands on with its visible texts and saves it as a PNG in target/.
 */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Count of screens saved so far; show pre-increments it, so the first PNG is numbered 1 and
     * the file numbers follow the order the screens were shown.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        Intent next = null;
        // The deadline is ten seconds of nanoTime. Each pass sleeps 100 ms so background work can
        // finish, then runs queued main-looper tasks, because a start posted by the welcome screen
        // is only delivered when the looper idles.
        for (long end = System.nanoTime() + 10_000_000_000L; next == null && System.nanoTime() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        screen = open(next);
        ViewPager pager = screen.findViewById(R.id.vPager);
        if (pager != null) {
            // Jumps straight to the last page without animation; idling afterwards lets the pager
            // create that page so its views exist before they are searched.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
            // Only the first page whose start view is visible is clicked, and the loop stops after
            // opening the activity that click started.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View start = pager.getChildAt(i).findViewById(R.id.start);
                if (start.getVisibility() == View.VISIBLE) {
                    start.performClick();
                    open(shadowOf(screen).getNextStartedActivity());
                    break;
                }
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        // Robolectric does not launch started activities itself, so the class named in the
        // intent's component is loaded and built with that same intent, keeping its extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        // 40 passes of 50 ms give about two seconds for work that other threads post back to the
        // main thread.
        for (int i = 0; i < 40; i++) { // images load on Glide's threads
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
        // Fixed size in pixels. The decor view is measured exactly and laid out before drawing
        // because under the test nothing else sizes it.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so areas the views leave undrawn are white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target", "start-" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped along with all its children, so only texts a user could
        // see are printed; empty texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
