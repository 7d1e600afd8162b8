/*
 * Wires HomePagerFragment's twelve view fields to views found by id in the inflated layout and
 * clears them on unbind. Each lookup throws, naming the field, if the id is missing. All lookups
 * except mVisibleView also throw when the view's class differs from the field's type.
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
import com.norretia.collectcard.View.CustomScrollView;
import com.norretia.collectcard.View.MyMarqueeView;

public class HomePagerFragment_ViewBinding implements Unbinder {
  private HomePagerFragment target;

  @UiThread
  public HomePagerFragment_ViewBinding(HomePagerFragment target, View source) {
    this.target = target;

    target.mMV = Utils.findRequiredViewAsType(source, R.id.m_mv, "field 'mMV'", MyMarqueeView.class);
    target.mContainerLl = Utils.findRequiredViewAsType(source, R.id.m_container_ll, "field 'mContainerLl'", LinearLayout.class);
    target.mTopCsv = Utils.findRequiredViewAsType(source, R.id.m_top_csv, "field 'mTopCsv'", CustomScrollView.class);
    target.mStep1 = Utils.findRequiredViewAsType(source, R.id.m_step_1, "field 'mStep1'", ImageView.class);
    target.mStep2 = Utils.findRequiredViewAsType(source, R.id.m_step_2, "field 'mStep2'", ImageView.class);
    target.mStep3 = Utils.findRequiredViewAsType(source, R.id.m_step_3, "field 'mStep3'", ImageView.class);
    // Plain findRequiredView: any View satisfies the field, so only a missing id fails here.
    target.mVisibleView = Utils.findRequiredView(source, R.id.m_visible_view, "field 'mVisibleView'");
    target.mTopIV = Utils.findRequiredViewAsType(source, R.id.m_top_iv, "field 'mTopIV'", ImageView.class);
    target.mNoticeLL = Utils.findRequiredViewAsType(source, R.id.m_notice_ll, "field 'mNoticeLL'", LinearLayout.class);
    target.mCLassifyLL = Utils.findRequiredViewAsType(source, R.id.m_classify_ll, "field 'mCLassifyLL'", LinearLayout.class);
    target.mNewHandLL = Utils.findRequiredViewAsType(source, R.id.m_new_hand_ll, "field 'mNewHandLL'", LinearLayout.class);
    target.mQLL = Utils.findRequiredViewAsType(source, R.id.m_q_ll, "field 'mQLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePagerFragment target = this.target;
    // unbind works once: it clears target before nulling the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be freed after the fragment's view goes
    // away.
    target.mMV = null;
    target.mContainerLl = null;
    target.mTopCsv = null;
    target.mStep1 = null;
    target.mStep2 = null;
    target.mStep3 = null;
    target.mVisibleView = null;
    target.mTopIV = null;
    target.mNoticeLL = null;
    target.mCLassifyLL = null;
    target.mNewHandLL = null;
    target.mQLL = null;
  }
}
