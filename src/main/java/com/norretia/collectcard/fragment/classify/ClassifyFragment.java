/*
 * Fetches the list of product types from the server and turns each type into one page of a pager,
 * with the type names shown on a sliding tab strip. loadDataStart sends the request. The callback
 * parses the reply with Gson into mTypeBean and calls initVP. initVP builds one
 * ClassifySecondFragment per type and passes that type's id in the fragment's arguments under
 * "id". initView only sizes the top spacer to the status bar height.
 */
package com.norretia.collectcard.fragment.classify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norretia.collectcard.R;
import com.norretia.collectcard.adapter.DynamicFragmentAdapter;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.TypeBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyFragment extends BaseFragment {

    private static final String TAG = "ClassifyFragment";
    @BindView(R.id.m_top_st)
    SlidingTabLayout mTopST;
    @BindView(R.id.m_vp)
    ViewPager mVp;
    @BindView(R.id.m_top_view)
    View mTopView;
    private DynamicFragmentAdapter mFragmentAdapter;
    private TypeBean mTypeBean;
    private List<Fragment> mList = new ArrayList<>();
    private int mPosition = 0;
    /**
     * Page titles, kept at the same indexes as mList. initVP appends to both lists together.
     */
    private List<String> mTitles = new ArrayList<>();

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_classify;
    }

    @Override
    public void loadDataStart() {
        getTopTabList();
    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
        linearParams.height = DisplayUtil.getStatusHeight(mActivity);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    private void initVP() {

        // Each result entry yields one title and one page at the same index. For example, a reply
        // with three types gives three tabs and three pages. The id stored under "id" is what
        // ClassifySecondFragment reads back in its initView.
        for (int i = 0; i < mTypeBean.getResult().size(); i++) {
            mTitles.add(mTypeBean.getResult().get(i).getName());
            ClassifySecondFragment classifySecondFragment = new ClassifySecondFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", mTypeBean.getResult().get(i).getId());
            classifySecondFragment.setArguments(bundle);
            mList.add(classifySecondFragment);
        }

        mFragmentAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), mList, mTitles);
        mVp.setAdapter(mFragmentAdapter);
        // The strip takes its tab titles from the adapter, so the adapter must be set on the pager
        // before this call.
        mTopST.setViewPager(mVp);
        mTopST.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // A tab tap jumps to the page without animation. Swipes still move the strip,
                // through the pager listener that setViewPager attaches.
                mVp.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void getTopTabList() {
        // The request is sent with an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProductType(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                mTypeBean = new Gson().fromJson(result, TypeBean.class);
                // Pages are built only when the response code is 100001 and the fragment is still
                // attached; any other code leaves the pager empty with nothing logged.
                if (mTypeBean.getCode() == 100001 && isAdded()) {
                    initVP();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only logged, with no retry, and the pager is left without pages.
                LogUtil.e(TAG, throwable.getMessage());
            }
        });
    }
}
