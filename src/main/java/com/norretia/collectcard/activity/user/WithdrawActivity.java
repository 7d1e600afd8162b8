/*
 * Runs the withdrawal screen. It loads the user's bound bank cards, Alipay account and fee rule
 * from the server, shows them as a single-choice list, checks the typed amount as it changes, and
 * submits a withdrawal for the chosen account. The text watcher and the list share mList,
 * mPosition, mType and mTotal. Picking a row sets the amount text again, so the watcher checks it
 * against the new account type. On confirm, a bank withdrawal below max_quota can first go through
 * showTips before withdraw() runs. An AddCardEvent from EventBus reloads the accounts.
 */
package com.norretia.collectcard.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.norretia.collectcard.R;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.WithdrawBean;
import com.norretia.collectcard.event.AddCardEvent;
import com.norretia.collectcard.event.WithdrawEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  提现
 */

public class WithdrawActivity extends BaseActivity {

    private static final String TAG = "WithdrawActivity";
    /**
     * Rows shown in the list, with bank cards first and then Alipay. The adapter is built on this
     * same list object, so it is cleared and refilled in place and never replaced.
     */
    private List<WithdrawBean> mList = new ArrayList<>();
    /**
     * Built on the first call to showRecyclerView; later calls only tell it that the data changed.
     */
    private RecyclerCommonAdapter<WithdrawBean> mAdapter;
    @BindView(R.id.m_bank_rv)
    RecyclerView mBankRV;
    @BindView(R.id.m_all_withdraw_tv)
    TextView mAllWithdrawTV;
    @BindView(R.id.m_tips_tv)
    TextView mTipsTV;
    @BindView(R.id.m_sure_tv)
    TextView mSureTV;
    @BindView(R.id.m_withdraw_all_money_tv)
    TextView mAllMoneyTV;
    @BindView(R.id.m_withdraw_et)
    EditText mWithDrawET;
    @BindView(R.id.m_add_bank_ll)
    LinearLayout mAddBankLL;
    @BindView(R.id.m_add_alipay_ll)
    LinearLayout mAddAlipayLL;
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_divider_view)
    View mDividerView;

    /**
     * Index in mList of the checked row. withdraw() takes the account id from it, and the watcher
     * writes the amount into that row. Each successful reload sets it back to 0.
     */
    private int mPosition = 0;
    /**
     * Balance parsed from total_amount in the bind-cards response. The watcher rejects any amount
     * above it, and "withdraw all" copies it into the field.
     */
    private double mTotal;
    private int mType;  //0 是银行卡，1 是支付宝
    /**
     * This holds the server's max_quota string and is only set once getCommission succeeds. It is
     * parsed with Double.parseDouble whenever a bank card is selected.
     */
    private String mMaxMoney;   //最大限额
    /**
     * The commission string from the fee response. It is used only when formatting the two tip
     * texts.
     */
    private String mFee;    //手续费
    /**
     * Per-transaction caps that the text watcher checks the amount against.
     */
    public static final long BankMoney = 50000;
    public static final long AliMoney = 20000;
    /**
     * Built lazily by showMiddleDialog and dismissed in onDestroy. showTips and the other dialog
     * methods each create their own local Dialog, which hides this field inside them.
     */
    private Dialog middleDialog;  //验证弹窗
    private int mWithdrawType;
    /**
     * Whether an Alipay account is bound, set again on each successful reload. showTips reads it
     * to choose between switching to Alipay and opening the add screen.
     */
    private boolean mIsHasAliAccount = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.withdraw);
        // Registers for AddCardEvent, which is handled by onMessageEvent. onDestroy makes the
        // matching unregister call.
        EventBus.getDefault().register(mActivity);
    }

    @Override
    public void initData() {

        // Accounts and the fee rule are fetched only when a certification bean exists and its
        // state is not 2. Otherwise the non-cancelable dialog is shown, and the user leaves the
        // screen through it.
        if (!CommonUtil.isEmpty(AccountManager.sUserBean.getCertificationBean()) && (AccountManager.sUserBean.getCertificationBean().getState() != 2)){
            getBindCards();
            // The two requests run separately with no fixed order of completion. The watcher and
            // the confirm button both allow for mMaxMoney still being null.
            getCommission();
        }else {
            showMiddleDialog();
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
        mAddBankLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a card is added, onMessageEvent refetches the list when an AddCardEvent is
                // posted.
                AddCardActivity.open(mActivity, AddCardActivity.TYPE_BANK);
            }
        });
        mAddAlipayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCardActivity.open(mActivity, AddCardActivity.TYPE_ALIPAY);
            }
        });
        mAllWithdrawTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole balance. setText fires the watcher, so the amount
                // is validated the same way as typed input. The cursor goes to the end of the same
                // string form: a balance of 120.5 gives "120.5" with the cursor at 5, and 100
                // gives "100.0".
                if (!CommonUtil.isEmpty(mTotal)){
                    mWithDrawET.setText(mTotal+"");
                    mWithDrawET.setSelection(String.valueOf(mTotal).length());
                }
            }
        });

        mWithDrawET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the fee tip is hidden here. The checks below still run for the empty text.
                if (s.length() == 0) mTipsTV.setVisibility(View.GONE);
                // Validation runs only when at least one account is listed, because the final step
                // writes into the selected row.
                if (mList.size() > 0){
                    //校验输入值
                    if (s.toString().startsWith("0.") || s.toString().startsWith(".")){
                        // Any text beginning with "0." or ".", such as 0.5 or .99, is below 1.
                        // Confirm is disabled without parsing the text.
                        mAllMoneyTV.setText("单次提现不能小于1元");
                        mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                        mSureTV.setClickable(false);
                    }else {
                        mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                        mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                        mSureTV.setClickable(true);
                        // Each later stage first puts back the normal balance text and enables
                        // confirm. A failing check then shows red text, disables confirm and
                        // returns before the row is updated. The checks run in order: zero, above
                        // balance, more than two decimals, then the per-type cap.
                        double money = CommonUtil.isEmpty(s.toString()) ? 0:Double.parseDouble(s.toString());
                        if (money == 0){
                            mAllMoneyTV.setText("单次提现不能小于1元");
                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                            mSureTV.setClickable(false);
                            return;
                        }else {      //校验总额
                            mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                            mSureTV.setClickable(true);
                            // Example: with a balance of 300, typing 500 stops here with the
                            // over-balance message.
                            if (money > mTotal){
                                mAllMoneyTV.setText(R.string.over_all_money);
                                mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                                mSureTV.setClickable(false);
                                return;
                            }else {  //判断小数点后面是否大于两位
                                mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                                mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                                mSureTV.setClickable(true);
                                // Counts the digits after the dot in the double's string form.
                                // 12.345 gives "12.345": length 6, dot at 2, so 6-2-1=3, which is
                                // more than 2 and rejected. 12.5 gives 1, and a whole number such
                                // as 12 prints as "12.0" and also gives 1.
                                if (((money+"").length() - (money+"").indexOf(".")-1)>2){
                                    mAllMoneyTV.setText("金额必须大于0且最多保留两位小数");
                                    mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                                    mSureTV.setClickable(false);
                                    return;
                                }else {      //校验单笔限额
                                    mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                                    mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                                    mSureTV.setClickable(true);
                                    if (mType == 0){  //银行卡
                                        // For bank cards, an amount below max_quota shows the fee
                                        // tip, once the fee rule has come. The confirm button uses
                                        // the same comparison to show the tips dialog.
                                        if (mMaxMoney != null && money < Double.parseDouble(mMaxMoney)){
                                            mTipsTV.setVisibility(View.VISIBLE);
                                        }else {
                                            mTipsTV.setVisibility(View.GONE);
                                        }
                                        // The bank card cap is BankMoney per withdrawal.
                                        if (money > BankMoney){
                                            mAllMoneyTV.setText(R.string.over_single_all_money);
                                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                                            mSureTV.setClickable(false);
                                            return;
                                        }else {
                                            mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                                            mSureTV.setClickable(true);
                                        }
                                    }else if (mType == 1){
                                        // Alipay rows never show the fee tip, whatever the amount.
                                        mTipsTV.setVisibility(View.GONE);
                                        // The Alipay cap is AliMoney per withdrawal.
                                        if (money > AliMoney){
                                            mAllMoneyTV.setText(R.string.over_single_all_money);
                                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed1));
                                            mSureTV.setClickable(false);
                                            return;
                                        }else {
                                            mAllMoneyTV.setText("可提现金额：￥"+mTotal);
                                            mAllMoneyTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                                            mSureTV.setClickable(true);
                                        }
                                    }
                                }
                            }
                        }
                        ((TextView)mBankRV.getChildAt(mPosition).findViewById(R.id.m_money_tv)).setText("¥"+s);

                    }
                }
            }
        });
        mSureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no accounts, a toast asks the user to add a card first, and nothing is
                // sent.
                if (mList.size() == 0){
                    ToastUtil.showShort(mActivity, "请先添加银行卡！");
                }else {
                    if (CommonUtil.isEmpty(mWithDrawET.getText().toString().trim())){
                        ToastUtil.showShort(mActivity, "请输入提现金额！");
                    }else {
                        // A bank card withdrawal below max_quota goes through showTips first,
                        // which offers to switch to Alipay. At or above max_quota, or without the
                        // fee rule, it is sent directly.
                        if (mType == 0){
                            //提现金额小于限额时，弹框提示
                            double maxMoney = mMaxMoney == null ? 0 : Double.parseDouble(mMaxMoney);
                            // Example: with max_quota 100, entering 50 opens the tips dialog,
                            // while 100 or 150 is submitted directly. With no fee rule yet,
                            // maxMoney is 0, so any positive amount is submitted directly.
                            if (Double.parseDouble(mWithDrawET.getText().toString().trim()) < maxMoney){
                                showTips();
                            }else {
                                withdraw();
                            }
                        }else if (mType == 1){
                            withdraw();
                        }
                    }
                }
            }
        });
    }

    /**
     * The first call builds the adapter, with row binding and click handling, and sets the layout
     * manager and animation durations. Later calls, such as after a reload or a switch from
     * showTips, just rebind every row.
     */
    private void showRecyclerView(){
        if (mAdapter == null){
            mAdapter = new RecyclerCommonAdapter<WithdrawBean>(mActivity, R.layout.item_withdraw, mList) {
                @Override
                protected void convert(ViewHolder holder, WithdrawBean bean, final int position) {
                    ImageView
                            topIV = holder.getView(R.id.m_top_iv);
                    Glide.with(mActivity).load(bean.getTopUrl()).into(topIV);
                    holder.setText(R.id.m_name_tv, bean.getBankName());
                    final ImageView selectIV = holder.getView(R.id.m_select_iv);
                    final LinearLayout expandLL = holder.getView(R.id.m_expand_ll);
                    // Every bound row shows the current field text. After that, the watcher
                    // updates only the selected row.
                    holder.setText(R.id.m_money_tv, "¥"+mWithDrawET.getText().toString().trim());
                    //根据标记显示状态
                    selectIV.setImageResource(bean.isChecked()?R.drawable.withdraw_select_blue:R.drawable.withdraw_select);
                    expandLL.setVisibility(bean.isChecked()?View.VISIBLE:View.GONE);
                    // Binding a checked row also sets mType. After a reload or a showTips switch,
                    // mType follows the checked row once that row is bound.
                    if (bean.isChecked()) mType = bean.getType();
                    holder.setText(R.id.m_bank_number_tv, bean.getBankNumber());
                    // Bank rows show a fixed limit text. Alipay rows add the row's ceiling as the
                    // amount still allowed today.
                    switch (bean.getType()){
                        case 0:
                            holder.setText(R.id.m_limit_tv, getString(R.string.bank_limit));
                            break;
                        case 1:
                            holder.setText(R.id.m_limit_tv, getString(R.string.ali_limit)+",今日可提现¥"+bean.getLimitMoney());
                            break;
                        default:
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //将上一个标记为选中位置的项目状态改为未选中
                            mList.get(mPosition).setChecked(false);
                            notifyItemChanged(mPosition);
                            mPosition = position; //更换选中位置
                            mList.get(mPosition).setChecked(true);
                            notifyItemChanged(position);
                            mType = mList.get(position).getType();
                            if (mType == 1) mTipsTV.setVisibility(View.GONE);
                            // Setting the same text again fires the watcher, so the amount is
                            // checked again under the new type's cap and fee rule, and the cursor
                            // moves to the end.
                            String money = mWithDrawET.getText().toString();
                            if (!TextUtils.isEmpty(money)){//设置光标移动到末端
                                mWithDrawET.setText(money);
                                mWithDrawET.setSelection(money.length());
                            }


                        }
                    });

                }

            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mBankRV.setLayoutManager(manager);
            mBankRV.setAdapter(mAdapter);
            // 300 ms change and move animations make the check toggle visible.
            mBankRV.getItemAnimator().setChangeDuration(300);
            mBankRV.getItemAnimator().setMoveDuration(300);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built once and shown again on later calls. It cannot be cancelled by back or
     * by an outside touch. The dismiss icon closes the activity, and confirm opens ConfirmActivity
     * and then finishes. Its width is the screen width minus DisplayUtil.dpToPx(mActivity, 76).
     */
    private void showMiddleDialog(){
        if (middleDialog == null){
            middleDialog = new Dialog(mActivity, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.withdraw_confirm,null);
            middleDialog.setContentView(contentView);

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity,76));
            contentView.setLayoutParams(layoutParams);
            ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
            dismissIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    middleDialog.dismiss();
                }
            });
            TextView confirmTV = contentView.findViewById(R.id.m_confirm_tv);
            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, ConfirmActivity.class));
                    finish();
                }
            });
            middleDialog.setCancelable(false);
            middleDialog.setCanceledOnTouchOutside(false);
            middleDialog.getWindow().setGravity(Gravity.CENTER);
            middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
            middleDialog.show();
        }else {
            middleDialog.show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the destroyed activity.
        if (middleDialog != null) middleDialog.dismiss();
        // Matches the register call in initView, so events stop arriving after destruction.
        EventBus.getDefault().unregister(mActivity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * MAIN thread mode lets the reload and its view updates run on the UI thread. Each event
     * triggers a full refetch, which rebuilds mList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddCardEvent event) {
        LogUtil.e(TAG, "AddCardEvent");
        getBindCards();
    }

    /**
     * Sends an empty parameter map. Here the code is read as a string. Only "100001" stores
     * max_quota and commission and fills the fee tip as (max, fee, max). Other codes, JSON errors
     * and network errors are ignored and leave mMaxMoney null, so neither the fee tip nor showTips
     * is triggered.
     */
    private void getCommission(){
        Map<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getCommission(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String resp) {
                LogUtil.e(TAG, resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    switch (object.getString("code")){
                        case "100001" :
                            mMaxMoney = object.getJSONObject("result").getString("max_quota");
                            mFee = object.getJSONObject("result").getString("commission");
                            mTipsTV.setText(String.format(getString(R.string.withdraw_tips_1),mMaxMoney, mFee, mMaxMoney));

                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Fetches the balance and the bound accounts, here reading the code as an int. On 100001 it
     * rebuilds mList and refreshes the list. Code 100101 is skipped silently. Any other code shows
     * the server message as a toast. JSON and network errors change nothing.
     */
    private void getBindCards(){
        Map<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getBindCards(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String resp) {
                LogUtil.e(TAG, resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 100001){
                        // The balance is read twice: once as a double for the checks, and once as
                        // the server's own string for display.
                        mTotal = object.getJSONObject("result").getJSONObject("bindBankCard").getDouble("total_amount");
                        mAllMoneyTV.setText("可提现金额：￥"+object.getJSONObject("result").getJSONObject("bindBankCard").getString("total_amount"));
                        //银行卡
                        JSONArray bankArray = object.getJSONObject("result").getJSONObject("bindBankCard").getJSONObject("account_list").getJSONArray("bank");
                        // The list is cleared once the accounts have come, so a reload after
                        // AddCardEvent replaces the old entries instead of duplicating them, and a
                        // refused one keeps them; the first entry is the ticked one again.
                        mList.clear();
                        mPosition = 0;
                        // At three bank cards, both the add-bank entry and the divider are hidden.
                        if (bankArray.length() == 3){    //银行卡最多添加三张
                            mAddBankLL.setVisibility(View.GONE);
                            mDividerView.setVisibility(View.GONE);
                        }
                        for (int i=0; i<bankArray.length(); i++){
                            JSONObject bankObject = bankArray.getJSONObject(i);
                            WithdrawBean bean = new WithdrawBean();
                            // The first bank card starts checked.
                            if (i == 0) bean.setChecked(true);
                            bean.setBankName(bankObject.getString("operator_name"));
                            bean.setTopUrl(bankObject.getString("s_image_url"));
                            bean.setBankNumber(bankObject.getString("no"));
                            bean.setId(bankObject.getString("id"));
                            bean.setLimitMoney(bankObject.getString("ceiling"));
                            // type comes from the server and later decides which cap, tip and
                            // limit text apply, along with the type field that is sent.
                            bean.setType(bankObject.getInt("type"));
                            mList.add(bean);
                        }

                        //支付宝
                        JSONArray aliArray = object.getJSONObject("result").getJSONObject("bindBankCard").getJSONObject("account_list").getJSONArray("alipay");
                        // Only one Alipay account can be bound. mIsHasAliAccount tells showTips
                        // whether it can switch to that account or must open the add screen.
                        if (aliArray.length() == 1){    //添加了一个支付宝后就不能再添加
                            mAddAlipayLL.setVisibility(View.GONE);
                            mDividerView.setVisibility(View.GONE);
                            mIsHasAliAccount = true;
                        }else {
                            mIsHasAliAccount = false;
                        }
                        for (int i=0; i<aliArray.length(); i++){
                            JSONObject aliObject = aliArray.getJSONObject(i);
                            WithdrawBean bean = new WithdrawBean();
                            // An Alipay entry starts checked only when there are no bank cards.
                            // Either way, row 0 is the checked one whenever the list is not empty.
                            if (bankArray.length() == 0) bean.setChecked(true);
                            bean.setBankName(aliObject.getString("operator_name"));
                            bean.setTopUrl(aliObject.getString("s_image_url"));
                            bean.setBankNumber(aliObject.getString("no"));
                            bean.setId(aliObject.getString("id"));
                            bean.setLimitMoney(aliObject.getString("ceiling"));
                            bean.setType(aliObject.getInt("type"));
                            mList.add(bean);
                        }
                        // The first time, this builds the adapter. Afterwards it only refreshes
                        // the rows.
                        showRecyclerView();

                    }else if (object.getInt("code") != 100101){
                        // Code 100101 matches no branch and shows nothing here, while withdraw()
                        // treats that code as an expired login.
                        ToastUtil.showShort(mActivity, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Explains the fee for small bank withdrawals and offers a choice. "Continue" switches to
     * Alipay, or opens the add-Alipay screen with a toast when none is bound. "Think over" submits
     * the bank withdrawal anyway. Both buttons dismiss the dialog. Back can still cancel it,
     * because only outside touches are disabled.
     */
    private void showTips(){
        Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_withdraw_tips,null);
        middleDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity,76));
        contentView.setLayoutParams(layoutParams);
        TextView tipsTV = contentView.findViewById(R.id.m_tips_tv);
        // Uses the same (max, fee, max) arguments as the on-screen fee tip, with a different
        // template.
        tipsTV.setText(String.format(getString(R.string.withdraw_tips_2),mMaxMoney, mFee, mMaxMoney));
        TextView continueTV = contentView.findViewById(R.id.m_continue_tv);
        continueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsHasAliAccount){
                    AddCardActivity.open(mActivity, AddCardActivity.TYPE_ALIPAY);
                    ToastUtil.showShort(mActivity, "请先绑定支付宝");
                }else {
                    // Alipay is appended after all bank cards, so the last entry is the Alipay
                    // account whenever mIsHasAliAccount is true.
                    mList.get(mPosition).setChecked(false);
                    mList.get(mList.size()-1).setChecked(true);
                    mPosition = mList.size()-1;
                    mTipsTV.setVisibility(View.GONE);
                    // notifyDataSetChanged rebinds every row, and convert then sets mType from the
                    // newly checked Alipay row. The amount is not checked again at this step.
                    showRecyclerView();
                }
                middleDialog.dismiss();
            }
        });
        TextView thinkoverTV = contentView.findViewById(R.id.m_think_tv);
        thinkoverTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
                middleDialog.dismiss();
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();

    }

    /**
     * Shows a server error message with a warning icon. Closing it re-enables confirm.
     */
    private void showWarningTips(String msg){
        Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips,null);
        middleDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity,76));
        contentView.setLayoutParams(layoutParams);
        ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                // Confirm is also re-enabled in withdraw's callback, so this call is a further
                // reset for when the dialog is closed.
                mSureTV.setClickable(true);
            }
        });
        ImageView tipsIV = contentView.findViewById(R.id.m_tips_iv);
        tipsIV.setImageResource(R.drawable.warning);
        TextView contentTV = contentView.findViewById(R.id.m_content_tv);
        contentTV.setText(msg);
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.show();
    }

    /**
     * Shows the success dialog. The record button opens BillActivity and leaves the dialog open,
     * and closing the dialog re-enables confirm.
     */
    private void showWithDrawSuccess(String msg){
        Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_withdraw_success_tips,null);
        middleDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity,76));
        contentView.setLayoutParams(layoutParams);
        ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                mSureTV.setClickable(true);
            }
        });
        TextView recordTV = contentView.findViewById(R.id.m_record_tv);
        recordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, BillActivity.class));
            }
        });

        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.show();
    }

    /**
     * Disables confirm first, so repeated taps cannot submit again while a request is in flight.
     * It sends the selected row's id, the trimmed amount text and mType as account_id, amount and
     * type.
     */
    private void withdraw(){
        mSureTV.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", mList.get(mPosition).getId());
        map.put("amount", mWithDrawET.getText().toString().trim());
        map.put("type", mType+"");     //0提现到银行卡，1提现到支付宝
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .withdraw(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String resp) {
                // Posted for every response that reaches onSuccess, including failed codes, before
                // the body is parsed.
                EventBus.getDefault().post(new WithdrawEvent());
                mSureTV.setClickable(true);
                try {
                    JSONObject object = new JSONObject(resp);
                    switch (object.getInt("code")){
                        // 100001 shows the success dialog, 100101 logs the user out with a toast,
                        // and any other code shows the server message in a warning dialog.
                        case 100001 :
                            showWithDrawSuccess("");
                            break;

                        case 100101 :
                            ToastUtil.showShort(mActivity, R.string.login_pass);
                            AccountManager.loginOut(mActivity);
                            break;

                        default:
                            showWarningTips(object.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure only re-enables confirm and logs the message, and the user
                // sees no dialog.
                mSureTV.setClickable(true);
                LogUtil.e(TAG, e.getMessage());
            }
        });
    }
}
