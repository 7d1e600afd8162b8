/*
 * Hosts the app's four main pages in a NoScrollViewPager and keeps that pager in step with a
 * four-button RadioGroup in both directions. Choosing a button moves the pager, and a page change
 * checks the matching button. The third and fourth tabs, and the separate pass-card icon, need
 * AccountManager.sUserBean to be set. Without it they open LoginActivity, and a blocked tab puts
 * the check back on the button for the current page. EventBus logout and password-change events
 * both return the pager to page 0 with the first button checked.
 */
package com.norretia.collectcard;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.norretia.collectcard.View.NoScrollViewPager;
import com.norretia.collectcard.activity.recycle.PassCardActivity;
import com.norretia.collectcard.activity.user.account.LoginActivity;
import com.norretia.collectcard.adapter.DynamicFragmentAdapter;
import com.norretia.collectcard.base.BaseActivity1;
import com.norretia.collectcard.event.LoginOutEvent;
import com.norretia.collectcard.event.RevisePwdEvent;
import com.norretia.collectcard.event.UpdateMineEvent;
import com.norretia.collectcard.fragment.HomePagerFragment;
import com.norretia.collectcard.fragment.MineFragment;
import com.norretia.collectcard.fragment.TradeRecordFragment;
import com.norretia.collectcard.fragment.classify.ClassifyFragment;
import com.norretia.collectcard.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity1 implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainActivity";

    @BindView(R.id.m_vp)
    NoScrollViewPager mVp;

    @BindView(R.id.m_collect_card_rb)
    RadioButton mCollectCardRB;
    @BindView(R.id.m_recycle_card_rb)
    RadioButton mRecycleCardRB;
    @BindView(R.id.m_trade_record_rb)
    RadioButton mTradeRecordRB;
    @BindView(R.id.m_mine_rb)
    RadioButton mMineRB;

    @BindView(R.id.m_main_tab_rg)
    RadioGroup mMainTabRG;

    @BindView(R.id.m_pass_card_iv)
    ImageView mPassCardIV;

    /**
     * The order of fragments added in initVp fixes the page indexes 0 to 3 that onPageSelected and
     * onCheckedChanged use.
     */
    private List<Fragment> mFragList = new ArrayList<>();
    private DynamicFragmentAdapter mAdapter;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
    }


    @Override
    public void initView() {
        // Passing true sets the light-status-bar flag together with layout-fullscreen, so content
        // is laid out under the status bar and the status bar icons are drawn dark.
        setAndroidNativeLightStatusBar(mActivity, true);

        initVp();

        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(mActivity);
    }

    @Override
    public void initData() {
        mVp.setNoScroll(true);
    }

    @Override
    public void initEvent() {
        mMainTabRG.setOnCheckedChangeListener(this);
        mPassCardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sUserBean the login screen opens instead of the pass-card screen.
                if (AccountManager.sUserBean == null){
                    LoginActivity.open(mActivity);
                }else {
                    PassCardActivity.open(mActivity,null,"","","");
                }


            }
        });
    }

    private void initVp() {
        mFragList.add(new HomePagerFragment());
        mFragList.add(new ClassifyFragment());
        mFragList.add(new TradeRecordFragment());
        mFragList.add(new MineFragment());
        mAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), mFragList, null);
        mVp.setAdapter(mAdapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks the button that matches the new page; any position outside 0 to 3 changes
                // nothing. Checking a button also calls onCheckedChanged, which sets the pager to
                // the page it is already on.
                switch (position) {
                    case 0:
                        mCollectCardRB.setChecked(true);
                        break;
                    case 1:
                        mRecycleCardRB.setChecked(true);
                        break;
                    case 2:
                        mTradeRecordRB.setChecked(true);
                        break;
                    case 3:
                        mMineRB.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.m_collect_card_rb:
                // Passing false switches pages at once, with no smooth-scroll animation.
                mVp.setCurrentItem(0, false);
                break;
            case R.id.m_recycle_card_rb:
                mVp.setCurrentItem(1, false);
                break;
            case R.id.m_trade_record_rb:

                // Without a logged-in user the pager stays where it is and the tap only opens
                // login.
                if (AccountManager.sUserBean != null){
                    mVp.setCurrentItem(2, false);
                }else {
                    LoginActivity.open(mActivity);
                    // Unchecks the tapped button and re-checks the one for the current page. For
                    // example, on page 1 a logged-out tap opens login and checks mRecycleCardRB
                    // again, which calls this listener and sets the pager back to 1. If the
                    // current page is 2 or 3, no button is re-checked.
                    mTradeRecordRB.setChecked(false);
                    switch (mVp.getCurrentItem()){
                        case 0:
                            mCollectCardRB.setChecked(true);
                            break;
                        case 1:
                            mRecycleCardRB.setChecked(true);
                            break;
                    }
                }
                break;
            case R.id.m_mine_rb:
                if (AccountManager.sUserBean != null){
                    mVp.setCurrentItem(3, false);
                    // Posted only after the switch to the mine page, so subscribers are told to
                    // refresh only when that page is shown to a logged-in user.
                    EventBus.getDefault().post(new UpdateMineEvent());
                }else {
                    LoginActivity.open(mActivity);
                    // Same fallback as the trade-record branch: uncheck, then re-check the button
                    // for page 0 or 1.
                    mMineRB.setChecked(false);
                    switch (mVp.getCurrentItem()){
                        case 0:
                            mCollectCardRB.setChecked(true);
                            break;
                        case 1:
                            mRecycleCardRB.setChecked(true);
                            break;
                    }
                }
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent messageEvent) {
        // Runs on the main thread, as ThreadMode.MAIN requires. Checking the first button
        // afterwards also calls onCheckedChanged, which sets page 0 again without animation.
        mVp.setCurrentItem(0);
        mCollectCardRB.setChecked(true);
    }





    /**
     * 设置Android状体栏字体颜色
     * @param activity
     * @param isLightStatusBar 是否把状体栏字体及图标颜色设置为深色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLightStatusBar) {
        View decor = activity.getWindow().getDecorView();
        if (isLightStatusBar) {
            // setSystemUiVisibility replaces the whole flag set, so any flags set earlier are
            // dropped.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Leaving out the light-status-bar flag gives light status bar icons, and
            // layout-stable is added.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RevisePwdEvent event) {
        // Handles a password change the same way as a logout: the pager goes to page 0 and the
        // first button is checked.
        mVp.setCurrentItem(0);
        mCollectCardRB.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which balances the register call in initView.
        EventBus.getDefault().unregister(mActivity);
    }

    public void setCLassify() {
        // Moves to page 1. If that changes the page, onPageSelected then checks mRecycleCardRB.
        mVp.setCurrentItem(1);
    }
}
