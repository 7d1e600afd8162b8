/*
 * Connects ChooseCarrierActivity's back arrow, title and list fields to views looked up by id, and
 * nulls them again in unbind().
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class ChooseCarrierActivity_ViewBinding implements Unbinder {
    private ChooseCarrierActivity target;

    @UiThread
    public ChooseCarrierActivity_ViewBinding(ChooseCarrierActivity target) {
        // Looks inside the window's decor view, so it must run after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseCarrierActivity_ViewBinding(ChooseCarrierActivity target, View source) {
        this.target = target;

        target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
        // A missing id or a wrong view type fails here with a message naming the field.
        target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseCarrierActivity target = this.target;
        // Guards against a second unbind(), since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIV = null;
        target.mTitleTV = null;
        target.mRV = null;
    }
}
