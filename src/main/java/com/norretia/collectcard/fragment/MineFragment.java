/*
 * Renders the signed-in user's account page: profile, balance, verification status and today's
 * card-processing counts. It also routes taps to the account activities. Data arrives from two
 * asynchronous Retrofit calls, getUserInfo and getTodayCount, whose JSON is parsed with Gson and
 * written into the bound views by setUserInfo and setTodayCount. Both calls run again when an
 * EventBus event reports a login, a withdrawal or a refresh request, and getTodayCount also runs
 * after a carrier is picked. The verification state from the server is kept in mStatus and in
 * AccountManager.sUserBean, and the click handlers read it to choose a screen or to show the
 * verification prompt.
 */
package com.norretia.collectcard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.githang.statusbar.StatusBarTools;
import com.google.gson.Gson;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.CustomScrollView;
import com.norretia.collectcard.activity.user.BankCardActivity;
import com.norretia.collectcard.activity.user.BillActivity;
import com.norretia.collectcard.activity.user.ChooseCarrierActivity;
import com.norretia.collectcard.activity.user.ConfirmActivity;
import com.norretia.collectcard.activity.user.ConfirmResultActivity;
import com.norretia.collectcard.activity.user.HelpCenterActivity;
import com.norretia.collectcard.activity.user.InfoListActivity;
import com.norretia.collectcard.activity.user.SettingActivity;
import com.norretia.collectcard.activity.user.WithdrawActivity;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.CarrierBean;
import com.norretia.collectcard.bean.CountBean;
import com.norretia.collectcard.bean.UserInfo;
import com.norretia.collectcard.event.ConfirmEvent;
import com.norretia.collectcard.event.LoginSuccessEvent;
import com.norretia.collectcard.event.WithdrawEvent;
import com.norretia.collectcard.event.UpdateMineEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    /**
     * Tag used for every LogUtil message in this fragment.
     */
    private static final String TAG = "MineFragment";

    /**
     * Built on first use by showMiddleDialog and reused afterwards, so its listeners and layout
     * are set up once.
     */
    private Dialog middleDialog;
    @BindView(R.id.m_confirm_status_tv)
    TextView mConfirmStatusTV;
    @BindView(R.id.m_withdraw_ll)
    LinearLayout mWithdrawLL;
    @BindView(R.id.m_bill_ll)
    LinearLayout mBillLL;
    @BindView(R.id.m_bank_card_ll)
    LinearLayout mBankCardLL;
    @BindView(R.id.m_all_carrier_ll)
    LinearLayout mCarrierLL;
    @BindView(R.id.m_carrier_tv)
    TextView mCarrierTV;
    @BindView(R.id.m_setting_ll)
    LinearLayout mSettingLL;
    @BindView(R.id.m_info_iv)
    ImageView mInfoIV;
    @BindView(R.id.m_call_tv)
    TextView mCallTV;
    @BindView(R.id.m_help_center_ll)
    LinearLayout mHelpCenterLL;
    @BindView(R.id.m_today_money_tv)
    TextView mTodayMoneyTV;
    @BindView(R.id.m_not_compare_number_tv)
    TextView mNotCompareNumberTV;
    @BindView(R.id.m_not_compare_money_tv)
    TextView mNotCompareMoneyTV;
    @BindView(R.id.m_success_tv)
    TextView mSuccessTV;
    @BindView(R.id.m_success_money_tv)
    TextView mSuccessMoneyTV;
    @BindView(R.id.m_fail_tv)
    TextView mFailTV;
    @BindView(R.id.m_fail_money_tv)
    TextView mFailMoneyTV;
    @BindView(R.id.m_phone_tv)
    TextView mPhoneTV;
    @BindView(R.id.m_id_tv)
    TextView mIdTV;
    @BindView(R.id.m_money_tv)
    TextView mMoneyTV;
    @BindView(R.id.m_top_view)
    View mTopView;
    @BindView(R.id.m_top_csv)
    CustomScrollView mTopCsv;
    @BindView(R.id.m_visible_view)
    View mVisibleView;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    /**
     * Last parsed profile response; stays null until getUserInfo succeeds, and the settings row
     * ignores taps until then.
     */
    private UserInfo mUserInfo;
    /**
     * Set by setUserInfo to STATUS_NOT_CONFIRM or STATUS_CONFIRM; its initial 0 matches neither
     * case, so taps on the status text do nothing until a profile has loaded.
     */
    private int mStatus;
    public static final int STATUS_NOT_CONFIRM = 1;
    public static final int STATUS_CONFIRM = 2;
    /**
     * Request code for ChooseCarrierActivity; onActivityResult does not compare against it, so any
     * result carrying extras is read as a carrier.
     */
    public static final int REQUEST_CARRIER = 100;
    /**
     * Carrier filter whose code is sent as operator_code by getTodayCount.
     */
    private CarrierBean mCarrierBean;


    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {

    }


    /**
     * Fetches the profile only when an account is present; today's counts wait for a carrier
     * result or one of the subscribed events.
     */
    @Override
    public void loadDataStart() {

        if(AccountManager.sUserBean != null) {
            getUserInfo();
        }
    }

    @Override
    public void initView() {

        // The default carrier has an empty code, so count requests made before the user picks a
        // carrier send an empty operator_code.
        mCarrierBean = new CarrierBean();
        mCarrierBean.setCode("");
        mCarrierBean.setName(getString(R.string.all));
        // Pairs with the unregister in onDestroy; the four @Subscribe methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
        // Gives the spacer view the status bar's height so the page content starts below the
        // status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
        params.height = StatusBarTools.getStatusBarHeight(mActivity);
    }

    @Override
    public void initEvent() {

        mConfirmStatusTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mStatus comes from setUserInfo: an unverified or rejected account opens the
                // verification form, an approved one opens the result page.
                switch (mStatus){
                    case STATUS_NOT_CONFIRM:
                        startActivity(new Intent(mActivity, ConfirmActivity.class));
                        break;
                    case STATUS_CONFIRM:
                        startActivity(new Intent(mActivity, ConfirmResultActivity.class));
                        break;
                    default:
                        break;
                }

            }
        });

        mWithdrawLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Withdrawal is gated on verification: a missing certification, or state 0 or 2,
                // shows the prompt dialog instead, so only the remaining states open
                // WithdrawActivity.
                if(CommonUtil.isEmpty(AccountManager.sUserBean.getCertificationBean()) || AccountManager.sUserBean.getCertificationBean().getState() == 2 || AccountManager.sUserBean.getCertificationBean().getState() == 0){
                    showMiddleDialog();
                }else {
                    startActivity(new Intent(mActivity, WithdrawActivity.class));
                }
            }
        });

        mBillLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, BillActivity.class));
            }
        });

        mBankCardLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same verification gate as the withdraw row, applied to the bank card screen.
                if(CommonUtil.isEmpty(AccountManager.sUserBean.getCertificationBean()) || AccountManager.sUserBean.getCertificationBean().getState() == 2 || AccountManager.sUserBean.getCertificationBean().getState() == 0){
                    showMiddleDialog();
                }else {
                    startActivity(new Intent(mActivity, BankCardActivity.class));
                }
            }
        });

        mCarrierLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChooseCarrierActivity.class);
                // Sends the current selection to the chooser; the chosen carrier comes back
                // through onActivityResult.
                intent.putExtra("NAME", mCarrierBean);
                startActivityForResult(intent, REQUEST_CARRIER);
            }
        });


        mSettingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isEmpty(mUserInfo)){
                    SettingActivity.open(mActivity, mUserInfo);
                }
            }
        });

        mInfoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, InfoListActivity.class));
            }
        });

        mCallTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBottomDialog();

            }
        });

        mHelpCenterLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(mActivity, HelpCenterActivity.class));

            }
        });
        // Keeps the title bar in step with scrolling.
        mTopCsv.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                Rect scrollBounds = new Rect();
                mTopCsv.getHitRect(scrollBounds);
                // getLocalVisibleRect is true while any part of mVisibleView is on screen; the
                // title then stays hidden, and it appears once that view has scrolled fully out.
                if (mVisibleView.getLocalVisibleRect(scrollBounds)) {
                    mTitleTV.setVisibility(View.GONE);
                }else {
                    mTitleTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so the
     * user still confirms it.
     */
    public void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser with no data leaves the selection unchanged; any result with extras
        // replaces it.
        if(data != null && data.getExtras() != null){

            mCarrierBean = (CarrierBean) data.getExtras().get("CARRIER");

            // Shows the new carrier's name, then reloads the counts filtered by its code.
            mCarrierTV.setText(mCarrierBean.getName());

            getTodayCount();
        }
    }

    private void getUserInfo() {

        // The profile request is sent with an empty parameter map.
        HashMap<String , String> params = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getUserinfo
                (params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String string) {

                LogUtil.e(TAG , string);
                // Kept in mUserInfo so the settings row can hand it to SettingActivity.
                mUserInfo = new Gson().fromJson(string, UserInfo.class);
                setUserInfo(mUserInfo);
            }

            @Override
            public void onError(Throwable throwable) {

                // Failures are only logged; the views keep whatever they last showed.
                LogUtil.e(TAG ,throwable.getMessage() );

            }
        });

    }

    private void getTodayCount() {

        Map<String, String > map = new HashMap<>();
        map.put("operator_code" , mCarrierBean.getCode());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getTodayCount(map)
                .enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String string) {

                LogUtil.e(TAG , string);
                CountBean countBean = new Gson().fromJson(string, CountBean.class);
                setTodayCount(countBean);
            }

            @Override
            public void onError(Throwable throwable) {


                LogUtil.e(TAG ,throwable.getMessage() );

            }
        });

    }

    private void setUserInfo(UserInfo userInfo) {

        // Response code 100001 fills the views, 100101 ends the session, and any other code leaves
        // the screen unchanged.
        if(userInfo.getCode() == 100001){
            mPhoneTV.setText(userInfo.getResult().getUser().getPhone());
            mIdTV.setText("ID："+userInfo.getResult().getUser().getId());
            mMoneyTV.setText("¥" + userInfo.getResult().getBalance().getAccount());
            if(!CommonUtil.isEmpty(userInfo.getResult().getCertification())){
                // Copies the certification into the shared account so the withdraw and bank-card
                // gates see the latest state.
                AccountManager.sUserBean.setCertificationBean( userInfo.getResult().getCertification());
                // State 0 shows to_confirm in blue, 1 shows confirmed in green, 2 shows re_confirm
                // in red; any other value leaves the text, colour and mStatus as they were.
                switch (userInfo.getResult().getCertification().getState()){

                    case 0:
                        mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity , R.color.colorBlue));
                        mConfirmStatusTV.setText(R.string.to_confirm);
                        mStatus = STATUS_NOT_CONFIRM;
                        break;
                    case 1:
                        mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity , R.color.colorGreen));
                        mConfirmStatusTV.setText(R.string.confirmed);
                        mStatus = STATUS_CONFIRM;
                        // After approval the certified name and ID card number are stored on the
                        // shared account bean.
                        AccountManager.sUserBean.setName(userInfo.getResult().getCertification().getName());
                        AccountManager.sUserBean.setIdentify(userInfo.getResult().getCertification().getId_card_no());
                        break;
                    case 2:
                        mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity , R.color.colorRed));
                        mConfirmStatusTV.setText(R.string.re_confirm);
                        mStatus = STATUS_NOT_CONFIRM;
                        break;
                    default:
                        break;
                }
            }else {
                // A response with no certification is shown the same way as state 0.
                mConfirmStatusTV.setTextColor(ContextCompat.getColor(mActivity , R.color.colorBlue));
                mConfirmStatusTV.setText(R.string.to_confirm);
                mStatus = STATUS_NOT_CONFIRM;
            }
        }else if(userInfo.getCode() == 100101){

            AccountManager.loginOut(mActivity);

        }
    }

    private void setTodayCount(CountBean countBean) {

        // Uses the same response codes as setUserInfo. Counts get a 张 suffix and amounts a ¥
        // prefix, so success 3 with success_money 150 shows "3张" and "¥150".
        if(countBean.getCode() == 100001){

            mSuccessTV.setText(countBean.getResult().getSuccess() + "张");
            mSuccessMoneyTV.setText("¥" + countBean.getResult().getSuccess_money());

            mFailTV.setText(countBean.getResult().getError() + "张");
            mFailMoneyTV.setText("¥" + countBean.getResult().getError_money());

            mNotCompareMoneyTV.setText("¥" + countBean.getResult().getIncorrect_money());
            mNotCompareNumberTV.setText(countBean.getResult().getIncorrect() + "张");
            mTodayMoneyTV.setText("¥" + countBean.getResult().getTransferred_money());

        }else if(countBean.getCode() == 100101){

            AccountManager.loginOut(mActivity);

        }
    }

    /**
     * After a verification change only the profile is reloaded; the counts are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConfirmEvent event) {

        getUserInfo();
    }

    /**
     * Reloads the profile and the counts, keeping the current carrier filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMineEvent event) {

        getUserInfo();
        getTodayCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the bus so later events are not delivered to it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Verification prompt shown by the withdraw and bank-card rows when the account is not
     * approved.
     */
    private void showMiddleDialog(){
        if(middleDialog == null){
            middleDialog = new Dialog(mActivity,R.style.BottomDialog);
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.withdraw_confirm, null);
            middleDialog.setContentView(inflate);
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            // Width is the screen width less DisplayUtil.dpToPx of 76; on a 1080px-wide screen
            // where that call returns 228, the dialog is 852px wide.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity , 76f));
            inflate.setLayoutParams(layoutParams);
            ImageView dismissIV = (ImageView) inflate.findViewById(R.id.m_dismiss_iv);

            dismissIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    middleDialog.dismiss();
                }
            });
            TextView confirmTV = (TextView) inflate.findViewById(R.id.m_confirm_tv);

            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the form opens so the prompt is not still showing when the
                    // user returns.
                    middleDialog.dismiss();
                    startActivity(new Intent(mActivity , ConfirmActivity.class));
                }
            });
            // Tapping outside the dialog also closes it.
            middleDialog.setCanceledOnTouchOutside(true);
            middleDialog.getWindow().setGravity(Gravity.CENTER);
            middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation); // 添加动画

            middleDialog.show();
        }else {
            middleDialog.show();
        }

    }
    /**
     * Unlike the middle dialog, a new bottom sheet is built on every tap of the call text.
     */
    private void showBottomDialog() {
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.bootom_dialog_phone, null);

        contentView.findViewById(R.id.tv_bottom_dialog_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打客服电话
                call(getString(R.string.service_phone_number));
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_bottom_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Spans the full screen width and sits at the bottom of the window.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * After login, loads both profile and counts, because loadDataStart skips the fetch while no
     * account is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {

        getUserInfo();
        getTodayCount();
    }

    /**
     * After a withdrawal, reloads the balance and today's counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WithdrawEvent event) {

        getUserInfo();
        getTodayCount();
    }

}
