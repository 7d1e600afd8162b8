package com.norretia.collectcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norretia.collectcard.activity.StartUpActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.global.WebViewActivity;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the launcher: starts the server stand-in once on a free loopback port and points the
 * app's base-URL setting at it before the application is created; waits for answers on the main looper; finds
 * views by text; follows the activities the app starts, as the host would.
 */
public abstract class AppTestSupport {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The server is started once per JVM and kept for every later test class. Port 0 lets the
        // system pick a free port.
        if (server == null) {
            server = StubServer.start(0);
        }
        // This is set again for each test class, before any of its tests creates the application
        // that reads it.
        System.setProperty("collectcard.baseUrl", server.baseUrl());
    }

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // A new process starts with no user in memory and no event listeners: the JVM keeps the app's statics
        // between tests, and the screens earlier tests left behind (never destroyed) must not answer this test's
        // events with requests of their own. Answers still on their way to an earlier test are handled first, as
        // that test's user.
        if (RequestManager.mRetrofitManager != null) {
            // Until the app has built its request manager there is no client whose calls could
            // still be pending.
            quiet();
        }
        // This is cleared only after pending answers are handled, so a late login answer cannot
        // bring a user back into this test.
        AccountManager.sUserBean = null;
        // Clearing EventBus's default instance makes the next getDefault() build a new bus, so
        // activities from earlier tests no longer receive events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static final String PASSWORD = "abc12345";
    /**
     * The start is offset by a multiple of 10000 taken from the clock, so separate runs against
     * one server are unlikely to reuse phones. For example, if nanoTime % 1000 is 37, the first
     * phone is 13800370001.
     */
    private static final AtomicLong PHONES = new AtomicLong(13800000000L + (System.nanoTime() % 1000) * 10000);

    /** Starts the app from its launcher activity and lands on the main screen, as the host does. */
    protected static MainActivity launch() {
        Robolectric.buildActivity(StartUpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return startNext(MainActivity.class);
    }

    /** Registers a new user at the stand-in the way the app does (captcha, SMS code, register); returns the phone. */
    protected static String newUser() throws IOException {
        String phone = String.valueOf(PHONES.incrementAndGet());
        String timestamp = String.valueOf(System.nanoTime());
        // The SMS step reuses this timestamp and the text of the captcha just fetched, so the
        // captcha must be requested first.
        call("GET", "ajax/authCode?timestamp=" + timestamp, null);
        call("GET", "ajax/smsz?phone=" + phone + "&timestamp=" + timestamp + "&auth_code=" + server.lastCaptchaText(), null);
        String answer = call("POST", "ajax/register", "phone=" + phone + "&password=" + PASSWORD
                + "&code=" + server.smsCode(phone) + "&source=android");
        // Any answer without 100001 fails the test, with the server's answer as the message.
        if (!answer.contains("100001")) {
            throw new AssertionError(answer);
        }
        return phone;
    }

    /** Calls the stand-in directly, as another client would: path under -1/app/, form body for POST. */
    protected static String call(String method, String path, String form) throws IOException {
        // The path is appended without a separator, so baseUrl must end with a slash and the path
        // must not start with one.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "-1/app/" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // For an error status getInputStream throws an IOException, so the caller gets an
        // exception instead of a body.
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    protected static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** Taps the mine tab without a user, logs in on the login screen that opens, and comes back to the main screen. */
    protected static void logIn(MainActivity main, String phone) {
        main.findViewById(R.id.m_mine_rb).performClick();
        // With no user, the tap must open the login screen; startNext fails if it does not.
        LoginActivity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.m_pwd_et)).setText(PASSWORD);
        login.findViewById(R.id.m_operate_tv).performClick();
        // The login answer is handled on the main looper, which waitFor idles between checks.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountManager.sUserBean != null;
            }
        });
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // This uses the wall clock, not looper time, because answers come from real server and
        // OkHttp threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep gives those threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets every request the app has sent be answered and handled. */
    protected static void quiet() {
        final OkHttpClient client;
        try {
            // Reflection reaches the client the app's Retrofit uses, so the counts cover only the
            // app's own requests; call() does not go through it.
            Field retrofit = RequestManager.mRetrofitManager.getClass().getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            client = (OkHttpClient) ((Retrofit) retrofit.get(RequestManager.mRetrofitManager)).callFactory();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A call leaves these counts once it has finished, but its callback may still be
                // queued on the main looper.
                return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
            }
        });
        // This handles the callbacks posted after the last call finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.m_rv);
    }

    /** Drags the list down at its top (refresh) or up at its end (load more) with the finger, as a user does. */
    protected static void pull(View root, boolean down) {
        RecyclerView rv = list(root);
        // The drag must start with the list at its top or end, otherwise the list scrolls instead
        // of being pulled.
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = root.findViewById(R.id.m_refresh_layout);
        // Going down drags from y 10 to 400; going up drags from 400 to 10, which is 390 px either
        // way.
        float from = down ? 10 : 400;
        float to = down ? 400 : 10;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The first event is at the start y and every later one at the end y, 20 ms apart: 0,
            // 20, 40, 60 ms.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, i == 0 ? from : to, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        quiet();
    }

    protected static void waitForRows(final RecyclerView rv, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
            }
        });
        // Rows can arrive before the screen settles; 500 ms more of looper time runs work the app
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the activity the app asked the host to start last, or fails when there is none. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> type) {
        // This takes the intent off Robolectric's queue, so a mismatched type still uses it up.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view whose text is exactly the given one. */
    protected static TextView viewWithText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        // The text is compared after trimming; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The web page screen the app started last shows this title and loads this URL. */
    protected static void assertPage(String title, String url) {
        WebViewActivity page = startNext(WebViewActivity.class);
        assertEquals(title, text(page, R.id.m_title_tv));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.m_wv)).getLastLoadedUrl());
    }
}
