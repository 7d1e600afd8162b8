/*
 * Looks up each view that the message list binds by resource id, stores it in the activity's
 * fields, and sets those fields back to null on unbind.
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

public class InfoListActivity_ViewBinding implements Unbinder {
  private InfoListActivity target;

  @UiThread
  public InfoListActivity_ViewBinding(InfoListActivity target) {
    // Uses the window's decor view as the root, so all five ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoListActivity_ViewBinding(InfoListActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the given type. The quoted field name is
    // used in the error raised when it does not.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mNoneDataLL = Utils.findRequiredViewAsType(source, R.id.m_none_data_ll, "field 'mNoneDataLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoListActivity target = this.target;
    // Unbinding is allowed only once; a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIV = null;
    target.mTitleTV = null;
    target.mRV = null;
    target.mRefreshLayout = null;
    target.mNoneDataLL = null;
  }
}
