/*
 * Robolectric tests that drive the card-selling flow the way a user would: they launch the main
 * screen, log in a new user, pick a product type, operator and face, and then fill, check and
 * submit the sell screen while watching which tips, dialogs and toasts appear. Most steps find
 * views by their exact visible text, tap them through the click handler a finger would reach, and
 * poll with waitFor until server answers have landed. loggedIn stores the user's phone, which
 * card() and the server.cardIds(phone) checks rely on, so a test must call loggedIn or sellScreen
 * before either of them. Scanning uses FrameCamera's frame as the camera image and hands the QR
 * screen's result back to the sell screen by hand.
 */
package com.norretia.collectcard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norretia.collectcard.activity.recycle.PassCardActivity;
import com.norretia.collectcard.activity.recycle.QRActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.bean.DenominationBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubcamera.FrameCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: choosing a card and selling cards, from the launcher through the classify tab, the sell screen, the
 * card sheet and the QR scanner, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SellCardTest extends AppTestSupport {

    /**
     * Three permissions, in the same order as the three-entry result arrays in the scan tests, so
     * the results line up with the names.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by loggedIn; card() builds numbers from it and the checks count this user's cards on the
     * server.
     */
    private String phone;
    /**
     * Counter that card() increments before each use, so the first card of a test ends in 1 and no
     * two cards in one test repeat.
     */
    private int serial;

    /**
     * Runs after every test and clears any frame a scan test set, so later tests do not find a
     * leftover camera image.
     */
    @After
    public void noFrame() {
        FrameCamera.setFrame(null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeCarrierRowAndAllClassesOpenTheClassifyTab() {
        // Starts on the home page; tapping the operator's row must switch the pager to page 1 and
        // check the classify radio button.
        MainActivity main = launch();
        tap(main.getWindow().getDecorView(), "中国移动");
        assertEquals(1, main.mVp.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.m_recycle_card_rb)).isChecked());

        // Back to the home tab first, so the following tap of the all-classes entry is what moves
        // the pager again.
        main.findViewById(R.id.m_collect_card_rb).performClick();
        tap(main.getWindow().getDecorView(), "全部分类");
        assertEquals(1, main.mVp.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.m_recycle_card_rb)).isChecked());

        // Closed before the news and the product types come: their answers build nothing on the destroyed pages.
        server.hold("ajax/newsList");
        // A second activity, separate from main, so that it can be destroyed while its news
        // request is still held.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.get().findViewById(R.id.m_recycle_card_rb).performClick();
        // Destroyed before release, so the held answers arrive only after the pages are gone;
        // quiet() then lets them run.
        closed.pause().stop().destroy();
        server.release("ajax/newsList");
        quiet();
    }

    /**
     * Before login every face shows the masked price; after login the same tiles show real recycle
     * prices.
     */
    @Test
    public void catalogueShowsTypesOperatorsProductsAndFacesPricedOnlyAfterLogin() throws IOException {
        MainActivity main = launch();
        main.findViewById(R.id.m_recycle_card_rb).performClick();
        View screen = main.getWindow().getDecorView();
        // await, not seen, because the faces appear only after the product request answers.
        for (String face : new String[]{"30元", "50元", "100元", "300元"}) {
            assertEquals("¥ ****", priceOf(await(screen, face)));
        }
        assertNotNull(seen(screen, "话费卡"));
        assertNotNull(seen(screen, "加油卡"));
        assertNotNull(seen(screen, "礼品卡"));
        assertNotNull(seen(screen, "移动充值卡"));
        // The selected operator is drawn in the blue colour and an unselected one in the font
        // colour.
        assertEquals(ContextCompat.getColor(main, R.color.colorBlue), seen(screen, "中国移动").getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.colorFont), seen(screen, "中国联通").getCurrentTextColor());

        // Switching operator reloads the faces: the 300元 tile of the first operator must no longer
        // be on screen.
        tap(screen, "中国联通");
        await(screen, "联通充值卡");
        await(screen, "20元");
        assertNull(seen(screen, "300元"));

        // Logging in on the same screen must refresh the shown tiles with prices, without
        // reopening the tab.
        logIn(main, newUser());
        assertEquals("回收价：¥19.00", priceOf(seen(screen, "20元")));
        assertEquals("回收价：¥96.00", priceOf(seen(screen, "100元")));
    }

    /**
     * A province picked in the sheet replaces the face list, and a later tap must sell the face
     * from the new list, not the old one.
     */
    @Test
    public void provinceSheetReloadsTheFacesAndATapAfterwardsSellsTheNewOne() throws IOException {
        MainActivity main = loggedIn();
        final View screen = classify(main, "加油卡");
        await(screen, "中石化加油卡");
        await(screen, "500元");
        // visibleView, because the pager may hold several pages with this id and only the shown
        // one counts.
        assertEquals("北京", ((TextView) visibleView(screen, R.id.m_p_choose_tv_1)).getText().toString());
        tap(screen, "500元");
        // sellIntentCard consumes the started intent, so the next check sees only the intent of
        // the next tap.
        assertEquals("402", sellIntentCard().getId());

        tap(screen, "北京");
        View sheet = latestDialog();
        assertNotNull(seen(sheet, "请选择"));
        assertNotNull(seen(sheet, "广东"));
        tap(sheet, "上海");
        // The old 500元 tile vanishing is the sign that the new province's faces have replaced the
        // list.
        waitFor("the Shanghai faces", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen(screen, "500元") == null;
            }
        });
        assertEquals("上海", ((TextView) visibleView(screen, R.id.m_p_choose_tv_1)).getText().toString());
        // The list is now shorter than the index of the tile tapped before.
        tap(screen, "100元");
        DenominationBean card = sellIntentCard();
        assertEquals("403", card.getId());
        // The card carries the chosen province's code, not the one shown first.
        assertEquals("31", card.getPcode());
    }

    /**
     * Pull-down reloads page 1 and clears the selected tile; pull-up at the end asks for page 2,
     * and after a failed page 2 the next pull must ask for page 2 again rather than skip it.
     */
    @Test
    public void pullingDownReloadsTheFacesAndPullingUpAtTheEndLoadsTheNextPage() throws IOException {
        MainActivity main = loggedIn();
        final View screen = classify(main, "加油卡");
        tap(screen, "中石化储值卡");
        // Lets the pager finish sliding to the new type before its tiles are tapped.
        frames(screen);
        tap(screen, "1000元");
        sellIntentCard();
        int white = ContextCompat.getColor(main, R.color.colorWhite);
        // A selected tile has white text; after the reload the test expects it back to another
        // colour.
        assertEquals(white, seen(screen, "1000元").getCurrentTextColor());
        View refresh = visibleView(screen, R.id.m_refresh_layout);
        final RecyclerView list = (RecyclerView) refresh.findViewById(R.id.m_rv);

        // While the pull holds, the list is shifted down (positive translation); the reload is
        // over when it is back at zero.
        drag(refresh, 200);
        assertTrue(list.getTranslationY() > 0);
        waitFor("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getTranslationY() == 0;
            }
        });
        assertFalse(white == seen(screen, "1000元").getCurrentTextColor());
        // Twenty rows after the reload: one page, the count the later pull-up extends to 21.
        assertEquals(20, list.getAdapter().getItemCount());

        // Brings the last row on screen so the pull-up happens at the end of the list.
        list.scrollToPosition(19);
        await(screen, "2900元");
        server.failNext("main/product", 500);                   // page 2 fails; the next pull asks for it again
        // The first pull-up meets the failing request; waiting for the list to settle at zero
        // marks the failure as handled.
        drag(refresh, -200);
        waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getTranslationY() == 0;
            }
        });
        // Second pull-up: a negative translation shows the load is running, and 21 rows afterwards
        // show page 2 was fetched.
        drag(refresh, -200);
        assertTrue(list.getTranslationY() < 0);
        waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 21 && list.getTranslationY() == 0;
            }
        });
        list.scrollToPosition(20);
        await(screen, "3000元");
    }

    /**
     * Tapping a face while logged out opens the login screen; after login the same tap opens the
     * sell screen with the card's title, prices, length hints, note and HTML notes.
     */
    @Test
    public void faceTileOpensTheSellScreenFilledWithTheCardAndItsOperatorsNotes() throws IOException {
        MainActivity main = launch();
        View screen = classify(main, "话费卡");
        tap(screen, "100元");
        startNext(LoginActivity.class);

        logIn(main, newUser());
        tap(screen, "100元");
        PassCardActivity sell = startNext(PassCardActivity.class);
        assertEquals("移动充值卡-全国", text(sell, R.id.m_title_tv));
        assertEquals("100", text(sell, R.id.m_face_value_tv));
        // The price shown with two decimals and the after-discount price with one, both for the
        // same discount of 9650.
        assertEquals("¥96.50", text(sell, R.id.m_price_tv));
        assertEquals("/9650折", text(sell, R.id.m_discount_tv));
        assertEquals("¥96.5", text(sell, R.id.m_after_tv));
        assertEquals("（17位）", text(sell, R.id.m_no_count_tv));
        assertEquals("（18位）", text(sell, R.id.m_pwd_count_tv));
        assertTrue(sell.findViewById(R.id.m_card_no_ll).isShown());
        assertTrue(sell.findViewById(R.id.m_show_tv).isShown());
        assertEquals("移动充值卡24小时极速回收，到账快！", text(sell, R.id.m_show_tv));
        // The operator's notes are loaded as HTML data into the web view; the shadow keeps the
        // last string loaded.
        assertEquals("<p>请确认卡密正确且未使用。</p><p>卡号17位，卡密18位。</p>",
                shadowOf((WebView) sell.findViewById(R.id.m_mv)).getLastLoadDataWithBaseURL().data);
        final ImageView picture = sell.findViewById(R.id.m_top_iv);
        // The picture loads asynchronously, so the test waits until the image view has a drawable.
        waitFor("the card picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
    }

    /**
     * With no card chosen, submit is not clickable; each tap in the sheet opens the next step, and
     * the final face fills the sell screen and enables submit.
     */
    @Test
    public void centreButtonOpensAnEmptySellScreenAndTheSheetChoosesTheCardStepByStep() throws IOException {
        MainActivity main = loggedIn();
        main.findViewById(R.id.m_pass_card_iv).performClick();
        PassCardActivity sell = startNext(PassCardActivity.class);
        assertTrue(sell.findViewById(R.id.m_none_choose_ll).isShown());
        assertFalse(sell.findViewById(R.id.m_submit_tv).isClickable());

        tap(sell.findViewById(R.id.m_none_choose_ll));
        View sheet = latestDialog();
        tap(sheet, "加油卡");
        tap(sheet, "中石化");
        tap(sheet, "中石化加油卡");
        // The province step appears only after the card type's provinces load.
        await(sheet, "北京");
        tap(sheet, "广东");
        // The discount appears once the province's faces have loaded, so it marks the faces as
        // ready to tap.
        await(sheet, "9700折");
        tap(sheet, "500元");
        assertEquals("中石化加油卡-广东", text(sell, R.id.m_title_tv));
        assertEquals("500", text(sell, R.id.m_face_value_tv));
        assertEquals("/9700折", text(sell, R.id.m_discount_tv));
        assertEquals("（16或19位）", text(sell, R.id.m_no_count_tv));
        assertEquals("加油卡按省份回收，请选择正确地区。", text(sell, R.id.m_show_tv));
        assertEquals("<p>加油卡卡号16或19位，卡密20位，仅回收所选省份的卡。</p>",
                shadowOf((WebView) sell.findViewById(R.id.m_mv)).getLastLoadDataWithBaseURL().data);
        assertTrue(sell.findViewById(R.id.m_tips_tv).isShown());
        assertFalse(sell.findViewById(R.id.m_none_choose_ll).isShown());
        assertTrue(sell.findViewById(R.id.m_submit_tv).isClickable());
    }

    /**
     * A step that loads nothing shows a toast, leaves the province step's next list hidden and
     * chooses no card, so the sell screen keeps its empty state and default title.
     */
    @Test
    public void sheetSaysNoDataWhereAStepHasNothingAndChoosesNothing() throws IOException {
        MainActivity main = loggedIn();
        main.findViewById(R.id.m_pass_card_iv).performClick();
        PassCardActivity sell = startNext(PassCardActivity.class);
        tap(sell.findViewById(R.id.m_none_choose_ll));
        View sheet = latestDialog();
        tap(sheet, "加油卡");
        tap(sheet, "中石化");
        tap(sheet, "中石化储值卡");
        tap(sheet, "上海");
        waitFor("no data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无数据！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(sheet.findViewById(R.id.textViewStreet).isShown());
        assertTrue(sell.findViewById(R.id.m_none_choose_ll).isShown());
        assertEquals("卖卡", text(sell, R.id.m_title_tv));
    }

    /**
     * Four digits form the discount in ten-thousandths: on a 100 face, 9000 gives 100 × 9000 /
     * 10000 = 90.0; emptying a cell falls back to the card's own discount, giving 96.5.
     */
    @Test
    public void discountCellsRecomputeTheAfterPriceAndDeletingFallsBackToTheCardsDiscount() throws IOException {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        EditText last = discount(sell, "9000");
        assertEquals("¥90.0", text(sell, R.id.m_after_tv));
        last.setText("");
        assertEquals("¥96.5", text(sell, R.id.m_after_tv));
    }

    @Test
    public void sellOneCardWithNumberAndPin() throws IOException {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        type(sell, R.id.m_card_no_tv, card(17));
        type(sell, R.id.m_card_pwd_tv, card(18));
        tap(sell.findViewById(R.id.m_submit_tv));
        View done = awaitDialog("提交成功");
        assertEquals(1, server.cardIds(phone).size());

        tap(done, "继续卖卡");
        assertEquals("", text(sell, R.id.m_card_no_tv));
        assertEquals("", text(sell, R.id.m_card_pwd_tv));
    }

    /**
     * A discount below ninety percent (8800 here) needs confirming: declining sends nothing,
     * confirming sends the card.
     */
    @Test
    public void sellAPinOnlyCardBelowNinetyPercentOnlyAfterConfirming() throws IOException {
        PassCardActivity sell = sellScreen("礼品卡", "京东", "100元");
        // This card has only a PIN, so the number row is hidden.
        assertFalse(sell.findViewById(R.id.m_card_no_ll).isShown());
        assertEquals("（16位）", text(sell, R.id.m_pwd_count_tv));
        discount(sell, "8800");
        type(sell, R.id.m_card_pwd_tv, card(16));
        tap(sell.findViewById(R.id.m_submit_tv));
        tap(latestDialog(), "再想想");
        assertTrue(server.cardIds(phone).isEmpty());

        tap(sell.findViewById(R.id.m_submit_tv));
        tap(latestDialog(), "继续提交");
        awaitDialog("提交成功");
        assertEquals(1, server.cardIds(phone).size());
    }

    @Test
    public void sellABatchAfterDeletingItsBadLines() throws IOException {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        String first = card(17) + "," + card(18);
        String noPin = card(17);
        batch(sell, first + "\n" + noPin + "\n" + card(17) + "," + card(18));
        // The counter shows lines entered out of the batch limit of 50.
        assertEquals("卡号/卡密（3/50）", text(sell, R.id.m_count_tv));
        tap(sell.findViewById(R.id.m_submit_tv));
        View bad = latestDialog();
        assertNotNull(seen(bad, noPin));
        assertNull(seen(bad, first));
        tap(bad, "删除错误卡密");
        assertEquals("卡号/卡密（2/50）", text(sell, R.id.m_count_tv));
        // One above the card's discount: the submit is refused with only the discount tip.
        discount(sell, "9651");                                  // above the card's 9650
        assertOnlyTip(sell, R.id.m_discount_error_tips_tv);

        discount(sell, "9650");
        tap(sell.findViewById(R.id.m_submit_tv));
        awaitDialog("提交成功");
        assertEquals(2, server.cardIds(phone).size());
    }

    /**
     * Native graphics, so the QR bitmap holds real pixels for the decoder.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanFillsTheCardNumberAndThePin() throws Exception {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SCAN_PERMISSIONS);
        // The scanner reads this frame as the camera image; each scan result goes to the field
        // whose scan icon was tapped.
        FrameCamera.setFrame(qrCode("13800000000000021"));
        tap(sell.findViewById(R.id.m_qr_iv));
        scan(sell);
        assertEquals("13800000000000021", text(sell, R.id.m_card_no_tv));

        FrameCamera.setFrame(qrCode("123456789012345621"));
        tap(sell.findViewById(R.id.m_qr_iv_1));
        scan(sell);
        assertEquals("123456789012345621", text(sell, R.id.m_card_pwd_tv));
        // The second scan fills the PIN and must leave the number from the first scan untouched.
        assertEquals("13800000000000021", text(sell, R.id.m_card_no_tv));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void numberPinAndDiscountChecksShowTheirRedTips() throws IOException {
        PassCardActivity sell = sellScreen("加油卡", "中石化", "100元");
        type(sell, R.id.m_card_no_tv, "123456789012345");
        type(sell, R.id.m_card_pwd_tv, "12345678901234567890");
        assertOnlyTip(sell, R.id.m_no_error_tips_tv);

        type(sell, R.id.m_card_no_tv, "1234567890123456");
        type(sell, R.id.m_card_pwd_tv, "1234567890123456789");
        assertOnlyTip(sell, R.id.m_pwd_error_tips_tv);

        type(sell, R.id.m_card_no_tv, card(19));
        type(sell, R.id.m_card_pwd_tv, card(20));
        discount(sell, "9701");
        assertOnlyTip(sell, R.id.m_discount_error_tips_tv);
        assertTrue(server.cardIds(phone).isEmpty());

        discount(sell, "9700");
        tap(sell.findViewById(R.id.m_submit_tv));
        awaitDialog("提交成功");
        assertEquals(1, server.cardIds(phone).size());
    }

    /**
     * A card with no length rule shows no length hint; the number and PIN then take 1 to 49
     * characters, so 50 and empty are refused while 49 and 1 pass.
     */
    @Test
    public void withoutLengthRulesNumberAndPinTakeOneTo49Characters() throws IOException {
        PassCardActivity sell = sellScreen("话费卡", "中国联通", "20元");
        assertEquals("", text(sell, R.id.m_no_count_tv));
        type(sell, R.id.m_card_no_tv, repeat('1', 50));
        type(sell, R.id.m_card_pwd_tv, "1");
        assertOnlyTip(sell, R.id.m_no_error_tips_tv);

        type(sell, R.id.m_card_no_tv, card(49));
        type(sell, R.id.m_card_pwd_tv, "");
        assertOnlyTip(sell, R.id.m_pwd_error_tips_tv);

        type(sell, R.id.m_card_pwd_tv, "1");
        tap(sell.findViewById(R.id.m_submit_tv));
        awaitDialog("提交成功");
        assertEquals(1, server.cardIds(phone).size());
    }

    /**
     * A 15-character PIN is refused for a 16-length rule; with a valid PIN, the discount above the
     * card's is refused.
     */
    @Test
    public void pinOnlyCardChecksThePinLengthAndADiscountAboveTheCards() throws IOException {
        PassCardActivity sell = sellScreen("礼品卡", "京东", "100元");
        type(sell, R.id.m_card_pwd_tv, "JD0000000000001");
        assertOnlyTip(sell, R.id.m_pwd_error_tips_tv);

        type(sell, R.id.m_card_pwd_tv, card(16));
        discount(sell, "9300");
        assertOnlyTip(sell, R.id.m_discount_error_tips_tv);
    }

    /**
     * Empty batch mode refuses submit with a toast; a 51-line batch keeps the sheet open, 50 lines
     * are accepted; a mixed batch counts every non-empty line and the error dialog names each
     * malformed one.
     */
    @Test
    public void batchRefusesAnEmptyListMoreThan50LinesAndListsEachMalformedLine() throws IOException {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        tap(sell, "批量提交");
        tap(sell.findViewById(R.id.m_submit_tv));
        assertEquals("请输入卡号/卡密", ShadowToast.getTextOfLatestToast());

        tap(sell.findViewById(R.id.m_lot_ll));
        View sheet = latestDialog();
        tap(sheet.findViewById(R.id.m_q_tv));
        assertEquals("上传更多数量的卡，请登录cardsite.example", ShadowToast.getTextOfLatestToast());
        StringBuilder lines = new StringBuilder();
        // Each line is a 17-digit number (base plus i) and an 18-digit PIN (16 digits plus i as
        // two digits), all valid and distinct.
        for (int i = 0; i < 51; i++) {
            lines.append(13800000000000100L + i).append(",1234567890123456").append(String.format("%02d", i)).append('\n');
        }
        ((EditText) sheet.findViewById(R.id.m_content_et)).setText(lines);
        tap(sheet.findViewById(R.id.m_sure_tv));
        assertEquals("上传卡数不能超过50张！", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShown());
        ((EditText) sheet.findViewById(R.id.m_content_et)).setText(lines.substring(0, lines.lastIndexOf("\n", lines.length() - 2)));
        tap(sheet.findViewById(R.id.m_sure_tv));
        assertEquals("卡号/卡密（50/50）", text(sell, R.id.m_count_tv));
        assertFalse(sheet.isShown());

        tap(sell.findViewById(R.id.m_lot_ll));
        sheet = latestDialog();
        String good = "13800000000000201,123456789012345678";
        // Bad lines: no PIN, a third field, a 16-digit number, a 17-digit PIN.
        String[] bad = {"13800000000000202", "13800000000000203,123456789012345678,1",
                "1380000000000020,123456789012345678", "13800000000000204,12345678901234567"};
        // The blank line after the good one is not counted; the repeated first bad line is, so 1
        // good + 4 bad + 1 repeat = 6.
        StringBuilder mixed = new StringBuilder(good + "\n\n");
        for (String line : bad) {
            mixed.append(line).append('\n');
        }
        ((EditText) sheet.findViewById(R.id.m_content_et)).setText(mixed + bad[0]);
        tap(sheet.findViewById(R.id.m_sure_tv));
        assertEquals("卡号/卡密（6/50）", text(sell, R.id.m_count_tv));
        tap(sell.findViewById(R.id.m_submit_tv));
        View list = latestDialog();
        for (String line : bad) {
            assertNotNull(line, seen(list, line));
        }
        assertNull(seen(list, good));
        tap(list, "删除错误卡密");
        assertEquals("卡号/卡密（1/50）", text(sell, R.id.m_count_tv));
        // The error dialog blocked the submit, so even after deleting nothing was sent.
        assertTrue(server.cardIds(phone).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanWithoutPermissionOrWithoutACodeOnlyToasts() throws Exception {
        PassCardActivity sell = sellScreen("话费卡", "中国移动", "100元");
        tap(sell.findViewById(R.id.m_qr_iv));
        assertEquals(PassCardActivity.PERMISSION_CAMERA, shadowOf(sell).getLastRequestedPermission().requestCode);
        // Discards whatever was started so far, so the later peek shows nothing was started after
        // the denial.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        sell.onRequestPermissionsResult(PassCardActivity.PERMISSION_CAMERA, SCAN_PERMISSIONS, denied);
        assertEquals("未开启手机相应权限，请去设置打开！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // An all-white frame, which the decoder finds no code in.
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        FrameCamera.setFrame(blank);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Granting through the result callback is what starts the scan screen here; scan then runs
        // it.
        sell.onRequestPermissionsResult(PassCardActivity.PERMISSION_CAMERA, SCAN_PERMISSIONS, granted);
        scan(sell);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(sell, R.id.m_card_no_tv));
    }

    // ------------------------------------------------------------------ steps

    /** A new user, logged in on the main screen. */
    private MainActivity loggedIn() throws IOException {
        // Stored in the field so card() and server checks use this user.
        phone = newUser();
        MainActivity main = launch();
        logIn(main, phone);
        return main;
    }

    /** Opens the classify tab on the given product type and waits for its first faces. */
    private static View classify(MainActivity main, String type) {
        // The tab must be shown before the type tile can be found on screen.
        main.findViewById(R.id.m_recycle_card_rb).performClick();
        View screen = main.getWindow().getDecorView();
        tap(screen, type);
        // Waits for a 100元 face, so only types whose first list has one can be passed here.
        await(screen, "100元");
        return screen;
    }

    /** Logs a new user in, picks type, operator and face on the classify tab and opens the sell screen. */
    private PassCardActivity sellScreen(String type, String operator, String face) throws IOException {
        // Goes through loggedIn, so phone is set for the card and server checks that follow.
        View screen = classify(loggedIn(), type);
        tap(screen, operator);
        await(screen, face);
        tap(screen, face);
        return startNext(PassCardActivity.class);
    }

    /** The card the app asked the sell screen to open with (the screen itself is not started). */
    private static DenominationBean sellIntentCard() {
        // Takes the intent off the queue; the sell screen is never created, only its intent
        // inspected.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PassCardActivity.class.getName(), intent.getComponent().getClassName());
        return (DenominationBean) intent.getSerializableExtra("CARD");
    }

    /** Types the discount digit by digit into the four cells; returns the last cell. */
    private static EditText discount(PassCardActivity sell, String digits) {
        // Assumes four cells and four digits; a shorter string throws when its substring is taken.
        ViewGroup cells = (ViewGroup) sell.findViewById(R.id.m_vv);
        assertEquals(4, cells.getChildCount());
        for (int i = 0; i < 4; i++) {
            ((EditText) cells.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
        // Returned so a test can clear one cell and see the fallback to the card's discount.
        return (EditText) cells.getChildAt(3);
    }

    /** Switches to batch mode and enters the lines in its sheet. */
    private static void batch(PassCardActivity sell, String lines) {
        // Switches the screen to batch mode before the lines area can be opened.
        tap(sell, "批量提交");
        tap(sell.findViewById(R.id.m_lot_ll));
        View sheet = latestDialog();
        ((EditText) sheet.findViewById(R.id.m_content_et)).setText(lines);
        tap(sheet.findViewById(R.id.m_sure_tv));
    }

    /** Submits and checks that only the given red tip shows and nothing reached the server. */
    private void assertOnlyTip(PassCardActivity sell, int tip) {
        // Submits first, because the tips appear on submit.
        tap(sell.findViewById(R.id.m_submit_tv));
        for (int id : new int[]{R.id.m_no_error_tips_tv, R.id.m_pwd_error_tips_tv, R.id.m_discount_error_tips_tv}) {
            // The message names the tip's resource, so a failure shows which tip was wrong.
            assertEquals(sell.getResources().getResourceEntryName(id), id == tip, sell.findViewById(id).isShown());
        }
        assertTrue(server.cardIds(phone).isEmpty());
    }

    /** Runs the scan screen the sell screen asked for and hands its answer back, as the host does. */
    private static void scan(PassCardActivity sell) {
        // peek leaves the request queued for startNext, while keeping it at hand to pair with the
        // result.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        QRActivity qr = startNext(QRActivity.class);
        // Lets the scan screen decode the frame and finish before its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
        // Delivers the scan screen's result code and data to the sell screen as the answer to that
        // request.
        shadowOf(sell).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    private static Bitmap qrCode(String text) throws Exception {
        // The code is encoded at 240 × 240, the bitmap's size, so each matrix cell maps to one
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set bits become black pixels and the rest white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** A card number or PIN of the given length that no other sale uses: the user's phone, zeros, a serial. */
    private String card(int length) {
        // Pre-increment, so the first card of a test ends in 1.
        String tail = String.valueOf(++serial);
        // Pads between phone and serial to reach the length: with an 11-character phone and serial
        // 3, card(17) is the phone, five zeros and "3". A length shorter than phone plus serial
        // makes the padding count negative, and repeat then throws.
        return phone + repeat('0', length - phone.length() - tail.length()) + tail;
    }

    private static String repeat(char c, int n) {
        // A new char array is all '\0', so replacing that char gives n copies of c.
        return new String(new char[n]).replace('\0', c);
    }

    /** The recycle-price text of the face tile whose value text is given. */
    private static String priceOf(TextView face) {
        // The price is the sibling view with the recycle id in the face text's parent; a missing
        // face gives null.
        return face == null ? null : ((TextView) ((View) face.getParent()).findViewById(R.id.m_recycle_tv)).getText().toString();
    }

    private static View latestDialog() {
        // The most recently created dialog; it must exist and still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static View awaitDialog(final String text) {
        // Polls until the newest dialog is showing and contains the text on screen, such as the
        // success dialog after the server answers.
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && seen(dialog.getWindow().getDecorView(), text) != null;
            }
        });
        return latestDialog();
    }

    /** The first view with this id that is on screen. */
    private static View visibleView(View root, int id) {
        // Matches only a view that is shown and has a visible area in the window, so hidden pager
        // pages with the same id are skipped.
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view on screen (shown and inside the window) whose text is exactly the given one. */
    private static TextView seen(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops here.
        if (!root.isShown()) {
            return null;
        }
        // Text is trimmed before the exact comparison, and the view must lie inside the window.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())
                && root.getGlobalVisibleRect(new Rect())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = seen(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView await(final View root, final String text) {
        // Waits until the text is on screen, then searches again because the callable returns only
        // a boolean.
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen(root, text) != null;
            }
        });
        return seen(root, text);
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        // Waits for the text first, so taps on freshly loaded views do not race their loading.
        tap(await(root, text));
    }

    /** Taps a view as a finger would: the row of a list, or the nearest enclosing view that handles taps, gets it. */
    private static void tap(View view) {
        // Climbs from the view to its parents until one takes the tap.
        View v = view;
        while (true) {
            ViewParent parent = v.getParent();
            // A row inside an AdapterView gets an item click at its own position, as a finger tap
            // on a list row does.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            // Otherwise the nearest view with a click listener performs the click.
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            v = (View) parent;
        }
        // Runs work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window frame by frame for a second, as the display does, so that a pager's sliding runs its course. */
    private static void frames(View root) {
        // The frame is sized like the root; 60 frames of 16 ms make about a second of animation.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
    }

    /** Drags a finger down (dp > 0) or up over the view, in small steps, and lifts it. */
    private static void drag(View view, int dp) {
        // The distance is split into ten moves: 200 dp at density 1 is 20 px per move.
        float step = dp * view.getResources().getDisplayMetrics().density / 10;
        float x = view.getWidth() / 2f;
        // Starts a quarter down for a pull down and three quarters down for a pull up, leaving
        // room inside the view for the whole drag.
        float y = view.getHeight() * (dp > 0 ? 1 : 3) / 4f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves spaced 10 ms apart after the down, at t+10 to t+100; the up at t+110 lands on the
        // last point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + step * 10, 0));
    }
}
