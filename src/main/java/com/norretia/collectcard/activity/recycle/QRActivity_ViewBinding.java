/*
 * Binds QRActivity's back ImageView and the FrameLayout found under fl_activity_qr_code_container
 * to the activity's fields, then nulls both in unbind(), which throws if called a second time.
 */
package com.norretia.collectcard.activity.recycle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class QRActivity_ViewBinding implements Unbinder {
  private QRActivity target;

  @UiThread
  public QRActivity_ViewBinding(QRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRActivity_ViewBinding(QRActivity target, View source) {
    this.target = target;

    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    // The container must exist in the window as a FrameLayout, or construction throws
    // IllegalStateException.
    target.mContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_activity_qr_code_container, "field 'mContainerFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIV = null;
    target.mContainerFL = null;
  }
}
