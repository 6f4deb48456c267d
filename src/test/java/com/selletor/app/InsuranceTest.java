/*
 * Drives the vaccine-insurance flow through the real screens under Robolectric, against the
 * backend that BackendTest provides, and checks both what the screens show and the backend's order
 * records. form() walks from the insurance type screen to the form. fill() completes the form,
 * including the sex dialogs and the city picker. paid() edits a stored order in place to play the
 * payment notice and the insurer's answer. The tests then submit, pay, list policies, download the
 * policy PDF, apply for a refund and probe the form's province and age rules. The orders read from
 * service().orders are the map's own objects, so a put through paid() changes what later screens
 * fetch.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountApi;
import backend.ServiceApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.DialogCityShowActivity;
import com.selletor.app.activity.InsuranceConfirmActivity;
import com.selletor.app.activity.InsuranceDetailsActivity;
import com.selletor.app.activity.InsuranceMainActivity;
import com.selletor.app.activity.InsuranceProductDetailsActivity;
import com.selletor.app.activity.InsuranceTypeActivity;
import com.selletor.app.activity.MePolicyActivity;
import com.selletor.app.activity.PDFActivity;
import com.selletor.app.wxapi.WXPayEntryActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying a vaccine insurance, paying it by WeChat, and the policies: the e-policy and a refund. */
public class InsuranceTest extends BackendTest {
    /**
     * The backend's service area; the tests read and edit its orders and prepays maps directly.
     */
    private static ServiceApi service() {
        return backend.area(ServiceApi.class);
    }

