/*
 * ButterKnife binder for AlipayDemoActivity. The constructor finds the required m_button view in
 * the given root, using the window's decor view by default, and stores it in the activity's
 * mButton field. unbind clears that field once.
 */
package com.norretia.collectcard.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class AlipayDemoActivity_ViewBinding implements Unbinder {
  private AlipayDemoActivity target;

  @UiThread
  public AlipayDemoActivity_ViewBinding(AlipayDemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlipayDemoActivity_ViewBinding(AlipayDemoActivity target, View source) {
    this.target = target;

    target.mButton = Utils.findRequiredViewAsType(source, R.id.m_button, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlipayDemoActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
  }
}
