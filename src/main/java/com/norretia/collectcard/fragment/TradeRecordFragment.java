/*
 * Shows two pages, a records list and a details list, in a pager and keeps three controls on the
 * same page: a tab strip, a custom header with two labels and two underline views, and the pager
 * itself. initView sets the two tab titles and sizes the top spacer to the status bar height.
 * loadDataStart builds the pages and links the pager and the tab strip in both directions.
 * initEvent wires the header rows and the search icon. setStyle is the shared step that moves the
 * pager and restyles the header, and the page-change listener calls it, so each route ends in the
 * same header state.
 */
package com.norretia.collectcard.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarTools;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.NoScrollViewPager;
import com.norretia.collectcard.adapter.DynamicFragmentAdapter;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.TabEntity;
import com.norretia.collectcard.fragment.record.DetailFragment;
import com.norretia.collectcard.fragment.record.RecordFragment;
import com.norretia.collectcard.fragment.record.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordFragment extends BaseFragment {

    private static final String TAG = "TradeRecordFragment";
    @BindView(R.id.m_com_ctl)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.m_detail_ll)
    LinearLayout mDetailLL;
    @BindView(R.id.m_record_ll)
    LinearLayout mRecordLL;
    @BindView(R.id.m_record_tv)
    TextView mRecordTV;
    @BindView(R.id.m_detail_tv)
    TextView mDetailTV;
    @BindView(R.id.m_search_iv)
    ImageView mSearchIV;
    @BindView(R.id.m_vp)
    NoScrollViewPager mVP;
    @BindView(R.id.m_record_view)
    View mRecordView;
    @BindView(R.id.m_detail_view)
    View mDetailView;
    @BindView(R.id.m_top_view)
    View mTopView;

    private DynamicFragmentAdapter mAdapter;
    /**
     * Titles for mCommonTabLayout. initView appends to this list rather than replacing it, and
     * index 0 is the records tab and index 1 the details tab.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Pages in pager order: index 0 is RecordFragment and index 1 is DetailFragment. setStyle and
     * the search switch both depend on this order.
     */
    private List<Fragment> mList = new ArrayList<>();

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_trade_record;
    }

    @Override
    public void loadDataStart() {
        // Builds the pages and the listeners that tie the pager and the tab strip together.
        initVP();
    }

    @Override
    public void initView() {

        mTabEntities.add(new TabEntity("货单记录", 0, 0));
        mTabEntities.add(new TabEntity("交易明细", 0, 0));
        mCommonTabLayout.setTabData(mTabEntities);
        // The cast needs the spacer's parent to be a LinearLayout, or it throws
        // ClassCastException. The existing params object is changed in place to give the spacer
        // the status bar's height.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
        linearParams.height = StatusBarTools.getStatusBarHeight(mActivity);
    }

    @Override
    public void initData() {
        mVP.setNoScroll(false);
    }

    @Override
    public void initEvent() {
        // The header rows jump to a page without animation; the labels are restyled on every page
        // change, so a swipe or tab tap restyles them too.
        mRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A header tap moves the pager through setStyle. The resulting page change also
                // fires onPageSelected, which moves the tab strip to match.
                setStyle(0);

            }

        });
        mDetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStyle(1);

            }

        });
        mSearchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search type passed differs per page: TYPE_RECORD from the records page,
                // TYPE_DETAIL from the details page; any other index opens nothing.
                switch (mVP.getCurrentItem()) {
                    case 0:
                        SearchActivity.open(mActivity, SearchActivity.TYPE_RECORD);
                        break;
                    case 1:
                        SearchActivity.open(mActivity, SearchActivity.TYPE_DETAIL);
                        break;
                }
            }
        });
    }

    private void initVP() {
        mList.add(new RecordFragment());
        mList.add(new DetailFragment());
        // Titles are passed as null because the tab strip takes its titles from mTabEntities, not
        // from the adapter.
        mAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), mList, null);
        mVP.setAdapter(mAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab strip and the header in step when the page changes by swipe or by code.
                mCommonTabLayout.setCurrentTab(position);
                setStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tab tap calls the animated setCurrentItem. The page change then reaches
        // onPageSelected, which runs setStyle for the same index and restyles the header.
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVP.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Moves the pager to the given page without animation. It then highlights that page's label
     * and underline and greys the other label. For example, position 1 turns the details label
     * blue and shows its underline, while the records underline becomes INVISIBLE and so still
     * keeps its space. Any index other than 0 or 1 moves the pager but leaves the header
     * unchanged.
     */
    private void setStyle(int position) {
        mVP.setCurrentItem(position, false);
        switch (position) {
            case 0:
                mRecordTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                mRecordView.setVisibility(View.VISIBLE);
                mDetailView.setVisibility(View.INVISIBLE);
                mDetailTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint9));
                break;
            case 1:
                mDetailTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                mDetailView.setVisibility(View.VISIBLE);
                mRecordView.setVisibility(View.INVISIBLE);
                mRecordTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFontHint9));
                break;
        }
    }

}