    /** An ID-card number for a birth date, with its check digit. */
    private static String idNumber(String birth, String sequence) {
        // The body needs exactly 17 digits for the loop below: a fixed six-digit prefix, birth as
        // yyyyMMdd and a three-digit sequence. A shorter body makes charAt throw.
        String body = "440104" + birth + sequence;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the 17 digits is multiplied by its weight and the products summed; sum mod 11
        // indexes the check table on the return line. For the parent's ID built in fill() the sum
        // is 186, 186 % 11 is 10, and index 10 of the table is '2'.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * The id must name a TextView, or a subclass, in that activity, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The insurance form of the first 爱护苗 product, reached as the user does. */
    private static InsuranceDetailsActivity form() {
        InsuranceTypeActivity types = Robolectric.buildActivity(InsuranceTypeActivity.class).setup().get();
        tap(types, R.id.btn_ahm);
        InsuranceMainActivity products = next(types, InsuranceMainActivity.class);
        ((ListView) products.findViewById(R.id.main_listview)).performItemClick(null, 0, 0);
        // The row above is clicked with a null view and position 0, so the product screen is
        // chosen by position alone.
        InsuranceProductDetailsActivity product = next(products, InsuranceProductDetailsActivity.class);
        tap(product, R.id.btn_insure);
        return next(product, InsuranceDetailsActivity.class);
    }

    private static void fill(InsuranceDetailsActivity form, String childId) {
        // The parent fields come first, then the child's. The child's ID is the only input callers
        // vary, and both the confirm screen's birth date and the age rule depend on its digits.
        type(form, R.id.tv_PName, "林美");
        type(form, R.id.tv_PCardNum, idNumber("19900101", "123"));
        type(form, R.id.tv_PEm, "lin@example.com");
        type(form, R.id.tv_Name, "林小安");
        type(form, R.id.tv_CardNum, childId);
        // Each sex field opens a dialog; the latest dialog is taken from ShadowDialog and its
        // choice clicked: girl for the parent, boy for the child.
        tap(form, R.id.tv_PSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        tap(form, R.id.tv_Sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.boy).performClick();
        tap(form, R.id.tv_Place);
        // The place field starts the city picker for a result, and Robolectric records that start
        // both in its for-result queue and in its plain started queue. Both are drained here;
        // otherwise a later check of the next started screen would find the picker first.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        // The picker is built from the very intent the form sent and confirmed with ok. Its result
        // code and intent are then handed back to the form, as Android does when the picker
        // returns.
        DialogCityShowActivity city = Robolectric.buildActivity(DialogCityShowActivity.class, request).setup().get();
        tap(city, R.id.ok);
        shadowOf(form).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // Runs queued main-thread work, so the form has applied the picked place before a caller
        // reads or submits it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(form, R.id.checkBox);
    }

    /** Marks the order paid, as WeChat's notice would (test code alone may); issued, the insurer gives it its policy. */
    private static void paid(JSONObject order, boolean issued) {
        // After paid() the order appears in the policy list whether it was issued or not, as the
        // tests show for both cases. For a PolicyId of 42 this sets TransSeriaNo to T42 and, when
        // issued, PolicyNo to P42.
        order.put("PolicyStatus", "1");
        order.put("TransSeriaNo", "T" + order.getString("PolicyId"));
        if (issued) {
            order.put("Status", "1");
            order.put("PolicyNo", "P" + order.getString("PolicyId"));
        }
    }

    @Test
    public void aPolicyIsOrderedPaidAndThenShownWithItsPdf() throws Exception {
        AccountApi.Account account = loggedIn("ins2024");
        InsuranceDetailsActivity form = form();
        // The form fills the policyholder's phone from the logged-in account rather than asking
        // for it.
        assertEquals(account.mobile(), text(form, R.id.tv_PTel));
        fill(form, idNumber("20230501", "456"));
        String place = text(form, R.id.tv_Place);
        tap(form, R.id.btn_qd);
        InsuranceConfirmActivity confirm = next(form, InsuranceConfirmActivity.class);
        // The order is found by the policyholder's phone, which the form took from the account;
        // findFirst().get() throws if submitting stored nothing.
        JSONObject order = service().orders.values().stream()
                .filter(o -> o.getString("PTel").equals(account.mobile())).findFirst().get();
        // Submitting stores the order as unpaid, with PolicyStatus 0. The confirm screen shows the
        // child's birth as the ID's eight birth digits with dashes added.
        assertEquals("0", order.getString("PolicyStatus"));
        assertEquals("UAHM001", order.getString("InsuranceInfoID"));
        assertEquals(place, order.getString("Place"));
        assertEquals("林小安", text(confirm, R.id.Name));
        assertEquals("2023-05-01", text(confirm, R.id.birthDate));

        tap(confirm, R.id.btn_payment);
        // A one-element array lets the waitFor lambda keep the started intent, since a lambda
        // cannot assign a local variable.
        Intent[] wechat = new Intent[1];
        // The payment answer arrives later, so the test polls until the confirm screen has started
        // the next screen.
        waitFor("WeChat's answer", () -> (wechat[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wechat[0].getComponent().getClassName());
        // The prepay request for this order reached the backend, which keeps the order's PolicyId
        // among its prepays values.
        assertTrue(service().prepays.containsValue(order.getString("PolicyId")));
        // the stand-in WeChat answers unpaid: the policy is not issued, so the list shows nothing yet
        assertEquals("0", order.getString("PolicyStatus"));
        // With no paid order, the list screen shows its message view instead of rows.
        MePolicyActivity unpaid = Robolectric.buildActivity(MePolicyActivity.class).setup().get();
        waitFor("the empty list", () -> unpaid.findViewById(R.id.tv_message).getVisibility() == android.view.View.VISIBLE);

        paid(order, true);
        // A new list screen is built after paid(), so the policies it fetches include the changed
        // order.
        MePolicyActivity policies = Robolectric.buildActivity(MePolicyActivity.class).setup().get();
        ListView list = (ListView) policies.findViewById(R.id.policy_listview);
        waitFor("the policy", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with no recycled view builds the row as the list would, only without a window;
        // clicking its download button opens the PDF screen.
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_Download).performClick();
        PDFActivity pdf = next(policies, PDFActivity.class);
        // The file is saved under external storage in SELLETOR and named by the policy number, for
        // example P42.pdf for PolicyId 42.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "SELLETOR/" + order.getString("PolicyNo") + ".pdf");
        // ISO-8859-1 maps every byte to one char, so binary PDF content decodes without errors and
        // the header and text can be matched as strings.
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.startsWith("%PDF-1.4"));
        assertTrue(saved.contains("Policy " + order.getString("PolicyNo")));

    }

    @Test
    public void aSecondPolicyForTheSameChildIsNotIssuedAndItsRefundIsAppliedFor() {
        // Both orders name the same child ID and the same product, and each has been sent to
        // payment.
        java.util.List<JSONObject> orders = twoOrdersForOneChild(loggedIn("ins2024"));
        assertEquals(2, orders.size());
        paid(orders.get(0), true);
        paid(orders.get(1), false); // the insurer issues one policy per child and period

        MePolicyActivity policies = Robolectric.buildActivity(MePolicyActivity.class).setup().get();
        ListView list = (ListView) policies.findViewById(R.id.policy_listview);
        // Both orders are listed, including the one not issued, because paid() set PolicyStatus on
        // each.
        waitFor("the policies", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is expected to be the second order, the one not issued; its message tells the
        // parent that insuring failed and to refund and buy again.
        android.view.View failed = list.getAdapter().getView(1, null, list);
        assertEquals("投保失败，请选择退款，重新购买！", ((TextView) failed.findViewById(R.id.message)).getText().toString());
        failed.findViewById(R.id.btn_refund).performClick();
        // The refund request sets the backend order's Status to 2, while the issued order keeps
        // Status 1.
        waitFor("the refund", () -> "2".equals(orders.get(1).getString("Status")));
        assertEquals("1", orders.get(0).getString("Status"));
    }

    @Test
    public void theFormRefusesAChildOfSevenAndAMissingProvince() {
        loggedIn("ins2024");
        InsuranceDetailsActivity form = form();
        // Stored orders are counted first, so the last assertion shows that neither refused submit
        // created one.
        int orders = service().orders.size();
        // Only the parent's fields are set, yet the form reports the missing province, so that
        // check comes before any check of the child's fields.
        type(form, R.id.tv_PName, "林美");
        type(form, R.id.tv_PCardNum, idNumber("19900101", "123"));
        tap(form, R.id.tv_PSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        type(form, R.id.tv_PEm, "lin@example.com");
        tap(form, R.id.btn_qd);
        assertEquals("请填写所在省份！", lastToast());

        // fill() retypes the parent fields and adds a child whose ID gives a birth date well over
        // seven years back, so the age rule refuses the submit.
        fill(form, idNumber("20150101", "456"));
        tap(form, R.id.btn_qd);
        assertEquals("被保险人年龄不能小于等于0且只能在7周岁及以下！", lastToast());
        assertEquals(orders, service().orders.size());
    }

    @Test
    public void theProductPagesShowTheTermsTheInsurersAndTheTabs() {
        loggedIn("ins2024");
        InsuranceTypeActivity types = Robolectric.buildActivity(InsuranceTypeActivity.class).setup().get();
        tap(types, R.id.btn_aym);
        InsuranceMainActivity products = next(types, InsuranceMainActivity.class);
        // This product type lists two products. Each following tap on the list screen opens a
        // screen, and its title or extra shows which content it was given.
        assertEquals(2, ((ListView) products.findViewById(R.id.main_listview)).getAdapter().getCount());
        tap(products, R.id.btn_zn);
        assertEquals("理赔指南", text(next(products, com.selletor.app.activity.GuideActivity.class), R.id.title));
        tap(products, R.id.btn_pingan);
        assertEquals("平安公司简介", text(next(products, com.selletor.app.activity.IntroductionActivity.class), R.id.title));
        tap(products, R.id.img_xkz);
        assertEquals("2", next(products, com.selletor.app.activity.PictureActivity.class).getIntent().getStringExtra("picture"));

        ((ListView) products.findViewById(R.id.main_listview)).performItemClick(null, 1, 1);
        // The second product's detail screen has two tabs. Moving the pager to tab 1 and idling
        // the looper lets the pager add its SettlementFragment.
        InsuranceProductDetailsActivity product = next(products, InsuranceProductDetailsActivity.class);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) product.findViewById(R.id.tab);
        assertEquals("产品优势", tabs.getTabAt(0).getText().toString());
        assertEquals("保险理赔", tabs.getTabAt(1).getText().toString());
        ((android.support.v4.view.ViewPager) product.findViewById(R.id.viewpage)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(product.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.selletor.app.fragments.SettlementFragment && f.isAdded()));

        // The phone dialog's button and the service popup's save button both lead to a runtime
        // permission request. Android makes that request by starting an activity with the
        // REQUEST_PERMISSIONS action, so the test sees it as the next started activity.
        tap(products, R.id.btn_phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.bind).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(products).getNextStartedActivity().getAction());
        tap(product, R.id.img_kefu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(product).getNextStartedActivity().getAction());
    }

    @Test
    public void aChildOfSevenCanBeInsured() {
        loggedIn("ins2024");
        InsuranceDetailsActivity form = form();
        // Today minus seven years and one day: the child turned seven yesterday. BASIC_ISO_DATE
        // gives the eight yyyyMMdd digits that idNumber needs, and the form accepts this age as
        // its upper bound.
        String seven = java.time.LocalDate.now().minusYears(7).minusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        fill(form, idNumber(seven, "321"));
        tap(form, R.id.btn_qd);
        assertEquals("林小安", text(next(form, InsuranceConfirmActivity.class), R.id.Name));
    }

    @Test
    public void aPolicyThatWasNotIssuedOffersItsRefundInARowThatShowedAnIssuedOne() {
        java.util.List<JSONObject> orders = twoOrdersForOneChild(loggedIn("ins2024"));
        paid(orders.get(0), true);
        paid(orders.get(1), false);

        MePolicyActivity policies = Robolectric.buildActivity(MePolicyActivity.class).setup().get();
        ListView list = (ListView) policies.findViewById(R.id.policy_listview);
        waitFor("the policies", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the issued order; its view is passed back as the recycled view when row 1 is
        // built.
        android.view.View row = list.getAdapter().getView(0, null, list);
        android.view.View failed = list.getAdapter().getView(1, row, list); // the list scrolled and reuses the row
        // Passing means the adapter sets the message and refund visibilities on each bind, rather
        // than keeping what the issued row's view had.
        assertEquals(android.view.View.VISIBLE, failed.findViewById(R.id.message).getVisibility());
        assertEquals(android.view.View.VISIBLE, failed.findViewById(R.id.btn_refund).getVisibility());
        failed.findViewById(R.id.btn_refund).performClick();
        waitFor("the refund", () -> "2".equals(orders.get(1).getString("Status")));
    }

    /** Orders and sends to WeChat the same policy twice for one child; returns the parent's orders. */
    private static java.util.List<JSONObject> twoOrdersForOneChild(AccountApi.Account account) {
        // Each pass starts again from the type screen and uses the same child ID, so both orders
        // name one child.
        for (int i = 0; i < 2; i++) {
            InsuranceDetailsActivity form = form();
            fill(form, idNumber("20230501", "789"));
            tap(form, R.id.btn_qd);
            InsuranceConfirmActivity confirm = next(form, InsuranceConfirmActivity.class);
            tap(confirm, R.id.btn_payment);
            // Each pass waits until payment has started the next screen before ordering again, so
            // both prepays have been made.
            waitFor("WeChat's answer", () -> shadowOf(confirm).getNextStartedActivity() != null);
        }
        java.util.List<JSONObject> orders = new java.util.ArrayList<>();
        // Every stored order with the account's phone is collected, not only these two; the first
        // caller asserts that there are exactly two.
        service().orders.values().stream().filter(o -> o.getString("PTel").equals(account.mobile())).forEach(orders::add);
        return orders;
    }
}
