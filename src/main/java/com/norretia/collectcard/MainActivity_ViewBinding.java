/*
 * Butter Knife binding for MainActivity. The constructor looks up the pager, the four tab
 * RadioButtons, the RadioGroup and the pass-card icon by id under a root view. Each view is cast
 * to its field's type and assigned to the activity. unbind nulls all seven fields and can run only
 * once.
 */
package com.norretia.collectcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.View.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has the wrong type, so a layout change fails here rather than later.
    target.mVp = Utils.findRequiredViewAsType(source, R.id.m_vp, "field 'mVp'", NoScrollViewPager.class);
    target.mCollectCardRB = Utils.findRequiredViewAsType(source, R.id.m_collect_card_rb, "field 'mCollectCardRB'", RadioButton.class);
    target.mRecycleCardRB = Utils.findRequiredViewAsType(source, R.id.m_recycle_card_rb, "field 'mRecycleCardRB'", RadioButton.class);
    target.mTradeRecordRB = Utils.findRequiredViewAsType(source, R.id.m_trade_record_rb, "field 'mTradeRecordRB'", RadioButton.class);
    target.mMineRB = Utils.findRequiredViewAsType(source, R.id.m_mine_rb, "field 'mMineRB'", RadioButton.class);
    target.mMainTabRG = Utils.findRequiredViewAsType(source, R.id.m_main_tab_rg, "field 'mMainTabRG'", RadioGroup.class);
    target.mPassCardIV = Utils.findRequiredViewAsType(source, R.id.m_pass_card_iv, "field 'mPassCardIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before nulling the fields, so a repeated unbind hits the check above and
    // throws.
    this.target = null;

    target.mVp = null;
    target.mCollectCardRB = null;
    target.mRecycleCardRB = null;
    target.mTradeRecordRB = null;
    target.mMineRB = null;
    target.mMainTabRG = null;
    target.mPassCardIV = null;
  }
}
