/*
 * Binds the views of UnbindActivity's layout to its fields and clears them again, as a ButterKnife
 * Unbinder. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. Every lookup is required, so a missing ID or a view of
 * the wrong type fails at bind time, with the quoted field name in the message. unbind() nulls
 * each bound field and may be called only once.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class UnbindActivity_ViewBinding implements Unbinder {
  private UnbindActivity target;

  @UiThread
  public UnbindActivity_ViewBinding(UnbindActivity target) {
    // The search root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnbindActivity_ViewBinding(UnbindActivity target, View source) {
    this.target = target;

    // Each line matches an @BindView ID on UnbindActivity's fields. A new bound field there needs
    // a matching line here and in unbind().
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.m_number_tv, "field 'mNumberTv'", TextView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.m_type_tv, "field 'mTypeTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mNameEv = Utils.findRequiredViewAsType(source, R.id.m_name_ev, "field 'mNameEv'", EditText.class);
    target.mCardNumberTv = Utils.findRequiredViewAsType(source, R.id.m_card_number_tv, "field 'mCardNumberTv'", TextView.class);
    target.mNumberEt = Utils.findRequiredViewAsType(source, R.id.m_number_et, "field 'mNumberEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
    target.mGetCodeTv = Utils.findRequiredViewAsType(source, R.id.m_get_code_tv, "field 'mGetCodeTv'", TextView.class);
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.m_confirm_tv, "field 'mConfirmTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnbindActivity target = this.target;
    // A second call throws rather than passing silently, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbinding is done.
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mNumberTv = null;
    target.mTypeTv = null;
    target.mNameTv = null;
    target.mNameEv = null;
    target.mCardNumberTv = null;
    target.mNumberEt = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mConfirmTv = null;
  }
}
