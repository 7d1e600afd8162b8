/*
 * Shows a password-change form and sends the change to the server. initView sets the title, and
 * initEvent wires the back and confirm buttons. The confirm click checks the three inputs in a
 * fixed order and stops at the first failure with a toast. Only when every check passes does it
 * disable the button and call revise(). That call posts the passwords through the Retrofit
 * interface, and its callback turns the button back on and handles the reply.
 */
package com.norretia.collectcard.activity.user.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.event.RevisePwdEvent;
import com.norretia.collectcard.manager.AccountManager;
import com.norretia.collectcard.net.RequestManager;
import com.norretia.collectcard.net.RetrofitCallBack;
import com.norretia.collectcard.net.RetrofitRequestInterface;
import com.norretia.collectcard.util.CommonUtil;
import com.norretia.collectcard.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RevisePwdActivity extends BaseActivity {
    private static final String TAG = RevisePwdActivity.class.getSimpleName();
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.m_title_tv)
    TextView mTitleTV;
    @BindView(R.id.m_old_pwd_et)
    EditText mOldPwdET;
    @BindView(R.id.m_new_pwd_et)
    EditText mNewPwdET;
    @BindView(R.id.m_confirm_et)
    EditText mConfirmET;
    @BindView(R.id.m_sure_tv)
    TextView mSureTV;

    /**
     * Returns the layout resource for this screen. Its ids must include every id bound below.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_revise_pwd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The title view belongs to the shared layout, so this screen sets its own text here.
        mTitleTV.setText(R.string.revise_pwd);
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes the screen; nothing typed is sent or kept.
                finish();
            }
        });
        mSureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are read unmodified: leading or trailing spaces stay in the old password,
                // while the new password is rejected if it holds any space at all.
                String oldPwd = mOldPwdET.getText().toString();
                String newPwd=mNewPwdET.getText().toString();
                String confirm=mConfirmET.getText().toString();
                // The checks run in order, and each returns after its toast, so the user sees only
                // the first failing rule.
                if (CommonUtil.isEmpty(oldPwd)){
                    ToastUtil.showShort(mActivity,"请输入旧密码");
                    return;
                }

                if (CommonUtil.isEmpty(newPwd)){
                    ToastUtil.showShort(mActivity,"请输入新密码");
                    return;
                }

                // The length check comes before the space check. "abc 1234" has length 8, passes
                // here, and is then rejected for its space.
                if (newPwd.length()<8){
                    ToastUtil.showShort(mActivity,"新密码不能小于8位");
                    return;
                }
                if (newPwd.contains(" ")){
                    ToastUtil.showShort(mActivity, getString(R.string.pwd_none_space));
                    return;
                }
                if (CommonUtil.isEmpty(confirm)){
                    ToastUtil.showShort(mActivity,"请确认新密码");
                    return;
                }
                // Exact, case-sensitive match: "Abcd1234" against "abcd1234" fails here.
                if (!confirm.equals(newPwd)){
                    ToastUtil.showShort(mActivity,"两次输入不一致");
                    return;
                }
                if (newPwd.contains(" ")){
                    ToastUtil.showShort(mActivity, getString(R.string.pwd_none_space));
                    return;
                }

                // Blocks repeat submissions while the request is in flight. Both callbacks in
                // revise() make the button clickable again.
                mSureTV.setClickable(false);
                revise(oldPwd,newPwd,confirm);

            }
        });
    }

    /**
     * Sends the three values under the keys oldPassword, newPassword and newPassword2. The request
     * is queued asynchronously, and its result comes back through RetrofitCallBack.
     */
    private void revise(String oldPwd,String newpwd,String confirm) {
        Map<String ,String> map=new HashMap<>();
        map.put("oldPassword",oldPwd);
        map.put("newPassword",newpwd);
        map.put("newPassword2",confirm);
        RequestManager.mRetrofitManager.createRequest(RetrofitRequestInterface.class)
                .revisePwd(map).enqueue(new RetrofitCallBack() {
            @Override
            public void onSuccess(String result) {
                // Re-enabled before parsing, so a malformed reply cannot leave the button stuck.
                mSureTV.setClickable(true);
                try {
                    JSONObject object=new JSONObject(result);
                    // On code 100001 the screen toasts, posts a RevisePwdEvent for EventBus
                    // subscribers, logs the account out and closes itself. On 100101 it logs out
                    // but stays open. Any other code toasts the server's message field.
                    if (object.getInt("code")==100001){
                        ToastUtil.showShort(mActivity, "修改成功！");
                        EventBus.getDefault().post(new RevisePwdEvent());
                        AccountManager.loginOut(mActivity);
                        finish();
                    } else if(object.getInt("code")==100101){
                        AccountManager.loginOut(mActivity);
                    }else {
                        ToastUtil.showShort(mActivity,object.getString("message"));
                    }
                } catch (JSONException e) {
                    // An unparsable body or a missing code or message only prints the stack trace;
                    // the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request just makes the button usable again, without telling the user
                // anything.
                mSureTV.setClickable(true);
            }
        });
    }
}
