/*
 * Shows server notices as a paged list with pull-to-refresh and load-more. initData requests page
 * 1. A pull resets mPage to 1 and a load-more increments it, and each sets mDataStatus and then
 * calls getNewsList after a delay. The asynchronous response reads the same two fields to decide
 * which indicator to stop, whether to clear mList before appending, and, on failure, whether to
 * step the page back. showRecyclerView builds the adapter over mList on its first call and only
 * notifies it afterwards. mList is changed only in place.
 */
package com.norretia.collectcard.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.githang.statusbar.StatusBarCompat;
import com.norretia.collectcard.R;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.NoticeBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    private static final String TAG = "NoticeActivity";
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.m_none_data_ll)
    LinearLayout mNoneDataLL;
    private RecyclerCommonAdapter<NoticeBean> mAdapter;
    /**
     * The list handed to the adapter in showRecyclerView; it is only cleared and appended to,
     * never replaced, and every change is followed by showRecyclerView.
     */
    private List<NoticeBean> mList = new ArrayList<>();
    private List<NoticeBean> mNewsList = new ArrayList<>();

    //此页面的状态，1表示刷新，2表示加载更多
    private int mDataStatus = 1;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    private int mPage = 1;//页码，在第一次加载数据的时候为1，表示第一页

    @Override
    public void initView() {
        CommonUtil.setRefreshStyle(mRefreshLayout, mContext);
        StatusBarCompat.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.colorBg));
    }

    @Override
    public void initData() {
        getNewsList();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置下拉刷新及上拉加载
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新回调
                mPage = 1;
                mDataStatus = STATUS_REFRESH;
                // mPage and mDataStatus are set before the delayed request, so the callback sees
                // refresh mode. For example, after two load-mores mPage is 3, and a pull sets it
                // back to 1 and asks for page 1.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNewsList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //上拉加载更多
                mPage++;
                mDataStatus = STATUS_LOAD;
                // Asks for the next page after 1000 ms. If page 3 fails, onError lowers mPage to
                // 2, so the next load-more asks for page 3 again.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNewsList();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 根据这个给公告的list来显示界面
     */
    private void showRecyclerView() {
        // The first call creates the adapter, layout manager and divider. Later calls only notify,
        // so the divider decoration is added once.
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<NoticeBean>(mActivity, R.layout.item_notice, mList) {

                @Override
                protected void convert(ViewHolder holder, NoticeBean noticeBean, int position) {
                    holder.setText(R.id.m_title_tv, noticeBean.getTitle());
                    holder.setText(R.id.m_time_tv, noticeBean.getTime());
                    holder.setText(R.id.m_content_tv, noticeBean.getContent());
                    WebView wv = holder.getView(R.id.m_wv);
                    // The same content is also rendered as HTML in the row's WebView. The null
                    // base URL means relative links in it have no base.
                    wv.loadDataWithBaseURL(null, noticeBean.getContent(), "text/html", "UTF-8", null);
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(linearLayoutManager);
            mRV.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Checked after each update, so the empty placeholder appears only when mList has no rows
        // and hides again once a page brings any.
        if (mList.size() == 0) {
            mNoneDataLL.setVisibility(View.VISIBLE);
        } else {
            mNoneDataLL.setVisibility(View.GONE);
        }
    }

    /**
     * Appends ten identical sample notices with fixed text to mList and displays them.
     */
    private void createData() {
        for (int i = 0; i < 10; i++) {
            NoticeBean bean = new NoticeBean();
            bean.setTime("2018-01-01  12:12:12");
            bean.setContent("今晚20：00~~22：00之间将对系统进行升级；期间不影响正常使用，如有访问失败的情况，请稍隔几分钟后刷新重试；");
            bean.setTitle("官方公告");
            mList.add(bean);
        }
        showRecyclerView();
    }

    private void getNewsList() {
        Map<String, String> params = new HashMap<>();
        // Sends the current page number and a fixed page size of 15, both as strings.
        params.put("curr_page", mPage + "");
        params.put("page_size", "15");
        LogUtil.e(TAG, params.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getNewsList(params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                // The matching indicator is stopped before parsing, so a non-success code or a
                // JSON error still ends the spinner.
                switch (mDataStatus) {
                    case STATUS_REFRESH: {
                        mRefreshLayout.finishRefreshing();
                    }
                    break;
                    case STATUS_LOAD: {
                        mRefreshLayout.finishLoadmore();
                    }
                    break;
                }

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Only this code is handled as success. Any other code shows the server's
                    // message as a short toast and leaves mList and load-more as they were.
                    if (code == 100001) {
                        JSONArray array = object.getJSONObject("result").getJSONArray("order_list");
                        // On refresh the old rows are removed only once a successful response
                        // arrives, so a failed refresh keeps the current list.
                        if (mDataStatus == STATUS_REFRESH) {
                            mList.clear();
                        }
                        // Each order_list entry becomes one NoticeBean appended after the existing
                        // rows, so a load-more page extends the list rather than replacing it.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject news = array.getJSONObject(i);
                            NoticeBean bean = new NoticeBean();
                            bean.setTitle(news.getString("id"));
                            bean.setContent(news.getString("body"));
                            bean.setTitle(news.getString("title"));
                            bean.setTime(news.getString("updateTime"));
                            mList.add(bean);
                        }
                        // Example with total_items 40 and pages of 15: after pages 1 and 2 the
                        // list holds 30, so load-more stays on. Page 3 adds 10, reaching 40, and
                        // load-more is turned off.
                        int total_items = object.getJSONObject("result").getJSONObject("page").getInt("total_items");
                        //此处是判断是否是最后一页，如果是最后一页的话就不能再继续加载
                        if (mList.size() == total_items) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        LogUtil.e(TAG, mList.size() + "");
                        showRecyclerView();
                    } else {
                        String message = object.getString("message");
                        ToastUtil.showShort(mActivity, message);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the list view is not refreshed and no
                    // message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e.getMessage());
                // Stops the indicator and steps back from the failed page; no message is shown.
                switch (mDataStatus) {
                    // A failed refresh needs no rollback: mPage is already 1 and mList was not
                    // cleared.
                    case STATUS_REFRESH: {
                        mRefreshLayout.finishRefreshing();
                    }
                    break;
                    case STATUS_LOAD: {
                        mRefreshLayout.finishLoadmore();
                        mPage--;
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice;
    }
}
