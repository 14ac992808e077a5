/*
 * Shows the user agreement from a bundled HTML asset in a WebView with JavaScript enabled. The
 * asset is user_en.html when MyApp.getLanguage returns true and user.html otherwise. Both the back
 * button and the system back key just close the screen.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
    @ViewInject(R.id.user_agreement_wb)
    private WebView wb;
    @ViewInject(R.id.titlebar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.back_button)
    private TextView back;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_user_agreement,R.layout.activity_user_agreement2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.user_agreement_title);
        WebSettings wSet = wb.getSettings();
		 wSet.setJavaScriptEnabled(true);
		 // A plain WebViewClient makes links open inside this WebView rather than in an outside
		 // browser.
		 wb.setWebViewClient(new WebViewClient(){
		 });
        if(!MyApp.getLanguage()){
        	wb.loadUrl("file:///android_asset/user.html");
        }else{
        	wb.loadUrl("file:///android_asset/user_en.html");
        }
    }

    @OnClick(R.id.back_button)
    private void backClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends system back through the same path as the on-screen button.
        backClick(back);
    }
}
