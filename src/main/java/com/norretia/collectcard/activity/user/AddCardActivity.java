/*
 * Lets the signed-in user add a bank card or a TYPE_ALIPAY account, selected by the TYPE extra
 * that open() puts in the intent. The user first taps the code button. getCode requests a code,
 * stores a session value from the response headers in mSessionID and starts a 60-second countdown
 * that keeps that button disabled. Tapping add checks the fields for the current mType and calls
 * bindCardWithSession with that session value; on success a dialog is shown and an AddCardEvent is
 * posted over EventBus. The bank name comes back from ChooseBankActivity through onActivityResult.
 */
package com.norretia.collectcard.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.CardBean;
import com.norretia.collectcard.event.AddCardEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCYCallBack;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AddCardActivity extends BaseActivity {
    private static final String TAG = "AddCardActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_bank_ll)
    LinearLayout mBankLL;
    @BindView(R.id.m_alipay_ll)
    LinearLayout mAlipayLL;
    @BindView(R.id.m_tips_tv)
    TextView mTipsTV;
    @BindView(R.id.m_choose_bank_ll)
    LinearLayout mChooseBankLL;
    @BindView(R.id.m_choose_bank_tv)
    TextView mChooseBankTV;
    @BindView(R.id.m_name_tv)
    TextView mNameTV;
    @BindView(R.id.m_cards_tv)
    TextView mCardsTV;
    @BindView(R.id.m_bank_et)
    EditText mBankET;
    @BindView(R.id.m_ali_et)
    EditText mAliET;
    @BindView(R.id.m_get_code_tv)
    TextView mGetCodeTV;
    @BindView(R.id.m_code_et)
    EditText mCodeET;
    @BindView(R.id.m_add_tv)
    TextView mAddTV;
    /**
     * Holds TYPE_BANK or TYPE_ALIPAY from the intent. It picks the visible section, the add-button
     * checks and the success text, and it is sent to the server as the "type" value, e.g. "1" for
     * TYPE_ALIPAY.
     */
    private int mType;
    public static final int TYPE_BANK = 0;
    public static final int TYPE_ALIPAY = 1;
    /**
     * Request code for ChooseBankActivity; onActivityResult only reads results that carry this
     * code.
     */
    public static final int REQUEST_BANK_CODE = 100;

    @Override
    public void initData() {
        // Without extras, mType keeps its default 0, the value of TYPE_BANK, but no title or
        // section is made visible. If the extras exist but lack TYPE, getInt also returns 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt("TYPE");
            switch (mType) {
                case TYPE_BANK:
                    mTitleTV.setText(R.string.add_bank);
                    mBankLL.setVisibility(View.VISIBLE);
                    mTipsTV.setText(R.string.bank_tips);
                    break;
                case TYPE_ALIPAY:
                    mTitleTV.setText(R.string.add_alipay);
                    mAlipayLL.setVisibility(View.VISIBLE);
                    mTipsTV.setText(R.string.alipay_tips);
                    break;
                // Any other type leaves both sections hidden, and the add button then does nothing
                // after the code check.
                default:
                    break;
            }
        }
        mChooseBankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen bank comes back through onActivityResult under REQUEST_BANK_CODE.
                startActivityForResult(new Intent(mActivity, ChooseBankActivity.class), REQUEST_BANK_CODE);
            }
        });
        // Name and ID number are shown read-only from the static user bean, and the same getters
        // supply the values passed to bindCardWithSession.
        mNameTV.setText(AccountManager.sUserBean.getName());
        mCardsTV.setText(AccountManager.sUserBean.getIdentify());
    }

    @Override
    public void initView() {
        // Counts down 60 seconds in 1-second ticks. getCode's success branch starts it, so it must
        // exist before a code is requested.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mGetCodeTV.setClickable(false);
                // Remaining milliseconds are truncated to whole seconds, e.g. 42500 ms shows 42.
                mGetCodeTV.setText(l / 1000 + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // A new code can be requested only once the countdown has ended.
                mGetCodeTV.setClickable(true);
                mGetCodeTV.setText(getString(R.string.resend));
            }
        };
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mGetCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so repeated taps cannot send several. getCode's
                // callbacks enable it again on error or on a rejected reply; on success the
                // countdown keeps it disabled.
                mGetCodeTV.setClickable(false);
                getCode();
            }
        });

        mAddTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bankNo = mBankET.getText().toString().trim();
                String bankName = mChooseBankTV.getText().toString().trim();
                String aliNo = mAliET.getText().toString().trim();
                String code = mCodeET.getText().toString().trim();
                // The code is checked before the type, so an empty code is reported first for both
                // kinds of account.
                if (CommonUtil.isEmpty(code)) {
                    ToastUtil.showShort(mActivity, "请填写验证码！");
                    return;
                }
                switch (mType) {
                    case TYPE_BANK:
                        if (CommonUtil.isEmpty(bankNo)) {
                            ToastUtil.showShort(mActivity, "请填写银行卡号！");
                            return;
                        }
                        if (CommonUtil.isEmpty(bankName)) {
                            ToastUtil.showShort(mActivity, "请选择银行！");
                            return;
                        }
                        // Stays disabled until the request's callback runs; onSuccess and onError
                        // both enable it again.
                        mAddTV.setClickable(false);
                        // A bank binding sends an empty account, while the TYPE_ALIPAY branch
                        // below sends empty bank fields instead.
                        bindCardWithSession(bankName, bankNo, AccountManager.sUserBean.getName(), "", AccountManager.sUserBean.getIdentify(), code);
                        break;
                    case TYPE_ALIPAY:
                        if (CommonUtil.isEmpty(aliNo)) {
                            ToastUtil.showShort(mActivity, "请填写支付宝账号！");
                            return;
                        }
                        mAddTV.setClickable(false);
                        bindCardWithSession("", "", AccountManager.sUserBean.getName(), aliNo, AccountManager.sUserBean.getIdentify(), code);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_card;
    }

    /**
     * Starts this screen with the type under the "TYPE" key that initData reads; pass TYPE_BANK or
     * TYPE_ALIPAY.
     */
    public static void open(Activity activity, int type) {
        Intent intent = new Intent(activity, AddCardActivity.class);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returned data for this request is read whatever the result code is, and its extras must
        // hold a CardBean under "CARD".
        if (null != data && requestCode == REQUEST_BANK_CODE) {
            CardBean cardBean = (CardBean) data.getExtras().get("CARD");
            // The bank name set here is read back from this view as bankName when the add button
            // is tapped.
            mChooseBankTV.setText(cardBean.getBankName());
            LogUtil.e(TAG, cardBean.getBankName());
        }
    }

    /**
     * Shows a centred dialog with a warning icon and the server's message. Closing it only
     * dismisses the dialog, so the user can correct the fields and try again.
     */
    private void showWarningTips(String warning) {
        // The answer can come after the screen was closed; no dialog can show over it then.
        if (isFinishing()) {
            return;
        }
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Width is the screen width minus DisplayUtil.dpToPx(mActivity, 76). For example, if that
        // call returns 228 on a 1080-pixel-wide screen, the dialog is 852 pixels wide.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                middleDialog.dismiss();
            }
        });

        ImageView tipsIV = contentView.findViewById(R.id.m_tips_iv);
        tipsIV.setImageResource(R.drawable.warning);
        TextView contentTV = contentView.findViewById(R.id.m_content_tv);
        contentTV.setText(warning);

        // Touches outside the dialog do not close it, so the close icon or the back key is needed.
        middleDialog.setCanceledOnTouchOutside(false);
        Window window = middleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        middleDialog.show();
    }

    /**
     * Sends the full form map through bindCard. On code 100001 it shows a toast, posts
     * AddCardEvent and finishes at once; on 100101 it logs the user out; otherwise it shows the
     * server message.
     */
    private void bindCard(String bankName, String bankCardNo, String name, String account, String card, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("sklband", bankName);
        map.put("bankCardNo", bankCardNo);
        map.put("name", name);
        map.put("account", account);
        map.put("card", card);
        map.put("code", code);
        map.put("type", mType + "");
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).bindCard(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                // Enabled again before parsing, so a malformed reply still leaves the button
                // usable.
                mAddTV.setClickable(true);
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    if (jSONObject.getInt("code") == 100001) {
                        ToastUtil.showShort(mActivity, "添加成功！");
                        EventBus.getDefault().post(new AddCardEvent());
                        finish();
                    } else if (jSONObject.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jSONObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                mAddTV.setClickable(true);
            }
        });
    }

    /**
     * Created in initView, started by getCode and cancelled in onDestroy.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to mGetCodeTV after the activity is gone.
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Stays empty until a getCode reply takes the branch for code 100001. That value is what
     * bindCardWithSession sends along with the binding.
     */
    private String mSessionID = "";

    private void getCode() {

        // The request carries no parameters; the empty map is passed as it is.
        Map<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getCodeAfterLogin(map).enqueue(new RetrofitCYCallBack() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // If reading the body fails, result stays empty and the JSON parse below throws,
                // which enables the button again.
                String result = "";
                try {
                    result = response.body().string();
                    LogUtil.e(TAG, result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    if (jSONObject.getInt("code") == 100001) {
                        // the session id is taken from the last two response headers
                        int size = response.headers().size();
                        // For example, with five headers the values at indexes 3 and 4 are joined
                        // as "value3,value4".
                        mSessionID = response.headers().value(size - 2) + "," + response.headers().value(size - 1);
                        mTimer.start();
                    } else if (jSONObject.getInt("code") == 100101) {
                        // In this branch loginOut is called and the code button is not enabled
                        // again.
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jSONObject.getString("message"));
                        mGetCodeTV.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mGetCodeTV.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                mGetCodeTV.setClickable(true);
            }
        });
    }

    /**
     * Sends the binding together with mSessionID, so it depends on an earlier successful getCode.
     * Code 100001 shows a success dialog and posts AddCardEvent; 100101 logs out; any other code
     * shows the message in a warning dialog and keeps the screen open.
     */
    private void bindCardWithSession(String bankName, String bankCardNo, String name, String account, String card, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("sklband", bankName);
        map.put("bankCardNo", bankCardNo);
        map.put("account", account);
        map.put("code", code);
        map.put("type", mType + "");
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).bindCards(mSessionID, map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                // Enabled again before parsing, so the user can retry after any reply, including
                // one that fails to parse.
                mAddTV.setClickable(true);
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    if (jSONObject.getInt("code") == 100001) {
                        switch (mType) {
                            case TYPE_BANK:
                                showSuccessTips(getString(R.string.bank_success));
                                break;
                            case TYPE_ALIPAY:
                                showSuccessTips(getString(R.string.alipay_success));
                                break;
                            default:
                                break;
                        }
                        // Posted right after the dialog is shown, not when it is closed, so
                        // subscribers are notified before the user closes it.
                        EventBus.getDefault().post(new AddCardEvent());
                    } else if (jSONObject.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        showWarningTips(jSONObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                mAddTV.setClickable(true);
            }
        });
    }

    /**
     * Uses the same layout and guard as showWarningTips but with the success icon. Its close icon
     * also finishes the activity, while the back key only cancels the dialog.
     */
    private void showSuccessTips(String success) {
        if (isFinishing()) {
            return;
        }
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                middleDialog.dismiss();
                finish();
            }
        });

        ImageView tipsIV = contentView.findViewById(R.id.m_tips_iv);
        tipsIV.setImageResource(R.drawable.confirm_success);
        TextView contentTV = contentView.findViewById(R.id.m_content_tv);
        contentTV.setText(success);

        middleDialog.setCanceledOnTouchOutside(false);
        Window window = middleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        middleDialog.show();
    }

    /**
     * Reads the stream line by line as UTF-8 and joins the lines without separators, e.g. "ab\ncd"
     * becomes "abcd". An IOException ends reading early and returns what was read so far, and the
     * stream is closed in every case.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
        String str = "";
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, e.g. 2500 bytes arrive as 1024,
     * 1024 and 452. The input is left open for the caller, and any read error propagates.
     */
    public static byte[] read(final InputStream in)
            throws Exception {
        final ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        return outstream.toByteArray();
    }
}
