/*
 * Wires the views of CardDetailActivity's layout into that activity's fields and later clears
 * them, following ButterKnife's Unbinder contract. A constructor looks up each required id under a
 * root view and stores the cast result in the matching field. unbind() then sets every one of
 * those fields back to null and drops its own reference to the activity, so it can succeed only
 * once per binding.
 */
package com.norretia.collectcard.activity.recycle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class CardDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets this to null, which is how a repeated
   * unbind() is detected.
   */
  private CardDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so any id in the window's content can be
   * found. This must run after the activity's layout is set, or the required lookups fail.
   */
  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws IllegalStateException if the id is absent under source
   * or the view cannot be cast to the given class. The quoted field name only feeds that error
   * message. One missing view aborts binding, and the fields bound before it stay set.
   */
  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
    this.target = target;

    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mCardNumTv = Utils.findRequiredViewAsType(source, R.id.m_card_num_tv, "field 'mCardNumTv'", TextView.class);
    target.mCardSecretTv = Utils.findRequiredViewAsType(source, R.id.m_card_secret_tv, "field 'mCardSecretTv'", TextView.class);
    target.mTrueNumberTv = Utils.findRequiredViewAsType(source, R.id.m_true_number_tv, "field 'mTrueNumberTv'", TextView.class);
    target.mAccountNumberTv = Utils.findRequiredViewAsType(source, R.id.m_account_number_tv, "field 'mAccountNumberTv'", TextView.class);
    target.mGoodsTimeTv = Utils.findRequiredViewAsType(source, R.id.m_goods_time_tv, "field 'mGoodsTimeTv'", TextView.class);
    target.mGoodsNumTv = Utils.findRequiredViewAsType(source, R.id.m_goods_num_tv, "field 'mGoodsNumTv'", TextView.class);
    target.mCarrierTv = Utils.findRequiredViewAsType(source, R.id.m_carrier_tv, "field 'mCarrierTv'", TextView.class);
    target.mCardProductTv = Utils.findRequiredViewAsType(source, R.id.m_card_product_tv, "field 'mCardProductTv'", TextView.class);
    target.mCardAreaTv = Utils.findRequiredViewAsType(source, R.id.m_card_area_tv, "field 'mCardAreaTv'", TextView.class);
    target.mFaceTv = Utils.findRequiredViewAsType(source, R.id.m_face_tv, "field 'mFaceTv'", TextView.class);
    target.mRecyclePriceTv = Utils.findRequiredViewAsType(source, R.id.m_recycle_price_tv, "field 'mRecyclePriceTv'", TextView.class);
    // mFastRecycleTv, mDeleteTv and mComplainLL are cast to LinearLayout, so those fields must be
    // declared with a type that accepts a LinearLayout.
    target.mFastRecycleTv = Utils.findRequiredViewAsType(source, R.id.m_fast_recycle_tv, "field 'mFastRecycleTv'", LinearLayout.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.m_delete_tv, "field 'mDeleteTv'", LinearLayout.class);
    target.mComplainLL = Utils.findRequiredViewAsType(source, R.id.m_complain_ll, "field 'mComplainLL'", LinearLayout.class);
    target.mStatusIV = Utils.findRequiredViewAsType(source, R.id.m_status_iv, "field 'mStatusIV'", ImageView.class);
    target.mComplainIV = Utils.findRequiredViewAsType(source, R.id.m_complain_iv, "field 'mComplainIV'", ImageView.class);
    target.mComplainTV = Utils.findRequiredViewAsType(source, R.id.m_complain_tv, "field 'mComplainTV'", TextView.class);
    target.mRecycleLL = Utils.findRequiredViewAsType(source, R.id.m_recycle_ll, "field 'mRecycleLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailActivity target = this.target;
    // this.target is cleared before the fields, so a second unbind() reaches this check and throws
    // rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, and any later access to them gets a
    // NullPointerException.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mStatusTv = null;
    target.mTimeTv = null;
    target.mCardNumTv = null;
    target.mCardSecretTv = null;
    target.mTrueNumberTv = null;
    target.mAccountNumberTv = null;
    target.mGoodsTimeTv = null;
    target.mGoodsNumTv = null;
    target.mCarrierTv = null;
    target.mCardProductTv = null;
    target.mCardAreaTv = null;
    target.mFaceTv = null;
    target.mRecyclePriceTv = null;
    target.mFastRecycleTv = null;
    target.mDeleteTv = null;
    target.mComplainLL = null;
    target.mStatusIV = null;
    target.mComplainIV = null;
    target.mComplainTV = null;
    target.mRecycleLL = null;
  }
}
