/*
 * Binds BankCardActivity's annotated view fields to views looked up by id and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as the lookup source.
 * Every lookup is required, so an id missing from the layout fails at bind time with the field's
 * name in the error.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class BankCardActivity_ViewBinding implements Unbinder {
  private BankCardActivity target;

  @UiThread
  public BankCardActivity_ViewBinding(BankCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCardActivity_ViewBinding(BankCardActivity target, View source) {
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mAddBankLL = Utils.findRequiredViewAsType(source, R.id.m_add_bank_ll, "field 'mAddBankLL'", LinearLayout.class);
    target.mAddAlipayLL = Utils.findRequiredViewAsType(source, R.id.m_add_alipay_ll, "field 'mAddAlipayLL'", LinearLayout.class);
    // The divider field is a plain View, so it is found without a type check.
    target.mDividerView = Utils.findRequiredView(source, R.id.m_divider_view, "field 'mDividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled first, so a second unbind call finds null and
    // throws.
    BankCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected once the activity drops its binding.
    target.mRV = null;
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mAddBankLL = null;
    target.mAddAlipayLL = null;
    target.mDividerView = null;
  }
}
