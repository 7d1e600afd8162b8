/*
 * Builds a card page with three horizontal rows of card images filled from fixed drawable arrays,
 * a top banner sized from the screen width, a notice entry and a marquee fed by a news request.
 * The BaseFragment hooks split the work: initView fills the rows, initData sizes the banner,
 * initEvent wires the notice click to NoticeActivity, and loadDataStart fetches news. getNewsList
 * parses the response into mNewsList before handing that list to the marquee. A centered dialog
 * whose link text opens an external page through a view intent is also defined here.
 */
package com.norretia.collectcard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.View.MyMarqueeView;
import com.norretia.collectcard.activity.NoticeActivity;
import com.norretia.collectcard.base.BaseFragment;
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

public class CollectCardFragment extends BaseFragment {

    private static final String TAG = "CollectCardFragment";
    @BindView(R.id.m_add_oil_ll)
    LinearLayout mAddOilLL;

    @BindView(R.id.m_add_phone_fee_ll)
    LinearLayout mAddPhoneFeeLL;

    @BindView(R.id.m_add_gift_ll)
    LinearLayout mGiftLL;

    @BindView(R.id.m_notice_ll)
    LinearLayout mNoticeLL;
    @BindView(R.id.m_top_iv)
    ImageView mTopIV;
    @BindView(R.id.m_mv)
    MyMarqueeView mMV;
    /**
     * Titles from the last successful news response; it is cleared before each refill, so repeated
     * loads do not pile up duplicates.
     */
    private List<String> mNewsList = new ArrayList<>();
    /**
     * 加油
     */
    private int[] mOilResourceArray = new int[]{
            R.drawable.china_sino,
            R.drawable.china_cnpc
    };

    /**
     * 话费
     */
    private int[] mPhoneFeeResourceArray = new int[]{
            R.drawable.china_mobile,
            R.drawable.china_ele,
            R.drawable.china_uint
    };

    /**
     * 礼品卡
     */
    private int[] mGiftResourceArray = new int[]{
            R.drawable.jd_card,
            R.drawable.zx_card,
            R.drawable.bl_card
    };


    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_collect_card;
    }

    @Override
    public void loadDataStart() {
        LogUtil.e(TAG, "loadDataStart");
        getNewsList();
    }

    @Override
    public void initView() {
        initOilLL();
        initPhoneFeeLL();
        initGiftLL();

    }

    @Override
    public void initData() {
        // Edits the banner's existing layout params in place. The width becomes the screen width,
        // and the height keeps a 375:181 ratio. For example, 1080 px wide gives 1080 * 181 / 375 =
        // 521 px after integer division.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopIV.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(mActivity);
        params.height = DisplayUtil.getScreenWidth(mActivity) * 181 / 375;
    }

    @Override
    public void initEvent() {
        mNoticeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, NoticeActivity.class));
            }
        });
    }

    /**
     * Adds one inflated card per oil drawable to mAddOilLL; the phone-fee and gift methods below
     * repeat the same steps for their own arrays and rows.
     */
    private void initOilLL() {
        for (int i = 0; i < mOilResourceArray.length; i++) {
            // Inflated with no parent, so the view has no layout params until addView gives it the
            // row's default LinearLayout params; the margin step's cast depends on addView running
            // first.
            View view = mInflater.inflate(R.layout.item_card, null);
            ImageView iv = (ImageView) view.findViewById(R.id.m_iv);

            iv.setImageResource(mOilResourceArray[i]);
            //添加到布局中
            mAddOilLL.addView(view);
            // Every card but the last gets an end margin of DisplayUtil.dpToPx(10), so gaps sit
            // only between cards: with the two oil images, only the first is spaced.
            if (i != mOilResourceArray.length - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // This params object is the one the row now holds, so editing it changes the
                // spacing without another setLayoutParams call.
                params.setMarginEnd((int) DisplayUtil.dpToPx(mActivity, 10));
            }
        }
    }


    /**
     * Same steps as initOilLL, for the three phone-fee images in mAddPhoneFeeLL.
     */
    private void initPhoneFeeLL() {
        for (int i = 0; i < mPhoneFeeResourceArray.length; i++) {
            View view = mInflater.inflate(R.layout.item_card, null);
            ImageView iv = (ImageView) view.findViewById(R.id.m_iv);

            iv.setImageResource(mPhoneFeeResourceArray[i]);
            mAddPhoneFeeLL.addView(view);
            if (i != mPhoneFeeResourceArray.length - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMarginEnd((int) DisplayUtil.dpToPx(mActivity, 10));
            }
        }
    }

    /**
     * Same steps as initOilLL, for the three gift images in mGiftLL.
     */
    private void initGiftLL() {
        for (int i = 0; i < mGiftResourceArray.length; i++) {
            View view = mInflater.inflate(R.layout.item_card, null);
            ImageView iv = (ImageView) view.findViewById(R.id.m_iv);
            iv.setImageResource(mGiftResourceArray[i]);
            mGiftLL.addView(view);
            if (i != mGiftResourceArray.length - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMarginEnd((int) DisplayUtil.dpToPx(mActivity, 10));
            }
        }
    }


    /**
     * middle 的对话框
     */
    private void showMiddleDialog() {
        // Builds a dialog with the BottomDialog style that is centered, dismisses on an outside
        // touch and animates in; its link text opens the external page through startURL.
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.home_pop, null);
        dialog.setContentView(view);

        // Read after setContentView, which attaches the view to the window with layout params; the
        // inflated view had none before. Example: with a 1080 px screen and a dpToPx(76) result of
        // 228, the width is 852 px.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        view.setLayoutParams(params);


        TextView toTV = (TextView) view.findViewById(R.id.m_to_tv);
        toTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动浏览器
                startURL();
            }
        });

        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 居中显示
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
        dialog.show();
    }

    private void startURL() {
        // Hands a fixed address to whatever app handles ACTION_VIEW, outside this app.
        Uri uri = Uri.parse("https://www.cardsite.example");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    /**
     * 获取新闻列表
     */
    private void getNewsList() {
        // Asks for page 1 with up to 15 items; both values go as strings in the request map.
        Map<String, String> params = new HashMap<>();
        params.put("curr_page", "1");
        params.put("page_size", "15");

        // The response arrives as a raw string through RetrofitCallBack, so all JSON parsing
        // happens in this callback.
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .getNewsList(params)
                .enqueue(new RetrofitCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Only code 100001 counts as success; any other code shows the
                            // response's message field as a toast instead.
                            if (code == 100001) {
                                JSONObject resultObj = object.getJSONObject("result");
                                JSONArray orderArray = resultObj.getJSONArray("order_list");
                                // Cleared only after result and order_list are read. A missing key
                                // there leaves the old titles untouched. A bad entry inside the
                                // loop leaves a partial list and skips the marquee update.
                                mNewsList.clear();
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderObj = orderArray.getJSONObject(i);
                                    String title = orderObj.getString("title");
                                    mNewsList.add(title);
                                }
                                // Hands the whole title list to the marquee in one call.
                                mMV.startWithList(mNewsList);
                            } else {
                                ToastUtil.showShort(mActivity, object.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A malformed body or missing key ends here: printed, no toast,
                            // marquee unchanged.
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
