/*
 * Robolectric tests that drive the vaccination screens (the hub, booking, booking details,
 * reservation records, cancelling, vaccine details and consent) against the backend from
 * BackendTest. Each test starts from a logged-in account with a child. Some tests first book
 * directly through the backend's VaccineApi. Each then builds the activity, polls until its
 * asynchronously filled views or lists are loaded, and checks both the shown texts and what the
 * backend or the local store then holds. The list helpers bind each adapter position into a fresh
 * view holder and walk its view tree, and nextWorkDay works out the weekday dates that the
 * bookings and assertions share.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AccountApi;
import backend.VaccineApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.ConsentFormActivity;
import com.selletor.app.activity.InoculationActivity;
import com.selletor.app.activity.VaccineDetailActivity;
import com.selletor.app.db.umParentInformation;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.activity.InoculationDetailsActivity;
import com.selletor.app.activity.InoculationMainActivity;
import com.selletor.app.activity.ReservationCancelActivity;
import com.selletor.app.activity.ReservationRecordActivity;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.ParentInfo;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Vaccines and vaccination reservations. */
public class VaccineTest extends BackendTest {

    /**
     * Each call asks the shared backend for its VaccineApi area; tests use it to book without the
     * screens and to read a child's stored record.
     */
    private static VaccineApi vaccines() {
        return backend.area(VaccineApi.class);
    }

