/*
 * Finds fifteen views by resource id under a root view and assigns each to the matching field of a
 * DetailFragment, then nulls them in unbind. Unlike the activity binding there is no constructor
 * that picks the root itself, so the caller supplies the inflated fragment view. Each lookup is
 * required, so a missing id or a view of another class fails construction with an exception naming
 * the field, and the object can be unbound once.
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

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * Set for the binding's lifetime and nulled by unbind, which uses it to detect a repeated call.
   */
  private DetailFragment target;

  @UiThread
  public DetailFragment_ViewBinding(DetailFragment target, View source) {
    // If a later lookup throws, fields assigned before it stay set on the fragment.
    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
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
    // Present here but not in the DetailActivity binding, which instead binds a back image; the
    // two share the other fourteen ids.
    target.mNoneDataLL = Utils.findRequiredViewAsType(source, R.id.m_none_data_ll, "field 'mNoneDataLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFragment target = this.target;
    // Throws on a second unbind, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the fragment keeps no references to these views after
    // unbind.
    target.mRV = null;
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
    target.mNoneDataLL = null;
  }
}
