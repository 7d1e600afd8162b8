package com.norretia.collectcard.global;

import android.app.Application;

import com.norretia.collectcard.bean.UserBean;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitManager;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.SPUtil;

/**
 * The application: holds the instance SPUtil and the fragments use, builds the request layer and
 * restores the saved login.
 */
public class LocalApplication extends Application {

    private static LocalApplication sInstance;

    public static LocalApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because SPUtil reaches the application through this instance a few lines
        // below.
        sInstance = this;
        // The server address can be given with -Dcollectcard.baseUrl=...; it must end with "/".
        RequestManager.mRetrofitManager = new RetrofitManager(
                System.getProperty("collectcard.baseUrl", RequestManager.mBaseUrl));
        // The user saved by LoginActivity; a missing or unreadable value leaves the user logged out.
        Object user = CommonUtil.base64ToObject((String) SPUtil.get("user", ""));
        // instanceof also rejects null, so a failed read leaves sUserBean untouched. The
        // interceptor reads sUserBean at send time, so setting it after the client is built still
        // applies.
        if (user instanceof UserBean) {
            AccountManager.sUserBean = (UserBean) user;
        }
    }
}
