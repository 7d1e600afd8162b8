/*
 * Connects MineFragment's view fields to views in its inflated layout, and later clears them,
 * implementing the ButterKnife library's Unbinder interface. The constructor looks up each id in
 * source and stores the view in the matching fragment field. unbind sets those same fields to
 * null, so the fragment stops holding views once its layout is released. A binding can be cleared
 * only once.
 */
package com.norretia.collectcard.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.norretia.collectcard.View.CustomScrollView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private MineFragment target;

  /**
   * Must be called on the main thread, since it reads views from the layout.
   */
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails with an error that names the quoted field.
    target.mConfirmStatusTV = Utils.findRequiredViewAsType(source, R.id.m_confirm_status_tv, "field 'mConfirmStatusTV'", TextView.class);
    target.mWithdrawLL = Utils.findRequiredViewAsType(source, R.id.m_withdraw_ll, "field 'mWithdrawLL'", LinearLayout.class);
    target.mBillLL = Utils.findRequiredViewAsType(source, R.id.m_bill_ll, "field 'mBillLL'", LinearLayout.class);
    target.mBankCardLL = Utils.findRequiredViewAsType(source, R.id.m_bank_card_ll, "field 'mBankCardLL'", LinearLayout.class);
    target.mCarrierLL = Utils.findRequiredViewAsType(source, R.id.m_all_carrier_ll, "field 'mCarrierLL'", LinearLayout.class);
    target.mCarrierTV = Utils.findRequiredViewAsType(source, R.id.m_carrier_tv, "field 'mCarrierTV'", TextView.class);
    target.mSettingLL = Utils.findRequiredViewAsType(source, R.id.m_setting_ll, "field 'mSettingLL'", LinearLayout.class);
    target.mInfoIV = Utils.findRequiredViewAsType(source, R.id.m_info_iv, "field 'mInfoIV'", ImageView.class);
    target.mCallTV = Utils.findRequiredViewAsType(source, R.id.m_call_tv, "field 'mCallTV'", TextView.class);
    target.mHelpCenterLL = Utils.findRequiredViewAsType(source, R.id.m_help_center_ll, "field 'mHelpCenterLL'", LinearLayout.class);
    target.mTodayMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_today_money_tv, "field 'mTodayMoneyTV'", TextView.class);
    target.mNotCompareNumberTV = Utils.findRequiredViewAsType(source, R.id.m_not_compare_number_tv, "field 'mNotCompareNumberTV'", TextView.class);
    target.mNotCompareMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_not_compare_money_tv, "field 'mNotCompareMoneyTV'", TextView.class);
    target.mSuccessTV = Utils.findRequiredViewAsType(source, R.id.m_success_tv, "field 'mSuccessTV'", TextView.class);
    target.mSuccessMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_success_money_tv, "field 'mSuccessMoneyTV'", TextView.class);
    target.mFailTV = Utils.findRequiredViewAsType(source, R.id.m_fail_tv, "field 'mFailTV'", TextView.class);
    target.mFailMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_fail_money_tv, "field 'mFailMoneyTV'", TextView.class);
    target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.m_phone_tv, "field 'mPhoneTV'", TextView.class);
    target.mIdTV = Utils.findRequiredViewAsType(source, R.id.m_id_tv, "field 'mIdTV'", TextView.class);
    target.mMoneyTV = Utils.findRequiredViewAsType(source, R.id.m_money_tv, "field 'mMoneyTV'", TextView.class);
    // mTopView and mVisibleView are plain View fields, so they are looked up without a type check.
    target.mTopView = Utils.findRequiredView(source, R.id.m_top_view, "field 'mTopView'");
    target.mTopCsv = Utils.findRequiredViewAsType(source, R.id.m_top_csv, "field 'mTopCsv'", CustomScrollView.class);
    target.mVisibleView = Utils.findRequiredView(source, R.id.m_visible_view, "field 'mVisibleView'");
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
  }

  /**
   * Subclasses that override this must call the super method.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard trips on any later call.
    this.target = null;

    // Nulling each field lets the views be released while the fragment lives on; code touching
    // these fields after unbind gets a NullPointerException.
    target.mConfirmStatusTV = null;
    target.mWithdrawLL = null;
    target.mBillLL = null;
    target.mBankCardLL = null;
    target.mCarrierLL = null;
    target.mCarrierTV = null;
    target.mSettingLL = null;
    target.mInfoIV = null;
    target.mCallTV = null;
    target.mHelpCenterLL = null;
    target.mTodayMoneyTV = null;
    target.mNotCompareNumberTV = null;
    target.mNotCompareMoneyTV = null;
    target.mSuccessTV = null;
    target.mSuccessMoneyTV = null;
    target.mFailTV = null;
    target.mFailMoneyTV = null;
    target.mPhoneTV = null;
    target.mIdTV = null;
    target.mMoneyTV = null;
    target.mTopView = null;
    target.mTopCsv = null;
    target.mVisibleView = null;
    target.mTitleTV = null;
  }
}
