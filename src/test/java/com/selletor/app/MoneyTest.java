/*
 * Drives the app's money screens under Robolectric against the backend that BackendTest supplies.
 * Each test logs in, seeds the wallet or a child through ExamApi and AccountApi, and taps through
 * the activities and fragments. It then checks toasts, list rows, and the wallet's balance and
 * orders. The helpers follow the same flow: withdrawalFor marks the wallet as bound before opening
 * the withdrawal screen, bind fills the card form with the SMS code the backend recorded, and
 * fragment picks a page out of a screen's fragments.
 */
package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import backend.AccountApi;
import backend.ExamApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.AccountActivity;
import com.selletor.app.activity.AccountDetailsActivity;
import com.selletor.app.activity.AddLivelihoodCardActivity;
import com.selletor.app.activity.LivelihoodCardActivity;
import com.selletor.app.activity.OptionalActivity;
import com.selletor.app.activity.OptionalPay;
import com.selletor.app.activity.WithdrawalsActivity;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.fragments.OptionConsumerFragment;
import com.selletor.app.fragments.OptionPurchaseFragment;
import com.selletor.app.fragments.OptionalFragment;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account money jobs (balance, statement, WeChat binding, withdrawal), the self-paid vaccines and the citizen card. */
public class MoneyTest extends BackendTest {

    /**
     * Withdrawal is limited by the balance. After a credit of 50, a request for 80 is refused and
     * 20 is accepted, which leaves 30.
     */
    @Test
    public void theAccountShowsTheBalanceAndItsStatementAndWithdrawsNoMoreThanIt() {
        AccountApi.Account account = loggedIn("135790");
        ExamApi money = backend.area(ExamApi.class);
        money.credit(account.pid, new BigDecimal("50"), "自费疫苗退款：五联疫苗");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The screen loads the balance asynchronously, so the test polls until the credit of 50
        // appears with one decimal place.
        waitFor("the balance", () -> "￥50.0".equals(ExamTest.text(screen, R.id.money)));
        assertEquals("暂无绑定微信提现账户", ExamTest.text(screen, R.id.bing));

        tap(screen, R.id.rightbar);
        AccountDetailsActivity details = next(screen, AccountDetailsActivity.class);
        // rowOf is used only as an assertion that the statement lists the credited entry.
        ExamTest.rowOf(details.findViewById(R.id.mListView), "自费疫苗退款：五联疫苗");

        WithdrawalsActivity withdraw = withdrawalFor(account);
        tap(withdraw, R.id.getVerifyCode);
        waitForToast("验证码已发送到您的手机！");
        // The code typed is whatever the backend recorded for this mobile, so it matches the one
        // just sent.
        type(withdraw, R.id.verifycode, backend.area(AccountApi.class).smsCode(account.mobile()));
        type(withdraw, R.id.money, "80");
        tap(withdraw, R.id.submit);
        waitForToast("提现申请失败:提现金额超过账户余额");
        type(withdraw, R.id.money, "20");
        tap(withdraw, R.id.submit);
        waitForToast("提现申请已提交");
        // compareTo ignores scale, whereas BigDecimal.equals would treat 30 and 30.00 as
        // different.
        assertEquals(0, new BigDecimal("30").compareTo(money.wallet(account.pid).balance));
    }

    /** The withdrawal screen, opened from the account screen once a WeChat account is bound. */
    private static WithdrawalsActivity withdrawalFor(AccountApi.Account account) {
        // Setting a nickname on the wallet is what makes the account screen report a bound WeChat
        // account. That text is waited for before tapping withdraw.
        backend.area(ExamApi.class).wallet(account.pid).nickname = "微信用户";
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor("the bound account", () -> "已绑定微信提现账户：微信用户".equals(ExamTest.text(screen, R.id.bing)));
        tap(screen, R.id.withdrawals);
        return next(screen, WithdrawalsActivity.class);
    }

    /**
     * With no account bound, tapping withdraw shows a dialog instead of opening the withdrawal
     * screen.
     */
    @Test
    public void bindingAWechatAccountThatWechatDoesNotAuthorizeIsCancelled() {
        loggedIn("135790");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor("the account", () -> "暂无绑定微信提现账户".equals(ExamTest.text(screen, R.id.bing)));
        tap(screen, R.id.withdrawals);
        // Robolectric keeps the most recently shown dialog, which here is the one opened by the
        // tap above.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bind).performClick();
        waitForToast("绑定取消");
    }

