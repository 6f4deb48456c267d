/*
 * Drives the app's account screens under Robolectric against the backend held by BackendTest and
 * checks three kinds of result: the next started activity or toast, the Account records reached
 * through AccountApi, and the local ParentInfo, LocalData and Splash rows read with findFirst.
 * Each test builds screens with Robolectric.buildActivity(...).setup() and moves through them with
 * the inherited tap, type, next and waitFor helpers, calling askForCode before reading a code with
 * accounts.smsCode(...). Two helpers replace RxJava's schedulers and one test sets a system
 * property, so reset() undoes both after every test.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.AccountApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.LawyersBeforeActivity;
import com.selletor.app.activity.LbsActivity;
import com.selletor.app.activity.LoginActivity;
import com.selletor.app.activity.LookForBabyActivity;
import com.selletor.app.activity.ModifyPasswordActivity;
import com.selletor.app.activity.PersonInfoActivity;
import com.selletor.app.activity.RegisterActivity;
import com.selletor.app.activity.RegisterLawyersActivity;
import com.selletor.app.activity.ReminderSettingActivity;
import com.selletor.app.activity.SelletorMainActivity;
import com.selletor.app.activity.SettingActivity;
import com.selletor.app.activity.UpdatePersonInfoActivity;
import com.selletor.app.activity.WelcomeActivity;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.db.Splash;
import com.selletor.app.entity.CorrelationBaby;
import com.selletor.app.service.NotificationTips;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.widget.ToggleButton;
import com.selletor.captcha.Captcha;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs: register, log in, password, profile, log out. */
public class AccountTest extends BackendTest {
    /**
     * Used to create accounts and children, read SMS codes and inspect what the backend stored,
     * such as account.password and account.parent.
     */
    private final AccountApi accounts = backend.area(AccountApi.class);

    @After
    public void reset() {
        // Removes the scheduler handlers that routeFromWelcome and locateFromWelcome install, so a
        // held TestScheduler does not stall Rx work in later tests.
        RxJavaPlugins.reset();
        System.clearProperty("selletor.location.city");
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensTheCityChoice() {
        // setup() runs the activity through create, start and resume, so its views are ready to
        // tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String mobile = newMobile();
        type(register, R.id.mobile, mobile);
        askForCode(register);
        // The code is looked up by mobile after askForCode has triggered sending, so each
        // registration uses the code issued for this run.
        type(register, R.id.verifyCode, accounts.smsCode(mobile));
        type(register, R.id.password, "246802");
        // Opens the agreement only to check that it has text. The test then keeps working on the
        // register screen it still holds.
        tap(register, R.id.rlaw);
        RegisterLawyersActivity agreement = next(register, RegisterLawyersActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.intro)).getText().length() > 0);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        tap(register, R.id.registerBtn);

