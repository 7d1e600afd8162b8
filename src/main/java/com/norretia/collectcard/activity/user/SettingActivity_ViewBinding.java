/*
 * Looks up each view that the settings screen binds by resource id, stores it in the matching
 * activity field, and sets all of them back to null on unbind. The single-argument constructor
 * binds against the whole window. Every lookup requires the view to exist and to have the expected
 * type. unbind may be called only once, and overriding it requires calling this version.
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

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Delegates to the two-argument constructor with the window's decor view, so the ids are
    // searched in the full activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the id is missing or the view
    // has the wrong type.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mReviseTV = Utils.findRequiredViewAsType(source, R.id.m_revise_tv, "field 'mReviseTV'", TextView.class);
    target.mLoginOutTV = Utils.findRequiredViewAsType(source, R.id.m_login_out_tv, "field 'mLoginOutTV'", TextView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.m_identity_tv, "field 'mIdTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.m_phone_tv, "field 'mPhoneTv'", TextView.class);
    // The certification status view is bound here, before initData reads it and attaches its click
    // listener.
    target.mConfirmStatusTV = Utils.findRequiredViewAsType(source, R.id.m_confirm_tv, "field 'mConfirmStatusTV'", TextView.class);
    target.mAppKeyTv = Utils.findRequiredViewAsType(source, R.id.m_app_key_tv, "field 'mAppKeyTv'", TextView.class);
    target.mAboutLL = Utils.findRequiredViewAsType(source, R.id.m_about_ll, "field 'mAboutLL'", LinearLayout.class);
    target.mCancelAccount = Utils.findRequiredViewAsType(source, R.id.m_cancel, "field 'mCancelAccount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A null target means unbind already ran; calling it again throws rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all ten bound fields, so any use of these views after unbind finds null.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mReviseTV = null;
    target.mLoginOutTV = null;
    target.mIdTv = null;
    target.mPhoneTv = null;
    target.mConfirmStatusTV = null;
    target.mAppKeyTv = null;
    target.mAboutLL = null;
    target.mCancelAccount = null;
  }
}