    @Test
    public void buySelfPaidVaccinesFromTheBalanceRefundOneAndSeeTheUsedOne() {
        AccountApi.Account account = loggedIn("135790");
        String child = withChild(account, "小北").getString("childid");
        ExamApi money = backend.area(ExamApi.class);
        money.credit(account.pid, new BigDecimal("800"), "充值");
        OptionalActivity store = Robolectric.buildActivity(OptionalActivity.class).setup().get();
        OptionalFragment buy = fragment(store, OptionalFragment.class);
        ListView list = buy.getView().findViewById(R.id.optional_listview);
        for (String vaccine : new String[] {"五联疫苗", "手足口病(EV71)疫苗"}) {
            int row = ExamTest.rowOf(list, vaccine);
            // The row index is passed as both position and id, the same way a real tap would
            // report it.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        buy.getView().findViewById(R.id.buybtn).performClick();
        OptionalPay pay = next(store, OptionalPay.class);
        waitFor("the balance", () -> ExamTest.text(pay, R.id.balance_account).contains("800"));
        tap(pay, R.id.checkBox1);
        tap(pay, R.id.immediate_payment_btn);
        waitForToast("支付成功");
        // One order is created per picked vaccine. The first one, index 0, later shows as refunded
        // after cancelling the first-picked vaccine.
        assertEquals(2, money.wallet(account.pid).orders.size());
        assertEquals(0, new BigDecimal("4").compareTo(money.wallet(account.pid).balance));
        // Consuming the second order on the backend is what puts it on the used-orders page
        // checked at the end.
        money.consume(account.pid, money.wallet(account.pid).orders.get(1).id);

        // A new activity is built so the store reloads orders that reflect the purchase and the
        // consumption.
        OptionalActivity again = Robolectric.buildActivity(OptionalActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) again.findViewById(R.id.vPager)).setCurrentItem(1);
        // The pager is switched to page 1 first, and then the purchased-orders fragment is looked
        // up.
        OptionPurchaseFragment bought = fragment(again, OptionPurchaseFragment.class);
        ListView orders = bought.getView().findViewById(R.id.mListView_option_purchase);
        int order = ExamTest.rowOf(orders, "五联疫苗");
        orders.getChildAt(order).findViewById(R.id.cancelReservation).performClick();
        waitForToast("退款成功，已退回账户余额");
        assertEquals("refunded", money.wallet(account.pid).orders.get(0).state);
        // The refunded 598 is added to the 4 left after paying, which gives 602.
        assertEquals(0, new BigDecimal("602").compareTo(money.wallet(account.pid).balance));
        ((android.support.v4.view.ViewPager) again.findViewById(R.id.vPager)).setCurrentItem(2);
        OptionConsumerFragment used = fragment(again, OptionConsumerFragment.class);
        ExamTest.rowOf(used.getView().findViewById(R.id.mListView_option_purchase), "手足口病(EV71)疫苗");
    }

    /** Binds the card number on the add screen with the SMS code that the stand-in sent. */
    private static void bind(AddLivelihoodCardActivity add, AccountApi.Account account, String number) {
        // Each step waits for its toast before the next, because the code must already be issued
        // when it is typed and submitted.
        type(add, R.id.cardNumber, number);
        tap(add, R.id.getVerifyCode);
        waitForToast("验证码已发送到您的手机！");
        type(add, R.id.verifycode, backend.area(AccountApi.class).smsCode(account.mobile()));
        tap(add, R.id.livelihood_submit);
        waitForToast("绑定成功");
    }

