/*
 * Robolectric tests of the trade tab's header and its first page, the order list: page switching,
 * order rows with counts and a pie chart, paging by 15, time and carrier filters, expand and copy,
 * discount recycling and revoking. Tests create a user and sales through the shared helpers, open
 * the tab with tradeTab, and read rows, texts and colours after quiet lets requests finish. Native
 * graphics mode is needed so the pie chart really draws into a bitmap whose pixels are checked.
 * Several tests make the server fail the next call to a path and check that the rows already shown
 * survive.
 */
package com.norretia.collectcard;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norretia.collectcard.event.LoginSuccessEvent;
import com.norretia.collectcard.fragment.record.DetailActivity;
import com.norretia.collectcard.fragment.record.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 6, the trade tab and its 货单记录 page: #19 to #24. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordOrdersTest extends RecordSupport {

    /** #19: header taps, a swipe and the tab strip switch the pages, and the header highlights the page shown. */
    @Test
    public void tradeTabSwitchesPagesAndHeaderFollows() throws Exception {
        tradeTab(newUser());
        View trade = trade();
        // Taken on opening, while the first tab is selected, as the colour a selected strip tab
        // has in the checks below.
        int selected = ((TextView) ((ViewGroup) trade.findViewById(R.id.m_com_ctl)).getChildAt(0)).getCurrentTextColor();
        // Four ways of switching follow: the header's detail link, the pager itself as a swipe
        // would, a tap on the strip's second tab, and the header's record link.
        trade.findViewById(R.id.m_detail_ll).performClick();
        assertShown(trade, selected, 1);
        ((ViewPager) trade.findViewById(R.id.m_vp)).setCurrentItem(0);
        assertShown(trade, selected, 0);
        ((ViewGroup) trade.findViewById(R.id.m_com_ctl)).getChildAt(1).performClick();
        assertShown(trade, selected, 1);
        trade.findViewById(R.id.m_record_ll).performClick();
        assertShown(trade, selected, 0);
    }

    /**
     * Checks that page is shown and that header and strip agree: only the shown page's title is
     * blue, only its underline view is visible, and only its strip tab has the selected colour.
     * page must be 0 or 1, since 1 - page names the other tab.
     */
    private void assertShown(View trade, int selected, int page) {
        // Waits first, so the switch has settled before anything is read.
        quiet();
        assertEquals(page, ((ViewPager) trade.findViewById(R.id.m_vp)).getCurrentItem());
        assertEquals(color(page == 0 ? R.color.colorBlue : R.color.colorFontHint9), color(trade, R.id.m_record_tv));
        assertEquals(color(page == 1 ? R.color.colorBlue : R.color.colorFontHint9), color(trade, R.id.m_detail_tv));
        assertEquals(page == 0, trade.findViewById(R.id.m_record_view).getVisibility() == View.VISIBLE);
        assertEquals(page == 1, trade.findViewById(R.id.m_detail_view).getVisibility() == View.VISIBLE);
        ViewGroup strip = (ViewGroup) trade.findViewById(R.id.m_com_ctl);
        assertEquals(selected, ((TextView) strip.getChildAt(page)).getCurrentTextColor());
        assertTrue(selected != ((TextView) strip.getChildAt(1 - page)).getCurrentTextColor());
    }

    /** #20: an order's row, its six counts and the pie drawn from them; a pull shows the new progress. */
    @Test
    public void orderListShowsRowsPieAndCounts() throws Exception {
        String phone = newUser();
        String order = sell(phone, "lt", 8);
        // Eight cards with five settled and three left waiting, which gives the counts 2, 1, 1, 3,
        // 1 and 0 frozen.
        List<Long> cards = settle(phone, "success", "success", "trading", "mismatch", "fail");
        View records = tradeTab(phone);
        assertEquals(1, rows(records));
        // The counts are only shown once the row is expanded.
        row(records, 0).findViewById(R.id.m_expand_iv).performClick();
        View row = row(records, 0);
        assertEquals(Arrays.asList("20元 - 联通充值卡 - 全国", "8张", "108.00元", "成功", "2", "交易中", "1", "面额不符", "1",
                "待售", "3", "失败", "1", "冻结", "0", "货单号：" + order),
                texts(row));
        // Slices run clockwise from 3 o'clock in the order success, trading, mismatch, waiting, fail (2:1:1:3:1).
        View pie = row.findViewById(R.id.m_pie_chart);
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        // Each angle is near the middle of its slice at 45° a card: success 0–90 gives 45, trading
        // 90–135 gives 112, mismatch 135–180 gives 157, waiting 180–315 gives 247, fail 315–360
        // gives 337.
        int[] angles = {45, 112, 157, 247, 337};
        int[] colours = {R.color.colorGreen, R.color.colorBlue, R.color.colorYellow, R.color.colorFontHint9, R.color.colorRed};
        // The centre is taken as (r, r) from the width alone, so the chart is expected to be as
        // tall as it is wide.
        float r = pie.getWidth() / 2f;
        for (int i = 0; i < angles.length; i++) {
            // Points at 85% of the radius lie well inside a slice; screen y grows downward, so
            // growing angles turn clockwise from 3 o'clock.
            double a = Math.toRadians(angles[i]);
            assertEquals("slice at " + angles[i], color(colours[i]),
                    bitmap.getPixel((int) (r + 0.85 * r * Math.cos(a)), (int) (r + 0.85 * r * Math.sin(a))));
        }

        // Index 5 is a card still waiting; the change shows only after the pull, moving success
        // from 2 to 3 and waiting from 3 to 2.
        server.settle(cards.get(5), "success");
        pull(records, true);
        row = row(records, 0);
        assertEquals("3", text(row, R.id.m_success_tv));
        assertEquals("2", text(row, R.id.m_wait_tv));
    }

    /** #20 rules: the empty view, load-more by pages of 15, and no load-more once every order is shown. */
    @Test
    public void orderListIsEmptyThenPagesByFifteen() throws Exception {
        String phone = newUser();
        View records = tradeTab(phone);
        // A user with no sales gets the empty view and no rows.
        assertEquals(0, rows(records));
        assertTrue(records.findViewById(R.id.m_none_data_ll).isShown());
        // The first order is sold before fifteen more, so it is the oldest and lands 16th, on page
        // 2.
        String first = sell(phone, "lt", 1);
        for (int i = 0; i < 15; i++) {
            sell(phone, "lt", 1);
        }
        pull(records, true);
        assertFalse(records.findViewById(R.id.m_none_data_ll).isShown());
        assertEquals(15, rows(records));
        // Page 2 fails on the way; the next pull asks for page 2 again.
        server.failNext("ajax/get_order_list", 500);
        pull(records, false);
        assertEquals(15, rows(records));
        // The retried page 2 adds the oldest order at index 15.
        pull(records, false);
        assertEquals(16, rows(records));
        assertEquals("货单号：" + first, text(row(records, 15), R.id.m_order_num_tv));
        // With all 16 shown, another load-more adds nothing.
        pull(records, false);
        assertEquals(16, rows(records));
        // A refresh the server refuses keeps the rows shown.
        server.failNext("ajax/get_order_list", 200);
        pull(records, true);
        assertEquals(16, rows(records));
    }

    /** Slips S3/S4: after a load-more, a login event, a revoke and a revoke in the search reload page 1; carriers listed once. */
    @Test
    public void reloadsAfterLoadMoreStartFromPageOne() throws Exception {
        String phone = newUser();
        String[] orders = new String[16];
        for (int i = 0; i < 16; i++) {
            orders[i] = sell(phone, "lt", 1);
        }
        View records = tradeTab(phone);
        // After page 2 is loaded, the login event reloads page 1: 15 rows with the newest order
        // first.
        pull(records, false);
        EventBus.getDefault().post(new LoginSuccessEvent());
        quiet();
        assertEquals(15, rows(records));
        assertEquals("货单号：" + orders[15], text(row(records, 0), R.id.m_order_num_tv));

        // A revoke after another load-more reloads page 1 too; m_back_tv is the confirm button of
        // the revoke dialog.
        pull(records, false);
        row(records, 0).findViewById(R.id.m_delete_ll).performClick();
        dialog().findViewById(R.id.m_back_tv).performClick();
        quiet();
        assertEquals(15, rows(records));
        assertEquals(View.GONE, row(records, 0).findViewById(R.id.m_delete_ll).getVisibility());

        // orders[14] is the second newest, so on the reloaded records list it is row 1, which also
        // loses its revoke entry.
        pull(records, false);
        trade().findViewById(R.id.m_search_iv).performClick();
        SearchActivity search = startNext(SearchActivity.class);
        ((EditText) search.findViewById(R.id.m_search_et)).setText(orders[14]);
        ((EditText) search.findViewById(R.id.m_search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        row(search.getWindow().getDecorView(), 0).findViewById(R.id.m_delete_ll).performClick();
        dialog().findViewById(R.id.m_back_tv).performClick();
        quiet();
        assertEquals(View.GONE, row(search.getWindow().getDecorView(), 0).findViewById(R.id.m_delete_ll).getVisibility());
        assertEquals(15, rows(records));
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.m_delete_ll).getVisibility());

        records.findViewById(R.id.m_carrier_rl).performClick();
        // The carrier popup lists each carrier once, even after these reloads.
        assertEquals(Arrays.asList("全部", "中国移动", "中国联通", "中国电信", "中石化", "京东"), popupTags());
    }

    /** #21: each time tag and carrier tag narrows the orders by its own parameter. */
    @Test
    public void filtersOrdersByTimeAndCarrier() throws Exception {
        String phone = newUser();
        // Ages 40, 10, 2 and fresh, so each wider time range adds one order: counts 1 to 4.
        backdate(sell(phone, "yd", 1), 40);
        backdate(sell(phone, "lt", 1), 10);
        backdate(sell(phone, "yd", 1), 2);
        sell(phone, "lt", 1);
        View records = tradeTab(phone);
        assertEquals(4, rows(records));
        String[] times = {"今天", "近三天", "近一个月", "全部"};
        for (int i = 0; i < times.length; i++) {
            filter(records, R.id.m_time_rl, times[i]);
            assertEquals(times[i], i + 1, rows(records));
        }
        // The last chosen filter's label is blue; choosing a carrier turns the time label back to
        // colorFontHint6 while time stays on 全部.
        assertEquals(color(R.color.colorBlue), color(records, R.id.m_time_tv));
        filter(records, R.id.m_carrier_rl, "中国移动");
        assertEquals(color(R.color.colorBlue), color(records, R.id.m_carrier_tv));
        assertEquals(color(R.color.colorFontHint6), color(records, R.id.m_time_tv));
        // Both "yd" orders match, shown as 30元 移动充值卡.
        assertEquals(2, rows(records));
        assertEquals("30元 - 移动充值卡 - 全国", text(row(records, 0), R.id.m_title_tv));
        filter(records, R.id.m_carrier_rl, "中国电信");
        assertEquals(0, rows(records));
        assertTrue(records.findViewById(R.id.m_none_data_ll).isShown());
        // Today and 中国联通 together leave only the fresh "lt" order, so the two filters combine.
        filter(records, R.id.m_time_rl, "今天");
        filter(records, R.id.m_carrier_rl, "中国联通");
        assertEquals(1, rows(records));
    }

    /** #22: one order expanded at a time; "复制" puts the order number on the clipboard. */
    @Test
    public void expandsOneOrderAtATimeAndCopiesItsNumber() throws Exception {
        String phone = newUser();
        // Sold first, this order is in row 1 below the newer one.
        String older = sell(phone, "lt", 1);
        sell(phone, "lt", 1);
        View records = tradeTab(phone);
        row(records, 1).findViewById(R.id.m_expand_iv).performClick();
        assertTrue(row(records, 1).findViewById(R.id.m_expand_ll).isShown());
        row(records, 1).findViewById(R.id.m_copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy goes to the system clipboard as its first item.
        assertEquals(older, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Expanding row 0 collapses row 1, and a second tap on row 0 collapses it again.
        row(records, 0).findViewById(R.id.m_expand_iv).performClick();
        assertTrue(row(records, 0).findViewById(R.id.m_expand_ll).isShown());
        assertFalse(row(records, 1).findViewById(R.id.m_expand_ll).isShown());
        row(records, 0).findViewById(R.id.m_expand_iv).performClick();
        assertFalse(row(records, 0).findViewById(R.id.m_expand_ll).isShown());
    }

    /** #23: a new discount for the waiting cards (not the trading one), its price preview, the result and its link to the details. */
    @Test
    public void lowersTheDiscountOfWaitingCards() throws Exception {
        String phone = newUser();
        String order = sell(phone, "lt", 3);
        // One of the three cards trading, two waiting.
        settle(phone, "trading");
        View records = tradeTab(phone);
        row(records, 0).findViewById(R.id.m_recycle_ll).performClick();
        assertTrue(dialogTexts().containsAll(Arrays.asList("20元", "3张", order, "联通充值卡 - 全国")));
        typeDiscount("8500");
        // 8500 on a 20元 card previews 20 × 8500 / 10000 = 17.0元.
        assertEquals("17.0元", text(dialog().getWindow().getDecorView(), R.id.m_price_tv));
        dialog().findViewById(R.id.m_commit_tv).performClick();
        quiet();
        // Two waiting cards repriced, the trading one counted as failed.
        assertTrue(dialogTexts().containsAll(Arrays.asList("提交成功", "成功改价2张", "改价失败1张")));
        dialog().findViewById(R.id.m_detail_tv).performClick();
        // The result's detail link opens DetailActivity with the order number as its "id" extra.
        assertEquals(order, startNext(DetailActivity.class).getIntent().getStringExtra("id"));
    }

    /** #24: revoking an order after its confirmation (a trading card can't be revoked); the row no longer offers revoke or recycle. */
    @Test
    public void revokesAnOrder() throws Exception {
        String phone = newUser();
        sell(phone, "lt", 3);
        settle(phone, "trading");
        View records = tradeTab(phone);
        row(records, 0).findViewById(R.id.m_delete_ll).performClick();
        assertTrue(dialogTexts().contains("确定要撤销该货单中未处理的卡密吗？"));
        // m_back_tv confirms; the trading card is counted as not revoked.
        dialog().findViewById(R.id.m_back_tv).performClick();
        quiet();
        assertTrue(dialogTexts().containsAll(Arrays.asList("撤单成功", "成功撤回2张", "撤回失败1张")));
        // Unlike the recycle result, this dialog has no detail link.
        assertFalse(dialog().findViewById(R.id.m_detail_tv).isShown());
        assertEquals(View.GONE, row(records, 0).findViewById(R.id.m_delete_ll).getVisibility());
        assertEquals(View.GONE, row(records, 0).findViewById(R.id.m_recycle_ll).getVisibility());
    }

    /** Recycle and revoke show only while an order has waiting cards; cancel sends nothing; refusals are toasted. */
    @Test
    public void recycleAndRevokeOnlyWhereOfferedAndRefusals() throws Exception {
        String phone = newUser();
        sell(phone, "lt", 1);
        sell(phone, "lt", 1);
        // The older order's only card fails, so that order (row 1) has no waiting card and hides
        // recycle and revoke.
        List<Long> cards = settle(phone, "fail");
        View records = tradeTab(phone);
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.m_recycle_ll).getVisibility());
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.m_delete_ll).getVisibility());

        row(records, 0).findViewById(R.id.m_delete_ll).performClick();
        // Cancel closes the dialog; the newer order's card is then turned trading on the server,
        // which the final revoke runs into.
        dialog().findViewById(R.id.m_cancel_tv).performClick();
        quiet();
        assertFalse(dialog().isShowing());
        assertEquals(null, server.settle(cards.get(1), "trading"));
        row(records, 0).findViewById(R.id.m_recycle_ll).performClick();
        tap(dialog().findViewById(R.id.m_commit_tv));           // no discount yet: nothing is sent
        assertTrue(dialog().isShowing());
        // 9999 is above 9500, so the range rule is toasted.
        typeDiscount("9999");
        dialog().findViewById(R.id.m_commit_tv).performClick();
        quiet();
        assertEquals("折扣须为1到9500之间的整数", ShadowToast.getTextOfLatestToast());

        // The row still offers revoke, but the order's only card now trades, so the refusal is
        // toasted.
        row(records, 0).findViewById(R.id.m_delete_ll).performClick();
        dialog().findViewById(R.id.m_back_tv).performClick();
        quiet();
        assertEquals("该货单没有可撤回的卡", ShadowToast.getTextOfLatestToast());
    }

    /** The row's texts without the time stamp (the second text). */
    private static List<String> texts(View row) {
        List<String> texts = shownTexts(row);
        // Index 1 is removed before the labels, while it still names the row's second text.
        texts.remove(1);
        // Fixed labels and action captions are dropped, leaving only the order's data and counts
        // in the order the pie test lists them.
        texts.removeAll(Arrays.asList("数量：", "金额：", "复制", "查看明细", "快速回收", "撤单"));
        return texts;
    }
}
