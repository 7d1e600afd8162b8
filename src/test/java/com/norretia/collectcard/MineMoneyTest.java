/*
 * Exercises the money side of the Mine page: today's figures, bank card and Alipay accounts,
 * withdrawals and the bill list. Each test first prepares the user's state on the server and then
 * drives the app's screens. The bottom helpers do that preparation through api calls as the same
 * user on another client: certify and bind set up the account, sell submits cards, and settleAll
 * turns every sold card into balance. The middle helpers drive the app: openWithdraw waits until
 * both the balance and the fee rule have arrived, typeCode asks for an SMS code and types what the
 * server sent, and returnResult hands a finished chooser's result back by hand. Most figures
 * follow from sell's discounts; for example, ten 20元 cards at 95% give ¥190.00.
 */
package com.norretia.collectcard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norretia.collectcard.activity.user.AddCardActivity;
import com.norretia.collectcard.activity.user.BankCardActivity;
import com.norretia.collectcard.activity.user.BillActivity;
import com.norretia.collectcard.activity.user.BillDetailActivity;
import com.norretia.collectcard.activity.user.ChooseBankActivity;
import com.norretia.collectcard.activity.user.ChooseCarrierActivity;
import com.norretia.collectcard.activity.user.UnbindActivity;
import com.norretia.collectcard.activity.user.WithdrawActivity;
import com.norretia.collectcard.event.AddCardEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's figures, bank cards and Alipay, withdraw and bills (#30, #31, #35-#39). */
@RunWith(RobolectricTestRunner.class)
public class MineMoneyTest extends MineSupport {

    /** #30, #31: balance and today's figures by outcome; the carrier chooser filters them. */
    @Test
    public void mineShowsTodaysFiguresAndFiltersThemByCarrier() throws Exception {
        String phone = newUser();
        sell(phone, 201, 2);                                     // 联通 20元 at 95%: 19.00 each
        sell(phone, 203, 1);                                     // 联通 100元
        // cardIds lists the phone's cards in submission order: the two 20元 cards, then the 100元
        // one.
        List<Long> cards = server.cardIds(phone);
        // One card for each outcome: card 0 succeeds and pays 19.00, card 1 mismatches and counts
        // at its 20.00 face, card 2 fails at its 100.00 face; settle returns null each time.
        assertNull(server.settle(cards.get(0), "success"));
        assertNull(server.settle(cards.get(1), "mismatch"));
        assertNull(server.settle(cards.get(2), "fail"));
        MainActivity main = openMine(phone);
        View mine = mine(main);
        // The figures arrive after Mine opens, so the success count is awaited before the rest are
        // read.
        waitForText(mine, R.id.m_success_tv, "1张");
        // Only the successful card adds to the balance and to today's income.
        assertEquals("¥19.00", text(mine, R.id.m_money_tv));
        assertEquals("¥19.00", text(mine, R.id.m_success_money_tv));
        assertEquals("1张", text(mine, R.id.m_fail_tv));
        assertEquals("¥100.00", text(mine, R.id.m_fail_money_tv));
        assertEquals("1张", text(mine, R.id.m_not_compare_number_tv));
        assertEquals("¥20.00", text(mine, R.id.m_not_compare_money_tv));
        assertEquals("¥19.00", text(mine, R.id.m_today_money_tv));

        mine.findViewById(R.id.m_all_carrier_ll).performClick();
        ChooseCarrierActivity chooser = startNext(ChooseCarrierActivity.class);
        RecyclerView rv = (RecyclerView) chooser.findViewById(R.id.m_rv);
        // Six rows are expected: 全部 first and ticked, then the carriers, 中国移动 first among them.
        waitForRows(rv, 6);
        assertEquals("全部", text(row(rv, 0), R.id.m_name_tv));
        assertTrue(row(rv, 0).findViewById(R.id.m_gou_iv).isShown());
        assertEquals("中国移动", text(row(rv, 1), R.id.m_name_tv));
        assertFalse(row(rv, 1).findViewById(R.id.m_gou_iv).isShown());
        row(rv, 1).performClick();
        // The chooser finishes with its result, which is handed to MainActivity by hand.
        returnResult(main, chooser);
        assertEquals("中国移动", text(mine, R.id.m_carrier_tv));
        // All three cards are 联通, so under the 中国移动 filter the figures drop to zero.
        waitForText(mine, R.id.m_success_tv, "0张");
        assertEquals("¥0.00", text(mine, R.id.m_fail_money_tv));
    }

