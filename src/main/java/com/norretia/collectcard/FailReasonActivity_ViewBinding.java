/*
 * Butter Knife binding for FailReasonActivity. The constructor looks up the back icon, title text
 * and RecyclerView by id under a root view and assigns them to the activity's fields. unbind
 * clears those fields, and it can run only once.
 */
package com.norretia.collectcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FailReasonActivity_ViewBinding implements Unbinder {
  private FailReasonActivity target;

  @UiThread
  public FailReasonActivity_ViewBinding(FailReasonActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FailReasonActivity_ViewBinding(FailReasonActivity target, View source) {
    this.target = target;

    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FailReasonActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRv = null;
  }
}
