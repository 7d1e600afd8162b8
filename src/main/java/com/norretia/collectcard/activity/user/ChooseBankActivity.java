/*
 * Lists the banks the server offers and returns the one the user taps to the calling screen.
 * initData() starts getBankList(), whose callback parses each JSON entry into a CardBean, appends
 * it to mList and then calls showRecyclerView(), which builds the adapter over that same list on
 * first use and otherwise only refreshes it. Tapping a row sets result code 100 with the chosen
 * card under "CARD" and closes the screen; the back arrow closes it without a result.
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

import com.bumptech.glide.Glide;
import com.norretia.collectcard.R;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.CardBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankActivity extends BaseActivity {

    private static final String TAG = "ChooseBankActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    /**
     * Shared between the request callback, which fills it, and the adapter, which reads it
     * directly, so refreshing the adapter is enough to show new entries.
     */
    private List<CardBean> mList = new ArrayList<>();
    /**
     * Created on the first successful response and null until then.
     */
    private RecyclerCommonAdapter<CardBean> mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choose_bank;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.choose_bank_title);
    }

    @Override
    public void initData() {
        // Sets the title again with a different string; which one stays depends on the order in
        // which the base class calls initView and initData.
        mTitleTV.setText(R.string.choose_bank);
        getBankList();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showRecyclerView() {
        // The first call sets up the layout manager, divider and adapter; later calls only tell
        // the adapter the shared list changed, so the divider is not added twice.
        if (mAdapter == null) {
            mAdapter = new RecyclerCommonAdapter<CardBean>(mActivity, R.layout.item_choose_bank, mList) {
                @Override
                protected void convert(ViewHolder holder, final CardBean cardBean, int position) {
                    RoundedImageView mTopRIV = holder.getView(R.id.m_top_riv);
                    // Glide is given the screen itself, so the load follows its lifecycle.
                    Glide.with(mActivity).load(cardBean.getTopUrl()).into(mTopRIV);
                    holder.setText(R.id.m_bank_name_tv, cardBean.getBankName());

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("CARD", cardBean);
                            // The caller must check for result code 100 and read "CARD" to receive
                            // the bank.
                            setResult(100, intent);
                            finish();
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            mRV.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            mRV.setLayoutManager(manager);
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getBankList() {
        // The parameter map is empty, so the bank list request sends no arguments.
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getBankList(map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.e(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Any code other than 100001 is treated as failure: the server message
                            // is toasted and the list stays unchanged.
                            if (jsonObject.getInt("code") != 100001) {
                                ToastUtil.showShort(mActivity, jsonObject.getString("message"));
                                return;
                            }
                            // The array sits one level deep, in the result field of the result
                            // object.
                            JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CardBean bean = new CardBean();
                                // getString and getInt throw JSONException on a missing key, which
                                // ends the loop; entries already added stay in mList but
                                // showRecyclerView is skipped.
                                bean.setId(obj.getString("id"));
                                bean.setBankName(obj.getString("name"));
                                bean.setTopUrl(obj.getString("sImgUrl"));
                                bean.setState(obj.getInt("state"));
                                mList.add(bean);
                            }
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
