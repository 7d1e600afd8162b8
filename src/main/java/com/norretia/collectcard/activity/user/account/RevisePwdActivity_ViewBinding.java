/*
 * Binds RevisePwdActivity's six view fields from a view tree and nulls them again on unbind(). Any
 * bound id that is missing or of the wrong class throws during construction. A second unbind()
 * throws instead of clearing twice.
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

public class RevisePwdActivity_ViewBinding implements Unbinder {
  private RevisePwdActivity target;

  @UiThread
  public RevisePwdActivity_ViewBinding(RevisePwdActivity target) {
    // Looks the views up under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RevisePwdActivity_ViewBinding(RevisePwdActivity target, View source) {
    // Kept so unbind() can reach the same activity's fields.
    this.target = target;

    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mOldPwdET = Utils.findRequiredViewAsType(source, R.id.m_old_pwd_et, "field 'mOldPwdET'", EditText.class);
    target.mNewPwdET = Utils.findRequiredViewAsType(source, R.id.m_new_pwd_et, "field 'mNewPwdET'", EditText.class);
    target.mConfirmET = Utils.findRequiredViewAsType(source, R.id.m_confirm_et, "field 'mConfirmET'", EditText.class);
    target.mSureTV = Utils.findRequiredViewAsType(source, R.id.m_sure_tv, "field 'mSureTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RevisePwdActivity target = this.target;
    // target was cleared by the first call, so repeating unbind() is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIV = null;
    target.mTitleTV = null;
    target.mOldPwdET = null;
    target.mNewPwdET = null;
    target.mConfirmET = null;
    target.mSureTV = null;
  }
}
