/*
 * Connects the fourteen annotated fields of AddCardActivity to views found under a root view and
 * clears them again on unbind. Each lookup is required, so the activity's layout must contain
 * every id with a matching view type or construction throws. The binding keeps the activity until
 * unbind, which first drops that reference, so only the first call succeeds. It then nulls every
 * field so the views are no longer reachable through the activity.
 */
package com.norretia.collectcard.activity.user;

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

public class AddCardActivity_ViewBinding implements Unbinder {
  private AddCardActivity target;

  @UiThread
  public AddCardActivity_ViewBinding(AddCardActivity target) {
    // Uses the window's decor view, so ids are looked up across the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCardActivity_ViewBinding(AddCardActivity target, View source) {
    this.target = target;

    // Each string names its field in the exception Utils raises when the id is absent or belongs
    // to a view of another type.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mBankLL = Utils.findRequiredViewAsType(source, R.id.m_bank_ll, "field 'mBankLL'", LinearLayout.class);
    target.mAlipayLL = Utils.findRequiredViewAsType(source, R.id.m_alipay_ll, "field 'mAlipayLL'", LinearLayout.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTV'", TextView.class);
    target.mChooseBankLL = Utils.findRequiredViewAsType(source, R.id.m_choose_bank_ll, "field 'mChooseBankLL'", LinearLayout.class);
    target.mChooseBankTV = Utils.findRequiredViewAsType(source, R.id.m_choose_bank_tv, "field 'mChooseBankTV'", TextView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTV'", TextView.class);
    target.mCardsTV = Utils.findRequiredViewAsType(source, R.id.m_cards_tv, "field 'mCardsTV'", TextView.class);
    target.mBankET = Utils.findRequiredViewAsType(source, R.id.m_bank_et, "field 'mBankET'", EditText.class);
    target.mAddTV = Utils.findRequiredViewAsType(source, R.id.m_add_tv, "field 'mAddTV'", TextView.class);
    target.mAliET = Utils.findRequiredViewAsType(source, R.id.m_ali_et, "field 'mAliET'", EditText.class);
    target.mGetCodeTV = Utils.findRequiredViewAsType(source, R.id.m_get_code_tv, "field 'mGetCodeTV'", TextView.class);
    target.mCodeET = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCardActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset, matching the fourteen set in the constructor; a field added
    // there needs a matching line here too.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mBankLL = null;
    target.mAlipayLL = null;
    target.mTipsTV = null;
    target.mChooseBankLL = null;
    target.mChooseBankTV = null;
    target.mNameTV = null;
    target.mCardsTV = null;
    target.mBankET = null;
    target.mAddTV = null;
    target.mAliET = null;
    target.mGetCodeTV = null;
    target.mCodeET = null;
  }
}
