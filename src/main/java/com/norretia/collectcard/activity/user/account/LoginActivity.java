/*
 * Drives a combined login and registration screen in which one form switches between the two
 * modes, with `mType` deciding what the main button does. Login posts the phone and password,
 * stores the returned token as a Base64 string in preferences, broadcasts a success event and
 * closes. Registration needs a text code in three steps. First an image code is fetched, which
 * sets `mSessionID` and `mTime` from the response. Next the image code the user types is sent to
 * request the text code, which starts a 60-second resend countdown. Finally `register` sends the
 * same `mSessionID`, so the image step must succeed before either of the later two requests can
 * carry a session value.
 */
package com.norretia.collectcard.activity.user.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity1;
import com.norretia.collectcard.bean.UserBean;
import com.norretia.collectcard.event.LoginSuccessEvent;
import com.norretia.collectcard.global.WebViewActivity;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCYCallBack;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DialogUtils;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.SPUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds one mode at a time: the setters `setLoginType` and `setRegisterType` assign `mType`. They
 * also flip which tab underline, code row, find-password link and agreement row are shown.
 */
public class LoginActivity extends BaseActivity1 {
    @BindView(R.id.m_register_ll)
    LinearLayout mRegisterLL;
    @BindView(R.id.m_login_ll)
    LinearLayout mLoginLL;
    @BindView(R.id.m_register_tv)
    TextView mRegisterTV;
    @BindView(R.id.m_login_text_tv)
    TextView mLoginTextTV;
    @BindView(R.id.m_register_view)
    View mRegisterView;
    @BindView(R.id.m_login_view)
    View mLoginView;
    @BindView(R.id.m_code_ll)
    LinearLayout mCodeLL;
    @BindView(R.id.m_find_pwd_tv)
    TextView mFindPwdTV;
    @BindView(R.id.m_agreement_ll)
    LinearLayout mAgreementLL;
    @BindView(R.id.m_operate_tv)
    TextView mOperateTV;
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_pwd_et)
    EditText mPwdET;
    @BindView(R.id.m_code_et)
    EditText mCodeET;
    @BindView(R.id.m_get_code_tv)
    TextView mGetCodeTV;
    @BindView(R.id.m_phone_et)
    EditText mPhoneET;
    @BindView(R.id.m_agreement_tv)
    TextView mAgreementTV;
    @BindView(R.id.m_agreement_ys)
    TextView mAgreementYS;
    @BindView(R.id.m_agreement_iv)
    ImageView mAgreementIV;
    @BindView(R.id.m_err_tips_tv)
    TextView mErrTipsTV;
    @BindView(R.id.m_contact_tv)
    TextView mContactTV;
    private static final String TAG = "LoginActivity";
    private static DialogUtils mDialogUtils;
    /**
     * Starts empty and is filled only by a successful image-code response. It is then passed as
     * the first argument to both `getCode` and `register`, so those calls see an empty value until
     * an image has been fetched.
     */
    private String mSessionID = "";
    /**
     * Created in `initData` and started only after a text-code request succeeds. It is cancelled
     * in `onDestroy`.
     */
    private CountDownTimer mTimer;
    //标记是否同意协议
    private boolean mIsAgree = false;
    //标记登录或者注册
    private int mType = TYPE_LOGIN;
    //登录
    public static final int TYPE_LOGIN = 1;
    //注册
    public static final int TYPE_REGISTER = 2;
    /**
     * Timestamp of the most recent successful image-code request, overwritten on every refresh.
     * `getCode` sends it as a string, so the value sent always belongs to the last image loaded.
     */
    private long mTime;

    @Override
    public void initView() {
        // The layout-fullscreen and layout-stable flags let the content draw behind the status bar
        // while keeping inset values steady as system bars change.
        getWindow().
                getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // With adjust-pan, the window shifts up to keep the focused field visible when the
        // keyboard opens, instead of being resized.
        getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getContentViewId() {
        // Supplied to the base activity as the layout to inflate.
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        //计时器
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The view stays unclickable on every tick so the user can't request another code
                // while the countdown runs.
                mGetCodeTV.setClickable(false);
                // Integer division drops the remainder. For example, 45300 ms left gives 45300 /
                // 1000 = 45, shown before the "resend after" suffix.
                mGetCodeTV.setText(millisUntilFinished / 1000 + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and switches its label to the resend string once the 60
                // seconds have passed.
                mGetCodeTV.setClickable(true);
                mGetCodeTV.setText(getString(R.string.resend));
            }
        };

        // Any extras bundle at all, whatever its keys, opens the screen in register mode. `open()`
        // adds no extras, so a screen started through it begins in login mode.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                setRegisterType();
            }
        }
    }

    @Override
    public void initEvent() {
        mRegisterLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                setRegisterType();
            }
        });

        mLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                setLoginType();
            }
        });

        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFindPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, FindPwdActivity.class));
            }
        });

        //服务协议
        mAgreementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/agreement",
                        "服务协议");
            }
        });

        //隐私政策
        mAgreementYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(mActivity, "https://m.cardapp.example/mine/privacy",
                        "隐私政策");
            }
        });

        //登录、注册事件
        mOperateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username, password;
                //获取用户名
                username = mPhoneET.getText().toString().trim();
                //隐藏提示
                mErrTipsTV.setVisibility(View.GONE);
                // An empty field and a value that fails `CommonUtil.isPhone` show the same message
                // and stop before any request.
                if (TextUtils.isEmpty(username) || !CommonUtil.isPhone(username)) {
                    //提示
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_phone);
                    return;
                }

                //获取密码
                password = mPwdET.getText().toString();
                //至少8个字符，不能含有空格
                if (TextUtils.isEmpty(password) || password.length() < 8) {
                    //提示
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_pwd);
                    return;
                }
                // Checked after the length, so "abcd 1234" passes the length test but is still
                // rejected here.
                if (password.contains(" ")) {
                    //提示
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.pwd_none_space);
                    return;
                }

                //判断是登录、注册
                switch (mType) {
                    // The button is disabled before the request and made clickable again in both
                    // `login` callbacks, so a second tap can't send a duplicate request.
                    case TYPE_LOGIN:
                        //置为不可点击，防止多次点击
                        mOperateTV.setClickable(false);
                        //登录
                        login(username, password);
                        break;
                    // Register adds two more checks after the phone and password ones. Errors
                    // therefore appear in the order phone, password, code, agreement, one at a
                    // time.
                    case TYPE_REGISTER:
                        String authCode;
                        //获取验证码
                        authCode = mCodeET.getText().toString().trim();
                        if (TextUtils.isEmpty(authCode)) {
                            //提示
                            mErrTipsTV.setVisibility(View.VISIBLE);
                            mErrTipsTV.setText(R.string.none_code);
                            return;
                        }

                        //判断是否同意协议
                        if (!mIsAgree) {
                            //提示
                            mErrTipsTV.setVisibility(View.VISIBLE);
                            mErrTipsTV.setText(R.string.none_agree);
                            return;
                        }
                        //置为不可点击，防止多次点击
                        mOperateTV.setClickable(false);
                        //注册
                        register(username, password, authCode);
                        break;
                    default:
                        break;
                }
            }
        });

        //同意相关协议
        mAgreementLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag, and the icon below is set to match, so the two never
                // drift apart.
                mIsAgree = !mIsAgree;
                if (mIsAgree) {
                    mAgreementIV.setImageResource(R.drawable.register_select);
                } else {
                    mAgreementIV.setImageResource(R.drawable.register);
                }
            }
        });

        //获取验证码
        mGetCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone;
                //获取手机号
                phone = mPhoneET.getText().toString().trim();
                //隐藏提示
                mErrTipsTV.setVisibility(View.GONE);
                // Only a valid phone number leads to the image-code request. Type 1 makes a
                // successful response open the entry dialog.
                if (TextUtils.isEmpty(phone) || !CommonUtil.isPhone(phone)) {
                    //提示
                    mErrTipsTV.setVisibility(View.VISIBLE);
                    mErrTipsTV.setText(R.string.none_phone);
                    return;
                }

                //获取验证码
                getACode(phone, "", System.currentTimeMillis(), 1, null);
            }
        });
        //客服电话
        mContactTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog(mActivity);
            }
        });
    }

    /**
     * 显示发送验证码Dialog
     *
     * @param phone 手机号
     */
    private void showCodeIdentyDialog(String phone, long time, byte[] bytes) {
        //获取中间dialog
        Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View middleDialogView =
                LayoutInflater.from(mActivity).inflate(R.layout.code_ident_pop, null);
        //设置dialog的布局,并导入布局
        middleDialog.setContentView(middleDialogView);
        //设置dialog宽度
        ViewGroup.LayoutParams layoutParams = middleDialogView.getLayoutParams();
        // The dialog width is the screen width minus a 76 dp margin converted to pixels, leaving
        // space on both sides.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels -
                DisplayUtil.dpToPx(mActivity, 76));
        middleDialogView.setLayoutParams(layoutParams);
        //获取图片验证码
        RoundedImageView numberIV = middleDialogView.findViewById(R.id.m_number_iv);
        // Glide decodes the raw image bytes read from the response body.
        Glide.with(mActivity)
                .load(bytes)
                .into(numberIV);

        // Tapping the image fetches a new one with a fresh timestamp. Type 2 loads it into this
        // same view rather than opening another dialog, and on success `mSessionID` and `mTime`
        // are replaced.
        numberIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新图片验证码
                getACode(phone, "", System.currentTimeMillis(), 2, numberIV);
            }
        });

        //取消事件
        ImageView cancelIV = middleDialogView.findViewById(R.id.m_cancel_iv);
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        final TextView sureTV = middleDialogView.findViewById(R.id.m_sure_tv);

        //监听验证码修改
        final EditText numberET = middleDialogView.findViewById(R.id.m_number_et);
        numberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is usable only at exactly four characters. Three or five
                // leave it disabled and grey.
                if (s.length() == 4) {
                    sureTV.setClickable(true);
                } else {
                    sureTV.setClickable(false);
                }
                //修改背景
                sureTV.setBackgroundResource(s.length() == 4 ? R.drawable.selector_login_btn :
                        R.drawable.login_bg_gray);
            }
        });
        // Sends `mTime` rather than the `time` parameter, so after a refresh the timestamp of the
        // newest image is used.
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = numberET.getText().toString().trim();
                //获取验证码
                getCode(phone, code, mTime + "");
                // The dialog closes right away, whatever the result. A failed code is reported
                // only by toast, and a new image must be requested from the main screen.
                middleDialog.dismiss();
            }
        });
        //不可点击
        sureTV.setClickable(false);
        // Outside taps are ignored, so the dialog closes through the cancel icon, the confirm
        // button or the system back action.
        middleDialog.setCanceledOnTouchOutside(false);
        //获取dialog的Window设置gravity属性，相当于xml中的属性
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * 打开登录页面
     *
     * @param activity Activity
     */
    public static void open(Activity activity) {
        // No extras are added, so `initData` leaves the screen in login mode.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        //进入动画
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.anim_activity_stay);
    }

    @Override
    public void finish() {
        // The exit animation is applied on every close, including back, the back icon and a
        // successful login.
        super.finish();
        //退出动画
        mActivity.overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    private void login(String userName, String password) {
        // Both values are sent as entered: the phone trimmed, the password untouched.
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        RetrofitRequestInterface mRetrofitRequestInterface = RequestManager.mRetrofitManager.
                createRequest(RetrofitRequestInterface.class);
        mRetrofitRequestInterface.login(map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Re-enabled before parsing, so a malformed response still leaves the
                        // button usable.
                        mOperateTV.setClickable(true);
                        try {
                            // A JSON error is only printed; no message is shown to the user.
                            JSONObject jsonObject = new JSONObject(json);
                            //登录成功
                            if (jsonObject.getInt("code") == 100001) {
                                // Any existing user object is replaced by a fresh one holding only
                                // the token and token type from `result`.
                                AccountManager.sUserBean = new UserBean();
                                AccountManager.sUserBean.setToken(jsonObject.getJSONObject("result")
                                        .getString("accessToken"));
                                AccountManager.sUserBean.setTokenType(jsonObject.getJSONObject("result")
                                        .getString("tokenType"));
                                LogUtil.e(TAG, (AccountManager.sUserBean == null) + "");
                                //存储信息
                                String userBean = CommonUtil.objectToBase64(AccountManager.sUserBean);
                                LogUtil.e(TAG, (userBean == null) + "");
                                // The serialized user is saved under the key "user", so the login
                                // survives a restart of the app.
                                SPUtil.put("user", userBean);
                                //发送事件，修改UI
                                EventBus.getDefault().post(new LoginSuccessEvent());
                                //finish当前页面
                                finish();
                            } else {
                                // Any code other than 100001 shows the server's `message` field
                                // and leaves the screen open.
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //置为可点击
                        mOperateTV.setClickable(true);
                        LogUtil.e(TAG, e.getMessage());
                        ToastUtil.showShort(mActivity, e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a timer that was never created. Cancelling stops ticks from touching
        // views after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 获取图片验证码
     *
     * @param phone            手机号
     * @param authCode         验证码
     * @param time             时间戳
     * @param type             弹出验证码对话框（1）、刷新已有的图片验证码（2）
     * @param roundedImageView 显示图片验证码的控件
     */
    private void getACode(String phone, String authCode, long time, int type,
                          RoundedImageView roundedImageView) {
        // Only the timestamp goes into the query map.
        Map map = new HashMap();
        map.put("timestamp", time + "");
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager
                .createRequest(RetrofitRequestInterface.class)
                .getACode(map)
                .enqueue(new RetrofitCYCallBack() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        // The session value joins the last two header values with a comma. With
                        // five headers, values at indexes 3 and 4 become "v3,v4".
                        int size = response.headers().size();
                        mSessionID = response.headers().value(size - 2) + "," +
                                response.headers().value(size - 1);
                        //保存时间戳
                        mTime = time;
                        // Reading the body bytes can throw `IOException`, which is printed and
                        // skips showing or refreshing the image.
                        try {
                            // Any type other than 1 or 2 still updates the session and timestamp
                            // but shows nothing.
                            switch (type) {
                                case 1:
                                    // Type 1 opens a new dialog for every successful fetch, so
                                    // repeated taps on get-code can stack dialogs.
                                    showCodeIdentyDialog(phone, time, response.body().bytes());
                                    break;
                                case 2:
                                    // Type 2 needs the image view passed by the dialog's refresh
                                    // tap. Type 1 passes null, which is never used on that path.
                                    Glide.with(mActivity)
                                            .load(response.body().bytes())
                                            .into(roundedImageView);
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * @param phone     手机号
     * @param authCode  验证码
     * @param timestamp 时间戳
     */
    private void getCode(String phone, String authCode, String timestamp) {
        // Sends the phone, the typed image code and the timestamp string of the image it belongs
        // to.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("auth_code", authCode);
        map.put("timestamp", timestamp);
        LogUtil.e(TAG, map.toString());
        // `mSessionID` from the last image fetch travels with this request.
        RequestManager.mRetrofitManager.
                createRequest(RetrofitRequestInterface.class).
                getCode(mSessionID, map).
                enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.e(TAG, json);
                        try {
                            // A parse failure is only printed; no toast is shown.
                            JSONObject jsonObject = new JSONObject(json);
                            //成功
                            if (jsonObject.getInt("code") == 100001) {
                                //启动计时器
                                mTimer.start();
                                // The countdown starts only on success, so a rejected image code
                                // leaves get-code clickable.
                                ToastUtil.showShort(mActivity, "发送成功！");
                            } else {
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures are only logged, with no message on screen.
                        LogUtil.e(TAG, e.getMessage());
                    }
                });
    }


    /**
     * 注册
     *
     * @param phone    手机号
     * @param password 密码
     * @param authCode 验证码
     */
    private void register(String phone, String password, String authCode) {
        // The "source" entry is fixed to "android". The code entry holds the text code typed in
        // the main form.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", authCode);
        map.put("source", "android");
        // Must follow a successful image fetch so `mSessionID` holds a session value.
        RequestManager.mRetrofitManager.
                createRequest(RetrofitRequestInterface.class).
                register(mSessionID, map).
                enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Re-enabled before parsing, as in `login`.
                        mOperateTV.setClickable(true);
                        LogUtil.e(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            //注册成功
                            if (jsonObject.getInt("code") == 100001) {
                                // After success the form switches to login mode. The phone and
                                // password fields are not cleared, so the user can log in straight
                                // away.
                                ToastUtil.showShort(mActivity, "注册成功");
                                //切换为登录页面
                                setLoginType();
                            } else {
                                // Failure keeps register mode and shows the server message.
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error re-enables the button and logs the error without telling
                        // the user.
                        mOperateTV.setClickable(true);
                        LogUtil.e(TAG, e.getMessage());
                    }
                });
    }

    /**
     * 设置登录页面
     */
    private void setLoginType() {
        //登录
        mType = TYPE_LOGIN;
        // The active tab text is white and the other tab uses the hint colour; `setRegisterType`
        // mirrors this.
        mLoginTextTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        mRegisterTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhiteHinT));
        mLoginView.setVisibility(View.VISIBLE);
        mRegisterView.setVisibility(View.INVISIBLE);
        //不显示验证码
        mCodeLL.setVisibility(View.GONE);
        //找回密码
        mFindPwdTV.setVisibility(View.VISIBLE);
        //隐藏协议
        mAgreementLL.setVisibility(View.GONE);
        //设置事件
        mOperateTV.setText(R.string.login);
        // Hides any error left over from the other mode.
        mErrTipsTV.setVisibility(View.GONE);
    }

    /**
     * 设置注册页面
     */
    private void setRegisterType() {
        //注册
        mType = TYPE_REGISTER;
        // Mirror of `setLoginType`: it shows the code row and agreement row and hides
        // find-password.
        mRegisterTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        mLoginTextTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhiteHinT));
        mLoginView.setVisibility(View.INVISIBLE);
        mRegisterView.setVisibility(View.VISIBLE);
        //显示验证码
        mCodeLL.setVisibility(View.VISIBLE);
        //找回密码
        mFindPwdTV.setVisibility(View.GONE);
        //显示协议
        mAgreementLL.setVisibility(View.VISIBLE);
        //设置事件
        mOperateTV.setText(R.string.instance_register);
        // Clears any earlier error tip when the mode changes.
        mErrTipsTV.setVisibility(View.GONE);
    }

    /**
     * 展示客服电话dialog
     *
     * @param context 上下文环境
     */
    public void showBottomDialog(Context context) {
        // Built fresh on each call and not kept in a field.
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bootom_dialog_phone, null);
        TextView tv_bottom_dialog_take_photo = (TextView) contentView.findViewById(R.id.tv_bottom_dialog_take_photo);
        tv_bottom_dialog_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the service number from resources, then closes the sheet.
                call(getString(R.string.service_phone_number));
                bottomDialog.dismiss();
            }
        });
        TextView tv_bottom_dialog_dismiss = (TextView) contentView.findViewById(R.id.tv_bottom_dialog_dismiss);
        tv_bottom_dialog_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Set after `setContentView`, because the content view has no layout params until it is
        // attached to the dialog.
        layoutParams.width = width;
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity and full width make the dialog appear as a sheet along the screen's lower
        // edge.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 打电话
     *
     * @param phoneNumber 手机号
     */
    public void call(String phoneNumber) {
        // `ACTION_DIAL` only fills in the dialer; the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // The new-task flag starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
