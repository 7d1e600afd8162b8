/*
 * Wires CollectCardFragment's six view fields to views found by id in the inflated layout and
 * clears them again on unbind. Each lookup checks both that the id exists and that the view has
 * the field's type. It throws, naming the field, if either check fails.
 */
package com.norretia.collectcard.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.norretia.collectcard.View.MyMarqueeView;

public class CollectCardFragment_ViewBinding implements Unbinder {
  private CollectCardFragment target;

  @UiThread
  public CollectCardFragment_ViewBinding(CollectCardFragment target, View source) {
    this.target = target;

    target.mAddOilLL = Utils.findRequiredViewAsType(source, R.id.m_add_oil_ll, "field 'mAddOilLL'", LinearLayout.class);
    target.mAddPhoneFeeLL = Utils.findRequiredViewAsType(source, R.id.m_add_phone_fee_ll, "field 'mAddPhoneFeeLL'", LinearLayout.class);
    target.mNoticeLL = Utils.findRequiredViewAsType(source, R.id.m_notice_ll, "field 'mNoticeLL'", LinearLayout.class);
    target.mTopIV = Utils.findRequiredViewAsType(source, R.id.m_top_iv, "field 'mTopIV'", ImageView.class);
    target.mMV = Utils.findRequiredViewAsType(source, R.id.m_mv, "field 'mMV'", MyMarqueeView.class);
    target.mGiftLL = Utils.findRequiredViewAsType(source, R.id.m_add_gift_ll, "field 'mGiftLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectCardFragment target = this.target;
    // Clearing target before the fields means a second unbind throws IllegalStateException instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mAddOilLL = null;
    target.mAddPhoneFeeLL = null;
    target.mNoticeLL = null;
    target.mTopIV = null;
    target.mMV = null;
    target.mGiftLL = null;
  }
}
