/*
 * Builds a five-step picker in one inflated view: category, then carrier, then product, then area,
 * then face value, with every step shown in one shared ListView under a row of tabs. A click on a
 * list row stores its position, clears every later list and position, and sends a Retrofit request
 * keyed on the chosen row. The response callback fills the next list, puts that list's adapter
 * into the ListView, advances mTabIndex, refreshes the tabs and slides the indicator under the
 * active tab. The five adapters read the shared list and index fields directly, so any change to a
 * list must be followed by notifyDataSetChanged or setAdapter. A click on a face value calls
 * callbackInternal, which passes the chosen beans to the listener set through setSelectedListener;
 * a listener set after that click gets nothing for it.
 */
package com.norretia.collectcard.View.select;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norretia.collectcard.R;
import com.norretia.collectcard.bean.AreaBean;
import com.norretia.collectcard.bean.CardProductBean;
import com.norretia.collectcard.bean.ClassifySecondBean;
import com.norretia.collectcard.bean.DenominationBean;
import com.norretia.collectcard.bean.TypeBean;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击确定时，确定条件不同，某些选项可为 null
 */
public class CardSelector implements AdapterView.OnItemClickListener
{

    private static final String TAG = "CardSelector";

    /**
     * Marks a level with no chosen row. Every index field starts at this value and is set back to
     * it whenever an earlier level changes.
     */
    private static final int INDEX_INVALID = -1;

    /**
     * Tab positions follow the order the user walks through them: category 0, carrier 1, product
     * 2, area 3 and face value 4. mTabIndex holds one of these values.
     */
    private static final int INDEX_TAB_CARRIER = 1;
    private static final int INDEX_TAB_PRODUCT = 2;
    private static final int INDEX_TAB_AREA = 3;
    private static final int INDEX_TAB_FACE_MONEY = 4;
    private static final int INDEX_TAB_TYPE = 0;
    /**
     * One list serves all five levels, and its adapter is swapped whenever the active tab changes.
     */
    private ListView mLV;
    /**
     * Bar that slides and resizes under the active tab, animated by updateIndicator.
     */
    private View mIndicator;
    private TextView mCarrierTV;//运营商
    private TextView mProductTV;//类型
    private TextView mAreaTV;//所属地区
    private TextView mFaceTV;//面值
    private TextView mTypeTV;//品类
    /**
     * Face values for the chosen area, holding only items whose state is 1. It is null until
     * loaded and again after any earlier level changes.
     */
    private List<DenominationBean> mFaces;
    private final Context mContext;
    private CarrierAdapter mCarrierAdapter;

    private ProductAdapter mProductAdapter;
    private AreaAdapter mAreaAdapter;
    private FaceAdapter mFaceAdapter;
    /**
     * Carriers for the chosen category, built by hand from getCarrierData's reply. While null, the
     * carrier tab is hidden and the adapter reports no rows.
     */
    private List<ClassifySecondBean> mCarriers;

    /**
     * Products for the chosen carrier. Each entry's id is its position in the reply array.
     */
    private List<CardProductBean> mProducts;

    /**
     * Areas for the chosen product: either the sorted province list or a single nationwide entry
     * whose code is -1.
     */
    private List<AreaBean> mAreas;

    /**
     * Positions of the chosen row in each level's list. The adapters compare ids at these
     * positions to mark the chosen row, and callbackInternal reads them to build its result.
     */
    private int mCarrierIndex = INDEX_INVALID;
    private int mProductIndex = INDEX_INVALID;
    private int mAreaIndex = INDEX_INVALID;
    private int mFaceIndex = INDEX_INVALID;
    /**
     * Active level. It decides which tab is disabled, where the indicator goes and which adapter
     * onItemClick reads from.
     */
    private int mTabIndex = 0;
    /**
     * Receives the final choice. It may stay null, in which case callbackInternal reports nothing.
     */
    private OnSelectedListener mListener;

    /**
     * Root of the inflated layout, handed to callers through getView.
     */
    private View view;
    /**
     * Last parsed category reply. Only its result list is used, and it is copied into mTypes.
     */
    private TypeBean mTypeBean;
    private TypeAdapter mTypeAdapter;
    /**
     * Category list: the first level, and the only one loaded without an earlier choice.
     */
    private List<TypeBean.ResultBean> mTypes;
    private int mTypeIndex = INDEX_INVALID;