    /** #35-#37: add a bank card with the chosen bank and the SMS code, see it listed, unbind it. */
    @Test
    public void bankCardIsAddedListedAndUnbound() throws Exception {
        String phone = newUser();
        // The user is certified on the server first, since the bank-card row is gated on
        // certification.
        certify(phone);
        MainActivity main = openMine(phone);
        mine(main).findViewById(R.id.m_bank_card_ll).performClick();
        BankCardActivity cards = startNext(BankCardActivity.class);
        RecyclerView rv = (RecyclerView) cards.findViewById(R.id.m_rv);
        cards.findViewById(R.id.m_add_bank_ll).performClick();
        AddCardActivity add = startNext(AddCardActivity.class);
        // The form shows the certified name and ID number.
        assertEquals("添加银行卡", text(add, R.id.m_title_tv));
        assertEquals(NAME, text(add, R.id.m_name_tv));
        assertEquals(ID_NO, text(add, R.id.m_cards_tv));
        chooseBank(add, "中国建设银行");
        ((EditText) add.findViewById(R.id.m_bank_et)).setText("6217000010001234567");
        typeCode(add, phone);
        add.findViewById(R.id.m_add_tv).performClick();
        // Success comes as a dialog while the list behind it reloads.
        Dialog done = waitForDialog("银行卡添加成功");
        waitForRows(rv, 1);
        assertEquals("中国建设银行", text(row(rv, 0), R.id.m_name_tv));
        // The number is masked to its first three and last four digits: 6217000010001234567
        // becomes 621****4567.
        assertEquals("621****4567", text(row(rv, 0), R.id.m_bank_number_tv));
        done.findViewById(R.id.m_dismiss_iv).performClick();
        // Closing the dialog also finishes the add screen.
        assertTrue(add.isFinishing());

        row(rv, 0).findViewById(R.id.m_unbind_tv).performClick();
        UnbindActivity unbind = startNext(UnbindActivity.class);
        // The unbind screen shows the card and its certified owner; the owner's name and ID must
        // still be typed again, along with a code.
        assertEquals("中国建设银行", text(unbind, R.id.m_type_tv));
        assertEquals("621****4567", text(unbind, R.id.m_number_tv));
        assertEquals(NAME, text(unbind, R.id.m_name_tv));
        assertEquals(ID_NO, text(unbind, R.id.m_card_number_tv));
        ((EditText) unbind.findViewById(R.id.m_name_ev)).setText(NAME);
        ((EditText) unbind.findViewById(R.id.m_number_et)).setText(ID_NO);
        typeCode(unbind, phone);
        unbind.findViewById(R.id.m_confirm_tv).performClick();
        waitForToast("解绑成功！");
        assertTrue(unbind.isFinishing());
        // Unbinding empties the list without reopening it.
        waitForRows(rv, 0);

        // Leaving before the answer: no dialog over the closed screen, and the list still reloads.
        cards.findViewById(R.id.m_add_bank_ll).performClick();
        add = startNext(AddCardActivity.class);
        chooseBank(add, "中国建设银行");
        ((EditText) add.findViewById(R.id.m_bank_et)).setText("6217000010001234567");
        typeCode(add, phone);
        add.findViewById(R.id.m_add_tv).performClick();
        // Back is tapped right after submit, before the answer is handled.
        add.findViewById(R.id.m_back_iv).performClick();
        waitForRows(rv, 1);
        // The list still reloads to the new card, and no success dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** #36, #37 rules: the add checks and a refused code, the limits of 3 cards and 1 Alipay, the unbind checks. */
    @Test
    public void bindChecksLimitsAndUnbindChecks() throws Exception {
        String phone = newUser();
        certify(phone);
        MainActivity main = openMine(phone);
        mine(main).findViewById(R.id.m_bank_card_ll).performClick();
        BankCardActivity cards = startNext(BankCardActivity.class);
        cards.findViewById(R.id.m_add_bank_ll).performClick();
        AddCardActivity add = startNext(AddCardActivity.class);
        View addButton = add.findViewById(R.id.m_add_tv);
        // Checks run in order: code, then bank number, then bank, each with its own toast.
        addButton.performClick();
        assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.m_code_et)).setText("000000");
        addButton.performClick();
        assertEquals("请填写银行卡号！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.m_bank_et)).setText("6222020000000000001");
        addButton.performClick();
        assertEquals("请选择银行！", ShadowToast.getTextOfLatestToast());
        chooseBank(add, "中国工商银行");
        addButton.performClick();
        waitForDialog("短信验证码已失效，请重新获取");
        assertFalse(add.isFinishing());
        // The Alipay form checks its code before the account.
        cards.findViewById(R.id.m_add_alipay_ll).performClick();
        AddCardActivity addAlipay = startNext(AddCardActivity.class);
        assertEquals("添加支付宝", text(addAlipay, R.id.m_title_tv));
        ((EditText) addAlipay.findViewById(R.id.m_code_et)).setText("000000");
        addAlipay.findViewById(R.id.m_add_tv).performClick();
        assertEquals("请填写支付宝账号！", ShadowToast.getTextOfLatestToast());

        // Three bank cards and one Alipay account fill both limits.
        bind(phone, 0, "6222020000000000001");
        bind(phone, 0, "6222020000000000002");
        bind(phone, 0, "6222020000000000003");
        bind(phone, 1, phone);
        // The list is reopened so it loads the accounts just bound on the server.
        cards.finish();
        mine(main).findViewById(R.id.m_bank_card_ll).performClick();
        cards = startNext(BankCardActivity.class);
        RecyclerView rv = (RecyclerView) cards.findViewById(R.id.m_rv);
        waitForRows(rv, 4);
        // At the limits both add rows hide; the Alipay row comes last and offers no unbind.
        assertFalse(cards.findViewById(R.id.m_add_bank_ll).isShown());
        assertFalse(cards.findViewById(R.id.m_add_alipay_ll).isShown());
        assertEquals("支付宝", text(row(rv, 3), R.id.m_name_tv));
        assertFalse(row(rv, 3).findViewById(R.id.m_unbind_tv).isShown());

        row(rv, 0).findViewById(R.id.m_unbind_tv).performClick();
        UnbindActivity unbind = startNext(UnbindActivity.class);
        View confirm = unbind.findViewById(R.id.m_confirm_tv);
        // Name, ID number and code are each checked in turn with a toast before the server is
        // asked.
        confirm.performClick();
        assertEquals("请先填写姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) unbind.findViewById(R.id.m_name_ev)).setText("李四");
        confirm.performClick();
        assertEquals("请先填写身份证号！", ShadowToast.getTextOfLatestToast());
        ((EditText) unbind.findViewById(R.id.m_number_et)).setText(ID_NO);
        confirm.performClick();
        assertEquals("请先填写验证码！", ShadowToast.getTextOfLatestToast());
        typeCode(unbind, phone);
        confirm.performClick();
        // 李四 is not the certified name, so the server refuses; correcting the name alone succeeds
        // on the next try.
        waitForToast("姓名或身份证号与实名认证不符");
        ((EditText) unbind.findViewById(R.id.m_name_ev)).setText(NAME);
        confirm.performClick();
        waitForToast("解绑成功！");
        // Below the limit again, the add row comes back; Alipay stays at its limit.
        waitForRows(rv, 3);
        assertTrue(cards.findViewById(R.id.m_add_bank_ll).isShown());
        assertFalse(cards.findViewById(R.id.m_add_alipay_ll).isShown());
        // A refused reload keeps the three remaining rows.
        refusedReloadKeeps(rv, 3);
    }

    /** #38, #39: withdraw to a bank card, the success dialog, the bill list and the bill's detail. */
    @Test
    public void withdrawToABankCardAndSeeTheBill() throws Exception {
        String phone = newUser();
        certify(phone);
        sell(phone, 201, 10);
        settleAll(phone);                                        // 10 x 19.00
        bind(phone, 0, "6217000010001234567");
        MainActivity main = openMine(phone);
        View mine = mine(main);
        // Ten cards at 19.00 each make 190.00.
        waitForText(mine, R.id.m_money_tv, "¥190.00");
        // One account is expected: the bank card bound above.
        WithdrawActivity withdraw = openWithdraw(main, 1);
        assertEquals("可提现金额：￥190.00", text(withdraw, R.id.m_withdraw_all_money_tv));
        withdraw.findViewById(R.id.m_all_withdraw_tv).performClick();
        // Withdraw-all fills in the whole balance, written as 190.0.
        assertEquals("190.0", text(withdraw, R.id.m_withdraw_et));
        amount(withdraw, "150");
        // The typed amount is echoed in the ticked account's row.
        assertEquals("¥150", text(row((RecyclerView) withdraw.findViewById(R.id.m_bank_rv), 0), R.id.m_money_tv));
        // 150 is at least 100, so no fee tip shows.
        assertFalse(withdraw.findViewById(R.id.m_tips_tv).isShown());
        withdraw.findViewById(R.id.m_sure_tv).performClick();
        Dialog done = waitForDialog("提现申请已提交");
        // Mine's balance drops by the amount: 190.00 − 150 = 40.00.
        waitForText(mine, R.id.m_money_tv, "¥40.00");

        done.findViewById(R.id.m_record_tv).performClick();
        BillActivity bills = startNext(BillActivity.class);
        RecyclerView rv = (RecyclerView) bills.findViewById(R.id.m_rv);
        waitForRows(rv, 1);
        // The bill names the bank that bind always uses and shows the withdrawal as in transfer.
        assertEquals("中国工商银行提现", text(row(rv, 0), R.id.m_content_tv));
        assertEquals("￥150.00", text(row(rv, 0), R.id.m_money_tv));
        assertEquals("转账中", text(row(rv, 0), R.id.m_status_tv));
        row(rv, 0).performClick();
        BillDetailActivity detail = startNext(BillDetailActivity.class);
        // The detail is checked against the server's newest bill: its day and time joined by a
        // space, and its withdrawal number.
        JSONObject bill = bills(phone).getJSONObject(0);
        assertEquals(bill.getString("day") + " " + bill.getString("time"), text(detail, R.id.m_time_tv));
        assertEquals("中国工商银行", text(detail, R.id.m_manner_tv));
        assertEquals("621****4567", text(detail, R.id.m_account_tv));
        assertEquals("¥150.00", text(detail, R.id.m_withdraw_money_tv));
        // No fee is charged at 150.
        assertEquals("¥0.00", text(detail, R.id.m_hand_fee_tv));
        assertEquals("¥0", text(detail, R.id.m_account_money_tv));
        assertEquals("转账中", text(detail, R.id.m_status_tv));
        assertEquals(bill.getString("withdrawal_no"), text(detail, R.id.m_flow_tv));
    }

    /** #39 rules: bills come in pages of 15; a page that fails on the way is asked for again. */
    @Test
    public void billsPageByFifteenAndAskAgainForAFailedPage() throws Exception {
        String phone = newUser();
        certify(phone);
        sell(phone, 201, 1);
        settleAll(phone);                                        // 19.00
        bind(phone, 1, phone);
        // The withdraw call needs the id of the bound Alipay account, read here from the user
        // center.
        String alipay = api(phone, "main/user-center").getJSONObject("result").getJSONObject("bindBankCard")
                .getJSONObject("account_list").getJSONArray("alipay").getJSONObject(0).getString("id");
        // Sixteen withdrawals of 1 each fit in the 19.00 balance and make one more bill than a
        // page holds.
        for (int i = 0; i < 16; i++) {
            api(phone, "ajax/withdraw?type=1&amount=1&account_id=" + alipay);
        }
        MainActivity main = openMine(phone);
        mine(main).findViewById(R.id.m_bill_ll).performClick();
        View bills = startNext(BillActivity.class).getWindow().getDecorView();
        // The first page shows 15 bills.
        waitForRows(list(bills), 15);
        // The next page request fails with a 500; false pulls up to load more.
        server.failNext("ajax/withdrawalList", 500);
        pull(bills, false);
        // The failed page adds nothing.
        assertEquals(15, list(bills).getAdapter().getItemCount());
        pull(bills, false);
        // Pulling again asks for the same page and adds the 16th bill.
        assertEquals(16, list(bills).getAdapter().getItemCount());
    }

    /** #38 rules: no account, the amount rules with their messages, the fee tip and its dialog, a refusal. */
    @Test
    public void withdrawAmountRulesAndTheFeeDialog() throws Exception {
        String phone = newUser();
        certify(phone);
        for (int i = 0; i < 3; i++) {
            sell(phone, 402, i < 2 ? 50 : 5);                    // 中石化 500元 at 97.5%: 487.50 each
        }
        // 105 cards × 487.50 = 51187.50.
        settleAll(phone);                                        // 105 cards: 51187.50
        MainActivity main = openMine(phone);
        waitForText(mine(main), R.id.m_money_tv, "¥51187.50");
        // With no account bound, the sure button toasts instead of sending.
        WithdrawActivity withdraw = openWithdraw(main, 0);
        withdraw.findViewById(R.id.m_sure_tv).performClick();
        assertEquals("请先添加银行卡！", ShadowToast.getTextOfLatestToast());
        withdraw.finish();

        bind(phone, 0, "6217000010001234567");
        // The screen is reopened after binding so its list holds the card.
        withdraw = openWithdraw(main, 1);
        View sure = withdraw.findViewById(R.id.m_sure_tv);
        sure.performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // Each of these is below the 1元 minimum, including a bare leading decimal point.
        for (String small : new String[]{"0.5", ".5", "0"}) {
            assertRefused(withdraw, small, "单次提现不能小于1元");
        }
        // 60000 is over both the balance and the 50000 limit, yet the balance message shows, so
        // the balance check comes first.
        assertRefused(withdraw, "60000", "输入金额超过可提现金额");
        // Three decimal places are refused.
        assertRefused(withdraw, "12.345", "金额必须大于0且最多保留两位小数");
        // 50001 is within the 51187.50 balance but over the bank card's single limit of 50000.
        assertRefused(withdraw, "50001", "超出单笔提现限额");
        amount(withdraw, "50000");
        assertTrue(sure.isClickable());
        assertFalse(withdraw.findViewById(R.id.m_tips_tv).isShown());
        // 99.99 is valid: the label returns to the balance, and the fee tip shows because the
        // amount is below 100.
        amount(withdraw, "99.99");
        assertEquals("可提现金额：￥51187.5", text(withdraw, R.id.m_withdraw_all_money_tv));
        assertEquals("单笔提现金额低于100元，每笔收取2元手续费；满100元免手续费", text(withdraw, R.id.m_tips_tv));
        assertTrue(withdraw.findViewById(R.id.m_tips_tv).isShown());

        // Below 100 to a bank card: the dialog offers Alipay; with none bound, it opens the Alipay form.
        amount(withdraw, "1.5");
        sure.performClick();
        Dialog tips = waitForDialog("银行卡单笔提现低于100元需收取2元手续费，提现到支付宝免手续费。是否改为提现到支付宝？（银行卡满100元免手续费）");
        // continue_tv takes the Alipay route; with no Alipay bound, it toasts and opens the Alipay
        // form.
        tips.findViewById(R.id.m_continue_tv).performClick();
        assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
        AddCardActivity addAlipay = startNext(AddCardActivity.class);
        ((EditText) addAlipay.findViewById(R.id.m_ali_et)).setText(phone);
        typeCode(addAlipay, phone);
        addAlipay.findViewById(R.id.m_add_tv).performClick();
        waitForDialog("支付宝账号添加成功");
        RecyclerView rv = (RecyclerView) withdraw.findViewById(R.id.m_bank_rv);
        // After the account is added, the withdraw screen reloads to two accounts.
        waitForRows(rv, 2);

        // "Withdraw anyway" sends it to the bank card: 1.5 does not cover the fee, and the server says so.
        sure.performClick();
        tips = ShadowDialog.getLatestDialog();
        // think_tv keeps the bank card; the server then refuses 1.5 because it does not cover the
        // 2.00 fee.
        tips.findViewById(R.id.m_think_tv).performClick();
        waitForDialog("提现金额须大于手续费2.00元").findViewById(R.id.m_dismiss_iv).performClick();

        // "Switch to Alipay" ticks the Alipay account, whose limit is 20000 and which has no fee.
        sure.performClick();
        // This time continue_tv switches to Alipay.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_continue_tv).performClick();
        // Delayed main-thread work is run before reading which row is expanded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(row(rv, 1).findViewById(R.id.m_expand_ll).isShown());
        assertFalse(row(rv, 0).findViewById(R.id.m_expand_ll).isShown());
        // Alipay has no fee, so no tip shows.
        assertFalse(withdraw.findViewById(R.id.m_tips_tv).isShown());
        // On Alipay the limit is 20000, so 20001 is refused and 20000 accepted.
        assertRefused(withdraw, "20001", "超出单笔提现限额");
        amount(withdraw, "20000");
        assertTrue(sure.isClickable());
    }

    /** #38: after an account is added on the withdraw screen, the money goes to the account shown ticked. */
    @Test
    public void withdrawAfterAddingACardGoesToTheTickedAccount() throws Exception {
        String phone = newUser();
        certify(phone);
        sell(phone, 201, 10);
        settleAll(phone);
        bind(phone, 0, "6222020000000000001");
        bind(phone, 1, phone);
        MainActivity main = openMine(phone);
        waitForText(mine(main), R.id.m_money_tv, "¥190.00");
        // Two accounts are expected: the bank card, then Alipay.
        WithdrawActivity withdraw = openWithdraw(main, 2);
        RecyclerView rv = (RecyclerView) withdraw.findViewById(R.id.m_bank_rv);
        // Ticking Alipay expands its row.
        row(rv, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(row(rv, 1).findViewById(R.id.m_expand_ll).isShown());

        withdraw.findViewById(R.id.m_add_bank_ll).performClick();
        AddCardActivity add = startNext(AddCardActivity.class);
        chooseBank(add, "中国建设银行");
        ((EditText) add.findViewById(R.id.m_bank_et)).setText("6217000010001234567");
        typeCode(add, phone);
        add.findViewById(R.id.m_add_tv).performClick();
        waitForDialog("银行卡添加成功").findViewById(R.id.m_dismiss_iv).performClick();
        // The screen reloads to three accounts.
        waitForRows(rv, 3);
        // After the reload the tick is on row 0, and row 1 is no longer expanded.
        assertTrue(row(rv, 0).findViewById(R.id.m_expand_ll).isShown());
        assertFalse(row(rv, 1).findViewById(R.id.m_expand_ll).isShown());

        amount(withdraw, "150");
        assertEquals("¥150", text(row(rv, 0), R.id.m_money_tv));
        withdraw.findViewById(R.id.m_sure_tv).performClick();
        waitForDialog("提现申请已提交");
        // The money went to row 0's account, the 中国工商银行 card bound on the server, not the 中国建设银行
        // card added in the app.
        assertEquals("中国工商银行", bills(phone).getJSONObject(0).getString("operator_name"));
        refusedReloadKeeps(rv, 3);
    }

    /** #38: without the fee rule (its request failed), an amount is typed and sent to the bank card. */
    @Test
    public void withdrawWithoutTheFeeRule() throws Exception {
        String phone = newUser();
        certify(phone);
        sell(phone, 201, 10);
        settleAll(phone);
        bind(phone, 0, "6222020000000000001");
        MainActivity main = openMine(phone);
        waitForText(mine(main), R.id.m_money_tv, "¥190.00");
        // Without the fee rule the tip stays empty, so openWithdraw's wait would not end; the
        // screen is opened directly instead.
        server.failNext("ajax/get_commission", 500);
        mine(main).findViewById(R.id.m_withdraw_ll).performClick();
        WithdrawActivity withdraw = startNext(WithdrawActivity.class);
        quiet();
        amount(withdraw, "150");
        // With no fee rule, the amount is still sent and accepted.
        withdraw.findViewById(R.id.m_sure_tv).performClick();
        waitForDialog("提现申请已提交");
    }

    // ---------------------------------------------------------------- steps in the app

    /** Mine's 提现; waits for the balance and the accounts to be listed. */
    private static WithdrawActivity openWithdraw(MainActivity main, int accounts) {
        mine(main).findViewById(R.id.m_withdraw_ll).performClick();
        final WithdrawActivity withdraw = startNext(WithdrawActivity.class);
        // Polls until the label leaves its initial ￥0 and the tip has text, so callers need a
        // non-zero balance and a working fee rule.
        waitFor("balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The amount rules need both answers: the balance and the fee rule.
                return !text(withdraw, R.id.m_withdraw_all_money_tv).equals("可提现金额：￥0")
                        && text(withdraw, R.id.m_tips_tv).length() > 0;
            }
        });
        // The account list must then reach the expected row count.
        waitForRows((RecyclerView) withdraw.findViewById(R.id.m_bank_rv), accounts);
        return withdraw;
    }

