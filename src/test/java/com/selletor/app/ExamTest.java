/*
 * Drives the child exam screens end to end against the in-process backend: each test seeds an
 * account, a child and often bookings or wallet credit through the backend's account and exam
 * areas, opens an activity with Robolectric, works its views and then checks both what the screen
 * shows and the backend's own records. Screen changes are followed with next, which waits for the
 * started intent and builds that activity. Data that arrives by HTTP is awaited with waitFor
 * before any assertion reads it. Private helpers find list rows by their laid-out text, collect
 * the exam screen's three pager lists, walk the calendar grids and hand a finished screen's result
 * back to the screen that started it.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountApi;
import backend.ExamApi;

import com.google.zxing.BarcodeFormat;
import com.selletor.app.activity.ErbaoExamineActivity;
import com.selletor.app.activity.ErbaoInRangeTimeActivity;
import com.selletor.app.activity.ErbaoInWorkDateActivity;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.activity.ErbaoPurchaseMessageActivity;
import com.selletor.app.activity.ErbaoResCancelActivity;
import com.selletor.app.activity.ErbaoReservationActivity;
import com.selletor.app.activity.ScanQRCodeActivity;
import com.selletor.app.adapter.CalendarAdapter;
import com.selletor.app.wxapi.WXPayEntryActivity;
import com.selletor.app.activity.MainActivity;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The child health exam jobs (儿保): the exam tab, item details, booking, paying, cancelling, finishing. */
public class ExamTest extends BackendTest {

    @Test
    public void theExamTabShowsTheChildsExamsAndAnItemsDetails() {
        // loggedIn has to run first: it writes pid and token into the stored ParentInfo row, and
        // withChild then updates that same row with the default child.
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小明");
        // Logging in again through LoginActivity is what gives the app the city, so the exam tab
        // is built only after it.
        inBeijing(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("message", "erbao")).setup().get();
        // The child's name appears only once the reply has arrived, so the list is read after this
        // wait and not before.
        waitFor("the child's name", () -> "小明".equals(text(main, R.id.username)));
        ListView list = main.findViewById(R.id.listview);
        // rowOf returns the index among the laid-out children; it is passed as both position and
        // id, which matches the adapter position because the list is laid out from its first row.
        int row = rowOf(list, "18月龄早期综合体检");
        list.performItemClick(list.getChildAt(row), row, row);

        ErbaoProjectDetailActivity detail = next(main, ErbaoProjectDetailActivity.class);
        // The price is filled in by the detail reply; the two rows checked after it are the
        // entries of id_listview, the list the booking test picks an option from.
        waitFor("the item's price", () -> "180 元".equals(text(detail, R.id.price_tv)));
        assertEquals("语言、运动与社交发育评估\n营养评价", text(detail, R.id.proVa));
        assertEquals(2, ((ListView) detail.findViewById(R.id.id_listview)).getAdapter().getCount());
    }