    /**
     * The order matters. The views must exist before the adapters are made, and the adapters must
     * exist before getProductType's callback puts mTypeAdapter on the list.
     */
    public CardSelector(final Context context) {
        mContext = context;
        initViews();
        initAdapters();
        getProductType();
    }

    private void initAdapters() {
        mTypeAdapter = new TypeAdapter();
        mCarrierAdapter = new CarrierAdapter();
        mProductAdapter = new ProductAdapter();
        mAreaAdapter = new AreaAdapter();
        mFaceAdapter = new FaceAdapter();
    }

    private void initViews() {
        // Inflated without a parent, so the root's layout params take effect only once the caller
        // attaches the view.
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_card_selector, null);
        mLV = (ListView) view.findViewById(R.id.listView);
        mIndicator = view.findViewById(R.id.indicator);
        mCarrierTV = (TextView) view.findViewById(R.id.textViewProvince);
        mProductTV = (TextView) view.findViewById(R.id.textViewCity);
        mAreaTV = (TextView) view.findViewById(R.id.textViewCounty);
        mFaceTV = (TextView) view.findViewById(R.id.textViewStreet);
        mTypeTV = (TextView) view.findViewById(R.id.textViewType);

        // A tab click only switches the list back to that level; it does not clear any later
        // choice.
        mCarrierTV.setOnClickListener(new OnCarrierTabClickListener());
        mProductTV.setOnClickListener(new OnProductTabClickListener());
        mAreaTV.setOnClickListener(new OnAreaTabClickListener());
        mFaceTV.setOnClickListener(new OnFaceTabClickListener());
        mTypeTV.setOnClickListener(new OnTypeTabClickListener());
        mLV.setOnItemClickListener(this);
        // Runs while mTabIndex is still 0, so the first animation heads for the category tab once
        // layout has happened.
        updateIndicator();
    }

    public View getView() {
        return view;
    }

    /**
     * 使用动画将指示器移动到 View 底部
     */
    private void updateIndicator() {
        // Posted so that the tab X positions and measured widths read by
        // buildIndicatorAnimatorTowards come from a finished layout. During the constructor the
        // views are not yet measured and would report zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (mTabIndex)
                {
                    case INDEX_TAB_TYPE:
                        buildIndicatorAnimatorTowards(mTypeTV).start();
                        break;
                    case INDEX_TAB_CARRIER:
                        buildIndicatorAnimatorTowards(mCarrierTV).start();
                        break;
                    case INDEX_TAB_PRODUCT:
                        buildIndicatorAnimatorTowards(mProductTV).start();
                        break;
                    case INDEX_TAB_AREA:
                        buildIndicatorAnimatorTowards(mAreaTV).start();
                        break;
                    case INDEX_TAB_FACE_MONEY:
                        buildIndicatorAnimatorTowards(mFaceTV).start();
                        break;
                }
            }
        });
    }

    /**
     * Moves the indicator from its current X to the tab's X plus a 15 dp offset, while changing
     * its width from the current layout width to the tab's measured width, both under one
     * interpolator. For a tab at X 200 px whose offset converts to 45 px, the indicator ends at
     * 245 px.
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView towards) {
        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mIndicator, "X",
                mIndicator.getX(), towards.getX() + DisplayUtil.dpToPx(mContext, 15));

        final ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
        // Starts from whatever width the layout params hold now, so the first run begins from the
        // width the layout declares.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(params.width, towards.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width is a layout property, so each frame writes the params back to request a
                // new layout pass.
                params.width = (Integer) animation.getAnimatedValue();
                mIndicator.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(translationAnimator, widthAnimator);
        return animatorSet;
    }

    /**
     * 当对应的列表为空的时, Tab hide
     */
    private void updateTabsVisibility() {
        // Tabs whose list is null or empty are removed from the row; this includes levels cleared
        // by a newer choice.
        mTypeTV.setVisibility(Lists.notEmpty(mTypes) ? View.VISIBLE : View.GONE);
        mCarrierTV.setVisibility(Lists.notEmpty(mCarriers) ? View.VISIBLE : View.GONE);
        mProductTV.setVisibility(Lists.notEmpty(mProducts) ? View.VISIBLE : View.GONE);
        mAreaTV.setVisibility(Lists.notEmpty(mAreas) ? View.VISIBLE : View.GONE);
        mFaceTV.setVisibility(Lists.notEmpty(mFaces) ? View.VISIBLE : View.GONE);

        // The active tab is disabled, so touching it again does not fire its click listener.
        mTypeTV.setEnabled(mTabIndex != INDEX_TAB_TYPE);
        mCarrierTV.setEnabled(mTabIndex != INDEX_TAB_CARRIER);
        mProductTV.setEnabled(mTabIndex != INDEX_TAB_PRODUCT);
        mAreaTV.setEnabled(mTabIndex != INDEX_TAB_AREA);
        mFaceTV.setEnabled(mTabIndex != INDEX_TAB_FACE_MONEY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position refers to the adapter now shown, which mTabIndex names. Each branch drops every
        // later level's list and index, notifies those adapters so they show no rows, stores the
        // new position, and then requests the next level.
        switch (mTabIndex)
        {
            case INDEX_TAB_TYPE:
                TypeBean.ResultBean bean = mTypeAdapter.getItem(position);
                // Every later level depends on the category, so all four lists are dropped. Once
                // notified, each adapter's getCount returns 0.
                mCarriers = null;
                mProducts = null;
                mAreas = null;
                mFaces = null;
                mCarrierAdapter.notifyDataSetChanged();
                mProductAdapter.notifyDataSetChanged();
                mAreaAdapter.notifyDataSetChanged();
                mFaceAdapter.notifyDataSetChanged();
                // The category adapter is notified after the index is stored, so the row mark
                // moves to the new choice.
                mTypeIndex = position;
                mCarrierIndex = INDEX_INVALID;
                mProductIndex = INDEX_INVALID;
                mAreaIndex = INDEX_INVALID;
                mFaceIndex = INDEX_INVALID;
                mTypeAdapter.notifyDataSetChanged();
                // The next level appears only when the reply arrives; until then the list keeps
                // showing categories.
                getCarrierData(bean.getId());//根据类型  获取运营商
                break;
            case INDEX_TAB_CARRIER:
                // The carrier's operator code keys the product request. Through the beans built
                // later, it also keys the area and face requests.
                ClassifySecondBean carrier = mCarrierAdapter.getItem(position);
                mProducts = null;
                mAreas = null;
                mFaces = null;
                mProductAdapter.notifyDataSetChanged();
                mAreaAdapter.notifyDataSetChanged();
                mFaceAdapter.notifyDataSetChanged();
                mCarrierIndex = position;
                mProductIndex = INDEX_INVALID;
                mAreaIndex = INDEX_INVALID;
                mFaceIndex = INDEX_INVALID;
                mCarrierAdapter.notifyDataSetChanged();
                getProductData(carrier.getCode());//根据运营商  获取类型
                break;
            case INDEX_TAB_PRODUCT:
                CardProductBean product = mProductAdapter.getItem(position);
                mAreas = null;
                mFaces = null;
                mAreaAdapter.notifyDataSetChanged();
                mFaceAdapter.notifyDataSetChanged();
                mProductIndex = position;
                mAreaIndex = INDEX_INVALID;
                mFaceIndex = INDEX_INVALID;
                mProductAdapter.notifyDataSetChanged();
                // Whether the product is sold per province decides what the area list holds, so
                // the product's carrier code and name go to that check first.
                isHasProvince(product.getCode(), product.getName());//判断面值是否有省份
                break;
            case INDEX_TAB_AREA:
                AreaBean area = mAreaAdapter.getItem(position);
                mFaces = null;
                mFaceAdapter.notifyDataSetChanged();
                mAreaIndex = position;
                mFaceIndex = INDEX_INVALID;
                mAreaAdapter.notifyDataSetChanged();
                // Code -1 marks the nationwide entry made in isHasProvince, and it is sent as an
                // empty province code. A province code such as 11 is sent as "11".
                getFace(area.getCarrierCode(), area.getProductName(), area.getCode() == -1 ? "" : area.getCode() + "");//获取面值
                break;
            case INDEX_TAB_FACE_MONEY:
                DenominationBean mBean1 = mFaceAdapter.getItem(position);
                // Choosing a face value ends the walk: the row mark moves and the whole selection
                // is reported at once.
                mFaceIndex = position;
                mFaceAdapter.notifyDataSetChanged();
                callbackInternal();
                break;
        }
    }


    /**
     * 回调接口, 返回所选择的各项
     */
    private void callbackInternal() {
        // Each level adds its bean only when both its list and its index are set, so skipped or
        // cleared levels arrive as null.
        if (mListener != null)
        {
            TypeBean.ResultBean resultBean = null;
            if (mTypes != null && mTypeIndex != INDEX_INVALID)
            {
                resultBean = mTypes.get(mTypeIndex);
            }
            ClassifySecondBean carrier = null;
            if (mCarriers != null && mCarrierIndex != INDEX_INVALID)
            {
                carrier = mCarriers.get(mCarrierIndex);
            }
            CardProductBean product = null;
            if (mProducts != null && mProductIndex != INDEX_INVALID)
            {
                product = mProducts.get(mProductIndex);
            }
            AreaBean area = null;
            if (mAreas != null && mAreaIndex != INDEX_INVALID)
            {
                area = mAreas.get(mAreaIndex);
            }
            DenominationBean face = null;
            if (mFaces != null && mFaceIndex != INDEX_INVALID)
            {
                face = mFaces.get(mFaceIndex);
            }
            // The listener is called only when a face value is chosen. Any other call returns
            // without reporting.
            if (face != null)
            {
                mListener.onSelected(resultBean, carrier, product, area, face);
            }
        }
    }

    /**
     * Loads the category list with an empty parameter map. Gson parses the reply into TypeBean,
     * and when its code is 100001 the result is copied into a fresh mTypes list that backs the
     * type adapter. Any other code shows the reply's message as a toast, and a failed call is only
     * logged.
     */
    private void getProductType() {
        HashMap<String, String> map = new HashMap<>();
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProductType(map)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        mTypeBean = new Gson().fromJson(s, TypeBean.class);
                        if (mTypeBean.getCode() == 100001)
                        {
                            mTypes = new ArrayList<>();
                            mTypes.addAll(mTypeBean.getResult());
                            mTypeAdapter.notifyDataSetChanged();
                            // mTabIndex is already 0 here, so this shows the first level without
                            // moving the indicator.
                            mLV.setAdapter(mTypeAdapter);
                        } else
                        {
                            ToastUtil.showShort(mContext, mTypeBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                });
    }

    /**
     * Requests carriers for a category id, sent as product_type, and parses the reply by hand.
     * Each result object becomes a ClassifySecondBean: operator_name is the text shown in the
     * list, and operator_code feeds getProductData. A missing field throws JSONException, which is
     * printed and leaves mTabIndex and the tabs as they were. A code other than 100001 also
     * changes nothing on screen, and a failed call is ignored.
     */
    private void getCarrierData(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_type", type);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProByType(params)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.e(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 100001)
                            {
                                // The result is read as an array of carrier objects. It may have
                                // no elements, which gives an empty list.
                                JSONArray resultArray = jsonObject.getJSONArray("result");
                                mCarriers = new ArrayList<ClassifySecondBean>();
                                for (int i = 0; i < resultArray.length(); i++)
                                {
                                    JSONObject object = resultArray.getJSONObject(i);
                                    ClassifySecondBean mBean = new ClassifySecondBean();
                                    mBean.setId(object.getString("id"));
                                    mBean.setNews(object.getString("news"));
                                    mBean.setRemark(object.getString("remarks"));
                                    mBean.setContent(object.getString("operator_name"));
                                    mBean.setCode(object.getString("operator_code"));
                                    mCarriers.add(mBean);
                                }
                                mCarrierAdapter.notifyDataSetChanged();
                                // When carriers exist, the list moves on to the carrier tab. When
                                // there are none, it stays on categories.
                                if (Lists.notEmpty(mCarriers))
                                {
                                    mLV.setAdapter(mCarrierAdapter);
                                    mTabIndex = INDEX_TAB_CARRIER;
                                } else
                                {
                                    callbackInternal();
                                }
                                // Runs after mTabIndex is set, so the new tab is disabled as the
                                // active one and the indicator moves to it.
                                updateTabsVisibility();
                                updateIndicator();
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
     * Requests product names for one operator code; the result is a plain array of strings. Each
     * name becomes a CardProductBean that carries the same operator code and uses its position as
     * id. A two-name array gives ids "0" and "1", which are numeric as getItemId requires.
     */
    private void getProductData(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("operator_code", code);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProductName(params)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.e(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Named code1 so that the parameter code stays available for each
                            // bean.
                            int code1 = jsonObject.getInt("code");
                            if (code1 == 100001)
                            {
                                mProducts = new ArrayList<CardProductBean>();
                                JSONArray resultArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < resultArray.length(); i++)
                                {
                                    CardProductBean bean = new CardProductBean();
                                    // The name is both the list text and the value sent as name by
                                    // isHasProvince and getFace.
                                    bean.setName(resultArray.getString(i));
                                    bean.setCode(code);
                                    bean.setId(i + "");
                                    mProducts.add(bean);
                                }
                                mProductAdapter.notifyDataSetChanged();
                                if (Lists.notEmpty(mProducts))
                                {
                                    mLV.setAdapter(mProductAdapter);
                                    mTabIndex = INDEX_TAB_PRODUCT;
                                } else
                                {
                                    callbackInternal();
                                    ToastUtil.showShort(mContext, R.string.no_data);
                                }
                                updateTabsVisibility();
                                updateIndicator();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                });
    }

    //判断是否有省份
    private void isHasProvince(String code, String name) {
        // Calls the product endpoint with an empty province code only to read result.is_province.
        // The page fields are sent, but no listed item is read here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("page_size", "20");
        params.put("operator_code", code);
        params.put("name", name);
        params.put("province_code", "");
        LogUtil.e(TAG, params.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProduct(params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 100001)
                    {
                        JSONObject jObject = jsonObject.getJSONObject("result");
                        boolean isProvince = jObject.getBoolean("is_province");
                        if (isProvince)//有省份
                        {
                            // A product sold per province needs a second request, and the area tab
                            // appears only when that request answers.
                            getProvince(code, name);
                        } else   //无省  返回全国
                        {
                            // Without provinces, a single nationwide entry makes up the area
                            // level. It has code -1 and id "0", and it carries the carrier code
                            // and product name that onItemClick passes on to getFace.
                            mAreas = new ArrayList<AreaBean>();
                            AreaBean bean = new AreaBean();
                            bean.setContent("全国");
                            bean.setCode(-1);
                            bean.setProductName(name);
                            bean.setId("0");
                            bean.setCarrierCode(code);
                            mAreas.add(bean);
                            if (Lists.notEmpty(mAreas))
                            {
                                mLV.setAdapter(mAreaAdapter);
                                mTabIndex = INDEX_TAB_AREA;
                            } else
                            {
                                callbackInternal();
                            }
                            updateTabsVisibility();
                            updateIndicator();
                        }
                    } else
                    {
                        ToastUtil.showShort(mContext, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        });
    }

    //获取省份信息
    private void getProvince(String code, String name) {
        // Requests the province codes available for an operator code. Each integer becomes an
        // AreaBean whose display text comes from CommonUtil.backProvinceName, and which carries
        // the carrier code and product name forward to getFace.
        Map<String, String> params = new HashMap<String, String>();
        params.put("operator_code", code);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getProvince(params)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.e(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code1 = jsonObject.getInt("code");
                            if (code1 == 100001)
                            {
                                JSONArray array = jsonObject.getJSONArray("result");
                                mAreas = new ArrayList<AreaBean>();
                                for (int i = 0; i < array.length(); i++)
                                {
                                    AreaBean area = new AreaBean();
                                    // Each element is read as an integer province code. A
                                    // non-numeric element throws JSONException, and the area tab
                                    // is not opened.
                                    area.setCode(array.getInt(i));
                                    // Ids follow the reply order and are set before sorting, so
                                    // after the sort they are no longer in list order. They stay
                                    // unique, which is all the adapter's id comparison needs.
                                    area.setId(i + "");
                                    area.setCarrierCode(code);
                                    area.setProductName(name);
                                    area.setContent(CommonUtil.backProvinceName(array.getInt(i) + ""));
                                    mAreas.add(area);
                                }
                                // The order follows AreaBean's compareTo. mAreaIndex is set only
                                // later, by a click, so it always refers to the sorted list.
                                Collections.sort(mAreas);
                                if (Lists.notEmpty(mAreas))
                                {
                                    mLV.setAdapter(mAreaAdapter);
                                    mTabIndex = INDEX_TAB_AREA;
                                } else
                                {
                                    callbackInternal();
                                }
                                updateTabsVisibility();
                                updateIndicator();
                            } else
                            {
                                ToastUtil.showShort(mContext, jsonObject.getString("message"));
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

    //获取卡面信息
    private void getFace(String code, String name, String p_code) {
        // Fetches up to 100 items of one product for an operator code, product name and province
        // code, reading them from result.page.list. An empty province code is what the nationwide
        // entry sends.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("page_size", "100");
        params.put("operator_code", code);
        params.put("name", name);
        params.put("province_code", p_code);
        LogUtil.e(TAG, params.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getProduct(params).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 100001)
                    {
                        mFaces = new ArrayList<>();
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONObject page = result.getJSONObject("page");
                        // Items sit two objects deep, under result and then page. A missing level
                        // throws JSONException, and the face tab is not opened.
                        JSONArray listArray = page.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++)
                        {
                            JSONObject item = listArray.getJSONObject(i);
                            DenominationBean mBean = new DenominationBean();
                            mBean.setId(item.getString("id"));
                            // An empty price or discount is replaced with a fixed default string,
                            // so each card shows text rather than a blank.
                            mBean.setHandPrice(CommonUtil.isEmpty(item.getString("discount_price"))
                                    ? "0.0"
                                    : item.getString("discount_price"));
                            mBean.setMoney(item.getString("face_value"));
                            mBean.setUrl(item.getString("background"));
                            mBean.setDiscount(CommonUtil.isEmpty(item.getString("discount"))
                                    ? "0000"
                                    : item.getString("discount"));
                            mBean.setState(item.getInt("state"));
                            mBean.setCardNoExp(item.getString("card_no_exp"));
                            mBean.setCardPwdExp(item.getString("card_pwd_exp"));
                            mBean.setIsOnlyPwd(item.getInt("only_card_pwd"));
                            mBean.setCarrierCode(code);
                            mBean.setPcode(p_code);
                            // Set when CommonUtil.isEmpty rejects p_code, so items fetched for a
                            // province code such as "11" carry true.
                            mBean.setHasProvince(!CommonUtil.isEmpty(p_code));
                            // Only items in state 1 are listed. With states 1, 0 and 1 the list
                            // holds two faces, and their positions skip the dropped item.
                            if (mBean.getState() == 1)
                            {
                                mFaces.add(mBean);
                            }
                        }
                        mFaceAdapter.notifyDataSetChanged();
                        // When every item is filtered out, the list stays on the area tab and a
                        // toast reports that there is no data.
                        if (Lists.notEmpty(mFaces))
                        {
                            mLV.setAdapter(mFaceAdapter);
                            mTabIndex = INDEX_TAB_FACE_MONEY;
                        } else
                        {
                            ToastUtil.showShort(mContext, "暂无数据！");
                            callbackInternal();
                        }
                        updateTabsVisibility();
                        updateIndicator();
                    } else
                    {
                        ToastUtil.showShort(mContext, jsonObject.getString("message"));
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
     * Replaces any earlier listener. Passing null stops reporting.
     */
    public void setSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Switching tabs changes only which list is shown. Stored choices and later levels stay as
     * they are, and setSelection scrolls the stored choice into view.
     */
    private class OnCarrierTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            mTabIndex = INDEX_TAB_CARRIER;
            // setAdapter rebuilds the rows from the field, so the list shows the current mCarriers
            // even if a newer category cleared it.
            mLV.setAdapter(mCarrierAdapter);
            if (mCarrierIndex != INDEX_INVALID)
            {
                mLV.setSelection(mCarrierIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * Going back to categories keeps the later levels until a different category row is clicked.
     */
    private class OnTypeTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            mTabIndex = INDEX_TAB_TYPE;
            mLV.setAdapter(mTypeAdapter);
            if (mTypeIndex != INDEX_INVALID)
            {
                mLV.setSelection(mTypeIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    private class OnProductTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            mTabIndex = INDEX_TAB_PRODUCT;
            mLV.setAdapter(mProductAdapter);
            if (mProductIndex != INDEX_INVALID)
            {
                mLV.setSelection(mProductIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    private class OnAreaTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            mTabIndex = INDEX_TAB_AREA;
            mLV.setAdapter(mAreaAdapter);
            if (mAreaIndex != INDEX_INVALID)
            {
                mLV.setSelection(mAreaIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * Reopens the face list. Clicking a row there reports the whole selection again.
     */
    private class OnFaceTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            mTabIndex = INDEX_TAB_FACE_MONEY;
            mLV.setAdapter(mFaceAdapter);
            if (mFaceIndex != INDEX_INVALID)
            {
                mLV.setSelection(mFaceIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * Reads mCarriers directly, so it shows whatever list the field holds at that moment. getCount
     * reports 0 for null, which is how a cleared level shows no rows.
     */
    private class CarrierAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mCarriers == null ? 0 : mCarriers.size();
        }

        @Override
        public ClassifySecondBean getItem(int i) {
            return mCarriers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are parsed as longs, so every id in the list must be a numeric string.
            return Long.parseLong(getItem(i).getId());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Row views are reused: the holder is made once per inflated row and fetched from the
            // tag afterwards.
            if (view == null)
            {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_textview, viewGroup, false);
                holder = new Holder();

                holder.nameTV = (TextView) view.findViewById(R.id.m_content_tv);
                holder.gouIV = (ImageView) view.findViewById(R.id.m_gou_blu_iv);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            ClassifySecondBean item = getItem(i);
            holder.nameTV.setText(item.getContent());
            boolean selected = false;
            // The chosen row is matched by id, not by position, so the mark follows the chosen
            // bean.
            if (mCarrierIndex != INDEX_INVALID)
            {
                ClassifySecondBean bean = mCarriers.get(mCarrierIndex);
                selected = bean.getId().equals(item.getId());
            }

            // The chosen row is disabled, drawn blue and bold, and shows the check image. Every
            // other row gets the default style explicitly, because a reused row still holds its
            // earlier style.
            holder.nameTV.setEnabled(!selected);
            holder.nameTV.setTextColor(selected ? ContextCompat.getColor(mContext, R.color.colorBlue)
                    : ContextCompat.getColor(mContext, R.color.colorFont));
            holder.nameTV.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.gouIV.setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }

        class Holder
        {
            TextView nameTV;
            ImageView gouIV;
        }
    }

    /**
     * Uses the same row layout and selection marking as the carrier adapter, over mTypes, and
     * shows each category's name.
     */
    private class TypeAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mTypes == null ? 0 : mTypes.size();
        }

        @Override
        public TypeBean.ResultBean getItem(int i) {
            return mTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return Long.parseLong(getItem(i).getId());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null)
            {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_textview, viewGroup, false);
                holder = new Holder();

                holder.nameTV = (TextView) view.findViewById(R.id.m_content_tv);
                holder.gouIV = (ImageView) view.findViewById(R.id.m_gou_blu_iv);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            TypeBean.ResultBean item = getItem(i);
            holder.nameTV.setText(item.getName());
            boolean selected = false;
            if (mTypeIndex != INDEX_INVALID)
            {
                TypeBean.ResultBean bean = mTypes.get(mTypeIndex);
                selected = bean.getId().equals(item.getId());
            }

            holder.nameTV.setEnabled(!selected);
            holder.nameTV.setTextColor(selected ? ContextCompat.getColor(mContext, R.color.colorBlue)
                    : ContextCompat.getColor(mContext, R.color.colorFont));
            holder.nameTV.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.gouIV.setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }

        class Holder
        {
            TextView nameTV;
            ImageView gouIV;
        }
    }

    /**
     * Ids here are the positions assigned in getProductData, so the id check gives the same result
     * as comparing positions.
     */
    private class ProductAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mProducts == null ? 0 : mProducts.size();
        }

        @Override
        public CardProductBean getItem(int i) {
            return mProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return Long.parseLong(getItem(i).getId());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null)
            {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_textview, viewGroup, false);
                holder = new Holder();
                holder.nameTV = (TextView) view.findViewById(R.id.m_content_tv);
                holder.gouIV = (ImageView) view.findViewById(R.id.m_gou_blu_iv);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            CardProductBean item = getItem(i);
            holder.nameTV.setText(item.getName());
            boolean selected = false;
            if (mProductIndex != INDEX_INVALID)
            {
                CardProductBean bean = mProducts.get(mProductIndex);
                selected = bean.getId().equals(item.getId());
            }

            holder.nameTV.setEnabled(!selected);
            holder.nameTV.setTextColor(selected ? ContextCompat.getColor(mContext, R.color.colorBlue)
                    : ContextCompat.getColor(mContext, R.color.colorFont));
            holder.nameTV.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.gouIV.setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }

        class Holder
        {
            TextView nameTV;
            ImageView gouIV;
        }
    }

    /**
     * Shows each area's display text. In getProvince the ids were assigned before sorting, so
     * matching by id keeps the right row marked.
     */
    private class AreaAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mAreas == null ? 0 : mAreas.size();
        }

        @Override
        public AreaBean getItem(int i) {
            return mAreas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return Long.parseLong(getItem(i).getId());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null)
            {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_textview, viewGroup, false);
                holder = new Holder();

                holder.nameTV = (TextView) view.findViewById(R.id.m_content_tv);
                holder.gouIV = (ImageView) view.findViewById(R.id.m_gou_blu_iv);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            AreaBean item = getItem(i);
            holder.nameTV.setText(item.getContent());
            boolean selected = false;
            if (mAreaIndex != INDEX_INVALID)
            {
                AreaBean bean = mAreas.get(mAreaIndex);
                selected = bean.getId().equals(item.getId());
            }

            holder.nameTV.setEnabled(!selected);
            holder.nameTV.setTextColor(selected ? ContextCompat.getColor(mContext, R.color.colorBlue)
                    : ContextCompat.getColor(mContext, R.color.colorFont));
            holder.nameTV.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.gouIV.setVisibility(selected ? View.VISIBLE : View.GONE);
            return view;
        }

        class Holder
        {
            TextView nameTV;
            ImageView gouIV;
        }
    }

    /**
     * Uses its own card layout, showing the face value followed by 元, the discount followed by 折
     * and the price after ¥. The chosen card gets a blue rounded background and every other card a
     * gray one.
     */
    private class FaceAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mFaces == null ? 0 : mFaces.size();
        }

        @Override
        public DenominationBean getItem(int i) {
            return mFaces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return Long.parseLong(getItem(i).getId());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null)
            {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_denomination, viewGroup, false);
                holder = new Holder();
                holder.moneyTV = (TextView) view.findViewById(R.id.m_money_tv);
                holder.bgLL = (LinearLayout) view.findViewById(R.id.m_top_ll);
                holder.discountTV = (TextView) view.findViewById(R.id.m_discount_tv);
                holder.handPriceTV = (TextView) view.findViewById(R.id.m_hand_price_tv);
                view.setTag(holder);
            } else
            {
                holder = (Holder) view.getTag();
            }
            DenominationBean item = getItem(i);
            holder.moneyTV.setText(item.getMoney() + "元");
            holder.discountTV.setText(item.getDiscount() + "折");
            holder.handPriceTV.setText("¥" + item.getHandPrice());
            boolean selected = false;
            if (mFaceIndex != INDEX_INVALID)
            {
                DenominationBean bean = mFaces.get(mFaceIndex);
                selected = bean.getId().equals(item.getId());
            }
            // The background is set for every row, so a reused card never keeps an earlier
            // highlight.
            holder.bgLL.setBackgroundResource(selected
                    ? R.drawable.shape_corner_blue_8
                    : R.drawable.shape_corner_gray_8);
            return view;
        }

        class Holder
        {
            TextView moneyTV;
            TextView discountTV;
            TextView handPriceTV;
            LinearLayout bgLL;
        }
    }
}
