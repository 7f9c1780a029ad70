/*
 * Robolectric tests that drive the seller's income screens against the in-process `server`
 * fixture: the overview totals, the paged detail and flow lists, withdrawal records, sales
 * statistics, account binding, bank and WeChat withdrawals, password reset, input checks and a
 * lost session. Each test seeds orders, visits or account fields through `server.orders` and
 * `server.income`, then builds an activity with Robolectric, types and clicks through it, and
 * checks view texts, toasts, started intents and the server state afterwards. The helpers `paid`
 * and `finished` create orders in those states, `bank` fills a complete bank account, and `income`
 * reaches the income screen the way a user does, from the main screen. `open` repeats a click
 * until the started intent carries the data the test waits for.
 */
package com.alrodor.alrodor.activity.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import replacement.IncomeActions.Account;
import replacement.OrderActions;
import replacement.OrderActions.Order;
import replacement.Shop;

public class IncomeJobsTest extends AppTestCase {

    /**
     * Seller's phone number; the SMS reset test also sends the code to it and reads the code back
     * by it.
     */
    private static final String MOBILE = "13900000001";

    @Test
    public void theOverviewShowsWhatFinishedOrdersLeftToWithdrawAndTheAccountState() throws Exception {
        Shop shop = seller(MOBILE);
        finished(shop, 10);
        finished(shop, 25.5);
        paid(shop, 99);
        bank(shop);
        server.income.withdraw(shop, "bank_ex", 5);
        IncomeMainActivity income = income();
        // 30.50 is the two finished orders, 10 + 25.5 = 35.5, less the 5 already withdrawn to the
        // bank; the order that is only paid (99) is not counted.
        idleUntil(() -> text(income, R.id.income_total_val).equals("30.50"));
        // The right button leads to the bank screen; the test waits until its intent reports the
        // bound account that `bank(shop)` created.
        Intent bank = open(income, R.id.income_main_right, i -> i.getBooleanExtra("hasAccount", false));
        assertEquals(BankIncomeActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("30.50", bank.getStringExtra("money"));
        // The default passed is true, so this only passes if the left button's intent carries
        // `hasAccount` and it is false; only the bank side of the account was filled.
        assertFalse(open(income, R.id.income_main_left_btn, i -> true).getBooleanExtra("hasAccount", true));
    }

    @Test
    public void theIncomeDetailListsFinishedOrdersAndWithdrawalsPageByPage() throws Exception {
        Shop shop = seller(MOBILE);
        // Eleven finished orders, one more below and one withdrawal make 13 entries, enough for a
        // second page after the first 10.
        for (int i = 0; i < 11; i++) {
            finished(shop, 10);
        }
        Order last = finished(shop, 12);
        paid(shop, 50);
        // The withdrawal's `pay_sn` is the number its row shows in the list.
        String sn = server.income.withdraw(shop, "wx_ex", 20).row.getString("pay_sn");
        IncomeMainActivity income = income();
        PullToRefreshListView list = income.findViewById(R.id.income_pull_list);
        idleUntil(() -> adapter(list) != null);
        assertEquals(10, adapter(list).getCount());
        assertEquals(Mode.PULL_FROM_END, list.getMode());
        // Newest first: the withdrawal made last is row 0, shown as a negative amount, and the
        // last finished order is row 1; the paid-only 50 order never appears.
        assertEquals(sn + "/-20.00", row(list, 0, R.id.income_market_sn) + "/" + row(list, 0, R.id.income_market_money));
        assertEquals(last.sn + "/12.00", row(list, 1, R.id.income_market_sn) + "/" + row(list, 1, R.id.income_market_money));
        pullUp(list);
        idleUntil(() -> adapter(list).getCount() == 13);
        // When the second page brings the count to 13, no more pages remain and pulling is
        // switched off.
        assertEquals(Mode.DISABLED, list.getMode());
    }

    @Test
    public void withdrawalRecordsListWechatAndBankWithdrawalsApart() throws Exception {
        Shop shop = seller(MOBILE);
        finished(shop, 1500);
        bank(shop);
        // Gives the account a WeChat name before the `wx_ex` withdrawal is made.
        server.income.account(shop).wxName = "王小明";
        server.income.withdraw(shop, "wx_ex", 100);
        server.income.withdraw(shop, "bank_ex", 1200);
        IncomeMainActivity income = income();
        click(income, R.id.fragment_tag_2);
        idleUntil(() -> income.findViewById(R.id.fragment2_listview) != null
                && ((ListView) income.findViewById(R.id.fragment2_listview)).getAdapter() != null);
        ListView list = income.findViewById(R.id.fragment2_listview);
        assertEquals(1, list.getAdapter().getCount());
        // The WeChat records are listed first: only the 100 withdrawal, not the 1200 bank one.
        assertEquals("100.00/已到账", row(list, 0, R.id.fragment2_money) + "/" + row(list, 0, R.id.fragment2_state));
        click(income, R.id.bank_record);
        // The same `ListView` is reused after switching to bank records, so the test waits for row
        // 0 to change to the bank amount.
        idleUntil(() -> row(list, 0, R.id.fragment2_money).equals("1200.00"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void salesStatsCountPaidOrdersAndVisitsOfTodayYesterdayAndTheWeek() throws Exception {
        Shop shop = seller(MOBILE);
        paid(shop, 10);
        finished(shop, 25);
        // An order that is placed but never paid; none of the statistics counts it.
        server.orders.placeOrder(shop, goods(shop, 40), 1, "李四", "13800000001", "上海市");
        // Moves the 7 order's pay time to yesterday noon, so it counts for yesterday and the week
        // but not today.
        paid(shop, 7).payTime = daysAgo(1) + " 12:00:00";
        // Eight days back falls outside the week, so the 100 order shows in no column.
        paid(shop, 100).payTime = daysAgo(8) + " 12:00:00";
        for (String visitor : new String[]{"b1", "b1", "b2", "b3", "b4"}) {
            server.income.visit(shop, visitor);
        }
        // A sixth visit, by b1, is moved to yesterday: today keeps 5 visits.
        server.income.visit(shop, "b1").time = daysAgo(1) + " 09:00:00";
        IncomeMainActivity income = income();
        click(income, R.id.fragment_tag_3);
        // Today's amount is the two orders paid today, 10 + 25 = 35.0.
        idleUntil(() -> income.findViewById(R.id.money_today) != null && text(income, R.id.money_today).equals("35.0"));
        // Today: 5 visits from 4 distinct visitors, 2 paid orders, and conversion 2 / 4 = 50.00%.
        assertEquals("5/4/50.00%/2", text(income, R.id.view_num_today) + "/" + text(income, R.id.view_man_num_today) + "/"
                + text(income, R.id.convert_today) + "/" + text(income, R.id.commit_today));
        // Yesterday: 1 visit by 1 visitor and 1 order of 7, so 1 / 1 = 100.00%. The week: 6 visits
        // but still 4 distinct visitors, and 3 / 4 = 75.00%. Its per-day figures come from 3 / 7,
        // which truncates to 0, and 42 / 7 = 6.0.
        assertEquals("1/1/100.00%/1/7.0", text(income, R.id.view_num_yesday) + "/" + text(income, R.id.view_man_num_yesday)
                + "/" + text(income, R.id.convert_yesday) + "/" + text(income, R.id.commit_yesday) + "/"
                + text(income, R.id.money_yesday));
        // the week's orders and amount are per day: 3 orders and 42.00 in 7 days
        assertEquals("6/4/75.00%/0/6.0", text(income, R.id.view_num_week) + "/" + text(income, R.id.view_man_num_week)
                + "/" + text(income, R.id.convert_week) + "/" + text(income, R.id.commit_week) + "/"
                + text(income, R.id.money_week));
    }

    @Test
    public void theAccountFlowListsPaidOrdersPageByPage() throws Exception {
        Shop shop = seller(MOBILE);
        // Finished first, so it is the oldest paid order and ends up last in the flow list.
        Order first = finished(shop, 30);
        for (int i = 0; i < 10; i++) {
            paid(shop, 10);
        }
        // The unpaid order is left out of the flow, which holds 11 entries in all.
        server.orders.placeOrder(shop, goods(shop, 40), 1, "李四", "13800000001", "上海市");
        IncomeMainActivity income = income();
        click(income, R.id.income_flow);
        // The flow screen is built from the intent the flow button started, not opened directly.
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, nextStarted(income)).setup().get();
        PullToRefreshListView list = flow.findViewById(R.id.income_flow_pull_list);
        idleUntil(() -> adapter(list) != null);
        assertEquals(10, adapter(list).getCount());
        // Row 0 is one of the latest paid orders, still awaiting shipment.
        assertEquals("10.00/待发货", row(list, 0, R.id.income_flow_amount) + "/" + row(list, 0, R.id.income_flow_status));
        assertEquals(Mode.PULL_FROM_END, list.getMode());
        pullUp(list);
        idleUntil(() -> adapter(list).getCount() == 11);
        // Position 10, the 11th row, arrives only with the second page and holds the finished 30
        // order.
        assertEquals(first.sn + "/30.00/已完成", row(list, 10, R.id.income_flow_sn) + "/"
                + row(list, 10, R.id.income_flow_amount) + "/" + row(list, 10, R.id.income_flow_status));
        assertEquals(Mode.DISABLED, list.getMode());
    }

    @Test
    public void bindingABankAccountSetsTheWithdrawPasswordFirst() throws Exception {
        Shop shop = seller(MOBILE);
        finished(shop, 1200);
        IncomeMainActivity income = income();
        // Waits for the bank screen's intent to carry the 1200.00 total before building the screen
        // from it.
        Intent intent = open(income, R.id.income_main_right, i -> "1200.00".equals(i.getStringExtra("money")));
        BankIncomeActivity bank = Robolectric.buildActivity(BankIncomeActivity.class, intent).setup().get();
        click(bank, R.id.bank_account_setting);
        BindWithdrawAccountActivity bind = Robolectric.buildActivity(BindWithdrawAccountActivity.class,
                nextStarted(bank)).setup().get();
        // The bind screen shows a dialog while it loads; typing starts only after the dialog is
        // closed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        fill(bind, "654321", "654321");
        // a card number the bank refuses: the password is saved, and the retry uses it
        type(bind, R.id.yeepay_bind_edit_account, "6222000");
        click(bind, R.id.yeepay_bind_btn_save);
        idleUntil(() -> bind.getString(R.string.income_set_fail).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.yeepay_bind_edit_account, "6222000011112222");
        click(bind, R.id.yeepay_bind_btn_save);
        // After the successful save, the bind screen starts the bank screen again rather than only
        // finishing.
        Intent back = nextStarted(bind);
        assertEquals(BankIncomeActivity.class.getName(), back.getComponent().getClassName());
        BankIncomeActivity bound = Robolectric.buildActivity(BankIncomeActivity.class, back).setup().get();
        bound.onBackPressed();
        assertTrue(bound.isFinishing());
        // The intent back reports the new account and keeps the money figure the bank screen was
        // opened with.
        assertTrue(back.getBooleanExtra("hasAccount", false));
        assertEquals("1200.00", back.getStringExtra("money"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Account account = server.income.account(shop);
        // The stored account holds the password and card fields that `fill` typed in.
        assertEquals("654321/6222000011112222/工商银行/张三", account.password + "/" + account.bankNo + "/"
                + account.bank + "/" + account.bankName);
    }

    @Test
    public void aBankWithdrawalChecksThePasswordAndTakesAllThatIsLeft() throws Exception {
        Shop shop = seller(MOBILE);
        finished(shop, 1000);
        finished(shop, 234.5);
        bank(shop);
        IncomeMainActivity income = income();
        // 1000 + 234.5 = 1234.50 is everything available; the intent must report both this amount
        // and the bound account.
        Intent intent = open(income, R.id.income_main_right, i -> i.getBooleanExtra("hasAccount", false)
                && "1234.50".equals(i.getStringExtra("money")));
        BankIncomeActivity bank = Robolectric.buildActivity(BankIncomeActivity.class, intent).setup().get();
        click(bank, R.id.bank_withdraw_now);
        ApplyWithdrawActivity apply = Robolectric.buildActivity(ApplyWithdrawActivity.class, nextStarted(bank)).setup().get();
        idleUntil(() -> text(apply, R.id.yeepay_withdraw_text_amount).equals("1234.50"));
        // The form shows the card number, bank and holder name that `bank(shop)` stored.
        assertEquals("6222000011112222/工商银行/张三", text(apply, R.id.yeepay_withdraw_text_account) + "/"
                + text(apply, R.id.yeepay_withdraw_text_bank) + "/" + text(apply, R.id.yeepay_withdraw_text_name));
        // `bank(shop)` set the password to 123456, so this one is refused with a toast.
        type(apply, R.id.yeepay_withdraw_edit_password, "111111");
        click(apply, R.id.yeepay_withdraw_btn_withdraw);
        idleUntil(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(apply, R.id.yeepay_withdraw_edit_password, "123456");
        click(apply, R.id.yeepay_withdraw_btn_withdraw);
        assertEquals(IncomeMainActivity.class.getName(), nextStarted(apply).getComponent().getClassName());
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // Afterwards nothing is left available and the whole 1234.5 is recorded as a bank
        // withdrawal.
        assertEquals(0, server.income.available(shop), 0);
        assertEquals(1234.5, server.income.withdrawn(shop, "bank_ex"), 0);
    }

    @Test
    public void aWechatBoundThroughTheQrTakesTheWithdrawalAndKeepsTheRealName() throws Exception {
        Shop shop = seller(MOBILE);
        finished(shop, 150);
        // Only a withdraw password is set; no bank or WeChat account is bound yet.
        server.income.account(shop).password = "123456";
        IncomeMainActivity income = income();
        // The left button leads to the WeChat screen, despite the activity's name.
        Intent intent = open(income, R.id.income_main_left_btn, i -> "150.00".equals(i.getStringExtra("money")));
        AlipayIncomeActivity wechat = Robolectric.buildActivity(AlipayIncomeActivity.class, intent).setup().get();
        Intent bind = open(wechat, R.id.aliapy_account_setting, i -> true);
        String qr = bind.getStringExtra("wxurl");
        // The server file key is the URL's path from "/wxqr/" on; `substring` would throw if the
        // URL lacked that part.
        assertTrue(server.files.containsKey(qr.substring(qr.indexOf("/wxqr/"))));
        SetWxAccount set = Robolectric.buildActivity(SetWxAccount.class, bind).setup().get();
        // Clears earlier toasts so the `assertNull` below sees only what the refresh produced.
        ShadowToast.reset();
        click(set, R.id.wx_bind_refresh);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The refresh stores a new QR URL, different from the one the bind screen was opened with.
        assertNotEquals(qr, server.income.account(shop).bindQrUrl);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Binds the WeChat account on the server, the way scanning the QR would, with the name 小王.
        server.income.bindWechat(shop, "小王", "");
        click(set, R.id.wx_bind_btn_finish);
        AlipayIncomeActivity bound = Robolectric.buildActivity(AlipayIncomeActivity.class, nextStarted(set)).setup().get();
        assertEquals("150.00", text(bound, R.id.alipay_withdraw_total_val));
        // The withdraw form is opened with the bound name as its `name` extra.
        Intent form = open(bound, R.id.alipay_withdraw_now, i -> "小王".equals(i.getStringExtra("name")));
        WXWithdrawActivity withdraw = Robolectric.buildActivity(WXWithdrawActivity.class, form).setup().get();
        // The name field is shown, so the user can edit the real name before withdrawing.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.alipay_withdraw_edit_wxname).getVisibility());
        // a refused first tap: the name corrected after it is the one sent
        type(withdraw, R.id.alipay_withdraw_edit_wxname, "王小");
        click(withdraw, R.id.alipay_withdraw_btn_withdraw);
        type(withdraw, R.id.alipay_withdraw_edit_wxname, "王小明");
        type(withdraw, R.id.alipay_withdraw_edit_password, "123456");
        click(withdraw, R.id.alipay_withdraw_btn_withdraw);
        assertEquals(IncomeMainActivity.class.getName(), nextStarted(withdraw).getComponent().getClassName());
        // The whole 150 went out as a WeChat withdrawal.
        assertEquals(150, server.income.withdrawn(shop, "wx_ex"), 0);
        // The name typed on the accepted tap replaces the name the binding stored.
        assertEquals("王小明", server.income.account(shop).wxName);
    }

    @Test
    public void anSmsCodeResetsTheWithdrawPassword() throws Exception {
        Shop shop = seller(MOBILE);
        bank(shop);
        // Opens the bank withdraw form directly, with no prior screen.
        Intent intent = new Intent().putExtra("type", "bank").putExtra("bankMoney", "1000.00");
        ApplyWithdrawActivity apply = Robolectric.buildActivity(ApplyWithdrawActivity.class, intent).setup().get();
        click(apply, R.id.yeepay_withdraw_forgot);
        ForgotPWActivity forgot = Robolectric.buildActivity(ForgotPWActivity.class, nextStarted(apply)).setup().get();
        type(forgot, R.id.income_mobile, MOBILE);
        click(forgot, R.id.income_get_code);
        // Waits until the server has issued a code for this phone number.
        idleUntil(() -> server.users.smsCode(MOBILE) != null);
        // A code that differs from the one issued; the reset must fail and leave the password
        // unchanged.
        type(forgot, R.id.income_edit_code, "000000");
        type(forgot, R.id.income_new_pw, "abcdef");
        click(forgot, R.id.income_btn_ok);
        idleUntil(() -> "密码修改失败。".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server issued, read back from the fixture.
        type(forgot, R.id.income_edit_code, server.users.smsCode(MOBILE));
        click(forgot, R.id.income_btn_ok);
        assertEquals(IncomeMainActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
        assertEquals("abcdef", server.income.account(shop).password);
    }

    @Test
    public void theScreensRefuseAmountsOutsideTheirRulesAndBadInput() throws Exception {
        Shop shop = seller(MOBILE);
        // The seller has a WeChat binding but no bank account or password.
        server.income.bindWechat(shop, "小王", "");
        // Each call opens the screen with its own `hasAccount` and `money` extras and returns the
        // toast the refused click showed.
        assertEquals("请先设置提现账户", toastOf(BankIncomeActivity.class, R.id.bank_withdraw_now, false, "1500.00"));
        // 999.99 is just below the bank's 1000 minimum.
        assertEquals("提现金额小于1000请使用微信提现", toastOf(BankIncomeActivity.class, R.id.bank_withdraw_now, true, "999.99"));
        // 2000.01 is just above the WeChat maximum of 2000; 0.99 is below its 1 minimum.
        assertEquals("提现金额大于2000请使用银行卡提现", toastOf(AlipayIncomeActivity.class, R.id.alipay_withdraw_now, true, "2000.01"));
        assertEquals("提现金额不得少于1元", toastOf(AlipayIncomeActivity.class, R.id.alipay_withdraw_now, true, "0.99"));

        Intent intent = new Intent().putExtra("type", "bank").putExtra("money", "0.00");
        BindWithdrawAccountActivity bind = Robolectric.buildActivity(BindWithdrawAccountActivity.class, intent).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Password and confirmation differ by one digit.
        fill(bind, "654321", "654322");
        click(bind, R.id.yeepay_bind_btn_save);
        assertEquals("两次密码输入不相同", ShadowToast.getTextOfLatestToast());
        fill(bind, "654321", "654321");
        // All fields match except the empty bank name, which gets its own toast.
        type(bind, R.id.yeepay_bind_edit_bank, "");
        click(bind, R.id.yeepay_bind_btn_save);
        assertEquals(bind.getString(R.string.income_account_bank_name), ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server: the account's password is still the empty value
        // it started with.
        assertEquals("", server.income.account(shop).password);

        intent = new Intent().putExtra("wx_name", "王小明").putExtra("wxMoney", "10.00");
        WXWithdrawActivity withdraw = Robolectric.buildActivity(WXWithdrawActivity.class, intent).setup().get();
        // A two-character password is refused with the same toast as a missing one.
        type(withdraw, R.id.alipay_withdraw_edit_password, "12");
        click(withdraw, R.id.alipay_withdraw_btn_withdraw);
        assertEquals("请输入提现密码", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.alipay_withdraw_btn_back);
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void aLostSessionOnTheFlowScreenGoesBackToTheCover() throws Exception {
        // Empties the seller's token before the flow screen loads its data.
        seller(MOBILE).token = "";
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        // With no valid session, the flow screen at once starts the cover screen.
        assertEquals(CoverActivity.class.getName(), nextStarted(flow).getComponent().getClassName());
    }

    /**
     * Needs a seller already in place; it clicks the sale entry on the main screen and builds the
     * income screen from the intent that click started.
     */
    private static IncomeMainActivity income() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_sale);
        return Robolectric.buildActivity(IncomeMainActivity.class, nextStarted(main)).setup().get();
    }

    /** Clicks until the screen started got what the replies give (some have no view to wait on); its intent. */
    private static Intent open(Activity from, int id, Predicate<Intent> ready) {
        // A one-element array, so the lambda can store the intent it found.
        Intent[] started = {null};
        // Each check clicks again and takes the next started intent; one that fails `ready` is
        // dropped and the next check clicks once more.
        idleUntil(() -> {
            click(from, id);
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && ready.test(started[0]);
        });
        // The first intent that passed `ready`.
        return started[0];
    }

    /** The toast a withdraw screen opened with these extras shows on a click, when it starts nothing. */
    private static String toastOf(Class<? extends Activity> screen, int id, boolean hasAccount, String money) {
        // The withdraw screens read the account state and the amount from these two extras.
        Intent intent = new Intent().putExtra("hasAccount", hasAccount).putExtra("money", money);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        click(activity, id);
        // A refused click starts nothing; if it showed no toast, the one returned is an earlier
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fixed card number, bank and holder name, matching what `bank` stores; only the two passwords
     * vary between calls.
     */
    private static void fill(BindWithdrawAccountActivity bind, String password, String confirm) {
        type(bind, R.id.yeepay_bind_edit_account, "6222000011112222");
        type(bind, R.id.yeepay_bind_edit_bank, "工商银行");
        type(bind, R.id.yeepay_bind_edit_name, "张三");
        type(bind, R.id.yeepay_bind_edit_password, password);
        type(bind, R.id.yeepay_bind_edit_password_confirm, confirm);
    }

    /**
     * Sets the account fields directly on the server, so no binding screen is needed; 123456 is
     * the password the withdrawal tests type.
     */
    private static void bank(Shop shop) {
        Account account = server.income.account(shop);
        account.password = "123456";
        account.bankNo = "6222000011112222";
        account.bank = "工商银行";
        account.bankName = "张三";
    }

    /**
     * Places an order for one item at `price` and pays for it by Alipay, so it counts as paid but
     * not finished.
     */
    private static Order paid(Shop shop, double price) throws Exception {
        Order order = server.orders.placeOrder(shop, goods(shop, price), 1, "张三", "13800000000", "北京市");
        server.orders.pay(order.sn, "alipay");
        return order;
    }

    private static Order finished(Shop shop, double price) throws Exception {
        Order order = paid(shop, price);
        // Shipping with tracking number "ST" plus the order number has to come before finishing.
        server.orders.operate(shop, order.sn, "ship", "", "1", "ST" + order.sn);
        server.orders.operate(shop, order.sn, "finish", "", "", "");
        // Stops the test here if either operation left the order in another state.
        assertEquals(OrderActions.FINISHED, order.state);
        return order;
    }

    private static String daysAgo(int days) {
        // The `L` suffix keeps the product a long; for example, daysAgo(1) + " 12:00:00" gives
        // yesterday noon in the format the pay and visit times use.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static ListAdapter adapter(PullToRefreshListView list) {
        // Reads the adapter of the list view that the pull-to-refresh widget wraps.
        return adapter(list.getRefreshableView());
    }

    private static String row(PullToRefreshListView list, int position, int id) {
        // Builds the row at `position` with no view to reuse, so the view is fresh, and reads the
        // text of one of its `TextView`s.
        return ((TextView) adapter(list).getView(position, null, list.getRefreshableView()).findViewById(id)).getText().toString();
    }

    /**
     * Same as the pull-to-refresh version, for a plain `ListView`.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
