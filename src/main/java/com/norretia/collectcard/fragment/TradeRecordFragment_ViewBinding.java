/*
 * Connects TradeRecordFragment's view fields to the views found by id in the inflated layout.
 * unbind clears them again so the fragment stops holding the views.
 */
package com.norretia.collectcard.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.NoScrollViewPager;

public class TradeRecordFragment_ViewBinding implements Unbinder {
  private TradeRecordFragment target;

  /**
   * Each lookup is required. A missing id, or a view of the wrong class, throws
   * IllegalStateException with the quoted field name in the message. The fields are assigned
   * directly on the target, so they must not be private.
   */
  @UiThread
  public TradeRecordFragment_ViewBinding(TradeRecordFragment target, View source) {
    this.target = target;

    target.mRecordTV = Utils.findRequiredViewAsType(source, R.id.m_record_tv, "field 'mRecordTV'", TextView.class);
    target.mRecordView = Utils.findRequiredView(source, R.id.m_record_view, "field 'mRecordView'");
    target.mRecordLL = Utils.findRequiredViewAsType(source, R.id.m_record_ll, "field 'mRecordLL'", LinearLayout.class);
    target.mDetailTV = Utils.findRequiredViewAsType(source, R.id.m_detail_tv, "field 'mDetailTV'", TextView.class);
    target.mDetailView = Utils.findRequiredView(source, R.id.m_detail_view, "field 'mDetailView'");
    target.mDetailLL = Utils.findRequiredViewAsType(source, R.id.m_detail_ll, "field 'mDetailLL'", LinearLayout.class);
    target.mSearchIV = Utils.findRequiredViewAsType(source, R.id.m_search_iv, "field 'mSearchIV'", ImageView.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.m_vp, "field 'mVP'", NoScrollViewPager.class);
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.m_com_ctl, "field 'mCommonTabLayout'", CommonTabLayout.class);
    target.mTopView = Utils.findRequiredView(source, R.id.m_top_view, "field 'mTopView'");
  }

  /**
   * Runs once per binding. The first call drops the target reference and nulls all ten view
   * fields. A second call finds the target already null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    TradeRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordTV = null;
    target.mRecordView = null;
    target.mRecordLL = null;
    target.mDetailTV = null;
    target.mDetailView = null;
    target.mDetailLL = null;
    target.mSearchIV = null;
    target.mVP = null;
    target.mCommonTabLayout = null;
    target.mTopView = null;
  }
}
