/*
 * Help menu screen with a title, a back button and three entries. One entry opens the feedback
 * form as a new activity; the other two open fixed help pages in WebViewActivity, each with its
 * own title. Nothing is loaded or stored here; the screen only routes clicks.
 */
package com.norretia.collectcard.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.global.WebViewActivity;

//帮助中心
public class HelpCenterActivity extends BaseActivity {
    private static final String TAG = "HelpCenterActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    /**
     * Entry that opens FeedbackActivity.
     */
    @BindView(R.id.m_feedback_ll)
    LinearLayout mFeedbackLL;
    //新手必读
    @BindView(R.id.m_new_hand_ll)
    LinearLayout mNewHandLl;
    //常见问题
    @BindView(R.id.m_question_ll)
    LinearLayout mQuestionLl;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initView() {
        // Only the title is set; the three entries need no data.
        mTitleTV.setText(R.string.help_center);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen is not finished when the feedback form opens, so Back returns here.
        mFeedbackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, FeedbackActivity.class));
            }
        });
        // Opens the beginner guide page in WebViewActivity with its own URL and title.
        mNewHandLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新手必读
                WebViewActivity.open(mActivity, "https://m.service.example/mine/instructions?from=app", "新手必读");
            }
        });
        // Opens the common-questions page the same way, with a different URL and title.
        mQuestionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mActivity, "https://m.service.example/mine/qa?from=app", "常见问题");

            }
        });
    }
}
