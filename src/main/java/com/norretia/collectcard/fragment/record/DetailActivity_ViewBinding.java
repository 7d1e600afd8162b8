/*
 * Finds fifteen views by resource id inside a DetailActivity's layout and stores each in that
 * activity's matching field, then nulls them all in unbind. All binding happens in the
 * constructor, so the fields are ready once it returns. Each lookup is required: a missing id or a
 * view of another class aborts construction with an exception naming the field.
 */
package com.norretia.collectcard.fragment.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private DetailActivity target;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Searches the window's decor view, so the activity's content view must be set first or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    // The quoted description appears only in the exception raised when the id is absent or the
    // view is not a RecyclerView.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mCarrierTV = Utils.findRequiredViewAsType(source, R.id.m_carrier_tv, "field 'mCarrierTV'", TextView.class);
    target.mCarrierIV = Utils.findRequiredViewAsType(source, R.id.m_carrier_iv, "field 'mCarrierIV'", ImageView.class);
    target.mCarrierLL = Utils.findRequiredViewAsType(source, R.id.m_carrier_ll, "field 'mCarrierLL'", LinearLayout.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTV'", TextView.class);
    target.mTimeIV = Utils.findRequiredViewAsType(source, R.id.m_time_iv, "field 'mTimeIV'", ImageView.class);
    target.mTimeLL = Utils.findRequiredViewAsType(source, R.id.m_time_ll, "field 'mTimeLL'", LinearLayout.class);
    target.mTimeRL = Utils.findRequiredViewAsType(source, R.id.m_time_rl, "field 'mTimeRL'", RelativeLayout.class);
    target.mCarrierRL = Utils.findRequiredViewAsType(source, R.id.m_carrier_rl, "field 'mCarrierRL'", RelativeLayout.class);
    target.mStatusRL = Utils.findRequiredViewAsType(source, R.id.m_status_rl, "field 'mStatusRL'", RelativeLayout.class);
    target.mTradeStatusTV = Utils.findRequiredViewAsType(source, R.id.m_trade_status_tv, "field 'mTradeStatusTV'", TextView.class);
    target.mTradeStatusIV = Utils.findRequiredViewAsType(source, R.id.m_trade_status_iv, "field 'mTradeStatusIV'", ImageView.class);
    target.mTradeStatusLL = Utils.findRequiredViewAsType(source, R.id.m_trade_status_ll, "field 'mTradeStatusLL'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // Unbinding twice throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity.
    this.target = null;

    // Drops the activity's references to its views; any later use of these fields meets null.
    target.mRV = null;
    target.mBackIV = null;
    target.mCarrierTV = null;
    target.mCarrierIV = null;
    target.mCarrierLL = null;
    target.mTimeTV = null;
    target.mTimeIV = null;
    target.mTimeLL = null;
    target.mTimeRL = null;
    target.mCarrierRL = null;
    target.mStatusRL = null;
    target.mTradeStatusTV = null;
    target.mTradeStatusIV = null;
    target.mTradeStatusLL = null;
    target.mRefreshLayout = null;
  }
}
