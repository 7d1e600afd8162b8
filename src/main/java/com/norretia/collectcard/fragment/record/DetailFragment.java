/*
 * Shows a paged list of card records fetched from the server, narrowed by three drop-down filters
 * for time range, carrier and trade status. loadDataStart sends the record request and the carrier
 * request. Each filter tag tap stores a code in mTimeType, mCode or mStatusType and starts a
 * refresh; the refresh listener resets mPage and calls getDetail, whose response is flattened into
 * one DetailBean per card in mList and shown by showRecyclerView. mPage and mDataStatus are shared
 * by the refresh listener, the login event handler and both network callbacks. The EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.norretia.collectcard.fragment.record;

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
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.CarrierBean;
import com.norretia.collectcard.bean.DetailBean;
import com.norretia.collectcard.event.LoginSuccessEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of card records under a header of three tappable filter cells. Each cell opens its own
 * lazily built popup of tags, and a tag tap reloads the list from page 1 with the new filter.
 */
public class DetailFragment extends BaseFragment {
    private static final String TAG = "DetailFragment";
    /**
     * The three header cells are both the tap targets that open the popups and the anchors that
     * the popups drop down from.
     */
    @BindView(R.id.m_time_rl)
    RelativeLayout mTimeRL;
    @BindView(R.id.m_carrier_rl)
    RelativeLayout mCarrierRL;
    @BindView(R.id.m_status_rl)
    RelativeLayout mStatusRL;
    /**
     * Each popup is null until its header cell is first tapped, and is then kept and shown again
     * on later taps, so its tag selection survives between openings.
     */
    private Solve7PopupWindow mTimePopupWindow;
    private Solve7PopupWindow mCarrierPopWindow;
    private Solve7PopupWindow mStatusPopWindow;
    private TagFlowLayout mTimeTagFlowLayout;
    private TagFlowLayout mStatusTagFlowLayout;
    private TagFlowLayout mCarrierTagFlowLayout;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_none_data_ll)
    LinearLayout mNoneDataLL;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    /**
     * Records which gesture the pending getDetail call belongs to, STATUS_REFRESH or STATUS_LOAD.
     * Both callbacks read it to decide which spinner to finish, and onError also uses it to decide
     * whether to step mPage back.
     */
    private int mDataStatus = 1;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * A 1-based page number sent as the "page" parameter; it is reset to 1 on every refresh and on
     * login.
     */
    private int mPage = 1;
    /**
     * The same list instance is passed to the adapter, so getDetail mutates it in place and
     * showRecyclerView only has to notify the adapter.
     */
    private List<DetailBean> mList = new ArrayList<>();
    /**
     * After a successful carrier fetch, index 0 is always the "all" placeholder with an empty
     * code, followed by the server's carriers in response order.
     */
    private List<CarrierBean> mCarrierList = new ArrayList<>();
    private RecyclerCommonAdapter<DetailBean> mAdapter;
    /**
     * Holds total_items from the latest successful page. It is compared with mList.size() to
     * decide whether load-more stays enabled.
     */
    private int mTotalItem;
    @BindView(R.id.m_time_tv)
    TextView mTimeTV;
    @BindView(R.id.m_time_iv)
    ImageView mTimeIV;
    @BindView(R.id.m_trade_status_tv)
    TextView mTradeStatusTV;
    @BindView(R.id.m_trade_status_iv)
    ImageView mTradeStatusIV;
    @BindView(R.id.m_time_ll)
    LinearLayout mTimeLL;
    @BindView(R.id.m_carrier_ll)
    LinearLayout mCarrierLL;
    @BindView(R.id.m_trade_status_ll)
    LinearLayout mTradeStatusLL;
    @BindView(R.id.m_carrier_tv)
    TextView mCarrierTV;
    @BindView(R.id.m_carrier_iv)
    ImageView mCarrierIV;
    /**
     * The position of each label is the index that the tag click switches map to a request code,
     * so the order of the adds in initData matters.
     */
    private List<String> mTimeSelectList = new ArrayList<>();
    private List<String> mStatusList = new ArrayList<>();
    /**
     * The current filter values sent with getDetail. An empty string is what tag position 0 of
     * each popup sets, and it is also the starting value.
     */
    private String mCode = "";
    private String mTimeType = "";
    private String mStatusType = "";
    private String mOrderId = "";


    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_detail;
    }

    /**
     * Both requests are enqueued without waiting for each other, so the record list and the
     * carrier tags can arrive in either order.
     */
    @Override
    public void loadDataStart() {
        getDetail();
        getCarrierList();
    }

    /**
     * Registering here pairs with the unregister in onDestroy, which keeps onMessageEvent
     * receiving login events while the fragment exists.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        CommonUtil.setRefreshStyle(mRefreshLayout, mActivity);
    }

    /**
     * When the fragment stops being the visible page, any open filter popup is closed so it does
     * not stay on screen over another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                mTimePopupWindow.dismiss();
            }
            if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                mStatusPopWindow.dismiss();
            }
            if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                mCarrierPopWindow.dismiss();
            }
        }
    }

    /**
     * The labels are added in a fixed order because showTimePop and showStatusPop turn the tapped
     * index into a request code. Reordering them here changes which code is sent.
     */
    @Override
    public void initData() {
        mTimeSelectList.add("全部");
        mTimeSelectList.add("今天");
        mTimeSelectList.add("近三天");
        mTimeSelectList.add("近一个月");

        mStatusList.add("全部");
        mStatusList.add("待售中");
        mStatusList.add("交易中");
        mStatusList.add("交易成功");
        mStatusList.add("面额不符");
        mStatusList.add("交易失败");



    }


    /**
     * All three header listeners follow the same pattern. The tapped cell's text and arrow turn
     * blue, the other two go back to the hint color and plain arrow, the other two popups are
     * closed, and the tapped popup is toggled.
     */
    @Override
    public void initEvent() {
        mTimeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorBlue));
                mTimeIV.setImageResource(R.drawable.down_blue);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mCarrierIV.setImageResource(R.drawable.down);
                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mTradeStatusIV.setImageResource(R.drawable.down);

                // A second tap on the same header cell while its popup is open closes it instead
                // of showing it again.
                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                } else {
                    showTimePop();
                }
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                }

            }
        });

        mCarrierRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mTimeIV.setImageResource(R.drawable.down);
                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mTradeStatusIV.setImageResource(R.drawable.down);
                mTimeIV.setImageResource(R.drawable.down);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorBlue));
                mCarrierIV.setImageResource(R.drawable.down_blue);

                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                }
                // The carrier popup is toggled last, after the other two have been closed, so at
                // most one popup is left showing.
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                } else {
                    showCarrierPop();
                }
            }
        });

        mStatusRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mTimeIV.setImageResource(R.drawable.down);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorFontHint6));
                mCarrierIV.setImageResource(R.drawable.down);
                mTradeStatusTV.setTextColor(ContextCompat.getColor(mActivity,
                        R.color.colorBlue));
                mTradeStatusIV.setImageResource(R.drawable.down_blue);

                if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
                if (mCarrierPopWindow != null && mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
                // The status popup is toggled the same way: it is dismissed if open, otherwise
                // built or shown again.
                if (mStatusPopWindow != null && mStatusPopWindow.isShowing()) {
                    mStatusPopWindow.dismiss();
                } else {
                    showStatusPop();
                }
            }
        });

        // Pull-down and the startRefresh calls from tag taps both arrive in onRefresh. Pull-up
        // arrives in onLoadMore, which is only possible while getDetail has left load-more
        // enabled.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Going back to page 1 and marking a refresh makes the response replace mList
                // instead of appending to it.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                getDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page number advances before the request is sent and is rolled back in
                // onError, so a failed load-more asks for that page again on the next attempt.
                mPage++;
                mDataStatus = STATUS_LOAD;
                getDetail();
            }
        });
    }

    /**
     * The adapter and layout manager are created on the first call only. Later calls just notify
     * the adapter, because mAdapter already wraps mList.
     */
    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<DetailBean>(mActivity, R.layout.item_detail, mList) {

                @Override
                protected void convert(ViewHolder holder, final DetailBean detailBean, int position) {
                    // The divider view is hidden on the last row only. With 15 rows, position 14
                    // hides it and positions 0 to 13 show it.
                    holder.getView(R.id.m_view).setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
                    holder.setText(R.id.m_name_tv, detailBean.getName());
                    holder.setText(R.id.m_money_tv, "¥" + detailBean.getFaceValue());
                    holder.setText(R.id.m_card_num_tv, detailBean.getCardNum());
                    holder.setText(R.id.m_card_secret_tv, detailBean.getCardSecret());
                    // This text is set first and then replaced inside the switch for states 1 to
                    // 3.
                    holder.setText(R.id.m_status_tv, detailBean.getBussinessState());

                    TextView statusTV = holder.getView(R.id.m_status_tv);


                    // Each card_state_code in 1 to 3 sets both the color and the text; any other
                    // value is shown like 0, grey with the business_state text.
                    switch (detailBean.getMstate()) {
                        case 0:
                        default:
                            statusTV.setTextColor(ContextCompat.getColor(mActivity,
                                    R.color.colorGray3));
                            statusTV.setText(detailBean.getBussinessState());
                            break;
                        case 1:
                            statusTV.setTextColor(ContextCompat.getColor(mActivity,
                                    R.color.colorBlue));
                            statusTV.setText(R.string.deal_success);
                            break;
                        case 2:
                            statusTV.setTextColor(ContextCompat.getColor(mActivity,
                                    R.color.colorYellow));
                            statusTV.setText(R.string.money_not_compare);
                            break;
                        case 3:
                            statusTV.setTextColor(ContextCompat.getColor(mActivity,
                                    R.color.colorRed));
                            statusTV.setText(R.string.secrect_fail);
                            break;
                    }


                    // The whole row is clickable and opens the card detail screen with the bean
                    // bound to this row.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CardDetailActivity.open(mActivity, detailBean);
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The empty-state view is shown exactly when mList has no rows, and this is checked after
        // each successful refresh or load.
        if(mList.size() == 0){
            mNoneDataLL.setVisibility(View.VISIBLE);
        } else{
            mNoneDataLL.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one page of records using the current filters and mPage. The response either replaces
     * mList (refresh) or appends to it (load more), depending on mDataStatus.
     */
    private void getDetail() {
        Map<String, String> detailMap = new HashMap<>();
        detailMap.put("product_type", "");//类型
        detailMap.put("operator_code", mCode);
        detailMap.put("card_state", mStatusType);//订单状态(0待售中,5交易中,1交易成功,2面额不符,3交易失败)
        detailMap.put("time_type", mTimeType);//时间0:今天1:近三天2:近一个月
        detailMap.put("page", mPage + "");
        // A fixed page size of 15 is requested, and mPage counts pages of that size.
        detailMap.put("page_size", "15");
        detailMap.put("search_key", "");//搜索关键字


        // The request is asynchronous, and the fragment fields are read and written again inside
        // the callbacks.
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getDetail(detailMap).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String msg) {
                // the response carries card numbers and passwords, so it is not logged
                LogUtil.e(TAG, "getDetail success");

                // Which pending gesture to close depends on mDataStatus as it is when the response
                // arrives, not when the request was sent.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        break;
                }

                try {

                    JSONObject json = new JSONObject(msg);
                    // Only responses whose code equals 100001 update mTotalItem and the list; any
                    // other code leaves mList and the adapter as they were.
                    if (json.getInt("code") == 100001) {
                        // total_items is read before the list is parsed, so the load-more decision
                        // below uses the total from this same response.
                        mTotalItem = json.getJSONObject("result").getJSONObject("page").getInt("total_items");

                        JSONArray array = json.getJSONObject("result").getJSONArray("order_list");
                        // A refresh empties mList here, so rows from earlier pages are dropped only
                        // once a new first page has come back.
                        if (mDataStatus == STATUS_REFRESH) {
                            mList.clear();
                        }
                        // Orders are flattened. Each entry of an order's card_info_list becomes
                        // its own bean, and the order-level fields (name, face value, province,
                        // order number) are copied into every one. Two orders holding 3 and 1
                        // cards give 4 rows.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            JSONArray cardInfoList = object.getJSONArray("card_info_list");
                            for (int j = 0; j < cardInfoList.length(); j++) {
                                JSONObject cardInfo = cardInfoList.getJSONObject(j);
                                DetailBean bean = new DetailBean();
                                // getString, getLong and getInt throw JSONException when a key is
                                // absent. That ends parsing in the catch below, and the beans
                                // added before it remain in mList.
                                bean.setName(object.getString("product_name"));
                                bean.setFaceValue(object.getLong("face_value"));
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
                                bean.setProduct(object.getString("product_name"));
                                bean.setArea(object.getString("province_name"));
                                bean.setOrderNum(object.getString("order_no"));

                                mList.add(bean);
                            }

                        }

                        // Load-more is turned off once the row count equals the server total. With
                        // total 32, pages of 15, 15 and 2 reach 32 after the third page, and
                        // pull-up is then disabled.
                        if (mList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }

                        // Redraws the list and updates the empty-state view after the new rows are
                        // in place.
                        showRecyclerView();


                    } else {

                        json.getInt("code");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // onError sees the same mDataStatus as onSuccess, so it finishes the matching spinner.
            @Override
            public void onError(Throwable e) {
                // On failure the pull gesture is ended and a failed page is stepped back; mList and
                // the load-more setting are left unchanged.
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
     * Builds the time popup on first use and reuses it afterwards. A tag tap stores the matching
     * time_type code and reloads from page 1.
     */
    private void showTimePop() {
        if (mTimePopupWindow == null) {
            View timeView = mInflater.inflate(R.layout.down_pop, null);
            int location[] = new int[2];
            mTimeRL.getLocationOnScreen(location);
            int y = location[1];
            // The popup fills the space below the header cell. On a 1920 px screen with the cell's
            // top at y 300 and a height of 120, the popup is 1920 − 300 − 120 = 1500 px tall.
            int popupHeight = DisplayUtil.getScreenHeight(mActivity) - y - mTimeRL.getHeight();

            // A width of MATCH_PARENT makes the popup span the full width.
            mTimePopupWindow = new Solve7PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            // down_pop is shared by all three popups, and each one takes its own tag layout from
            // its own inflated copy.
            mTimeTagFlowLayout = (TagFlowLayout) timeView.findViewById(R.id.m_tag);
            TagAdapter<String> timeAdapter = new TagAdapter<String>(mTimeSelectList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView tv = (TextView) view;
                    tv.setText(s);
                    return tv;
                }
            };
            mTimeTagFlowLayout.setAdapter(timeAdapter);
            mTimeTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Positions 1 to 3 map to time_type 0, 1 and 2, the codes listed next to
                    // time_type in getDetail. Position 0 clears the filter.
                    switch (position) {
                        case 0:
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
                    // startRefresh makes the refresh layout run its onRefresh listener, which
                    // resets mPage and calls getDetail with the new filter.
                    mRefreshLayout.startRefresh();
                    mTimePopupWindow.dismiss();
                    // Returning false leaves the tag flow layout's own selection handling in
                    // effect, so the tapped tag stays marked the next time the popup is shown.
                    return false;
                }
            });
            // The first tag is preselected to match the empty starting filter. The size check
            // keeps setSelectedList from being called on an empty list.
            if (mTimeSelectList.size() > 0) {
                timeAdapter.setSelectedList(0);
            }

            TextView tvFrom = (TextView) timeView.findViewById(R.id.m_from_tv);
            TextView tvTo = (TextView) timeView.findViewById(R.id.m_to_tv);
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Tapping the area below the tags closes the popup without changing the filter.
            LinearLayout dismissLL = (LinearLayout) timeView.findViewById(R.id.m_dismiss_ll);
            dismissLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTimePopupWindow.dismiss();
                }
            });

            mTimePopupWindow.setOutsideTouchable(false);
            mTimePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Both branches anchor the popup just under the time header cell.
            mTimePopupWindow.showAsDropDown(mTimeRL);
        } else {
            mTimePopupWindow.showAsDropDown(mTimeRL);
        }
    }

    /**
     * Builds the carrier popup on the same pattern as the time popup. The tags come from
     * mCarrierList, and the shared layout's time section is hidden.
     */
    private void showCarrierPop() {
        if (mCarrierPopWindow == null) {
            View carrierView = mInflater.inflate(R.layout.down_pop, null);
            int location[] = new int[2];
            mCarrierRL.getLocationOnScreen(location);
            int y = location[1];
            int popupHeight = DisplayUtil.getScreenHeight(mActivity) - y - mCarrierRL.getHeight();

            mCarrierPopWindow = new Solve7PopupWindow(carrierView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            // down_pop also contains the time-range section, and only the time popup keeps it
            // visible.
            LinearLayout timeLL = (LinearLayout) carrierView.findViewById(R.id.m_time_ll);
            timeLL.setVisibility(View.GONE);
            timeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            mCarrierTagFlowLayout = (TagFlowLayout) carrierView.findViewById(R.id.m_tag);
            // The adapter is built over mCarrierList as it stands when the popup is first created.
            // getCarrierList then refills that same list instance in place.
            TagAdapter<CarrierBean> carrierAdapter = new TagAdapter<CarrierBean>(mCarrierList) {
                @Override
                public View getView(FlowLayout parent, int position, CarrierBean carrierBean) {
                    View view = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView tv = (TextView) view.findViewById(R.id.m_tv);
                    tv.setText(carrierBean.getName());
                    return tv;
                }
            };
            mCarrierTagFlowLayout.setAdapter(carrierAdapter);
            mCarrierTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tapped carrier's code becomes operator_code. Position 0 is the
                    // placeholder, so tapping it sends an empty code.
                    mCode = mCarrierList.get(position).getCode();
                    mRefreshLayout.startRefresh();
                    mCarrierPopWindow.dismiss();
                    return false;
                }
            });
            // The "all" placeholder is preselected when the carrier list has entries, matching the
            // empty starting mCode.
            if (mCarrierList.size() > 0) {
                carrierAdapter.setSelectedList(0);
            }
            TextView tvFrom = (TextView) carrierView.findViewById(R.id.m_from_tv);
            TextView tvTo = (TextView) carrierView.findViewById(R.id.m_to_tv);
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            LinearLayout dismissLL = (LinearLayout) carrierView.findViewById(R.id.m_dismiss_ll);
            dismissLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCarrierPopWindow.dismiss();
                }
            });

            mCarrierPopWindow.setOutsideTouchable(false);
            // Only the carrier popup asks for the window to resize when the soft keyboard opens.
            mCarrierPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mCarrierPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mCarrierPopWindow.showAsDropDown(mCarrierRL);
        } else {
            mCarrierPopWindow.showAsDropDown(mCarrierRL);
        }
    }

    /**
     * Builds the status popup on the same pattern as the time popup. The tapped index becomes the
     * card_state code.
     */
    private void showStatusPop() {
        if (mStatusPopWindow == null) {
            View statusView = mInflater.inflate(R.layout.down_pop, null);
            int location[] = new int[2];
            mStatusRL.getLocationOnScreen(location);
            int y = location[1];
            int popupHeight = DisplayUtil.getScreenHeight(mActivity) - y - mStatusRL.getHeight();

            mStatusPopWindow = new Solve7PopupWindow(statusView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            mStatusTagFlowLayout = (TagFlowLayout) statusView.findViewById(R.id.m_tag);
            TagAdapter<String> statusAdapter = new TagAdapter<String>(mStatusList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView tv = (TextView) view;
                    tv.setText(s);
                    return tv;
                }
            };
            mStatusTagFlowLayout.setAdapter(statusAdapter);
            mStatusTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Positions 1 to 5 send 0, 5, 1, 2 and 3, in the order of the card_state codes
                    // listed in getDetail. For example, position 2 sends "5", and position 0
                    // clears the filter.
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
            // The first status tag is preselected to match the empty starting mStatusType.
            if (mStatusList.size() > 0) {
                statusAdapter.setSelectedList(0);
            }

            TextView tvFrom = (TextView) statusView.findViewById(R.id.m_from_tv);
            TextView tvTo = (TextView) statusView.findViewById(R.id.m_to_tv);
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            LinearLayout dismissLL = (LinearLayout) statusView.findViewById(R.id.m_dismiss_ll);
            dismissLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStatusPopWindow.dismiss();
                }
            });

            mStatusPopWindow.setOutsideTouchable(false);
            mStatusPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mStatusPopWindow.showAsDropDown(mStatusRL);
        } else {
            mStatusPopWindow.showAsDropDown(mStatusRL);
        }
    }

    /**
     * Loads the carrier choices with an empty parameter map. It runs on start and again after each
     * login event.
     */
    private void getCarrierList() {
        Map<String, String> carrierMap = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getCarrierList(carrierMap).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.e(TAG, msg);

                try {

                    JSONObject json = new JSONObject(msg);
                    if (json.getInt("code") == 100001) {

                        JSONArray array = json.getJSONArray("result");
                        // Clearing first and then adding the placeholder keeps "all" at index 0
                        // and stops a second fetch from adding duplicate carriers.
                        mCarrierList.clear();
                        CarrierBean beanQuanbu = new CarrierBean();
                        beanQuanbu.setId("-1");
                        beanQuanbu.setName("全部");
                        beanQuanbu.setCode("");
                        mCarrierList.add(beanQuanbu);

                        for (int i = 0; i < array.length(); i++) {
                            CarrierBean bean = new CarrierBean();
                            JSONObject object = array.getJSONObject(i);
                            bean.setId(object.getString("id"));
                            bean.setName(object.getString("operator_name"));
                            bean.setCode(object.getString("operator_code"));

                            mCarrierList.add(bean);
                        }

                    } else {
                        // For any code other than success, the server's message is shown as a
                        // toast and mCarrierList is left as it was.
                        ToastUtil.showShort(mActivity, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed carrier request changes nothing, so the tags keep whatever the last
            // successful fetch loaded.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Runs on the main thread because it touches fragment state. After a login it reloads the
     * carriers and asks for page 1 as a refresh, so mList is replaced rather than appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        getCarrierList();
        mPage = 1;
        mDataStatus = STATUS_REFRESH;
        getDetail();
    }

    /**
     * Unregisters the subscriber so the bus holds no reference to the fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
