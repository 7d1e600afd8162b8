/*
 * Binds the views of WithdrawActivity's layout into its fields and releases them, with the same
 * Unbinder pattern. The decor-view constructor delegates to the root-view one, every lookup is
 * required and type-checked, and unbind() clears all eleven fields and can run only once. The
 * divider is the only field fetched as a plain View, with no type check.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    // Requires the content view to be set already, since the search root is the window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mBankRV = Utils.findRequiredViewAsType(source, R.id.m_bank_rv, "field 'mBankRV'", RecyclerView.class);
    target.mAddBankLL = Utils.findRequiredViewAsType(source, R.id.m_add_bank_ll, "field 'mAddBankLL'", LinearLayout.class);
    target.mAddAlipayLL = Utils.findRequiredViewAsType(source, R.id.m_add_alipay_ll, "field 'mAddAlipayLL'", LinearLayout.class);
    // The field name mAllMoneyTV differs from its view ID m_withdraw_all_money_tv, so match by ID
    // when editing the layout.
    target.mAllMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_withdraw_all_money_tv, "field 'mAllMoneyTV'", TextView.class);
    // findRequiredView returns an untyped View, so any view class under this ID is accepted for
    // mDividerView.
    target.mDividerView = Utils.findRequiredView(source, R.id.m_divider_view, "field 'mDividerView'");
    target.mAllWithdrawTV = Utils.findRequiredViewAsType(source, R.id.m_all_withdraw_tv, "field 'mAllWithdrawTV'", TextView.class);
    target.mWithDrawET = Utils.findRequiredViewAsType(source, R.id.m_withdraw_et, "field 'mWithDrawET'", EditText.class);
    target.mSureTV = Utils.findRequiredViewAsType(source, R.id.m_sure_tv, "field 'mSureTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // Guards against a second call; target is cleared before the fields, so the next call trips
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIV = null;
    target.mTitleTV = null;
    target.mBankRV = null;
    target.mAddBankLL = null;
    target.mAddAlipayLL = null;
    target.mAllMoneyTV = null;
    target.mDividerView = null;
    target.mAllWithdrawTV = null;
    target.mWithDrawET = null;
    target.mSureTV = null;
    target.mTipsTV = null;
  }
}
