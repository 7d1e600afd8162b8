/*
 * Ends the user session: removes the saved "user" preference, clears sUserBean, closes every
 * tracked activity except MainActivity, opens the login screen, posts a LoginOutEvent on the
 * default EventBus and shows a toast. The two overloads differ only in the toast text: a fixed
 * re-login prompt, or the caller's msg.
 */
package com.norretia.collectcard.manager;

import android.app.Activity;

import com.norretia.collectcard.MainActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.bean.UserBean;
import com.norretia.collectcard.event.LoginOutEvent;
import com.norretia.collectcard.util.ActivityUtil;
import com.norretia.collectcard.util.SPUtil;
import com.norretia.collectcard.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {

    public static UserBean sUserBean;

    public static void loginOut(Activity activity) {
        SPUtil.remove("user");
        sUserBean = null;
        ActivityUtil.getInstance().finishAllActivityExcept(MainActivity.class);
        LoginActivity.open(activity);
        EventBus.getDefault().post(new LoginOutEvent());
        ToastUtil.showShort(activity, "请重新登录！");
        // Closes the caller last; if the caller is MainActivity, the sweep above left it open.
        activity.finish();
    }

    public static void loginOut(Activity activity, String msg) {
        SPUtil.remove("user");
        sUserBean = null;
        ActivityUtil.getInstance().finishAllActivityExcept(MainActivity.class);
        LoginActivity.open(activity);
        EventBus.getDefault().post(new LoginOutEvent());
        ToastUtil.showShort(activity, msg);
        activity.finish();
    }
}
