package com.norretia.collectcard.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norretia.collectcard.util.ActivityUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity的基类, for screens that style the window themselves: beforeSetContentView runs before
 * the layout is set, then the same steps as BaseActivity follow. Its two screens (MainActivity and
 * LoginActivity) use no handler, context or inflater field.
 */
public abstract class BaseActivity1 extends FragmentActivity implements BaseView {

    protected Activity mActivity;
    private Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Added before the layout is set and removed in onDestroy, as in BaseActivity.
        ActivityUtil.getInstance().addActivity(this);
        // Window features and flags that must come before setContentView go here; the default does
        // nothing.
        beforeSetContentView();
        setContentView(getContentViewId());
        mUnBinder = ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bound fields are null after this, so callbacks that arrive later must not use them.
        mUnBinder.unbind();
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * 在setContentView之前
     */
    protected void beforeSetContentView() {
    }

    /**
     * @return 当前Activity的layoutId
     */
    protected abstract int getContentViewId();
}
