/*
 * Lets a user sell prepaid cards at a discount they enter, either as one card typed into two
 * fields or as up to 50 cards pasted as lines of text. A denomination arrives through the "CARD"
 * extra that open sets, or through the picker in showBottomDialog. setAfterChoose then fills the
 * price labels, length hints and discount view, and enables submit. The submit handler checks
 * entry lengths against the denomination's comma-separated allowed lengths, sends discounts below
 * 9000 through a confirmation dialog, and ends in submitCards or submitCardsWithoutPwd depending
 * on getIsOnlyPwd. QR scans fill the single-card fields through onActivityResult, which routes the
 * result by the shared mCode field.
 */
package com.norretia.collectcard.activity.recycle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.norretia.collectcard.FailReasonActivity;
import com.norretia.collectcard.R;
import com.norretia.collectcard.View.VerificationCodeView;
import com.norretia.collectcard.View.select.BottomDialog;
import com.norretia.collectcard.View.select.OnSelectedListener;
import com.norretia.collectcard.adapter.recycler.RecyclerCommonAdapter;
import com.norretia.collectcard.adapter.recycler.base.ViewHolder;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.bean.AreaBean;
import com.norretia.collectcard.bean.CardProductBean;
import com.norretia.collectcard.bean.ClassifySecondBean;
import com.norretia.collectcard.bean.DenominationBean;
import com.norretia.collectcard.bean.TypeBean;
import com.norretia.collectcard.event.LoginSuccessEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.DisplayUtil;
import com.norretia.collectcard.util.LogUtil;
import com.norretia.collectcard.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PassCardActivity extends BaseActivity {
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    /**
     * Discount entry view; its completion callback replaces mDiscount, and its delete callback
     * resets it to the card's own discount.
     */
    @BindView(R.id.m_vv)
    VerificationCodeView mVV;
    @BindView(R.id.m_top_iv)
    RoundedImageView mTopIv;
    @BindView(R.id.m_discount_tv)
    TextView mDiscountTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_after_tv)
    TextView mAfterTV;
    /**
     * Underline shown under the single-card tab while that tab is active; mLotPassView plays the
     * same role for the batch tab.
     */
    @BindView(R.id.m_single_pass_view)
    View mSinglePassView;
    @BindView(R.id.m_single_pass_ll)
    LinearLayout mSinglePassLl;
    @BindView(R.id.m_lot_pass_view)
    View mLotPassView;
    @BindView(R.id.m_lot_pass_ll)
    LinearLayout mLotPassLl;
    /**
     * Single-card form (number and password fields); mLotLl below is the batch form, and only one
     * of the two is visible at a time.
     */
    @BindView(R.id.m_single_ll)
    LinearLayout mSingleLl;
    @BindView(R.id.m_lot_ll)
    LinearLayout mLotLl;
    /**
     * Batch counter label, kept as "x/50" by showLotPassRecycleView and reset to 0/50 by
     * clearCardData.
     */
    @BindView(R.id.m_count_tv)
    TextView mCountTV;
    /**
     * Batch list; it is hidden until showLotPassRecycleView has entries to show.
     */
    @BindView(R.id.m_rv)
    RecyclerView mRV;
    @BindView(R.id.m_submit_tv)
    Button mSubmitTV;
    @BindView(R.id.simpleMarqueeView)
    SimpleMarqueeView<String> marqueeView;
    @BindView(R.id.m_face_value_tv)
    TextView mFaceValueTV;
    /**
     * Card number row, hidden when the denomination takes a password only (getIsOnlyPwd is 1).
     */
    @BindView(R.id.m_card_no_ll)
    LinearLayout mCardNoLL;

    @BindView(R.id.m_card_no_tv)
    EditText mCardNoEt;
    @BindView(R.id.m_card_pwd_tv)
    EditText mCardPwdET;

    @BindView(R.id.m_qr_iv)
    ImageView mQRIV;
    @BindView(R.id.m_qr_iv_1)
    ImageView mQRIV1;
    /**
     * Both this area and mNoneChooseLL open the same denomination picker.
     */
    @BindView(R.id.m_re_choose_ll)
    LinearLayout mReChooseLL;
    @BindView(R.id.m_none_choose_ll)
    LinearLayout mNoneChooseLL;
    @BindView(R.id.m_sim_ll)
    LinearLayout mSimLl;
    @BindView(R.id.m_show_tv)
    TextView mShowTV;
    /**
     * Displays the remarks HTML string passed in or picked, loaded with no base URL.
     */
    @BindView(R.id.m_mv)
    WebView mWv;
    /**
     * Error hints for the discount, the password and the number; the single-card branch hides all
     * three before validating, so only the first failed check stays visible.
     */
    @BindView(R.id.m_discount_error_tips_tv)
    TextView mDiscountErrorTipsTV;
    @BindView(R.id.m_pwd_error_tips_tv)
    TextView mPwdErrorTipsTv;
    @BindView(R.id.m_no_error_tips_tv)
    TextView mNoErrorTipsTv;
    @BindView(R.id.m_no_count_tv)
    TextView mNoCountTV;
    @BindView(R.id.m_pwd_count_tv)
    TextView mPwdCountTV;
    @BindView(R.id.m_tips_tv)
    TextView mTipsTV;
    /**
     * Selects which branch of the submit handler runs: TYPE_SINGLE reads the two text fields,
     * TYPE_LOT reads mPassList. It starts as single and is switched only by the two tab handlers.
     */
    private int mType = 1;

    /**
     * Stays null until the intent extra or the picker supplies a denomination; the submit handler
     * and setAfterChoose dereference it without a check, which is why submit is made unclickable
     * when no card came in.
     */
    private DenominationBean mDenominationBean;

    /**
     * Scrolling notice text; when empty, the notice row is hidden.
     */
    private String mNews;
    private String mRemarks;
    /**
     * Created on the first batch display; it wraps mPassList itself, so later in-place clears and
     * adds only need notifyDataSetChanged.
     */
    private RecyclerCommonAdapter<String> mLotAdapter;

    /**
     * Request codes for the QR scanner; the chosen one is also stored in mCode, because
     * onActivityResult decides which field to fill from mCode, not from requestCode.
     */
    public static final int REQUEST_CODE_CARD_NUM = 100;
    public static final int REQUEST_CODE_CARD_PWD = 200;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_LOT = 2;
    /**
     * Request code for the combined camera and storage permission request, checked in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_CAMERA = 2000;
    /**
     * Target of the pending scan, set before either the scan or the permission request, so a scan
     * started after a permission grant still fills the field that was tapped.
     */
    private int mCode;
    /**
     * Discount string in use; it starts as the card's discount, is replaced by the entered code on
     * completion, and is parsed as a double in setvalue and as a long on submit.
     */
    private String mDiscount;

    private static final String TAG = "PassCardActivity";
    /**
     * Batch entries, one non-empty line each; a line is "number,password" for normal cards and the
     * bare password for password-only cards.
     */
    private List<String> mPassList = new ArrayList<>();
    /**
     * Indices into mPassList of entries that failed the last batch check, read by
     * showErrorCardDialog to list them.
     */
    private List<Integer> mErrorList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pass_card;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Lets the enclosing scroll container scroll the batch list together with the rest of the
        // form instead of the list scrolling on its own.
        mRV.setNestedScrollingEnabled(false);
        mVV.setHint("0000");
        // Each cell is the screen width less 80dp, divided by five, for both width and height. The
        // cast applies to the difference before the integer division, so a 1080 px screen with
        // 80dp = 240 px gives (1080 - 240) / 5 = 168 px.
        mVV.show((int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 80)) / 5, (int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 80)) / 5);
    }

    /**
     * Applies a newly known denomination to the form, whether it came from the intent or the
     * picker. It fills hints, prices and visibility, resets the discount to the card's own, and
     * enables submit. mDenominationBean must be set before the call.
     */
    private void setAfterChoose() {
        mNoneChooseLL.setVisibility(View.GONE);
        if (!CommonUtil.isEmpty(mNews)) {
            mSimLl.setVisibility(View.VISIBLE);
            initRecycleTextView();
        } else {
            mSimLl.setVisibility(View.GONE);
        }
        // The expression lists the allowed lengths, comma-separated; "16,19" gives the hint
        // "（16或19位）", and only the first two values appear in the label, while the submit check
        // accepts every listed value.
        if (!CommonUtil.isEmpty(mDenominationBean.getCardNoExp())) {
            LogUtil.e(TAG, mDenominationBean.getCardNoExp());
            if (mDenominationBean.getCardNoExp().contains(",")) {
                String[] lengths = mDenominationBean.getCardNoExp().split(",");
                mNoCountTV.setText("（" + lengths[0] + "或" + lengths[1] + "位）");
            } else {
                String[] lengths = {mDenominationBean.getCardNoExp()};
                mNoCountTV.setText("（" + lengths[0] + "位）");

            }
        } else {
            mNoCountTV.setText("");
        }
        if (!CommonUtil.isEmpty(mDenominationBean.getCardPwdExp())) {
            if (mDenominationBean.getCardPwdExp().contains(",")) {
                String[] lengths = mDenominationBean.getCardPwdExp().split(",");
                mPwdCountTV.setText("（" + lengths[0] + "或" + lengths[1] + "位）");
            } else {
                String[] lengths = {mDenominationBean.getCardPwdExp()};
                mPwdCountTV.setText("（" + lengths[0] + "位）");

            }
        } else {
            mPwdCountTV.setText("");
        }


        mWv.loadDataWithBaseURL(null, mRemarks, "text/html", "UTF-8", null);
        Glide.with(mActivity).load(mDenominationBean.getUrl()).into(mTopIv);
        mDiscountTv.setText("/" + mDenominationBean.getDiscount() + "折");
        // Picking a card discards any discount typed earlier; setvalue must follow because it
        // reads mDiscount.
        mDiscount = mDenominationBean.getDiscount();
        setvalue();
        mPriceTv.setText("¥" + mDenominationBean.getHandPrice());
        mFaceValueTV.setText(mDenominationBean.getMoney());
        // The province tip is shown only for province-specific cards.
        if (mDenominationBean.isHasProvince()) {
            mTipsTV.setVisibility(View.VISIBLE);
        } else {
            mTipsTV.setVisibility(View.GONE);
        }
        // 0 shows the card number row and 1 hides it; any other value leaves the row as it was.
        switch (mDenominationBean.getIsOnlyPwd()) {
            case 0:
                mCardNoLL.setVisibility(View.VISIBLE);
                break;
            case 1:
                mCardNoLL.setVisibility(View.GONE);
                break;
        }
        // The view's existing children are cleared before show is called again, this time with the
        // card's discount as the hint.
        mVV.removeAllViews();
        mVV.setHint(mDenominationBean.getDiscount());
        mVV.show((int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 80)) / 5, (int) (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 80)) / 5);
        // Same enabled look and clickability that initEvent turns off when no card was passed in.
        mSubmitTV.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
        mSubmitTV.setClickable(true);
    }

    /**
     * Turns the notice into a single-line marquee; TextView only scrolls a marquee while it is
     * selected or focused, hence setSelected and the focus flags, and a repeat limit of -1 scrolls
     * forever.
     */
    private void initRecycleTextView() {

        mShowTV.setText(mNews);
        mShowTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mShowTV.setSingleLine(true);
        mShowTV.setSelected(true);
        mShowTV.setFocusable(true);
        mShowTV.setFocusableInTouchMode(true);
        mShowTV.setMarqueeRepeatLimit(-1);
        mShowTV.setHorizontallyScrolling(true);

    }

    /**
     * Amount received: face value times discount divided by 10000, so face value "100" with
     * discount "9500" shows "¥95.0". Both strings must parse as numbers.
     */
    private void setvalue() {
        double afterPrice = Double.parseDouble(mDenominationBean.getMoney()) * Double.parseDouble(mDiscount) / 10000;
        mAfterTV.setText("¥" + afterPrice);
    }

    /**
     * Wires every listener first and only then reads the intent extras, so the form is fully
     * interactive by the time setAfterChoose runs.
     */
    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Deleting any digit reverts to the card's discount rather than to the partly entered
        // value, keeping the shown price tied to a complete discount.
        mVV.setOnCodeDeleteListener(new VerificationCodeView.OnCodeDeleteListener() {
            @Override
            public void onDelete() {
                if (mDenominationBean != null) {
                    mDiscount = mDenominationBean.getDiscount();
                    setvalue();
                }
            }
        });
        // A finished entry becomes the discount used by setvalue and by submit; submit is
        // re-enabled only when a card is already chosen.
        mVV.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {//获取折扣
                mDiscount = content;
                if (mDenominationBean != null) {
                    mSubmitTV.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBlue));
                    mSubmitTV.setClickable(true);
                    setvalue();
                }
            }
        });

        mSinglePassLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSinglePassView.setVisibility(View.VISIBLE);
                mLotPassView.setVisibility(View.INVISIBLE);
                mSingleLl.setVisibility(View.VISIBLE);
                mLotLl.setVisibility(View.GONE);
                mType = TYPE_SINGLE;
            }
        });
        mNoneChooseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        mReChooseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        mLotPassLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSinglePassView.setVisibility(View.INVISIBLE);
                mLotPassView.setVisibility(View.VISIBLE);
                mSingleLl.setVisibility(View.GONE);
                mLotLl.setVisibility(View.VISIBLE);
                mType = TYPE_LOT;
            }
        });
        // Rebuilds the editor text from mPassList with a newline after every entry, so
        // ["a,1","b,2"] becomes "a,1\nb,2\n", and reopens the batch editor with it.
        mLotLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sl = "";
                for (int i = 0; i < mPassList.size(); i++) {
                    sl = sl + mPassList.get(i) + "\n";
                }
                showLotCardPassDialog(sl);
            }
        });
        mQRIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera and storage permissions must be granted at run time;
                // without all three, the request is made and mCode is recorded so
                // onRequestPermissionsResult can start the scan for this same field.
                if (Build.VERSION.SDK_INT >= 23) {
                    //判断是否已经赋予权限
                    if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        mCode = REQUEST_CODE_CARD_NUM;
                        startActivityForResult(new Intent(mActivity, QRActivity.class), mCode);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
                        mCode = REQUEST_CODE_CARD_NUM;
                    }
                } else {
                    mCode = REQUEST_CODE_CARD_NUM;
                    startActivityForResult(new Intent(mActivity, QRActivity.class), mCode);
                }
            }
        });
        // Same flow as the number scanner, but the result goes to the password field.
        mQRIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    //判断是否已经赋予权限
                    if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        mCode = REQUEST_CODE_CARD_PWD;
                        startActivityForResult(new Intent(mActivity, QRActivity.class), mCode);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
                        mCode = REQUEST_CODE_CARD_PWD;
                    }
                } else {
                    mCode = REQUEST_CODE_CARD_PWD;
                    startActivityForResult(new Intent(mActivity, QRActivity.class), mCode);
                }
            }
        });
        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered (or default) discount as a whole number, compared with the card's
                // discount and with the 9000 threshold below.
                final long discount = Long.parseLong(mDiscount);
                String[] num = {};
                // Allowed lengths as strings: "16,19" becomes ["16","19"], and an empty expression
                // becomes [""], which matches no length, so each check below first tests whether
                // the expression is empty.
                if (mDenominationBean.getCardNoExp().contains(",")) {
                    num = mDenominationBean.getCardNoExp().split(",");
                } else {
                    num = new String[]{mDenominationBean.getCardNoExp()};
                }
                String[] pwd = {};
                if (mDenominationBean.getCardPwdExp().contains(",")) {
                    pwd = mDenominationBean.getCardPwdExp().split(",");
                } else {
                    pwd = new String[]{mDenominationBean.getCardPwdExp()};
                }
                List<String> listNumberList = new ArrayList<String>();
                Collections.addAll(listNumberList, num);

                List<String> listPwdList = new ArrayList<String>();
                Collections.addAll(listPwdList, pwd);
                switch (mType) {
                    case TYPE_SINGLE:
                        mNoErrorTipsTv.setVisibility(View.GONE);
                        mPwdErrorTipsTv.setVisibility(View.GONE);
                        mDiscountErrorTipsTV.setVisibility(View.GONE);
                        String cardNo = mCardNoEt.getText().toString().trim();
                        String cardPwd = mCardPwdET.getText().toString().trim();

                        switch (mDenominationBean.getIsOnlyPwd()) {
                            case 0:
                                if (!TextUtils.isEmpty(mDenominationBean.getCardNoExp())) {
                                    // Lengths are compared as text, so a 16-character number
                                    // passes only if "16" is in the list.
                                    if (!listNumberList.contains("" + cardNo.length())) {
                                        mNoErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                } else {
                                    // Without a length rule, any length from 1 to 49 is accepted.
                                    if (cardNo.length() < 1 || cardNo.length() > 49) {
                                        mNoErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                if (!TextUtils.isEmpty(mDenominationBean.getCardPwdExp())) {
                                    if (!listPwdList.contains("" + cardPwd.length())) {
                                        mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                } else {
                                    if (cardPwd.length() < 1 || cardPwd.length() > 49) {
                                        mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }

                                if (TextUtils.isEmpty(cardPwd)) {//密码为空
                                    mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // The card's discount is the upper bound: with a card discount of
                                // 9500, an entry of 9600 is rejected.
                                if (Long.parseLong(mDenominationBean.getDiscount()) < discount) {//折扣超出范围
                                    mDiscountErrorTipsTV.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // list.toString() gives "[no&pwd]" and the substring strips the
                                // brackets, so number "123" and password "456" are sent as
                                // "123&456".
                                List<String> list = new ArrayList<>();
                                list.add(cardNo + "&" + cardPwd);
                                String newS = list.toString().substring(1, list.toString().length() - 1);
                                // Discounts below 9000 need the user to confirm in a dialog before
                                // anything is sent; type 0 marks a card with a number.
                                if (discount < 9000) {
                                    showDiscountLessCardDialog(newS, mDiscount, 0);
                                } else {
                                    submitCards(newS, mDiscount);
                                }
                                break;
                            // Password-only card: the number field is ignored and the payload is
                            // "&" followed by the password.
                            case 1:
                                if (!TextUtils.isEmpty(mDenominationBean.getCardPwdExp())) {
                                    if (!listPwdList.contains("" + cardPwd.length())) {
                                        mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                if (TextUtils.isEmpty(cardPwd)) {//密码为空
                                    mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                    return;
                                }

                                if (TextUtils.isEmpty(mDenominationBean.getCardPwdExp())) {
                                    if (cardPwd.length() < 1 || cardPwd.length() > 49) {
                                        mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                if (Long.parseLong(mDenominationBean.getDiscount()) < discount) {//折扣超出范围
                                    mDiscountErrorTipsTV.setVisibility(View.VISIBLE);
                                    return;
                                }
                                List<String> list1 = new ArrayList<>();
                                list1.add("&" + cardPwd);
                                String newS1 = list1.toString().substring(1, list1.toString().length() - 1);
                                if (discount < 9000) {
                                    showDiscountLessCardDialog(newS1, mDiscount, 1);
                                } else {
                                    submitCardsWithoutPwd(newS1, mDiscount);
                                }
                                break;
                        }
                        break;
                    case TYPE_LOT:
                        // The entered discount may not exceed the card's, as for a single card.
                        mDiscountErrorTipsTV.setVisibility(View.GONE);
                        if (Long.parseLong(mDenominationBean.getDiscount()) < discount) {//折扣超出范围
                            mDiscountErrorTipsTV.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Batch mode requires at least one entry; an empty list only shows a
                        // toast.
                        if (mPassList.size() > 0) {

                            switch (mDenominationBean.getIsOnlyPwd()) {
                                case 0:
                                    // mErrorList holds indices into mPassList, and
                                    // showErrorCardDialog reads them, so the list must be rebuilt
                                    // before every check.
                                    mErrorList.clear();
                                    for (int j = 0; j < mPassList.size(); j++) {
                                        // Each line must split into exactly two parts on the
                                        // comma: "123,456" passes, while "123" and "1,2,3" are
                                        // flagged. Java's split drops trailing empty parts, so
                                        // "123," also counts as one part.
                                        String[] pass = mPassList.get(j).split(",");
                                        if (pass.length != 2) {
                                            mErrorList.add(j);
                                        } else {
                                            if (!TextUtils.isEmpty(mDenominationBean.getCardNoExp()) && !listNumberList.contains("" + pass[0].length())) {
                                                mErrorList.add(j);
                                            } else if (!TextUtils.isEmpty(mDenominationBean.getCardPwdExp()) && !listPwdList.contains("" + pass[1].length())) {
                                                mErrorList.add(j);
                                            } else if (TextUtils.isEmpty(pass[1])) {
                                                mErrorList.add(j);
                                            } else if (pass.length == 0 || pass[0].length() < 1 || pass[0].length() > 49) {
                                                mErrorList.add(j);
                                            } else if (pass[1].length() < 1 || pass[1].length() > 49) {
                                                mErrorList.add(j);
                                            }
                                        }
                                    }
                                    // If any entry is invalid, nothing is sent; the user must
                                    // remove the listed entries and press submit again.
                                    if (mErrorList.size() > 0) {

                                        showErrorCardDialog(discount, 0);
                                    } else {
                                        if (discount < 9000) {
                                            showDiscountLessCardDialog(initCardSubmit(0), mDiscount, 0);
                                        } else {
                                            submitCards(initCardSubmit(0), mDiscount);
                                        }
                                    }
                                    break;
                                case 1:
                                    mErrorList.clear();
                                    for (int j = 0; j < mPassList.size(); j++) {
                                        // For password-only cards the whole line is the password,
                                        // commas included, and only its length is checked.
                                        String pass = mPassList.get(j);
                                        if (!TextUtils.isEmpty(mDenominationBean.getCardPwdExp()) && !listPwdList.contains("" + pass.length())) {
                                            mErrorList.add(j);
                                        } else if (TextUtils.isEmpty(pass)) {
                                            mErrorList.add(j);
                                        } else if (pass.length() > 49) {
                                            mErrorList.add(j);
                                        }
                                    }
                                    if (mErrorList.size() > 0) {
                                        showErrorCardDialog(discount, 1);
                                    } else {
                                        if (discount < 9000) {
                                            showDiscountLessCardDialog(initCardSubmit(1), mDiscount, 1);
                                        } else {
                                            submitCardsWithoutPwd(initCardSubmit(1), mDiscount);
                                        }
                                    }
                                    break;
                            }


                        } else {
                            ToastUtil.showShort(mActivity, "请输入卡号/卡密");
                        }
                        break;
                }
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The cast relies on open storing a DenominationBean under the same "CARD" key. When
            // the intent has no extras at all, none of this runs and the views keep their layout
            // defaults.
            mDenominationBean = (DenominationBean) getIntent().getExtras().get("CARD");
            if (mDenominationBean != null) {
                if (mDenominationBean.isHasProvince()) {
                    // The title combines the passed title with the province name looked up from
                    // the card's province code, or with the nationwide suffix when the card has no
                    // province.
                    mTitleTv.setText(getIntent().getExtras().getString("TITLE") + "-" + CommonUtil.backProvinceName(mDenominationBean.getPcode()));
                } else {
                    mTitleTv.setText(getIntent().getExtras().getString("TITLE") + "-全国");
                }
                mNews = getIntent().getExtras().getString("NEWS");
                mRemarks = getIntent().getExtras().getString("REMARKS");
                LogUtil.e(TAG, "nmews=" + mNews);
                setAfterChoose();
            } else {
                // Without a card the picker prompt is shown and submit is greyed out and
                // unclickable, since its handler needs mDenominationBean.
                mNoneChooseLL.setVisibility(View.VISIBLE);
                mSubmitTV.setClickable(false);
                mSubmitTV.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorGray3));
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // result_type 1 carries the decoded text, which replaces the field chosen by mCode; 2
        // shows a failure toast, and any other value does nothing.
        if (bundle.getInt("result_type") == 1) {
            String result = bundle.getString("result_string");//识别二维码得到的结果
            switch (mCode) {
                case REQUEST_CODE_CARD_NUM:
                    mCardNoEt.setText(result);
                    break;
                case REQUEST_CODE_CARD_PWD:
                    mCardPwdET.setText(result);
                    break;
            }

        } else if (bundle.getInt("result_type") == 2) {
            Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);//View动画
    }

    /**
     * Starts this screen with the card and the texts that initEvent reads back under the same four
     * keys.
     */
    public static void open(Activity from, DenominationBean bean, String title, String news, String remarks) {
        Intent i = new Intent(from, PassCardActivity.class);
        i.putExtra("CARD", bean);
        i.putExtra("TITLE", title);
        i.putExtra("NEWS", news);
        i.putExtra("REMARKS", remarks);
        from.startActivity(i);
        from.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.anim_activity_stay);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            // The scan starts only if all three permissions, in the order they were requested,
            // were granted; any denial shows a toast asking the user to enable them in settings.
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(mActivity, QRActivity.class), mCode);
            } else {
                ToastUtil.showShort(mActivity, "未开启手机相应权限，请去设置打开！");
            }
        }
    }

    /**
     * Opens the denomination picker; a selection replaces the card, title, notice and remarks and
     * then reapplies the form through setAfterChoose.
     */
    private void showBottomDialog() {
        BottomDialog bottomDialog = new BottomDialog(mActivity);
        bottomDialog.show(mActivity, new OnSelectedListener() {

            @Override
            public void onSelected(TypeBean.ResultBean resultBean, ClassifySecondBean classifyTwoBean, CardProductBean cardProductBean, AreaBean areaBean, DenominationBean denominationBean) {
                mDenominationBean = denominationBean;
                // An area code of -1 gets the same nationwide suffix used for cards without a
                // province.
                if (areaBean.getCode() == -1) {
                    mTitleTv.setText(cardProductBean.getName() + "-" + "全国");
                } else {
                    mTitleTv.setText(cardProductBean.getName() + "-" + areaBean.getContent());
                }

                mNews = classifyTwoBean.getNews();
                mRemarks = classifyTwoBean.getRemark();
                setAfterChoose();
            }
        });
    }

    /**
     * Bottom sheet for editing the batch as free text, one card per line, opened full screen width
     * with the current entries prefilled and the cursor placed at the end.
     */
    private void showLotCardPassDialog(String sl) {
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.lot_card_pass_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        TextView tv_agree = contentView.findViewById(R.id.m_sure_tv);
        final EditText contentET = contentView.findViewById(R.id.m_content_et);
        contentET.setText(sl);
        if (!TextUtils.isEmpty(sl)) {
            contentET.setSelection(sl.length());
        }
        ImageView mQTV = contentView.findViewById(R.id.m_q_tv);
        // The help icon only shows a toast.
        mQTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(mActivity, "上传更多数量的卡，请登录cardsite.example");
            }
        });

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming rebuilds mPassList in place from the non-empty lines, so the adapter
                // that wraps the list sees the new entries.
                String string = contentET.getText().toString().trim();
                String[] lines = string.split("\n");
                mPassList.clear();
                for (int i = 0; i < lines.length; i++) {
                    if (!TextUtils.isEmpty(lines[i])) {
                        mPassList.add(lines[i]);
                    }
                }
                // With more than 50 non-empty lines, a toast is shown and the sheet stays open for
                // editing.
                if (mPassList.size() > 50) {
                    ToastUtil.showShort(mActivity, "上传卡数不能超过50张！");
                    return;
                }

                if (mPassList.size() >= 0) {
                    showLotPassRecycleView();
                }
                CommonUtil.hideKeyBoard(mActivity);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Refreshes the batch list and its "n/50" counter from mPassList, hiding the list when it is
     * empty and creating the adapter on first use.
     */
    private void showLotPassRecycleView() {

        mRV.setVisibility(View.VISIBLE);


        if (mPassList.size() > 50) {
            mCountTV.setText("卡号/卡密（50/50）");
        } else {
            mCountTV.setText("卡号/卡密（" + mPassList.size() + "/50）");

        }
        if (mPassList.size() == 0) {
            mRV.setVisibility(View.GONE);
        }


        if (mLotAdapter == null) {
            // The adapter is given mPassList itself, or a view of its first 50 entries if the list
            // is longer than 50 when the adapter is created.
            mLotAdapter = new RecyclerCommonAdapter<String>(mActivity, R.layout.item_lot_card, mPassList.size() > 50 ? mPassList.subList(0, 50) : mPassList) {
                @Override
                protected void convert(ViewHolder holder, String item, int position) {

                    holder.setText(R.id.m_content_tv, item);
                    // Tapping any row reopens the batch editor with every entry, not just the
                    // tapped one.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sl = "";
                            for (int i = 0; i < mPassList.size(); i++) {
                                sl = sl + mPassList.get(i) + "\n";
                            }
                            showLotCardPassDialog(sl);
                        }
                    });
                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            mRV.setLayoutManager(linearLayoutManager);
            mRV.setAdapter(mLotAdapter);
        } else {
            mLotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the invalid batch entries, resolved from the indices in mErrorList, and offers to
     * delete them. It cannot be dismissed by tapping outside, so the delete button is the way out.
     */
    private void showErrorCardDialog(final long discount, final int i) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.delete_wrong_card, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        final List<String> mDeleteList = new ArrayList<>();
        for (int i1 = 0; i1 < mErrorList.size(); i1++) {
            mDeleteList.add(mPassList.get(mErrorList.get(i1)));
        }
        RecyclerView mRV = (RecyclerView) contentView.findViewById(R.id.m_rv);
        final RecyclerCommonAdapter<String> errorAdapter = new RecyclerCommonAdapter<String>(mActivity, R.layout.item_lot_card, mDeleteList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.m_content_tv, s);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRV.setLayoutManager(linearLayoutManager);
        mRV.setAdapter(errorAdapter);
        TextView tv_delete = contentView.findViewById(R.id.m_delete_tv);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every entry equal to a listed invalid string, so duplicates of a bad
                // line go too. The list is then redrawn; submission does not resume on its own.
                Iterator<String> iterator = mPassList.iterator();
                while (iterator.hasNext()) {
                    String one = iterator.next();
                    if (mDeleteList.contains(one)) {
                        iterator.remove();
                    }
                }
                showLotPassRecycleView();
                middleDialog.dismiss();
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);//添加动画
        middleDialog.show();
    }

    /**
     * Builds the cards payload from at most the first 50 entries. Type 0 turns "a,1" into "a&1"
     * and sends a single part as it stands; type 1 prefixes each line with "&". The brackets of
     * List.toString are stripped, so two cards become "a&1, b&2", and an empty list becomes "".
     */
    private String initCardSubmit(int type) {
        List<String> list = new ArrayList<>();
        for (int j = 0; j < (mPassList.size() > 50 ? 50 : mPassList.size()); j++) {
            String[] pass = mPassList.get(j).split(",");
            switch (type) {
                case 0:
                    if (pass.length == 1) {
                        list.add(pass[0]);
                    } else {
                        list.add(pass[0] + "&" + pass[1]);
                    }
                    break;
                case 1:
                    list.add("&" + mPassList.get(j));
                    break;
            }
        }
        String s = list.toString();
        return s.substring(1, s.length() - 1);
    }

    /**
     * Success dialog after a submission; both the dismiss icon and the continue button clear the
     * form so another card can be entered.
     */
    private void showSingleSuccess() {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_withdraw_success_tips, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        TextView tips = contentView.findViewById(R.id.m_tips);
        tips.setVisibility(View.GONE);
        TextView content_title = contentView.findViewById(R.id.m_content_tv);
        content_title.setText("提交成功");

        ImageView mDismissIV = contentView.findViewById(R.id.m_dismiss_iv);
        mDismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCardData();
                middleDialog.dismiss();
            }
        });
        TextView mOrderTV = contentView.findViewById(R.id.m_record_tv);
        mOrderTV.setText(R.string.continue_card);
        mOrderTV.setOnClickListener(new View.OnClickListener() {//继续充值
            @Override
            public void onClick(View view) {
                clearCardData();
                middleDialog.dismiss();
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.show();
    }

    /**
     * Confirmation for discounts below 9000; type 0 submits cards with numbers and 1 submits
     * password-only cards. On continue, the field mDiscount is read at click time, so the
     * parameter of the same name is not what gets sent.
     */
    private void showDiscountLessCardDialog(final String sbb, final String mDiscount, final int type) {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.less_discount_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        TextView tv_continue = contentView.findViewById(R.id.m_continue_tv);
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (type) {
                    case 0:
                        submitCards(sbb, PassCardActivity.this.mDiscount);
                        break;
                    case 1:
                        submitCardsWithoutPwd(sbb, PassCardActivity.this.mDiscount);
                        break;
                }
                middleDialog.dismiss();
            }
        });

        TextView tv_thinknot = contentView.findViewById(R.id.m_think_tv);
        tv_thinknot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleDialog.dismiss();
            }
        });

        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);//添加动画
        middleDialog.show();
    }

    /**
     * Dialog whose button opens FailReasonActivity; it stays open while that screen is shown.
     */
    private void showSuccessCardDialog() {
        final Dialog middleDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pass_success_dialog, null);
        middleDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(mActivity, 76));
        contentView.setLayoutParams(layoutParams);
        TextView tv_continue = contentView.findViewById(R.id.m_look_tv);
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, FailReasonActivity.class));
            }
        });
        middleDialog.setCanceledOnTouchOutside(false);
        middleDialog.getWindow().setGravity(Gravity.CENTER);
        middleDialog.getWindow().setWindowAnimations(R.style.dialog_animation);//添加动画
        middleDialog.show();
    }

    /**
     * 提交带卡号和卡密的卡
     *
     * @param sbb       卡数据
     * @param mDiscount 折扣
     */
    private void submitCards(final String sbb, String mDiscount) {


        // The request carries the carrier code, product id, province code, the discount string and
        // the whole card payload under the single key "cards[]".
        Map<String, String> map = new HashMap<>();
        map.put("operator_code", mDenominationBean.getCarrierCode());
        map.put("product_id", mDenominationBean.getId());
        map.put("cards[]", sbb);
        map.put("discount", mDiscount);
        map.put("province_code", mDenominationBean.getPcode());

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).submitCards(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Code 100001 is success: an event is posted on the default EventBus and the
                    // success dialog is shown. 100101 logs the account out, and any other code
                    // shows the server's message. JSON errors and network failures are only
                    // logged.
                    if (jb.getInt("code") == 100001) {
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        showSingleSuccess();
                    } else if (jb.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jb.getString("message"));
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

    /**
     * 提交只有卡密的卡
     *
     * @param sbb       卡数据
     * @param mDiscount 折扣
     */
    private void submitCardsWithoutPwd(final String sbb, String mDiscount) {


        // Same fields and response handling as submitCards, sent through the submitWithoutPwd
        // request for password-only cards.
        Map<String, String> map = new HashMap<>();
        map.put("operator_code", mDenominationBean.getCarrierCode());
        map.put("product_id", mDenominationBean.getId());
        map.put("cards[]", sbb);
        map.put("discount", mDiscount);
        map.put("province_code", mDenominationBean.getPcode());

        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class).submitWithoutPwd(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getInt("code") == 100001) {
                        showSingleSuccess();

                        EventBus.getDefault().post(new LoginSuccessEvent());
                    } else if (jb.getInt("code") == 100101) {
                        AccountManager.loginOut(mActivity);
                    } else {
                        ToastUtil.showShort(mActivity, jb.getString("message"));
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

    /**
     * Resets both input modes after a successful submission; mPassList is cleared in place so the
     * existing adapter stays valid. The discount and the chosen card are kept.
     */
    private void clearCardData() {
        mCardPwdET.setText("");
        mCardNoEt.setText("");
        if (mPassList != null) {
            mPassList.clear();
        }
        if (mLotAdapter != null) {
            mLotAdapter.notifyDataSetChanged();
        }
        mRV.setVisibility(View.GONE);
        mCountTV.setText("卡号/卡密（0/50）");
    }

}
