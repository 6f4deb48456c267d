/*
 * Drives the app's main screens under Robolectric against BackendTest's backend:
 * SelletorMainActivity and the older MainActivity with their tabs, the version check and update
 * download, push registration and notifications, home, discover, messages and both "me" tabs. Each
 * test logs in, may seed the content area with messages, flags or versions, builds a screen
 * through mainScreen() or legacyMain(), and then reads views and backend records. The content
 * area, PushSP and the app's static instances all outlive a single test. So the builders wait out
 * each version check's reply, freshSingletons clears the statics, and tests that change content
 * fields or request handlers put the defaults back in finally blocks.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.AccountApi;
import backend.ContentApi;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selletor.app.activity.*;
import com.selletor.app.bean.Article;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.fragments.FindFragment;
import com.selletor.app.fragments.FoundFragment;
import com.selletor.app.fragments.FoundPagerFragment;
import com.selletor.app.fragments.HomeFragment;
import com.selletor.app.fragments.HomePageFragment;
import com.selletor.app.fragments.MeFragment;
import com.selletor.app.fragments.MessageFirstTabFragment;
import com.selletor.app.fragments.MessageFragment;
import com.selletor.app.fragments.MessageSecondTabFragment;
import com.selletor.app.fragments.MyJobDetailsAssertFragment;
import com.selletor.app.fragments.SelletorMeFragment;
import com.selletor.app.fragments.erbaoFragment;
import com.selletor.app.push.UMPushMessage;
import com.selletor.app.service.DataService;
import com.selletor.app.service.NotificationTips;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.PushSP;
import com.selletor.app.utils.SPUtils;
import com.selletor.app.widget.DialogBindWechat;
import com.selletor.app.widget.DialogProgress;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The main screens from a logged-in start: tabs, push, the update check, home, discover, messages, the "me" tabs. */
public class MainScreensTest extends BackendTest {

