/*
 * Lets a user reset a forgotten password by phone. Tapping the get-code button checks the phone
 * number, then fetches a picture captcha for a timestamp and shows it in a dialog. Each captcha
 * fetch that succeeds stores a session value, taken from the response headers, in mSessionID and
 * the fetch's timestamp in mTime. Entering four characters in the dialog sends the phone, the
 * captcha text and mTime to request an SMS code, and a success reply starts a 60-second resend
 * countdown. The complete button validates phone, code and password, then submits them with the
 * same mSessionID and closes the screen on success.
 */
package com.norretia.collectcard.activity.user.account;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCYCallBack;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FindPwdActivity extends BaseActivity {
    private static final String TAG = "FindPwdActivity";

    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_complete_tv)
    TextView mCompleteTV;
    @BindView(R.id.m_phone_et)
    EditText mPhoneET;
    @BindView(R.id.m_code_et)
    EditText mCodeET;
    @BindView(R.id.m_get_code_tv)
    TextView mGetCodeTV;
    @BindView(R.id.m_pwd_et)
    EditText mPwdET;
    @BindView(R.id.m_err_tips_tv)
    TextView mErrTipsTV;

    // 倒计时
    private CountDownTimer mTimer;
    /**
     * Built by getACode from response headers and sent as the first argument of getCode and
     * forgetPwd, so it stays empty until a captcha has loaded.
     */
    private String mSessionID = "";
    /**
     * Timestamp of the most recent captcha fetch that succeeded; getCode sends it so the SMS
     * request matches the image last loaded.
     */
    private long mTime;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorBlue));
    }

    @Override
    public void initData() {
        // Counts down 60 seconds in one-second ticks; it is created here but started only when
        // getCode gets a success reply, and it is cancelled in onDestroy.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept unclickable on every tick so another code cannot be requested until
                // onFinish re-enables the button.
                mGetCodeTV.setClickable(false);
                // Shows whole seconds left, rounded down: a tick with 42,300 ms left shows 42.
                mGetCodeTV.setText((millisUntilFinished / 1000) + "s后重新发送");
            }

            @Override
            public void onFinish() {
                mGetCodeTV.setClickable(true);
                mGetCodeTV.setText(getString(R.string.resend));
            }
        };
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCompleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneET.getText().toString().trim();
                // Clears any earlier error first; the checks then run phone, code, password in
                // that order, and the first failure shows its message and returns, so only one
                // error is visible at a time.
                mErrTipsTV.setVisibility(View.GONE);
                if (TextUtils.isEmpty(phone) || !CommonUtil.isPhone(phone)) {
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_phone);
                    return;
                }

                String code = mCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_code);
                    return;
                }

                // Unlike phone and code the password is not trimmed, so a leading or trailing
                // space reaches the space check below instead of being dropped.
                String pwd = mPwdET.getText().toString();
                // Fewer than eight characters is rejected, e.g. a seven-character password stops
                // here.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_pwd);
                    return;
                }

                if (pwd.contains(" ")) {
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.pwd_none_space);
                    return;
                }
                // Stays unclickable until forgetPwd's callback answers, so repeated taps cannot
                // send several reset requests at once.
                mCompleteTV.setClickable(false);
                forgetPwd(phone, code, pwd);
            }
        });

        mGetCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneET.getText().toString().trim();
                mErrTipsTV.setVisibility(View.GONE);
                if (TextUtils.isEmpty(phone) || !CommonUtil.isPhone(phone)) {
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_phone);
                    return;
                }
                // Tag 1 makes the fetched captcha open a new dialog; the code argument is passed
                // empty.
                getACode(phone, "", System.currentTimeMillis(), 1, null);
            }
        });
    }

    /**
     * Fetches a captcha image for the given timestamp. On success it stores the session value and
     * the timestamp, then branches on tag: 1 opens the captcha dialog with the image, 2 loads the
     * image into code_iv inside an already open dialog, and any other tag only updates that state.
     */
    private void getACode(final String phone, String code, final long timestamp, final int tag, final RoundedImageView code_iv) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp + "");
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getACode(map).enqueue(new RetrofitCYCallBack() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                LogUtil.e(TAG, response.headers().toString());
                int size = response.headers().size();
                // Takes the last two header values by position and joins them with a comma, so
                // their order in the response decides the result; with six headers, the values at
                // indexes 4 and 5 become "value4,value5".
                mSessionID = response.headers().value(size - 2) + "," + response.headers().value(size - 1);
                LogUtil.e(TAG, mSessionID);
                // Set only on success, so a failed refresh leaves mTime at the previous image's
                // timestamp.
                mTime = timestamp;
                try {
                    if (tag == 1) {
                        // An IOException while reading the body is only printed, and then no
                        // dialog opens and no image is replaced.
                        showCodeIdentyDialog(phone, timestamp, response.body().bytes());
                    } else if (tag == 2) {
                        Glide.with(mActivity).load(response.body().bytes()).into(code_iv);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Asks the server to send an SMS code, passing the session value together with the phone, the
     * captcha answer and the captcha's timestamp. A reply whose code field is 100001 starts the
     * countdown; any other reply shows the server's message as a toast.
     */
    private void getCode(String phone, String auth_code, String timestamp) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("auth_code", auth_code);
        map.put("timestamp", timestamp);
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getCode(mSessionID, map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                LogUtil.e(TAG, mSessionID);
                // A reply that is not JSON, or that lacks the code or message field, is only
                // printed, so the user sees nothing.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 100001) {
                        mTimer.start();
                        ToastUtil.showShort(mActivity, "发送成功！");
                    } else {
                        ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Shows the captcha in a centered dialog that cannot be closed by touching outside it. Tapping
     * the image loads a fresh captcha into it and the cancel icon closes it. The confirm text
     * works only at exactly four characters; it requests the SMS code and then closes the dialog.
     */
    private void showCodeIdentyDialog(final String phone, final long timestamp, byte[] bytes) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View diaLayout = LayoutInflater.from(mActivity).inflate(R.layout.code_ident_pop, null);
        middleDialog.setContentView(diaLayout);
        ViewGroup.LayoutParams params = diaLayout.getLayoutParams();
        // For example, if 76dp comes to 228px on a 1080px-wide screen, the dialog is 852px wide.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76f));//设置dialog的宽度为屏幕宽度减去76dp
        diaLayout.setLayoutParams(params);

        final RoundedImageView number_iv = diaLayout.findViewById(R.id.m_number_iv);
        Glide.with(mActivity).load(bytes).into(number_iv);
        number_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 2 reloads into this same view instead of opening a second dialog, and it
                // also replaces mSessionID and mTime with the new captcha's values.
                getACode(phone, "", System.currentTimeMillis(), 2, number_iv);
            }
        });
        ImageView cancel_iv = diaLayout.findViewById(R.id.m_cancel_iv);
        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        final TextView sure_tv = diaLayout.findViewById(R.id.m_sure_tv);
        final EditText number_et = diaLayout.findViewById(R.id.m_number_et);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = number_et.getText().toString().trim();
                // Sends mTime rather than this dialog's timestamp parameter, so after a refresh
                // the timestamp of the newest image is used.
                getCode(phone, code, "" + mTime);
                middleDialog.dismiss();
            }
        });
        // setOnClickListener makes a view clickable, so clicking is switched off after the
        // listener is set, until four characters are entered.
        sure_tv.setClickable(false);
        number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly four characters enable confirm: three or five both leave it
                // unclickable with the gray background.
                sure_tv.setClickable(s.length() == 4);
                sure_tv.setBackgroundResource(s.length() == 4 ? R.drawable.selector_login_btn : R.drawable.login_bg_gray);
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Submits the phone, the new password and the SMS code with the session value. The complete
     * button is re-enabled on every reply and on error; only a code of 100001 closes the screen,
     * after a toast asking the user to log in again.
     */
    private void forgetPwd(String phone, String code, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("code", code);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .forgetPwd(mSessionID, map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                mCompleteTV.setClickable(true);
                LogUtil.e(TAG, response);
                LogUtil.e(TAG, mSessionID);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 100001) {
                        ToastUtil.showShort(mActivity, "修改成功！请重新登录");
                        finish();
                    } else {
                        ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mCompleteTV.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise keep updating mGetCodeTV after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 在代码中通过设置过滤器限制输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Drops the inserted text only when it is exactly one space; returning null keeps the
        // input as typed, so pasted text such as "a b" passes through unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces every filter already on the field, such as a length limit, with this
        // single one.
        editText.setFilters(new InputFilter[]{filter});
    }
}
