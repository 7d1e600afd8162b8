/*
 * Binds eleven views of a RecordFragment's layout, found by id under a caller-supplied root, into
 * the fragment's fields and nulls the same eleven in unbind. It has the carrier, time, list,
 * refresh and empty-data views of DetailFragment but no status or trade-status views. Any absent
 * id or mismatched view class throws during construction, naming the field.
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

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  @UiThread
  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    // Kept so unbind can reach the fragment; the root view itself is not stored.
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
    // Requested as TwinklingRefreshLayout, so the layout element with this id must be that class
    // or a subclass.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mNoneDataLL = Utils.findRequiredViewAsType(source, R.id.m_none_data_ll, "field 'mNoneDataLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    // A repeated unbind throws because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here; a field added to one list needs adding
    // to the other.
    target.mRV = null;
    target.mCarrierTV = null;
    target.mCarrierIV = null;
    target.mCarrierLL = null;
    target.mTimeTV = null;
    target.mTimeIV = null;
    target.mTimeLL = null;
    target.mTimeRL = null;
    target.mCarrierRL = null;
    target.mRefreshLayout = null;
    target.mNoneDataLL = null;
  }
}
