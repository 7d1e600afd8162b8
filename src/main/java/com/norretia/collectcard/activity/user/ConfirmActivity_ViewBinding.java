/*
 * Binds eight view fields of ConfirmActivity, among them two text inputs, an agree icon and a
 * protocol row, by looking each id up in a source view, and releases them in unbind(). A binding
 * instance serves one unbind() only; a repeat call throws.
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

public class ConfirmActivity_ViewBinding implements Unbinder {

    /**
     * Bound screen; unbind() clears it before the fields so that a repeat call is caught.
     */
    private ConfirmActivity target;

    @UiThread
    public ConfirmActivity_ViewBinding(ConfirmActivity target) {
        // The default source is the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmActivity_ViewBinding(ConfirmActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class; the quoted name
        // only labels that error.
        target.mProtocolLL = Utils.findRequiredViewAsType(source, R.id.m_protocol_ll, "field 'mProtocolLL'", LinearLayout.class);
        target.mConfirmTV = Utils.findRequiredViewAsType(source, R.id.m_confirm_tv, "field 'mConfirmTV'", TextView.class);
        target.mAgreeIV = Utils.findRequiredViewAsType(source, R.id.m_agree_iv, "field 'mAgreeIV'", ImageView.class);
        target.mBackIV = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIV'", ImageView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTV'", TextView.class);
        target.mNameET = Utils.findRequiredViewAsType(source, R.id.m_name_et, "field 'mNameET'", EditText.class);
        target.mCardET = Utils.findRequiredViewAsType(source, R.id.m_card_et, "field 'mCardET'", EditText.class);
        target.mProtocolTV = Utils.findRequiredViewAsType(source, R.id.m_protocol_tv, "field 'mProtocolTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the screen's references to its view tree.
        target.mProtocolLL = null;
        target.mConfirmTV = null;
        target.mAgreeIV = null;
        target.mBackIV = null;
        target.mTitleTV = null;
        target.mNameET = null;
        target.mCardET = null;
        target.mProtocolTV = null;
    }
}
