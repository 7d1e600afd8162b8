/*
 * Shows the user's withdrawal records in a paged list with pull-to-refresh and load-more. getList
 * requests page mPage with 15 items, and Gson parses the reply into a BillBean. mDataStatus, set
 * by whichever gesture started the request, decides whether the shared callback clears the list
 * first (refresh) or appends to it (load). Load-more is switched off once the collected row count
 * equals the server's total. mList is shared with the adapter, which showRecyclerView builds once
 * and only notifies after that.
 */
package com.norretia.collectcard.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.SpaceItemDecoration;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.BillBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillActivity extends BaseActivity {

    private static final String TAG = "BillActivity";
    /**
     * Values for mDataStatus, which tell the shared request callback which gesture started the
     * request.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    private List<BillBean.ResultBean.OrderListBean> mList = new ArrayList<>();
    private RecyclerCommonAdapter<BillBean.ResultBean.OrderListBean> mAdapter;
    private int mTotalItem;
    private BillBean mBillBean;
    /**
     * Starts as refresh, so the first load from initData also clears the list and finishes the
     * refresh animation.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * The page number is 1-based and is sent as the request's page parameter.
     */
    private int mPage = 1;

    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_none_data_ll)
    LinearLayout mNoneDataLL;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bill;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.bill);
        CommonUtil.setRefreshStyle(mRefreshLayout, mActivity);
    }

    @Override
    public void initData() {
        getList();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, and the reply replaces the rows collected
                // so far.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                getList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back on error, so a failed
                // load asks for that page again on the next try.
                mPage++;
                mDataStatus = STATUS_LOAD;
                getList();
            }
        });
    }

    private void showRecyclerView() {
        // Re-checked on every call, so a refresh that returns no rows shows the empty view again.
        if (mList.size() == 0) {
            mNoneDataLL.setVisibility(View.VISIBLE);
        } else {
            mNoneDataLL.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            // Built over mList itself, so later changes only need notifyDataSetChanged.
            mAdapter = new RecyclerCommonAdapter<BillBean.ResultBean.OrderListBean>(mActivity, R.layout.item_bill, mList) {
                @Override
                protected void convert(ViewHolder holder, final BillBean.ResultBean.OrderListBean billBean, int position) {
                    // The row text is the operator name plus a fixed suffix, and the amount is
                    // prefixed with the yuan sign.
                    holder.setText(R.id.m_content_tv, billBean.getOperator_name()+"提现");
                    holder.setText(R.id.m_time_tv, billBean.getDay() + " " + billBean.getTime());
                    holder.setText(R.id.m_money_tv, "￥" + billBean.getAmount());
                    TextView statusTV = holder.getView(R.id.m_status_tv);
                    // States 0 and 3 both show "transferring"; 1 and 2 show their own text; unknown
                    // states hide it.
                    switch (billBean.getState_code()){
                        case 0://转账中
                            statusTV.setVisibility(View.VISIBLE);
                            statusTV.setText(R.string.transfering);
                            break;
                        case 1://成功
                            statusTV.setVisibility(View.VISIBLE);
                            statusTV.setText("成功");
                            break;
                        case 2://失败
                            statusTV.setVisibility(View.VISIBLE);
                            statusTV.setText("失败");
                            break;
                        case 3:
                            statusTV.setVisibility(View.VISIBLE);
                            statusTV.setText(R.string.transfering);
                            break;
                        default:
                            statusTV.setVisibility(View.GONE);
                            break;
                    }
                    // Each click opens the detail screen with the bean bound to that row.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BillDetailActivity.open(mActivity, billBean);
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mAdapter);
            // Added only in the first-build branch, so the spacing does not stack on later
            // refreshes.
            mRV.addItemDecoration(new SpaceItemDecoration((int) DisplayUtil.dpToPx(mActivity, 10), (int) DisplayUtil.dpToPx(mActivity, 15)));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the current mPage and mDataStatus. Both are set before the call by the gesture handlers
     * or by the field defaults.
     */
    private void getList() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + mPage);
        // Page size is fixed at 15. For example, with a total of 40 items, pages 1 to 3 bring the
        // list to 15, then 30, then 40.
        map.put("page_size", "15");

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getWithdrawList(map)
                .enqueue(new RetrofitCallBack() {


                    @Override
                    public void onSuccess(String data) {
                        LogUtil.e(TAG, data);
                        // Replaced on every successful reply, so it always holds the latest page's
                        // data, including the page info used below.
                        mBillBean = new Gson().fromJson(data, BillBean.class);
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                mRefreshLayout.finishRefreshing();
                                // The list is cleared only after a reply arrives, so a failed
                                // refresh keeps the old rows on screen.
                                mList.clear();
                                break;
                            case STATUS_LOAD:
                                mRefreshLayout.finishLoadmore();
                                break;
                            default:
                                break;
                        }
                        mList.addAll(mBillBean.getResult().getOrder_list());
                        // Load-more is turned off when the collected count equals total_items. In
                        // the 40-item example, page 3 brings the count to 40 and disables it;
                        // after 15 or 30 rows it stays enabled.
                        if (mList.size() == mBillBean.getResult().getPage().getTotal_items()) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        showRecyclerView();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the animation is stopped and a failed page is stepped back; the
                        // list is left unchanged.
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                mRefreshLayout.finishRefreshing();
                                break;
                            case STATUS_LOAD:
                                mRefreshLayout.finishLoadmore();
                                mPage--;
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
}