    /** Each test starts like a new process: the app's singletons hold no context of an earlier test. */
    @Before
    public void freshSingletons() throws ReflectiveOperationException {
        // set(null, null) writes a static field. A class without a field named instance makes
        // getDeclaredField throw, which fails the setup of every test.
        for (Class<?> type : new Class<?>[] {NotificationTips.class, Instance.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static ContentApi content() {
        return backend.area(ContentApi.class);
    }

    /** What WelcomeActivity does for a logged-in parent before the main screen: reset the update prompt, fetch the IsCan flag. */
    private static void welcomeDone() {
        // A new ParentInfo with only AppUpdate set is written onto the stored record's id, so the
        // update-offered mark reads false again. This needs a stored ParentInfo record, as
        // loggedIn leaves.
        ParentInfo info = new ParentInfo();
        info.setAppUpdate("false");
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        // Only DataService's create step runs. The test then polls until the stored IsCan equals
        // the backend's serviceTab, the flag the main screen's service tab follows.
        Robolectric.buildService(DataService.class).create();
        waitFor("the IsCan flag", () -> ParentInfo.findFirst(ParentInfo.class).getIsCan() == content().serviceTab);
    }

    private static SelletorMainActivity mainScreen() {
        welcomeDone();
        // The check count is taken before the screen is built, so versionCheckDone can tell
        // whether this screen sent a new check. SelletorMainActivity is treated as one that does
        // send.
        int checks = content().versionChecks.size();
        SelletorMainActivity main = Robolectric.buildActivity(SelletorMainActivity.class).setup().get();
        versionCheckDone(checks, true);
        return main;
    }

    /** 123456 logged in with a new child, the first-run guide not yet shown. */
    private static void withTheGuideToShow(String child) {
        // Guide 0 marks the first-run guide as not yet shown; the legacy main screen then shows it
        // and stores 1.
        withChild(loggedIn("123456"), child);
        LocalData local = new LocalData();
        local.setGuide("0");
        local.update(LocalData.findFirst(LocalData.class).getId());
    }

    private static MainActivity legacyMain() {
        // MainActivity's check is treated as optional, and versionCheckDone gives it up to one
        // second to appear.
        int checks = content().versionChecks.size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        versionCheckDone(checks, false);
        return main;
    }

    /**
     * Waits until the screen's version check (if it sent one) is answered and handled, so that its
     * reply can't reach a later test: with a newer version, handling it marks the offer as made.
     */
    private static void versionCheckDone(int checksBefore, boolean sent) {
        // The app reports version 1 (see upToDateAppIsNotOfferedTheUpdate). With latestVersion at
        // 1 or lower, the reply never sets AppUpdate to true, and waiting for that would only time
        // out.
        if (content().latestVersion <= 1) {
            return;
        }
        if (!sent) {
            // Idles the main looper and yields to other threads for up to one second
            // (1_000_000_000 ns) while no new check has arrived. For example, with checksBefore 3
            // and the list still at 3 after a second, this screen sent none and the method
            // returns.
            for (long end = System.nanoTime() + 1_000_000_000L; System.nanoTime() < end && content().versionChecks.size() == checksBefore; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            if (content().versionChecks.size() == checksBefore) {
                return;
            }
        }
        // Handling a newer version's reply sets the stored AppUpdate to true. Once it reads true,
        // the reply has been consumed and cannot land in the next test.
        waitFor("the version check", () -> "true".equals(ParentInfo.findFirst(ParentInfo.class).getAppUpdate()));
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment that is added but hidden does not count, so after a tab switch the
            // previous tab's fragment reads as not shown.
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type whether it is shown or not, and throws
        // AssertionError naming the class when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** All the texts shown under a view. */
    private static List<String> texts(View view) {
        return texts(view, true);
    }

    /** The texts under a view; a row not attached to a window counts as shown where it is visible. */
    private static List<String> texts(View view, boolean attached) {
        List<String> found = new ArrayList<>();
        // isShown needs the view and every ancestor up to a window to be visible. A row from
        // getView has no parent, so isShown would be false for all of its views; detached, only
        // the view's own visibility is checked.
        if (view instanceof TextView && (attached ? view.isShown() : view.getVisibility() == View.VISIBLE)) {
            found.add(((TextView) view).getText().toString());
        }
        // Only VISIBLE groups are descended into, so texts under a GONE or INVISIBLE container are
        // left out either way.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), attached));
            }
        }
        return found;
    }

    /** Taps the delete button that a swipe shows on a message row. */
    private static void deleteRow(ListView list, int position) {
        // Builds the row fresh and clicks the first child of its last child, where the row keeps
        // its delete button; the click works without the swipe that reveals it. Idling afterwards
        // runs what the click posted.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a phone-sized area, so that its rows exist as views. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 480 by 1600 measure and layout make the RecyclerView create and bind its rows.
        // Before that it has no child views, so texts() finds nothing and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static ViewPager pager(ViewGroup banner) {
        // Only the banner's direct children are searched, and the first ViewPager among them is
        // returned.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the banner");
    }

    private static List<String> notifications() {
        // Collects the EXTRA_TEXT of every notification Robolectric recorded; String.valueOf turns
        // a missing text into "null" rather than failing.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> found = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            found.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return found;
    }

    // ---- 1. SelletorMainActivity ----

    @Test
    public void mainScreenSwitchesTabsPollsPushAndLeavesOnDoubleBack() {
        AccountApi.Account account = loggedIn("123456");
        withChild(account, "小明");
        // A message is queued for this account before the screen starts, so the push polling has
        // something to notify.
        content().tell(account, "宝宝明天需要接种乙肝疫苗第2剂");
        SelletorMainActivity main = mainScreen();

        // The home tab comes first. The service tab is visible because serviceTab holds 1, the
        // value other tests restore.
        assertTrue(shown(main, HomePageFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.selletor_service_layout).getVisibility());
        // no JPush id on this device: the error report goes up instead of the client id
        waitFor("the error report", () -> content().errorLogs.stream().anyMatch(l -> account.pid.equals(l.getString("pid"))));
        // The queued message becomes a notification. Reserve_4, the count that
        // pushNotificationOpensTheMessageAndLowersTheBadge lowers, then reads 2, and the backend
        // holds nothing more to push for this parent.
        waitFor("the push notifications", () -> notifications().contains("宝宝明天需要接种乙肝疫苗第2剂"));
        assertEquals("2", LocalData.findFirst(LocalData.class).getReserve_4());
        assertTrue(content().inbox(account.pid).unpushed.isEmpty());

        // Each tab tap shows its own fragment and hides the one shown before.
        tap(main, R.id.selletor_find_layout);
        assertTrue(shown(main, FindFragment.class));
        assertFalse(shown(main, HomePageFragment.class));
        tap(main, R.id.selletor_me_layout);
        assertTrue(shown(main, SelletorMeFragment.class));
        tap(main, R.id.selletor_home_layout);
        assertTrue(shown(main, HomePageFragment.class));
        assertFalse(shown(main, SelletorMeFragment.class));

        // The first back press only shows the exit warning toast; a second press right after it
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出应用", lastToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theJPushIdIsSentAsThePushClient() {
        AccountApi.Account account = loggedIn("123456");
        // The app reads the push registration id from this system property. Clearing it in finally
        // keeps the other tests on the path without an id, which the first test expects.
        System.setProperty("selletor.push.id", "170976fa8a8c1b2d3e4");
        try {
            mainScreen();
        } finally {
            System.clearProperty("selletor.push.id");
        }
        // The backend keeps the registered client per pid, with the id under the key appclinetid
        // as spelled.
        waitFor("the push client", () -> content().clients.containsKey(account.pid));
        assertEquals("170976fa8a8c1b2d3e4", content().clients.get(account.pid).getString("appclinetid"));
    }

    @Test
    public void serviceTabIsHiddenWhenTheFlagSaysNo() {
        loggedIn("123456");
        // A 0 flag reaches the stored IsCan through welcomeDone, and the main screen then hides
        // its service tab with GONE; 1 is restored for later tests.
        content().serviceTab = 0;
        try {
            SelletorMainActivity main = mainScreen();
            assertEquals(View.GONE, main.findViewById(R.id.selletor_service_layout).getVisibility());
        } finally {
            content().serviceTab = 1;
        }
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThroughTheProgressDialog() throws Exception {
        loggedIn("123456");
        SelletorMainActivity main = mainScreen();
        // With latestVersion above the app's 1, the main screen offers the update in a
        // DialogBindWechat, and by then the stored AppUpdate already reads true.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof DialogBindWechat);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，立即更新吗？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        assertEquals("true", ParentInfo.findFirst(ParentInfo.class).getAppUpdate());

        // Accepting the offer replaces it with the progress dialog and downloads the package; the
        // completion toast appears before the install intent is started.
        offer.findViewById(R.id.bind).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogProgress);
        waitForToast("下载完成，马上安装。");
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package stays in the app's own files, handed to the installer through the FileProvider
        assertEquals("content://com.selletor.app.fileprovider/myfile/selletor-2.0.apk", String.valueOf(install.getData()));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved bytes are whatever the backend's apk handler returns, here "PK selletor " plus
        // the version name, stored under files/myfile.
        assertEquals("PK selletor 2.0", new String(Files.readAllBytes(new File(main.getFilesDir(), "myfile/selletor-2.0.apk").toPath()), "UTF-8"));
        // After handing the package to the installer, the app kills its own process; Robolectric's
        // ShadowProcess records this instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void upToDateAppIsNotOfferedTheUpdate() {
        loggedIn("123456");
        // Version 1 equals what the app reports, so versionCheckDone inside mainScreen returns at
        // once. The test therefore waits for the check itself and idles the looper, so the reply
        // is handled before the asserts.
        content().latestVersion = 1;
        try {
            int checks = content().versionChecks.size();
            mainScreen();
            waitFor("the version check", () -> content().versionChecks.size() > checks);
            shadowOf(Looper.getMainLooper()).idle();
            // versionChecks records the version each check sent. With nothing newer, no offer
            // appears and AppUpdate keeps the false that welcomeDone wrote.
            assertEquals("1", content().versionChecks.get(content().versionChecks.size() - 1));
            assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBindWechat);
            assertEquals("false", ParentInfo.findFirst(ParentInfo.class).getAppUpdate());
        } finally {
            content().latestVersion = 2;
        }
    }

    // ---- 2. the legacy MainActivity ----

    @Test
    public void legacyMainShowsItsTabsTheGuideOnceAndFollowsItsBroadcasts() {
        // withTheGuideToShow stores guide 0, so this start shows the first-run guide.
        withTheGuideToShow("小红");
        MainActivity main = legacyMain();

        assertTrue(shown(main, HomeFragment.class));
        ListView home = main.findViewById(R.id.listView); // this month's vaccines, between the list's header and footer
        waitFor("the home list", () -> home.getAdapter().getCount() == 6);
        TextView overdue = home.getAdapter().getView(1, null, home).findViewById(R.id.isInoculation); // 百白破 第4剂, its day past
        assertEquals("未接种", overdue.getText().toString());
        // The overdue dose that was not given is shown in red.
        assertEquals(Color.RED, overdue.getCurrentTextColor());
        assertEquals("首页", ((TextView) main.findViewById(R.id.home_tv)).getText().toString());
        // Outside Beijing the first tab keeps its home label and the erbao layout is GONE;
        // legacyMainOpensTheExamTabForBeijing covers the other case.
        assertEquals(View.GONE, main.findViewById(R.id.erbaoLayout).getVisibility());
        // The guide appears only after a delay, so the looper clock is advanced by 700 ms. Showing
        // it stores guide 1, which keeps it from being shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(shown(main, MyJobDetailsAssertFragment.class));
        assertEquals("1", LocalData.findFirst(LocalData.class).getGuide());

        tap(main, R.id.foundLayout);
        assertTrue(shown(main, FoundFragment.class));
        tap(main, R.id.meLayout);
        assertTrue(shown(main, MeFragment.class));
        // Each action is broadcast to the screen, and idling the looper delivers it; each one
        // switches to its tab.
        main.sendBroadcast(new Intent(MainActivity.MESSAGE_LAYOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, MessageFragment.class));
        main.sendBroadcast(new Intent(MainActivity.HOME_LAYOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, HomeFragment.class));
        assertFalse(shown(main, MessageFragment.class));
    }

    @Test
    public void legacyMainOpensTheExamTabForBeijing() {
        // In Beijing, with the guide already marked shown, the legacy screen shows the erbao
        // layout, relabels its first tab and starts on erbaoFragment.
        inBeijing(loggedIn("123456"));
        LocalData local = new LocalData();
        local.setGuide("1");
        local.update(LocalData.findFirst(LocalData.class).getId());
        MainActivity main = legacyMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.erbaoLayout).getVisibility());
        assertEquals("计免", ((TextView) main.findViewById(R.id.home_tv)).getText().toString());
        assertTrue(shown(main, erbaoFragment.class));
    }

