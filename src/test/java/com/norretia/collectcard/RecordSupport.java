package com.norretia.collectcard;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norretia.collectcard.fragment.TradeRecordFragment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the trade-record tests share: orders sold through the stand-in's API, the trade tab, lists, popups, dialogs. */
abstract class RecordSupport extends AppTestSupport {

    /**
     * Seeded from the clock so that card numbers differ between runs; the factor 1000 leaves a
     * thousand numbers before the next seed value. Seed 123456789 gives 123456789000, and the
     * first card 123456789001.
     */
    private static final AtomicLong CARD_NUMBERS = new AtomicLong(System.nanoTime() % 1000000000L * 1000);

    protected MainActivity main;

    /** Sells count cards of a nationwide face ("lt" 20元, "yd" 30元) in one order over HTTP; returns the order no. */
    protected static String sell(String phone, String operator, int count) throws Exception {
        JSONObject login = new JSONObject(call("POST", "main/login", "username=" + phone + "&password=" + PASSWORD))
                .getJSONObject("result");
        boolean yd = operator.equals("yd");
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String n = String.format("%019d", CARD_NUMBERS.incrementAndGet());
            // Each card is "number&pin", and cards are joined by ", ". From the 19-digit string,
            // "yd" keeps 17 digits for the number and "lt" keeps 12. The PIN is always the last 18
            // digits.
            cards.append(i == 0 ? "" : ", ").append(n.substring(yd ? 2 : 7)).append('&').append(n.substring(1));
        }
        // The product id follows the operator: 101 for "yd" and 201 otherwise.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "-1/app/ajax/submit_cards?operator_code="
                + operator + "&product_id=" + (yd ? 101 : 201) + "&discount=9000&province_code=&cards[]="
                + encode(cards.toString())).openConnection();
        // The header value is the token type, one space, then the access token, as the login
        // answer gives them.
        c.setRequestProperty("Authorization", login.getString("tokenType") + " " + login.getString("accessToken"));
        try (InputStream in = c.getInputStream()) {
            // With "\A" as delimiter, the whole body is read as one token.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return answer.getJSONObject("result").getString("order_id");
        }
    }

    /** Gives a user's cards, oldest first, the given later states ("success", "fail", ...; null keeps it waiting). */
    protected static List<Long> settle(String phone, String... states) {
        List<Long> ids = server.cardIds(phone);
        for (int i = 0; i < states.length; i++) {
            if (states[i] != null) {
                // A non-null answer from settle fails the test. states[i] goes to the i-th id, so
                // states must not outnumber the user's cards.
                assertEquals(null, server.settle(ids.get(i), states[i]));
            }
        }
        return ids;
    }

    /** Moves an order's submission time back by some days (the stand-in stamps every order with "now"). */
    protected static void backdate(String orderNo, int days) throws Exception {
        // Reflection reaches the server's order list, since submission times are set on the server
        // side.
        Field orders = server.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        for (Object order : (List<?>) orders.get(server)) {
            Field no = order.getClass().getDeclaredField("orderNo");
            Field time = order.getClass().getDeclaredField("addTime");
            no.setAccessible(true);
            time.setAccessible(true);
            if (orderNo.equals(no.get(order))) {
                // The long literal keeps the product from overflowing int. For 30 days that is
                // 2,592,000,000 ms, which is above Integer.MAX_VALUE. Every order with this number
                // is moved.
                time.setLong(order, time.getLong(order) - days * 86400000L);
            }
        }
    }

    /** Launches the app, logs the user in and opens the trade tab; returns the page view of 货单记录 (0) or 交易明细 (1). */
    protected View tradeTab(String phone) {
        main = launch();
        logIn(main, phone);
        main.findViewById(R.id.m_trade_record_rb).performClick();
        quiet();
        // The tab always opens on page 0.
        return page(0);
    }

    protected View trade() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeRecordFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no trade tab");
    }

    protected View page(int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeRecordFragment) {
                // The child fragments are taken in page order. The index must be below the number
                // of pages already created.
                return f.getChildFragmentManager().getFragments().get(index).getView();
            }
        }
        throw new AssertionError("no trade tab");
    }

    protected static int rows(View root) {
        RecyclerView rv = list(root);
        // A list with no adapter yet counts as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row at a position, scrolled into view. */
    protected static View row(View root, int position) {
        RecyclerView rv = list(root);
        rv.scrollToPosition(position);
        // Idling lays out the scrolled list. Without it the holder can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view with a finger: unlike performClick, nothing happens unless it is clickable. */
    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time and hit (1, 1) inside the view.
            MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a filter header, then the tag with this text in the drop-down popup that opens. */
    protected static void filter(View root, int header, String tag) {
        root.findViewById(header).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) viewWithText(popup.getContentView(), tag).getParent()).performClick();
        quiet();
    }

    /** The texts of the tags in the drop-down popup shown last. */
    protected static List<String> popupTags() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shownTexts(popup.getContentView().findViewById(R.id.m_tag));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> dialogTexts() {
        return shownTexts(dialog().getWindow().getDecorView());
    }

    /** Types a four-digit discount into the dialog's code cells. */
    protected static void typeDiscount(String code) {
        ViewGroup cells = (ViewGroup) dialog().findViewById(R.id.m_vv);
        // The code must not be longer than the number of cells.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) cells.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    protected int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    protected int color(int colorRes) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), colorRes);
    }
}
