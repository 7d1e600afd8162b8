/*
 * Shows a two-column grid of card face values for one operator and opens a card-submission screen
 * when a logged-in user taps one. The operator code, title, news and remarks come from the
 * fragment arguments, and each page is fetched from the product endpoint 20 items at a time. The
 * first load goes through getProduct. If that response marks the operator as province-based,
 * mIShow turns false and getProvince loads the province list, selects the first entry and loads
 * items for it through getProduct1. After that, refresh, load-more and the province dialog all go
 * through getProduct1. mPage and mDataStatus are set by the refresh listener before each request
 * and read by the callbacks to decide whether to replace or append to mList.
 */
package com.norretia.collectcard.fragment.classify;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.activity.recycle.PassCardActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.adapter.recycler.GridSpacingItemDecoration;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.bean.AreaBean;
import com.norretia.collectcard.bean.DenominationBean;
import com.norretia.collectcard.bean.FaceValueListBean;
import com.norretia.collectcard.event.LoginOutEvent;
import com.norretia.collectcard.event.LoginSuccessEvent;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceValueFragment extends BaseFragment{
    private static final String TAG = "FaceValueFragment";
    /**
     * ButterKnife fills these four views from the inflated layout through
     * FaceValueFragment_ViewBinding, so they can be used from initView onward.
     */
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.m_p_choose_tv)
    LinearLayout mPChooseLL;
    @BindView(R.id.m_p_choose_tv_1)
    TextView mPChooseTV;
    /**
     * Backing list that mAdapter holds by reference, so changes made here appear only after a
     * notify call. A successful refresh clears it and load-more appends to it, and only items
     * whose state is 1 are ever added.
     */
    private List<DenominationBean> mList = new ArrayList<>();
    private RecyclerCommonAdapter<DenominationBean> mAdapter;
    /**
     * Index of the selected face-value item in mList, or -1 when none is selected; reset whenever
     * a refresh clears mList.
     */
    private int mPosition = -1;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD = 2;
    /**
     * Read by the response callbacks to choose between finishing a refresh (and clearing mList) or
     * finishing a load-more. It is set just before each request is sent.
     */
    private int mDataStatus = STATUS_REFRESH;
    private int mPage = 1;
    private FaceValueListBean mBean;
    /**
     * Total count reported by the server, compared with mList.size() to decide whether load-more
     * stays enabled.
     */
    private int mTotalItem;
    private String mCode;
    private String mName;
    private String mNews;
    private String mRemarks;
    /**
     * Province code sent as province_code on every product request. It is filled from the first
     * province after getProvince succeeds, and again from each province picked in the dialog.
     */
    private String mPCode = "";
    RecyclerView rv;
    private List<AreaBean> mAreaList = new ArrayList<>();
    /**
     * Chooses between getProduct and getProduct1 for refresh and load-more. Only the is_province
     * branch of getProduct changes it, setting it to false, and no line sets it back to true.
     */
    private boolean mIShow = true;
    /**
     * Index in mAreaList of the province shown as selected. It starts at 0 and is reset to 0
     * whenever the province list reloads, matching the first entry being marked selected there.
     */
    private int mDiaLogPosition = 0 ;
    RecyclerCommonAdapter<AreaBean> adapter;
    /**
     * Built on the first tap of the province selector and reused for every later tap.
     */
    private Dialog bottomDialog;

    public FaceValueFragment() {
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_face_value;
    }

    @Override
    public void initView() {
        // Registration here is paired with unregister in onDestroy, so the two login events reach
        // this fragment for its whole lifetime.
        EventBus.getDefault().register(this);
        CommonUtil.setRefreshStyle(mRefreshLayout,mActivity);
    }

    @Override
    public void initData() {
        // Without arguments these four fields stay null, and mCode and mName are then put into the
        // request maps as they are.
        if (getArguments()!=null){
            mName = getArguments().getString("TITLE");
            mCode = getArguments().getString("CODE");
            mNews = getArguments().getString("NEWS");
            mRemarks = getArguments().getString("REMARKS");
        }
        LogUtil.e(TAG,"Top news="+mNews);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        // Both callbacks only set the paging state and pick the request method. The response
        // callbacks end the refresh or load-more animation.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts from page 1. Load-more increments first, so the request
                // asks for the next page; a failed request steps it back.
                mPage=1;
                mDataStatus = STATUS_REFRESH;
                if (mIShow){
                    getProduct();
                } else {
                    getProduct1();
                }
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mPage++;
                mDataStatus = STATUS_LOAD;
                if (mIShow){
                    getProduct();
                } else {
                    getProduct1();
                }
            }
        });
        // Tapping the province row opens the bottom dialog listing mAreaList.
        mPChooseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }

    /**
     * On the first call it builds the adapter over mList, sets a 2-column grid with 10dp spacing,
     * and attaches both. Later calls only notify the existing adapter, which redraws every item,
     * including its price masking after a login change.
     */
    private void showRecyclerView(){
        if (mAdapter== null){
            mAdapter = new RecyclerCommonAdapter<DenominationBean>(mActivity,R.layout.item_face_value,mList) {
                @Override
                protected void convert(ViewHolder holder, final DenominationBean bean,final int position) {
                    LinearLayout ll = holder.getView(R.id.m_face_ll);
                    // The item's selected flag drives the background and both text colors, so it
                    // must be kept in step with mPosition.
                    ll.setBackgroundResource(bean.isSelect() ? R.drawable.shape_stroke_blue_2 : R.drawable.shape_stroke_2);
                    TextView tv = holder.getView(R.id.m_face_value_tv);
                    tv.setText(bean.getMoney()+"元");
                    tv.setTextColor(bean.isSelect()? ContextCompat.getColor(mActivity,R.color.colorWhite) : ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                    TextView tv1 = holder.getView(R.id.m_recycle_tv);
                    // The price is shown only while a user is logged in. Otherwise a masked value
                    // is shown, and the login events redraw the grid when this changes.
                    tv1.setText(AccountManager.sUserBean != null ? "回收价：¥"+bean.getHandPrice() : "¥ ****");
                    tv1.setTextColor(bean.isSelect()? ContextCompat.getColor(mActivity,R.color.colorWhite) : ContextCompat.getColor(mActivity,R.color.colorFontHint6));
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selection moves with each tap. Example: with mPosition -1, tapping
                            // item 3 selects it. Tapping item 5 next clears 3, selects 5 and
                            // redraws both. Tapping 5 again changes nothing but still opens the
                            // pass-card screen.
                            if (AccountManager.sUserBean != null){
                                if (mPosition != -1){
                                    if (mPosition != position){
                                        mList.get(mPosition).setSelect(false);
                                        notifyItemChanged(mPosition);
                                        mPosition = position;
                                        mList.get(mPosition).setSelect(true);
                                        notifyItemChanged(mPosition);
                                    }
                                } else {
                                    mPosition = position;
                                    mList.get(mPosition).setSelect(true);
                                    notifyItemChanged(mPosition);
                                }
                                PassCardActivity.open(mActivity,bean,mName,mNews,mRemarks);
                                LogUtil.e(TAG,"mnews="+mNews);
                            } else {
                                // A tap while logged out only opens login and leaves the selection
                                // as it was.
                                LoginActivity.open(mActivity);
                            }
                        }
                    });
                }
            };
            GridLayoutManager manager = new GridLayoutManager(mActivity,2);
            mRV.setLayoutManager(manager);
            // This sits inside the null-adapter branch because addItemDecoration adds another
            // decoration on each call, which would stack the spacing.
            mRV.addItemDecoration(new GridSpacingItemDecoration(2, (int) DisplayUtil.dpToPx(mActivity,10), false));
            mRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog and its list are set up only once. Later taps just show the same dialog again.
     */
    private void showBottomDialog() {
        if (bottomDialog == null) {
            bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.bootom_dialog, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // The content view is stretched to the full screen width so the bottom sheet spans the
            // display.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.m_rv);
            TextView tv = ((TextView) contentView.findViewById(R.id.m_title_tv));
            tv.setText("请选择");
            ImageView iv = (ImageView) contentView.findViewById(R.id.m_cancel_iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
            // The dialog list is bound to mAreaList, which getProvince fills. This call runs only
            // when the dialog is first built.
            showRecyclerViewDialog(rv);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.show();
        } else {
            bottomDialog.show();
        }
    }

    private void showRecyclerViewDialog(RecyclerView rv){

        if (adapter== null){
            adapter = new RecyclerCommonAdapter<AreaBean>(mActivity,R.layout.item_textview,mAreaList) {
                @Override
                protected void convert(ViewHolder holder, final AreaBean bean, final int position) {
                    holder.setText(R.id.m_content_tv,bean.getContent());
                    TextView tv = holder.getView(R.id.m_content_tv);
                    ImageView iv = holder.getView(R.id.m_gou_blu_iv);
                    // The check icon is always hidden, so the selected province is marked only by
                    // the blue text color.
                    iv.setVisibility(View.GONE);
                    tv.setTextColor(bean.isSelect()? ContextCompat.getColor(mActivity,R.color.colorBlue) : ContextCompat.getColor(mActivity,R.color.colorFont));
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking a different province moves the selection flag, stores its
                            // code in mPCode, updates the label and starts a refresh. That refresh
                            // resets to page 1 and, with mIShow false, calls getProduct1. Picking
                            // the current province only closes the dialog.
                            if (mDiaLogPosition != position){
                                // This assumes mDiaLogPosition is a valid index, which holds
                                // because getProvince resets it to 0 when it rebuilds the list
                                // with the first entry selected.
                                mAreaList.get(mDiaLogPosition).setSelect(false);
                                notifyItemChanged(mDiaLogPosition);
                                mDiaLogPosition = position;
                                mAreaList.get(mDiaLogPosition).setSelect(true);
                                notifyItemChanged(mDiaLogPosition);
                                mPCode = "" + bean.getCode();
                                mPChooseTV.setText(bean.getContent());
                                // startRefresh fires the listener's onRefresh, so the reload goes
                                // through the same path as a pull-to-refresh.
                                mRefreshLayout.startRefresh();
                            }
                            bottomDialog.dismiss();
                        }
                    });
                }
            };
            rv.setLayoutManager(new LinearLayoutManager(mActivity));
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * First load. mPage is 1 and mDataStatus is STATUS_REFRESH from their initial values, so the
     * result replaces mList.
     */
    @Override
    public void loadDataStart() {
        getProduct();
    }

    /**
     * Requests one page of products for mCode, mName and mPCode. On success it either switches to
     * the province flow or parses and shows the items. Failures only stop the animation, and a
     * failed load-more also steps mPage back.
     */
    private void getProduct(){
        Map<String,String> map = new HashMap<>();
        map.put("page",""+mPage);
        map.put("page_size","20");
        map.put("operator_code",mCode);
        map.put("name",mName);
        map.put("province_code",mPCode);
        LogUtil.e(TAG,map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProduct(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String str) {
                LogUtil.e(TAG,str);
                try {
                    JSONObject obj = new JSONObject(str);
                    // 100001 is the only code treated as success. Any other code shows the server
                    // message and ends the refresh or load-more animation.
                    if (obj.getInt("code") == 100001){
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                mRefreshLayout.finishRefreshing();
                                // The list is cleared only once a successful refresh response
                                // arrives, so a failed refresh keeps the old items on screen.
                                mList.clear();
                                mPosition = -1;
                                break;
                            case STATUS_LOAD:
                                mRefreshLayout.finishLoadmore();
                                break;
                        }
                        // When is_province is true, mIShow turns false before the check below. The
                        // items in this response are therefore skipped, and getProvince loads the
                        // first province's items through getProduct1 instead.
                        boolean isProvince = obj.getJSONObject("result").getBoolean("is_province");
                        if (isProvince){
                            mIShow = false;
                            getProvince(mCode);
                        }
                        // The province selector row is shown only for province-based operators.
                        mPChooseLL.setVisibility(isProvince?View.VISIBLE : View.GONE);
                        if (mIShow){
                            JSONObject result = obj.getJSONObject("result");
                            JSONObject page = result.getJSONObject("page");
                            mTotalItem = page.getInt("total");
                            JSONArray array = page.getJSONArray("list");
                            for (int i = 0;i<array.length();i++){
                                JSONObject item = array.getJSONObject(i);
                                DenominationBean bean = new DenominationBean();
                                bean.setId(item.getString("id"));
                                // Empty discount_price and face_value fall back to "0.0", and an
                                // empty discount falls back to "0000", so the grid never shows a
                                // blank price.
                                boolean empty = CommonUtil.isEmpty(item.getString("discount_price"));
                                bean.setHandPrice(empty? "0.0" :item.getString("discount_price"));
                                boolean empty1 = CommonUtil.isEmpty(item.getString("face_value"));
                                bean.setMoney(empty1? "0.0":item.getString("face_value"));
                                bean.setUrl(item.getString("background"));
                                bean.setDiscount(CommonUtil.isEmpty(item.getString("discount"))?"0000":item.getString("discount"));
                                bean.setState(item.getInt("state"));
                                bean.setCardNoExp(item.getString("card_no_exp"));
                                bean.setCardPwdExp(item.getString("card_pwd_exp"));
                                bean.setIsOnlyPwd(item.getInt("only_card_pwd"));
                                // Each item carries the province and operator codes, and a
                                // hasProvince flag of false here, for PassCardActivity to use
                                // after a tap.
                                bean.setPcode(mPCode);
                                bean.setCarrierCode(mCode);
                                bean.setHasProvince(false);
                                if (bean.getState() == 1){
                                    mList.add(bean);
                                }
                            }
                            // Load-more turns off once every reported item is loaded. Example,
                            // with all states equal to 1: if the total is 45, the sizes after
                            // pages 1, 2 and 3 are 20, 40 and 45, so load-more is disabled after
                            // page 3.
                            if (mList.size() == mTotalItem){
                                mRefreshLayout.setEnableLoadmore(false);
                            } else {
                                mRefreshLayout.setEnableLoadmore(true);
                            }
                            showRecyclerView();
                        }
                    } else {
                        ToastUtil.showShort(mActivity,obj.getString("message"));
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,e.getMessage());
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
     * Fetches the province codes available for the operator and turns each into an AreaBean named
     * through CommonUtil.backProvinceName. It sorts them by AreaBean's own ordering, selects the
     * first, and loads that province's items.
     */
    private void getProvince(String code){
        Map<String,String> map = new HashMap<>();
        map.put("operator_code",code);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProvince(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String str) {
                LogUtil.e(TAG,str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getInt("code") == 100001){
                        JSONArray array1 = obj.getJSONArray("result");
                        // The list is rebuilt from scratch on each success, so the dialog never
                        // shows provinces from an earlier response.
                        mAreaList.clear();
                        for (int i = 0 ;i<array1.length();i++){
                            AreaBean bean = new AreaBean();
                            bean.setCode(array1.getInt(i));
                            bean.setContent(CommonUtil.backProvinceName(String.valueOf(array1.getInt(i))));
                            mAreaList.add(bean);
                        }
                        mDiaLogPosition = 0;
                        Collections.sort(mAreaList);
                        // With an empty result nothing is selected, no product request is made,
                        // and mPCode keeps its previous value.
                        if (mAreaList.size() > 0){
                            mAreaList.get(0).setSelect(true);
                            mPChooseTV.setText(mAreaList.get(0).getContent());
                            mPCode = "" + mAreaList.get(0).getCode();
                            // This reuses the mPage and mDataStatus that were set for the request
                            // that reported is_province.
                            getProduct1();
                        }
                    } else {
                        ToastUtil.showShort(mActivity,obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Sends the same product request as getProduct but always parses the item list and does not
     * check is_province. It marks each item with hasProvince true and takes face_value without an
     * empty-string fallback.
     */
    private void getProduct1(){
        Map<String,String> map = new HashMap<>();
        map.put("page",""+mPage);
        map.put("page_size","20");
        map.put("operator_code",mCode);
        map.put("name",mName);
        map.put("province_code",mPCode);
        LogUtil.e(TAG,map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProduct(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String str) {
                LogUtil.e(TAG,str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getInt("code") == 100001){
                        switch (mDataStatus) {
                            case STATUS_REFRESH:
                                mRefreshLayout.finishRefreshing();
                                mList.clear();
                                mPosition = -1;
                                break;
                            case STATUS_LOAD:
                                mRefreshLayout.finishLoadmore();
                                break;
                        }
                        JSONObject result = obj.getJSONObject("result");
                        JSONObject page = result.getJSONObject("page");
                        mTotalItem = page.getInt("total");
                        JSONArray array = page.getJSONArray("list");
                        for (int i = 0;i<array.length();i++){
                            JSONObject item = array.getJSONObject(i);
                            DenominationBean bean = new DenominationBean();
                            bean.setId(item.getString("id"));
                            boolean empty = CommonUtil.isEmpty(item.getString("discount_price"));
                            bean.setHandPrice(empty? "0.0" :item.getString("discount_price"));
                            bean.setMoney(item.getString("face_value"));
                            bean.setUrl(item.getString("background"));
                            bean.setDiscount(CommonUtil.isEmpty(item.getString("discount"))?"0000":item.getString("discount"));
                            bean.setState(item.getInt("state"));
                            bean.setCardNoExp(item.getString("card_no_exp"));
                            bean.setCardPwdExp(item.getString("card_pwd_exp"));
                            bean.setIsOnlyPwd(item.getInt("only_card_pwd"));
                            bean.setPcode(mPCode);
                            bean.setCarrierCode(mCode);
                            // True here marks items loaded for a chosen province, as opposed to
                            // the false set in getProduct.
                            bean.setHasProvince(true);
                            if (bean.getState() == 1){
                                mList.add(bean);
                            }
                        }
                        // Same end-of-list rule as in getProduct: load-more stays on until mList
                        // holds the reported total.
                        if (mList.size() == mTotalItem){
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        showRecyclerView();
                    } else {
                        ToastUtil.showShort(mActivity,obj.getString("message"));
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stops the running animation. A failed load-more also steps mPage back, so the
                // next load-more asks for the same page again.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so no events are delivered to this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        if (mList.size() > 0){
            showRecyclerView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        if (mList.size() > 0){
            showRecyclerView();
        }
    }
}
