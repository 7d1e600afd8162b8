/*
 * Connects AboutActivity's six annotated fields to views found under a root view and later clears
 * them. The constructor looks each id up and assigns the cast view to the matching field. unbind
 * drops the stored activity first and then nulls every field, so a second unbind fails fast.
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

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes Utils throw, and the quoted field text names
    // the failing field in that error.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mIntroduceLl = Utils.findRequiredViewAsType(source, R.id.m_introduce_ll, "field 'mIntroduceLl'", LinearLayout.class);
    target.mServiceLl = Utils.findRequiredViewAsType(source, R.id.m_service_ll, "field 'mServiceLl'", LinearLayout.class);
    target.mNoResponsibilityLl = Utils.findRequiredViewAsType(source, R.id.m_no_responsibility_ll, "field 'mNoResponsibilityLl'", LinearLayout.class);
    target.mPrivateLl = Utils.findRequiredViewAsType(source, R.id.m_private_ll, "field 'mPrivateLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target before the fields are nulled makes any second call stop here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mIntroduceLl = null;
    target.mServiceLl = null;
    target.mNoResponsibilityLl = null;
    target.mPrivateLl = null;
  }
}
