/*
 * Shows the result of an identity check on one screen. With no intent or no intent data string it
 * shows success at once, filling name and card number from the current account's certification.
 * Otherwise it reads a stored business number and sends it to the query endpoint. The reply then
 * sets the status image, the result text and the re-confirm button, and fills the masked name and
 * card number from stored values. The re-confirm button opens ConfirmActivity and closes this
 * screen.
 */
package com.norretia.collectcard.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.event.ConfirmEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.SPUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmResultActivity extends BaseActivity {
    private static final String TAG = "ConfirmResultActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_confirm_status_iv)
    ImageView mConfirmStatusIV;
    @BindView(R.id.m_confirm_result_tv)
    TextView mConfirmResultTV;
    @BindView(R.id.m_re_confirm_tv)
    TextView mReConfirmTV;
    @BindView(R.id.m_name_tv)
    TextView mNameTV;
    @BindView(R.id.m_card_tv)
    TextView mCardTV;
    /**
     * Business number read from SPUtil key "ALI_NUM" (empty string if absent) and sent as "bizNo";
     * it is only set in the data-string branch of initView.
     */
    private String mNum;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_confirm_result;

    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.name_confirm);
        // A null intent or null data string takes the immediate-success path; it needs
        // AccountManager.sUserBean and its certification bean to be non-null, or the getter chain
        // throws.
        if (getIntent() == null || getIntent().getDataString() == null) {
            mConfirmStatusIV.setImageResource(R.drawable.confirm_success);
            mConfirmResultTV.setText(R.string.confirm_success);
            mReConfirmTV.setVisibility(View.GONE);
            mNameTV.setText(AccountManager.sUserBean.getCertificationBean().getName());
            mCardTV.setText(AccountManager.sUserBean.getCertificationBean().getId_card_no());
        } else {
            // The status views are filled only when the query reply arrives, so the result depends
            // entirely on that asynchronous call.
            mNum = (String) SPUtil.get("ALI_NUM", "");
            query();
        }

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
        // Finishing after starting ConfirmActivity keeps Back from returning to this outdated
        // result.
        mReConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ConfirmActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds a one-entry map {"bizNo": mNum}, logs it and enqueues the query; all view updates
     * happen in the callback below.
     */
    private void query() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("bizNo", mNum);
        LogUtil.e(TAG, stringMap.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).query(stringMap).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 100001 is the only branch that reads "result". A missing "result"
                    // throws JSONException here, before any view is touched, so the screen stays
                    // unchanged.
                    if (jsonObject.getInt("code") == 100001) {
                        boolean result = jsonObject.getBoolean("result");
                        // The name and card number come from SPUtil keys "ALI_NAME" and "ALI_CARD"
                        // (empty if absent) and pass through CommonUtil.replaceNameX and
                        // CommonUtil.reNo before display.
                        mNameTV.setText(CommonUtil.replaceNameX((String) SPUtil.get("ALI_NAME", "")));
                        mCardTV.setText(CommonUtil.reNo((String) SPUtil.get("ALI_CARD", "")));
                        // ConfirmEvent is posted before result is checked, so subscribers hear
                        // about both a passed and a failed check.
                        EventBus.getDefault().post(new ConfirmEvent());
                        // true shows success and hides re-confirm; false shows the warning image
                        // and fail text and makes re-confirm visible.
                        if (result) {
                            mConfirmStatusIV.setImageResource(R.drawable.confirm_success);
                            mConfirmResultTV.setText(R.string.confirm_success);
                            mReConfirmTV.setVisibility(View.GONE);
                        } else {
                            mConfirmStatusIV.setImageResource(R.drawable.warning);
                            mConfirmResultTV.setText(R.string.confirm_fail);
                            mReConfirmTV.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failure is ignored, so the status views keep whatever initView set.
            @Override
            public void onError(Throwable e) {

            }
        });

    }
}
