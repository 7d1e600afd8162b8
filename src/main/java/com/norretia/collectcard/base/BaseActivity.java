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
 * Activity的基类
 * <p>
 * onCreate sets the layout, binds the views, then calls initView, initData and initEvent in that
 * order.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {

    protected Activity mActivity;
    protected Context mContext;
    protected LayoutInflater mInflater;
    private Unbinder mUnBinder;
    /**
     * One handler per activity, created on first use; subclasses may still use it after
     * super.onDestroy().
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        mInflater = LayoutInflater.from(this);
        // Paired with removeActivity in onDestroy.
        ActivityUtil.getInstance().addActivity(this);
        setContentView(getContentViewId());
        // Binding needs the layout set first; initView can then use the bound fields.
        mUnBinder = ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound fields to null, so work posted through getHandler must not touch
        // them after this.
        mUnBinder.unbind();
        ActivityUtil.getInstance().removeActivity(this);
    }

    protected Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whatever thread calls
            // this.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * @return 当前Activity的layoutId
     */
    protected abstract int getContentViewId();
}
