/*
 * Connects PassCardActivity to its layout by looking up 34 required views under one root and
 * assigning each to an activity field; unbind() clears the same 34 fields. The lookups mix custom
 * and third-party widgets (VerificationCodeView, RoundedImageView, SimpleMarqueeView) with
 * platform ones such as RecyclerView, WebView, EditText and Button. Binding happens once, in the
 * constructor, and unbind() may be called only once after that.
 */
package com.norretia.collectcard.activity.recycle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.VerificationCodeView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PassCardActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind(), which relies on that null
   * state to reject a second call.
   */
  private PassCardActivity target;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set. Otherwise the first required lookup throws.
   */
  @UiThread
  public PassCardActivity_ViewBinding(PassCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The views are looked up in order, and any that is missing or of the wrong class throws
   * IllegalStateException. The quoted field name appears only in that message, and the fields
   * assigned before the failure stay set.
   */
  @UiThread
  public PassCardActivity_ViewBinding(PassCardActivity target, View source) {
    this.target = target;

    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mVV = Utils.findRequiredViewAsType(source, R.id.m_vv, "field 'mVV'", VerificationCodeView.class);
    target.mReChooseLL = Utils.findRequiredViewAsType(source, R.id.m_re_choose_ll, "field 'mReChooseLL'", LinearLayout.class);
    // findRequiredView returns the view without a cast, so mSinglePassView and mLotPassView may be
    // any View subtype in the layout; only their presence is checked.
    target.mSinglePassView = Utils.findRequiredView(source, R.id.m_single_pass_view, "field 'mSinglePassView'");
    target.mSinglePassLl = Utils.findRequiredViewAsType(source, R.id.m_single_pass_ll, "field 'mSinglePassLl'", LinearLayout.class);
    target.mLotPassView = Utils.findRequiredView(source, R.id.m_lot_pass_view, "field 'mLotPassView'");
    target.mLotPassLl = Utils.findRequiredViewAsType(source, R.id.m_lot_pass_ll, "field 'mLotPassLl'", LinearLayout.class);
    target.mSingleLl = Utils.findRequiredViewAsType(source, R.id.m_single_ll, "field 'mSingleLl'", LinearLayout.class);
    target.mLotLl = Utils.findRequiredViewAsType(source, R.id.m_lot_ll, "field 'mLotLl'", LinearLayout.class);
    target.mQRIV = Utils.findRequiredViewAsType(source, R.id.m_qr_iv, "field 'mQRIV'", ImageView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTV'", TextView.class);
    target.mQRIV1 = Utils.findRequiredViewAsType(source, R.id.m_qr_iv_1, "field 'mQRIV1'", ImageView.class);
    target.mTopIv = Utils.findRequiredViewAsType(source, R.id.m_top_iv, "field 'mTopIv'", RoundedImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.m_discount_tv, "field 'mDiscountTv'", TextView.class);
    target.mFaceValueTV = Utils.findRequiredViewAsType(source, R.id.m_face_value_tv, "field 'mFaceValueTV'", TextView.class);
    target.mCardNoLL = Utils.findRequiredViewAsType(source, R.id.m_card_no_ll, "field 'mCardNoLL'", LinearLayout.class);
    target.mNoneChooseLL = Utils.findRequiredViewAsType(source, R.id.m_none_choose_ll, "field 'mNoneChooseLL'", LinearLayout.class);
    // The field types must accept what is cast here: mSubmitTV receives a Button, and mCardNoEt
    // and mCardPwdET receive EditTexts found under ids ending in _tv.
    target.mSubmitTV = Utils.findRequiredViewAsType(source, R.id.m_submit_tv, "field 'mSubmitTV'", Button.class);
    target.mCardNoEt = Utils.findRequiredViewAsType(source, R.id.m_card_no_tv, "field 'mCardNoEt'", EditText.class);
    target.mCardPwdET = Utils.findRequiredViewAsType(source, R.id.m_card_pwd_tv, "field 'mCardPwdET'", EditText.class);
    target.mNoErrorTipsTv = Utils.findRequiredViewAsType(source, R.id.m_no_error_tips_tv, "field 'mNoErrorTipsTv'", TextView.class);
    target.mPwdErrorTipsTv = Utils.findRequiredViewAsType(source, R.id.m_pwd_error_tips_tv, "field 'mPwdErrorTipsTv'", TextView.class);
    target.mDiscountErrorTipsTV = Utils.findRequiredViewAsType(source, R.id.m_discount_error_tips_tv, "field 'mDiscountErrorTipsTV'", TextView.class);
    target.mAfterTV = Utils.findRequiredViewAsType(source, R.id.m_after_tv, "field 'mAfterTV'", TextView.class);
    // mRV is bound as a RecyclerView and mWv as a WebView, so both ids must name views of those
    // classes in this activity's layout.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    target.mCountTV = Utils.findRequiredViewAsType(source, R.id.m_count_tv, "field 'mCountTV'", TextView.class);
    // mWv is found by the id m_mv. That id must exist in the layout this activity actually shows,
    // not only in another layout, or the lookup throws at runtime.
    target.mWv = Utils.findRequiredViewAsType(source, R.id.m_mv, "field 'mWv'", WebView.class);
    target.mNoCountTV = Utils.findRequiredViewAsType(source, R.id.m_no_count_tv, "field 'mNoCountTV'", TextView.class);
    target.mPwdCountTV = Utils.findRequiredViewAsType(source, R.id.m_pwd_count_tv, "field 'mPwdCountTV'", TextView.class);
    // The marquee is found by the id simpleMarqueeView, and the third-party SimpleMarqueeView
    // class must be the type declared in the layout.
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.simpleMarqueeView, "field 'marqueeView'", SimpleMarqueeView.class);
    target.mSimLl = Utils.findRequiredViewAsType(source, R.id.m_sim_ll, "field 'mSimLl'", LinearLayout.class);
    target.mShowTV = Utils.findRequiredViewAsType(source, R.id.m_show_tv, "field 'mShowTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PassCardActivity target = this.target;
    // Because this.target is nulled first, a second unbind() fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields are null, and code that touches them later gets
    // a NullPointerException.
    target.mBackIV = null;
    target.mVV = null;
    target.mReChooseLL = null;
    target.mSinglePassView = null;
    target.mSinglePassLl = null;
    target.mLotPassView = null;
    target.mLotPassLl = null;
    target.mSingleLl = null;
    target.mLotLl = null;
    target.mQRIV = null;
    target.mTipsTV = null;
    target.mQRIV1 = null;
    target.mTopIv = null;
    target.mTitleTv = null;
    target.mPriceTv = null;
    target.mDiscountTv = null;
    target.mFaceValueTV = null;
    target.mCardNoLL = null;
    target.mNoneChooseLL = null;
    target.mSubmitTV = null;
    target.mCardNoEt = null;
    target.mCardPwdET = null;
    target.mNoErrorTipsTv = null;
    target.mPwdErrorTipsTv = null;
    target.mDiscountErrorTipsTV = null;
    target.mAfterTV = null;
    target.mRV = null;
    target.mCountTV = null;
    target.mWv = null;
    target.mNoCountTV = null;
    target.mPwdCountTV = null;
    target.marqueeView = null;
    target.mSimLl = null;
    target.mShowTV = null;
  }
}
