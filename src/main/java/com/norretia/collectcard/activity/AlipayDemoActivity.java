package com.norretia.collectcard.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.util.LogUtil;

import java.net.URLEncoder;
import java.util.List;

public class AlipayDemoActivity extends BaseActivity {

    private static final String TAG = "AlipayDemoActivity";
    @BindView(R.id.m_button)
    Button mButton;


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Needs the launching Intent to carry a data URI, or getData() is null. The + "" turns a
        // missing goodsId into the text "null" so the log call still gets a string.
        LogUtil.e(TAG,getIntent().getData().getQueryParameter("goodsId")+"");
    }

    @Override
    public void initEvent() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://openapi.alipay.com/gateway.do?alipay_sdk=alipay-sdk-java-dynamicVersionNo&app_id=YOUR_APP_ID&biz_content=%7B%22biz_no%22%3A%22ZM201611253000000121200404215172%22%7D&charset=GBK&format=json&method=zhima.customer.certification.certify&return_url=http%3A%2F%2Fwww.taobao.com&sign=YOUR_SIGN&sign_type=RSA2&timestamp=2016-11-25+15%3A00%3A59&version=1.0&sign=YOUR_SIGN\n";
                doVerify(url);
            }
        });
    }

    private void doVerify (String orderStr) {
        if(hasApplication()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("alipays://platformapi/startapp?");
            stringBuilder.append("appId=20000067");
            stringBuilder.append("&");
            stringBuilder.append("url=");
            stringBuilder.append(URLEncoder.encode(orderStr));
            Uri uri = Uri.parse(stringBuilder.toString());
            intent.setData(uri);
            startActivity(intent);
        }

    }

    private boolean hasApplication(){
        PackageManager manager=getPackageManager();
        Intent action=new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alipay_demo;
    }
}