    @Test
    public void theExamScreenListsWhatCanBeBookedWhatIsBookedAndWhatExpired() {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小红").getString("childid");
        ExamApi exams = backend.area(ExamApi.class);
        // Item 33 is booked three days ahead and item 32 three days back, so one should show on
        // the booked tab and the other on the expired tab.
        exams.book(account.pid, child, "33", "101", LocalDate.now().plusDays(3), "1", "");
        exams.book(account.pid, child, "32", "101", LocalDate.now().minusDays(3), "2", "");
        ErbaoExamineActivity screen = examScreen(3, "0");
        // The array is captured once, before the pages are switched, so all three fragments must
        // already be attached here.
        ListView[] lists = lists(screen);
        rowOf(lists[0], "4月龄早期综合体检");
        // find does not wait, but rowOf on the same list has just proved it loaded; the booked
        // item is no longer offered for booking.
        assertEquals(-1, find(lists[0], "18月龄早期综合体检"));
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.main_viewPager);
        pager.setCurrentItem(1);
        rowOf(lists[1], "18月龄早期综合体检");
        pager.setCurrentItem(2);
        rowOf(lists[2], "8月龄早期综合体检");
        // Each of these two tabs holds exactly the one booking made above.
        assertEquals(1, lists[1].getAdapter().getCount());
        assertEquals(1, lists[2].getAdapter().getCount());
    }

    @Test
    public void bookAnExamWithADateAndATimeAndItWaitsForPayment() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小刚");
        // This test opens the detail screen directly, skipping the exam tab, so the institution
        // that tab would store is written by hand.
        atInstitution();
        ErbaoProjectDetailActivity detail = Robolectric.buildActivity(ErbaoProjectDetailActivity.class,
                new Intent().putExtra("examItemId", "33").putExtra("examName", "18月龄早期综合体检")).setup().get();
        waitFor("the item's price", () -> "180 元".equals(text(detail, R.id.price_tv)));
        ListView options = detail.findViewById(R.id.id_listview);
        int option = rowOf(options, "视力筛查");
        options.performItemClick(options.getChildAt(option), option, option);
        // Choosing the option raises the shown total from 180 to 225, that is by 45.
        assertEquals("225 元", text(detail, R.id.price_tv));
        tap(detail, R.id.project_ischarg_order);
        ErbaoReservationActivity booking = next(detail, ErbaoReservationActivity.class);
        tap(booking, R.id.date_layout);
        ErbaoInWorkDateActivity dates = next(booking, ErbaoInWorkDateActivity.class);
        LocalDate day = LocalDate.now().plusDays(1);
        // getValue is 6 for Saturday and 7 for Sunday, so the loop moves the day forward until it
        // is Monday to Friday.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        pickDay(dates, day);
        // The date screen's result is delivered under request code 1002, and the booking screen is
        // then expected to show the day as LocalDate.toString renders it.
        returnResult(booking, dates, 1002);
        assertEquals(day.toString(), text(booking, R.id.date));
        tap(booking, R.id.time_layout);
        ErbaoInRangeTimeActivity times = next(booking, ErbaoInRangeTimeActivity.class);
        ListView ranges = times.findViewById(R.id.listview);
        int row = rowOf(ranges, "09:00-10:00");
        ranges.performItemClick(ranges.getChildAt(row), row, row);
        // The time screen's result goes back the same way, under request code 1004.
        returnResult(booking, times, 1004);
        tap(booking, R.id.yes);

        ErbaoPurchaseMessageActivity pay = next(booking, ErbaoPurchaseMessageActivity.class);
        // The pay screen shows the same total of 225 as a decimal amount.
        assertEquals("225.0元", text(pay, R.id.checkup_amount_tv));
        // only fails if this account has more than one booking, so the checks below read the
        // single booking the screens made.
        ExamApi.ExamReservation booked = only(account);
        assertEquals("305", booked.options.get(0).getString("optionalItemId"));
        assertEquals(day, booked.date);
        // The 09:00-10:00 row chosen above is expected to reach the backend as range id 2.
        assertEquals("2", booked.range.getString("id"));
        assertTrue(booked.needsPay());
    }

    @Test
    public void payForAnExamFromTheBalance() {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小兰").getString("childid");
        ExamApi exams = backend.area(ExamApi.class);
        // With 300 credited and the asserted balance of 85 after paying, 215 is taken from the
        // wallet for this booking with option 304.
        exams.credit(account.pid, new BigDecimal("300"), "充值");
        ExamApi.ExamReservation booked = exams.book(account.pid, child, "33", "101", LocalDate.now().plusDays(2), "1", "304");
        ErbaoPurchaseMessageActivity pay = payScreen(booked);
        waitFor("the balance", () -> "可使用300.0元".equals(text(pay, R.id.balance_account)));
        tap(pay, R.id.checkBox1);
        tap(pay, R.id.immediate_payment_btn);
        waitForToast("支付成功");
        // booked is the backend's own reservation object, so the payment is seen on it directly
        // without asking the backend again.
        assertTrue(booked.paid);
        assertEquals(0, new BigDecimal("85").compareTo(exams.wallet(account.pid).balance));
    }

    @Test
    public void payForAnExamByWechatIsNotPaid() {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小芳").getString("childid");
        ExamApi.ExamReservation booked = backend.area(ExamApi.class).book(account.pid, child, "33", "101", LocalDate.now().plusDays(2), "1", "");
        ErbaoPurchaseMessageActivity pay = payScreen(booked);
        // No credit was given, so the balance line reads zero.
        waitFor("the balance", () -> "可使用0.0元".equals(text(pay, R.id.balance_account)));
        tap(pay, R.id.weixin_payment_rl);
        tap(pay, R.id.immediate_payment_btn);
        WXPayEntryActivity wechat = next(pay, WXPayEntryActivity.class);
        // The WeChat entry screen reports failure in a toast and finishes, and the booking still
        // needs payment.
        assertTrue(lastToast().contains("支付失败"));
        assertTrue(wechat.isFinishing());
        assertTrue(booked.needsPay());
    }

    @Test
    public void cancelAnExamReservationTakesItOffTheReservedList() {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小军").getString("childid");
        ExamApi.ExamReservation booked = backend.area(ExamApi.class).book(account.pid, child, "14", "101", LocalDate.now().plusDays(2), "3", "");
        // pageIndex "1" opens the screen on its second page, the booked list read below.
        ErbaoExamineActivity screen = examScreen(1, "1");
        ListView reserved = lists(screen)[1];
        int row = rowOf(reserved, "18月龄宝宝定期体检");
        // The row's own cancel button raises a confirmation dialog, and its positive button sends
        // the cancellation.
        reserved.getChildAt(row).findViewById(R.id.cancelReservation).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        next(screen, ErbaoResCancelActivity.class);
        assertEquals("cancelled", booked.state);
        // A fresh screen loads the lists again, so the cancelled booking must be gone from the
        // backend's answer, leaving the empty-list tip.
        ErbaoExamineActivity again = examScreen(1, "1");
        waitFor("the empty reserved list", () -> "暂无已预约数据".equals(tip(again, 1)));
    }

    @Test
    public void finishAnExamByScanningTheClinicsCode() throws Exception {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小东").getString("childid");
        inBeijing(account);
        ExamApi.ExamReservation booked = backend.area(ExamApi.class).book(account.pid, child, "14", "101", LocalDate.now().plusDays(1), "1", "");
        ErbaoExamineActivity screen = examScreen(1, "1");
        ListView reserved = lists(screen)[1];
        int row = rowOf(reserved, "18月龄宝宝定期体检");
        // The camera property makes the scan screen read a QR picture built by BabyTest.qrPicture
        // from this JSON text.
        System.setProperty("selletor.camera.picture", BabyTest.qrPicture("{\"ScanType\":\"FinishExam\",\"ExamItemLicense\":\"True\"}", BarcodeFormat.QR_CODE));
        reserved.getChildAt(row).findViewById(R.id.scan_ok).performClick();
        ScanQRCodeActivity scan = next(screen, ScanQRCodeActivity.class);
        // The property is cleared as soon as the scan screen exists, so no later screen reads the
        // same picture.
        System.clearProperty("selletor.camera.picture");
        // The scan result is handed back under request code 1005; the screen then reports
        // completion, marks the booking finished and opens MainActivity.
        returnResult(screen, scan, 1005);
        waitForToast("体检已完成!");
        assertEquals("finished", booked.state);
        MainActivity main = next(screen, MainActivity.class);
        waitFor("the exam tab", () -> "小东".equals(text(main, R.id.username)));
        ListView list = main.findViewById(R.id.listview);
        int done = rowOf(list, "18月龄宝宝定期体检");
        assertEquals("已体检", ((TextView) list.getChildAt(done).findViewById(R.id.available_iv)).getText().toString());
    }

    /**
     * ExamType goes in as an int and pageIndex as a String.
     */
    private static ErbaoExamineActivity examScreen(int type, String page) {
        return Robolectric.buildActivity(ErbaoExamineActivity.class,
                new Intent().putExtra("ExamType", type).putExtra("pageIndex", page)).setup().get();
    }

    /**
     * The pay intent is built from the backend booking: its id, its price as a plain decimal
     * string, the item's name and price, and an empty options list.
     */
    private static ErbaoPurchaseMessageActivity payScreen(ExamApi.ExamReservation booked) {
        return Robolectric.buildActivity(ErbaoPurchaseMessageActivity.class, new Intent()
                .putExtra("ExamName", booked.item.getString("name"))
                .putExtra("ExamReservationId", booked.id)
                .putExtra("Price", booked.price.toPlainString())
                .putExtra("Options", new java.util.ArrayList<com.selletor.app.entity.ErbaoOptionsItem>())
                .putExtra("ExamPrice", booked.item.getString("price"))).setup().get();
    }

    /** The exam screen's three lists: can book, booked, expired (in the pager's fragments). */
    private static ListView[] lists(ErbaoExamineActivity screen) {
        ListView[] lists = new ListView[3];
        java.util.List<android.support.v4.app.Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        for (android.support.v4.app.Fragment f : fragments) {
            // Each fragment class maps to a fixed tab index; fragments of any other class get -1
            // and are skipped.
            int i = f instanceof com.selletor.app.fragments.ErbaoReservationFragment ? 0
                    : f instanceof com.selletor.app.fragments.ErbaoReservedFragment ? 1
                    : f instanceof com.selletor.app.fragments.ErbaoExpiredFragment ? 2 : -1;
            if (i >= 0) {
                // The expired fragment's list has the id listView, the other two use contentList;
                // an index whose fragment is not attached stays null.
                lists[i] = f.getView().findViewById(i == 2 ? R.id.listView : R.id.contentList);
            }
        }
        return lists;
    }

    private static String tip(ErbaoExamineActivity screen, int tab) {
        ListView list = lists(screen)[tab];
        View root = (View) list.getParent();
        // Climbs from the list's parent until a view holding datatip is found or the next parent
        // is not a View.
        while (root.getParent() instanceof View && root.findViewById(R.id.datatip) == null) {
            root = (View) root.getParent();
        }
        TextView tip = root.findViewById(R.id.datatip);
        // A hidden tip counts as no tip and gives the empty string.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    private static ExamApi.ExamReservation only(AccountApi.Account account) {
        ExamApi.ExamReservation found = null;
        for (ExamApi.ExamReservation r : backend.area(ExamApi.class).reservations.values()) {
            if (r.pid.equals(account.pid)) {
                // A second booking for the same pid fails here; with none at all, null is
                // returned.
                assertEquals(null, found);
                found = r;
            }
        }
        return found;
    }

    /** Taps the day in the work-date calendar's grid that shows it. */
    private static void pickDay(ErbaoInWorkDateActivity dates, LocalDate day) {
        // The calendar's grids appear first; hideView turning visible is taken as the sign that
        // the work dates have loaded.
        waitFor("the calendar", () -> !grids(dates.getWindow().getDecorView()).isEmpty());
        waitFor("the work dates", () -> dates.findViewById(R.id.hideView).getVisibility() == View.VISIBLE);
        for (android.widget.GridView grid : grids(dates.getWindow().getDecorView())) {
            CalendarAdapter cal = (CalendarAdapter) grid.getAdapter();
            // Grids showing another year or month are skipped; the adapter gives year and month as
            // strings, so they are parsed first.
            if (Integer.parseInt(cal.getShowYear()) != day.getYear() || Integer.parseInt(cal.getShowMonth()) != day.getMonthValue()) {
                continue;
            }
            for (int p = 0; p < cal.getCount(); p++) {
                // Only positions from getStartPositon() minus 7 to getEndPosition() minus 7 are
                // tried, and the cell text before its first dot must equal the day of month, e.g.
                // day 5 needs text starting "5.".
                if (cal.getStartPositon() <= p + 7 && p <= cal.getEndPosition() - 7
                        && cal.getDateByClickItem(p).split("\\.")[0].equals(String.valueOf(day.getDayOfMonth()))) {
                    grid.performItemClick(null, p, p);
                    return;
                }
            }
        }
        // If no cell matched, the message lists each grid's year, month, start, end and count to
        // show what the calendar held.
        StringBuilder seen = new StringBuilder();
        for (android.widget.GridView grid : grids(dates.getWindow().getDecorView())) {
            CalendarAdapter cal = (CalendarAdapter) grid.getAdapter();
            seen.append(cal.getShowYear()).append('-').append(cal.getShowMonth()).append(' ').append(cal.getStartPositon()).append(' ').append(cal.getEndPosition()).append(' ').append(cal.getCount()).append(';');
        }
        throw new AssertionError("no day " + day + " in the calendar: " + seen);
    }

    /**
     * Depth-first search of the view tree; a GridView is collected without looking inside it.
     */
    private static java.util.List<android.widget.GridView> grids(View view) {
        java.util.List<android.widget.GridView> grids = new java.util.ArrayList<>();
        if (view instanceof android.widget.GridView) {
            grids.add((android.widget.GridView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                grids.addAll(grids(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return grids;
    }

    /** Hands a finished screen's result back to the screen that started it for a result, as the system does. */
    static void returnResult(Activity caller, Activity finished, int requestCode) {
        // The finished screen must already have called finish; its result code and data come from
        // its shadow, and its own start intent is handed to receiveResult.
        assertTrue(finished.isFinishing());
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(finished);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Idling the main looper lets the caller run what the result triggers before the test
        // reads its views.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The default institution, as the exam tab stores it from GET_EXAMMAIN. */
    private static void atInstitution() {
        // Only the institution id and name are set on this new object, which then updates the
        // first stored ParentInfo row.
        com.selletor.app.db.ParentInfo info = new com.selletor.app.db.ParentInfo();
        info.setDefault_institution_id("101");
        info.setDefault_institution_name("越秀区儿童医院预防接种门诊");
        info.update(com.selletor.app.db.ParentInfo.findFirst(com.selletor.app.db.ParentInfo.class).getId());
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null for a view not in the layout, so waitFor conditions that call equals on a
        // literal do not throw.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The position of the list row whose text views show the text (the adapter's views laid out). */
    static int rowOf(ListView list, String text) {
        waitFor("a row " + text, () -> {
            // Measuring and laying out at 480 by 2000 on each poll makes the ListView create its
            // child views from the adapter; without layout it has no children to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return find(list, text) >= 0;
        });
        return find(list, text);
    }

    static int find(ListView list, String text) {
        // Only laid-out children are searched, and a row matches when any text view in it contains
        // the text, not just equals it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(View view, String text) {
        // Any TextView subclass, buttons included, is matched by substring; groups are searched
        // child by child.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theReminderTabLoadsAfterTheScreenIsRecreated() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小强");
        org.robolectric.android.controller.ActivityController<ErbaoProjectDetailActivity> screen = Robolectric.buildActivity(ErbaoProjectDetailActivity.class,
                new Intent().putExtra("examItemId", "33").putExtra("examName", "18月龄早期综合体检")).setup();
        waitFor("the item's price", () -> "180 元".equals(text(screen.get(), R.id.price_tv)));
        // The screen is recreated after its first load, so the reminder tab must load in the new
        // instance.
        screen.recreate();
        ErbaoProjectDetailActivity detail = screen.get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.pagerSlidingTab)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the reminder", () -> {
            for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // Only a reminder fragment whose view exists is read; until then the condition
                // stays false and the wait continues.
                if (f instanceof com.selletor.app.fragments.ErbaoProjectDetailRemindFragment && f.getView() != null) {
                    return "约需1小时".equals(((TextView) f.getView().findViewById(R.id.proVa)).getText().toString());
                }
            }
            return false;
        });
    }

    @Test
    public void reserveOnAnItemWhoseDetailDidNotLoadStaysOnTheItem() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小刚");
        atInstitution();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the item's detail never loads.
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ErbaoProjectDetailActivity detail = Robolectric.buildActivity(ErbaoProjectDetailActivity.class,
                new Intent().putExtra("examItemId", "33").putExtra("examName", "18月龄早期综合体检")).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.project_ischarg_order).getVisibility());
        tap(detail, R.id.project_ischarg_order);
        // Tapping reserve starts no screen and the detail stays open.
        assertEquals(null, org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        assertTrue(!detail.isFinishing());
    }
}
