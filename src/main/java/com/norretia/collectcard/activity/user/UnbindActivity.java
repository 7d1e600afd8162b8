/*
 * Screen that removes a bound bank card. It shows the card passed in through the launching intent,
 * plus the certification name and ID number of the logged-in user. It asks for a name, an ID
 * number and a verification code, then sends an unbind request. Requesting a code stores a session
 * value from the response headers and starts a 60-second countdown on the resend button; the
 * unbind request sends that stored value. Each button is made unclickable while its request runs
 * and is re-enabled on the failure paths. A successful unbind posts an AddCardEvent on EventBus
 * and closes the screen.
 */
package com.norretia.collectcard.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.WithdrawBean;
import com.norretia.collectcard.event.AddCardEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCYCallBack;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UnbindActivity extends BaseActivity {
    private static final String TAG = "UnbindActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_number_tv)
    TextView mNumberTv;
    @BindView(R.id.m_type_tv)
    TextView mTypeTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_name_ev)
    EditText mNameEv;
    @BindView(R.id.m_card_number_tv)
    TextView mCardNumberTv;
    @BindView(R.id.m_number_et)
    EditText mNumberEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_get_code_tv)
    TextView mGetCodeTv;
    @BindView(R.id.m_confirm_tv)
    TextView mConfirmTv;
    /**
     * Card to unbind, read in initView from the "KEYWORD" extra that open() puts into the intent.
     */
    private WithdrawBean mCardBean;
    /**
     * Stays empty until a code request reaches the 100001 branch, so an unbind sent before that
     * passes an empty string as the session.
     */
    private String mSessionID = "";
    //倒计时
    private CountDownTimer mTimer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_unbind;
    }

    @Override
    public void initView() {
        mTitleTv.setText("解绑银行卡");
        // Requires the activity to be started with extras holding a WithdrawBean under "KEYWORD",
        // as open() does; setData reads the bean right after this.
        mCardBean = (WithdrawBean) getIntent().getExtras().getParcelable("KEYWORD");
        setData();
        // 60000 ms in total with 1000 ms ticks; the label shows whole seconds by integer division,
        // so 42500 ms left shows 42. The countdown only starts from getCode's 100001 branch.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set unclickable again on every tick so the label can't be pressed mid-countdown;
                // onFinish makes it clickable again.
                mGetCodeTv.setClickable(false);
                mGetCodeTv.setText(millisUntilFinished / 1000 + "s后重新发送");
            }

            @Override
            public void onFinish() {
                mGetCodeTv.setClickable(true);
                mGetCodeTv.setText(getString(R.string.resend));
            }
        };
    }

    private void setData() {
        mNumberTv.setText(mCardBean.getBankNumber());
        mTypeTv.setText(mCardBean.getBankName());
        // Requires AccountManager.sUserBean and its certification bean to be non-null when the
        // screen opens.
        mNameTv.setText(AccountManager.sUserBean.getCertificationBean().getName());
        mCardNumberTv.setText(AccountManager.sUserBean.getCertificationBean().getId_card_no());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so whitespace-only text counts as empty. The checks run in
                // the order name, ID number, code, and only the first missing one is reported.
                String mCode = mCodeEt.getText().toString().trim();
                String number = mNumberEt.getText().toString().trim();
                String name = mNameEv.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(mActivity, "请先填写姓名！");
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.showShort(mActivity, "请先填写身份证号！");
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.showShort(mActivity, "请先填写验证码！");
                    return;
                }
                // Disabled before sending so repeated taps can't send duplicate unbind requests;
                // both unBindCard callbacks re-enable it.
                mConfirmTv.setClickable(false);
                unBindCard(mCardBean.getId(), name, number, mCode);
            }
        });
        mGetCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until getCode's response arrives; on the 100001 path it stays
                // disabled through the whole countdown until onFinish.
                mGetCodeTv.setClickable(false);
                getCode();
            }
        });
    }

    private void getCode() {
        // The code request sends an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getCodeAfterLogin(map)
                .enqueue(new RetrofitCYCallBack() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        String result = "";
                        try {
                            // If reading the body throws, result stays "" and the JSON parse below
                            // throws JSONException, which is printed and re-enables the button.
                            result = response.body().string();
                            LogUtil.e(TAG, result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 100001 stores the session and starts the countdown, 100101 logs
                            // the user out, and any other code shows the server message and
                            // re-enables the button.
                            if (jsonObject.getInt("code") == 100001) {
                                // With 8 headers, the values at index 6 and 7 are joined as
                                // "v6,v7", so the stored session depends on the order of the
                                // response headers.
                                int headSize = response.headers().size();
                                // the session is taken from the last two response headers
                                mSessionID = response.headers().value(headSize - 2) + "," + response.headers().value(headSize - 1);
                                mTimer.start();
                            } else if (jsonObject.getInt("code") == 100101) {
                                AccountManager.loginOut(mActivity);
                            } else {
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                                mGetCodeTv.setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mGetCodeTv.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mGetCodeTv.setClickable(true);
                    }
                });
    }

    /**
     * Sends the card id, the entered name, ID number and code, together with the session stored by
     * getCode. The response code is read with getString and compared as text, while getCode
     * compares it as an int.
     */
    private void unBindCard(String id, String name, String card, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("card", card);
        map.put("code", code);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .unBindCards(mSessionID, map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e(TAG, result);
                        // Re-enabled as soon as any response arrives, before parsing, so the user
                        // can retry after a server-reported failure or an unparseable body.
                        mConfirmTv.setClickable(true);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("100001")) {
                                // Posted before finish() so EventBus subscribers to AddCardEvent
                                // learn of the removal.
                                EventBus.getDefault().post(new AddCardEvent());
                                ToastUtil.showShort(mActivity, "解绑成功！");
                                finish();
                            } else {
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mConfirmTv.setClickable(true);
                        // getMessage() may return null, which LogUtil logs in place of the message.
                        LogUtil.e(TAG, e.getMessage());
                        ToastUtil.showShort(mActivity, "系统异常！");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch views after the screen is destroyed;
        // the null check covers the case where initView never ran.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Starts this screen with the card under the same "KEYWORD" key that initView reads, so the
     * two keys must change together.
     */
    public static void open(Activity activity, WithdrawBean mCardBean){
        Intent intent = new Intent(activity, UnbindActivity.class);
        intent.putExtra("KEYWORD", mCardBean);
        activity.startActivity(intent);
    }
}