    // ---- 3. home ----

    @Test
    public void homeShowsTheContentAndOpensItsScreens() throws Exception {
        loggedIn("123456");
        // Sets the city that the location lookup reports. main and home are declared outside the
        // try, so they stay usable after the property is cleared.
        System.setProperty("selletor.location.city", "佛山市");
        SelletorMainActivity main;
        HomePageFragment home;
        try {
            main = mainScreen();
            home = fragment(main, HomePageFragment.class);
            TextView city = home.getView().findViewById(R.id.tv_City);
            waitFor("the located city", () -> "佛山市".equals(city.getText().toString()));
        } finally {
            System.clearProperty("selletor.location.city");
        }
        RecyclerView hot = home.getView().findViewById(R.id.RecyclerView);
        waitFor("the hot articles", () -> hot.getAdapter().getItemCount() == 3);
        // The lists are laid out first so that their rows exist; the assert message shows every
        // text found.
        assertTrue(texts(laidOut(hot)).toString(), texts(hot).contains("宝宝接种后发热怎么办"));
        RecyclerView questions = home.getView().findViewById(R.id.find_recyclerView);
        assertTrue(texts(laidOut(questions)).toString(), texts(questions).contains("感冒时能接种疫苗吗"));
        ViewGroup banner = home.getView().findViewById(R.id.RollPagerView);
        assertEquals(2, pager(banner).getAdapter().getCount());
        // A down and an up at the same point, 10 ms apart, make a tap on the banner's current
        // page. The pattern accepts the article of either of the two pages.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(opened.getStringExtra("url").matches(".*/Article/Detail\\?id=10[12]"));
        // Fetches the banner article's URL from the backend and checks that the page's h1 holds
        // the title passed in the intent.
        try (java.io.InputStream page = new java.net.URL(opened.getStringExtra("url")).openStream()) {
            assertTrue(new java.util.Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + opened.getStringExtra("title") + "</h1>"));
        }

