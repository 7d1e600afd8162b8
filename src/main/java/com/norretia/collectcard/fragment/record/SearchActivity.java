/*
 * Searches either card details or order records by a keyword and lists the matching rows, with the
 * mode taken from the "TYPE" extra that open() puts in the intent. An IME search action, a
 * pull-down refresh or a load-more gesture first sets mPage and mDataStatus, then calls getDetail
 * or getRecordList. Each of those sends a paged request and parses the JSON reply into beans. It
 * clears or appends to the shared list, turns load-more on or off by comparing the list size with
 * the server total, and then shows or updates that list's adapter. Record rows also carry a
 * progress pie chart and buttons that open a discount dialog (leading to editDiscount) or a revoke
 * confirmation (leading to revokeOrder, which reloads page 1 on success). The async callbacks read
 * mDataStatus and mPage when the response arrives, not when the request was sent, so they see
 * whatever the latest gesture set.
 */
package com.norretia.collectcard.fragment.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.VerificationCodeView;
import com.norretia.collectcard.activity.recycle.CardDetailActivity;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.DetailBean;
import com.norretia.collectcard.bean.RecordBean;
import com.norretia.collectcard.event.UpdateRecordEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    /**
     * Tells the response callbacks which indicator to stop (refresh or load-more) and whether to
     * clear the list before adding rows; STATUS_LOAD appends.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Mode values passed through open(); they pick the search hint and which request every
     * refresh, load-more and search sends.
     */
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_RECORD = 2;
    @BindView(R.id.m_cancel_tv)
    TextView mCancelTV;
    private List<DetailBean> mDetailList = new ArrayList<>();
    private List<RecordBean> mRecordList = new ArrayList<>();
    private RecyclerCommonAdapter<DetailBean> mDetailAdapter;
    private RecyclerCommonAdapter<RecordBean> mRecordAdapter;
    /**
     * Written just before each request and read inside the async callbacks, so it must be set
     * before getDetail or getRecordList is called.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * One-based page number sent as the "page" parameter; reset to 1 by refresh, by a new search
     * and after a successful revoke.
     */
    private int mPage = 1;
    /**
     * Total reported by the last successful response; compared with the current list size to
     * decide whether load-more stays enabled.
     */
    private int mTotalItem;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_search_et)
    EditText mSearchET;
    @BindView(R.id.m_none_ll)
    LinearLayout mNoneLL;
    /**
     * Set only by a non-empty, trimmed search; refreshes and load-more reuse it, so paging always
     * stays within the last searched keyword.
     */
    private String mKeyword;
    /**
     * Any value other than the two TYPE constants leaves the default hint, and the switches in the
     * listeners then send no request.
     */
    private int mType;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        CommonUtil.setRefreshStyle(mRefreshLayout, mActivity);
        if (getIntent() != null) {
            // getExtras() is read without a null check, so the activity expects to be started
            // through open(), which always puts the "TYPE" extra.
            mType = getIntent().getExtras().getInt("TYPE");
            switch (mType) {
                case TYPE_DETAIL:
                    mSearchET.setHint(R.string.search_order_num_or_card);
                    break;
                case TYPE_RECORD:
                    mSearchET.setHint(R.string.search_order_num);
                    break;
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel text simply closes the screen; no state is kept between visits.
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down always goes back to page 1 so the response replaces the list instead
                // of appending.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                switch (mType) {
                    case TYPE_DETAIL:
                        getDetail();
                        break;
                    case TYPE_RECORD:
                        getRecordList();
                        break;
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request (and stepped back if it fails), and the
                // response handler uses mDataStatus to decide whether to append.
                mPage++;
                mDataStatus = STATUS_LOAD;
                switch (mType) {
                    case TYPE_DETAIL:
                        getDetail();
                        break;
                    case TYPE_RECORD:
                        getRecordList();
                        break;
                }
            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // lets the EditText apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = mSearchET.getText().toString().trim();
                    // Input made only of spaces trims to empty, shows a toast and leaves the
                    // previous keyword and results in place.
                    if (!TextUtils.isEmpty(content)) {
                        mKeyword = content;
                        // a new keyword always starts again from the first page
                        mPage = 1;
                        mDataStatus = STATUS_REFRESH;
                        switch (mType) {
                            case TYPE_DETAIL:
                                getDetail();
                                break;
                            case TYPE_RECORD:
                                getRecordList();
                                break;
                        }
                    } else {
                        ToastUtil.showShort(mActivity, R.string.none_content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Entry point for other screens; pass TYPE_DETAIL or TYPE_RECORD so initView can choose the
     * hint and the listeners can choose the request.
     */
    public static void open(Activity context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }


    /**
     * Requests one page of card details for mKeyword, with the other filters sent as empty
     * strings. The callback flattens each order into one DetailBean per card.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("product_type", "");
        map.put("operator_code", "");
        map.put("card_state", "");
        map.put("time_type", "");
        map.put("page", "" + mPage);
        // Pages hold 15 orders, so with a total of 40 the pages 1, 2 and 3 return 15, 15 and 10.
        map.put("page_size", "15");
        map.put("search_key", mKeyword);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getDetail(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                // The indicator is stopped before parsing, so it stops even when the reply is
                // malformed or reports a non-success code.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        break;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 100001 updates the list; any other code leaves the current rows
                    // and the load-more state as they were.
                    if (object.getInt("code") == 100001) {
                        mTotalItem = object.getJSONObject("result").getJSONObject("page").getInt("total_items");
                        JSONArray jsonArray = object.getJSONObject("result").getJSONArray("order_list");
                        // A refresh clears the old rows only after a successful response arrives,
                        // so the previous results stay visible while the request is pending. A
                        // load appends to them.
                        if (mDataStatus == STATUS_REFRESH) {
                            mDetailList.clear();
                        }
                        // Order-level fields are copied into every card bean, so an order with
                        // three cards yields three rows with the same name, face value, area and
                        // order number, and mDetailList.size() counts cards.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONArray cardInfoList = jsonObject.getJSONArray("card_info_list");
                            for (int j = 0; j < cardInfoList.length(); j++) {
                                JSONObject cardInfo = cardInfoList.getJSONObject(j);
                                DetailBean bean = new DetailBean();
                                bean.setName(jsonObject.getString("product_name"));
                                bean.setFaceValue(jsonObject.getLong("face_value"));
                                bean.setBussinessState(cardInfo.getString("business_state"));
                                bean.setCardNum(cardInfo.getString("card_no"));
                                bean.setCardSecret(cardInfo.getString("card_pwd"));
                                bean.setMstate(cardInfo.getInt("card_state_code"));
                                bean.setCost(cardInfo.getString("cost"));
                                bean.setRealCost(cardInfo.getString("real_cost"));
                                bean.setRealFaceValue(cardInfo.getString("realFaceValue"));
                                bean.setAddTime(cardInfo.getString("addTime"));
                                bean.setDeliveryTime(cardInfo.getString("deliveryTime"));
                                bean.setId(cardInfo.getString("id"));
                                bean.setProduct(jsonObject.getString("product_name"));
                                bean.setArea(jsonObject.getString("province_name"));
                                bean.setOrderNum(jsonObject.getString("order_no"));
                                mDetailList.add(bean);
                            }
                        }
                        // Load-more is turned off only on exact equality; for example, a total of
                        // 40 with 40 rows disables it, while 30 rows keeps it on for the next
                        // page.
                        if (mDetailList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        showDetailRecyclerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed load the page counter is stepped back, so after a failed page 2
                // mPage is 1 again and the next load-more asks for page 2 once more.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        mPage--;
                        break;
                }
            }
        });
    }

    /**
     * Shows the empty-state layout when the list has no rows, and then creates or refreshes the
     * detail adapter.
     */
    private void showDetailRecyclerView() {
        if (mDetailList.size() == 0) {
            mNoneLL.setVisibility(View.VISIBLE);
        } else {
            mNoneLL.setVisibility(View.GONE);
        }

        // The adapter is built once around mDetailList and attached with a vertical
        // LinearLayoutManager; later calls only notify it, because the list it wraps has already
        // been changed in place.
        if (mDetailAdapter == null) {
            mDetailAdapter = new RecyclerCommonAdapter<DetailBean>(mActivity, R.layout.item_detail, mDetailList) {
                @Override
                protected void convert(ViewHolder holder, final DetailBean detailBean, int position) {
                    // Hides the divider view under the last row only, judged against the list size
                    // at bind time.
                    holder.getView(R.id.m_view).setVisibility(position == mDetailList.size() - 1 ? View.GONE : View.VISIBLE);
                    holder.setText(R.id.m_name_tv, detailBean.getName());
                    // The face value is a long, so it is shown as a whole number after the
                    // currency sign.
                    holder.setText(R.id.m_money_tv, "¥" + detailBean.getFaceValue());
                    holder.setText(R.id.m_card_num_tv, detailBean.getCardNum());
                    holder.setText(R.id.m_card_secret_tv, detailBean.getCardSecret());
                    holder.setText(R.id.m_status_tv, detailBean.getBussinessState());
                    TextView mstateTV = holder.getView(R.id.m_status_tv);
                    // State 0 keeps the server's business_state text in gray, and states 1 to 3
                    // replace it with a fixed string and color. Other codes keep the
                    // business_state text and set no color here.
                    switch (detailBean.getMstate()) {
                        case 0:
                            mstateTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray3));
                            mstateTV.setText(detailBean.getBussinessState());
                            break;
                        case 1:
                            mstateTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                            mstateTV.setText(R.string.deal_success);
                            break;
                        case 2:
                            mstateTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorYellow));
                            mstateTV.setText(R.string.money_not_compare);
                            break;
                        case 3:
                            mstateTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed));
                            mstateTV.setText(R.string.secrect_fail);
                            break;
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping anywhere on a row passes that row's bean to
                            // CardDetailActivity.
                            CardDetailActivity.open(mActivity, detailBean);
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mDetailAdapter);
        } else {
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page of order records, with the keyword sent as "order_id", and fills
     * mRecordList with one RecordBean per order.
     */
    private void getRecordList() {
        Map<String, String> map = new HashMap<>();
        map.put("operator_code", "");
        map.put("time_type", "");
        map.put("page", "" + mPage);
        map.put("page_size", "15");
        map.put("order_id", mKeyword);
        LogUtil.e(TAG, map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getOrderList(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        break;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 100001) {
                        // The total here comes from "result.total", not from a nested page object
                        // as in the detail request.
                        mTotalItem = object.getJSONObject("result").getInt("total");
                        JSONArray jsonArray = object.getJSONObject("result").getJSONArray("list");
                        if (mDataStatus == STATUS_REFRESH) {
                            mRecordList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            RecordBean bean = new RecordBean();
                            bean.setId(jsonObject.getString("id"));
                            // add_time is passed through CommonUtil.stampToDate before being
                            // stored as the display time.
                            bean.setTime(CommonUtil.stampToDate(jsonObject.getString("add_time")));
                            bean.setSum(jsonObject.getString("total"));
                            bean.setMoney(CommonUtil.isEmpty(jsonObject.getString("total"))?"0":jsonObject.getString("total"));
                            bean.setOrderNum(jsonObject.getString("order_id"));
                            // The title joins face value, product name and province with " - ",
                            // for example "50 - name - province".
                            bean.setTitle(jsonObject.getInt("face_value") + " - " + jsonObject.getString("name") + " - " + jsonObject.getString("province_name"));
                            bean.setMoney(CommonUtil.isEmpty(jsonObject.getString("count"))?"0":jsonObject.getString("count"));
                            // Progress counts are read by position: 0 fail, 1 discrepancy, 2
                            // success, 3 trading, 4 frozen, 5 wait. An array shorter than six
                            // throws JSONException, which the catch below only prints, so
                            // showRecyclerView is not called for that reply.
                            JSONArray progress = jsonObject.getJSONArray("progress");
                            bean.setFail(progress.getInt(0));
                            bean.setDiscrepancy(progress.getInt(1));
                            bean.setSuccess(progress.getInt(2));
                            bean.setTrading(progress.getInt(3));
                            bean.setFrozen(progress.getInt(4));
                            bean.setWait(progress.getInt(5));
                            bean.setPName(jsonObject.getString("province_name"));
                            bean.setFaceValue(jsonObject.getString("face_value"));
                            // is_show_revoke decides whether the row shows the delete (revoke)
                            // button.
                            bean.setDeleteAble(jsonObject.getBoolean("is_show_revoke"));
                            bean.setId(jsonObject.getString("id"));
                            bean.setName(jsonObject.getString("name"));
                            mRecordList.add(bean);
                        }

                        // Same exact-equality check as the detail list: rows equal to the total
                        // turn load-more off, anything else leaves it on.
                        if (mRecordList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        showRecyclerView();
                    } else if (object.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged before the indicator is stopped and, for a load, the page is
                // stepped back as in the detail request.
                LogUtil.e(TAG, e.getMessage());
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        mPage--;
                        break;
                }
            }
        });
    }


    /**
     * Shows the empty-state layout when there are no records, and then creates or refreshes the
     * record adapter.
     */
    private void showRecyclerView() {
        if (mRecordList.size() == 0) {
            mNoneLL.setVisibility(View.VISIBLE);
        } else {
            mNoneLL.setVisibility(View.GONE);
        }
        // The adapter wraps mRecordList itself, so clearing or appending to that list is what
        // changes the rows.
        if (mRecordAdapter == null) {
            mRecordAdapter = new RecyclerCommonAdapter<RecordBean>(mActivity, R.layout.item_record, mRecordList) {
                @Override
                protected void convert(ViewHolder holder, final RecordBean recordBean, final int position) {
                    // The six counts are passed in the order success, trading, discrepancy, wait,
                    // fail, frozen, which setData pairs position by position with its color list.
                    PieChart pieChart = holder.getView(R.id.m_pie_chart);
                    setData(pieChart, recordBean.getSuccess(), recordBean.getTrading(), recordBean.getDiscrepancy(), recordBean.getWait(), recordBean.getFail(), recordBean.getFrozen());
                    holder.setText(R.id.m_success_tv, "" + recordBean.getSuccess());
                    holder.setText(R.id.m_trading_tv, "" + recordBean.getTrading());
                    holder.setText(R.id.m_not_compare_tv, "" + recordBean.getDiscrepancy());
                    holder.setText(R.id.m_wait_tv, "" + recordBean.getWait());
                    holder.setText(R.id.m_fail_tv, "" + recordBean.getFail());
                    holder.setText(R.id.m_frozen_tv, "" + recordBean.getFrozen());
                    holder.setText(R.id.m_title_tv, recordBean.getTitle());
                    holder.setText(R.id.m_time_tv, recordBean.getTime());
                    // Count and amount are shown with the "张" and "元" unit suffixes, and the order
                    // number with a fixed label.
                    holder.setText(R.id.m_sum_tv, recordBean.getSum() + "张");
                    holder.setText(R.id.m_money_tv, recordBean.getMoney() + "元");
                    holder.setText(R.id.m_order_num_tv, "货单号：" + recordBean.getOrderNum());

                    LinearLayout expandLL = holder.getView(R.id.m_expand_ll);
                    // Expansion is stored in the bean rather than the view, so a recycled view
                    // shows the right state for the row it is bound to.
                    expandLL.setVisibility(recordBean.isExpand() ? View.VISIBLE : View.GONE);

                    ImageView expandIV = holder.getView(R.id.m_expand_iv);
                    expandIV.setImageResource(recordBean.isExpand() ? R.drawable.up_gray : R.drawable.down_gray);
                    expandIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flipping the flag and notifying only this position rebinds the row,
                            // which redraws the panel and the arrow with the change animation set
                            // below.
                            recordBean.setExpand(!recordBean.isExpand());
                            notifyItemChanged(position);
                        }
                    });

                    LinearLayout detailLL = holder.getView(R.id.m_detail_ll);
                    detailLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens DetailActivity for this order number.
                            DetailActivity.open(mActivity, recordBean.getOrderNum());
                        }
                    });

                    LinearLayout recycleLL = holder.getView(R.id.m_recycle_ll);
                    // The recycle button is shown only while some cards are still waiting (wait >
                    // 0).
                    if (recordBean.getWait() > 0) {
                        recycleLL.setVisibility(View.VISIBLE);
                    } else {
                        recycleLL.setVisibility(View.GONE);
                    }
                    recycleLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes face value, order number, card count and "name - province"
                            // for the discount dialog to display.
                            showMiddleDialog(recordBean.getFaceValue(), recordBean.getOrderNum(), recordBean.getSum(), recordBean.getName() + " - " + recordBean.getPName());
                        }
                    });

                    LinearLayout deleteLL = holder.getView(R.id.m_delete_ll);
                    deleteLL.setVisibility(recordBean.isDeleteAble() ? View.VISIBLE : View.GONE);
                    deleteLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Revoking asks for confirmation first; showBackTipsDialog calls
                            // revokeOrder only when the back button is tapped.
                            showBackTipsDialog(recordBean.getOrderNum());
                        }
                    });
                    TextView copyTV = holder.getView(R.id.m_copy_tv);
                    copyTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the order number to the clipboard through
                            // CommonUtil.CopyToClipboard.
                            CommonUtil.CopyToClipboard(mActivity, recordBean.getOrderNum());
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mRecordAdapter);
            // 300 ms change and move durations make the expand and collapse rebind visibly
            // animated.
            mRV.getItemAnimator().setChangeDuration(300);
            mRV.getItemAnimator().setMoveDuration(300);
        } else {
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Styles the pie as a ring with center text: a 70% hole and transparent circle, no
     * description, legend, rotation or tap highlight, and entry labels at size 0 so no slice label
     * text shows. setData calls it on every bind.
     */
    private void initPie(PieChart mChart) {
        // 中间的图表
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setCenterText("售卡\n进度");
        mChart.setCenterTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
        mChart.setCenterTextSize(12f);


        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);


        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(100);


        mChart.setTransparentCircleRadius(70f);
        mChart.setHoleRadius(70f);


        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);

        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);

        mChart.setDrawRoundedSlices(true);

        mChart.getLegend().setEnabled(false);
        // entry label styling
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(0f);
    }


    /**
     * Builds the six-slice dataset for one record. Colors follow the entry order: green success,
     * blue trading, yellow discrepancy, hint gray wait, red fail, gray frozen. Because initPie
     * turns on percent values, slices are sized by share of the sum, so success 3 and wait 1 with
     * the rest 0 draws a 75% green slice and a 25% gray one, and zero counts draw nothing.
     */
    private void setData(PieChart mChart, int success, int trading, int discrepancy, int wait, int fail, int frozen) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(success, "aaa", null));
        entries.add(new PieEntry(trading, "bbb", null));
        entries.add(new PieEntry(discrepancy, "ccc", null));
        entries.add(new PieEntry(wait, "ddd", null));
        entries.add(new PieEntry(fail, "ddd", null));
        entries.add(new PieEntry(frozen, "ddd", null));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(mActivity, R.color.colorGreen));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorBlue));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorYellow));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorFontHint9));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorRed));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorGray7));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(mChart));
        data.setValueTextSize(11f);
        // Value text is turned off, so the percent formatter, size and color set around it do not
        // draw any numbers on the slices.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        // Styling runs after the data is set, and invalidate then redraws the chart with both
        // applied.
        initPie(mChart);
        mChart.invalidate();
    }


    /**
     * Shows the recycle dialog for one order. The user types a code into the VerificationCodeView,
     * the dialog previews the resulting price, and commit sends the code to editDiscount.
     */
    private void showMiddleDialog(String faceValue, String orderNum, String sum, String area) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The dialog is the screen width minus 76 dp wide.
        params.width = (int) (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(params);
        ImageView dismiss = contentView.findViewById(R.id.m_cancel_iv);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView productTV = contentView.findViewById(R.id.m_product_tv);
        productTV.setText(faceValue + "元");
        TextView numberTV = contentView.findViewById(R.id.m_number_tv);
        numberTV.setText(sum + "张");
        TextView orderTV = contentView.findViewById(R.id.m_order_num_tv);
        orderTV.setText(orderNum);
        TextView areaTV = contentView.findViewById(R.id.m_area_tv);
        areaTV.setText(area);
        final TextView priceTV = contentView.findViewById(R.id.m_price_tv);
        VerificationCodeView codeView = contentView.findViewById(R.id.m_vv);
        // Each of the five code cells is square with side (screen width − 138 dp) / 5; if 138 dp
        // is 414 px on a 1080 px wide screen, each cell is (1080 − 414) / 5 = 133 px.
        codeView.show((int) ((DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 138)) / 5), (int) ((DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 138)) / 5));
        final TextView commitTv = contentView.findViewById(R.id.m_commit_tv);
        // A one-element array lets the anonymous listeners write the completed code into a
        // captured local, which must be effectively final.
        final String[] discount = {""};
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so editDiscount shows its result in a new
                // dialog.
                middleDialog.dismiss();
                editDiscount(discount[0], orderNum);
            }
        });
        // Setting the listener made it clickable; it stays unclickable until every cell is filled.
        commitTv.setClickable(false);
        codeView.setOnCodeDeleteListener(new VerificationCodeView.OnCodeDeleteListener() {
            @Override
            public void onDelete() {
                // Deleting any digit greys the commit button, blocks it and clears the price
                // preview until the code is complete again.
                commitTv.setBackgroundResource(R.drawable.shape_corners_20);
                commitTv.setClickable(false);
                priceTV.setText("");
            }
        });
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                commitTv.setBackgroundResource(R.drawable.shape_corners_blue_20);
                commitTv.setClickable(true);
                discount[0] = content;
                // The price preview is face value × code / 10000; face value "100" with code
                // "9850" gives 100 × 9850 / 10000 = 98.5, shown as "98.5元". A code or face value
                // that is not a number makes parseDouble throw NumberFormatException, which
                // nothing here catches.
                double c = Double.parseDouble(content);
                double f = Double.parseDouble(faceValue);
                priceTV.setText(f * c / 10000 + "元");
            }
        });
        // Outside touches do not close the dialog; only the cancel icon or a commit does.
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Result dialog built from the middle_success_dialog layout: title goes to the tips text, tips
     * to the fail text and content to the content text. The detail flag shows a link that closes
     * the dialog and opens DetailActivity for the order; editDiscount passes true.
     */
    private void showCutPriceDialog(String title, String tips, String orderNum, String content, boolean detail) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_success_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = (int) (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(params);
        ImageView dismiss = contentView.findViewById(R.id.m_dismiss_iv);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView cancel = contentView.findViewById(R.id.m_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView contentTV = contentView.findViewById(R.id.m_content_tv);
        contentTV.setText(content);
        TextView failTV = contentView.findViewById(R.id.m_fail_tv);
        failTV.setText(tips);
        TextView detailTV = contentView.findViewById(R.id.m_detail_tv);
        detailTV.setVisibility(detail ? View.VISIBLE : View.GONE);
        detailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                DetailActivity.open(mActivity, orderNum);
            }
        });
        TextView tipsTV = contentView.findViewById(R.id.m_tips_tv);
        tipsTV.setText(title);
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Same dialog as showCutPriceDialog with the same view ids, but built from the
     * middle_success_dialog_1 layout; revokeOrder passes false for detail, so its detail link
     * stays hidden.
     */
    private void showCutPriceDialog1(String title, String tips, String orderNum, String content, boolean detail) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_success_dialog_1, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = (int) (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(params);
        ImageView dismiss = contentView.findViewById(R.id.m_dismiss_iv);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView cancel = contentView.findViewById(R.id.m_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView contentTV = contentView.findViewById(R.id.m_content_tv);
        contentTV.setText(content);
        TextView failTV = contentView.findViewById(R.id.m_fail_tv);
        failTV.setText(tips);
        TextView detailTV = contentView.findViewById(R.id.m_detail_tv);
        detailTV.setVisibility(detail ? View.VISIBLE : View.GONE);
        detailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                DetailActivity.open(mActivity, orderNum);
            }
        });
        TextView tipsTV = contentView.findViewById(R.id.m_tips_tv);
        tipsTV.setText(title);
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Confirmation before a revoke: cancel only closes, and back closes and then calls revokeOrder
     * with the given order number.
     */
    private void showBackTipsDialog(String num) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.back_pop, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = (int) (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(params);
        TextView cancel = contentView.findViewById(R.id.m_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView back = contentView.findViewById(R.id.m_back_tv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                revokeOrder(num);
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Sends the revoke request for one order. On code 100001 it shows the success and fail values
     * from "result", then reloads page 1 of the records; 100101 hands over to
     * AccountManager.loginOut, and any other code shows the server message.
     */
    private void revokeOrder(final String orderNum) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderNum);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).revokeOrder(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 100001) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        // The result dialog is opened before the reload starts, so it stays on
                        // screen while the list refreshes behind it.
                        showCutPriceDialog1(jsonObject.getString("success"), jsonObject.getString("fail"), orderNum, getString(R.string.back_success), false);
                        // A successful revoke reloads the record list from page 1 and posts an
                        // event so other screens can refresh.
                        mPage = 1;
                        mDataStatus = STATUS_REFRESH;
                        // The reload reuses mKeyword, so the list stays filtered by the same
                        // search.
                        getRecordList();
                        // UpdateRecordEvent is posted on the default EventBus so that any
                        // subscribers can reload their own data.
                        EventBus.getDefault().post(new UpdateRecordEvent());
                    } else if (object.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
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
     * Sends the entered code unchanged as "discount" for the order; the reply's "success" and
     * "error" values fill the result dialog, which has its detail link enabled.
     */
    private void editDiscount(String discount, final String orderNum) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderNum);
        map.put("discount", discount);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).editDiscount(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 100001) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        showCutPriceDialog(jsonObject.getString("success"), jsonObject.getString("error"), orderNum, getString(R.string.recycle_success), true);
                    } else {
                        // Code 100101 hands the session to AccountManager.loginOut; any other
                        // non-success code shows the server's message as a toast.
                        if (object.getInt("code") == 100101) {
                            AccountManager.loginOut(mActivity);
                        } else {
                            ToastUtil.showShort(mActivity, object.getString("message"));
                        }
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
     * Result dialog that puts both counts into one sentence in the tips text; successCount "3" and
     * failCount "1" give "降价成功3张！降价失败1张！". Its detail link is always visible and opens
     * DetailActivity for the order.
     */
    private void showCutPriceDialog(String successCount, String failCount, final String orderNum) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_success_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = (int) (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(params);
        ImageView dismiss = contentView.findViewById(R.id.m_dismiss_iv);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView cancel = contentView.findViewById(R.id.m_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        TextView detailTV = contentView.findViewById(R.id.m_detail_tv);
        detailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                DetailActivity.open(mActivity, orderNum);
            }
        });
        TextView contentTV = contentView.findViewById(R.id.m_tips_tv);
        contentTV.setText("降价成功" + successCount + "张！降价失败" + failCount + "张！");
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

}
