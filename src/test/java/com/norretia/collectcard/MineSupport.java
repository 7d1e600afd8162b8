package com.norretia.collectcard;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norretia.collectcard.fragment.MineFragment;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Steps the mine-page tests share: the certified name and number, the mine tab, and the stand-in's API as the user. */
abstract class MineSupport extends AppTestSupport {

    protected static final String NAME = "张三";
    protected static final String ID_NO = "11010519491231002X";

    /** Launches, logs in and opens the mine tab, once the user's phone shows there. */
    protected static MainActivity openMine(String phone) {
        MainActivity main = launch();
        logIn(main, phone);
        main.findViewById(R.id.m_mine_rb).performClick();
        // Clicking the tab alone does not mean the page has loaded; later steps read views that
        // are filled only once the phone text matches.
        waitForText(mine(main), R.id.m_phone_tv, phone);
        return main;
    }

    protected static View mine(MainActivity main) {
        // The page is found by its type among all of the activity's fragments. If it is missing,
        // the test fails here instead of getting a null view later.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine page");
    }

    protected static void waitForText(final View root, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected text means a null from text() just counts as "not
                // yet".
                return text.equals(text(root, id));
            }
        });
    }

    /** GET as the logged-in user of this phone (path with its query); fails unless the stand-in answers 100001. */
    protected static JSONObject api(String phone, String path) throws Exception {
        // Each call logs in again. The reply must carry result.accessToken, or getJSONObject
        // throws.
        JSONObject login = new JSONObject(call("POST", "main/login", "username=" + phone + "&password=" + PASSWORD));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "-1/app/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + login.getJSONObject("result").getString("accessToken"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole body as one token. An empty body
            // throws NoSuchElementException.
            JSONObject answer = new JSONObject(s.useDelimiter("\\A").next());
            // The whole answer is the failure message, so a refusal shows the server's reply.
            assertEquals(answer.toString(), 100001, answer.getInt("code"));
            return answer;
        }
    }
}
