/*
 * Collects user feedback: a text field capped at 1000 characters with a live "n/1000" counter,
 * plus a radio group that picks the feedback type. Submit sends the trimmed text and the type.
 * Success shows a toast and closes the screen; code 100101 logs the user out. The submit button is
 * made unclickable while a request is in flight and made clickable again in both callbacks. The
 * counter watcher and the submit listener are both registered in showFixNumber, which initView
 * calls.
 */
package com.norretia.collectcard.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//意见反馈
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "FeedbackActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_feedback_et)
    EditText mFeedbackET;
    @BindView(R.id.m_number_tv)
    TextView mNumberTV;
    @BindView(R.id.m_submit_tv)
    TextView mSubmitTV;
    @BindView(R.id.btn_fb_jy)
    RadioButton btnFbJy;
    @BindView(R.id.btn_fb_kts)
    RadioButton btnFbKts;
    @BindView(R.id.btn_fb_ys)
    RadioButton btnFbYs;
    @BindView(R.id.btn_fb_qt)
    RadioButton btnFbQt;
    @BindView(R.id.fb_radio_group)
    RadioGroup radioGroup;

    /**
     * Default type sent when the user never changes the radio selection; afterwards it holds the
     * checked button's visible text.
     */
    private String fbType = "产品建议";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.feedback);
        // Sets the counter before any typing; the watcher added below replaces it on the first
        // edit.
        if (TextUtils.isEmpty(mFeedbackET.getText().toString())) {
            mNumberTV.setText("0/1000");
        } else {
            mNumberTV.setText(mFeedbackET.getText().length() + "/20");
        }
        // Besides capping the length, this call registers the submit listener, so submit does
        // nothing until initView has run.
        showFixNumber(1000);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; its label text becomes the type sent in
                // feedBack.
                RadioButton radioButton = radioGroup.findViewById(i);
                String radioText = radioButton.getText().toString();
                fbType = radioText;
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Attaches a watcher that updates the counter and trims input past maxSize, then wires the
     * submit button.
     */
    private void showFixNumber(int maxSize) {
        mFeedbackET.addTextChangedListener(new TextWatcher() {
            // Text captured in beforeTextChanged; afterTextChanged compares its length with
            // maxSize.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                int number = s.length();
                // The counter shows the length before any trimming below.
                mNumberTV.setText(number + "/" + maxSize);
                selectionStart = mFeedbackET.getSelectionStart();
                selectionEnd = mFeedbackET.getSelectionEnd();
                // Example: with maxSize 1000 and the cursor just after a newly typed 1001st
                // character, delete(selectionStart - 1, selectionEnd) removes exactly that
                // character.
                if (temp.length() > maxSize) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText 会再次触发本回调并改写 selectionStart，先保存
                    int tempSelection = selectionStart;
                    mFeedbackET.setText(s);
                    mFeedbackET.setSelection(tempSelection);//恢复光标位置
                }
            }
        });
        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed before the empty check and is sent trimmed.
                String message = mFeedbackET.getText().toString().trim();
                if (CommonUtil.isEmpty(message)) {
                    ToastUtil.showShort(mActivity, "请输入建议与投诉");
                    return;
                }
                // Blocks repeat taps so one tap sends one request; onSuccess and onError both
                // restore clickability.
                mSubmitTV.setClickable(false);
                feedBack(message);
            }
        });
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts {"message": message, "type": fbType}, using whatever type the radio group last set.
     */
    private void feedBack(String message) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("message", message);
        stringMap.put("type", fbType);

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).feedBack(stringMap).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(TAG, s);
                // Made clickable before parsing, so a malformed reply still leaves the button
                // usable.
                mSubmitTV.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 100001 shows a toast and closes; 100101 logs out; any other code shows
                    // the server's "message".
                    if (jsonObject.getInt("code") == 100001) {
                        ToastUtil.showShort(mActivity, "提交成功！");
                        finish();
                    } else if (jsonObject.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // A network failure only makes the button clickable again; the user sees no
                // message and the typed text stays.
                mSubmitTV.setClickable(true);
            }
        });
    }
}
