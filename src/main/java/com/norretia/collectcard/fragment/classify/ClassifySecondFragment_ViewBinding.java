/*
 * Connects ClassifySecondFragment's tab strip, pager and operator list to their views by id, and
 * clears these three fields again on unbind.
 */
package com.norretia.collectcard.fragment.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.NoScrollViewPager;

public class ClassifySecondFragment_ViewBinding implements Unbinder {
  private ClassifySecondFragment target;

  /**
   * Each lookup is required. A missing id, or a view of the wrong class, throws
   * IllegalStateException with the quoted field name in the message.
   */
  @UiThread
  public ClassifySecondFragment_ViewBinding(ClassifySecondFragment target, View source) {
    this.target = target;

    target.mST = Utils.findRequiredViewAsType(source, R.id.m_st, "field 'mST'", SlidingTabLayout.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.m_vp, "field 'mVP'", NoScrollViewPager.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
  }

  /**
   * Runs once per binding. The first call drops the target and nulls the three views. A second
   * call throws IllegalStateException because the target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassifySecondFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mST = null;
    target.mVP = null;
    target.mRV = null;
  }
}
