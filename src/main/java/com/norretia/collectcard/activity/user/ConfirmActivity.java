/*
 * Collects a name and an ID number for real-name verification, checks them and sends them to the
 * certification request. On success it hands off to the Alipay app with the returned url. The
 * agreement row flips mIsAgree, which gates submission. The confirm button is unclickable while
 * the request is in flight and becomes clickable again when the request succeeds or fails. The
 * form closes only once the Alipay app has been started.
 */
package com.norretia.collectcard.activity.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.global.WebViewActivity;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.SPUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//实名认证
public class ConfirmActivity extends BaseActivity {
    private static final String TAG = "ConfirmActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_name_et)
    EditText mNameET;
    @BindView(R.id.m_card_et)
    EditText mCardET;
    @BindView(R.id.m_protocol_ll)
    LinearLayout mProtocolLL;
    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIV;
    @BindView(R.id.m_protocol_tv)
    TextView mProtocolTV;
    @BindView(R.id.m_confirm_tv)
    TextView mConfirmTV;
    /**
     * Starts false, so the agreement row must be tapped once before confirm is accepted. Each tap
     * flips the flag and swaps the check image.
     */
    private boolean mIsAgree;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_confirm;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.name_confirm);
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

        //同意相关协议
        mProtocolLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAgree = !mIsAgree;
                if (mIsAgree) {
                    mAgreeIV.setImageResource(R.drawable.register_select);
                } else {
                    mAgreeIV.setImageResource(R.drawable.register);
                }
            }
        });

        //服务协议
        mProtocolTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/agreement?from=app", "服务协议");
            }
        });

        // Checks name, then ID number, then the agreement, and stops at the first failure with a
        // toast.
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is rejected.
                String name = mNameET.getText().toString().trim();
                String card = mCardET.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(mActivity, "请先填写姓名！");
                    return;
                }
                if (TextUtils.isEmpty(card)) {
                    ToastUtil.showShort(mActivity, "请先填写身份证号！");
                    return;
                }
                if (!mIsAgree) {
                    ToastUtil.showShort(mActivity, "请先阅读并同意服务协议！");
                    return;
                }
                // Blocks a second submission. certification makes the button clickable again in
                // both onSuccess and onError.
                mConfirmTV.setClickable(false);
                certification(name, card);
            }
        });
    }

    /**
     * On 100001 keeps the business number, name and ID number for ConfirmResultActivity and sends
     * the user to Alipay with the returned url; 100101 logs out; other codes show the message.
     */
    private void certification(final String name, final String card) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id_card_no", card);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).certification(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(TAG, s);
                // Re-enabled before parsing, so after a JSONException or any code other than
                // 100001 the button can be pressed again.
                mConfirmTV.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-numeric code makes getInt throw JSONException, which the
                    // catch below prints without showing a toast.
                    if (jsonObject.getInt("code") == 100001) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // Stored before doVerify, which finishes this activity when the Alipay app
                        // is installed, so the values outlast the form.
                        SPUtil.put("ALI_NUM", result.getString("bizNo"));
                        SPUtil.put("ALI_NAME", name);
                        SPUtil.put("ALI_CARD", card);
                        doVerify(result.getString("url"));
                    } else if (jsonObject.getInt("code") == 100101) {
                        // Code 100101 ends the session through AccountManager instead of showing
                        // the message.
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
                // A failed call only re-enables the button; no toast is shown here.
                mConfirmTV.setClickable(true);
            }
        });
    }

    /**
     * Opens the certify url in Alipay and closes the form; Alipay comes back through
     * collectcard://certify/result. Without Alipay the form stays open with what was typed.
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The certify url is URL-encoded so its own query characters stay inside the url
            // parameter of the scheme link. For example, & becomes %26 and = becomes %3D.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showShort(mActivity, "请先安装支付宝！");
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // Any activity registered for the scheme counts. A null or empty list means nothing can
        // open the link, and doVerify shows the install toast.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }
}
