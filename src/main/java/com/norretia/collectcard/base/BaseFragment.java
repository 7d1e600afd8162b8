/*
 * Base for fragments that inflates the layout from getInflateViewId once, binds it with
 * ButterKnife, runs initView, initData and initEvent, then defers loadDataStart until the view is
 * built and the fragment is visible to the user. The inflated root is cached in mRootView and
 * returned again on later onCreateView calls, so setup and binding run once per fragment instance.
 * Subclasses supply the layout id and the load step, and may override the two hooks that run
 * before inflation.
 */
package com.norretia.collectcard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norretia.collectcard.global.LocalApplication;

/**
 * <p>
 * Fragment的基类
 */

public abstract class BaseFragment extends Fragment implements BaseView {
    protected Fragment mFragment;
    /**
     * Set from getActivity() in onAttach, so it stays null until the fragment is attached.
     */
    protected Activity mActivity;
    /**
     * Cached root view, non-null after the first onCreateView and reused after that; this reuse is
     * what keeps setup and binding from running twice.
     */
    protected View mRootView;
    protected ViewGroup mContainer;
    protected LocalApplication mApp;
    protected LayoutInflater mInflater;
    /**
     * Created by ButterKnife.bind in onCreateView and released in onDestroy rather than
     * onDestroyView, so bound views stay referenced while the fragment instance lives.
     */
    private Unbinder mUnBinder;
    private static final String TAG = "BaseFragment";
    public boolean mHaveLoadData;
    public boolean mLoadDataFinished;
    public boolean mViewInflateFinished;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragment = this;
        mApp = LocalApplication.getInstance();
        mInflater = inflater;
        mContainer = container;
        // Both hooks run on every onCreateView call, before the cache check, so overrides must
        // tolerate being called again for the same instance.
        initInstanceState(savedInstanceState);// 初始化传参
        beforeInflateView();
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    getInflateViewId(), container, false);
            mUnBinder = ButterKnife.bind(this, mRootView);
            initView();
            initData();
            initEvent();
            // Marks the view as ready; if setUserVisibleHint(true) already arrived, the next call
            // starts the load at once.
            isInitView = true;
            isCanLoadData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Typed lookup in the cached root, valid only after onCreateView; the cast is unchecked, so a
     * wrong T surfaces as ClassCastException at the caller's assignment.
     */
    protected <T extends View> T byId(int resId) {
        return (T) mRootView.findViewById(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnBinder.unbind();
    }

    /**
     * Ready flag and visible flag; the load fires only when both are true, whichever of the two is
     * set last.
     */
    private boolean isInitView = false;
    private boolean isVisible = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint can trigger loading; false just clears the flag, so another true is
        // needed later.
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }
    /**
     * Trace: a view built while hidden does nothing, and setUserVisibleHint(true) then loads once
     * and clears both flags. isInitView is set again only when mRootView is null, so later
     * visibility changes on the same instance never reload.
     */
    private void isCanLoadData() {
        //条件是view初始化完成并且对用户可见
        if (isInitView && isVisible) {
            loadDataStart();
            //防止重复加载数据
            isInitView = false;
            isVisible = false;
        }
    }
    /**
     * 初始化传参
     *
     * @param savedInstanceState bundle
     */
    protected void initInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 在填充View之前
     */
    protected void beforeInflateView() {
    }
    /**
     * @return 当前Fragment的layoutId
     */
    protected abstract int getInflateViewId();

    /**
     * 延迟加载数据
     */
    public abstract void loadDataStart();
}
