/*
 * Shows the account settings screen from the UserInfo passed in by open: the user's id, phone, app
 * key and real-name certification status. The certification state sets the status text, its colour
 * and mStatus. Tapping the status opens either the certification screen or the certification
 * result screen, depending on mStatus. Other rows open the password, about and logout actions. The
 * screen is registered on EventBus from initView until onDestroy, so a RevisePwdEvent closes it.
 * Account cancellation goes through a confirmation dialog and a network request.
 */
package com.norretia.collectcard.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.activity.user.account.RevisePwdActivity;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.UserInfo;
import com.norretia.collectcard.event.RevisePwdEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_revise_tv)
    TextView mReviseTV;
    @BindView(R.id.m_login_out_tv)
    TextView mLoginOutTV;
    @BindView(R.id.m_identity_tv)
    TextView mIdTv;
    @BindView(R.id.m_phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.m_confirm_tv)
    TextView mConfirmStatusTV;
    @BindView(R.id.m_app_key_tv)
    TextView mAppKeyTv;
    @BindView(R.id.m_about_ll)
    LinearLayout mAboutLL;
    @BindView(R.id.m_cancel)
    LinearLayout mCancelAccount;

    //未实名认证
    public static final int STATUS_NOT_CONFIRM = 1;
    //已实名
    public static final int STATUS_CONFIRM = 2;


    /**
     * Holds STATUS_NOT_CONFIRM or STATUS_CONFIRM once initData has read a known certification
     * state; otherwise it stays 0.
     */
    private int mStatus;

    private UserInfo mUserInfo;

    @Override
    public void initView() {
        mTitleTV.setText(R.string.setting);
        // Registration here is paired with the unregister in onDestroy, so onEvent only receives
        // events while the activity exists.
        EventBus.getDefault().register(mActivity);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Reads the UserInfo that open stores under the "user" key. If it is absent, none of
            // the fields below are filled and no click listener is set on the status.
            mUserInfo = (UserInfo) getIntent().getExtras().get("user");
            if (mUserInfo != null) {
                // The id is appended to an empty string so that the text overload is used rather
                // than the string-resource overload that takes an int.
                mIdTv.setText(mUserInfo.getResult().getUser().getId() + "");
                mPhoneTv.setText(mUserInfo.getResult().getUser().getPhone());
                mAppKeyTv.setText(mUserInfo.getResult().getUser().getApp_key());
                int state;
                if (mUserInfo.getResult().getCertification() != null) {
                    LogUtil.e(TAG, "实名认证成功+  " + mUserInfo.getResult().getCertification().getState());
                    state = mUserInfo.getResult().getCertification().getState();
                    // Maps the certification state to a status. 0 and 2 both give
                    // STATUS_NOT_CONFIRM, with blue and red text, and 1 gives STATUS_CONFIRM. Any
                    // other state leaves mStatus at 0.
                    switch (state) {
                        case 0:
                            mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                            mConfirmStatusTV.setText(R.string.not_confirm);
                            mStatus = STATUS_NOT_CONFIRM;
                            break;
                        case 1:
                            mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGreen));
                            mConfirmStatusTV.setText(R.string.confirmed);
                            mConfirmStatusTV.setClickable(false);
                            mStatus = STATUS_CONFIRM;
                            break;
                        case 2:
                            mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed));
                            mConfirmStatusTV.setText(R.string.re_confirm1);
                            mStatus = STATUS_NOT_CONFIRM;
                            break;
                    }
                } else {
                    // A missing certification record is shown the same way as state 0.
                    mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                    mConfirmStatusTV.setText(R.string.not_confirm);
                    mStatus = STATUS_NOT_CONFIRM;
                }
                mConfirmStatusTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chooses the target from mStatus as it stands at tap time; with mStatus
                        // still 0 neither case matches and the tap does nothing.
                        switch (mStatus) {
                            case STATUS_NOT_CONFIRM:
                                startActivity(new Intent(mActivity, ConfirmActivity.class));
                                break;
                            case STATUS_CONFIRM:
                                startActivity(new Intent(mActivity, ConfirmResultActivity.class));
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReviseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, RevisePwdActivity.class));
            }
        });
        mLoginOutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.loginOut(mActivity);
            }
        });
        mAboutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AboutActivity.class));
            }
        });
        mCancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    /**
     * Entry point for other screens; the UserInfo is put into the intent under the "user" key that
     * initData reads back.
     */
    public static void open(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("user", userInfo);
        activity.startActivity(intent);
    }

    /**
     * Delivered on the main thread. Any RevisePwdEvent posted while the screen is registered
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RevisePwdEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);
    }

    /**
     * Builds a confirmation dialog from a custom layout. Cancel only closes it, while submit sends
     * the account-cancellation request.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_cancel_account, null);
        Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button mSubmit = (Button) view.findViewById(R.id.btn_submit);
        //给自定义的view创建Dialog
        builder.setView(view)
                .create();
        //获取dialog对象
        AlertDialog show = builder.show();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners capture the dialog returned by builder.show(), so dismiss closes
                // the dialog that is on screen.
                show.dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //执行账号注销
                RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                        .cancelAccount().enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String jsonString) {
                        LogUtil.e(TAG, jsonString);
                        // On success the user is logged out with a notice, without dismissing the
                        // dialog here first.
                        AccountManager.loginOut(mActivity, "账号已注销！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed and a retry message is shown; the user
                        // stays logged in.
                        show.dismiss();
                        ToastUtil.showShort(mActivity, "账号注销执行失败，请再次尝试！");
                    }
                });
            }
        });
    }

}
