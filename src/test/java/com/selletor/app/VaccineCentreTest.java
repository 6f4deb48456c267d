/*
 * Drives the vaccination screens under Robolectric against the backend areas reached through
 * backend.area(...), and checks both what the screens show and what the backend then holds. The
 * flows covered are booking, paying, reading the plan and record, vaccine details, changing
 * institution, the health questionnaire and switching baby. Each test logs in, creates and links a
 * child, and usually opens the hub first. The private helpers then walk a chain of screens: they
 * tap a view, take the screen it started, and hand a child screen's result back with returned.
 * Screen data arrives asynchronously, so every step waits on the main looper through waitFor or
 * settle. Booked days come from one static counter, so tests in a run do not share a day and time
 * range.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.AccountApi;
import backend.ExamApi;
import backend.VaccineApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.ChooseInstitutionActivity;
import com.selletor.app.activity.ConsentActivity;
import com.selletor.app.activity.HealthTableActivity;
import com.selletor.app.activity.InoculationMainActivity;
import com.selletor.app.activity.QRCodeVaccinePayActivity;
import com.selletor.app.activity.InstitutionActivity;
import com.selletor.app.activity.SearchVaccinationActivity;
import com.selletor.app.widget.DialogInstiution;
import com.selletor.app.activity.InoculationPlanMainActivity;
import com.selletor.app.activity.VaccineDetailsMainActivity;
import com.selletor.app.db.umParentInformation;
import com.selletor.app.activity.InstitutionRangeTimeActivity;
import com.selletor.app.activity.InstitutionWorkDateActivity;
import com.selletor.app.activity.ReservationActivity;
import com.selletor.app.activity.ReservationCancelActivity;
import com.selletor.app.activity.ReservationSignActivity;
import com.selletor.app.activity.ReservationSuccessTwoActivity;
import com.selletor.app.fragments.ReservedFragment;
import com.selletor.app.activity.ReservationSuccessActivity;
import com.selletor.app.activity.TwoReservationPay;
import com.selletor.app.activity.VaccinationReservationActivity;
import com.selletor.app.wxapi.WXPayEntryActivity;
import com.selletor.app.adapter.CalendarAdapter;
import com.selletor.app.db.ParentInfo;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The legacy booking centre, the plan and records, vaccine descriptions, institutions, baby switching. */
public class VaccineCentreTest extends BackendTest {

    /**
     * Shorthand for the vaccine area, which the tests use to book steps, to read a vaccine and to
     * read a child's record.
     */
    private static VaccineApi vaccines() {
        return backend.area(VaccineApi.class);
    }

    private static double balance(AccountApi.Account account) {
        // Reads the wallet of the account's pid from the exam area as a double, so tests compare
        // it with a 0.001 tolerance.
        return backend.area(ExamApi.class).wallet(account.pid).balance.doubleValue();
    }

