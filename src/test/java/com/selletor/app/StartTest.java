/*
 * Checks start-up routing: WelcomeActivity waits four seconds through RxJava, then opens the intro
 * pages or the login screen depending on the stored Splash flag, and the intro's last page has a
 * start button that stores flags and opens login. routeFromWelcome swaps RxJava's computation
 * scheduler for a TestScheduler and its io scheduler for trampoline, and resetRx undoes both after
 * each test.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selletor.app.activity.LoginActivity;
import com.selletor.app.activity.SplashActivity;
import com.selletor.app.activity.WelcomeActivity;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.Splash;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** The start: WelcomeActivity's 4-second routing, and the intro pages' start button. */
@RunWith(BackendRunner.class)
public class StartTest {

    @After
    public void resetRx() {
        // Restores RxJava's default schedulers, so the handlers swapped in by routeFromWelcome do
        // not reach later tests.
        RxJavaPlugins.reset();
    }

    /** Starts WelcomeActivity, lets its 4-second delay pass and returns the screen it opens. */
    private Intent routeFromWelcome() {
        // On a TestScheduler, time moves only when advanceTimeBy is called, so the four-second
        // delay passes at once. Io work runs on trampoline, in the calling thread.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moving exactly four seconds fires the delay, and idling the main looper runs what it
        // posted, including the start of the next screen.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("WelcomeActivity opened no screen", next);
        return next;
    }

    @Test
    public void firstRunShowsTheIntroPages() {
        // Without the Splash row's flag set, the route goes to the intro pages.
        assertEquals(SplashActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutLoginShowsTheLoginScreen() {
        Splash splash = new Splash();
        // Setting the first Splash row's flag to 1 sends the route to login, as no user is logged
        // in.
        splash.setSplash_flag("1");
        splash.update(Splash.findFirst(Splash.class).getId());
        assertEquals(LoginActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    @Test
    public void startButtonOnTheLastIntroPageStoresTheFlagAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.vPager);
        // Jumps to page index 3 without animation; idling the looper lets the pager lay out its
        // pages.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // Pages kept by the pager are its children, and each has a start view; the loop keeps the
        // last one that is VISIBLE.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        assertNotNull("the last page shows the start button", start);
        start.performClick();

        // The click stores Splash flag 1 and LocalData guide 0 before login is opened.
        assertEquals("1", Splash.findFirst(Splash.class).getSplash_flag());
        assertEquals("0", LocalData.findFirst(LocalData.class).getGuide());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
