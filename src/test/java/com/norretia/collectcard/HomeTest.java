package com.norretia.collectcard;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norretia.collectcard.View.MyMarqueeView;
import com.norretia.collectcard.activity.NoticeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /** #4: the marquee shows the server's news titles and moves on to the next one every 3 s. */
    @Test
    public void newsMarqueeCyclesTheTitlesFromTheServer() throws Exception {
        // Page 1 is fetched directly to know what the app should show.
        JSONArray news = notices(1);
        MainActivity main = launch();
        final MyMarqueeView marquee = (MyMarqueeView) main.findViewById(R.id.m_mv);
        waitFor("news titles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marquee.getChildCount() > 0;
            }
        });
        List<String> titles = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // Child i is compared with title i, so order matters; the count check then rules out extra
        // children.
        for (int i = 0; i < news.length(); i++) {
            titles.add(news.getJSONObject(i).getString("title"));
            shown.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        assertEquals(titles, shown);
        assertEquals(titles.size(), marquee.getChildCount());

        // The system tells the views their window is shown; from then on the titles take turns.
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, marquee.getDisplayedChild());
        // Each 3000 ms of looper time moves on by one title, so this needs at least three titles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, marquee.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, marquee.getDisplayedChild());
    }

    /** #5: notices with title, time and HTML body; pulling up loads the next page, pulling down page 1 again. */
    @Test
    public void noticesListLoadsMoreAndRefreshes() throws Exception {
        JSONObject first = notices(1).getJSONObject(0);
        // The test expects page 2 to be the last page, so a third pull up starts nothing.
        int total = notices(1).length() + notices(2).length();
        MainActivity main = launch();
        main.findViewById(R.id.m_notice_ll).performClick();
        NoticeActivity notices = startNext(NoticeActivity.class);
        RecyclerView rv = (RecyclerView) notices.findViewById(R.id.m_rv);
        // 15 is the page size, one full page.
        waitForRows(rv, 15);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.getString("title"), ((TextView) row.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals(first.getString("updateTime"), ((TextView) row.findViewById(R.id.m_time_tv)).getText().toString());
        assertEquals(first.getString("body"),
                shadowOf((WebView) row.findViewById(R.id.m_wv)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, notices.findViewById(R.id.m_none_data_ll).getVisibility());

        View layout = notices.findViewById(R.id.m_refresh_layout);
        // Page 2 fails on the way; pulling up again asks for page 2, not page 3.
        server.failNext("ajax/newsList", 500);
        scrollTo(rv, 14);
        assertTrue(pull(layout, rv, -300));
        // The list must spring back from the failed load before it can be pulled again.
        answered(rv);
        assertTrue(pull(layout, rv, -300));
        waitForRows(rv, total);
        // Everything is loaded: pulling up again starts nothing.
        scrollTo(rv, total - 1);
        // With every row loaded, the pull leaves no offset and returns false.
        assertFalse(pull(layout, rv, -300));

        scrollTo(rv, 0);
        assertTrue(pull(layout, rv, 300));
        waitForRows(rv, 15);
        // A refresh the server refuses keeps the rows shown.
        server.failNext("ajax/newsList", 200);
        assertTrue(pull(layout, rv, 300));
        answered(rv);
        assertEquals(15, rv.getAdapter().getItemCount());
    }

    /** #6: 新手必读 and 常见问题 open their pages under their titles. */
    @Test
    public void guideAndQuestionsOpenInTheWebView() {
        MainActivity main = launch();
        main.findViewById(R.id.m_new_hand_ll).performClick();
        assertPage("新手必读", "https://m.cardsite.example/mine/instructions?from=app");
        main.findViewById(R.id.m_q_ll).performClick();
        assertPage("常见问题", "https://m.cardsite.example/mine/qa?from=app");
    }

    private static JSONArray notices(int page) throws Exception {
        return new JSONObject(call("POST", "ajax/newsList", "curr_page=" + page + "&page_size=15"))
                .getJSONObject("result").getJSONArray("order_list");
    }

    /** Waits until the pulled list has sprung back: the answer has come. */
    private static void answered(final View list) {
        waitFor("answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A translation of 0 means the list is back in place.
                return list.getTranslationY() == 0;
            }
        });
    }

    private static void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A finger drags the list by dy (down when positive) and lets go; tells whether a refresh or load
     * started, then lets the 1 s the app waits before asking pass.
     */
    private static boolean pull(View layout, View list, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // A downward drag starts 10 px below the top and an upward one 10 px above the bottom, so
        // the drag stays inside the layout.
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of dy/5 each: for dy 300 that is 60, 120, 180, 240 and 300 px, 10 ms
            // apart, with the release at 60 ms.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The offset is read before idling, because after the wait the list may already have
        // sprung back.
        boolean started = list.getTranslationY() != 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return started;
    }
}
