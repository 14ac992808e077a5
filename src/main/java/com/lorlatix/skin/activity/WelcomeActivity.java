/*
 * A splash screen that waits one second and then opens the next screen. If readFristLogin is false
 * it opens AdvertiseFristActivity. If a member is stored, it marks the user as logged in and opens
 * HomeActivity. Otherwise it opens IndexActivity. The splash then finishes itself. It also sets
 * analytics options and forwards onPause and onResume to JPush.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.BitmapUtil;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.dsm_logo1_iv)
	private ImageView imageView;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_welcome,R.layout.activity_welcome2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Analytics debug output is on and automatic activity-duration tracking is off.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		// typeStyle comes from the base class; only style 1 sets a background image here.
		if(typeStyle==1){
			BitmapUtil.setBackGp(this, imageView);
		}
		// The Handler is bound to the main thread, so the delayed step runs there after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 闪屏期间已退出（返回键或重建）则不再打开下一屏
				if (isDestroyed()) {
					return;
				}
				// 一个存储标识符
				boolean isFrist = ShardPreUtils.readFristLogin(WelcomeActivity.this);
				Intent intent;
				if (!isFrist) {// 如果是第一次安装，进入第一次安装设置的界面
					intent = new Intent(WelcomeActivity.this, AdvertiseFristActivity.class);
				} else {// 如果不是第一次安装,判断是否登录
					MemberDTO member = SharePreferenceUser.readShareMember(WelcomeActivity.this);
					if (member != null) { // 如果登录过了，进入首页，设置为登录状态
						Constant.isLogin = true;
						intent = new Intent(WelcomeActivity.this, HomeActivity.class);
						// Tags this launch with access_point = 2 for HomeActivity.
						intent.putExtra("access_point", 2);
					} else {// 没有登录的状态
						intent = new Intent(WelcomeActivity.this, IndexActivity.class);
					}

				}
				startActivity(intent);
				// Finishing means back from the next screen does not return to the splash.
				finish();
			}
		}, 1000);
	}

	/*
	 * 重写数据统计的方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// JPush is told about pause and resume in step with this activity's lifecycle.
		JPushInterface.onPause(this);
	}

	/*
	 * 重写数据统计的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}
}
