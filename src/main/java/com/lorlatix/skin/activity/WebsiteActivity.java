package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 官网
 */
public class WebsiteActivity extends BaseActivity {

	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.website_wb)
	private WebView websiteWb;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_official_website,R.layout.activity_official_website2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.website_txt);
		MemberDTO member = SharePreferenceUser.readShareMember(this);
		// 未登录时没有会员，打开默认官网
		LogUtils.e("--"+(member == null ? null : member.getGfwz()));
		WebSettings wSet = websiteWb.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setAllowFileAccess(false); // 禁止访问文件
		wSet.setBuiltInZoomControls(true);
		if (member != null && member.getGfwz() != null && member.getGfwz().length()>5) {
			websiteWb.loadUrl("http://" + member.getGfwz());
		}else {
			websiteWb.loadUrl("http://www.official-site.example");
		}

		websiteWb.setWebViewClient(new webViewClient());

	}

	// 点击事件
	@OnClick(R.id.back_button)
	private void backClick(View v) {
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event){
		// Back with history moves back a page; for any other key code, or back with no history
		// left, the activity finishes and false is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK && websiteWb.canGoBack()){
			websiteWb.goBack();
			return true;
		}
		finish();
		return false;
	}

	/**
	 * 在当前WebView中打开链接
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		private boolean isWebUrl(String url) {
			if (url == null) {
				return false;
			}
			String lower = url.trim().toLowerCase(java.util.Locale.US);
			return lower.startsWith("http://") || lower.startsWith("https://");
		}
	}

}
