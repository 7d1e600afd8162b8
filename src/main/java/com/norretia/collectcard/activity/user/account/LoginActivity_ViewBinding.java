/*
 * Binds the login screen's views into LoginActivity's fields and clears them again. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root. Each lookup must find its id under that root. Lookups that name a class
 * must also find a view of that class, or construction stops with an exception. unbind() may run
 * only once per binding, because it clears the stored activity before nulling the fields.
 */
package com.norretia.collectcard.activity.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

/**
 * Holds the activity whose view fields are filled in, from construction until unbind() is called.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind(). Null afterwards, which is how a second
   * unbind() is detected.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view so that lookups cover the whole window content the activity has already
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException if the id is absent under
    // source or the view is not of the given class. The quoted field name appears in that message.
    target.mLoginLL = Utils.findRequiredViewAsType(source, R.id.m_login_ll, "field 'mLoginLL'", LinearLayout.class);
    target.mLoginTextTV = Utils.findRequiredViewAsType(source, R.id.m_login_text_tv, "field 'mLoginTextTV'", TextView.class);
    // These two indicator views are bound as plain View, so any view type with this id is
    // accepted.
    target.mLoginView = Utils.findRequiredView(source, R.id.m_login_view, "field 'mLoginView'");
    target.mRegisterLL = Utils.findRequiredViewAsType(source, R.id.m_register_ll, "field 'mRegisterLL'", LinearLayout.class);
    target.mRegisterTV = Utils.findRequiredViewAsType(source, R.id.m_register_tv, "field 'mRegisterTV'", TextView.class);
    target.mRegisterView = Utils.findRequiredView(source, R.id.m_register_view, "field 'mRegisterView'");
    target.mFindPwdTV = Utils.findRequiredViewAsType(source, R.id.m_find_pwd_tv, "field 'mFindPwdTV'", TextView.class);
    target.mCodeLL = Utils.findRequiredViewAsType(source, R.id.m_code_ll, "field 'mCodeLL'", LinearLayout.class);
    target.mOperateTV = Utils.findRequiredViewAsType(source, R.id.m_operate_tv, "field 'mOperateTV'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mPhoneET = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneET'", EditText.class);
    target.mPwdET = Utils.findRequiredViewAsType(source, R.id.m_pwd_et, "field 'mPwdET'", EditText.class);
    target.mCodeET = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeET'", EditText.class);
    target.mGetCodeTV = Utils.findRequiredViewAsType(source, R.id.m_get_code_tv, "field 'mGetCodeTV'", TextView.class);
    target.mAgreementLL = Utils.findRequiredViewAsType(source, R.id.m_agreement_ll, "field 'mAgreementLL'", LinearLayout.class);
    target.mAgreementIV = Utils.findRequiredViewAsType(source, R.id.m_agreement_iv, "field 'mAgreementIV'", ImageView.class);
    target.mErrTipsTV = Utils.findRequiredViewAsType(source, R.id.m_err_tips_tv, "field 'mErrTipsTV'", TextView.class);
    target.mContactTV = Utils.findRequiredViewAsType(source, R.id.m_contact_tv, "field 'mContactTV'", TextView.class);
    target.mAgreementTV = Utils.findRequiredViewAsType(source, R.id.m_agreement_tv, "field 'mAgreementTV'", TextView.class);
    target.mAgreementYS = Utils.findRequiredViewAsType(source, R.id.m_agreement_ys, "field 'mAgreementYS'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so the stored reference can be cleared before the target's
    // fields are nulled.
    LoginActivity target = this.target;
    // A second unbind() lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be released even while the activity object is still
    // referenced.
    target.mLoginLL = null;
    target.mLoginTextTV = null;
    target.mLoginView = null;
    target.mRegisterLL = null;
    target.mRegisterTV = null;
    target.mRegisterView = null;
    target.mFindPwdTV = null;
    target.mCodeLL = null;
    target.mOperateTV = null;
    target.mBackIV = null;
    target.mPhoneET = null;
    target.mPwdET = null;
    target.mCodeET = null;
    target.mGetCodeTV = null;
    target.mAgreementLL = null;
    target.mAgreementIV = null;
    target.mErrTipsTV = null;
    target.mContactTV = null;
    target.mAgreementTV = null;
    target.mAgreementYS = null;
  }
}