        // A successful registration is expected to land on the city choice screen.
        next(register, LbsActivity.class);
        AccountApi.Account account = accounts.byMobile(mobile);
        assertEquals("246802", account.password);
        ParentInfo parent = ParentInfo.findFirst(ParentInfo.class);
        assertEquals(account.pid, parent.getPid());
        assertEquals(account.token, parent.getToken());
        // A newly registered parent with no children is stored with "-1" as the default child id.
        assertEquals("-1", parent.getDefault_child_id());
    }

    @Test
    public void registerRefusesAWrongCodeAndAMobileAlreadyRegistered() {
        // Registering through the API first makes the mobile already taken before the screen tries
        // it.
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mobile, account.mobile());
        askForCode(register);
        String code = accounts.smsCode(account.mobile());
        type(register, R.id.password, "246802");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // Always types a wrong code: if the issued code is "000000", the test types "111111", and
        // otherwise it types "000000".
        type(register, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.registerBtn);
        // Read at once with lastToast, without waiting, so the wrong code is expected to be
        // refused as soon as the button is tapped. The duplicate mobile below is awaited instead.
        assertEquals("请输入正确验证码", lastToast());

        type(register, R.id.verifyCode, code);
        tap(register, R.id.registerBtn);
        waitForToast("该手机号码已注册");
        // The stored password is unchanged, so the refused registration did not overwrite the
        // existing account.
        assertEquals("135790", accounts.byMobile(account.mobile()).password);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerWithChildrenKeptUnderTheMobileOpensLookForBaby() {
        String mobile = newMobile();
        // The child is created under the mobile before that mobile is registered, so the
        // registration finds a kept child.
        JSONObject child = accounts.newChild("小雨", "2", "2025-03-01", mobile);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mobile, mobile);
        askForCode(register);
        type(register, R.id.verifyCode, accounts.smsCode(mobile));
        type(register, R.id.password, "246802");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        tap(register, R.id.registerBtn);

        // Uses the Intent rather than next because the test inspects its serialized "data" extra.
        Intent next = nextIntent(register);
        assertEquals(LookForBabyActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<CorrelationBaby> found = (List<CorrelationBaby>) next.getSerializableExtra("data");
        assertEquals(1, found.size());
        assertEquals("小雨", found.get(0).getName());
        // The found child is matched by its inoculation card number as well as its name.
        assertEquals(child.getString("inoculationcardnumber"), found.get(0).getInoculationcardnumber());
        assertEquals(accounts.byMobile(mobile).pid, ParentInfo.findFirst(ParentInfo.class).getPid());
    }

    @Test
    public void theLocatedCityGoesOnOnlyWhenTheCodeAcceptsIt() {
        // The assertions after locateFromWelcome expect this value back as the located city.
        // reset() clears it again.
        System.setProperty("selletor.location.city", "深圳市");
        locateFromWelcome();
        assertEquals("深圳市", BaiduLBS.getInstance().getLbs_City());
        LbsActivity lbs = Robolectric.buildActivity(LbsActivity.class).setup().get();
        assertEquals("深圳市", ((TextView) lbs.findViewById(R.id.lbs_text)).getText().toString());
        tap(lbs, R.id.lbs_success);
        // Confirming with the located city starts no screen.
        assertNull("another city is held back", shadowOf(lbs).getNextStartedActivity());

        GridView grid = lbs.findViewById(R.id.recent_city);
        // Runs main-looper work queued in the next 100 ms, so the grid has child views before
        // getChildAt(0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View guangzhou = grid.getChildAt(0);
        assertEquals("广州市", ((TextView) guangzhou.findViewById(R.id.city)).getText().toString());
        // Clicking position 0 picks the first recent city, which then becomes the selected city
        // and opens the notice screen.
        grid.performItemClick(guangzhou, 0, 0);
        LawyersBeforeActivity notice = next(lbs, LawyersBeforeActivity.class);
        assertEquals("广州市", BaiduLBS.getInstance().getSelect_City());
        assertTrue(((TextView) notice.findViewById(R.id.intro)).getText().length() > 0);
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void logInStoresTheParentAndOpensTheNextScreen() {
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile, account.mobile());
        type(login, R.id.password, "135790");
        tap(login, R.id.loginBtn);

        // A parent without a default child is expected to go to the notice screen after logging
        // in.
        next(login, LawyersBeforeActivity.class);
        ParentInfo parent = ParentInfo.findFirst(ParentInfo.class);
        assertEquals(account.pid, parent.getPid());
        assertEquals(account.token, parent.getToken());
        // The login also stores the mobile as the username in LocalData.
        assertEquals(account.mobile(), LocalData.findFirst(LocalData.class).getUsername());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheStandInsMessage() {
        // The wrong password is checked only through the awaited toast text.
        AccountApi.Account account = backend.area(AccountApi.class).register(newMobile(), "135790");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile, account.mobile());
        type(login, R.id.password, "000000");
        tap(login, R.id.loginBtn);
        waitForToast("账号或密码错误");
    }

    @Test
    public void aParentWithADefaultChildGoesToTheMainScreenNowAndOnALaterStart() {
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        // Linking a child gives the parent a default child, which logIn copies into ParentInfo.
        accounts.link(account, accounts.newChild("小明", "1", "2025-06-01"));
        logIn(account.mobile(), "135790");
        assertEquals(account.parent.getString("defaultchildid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());

        // Writes flag "1" into the existing Splash row through update(id), and then checks where
        // WelcomeActivity routes on a later start.
        Splash splash = new Splash();
        splash.setSplash_flag("1");
        splash.update(Splash.findFirst(Splash.class).getId());
        assertEquals(SelletorMainActivity.class.getName(), routeFromWelcome().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ password

    @Test
    public void aForgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() {
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link opens the same ModifyPasswordActivity that is used for
        // changing a password.
        tap(login, R.id.forgetPassword);
        ModifyPasswordActivity modify = next(login, ModifyPasswordActivity.class);
        type(modify, R.id.mobile, account.mobile());
        askForCode(modify);
        type(modify, R.id.verifycode, accounts.smsCode(account.mobile()));
        type(modify, R.id.newPassword, "864200");
        tap(modify, R.id.confirm);

        LoginActivity again = next(modify, LoginActivity.class);
        assertEquals("密码修改成功！", lastToast());
        // The Account object held by the test shows the new password after the change.
        assertEquals("864200", account.password);
        type(again, R.id.mobile, account.mobile());
        // The old password is tried first and must be refused before the new one is accepted.
        type(again, R.id.password, "135790");
        tap(again, R.id.loginBtn);
        waitForToast("账号或密码错误");
        type(again, R.id.password, "864200");
        tap(again, R.id.loginBtn);
        next(again, LawyersBeforeActivity.class);
    }

    @Test
    public void changingThePasswordRefusesARepeatedDigitPasswordAndAnUnknownMobile() {
        String mobile = newMobile();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.mobile, mobile);
        askForCode(modify);
        type(modify, R.id.verifycode, accounts.smsCode(mobile));
        // A six-digit password of one repeated digit is refused with a synchronous toast, before
        // any account lookup happens.
        type(modify, R.id.newPassword, "777777");
        tap(modify, R.id.confirm);
        assertEquals("密码不能重复一样,请重新输入！", lastToast());

        type(modify, R.id.newPassword, "864200");
        tap(modify, R.id.confirm);
        // The mobile was never registered, so the backend refuses the change.
        waitForToast("该手机号码未注册");
        // The progress dialog opened for the request must be dismissed after the error.
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        // The refused change did not create an account for the mobile.
        assertNull(accounts.byMobile(mobile));
    }

    @Test
    public void aSimplePasswordIsPromptedAndTheButtonOpensThePasswordChange() {
        // Logs in with a password that the test expects to be flagged as simple.
        loggedIn("654321");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationTips tips = NotificationTips.getInstance();
        // The tips object needs a screen and a NotificationManager before getSimplePassword() can
        // show its prompt.
        tips.setNotificationTips(screen, (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE));
        tips.getSimplePassword();
        Dialog[] prompt = new Dialog[1];
        // The one-element array lets the lambda record the dialog it found, because a lambda can
        // only capture effectively final locals.
        waitFor("the prompt", () -> (prompt[0] = ShadowDialog.getLatestDialog()) != null && prompt[0].isShowing()
                && prompt[0].findViewById(R.id.bind) != null);
        assertEquals("您的密码过于简单，请尽快修改密码",
                ((TextView) prompt[0].findViewById(android.support.design.R.id.message)).getText().toString());
        prompt[0].findViewById(R.id.bind).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The password screen is opened with the "easypassword" extra set to "easypassword".
        assertEquals("easypassword", next.getStringExtra("easypassword"));
    }

    // ------------------------------------------------------------------ login expired

    @Test
    public void aLoginTheStandInNoLongerKnowsOpensLoginFilledWithTheStoredCredentials() {
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        logIn(account.mobile(), "135790");
        ParentInfo stale = new ParentInfo();
        stale.setPid("17");  // a login from before the stand-in started: it knows no such parent
        stale.update(ParentInfo.findFirst(ParentInfo.class).getId());
        // Sets the Instance tips-login value to 0 before the screen is built.
        Instance.getInstance().setTipsLogin(0);

        ReminderSettingActivity reminders = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        // Toggling the reminder sends a request made with the stored pid.
        tap(reminders, R.id.toggle1);
        AlertDialog[] expired = new AlertDialog[1];
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to avoid matching the
        // request's progress dialog instead of the expired-login dialog.
        waitFor("the login expired dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && (expired[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("登录信息已过期，请重新登录", shadowOf(expired[0]).getMessage().toString());
        expired[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click, so the login screen is started before next
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        LoginActivity login = next(reminders, LoginActivity.class);
        // The login screen comes back already filled with the stored mobile and password.
        assertEquals(account.mobile(), ((TextView) login.findViewById(R.id.mobile)).getText().toString());
        assertEquals("135790", ((TextView) login.findViewById(R.id.password)).getText().toString());
        assertEquals("1", account.parent.getString("neednotify"));
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileChangesAreStoredByTheStandInAndShowOnReturn() {
        AccountApi.Account account = loggedIn("135790");
        // The controller is kept so the same screen can be paused and resumed later.
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        assertEquals(account.mobile(), ((TextView) info.findViewById(R.id.mobile)).getText().toString());

        tap(info, R.id.nameLayout);
        UpdatePersonInfoActivity name = next(info, UpdatePersonInfoActivity.class);
        type(name, R.id.name, "王小妈");
        tap(name, R.id.updateName);
        // Each edit screen finishes itself after saving, so waiting for isFinishing marks the
        // backend write as done.
        waitFor("the name saved", name::isFinishing);
        assertEquals("王小妈", account.parent.getString("name"));

        tap(info, R.id.cityLayout);
        UpdatePersonInfoActivity area = next(info, UpdatePersonInfoActivity.class);
        Spinner city = area.findViewById(R.id.city);
        // Waits until the city spinner's adapter holds exactly three entries, loaded
        // asynchronously, before selecting one.
        waitFor("the cities", () -> city.getAdapter().getCount() == 3);
        city.setSelection(1);
        // Lets the city selection refill the district spinner before a district is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner district = area.findViewById(R.id.district);
        district.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(area, R.id.updateAddress);
        waitFor("the area saved", area::isFinishing);
        // The stored area is the city and district joined, as in "深圳市南山区".
        assertEquals("深圳市南山区", account.parent.getString("area"));

        // Pausing and resuming the same screen re-runs onResume, which is expected to show the
        // saved values.
        controller.pause().resume();
        assertEquals("王小妈", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("深圳市南山区", ((TextView) info.findViewById(R.id.city)).getText().toString());
        logIn(account.mobile(), "135790");
        // After logging in again, LocalData's reserve_5 holds only the city part of the area,
        // "深圳市" from "深圳市南山区".
        assertEquals("深圳市", LocalData.findFirst(LocalData.class).getReserve_5());
    }

    @Test
    public void myQrCodeHoldsTheParentsId() {
        AccountApi.Account account = loggedIn("135790");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        tap(info, R.id.qrcodeLayout);
        UpdatePersonInfoActivity qr = next(info, UpdatePersonInfoActivity.class);
        assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.title)).getText().toString());
        android.graphics.drawable.BitmapDrawable code = (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.qrcode)).getDrawable();
        // Decodes the shown QR bitmap and expects its text to be the parent's pid.
        assertEquals(account.pid, com.example.wbtest.zxing.DecodeImage.handleQRCodeFormBitmap(code.getBitmap()).getText());
    }

    @Test
    public void reminderSwitchIsStoredByTheStandInAndTheOthersOnTheDevice() {
        AccountApi.Account account = loggedIn("135790");
        ReminderSettingActivity reminders = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        ToggleButton notify = reminders.findViewById(R.id.toggle1);
        // The reminder switch starts off for a fresh account.
        assertFalse(notify.toggleOn);
        tap(reminders, R.id.toggle1);
        // Turning it on is confirmed by a toast and then stored both by the backend and in
        // ParentInfo as "1".
        waitForToast("设置成功！");
        assertEquals("1", account.parent.getString("neednotify"));
        assertEquals("1", ParentInfo.findFirst(ParentInfo.class).getNeednotify());

        tap(reminders, R.id.toggle2);
        // The second toggle changes the local value to "2", while the backend's
        // daysafterreservation stays at 1.
        assertEquals("2", ParentInfo.findFirst(ParentInfo.class).getDays_after_reservation());
        assertEquals(1, account.parent.getIntValue("daysafterreservation"));
    }

    @Test
    public void aNewParentAvatarIsTakenCroppedStoredAndShown() throws Exception {
        AccountApi.Account account = loggedIn("135790");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        tap(info, R.id.avatar);
        // Feeds a generated QR picture through the camera-and-crop flow started by tapping the
        // avatar.
        takeAndCrop(info, BabyTest.qrPicture("头像", com.google.zxing.BarcodeFormat.QR_CODE));
        // Cleared here because reset() clears only the city property.
        System.clearProperty("selletor.camera.picture");
        // The new avatar is shown through a TransitionDrawable, which is what the wait checks for.
        waitFor("the new avatar (cross-faded in)", () -> ((android.widget.ImageView) info.findViewById(R.id.avatar)).getDrawable()
                instanceof android.graphics.drawable.TransitionDrawable);
        // The backend now holds a non-empty avatar value, and ParentInfo keeps the same value.
        assertFalse(account.parent.getString("avatar").isEmpty());
        assertEquals(account.parent.getString("avatar"), ParentInfo.findFirst(ParentInfo.class).getAvatar());
    }

    // ------------------------------------------------------------------ log out

    @Test
    public void logOutClearsTheStoredParentAndReturnsToLogin() {
        AccountApi.Account account = accounts.register(newMobile(), "135790");
        logIn(account.mobile(), "135790");
        assertTrue(CommonUtil.isLogin(RuntimeEnvironment.getApplication()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.logout);
        // The login screen opened on logout carries the "logout" extra.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("logout"));
        assertFalse(CommonUtil.isLogin(RuntimeEnvironment.getApplication()));
        // Logout blanks the stored mobile and credentials rather than deleting the rows, so
        // findFirst still returns them.
        assertEquals("", ParentInfo.findFirst(ParentInfo.class).getMobile());
        assertEquals("", LocalData.findFirst(LocalData.class).getUsername());
        assertEquals("", LocalData.findFirst(LocalData.class).getPassword());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps "获取验证码", slides the captcha piece onto its gap and waits for the code to be sent. */
    private static void askForCode(Activity screen) {
        tap(screen, R.id.getVerifyCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no captcha", dialog);
        Captcha captcha = dialog.findViewById(R.id.captCha);
        // Moving the seek bar to the captcha's gap progress solves the slide puzzle, which lets
        // the code request go out.
        captcha.getSeekBar().setProgress(captcha.getGapProgress());
        waitForToast("验证码已发送到您的手机！");
    }

    private static Intent nextIntent(Activity from) {
        Intent[] intent = new Intent[1];
        // Polls until the screen starts another activity, and captures the Intent through the
        // array for the lambda.
        waitFor("the next screen", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Starts WelcomeActivity, lets its 4-second delay pass and returns the screen it opens. */
    private static Intent routeFromWelcome() {
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler work then waits on this clock, so WelcomeActivity's delay passes
        // only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs I/O work synchronously on the calling thread, so it finishes during
        // setup().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        // Delivers to the main looper the work released by the clock, so the next screen is
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("WelcomeActivity opened no screen", next);
        return next;
    }

    /** Starts WelcomeActivity (its delay held) and lets its location request be answered. */
    private static void locateFromWelcome() {
        TestScheduler clock = new TestScheduler();
        // The clock is never advanced here, so WelcomeActivity's delay never ends and it opens no
        // screen.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // 200 ms of main-looper time lets the location answer arrive and be stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
