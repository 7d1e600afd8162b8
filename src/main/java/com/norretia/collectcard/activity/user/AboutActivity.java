/*
 * Shows a static about screen: the header text comes from a string resource, the back icon
 * finishes the activity, and four rows each open WebViewActivity with their own page address and
 * title. The fields are filled by AboutActivity_ViewBinding from the ids in their annotations.
 */
package com.norretia.collectcard.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.global.WebViewActivity;

public class AboutActivity extends BaseActivity {
    /**
     * Each annotated field must match an id in activity_about, because the binding class looks
     * every one of them up as required.
     */
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_introduce_ll)
    LinearLayout mIntroduceLl;
    @BindView(R.id.m_service_ll)
    LinearLayout mServiceLl;
    @BindView(R.id.m_no_responsibility_ll)
    LinearLayout mNoResponsibilityLl;
    @BindView(R.id.m_private_ll)
    LinearLayout mPrivateLl;

    @Override
    public void initView() {
        mTitleTv.setText(R.string.about_app);
    }

    /**
     * Nothing is loaded here; all content is either static or opened on demand from the rows.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each row passes a fixed address plus a title string to WebViewActivity.open, which loads
        // the page, so changing a row's target only needs its address here.
        mIntroduceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/introduction?from=app","公司介绍");
            }
        });

        mServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/agreement?from=app","服务协议");
            }
        });

        mNoResponsibilityLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/notice?from=app","免责声明");
            }
        });


        mPrivateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/privacy?from=app","隐私政策");
            }
        });

    }

    /**
     * The layout returned here must contain all six bound ids with matching view types.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }
}
