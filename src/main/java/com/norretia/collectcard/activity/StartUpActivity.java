/*
 * Splash screen that shows its layout, opens MainActivity after 2000 ms and finishes itself.
 * onDestroy removes every pending handler callback, so leaving within those two seconds cancels
 * the launch.
 */
package com.norretia.collectcard.activity;

import android.content.Intent;

import com.norretia.collectcard.MainActivity;
import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;

public class StartUpActivity extends BaseActivity {

    private static final String TAG = "StartUpActivity";

    @Override
    public void initView() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mActivity,MainActivity.class));
                finish();
            }
        },2000);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // null removes all callbacks and messages on the handler, including the delayed
        // MainActivity launch posted in initView.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_up;
    }
}