        // The first hot article's row opens WebViewActivity on that article's detail URL.
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview_layout).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url").endsWith("/Article/Detail?id=5"));

        home.getView().findViewById(R.id.tv_City).performClick();
        // The city label starts LbsCityActivity for a result. Picking grid item 1 finishes the
        // picker, and handing its result back sets the label.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LbsCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        LbsCityActivity cities = Robolectric.buildActivity(LbsCityActivity.class, pick.intent).setup().get();
        GridView grid = cities.findViewById(R.id.gv_lbscity_name);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("深圳", ((TextView) home.getView().findViewById(R.id.tv_City)).getText().toString());

        // The first feature passes the picked city on to the vaccine screen; the second feature
        // opens AbnormalityActivity.
        GridView features = home.getView().findViewById(R.id.gridview);
        features.performItemClick(features.getAdapter().getView(0, null, features), 0, 0);
        Intent vaccines = shadowOf(main).getNextStartedActivity();
        assertEquals(InoculationMainActivity.class.getName(), vaccines.getComponent().getClassName());
        assertEquals("深圳", vaccines.getStringExtra("city"));
        features.performItemClick(features.getAdapter().getView(1, null, features), 1, 1);
        assertEquals(AbnormalityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Choosing the scan entry in the add popup opens the scanner and dismisses the popup.
        home.getView().findViewById(R.id.iv_mian_add).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_scan).performClick();
        assertEquals(SelletorScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pop.isShowing());
    }

    @Test
    public void preVaccinationNoticeIsConfirmedOnce() {
        AccountApi.Account account = loggedIn("123456");
        SelletorMainActivity main = mainScreen();
        // The test waits until the main screen has stored a non-empty Id in SharedPreferences. The
        // notice screen is built only after that, and it then shows its read-confirmation row.
        waitFor("the notice task", () -> !"".equals(SPUtils.get(main, "Id", "")));
        AbnormalityActivity notice = Robolectric.buildActivity(AbnormalityActivity.class).setup().get();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_confirm_read).getVisibility());
        // Confirming without ticking the read item is refused with a toast. After ticking, the
        // confirm reaches the backend, which records the tutorial as done for the pid, and the
        // screen finishes.
        tap(notice, R.id.btn_confirm);
        assertEquals("请阅读预防接种须知", lastToast());
        tap(notice, R.id.tv_confirm_read);
        tap(notice, R.id.btn_confirm);
        waitFor("the notice to close", notice::isFinishing);
        assertTrue(content().tutorialDone(account.pid));
    }

    @Test
    public void aConfirmedNoticeIsNotAskedAgain() {
        AccountApi.Account account = loggedIn("123456");
        // The backend already has the tutorial done for this pid, so the notice screen's
        // read-confirmation row is INVISIBLE rather than VISIBLE.
        content().completeTutorialOf(account.pid);
        SelletorMainActivity main = mainScreen();
        HomePageFragment home = fragment(main, HomePageFragment.class);
        RecyclerView hot = home.getView().findViewById(R.id.RecyclerView);
        waitFor("the home content", () -> hot.getAdapter().getItemCount() == 3);
        AbnormalityActivity notice = Robolectric.buildActivity(AbnormalityActivity.class).setup().get();
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.ll_confirm_read).getVisibility());
    }

    // ---- 4. discover ----

    @Test
    public void discoverListsCategoriesAndSharesAnArticle() {
        loggedIn("123456");
        SelletorMainActivity main = mainScreen();
        tap(main, R.id.selletor_find_layout);
        FindFragment find = fragment(main, FindFragment.class);
        RecyclerView news = find.getView().findViewById(R.id.find_recyclerView_recommend);
        // The discover tab lists six news items, and its banner has a single page.
        waitFor("the news", () -> news.getAdapter().getItemCount() == 6);
        assertTrue(texts(laidOut(news)).contains("感冒时能接种疫苗吗"));
        assertEquals(1, pager(find.getView().findViewById(R.id.Find_RollPagerView)).getAdapter().getCount());

        // The policy entry opens ArticleActivity on the policy category. Titles are read from the
        // adapter's data, so they need no layout; only the click below needs laid-out rows.
        find.getView().findViewById(R.id.ly_find_policy).performClick();
        ArticleActivity policy = next(main, ArticleActivity.class);
        RecyclerView list = policy.findViewById(R.id.recyclerview);
        waitFor("the policy articles", () -> list.getAdapter().getItemCount() >= 2);
        List<String> titles = new ArrayList<>();
        for (Object a : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((Article) a).getTitle());
        }
        laidOut(list);
        assertTrue(titles.toString(), titles.contains("免疫规划疫苗免费接种") && titles.contains("入托入学查验接种证"));
        assertFalse(titles.contains("感冒时能接种疫苗吗"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebViewActivity page = next(policy, WebViewActivity.class);
        ViewGroup frame = page.findViewById(R.id.relativeLayout);
        // The WebView is the frame's last child, and Robolectric's shadow gives the URL it last
        // loaded: the first policy article's detail page, id 3.
        String loaded = shadowOf((WebView) frame.getChildAt(frame.getChildCount() - 1)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/Article/Detail?id=3"));
        // Sharing to WeChat from the page menu comes back as cancelled, which the app reports with
        // a toast.
        tap(page, R.id.foundmenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.found_wechat).performClick();
        waitForToast("分享取消");
    }

    @Test
    public void articleListPagesTenAtATime() {
        loggedIn("123456");
        // Opens the common-questions category directly, through the two extras that
        // ArticleActivity reads.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("DictItemId", "43").putExtra("DictItemName", "常见问题");
        ArticleActivity questions = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        RecyclerView list = questions.findViewById(R.id.recyclerview);
        waitFor("the questions", () -> list.getAdapter().getItemCount() >= 3);
        // The category holds three questions, fewer than a page of ten, so the first load holds
        // exactly three and nothing more is appended.
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void legacyDiscoverShowsTheCategoriesAndTheirNews() {
        loggedIn("123456");
        // Guide 1 marks the guide as already shown, so it is not displayed on this start.
        LocalData local = new LocalData();
        local.setGuide("1");
        local.update(LocalData.findFirst(LocalData.class).getId());
        MainActivity main = legacyMain();
        tap(main, R.id.foundLayout);
        FoundFragment found = fragment(main, FoundFragment.class);
        waitFor("the categories", () -> texts(found.getView()).contains("计免政策"));
        ListView[] news = new ListView[1];
        // Polls the child fragments for a FoundPagerFragment with a view whose list has more rows
        // than its header and footer views. Because the stream is lazy and anyMatch stops at the
        // first match, news[0] ends up holding the list that matched.
        waitFor("the first category's news", () -> found.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FoundPagerFragment && f.getView() != null)
                .map(f -> news[0] = f.getView().findViewById(R.id.xListView))
                .anyMatch(l -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()));
        // The header count is the adapter position of the first news row, and texts() is called as
        // detached because the row has no window.
        int first = news[0].getHeaderViewsCount();
        View row = news[0].getAdapter().getView(first, null, news[0]);
        assertTrue(texts(row, false).toString(), texts(row, false).contains("流感疫苗每年都要接种吗"));
        // Clicking that row opens found_item_Activity with the article's title; its WebView is the
        // first child of found_web.
        news[0].performItemClick(row, first, first);
        found_item_Activity reading = next(main, found_item_Activity.class);
        assertEquals("流感疫苗每年都要接种吗", reading.getIntent().getStringExtra("title"));
        WebView web = (WebView) ((ViewGroup) reading.findViewById(R.id.found_web)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Article/Detail?id=2"));
    }

    // ---- 5. messages ----

    @Test
    public void messagesListAndDeleteForGood() {
        AccountApi.Account account = loggedIn("123456");
        // tell returns the stored message object, which is kept to check later that the backend
        // inbox no longer holds it.
        JSONObject reminder = content().tell(account, "宝宝明天需要接种乙肝疫苗第2剂");
        CaseActivity messages = Robolectric.buildActivity(CaseActivity.class).setup().get();
        MessageFragment tabs = fragment(messages, MessageFragment.class);
        // The parent messages sit in the MessageFirstTabFragment child of MessageFragment, and its
        // list is expected to hold two rows, the new message among them.
        ListView parentList = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFirstTabFragment).findFirst().get().getView().findViewById(R.id.list);
        waitFor("the parent messages", () -> parentList.getAdapter().getCount() == 2);
        assertTrue(texts(parentList.getAdapter().getView(0, null, parentList), false).contains("宝宝明天需要接种乙肝疫苗第2剂"));
        // On the messages screen, the stored badge count reads 0.
        assertEquals("0", LocalData.findFirst(LocalData.class).getReserve_4());

        // Deleting row 0, the new message, also removes it on the backend: the list drops to one
        // row and the inbox no longer contains that object.
        deleteRow(parentList, 0);
        waitForToast("删除成功！");
        waitFor("the list without it", () -> parentList.getAdapter().getCount() == 1);
        assertFalse(texts(parentList.getAdapter().getView(0, null, parentList), false).contains("宝宝明天需要接种乙肝疫苗第2剂"));
        assertFalse(content().inbox(account.pid).messages.contains(reminder));

        // The second tab loads the system messages once the pager moves to it and the looper runs.
        tabs.getvPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MessageSecondTabFragment system = (MessageSecondTabFragment) tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageSecondTabFragment).findFirst().get();
        RecyclerView systemList = system.getView().findViewById(R.id.list);
        waitFor("the system messages", () -> systemList.getAdapter().getItemCount() == 2);
        assertTrue(texts(laidOut(systemList)).toString(), texts(systemList).contains("系统将于本周六凌晨升级维护，届时暂停预约服务。"));
    }

    @Test
    public void aDeletedMessageCannotBeDeletedAgain() {
        AccountApi.Account account = loggedIn("123456");
        JSONObject reminder = content().tell(account, "请按时接种");
        String msgid = reminder.getString("msgid");
        CaseActivity messages = Robolectric.buildActivity(CaseActivity.class).setup().get();
        ListView parentList = fragment(messages, MessageFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFirstTabFragment).findFirst().get().getView().findViewById(R.id.list);
        waitFor("the parent messages", () -> parentList.getAdapter().getCount() == 2);
        // The message is removed on the backend only, so deleting row 0 finds nothing there and
        // the app shows the not-found toast.
        content().inbox(account.pid).messages.removeIf(m -> msgid.equals(m.getString("msgid")));
        deleteRow(parentList, 0);
        waitForToast("消息不存在或已删除");
    }

    // ---- 6. push ----

    @Test
    public void pushNotificationOpensTheMessageAndLowersTheBadge() {
        loggedIn("123456");
        LocalData local = LocalData.findFirst(LocalData.class);
        // Starts from a stored badge count of 3.
        local.setReserve_4("3");
        local.update(local.getId());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("cn.jpush.android.ALERT", "请于[6月3日]带宝宝接种");
        // Opening a JPush alert shows its text without the square brackets and lowers the badge
        // from 3 to 2.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("请于6月3日带宝宝接种", ((TextView) message.findViewById(R.id.content)).getText().toString());
        assertEquals("2", LocalData.findFirst(LocalData.class).getReserve_4());
    }

    @Test
    public void baiduPushRegistersItsClientWithTheBackend() {
        UMPushMessage receiver = new UMPushMessage();
        // onBind passes the channel id to the receiver, which registers it with the backend under
        // the key bd_chanelid, as spelled, and records the success in PushSP.
        receiver.onBind(RuntimeEnvironment.getApplication(), 0, "app", "bd-user-7", "bd-channel-9", "r1");
        waitFor("the registration", () -> content().devices.values().stream().anyMatch(d -> "bd-channel-9".equals(d.getString("bd_chanelid"))));
        waitFor("the stored result", () -> PushSP.getString(RuntimeEnvironment.getApplication(), PushSP.isBdChanelIdSuccess, false));
    }

    // ---- 7. the "me" tabs ----

    @Test
    public void meTabShowsTheParentAndOpensEachRow() {
        AccountApi.Account account = loggedIn("123456");
        SelletorMainActivity main = mainScreen();
        tap(main, R.id.selletor_me_layout);
        View me = fragment(main, SelletorMeFragment.class).getView();
        // The me tab shows the account's mobile, and a placeholder name while no nickname is set.
        assertEquals(account.mobile(), ((TextView) me.findViewById(R.id.mobile)).getText().toString());
        assertEquals("未设置昵称", ((TextView) me.findViewById(R.id.personName)).getText().toString());
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i, so a row added to one array needs its screen at the same index in the other.
        int[] rows = {R.id.personInfo, R.id.mybaby, R.id.setting, R.id.share, R.id.reminder, R.id.optional, R.id.declare,
                R.id.livelihood_card, R.id.compensate, R.id.complaint, R.id.mepolicy, R.id.account};
        Class<?>[] screens = {PersonInfoActivity.class, BabyListActivity.class, SettingActivity.class, AppShareActivity.class,
                ReminderSettingActivity.class, OptionalActivity.class, DeclareActivity.class, LivelihoodCardActivity.class,
                InsuranceCompensateAvtivity.class, ComplaintActivity.class, MePolicyActivity.class, AccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void legacyMeTabShowsTheParentAndOpensEachRow() {
        AccountApi.Account account = loggedIn("123456");
        LocalData local = new LocalData();
        local.setGuide("1");
        local.update(LocalData.findFirst(LocalData.class).getId());
        MainActivity main = legacyMain();
        tap(main, R.id.meLayout);
        View me = fragment(main, MeFragment.class).getView();
        assertEquals(account.mobile(), ((TextView) me.findViewById(R.id.mobile)).getText().toString());
        // The legacy me tab gets the same parallel-array check; here the committee row opens
        // InsuranceTypeActivity and help opens SelletorMainActivity.
        int[] rows = {R.id.personInfo, R.id.mybaby, R.id.setting, R.id.committee, R.id.share, R.id.reminder, R.id.optional,
                R.id.declare, R.id.livelihood, R.id.compensate, R.id.mepolicy, R.id.complaint, R.id.help, R.id.account};
        Class<?>[] screens = {PersonInfoActivity.class, BabyListActivity.class, SettingActivity.class, InsuranceTypeActivity.class,
                AppShareActivity.class, ReminderSettingActivity.class, OptionalActivity.class, DeclareActivity.class,
                LivelihoodCardActivity.class, InsuranceCompensateAvtivity.class, MePolicyActivity.class, ComplaintActivity.class,
                SelletorMainActivity.class, AccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnTheLegacyMainsGuideClosesTheGuide() {
        withTheGuideToShow("小蓝");
        MainActivity main = legacyMain();
        // Advances the clock so that the delayed guide appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(shown(main, MyJobDetailsAssertFragment.class));

        // A full back press, down then up, closes the guide and is used up there, so no exit
        // warning toast follows.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(main, MyJobDetailsAssertFragment.class));
        assertFalse("再按一次返回键退出应用".equals(lastToast()));
    }

    @Test
    public void aFailedUpdateDownloadClosesTheProgressDialogAndSaysSo() {
        loggedIn("123456");
        // The download key is the host plus the apk path from the seeded version record, and its
        // handler is replaced by one that fails with 503.
        String apk = "api.new.vendor.example" + backend.seed.getJSONObject("content").getJSONObject("version").getString("apk");
        backend.on(apk, r -> {
            throw new backend.Backend.Failure(503, "busy");
        });
        try {
            mainScreen();
            waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof DialogBindWechat);
            ShadowDialog.getLatestDialog().findViewById(R.id.bind).performClick();
            // The failure is expected to close the progress dialog and show the failed-download
            // toast.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof DialogProgress);
            waitForToast("下载失败，请稍后重试。");
            assertFalse(progress.isShowing());
        } finally {
            // Restores the handler that newerVersionIsOfferedAndDownloadedThroughTheProgressDialog
            // depends on, which returns "PK selletor " plus latestVersionName.
            backend.on(apk, r -> "PK selletor " + content().latestVersionName);
        }
    }

    @Test
    public void aFailedPushRegistrationIsTriedAgainAMinuteLater() {
        // Every call to the registration endpoint is counted and fails with 503.
        String registration = "203.0.113.10/app/api/common/registappclient";
        AtomicInteger attempts = new AtomicInteger();
        backend.on(registration, r -> {
            attempts.incrementAndGet();
            throw new backend.Backend.Failure(503, "busy");
        });
        try {
            PushSP.setBoolean(RuntimeEnvironment.getApplication(), PushSP.isBdChanelIdSuccess, false); // PushSP keeps its store across tests
            new UMPushMessage().onBind(RuntimeEnvironment.getApplication(), 0, "app", "bd-user-7", "bd-channel-9", "r1");
            waitFor("the first attempt", () -> attempts.get() > 0);
            // For one second the looper is idled without advancing its clock, which shows that no
            // retry happens at once: attempts stays at 1.
            for (long end = System.nanoTime() + 1_000_000_000L; System.nanoTime() < end; Thread.yield()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, attempts.get());
            // Advancing the main looper's clock by one minute runs the retry scheduled after the
            // failure, which makes attempt 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            waitFor("the next attempt", () -> attempts.get() == 2);
        } finally {
            // Restores the content area's own registration handler.
            backend.on(registration, content()::registerDevice);
        }
    }

    @Test
    public void theGuideShownBeforeTheScreenTurnedStillClosesOnATap() {
        withTheGuideToShow("小蓝");
        int checks = content().versionChecks.size();
        // The controller is kept so that the screen can be recreated, as it is when the phone
        // turns.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        versionCheckDone(checks, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(shown(screen.get(), MyJobDetailsAssertFragment.class));

        // Recreating builds a new MainActivity, which may send its own version check, so the count
        // is taken again.
        checks = content().versionChecks.size();
        screen.recreate(); // the phone turned
        versionCheckDone(checks, false);
        MainActivity main = screen.get();
        // The new instance still shows the guide, and a tap on the guide's view still closes it,
        // so the guide's click handling survives recreation.
        assertTrue(shown(main, MyJobDetailsAssertFragment.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyJobDetailsAssertFragment) {
                f.getView().performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(main, MyJobDetailsAssertFragment.class));
    }
}
