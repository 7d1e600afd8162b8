/*
 * Connects BillDetailActivity's view fields to its layout: the constructor looks up each id in a
 * source view and stores the cast result in the matching field, and unbind() later clears those
 * fields again. Binding must happen after the layout is set, and unbind() may run only once per
 * instance.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
    /**
     * Screen being bound; unbind() sets it to null so that a second call can be detected.
     */
    private BillDetailActivity target;

    @UiThread
    public BillDetailActivity_ViewBinding(BillDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or every lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BillDetailActivity_ViewBinding(BillDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view is not of the given class; the quoted
        // field name is only used in that error message.
        target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
        target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTV'", TextView.class);
        target.mMannerTV = Utils.findRequiredViewAsType(source, R.id.m_manner_tv, "field 'mMannerTV'", TextView.class);
        target.mAccountTV = Utils.findRequiredViewAsType(source, R.id.m_account_tv, "field 'mAccountTV'", TextView.class);
        target.mWithdrawMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_withdraw_money_tv, "field 'mWithdrawMoneyTV'", TextView.class);
        target.mFeeTV = Utils.findRequiredViewAsType(source, R.id.m_fee_tv, "field 'mFeeTV'", TextView.class);
        target.mAccountMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_account_money_tv, "field 'mAccountMoneyTV'", TextView.class);
        target.mStatusTV = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTV'", TextView.class);
        target.mTypeTV = Utils.findRequiredViewAsType(source, R.id.m_type_tv, "field 'mTypeTV'", TextView.class);
        target.mFlowTV = Utils.findRequiredViewAsType(source, R.id.m_flow_tv, "field 'mFlowTV'", TextView.class);
        target.mOrderNumTV = Utils.findRequiredViewAsType(source, R.id.m_order_num_tv, "field 'mOrderNumTV'", TextView.class);
        target.mHandFeeTV = Utils.findRequiredViewAsType(source, R.id.m_hand_fee_tv, "field 'mHandFeeTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BillDetailActivity target = this.target;
        // A second unbind() call lands here, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.mBackIV = null;
        target.mTitleTV = null;
        target.mTimeTV = null;
        target.mMannerTV = null;
        target.mAccountTV = null;
        target.mWithdrawMoneyTV = null;
        target.mFeeTV = null;
        target.mAccountMoneyTV = null;
        target.mStatusTV = null;
        target.mTypeTV = null;
        target.mFlowTV = null;
        target.mOrderNumTV = null;
        target.mHandFeeTV = null;
    }
}
