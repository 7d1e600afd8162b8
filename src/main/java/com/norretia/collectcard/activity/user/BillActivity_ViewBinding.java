/*
 * Binds BillActivity's annotated view fields to views looked up by id and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as the lookup source.
 * Each lookup is required and type-checked, so a missing id or a wrong view class fails at bind
 * time and names the field.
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
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class BillActivity_ViewBinding implements Unbinder {
  private BillActivity target;

  @UiThread
  public BillActivity_ViewBinding(BillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillActivity_ViewBinding(BillActivity target, View source) {
    this.target = target;

    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mNoneDataLL = Utils.findRequiredViewAsType(source, R.id.m_none_data_ll, "field 'mNoneDataLL'", LinearLayout.class);
    // The refresh layout is typed as TwinklingRefreshLayout, so the layout must use that class at
    // this id.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled before the views are cleared, so calling unbind
    // twice throws instead of clearing silently.
    BillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled, so the activity no longer holds its views after unbinding.
    target.mTitleTV = null;
    target.mBackIV = null;
    target.mRV = null;
    target.mNoneDataLL = null;
    target.mRefreshLayout = null;
  }
}