    /**
     * Setting the text is enough for the screen to update its label and button, as the asserts
     * after each call rely on.
     */
    private static void amount(WithdrawActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.m_withdraw_et)).setText(amount);
    }

    /**
     * A refused amount replaces the balance label with the message and makes sure unclickable; the
     * amount tags each assert, so a failure names the input.
     */
    private static void assertRefused(WithdrawActivity withdraw, String amount, String message) {
        amount(withdraw, amount);
        assertEquals(amount, message, text(withdraw, R.id.m_withdraw_all_money_tv));
        assertFalse(amount, withdraw.findViewById(R.id.m_sure_tv).isClickable());
    }

    private static void chooseBank(AddCardActivity add, String bank) {
        add.findViewById(R.id.m_choose_bank_tv).performClick();
        ChooseBankActivity chooser = startNext(ChooseBankActivity.class);
        final RecyclerView rv = (RecyclerView) chooser.findViewById(R.id.m_rv);
        // Waits until the bank list has an adapter and laid-out rows.
        waitFor("banks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getChildCount() > 0;
            }
        });
        // Finds the row holding the bank's name and taps it.
        rv.findContainingItemView(viewWithText(rv, bank)).performClick();
        returnResult(add, chooser);
        // The chosen name replaces the choose-bank label.
        assertEquals(bank, text(add, R.id.m_choose_bank_tv));
    }

    /** Taps 获取验证码 and types the code the SMS stand-in sent once the countdown runs. */
    private static void typeCode(final Activity activity, String phone) {
        activity.findViewById(R.id.m_get_code_tv).performClick();
        // The countdown text appears after the code request has gone out, so the code is read from
        // the server only after that.
        waitFor("SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.m_get_code_tv).endsWith("s后重新发送");
            }
        });
        ((EditText) activity.findViewById(R.id.m_code_et)).setText(server.smsCode(phone));
    }

    /** Hands the result the finished chooser set to the activity that asked for it. */
    private static void returnResult(Activity caller, Activity chooser) {
        ShadowActivity done = shadowOf(chooser);
        assertTrue(chooser.isFinishing());
        // The chooser's own starting intent identifies the request; its result code and data go
        // back to the caller.
        shadowOf(caller).receiveResult(chooser.getIntent(), done.getResultCode(), done.getResultIntent());
    }

    /** The accounts reload (as after adding a card) and the server refuses: the rows stay shown. */
    private static void refusedReloadKeeps(RecyclerView rv, int rows) {
        // The next user-center answer is a refusal; posting AddCardEvent triggers the reload that
        // meets it.
        server.failNext("main/user-center", 200);
        EventBus.getDefault().post(new AddCardEvent());
        waitForToast("服务繁忙，请稍后再试");
        assertEquals(rows, rv.getAdapter().getItemCount());
    }

    private static View row(RecyclerView rv, int position) {
        // The position must be bound, or the view holder comes back null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog waitForDialog(final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog is checked, so an older one with the same text does not
                // count.
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- the same user on another client

    private static void certify(String phone) throws Exception {
        // do_auth starts certification for the name and ID and returns a bizNo; the query with
        // that bizNo must return true.
        String bizNo = api(phone, "ali_certification/do_auth?name=" + encode(NAME) + "&id_card_no=" + ID_NO)
                .getJSONObject("result").getString("bizNo");
        assertTrue(api(phone, "ali_certification/query?bizNo=" + bizNo).getBoolean("result"));
    }

    private static void bind(String phone, int type, String number) throws Exception {
        // smst requests a code first, so smsCode has one to return.
        api(phone, "ajax/smst");
        // Type 0 binds a bank card, always as 中国工商银行; type 1 binds an Alipay account.
        api(phone, "ajax/bind_no_idcard?type=" + type + "&code=" + server.smsCode(phone)
                + (type == 0 ? "&sklband=" + encode("中国工商银行") + "&bankCardNo=" + number : "&account=" + number));
    }

    /** Submits n new cards of face 201, 203 (联通 20/100元, no. 15 and PIN 19 digits) or 402 (中石化 500元, 16 and 20). */
    private static void sell(String phone, int face, int n) throws Exception {
        // op holds the operator code, the province code and the discount out of 10000, so 9500 is
        // 95% and 9750 is 97.5%.
        String[] op = face == 402 ? new String[]{"zsh", "11", "9750"} : new String[]{"lt", "", face == 201 ? "9500" : "9600"};
        // Numbering continues from the phone's current card count, so repeated calls never reuse a
        // number.
        int first = server.cardIds(phone).size();
        StringBuilder cards = new StringBuilder();
        for (int i = first; i < first + n; i++) {
            // A number is the phone, the last digit of the face, and the index padded to three
            // digits (four for 402); for example, face 201 and index 7 give the phone followed by
            // 1007.
            String no = phone + face % 10 + String.format(face == 402 ? "%04d" : "%03d", i);
            // Cards are joined by ", ", each written as number & PIN, where the PIN is the number
            // followed by 0000.
            cards.append(i > first ? ", " : "").append(no).append('&').append(no).append("0000");
        }
        api(phone, "ajax/submit_cards?operator_code=" + op[0] + "&product_id=" + face + "&province_code=" + op[1]
                + "&discount=" + op[2] + "&cards[]=" + encode(cards.toString()));
    }

    private static void settleAll(String phone) {
        for (long id : server.cardIds(phone)) {
            // Every card succeeds, so the balance becomes the card count times the per-card pay.
            assertNull(server.settle(id, "success"));
        }
    }

    private static JSONArray bills(String phone) throws Exception {
        // Only the first page of 15 is read, newest bill first as the tests use it.
        return api(phone, "ajax/withdrawalList?page=1&page_size=15").getJSONObject("result").getJSONArray("order_list");
    }
}