    /** The texts of every row of the list, each row bound by the list's adapter as it is shown. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a holder made for its own view type, so rows of different layouts
            // bind into views that fit them; the holders are never added to the list, so nothing
            // needs to scroll into view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Texts are flattened: every visible TextView of every row becomes its own entry, so
            // one row with a name and a dose adds two strings, not one.
            collect(holder.itemView, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked, so a visible TextView inside a GONE parent is
        // still collected; buttons count too, being TextViews.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        // The recursion runs whatever the group's visibility, which is what lets hidden parents
        // still yield their visible children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String shown(Activity activity, int id) {
        // Throws if the id is absent (findViewById gives null) or is not a TextView, so callers
        // wait for a view before reading it where it may not exist yet.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static InoculationMainActivity hub() {
        Intent intent = new Intent().putExtra("city", "city");
        // setup() takes the hub through its start-up lifecycle to a visible state before the test
        // touches it.
        return Robolectric.buildActivity(InoculationMainActivity.class, intent).setup().get();
    }

    @Test
    public void theHubShowsTheDefaultBabysDueVaccinesInstitutionAndWorkPlan() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小明");
        InoculationMainActivity hub = hub();

        // The hub's data arrives after setup, so every check on it first waits for the institution
        // name; reading it at once would see empty text.
        waitFor("the institution", () -> shown(hub, R.id.tv_InstitutionName).equals("越秀区儿童医院预防接种门诊"));
        assertEquals("1岁6个月", shown(hub, R.id.tv_baby_age));
        assertEquals("小明", shown(hub, R.id.tv_baby_name));
        RecyclerView due = hub.findViewById(R.id.recyclerview_main);
        waitFor("the due vaccines", () -> due.getAdapter().getItemCount() == 4);
        List<String> rows = rows(due);
        // Because rows() flattens texts, this matches a single TextView whose text both starts
        // with the dose and contains 缺苗.
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith("百白破疫苗 第4剂") && t.contains("缺苗")));
        RecyclerView plan = hub.findViewById(R.id.recyclerview_kc);
        waitFor("the work plan", () -> plan.getAdapter().getItemCount() == 9);
        waitFor("接种日程 opening the plan's panel", () -> { // a later reload of the plan closes it again
            // The tap sits inside the polled condition, so it is repeated on every poll until the
            // panel is seen open.
            tap(hub, R.id.insitution_search);
            return hub.findViewById(R.id.ll).getVisibility() == View.VISIBLE;
        });
        tap(hub, R.id.btn_close_normal);
        assertEquals(View.GONE, hub.findViewById(R.id.ll).getVisibility());
        assertTrue(hub.findViewById(R.id.btn_inoculation).isEnabled());
        // the summary is kept for the parent and child
        String key = "getVaccinemain_" + account.pid + "_" + child.getString("childid");
        // Exactly one stored row is expected under the summary key; for instance pid 1001 and
        // childid 5001 give getVaccinemain_1001_5001.
        assertEquals(1, Dictionary.where("key=?", key).find(Dictionary.class).size());
        assertEquals("101", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());
    }

    /** The view of a row of the list whose text is the given one, bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    private static View withText(RecyclerView list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The first row, in adapter order, that holds a matching view wins; later rows with
            // the same text are never reached.
            View found = find(holder.itemView, text);
            if (found != null) {
                return found;
            }
        }
        // Failing with an AssertionError makes a missing row fail the test and name the text that
        // was looked for.
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        // Unlike collect, the match ignores visibility and needs the whole text to be equal, so a
        // hidden view can be found and a partial text is not.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static InoculationMainActivity loadedHub(int due) {
        InoculationMainActivity hub = hub();
        RecyclerView list = hub.findViewById(R.id.recyclerview_main);
        // Both the due count and a non-empty institution name must hold, so callers get a hub
        // whose lists and header have both been filled.
        waitFor("the hub", () -> list.getAdapter().getItemCount() == due && shown(hub, R.id.tv_InstitutionName).length() > 0);
        return hub;
    }

    @Test
    public void bookingADateAndTimeReservesTheDueVaccinesAndTheHubNoLongerOffersThem() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小红");
        child.put("birthdatestr", LocalDate.now().minusMonths(3).minusDays(3).toString()); // 3 months: 乙肝 1, 脊灰 1, 百白破 1, Hib 1 due
        InoculationMainActivity hub = loadedHub(4);
        tap(hub, R.id.btn_inoculation);
        InoculationActivity booking = next(hub, InoculationActivity.class);

        RecyclerView slots = booking.findViewById(R.id.recyclerview_date);
        waitFor("the time ranges", () -> slots.getAdapter().getItemCount() == 2);
        // The click goes to the TextView showing the range, not to the row's root view.
        withText(slots, "09:00-10:00").performClick();
        tap(booking, R.id.btn_bespeak);
        InoculationDetailsActivity details = next(booking, InoculationDetailsActivity.class);

        List<JSONObject> booked = active(child);
        assertEquals(3, booked.size()); // the one out of stock (百白破) is left out
        // The shown date is read back from the first active booking, so the test holds whatever
        // date the booking screen picked.
        String date = booked.get(0).getString("rsvdate");
        assertEquals("小红", shown(details, R.id.tv_success_name));
        assertEquals(date + " 09:00-10:00", shown(details, R.id.tv_success_date));
        assertEquals("越秀区儿童医院预防接种门诊", shown(details, R.id.tv_success_institution));
        tap(details, R.id.btn_qd);
        InoculationMainActivity again = next(details, InoculationMainActivity.class);
        RecyclerView due = again.findViewById(R.id.recyclerview_main);
        // nor their next doses (脊灰 2 and Hib 2, also due at 3 months): the earlier ones are only booked
        waitFor("the hub without the booked vaccines", () -> due.getAdapter().getItemCount() == 1);
        assertFalse(again.findViewById(R.id.btn_inoculation).isEnabled());
    }

    /** The next day on which 越秀区 (101) vaccinates: Monday to Friday, from tomorrow. */
    private static LocalDate nextWorkDay(int skip) {
        LocalDate d = LocalDate.now();
        // n starts at -1 and rises only on weekdays, so the loop stops on the (skip+1)-th weekday
        // after today; from a Friday, skip 0 gives Monday and skip 2 gives Wednesday, and today is
        // never counted.
        for (int n = -1; n < skip; ) {
            d = d.plusDays(1);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                n++;
            }
        }
        return d;
    }

    /** Books steps for the child at 101 on the next work day, 08:00-09:00, as the booking screens do. */
    private static List<JSONObject> booked(AccountApi.Account account, JSONObject child, String... steps) {
        List<String[]> list = new ArrayList<>();
        for (String step : steps) {
            // Each step is sent paired with "0", in the shape book takes for a list of steps.
            list.add(new String[]{step, "0"});
        }
        // The date is nextWorkDay(2), which the records test rebuilds on its own to match the row
        // it expects.
        return vaccines().book(account, child, "101", nextWorkDay(2).toString(), "1", list);
    }

    @Test
    public void theRecordsListTheBookingsAndReportAnErrorOnce() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小刚");
        booked(account, child, "502", "601");
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(list);
        // LocalDate.toString gives yyyy-MM-dd, and the list shows it as yyyy.MM.dd followed by the
        // time range, in one TextView.
        assertTrue(rows.toString(), rows.contains(nextWorkDay(2).toString().replace('-', '.') + " 08:00-09:00") && rows.contains("麻腮风疫苗 第2剂"));
        assertEquals(View.VISIBLE, records.findViewById(R.id.btn_res_cancel).getVisibility());

        tap(records, R.id.rightbar);
        waitForToast("提交成功");
        assertEquals(Arrays.asList(LocalDate.now().toString()), vaccines().record(child).reports);
        // The report is sent once with today's date, and the bar is then disabled, so a second tap
        // cannot send another.
        assertFalse(records.findViewById(R.id.rightbar).isEnabled());
    }

    @Test
    public void cancellingWithAReasonTakesTheBookingsOffTheReservedList() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小刚");
        booked(account, child, "502", "601");
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() == 2);
        tap(records, R.id.btn_res_cancel);
        ReservationCancelActivity cancel = next(records, ReservationCancelActivity.class);

        // The reason texts load after setup, so the test waits for 已迁出 before tapping it.
        waitFor("the reasons", () -> shown(cancel, R.id.Moveout).equals("已迁出"));
        tap(cancel, R.id.Moveout);
        type(cancel, R.id.canceldescription, "已搬家");
        tap(cancel, R.id.sure);
        waitForToast("取消预约成功!");
        assertTrue(active(child).isEmpty());
        JSONObject cancelled = vaccines().record(child).reservations.get(0);
        // Choosing 已迁出 is stored as canceltype "3", and the typed text becomes the cancel remark.
        assertEquals("3", cancelled.getString("canceltype"));
        assertEquals("已搬家", cancelled.getString("cancelremark"));
        // A successful cancel leads on to the hub.
        next(cancel, InoculationMainActivity.class);
    }

    @Test
    public void aBookingCannotBeCancelledOnItsDay() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小刚");
        // The returned booking's rsvdate is overwritten with today's date, which is what the
        // refusal toast below relies on.
        booked(account, child, "502").get(0).put("rsvdate", LocalDate.now().toString());
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() == 1);
        tap(records, R.id.btn_res_cancel);
        ReservationCancelActivity cancel = next(records, ReservationCancelActivity.class);
        tap(cancel, R.id.sure);
        waitForToast("取消失败，接种当天不能取消预约！预约过期后会自动取消预约!");
        assertEquals(1, active(child).size());
    }

    @Test
    public void aVaccinesDetailLeadsToItsConsentText() {
        AccountApi.Account account = loggedIn("246810");
        withChild(account, "小丽");
        Intent intent = new Intent().putExtra("vaccineId", "4");
        VaccineDetailActivity detail = Robolectric.buildActivity(VaccineDetailActivity.class, intent).setup().get();
        waitFor("the vaccine", () -> {
            View name = detail.findViewById(R.id.vaccineName);
            // The null check lets the poll go on while the name view is not there yet, since
            // shown() would throw on it.
            return name != null && shown(detail, R.id.vaccineName).equals("百白破疫苗");
        });
        assertEquals("预防百日咳、白喉、破伤风。", shown(detail, R.id.vaccineEffect));
        tap(detail, R.id.informedConsent);
        next(detail, ConsentFormActivity.class);
        // The consent text is stored under the vaccine id as its Key, so "4" here matches the
        // vaccineId extra.
        waitFor("the consent text kept", () -> umParentInformation.where("Key=?", "4").find(umParentInformation.class).size() == 1);
        String text = umParentInformation.where("Key=?", "4").find(umParentInformation.class).get(0).getValue();
        assertTrue(text, text.contains("自愿为孩子接种百白破疫苗"));
    }

    @Test
    public void aFullDayCannotBeTaken() {
        // A second account fills the day, so the child under test has no bookings of its own on
        // it.
        AccountApi.Account other = backend.area(AccountApi.class).register(newMobile(), "246810");
        String full = nextWorkDay(0).toString();
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小强");
        for (String range : new String[]{"1", "2", "3"}) {
            // The loop has no bound: it books new babies in the range until the backend refuses,
            // and any other refusal message fails the assertion.
            for (int i = 0; ; i++) {
                JSONObject baby = backend.area(AccountApi.class).newChild("满" + range + i, "1", "2025-06-01");
                backend.area(AccountApi.class).link(other, baby);
                try {
                    // Each baby gets one booking of step 601 on the first work day, in range 1, 2
                    // or 3 in turn, until all three ranges are full.
                    vaccines().book(other, baby, "101", full, range, Arrays.asList(new String[][]{{"601", "0"}}));
                } catch (RuntimeException refused) {
                    assertEquals("该时段预约已满，请选择其他时段", refused.getMessage());
                    break;
                }
            }
        }
        loadedHub(4);
        VaccineData due = new VaccineData();
        due.setVaccineid("6");
        due.setVaccinestepid("601");
        due.setStatus(1);
        // The booking screen is started directly with one due step (vaccine 6, step 601, status 1)
        // passed as the "data" extra.
        Intent intent = new Intent().putExtra("data", new ArrayList<>(Arrays.asList(due)));
        InoculationActivity booking = Robolectric.buildActivity(InoculationActivity.class, intent).setup().get();
        RecyclerView slots = booking.findViewById(R.id.recyclerview_date);
        waitFor("the time ranges", () -> slots.getAdapter().getItemCount() == 2);
        withText(slots, "08:00-09:00").performClick();
        tap(booking, R.id.btn_bespeak);
        waitFor("the booking", () -> active(child).size() == 1);
        // The first work day is full in every range, so the booking is expected to fall on the
        // second one, nextWorkDay(1).
        assertEquals(nextWorkDay(1).toString(), active(child).get(0).getString("rsvdate"));
    }

    @Test
    public void aNewDateWhoseTimesAreRefusedListsNoneOfTheDayBefore() {
        AccountApi.Account account = loggedIn("246810");
        withChild(account, "小兰");
        InoculationMainActivity hub = loadedHub(4);
        tap(hub, R.id.btn_inoculation);
        InoculationActivity booking = next(hub, InoculationActivity.class);
        RecyclerView slots = booking.findViewById(R.id.recyclerview_date);
        waitFor("the time ranges", () -> slots.getAdapter().getItemCount() == 2);
        List<Object> workdays = backend.seed.getJSONObject("vaccine").getJSONObject("institutions").getJSONObject("101").getJSONArray("workdays");
        List<Object> kept = new ArrayList<>(workdays);
        // The seed's work-day list is emptied in place, so the backend reads the change at once,
        // and the old entries are copied first.
        workdays.clear(); // the institution stops vaccinating meanwhile, so the next date's times are refused
        try {
            LocalDate day = nextWorkDay(1);
            com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar = booking.findViewById(
                    day.getMonth() == LocalDate.now().getMonth() ? R.id.calendarView : R.id.calendarView2);
            com.prolificinteractive.materialcalendarview.CalendarDay picked =
                    com.prolificinteractive.materialcalendarview.CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            calendar.setSelectedDate(picked);
            // The activity's listener is called directly, with selected true, as a user's tap
            // would.
            booking.onDateSelected(calendar, picked, true);
            waitForToast("该日期不是接种日");
            // The refused date must leave no slots, so none of the previous day's time ranges
            // remain listed.
            assertEquals(0, slots.getAdapter().getItemCount());
        } finally {
            // The finally block restores the seed's work days even when an assertion fails.
            workdays.addAll(kept);
        }
    }
}
