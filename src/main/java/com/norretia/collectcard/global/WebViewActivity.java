/*
 * Shows a page, given by address and title, in an in-app WebView with JavaScript and DOM storage
 * turned on. open packs both values into the intent. initView finds the views and sets up the
 * WebView; initData then reads the extras, so it needs initView to have run first. The back arrow
 * and system back both step back through the page history before closing, and onDestroy releases
 * the WebView.
 */
package com.norretia.collectcard.global;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;

/**
 * Shows one web page under a title bar. Back goes back in the page history, then closes.
 */
public class WebViewActivity extends BaseActivity {

    private ImageView mBackIV;
    private TextView mTitleTV;
    private WebView mWV;

    /**
     * The extra keys "URL" and "TITLE" must match the ones initData reads.
     */
    public static void open(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        mBackIV = (ImageView) findViewById(R.id.m_back_iv);
        mTitleTV = (TextView) findViewById(R.id.m_title_tv);
        mWV = (WebView) findViewById(R.id.m_wv);
        mWV.getSettings().setJavaScriptEnabled(true);
        mWV.getSettings().setDomStorageEnabled(true);
        // Links open inside this page instead of an outside browser.
        mWV.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        mTitleTV.setText(getIntent().getStringExtra("TITLE"));
        mWV.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWV.canGoBack()) {
            mWV.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the WebView must not be used after this.
        mWV.destroy();
        super.onDestroy();
    }
}
