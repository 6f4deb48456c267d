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
import com.selletor.app.activity.InoculationActivity;
import com.selletor.app.activity.InoculationDetailsActivity;
import com.selletor.app.activity.InoculationMainActivity;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.ParentInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Vaccines and vaccination reservations (issue 7). */
public class VaccineTest extends BackendTest {

    private static VaccineApi vaccines() {
        return backend.area(VaccineApi.class);
    }

    /** All texts shown under the view (laid out on a phone-sized area first, so that lists bind their rows). */
    private static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String shown(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static InoculationMainActivity hub() {
        Intent intent = new Intent().putExtra("city", "city");
        return Robolectric.buildActivity(InoculationMainActivity.class, intent).setup().get();
    }

    @Test
    public void theHubShowsTheDefaultBabysDueVaccinesInstitutionAndWorkPlan() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小明");
        InoculationMainActivity hub = hub();

        waitFor("the institution", () -> shown(hub, R.id.tv_InstitutionName).equals("越秀区儿童医院预防接种门诊"));
        assertEquals("1岁6个月", shown(hub, R.id.tv_baby_age));
        assertEquals("小明", shown(hub, R.id.tv_baby_name));
        RecyclerView due = hub.findViewById(R.id.recyclerview_main);
        waitFor("the due vaccines", () -> due.getAdapter().getItemCount() == 4);
        List<String> rows = texts(due);
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith("百白破疫苗 第4剂") && t.contains("缺苗")));
        RecyclerView plan = hub.findViewById(R.id.recyclerview_kc);
        waitFor("the work plan", () -> plan.getAdapter().getItemCount() == 9);
        assertTrue(hub.findViewById(R.id.btn_inoculation).isEnabled());
        // the summary is kept for the parent and child
        String key = "getVaccinemain_" + account.pid + "_" + child.getString("childid");
        assertEquals(1, Dictionary.where("key=?", key).find(Dictionary.class).size());
        assertEquals("101", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());
    }

    /** The view under the root whose text is the given one (after laying it out). */
    private static View withText(View root, String text) {
        texts(root);
        return find(root, text);
    }

    private static View find(View view, String text) {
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

    private static List<JSONObject> reservations(JSONObject child) {
        List<JSONObject> active = new ArrayList<>();
        for (JSONObject r : vaccines().record(child).reservations) {
            if ("reserved".equals(r.getString("state"))) {
                active.add(r);
            }
        }
        return active;
    }

    private static InoculationMainActivity loadedHub(int due) {
        InoculationMainActivity hub = hub();
        RecyclerView list = hub.findViewById(R.id.recyclerview_main);
        waitFor("the hub", () -> list.getAdapter().getItemCount() == due && shown(hub, R.id.tv_InstitutionName).length() > 0);
        return hub;
    }

    @Test
    public void bookingADateAndTimeReservesTheDueVaccinesAndTheHubNoLongerOffersThem() {
        AccountApi.Account account = loggedIn("246810");
        JSONObject child = withChild(account, "小红");
        InoculationMainActivity hub = loadedHub(4);
        tap(hub, R.id.btn_inoculation);
        InoculationActivity booking = next(hub, InoculationActivity.class);

        RecyclerView slots = booking.findViewById(R.id.recyclerview_date);
        waitFor("the time ranges", () -> slots.getAdapter().getItemCount() == 2);
        withText(slots, "09:00-10:00").performClick();
        tap(booking, R.id.btn_bespeak);
        InoculationDetailsActivity details = next(booking, InoculationDetailsActivity.class);

        List<JSONObject> booked = reservations(child);
        assertEquals(3, booked.size()); // the one out of stock (百白破) is left out
        String date = booked.get(0).getString("rsvdate");
        assertEquals("小红", shown(details, R.id.tv_success_name));
        assertEquals(date + " 09:00-10:00", shown(details, R.id.tv_success_date));
        assertEquals("越秀区儿童医院预防接种门诊", shown(details, R.id.tv_success_institution));
        tap(details, R.id.btn_qd);
        InoculationMainActivity again = next(details, InoculationMainActivity.class);
        RecyclerView due = again.findViewById(R.id.recyclerview_main);
        waitFor("the hub without the booked vaccines", () -> due.getAdapter().getItemCount() == 1);
        assertFalse(again.findViewById(R.id.btn_inoculation).isEnabled());
    }
}
