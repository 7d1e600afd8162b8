/*
 * Drives the Mine page and the screens it opens under Robolectric, checking what the views show
 * against the server's view of the same user. Navigation is followed by clicking a view, then
 * taking the intent the app started through startNext or nextStarted. Most tests begin with a
 * fresh user from newUser. The Alipay certification round trip works in two steps: installAlipay
 * registers an outside handler for alipays links, then the app is re-entered through the
 * return_url that link carried, resolved against the manifest. installAlipay must run before
 * certify, or the form stops at its install toast.
 */
package com.norretia.collectcard;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norretia.collectcard.activity.AlipayDemoActivity;
import com.norretia.collectcard.activity.user.AboutActivity;
import com.norretia.collectcard.activity.user.ConfirmActivity;
import com.norretia.collectcard.activity.user.ConfirmResultActivity;
import com.norretia.collectcard.activity.user.FeedbackActivity;
import com.norretia.collectcard.activity.user.HelpCenterActivity;
import com.norretia.collectcard.activity.user.InfoListActivity;
import com.norretia.collectcard.activity.user.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine page, certification, messages, customer service, help, feedback, settings and about (#30, #32-#34, #40-#45). */
@RunWith(RobolectricTestRunner.class)
public class MineAccountsTest extends MineSupport {

    /** #30 header, #32, #33: certify through Alipay and its return link; Mine turns green. */
    @Test
    public void certificationThroughAlipayPassesAndMineShowsIt() throws Exception {
        String phone = newUser();
        // The home endpoint supplies the id that the header must show after its ID： prefix.
        JSONObject user = api(phone, "main/home").getJSONObject("result").getJSONObject("user");
        MainActivity main = openMine(phone);
        View mine = mine(main);
        assertEquals("ID：" + user.getLong("id"), text(mine, R.id.m_id_tv));
        // A new user starts with no balance and an uncertified status in blue.
        assertEquals("¥0.00", text(mine, R.id.m_money_tv));
        assertState(mine, "去认证", R.color.colorBlue);

        // Without a handler for alipays links the form stops at its install toast, as the next
        // test shows, so the handler is registered before certifying.
        installAlipay();
        ConfirmResultActivity result = certify(main, NAME, ID_NO);
        // The result text is polled for rather than read at once, so it may be set after setup
        // returns.
        waitForText(result.getWindow().getDecorView(), R.id.m_confirm_result_tv, "认证成功");
        // On this page the name and number come masked; opened later from Mine, the same page
        // shows them in full.
        assertEquals("张*", text(result, R.id.m_name_tv));
        assertEquals("1101**********002X", text(result, R.id.m_card_tv));
        // A passed certification hides the retry link.
        assertFalse(result.findViewById(R.id.m_re_confirm_tv).isShown());
        // Mine updates while the result page is on top, with no reopen.
        waitForText(mine, R.id.m_confirm_status_tv, "已认证");
        assertState(mine, "已认证", R.color.colorGreen);

        // Certified: the status now opens the result page with the certified name and number.
        mine.findViewById(R.id.m_confirm_status_tv).performClick();
        // Once certified, the status click must lead to the result page rather than the form.
        ConfirmResultActivity shown = startNext(ConfirmResultActivity.class);
        assertEquals(NAME, text(shown, R.id.m_name_tv));
        assertEquals(ID_NO, text(shown, R.id.m_card_tv));
    }

    /** #32 checks, the failed result with its retry, and the gates of withdraw and bank cards. */
    @Test
    public void certificationChecksFailureAndGates() throws Exception {
        MainActivity main = openMine(newUser());
        View mine = mine(main);
        mine.findViewById(R.id.m_withdraw_ll).performClick();
        // The latest dialog is the real-name gate; the same instance is shown again for the
        // bank-card row, which is why isShowing is checked on it again.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertNotNull(viewWithText(gate.getWindow().getDecorView(), "请先完成实名认证"));
        // Dismissing the gate starts nothing; only its confirm button leads to the form.
        gate.findViewById(R.id.m_dismiss_iv).performClick();
        assertFalse(gate.isShowing());
        mine.findViewById(R.id.m_bank_card_ll).performClick();
        assertTrue(gate.isShowing());
        gate.findViewById(R.id.m_confirm_tv).performClick();
        assertFalse(gate.isShowing());
        ConfirmActivity confirm = startNext(ConfirmActivity.class);

        View submit = confirm.findViewById(R.id.m_confirm_tv);
        // Checks run in a fixed order, name, then ID number, then agreement, each blocking with
        // its own toast before the next is looked at.
        submit.performClick();
        assertEquals("请先填写姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.m_name_et)).setText(NAME);
        submit.performClick();
        assertEquals("请先填写身份证号！", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.m_card_et)).setText("110105194912310021");
        submit.performClick();
        assertEquals("请先阅读并同意服务协议！", ShadowToast.getTextOfLatestToast());
        // Tapping the protocol row ticks the agreement.
        confirm.findViewById(R.id.m_protocol_ll).performClick();
        submit.performClick();
        // With no Alipay handler yet, the form toasts, stays open and keeps what was typed.
        waitForToast("请先安装支付宝！");
        assertFalse(confirm.isFinishing());
        assertEquals(NAME, text(confirm, R.id.m_name_et));

        // With Alipay, a number with a wrong check digit fails; the retry opens the form again.
        installAlipay();
        // This number fails certification, so the result page shows 认证失败 with its retry link.
        ConfirmResultActivity result = certify(main, NAME, "110105194912310021");
        waitForText(result.getWindow().getDecorView(), R.id.m_confirm_result_tv, "认证失败");
        assertTrue(result.findViewById(R.id.m_re_confirm_tv).isShown());
        // Retry opens the form again and closes the result page.
        result.findViewById(R.id.m_re_confirm_tv).performClick();
        startNext(ConfirmActivity.class);
        assertTrue(result.isFinishing());
        // Mine marks a failed attempt as 重新认证 in red, and the withdraw gate still appears, since a
        // failed attempt is not certification.
        waitForText(mine, R.id.m_confirm_status_tv, "重新认证");
        assertState(mine, "重新认证", R.color.colorRed);
        mine.findViewById(R.id.m_withdraw_ll).performClick();
        assertTrue(gate.isShowing());
    }

    /** #34: the demo opens from its link and hands Alipay the sample certification URL. */
    @Test
    public void alipayDemoOpensFromItsLinkAndCallsAlipay() {
        installAlipay();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("collectcard://alipaydemo?goodsId=1"));
        // resolve asserts that the manifest routes this link to an activity; AlipayDemoActivity is
        // then built with that intent.
        AlipayDemoActivity demo = Robolectric.buildActivity(AlipayDemoActivity.class, resolve(link)).setup().get();
        demo.findViewById(R.id.m_button).performClick();
        // The button's intent is an alipays link carrying an appId and a url whose query names the
        // certification method.
        Uri alipay = nextStarted().getData();
        assertEquals("alipays", alipay.getScheme());
        assertEquals("20000067", alipay.getQueryParameter("appId"));
        assertTrue(alipay.getQueryParameter("url").contains("method=zhima.customer.certification.certify"));
    }

    /** #40: the messages list with the welcome message. */
    @Test
    public void messagesListShowsTheUsersMessages() throws Exception {
        String phone = newUser();
        MainActivity main = openMine(phone);
        // The info icon on Mine opens the messages list.
        mine(main).findViewById(R.id.m_info_iv).performClick();
        InfoListActivity info = startNext(InfoListActivity.class);
        RecyclerView rv = (RecyclerView) info.findViewById(R.id.m_rv);
        // The list fills after it opens; one row is expected, the message a new user receives.
        waitForRows(rv, 1);
        // The server's first page is read for comparison; the list comes under order_list.
        JSONObject message = api(phone, "ajax/messageList?curr_page=1&page_size=15")
                .getJSONObject("result").getJSONArray("order_list").getJSONObject(0);
        // Row 0 must be bound for findViewHolderForAdapterPosition to return it.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(message.getString("title"), text(row, R.id.m_title_tv));
        assertEquals(message.getString("updateTime"), text(row, R.id.m_time_tv));
        assertEquals(message.getString("body"), text(row, R.id.m_content_tv));
        // The content view must hold no '<', so the body shows without tags.
        assertFalse(text(row, R.id.m_content_tv).contains("<"));
        // With a row present, the empty-state panel stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.m_none_data_ll).getVisibility());
        // A refresh the server refuses keeps the message shown.
        server.failNext("ajax/messageList", 200);
        // true pulls down to refresh; the bill test passes false to load the next page.
        pull(info.getWindow().getDecorView(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the app asks 1 s after the pull
        quiet();
        // The refused refresh must not clear the adapter: it still holds the one message.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** #41: the customer service sheet opens the dialer with the number. */
    @Test
    public void callingCustomerServiceOpensTheDialer() throws Exception {
        MainActivity main = openMine(newUser());
        mine(main).findViewById(R.id.m_call_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's tv_bottom_dialog_take_photo item is the call option; tapping it starts
        // ACTION_DIAL with the service number as a tel: URI and closes the sheet.
        sheet.findViewById(R.id.tv_bottom_dialog_take_photo).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-123-4567", dial.getDataString());
        assertFalse(sheet.isShowing());
    }

    /** #42, #43: help pages, and feedback with its empty check, counter and category. */
    @Test
    public void helpCenterPagesAndFeedback() throws Exception {
        MainActivity main = openMine(newUser());
        mine(main).findViewById(R.id.m_help_center_ll).performClick();
        HelpCenterActivity help = startNext(HelpCenterActivity.class);
        help.findViewById(R.id.m_new_hand_ll).performClick();
        // assertPage checks the title and address of the page that each help row opens.
        assertPage("新手必读", "https://m.service.example/mine/instructions?from=app");
        help.findViewById(R.id.m_question_ll).performClick();
        assertPage("常见问题", "https://m.service.example/mine/qa?from=app");

        help.findViewById(R.id.m_feedback_ll).performClick();
        FeedbackActivity feedback = startNext(FeedbackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.m_feedback_et);
        // Spaces alone count as empty, so the submit is refused with a toast.
        text.setText("   ");
        feedback.findViewById(R.id.m_submit_tv).performClick();
        assertEquals("请输入建议与投诉", ShadowToast.getTextOfLatestToast());
        text.setText("卡密提交后一直待售");
        // The counter shows typed length over the limit: the text has 9 characters, giving 9/1000.
        assertEquals("9/1000", text(feedback, R.id.m_number_tv));
        // btn_fb_ys picks the category sent with the feedback.
        feedback.findViewById(R.id.btn_fb_ys).performClick();
        feedback.findViewById(R.id.m_submit_tv).performClick();
        waitForToast("提交成功！");
        // Feedback closes itself after the success toast.
        assertTrue(feedback.isFinishing());
    }

    /** #44, #45: settings show the account and open certification; about opens its four pages. */
    @Test
    public void settingsShowTheAccountAndAboutOpensItsPages() throws Exception {
        String phone = newUser();
        JSONObject user = api(phone, "main/home").getJSONObject("result").getJSONObject("user");
        MainActivity main = openMine(phone);
        mine(main).findViewById(R.id.m_setting_ll).performClick();
        SettingActivity settings = startNext(SettingActivity.class);
        View root = settings.getWindow().getDecorView();
        // Settings shows the bare id, without the ID： prefix used on Mine.
        assertEquals(String.valueOf(user.getLong("id")), text(root, R.id.m_identity_tv));
        assertEquals(phone, text(root, R.id.m_phone_tv));
        assertEquals(user.getString("app_key"), text(root, R.id.m_app_key_tv));
        // A new user shows 未认证, and tapping that label opens the certification form.
        assertEquals("未认证", text(root, R.id.m_confirm_tv));
        root.findViewById(R.id.m_confirm_tv).performClick();
        startNext(ConfirmActivity.class);

        root.findViewById(R.id.m_about_ll).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        // Each row opens its page, checked by title and address.
        about.findViewById(R.id.m_introduce_ll).performClick();
        assertPage("公司介绍", "https://m.cardapp.example/mine/introduction?from=app");
        about.findViewById(R.id.m_service_ll).performClick();
        assertPage("服务协议", "https://m.cardapp.example/mine/agreement?from=app");
        about.findViewById(R.id.m_no_responsibility_ll).performClick();
        assertPage("免责声明", "https://m.cardapp.example/mine/notice?from=app");
        about.findViewById(R.id.m_private_ll).performClick();
        assertPage("隐私政策", "https://m.cardapp.example/mine/privacy?from=app");
    }

    // ---------------------------------------------------------------- steps

    /** From Mine's status: fill the form, agree, confirm, let Alipay certify and come back by its return link. */
    private static ConfirmResultActivity certify(MainActivity main, String name, String idNo) {
        // This starts from Mine's status label, which opens the form only while the user is
        // uncertified or failed; once certified it opens the result page.
        mine(main).findViewById(R.id.m_confirm_status_tv).performClick();
        ConfirmActivity confirm = startNext(ConfirmActivity.class);
        ((EditText) confirm.findViewById(R.id.m_name_et)).setText(name);
        ((EditText) confirm.findViewById(R.id.m_card_et)).setText(idNo);
        confirm.findViewById(R.id.m_protocol_ll).performClick();
        confirm.findViewById(R.id.m_confirm_tv).performClick();
        // peekNextStartedActivity watches for the Alipay intent without taking it off the queue,
        // so nextStarted can take it next.
        waitFor("Alipay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Uri alipay = nextStarted().getData();
        assertEquals("alipays", alipay.getScheme());
        // The form closes once it hands off to Alipay.
        assertTrue(confirm.isFinishing());
        // The return link is nested: a return_url inside the url parameter of the alipays link,
        // which must use the app's certify/result link and carry biz_no.
        String back = Uri.parse(alipay.getQueryParameter("url")).getQueryParameter("return_url");
        assertTrue(back, back.startsWith("collectcard://certify/result?biz_no="));
        Intent link = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        // The result page is built from the resolved link, as if Alipay had handed back to the
        // app.
        return Robolectric.buildActivity(ConfirmResultActivity.class, link).setup().get();
    }

    /** Another app that takes alipays:// links, as Alipay does. */
    private static void installAlipay() {
        // A component under an example package plays the installed Alipay.
        ComponentName alipay = new ComponentName("com.example.alipay", "com.example.alipay.SchemeActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        // The activity is added before its filter, so the filter attaches to a known component; a
        // failure becomes an AssertionError, so callers need no throws clause.
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The link as the system delivers it: to the app's activity that the manifest declares for it. */
    private static Intent resolve(Intent link) {
        Application app = RuntimeEnvironment.getApplication();
        // A null resolution means no manifest entry takes the link, and the assert fails naming
        // it.
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("nothing takes " + link, info);
        // setClassName makes the intent explicit to the resolved class while keeping its action
        // and data.
        return link.setClassName(app, info.activityInfo.name);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start;
        // an empty queue fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void assertState(View mine, String text, int color) {
        TextView state = (TextView) mine.findViewById(R.id.m_confirm_status_tv);
        assertEquals(text, state.getText().toString());
        // The color resource is resolved to an int before it is compared with the view's current
        // color.
        assertEquals(ContextCompat.getColor(mine.getContext(), color), state.getCurrentTextColor());
    }

}
