/*
 * Setup steps BaseFragment calls in order, once, right after inflating.
 */
package com.norretia.collectcard.base;

public interface BaseView {

    /**
     * 初始化控件
     */
    void initView();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化事件
     */
    void initEvent();
}
