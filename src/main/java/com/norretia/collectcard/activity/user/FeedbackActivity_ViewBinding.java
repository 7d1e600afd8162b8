/*
 * Looks up the ten view fields of FeedbackActivity by id under a root view and assigns them on
 * construction: the back icon, title, text field, counter, submit button, four radio buttons and
 * the radio group. unbind clears them all again and may run only once per binding.
 */
package com.norretia.collectcard.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; unbind nulls it, which marks the binding as cleared.
   */
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type; the quoted text
    // names the field in that error.
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
    // mFeedbackET must be bound before initView, which reads its text and attaches the length
    // watcher.
    target.mFeedbackET = Utils.findRequiredViewAsType(source, R.id.m_feedback_et, "field 'mFeedbackET'", EditText.class);
    target.mNumberTV = Utils.findRequiredViewAsType(source, R.id.m_number_tv, "field 'mNumberTV'", TextView.class);
    target.mSubmitTV = Utils.findRequiredViewAsType(source, R.id.m_submit_tv, "field 'mSubmitTV'", TextView.class);
    target.btnFbJy = Utils.findRequiredViewAsType(source, R.id.btn_fb_jy, "field 'btnFbJy'", RadioButton.class);
    target.btnFbKts = Utils.findRequiredViewAsType(source, R.id.btn_fb_kts, "field 'btnFbKts'", RadioButton.class);
    target.btnFbYs = Utils.findRequiredViewAsType(source, R.id.btn_fb_ys, "field 'btnFbYs'", RadioButton.class);
    target.btnFbQt = Utils.findRequiredViewAsType(source, R.id.btn_fb_qt, "field 'btnFbQt'", RadioButton.class);
    // The radio group must be bound before initView attaches its checked-change listener, which
    // sets the feedback type.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.fb_radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so views are not kept alive by the
    // activity.
    target.mBackIV = null;
    target.mTitleTV = null;
    target.mFeedbackET = null;
    target.mNumberTV = null;
    target.mSubmitTV = null;
    target.btnFbJy = null;
    target.btnFbKts = null;
    target.btnFbYs = null;
    target.btnFbQt = null;
    target.radioGroup = null;
  }
}
