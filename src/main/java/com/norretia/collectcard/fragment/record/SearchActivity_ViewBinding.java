/*
 * Binds five views of a SearchActivity (cancel text, search input, list, refresh layout and empty
 * view) into its fields, and nulls them in unbind, which may run only once.
 */
package com.norretia.collectcard.fragment.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as root, so this needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.m_cancel_tv, "field 'mCancelTV'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
    // The search field must be an EditText in the layout; otherwise this type-checked lookup
    // throws.
    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.m_search_et, "field 'mSearchET'", EditText.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mNoneLL = Utils.findRequiredViewAsType(source, R.id.m_none_ll, "field 'mNoneLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Throws if unbind has already run; target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTV = null;
    target.mRV = null;
    target.mSearchET = null;
    target.mRefreshLayout = null;
    target.mNoneLL = null;
  }
}
