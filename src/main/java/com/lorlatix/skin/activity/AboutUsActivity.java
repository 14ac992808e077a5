/*
 * Shows an about page in a WebView with JavaScript enabled, loading one of two bundled asset pages
 * chosen by the flag from MyApp.getLanguage(). The activity closes on the title bar's back button
 * or the system back key.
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

public class AboutUsActivity extends BaseActivity {
	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.about_us_wb)
	private WebView wb;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_aboutus, R.layout.activity_aboutus2);
	}

	@ViewInject(R.id.back_button)
	private TextView back;

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.about_us);
		WebSettings webSettings = wb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// An empty WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		wb.setWebViewClient(new WebViewClient() {
		});
		// A false flag loads about_us.html; a true flag loads about_us_en.html.
		if(!MyApp.getLanguage()){
			wb.loadUrl("file:///android_asset/about_us.html");	
		}else{
			wb.loadUrl("file:///android_asset/about_us_en.html");
		}
	}

	@OnClick(R.id.back_button)
	private void backClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the same finish path as the on-screen button.
		backClick(back);
	}

}
