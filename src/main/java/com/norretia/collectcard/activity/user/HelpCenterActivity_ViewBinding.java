/*
 * Looks up the five view fields of HelpCenterActivity by id under a root view and assigns them on
 * construction. unbind clears those fields and throws if it is called a second time.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; set to null by unbind to mark the binding as cleared.
   */
  private HelpCenterActivity target;

  @UiThread
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes the lookup fail, with the quoted field name in
    // the error.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mFeedbackLL = Utils.findRequiredViewAsType(source, R.id.m_feedback_ll, "field 'mFeedbackLL'", LinearLayout.class);
    target.mNewHandLl = Utils.findRequiredViewAsType(source, R.id.m_new_hand_ll, "field 'mNewHandLl'", LinearLayout.class);
    target.mQuestionLl = Utils.findRequiredViewAsType(source, R.id.m_question_ll, "field 'mQuestionLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCenterActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the activity drops its view references.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mFeedbackLL = null;
    target.mNewHandLl = null;
    target.mQuestionLl = null;
  }
}