    /** Like waitFor, but lets the screens' own short delays (postDelayed) pass too. */
    private static void settle(String what, BooleanSupplier condition) {
        // Spins for at most ten seconds of wall time, measured with nanoTime so clock changes
        // cannot shorten or stretch the wait.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; ) {
            // Advancing the looper's clock by 100 ms makes tasks posted with postDelayed come due,
            // which a plain idle would not run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep lets work on other threads post its replies before the next
                // round checks again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrows unchecked, so callers and the BooleanSupplier-based signature need no
                // throws clause.
                throw new IllegalStateException(e);
            }
        }
        // Adds the latest toast to the failure, since the screens in these tests report outcomes
        // through toasts.
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** A child of the given age in months (and a few days) linked to the parent as the default child. */
    private static JSONObject childAged(AccountApi.Account account, String name, int months) {
        AccountApi accounts = backend.area(AccountApi.class);
        // Birth date is today minus the months and three more days, passed in ISO yyyy-MM-dd form;
        // for months = 8 the child is 8 months and 3 days old, a few days clear of the month
        // boundary.
        JSONObject child = accounts.newChild(name, "1", LocalDate.now().minusMonths(months).minusDays(3).toString());
        // Links the child to the account on the backend side; the device's default child is set
        // separately below.
        accounts.link(account, child);
        // Only default_child_id is set on a fresh object, which is then written over the first
        // local ParentInfo row by that row's id.
        ParentInfo info = new ParentInfo();
        info.setDefault_child_id(child.getString("childid"));
        // Needs a ParentInfo row to exist already: with none, findFirst gives null and getId
        // throws, so call this after logging in.
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        return child;
    }

    private static InoculationMainActivity loadedHub() {
        // The hub is started with a city extra, as the screen expects it in its intent.
        Intent intent = new Intent().putExtra("city", "city");
        InoculationMainActivity hub = Robolectric.buildActivity(InoculationMainActivity.class, intent).setup().get();
        // A non-empty institution name is the sign that the hub's child data has come back and its
        // views are filled.
        waitFor("the hub", () -> ((TextView) hub.findViewById(R.id.tv_InstitutionName)).length() > 0);
        return hub;
    }

    /** The vaccination plan screen, opened from the hub for a new child of 246810's. */
    private static InoculationPlanMainActivity planOf(String child) {
        // The child comes from withChild, the one the plan tests treat as 18 months old.
        withChild(loggedIn("246810"), child);
        loadedHub();
        // The second hub built is the one waited on and tapped; next then returns the plan screen
        // that this hub started.
        InoculationMainActivity hub = loadedHub();
        tap(hub, R.id.insitution_reservation);
        return next(hub, InoculationPlanMainActivity.class);
    }

    /**
     * Days to skip for freshDay; getAndIncrement gives each call its own offset, so the first call
     * skips 3 work days, the next 4, and so on.
     */
    private static final java.util.concurrent.atomic.AtomicInteger days = new java.util.concurrent.atomic.AtomicInteger(3);

    /** A work day of 101 that no other test books (the stand-in is shared; each time range takes two children). */
    private static LocalDate freshDay() {
        // Each call moves one work day further on, so two bookings from this helper never share a
        // day.
        return nextWorkDay(days.getAndIncrement());
    }

    /** The next day on which 越秀区 (101) vaccinates: Monday to Friday, from tomorrow. */
    private static LocalDate nextWorkDay(int skip) {
        // Starts from today, but the loop steps forward before checking, so today itself is never
        // returned.
        LocalDate d = LocalDate.now();
        // n starts at -1, so the first weekday found counts as 0: from a Thursday, skip 0 gives
        // Friday and skip 1 the following Monday.
        for (int n = -1; n < skip; ) {
            d = d.plusDays(1);
            // Saturdays and Sundays are stepped over without counting.
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                n++;
            }
        }
        return d;
    }

    private static List<String> texts(View view) {
        // Gathers the texts of visible TextViews under the view, depth first in child order;
        // buttons and edit fields count too, being TextView subclasses.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked, and the recursion below runs for any
        // ViewGroup.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // String.valueOf keeps a null text as the word null instead of throwing.
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of each row of a list, as its adapter binds them. */
    private static List<String> rows(AdapterView<? extends ListAdapter> list) {
        List<String> out = new ArrayList<>();
        // Reads rows from the adapter rather than from laid-out children, so rows outside the
        // visible area are included.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and its texts are joined with '|', so
            // tests can match prefixes such as a name followed by its dose.
            out.add(String.join("|", texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(AdapterView<? extends ListAdapter> list, String text) {
        ListAdapter adapter = list.getAdapter();
        // Matches a row only when one of its TextViews shows exactly the given text, not merely
        // containing it; the first such row is tapped.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                // The click goes through the list with a fresh row view and the adapter's id, and
                // idling then runs whatever the listener posted.
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure lists every row's texts, so a mismatch shows what was actually there.
        fail("no row shows " + text + " in " + rows(list));
    }

    /** Gives the result of the screen back to the one that started it for a result. */
    private static void returned(Activity to, Activity from) {
        // The child screen must already be finishing, that is, it has set its result and called
        // finish; otherwise the assertion names it.
        assertTrue(from.getClass().getSimpleName() + " still open", from.isFinishing());
        // Delivers the child's result code and data to the parent's onActivityResult, matched to
        // the request by the intent that started the child.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the day in the work-date calendars. */
    private static void pickDate(InstitutionWorkDateActivity calendar, LocalDate day) {
        // The work-date screen holds three calendars, each a ViewFlipper whose first child is a
        // month's grid.
        for (int flipper : new int[]{R.id.flipper, R.id.flipper1, R.id.flipper2}) {
            GridView grid = (GridView) ((ViewFlipper) calendar.findViewById(flipper)).getChildAt(0);
            CalendarAdapter cal = (CalendarAdapter) grid.getAdapter();
            // A calendar is searched only when its shown year and month equal the day's, both
            // compared as plain number strings.
            if (!cal.getShowYear().equals(String.valueOf(day.getYear())) || !cal.getShowMonth().equals(String.valueOf(day.getMonthValue()))) {
                continue;
            }
            // Positions run from getStartPositon() - 7 through getEndPosition() - 7 inclusive, and
            // each position's day text is compared with the plain day number, e.g. "5" for the
            // fifth, without a leading zero.
            for (int p = cal.getStartPositon() - 7; p <= cal.getEndPosition() - 7; p++) {
                if (cal.getDateByClickItem(p).equals(String.valueOf(day.getDayOfMonth()))) {
                    // Clicks a freshly bound cell view at that position, using the position as its
                    // id as well.
                    grid.performItemClick(cal.getView(p, null, grid), p, p);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached when the day falls in none of the three months the calendars show.
        fail("no calendar shows " + day);
    }

    /** The booking centre up to the booking screen, with its date and time range chosen. */
    private static ReservationActivity bookingScreen(LocalDate day, int due) {
        // Builds a new booking centre each call, so the child set as default beforehand decides
        // what it lists.
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        AdapterView<ListAdapter> available = centre.findViewById(R.id.reservation_maliview);
        // settle rather than waitFor, because the list must reach exactly due rows and the centre
        // also uses delayed posts.
        settle("the vaccines to book", () -> available.getAdapter().getCount() == due);
        tap(centre, R.id.sure_reservation);
        ReservationSignActivity sign = next(centre, ReservationSignActivity.class);
        // Accepting on the sign screen is what opens the booking screen.
        tap(sign, R.id.yes);
        ReservationActivity booking = next(sign, ReservationActivity.class);
        tap(booking, R.id.date_layout);
        InstitutionWorkDateActivity calendar = next(booking, InstitutionWorkDateActivity.class);
        // The calendar is ready once the first flipper holds its single month grid.
        waitFor("the work dates", () -> ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildCount() == 1);
        pickDate(calendar, day);
        // Hands the picked date back so the booking screen fills its date field.
        returned(booking, calendar);
        tap(booking, R.id.time_layout);
        InstitutionRangeTimeActivity times = next(booking, InstitutionRangeTimeActivity.class);
        AdapterView<ListAdapter> ranges = times.findViewById(R.id.listview);
        // The institution offers three time ranges here; the first one is taken.
        waitFor("the time ranges", () -> ranges.getAdapter().getCount() == 3);
        tapRow(ranges, "08:00-09:00");
        // Hands the picked range back; the booking screen now has both date and range and is
        // returned to the caller.
        returned(booking, times);
        return booking;
    }

    @Test
    public void theBookingCentreBooksTheFreeVaccinesAndShowsTheQrCode() throws Exception {
        // An 8-month child has three vaccines due, all of them free.
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = childAged(account, "小月", 8);
        loadedHub();
        LocalDate day = freshDay();
        ReservationActivity booking = bookingScreen(day, 3);
        // The date field shows the picked day in ISO form.
        assertEquals(day.toString(), String.valueOf(((TextView) booking.findViewById(R.id.date)).getText()));
        tap(booking, R.id.yes);
        ReservationSuccessActivity success = next(booking, ReservationSuccessActivity.class);

        // All three vaccines become separate active bookings sharing the same day and range.
        List<JSONObject> booked = active(child);
        assertEquals(3, booked.size());
        for (JSONObject r : booked) {
            assertEquals(day.toString(), r.getString("rsvdate"));
            assertEquals("08:00-09:00", r.getString("timestr"));
        }
        TextView qr = success.findViewById(R.id.qrcode);
        // The hint text appearing means the success screen has drawn its QR code.
        settle("the QR code", () -> qr.getText().toString().startsWith("为节省您的时间"));
        String data = success.getIntent().getStringExtra("data");
        // The data string is YM$, the child's name, $, the date in yyyyMMdd form and the range,
        // with no separator between date and range.
        assertEquals("YM$小月$" + day.toString().replace("-", "") + "08:00-09:00", data);
        // the QR picture above the hint reads as the encrypted booking
        assertEquals(new String(com.selletor.app.utils.AESUtils.Encrypt(data, com.selletor.app.utils.AESUtils.password)),
                BabyTest.read(((android.graphics.drawable.BitmapDrawable) qr.getCompoundDrawables()[1]).getBitmap()));
    }

    /** Books the 18-month child's due vaccines in the centre, the 甲肝 one replaced when asked, up to the pay screen. */
    private static TwoReservationPay payScreen(String replacement) {
        // Same path as bookingScreen, but for the 18-month child with four bookable rows, a fixed
        // 09:00-10:00 range and an optional replacement step.
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        AdapterView<ListAdapter> available = centre.findViewById(R.id.reservation_maliview);
        settle("the vaccines to book", () -> available.getAdapter().getCount() == 4);
        if (replacement != null) {
            // The tap sits inside the condition, so it is repeated each round until a popup window
            // exists, which covers a first tap made before the row is ready.
            settle("the replacements", () -> {
                tapRow(available, "甲肝疫苗");
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            });
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            AdapterView<ListAdapter> choices = popup.getContentView().findViewById(R.id.two_reservation_list);
            // Checks that the popup offers exactly two choices before one is picked.
            assertEquals(2, choices.getAdapter().getCount()); // the vaccine itself and its replacement
            tapRow(choices, replacement);
            // After picking, a row of the bookable list starts with the replacement's name, so the
            // choice took effect on screen.
            assertTrue(rows(available).toString(), rows(available).stream().anyMatch(r -> r.startsWith(replacement)));
        }
        tap(centre, R.id.sure_reservation);
        ReservationSignActivity sign = next(centre, ReservationSignActivity.class);
        tap(sign, R.id.yes);
        ReservationActivity booking = next(sign, ReservationActivity.class);
        tap(booking, R.id.date_layout);
        InstitutionWorkDateActivity calendar = next(booking, InstitutionWorkDateActivity.class);
        waitFor("the work dates", () -> ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildCount() == 1);
        // A fresh day keeps this booking clear of every other test's day and range.
        pickDate(calendar, freshDay());
        returned(booking, calendar);
        tap(booking, R.id.time_layout);
        InstitutionRangeTimeActivity times = next(booking, InstitutionRangeTimeActivity.class);
        AdapterView<ListAdapter> ranges = times.findViewById(R.id.listview);
        waitFor("the time ranges", () -> ranges.getAdapter().getCount() == 3);
        tapRow(ranges, "09:00-10:00");
        returned(booking, times);
        tap(booking, R.id.yes);
        TwoReservationPay pay = next(booking, TwoReservationPay.class);
        // The pay screen is ready once it shows the balance.
        waitFor("the balance", () -> ((TextView) pay.findViewById(R.id.balance_account)).length() > 0);
        return pay;
    }

    private static double owed(JSONObject child) {
        // Sums the price of active bookings flagged needPay and adds 0 for the rest; e.g. three
        // bookings of which one costs 95 and needs paying give 95.
        double sum = 0;
        for (JSONObject r : active(child)) {
            sum += r.getBooleanValue("needPay") ? r.getDoubleValue("price") : 0;
        }
        return sum;
    }

    @Test
    public void theSelfPaidPartIsPaidFromTheBalance() {
        AccountApi.Account account = loggedIn("246810");
        // A credit of 200 is enough for the 95 owed.
        backend.area(ExamApi.class).credit(account.pid, new BigDecimal("200"), "充值");
        JSONObject child = withChild(account, "小华");
        loadedHub();
        TwoReservationPay pay = payScreen(null);
        // The pay screen's amount matches what the backend says is owed.
        assertEquals("95.0 元", String.valueOf(((TextView) pay.findViewById(R.id.checkup_amount_tv)).getText()));
        assertEquals(3, active(child).size()); // 百白破 is out of stock
        assertEquals(95.0, owed(child), 0.001);

        // checkBox1 selects paying from the balance.
        tap(pay, R.id.checkBox1);
        tap(pay, R.id.immediate_payment_btn);
        waitForToast("支付成功");
        // After the toast nothing is owed and the wallet went from 200 to 105, i.e. 200 - 95.
        assertEquals(0.0, owed(child), 0.001);
        assertEquals(105.0, balance(account), 0.001);
        // A successful payment closes the pay screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aReplacementLeftToWeChatStaysUnpaid() {
        AccountApi.Account account = loggedIn("246810");
        backend.area(ExamApi.class).credit(account.pid, new BigDecimal("200"), "充值");
        JSONObject child = withChild(account, "小军");
        loadedHub();
        // Booking with the replacement brings the self-paid total to 215, more than the 200
        // credited.
        TwoReservationPay pay = payScreen("甲肝灭活疫苗");
        assertEquals("215.0 元", String.valueOf(((TextView) pay.findViewById(R.id.checkup_amount_tv)).getText()));
        // The booking records the replacement through displaceVaccineId.
        assertTrue(active(child).stream().anyMatch(r -> r.getIntValue("displaceVaccineId") == 23));

        tap(pay, R.id.checkBox1); // the balance (200) is not enough: 15 are left to WeChat
        assertEquals("15.0元", String.valueOf(((TextView) pay.findViewById(R.id.need_money)).getText()));
        tap(pay, R.id.immediate_payment_btn);
        // The balance alone cannot cover the total, so the screen refuses and asks for another way
        // to pay.
        assertEquals("账户余额不足，请添加其他支付方式!", lastToast());
        // checkBox2 adds WeChat next to the balance, and paying then opens the WeChat entry
        // screen.
        tap(pay, R.id.checkBox2);
        tap(pay, R.id.immediate_payment_btn);
        next(pay, WXPayEntryActivity.class);
        // Nothing is paid yet: the whole 215 is still owed and the wallet keeps its 200.
        assertEquals(215.0, owed(child), 0.001);
        assertEquals(200.0, balance(account), 0.001);
    }

    /** Books steps for the child at 101, 08:00-09:00, on the day. */
    private static JSONObject bookedOn(AccountApi.Account account, JSONObject child, String step, LocalDate day) {
        // Range "1" is the 08:00-09:00 one booked by the five-argument form.
        return bookedOn(account, child, step, day, "1");
    }

    /** Books the step in the time range on the day (a day not to come is booked on a fresh one, then moved). */
    private static JSONObject bookedOn(AccountApi.Account account, JSONObject child, String step, LocalDate day, String range) {
        List<String[]> steps = new ArrayList<>();
        // Each step is sent as a pair of the step and "0".
        steps.add(new String[]{step, "0"});
        // Today or an earlier day cannot be booked, so such a day is booked on a fresh work day
        // instead.
        LocalDate bookable = day.isAfter(LocalDate.now()) ? day : freshDay();
        // Books at institution 101 and keeps only the first booking returned, as one step gives
        // one booking.
        JSONObject r = vaccines().book(account, child, "101", bookable.toString(), range, steps).get(0);
        // Only rsvdate is set to the asked day; the range and institution stay as booked.
        r.put("rsvdate", day.toString());
        return r;
    }

    /** Taps the view of the list's row that shows the text, the row bound by the list's adapter. */
    private static void tapInRow(AdapterView<? extends ListAdapter> list, String text, int id) {
        // Unlike tapRow, this clicks a view inside the row, such as a cancel or pay button, and
        // not the row itself.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                // The row is a fresh view from getView, so the click reaches the screen only
                // through a listener the adapter set while binding.
                row.findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text + " in " + rows(list));
    }

    private static View withText(View view, String text) {
        // Checks the view's own text for an exact match before looking at any children.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        // The instanceof test is part of the loop condition, so a plain view ends the search of
        // that branch and null comes back.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Forgets the screens the centre opened by itself (the queue screen, when its lists answer in one order). */
    private static void drained(Activity activity) {
        // Takes every queued started intent off the shadow, idling between takes, so the test's
        // later checks see only screens its own taps started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void confirm() {
        // Takes the latest dialog; the cast below fails if that dialog is not an
        // android.app.AlertDialog.
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so whatever the positive button posts has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the booking centre to its reserved tab and waits for the count of bookings listed there. */
    private static ReservedFragment reservedTab(VaccinationReservationActivity centre, int count) {
        // Picks the first ReservedFragment among the centre's fragments; get() throws if the pager
        // has not created it yet.
        ReservedFragment tab = (ReservedFragment) centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReservedFragment).findFirst().get();
        AdapterView<ListAdapter> reserved = tab.getView().findViewById(R.id.mListView);
        // The tab label is found by its caption inside the tab strip and clicked like a user
        // would.
        withText(centre.findViewById(R.id.pagerSlidingTab), "已预约").performClick();
        tab.refresh(); // as choosing the tab does (already chosen when the centre turned to it itself)
        // settle, not waitFor, since the list fills through delayed posts as well as replies.
        settle("the reserved list", () -> reserved.getAdapter().getCount() == count);
        // Forgets screens the centre opened while loading, so later checks start from an empty
        // queue.
        drained(centre);
        return tab;
    }

    @Test
    public void withNoVisitTodayTheReservedTabShowsNoQueue() {
        AccountApi.Account account = loggedIn("246810");
        // A booking on a fresh day means no visit today.
        bookedOn(account, withChild(account, "小文"), "601", freshDay());
        loadedHub();
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        AdapterView<ListAdapter> reserved = reservedTab(centre, 1).getView().findViewById(R.id.mListView);
        // No row shows a queue number when nothing is booked for today.
        assertTrue(rows(reserved).toString(), rows(reserved).stream().noneMatch(r -> r.contains("排队号")));
        tapRow(reserved, "甲肝疫苗");
        // Tapping a booking that is not for today opens no screen.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void theReservedTabShowsTheQueueAndCancelsOnlyBeforeTheDay() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小文");
        // Today's booking in range "2" gets a queue number; the later one does not.
        bookedOn(account, child, "502", LocalDate.now(), "2");
        JSONObject later = bookedOn(account, child, "601", freshDay());
        loadedHub();
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        Fragment tab = reservedTab(centre, 2);
        AdapterView<ListAdapter> reserved = tab.getView().findViewById(R.id.mListView);
        // Today's row shows its queue number and the count of people ahead.
        assertTrue(rows(reserved).toString(), rows(reserved).stream().anyMatch(r -> r.contains("排队号：A101  前面还有0人")));

        tapRow(reserved, "麻腮风疫苗");
        ReservationSuccessTwoActivity queue = next(centre, ReservationSuccessTwoActivity.class);
        // The queue screen's time starts with today's date followed by a line break.
        assertTrue(String.valueOf(((TextView) queue.findViewById(R.id.reservation_time)).getText()).startsWith(LocalDate.now() + "\n"));
        assertEquals("A101", String.valueOf(((TextView) queue.findViewById(R.id.reservation_number)).getText()));
        assertEquals("排在您前面大约有0人", String.valueOf(((TextView) queue.findViewById(R.id.wait_number)).getText()));

        tapInRow(reserved, "麻腮风疫苗", R.id.cancelReservation);
        // Confirming cancellation of today's booking is refused with a toast.
        confirm();
        waitForToast("接种当天不能取消预约!");
        tapInRow(reserved, "甲肝疫苗", R.id.cancelReservation);
        confirm();
        // Cancelling the later booking opens the cancel screen instead of cancelling at once.
        ReservationCancelActivity cancel = next(centre, ReservationCancelActivity.class);
        String json = cancel.getIntent().getStringExtra("Reservation");
        // The cancel screen gets the booking as JSON in its Reservation extra, holding the later
        // booking's id.
        assertTrue(json, json.contains(later.getString("reservationid")));
        // Both bookings stay active, since only the cancel screen's own action would cancel one.
        assertEquals(2, active(child).size());
    }

    /** The texts of every row of the recycler list, each bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> recyclerRows(RecyclerView list) {
        // The unchecked cast lets any adapter be driven through the generic createViewHolder and
        // bindViewHolder calls.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a new holder per position instead of reading laid-out children, so
            // every row counts whether shown or not.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join("|", texts(holder.itemView)));
        }
        return out;
    }

    /** The plan page of the current age period (the 18-month child: 1岁6个月). */
    private static RecyclerView currentPlanPage(InoculationPlanMainActivity plan) {
        ViewPager pager = plan.findViewById(R.id.vPager);
        // The pager's adapter arrives only after the plan data loads.
        waitFor("the plan pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Asks the pager adapter for the fragment at the current item, the page of the current age
        // period.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The page's view exists only after the pager has attached the fragment, hence the wait.
        waitFor("the plan page", () -> page.getView() != null);
        return page.getView().findViewById(R.id.fragment_RecyclerView);
    }

    @Test
    public void thePlanShowsTheCurrentPeriodAndTheRecordsWhatWasGivenOrBooked() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小雨");
        bookedOn(account, child, "502", freshDay());
        InoculationMainActivity hub = loadedHub();
        RecyclerView due = hub.findViewById(R.id.recyclerview_main);
        // The hub lists three due vaccines for this child.
        waitFor("the due vaccines", () -> due.getAdapter().getItemCount() == 3);
        tap(hub, R.id.insitution_reservation);
        InoculationPlanMainActivity plan = next(hub, InoculationPlanMainActivity.class);

        RecyclerView page = currentPlanPage(plan);
        List<String> rows = recyclerRows(page);
        // The current period lists four vaccines, the booked one included.
        assertEquals(rows.toString(), 4, rows.size());
        // Expected date is the birth date, from the first 10 characters of birthdatestr, plus 18
        // months, written yyyy.MM.dd.
        String expected = LocalDate.parse(child.getString("birthdatestr").substring(0, 10)).plusMonths(18).toString().replace('-', '.');
        assertTrue(rows.toString(), rows.get(0).startsWith("百白破疫苗|第4剂|(未接种)|预计:" + expected));
        assertEquals(View.VISIBLE, page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_yq).getVisibility()); // overdue
        // The booked step shows in the plan as booked, not as not given.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("麻腮风疫苗|第2剂|(已预约)")));

        ((android.widget.RadioButton) plan.findViewById(R.id.radio_record)).setChecked(true);
        // Idles so checking the record button switches the view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView record = plan.findViewById(R.id.inoculationaeecrd_ListView);
        ExpandableListAdapter groups = record.getExpandableListAdapter();
        List<String> months = new ArrayList<>();
        List<String> given = new ArrayList<>();
        // Walks every group and every child of the expandable record, building each view fresh and
        // marking the last child of each group.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            months.add(String.join("|", texts(groups.getGroupView(g, true, null, record))));
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                given.add(String.join("|", texts(groups.getChildView(g, c, c == groups.getChildrenCount(g) - 1, null, record))));
            }
        }
        // every step due up to 15 months was given, and the booked 麻腮风 shows; nothing not yet given
        assertEquals(given.toString(), vaccines().record(child).given.size() + 1, given.size());
        // No record entry is marked as not given.
        assertTrue(given.toString(), given.stream().noneMatch(r -> r.contains("未接种")));
        // Groups are labelled by age period, from birth on.
        assertTrue(months.toString(), months.contains("1岁6个月") && months.contains("出生时"));
        ((android.widget.RadioButton) plan.findViewById(R.id.radio_plan)).setChecked(true); // the plan keeps its rows
        // Idles so switching back to the plan takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The plan rows bound after switching back equal those read before.
        assertEquals(rows, recyclerRows(currentPlanPage(plan)));
    }

    @Test
    public void aPlannedVaccineShowsItsDescriptionDoseReplacementsAndConsent() {
        InoculationPlanMainActivity plan = planOf("小雪");
        RecyclerView page = currentPlanPage(plan);
        // The first row of the current period's page is the one opened.
        RecyclerView.ViewHolder row = page.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("百白破疫苗", String.valueOf(((TextView) row.itemView.findViewById(R.id.tv_ryitem_vaccinename)).getText()));
        // Clicking the row's plan area opens the vaccine's details.
        row.itemView.findViewById(R.id.ll_plan).performClick();
        VaccineDetailsMainActivity details = next(plan, VaccineDetailsMainActivity.class);

        waitFor("the description", () -> {
            TextView name = details.findViewById(R.id.tv_Description_VaccineName);
            return name != null && name.getText().toString().equals("百白破疫苗");
        });
        assertEquals("免费", String.valueOf(((TextView) details.findViewById(R.id.tv_Pricetype)).getText()));
        // The taboo text shown is the one the backend holds for vaccine "4".
        assertEquals(vaccines().vaccine("4").getString("taboo"), String.valueOf(((TextView) details.findViewById(R.id.tv_Description_Taboo)).getText()));
        assertEquals("第4剂", String.valueOf(((TextView) details.findViewById(R.id.tv_dose_step)).getText()));
        assertEquals("1岁6个月", String.valueOf(((TextView) details.findViewById(R.id.tv_dose_monthstr)).getText()));
        ((ViewPager) details.findViewById(R.id.Viewpage_vaccine)).setCurrentItem(2);
        // Idles so the third page, the replacements, is created and filled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the replacements", () -> texts(details.getWindow().getDecorView()).contains("五联疫苗（百白破-IPV-Hib）"));
        // Both replacements of this vaccine are listed on that page.
        assertTrue(texts(details.getWindow().getDecorView()).contains("四联疫苗（百白破-Hib）"));

        tap(details, R.id.consent);
        next(details, ConsentActivity.class);
        // Opening the consent stores its text locally in umParentInformation under Key "4".
        waitFor("the consent text kept", () -> umParentInformation.where("Key=?", "4").find(umParentInformation.class).size() == 1);
        String text = umParentInformation.where("Key=?", "4").find(umParentInformation.class).get(0).getValue();
        // The stored consent names the vaccine the child is to receive.
        assertTrue(text, text.contains("自愿为孩子接种百白破疫苗"));
    }

    @Test
    public void theDefaultInstitutionIsChangedBySearchAndOnlyOnceInSixMonths() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小林");
        InoculationMainActivity hub = loadedHub();
        tap(hub, R.id.iv_switch);
        InstitutionActivity institutions = next(hub, InstitutionActivity.class);
        RecyclerView known = institutions.findViewById(R.id.mListView);
        // Before any change the child has one known institution.
        waitFor("the child's institutions", () -> known.getAdapter().getItemCount() == 1);
        assertTrue(recyclerRows(known).toString(), recyclerRows(known).get(0).contains("越秀区儿童医院预防接种门诊"));
        tap(institutions, R.id.btn_add);
        SearchVaccinationActivity search = next(institutions, SearchVaccinationActivity.class);

        type(search, R.id.et_search, "天河");
        AdapterView<ListAdapter> found = search.findViewById(R.id.search_listview);
        // The search for the typed district finds one institution.
        waitFor("the search", () -> found.getAdapter().getCount() == 1);
        tapRow(found, "天河区社区卫生服务中心");
        // Picking a result shows a dialog naming the current institution before the change is
        // confirmed.
        DialogInstiution dialog = (DialogInstiution) ShadowAlertDialog.getLatestDialog();
        assertEquals("越秀区儿童医院预防接种门诊", String.valueOf(((TextView) dialog.findViewById(R.id.tv_instiutionName1)).getText()));
        dialog.findViewById(R.id.btn_instiution_ok).performClick();
        waitForToast("接种点修改成功！");
        // The child's JSON now reads 102, and the search screen opens a new hub.
        assertEquals("102", child.getString("defaultinstitutionid"));
        InoculationMainActivity again = next(search, InoculationMainActivity.class);
        waitFor("the new institution", () -> ((TextView) again.findViewById(R.id.tv_InstitutionName)).getText().toString().equals("天河区社区卫生服务中心"));
        // The device's stored default institution follows the change as well.
        assertEquals("102", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());

        // a second change within six months is refused on the device
        InstitutionActivity twice = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        // Tapping add on a new institution screen opens no search this time.
        tap(twice, R.id.btn_add);
        assertEquals(null, shadowOf(twice).getNextStartedActivity());
        // The child keeps 102, so no second change was made.
        assertEquals("102", child.getString("defaultinstitutionid"));
    }

    @Test
    public void theHubSwitchesToAnotherBabyFromItsStrip() {
        AccountApi.Account account = loggedIn("246810");
        withChild(account, "大宝");
        AccountApi accounts = backend.area(AccountApi.class);
        // The second child is created and linked but not set as default, so the hub still opens on
        // the first child.
        JSONObject second = accounts.newChild("二宝", "2", LocalDate.now().minusMonths(8).minusDays(3).toString());
        accounts.link(account, second);
        InoculationMainActivity hub = loadedHub();
        assertEquals("大宝", String.valueOf(((TextView) hub.findViewById(R.id.tv_baby_name)).getText()));
        RecyclerView strip = hub.findViewById(R.id.rl_baby);
        waitFor("the other baby", () -> recyclerRows(strip).stream().anyMatch(r -> r.contains("二宝")));
        // Measuring and laying out the strip gives it real children, so
        // findViewHolderForAdapterPosition can return holders; without layout it returns null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 400);
        RecyclerView.ViewHolder other = null;
        // Stops at the first laid-out holder whose texts include the second child's name.
        for (int i = 0; i < strip.getAdapter().getItemCount() && other == null; i++) {
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(i);
            other = holder != null && texts(holder.itemView).contains("二宝") ? holder : null;
        }
        assertNotNull(other);
        other.itemView.performClick();
        waitFor("the second baby", () -> ((TextView) hub.findViewById(R.id.tv_baby_name)).getText().toString().equals("二宝"));
        // Switching writes the second child as the device's default.
        assertEquals(second.getString("childid"), ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        RecyclerView due = hub.findViewById(R.id.recyclerview_main);
        // The hub reloads the due list for the second child.
        waitFor("the second baby's due vaccines", () -> due.getAdapter().getItemCount() == 3);
        // The strip now offers the first child as the one to switch back to.
        assertTrue(recyclerRows(strip).toString(), recyclerRows(strip).stream().anyMatch(r -> r.contains("大宝")));
    }

    @Test
    public void theHealthQuestionnaireIsSentOnTheDayOnce() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小青");
        // Today's booking in range "3" lets the questionnaire be sent today.
        bookedOn(account, child, "502", LocalDate.now(), "3");
        loadedHub();
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        Fragment tab = reservedTab(centre, 1);
        AdapterView<ListAdapter> reserved = tab.getView().findViewById(R.id.mListView);
        // The survey button sits in the reserved tab's own view.
        tab.getView().findViewById(R.id.btn_health_survey).performClick();
        HealthTableActivity health = next(centre, HealthTableActivity.class);

        tap(health, R.id.submit);
        // Submitting with nothing answered is refused with a toast.
        assertEquals("请选择第一项！", lastToast());
        // Nine answers plus the free-text message make up the form.
        for (int id : new int[]{R.id.no1, R.id.no2, R.id.no3, R.id.no4, R.id.no5, R.id.no6, R.id.no7, R.id.no8, R.id.no9}) {
            tap(health, id);
        }
        type(health, R.id.message, "无");
        tap(health, R.id.submit);
        waitForToast("已提交预检");
        List<JSONObject> sent = vaccines().record(child).health;
        assertEquals(1, sent.size());
        // Ten entries are sent: the nine answers and the message, which is at index 9.
        assertEquals(10, sent.get(0).getJSONArray("list").size());
        assertEquals("无", sent.get(0).getJSONArray("list").getJSONObject(9).getString("answer"));

        tab.getView().findViewById(R.id.btn_health_survey).performClick();
        // A second send on the same day is refused with a toast.
        waitForToast("预检已提交，请联系医生！");
    }

    /** The payment last left to WeChat (which answers unpaid here). */
    private static ExamApi.PendingPay leftToWeChat() {
        // Copies the pending payments and takes the last in the map's iteration order, which the
        // tests read as the latest one.
        List<ExamApi.PendingPay> pending = new ArrayList<>(backend.area(ExamApi.class).pending.values());
        return pending.get(pending.size() - 1);
    }

    @Test
    public void aScannedInstitutionIsPaidOnTheSpotByWeChat() {
        AccountApi.Account account = loggedIn("246810");
        backend.area(ExamApi.class).credit(account.pid, new BigDecimal("200"), "充值");
        JSONObject child = withChild(account, "小波");
        // what the scanner hands over for an institution's pay code {"BodyType":..,"InstitutionId":..}
        Intent intent = new Intent().putExtra("result", "101").putExtra("BodyType", "1");
        QRCodeVaccinePayActivity pay = Robolectric.buildActivity(QRCodeVaccinePayActivity.class, intent).setup().get();
        // The amount is typed into the price field before submitting.
        type(pay, R.id.price, "30");
        tap(pay, R.id.submit);
        next(pay, WXPayEntryActivity.class);
        // All 30 goes to WeChat: the wallet keeps its 200 and the child gets no payment record.
        assertEquals(30.0, leftToWeChat().byWechat.doubleValue(), 0.001);
        assertEquals(200.0, balance(account), 0.001);
        assertTrue(vaccines().record(child).payments.isEmpty());
    }

    @Test
    public void aBookedSelfPaidVaccineIsPaidByWeChatAloneFromTheReservedTab() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小东");
        // Step "804" is a self-paid vaccine that costs 95.
        bookedOn(account, child, "804", freshDay());
        loadedHub();
        VaccinationReservationActivity centre = Robolectric.buildActivity(VaccinationReservationActivity.class).setup().get();
        Fragment tab = reservedTab(centre, 1);
        AdapterView<ListAdapter> reserved = tab.getView().findViewById(R.id.mListView);
        // The pay button inside the booked row opens the pay screen for that booking.
        tapInRow(reserved, "b型流感嗜血杆菌疫苗", R.id.payment);
        TwoReservationPay pay = next(centre, TwoReservationPay.class);
        waitFor("the balance", () -> ((TextView) pay.findViewById(R.id.balance_account)).length() > 0);
        // Only checkBox2 is chosen, so the balance is not used at all.
        tap(pay, R.id.checkBox2);
        tap(pay, R.id.immediate_payment_btn);
        next(pay, WXPayEntryActivity.class);
        assertEquals(95.0, leftToWeChat().byWechat.doubleValue(), 0.001);
        // WeChat is asked for all 95, and the booking stays owed until WeChat answers.
        assertEquals(95.0, owed(child), 0.001);
    }

    @Test
    public void theOlderInstitutionChoiceGoesThroughTheSettingAndReturnsThePickedOne() {
        AccountApi.Account account = loggedIn("246810");
        withChild(account, "小周");
        ChooseInstitutionActivity choose = Robolectric.buildActivity(ChooseInstitutionActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.mListView);
        // The first district lists one institution.
        waitFor("the institutions of the first district", () -> list.getAdapter().getItemCount() == 1);
        // An exact 480 by 800 layout gives the list real children, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(recyclerRows(list).get(0).contains("越秀区儿童医院预防接种门诊"));
        list.getChildAt(0).performClick();
        // Picking sets the result code and the institution's id in the result intent.
        assertEquals(1001, shadowOf(choose).getResultCode());
        assertEquals("101", shadowOf(choose).getResultIntent().getStringExtra("institutionId"));
        // the spinners' selections reload too, and one reply can close the shared dialog while another is on its way:
        // let the replies stop (the dialog stays closed for half a second) before the next test
        long[] closedSince = {System.nanoTime()};
        waitFor("its last request", () -> {
            // Any time the latest dialog shows, the half-second count starts again; the wait ends
            // after 0.5 s with it closed.
            if (ShadowAlertDialog.getLatestDialog().isShowing()) {
                closedSince[0] = System.nanoTime();
            }
            return System.nanoTime() - closedSince[0] > 500_000_000L;
        });
    }

    @Test
    public void theMapOpensWhenTheHubCouldNotLoadTheChild() {
        loggedIn("246810");
        // With no child linked, the hub cannot load a child and says so with a toast.
        InoculationMainActivity hub = Robolectric.buildActivity(InoculationMainActivity.class, new Intent().putExtra("city", "city")).setup().get();
        waitForToast("宝宝不存在");
        tap(hub, R.id.iv_map);
        // The map button still works and shows a dialog with an address field.
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_address_name));
    }

    @Test
    public void theTitleBarBackLeavesThePayScreen() {
        AccountApi.Account account = loggedIn("246810");
        withChild(account, "小西");
        loadedHub();
        // Reaches the pay screen through the same booking path as the payment tests.
        TwoReservationPay pay = payScreen(null);
        tap(pay, R.id.back);
        // The title bar's back button closes the pay screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aPlannedVaccinesDetailsKeepTheirTabsWhenThePhoneTurns() {
        InoculationPlanMainActivity plan = planOf("小秋");
        RecyclerView.ViewHolder row = currentPlanPage(plan).findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.findViewById(R.id.ll_plan).performClick();
        // The started intent is taken instead of using next, so the details screen can be built
        // under a controller that can recreate it.
        Intent opened = shadowOf(plan).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<VaccineDetailsMainActivity> screen =
                Robolectric.buildActivity(VaccineDetailsMainActivity.class, opened).setup();
        // Recreating runs the destroy and create cycle of a configuration change such as turning
        // the phone.
        screen.recreate();
        VaccineDetailsMainActivity details = screen.get();
        // Idles so the recreated screen's tabs and posted loads get going.
        shadowOf(Looper.getMainLooper()).idle();

        waitFor("the description", () -> {
            TextView name = details.findViewById(R.id.tv_Description_VaccineName);
            return name != null && name.getText().toString().equals("百白破疫苗");
        });
        // After recreation the tabs show the same free price, dose and age period as before.
        assertEquals("免费", String.valueOf(((TextView) details.findViewById(R.id.tv_Pricetype)).getText()));
        assertEquals("第4剂", String.valueOf(((TextView) details.findViewById(R.id.tv_dose_step)).getText()));
        assertEquals("1岁6个月", String.valueOf(((TextView) details.findViewById(R.id.tv_dose_monthstr)).getText()));
    }
}
