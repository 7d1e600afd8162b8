/*
 * Drives the home page. It builds a horizontal strip of six hot-operator cards from three parallel
 * resource arrays and sizes three step images from the screen width. Shortcut entries open the
 * notice list, in-app web pages, or MainActivity.setCLassify, and a marquee is fed by the first
 * page of news titles. A scroll callback on mTopCsv hides or shows the top image depending on
 * whether a marker view is still on screen. initView builds the strip and the step sizes,
 * initEvent wires clicks and scrolling, and loadDataStart runs the news request.
 */
package com.norretia.collectcard.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.MainActivity;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.CustomScrollView;
import com.norretia.collectcard.View.MyMarqueeView;
import com.norretia.collectcard.activity.NoticeActivity;
import com.norretia.collectcard.base.BaseFragment;
import com.norretia.collectcard.global.WebViewActivity;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerFragment extends BaseFragment {

    private static final String TAG = "HomePagerFragment";
    @BindView(R.id.m_container_ll)
    LinearLayout mContainerLl;
    @BindView(R.id.m_top_csv)
    CustomScrollView mTopCsv;
    @BindView(R.id.m_step_1)
    ImageView mStep1;
    @BindView(R.id.m_step_2)
    ImageView mStep2;
    @BindView(R.id.m_step_3)
    ImageView mStep3;
    @BindView(R.id.m_visible_view)
    View mVisibleView;
    @BindView(R.id.m_top_iv)
    ImageView mTopIV;
    @BindView(R.id.m_notice_ll)
    LinearLayout mNoticeLL;
    @BindView(R.id.m_classify_ll)
    LinearLayout mCLassifyLL;
    @BindView(R.id.m_new_hand_ll)
    LinearLayout mNewHandLL;
    @BindView(R.id.m_q_ll)
    LinearLayout mQLL;
    @BindView(R.id.m_mv)
    MyMarqueeView mMV;

    /**
     * 热门资源
     */
    private int[] mHotResourceArray = new int[]{
            R.drawable.china_shi_hua,
            R.drawable.china_oil,
            R.drawable.jd,
            R.drawable.china_moblie,
            R.drawable.china_unicom,
            R.drawable.china_xin,
    };

    /**
     * 中文
     */
    private int[] mHotChineseArray = new int[]{
            R.string.china_shihua,
            R.string.china_oil,
            R.string.jd,
            R.string.china_mobile,
            R.string.china_unicom,
            R.string.china_xin
    };

    /**
     * 英文
     */
    private int[] mHotEnglishArray = new int[]{
            R.string.china_shihua_1,
            R.string.china_oil_1,
            R.string.jd_1,
            R.string.china_mobile_1,
            R.string.china_unicom_1,
            R.string.china_xin_1
    };
    /**
     * Titles from the last successful news response, cleared before each refill.
     */
    private List<String> mNewsList = new ArrayList<>();

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_home_pager;
    }

    @Override
    public void loadDataStart() {
        getNewsList();
    }

    @Override
    public void initView() {
        // initHot starts with removeAllViews, so a repeated initView does not duplicate the cards.
        initHot();
        // The MATCH_PARENT/WRAP_CONTENT values are overwritten at once. Step 1 and step 3 share
        // this one params object at 32% of the screen width, and step 2 gets 36%. All three
        // heights use the 32% width times 102/121, so step 2 is wider but not taller. At 1080 px:
        // 345 wide, 388 for step 2, and 345 * 102 / 121 = 290 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.getScreenWidth(mActivity) * 32 / 100;
        params.height = DisplayUtil.getScreenWidth(mActivity) * 32 / 100 * 102 / 121;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.width = DisplayUtil.getScreenWidth(mActivity) * 36 / 100;
        params1.height = DisplayUtil.getScreenWidth(mActivity) * 32 / 100 * 102 / 121;
        mStep1.setLayoutParams(params);
        mStep2.setLayoutParams(params1);
        mStep3.setLayoutParams(params);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Every scroll change of mTopCsv goes through ScrollCallbacks, which toggles mTopIV.
        mTopCsv.setCallbacks(new ScrollCallbacks());
        //分类
        mCLassifyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).setCLassify();
            }
        });
        //公告
        mNoticeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, NoticeActivity.class));
            }
        });

        //新手必读
        mNewHandLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed in-app web page through WebViewActivity.open, passing the address
                // and the title to show; the FAQ entry below works the same way.
                WebViewActivity.open(mActivity, "https://m.cardsite.example/mine/instructions?from=app", "新手必读");
            }
        });

        //常见问题
        mQLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(mActivity, "https://m.cardsite.example/mine/qa?from=app", "常见问题");
            }
        });

        // Tapping anywhere in the hot strip does the same as the category entry. Like that entry,
        // it casts mActivity to MainActivity, so any other host activity throws ClassCastException
        // on click.
        mContainerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).setCLassify();
            }
        });
    }

    /**
     * 初始化热门运营商
     */
    private void initHot() {
        mContainerLl.removeAllViews();
        // The loop bound is the image array, and both text arrays are read by the same index. All
        // three must stay the same length and order, or a card gets the wrong label or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mHotResourceArray.length; i++) {
            View view = mInflater.inflate(R.layout.item_carrier, null);
            ImageView iv = (ImageView) view.findViewById(R.id.m_iv);
            TextView cTV = (TextView) view.findViewById(R.id.m_c_tv);
            TextView eTV = (TextView) view.findViewById(R.id.m_e_tv);

            iv.setImageResource(mHotResourceArray[i]);
            cTV.setText(mHotChineseArray[i]);
            eTV.setText(mHotEnglishArray[i]);
            //添加到布局中
            mContainerLl.addView(view);
            // Params exist only after addView assigns defaults, because the view was inflated
            // without a parent; every card here, the last included, gets the right margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, 0, (int) DisplayUtil.dpToPx(mActivity, 8), 0);
        }
    }

    // 标记视图可见时隐藏顶部图片，否则显示
    class ScrollCallbacks implements CustomScrollView.Callbacks {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            Rect scrollBounds = new Rect();
            mTopCsv.getHitRect(scrollBounds);
            // getLocalVisibleRect writes the marker's visible part into the rect and returns false
            // once none of it is on screen. Scrolling the marker out of view therefore brings the
            // top image back.
            if (mVisibleView.getLocalVisibleRect(scrollBounds)) {
                mTopIV.setVisibility(View.GONE);
            } else {
                mTopIV.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * 获取新闻列表
     */
    private void getNewsList() {
        // First page with up to 15 items, the same request the card page sends.
        Map<String, String> params = new HashMap<>();
        params.put("curr_page", "1");
        params.put("page_size", "15");

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getNewsList(params)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Only code 100001 fills the marquee; other codes show the message
                            // field as a toast.
                            if (code == 100001) {
                                JSONObject resultObj = object.getJSONObject("result");
                                JSONArray orderArray = resultObj.getJSONArray("order_list");
                                // Cleared only after result and order_list are read; a bad entry
                                // inside the loop leaves a partial list and skips the marquee.
                                mNewsList.clear();
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderObj = orderArray.getJSONObject(i);
                                    String title = orderObj.getString("title");
                                    mNewsList.add(title);
                                }
                                // A page closed before the news came has no marquee left.
                                if (isAdded()) {
                                    mMV.startWithList(mNewsList);
                                }
                            } else {
                                ToastUtil.showShort(mActivity, object.getString("message"));
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed; the marquee keeps
                            // its old titles.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Request failures are only logged; the user sees no message.
                        LogUtil.e(TAG, ex.getMessage());
                    }
                });
    }
}
