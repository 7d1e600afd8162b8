/*
 * A small stand-in for the app's server: the backend behind RetrofitRequestInterface's "-1/app/"
 * paths, written from how the app calls it (its parameters, the keys its callers read and the
 * codes they branch on), not from the real server. It keeps every account, order, card and bill
 * in memory, loads its catalogue from stubserver/seed.json on the classpath, and answers on
 * 127.0.0.1 only. The SMS gateway is also stood in for: each code is printed to System.out and
 * can be read back through the stand-in-only calls (Java methods and GET /stub/...).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Serves the app's JSON API over HTTP on the loopback address, keeping accounts, orders, cards and
 * bills in memory. Each request goes through serve, which merges query and form parameters into
 * one map and, under the server's lock, calls route; route answers /stub/ calls and catalogue
 * images, then dispatches each "-1/app/" path to one handler. The handlers read and change the
 * shared maps and the single id counter, and they build their answers with ok, fail or answer.
 * Card states change only in settle and the order revoke, so settle is how balances grow and
 * withdraw is how they shrink.
 */
public class StubServer {
    /**
     * Values of the "code" field that answer() puts in every JSON body; LOGIN is what a private
     * call gets when its token is missing or unknown.
     */
    static final int OK = 100001, FAIL = 100002, LOGIN = 100101;
    /**
     * route strips this prefix to get the API name; a path without it gets the name "", which is
     * in neither set below and so ends in a 404.
     */
    private static final String PREFIX = "/-1/app/";
    /**
     * Lifetimes in milliseconds, 5 and 10 minutes, measured from when the captcha or SMS code was
     * created.
     */
    private static final long CAPTCHA_TTL = 5 * 60 * 1000L, SMS_TTL = 10 * 60 * 1000L;
    /**
     * Every formatted time and every day boundary in since() uses GMT+8, so "today" is a GMT+8 day
     * whatever the host's time zone is.
     */
    private static final TimeZone TZ = TimeZone.getTimeZone("GMT+8");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * Ceilings for a single withdrawal; the bank ceiling is also reported as the "ceiling" of
     * every bound bank account in user-center.
     */
    private static final BigDecimal BANK_MAX = new BigDecimal("50000"), ALIPAY_MAX = new BigDecimal("20000");
    /** Calls that work without a login; every other "-1/app/" path needs the token. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("ajax/authCode", "ajax/smsz",
            "ajax/register", "main/login", "ajax/forget", "main/product", "ajax/get_product_type",
            "ajax/get_proo_by_protype", "ajax/get_product_name", "ajax/get_province_by_oper",
            "ajax/newsList", "ajax/get_product_operator"));
    /**
     * A path in neither set answers 404 before any token is checked; a path in this set answers
     * LOGIN when the Authorization header names no known token.
     */
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("ajax/messageList",
            "ajax/recordList", "ajax/modifyPwd", "ajax/logoff", "ali_certification/do_auth",
            "ali_certification/query", "ajax/complaint", "ajax/get_order_list", "sale_detail/revoke_order",
            "sale_detail/edit_discount", "ajax/submit_cards", "ajax/submit_cards_pwd", "ajax/get_today_count",
            "ajax/smst", "ajax/get_commission", "ajax/submitOpinion", "ajax/withdrawalList",
            "main/user-center", "ajax/withdraw", "ajax/get_bank_list", "ajax/bind_no_idcard",
            "ajax/unbind", "main/record-detail", "main/home"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    /**
     * The position of an image in this list is also its colour index in image().
     */
    private final List<String> images;                                    // what /img/... serves
    private HttpServer http;

    /**
     * Keyed by phone in registration order; logoff removes the entry, but that user's orders keep
     * pointing at the User object.
     */
    private final Map<String, User> users = new LinkedHashMap<>();       // by phone
    /**
     * One entry per login, so a user can hold several valid tokens at once; revoke(User) removes
     * all of them.
     */
    private final Map<String, User> tokens = new HashMap<>();            // access token -> user
    private final Map<String, Captcha> captchas = new HashMap<>();       // session id -> captcha
    /**
     * Lets smsz find the captcha session from the timestamp it sent to authCode when no SID cookie
     * comes back.
     */
    private final Map<String, String> captchaByTime = new HashMap<>();   // authCode timestamp -> session id
    /**
     * Only the last code per phone counts: a new one replaces the old, and a successful register,
     * forget, bind or unbind removes it, so a code works once.
     */
    private final Map<String, Sms> sms = new HashMap<>();                // phone -> last code sent
    /**
     * query looks entries up here without removing them, so the same bizNo can be queried again
     * and is judged again.
     */
    private final Map<String, Certify> certifies = new HashMap<>();      // bizNo -> pending certification
    private final List<Order> orders = new ArrayList<>();
    /**
     * One-shot: route removes the entry for the first request to that API.
     */
    private final Map<String, Integer> failNext = new HashMap<>();       // API -> HTTP status of its next answer
    private final Set<String> held = new HashSet<>();                    // APIs whose answers wait for release
    private String lastCaptcha;
    /**
     * A single counter for users, messages, orders, cards, accounts, bills and bizNo suffixes, so
     * ids never collide across kinds and rise in creation order.
     */
    private long nextId = 10001;

    private static class Captcha {
        String code;
        long time;
    }

    private static class Sms {
        String code;
        long time;
    }

    private static class Certify {
        User user;
        String name;
        String idNo;
    }

    /** What a route answers: JSON by default, or a PNG (captcha or image); sid adds the session headers. */
    private static class Resp {
        /**
         * notFound and failNext change this; every other answer is 200.
         */
        int status = 200;
        String type = "application/json;charset=UTF-8";
        /**
         * serve writes this and its length, so every path that builds a Resp sets it: answer for
         * JSON, authCode and image for PNGs.
         */
        byte[] body;
        /**
         * Set only by authCode and smst; serve then adds the SID cookie headers.
         */
        String sid;
    }

    /**
     * Field initialisers run before this body, so gson exists when the seed is parsed.
     */
    StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the classpath");
        }
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        // The list is computed once from the seed, and route matches request paths against it.
        images = seed.images();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        final StubServer s = new StubServer();
        // Backlog 0 leaves the queue length to the system default.
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // With no executor set, HttpServer runs every handler on its one dispatcher thread, so a
        // request parked by hold() also delays every request after it until release().
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        s.http.start();
        return s;
    }

    /**
     * The port is read from the bound address, so this also works after start(0) picked a free
     * port; it needs start() to have run.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** An image the seed names ("img/..."), as an address on this server. */
    private String url(String image) {
        // The seed gives relative "img/..." paths, and route serves each of them back because they
        // are in the images list.
        return baseUrl() + image;
    }

    public void stop() {
        // A delay of 0 closes the listener and open exchanges at once.
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Port 18080 unless the first argument gives another.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- stand-in-only calls

    /** The last SMS code "sent" to this phone (by smsz or smst), or null. */
    public synchronized String smsCode(String phone) {
        // Synchronized on the same lock as routing, so a test thread never reads the map while a
        // request changes it; stub() reaches this from inside route, and the lock is reentrant.
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The current captcha text of a session (the SID the authCode answer carried), or null. */
    public synchronized String captchaText(String sid) {
        // smsz removes a session's captcha once it accepts it, so this gives null after a
        // successful SMS request.
        Captcha c = captchas.get(sid);
        return c == null ? null : c.code;
    }

    /** The text of the last captcha image served. */
    public synchronized String lastCaptchaText() {
        // The text of whichever session's captcha was served most recently.
        return lastCaptcha;
    }

    /**
     * The next call to this API ("ajax/newsList") fails: with status 200 it answers a failure code,
     * with any other status the app sees an HTTP error, as when the network fails.
     */
    public synchronized void failNext(String api, int status) {
        // Status 200 gives a normal body with code FAIL; any other status sends that same body
        // with the error status.
        failNext.put(api, status);
    }

    /** Answers to this API wait until release(api), as on a slow network; the answers behind them wait too. */
    public synchronized void hold(String api) {
        held.add(api);
    }

    public synchronized void release(String api) {
        held.remove(api);
        // Wakes every request waiting in route; each one checks the held set again and keeps
        // waiting if its own API is still held.
        notifyAll();
    }

    /** Ids of every card the user of this phone submitted, oldest first (empty if none). */
    public synchronized List<Long> cardIds(String phone) {
        List<Long> ids = new ArrayList<>();
        for (Order o : orders) {
            // users.get gives null for an unknown or logged-off phone, and no order has a null
            // user, so such a phone yields an empty list even when it had cards before logoff.
            if (o.user == users.get(phone)) {
                for (Order.Card c : o.cards) {
                    ids.add(c.id);
                }
            }
        }
        return ids;
    }

    /**
     * Ends the trade of a waiting or trading card: state is "success" (credits the owner's balance
     * with the card's price), "mismatch" or "fail" (no credit), or "trading" (a waiting card
     * starts trading). Returns null when done, else the reason it was refused.
     */
    public synchronized String settle(long cardId, String state) {
        // Looks through every user's orders, so a test can settle any card by its id.
        Order.Card c = card(cardId);
        if (c == null) {
            return "卡不存在";
        }
        // An unknown name gives -1, which the range check below refuses.
        int to = Arrays.asList(Order.NAMES).indexOf(state);
        // The range TRADING..FAIL leaves out "wait" and "revoked", so neither can be set here.
        if (to < Order.TRADING || to > Order.FAIL) {
            return "state 须为 success、mismatch、fail 或 trading";
        }
        // Allowed moves: from waiting to trading, success, mismatch or fail; from trading to
        // success, mismatch or fail. For example, a trading card asked to go to "trading", or any
        // settled or revoked card, is refused.
        if (c.state != Order.WAIT && (c.state != Order.TRADING || to == Order.TRADING)) {
            return "该卡当前状态为" + Order.TEXTS[c.state] + "，不能结算";
        }
        c.state = to;
        // settleTime stays 0 while a card is open; todayCount, record detail and record list treat
        // 0 as "not settled yet".
        if (to != Order.TRADING) {
            c.settleTime = System.currentTimeMillis();
        }
        if (to == Order.SUCCESS) {
            // Credits the price at the card's own discount: face 100 at discount 9500 adds 95.00.
            c.order.user.balance = c.order.user.balance.add(c.price());
        }
        return null;
    }

    /**
     * path has "/stub/" already removed; route answers these before the hold and failNext checks,
     * so they are never delayed or failed.
     */
    private Resp stub(String path, Map<String, String> p) {
        switch (path) {
            case "sms":
                return ok(smsCode(p.get("phone")));
            case "captcha":
                return ok(p.containsKey("sid") ? captchaText(p.get("sid")) : lastCaptcha);
            case "cards":
                // A missing phone becomes "", which matches no user, so the answer is an empty
                // list.
                return ok(cardIds(nz(p.get("phone"))));
            case "settle":
                Long id = longOf(p.get("card_id"));
                // A missing or non-numeric card_id is refused before settle is called.
                String err = id == null ? "card_id 无效" : settle(id, nz(p.get("state")));
                return err == null ? ok(null) : fail(err);
            default:
                return notFound();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            // The query is parsed first and a form body second, so a body value replaces a query
            // value with the same key.
            parse(ex.getRequestURI().getRawQuery(), p);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole request body; bodies that are not form-encoded are read and then
            // ignored.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            }
            Resp r;
            synchronized (this) {
                r = route(ex.getRequestURI().getPath(), p, ex.getRequestHeaders());
            }
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", r.type);
            if (r.sid != null) {
                // The app takes its session from the values of the LAST TWO response headers,
                // whatever their names (LoginActivity.getACode). HttpServer writes its header map
                // in hash order with each name's values together, and "Set-cookie" comes after
                // Date, Content-type, Content-length, Transfer-encoding and Connection.
                h.add("Set-Cookie", "SID=" + r.sid + "; Path=/");
                // Added a second time so that both of the last two header values are this cookie.
                h.add("Set-Cookie", "SID=" + r.sid + "; Path=/");
            }
            // The exact byte count is known, so the response is sent with a fixed length.
            ex.sendResponseHeaders(r.status, r.body.length);
            ex.getResponseBody().write(r.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Runtime failures in a handler are printed before being rethrown, and the finally
            // block closes the exchange either way.
            throw e;
        } finally {
            ex.close();
        }
    }

    /**
     * A pair without '=' maps its key to ""; a repeated key keeps only its last value; URLDecoder
     * turns '+' into a space.
     */
    private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Resp route(String path, Map<String, String> p, Headers h) {
        if (path.startsWith("/stub/")) {
            return stub(path.substring(6), p);
        }
        // The leading '/' is dropped so "/img/x.png" matches the seed's "img/x.png".
        int image = images.indexOf(path.substring(1));
        if (image >= 0) {
            return image(path.substring(1), image);
        }
        String api = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        // A loop, not a single wait, because release() of any API wakes every waiter and only
        // waiters whose API is no longer held may go on.
        while (held.contains(api)) {
            try {
                // wait() gives up the server lock while parked, so release() and other threads can
                // take it.
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked after holding and before the API is looked up, so the failure replaces whatever
        // the API would have answered.
        Integer status = failNext.remove(api);
        if (status != null) {
            Resp r = fail("服务繁忙，请稍后再试");
            r.status = status;
            return r;
        }
        if (PUBLIC.contains(api)) {
            switch (api) {
                case "ajax/authCode": return authCode(p);
                case "ajax/smsz": return smsz(p, h);
                case "ajax/register": return register(p);
                case "main/login": return login(p);
                case "ajax/forget": return forget(p);
                case "ajax/get_product_type": return ok(seed.types);
                case "ajax/get_proo_by_protype": return operatorsOfType(p);
                case "ajax/get_product_name": return productNames(p);
                case "ajax/get_province_by_oper": return provinces(p);
                case "main/product": return product(p);
                case "ajax/get_product_operator": return operators();
                case "ajax/newsList": return news(p);
                default: return notFound();
            }
        }
        if (!PRIVATE.contains(api)) {
            return notFound();
        }
        // Private calls look up their user only after the name check, so an unknown path answers
        // 404 even without a token.
        User u = user(h);
        if (u == null) {
            // BillActivity parses the bills without looking at the code, so they must be there.
            return "ajax/withdrawalList".equals(api)
                    ? answer(LOGIN, "请重新登录", m("order_list", new ArrayList<>(), "page", m("total_items", 0)))
                    : fail(LOGIN, "请重新登录");
        }
        switch (api) {
            case "main/home": return home(u);
            case "ajax/modifyPwd": return modifyPwd(u, p);
            case "ajax/logoff": return logoff(u);
            case "ajax/smst": return smst(u);
            case "ali_certification/do_auth": return doAuth(u, p);
            case "ali_certification/query": return query(u, p);
            case "ajax/submit_cards": return submit(u, p, false);
            case "ajax/submit_cards_pwd": return submit(u, p, true);
            case "ajax/get_order_list": return orderList(u, p);
            case "ajax/recordList": return recordList(u, p);
            case "main/record-detail": return recordDetail(u, p);
            case "sale_detail/edit_discount": return editDiscount(u, p);
            case "sale_detail/revoke_order": return revoke(u, p);
            case "ajax/complaint": return complaint(u, p);
            case "ajax/get_today_count": return todayCount(u, p);
            case "main/user-center": return userCenter(u);
            case "ajax/get_bank_list": return banks();
            case "ajax/bind_no_idcard": return bind(u, p);
            case "ajax/unbind": return unbind(u, p);
            // Both values are passed on as the strings in the seed, without parsing.
            case "ajax/get_commission": return ok(m("max_quota", seed.withdraw.max_quota,
                    "commission", seed.withdraw.commission));
            case "ajax/withdraw": return withdraw(u, p);
            case "ajax/withdrawalList": return bills(u, p);
            case "ajax/messageList": return messages(u, p);
            case "ajax/submitOpinion": return opinion(u, p);
            default: return notFound();
        }
    }

    /** The user of "Authorization: <tokenType> <accessToken>" (a bare token is taken too). */
    private User user(Headers h) {
        // The last whitespace-separated word is taken as the token, so "Bearer abc" and "abc" both
        // give abc; a blank header gives null.
        String auth = h.getFirst("Authorization");
        if (auth == null || auth.trim().isEmpty()) {
            return null;
        }
        String[] parts = auth.trim().split("\\s+");
        return tokens.get(parts[parts.length - 1]);
    }

    // ---------------------------------------------------------------- accounts and codes

    private Resp authCode(Map<String, String> p) {
        // Each call starts a new session with a fresh 4-character code; the old sessions stay
        // until smsz uses them.
        Captcha c = new Captcha();
        char[] code = new char[4];
        for (int i = 0; i < code.length; i++) {
            code[i] = CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length()));
        }
        c.code = new String(code);
        c.time = System.currentTimeMillis();
        String sid = newSid();
        captchas.put(sid, c);
        // The timestamp is optional; without it, smsz can find this session only through the SID
        // cookie.
        if (p.get("timestamp") != null) {
            captchaByTime.put(p.get("timestamp"), sid);
        }
        lastCaptcha = c.code;
        Resp r = new Resp();
        r.type = "image/png";
        r.body = png(c.code);
        r.sid = sid;
        return r;
    }

    /**
     * Draws six light lines (each channel 150 to 229) as noise, then each character in a dark
     * colour (0 to 109), 22 px apart from x 8, with the baseline moved by -3 to +2 px; the fourth
     * character starts at x 74.
     */
    private byte[] png(String text) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 242, 250));
        g.fillRect(0, 0, 100, 40);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(110), random.nextInt(110), random.nextInt(110)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        return encode(img);
    }

    /**
     * The i-th image the seed names: a plain PNG of one solid shape (a card for card faces, a disc for
     * logos) in a colour of its own.
     */
    private Resp image(String name, int i) {
        // A name under "img/face/" gets a 160x100 rounded card; anything else gets a 64x64 disc.
        boolean card = name.startsWith("img/face/");
        int w = card ? 160 : 64, h = card ? 100 : 64;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Stepping the hue by 0.618 keeps neighbouring indices apart on the colour wheel: index 1
        // gives 0.618 and index 2 gives 0.236.
        g.setColor(Color.getHSBColor(i * 0.618f % 1, 0.65f, 0.8f));
        if (card) {
            g.fillRoundRect(0, 0, w, h, 16, 16);
        } else {
            g.fillOval(0, 0, w, h);
        }
        g.dispose();
        Resp r = new Resp();
        r.type = "image/png";
        r.body = encode(img);
        return r;
    }

    /**
     * Writes the PNG to memory; an IOException from in-memory output is not expected, so it is
     * rethrown unchecked.
     */
    private static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Resp smsz(Map<String, String> p, Headers h) {
        String phone = nz(p.get("phone")).trim();
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        // The session from the cookie the app sends back; the authCode timestamp is the fallback.
        String sid = sid(h.getFirst("Cookie"));
        if (sid == null || !captchas.containsKey(sid)) {
            sid = captchaByTime.get(nz(p.get("timestamp")));
        }
        Captcha c = sid == null ? null : captchas.get(sid);
        // A missing and an expired captcha give the same answer; an expired captcha stays in the
        // map.
        if (c == null || System.currentTimeMillis() - c.time > CAPTCHA_TTL) {
            return fail("图形验证码已失效，请刷新");
        }
        // The comparison ignores case and surrounding spaces, so "ab3k" matches "AB3K".
        if (!c.code.equalsIgnoreCase(nz(p.get("auth_code")).trim())) {
            return fail("图形验证码错误");
        }
        // A captcha is removed only after it is accepted, so one captcha sends one SMS, while
        // wrong guesses can be retried until it expires.
        captchas.remove(sid);
        sendSms(phone);
        return ok(null);
    }

    /**
     * Sends to the logged-in user's own phone with no captcha; the new SID goes out in cookie
     * headers but is not stored in any map.
     */
    private Resp smst(User u) {
        sendSms(u.phone);
        Resp r = ok(null);
        r.sid = newSid();
        return r;
    }

    private void sendSms(String phone) {
        Sms s = new Sms();
        // %06d keeps leading zeros, so 4711 becomes "004711"; every code is six digits.
        s.code = String.format("%06d", random.nextInt(1000000));
        s.time = System.currentTimeMillis();
        sms.put(phone, s);
        System.out.println("[stub sms] to " + phone + ": 验证码 " + s.code);
    }

    /** Checks the SMS code last sent to the phone; null when right. */
    private String smsError(String phone, String code) {
        // Order of checks: empty code, then missing or expired code, then wrong code.
        Sms s = sms.get(phone);
        if (code == null || code.trim().isEmpty()) {
            return "请输入短信验证码";
        }
        if (s == null || System.currentTimeMillis() - s.time > SMS_TTL) {
            return "短信验证码已失效，请重新获取";
        }
        return s.code.equals(code.trim()) ? null : "短信验证码错误";
    }

    /**
     * Only the plain space character is refused; other whitespace is allowed.
     */
    private static String passwordError(String pwd) {
        if (pwd == null || pwd.length() < 8) {
            return "密码至少8位";
        }
        return pwd.contains(" ") ? "密码不能包含空格" : null;
    }

    /**
     * Checks run in order phone, duplicate, password, SMS code; the code is removed only after
     * every check passes, so a failed attempt can reuse it.
     */
    private Resp register(Map<String, String> p) {
        String phone = nz(p.get("phone")).trim();
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        String err = passwordError(p.get("password"));
        if (err == null) {
            err = smsError(phone, p.get("code"));
        }
        if (err != null) {
            return fail(err);
        }
        sms.remove(phone);
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.passwordHash = hash(p.get("password"));
        // Setting the top bit makes toHexString always give 16 digits, since no leading zero can
        // be dropped.
        u.appKey = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        // Each new account starts with one message, the seed's welcome notice.
        User.Message msg = new User.Message();
        msg.id = nextId++;
        msg.title = seed.welcome.title;
        msg.body = seed.welcome.body;
        msg.time = System.currentTimeMillis();
        u.messages.add(msg);
        users.put(phone, u);
        return ok(null);
    }

    private Resp login(Map<String, String> p) {
        // The username is the phone number, the key of the users map.
        User u = users.get(nz(p.get("username")).trim());
        if (u == null || !u.passwordHash.equals(hash(nz(p.get("password"))))) {
            return fail("账号或密码错误");
        }
        // Leading zeros are dropped by toHexString, so token length varies; earlier tokens of the
        // same user stay valid.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return ok(m("accessToken", token, "tokenType", "Bearer"));
    }

    private Resp forget(Map<String, String> p) {
        String phone = nz(p.get("phone")).trim();
        User u = users.get(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String err = passwordError(p.get("password"));
        if (err == null) {
            err = smsError(phone, p.get("code"));
        }
        if (err != null) {
            return fail(err);
        }
        sms.remove(phone);
        u.passwordHash = hash(p.get("password"));
        // Ends every session of this account, as a password change does.
        revoke(u);
        return ok(null);
    }

    private Resp modifyPwd(User u, Map<String, String> p) {
        if (!u.passwordHash.equals(hash(nz(p.get("oldPassword"))))) {
            return fail("原密码错误");
        }
        String err = passwordError(p.get("newPassword"));
        if (err != null) {
            return fail(err);
        }
        // newPassword is not null here, because passwordError refuses null.
        if (!p.get("newPassword").equals(p.get("newPassword2"))) {
            return fail("两次输入的新密码不一致");
        }
        u.passwordHash = hash(p.get("newPassword"));
        // Also removes the token that made this call, so the caller must log in again.
        revoke(u);
        return ok(null);
    }

    private Resp logoff(User u) {
        // The phone can then register again as a new user; the old orders stay, tied to the old
        // User object.
        users.remove(u.phone);
        revoke(u);
        return ok(null);
    }

    private void revoke(User u) {
        // Removing through the iterator changes the map while walking it without a
        // ConcurrentModificationException.
        for (Iterator<User> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == u) {
                it.remove();
            }
        }
    }

    private Resp home(User u) {
        // certification stays null until a query has judged an attempt.
        Object cert = u.certState == null ? null
                : m("state", u.certState, "name", u.certName, "id_card_no", u.certIdNo);
        return ok(m("user", m("id", u.id, "phone", u.phone, "app_key", u.appKey),
                "balance", m("account", money(u.balance)), "certification", cert));
    }

    // ---------------------------------------------------------------- certification

    private Resp doAuth(User u, Map<String, String> p) {
        String name = nz(p.get("name")).trim();
        String idNo = nz(p.get("id_card_no")).trim();
        if (name.isEmpty() || idNo.isEmpty()) {
            return fail("请输入姓名和身份证号");
        }
        // Only a passed state (1) blocks a new attempt; a failed state (2) may try again.
        if (u.certState != null && u.certState == 1) {
            return fail("您已完成实名认证");
        }
        Certify c = new Certify();
        c.user = u;
        c.name = name;
        c.idNo = idNo;
        String bizNo = "ZM" + stamp("yyyyMMddHHmmss", System.currentTimeMillis()) + nextId++;
        certifies.put(bizNo, c);
        // The return_url is encoded with enc, so its own '?' and '=' stay inside the one query
        // parameter.
        String url = "https://openapi.alipay.example/gateway.do?method=zhima.customer.certification.certify"
                + "&biz_no=" + bizNo + "&return_url=" + enc("collectcard://certify/result?biz_no=" + bizNo);
        return ok(m("bizNo", bizNo, "url", url));
    }

    private Resp query(User u, Map<String, String> p) {
        Certify c = certifies.get(nz(p.get("bizNo")));
        if (c == null || c.user != u) {
            return fail("认证记录不存在");
        }
        // Only the ID number decides the outcome; the name is stored as given.
        boolean pass = validIdNo(c.idNo);
        u.certState = pass ? 1 : 2;
        u.certName = c.name;
        u.certIdNo = c.idNo;
        // The result is the boolean itself, true when the ID number passed.
        return ok(pass);
    }

    /** An 18-character GB 11643 citizen ID number: a real birth date and the right check digit. */
    static boolean validIdNo(String id) {
        // Accepts 17 digits followed by a digit, X or x.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing refuses a month 13 or a day 32 instead of rolling them into the next
        // month or year.
        f.setLenient(false);
        try {
            if (f.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // The weighted sum of the first 17 digits, taken mod 11, indexes the check character: a
        // sum of 189 leaves 2 and so requires X.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---------------------------------------------------------------- catalogue

    private Resp operatorsOfType(Map<String, String> p) {
        Long type = longOf(p.get("product_type"));
        List<Object> list = new ArrayList<>();
        for (Seed.Operator o : seed.operators) {
            // A missing or non-numeric product_type gives null and so an empty list.
            if (type != null && o.types.contains(type)) {
                list.add(m("id", o.id, "operator_code", o.operator_code, "operator_name", o.operator_name,
                        "news", o.news, "remarks", o.remarks));
            }
        }
        return ok(list);
    }

    private Resp operators() {
        List<Object> list = new ArrayList<>();
        for (Seed.Operator o : seed.operators) {
            // Every operator is listed, whatever its types.
            list.add(m("id", o.id, "operator_name", o.operator_name, "operator_code", o.operator_code));
        }
        return ok(list);
    }

    /** Names of the operator's products that have a face on sale. */
    private Resp productNames(Map<String, String> p) {
        List<String> names = new ArrayList<>();
        for (Seed.Product pr : seed.products) {
            if (pr.operator_code.equals(p.get("operator_code"))) {
                for (Seed.Face f : seed.faces) {
                    // The break adds each product at most once, when its first on-sale face is
                    // found; products without one are left out.
                    if (f.state == 1 && f.operator_code.equals(pr.operator_code) && f.name.equals(pr.name)) {
                        names.add(pr.name);
                        break;
                    }
                }
            }
        }
        return ok(names);
    }

    private Resp provinces(Map<String, String> p) {
        List<Integer> codes = new ArrayList<>();
        for (Seed.Face f : seed.faces) {
            // Nationwide faces ("") are skipped; codes are kept once each as integers, so the sort
            // below is numeric.
            if (f.state == 1 && f.operator_code.equals(p.get("operator_code")) && !f.province_code.isEmpty()
                    && !codes.contains(Integer.valueOf(f.province_code))) {
                codes.add(Integer.valueOf(f.province_code));
            }
        }
        Collections.sort(codes);
        return ok(codes);
    }

    /** Faces on sale of one operator's product in one province ("" = nationwide). */
    private Resp product(Map<String, String> p) {
        Seed.Product pr = seed.product(nz(p.get("operator_code")), nz(p.get("name")));
        if (pr == null) {
            return fail("该产品不存在");
        }
        List<Object> all = new ArrayList<>();
        for (Seed.Face f : seed.faces) {
            if (f.state == 1 && f.operator_code.equals(pr.operator_code) && f.name.equals(pr.name)
                    && f.province_code.equals(nz(p.get("province_code")))) {
                all.add(m("id", f.id, "face_value", f.face_value, "discount", String.valueOf(f.discount),
                        "discount_price", money(price(f.face_value, f.discount)), "background", url(f.background),
                        "state", f.state, "card_no_exp", f.card_no_exp, "card_pwd_exp", f.card_pwd_exp,
                        "only_card_pwd", f.only_card_pwd, "province_code", f.province_code));
            }
        }
        return ok(m("is_province", pr.is_province,
                "page", m("total", all.size(), "list", page(all, p, "page", 20))));
    }

    private Resp banks() {
        List<Object> list = new ArrayList<>();
        for (Seed.Bank b : seed.banks) {
            list.add(m("id", b.id, "name", b.name, "sImgUrl", url(b.sImgUrl), "state", b.state));
        }
        // The list is nested under "result" inside the answer's own result.
        return ok(m("result", list));
    }

    private Resp news(Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        for (Seed.Notice n : seed.notices) {
            all.add(m("id", n.id, "title", n.title, "body", n.body, "updateTime", n.updateTime));
        }
        // Notices are paged with "curr_page" and 15 rows, in seed order.
        return ok(m("order_list", page(all, p, "curr_page", 15), "page", m("total_items", all.size())));
    }

    private Resp messages(User u, Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        // Walks backwards so the newest message comes first.
        for (int i = u.messages.size() - 1; i >= 0; i--) {
            User.Message msg = u.messages.get(i);
            all.add(m("id", msg.id, "title", msg.title, "body", msg.body,
                    "updateTime", stamp("yyyy-MM-dd HH:mm:ss", msg.time)));
        }
        return ok(m("order_list", page(all, p, "curr_page", 15), "page", m("total_items", all.size())));
    }

    private Resp opinion(User u, Map<String, String> p) {
        String message = nz(p.get("message")).trim();
        // length() counts UTF-16 units, so the limit is 1000 characters of Chinese text.
        if (message.isEmpty() || message.length() > 1000) {
            return fail("请输入1到1000字的意见");
        }
        // A blank or missing type is filed as "产品建议".
        String type = nz(p.get("type")).trim().isEmpty() ? "产品建议" : p.get("type").trim();
        u.opinions.add(new String[]{type, message, stamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())});
        System.out.println("[stub feedback] " + u.phone + " " + type + ": " + message);
        return ok(null);
    }

    // ---------------------------------------------------------------- selling

    private Resp submit(User u, Map<String, String> p, boolean pinOnly) {
        Long faceId = longOf(p.get("product_id"));
        Seed.Face f = faceId == null ? null : seed.face(faceId);
        if (f == null || f.state != 1) {
            return fail("该面值不存在或已下架");
        }
        if (!f.operator_code.equals(p.get("operator_code")) || !f.province_code.equals(nz(p.get("province_code")))) {
            return fail("面值与运营商或地区不符");
        }
        // The call must match the face: faces with only_card_pwd 1 take only submit_cards_pwd, and
        // all other faces take only submit_cards.
        if ((f.only_card_pwd == 1) != pinOnly) {
            return fail(pinOnly ? "该面值须提交卡号和卡密" : "该面值只需提交卡密");
        }
        Integer discount = intOf(p.get("discount"));
        // The asked discount may not exceed the face's own; with face discount 9600, 9601 is
        // refused and 9600 is accepted.
        if (discount == null || discount < 1 || discount > f.discount) {
            return fail("折扣须为1到" + f.discount + "之间的整数");
        }
        String raw = nz(p.get("cards[]")).trim();
        if (raw.isEmpty()) {
            return fail("请输入卡密");
        }
        // The app joins the entries with ", "; a PIN-only entry is "&PIN" and the PIN may hold commas.
        String[] entries = pinOnly ? raw.split(",\\s*(?=&)") : raw.split(",");
        if (entries.length > 50) {
            return fail("每次最多提交50张卡");
        }
        // Keys of every open card of every user, by operator, number and PIN; the add below also
        // catches a card repeated within this batch.
        Set<String> onSale = new HashSet<>();
        for (Order o : orders) {
            for (Order.Card c : o.cards) {
                if (c.state == Order.WAIT || c.state == Order.TRADING) {
                    onSale.add(o.face.operator_code + "|" + c.no + "|" + c.pwd);
                }
            }
        }
        List<String[]> cards = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String e = entries[i].trim();
            int amp = e.indexOf('&');
            String no = amp < 0 ? e : e.substring(0, amp).trim();
            String pwd = amp < 0 ? "" : e.substring(amp + 1).trim();
            String which = "第" + (i + 1) + "张卡";
            // A PIN-only entry must have nothing before '&'; otherwise the number must fit the
            // face's lengths, and an entry without '&' then fails on its empty PIN.
            if (pinOnly ? !no.isEmpty() : !fits(f.card_no_exp, no)) {
                return fail(which + "卡号长度不符");
            }
            if (pwd.isEmpty() || !fits(f.card_pwd_exp, pwd)) {
                return fail(which + "卡密长度不符");
            }
            if (!onSale.add(f.operator_code + "|" + no + "|" + pwd)) {
                return fail(which + "重复或已在售");
            }
            cards.add(new String[]{no, pwd});
        }
        // The order is built only after every entry passes, so one bad entry refuses the whole
        // batch.
        Order o = new Order();
        o.id = nextId++;
        o.user = u;
        o.face = f;
        o.addTime = System.currentTimeMillis();
        // Time to the second plus the order id, so numbers are unique even within one second.
        o.orderNo = stamp("yyyyMMddHHmmss", o.addTime) + o.id;
        for (String[] nc : cards) {
            Order.Card c = new Order.Card();
            c.id = nextId++;
            c.order = o;
            c.no = nc[0];
            c.pwd = nc[1];
            c.discount = discount;
            o.cards.add(c);
        }
        orders.add(o);
        return ok(m("order_id", o.orderNo, "total", o.cards.size()));
    }

    /** A comma list of allowed lengths, or any length from 1 to 49 when the list is empty. */
    private static boolean fits(String exp, String s) {
        if (exp == null || exp.trim().isEmpty()) {
            return s.length() >= 1 && s.length() <= 49;
        }
        for (String len : exp.split(",")) {
            if (len.trim().equals(String.valueOf(s.length()))) {
                return true;
            }
        }
        return false;
    }

    /** Orders of the user, newest first, that pass the operator and time filters. */
    private List<Order> ordersOf(User u, Map<String, String> p) {
        String op = nz(p.get("operator_code"));
        // An unknown or missing time_type gives 0, so it does not filter.
        long since = since(nz(p.get("time_type")));
        List<Order> list = new ArrayList<>();
        // Walks backwards so the newest orders come first.
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user == u && (op.isEmpty() || o.face.operator_code.equals(op)) && o.addTime >= since) {
                list.add(o);
            }
        }
        return list;
    }

    private Resp orderList(User u, Map<String, String> p) {
        String no = nz(p.get("order_id")).trim();
        List<Object> all = new ArrayList<>();
        for (Order o : ordersOf(u, p)) {
            if (!no.isEmpty() && !o.orderNo.equals(no)) {
                continue;
            }
            // Slot counts per Order.PROGRESS; revoked cards map to -1 and are not counted.
            int[] progress = new int[6];
            BigDecimal count = BigDecimal.ZERO;
            for (Order.Card c : o.cards) {
                if (Order.PROGRESS[c.state] >= 0) {
                    progress[Order.PROGRESS[c.state]]++;
                }
                // The money of a row: what its sold cards brought plus what its open cards ask.
                if (c.state == Order.WAIT || c.state == Order.TRADING || c.state == Order.SUCCESS) {
                    count = count.add(c.price());
                }
            }
            // add_time is in seconds; is_show_revoke is true when slot 5, the waiting cards, is
            // not empty.
            all.add(m("id", o.id, "order_id", o.orderNo, "add_time", o.addTime / 1000,
                    "total", o.cards.size(), "count", money(count), "face_value", o.face.face_value,
                    "name", o.face.name, "province_name", seed.provinceName(o.face.province_code),
                    "progress", progress, "is_show_revoke", progress[5] > 0));
        }
        return ok(m("total", all.size(), "list", page(all, p, "page", 15)));
    }

    private Resp recordList(User u, Map<String, String> p) {
        Long type = longOf(p.get("product_type"));
        String state = nz(p.get("card_state"));
        String key = nz(p.get("search_key")).trim();
        List<Order.Card> all = new ArrayList<>();
        for (Order o : ordersOf(u, p)) {
            // product_type filters by the types of the order's operator.
            if (type != null && !seed.operator(o.face.operator_code).types.contains(type)) {
                continue;
            }
            for (Order.Card c : o.cards) {
                // Revoked cards have a null filter value, so they pass only when card_state is
                // empty; search_key must equal the order number or the card number exactly.
                if ((state.isEmpty() || state.equals(Order.FILTERS[c.state]))
                        && (key.isEmpty() || key.equals(o.orderNo) || key.equals(c.no))) {
                    all.add(c);
                }
            }
        }
        // Rows are cards (total_items counts cards); a page's cards are grouped by their order.
        List<Object> groups = new ArrayList<>();
        Order last = null;
        List<Object> rows = null;
        // Paging is over cards before grouping, so one order can appear on two pages, once on
        // each.
        for (Order.Card c : page(all, p, "page", 15)) {
            if (c.order != last) {
                last = c.order;
                rows = new ArrayList<>();
                groups.add(m("product_name", last.face.name, "face_value", last.face.face_value,
                        "province_name", seed.provinceName(last.face.province_code), "order_no", last.orderNo,
                        "card_info_list", rows));
            }
            rows.add(m("id", c.id, "card_no", c.no, "card_pwd", c.pwd, "business_state", Order.TEXTS[c.state],
                    "card_state_code", Order.CODES[c.state], "cost", money(c.price()), "real_cost", realCost(c),
                    "realFaceValue", realFace(c), "addTime", stamp("yyyy-MM-dd HH:mm:ss", c.order.addTime),
                    "deliveryTime", c.settleTime == 0 ? "" : stamp("yyyy-MM-dd HH:mm:ss", c.settleTime)));
        }
        return ok(m("order_list", groups, "page", m("total_items", all.size())));
    }

    /**
     * Only sold cards report money and face value; other states give "0.00" and "".
     */
    private static String realCost(Order.Card c) {
        return c.state == Order.SUCCESS ? money(c.price()) : "0.00";
    }

    private static String realFace(Order.Card c) {
        return c.state == Order.SUCCESS ? String.valueOf(c.order.face.face_value) : "";
    }

    private Resp recordDetail(User u, Map<String, String> p) {
        // Finds the card only when it belongs to this user.
        Order.Card c = card(u, p.get("card_id"));
        if (c == null) {
            return fail("卡不存在");
        }
        Order o = c.order;
        return ok(m("cardDetails", m("id", c.id, "business_state", Order.TEXTS[c.state],
                "begin_day", stamp("yyyy-MM-dd", o.addTime), "begin_time", stamp("HH:mm:ss", o.addTime),
                "end_day", c.settleTime == 0 ? "" : stamp("yyyy-MM-dd", c.settleTime),
                "end_time", c.settleTime == 0 ? "" : stamp("HH:mm:ss", c.settleTime),
                "card_no", c.no, "card_pwd", c.pwd, "name", o.face.name, "face_value", o.face.face_value + "元",
                "real_face_value", realFace(c), "real_cost", realCost(c), "cost", money(c.price()),
                "discount", String.valueOf(c.discount), "order_no", o.orderNo,
                "operator_type", seed.operator(o.face.operator_code).operator_name,
                "province_code", o.face.province_code, "state_code", Order.CODES[c.state],
                "is_complaint", c.complaint)));
    }

    /** Re-prices the waiting cards of an order, or one card when card_id is sent (card detail). */
    private Resp editDiscount(User u, Map<String, String> p) {
        Order o = order(u, p.get("order_id"));
        Order.Card one = null;
        if (p.containsKey("card_id")) {
            one = card(u, p.get("card_id"));
            // When both ids are sent they must name the same order; an unknown order_id with a
            // known card uses the card's order.
            if (one == null || (o != null && one.order != o)) {
                return fail("卡不存在");
            }
            o = one.order;
        }
        if (o == null) {
            return fail("货单不存在");
        }
        Integer discount = intOf(p.get("discount"));
        if (discount == null || discount < 1 || discount > o.face.discount) {
            return fail("折扣须为1到" + o.face.discount + "之间的整数");
        }
        if (one != null) {
            // CardDetailActivity reads success and error as ints and compares them with 1.
            boolean waiting = one.state == Order.WAIT;
            if (waiting) {
                one.discount = discount;
            }
            return ok(m("success", waiting ? 1 : 0, "error", waiting ? 0 : 1));
        }
        int n = 0, failed = 0;
        // Waiting cards are re-priced and trading cards counted as failed; settled and revoked
        // cards count as neither. Three waiting and one trading give "成功改价3张" and "改价失败1张".
        for (Order.Card c : o.cards) {
            if (c.state == Order.WAIT) {
                c.discount = discount;
                n++;
            } else if (c.state == Order.TRADING) {
                failed++;
            }
        }
        if (n == 0) {
            return fail("该货单没有待售中的卡");
        }
        // The order list shows success and error verbatim as the two lines of its dialog.
        return ok(m("success", "成功改价" + n + "张", "error", "改价失败" + failed + "张"));
    }

    private Resp revoke(User u, Map<String, String> p) {
        Order o = order(u, p.get("order_id"));
        if (o == null) {
            return fail("货单不存在");
        }
        int n = 0, failed = 0;
        for (Order.Card c : o.cards) {
            if (c.state == Order.WAIT) {
                c.state = Order.REVOKED;
                // The revoke time is stored as the settle time, so it shows as the end time of the
                // card.
                c.settleTime = System.currentTimeMillis();
                n++;
            } else if (c.state == Order.TRADING) {
                failed++;
            }
        }
        if (n == 0) {
            return fail("该货单没有可撤回的卡");
        }
        // Shown verbatim as the two lines of the revoke dialog.
        return ok(m("success", "成功撤回" + n + "张", "fail", "撤回失败" + failed + "张"));
    }

    private Resp complaint(User u, Map<String, String> p) {
        Order.Card c = card(u, p.get("card_id"));
        if (c == null) {
            return fail("卡不存在");
        }
        if (c.state != Order.FAIL) {
            return fail("只有交易失败的卡可以申诉");
        }
        // A card can be complained about once: the state moves from 1 to 2 and never back.
        if (c.complaint != 1) {
            return fail("该卡已申诉，请等待处理");
        }
        c.complaint = 2;
        return ok(null);
    }

    /** Today's settled cards (optionally of one operator) by outcome, with their money. */
    private Resp todayCount(User u, Map<String, String> p) {
        String op = nz(p.get("operator_code"));
        // Since today's midnight in GMT+8; open cards have settleTime 0 and are skipped.
        long since = since("0");
        int success = 0, error = 0, incorrect = 0;
        BigDecimal successMoney = BigDecimal.ZERO, errorMoney = BigDecimal.ZERO, incorrectMoney = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.user != u || (!op.isEmpty() && !o.face.operator_code.equals(op))) {
                continue;
            }
            for (Order.Card c : o.cards) {
                if (c.settleTime < since) {
                    continue;
                }
                BigDecimal face = new BigDecimal(o.face.face_value);
                // Sold cards count their price; failed and mismatched cards count their face
                // value.
                if (c.state == Order.SUCCESS) {
                    success++;
                    successMoney = successMoney.add(c.price());
                } else if (c.state == Order.FAIL) {
                    error++;
                    errorMoney = errorMoney.add(face);
                } else if (c.state == Order.MISMATCH) {
                    incorrect++;
                    incorrectMoney = incorrectMoney.add(face);
                }
            }
        }
        return ok(m("success", success, "success_money", money(successMoney), "error", error,
                "error_money", money(errorMoney), "incorrect", incorrect, "incorrect_money", money(incorrectMoney),
                "transferred_money", money(successMoney)));
    }

    // ---------------------------------------------------------------- money

    private Resp userCenter(User u) {
        List<Object> bank = new ArrayList<>(), alipay = new ArrayList<>();
        for (User.Account a : u.accounts) {
            // Bank accounts show the fixed single ceiling; Alipay accounts show what is left of
            // today's quota.
            String ceiling = a.type == 0 ? money(BANK_MAX) : money(alipayLeft(u));
            (a.type == 0 ? bank : alipay).add(m("id", a.id, "type", a.type, "operator_name", a.operatorName,
                    "s_image_url", a.image, "no", mask(a.number), "ceiling", ceiling));
        }
        return ok(m("bindBankCard", m("total_amount", money(u.balance),
                "account_list", m("bank", bank, "alipay", alipay))));
    }

    /** What may still go to Alipay today under the daily quota. */
    private BigDecimal alipayLeft(User u) {
        // The daily quota minus today's Alipay bills not in state 2; with a quota of 5000 and 3000
        // withdrawn today, 2000 is left, never less than 0.
        BigDecimal left = new BigDecimal(seed.withdraw.alipay_daily_quota);
        long since = since("0");
        for (User.Bill b : u.bills) {
            if (b.type == 1 && b.time >= since && b.stateCode != 2) {
                left = left.subtract(b.amount);
            }
        }
        return left.max(BigDecimal.ZERO);
    }

    private Resp bind(User u, Map<String, String> p) {
        // The SMS code is checked first and removed only after the whole binding succeeds.
        String err = smsError(u.phone, p.get("code"));
        if (err != null) {
            return fail(err);
        }
        if (u.certState == null || u.certState != 1) {
            return fail("请先完成实名认证");
        }
        // Any type other than "0" or "1" becomes -1, which matches no existing account and is
        // refused below.
        int type = "1".equals(p.get("type")) ? 1 : "0".equals(p.get("type")) ? 0 : -1;
        // Spaces are removed so a number typed in groups is stored and compared as one run of
        // digits.
        String number = nz(type == 0 ? p.get("bankCardNo") : p.get("account")).replace(" ", "");
        int count = 0;
        for (User.Account a : u.accounts) {
            if (a.type == type) {
                count++;
                if (a.number.equals(number)) {
                    return fail("该账户已绑定");
                }
            }
        }
        User.Account a = new User.Account();
        if (type == 0) {
            Seed.Bank bank = seed.bank(nz(p.get("sklband")));
            if (bank == null) {
                return fail("请选择开户银行");
            }
            // Bank card numbers must be 12 to 19 digits, and at most three bank cards are bound.
            if (!number.matches("\\d{12,19}")) {
                return fail("请输入正确的银行卡号");
            }
            if (count >= 3) {
                return fail("最多绑定3张银行卡");
            }
            a.operatorName = bank.name;
            a.image = url(bank.sImgUrl);
        } else if (type == 1) {
            // An Alipay account is a phone number or an email address, and only one is bound.
            if (!isPhone(number) && !number.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                return fail("请输入正确的支付宝账号");
            }
            if (count >= 1) {
                return fail("最多绑定1个支付宝账号");
            }
            a.operatorName = "支付宝";
            a.image = url(seed.withdraw.alipay_image);
        } else {
            return fail("账户类型错误");
        }
        sms.remove(u.phone);
        a.id = nextId++;
        a.type = type;
        a.number = number;
        u.accounts.add(a);
        return ok(null);
    }

    private Resp unbind(User u, Map<String, String> p) {
        User.Account a = account(u, p.get("id"));
        if (a == null) {
            return fail("账户不存在");
        }
        // The name must match exactly; the ID number ignores case, so x and X match.
        if (u.certState == null || u.certState != 1 || !u.certName.equals(nz(p.get("name")).trim())
                || !u.certIdNo.equalsIgnoreCase(nz(p.get("card")).trim())) {
            return fail("姓名或身份证号与实名认证不符");
        }
        String err = smsError(u.phone, p.get("code"));
        if (err != null) {
            return fail(err);
        }
        sms.remove(u.phone);
        u.accounts.remove(a);
        return ok(null);
    }

    private Resp withdraw(User u, Map<String, String> p) {
        if (u.certState == null || u.certState != 1) {
            return fail("请先完成实名认证");
        }
        User.Account a = account(u, p.get("account_id"));
        // The type sent must equal the account's own type.
        if (a == null || !String.valueOf(a.type).equals(p.get("type"))) {
            return fail("提现账户不存在");
        }
        String text = nz(p.get("amount")).trim();
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            return fail("提现金额须为数字，最多两位小数");
        }
        // setScale(2) needs no rounding because the pattern above allows at most two decimals.
        BigDecimal amount = new BigDecimal(text).setScale(2);
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            return fail("提现金额不能低于1元");
        }
        BigDecimal max = a.type == 0 ? BANK_MAX : ALIPAY_MAX;
        if (amount.compareTo(max) > 0) {
            return fail("单笔提现不能超过" + max + "元");
        }
        // Alipay withdrawals must also fit what is left of today's quota.
        if (a.type == 1 && amount.compareTo(alipayLeft(u)) > 0) {
            return fail("超出支付宝今日可提现额度" + money(alipayLeft(u)) + "元");
        }
        if (amount.compareTo(u.balance) > 0) {
            return fail("可提现余额不足");
        }
        BigDecimal fee = BigDecimal.ZERO;
        // Only bank withdrawals below max_quota pay the commission, and they must be larger than
        // it; with max_quota 100 and commission 2, 50 pays 2 and 100 pays nothing.
        if (a.type == 0 && amount.compareTo(new BigDecimal(seed.withdraw.max_quota)) < 0) {
            fee = new BigDecimal(seed.withdraw.commission);
            if (amount.compareTo(fee) <= 0) {
                return fail("提现金额须大于手续费" + money(fee) + "元");
            }
        }
        // The balance goes down by the amount asked; the fee is only recorded on the bill.
        u.balance = u.balance.subtract(amount);
        User.Bill b = new User.Bill();
        b.id = nextId++;
        b.type = a.type;
        b.operatorName = a.operatorName;
        // The masked number is stored, so the bill keeps it even after the account is unbound.
        b.accountNo = mask(a.number);
        b.amount = amount;
        b.commission = fee;
        b.time = System.currentTimeMillis();
        b.withdrawalNo = "TX" + stamp("yyyyMMddHHmmss", b.time) + b.id;
        u.bills.add(b);
        return ok(m("withdrawal_no", b.withdrawalNo));
    }

    private Resp bills(User u, Map<String, String> p) {
        // Indexed by the bill's stateCode: 0, 1 and 2.
        String[] states = {"转账中", "成功", "失败"};
        List<Object> all = new ArrayList<>();
        // Walks backwards so the newest bill comes first.
        for (int i = u.bills.size() - 1; i >= 0; i--) {
            User.Bill b = u.bills.get(i);
            all.add(m("id", b.id, "operator_name", b.operatorName, "day", stamp("yyyy-MM-dd", b.time),
                    "time", stamp("HH:mm:ss", b.time), "amount", money(b.amount), "state_code", b.stateCode,
                    "state", states[b.stateCode], "account_no", b.accountNo, "commission", money(b.commission),
                    "withdrawal_no", b.withdrawalNo, "third_withdrawal_id", b.thirdId));
        }
        return ok(m("order_list", page(all, p, "page", 15), "page", m("total_items", all.size())));
    }

    // ---------------------------------------------------------------- lookups and helpers

    private Order.Card card(long id) {
        // A linear search over every user's orders; callers that act for a user check ownership
        // themselves.
        for (Order o : orders) {
            for (Order.Card c : o.cards) {
                if (c.id == id) {
                    return c;
                }
            }
        }
        return null;
    }

    private Order.Card card(User u, String id) {
        Long cardId = longOf(id);
        Order.Card c = cardId == null ? null : card(cardId);
        // A card of another user gives null, as an unknown card does.
        return c != null && c.order.user == u ? c : null;
    }

    private Order order(User u, String orderNo) {
        for (Order o : orders) {
            // The order number must belong to this user.
            if (o.user == u && o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private static User.Account account(User u, String id) {
        for (User.Account a : u.accounts) {
            // The id is compared as a string, so a missing id matches nothing.
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Start of the time_type window: "0" today, "1" the last 3 days, "2" the last month. */
    private static long since(String timeType) {
        // Starts from today's midnight in GMT+8.
        Calendar cal = Calendar.getInstance(TZ);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        switch (timeType) {
            case "0":
                return cal.getTimeInMillis();
            case "1":
                // Two days back, so the window is today plus the two days before.
                cal.add(Calendar.DAY_OF_MONTH, -2);
                return cal.getTimeInMillis();
            case "2":
                // One month back; Calendar clamps the day when the previous month is shorter.
                cal.add(Calendar.MONTH, -1);
                return cal.getTimeInMillis();
            default:
                return 0;
        }
    }

    /**
     * Pages start at 1; a missing or bad page means 1 and a bad page_size means the caller's
     * default. With 23 items and size 15, page 2 gives 8 items and page 3 gives none.
     */
    private static <T> List<T> page(List<T> all, Map<String, String> p, String pageKey, int defaultSize) {
        Integer page = intOf(p.get(pageKey));
        Integer size = intOf(p.get("page_size"));
        int s = size == null || size < 1 ? defaultSize : size;
        int from = Math.min(all.size(), ((page == null || page < 1 ? 1 : page) - 1) * s);
        return all.subList(from, Math.min(all.size(), from + s));
    }

    /** The SID in a cookie header, which may hold several "SID=...; Path=/" values. */
    private static String sid(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split("[;,]")) {
            if (part.trim().startsWith("SID=")) {
                return part.trim().substring(4);
            }
        }
        return null;
    }

    private String newSid() {
        // Both halves have their top bit set, so the SID is always 32 hex digits.
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    static boolean isPhone(String s) {
        // Eleven digits starting with 1.
        return s != null && s.matches("1\\d{10}");
    }

    private static String mask(String number) {
        // Numbers longer than 7 keep their first 3 and last 4 characters: "1234567890123" becomes
        // "123****0123".
        return number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
    }

    private static BigDecimal price(int face, int discount) {
        // Rounded half up to cents: face 100 at discount 9850 gives 98.50.
        return new BigDecimal(face).multiply(new BigDecimal(discount)).divide(new BigDecimal(10000), 2,
                RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal v) {
        // Always two decimals with no exponent, so 5 gives "5.00".
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String stamp(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Formats in GMT+8 with a new formatter per call.
        f.setTimeZone(TZ);
        return f.format(new Date(time));
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Stored as the 64-character lowercase hex SHA-256 of the UTF-8 bytes; login and
            // password changes compare these strings.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            // Form-encodes for use inside a query string.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Long longOf(String s) {
        try {
            // Null, blank and non-numeric input all give null; surrounding spaces are ignored.
            return Long.valueOf(nz(s).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer intOf(String s) {
        try {
            return Integer.valueOf(nz(s).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments alternate key and value; LinkedHashMap keeps their order, so JSON fields
            // come out in the order written.
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private Resp answer(int code, String message, Object result) {
        Resp r = new Resp();
        // Every JSON answer has code, message and result; the status stays 200 unless the caller
        // changes it.
        r.body = gson.toJson(m("code", code, "message", message, "result", result)).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Resp ok(Object result) {
        return answer(OK, "成功", result);
    }

    private Resp fail(String message) {
        return answer(FAIL, message, null);
    }

    private Resp fail(int code, String message) {
        return answer(code, message, null);
    }

    private Resp notFound() {
        Resp r = answer(FAIL, "接口不存在", null);
        // Even a 404 carries the usual JSON body with code FAIL.
        r.status = 404;
        return r;
    }
}
