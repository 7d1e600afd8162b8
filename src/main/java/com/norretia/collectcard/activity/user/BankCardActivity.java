/*
 * Shows the user's bound bank-card and Alipay accounts in a list, with rows for adding more.
 * initData first checks the account's certification bean. If the bean is missing or in state 2, a
 * modal dialog is shown and nothing is fetched. Otherwise getBindCards loads the accounts,
 * rebuilds mList in place and hands off to showRecyclerView. The activity registers on EventBus in
 * initView and unregisters in onDestroy, and while registered every AddCardEvent triggers a full
 * reload.
 */
package com.norretia.collectcard.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.SpaceItemDecoration;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.WithdrawBean;
import com.norretia.collectcard.event.AddCardEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity {

    private static final String TAG = "BankCardActivity";
    /**
     * Filled in place by getBindCards. The adapter is created over this same instance and
     * afterwards only notified, so the list must be cleared and refilled, never reassigned.
     */
    private List<WithdrawBean> mList = new ArrayList<>();
    /**
     * Stays null until the first successful load; showRecyclerView uses that null to choose
     * between building the list setup and only notifying it.
     */
    private RecyclerCommonAdapter<WithdrawBean> mAdapter;
    /**
     * Built on first need and reused after that. onDestroy dismisses it so the dialog does not
     * outlive the activity.
     */
    private Dialog middleDialog;

    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_add_bank_ll)
    LinearLayout mAddBankLL;
    @BindView(R.id.m_add_alipay_ll)
    LinearLayout mAddAlipayLL;
    @BindView(R.id.m_divider_view)
    View mDividerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bank_card;
    }

    @Override
    public void initView() {
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scroll handling.
        mRV.setNestedScrollingEnabled(false);
        // Pairs with the unregister in onDestroy; while registered, onMessageEvent reloads the
        // accounts.
        EventBus.getDefault().register(mActivity);
    }

    @Override
    public void initData() {
        mTitleTV.setText(R.string.bank_card);

        // When CommonUtil.isEmpty reports no certification bean, or the bean's state is 2, only
        // the dialog appears and no accounts are requested; any other state loads the bound cards.
        if (CommonUtil.isEmpty(AccountManager.sUserBean.getCertificationBean())
                || AccountManager.sUserBean.getCertificationBean().getState() == 2) {
            showMiddleDialog();
        } else {
            getBindCards();
        }
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both add rows open AddCardActivity and differ only in the type constant passed.
        mAddBankLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCardActivity.open(mActivity, AddCardActivity.TYPE_BANK);
            }
        });
        mAddAlipayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCardActivity.open(mActivity, AddCardActivity.TYPE_ALIPAY);
            }
        });
    }

    /**
     * The dialog is created on the first call and only shown again on later calls. It cannot be
     * cancelled by back or by an outside touch, so the user must choose dismiss or confirm, and
     * both choices finish this screen.
     */
    private void showMiddleDialog() {
        if (middleDialog == null) {
            middleDialog = new Dialog(mActivity, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.withdraw_confirm, null);
            middleDialog.setContentView(contentView);
            // Read after setContentView, because inflating with a null root leaves the view
            // without layout params until it is attached to the dialog.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The width is the screen width minus 76dp. For example, if dpToPx gives 228 for 76dp,
            // a 1080px-wide screen gets an 852px dialog.
            layoutParams.width = (int) (displayMetrics.widthPixels - DisplayUtil.dpToPx(mActivity, 76));
            contentView.setLayoutParams(layoutParams);
            ImageView dismissIV = contentView.findViewById(R.id.m_dismiss_iv);
            dismissIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    middleDialog.dismiss();
                }
            });
            TextView confirmTV = contentView.findViewById(R.id.m_confirm_tv);
            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ConfirmActivity is started and this screen is finished, so pressing back
                    // there does not return to a screen that has no loaded accounts.
                    Intent intent = new Intent(mActivity, ConfirmActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            middleDialog.setCancelable(false);
            middleDialog.setCanceledOnTouchOutside(false);
            middleDialog.getWindow().setGravity(Gravity.CENTER);
            middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
            middleDialog.show();
        } else {
            middleDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the dialog was never needed, because the accounts loaded directly.
        if (middleDialog != null) {
            middleDialog.dismiss();
        }
        EventBus.getDefault().unregister(mActivity);
    }

    /**
     * The first call builds the adapter, the layout manager and the item spacing; later calls only
     * notify. This way the spacing decoration is added once and does not stack on reloads.
     */
    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<WithdrawBean>(mActivity, R.layout.item_bank_card, mList) {
                @Override
                protected void convert(ViewHolder holder, final WithdrawBean cardBean, int position) {
                    ImageView topIV = holder.getView(R.id.m_top_iv);
                    Glide.with(mActivity).load(cardBean.getTopUrl()).into(topIV);
                    holder.setText(R.id.m_name_tv, cardBean.getBankName());
                    holder.setText(R.id.m_bank_number_tv, cardBean.getBankNumber());
                    TextView unbindTV = holder.getView(R.id.m_unbind_tv);
                    // Type 0 rows show the unbind action and type 1 rows hide it. Any other value
                    // leaves the view's visibility as it was set earlier.
                    switch (cardBean.getType()) {
                        case 0:
                            unbindTV.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            unbindTV.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }

                    // The listener is re-set on every bind, so it always opens UnbindActivity with
                    // the bean for the row's current position.
                    unbindTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UnbindActivity.open(mActivity, cardBean);
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mAdapter);
            mRV.addItemDecoration(new SpaceItemDecoration((int) DisplayUtil.dpToPx(mActivity, 10), (int) DisplayUtil.dpToPx(mActivity, 15)));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends an empty parameter map and parses the reply by hand. Only code 100001 rebuilds the
     * list. Code 100101 takes no action, and any other code shows the server's message as a toast.
     */
    private void getBindCards() {
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getBindCards(map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.e(TAG, data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("code") == 100001) {
                                JSONArray bankArray = jsonObject.getJSONObject("result").getJSONObject("bindBankCard").getJSONObject("account_list").getJSONArray("bank");
                                // Cleared only once the accounts have come, so a reply that fails
                                // or carries another code keeps the rows shown.
                                mList.clear();
                                // Three bank cards is the cap, so the add-bank row and the divider
                                // are hidden; each load shows them again first, so they come back
                                // after an unbind.
                                mAddBankLL.setVisibility(View.VISIBLE);
                                mAddAlipayLL.setVisibility(View.VISIBLE);
                                mDividerView.setVisibility(View.VISIBLE);
                                if (bankArray.length() == 3) {
                                    mAddBankLL.setVisibility(View.GONE);
                                    mDividerView.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < bankArray.length(); i++) {
                                    JSONObject bankObject = bankArray.getJSONObject(i);
                                    WithdrawBean withdrawBean = new WithdrawBean();
                                    // Only the first bank entry is pre-checked. For example, with
                                    // two banks and one Alipay account, the list holds bank 0
                                    // (checked), bank 1 and then Alipay.
                                    if (i == 0) {
                                        withdrawBean.setChecked(true);
                                    }
                                    withdrawBean.setBankName(bankObject.getString("operator_name"));
                                    withdrawBean.setTopUrl(bankObject.getString("s_image_url"));
                                    withdrawBean.setBankNumber(bankObject.getString("no"));
                                    withdrawBean.setId(bankObject.getString("id"));
                                    withdrawBean.setLimitMoney(bankObject.getString("ceiling"));
                                    withdrawBean.setType(bankObject.getInt("type"));
                                    mList.add(withdrawBean);
                                }

                                // Alipay entries are appended after all bank entries, so the list
                                // order is always banks first, then Alipay.
                                JSONArray alipayArray = jsonObject.getJSONObject("result").getJSONObject("bindBankCard").getJSONObject("account_list").getJSONArray("alipay");
                                // One Alipay entry hides the Alipay add row and also the divider.
                                // The divider therefore stays visible only when neither limit is
                                // reached: 2 banks and 1 Alipay hides both the Alipay row and the
                                // divider, while 2 banks and 0 Alipay shows both add rows and the
                                // divider.
                                if (alipayArray.length() == 1) {
                                    mAddAlipayLL.setVisibility(View.GONE);
                                    mDividerView.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < alipayArray.length(); i++) {
                                    JSONObject alipayObject = alipayArray.getJSONObject(i);
                                    WithdrawBean withdrawBean = new WithdrawBean();
                                    // With no bank entries, every Alipay entry is checked. With at
                                    // least one bank, bank 0 stays the only checked item.
                                    if (bankArray.length() == 0) {
                                        withdrawBean.setChecked(true);
                                    }
                                    withdrawBean.setBankName(alipayObject.getString("operator_name"));
                                    withdrawBean.setTopUrl(alipayObject.getString("s_image_url"));
                                    withdrawBean.setBankNumber(alipayObject.getString("no"));
                                    withdrawBean.setId(alipayObject.getString("id"));
                                    withdrawBean.setLimitMoney(alipayObject.getString("ceiling"));
                                    withdrawBean.setType(alipayObject.getInt("type"));
                                    mList.add(withdrawBean);
                                }

                                // Runs only after both arrays have been read, so the adapter never
                                // sees a half-built list from this path.
                                showRecyclerView();
                            } else if (jsonObject.getInt("code") == 100101) {

                            } else {
                                // Any code other than the two handled above shows the reply's
                                // message field as a toast and leaves the list unchanged.
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //刷新数据的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddCardEvent event) {
        // A full reload clears and rebuilds mList and resets the visibility of the add rows and
        // the divider.
        getBindCards();
    }
}
