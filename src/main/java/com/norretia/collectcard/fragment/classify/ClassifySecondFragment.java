/*
 * Shows the second level of one product type: a list of operators and, for the selected operator,
 * a pager of FaceValueFragment pages titled with product names. The type id arrives in the
 * arguments under "id" and getPro sends it to the server. Each operator in the reply becomes a
 * ClassifySecondBean, only the first is marked selected, and showRecyclerView displays them.
 * Binding the selected row calls getProductName for that row. Its reply replaces mTitles and mList
 * and rebuilds the pager through initVP. mPosition holds the selected row's index and links the
 * list, the click handler and the pager.
 */
package com.norretia.collectcard.fragment.classify;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.NoScrollViewPager;
import com.norretia.collectcard.adapter.DynamicFragmentAdapter;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.ClassifySecondBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifySecondFragment extends BaseFragment implements OnTabSelectListener {
    /**
     * 二级产品类别
     */
    private static final String TAG = "ClassifySecondFragment";
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_st)
    SlidingTabLayout mST;
    @BindView(R.id.m_vp)
    NoScrollViewPager mVP;
    private DynamicFragmentAdapter mFragmentAdapter;
    private RecyclerCommonAdapter<ClassifySecondBean> mAdapter;
    private List<ClassifySecondBean> mClassifyList = new ArrayList<>();
    private ArrayList<Fragment> mList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    /**
     * Index of the one selected row in mClassifyList. It starts at 0 to match the row that getPro
     * marks as selected.
     */
    private int mPosition = 0;

    private String mId;

    @Override
    public void loadDataStart() {
        getPro();
    }

    @Override
    public void initView() {
        // Without arguments, mId stays null and is put into getPro's request map as it is.
        if (getArguments() != null) {
            mId = getArguments().getString("id");
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }


    /**
     * Creates one FaceValueFragment per title. Each gets its own title and the same operator code,
     * news and remarks, under the keys TITLE, CODE, NEWS and REMARKS. getProductName clears
     * mTitles and mList before calling this, so the lists hold only the current operator's pages.
     */
    private void initVP(String code, String news, String remarks) {

        for (int i = 0; i < mTitles.size(); i++) {
            FaceValueFragment faceValueFragment = new FaceValueFragment();
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", mTitles.get(i));
            bundle.putString("CODE", code);
            bundle.putString("NEWS", news);
            bundle.putString("REMARKS", remarks);
            faceValueFragment.setArguments(bundle);
            mList.add(faceValueFragment);
        }

        // The limit equals the page count, so all pages stay alive. For example, four titles give
        // a limit of 4, and none of the four pages is destroyed while paging.
        mVP.setOffscreenPageLimit(mList.size());
        // The first reply creates the adapter and attaches the pager and the strip. Later replies,
        // which follow a change of row, reuse the adapter, refresh the strip's tabs and return to
        // the first tab.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), mList, mTitles);
            mFragmentAdapter.updateData(mList);
            mVP.setAdapter(mFragmentAdapter);
            mST.setViewPager(mVP);
        } else {
            mFragmentAdapter.updateData(mList);
            mST.notifyDataSetChanged();
            mST.setCurrentTab(0);
        }

    }

    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<ClassifySecondBean>(mActivity, R.layout.item_classify, mClassifyList) {

                @Override
                protected void convert(ViewHolder holder, final ClassifySecondBean itemData, final int position) {
                    TextView textView = holder.getView(R.id.m_classify_tv);
                    textView.setText(itemData.getContent());
                    // A selected row gets blue bold text, a white background and a visible marker.
                    // Other rows get the normal font colour, normal weight, the page background
                    // colour and a hidden marker.
                    textView.setTextColor(itemData.isSelect() ? ContextCompat.getColor(mActivity, R.color.colorBlue) : ContextCompat.getColor(mActivity, R.color.colorFont));
                    textView.setTypeface(itemData.isSelect() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.getConvertView().setBackgroundColor(itemData.isSelect() ? ContextCompat.getColor(mActivity, R.color.colorWhite) : ContextCompat.getColor(mActivity, R.color.colorBg));

                    holder.getView(R.id.m_view).setVisibility(itemData.isSelect() ? View.VISIBLE : View.INVISIBLE);

                    // Every bind of the selected row requests its product names, so the pager
                    // follows the selection. mPosition points at this same row.
                    if (itemData.isSelect()) {
                        getProductName(mClassifyList.get(mPosition));
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on another row moves the selection. The old row's flag is
                            // cleared and redrawn, mPosition moves, and the new row's flag is set
                            // and redrawn. Redrawing the new row then fetches its product names.
                            // For example, with row 0 selected, tapping row 2 redraws rows 0 and 2
                            // and loads row 2's names. A tap on the row that is already selected
                            // does nothing.
                            if (mPosition != position) {
                                mClassifyList.get(mPosition).setSelect(false);
                                notifyItemChanged(mPosition);
                                mPosition = position;
                                mClassifyList.get(mPosition).setSelect(true);
                                notifyItemChanged(mPosition);
                            }
                        }
                    });
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(linearLayoutManager);
            mRV.setAdapter(mAdapter);
        } else {
            // Redraws every row. This rebinds the selected row and so requests its product names
            // again.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getPro() {
        Map<String, String> map = new HashMap<>();
        map.put("product_type", mId);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProByType(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                try {
                    // Only code 100001 counts as success. Rows are appended to mClassifyList
                    // without clearing it first. A missing key or malformed JSON throws
                    // JSONException, which is printed. Any rows already appended from this reply
                    // stay in the list but are not shown, because showRecyclerView is skipped.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") == 100001) {
                        JSONArray array = obj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ClassifySecondBean baseBean = new ClassifySecondBean();
                            baseBean.setId(jsonObject.getString("id"));
                            baseBean.setNews(jsonObject.getString("news"));
                            baseBean.setRemark(jsonObject.getString("remarks"));
                            // Only the first operator starts selected, which matches mPosition's
                            // initial value of 0. An empty array shows an empty list and never
                            // requests product names, so the pager gets no pages.
                            if (i == 0) {
                                baseBean.setSelect(true);
                            }
                            baseBean.setContent(jsonObject.getString("operator_name"));
                            baseBean.setCode(jsonObject.getString("operator_code"));
                            mClassifyList.add(baseBean);
                        }
                        showRecyclerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list empty and logs nothing.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private void getProductName(final ClassifySecondBean classifySecondBean) {
        Map<String, String> map = new HashMap<>();
        // The request is keyed by the operator's code. The bean is final so the callback can pass
        // its code, news and remarks on to initVP.
        map.put("operator_code", classifySecondBean.getCode());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProductName(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") == 100001) {
                        // Both lists are cleared only after a success code, so a failed or
                        // non-success reply leaves the current pages in place. Each array item is
                        // read as a string and becomes one page title.
                        mTitles.clear();
                        mList.clear();
                        JSONArray array = obj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            mTitles.add(array.getString(i));
                        }
                        initVP(classifySecondBean.getCode(), classifySecondBean.getNews(), classifySecondBean.getRemark());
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
    protected int getInflateViewId() {
        return R.layout.fragment_classify_second;
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}
