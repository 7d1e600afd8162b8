/*
 * Connects FindPwdActivity's seven view fields to the views in its layout and clears them again.
 * The constructor looks up each field's id under the source view, checks the view's type and
 * assigns it; the one-argument form searches the activity window's decor view. unbind drops the
 * target reference before nulling the fields, so it can run only once.
 */
package com.norretia.collectcard.activity.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    // The decor view is the root of the whole window, so every id in the content view set on the
    // activity is found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mCompleteTV = Utils.findRequiredViewAsType(source, R.id.m_complete_tv, "field 'mCompleteTV'", TextView.class);
    target.mPhoneET = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneET'", EditText.class);
    target.mCodeET = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeET'", EditText.class);
    target.mGetCodeTV = Utils.findRequiredViewAsType(source, R.id.m_get_code_tv, "field 'mGetCodeTV'", TextView.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.m_pwd_et, "field 'mPwdET'", EditText.class);
    target.mErrTipsTV = Utils.findRequiredViewAsType(source, R.id.m_err_tips_tv, "field 'mErrTipsTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIV = null;
    target.mCompleteTV = null;
    target.mPhoneET = null;
    target.mCodeET = null;
    target.mGetCodeTV = null;
    target.mPwdET = null;
    target.mErrTipsTV = null;
  }
}
