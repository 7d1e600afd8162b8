/*
 * Shows a paged list of card records, one row for each card inside each returned order, filtered
 * by carrier, time range and trade status picked from three drop-down popups. initData fills the
 * fixed filter labels, reads the "id" extra and sends the carrier request and the first page
 * request. getDetail reads the shared fields mCode, mTimeType, mStatusType, mOrderId and mPage.
 * mDataStatus tells its response handler which spinner to stop and whether to clear or append.
 * Each popup is built on its first opening and reused after that. Picking a tag stores a filter
 * value and calls startRefresh on the refresh layout, so the next request uses the new filter.
 */
package com.norretia.collectcard.fragment.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.View.Solve7PopupWindow;
import com.norretia.collectcard.activity.recycle.CardDetailActivity;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.CarrierBean;
import com.norretia.collectcard.bean.DetailBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the card list, its three filter headers with their popups, and the paging state
 * shared by the refresh listener and getDetail.
 */
public class DetailActivity extends BaseActivity {


    private static final String TAG = "DetailActivity";
    /**
     * Marks whether the request in flight is a reload or a load-more, so the response handlers
     * know which spinner to stop and whether to clear mList.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;

    @BindView(R.id.m_back_iv)
    ImageView mBackIV;


    @BindView(R.id.m_time_tv)
    TextView mTimeTV;
    @BindView(R.id.m_time_iv)
    ImageView mTimeIV;
    @BindView(R.id.m_carrier_tv)
    TextView mCarrierTV;
    @BindView(R.id.m_carrier_iv)
    ImageView mCarrierIV;
    @BindView(R.id.m_trade_status_tv)
    TextView mTradeStatusTV;
    @BindView(R.id.m_trade_status_iv)
    ImageView mTradeStatusIV;

    @BindView(R.id.m_rv)
    RecyclerView mRV;

    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;

    /**
     * Rows backing the adapter, one per card. A successful refresh response clears it, and a
     * successful load-more response appends to it.
     */
    private List<DetailBean> mList = new ArrayList<>();
    /**
     * Stays null until the first successful detail response, when showRecyclerView builds it over
     * mList.
     */
    private RecyclerCommonAdapter<DetailBean> mAdapter;
    /**
     * Keeps its initial STATUS_REFRESH for the call from initData, so the first response stops the
     * refresh spinner and clears the list.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * One-based page number sent as "page". It is reset to 1 on refresh, raised before a load-more
     * and lowered again if that load-more fails.
     */
    private int mPage = 1;

    @BindView(R.id.m_time_rl)
    RelativeLayout mTimeRL;
    @BindView(R.id.m_time_ll)
    LinearLayout mTimeLL;
    @BindView(R.id.m_carrier_rl)
    RelativeLayout mCarrierRL;
    @BindView(R.id.m_carrier_ll)
    LinearLayout mCarrierLL;
    @BindView(R.id.m_status_rl)
    RelativeLayout mStatusRL;
    @BindView(R.id.m_trade_status_ll)
    LinearLayout mTradeStatusLL;

