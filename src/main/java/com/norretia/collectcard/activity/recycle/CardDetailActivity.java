/*
 * Shows the details of one card, fetched from the server by the id in the DetailBean passed
 * through the Intent, and lets the user file a complaint or submit a discount for recycling.
 * initData reads the bean and calls getDetail, whose response goes to setData; setData fills the
 * views, decides which action rows are visible, and stores the face value, product and area
 * fields. showMiddleDialog reads those stored fields, so it depends on a detail response having
 * arrived. After a discount or complaint request returns, getDetail runs again to refresh the
 * screen, and several pop-up dialogs report the outcome.
 */
package com.norretia.collectcard.activity.recycle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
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
import com.norretia.collectcard.View.VerificationCodeView;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.DetailBean;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 /*
 * 卡片详情界面
 */
public class CardDetailActivity extends BaseActivity {
    private static final String TAG = "CardDetailActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_status_iv)
    ImageView mStatusIV;
    @BindView(R.id.m_fast_recycle_tv)
    LinearLayout mFastRecycleTv;
    @BindView(R.id.m_delete_tv)
    LinearLayout mDeleteTv;
    @BindView(R.id.m_goods_time_tv)
    TextView mGoodsTimeTv;
    @BindView(R.id.m_card_num_tv)
    TextView mCardNumTv;
    @BindView(R.id.m_card_secret_tv)
    TextView mCardSecretTv;
    @BindView(R.id.m_true_number_tv)
    TextView mTrueNumberTv;
    @BindView(R.id.m_account_number_tv)
    TextView mAccountNumberTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_goods_num_tv)
    TextView mGoodsNumTv;
    @BindView(R.id.m_card_product_tv)
    TextView mCardProductTv;
    @BindView(R.id.m_carrier_tv)
    TextView mCarrierTv;
    @BindView(R.id.m_card_area_tv)
    TextView mCardAreaTv;
    @BindView(R.id.m_complain_iv)
    ImageView mComplainIV;
    @BindView(R.id.m_complain_tv)
    TextView mComplainTV;
    @BindView(R.id.m_complain_ll)
    LinearLayout mComplainLL;
    @BindView(R.id.m_recycle_ll)
    LinearLayout mRecycleLL;
    @BindView(R.id.m_face_tv)
    TextView mFaceTv;
    @BindView(R.id.m_recycle_price_tv)
    TextView mRecyclePriceTv;
    private String mId;

    /**
     * Set only in initData from the Intent extra. It supplies the card id for every request, the
     * order number for editDiscount, and the card number shown in the recycle dialog.
     */
    private DetailBean mDetailBean;
    private String mFaceValue;
    /**
     * Numeric form of the face_value string, kept for the price preview in showMiddleDialog.
     * setData removes commas and drops the last character, so "1,000" followed by one unit
     * character becomes 1000.0. It stays 0.0 until the first detail response is parsed.
     */
    private double mRealFaceValue;
    private String mArea;
    private String mProduct;
    private Drawable mDrawable;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_card_detial;
    }

    @Override
    public void initView() {
        mTitleTV.setText(R.string.card_detail);
    }

    @Override
    public void initData() {
        // The key must match the one used in open. If the activity is started without extras,
        // getExtras returns null and this line throws.
        mDetailBean = (DetailBean)getIntent().getExtras().get("DETAILBEAN");
        // Must run after mDetailBean is assigned, because getDetail reads its id.
        getDetail();
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComplainLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplainTipsDialog();
            }
        });

        mFastRecycleTv .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMiddleDialog();
            }
        });
        // This button only shows the cut-fail tip with its reason line. It sends no request.
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCutFailTipsDialog(getString(R.string.cut_fail));
            }
        });

    }

    public static void open(Activity activity ,DetailBean detailBean)
    {
        // Stores the bean under the same "DETAILBEAN" key that initData reads back.
        Intent intent = new Intent(activity,CardDetailActivity.class);
        intent.putExtra("DETAILBEAN",detailBean);
        activity.startActivity(intent);
    }

     /**
      * 投诉tip弹窗
      */
    private void showComplainTipsDialog(){
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.compalin_tips_pop, null);
        middleDialog.setContentView(contentView);
        // The params are read after setContentView has attached the view and given it window
        // layout params. Read any earlier, they would be null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Makes the dialog the screen width minus 76 dp. For example, a 1080 px screen where 76 dp
        // is 228 px gives an 852 px wide dialog, with the remainder left as side margins.
        layoutParams.width = (int) (metrics.widthPixels - DisplayUtil.dpToPx(mActivity ,76));
        contentView.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.m_dismiss_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              middleDialog.dismiss();
          }
      });
        TextView cancelTV = (TextView) contentView.findViewById(R.id.m_cancel_tv);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        // This id is looked up inside the inflated dialog layout, so it finds the dialog's commit
        // view, not the activity's mComplainLL.
        TextView commitTV = (TextView) contentView.findViewById(R.id.m_complain_ll);
        commitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent. The result is then reported by a
                // new dialog or toast from complain.
                middleDialog.dismiss();
                complain();

            }
        });
        // Touches outside do not close the dialog. The back key still can, because setCancelable
        // is left at its default.
        middleDialog.setCanceledOnTouchOutside(false);
        Window window = middleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        middleDialog.show();
    }
     /**
      * 成功提示弹窗
      */
    private void showSuccessTipsDialog(String tip){
        // Shares the pop_common_tips layout with the two cut dialogs but leaves m_reason_tv
        // untouched, so the reason line keeps whatever visibility the layout gives it.
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.width = (int) (metrics.widthPixels - DisplayUtil.dpToPx(mActivity ,76));
        contentView.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.m_dismiss_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        ImageView tipsIV = (ImageView) contentView.findViewById(R.id.m_tips_iv);
        tipsIV.setImageResource(R.drawable.success);
        TextView tipTv = (TextView) contentView.findViewById(R.id.m_content_tv);
        tipTv.setText(tip);
        middleDialog.setCanceledOnTouchOutside(false);
        Window window = middleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        middleDialog.show();
    }

     /**
      * 砍价成功提示弹窗
      */
     private void showCutSuccessTipsDialog(String tip){
         // Same as showSuccessTipsDialog, plus a visible reason line with the cut_price text and
         // the dialog_animation window animation.
         final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
         View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips, null);
         middleDialog.setContentView(contentView);
         ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
         DisplayMetrics metrics = getResources().getDisplayMetrics();
         layoutParams.width = (int) (metrics.widthPixels - DisplayUtil.dpToPx(mActivity ,76));
         contentView.setLayoutParams(layoutParams);
         ImageView imageView = (ImageView) contentView.findViewById(R.id.m_dismiss_iv);
         imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 middleDialog.dismiss();
             }
         });
         ImageView tipsIV = (ImageView) contentView.findViewById(R.id.m_tips_iv);
         tipsIV.setImageResource(R.drawable.success);
         TextView tipTv = (TextView) contentView.findViewById(R.id.m_content_tv);
         tipTv.setText(tip);
         TextView tv = (TextView) contentView.findViewById(R.id.m_reason_tv);
         tv.setText(R.string.cut_price);
         tv.setVisibility(View.VISIBLE);
         middleDialog.setCanceledOnTouchOutside(false);
         Window window = middleDialog.getWindow();
         window.setGravity(Gravity.CENTER);
         window.setWindowAnimations(R.style.dialog_animation);
         middleDialog.show();
     }

     /**
      * 砍价失败提示弹窗
      */
     private void showCutFailTipsDialog(String tip){
         // Shows the warning icon instead of success, with the cut_fail_reason text as a visible
         // second line.
         final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
         View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_tips, null);
         middleDialog.setContentView(contentView);
         ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
         DisplayMetrics metrics = getResources().getDisplayMetrics();
         layoutParams.width = (int) (metrics.widthPixels - DisplayUtil.dpToPx(mActivity ,76));
         contentView.setLayoutParams(layoutParams);
         ImageView imageView = (ImageView) contentView.findViewById(R.id.m_dismiss_iv);
         imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 middleDialog.dismiss();
             }
         });
         ImageView tipsIV = (ImageView) contentView.findViewById(R.id.m_tips_iv);
         tipsIV.setImageResource(R.drawable.warning);
         TextView tipTv = (TextView) contentView.findViewById(R.id.m_content_tv);
         tipTv.setText(tip);
         TextView tv = (TextView) contentView.findViewById(R.id.m_reason_tv);
         tv.setText(R.string.cut_fail_reason);
         tv.setVisibility(View.VISIBLE);
         middleDialog.setCanceledOnTouchOutside(false);
         Window window = middleDialog.getWindow();
         window.setGravity(Gravity.CENTER);
         window.setWindowAnimations(R.style.dialog_animation);
         middleDialog.show();
     }

     /**
      * @param data 卡信息
      */
    private void setData(JSONObject data){
        // Every getString and getInt throws JSONException on a missing key. The catch then stops
        // the method, so views filled before the missing key keep their new values and the rest
        // keep their old ones.
        try {
            mStatusTv.setText(data.getString("business_state"));    //交易状态
            mGoodsTimeTv.setText(data.getString("begin_day") + " " + data.getString("begin_time"));  //交易时间
            mCardNumTv.setText(data.getString("card_no"));   //卡号
            mCardSecretTv.setText(data.getString("card_pwd"));  //卡密
            mProduct = data.getString("name");
            // Commas are stripped before parsing so thousands separators do not break parseDouble.
            if (data.getString("face_value").contains(",")) {
                String s = data.getString("face_value").replaceAll(",", "");
                // Drops the final character before parsing. An empty face_value or a non-numeric
                // remainder throws a runtime exception, which the JSONException catch does not
                // handle.
                mRealFaceValue =  Double.parseDouble(s.substring(0 ,s.length() - 1));
            }else {
                mRealFaceValue =  Double.parseDouble(data.getString("face_value").substring(0 ,data.getString("face_value").length() - 1));
            }
            mTrueNumberTv.setText(data.getString("real_face_value"));  //卡票面值
            mAccountNumberTv.setText(data.getString("real_cost"));   //抵扣金额
            mTimeTv.setText(data.getString("end_day") + " " + data.getString("end_time"));  //入库时间
            mGoodsNumTv.setText(data.getString("order_no"));  //卡单号
            mCardProductTv.setText(data.getString("name"));  //卡产品
            mCarrierTv.setText(data.getString("operator_type"));  //运营商
            mFaceTv.setText(data.getString("face_value"));   //票面值
            // Kept as the raw string, commas and unit included, for display in the recycle dialog.
            mFaceValue = data.getString("face_value");
            mRecyclePriceTv.setText(data.getString("cost"));  //抵扣金额
            mCardAreaTv.setText(CommonUtil.backProvinceName(data.getString("province_code"))); //地区
            mArea = CommonUtil.backProvinceName(data.getString("province_code"));
            // Any non-zero state_code hides the recycle actions and shows the status in red. Only
            // state_code 3 also reveals the complaint row; for other non-zero codes it keeps the
            // visibility set in the layout.
            if (data.getInt("state_code") != 0){    //交易结束 判断是否投诉 变换投诉状态
                mRecycleLL.setVisibility(View.GONE);
                if (data.getInt("state_code") == 3) mComplainLL.setVisibility(View.VISIBLE);
                mStatusTv.setTextColor(ContextCompat.getColor(mActivity ,R.color.colorRed2));
                mStatusIV.setImageResource(R.drawable.shape_circle_red);
                // is_complaint 1 leaves the row clickable with the complain text. Values 2 and 3
                // grey it out and make it unclickable. Any other value leaves the row as it was.
                switch (data.getInt("is_complaint")){
                    case 1:
                        mComplainIV.setImageResource(R.drawable.complain);
                        mComplainTV.setText(R.string.complain);
                        mComplainTV.setTextColor(ContextCompat.getColor(mActivity ,R.color.colorFont));
                        break;
                    case 2:
                        mComplainIV.setImageResource(R.drawable.complain_hint);
                        mComplainTV.setText(R.string.complained);
                        mComplainTV.setTextColor(ContextCompat.getColor(mActivity ,R.color.colorGray3));
                        // Nothing in this class sets the row clickable again, so once disabled it
                        // stays disabled for the life of this activity.
                        mComplainLL.setClickable(false);
                        break;
                    case 3:
                        mComplainTV.setText(R.string.complained_3);
                        mComplainIV.setImageResource(R.drawable.complain_hint);
                        mComplainTV.setTextColor(ContextCompat.getColor(mActivity ,R.color.colorGray3));
                        mComplainLL.setClickable(false);
                        break;
                }

            }else if (data.getInt("state_code") == 0 && data.getString("business_state").equals("交易中")) {//交易中变换文字
                // With state_code 0, the recycle actions are hidden only when the status text is
                // exactly "交易中". Any other state-0 status keeps them visible.
                mRecycleLL.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     /**
      * 卡详情
      */
    private void getDetail(){
        Map<String ,String> map = new HashMap<>();
        // The only parameter sent is the card id from the bean passed in the Intent.
        map.put("card_id" , mDetailBean.getId());
        LogUtil.e(TAG ,map.toString());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).getCardDetail(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG ,response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 100001 carries result.cardDetails, which is handed to setData. 100101 logs
                    // the user out. Any other code is ignored with no message shown.
                    if (jsonObject.getInt("code") == 100001) {   //成功
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONObject data = result.getJSONObject("cardDetails");
                        setData( data);

                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                // A network failure is only logged, and the views keep their previous contents.
                LogUtil.e(TAG ,error.getMessage());
            }

        });
    }

     /**
      * 一键回收弹窗
      */
     private void showMiddleDialog(){
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.middle_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.width = (int) (metrics.widthPixels - DisplayUtil.dpToPx(mActivity ,76));
        contentView.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.m_cancel_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });
        ((TextView)(contentView.findViewById(R.id.m_product_tv))).setText(mFaceValue);
        ((TextView)(contentView.findViewById(R.id.m_number_tv))).setText("1张");
        ((TextView)(contentView.findViewById(R.id.m_order_num_tv))).setText(mDetailBean.getCardNum());
        ((TextView)(contentView.findViewById(R.id.m_card_num_tip))).setText(getString(R.string.card_num1));
        ((TextView)(contentView.findViewById(R.id.m_area_tv))).setText(mProduct + " - "+mArea);
        final TextView priceTV = (TextView) contentView.findViewById(R.id.m_price_tv);
        VerificationCodeView codeView = (VerificationCodeView) contentView.findViewById(R.id.m_vv);
        // Each code cell is square, with a side of (screen width − 138 dp) / 5. For example, with
        // a 1080 px screen and 138 dp equal to 414 px, 666 / 5 gives 133 px. The int cast applies
        // before the division, so the division is an integer one.
        codeView.show((int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity ,138)) / 5
                ,(int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity ,138)) / 5);
        final TextView commitTv = (TextView) contentView.findViewById(R.id.m_commit_tv);
        // Single-element array so the anonymous listeners can share and update the entered code;
        // commit stays unclickable until the code is completed.
        final String[] discount = {""};
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    middleDialog.dismiss();
                    // Sends the code exactly as entered, not the computed price shown in priceTV.
                    editDiscount(discount[0]);
            }
        });
        // Setting the listener made it clickable; it stays unclickable until every cell is filled.
        commitTv.setClickable(false);
        codeView.setOnCodeDeleteListener(new VerificationCodeView.OnCodeDeleteListener() {
            @Override
            public void onDelete() {
                // Resets the preview and disables commit on any deletion. discount[0] keeps the
                // old code, but it can't be sent until onComplete overwrites it.
                commitTv.setBackgroundResource(R.drawable.shape_corners_20);
                commitTv.setClickable(false);
                priceTV.setText("0.0元");
            }
        });
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                commitTv.setBackgroundResource(R.drawable.shape_corners_blue_20);
                commitTv.setClickable(true);
                discount[0] = content;
                // Throws NumberFormatException if the entered text is not a number, because
                // parseDouble is not guarded here.
                Double aDouble = Double.parseDouble(content);
                LogUtil.e(TAG ,mRealFaceValue +"");
                // Price preview equals face value × code / 10000. For example, a face value of 100
                // with code "9500" shows 95.0元.
                priceTV.setText(mRealFaceValue * aDouble / 10000 +"元");
            }
        });

        middleDialog.setCanceledOnTouchOutside(false);
        Window window = middleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_animation);
        middleDialog.show();
    }

     /**
      * 砍价
      */
     private void editDiscount( String discount) {
        Map<String ,String> map = new HashMap<>();
        map.put("card_id" , mDetailBean.getId());
        // Unlike getDetail, this request also sends the order number from the bean.
        map.put("order_id" ,mDetailBean.getOrderNum());
        map.put("discount",discount);

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).editDiscount(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG ,response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 100001) {   //成功
                        JSONObject result = jsonObject.getJSONObject("result");

                        // The success and error flags are checked independently, so both dialogs
                        // open if both are 1, and neither opens if both are something else.
                        if (result.getInt("success") == 1){
                            showCutSuccessTipsDialog(getString(R.string.cut_success));
                        }
                        if (result.getInt("error") == 1){
                            showCutFailTipsDialog(getString(R.string.cut_fail));
                        }
                        // Refreshes the card after any 100001 response. A missing success or error
                        // key throws first and skips the refresh.
                        getDetail();
                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }else ToastUtil.showShort(mActivity ,jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are dropped silently: no dialog, toast, or refresh.
            @Override
            public void onError(Throwable error) {

            }
        });
    }

     /**
      * 投诉
      */
  private void complain(){
        Map<String ,String> map = new HashMap<>();
        // Only the card id is sent. The server decides whether a complaint is allowed, and the
        // row's clickability from setData gates the client side.
        map.put("card_id" ,mDetailBean.getId());
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).complaint(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG ,response);
                // The refresh runs before the response is parsed, so it happens for every
                // response, including error codes and unparseable bodies.
                getDetail();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 100001) {   //成功
                            // Shown only on 100001. 100101 logs out, and other codes show the
                            // server message as a toast.
                            showSuccessTipsDialog(getString(R.string.complain_success));

                    }else if (jsonObject.getInt("code") == 100101){
                        AccountManager.loginOut(mActivity);
                    }else ToastUtil.showShort(mActivity ,jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request gives no feedback, and no refresh is triggered.
            @Override
            public void onError(Throwable error) {

            }
        });
  }

}
