/*
 * Shows a paged, filterable list of card-selling orders, each row drawn with a pie chart of six
 * progress counts, and lets the user reprice or revoke an order. getRecordList sends the current
 * carrier code, time type and page to the server, parses the JSON reply into RecordBean objects in
 * mList, and passes them to showRecyclerView. Two drop-down popups set mCode or mTimeType and
 * start a refresh: a refresh resets mPage to 1 so the reply replaces the list, and a load-more
 * raises mPage so the reply is appended. Login and update events arriving through EventBus restart
 * the same page-1 fetch.
 */
package com.norretia.collectcard.fragment.record;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.Solve7PopupWindow;
import com.norretia.collectcard.View.VerificationCodeView;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.CarrierBean;
import com.norretia.collectcard.bean.RecordBean;
import com.norretia.collectcard.event.LoginSuccessEvent;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RecordFragment extends BaseFragment {
    private static final String TAG = "RecordFragment";

    @BindView(R.id.m_carrier_tv)
    TextView mCarrierTV;
    @BindView(R.id.m_time_tv)
    TextView mTimeTV;
    @BindView(R.id.m_carrier_iv)
    ImageView mCarrierIV;
    @BindView(R.id.m_time_iv)
    ImageView mTimeIV;
    @BindView(R.id.m_time_rl)
    RelativeLayout mTimeRL;
    @BindView(R.id.m_carrier_rl)
    RelativeLayout mCarrierRL;
    @BindView(R.id.m_time_ll)
    LinearLayout mTimeLL;
    @BindView(R.id.m_carrier_ll)
    LinearLayout mCarrierLL;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_none_data_ll)
    LinearLayout mNoneDataLL;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    /**
     * Tag rows inside the two popups; each is assigned only when its popup is first built in
     * showTimePop or showCarrierPop.
     */
    private TagFlowLayout mTimeTagFlowLayout;
    private TagFlowLayout mCarrierTagFlowLayout;
    /**
     * The two modes tell the shared response handler which spinner to stop (refresh or load-more)
     * and whether to clear mList before adding the new rows.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    //刷新类型
    private int mDataStatus = STATUS_REFRESH;
    /**
     * One-based page index sent as "page". Refresh sets it to 1, load-more adds one before the
     * request, and a failed load-more takes that one back off.
     */
    private int mPage = 1;
    /**
     * Adapter position of the row whose expand arrow was tapped last, or -1 when there is none, so
     * opening one row can collapse the row opened before it.
     */
    private int mExpandPosition = -1;
    /**
     * The server's "total" from the last successful list reply; it is compared with mList.size()
     * to decide whether load-more stays enabled.
     */
    private int mTotalItem;
    /**
     * Filter values sent with every list request as operator_code, time_type and order_id; the
     * "All" choice in either popup sets its value to an empty string.
     */
    private String mCode = "";
    private String mTimeType = "";
    private String mOrderId = "";
    /**
     * Backing list shared with mAdapter. The adapter is built around this same instance, so the
     * list is cleared and refilled in place and never replaced.
     */
    private List<RecordBean> mList = new ArrayList<>();
    private RecyclerCommonAdapter<RecordBean> mAdapter;
    /**
     * Both popups are built lazily on the first tap of their header and then reused on every later
     * tap.
     */
    private Solve7PopupWindow mTimePopupWindow;
    private Solve7PopupWindow mCarrierPopWindow;
    /**
     * Time filter labels; their order fixes the positions that the time popup's onTagClick switch
     * maps to time_type values.
     */
    private List<String> mTimeSelectList = new ArrayList<>();
    /**
     * Filled by getCarrierList with an "All" entry (empty code) first, followed by the server's
     * carriers; the carrier popup's tag adapter is built over this list.
     */
    private List<CarrierBean> mCarrierList = new ArrayList<>();
    /**
     * Slice colors, added in initView in the same order as the entries in setData, so the slices
     * come out as success green, trading blue, discrepancy yellow, wait in the hint color, fail
     * red and frozen gray.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Fetches the list and the carriers only when AccountManager.sUserBean is set; when it is not,
     * the LoginSuccessEvent handler performs the same two fetches after login.
     */
    @Override
    public void loadDataStart() {
        if (AccountManager.sUserBean!=null) {
            getRecordList();
            getCarrierList();
        }
    }

    @Override
    public void initView() {
        // Registration here is paired with unregister in onDestroy; the two onMessageEvent
        // handlers receive events only between these calls.
        EventBus.getDefault().register(this);

        //设置刷新样式
        CommonUtil.setRefreshStyle(mRefreshLayout, mActivity);

        //饼图各扇区颜色
        colors.add(ContextCompat.getColor(mActivity, R.color.colorGreen));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorBlue));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorYellow));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorFontHint9));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorRed));
        colors.add(ContextCompat.getColor(mActivity, R.color.colorGray7));
    }

    @Override
    public void initData() {

        // Insertion order defines the tag positions: 0 All, 1 Today, 2 Last three days, 3 Last
        // month, which the time popup maps to time_type "", "0", "1" and "2".
        mTimeSelectList.add("全部");
        mTimeSelectList.add("今天");
        mTimeSelectList.add("近三天");
        mTimeSelectList.add("近一个月");

    }

    @Override
    public void initEvent() {

        // Tapping the time header turns it blue, resets the carrier header to the gray style and
        // closes the carrier popup. It then toggles the time popup, so a second tap on an already
        // open popup closes it.
        mTimeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                mTimeIV.setImageResource(R.drawable.down_blue);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                mCarrierIV.setImageResource(R.drawable.down);
                if (mCarrierPopWindow!=null&&mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
                if (mTimePopupWindow!=null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }else {
                    showTimePop();
                }
            }
        });

        // Mirror of the time header handler: the carrier header turns blue, the time header turns
        // gray and any open time popup is closed. A second tap closes the carrier popup.
        mCarrierRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint6));
                mTimeIV.setImageResource(R.drawable.down);
                mCarrierTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                mCarrierIV.setImageResource(R.drawable.down_blue);
                if (mTimePopupWindow!=null && mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
                if (mCarrierPopWindow!=null&&mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }else {
                    showCarrierPop();
                }
            }
        });

        // Besides pull gestures, this listener is also reached through startRefresh() from the
        // popup tag clicks, so every filter change goes through onRefresh.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Page 1 in refresh mode makes the response handler clear mList before adding
                // rows, instead of appending to it.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                getRecordList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request is sent; onError lowers it again when the
                // request fails.
                mPage++;
                mDataStatus = STATUS_LOAD;
                getRecordList();
            }
        });
    }

    /**
     * The first call builds the adapter and layout manager around mList. Later calls only call
     * notifyDataSetChanged, since the adapter already holds the same list. Every call toggles the
     * no-data layout by the list's size.
     */
    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<RecordBean>(mActivity, R.layout.item_record, mList) {
                @Override
                protected void convert(ViewHolder holder, RecordBean recordBean, int position) {
                    // convert runs on each bind and rebuilds the row's pie chart from the bean's
                    // six counts, so a recycled chart never keeps the previous row's data.
                    PieChart view = holder.getView(R.id.m_pie_chart);
                    setData(view, recordBean.getSuccess(), recordBean.getTrading(), recordBean.getDiscrepancy(), recordBean.getWait(), recordBean.getFail(), recordBean.getFrozen());
                    holder.setText(R.id.m_success_tv, recordBean.getSuccess() + "");
                    holder.setText(R.id.m_trading_tv, recordBean.getTrading() + "");
                    holder.setText(R.id.m_not_compare_tv, recordBean.getDiscrepancy() + "");
                    holder.setText(R.id.m_wait_tv, recordBean.getWait() + "");
                    holder.setText(R.id.m_fail_tv, recordBean.getFail() + "");
                    holder.setText(R.id.m_frozen_tv, recordBean.getFrozen() + "");
                    holder.setText(R.id.m_title_tv, recordBean.getTitle());
                    holder.setText(R.id.m_time_tv, recordBean.getTime());
                    // The count is shown with the sheet counter 张 and the money with 元.
                    holder.setText(R.id.m_sum_tv, recordBean.getSum() + "张");
                    holder.setText(R.id.m_money_tv, recordBean.getMoney() + "元");
                    holder.setText(R.id.m_order_num_tv, "货单号：" + recordBean.getOrderNum());
                    // The expanded state lives on the bean rather than the view, so a recycled
                    // holder shows the state of the record now bound to it.
                    LinearLayout expandLL = holder.getView(R.id.m_expand_ll);
                    expandLL.setVisibility(recordBean.isExpand() ? View.VISIBLE : View.GONE);
                    ImageView expandIV = holder.getView(R.id.m_expand_iv);
                    expandIV.setImageResource(recordBean.isExpand() ? R.drawable.up_gray : R.drawable.down_gray);
                    expandIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: row 2 is open and row 5 is tapped, so row 2 is set to false
                            // and redrawn, mExpandPosition becomes 5, and row 5 flips to true.
                            // Tapping row 5 again skips this branch, flips it back to false and
                            // leaves mExpandPosition at 5.
                            if (mExpandPosition != -1 && mExpandPosition != position) {
                                mList.get(mExpandPosition).setExpand(false);
                                notifyItemChanged(mExpandPosition);
                            }
                            mExpandPosition = position;
                            recordBean.setExpand(!recordBean.isExpand());
                            notifyItemChanged(mExpandPosition);
                        }
                    });
                    // Opens DetailActivity for this row's order number.
                    LinearLayout mDetailLL = holder.getView(R.id.m_detail_ll);
                    mDetailLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DetailActivity.open(mActivity, recordBean.getOrderNum());
                        }
                    });
                    LinearLayout mRecycleLL = holder.getView(R.id.m_recycle_ll);
                    // The recycle action appears only when the wait count is above zero; its
                    // dialog lets the user enter a discount for this order.
                    if (recordBean.getWait() > 0) {
                        mRecycleLL.setVisibility(View.VISIBLE);
                    } else {
                        mRecycleLL.setVisibility(View.GONE);
                    }
                    mRecycleLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The area text joins the carrier name and the province name with " -
                            // ".
                            showMiddleDialog(recordBean.getFaceValue(), recordBean.getOrderNum(), recordBean.getSum(), recordBean.getName() + " - " + recordBean.getPName());
                        }
                    });
                    LinearLayout mBackLL = holder.getView(R.id.m_delete_ll);
                    // Revoke visibility follows the server flag is_show_revoke, which
                    // getRecordList stores as deleteAble; tapping it asks for confirmation first.
                    mBackLL.setVisibility(recordBean.isDeleteAble() ? View.VISIBLE : View.GONE);
                    mBackLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBackTipsDialog(recordBean.getOrderNum());
                        }
                    });
                    TextView mCopyTV = holder.getView(R.id.m_copy_tv);
                    mCopyTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the order number on the clipboard through CommonUtil.
                            CommonUtil.CopyToClipboard(mActivity,recordBean.getOrderNum());
                        }
                    });
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(linearLayoutManager);
            mRV.setAdapter(mAdapter);
            // The 300 ms change and move durations animate the notifyItemChanged calls that expand
            // or collapse a row.
            mRV.getItemAnimator().setChangeDuration(300);
            mRV.getItemAnimator().setMoveDuration(300);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Checked after each fetch that reaches this method, so an empty first page shows the
        // no-data layout and a non-empty one hides it.
        if (mList.size()==0) {
            mNoneDataLL.setVisibility(View.VISIBLE);
        }else {
            mNoneDataLL.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one row's chart. Percent values are on, the hole takes 70% of the radius and carries
     * the two-line center text "card-selling / progress", rotation and tap highlighting are off,
     * the legend is hidden, and an entry label size of 0 leaves the slices unlabeled. setData
     * calls it on each bind.
     */
    private void initPie(PieChart mPieChart) {
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setCenterText("售卡\n进度");
        mPieChart.setCenterTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
        mPieChart.setCenterTextSize(12f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(100);
        mPieChart.setTransparentCircleRadius(70f);
        mPieChart.setHoleRadius(70f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(false);
        mPieChart.setDrawRoundedSlices(true);
        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(0f);
    }

    /**
     * Builds one data set with six entries in a fixed order. With percent values on, each slice
     * shows its share of the sum: for example, success 3 and trading 1 with the rest 0 give
     * success 75% and trading 25%. The entry label strings are never visible, because initPie sets
     * their text size to 0.
     */
    private void setData(PieChart mPieChart, int success, int trading, int discrepancy, int wait, int fail, int frozen) {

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

        // Colors are applied to entries by index, so the order of the colors list must match the
        // order of the entries above.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(mPieChart));
        data.setValueTextSize(11f);
        // With values not drawn, the formatter, text size and text color set around this line have
        // no visible effect.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);
        initPie(mPieChart);
        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    /**
     * On the first call this builds the time popup from down_pop, sizes it, wires its tags and
     * shows it under the header. Later calls only show the existing window again.
     */
    private void showTimePop() {
        if (mTimePopupWindow==null) {
            View view = mInflater.inflate(R.layout.down_pop, null);

            //弹窗高度为按钮下方到屏幕底部的距离
            int[] location = new int[2];
            mTimeRL.getLocationOnScreen(location);
            int topY = location[1];
            // The popup fills the space from below the header to the bottom of the screen.
            // Example: screen height 1920, header top 300 and header height 120 give 1920 − 300 −
            // 120 = 1500 px. It is measured only once, when the popup is built.
            int heightGap = DisplayUtil.getScreenHeight(mActivity) - topY - mTimeRL.getHeight();
            mTimePopupWindow = new Solve7PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, heightGap);
            mTimeTagFlowLayout = view.findViewById(R.id.m_tag);
            TagAdapter<String> selectTypeTagAdapter = new TagAdapter<String>(mTimeSelectList) {

                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView view = (TextView) mInflater.inflate(R.layout.item_pop_tv, null);
                    view.setText(o);
                    return view;
                }
            };
            mTimeTagFlowLayout.setAdapter(selectTypeTagAdapter);

            // A tag tap stores the matching time_type, then startRefresh triggers onRefresh, which
            // sends a page-1 request with the new filter and closes the popup.
            mTimeTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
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
                        default:
                            break;
                    }
                    mRefreshLayout.startRefresh();
                    mTimePopupWindow.dismiss();
                    return false;
                }
            });

            // Marks "All" as selected when the popup is first built.
            if (mTimeSelectList.size() > 0) {
                selectTypeTagAdapter.setSelectedList(0);
            }

            TextView mFromTV = view.findViewById(R.id.m_from_tv);
            TextView mToTV = view.findViewById(R.id.m_to_tv);
            mFromTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mToTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout mDismissLL = view.findViewById(R.id.m_dismiss_ll);
            mDismissLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimePopupWindow.dismiss();
                }
            });
            // Outside touches do not close the popup; it closes through the dismiss area, the
            // header toggle, a tag tap, or setUserVisibleHint(false).
            mTimePopupWindow.setOutsideTouchable(false);
            mTimePopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 显示PopupWindow、设置要显示的位置
            mTimePopupWindow.showAsDropDown(mTimeRL);
        }else {
            mTimePopupWindow.showAsDropDown(mTimeRL);
        }
    }

    /**
     * Builds the carrier popup from the same down_pop layout on the first call and reuses it
     * afterward, with the same height rule as the time popup.
     */
    private void showCarrierPop() {
        if (mCarrierPopWindow==null) {
            View view = mInflater.inflate(R.layout.down_pop, null);

            //弹窗高度为按钮下方到屏幕底部的距离
            int[] location = new int[2];
            mCarrierRL.getLocationOnScreen(location);
            int topY = location[1];
            int heightGap = DisplayUtil.getScreenHeight(mActivity) - topY - mCarrierRL.getHeight();
            mCarrierPopWindow = new Solve7PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, heightGap);
            // This local view is the time-range row inside the popup, which the carrier popup
            // hides; it shadows the field of the same name.
            LinearLayout mTimeLL = view.findViewById(R.id.m_time_ll);
            mTimeLL.setVisibility(View.GONE);
            mTimeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mCarrierTagFlowLayout = view.findViewById(R.id.m_tag);
            TagAdapter<CarrierBean> selectTypeTagAdapter = new TagAdapter<CarrierBean>(mCarrierList) {

                @Override
                public View getView(FlowLayout parent, int position, CarrierBean o) {
                    // Returns the inner TextView found by m_tv, not the inflated root, as the tag
                    // view.
                    View view = mInflater.inflate(R.layout.item_pop_tv, null);
                    TextView mNameTV = view.findViewById(R.id.m_tv);
                    mNameTV.setText(o.getName());
                    return mNameTV;
                }
            };
            mCarrierTagFlowLayout.setAdapter(selectTypeTagAdapter);

            mCarrierTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The position indexes mCarrierList directly, so position 0 is the "All" entry
                    // and sets mCode to an empty string before the refresh starts.
                    mCode = mCarrierList.get(position).getCode();
                    mRefreshLayout.startRefresh();
                    mCarrierPopWindow.dismiss();
                    return false;
                }
            });

            // If the carriers have not loaded when the popup is first built, the list is empty and
            // no tag is preselected.
            if (mCarrierList.size() > 0) {
                selectTypeTagAdapter.setSelectedList(0);
            }

            TextView mFromTV = view.findViewById(R.id.m_from_tv);
            TextView mToTV = view.findViewById(R.id.m_to_tv);
            mFromTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mToTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout mDismissLL = view.findViewById(R.id.m_dismiss_ll);
            mDismissLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCarrierPopWindow.dismiss();
                }
            });
            mCarrierPopWindow.setOutsideTouchable(false);
            mCarrierPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mCarrierPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // 显示PopupWindow、设置要显示的位置
            mCarrierPopWindow.showAsDropDown(mCarrierRL);
        }else {
            mCarrierPopWindow.showAsDropDown(mCarrierRL);
        }
    }

    /**
     * Discount dialog for one order. It shows the face value, the card count, the order number and
     * the area, and computes a live price from the code the user types. Commit sends the entered
     * code through editDiscount.
     */
    private void showMiddleDialog(String faceValue, String orderNum, String number, String area) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The dialog is the screen width less 76 dp: for example, 1080 − 228 = 852 px at density
        // 3. The other three dialogs use the same rule.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);

        ImageView mCancelIV = contentView.findViewById(R.id.m_cancel_iv);
        mCancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mProductTV = contentView.findViewById(R.id.m_product_tv);
        mProductTV.setText(faceValue+"元");

        TextView mNumberTV = contentView.findViewById(R.id.m_number_tv);
        mNumberTV.setText(number+"张");

        TextView mOrderNumTV = contentView.findViewById(R.id.m_order_num_tv);
        mOrderNumTV.setText(orderNum);

        TextView mAreaTV = contentView.findViewById(R.id.m_area_tv);
        mAreaTV.setText(area);

        TextView mPriceTV = contentView.findViewById(R.id.m_price_tv);

        VerificationCodeView mCodeCV = contentView.findViewById(R.id.m_vv);
        // Each cell is the screen width less 138 dp, divided by 5, used for both width and height.
        // Example at density 3: (1080 − 414) / 5 = 133 px.
        mCodeCV.show((int) (DisplayUtil.getScreenWidth(mActivity)-DisplayUtil.dpToPx(mActivity,138f))/5,(int) (DisplayUtil.getScreenWidth(mActivity)-DisplayUtil.dpToPx(mActivity,138f))/5);
        TextView mCommitTV = contentView.findViewById(R.id.m_commit_tv);

        // The one-element array lets the finish listener hand the completed code to the commit
        // listener, because anonymous classes can capture only effectively final locals.
        final String[] discount = {""};
        mCommitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; the outcome appears in a separate
                // dialog opened from editDiscount.
                middleDialog.dismiss();
                editDiscount(discount[0],orderNum);
            }
        });
        mCodeCV.setOnCodeDeleteListener(new VerificationCodeView.OnCodeDeleteListener() {
            @Override
            public void onDelete() {
                // Deleting any cell greys the commit button, disables it and clears the price,
                // until onComplete fires again.
                mCommitTV.setBackgroundResource(R.drawable.shape_corners_20);
                mCommitTV.setClickable(false);
                mPriceTV.setText("");
            }
        });
        // Setting the listener made it clickable; it stays unclickable until every cell is filled.
        mCommitTV.setClickable(false);
        mCodeCV.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                mCommitTV.setBackgroundResource(R.drawable.shape_corners_blue_20);
                mCommitTV.setClickable(true);
                discount[0] = content;
                // Price = face value × entered code / 10000. Example: face "100" and code "9500"
                // give 100 × 9500 / 10000 = 95.0, shown as "95.0元". Double.parseDouble needs both
                // strings to be numeric.
                double discountValue = Double.parseDouble(content);
                double faceAmount = Double.parseDouble(faceValue);
                mPriceTV.setText(faceAmount*discountValue/10000+"元");
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Result dialog for a discount change, built on middle_success_dialog. tips and fail take the
     * server's success and error texts, content takes a fixed message, and the detail link, shown
     * only when showDetail is true, closes the dialog and opens DetailActivity.
     */
    private void showCutPriceDialog(String tips, String fail, String orderNum, String content, boolean showDetail) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_success_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);

        ImageView mDismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        mDismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mCancelTV = contentView.findViewById(R.id.m_cancel_tv);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mContentTV = contentView.findViewById(R.id.m_content_tv);
        mContentTV.setText(content);

        TextView mFailTV = contentView.findViewById(R.id.m_fail_tv);
        mFailTV.setText(fail);

        TextView mDetailTV = contentView.findViewById(R.id.m_detail_tv);
        mDetailTV.setVisibility(showDetail?View.VISIBLE:View.GONE);
        mDetailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                DetailActivity.open(mActivity,orderNum);
            }
        });

        TextView mTipsTV = contentView.findViewById(R.id.m_tips_tv);
        mTipsTV.setText(tips);

        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Same behavior as showCutPriceDialog, but inflated from middle_success_dialog_1. revokeOrder
     * uses it with showDetail false, so the detail link stays hidden.
     */
    private void showCutPriceDialog1(String tips, String fail, String orderNum, String content, boolean showDetail) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_success_dialog_1, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);

        ImageView mDismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        mDismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mCancelTV = contentView.findViewById(R.id.m_cancel_tv);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mContentTV = contentView.findViewById(R.id.m_content_tv);
        mContentTV.setText(content);

        TextView mFailTV = contentView.findViewById(R.id.m_fail_tv);
        mFailTV.setText(fail);

        TextView mDetailTV = contentView.findViewById(R.id.m_detail_tv);
        mDetailTV.setVisibility(showDetail?View.VISIBLE:View.GONE);
        mDetailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                DetailActivity.open(mActivity,orderNum);
            }
        });

        TextView mTipsTV = contentView.findViewById(R.id.m_tips_tv);
        mTipsTV.setText(tips);

        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Confirmation for revoking an order. Cancel only closes the dialog, and the back button
     * closes it and then calls revokeOrder with the given order number.
     */
    private void showBackTipsDialog(String orderNum) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.back_pop, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);

        TextView mCancelTV = contentView.findViewById(R.id.m_cancel_tv);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        TextView mBackTV = contentView.findViewById(R.id.m_back_tv);
        mBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
                revokeOrder(orderNum);
            }
        });

        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

    /**
     * Sends the current filters and page with a fixed page size of 15. The reply is handled
     * according to mDataStatus, which the caller sets before calling.
     */
    private void getRecordList() {
        Map<String, String> map = new HashMap<>();
        map.put("operator_code", mCode);
        map.put("time_type", mTimeType);
        map.put("page", mPage + "");
        map.put("page_size", "15");
        map.put("order_id", mOrderId);
        LogUtil.e(TAG, map.toString());
        Call<String> call = RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getOrderList(map);
        call.enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e(TAG, content);
                // The spinner for the current mode stops before any parsing, so a bad reply or an
                // unexpected code does not leave it spinning.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        break;
                    default:
                        break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only 100001 updates the list; 100101 calls AccountManager.loginOut, and any
                    // other code leaves the list and views unchanged.
                    if (jsonObject.getInt("code") == 100001) {
                        mTotalItem = jsonObject.getJSONObject("result").getInt("total");
                        JSONArray array = jsonObject.getJSONObject("result").getJSONArray("list");
                        // A refresh clears the list only once its page has come, so a refused
                        // refresh keeps the rows shown. After a refresh, positions no longer refer
                        // to the same records, so the remembered expanded row is reset to -1 (none).
                        if (mDataStatus == STATUS_REFRESH) {
                            mExpandPosition = -1;
                            mList.clear();
                        }
                        JSONObject object;
                        RecordBean bean;
                        // A missing key in any element throws JSONException and jumps to the catch
                        // block, so showRecyclerView is not reached for that reply.
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            bean = new RecordBean();
                            bean.setId(object.getString("id"));
                            // add_time is converted by CommonUtil.stampToDate before it is stored
                            // as the row's display time.
                            bean.setTime(CommonUtil.stampToDate(object.getString("add_time")));
                            bean.setSum(object.getString("total"));
                            bean.setMoney(CommonUtil.isEmpty(object.getString("total")) ? "0" : object.getString("total"));
                            bean.setOrderNum(object.getString("order_id"));
                            // The title reads as face value with 元, then name, then province name,
                            // joined by " - ", for example "50元 - name - province".
                            bean.setTitle(object.getString("face_value") + "元 - " + object.getString("name") + " - " + object.getString("province_name"));
                            bean.setName(object.getString("name"));
                            bean.setMoney(CommonUtil.isEmpty(object.getString("count")) ? "0" : object.getString("count"));
                            // progress positions are fixed: 0 fail, 1 discrepancy, 2 success, 3
                            // trading, 4 frozen, 5 wait. An array shorter than six entries throws
                            // JSONException.
                            JSONArray progress = object.getJSONArray("progress");
                            bean.setFail(progress.getInt(0));
                            bean.setDiscrepancy(progress.getInt(1));
                            bean.setSuccess(progress.getInt(2));
                            bean.setTrading(progress.getInt(3));
                            bean.setFrozen(progress.getInt(4));
                            bean.setWait(progress.getInt(5));
                            bean.setPName(object.getString("province_name"));
                            bean.setFaceValue(object.getString("face_value"));
                            // This flag decides whether the row's revoke button is shown.
                            bean.setDeleteAble(object.getBoolean("is_show_revoke"));
                            bean.setId(object.getString("id"));
                            mList.add(bean);
                        }
                        // Example: total 32 with pages of 15 gives list sizes 15, 30 and then 32,
                        // and only the third reply disables load-more. The check is an exact
                        // equality with the server total.
                        if (mList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        showRecyclerView();
                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves mList and the adapter untouched; only the spinner stops and
            // a load-more's page step is undone.
            @Override
            public void onError(Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        // The failed page is asked for again on the next load-more.
                        mPage--;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * When the fragment stops being visible to the user, any open popup is closed so it does not
     * stay on screen over other content.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if(mTimePopupWindow!=null) {
                if (mTimePopupWindow.isShowing()) {
                    mTimePopupWindow.dismiss();
                }
            }
            if(mCarrierPopWindow!=null) {
                if(mCarrierPopWindow.isShowing()) {
                    mCarrierPopWindow.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the carriers with no parameters and rebuilds mCarrierList with the "All" entry
     * first. Other reply codes show the server's message as a toast, and a network failure changes
     * nothing.
     */
    private void getCarrierList() {
        HashMap<String, String> map = new HashMap<>();
        Call<String> call = RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getCarrierList(map);
        call.enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e(TAG, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("code") == 100001) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        // The list is cleared only inside the success branch, so a refused reply
                        // keeps the carriers already loaded.
                        mCarrierList.clear();
                        CarrierBean bean = new CarrierBean();
                        bean.setId("-1");
                        bean.setName("全部");
                        bean.setCode("");
                        mCarrierList.add(bean);
                        for (int i=0;i<array.length();i++) {
                            bean = new CarrierBean();
                            JSONObject object = array.getJSONObject(i);
                            bean.setId(object.getString("id"));
                            bean.setName(object.getString("operator_name"));
                            bean.setCode(object.getString("operator_code"));
                            mCarrierList.add(bean);
                        }
                    }else {
                        ToastUtil.showShort(mActivity,jsonObject.getString("message"));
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

    /**
     * Sends the order number and the raw code entered in the discount dialog; the server's reply
     * picks between the result dialog, logout and a toast.
     */
    private void editDiscount(String discount, String orderNum) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderNum);
        map.put("discount", discount);
        Call<String> call = RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).editDiscount(map);
        call.enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e(TAG, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("code") == 100001) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        // The result dialog shows the server's "success" and "error" strings with
                        // the recycle_success message, and keeps its detail link visible.
                        showCutPriceDialog(object.getString("success"),object.getString("error"),orderNum,getString(R.string.recycle_success),true);
                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }else {
                        ToastUtil.showShort(mActivity,jsonObject.getString("message"));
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

    /**
     * Revokes one order. On success it shows the revoke result, reading the server's "fail" key
     * where editDiscount reads "error", and then reloads the list.
     */
    private void revokeOrder(String orderNum) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderNum);
        Call<String> call = RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).revokeOrder(map);
        call.enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e(TAG, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("code") == 100001) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        showCutPriceDialog1(object.getString("success"),object.getString("fail"),orderNum,getString(R.string.back_success),false);
                        // The list is refetched from page 1 after a revoke so the revoked order's
                        // state is redrawn.
                        mPage = 1;
                        mDataStatus = STATUS_REFRESH;
                        getRecordList();
                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }else {
                        ToastUtil.showShort(mActivity,jsonObject.getString("message"));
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

    /**
     * After login the carriers and the first page are both reloaded. The MAIN thread mode delivers
     * the event on the UI thread, which these view-touching calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        getCarrierList();
        // Page 1 in refresh mode makes the response clear the list instead of appending to it.
        mPage = 1;
        mDataStatus = STATUS_REFRESH;
        getRecordList();
    }

    /**
     * Reloads only the first page of the list, in refresh mode; the carrier list is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateRecordEvent event) {
        mPage = 1;
        mDataStatus = STATUS_REFRESH;
        getRecordList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what initView registered, so neither event handler runs on a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.fragmnet_record;
    }
}
