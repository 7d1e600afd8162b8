/*
 * Robolectric tests of the card pages reached from the trade tab: the fail-reason screen, the
 * card-details list with its time, carrier and status filters, one order's details, search, and
 * the card-detail page with fast recycle and complaint. Most tests make a fresh user with newUser,
 * put sales on the server with sell, move cards with settle or backdate, then open the pages and
 * check rows, texts and colours. Steps that load data are followed by quiet before the assertions
 * read the result, and each newly started screen is taken with startNext. The private helpers
 * chain the same taps every test needs: trade tab, details page, then one card's detail.
 */
package com.norretia.collectcard;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norretia.collectcard.activity.recycle.CardDetailActivity;
import com.norretia.collectcard.fragment.record.DetailActivity;
import com.norretia.collectcard.fragment.record.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 6, cards: fail reasons (#18), card details (#25), one order's details (#26), search (#27), card detail (#28, #29). */
@RunWith(RobolectricTestRunner.class)
public class RecordCardsTest extends RecordSupport {

    /**
     * Opens the trade tab for this user, taps the header's detail link to switch to the second
     * page, lets loading finish with quiet, and returns page index 1, the card-details list that
     * row, rows and filter then read.
     */
    private View details(String phone) {
        tradeTab(phone);
        trade().findViewById(R.id.m_detail_ll).performClick();
        quiet();
        return page(1);
    }

    /**
     * Taps the row at position, takes the CardDetailActivity it starts and waits with quiet so its
     * fields are filled before the caller reads them; the list view passed in stays usable, so one
     * test can open several rows in turn.
     */
    private CardDetailActivity cardDetail(View list, int position) {
        row(list, position).performClick();
        CardDetailActivity detail = startNext(CardDetailActivity.class);
        quiet();
        return detail;
    }

    /**
     * The window's decor view, so the view-based helpers such as text, rows and row can search a
     * whole activity.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** #18: nothing starts it, but started it shows its title and its ten static rows. */
    @Test
    public void failReasonsOpenWhenStarted() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are read.
        FailReasonActivity fail = Robolectric.buildActivity(FailReasonActivity.class).setup().get();
        assertEquals("失败原因", text(root(fail), R.id.m_title_tv));
        assertEquals(10, rows(root(fail)));
        // The back arrow finishes this activity.
        fail.findViewById(R.id.m_back_iv).performClick();
        assertTrue(fail.isFinishing());
    }

    /** #25: one row per card, and each time and carrier tag narrows the cards by its own parameter. */
    @Test
    public void cardDetailsListWithTimeAndCarrierFilters() throws Exception {
        // The time counts below follow from these ages: the two fresh "yd" cards alone are
        // today's, the card backdated by 2 joins within three days, the one by 10 within a month,
        // and the one by 40 only under 全部.
        String phone = newUser();
        backdate(sell(phone, "lt", 1), 40);
        backdate(sell(phone, "lt", 1), 10);
        backdate(sell(phone, "lt", 1), 2);
        sell(phone, "yd", 2);
        View list = details(phone);
        // The last argument of sell is the card count: three single "lt" cards plus two "yd" cards
        // give 5 rows.
        assertEquals(5, rows(list));
        // A refresh the server refuses keeps the rows shown.
        server.failNext("ajax/recordList", 200);
        // pull with true is the top refresh; false is the load-more.
        pull(list, true);
        assertEquals(5, rows(list));
        // Row 0 is from the "yd" sale made last, so its first three texts are the product name,
        // the ¥30 face and the card-number label.
        List<String> texts = shownTexts(row(list, 0));
        assertEquals(Arrays.asList("移动充值卡", "¥30", "卡号："), texts.subList(0, 3));
        assertTrue(texts.containsAll(Arrays.asList("待售中", "卡密：")));
        String[] times = {"今天", "近三天", "近一个月", "全部"};
        int[] counts = {2, 3, 4, 5};
        for (int i = 0; i < times.length; i++) {
            filter(list, R.id.m_time_rl, times[i]);
            assertEquals(times[i], counts[i], rows(list));
        }
        // With time back on 全部, 中国联通 keeps the three "lt" cards, and 中国电信 matches none, which
        // shows the empty view.
        filter(list, R.id.m_carrier_rl, "中国联通");
        assertEquals(3, rows(list));
        assertEquals("联通充值卡", text(row(list, 0), R.id.m_name_tv));
        filter(list, R.id.m_carrier_rl, "中国电信");
        assertTrue(list.findViewById(R.id.m_none_data_ll).isShown());
    }

    /** Each status tag lists only its cards, each status drawn in its own colour and text. */
    @Test
    public void statusFilterAndStatusColours() throws Exception {
        String phone = newUser();
        // settle gets one entry per card, null for the card left waiting, so each of the five
        // status tags below matches exactly one card.
        sell(phone, "lt", 5);
        settle(phone, null, "trading", "success", "mismatch", "fail");
        View list = details(phone);
        String[] tags = {"待售中", "交易中", "交易成功", "面额不符", "交易失败"};
        // Waiting and trading share one grey; success, mismatch and fail each have their own
        // colour, compared as resolved colour values.
        int[] colours = {R.color.colorGray3, R.color.colorGray3, R.color.colorBlue, R.color.colorYellow, R.color.colorRed};
        for (int i = 0; i < tags.length; i++) {
            filter(list, R.id.m_status_rl, tags[i]);
            assertEquals(tags[i], 1, rows(list));
            assertEquals(tags[i], text(row(list, 0), R.id.m_status_tv));
            assertEquals(tags[i], color(colours[i]), color(row(list, 0), R.id.m_status_tv));
        }
        // 全部 drops the status filter and brings back all five cards.
        filter(list, R.id.m_status_rl, "全部");
        assertEquals(5, rows(list));
    }

    /** #26: "查看明细" of an order lists that order's cards only. */
    @Test
    public void orderDetailsListTheOrdersCards() throws Exception {
        String phone = newUser();
        // The two-card "lt" order is older than the "yd" one, so it sits in row 1 of the records
        // list.
        String order = sell(phone, "lt", 2);
        sell(phone, "yd", 1);
        View records = tradeTab(phone);
        row(records, 1).findViewById(R.id.m_detail_ll).performClick();
        DetailActivity detail = startNext(DetailActivity.class);
        quiet();
        // Only that order's two cards are listed, and a card's detail shows the order number in
        // its goods-number field.
        assertEquals(2, rows(root(detail)));
        assertEquals("联通充值卡", text(row(root(detail), 1), R.id.m_name_tv));
        assertEquals(order, text(root(cardDetail(root(detail), 0)), R.id.m_goods_num_tv));
    }

    /** Slip S5: after a load-more, the filters of one order's details reload from page 1; each filter applies. */
    @Test
    public void orderDetailsFiltersReloadFromPageOne() throws Exception {
        String phone = newUser();
        // Seventeen cards in one order, one of them moved to success, so 16 stay waiting.
        sell(phone, "lt", 17);
        settle(phone, "success");
        View records = tradeTab(phone);
        row(records, 0).findViewById(R.id.m_detail_ll).performClick();
        View detail = root(startNext(DetailActivity.class));
        quiet();
        // The first page holds 15 and a load-more adds the last 2, giving 17.
        assertEquals(15, rows(detail));
        pull(detail, false);
        assertEquals(17, rows(detail));
        // A refused refresh keeps all 17 rows instead of dropping back to page 1.
        server.failNext("ajax/recordList", 200);
        pull(detail, true);
        assertEquals(17, rows(detail));
        // A filter reloads from page 1: the 16 waiting cards fill one page of 15, not a page
        // offset by the earlier load-more.
        filter(detail, R.id.m_status_rl, "待售中");
        assertEquals(15, rows(detail));
        filter(detail, R.id.m_status_rl, "交易成功");
        assertEquals(1, rows(detail));
        // With status still on 交易成功, 中国移动 matches nothing, as the order holds only "lt" cards.
        filter(detail, R.id.m_carrier_rl, "中国移动");
        assertEquals(0, rows(detail));
        // Back on 中国联通 and narrowed to today, the one success card remains, since every card here
        // was sold today.
        filter(detail, R.id.m_carrier_rl, "中国联通");
        filter(detail, R.id.m_time_rl, "今天");
        assertEquals(1, rows(detail));
    }

    /** #27: search orders from 货单记录 and cards from 交易明细; an empty search is refused, no match shows the empty view. */
    @Test
    public void searchesOrdersAndCards() throws Exception {
        String phone = newUser();
        String order = sell(phone, "lt", 2);
        sell(phone, "yd", 1);
        tradeTab(phone);
        trade().findViewById(R.id.m_search_iv).performClick();
        SearchActivity search = startNext(SearchActivity.class);
        EditText key = (EditText) search.findViewById(R.id.m_search_et);
        // The hint tells which page opened the search: from the records page only an order number
        // is asked for.
        assertEquals("请输入货单号", key.getHint().toString());
        // Whitespace-only text is refused with a toast.
        key.setText("  ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        key.setText(order);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        // The order number finds its one order row.
        assertEquals(1, rows(root(search)));
        assertEquals("货单号：" + order, text(row(root(search), 0), R.id.m_order_num_tv));
        server.failNext("ajax/get_order_list", 200);             // a refused refresh keeps the rows
        pull(root(search), true);
        assertEquals(1, rows(root(search)));
        // The recycle action works from a search row too, with the same discount dialog as the
        // records list.
        row(root(search), 0).findViewById(R.id.m_recycle_ll).performClick();
        tap(dialog().findViewById(R.id.m_commit_tv));           // no discount yet: nothing is sent
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.m_cancel_iv).performClick();
        // A key that matches no order shows the empty view.
        key.setText("1" + order);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertTrue(search.findViewById(R.id.m_none_ll).isShown());

        // Back on the trade tab, the detail link switches to the card-details page, so the search
        // icon now opens a card search.
        trade().findViewById(R.id.m_detail_ll).performClick();
        trade().findViewById(R.id.m_search_iv).performClick();
        search = startNext(SearchActivity.class);
        key = (EditText) search.findViewById(R.id.m_search_et);
        // From the details page the hint also allows a card number.
        assertEquals("请输入货单号或卡号", key.getHint().toString());
        key.setText(order);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        // Searching by order number finds that order's two cards.
        assertEquals(2, rows(root(search)));
        server.failNext("ajax/recordList", 200);
        pull(root(search), true);
        assertEquals(2, rows(root(search)));
        // A card number from the results narrows them to that one card, and its detail page shows
        // the same number.
        String card = text(row(root(search), 1), R.id.m_card_num_tv);
        key.setText(card);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertEquals(1, rows(root(search)));
        assertEquals(card, text(root(cardDetail(root(search), 0)), R.id.m_card_num_tv));
    }

    /** #28: a waiting card's detail page, with the recycle actions and no complaint. */
    @Test
    public void cardDetailShowsTheCard() throws Exception {
        String phone = newUser();
        String order = sell(phone, "lt", 1);
        View list = details(phone);
        String no = text(row(list, 0), R.id.m_card_num_tv);
        String pwd = text(row(list, 0), R.id.m_card_secret_tv);
        View detail = root(cardDetail(list, 0));
        assertEquals("卡密详情", text(detail, R.id.m_title_tv));
        assertEquals("待售中", text(detail, R.id.m_status_tv));
        // Number and secret must equal the list row's; then come order number, carrier, product,
        // area, the 20元 face and the 18.00 recycle price.
        assertEquals(Arrays.asList(no, pwd, order, "中国联通", "联通充值卡", "全国", "20元", "18.00"),
                Arrays.asList(text(detail, R.id.m_card_num_tv), text(detail, R.id.m_card_secret_tv),
                        text(detail, R.id.m_goods_num_tv), text(detail, R.id.m_carrier_tv),
                        text(detail, R.id.m_card_product_tv), text(detail, R.id.m_card_area_tv),
                        text(detail, R.id.m_face_tv), text(detail, R.id.m_recycle_price_tv)));
        // A waiting card offers recycle and no complaint.
        assertTrue(detail.findViewById(R.id.m_recycle_ll).isShown());
        assertFalse(detail.findViewById(R.id.m_complain_ll).isShown());
    }

    /** #29: fast recycle of a waiting card with its price preview and tip; complaint on a failed card and its tip. */
    @Test
    public void fastRecycleAndComplaint() throws Exception {
        String phone = newUser();
        // Two cards with the first settled as failed; the list then shows the failed card in row 0
        // and the waiting one in row 1.
        sell(phone, "lt", 2);
        settle(phone, "fail");
        View list = details(phone);
        CardDetailActivity waiting = cardDetail(list, 1);
        waiting.findViewById(R.id.m_fast_recycle_tv).performClick();
        assertTrue(dialogTexts().containsAll(Arrays.asList("20元", "1张", "联通充值卡 - 全国")));
        // typeDiscount takes the discount in ten-thousandths: 8000 on a 20元 card previews 20 ×
        // 8000 / 10000 = 16.0元.
        typeDiscount("8000");
        assertEquals("16.0元", text(dialog().getWindow().getDecorView(), R.id.m_price_tv));
        dialog().findViewById(R.id.m_commit_tv).performClick();
        quiet();
        // On success the page's own recycle price is refreshed to 16.00.
        assertTrue(dialogTexts().containsAll(Arrays.asList("降价成功", "已按新折扣重新提交回收")));
        assertEquals("16.00", text(root(waiting), R.id.m_recycle_price_tv));

        // The failed card's status is colorRed2, not the list's colorRed; it has no recycle entry,
        // only the complaint entry.
        View failed = root(cardDetail(list, 0));
        assertEquals(color(R.color.colorRed2), color(failed, R.id.m_status_tv));
        assertFalse(failed.findViewById(R.id.m_recycle_ll).isShown());
        assertEquals("投诉", text(failed, R.id.m_complain_tv));
        failed.findViewById(R.id.m_complain_ll).performClick();
        // The first dialog asks for confirmation; its own complaint button sends the complaint.
        dialog().findViewById(R.id.m_complain_ll).performClick();
        quiet();
        assertTrue(dialogTexts().contains("投诉已提交，请耐心等待处理结果"));
        // Once sent, the entry reads 已投诉 and no longer takes taps, so no second complaint can be
        // raised here.
        assertEquals("已投诉", text(failed, R.id.m_complain_tv));
        assertFalse(failed.findViewById(R.id.m_complain_ll).isClickable());
    }

    /** Complaint only on failed cards; no recycle once a card trades or has ended; refusals give the fail tip. */
    @Test
    public void complaintOnlyOnFailedCardsAndRecycleRefusals() throws Exception {
        String phone = newUser();
        // Four cards, three settled; settle returns the ids of all four, index 3 being the one
        // left waiting.
        sell(phone, "lt", 4);
        List<Long> cards = settle(phone, "success", "mismatch", "trading");
        View list = details(phone);
        // Rows 0 to 2 are the success, mismatch and trading cards; none offers complaint or
        // recycle.
        for (int i = 0; i < 3; i++) {
            View card = root(cardDetail(list, i));
            assertFalse(card.findViewById(R.id.m_complain_ll).isShown());
            assertFalse(card.findViewById(R.id.m_recycle_ll).isShown());
        }
        CardDetailActivity waiting = cardDetail(list, 3);
        // The m_delete_tv action on a waiting card is refused with the 降价失败 tip.
        waiting.findViewById(R.id.m_delete_tv).performClick();
        assertTrue(dialogTexts().containsAll(Arrays.asList("降价失败", "该卡当前状态不支持降价，请稍后再试")));
        waiting.findViewById(R.id.m_fast_recycle_tv).performClick();
        // 9999 is above 9500, so the range rule is toasted.
        typeDiscount("9999");
        dialog().findViewById(R.id.m_commit_tv).performClick();
        quiet();
        assertEquals("折扣须为1到9500之间的整数", ShadowToast.getTextOfLatestToast());
        // The card turns trading on the server while this page still shows it waiting, so the next
        // recycle is refused.
        server.settle(cards.get(3), "trading");
        waiting.findViewById(R.id.m_fast_recycle_tv).performClick();
        typeDiscount("8000");
        dialog().findViewById(R.id.m_commit_tv).performClick();
        quiet();
        assertTrue(dialogTexts().containsAll(Arrays.asList("降价失败", "该卡当前状态不支持降价，请稍后再试")));
        // After the refusal the page hides its recycle entry.
        assertFalse(root(waiting).findViewById(R.id.m_recycle_ll).isShown());
    }
}
