/*
 * ButterKnife binding for FaceValueFragment. The constructor looks up four views by id in the
 * inflated layout and assigns them to the fragment's fields, failing if one is missing or of the
 * wrong type. unbind clears those fields so the views can be released.
 */
package com.norretia.collectcard.fragment.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretia.collectcard.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FaceValueFragment_ViewBinding implements Unbinder {
    private FaceValueFragment target;

    @UiThread
    public FaceValueFragment_ViewBinding(FaceValueFragment target, View source) {
        this.target = target;
        target.mRV = Utils.findRequiredViewAsType(source, R.id.m_rv, "field 'mRV'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        target.mPChooseLL = Utils.findRequiredViewAsType(source, R.id.m_p_choose_tv, "field 'mPChooseLL'", LinearLayout.class);
        target.mPChooseTV = Utils.findRequiredViewAsType(source, R.id.m_p_choose_tv_1, "field 'mPChooseTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceValueFragment target = this.target;
        // Calling unbind a second time throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRV = null;
        target.mRefreshLayout = null;
        target.mPChooseLL = null;
        target.mPChooseTV = null;
    }
}
