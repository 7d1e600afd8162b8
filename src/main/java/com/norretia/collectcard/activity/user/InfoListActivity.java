/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. Every fetch goes
 * through getInfoList, which requests page mPage with 15 items per page. The refresh and load-more
 * listeners first set mPage and mDataStatus, then call getInfoList after a one-second delay. The
 * response handler reads mDataStatus to choose which indicator to stop and whether to replace
 * mList or append to it. showRecyclerView then redraws the list or the empty-state view, and
 * mTotalItem from the response decides whether load-more stays enabled.
 */
package com.norretia.collectcard.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.View.SpaceItemDecoration;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.InfoBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class InfoListActivity extends BaseActivity {
    private static final String TAG = "InfoListActivity";

    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    /**
     * Holds every message loaded so far, across pages, in server order; the adapter is built over
     * this same list.
     */
    private List<InfoBean> mList = new ArrayList<>();
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.m_none_data_ll)
    LinearLayout mNoneDataLL;


    /**
     * Values for mDataStatus that tell the shared response handler which gesture started the
     * request.
     */
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Starts as STATUS_REFRESH, so the first load from initData is handled like a refresh: it
     * clears the list and stops the refresh indicator.
     */
    private int mDataStatus = STATUS_REFRESH;
    /**
     * One-based page number sent as curr_page; reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * Total item count reported by the server, compared with mList.size() to switch load-more on
     * or off.
     */
    private int mTotalItem;

    /**
     * Created lazily on the first successful response, so it stays null until then.
     */
    private RecyclerCommonAdapter<InfoBean> mAdapter;

    @Override
    public void initView() {
        // Applies the shared refresh-layout styling before any listener is attached.
        CommonUtil.setRefreshStyle(mRefreshLayout, mContext);
        mTitleTV.setText(R.string.info);

    }

    @Override
    public void initData() {
        // Runs the first fetch right away, without the one-second delay the gestures use, for page
        // 1 in refresh mode.
        getInfoList();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so a later load-more continues from page
                // 2.
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                // Posted on the activity's handler, so getInfoList runs one second later rather
                // than inside the listener callback.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInfoList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request (and stepped back if it fails). For
                // example, after two load-mores mPage is 3 and curr_page is sent as "3".
                mPage++;
                mDataStatus = STATUS_LOAD;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInfoList();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds the adapter, layout manager and item spacing on the first call. Later calls only
     * notify the adapter, so the decoration is never added twice.
     */
    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<InfoBean>(mActivity, R.layout.item_info, mList) {
                @Override
                protected void convert(ViewHolder holder, InfoBean infoBean, int i) {
                    holder.setText(R.id.m_title_tv, infoBean.getTitle());
                    holder.setText(R.id.m_time_tv, infoBean.getTime());
                    holder.setText(R.id.m_content_tv, infoBean.getContent());
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(layoutManager);
            mRV.setAdapter(mAdapter);
            // Passes 10 dp and 15 dp, converted to pixels and truncated to int, as the item
            // spacing.
            mRV.addItemDecoration(new SpaceItemDecoration((int) DisplayUtil.dpToPx(mActivity, 10),
                    (int) DisplayUtil.dpToPx(mActivity, 15)));
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The empty-state view is shown only when no messages are loaded, including after a
        // refresh that returns an empty page.
        if (mList.size() == 0) {
            mNoneDataLL.setVisibility(View.VISIBLE);
        } else {
            mNoneDataLL.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one page request with the current mPage. Its callbacks use mDataStatus as it stands
     * when the response arrives, not as it was when the request was sent.
     */
    private void getInfoList() {
        Map<String, String> params = new HashMap<>();
        params.put("curr_page", "" + mPage);
        // Fixed page size: with total_items 40, pages 1, 2 and 3 bring the list to 15, 30 and then
        // 40 items.
        params.put("page_size", "15");
        LogUtil.e(TAG, params.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getInfo(params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                LogUtil.e(TAG, jsonString);
                // The indicator is stopped before parsing, so it stops even when the code check or
                // the JSON parsing fails.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int status = jsonObject.getInt("code");
                    // Only this response code is treated as data. Any other code leaves the list
                    // and the view untouched.
                    if (status == 100001) {
                        mTotalItem = jsonObject.getJSONObject("result")
                                .getJSONObject("page").getInt("total_items");
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("order_list");
                        // The list is cleared only on a successful refresh, and before the new
                        // items are added.
                        if (mDataStatus == STATUS_REFRESH) {
                            mList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            InfoBean infoBean = new InfoBean();
                            infoBean.setContent(item.getString("body"));
                            infoBean.setTime(item.getString("updateTime"));
                            infoBean.setTitle(item.getString("title"));
                            infoBean.setId(item.getString("id"));
                            mList.add(infoBean);
                        }

                        // With total_items 40, load-more stays on at 15 and 30 items and is turned
                        // off once the list reaches 40. A refresh turns it back on if the list is
                        // shorter than the total.
                        if (mList.size() == mTotalItem) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }

                        // Called only after the list has been rebuilt, so the adapter and the
                        // empty-state check see the new contents.
                        showRecyclerView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the indicator is stopped and a failed page is stepped back. The list is
                // left as it is.
                switch (mDataStatus) {
                    case STATUS_REFRESH:
                        mRefreshLayout.finishRefreshing();
                        break;
                    case STATUS_LOAD:
                        mRefreshLayout.finishLoadmore();
                        // Undoes the increment made in onLoadMore, so retrying load-more asks for
                        // the same page again.
                        mPage--;
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_info_list;
    }

}