    @Test
    public void bindTheCitizenCardWithTheSmsCode() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小南");
        // Writes the mobile and the child's inoculation card number into the first stored
        // ParentInfo row before the add screen opens. findFirst must return a row here, or getId
        // fails with a NullPointerException.
        ParentInfo info = new ParentInfo();
        info.setMobile(account.mobile());
        info.setDefault_InoculationCardNumber(child.getString("inoculationcardnumber"));
        info.update(ParentInfo.findFirst(ParentInfo.class).getId());
        AddLivelihoodCardActivity add = Robolectric.buildActivity(AddLivelihoodCardActivity.class).setup().get();
        bind(add, account, "6214830000000000001");
        // The bound number is read from the child object returned by withChild.
        assertEquals("6214830000000000001", child.getString("citycard"));
    }

    @Test
    public void unbindTheCitizenCardAfterBindingIt() {
        AccountApi.Account account = loggedIn("135790");
        JSONObject child = withChild(account, "小西");
        inBeijing(account);
        // Clears the shared instance's stored vaccine main value before MainActivity is built.
        com.selletor.app.utils.Instance.getInstance().setVaccineMain(null);
        com.selletor.app.activity.MainActivity main = Robolectric.buildActivity(com.selletor.app.activity.MainActivity.class,
                new Intent().putExtra("message", "erbao")).setup().get();
        // MainActivity fills the stored default card number asynchronously, so navigation waits
        // until it matches the child's card.
        waitFor("the child's card number", () -> child.getString("inoculationcardnumber")
                .equals(ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber()));
        tap(main, R.id.meLayout);
        main.findViewById(R.id.livelihood).performClick();
        LivelihoodCardActivity cards = next(main, LivelihoodCardActivity.class);

        // The submit button on the card list opens the add screen. After binding, the list shows
        // the new card.
        tap(cards, R.id.submit);
        AddLivelihoodCardActivity add = next(cards, AddLivelihoodCardActivity.class);
        bind(add, account, "6214830000000000002");
        assertEquals("6214830000000000002", child.getString("citycard"));

        ListView list = cards.findViewById(R.id.list_member);
        int row = ExamTest.rowOf(list, "民生卡号：6214830000000000002");
        list.getChildAt(row).findViewById(R.id.livelihood_image).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bind).performClick();
        waitForToast("解绑成功");
        // Unbinding empties the child's card number, clears the list, and shows the tips and
        // submit button again.
        assertEquals("", child.getString("citycard"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, cards.findViewById(R.id.tips).getVisibility());
        assertEquals(android.view.View.VISIBLE, cards.findViewById(R.id.submit).getVisibility());
    }

    /**
     * Returns the first fragment of the given class held by the activity's support fragment
     * manager. If none is attached, it throws AssertionError so the test fails with the class
     * name.
     */
    private static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aWithdrawalAmountThatIsNoNumberIsRefusedWithAMessage() {
        AccountApi.Account account = loggedIn("135790");
        ExamApi money = backend.area(ExamApi.class);
        money.credit(account.pid, new BigDecimal("50"), "充值");
        WithdrawalsActivity withdraw = withdrawalFor(account);
        type(withdraw, R.id.money, ".");
        tap(withdraw, R.id.submit);
        // The refusal toast is read right after the tap without waiting. The unchanged balance of
        // 50 shows that no withdrawal took place.
        assertEquals("请输入正确的提现金额", lastToast());
        assertEquals(0, new BigDecimal("50").compareTo(money.wallet(account.pid).balance));
    }

    @Test
    public void aVaccinePickedBeforeASearchIsStillTheOneSentToPayment() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小满");
        OptionalActivity store = Robolectric.buildActivity(OptionalActivity.class).setup().get();
        OptionalFragment buy = fragment(store, OptionalFragment.class);
        ListView list = buy.getView().findViewById(R.id.optional_listview);
        int row = ExamTest.rowOf(list, "手足口病(EV71)疫苗");
        list.performItemClick(list.getChildAt(row), row, row);
        ((android.widget.EditText) buy.getView().findViewById(R.id.editText)).setText("五联");
        row = ExamTest.rowOf(list, "五联疫苗");
        list.performItemClick(list.getChildAt(row), row, row);
        buy.getView().findViewById(R.id.buybtn).performClick();
        Intent sent = next(store, OptionalPay.class).getIntent();
        assertEquals("手足口病(EV71)疫苗\n五联疫苗", sent.getStringExtra("vaccineName"));
        assertEquals("703,701", sent.getStringExtra("displaceVaccineIds"));
    }
}
