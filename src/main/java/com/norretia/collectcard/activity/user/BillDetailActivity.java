/*
 * Shows one bill entry read-only: open() puts the entry into the launching Intent under "BILL",
 * initData() reads it back and, when present, setData() writes its fields into the bound text
 * views; the back arrow just closes the screen.
 */
package com.norretia.collectcard.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.BillBean;
import com.norretia.collectcard.util.CommonUtil;

public class BillDetailActivity extends BaseActivity {

    private static final String TAG = "BillDetailActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_time_tv)
    TextView mTimeTV;
    @BindView(R.id.m_manner_tv)
    TextView mMannerTV;
    @BindView(R.id.m_account_tv)
    TextView mAccountTV;
    @BindView(R.id.m_withdraw_money_tv)
    TextView mWithdrawMoneyTV;
    @BindView(R.id.m_fee_tv)
    TextView mFeeTV;
    @BindView(R.id.m_account_money_tv)
    TextView mAccountMoneyTV;
    @BindView(R.id.m_status_tv)
    TextView mStatusTV;
    @BindView(R.id.m_type_tv)
    TextView mTypeTV;
    @BindView(R.id.m_flow_tv)
    TextView mFlowTV;
    @BindView(R.id.m_order_num_tv)
    TextView mOrderNumTV;
    @BindView(R.id.m_hand_fee_tv)
    TextView mHandFeeTV;

    /**
     * Stays null when the screen starts without a "BILL" extra, and then no field is filled.
     */
    private BillBean.ResultBean.OrderListBean mBill;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.bill_detail);
    }

    @Override
    public void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBill = (BillBean.ResultBean.OrderListBean) getIntent().getExtras().get("BILL");
        }
        // setData dereferences mBill on every line, so it runs only past this check.
        if (!CommonUtil.isEmpty(mBill)) {
            setData();
        }
    }

    private void setData() {
        mTimeTV.setText(mBill.getDay() + " " + mBill.getTime());
        mMannerTV.setText(mBill.getOperator_name());
        mAccountTV.setText(mBill.getAccount_no());
        // Amounts are the raw getter value after a yuan sign, so an amount of 12.5 shows as
        // "¥12.5".
        mWithdrawMoneyTV.setText("¥" + mBill.getAmount());
        mHandFeeTV.setText("¥" + mBill.getCommission());
        // Always "¥0"; the commission goes in the separate hand-fee view above.
        mFeeTV.setText("¥" + 0);
        // Only state code 1 shows the amount: code 1 with amount 50 gives "¥50", and any other
        // code gives "¥0".
        if (mBill.getState_code() != 1) {
            mAccountMoneyTV.setText("¥" + 0);
        } else {
            mAccountMoneyTV.setText("¥" + mBill.getAmount());
        }
        mStatusTV.setText(mBill.getState());
        mTypeTV.setText(mBill.getOperator_name() + "单号");
        mFlowTV.setText(mBill.getWithdrawal_no());
        mOrderNumTV.setText(mBill.getThird_withdrawal_id());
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
     * The bill must be storable as an Intent extra, and "BILL" must match the key initData reads
     * back.
     */
    public static void open(Activity activity, BillBean.ResultBean.OrderListBean bill) {
        Intent intent = new Intent(activity, BillDetailActivity.class);
        intent.putExtra("BILL", bill);
        activity.startActivity(intent);
    }
}
