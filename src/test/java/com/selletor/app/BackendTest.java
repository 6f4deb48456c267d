package com.selletor.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.AccountApi;
import backend.Backend;
import backend.VaccineApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.LoginActivity;
import com.selletor.app.db.ParentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the backend stand-in runs in-process (BackendRunner), and helpers wait
 * for replies and follow the screens the app opens.
 */
@RunWith(BackendRunner.class)
public abstract class BackendTest {
    protected static final Backend backend;
    private static final AtomicInteger mobiles = new AtomicInteger();

    static {
        try {
            backend = Backend.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        return String.format("139%08d", (System.nanoTime() / 1000 + mobiles.incrementAndGet()) % 100000000);
    }

    /** Idles the main looper until the condition holds (HTTP replies arrive from other threads), at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Waits for the activity to start another screen, and opens it as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(intent[0].getComponent().getClassName())) {
            fail("opened " + intent[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A parent registered with the stand-in and logged in on this device, as LoginActivity stores it. */
    protected static AccountApi.Account loggedIn(String password) {
        AccountApi.Account account = backend.area(AccountApi.class).register(newMobile(), password);
        account.token = "t" + account.pid;
        ParentInfo info = new ParentInfo();
        info.setPid(account.pid);
        info.setToken(account.token);
        info.setMobile(account.mobile());
        info.setDefault_child_id("-1");
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        return account;
    }

    /** Logs in through LoginActivity and waits for the next screen to be started. */
    protected static void logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        tap(login, R.id.loginBtn);
        waitFor("the next screen", () -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** The parent's area set to 北京市 and logged in again: the login reply gives the app the city (LocalData.reserve_5). */
    protected static void inBeijing(AccountApi.Account account) {
        account.parent.put("area", "北京市东城区");
        logIn(account.mobile(), account.password);
    }

    /** The child's vaccination bookings that the stand-in holds as still reserved. */
    protected static List<JSONObject> active(JSONObject child) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : backend.area(VaccineApi.class).record(child).reservations) {
            if ("reserved".equals(r.getString("state"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A child known to the stand-in, linked to the parent and stored as this device's default child. */
    protected static JSONObject withChild(AccountApi.Account account, String name) {
        AccountApi accounts = backend.area(AccountApi.class);
        JSONObject child = accounts.newChild(name, "1", "2025-06-01");
        accounts.link(account, child);
        ParentInfo info = new ParentInfo();
        info.setDefault_child_id(account.parent.getString("defaultchildid"));
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        return child;
    }

    /** Answers the photo dialog that screen opened with its first choice: the camera stand-in takes picture, the crop stand-in crops it. */
    protected static void takeAndCrop(Activity screen, String picture) {
        System.setProperty("selletor.camera.picture", picture);
        Robolectric.setupContentProvider(device.MediaProvider.class, "media");
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        for (Class<? extends Activity> step : java.util.Arrays.asList(device.CameraActivity.class, device.CropActivity.class)) {
            Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
            Activity done = Robolectric.buildActivity(step, new Intent(asked).setClass(screen, step)).setup().get();
            shadowOf(screen).receiveResult(asked, shadowOf(done).getResultCode(), null);
        }
    }
}
