/*
 * ButterKnife binder for NoticeActivity. The constructor finds the four required views, the
 * recycler, back icon, refresh layout and empty placeholder, in the given root and assigns them to
 * the activity's fields. unbind clears them once.
 */
package com.norretia.collectcard.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, so setContentView
    // must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails naming the field if an id is missing or has another type,
    // instead of leaving a null field.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mNoneDataLL = Utils.findRequiredViewAsType(source, R.id.m_none_data_ll, "field 'mNoneDataLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = this.target;
    // The binder is single-use: target is nulled on the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mBackIV = null;
    target.mRefreshLayout = null;
    target.mNoneDataLL = null;
  }
}
