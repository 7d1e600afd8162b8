/*
 * Looks up the seven view fields of ConfirmResultActivity by id under a root view and assigns them
 * on construction. unbind clears those fields again and may run only once per binding.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class ConfirmResultActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; unbind sets it to null, which marks the binding as cleared.
   */
  private ConfirmResultActivity target;

  @UiThread
  public ConfirmResultActivity_ViewBinding(ConfirmResultActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmResultActivity_ViewBinding(ConfirmResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mConfirmStatusIV = Utils.findRequiredViewAsType(source, R.id.m_confirm_status_iv, "field 'mConfirmStatusIV'", ImageView.class);
    target.mConfirmResultTV = Utils.findRequiredViewAsType(source, R.id.m_confirm_result_tv, "field 'mConfirmResultTV'", TextView.class);
    target.mReConfirmTV = Utils.findRequiredViewAsType(source, R.id.m_re_confirm_tv, "field 'mReConfirmTV'", TextView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTV'", TextView.class);
    target.mCardTV = Utils.findRequiredViewAsType(source, R.id.m_card_tv, "field 'mCardTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmResultActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity holds no view references after unbinding.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mConfirmStatusIV = null;
    target.mConfirmResultTV = null;
    target.mReConfirmTV = null;
    target.mNameTV = null;
    target.mCardTV = null;
  }
}
