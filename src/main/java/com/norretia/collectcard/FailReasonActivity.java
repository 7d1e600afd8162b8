/*
 * Shows a screen with a list of failure reasons. The title is set from a string resource. Ten
 * default FailBean items are put in a list, and that list is shown in a vertical RecyclerView.
 * Each row uses the item_fail_reason layout, and its bind step fills in nothing. The back icon
 * closes the screen.
 */
package com.norretia.collectcard;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.FailBean;

import java.util.ArrayList;
import java.util.List;

public class FailReasonActivity extends BaseActivity {
    private static final String TAG = "FailReasonActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_rv)
    RecyclerView mRv;

    /**
     * This is the list handed to the adapter when the adapter is created, and createData appends
     * to it before that happens.
     */
    private List<FailBean> mList = new ArrayList<>();
    private RecyclerCommonAdapter<FailBean> mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fail_reason;
    }

    @Override
    public void initView() {
        mTitleTv.setText(R.string.pass_fail_reason);
    }

    @Override
    public void initData() {
        createData();
    }

    @Override
    public void initEvent() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Appends ten newly constructed FailBean objects and then shows them; calling it again would
     * append ten more each time.
     */
    private void createData() {
        for (int i=0;i<10;i++){
            FailBean bean = new FailBean();
            mList.add(bean);
        }
        showRecyclerView();
    }

    private void showRecyclerView() {
        // On the first call this builds the adapter and attaches it with a layout manager; on
        // later calls it only asks the existing adapter to redraw from mList.
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<FailBean>(mActivity, R.layout.item_fail_reason, mList) {
                @Override
                protected void convert(ViewHolder holder, FailBean failRecordsBean, final int position) {

                }
            };
            // The LinearLayoutManager defaults to vertical orientation, so the rows stack top to
            // bottom.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