    /**
     * Carrier tags in the same order as the popup shows them. getCarrierList puts an entry named
     * "全部" with an empty code at index 0.
     */
    private List<CarrierBean> mCarrierList = new ArrayList<>();
    /**
     * Time labels whose positions showTimePop maps to time_type values, so their order must match
     * that switch.
     */
    private List<String> mTimeSelectList = new ArrayList<>();
    /**
     * Status labels whose positions showStatusPop maps to card_state codes, so their order must
     * match that switch.
     */
    private List<String> mStatusList = new ArrayList<>();
    private Solve7PopupWindow mTimePopupWindow;
    private TagFlowLayout mTimeTagFlowLayout;
    private TagFlowLayout mCarrierTagFlowLayout;
    private TagFlowLayout mStatusTagFlowLayout;
    private Solve7PopupWindow mStatusPopWindow;
    private Solve7PopupWindow mCarrierPopWindow;
    /**
     * Current filter values sent as operator_code, time_type and card_state. Choosing "全部" in a
     * popup sets the matching field back to an empty string.
     */
    private String mCode = "";
    private String mTimeType = "";
    private String mStatusType = "";
    /**
     * Sent with every detail request as search_key.
     */
    private String mOrderId = "";
    /**
     * total_items from the last successful response. It is compared with mList.size() to decide
     * whether load-more stays enabled.
     */
    private int mTotalItem;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail;
    }

    /**
     * Only applies the shared refresh style to the refresh layout. Listeners are attached later in
     * initEvent.
     */
    @Override
    public void initView() {

        //刷新
        CommonUtil.setRefreshStyle(mRefreshLayout, mActivity);

    }

    /**
     * Fills the filter labels first, then sends the carrier and detail requests. The two requests
     * run independently, so the first page may come back before the carrier list does.
     */
    @Override
    public void initData() {

        // Position 0 is "全部", which clears the time filter. Positions 1 to 3 become time_type "0",
        // "1" and "2".
        mTimeSelectList.add("全部");
        mTimeSelectList.add("今天");
        mTimeSelectList.add("近三天");
        mTimeSelectList.add("近一个月");
        // Positions 0 to 5 become card_state "", "0", "5", "1", "2", "3". For example, "交易中" at
        // position 2 sends "5".
        mStatusList.add("全部");
        mStatusList.add("待售中");
        mStatusList.add("交易中");
        mStatusList.add("交易成功");
        mStatusList.add("面额不符");
        mStatusList.add("交易失败");

        //订单编号
        if (getIntent() != null) {
            // Expects the intent to carry an "id" extra, as open() supplies. getExtras() returns
            // null for an intent started with no extras.
            mOrderId = getIntent().getExtras().getString("id");
        }

        getCarrierList();
        getDetail();
    }

    @Override
    public void initEvent() {

        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Highlights the time header in blue, resets the other two headers to grey and closes
        // their popups. It then toggles its own popup: a second click dismisses it, otherwise it
        // is shown.
        mTimeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorBlue));
                mTimeIV.setImageResource(R.drawable.down_blue);

                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mCarrierIV.setImageResource(R.drawable.down);

                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mTradeStatusIV.setImageResource(R.drawable.down);

                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                }
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                } else {
                    showTimePop();
                }
            }
        });
        // Same pattern as the time header, applied to the carrier header and its popup.
        mCarrierRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mTimeIV.setImageResource(R.drawable.down);

                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mTradeStatusIV.setImageResource(R.drawable.down);

                mTimeIV.setImageResource(R.drawable.down);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorBlue));
                mCarrierIV.setImageResource(R.drawable.down_blue);

                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                }
                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                } else {
                    showCarrierPop();
                }
            }
        });
        // Same pattern as the time header, applied to the trade status header and its popup.
        mStatusRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mTimeIV.setImageResource(R.drawable.down);

                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                mCarrierIV.setImageResource(R.drawable.down);

                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,R.color.colorBlue));
                mTradeStatusIV.setImageResource(R.drawable.down_blue);

                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                } else {
                    showStatusPop();
                }
            }
        });

        //刷新监听
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A reload always starts again from page 1, whatever page load-more had reached.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                getDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request is sent and rolled back in onError, so
                // after a failed load-more the next attempt asks for the same page.
                ++mPage;
                // STATUS_LOAD makes the response append rows and stop the load-more spinner
                // instead of the refresh one.
                mDataStatus = STATUS_LOAD;
                getDetail();
            }
        });
    }

    /**
     * Sends an empty parameter map. On success it appends the "全部" entry and one entry per result
     * element to mCarrierList. Because it appends and never clears, it is called only once, from
     * initData.
     */
    private void getCarrierList() {
        Map<String, String> params = new HashMap<>();

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getCarrierList(params)
                .enqueue(new RetrofitCallBack() {
                            @Override
                            public void onSuccess(String json) {
                                LogUtil.e(TAG, json);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(json);
                                    // 100001 is the success code checked by both response handlers
                                    // in this activity. Any other code shows the server's
                                    // "message" as a toast and adds nothing.
                                    if (jsonObject.getInt("code") == 100001) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        // This entry has an empty code and sits at index 0, so
                                        // picking tag 0 in the carrier popup sets mCode to "" and
                                        // clears the carrier filter.
                                        CarrierBean all = new CarrierBean();
                                        all.setId("-1");
                                        all.setName("全部");
                                        all.setCode("");
                                        mCarrierList.add(all);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            CarrierBean carrierBean = new CarrierBean();
                                            JSONObject carrierObject = jsonArray.getJSONObject(i);
                                            carrierBean.setId(carrierObject.getString("id"));
                                            carrierBean.setName(carrierObject.getString("operator_name"));
                                            carrierBean.setCode(carrierObject.getString("operator_code"));
                                            mCarrierList.add(carrierBean);
                                        }
                                    } else {
                                        ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A network failure adds nothing to mCarrierList and shows nothing to
                            // the user.
                            @Override
                            public void onError(Throwable t) {

                            }
                        }
                );
    }

    /**
     * The first call builds the adapter over mList and attaches it with a vertical linear layout
     * manager. Later calls only call notifyDataSetChanged, which works because the adapter keeps
     * the same mList object that getDetail changes.
     */
    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<DetailBean>(mActivity, R.layout.item_detail, mList) {
                @Override
                protected void convert(ViewHolder holder, final DetailBean detailBean, int position) {

                    // Hides the divider on the last row only. With 15 rows, position 14 hides it
                    // and positions 0 to 13 show it.
                    holder.getView(R.id.m_view).setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
                    holder.setText(R.id.m_name_tv, detailBean.getName());
                    // face_value is read as a long and shown with a "¥" prefix.
                    holder.setText(R.id.m_money_tv, "¥" + detailBean.getFaceValue());
                    holder.setText(R.id.m_card_num_tv, detailBean.getCardNum());
                    holder.setText(R.id.m_card_secret_tv, detailBean.getCardSecret());
                    holder.setText(R.id.m_status_tv, detailBean.getBussinessState());

                    TextView tv = holder.getView(R.id.m_status_tv);
                    // The colour and label come from card_state_code. For codes 1 to 3, the label
                    // from a string resource replaces the business_state text set just above. Any
                    // other code is shown like 0, grey with the business_state text.
                    switch (detailBean.getMstate()) {
                        case 1:
                            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                            tv.setText(R.string.deal_success);
                            break;
                        case 2:
                            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorYellow));
                            tv.setText(R.string.money_not_compare);
                            break;
                        case 3:
                            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed));
                            tv.setText(R.string.secrect_fail);
                            break;
                        case 0:
                        default:
                            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray3));
                            tv.setText(detailBean.getBussinessState());
                            break;
                    }

                    // Tapping a row opens the card detail screen for that row's DetailBean.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CardDetailActivity.open(mActivity, detailBean);
                        }
                    });
                }

            };
            // The layout manager is set only once, together with the adapter.
            LinearLayoutManager customerLinearLayoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(customerLinearLayoutManager);
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the query from the current filter fields and mPage, sending every value as a string.
     * product_type is always empty, and page_size is fixed at 15.
     */
    private void getDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("product_type", "");
        params.put("operator_code", mCode);
        params.put("card_state", mStatusType);
        params.put("time_type", mTimeType);
        params.put("page", mPage + "");
        // With 15 per page and total_items of 40, pages 1, 2 and 3 bring 15, 15 and 10 rows. After
        // page 3, mList.size() equals 40 and load-more is turned off.
        params.put("page_size", "15");
        params.put("search_key", mOrderId);

        LogUtil.e(TAG, params.toString());

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getDetail(params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject;
                try {
                    // The spinner is stopped before parsing, so a malformed body or a non-success
                    // code still ends the refresh or load-more animation.
                    switch (mDataStatus) {

                        case STATUS_REFRESH:
                            //结束刷新
                            mRefreshLayout.finishRefreshing();
                            break;
                        case STATUS_LOAD:
                            //结束加载
                            mRefreshLayout.finishLoadmore();
                            break;
                    }

                    jsonObject = new JSONObject(json);
                    // Any code other than 100001 leaves the list, the adapter and the load-more
                    // flag unchanged.
                    if (jsonObject.getInt("code") == 100001) {
                        //总数据条数
                        mTotalItem = jsonObject.getJSONObject("result").getJSONObject("page").getInt("total_items");

                        JSONArray jsonArrayData = jsonObject.getJSONObject("result").getJSONArray("order_list");
                        // The list is cleared only on refresh and only once a successful response
                        // arrives, so old rows stay visible while the request is in flight. A
                        // load-more response is appended to what is already there.
                        if (mDataStatus == STATUS_REFRESH) {
                            mList.clear();
                        }
                        for (int i = 0; i < jsonArrayData.length(); i++) {

                            JSONObject orderObject = jsonArrayData.getJSONObject(i);

                            // Each card becomes its own row, so an order with three cards adds
                            // three rows.
                            JSONArray cardInfoList = orderObject.getJSONArray("card_info_list");
                            // Each row copies its order-level fields (product, face value,
                            // province, order number) from orderObject and its card-level fields
                            // from cardObject. Every card in one order therefore shows the same
                            // product and amount.
                            for (int j = 0; j < cardInfoList.length(); j++) {
                                JSONObject cardObject = cardInfoList.getJSONObject(j);
                                DetailBean detailBean = new DetailBean();
                                detailBean.setName(orderObject.getString("product_name"));
                                detailBean.setFaceValue(orderObject.getLong("face_value"));

                                detailBean.setBussinessState(cardObject.getString("business_state"));

                                detailBean.setCardNum(cardObject.getString("card_no"));
                                detailBean.setCardSecret(cardObject.getString("card_pwd"));
                                // card_state_code picks the status colour and label in the
                                // adapter's switch.
                                detailBean.setMstate(cardObject.getInt("card_state_code"));

                                // The id comes from the card, not the order, so every row carries
                                // its own card id.
                                detailBean.setId(cardObject.getString("id"));

                                detailBean.setProduct(orderObject.getString("product_name"));
                                detailBean.setArea(orderObject.getString("province_name"));
                                detailBean.setOrderNum(orderObject.getString("order_no"));

                                mList.add(detailBean);
                            }
                        }
                        // Uses exact equality. Load-more stays enabled whenever the row count
                        // differs from total_items in either direction.
                        if (mList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        // Runs only on a success code, so the adapter is never created from a
                        // failed or empty first response.
                        showRecyclerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure stops the spinner and steps back from a failed page. The list and
            // the load-more flag keep their last state.
            @Override
            public void onError(Throwable t) {
                // Only a failed load-more lowers mPage. A failed refresh leaves it at 1.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        //结束刷新
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        --mPage;
                        break;
                }
            }
        });
    }

    /**
     * On the first call it builds the time popup, sized to fill the screen below the header. Later
     * calls show the same popup again without rebuilding it.
     */
    private void showTimePop() {
        if (mTimePopupWindow == null) {
            View contentView = mInflater.inflate(R.layout.down_pop, null);
            int[] xy = new int[2];
            mTimeRL.getLocationOnScreen(xy);
            int y = xy[1];
            // Height is the screen height minus the header's top y and its height. For example,
            // 1920 − 300 − 120 = 1800. It is measured once, on first opening.
            int height = DisplayUtil.getScreenHeight(mActivity) - y - mTimeRL.getHeight();
            mTimePopupWindow = new Solve7PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);

            //时间选择
            mTimeTagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.m_tag);
            // Casts the inflated item_pop_tv root straight to TextView, so that layout's root must
            // be a TextView.
            TagAdapter<String> tagAdapter = new TagAdapter<String>(mTimeSelectList) {
                @Override
                public View getView(FlowLayout parent, int position, String timeStr) {
                    View layout = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView textView = (TextView) layout;
                    textView.setText(timeStr);
                    return layout;
                }
            };
            mTimeTagFlowLayout.setAdapter(tagAdapter);
            mTimeTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Maps the tag position to the time_type value. For example, "近三天" at position
                    // 2 sends "1", and "全部" at position 0 sends an empty string.
                    switch (position) {
                        case 0:
                            //全部
                            mTimeType = "";
                            break;
                        case 1:
                            mTimeType = "0";
                            break;
                        case 2:
                            mTimeType = "1";
                            break;
                        case 3:
                            mTimeType = "2";
                            break;
                    }

                    // Picking a tag reloads from page 1, as a pull-to-refresh does.
                    mRefreshLayout.startRefresh();
                    mTimePopupWindow.dismiss();

                    return false;
                }
            });
            // Marks "全部" as selected at first, which matches the initial empty mTimeType.
            if (mTimeSelectList.size() > 0) {
                tagAdapter.setSelectedList(0);
            }

            //时间选择
            TextView from_tv = (TextView) contentView.findViewById(R.id.m_from_tv);
            TextView to_tv = (TextView) contentView.findViewById(R.id.m_to_tv);
            from_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            to_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Tapping this area closes the popup and leaves the filter unchanged.
            LinearLayout dismiss_ll = (LinearLayout) contentView.findViewById(R.id.m_dismiss_ll);
            dismiss_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimePopupWindow.dismiss();
                }
            });

            mTimePopupWindow.setOutsideTouchable(false);
            mTimePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Drops the popup down directly under the time header.
            mTimePopupWindow.showAsDropDown(mTimeRL);

        } else {
            mTimePopupWindow.showAsDropDown(mTimeRL);
        }

    }

    /**
     * Builds the carrier popup from the same down_pop layout as the time popup, hides that
     * layout's time row, and fills the tags from mCarrierList.
     */
    private void showCarrierPop() {
        if (mCarrierPopWindow == null) {
            View contentView = mInflater.inflate(R.layout.down_pop, null);
            int[] xy = new int[2];
            mCarrierRL.getLocationOnScreen(xy);
            int y = xy[1];
            int height = DisplayUtil.getScreenHeight(mActivity) - y - mCarrierRL.getHeight();
            mCarrierPopWindow = new Solve7PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);

            //时间选择
            LinearLayout timeLl = (LinearLayout) contentView.findViewById(R.id.m_time_ll);
            // The shared layout's time row is not needed for carrier filtering, so it is hidden
            // here.
            timeLl.setVisibility(View.GONE);
            timeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mCarrierTagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.m_tag);
            TagAdapter<CarrierBean> tagAdapter = new TagAdapter<CarrierBean>(mCarrierList) {
                @Override
                public View getView(FlowLayout parent, int position, CarrierBean carrierBean) {
                    View layout = mInflater.inflate(R.layout.item_pop_tv, null);
                    // Unlike the other popups, this one looks up m_tv by id and returns that view
                    // rather than the inflated root.
                    TextView textView = (TextView) layout.findViewById(R.id.m_tv);
                    textView.setText(carrierBean.getName());
                    return textView;
                }
            };
            mCarrierTagFlowLayout.setAdapter(tagAdapter);
            mCarrierTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // The tag position indexes mCarrierList directly. Position 0 is the "全部"
                    // entry, so its empty code clears the carrier filter.
                    mCode = mCarrierList.get(position).getCode();

                    mRefreshLayout.startRefresh();
                    mCarrierPopWindow.dismiss();

                    return false;
                }
            });
            // Marks the first carrier tag as selected, but only when the carrier list already has
            // entries when the popup is first built.
            if (mCarrierList.size() > 0) {
                tagAdapter.setSelectedList(0);
            }

            //时间选择
            TextView from_tv = (TextView) contentView.findViewById(R.id.m_from_tv);
            TextView to_tv = (TextView) contentView.findViewById(R.id.m_to_tv);
            from_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            to_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout dismiss_ll = (LinearLayout) contentView.findViewById(R.id.m_dismiss_ll);
            dismiss_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCarrierPopWindow.dismiss();
                }
            });

            mCarrierPopWindow.setOutsideTouchable(false);
            // Of the three popups, only the carrier popup sets a soft-input resize mode.
            mCarrierPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mCarrierPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // Drops the popup down directly under the carrier header.
            mCarrierPopWindow.showAsDropDown(mCarrierRL);

        } else {
            mCarrierPopWindow.showAsDropDown(mCarrierRL);
        }

    }

    /**
     * Builds the status popup the same way as the time popup, with the tags taken from
     * mStatusList.
     */
    private void showStatusPop() {
        if (mStatusPopWindow == null) {
            View contentView = mInflater.inflate(R.layout.down_pop, null);
            int[] xy = new int[2];
            mStatusRL.getLocationOnScreen(xy);
            int y = xy[1];
            int height = DisplayUtil.getScreenHeight(mActivity) - y - mStatusRL.getHeight();
            mStatusPopWindow = new Solve7PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);

            //状态选择
            mStatusTagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.m_tag);
            TagAdapter<String> tagAdapter = new TagAdapter<String>(mStatusList) {
                @Override
                public View getView(FlowLayout parent, int position, String statusStr) {
                    View layout = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView textView = (TextView) layout;
                    textView.setText(statusStr);
                    return layout;
                }
            };
            mStatusTagFlowLayout.setAdapter(tagAdapter);
            mStatusTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The codes do not follow the label order. Position 2 "交易中" sends "5", and
                    // position 3 "交易成功" sends "1".
                    switch (position) {
                        case 0:
                            mStatusType = "";
                            break;
                        case 1:
                            mStatusType = "0";
                            break;
                        case 2:
                            mStatusType = "5";
                            break;
                        case 3:
                            mStatusType = "1";
                            break;
                        case 4:
                            mStatusType = "2";
                            break;
                        case 5:
                            mStatusType = "3";
                            break;
                    }
                    mRefreshLayout.startRefresh();
                    mStatusPopWindow.dismiss();

                    return false;
                }
            });
            // Marks "全部" as selected at first, which matches the initial empty mStatusType.
            if (mStatusList.size() > 0) {
                tagAdapter.setSelectedList(0);
            }

            //时间选择
            TextView from_tv = (TextView) contentView.findViewById(R.id.m_from_tv);
            TextView to_tv = (TextView) contentView.findViewById(R.id.m_to_tv);
            from_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            to_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout dismiss_ll = (LinearLayout) contentView.findViewById(R.id.m_dismiss_ll);
            dismiss_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatusPopWindow.dismiss();
                }
            });

            mStatusPopWindow.setOutsideTouchable(false);
            mStatusPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // Drops the popup down directly under the status header.
            mStatusPopWindow.showAsDropDown(mStatusRL);

        } else {
            mStatusPopWindow.showAsDropDown(mStatusRL);
        }

    }

    /**
     * Starts this activity with the given id as the "id" extra. initData reads that extra and
     * sends it as search_key with every detail request.
     */
    public static void open(Activity activity, String id) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }


}
