/*
 * Connects ClassifyFragment's tab strip, pager and top spacer to their views by id, and clears
 * them on unbind.
 */
package com.norretia.collectcard.fragment.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.norretia.collectcard.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
  private ClassifyFragment target;

  /**
   * A missing id, or a view of the wrong class, throws IllegalStateException that names the field.
   */
  @UiThread
  public ClassifyFragment_ViewBinding(ClassifyFragment target, View source) {
    this.target = target;

    target.mTopST = Utils.findRequiredViewAsType(source, R.id.m_top_st, "field 'mTopST'", SlidingTabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.m_vp, "field 'mVp'", ViewPager.class);
    target.mTopView = Utils.findRequiredView(source, R.id.m_top_view, "field 'mTopView'");
  }

  /**
   * A second call throws IllegalStateException because the target reference is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopST = null;
    target.mVp = null;
    target.mTopView = null;
  }
}
