/*
 * Shows a pickable list of carriers with a check mark on the one currently selected, and returns
 * the tapped one. initData() takes the current choice from the "NAME" extra and starts
 * getCarrierList(), which puts a fixed "全部" entry first in mList, appends one CarrierBean per
 * server entry and calls showRecyclerView() to create or refresh the adapter. A row tap sets
 * result code 100 with the bean under "CARRIER" and finishes.
 */
package com.norretia.collectcard.activity.user;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.CarrierBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarrierActivity extends BaseActivity {

    private static final String TAG = "ChooseCarrierActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    /**
     * Filled by the request callback and read directly by the adapter.
     */
    private List<CarrierBean> mList = new ArrayList<>();
    /**
     * Current selection passed in by the caller; the row whose code equals its code gets the check
     * mark.
     */
    private CarrierBean mCarrier;
    private RecyclerCommonAdapter<CarrierBean> mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choose_carrier;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.choose_carrier);
    }

    @Override
    public void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The caller passes the current carrier under "NAME", while the reply goes back under
            // "CARRIER".
            mCarrier = (CarrierBean) getIntent().getExtras().get("NAME");
        }
        getCarrierList();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<CarrierBean>(mActivity, R.layout.item_choose_carrier, mList) {
                @Override
                protected void convert(ViewHolder holder, final CarrierBean carrierBean, int position) {
                    holder.setText(R.id.m_name_tv, carrierBean.getName());
                    ImageView iv = holder.getView(R.id.m_gou_iv);
                    // Rows are matched by code only; the fixed first row has code "", so a passed
                    // carrier with code "" puts the check mark on that first row.
                    if (carrierBean.getCode().equals(mCarrier.getCode())) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.GONE);
                    }

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("CARRIER", carrierBean);
                            // Same result code 100 as the bank picker; the caller reads the choice
                            // from "CARRIER".
                            setResult(100, intent);
                            finish();
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(manager);
            mRV.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getCarrierList() {
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getCarrierList(map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.e(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Non-100001 codes show the server message and leave the list empty,
                            // so no rows appear.
                            if (jsonObject.getInt("code") != 100001) {
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                                return;
                            }
                            // Here the result field is itself the array.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Added before the loop, so it is always at index 0 and appears
                            // whenever the result array parses, even if it is empty.
                            CarrierBean allBean = new CarrierBean();
                            allBean.setId("-1");
                            allBean.setName("全部");
                            allBean.setCode("");
                            mList.add(allBean);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                CarrierBean bean = new CarrierBean();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // The keys differ from the bank list: operator_name and
                                // operator_code map to name and code.
                                bean.setId(obj.getString("id"));
                                bean.setName(obj.getString("operator_name"));
                                bean.setCode(obj.getString("operator_code"));
                                mList.add(bean);
                            }
                            // Called once after the whole array is parsed, so the list redraws a
                            // single time.
                            showRecyclerView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }
}
