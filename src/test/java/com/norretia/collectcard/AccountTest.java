/*
 * Robolectric tests that drive the account screens by clicks and typing against the server object
 * of AppTestSupport. They cover the login gate on the main tabs, login, restoring the saved user,
 * registration with captcha and SMS code, password reset and change, logout, and account
 * cancellation. The tests watch shared static state: AccountManager.sUserBean, the "user" value in
 * SPUtil, toasts, dialogs and the queue of started activities. started() takes intents off that
 * queue, and asynchronous replies are awaited with waitFor or waitForToast before anything is
 * asserted.
 */
package com.norretia.collectcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norretia.collectcard.activity.recycle.PassCardActivity;
import com.norretia.collectcard.activity.user.SettingActivity;
import com.norretia.collectcard.activity.user.account.FindPwdActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.activity.user.account.RevisePwdActivity;
import com.norretia.collectcard.event.LoginSuccessEvent;
import com.norretia.collectcard.global.LocalApplication;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the account jobs (login gate, log in, stay logged in, register, codes, passwords, log out, cancel). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Nine characters with no space, so it passes the length and space rules the screens check;
     * "newpass98" below differs in one character to make a mismatch.
     */
    private static final String NEW_PASSWORD = "newpass99";
    /**
     * Starting phone for fresh registrations, raised by one before each use. The offset is below
     * 100000 times 1000, so the value stays from 19900000000 to 19999999000: eleven digits
     * starting with 1, as isPhone requires. The nanoTime part makes reuse of numbers across runs
     * unlikely.
     */
    private static long sPhones = 19900000000L + (System.nanoTime() % 100000) * 1000;

    /** Counts the LoginSuccessEvents the app posts. */
    public static class LoginEvents {
        int count;

        /**
         * EventBus calls this for each LoginSuccessEvent posted while the object is registered; it
         * must stay public and annotated for EventBus to find it.
         */
        @Subscribe
        public void on(LoginSuccessEvent event) {
            count++;
        }
    }

    // ---------------------------------------------------------------- jobs

    /** #2: records, mine and the pass-card button need a user; once logged in they open. */
    @Test
    public void loginGateOpensTheTabsOnlyAfterLogin() throws IOException {
        String phone = newUser();
        MainActivity main = launch();
        // The recycle tab needs no login, so it becomes the current tab. The trade-record click
        // then starts LoginActivity but leaves item 1 and its button checked, which shows that the
        // gate puts the selection back.
        main.findViewById(R.id.m_recycle_card_rb).performClick();
        main.findViewById(R.id.m_trade_record_rb).performClick();
        // started() takes the intent off the queue, so the pass-card check below sees only its own
        // launch.
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(1, main.mVp.getCurrentItem());
        assertTrue(checked(main, R.id.m_recycle_card_rb));
        assertFalse(checked(main, R.id.m_trade_record_rb));
        main.findViewById(R.id.m_collect_card_rb).performClick();
        main.findViewById(R.id.m_pass_card_iv).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        logIn(main, phone);
        assertEquals(0, main.mVp.getCurrentItem());
        assertTrue(checked(main, R.id.m_collect_card_rb));
        main.findViewById(R.id.m_trade_record_rb).performClick();
        assertEquals(2, main.mVp.getCurrentItem());
        main.findViewById(R.id.m_mine_rb).performClick();
        assertEquals(3, main.mVp.getCurrentItem());
        // The two tab clicks started no activity, so the gate let them through.
        assertNull(started());
        main.findViewById(R.id.m_pass_card_iv).performClick();
        assertEquals(PassCardActivity.class.getName(), started());
    }

    /** #49: a good phone and password log in, store the user, post LoginSuccessEvent and close the screen. */
    @Test
    public void logInStoresTheUserAndClosesTheScreen() throws IOException {
        String phone = newUser();
        LoginActivity login = openLogin(launch());
        LoginEvents events = new LoginEvents();
        // Registered only around the login and unregistered in finally, so a failed wait leaves no
        // subscriber behind for later tests.
        EventBus.getDefault().register(events);
        try {
            submit(login, phone, PASSWORD);
            waitFor("login", loggedIn());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(login.isFinishing());
        assertEquals(1, events.count);
        // RetrofitManager sends this type, a space and the token as the Authorization header, as
        // in "Bearer abc".
        assertEquals("Bearer", AccountManager.sUserBean.getTokenType());
        assertNotNull(AccountManager.sUserBean.getToken());
    }

    /** Stay logged in: the user written at login comes back on the next start of the app. */
    @Test
    public void aNewStartOfTheAppKeepsTheUser() throws IOException {
        final String phone = newUser();
        logIn(launch(), phone);
        String token = AccountManager.sUserBean.getToken();

        // Clearing the user in memory and running LocalApplication.onCreate again repeats an app
        // start; only the value saved under "user" can bring the same token back.
        AccountManager.sUserBean = null;
        ((LocalApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(token, AccountManager.sUserBean.getToken());
        final MainActivity main = launch();
        main.findViewById(R.id.m_mine_rb).performClick();
        // The mine tab opened without sending the user to LoginActivity.
        assertNull(started());
        assertEquals(3, main.mVp.getCurrentItem());
        waitFor("the mine page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.equals(text(main, R.id.m_phone_tv));
            }
        });
    }

    /** #50, #51: captcha dialog with the served image, refresh, 4-character rule, SMS countdown, register, login mode. */
    @Test
    public void registerWithCaptchaAndSmsCodeThenLogIn() {
        // A number not yet used in this run, so registration does not meet an existing account.
        String phone = String.valueOf(++sPhones);
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.m_register_ll).performClick();
        type(login, R.id.m_phone_et, phone);

        login.findViewById(R.id.m_get_code_tv).performClick();
        Dialog dialog = captchaDialog();
        final ImageView image = dialog.findViewById(R.id.m_number_iv);
        // The first time, any image counts; the server's captcha text is read so it can be
        // compared after the refresh.
        final Drawable first = image(image, null);
        String firstText = server.lastCaptchaText();
        // Clicking the image fetches a new captcha; the wait needs a different Drawable object,
        // and the server text must change too.
        image.performClick();
        image(image, first);
        assertFalse(firstText.equals(server.lastCaptchaText()));
        TextView sure = dialog.findViewById(R.id.m_sure_tv);
        // The sure button stays disabled for empty and three-character input; only the served text
        // enables it.
        assertFalse(sure.isClickable());
        type(dialog, "ABC");
        assertFalse(sure.isClickable());
        type(dialog, server.lastCaptchaText());
        assertTrue(sure.isClickable());
        sure.performClick();
        assertFalse(dialog.isShowing());
        waitForToast("发送成功！");
        TextView getCode = login.findViewById(R.id.m_get_code_tv);
        assertTrue(getCode.getText().toString().matches("\\d+s后重新发送"));
        assertFalse(getCode.isClickable());
        // Runs 61 seconds of the paused main looper's delayed tasks, enough for the whole
        // countdown to end and the button to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(login, R.id.m_code_et, server.smsCode(phone));
        type(login, R.id.m_pwd_et, PASSWORD);
        // One click ticks the agreement; a second click unticks it, as the checks test shows.
        login.findViewById(R.id.m_agreement_ll).performClick();
        login.findViewById(R.id.m_operate_tv).performClick();
        waitForToast("注册成功");
        // After registering, the screen is in login mode with the phone and password still typed,
        // so the next click logs in without retyping.
        assertEquals("登录", text(login, R.id.m_operate_tv));
        assertEquals(View.GONE, login.findViewById(R.id.m_code_ll).getVisibility());
        assertTrue(login.findViewById(R.id.m_find_pwd_tv).isShown());
        login.findViewById(R.id.m_operate_tv).performClick();
        waitFor("login", loggedIn());
    }

    /** #52: the agreement and privacy links open their pages with title and address. */
    @Test
    public void agreementAndPrivacyPagesOpen() {
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.m_register_ll).performClick();
        login.findViewById(R.id.m_agreement_tv).performClick();
        assertPage("服务协议", "https://m.cardapp.example/agreement");
        login.findViewById(R.id.m_agreement_ys).performClick();
        assertPage("隐私政策", "https://m.cardapp.example/mine/privacy");
    }

    /** #53: reset the password with an SMS code; the new one logs in. */
    @Test
    public void findPasswordSetsANewOne() throws IOException {
        String phone = newUser();
        LoginActivity login = openLogin(launch());
        FindPwdActivity find = openFindPwd(login);
        type(find, R.id.m_phone_et, phone);
        // The phone must be typed first, because smsCode asks for a code for the phone in the
        // field.
        smsCode(find);
        type(find, R.id.m_code_et, server.smsCode(phone));
        type(find, R.id.m_pwd_et, NEW_PASSWORD);
        find.findViewById(R.id.m_complete_tv).performClick();
        waitForToast("修改成功！请重新登录");
        assertTrue(find.isFinishing());

        // The login screen stayed open under FindPwdActivity, so the new password is tried there.
        submit(login, phone, NEW_PASSWORD);
        waitFor("login", loggedIn());
    }

    /** #46: change the password in Settings: logged out, login screen, home tab; the new password logs in. */
    @Test
    public void changePasswordLogsOutToTheHomeTab() throws IOException {
        String phone = newUser();
        MainActivity main = launch();
        SettingActivity settings = openSettings(main, phone);
        RevisePwdActivity revise = openRevise(settings);
        revise(revise, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        waitFor("logout", loggedOut());
        assertLoggedOutTo(main, "请重新登录！");
        // Both settings screens close, leaving main and the login screen it started.
        assertTrue(revise.isFinishing());
        assertTrue(settings.isFinishing());

        // assertLoggedOutTo only peeks at the login intent, so it is still there for startNext
        // here.
        submit(startNext(LoginActivity.class), phone, NEW_PASSWORD);
        waitFor("login", loggedIn());
    }

    /** #48: log out from Settings. */
    @Test
    public void logOutFromSettings() throws IOException {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main, newUser());
        settings.findViewById(R.id.m_login_out_tv).performClick();
        // No wait is needed here, because logging out from Settings takes effect on the click
        // itself.
        assertLoggedOutTo(main, "请重新登录！");
        assertTrue(settings.isFinishing());
        main.findViewById(R.id.m_mine_rb).performClick();
        // With the user gone, the mine tab is gated again.
        assertEquals(LoginActivity.class.getName(), started());
    }

    /** #47: cancel the account from Settings (the dialog's cancel button backs out); it can no longer log in. */
    @Test
    public void cancelAccountFromSettings() throws IOException {
        String phone = newUser();
        MainActivity main = launch();
        SettingActivity settings = openSettings(main, phone);
        settings.findViewById(R.id.m_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's cancel button only closes it, and the user stays logged in.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(AccountManager.sUserBean);

        settings.findViewById(R.id.m_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor("logout", loggedOut());
        assertLoggedOutTo(main, "账号已注销！");

        // A cancelled account is refused with the same message as a wrong password.
        submit(startNext(LoginActivity.class), phone, PASSWORD);
        waitForToast("账号或密码错误");
    }

    // ---------------------------------------------------------------- rules and error paths

    /** Login: each check with its red tip and no request; a wrong password shows the server's message. */
    @Test
    public void loginChecksAndAWrongPassword() throws IOException {
        String phone = newUser();
        LoginActivity login = openLogin(launch());
        assertTip(login, "", PASSWORD, "请输入正确的手机号");
        // Ten digits, one short of the eleven the phone rule needs.
        assertTip(login, "1380013800", PASSWORD, "请输入正确的手机号");
        assertTip(login, phone, "", "请输入不少于8位的密码");
        // Seven characters; "abc 12345" next has nine, so it fails only the no-space rule.
        assertTip(login, phone, "abc1234", "请输入不少于8位的密码");
        assertTip(login, phone, "abc 12345", "密码不能包含空格");

        // This passes every local check, so a request is sent; the server's refusal shows as a
        // toast, not as the red tip.
        submit(login, phone, "wrong12345");
        waitForToast("账号或密码错误");
        assertNull(AccountManager.sUserBean);
        assertFalse(login.isFinishing());
        assertFalse(login.findViewById(R.id.m_err_tips_tv).isShown());
        // The button is clickable again after the failed request.
        assertTrue(login.findViewById(R.id.m_operate_tv).isClickable());
    }

    /** Register: phone check before the captcha, code and agreement checks, a wrong captcha, a wrong SMS code. */
    @Test
    public void registerChecksAndWrongCodes() {
        String phone = String.valueOf(++sPhones);
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.m_register_ll).performClick();
        // The phone field is still empty here, and the check comes before any captcha dialog; no
        // dialog has been shown in this test yet.
        login.findViewById(R.id.m_get_code_tv).performClick();
        assertEquals("请输入正确的手机号", tip(login));
        assertNull(ShadowDialog.getLatestDialog());

        // An empty code with a good phone and password brings up the code tip, so the code is
        // checked after those two.
        type(login, R.id.m_code_et, "");
        assertTip(login, phone, PASSWORD, "请输入验证码");
        type(login, R.id.m_code_et, "123456");
        assertTip(login, phone, PASSWORD, "请先阅读并同意服务协议和隐私政策");
        login.findViewById(R.id.m_agreement_ll).performClick();
        // Two clicks tick and then untick the agreement, so the same tip comes back.
        login.findViewById(R.id.m_agreement_ll).performClick();
        assertTip(login, phone, PASSWORD, "请先阅读并同意服务协议和隐私政策");

        login.findViewById(R.id.m_get_code_tv).performClick();
        Dialog dialog = captchaDialog();
        // Four characters enable the sure button but do not match the served text.
        type(dialog, "0000");
        dialog.findViewById(R.id.m_sure_tv).performClick();
        waitForToast("图形验证码错误");
        // No countdown started, because the code was never sent.
        assertEquals("获取验证码", text(login, R.id.m_get_code_tv));

        smsCode(login);
        String code = server.smsCode(phone);
        // Drops the first character and appends '9', or '0' when the first is '9', so "123456"
        // becomes "234569". The result can never equal the code: that would need every character
        // to equal the first and also the appended one, which the choice of '9' or '0' rules out.
        type(login, R.id.m_code_et, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        login.findViewById(R.id.m_agreement_ll).performClick();
        login.findViewById(R.id.m_operate_tv).performClick();
        waitForToast("短信验证码错误");
        // Still in register mode and ready for another try.
        assertEquals("立即注册", text(login, R.id.m_operate_tv));
        assertTrue(login.findViewById(R.id.m_operate_tv).isClickable());
    }

    /** Find password: each check with its red tip; a wrong SMS code keeps the screen open. */
    @Test
    public void findPasswordChecksAndAWrongCode() throws IOException {
        String phone = newUser();
        FindPwdActivity find = openFindPwd(openLogin(launch()));
        // Get-code with an empty phone shows the phone tip before any dialog.
        find.findViewById(R.id.m_get_code_tv).performClick();
        assertEquals("请输入正确的手机号", tip(find));
        assertFindTip(find, "", "123456", NEW_PASSWORD, "请输入正确的手机号");
        assertFindTip(find, phone, "", NEW_PASSWORD, "请输入验证码");
        assertFindTip(find, phone, "123456", "abc1234", "请输入不少于8位的密码");
        assertFindTip(find, phone, "123456", "abc 12345", "密码不能包含空格");

        smsCode(find);
        // A null tip means the form passed the local checks and was sent, so the complete button
        // is disabled while waiting; the server refuses this code.
        assertFindTip(find, phone, "00000x", NEW_PASSWORD, null);
        waitForToast("短信验证码错误");
        assertFalse(find.isFinishing());
        // The failure re-enables the button.
        assertTrue(find.findViewById(R.id.m_complete_tv).isClickable());
    }

    /** Change password: each check with its toast; a wrong old password is refused and the user stays. */
    @Test
    public void changePasswordChecksAndAWrongOldPassword() throws IOException {
        RevisePwdActivity revise = openRevise(openSettings(launch(), newUser()));
        // This screen reports its checks as toasts, and the sure button stays clickable because
        // nothing was sent.
        assertRevise(revise, "", NEW_PASSWORD, NEW_PASSWORD, "请输入旧密码");
        assertRevise(revise, PASSWORD, "", NEW_PASSWORD, "请输入新密码");
        assertRevise(revise, PASSWORD, "abc1234", "abc1234", "新密码不能小于8位");
        assertRevise(revise, PASSWORD, "abc 12345", "abc 12345", "密码不能包含空格");
        assertRevise(revise, PASSWORD, NEW_PASSWORD, "", "请确认新密码");
        // Differs from the new password in its last character.
        assertRevise(revise, PASSWORD, NEW_PASSWORD, "newpass98", "两次输入不一致");

        revise(revise, "wrong12345", NEW_PASSWORD, NEW_PASSWORD);
        waitForToast("原密码错误");
        // A wrong old password keeps the user logged in and the screen open, unlike an expired
        // token.
        assertNotNull(AccountManager.sUserBean);
        assertFalse(revise.isFinishing());
        assertTrue(revise.findViewById(R.id.m_sure_tv).isClickable());
    }

    /** 100101: the token was revoked by a password reset on another device; the logged-in screen logs out. */
    @Test
    public void anExpiredTokenLogsOut() throws IOException {
        String phone = newUser();
        MainActivity main = launch();
        SettingActivity settings = openSettings(main, phone);
        RevisePwdActivity revise = openRevise(settings);
        // One timestamp goes with both the captcha request and the SMS request, tying the SMS
        // request to the captcha just fetched.
        String timestamp = String.valueOf(System.nanoTime());
        // These raw calls reset the password outside the app's screens, so the app still holds its
        // old token.
        call("GET", "ajax/authCode?timestamp=" + timestamp, null);
        call("GET", "ajax/smsz?phone=" + phone + "&timestamp=" + timestamp + "&auth_code="
                + server.lastCaptchaText(), null);
        assertTrue(call("POST", "ajax/forget", "phone=" + phone + "&password=" + NEW_PASSWORD
                + "&code=" + server.smsCode(phone)).contains("100001"));

        // Sent with the stale token, so the reply makes the screen log out instead of reporting a
        // wrong old password.
        revise(revise, PASSWORD, "other12345", "other12345");
        waitFor("logout", loggedOut());
        assertLoggedOutTo(main, "请重新登录！");
        assertTrue(revise.isFinishing());
        assertTrue(settings.isFinishing());
    }

    // ---------------------------------------------------------------- steps

    private static LoginActivity openLogin(MainActivity main) {
        // Works only while logged out, because only then does the gated mine tab start
        // LoginActivity.
        main.findViewById(R.id.m_mine_rb).performClick();
        return startNext(LoginActivity.class);
    }

    private static FindPwdActivity openFindPwd(LoginActivity login) {
        login.findViewById(R.id.m_find_pwd_tv).performClick();
        return startNext(FindPwdActivity.class);
    }

    /** Logs in, opens the mine tab, waits for the user's info and opens Settings. */
    private static SettingActivity openSettings(final MainActivity main, final String phone) {
        // Leaves main logged in; the wait below needs the mine page to show this phone before
        // Settings is opened.
        logIn(main, phone);
        main.findViewById(R.id.m_mine_rb).performClick();
        waitFor("the mine page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.equals(text(main, R.id.m_phone_tv));
            }
        });
        main.findViewById(R.id.m_setting_ll).performClick();
        return startNext(SettingActivity.class);
    }

    private static RevisePwdActivity openRevise(SettingActivity settings) {
        settings.findViewById(R.id.m_revise_tv).performClick();
        return startNext(RevisePwdActivity.class);
    }

    /**
     * Fills the three fields and submits without waiting; callers wait for the toast or the logout
     * they expect.
     */
    private static void revise(RevisePwdActivity revise, String old, String pwd, String confirm) {
        type(revise, R.id.m_old_pwd_et, old);
        type(revise, R.id.m_new_pwd_et, pwd);
        type(revise, R.id.m_confirm_et, confirm);
        revise.findViewById(R.id.m_sure_tv).performClick();
    }

    private static void assertRevise(RevisePwdActivity revise, String old, String pwd, String confirm, String msg) {
        revise(revise, old, pwd, confirm);
        // The latest toast must be the check's message, and the button staying clickable shows no
        // request was sent.
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertTrue(revise.findViewById(R.id.m_sure_tv).isClickable());
    }

    private static void submit(LoginActivity login, String phone, String pwd) {
        type(login, R.id.m_phone_et, phone);
        type(login, R.id.m_pwd_et, pwd);
        // The screen's current mode, login or register, decides what this click sends.
        login.findViewById(R.id.m_operate_tv).performClick();
    }

    /** Submits the login or register form and expects the red tip, with no request sent. */
    private static void assertTip(LoginActivity login, String phone, String pwd, String tip) {
        submit(login, phone, pwd);
        assertEquals(tip, tip(login));
        // A clickable button means the form stopped at the check.
        assertTrue(login.findViewById(R.id.m_operate_tv).isClickable());
    }

    /** Submits the find-password form; expects the red tip, or none (null) when it is sent. */
    private static void assertFindTip(FindPwdActivity find, String phone, String code, String pwd, String tip) {
        type(find, R.id.m_phone_et, phone);
        type(find, R.id.m_code_et, code);
        type(find, R.id.m_pwd_et, pwd);
        find.findViewById(R.id.m_complete_tv).performClick();
        assertEquals(tip, tip(find));
        // When a tip shows, the button stays clickable; when the form is sent, the button is
        // disabled while the request runs.
        assertEquals(tip != null, find.findViewById(R.id.m_complete_tv).isClickable());
    }

    /** Gets an SMS code through the captcha dialog, as the user does, for the phone already typed. */
    private static void smsCode(Activity screen) {
        screen.findViewById(R.id.m_get_code_tv).performClick();
        Dialog dialog = captchaDialog();
        // Types the text the server served last, which is the one this dialog shows.
        type(dialog, server.lastCaptchaText());
        dialog.findViewById(R.id.m_sure_tv).performClick();
        waitForToast("发送成功！");
    }

    private static Dialog captchaDialog() {
        waitFor("the captcha dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog may be another kind without the captcha field, hence the null
                // check; an empty field marks a freshly opened captcha dialog rather than one
                // already typed into.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(R.id.m_number_et) != null
                        && ((EditText) dialog.findViewById(R.id.m_number_et)).length() == 0;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the captcha view shows an image other than the given one; returns it. */
    private static Drawable image(final ImageView view, final Drawable old) {
        waitFor("the captcha image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by reference, so a refreshed image counts as new even if it looks the
                // same.
                return view.getDrawable() != null && view.getDrawable() != old;
            }
        });
        return view.getDrawable();
    }

    /** Logged out: no user in memory or storage, the toast, the login screen, and main on the home tab. */
    private static void assertLoggedOutTo(MainActivity main, String msg) {
        assertNull(AccountManager.sUserBean);
        // The saved user that LocalApplication restores at start must be gone too.
        assertFalse(SPUtil.contains("user"));
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        // Only peeks at the intent, leaving it on the queue for a later startNext or started().
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.mVp.getCurrentItem());
        assertTrue(checked(main, R.id.m_collect_card_rb));
    }

    private static Callable<Boolean> loggedIn() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by waitFor until the login reply has stored the user.
                return AccountManager.sUserBean != null;
            }
        };
    }

    private static Callable<Boolean> loggedOut() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the logout clears the user.
                return AccountManager.sUserBean == null;
            }
        };
    }

    /** The class name of the activity the app asked for last, or null; consumes it. */
    private static String started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // after it, or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String tip(Activity screen) {
        View tip = screen.findViewById(R.id.m_err_tips_tv);
        // A hidden tip reads as null, whatever text it still holds.
        return tip.getVisibility() == View.VISIBLE ? ((TextView) tip).getText().toString() : null;
    }

    private static boolean checked(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    /**
     * Sets the captcha field directly; setText notifies the field's text listeners as typing
     * would, and the clickable checks on the sure button depend on that.
     */
    private static void type(Dialog captcha, String text) {
        ((EditText) captcha.findViewById(R.id.m_number_et)).setText(text);
    }
}
