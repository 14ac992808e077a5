/*
 * Shows the page whose URL arrives in the "value" intent extra, in a WebView, and lets the user
 * share that URL through ShareSDK. init loads the page, and the title bar's share button opens a
 * SharePopupWindow. Its item listener sends the same URL to the tapped platform, and onDestroy
 * stops the SDK.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.entity.ShareEntity;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.ThirdPartyLoginUtils;
import com.lorlatix.skin.widget.SharePopupWindow;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 护理资讯
 */
public class InformationActivity extends BaseActivity {

	@ViewInject(R.id.info_share_wb)
	private WebView infoShareWb;
	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.information_share)
	private LinearLayout informationShareLl;
	private String img;
	SharePopupWindow menuWindow;
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_information_share, R.layout.activity_information_share2);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.nurse_info);
		// The share icon follows the saved style: style 1 uses fenxiang, and any other value uses
		// fenxiang2.
		int style = ShardPreUtils.readTypeStyle(this);
		if (style ==1) {
			mTitleBar.setRightImage(R.drawable.fenxiang);
		}else {
			mTitleBar.setRightImage(R.drawable.fenxiang2);
		}
		
		try {
			img = getIntent().getStringExtra("value");
			// JavaScript is enabled, and a plain WebViewClient keeps followed links inside this
			// WebView rather than handing them to a browser. A missing extra loads null, and any
			// exception here is only printed.
			infoShareWb.getSettings().setJavaScriptEnabled(true);
			infoShareWb.setWebViewClient(new WebViewClient());
			infoShareWb.loadUrl(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.e("-----img: " +img);
	}
	
	// 点击返回
	@OnClick(R.id.back_ll)
	private void backClick(View v) {
		finish();
	}
	
	@OnClick(R.id.share_ll)
	private void shareClick(View v){
		//弹出分享对话框	
		menuWindow = new SharePopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(informationShareLl,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed first, then the SDK is initialized on each tap. The page URL
		// fills the text, url and titleUrl of the ShareEntity.
		public void onClick(View v) {
			menuWindow.dismiss();
			ShareSDK.initSDK(InformationActivity.this);
			ShareEntity entity =new ShareEntity();
			entity.setText(img);
			entity.setUrl(img);
			entity.setTitleUrl(img);
			switch (v.getId()) {
			// QQ and WeChat Moments go through oneKeyShare with the platform name. WeChat friends
			// and Sina Weibo go through shared with a Platform object from ShareSDK.getPlatform.
			case R.id.qq_friend:// qq好友
				ThirdPartyLoginUtils thirdPartyLoginUtils =new ThirdPartyLoginUtils(InformationActivity.this);
				thirdPartyLoginUtils.oneKeyShare(QQ.NAME,entity);
				break;
			case R.id.wecha_friend:
				ThirdPartyLoginUtils thirdPartyLoginUtils1 =new ThirdPartyLoginUtils(InformationActivity.this);
				thirdPartyLoginUtils1.shared(ShareSDK.getPlatform(Wechat.NAME),entity);
				break;
			case R.id.sina:
				ThirdPartyLoginUtils thirdPartyLoginUtils2 =new ThirdPartyLoginUtils(InformationActivity.this);
				thirdPartyLoginUtils2.shared(ShareSDK.getPlatform(SinaWeibo.NAME),entity);
				break;
			case R.id.circle_of_friends:// 朋友圈
				ThirdPartyLoginUtils thirdPartyLoginUtils3 =new ThirdPartyLoginUtils(InformationActivity.this);
				thirdPartyLoginUtils3.oneKeyShare(WechatMoments.NAME,entity);
				break;
			default:
				break;
			}

		}
	};
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initSDK calls made on each share tap.
        ShareSDK.stopSDK(this);   //结束分享
       
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("-----------回调了+requestCode= "+ requestCode+ " //resultCode= "+resultCode);
	}
	
	
}
