package com.norretia.collectcard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.norretia.collectcard.util.ActivityUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity的基类, for screens that style the window themselves: beforeSetContentView runs before
 * the layout is set, then the same steps as BaseActivity follow.
 */
public abstract class BaseActivity1 extends FragmentActivity implements BaseView {

    protected Activity mActivity;
    protected Context mContext;
    protected LayoutInflater mInflater;
    private Unbinder mUnBinder;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        mInflater = LayoutInflater.from(this);
        ActivityUtil.getInstance().addActivity(this);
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
        mUnBinder.unbind();
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * 在setContentView之前
     */
    protected void beforeSetContentView() {
    }

    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * @return 当前Activity的layoutId
     */
    protected abstract int getContentViewId();
}
