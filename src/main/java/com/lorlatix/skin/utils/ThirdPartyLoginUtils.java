/*
 * Runs ShareSDK sign-in and sharing for one context and reports the results as toasts. authorize
 * and shared record the running action in currentAction, set this object as the platform listener,
 * and start the SDK call. The SDK answers through onComplete, onError or onCancel, which only post
 * messages to the Handler created in the constructor. handleMessage turns those messages into
 * toasts or a call to finish. finish reads currentAction to decide between building a UserInfo
 * from the platform's stored account data and showing a share-success toast.
 */
package com.lorlatix.skin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.util.LogUtils;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.entity.ShareEntity;
import com.lorlatix.skin.entity.UserInfo;

import java.io.File;
import java.util.HashMap;

public class ThirdPartyLoginUtils implements PlatformActionListener, Handler.Callback {
	/**
	 * Values for currentAction. The constructor's -1 matches neither, and finish then does
	 * nothing.
	 */
	private static final int ACTION_FLAG_SHARED = 0;
	private static final int ACTION_FLAG_AUTHORIZE = 1;
	// 操作标记
	private int currentAction;

	/**
	 * msg.what codes posted from the SDK callbacks to handleMessage. They share one switch with
	 * Platform.ACTION_SHARE, so all the case labels must stay distinct.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int MSG_SHARE_CANCEL = 20;
	private Context context;
	private Handler handler = null;

	public ThirdPartyLoginUtils(Context ctx) {
		currentAction = -1;
		context = ctx;
		// The Handler binds to the Looper of the constructing thread, so build the instance on a
		// thread that has one; the toasts in handleMessage run there.
		handler = new Handler(this);
	}

	/**
	 * If the platform already holds a valid authorization with a user ID, finish runs at once and
	 * no SDK request is made. Otherwise showUser(null) requests the signed-in user's own info, and
	 * the result comes back as ACTION_USER_INFOR through the listener set here.
	 */
	public void authorize(Platform pf) {
		currentAction = ACTION_FLAG_AUTHORIZE;
		if (pf.isAuthValid()) {
			String userId = pf.getDb().getUserId();
			if (userId != null) {
				// 在没有移除授权的情况下 不需要重新注册事件监听
				finish(pf);

				Toast.makeText(context, R.string.msg_platform_authorized, Toast.LENGTH_LONG).show();
				return;
			}
		}
		pf.setPlatformActionListener(this);
		pf.SSOSetting(true);
		pf.showUser(null);
	}

	/**
	 * Routes by platform name. Sina Weibo goes through the OnekeyShare dialog; QQ, Wechat and
	 * Wechat Moments use direct share calls. Any other name shares nothing, although currentAction
	 * is already set to sharing.
	 */
	public void shared(Platform pf, ShareEntity entity) {
		currentAction = ACTION_FLAG_SHARED;
		pf.SSOSetting(true);
        //OneKeyShare 分享到SinaWeibo
		if (pf.getName().equals(SinaWeibo.NAME)) {
			oneKeyShare(pf.getName(), entity);
		}
		//分享到QQ 
		else if (pf.getName().equals(QQ.NAME)) {
			sharedQQ(pf, entity);
		}
		//分享到Wechat
		else if (pf.getName().equals(Wechat.NAME)) {
			sharedWeachat(pf, entity);
		}
		//分享到WechatMoments
		else if (pf.getName().equals(WechatMoments.NAME)) {
			sharedWechatMoments(pf, entity);
		}
	}
	/**
	 * 分享到新浪微博
	 */
	public void sharedSina(Platform sinaWeibo, ShareEntity entity) {

		Toast.makeText(context, R.string.msg_share2_sinaweibo, Toast.LENGTH_LONG).show();

		Platform.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(entity.getText());
		sp.setImagePath(MyApp.TEST_IMAGE);
		sinaWeibo.setPlatformActionListener(this);
		sinaWeibo.share(sp);
	}
	/**
	 * 分享到微信
	 * @param wechat
	 * @param entity
	 */
	public void sharedWeachat(Platform wechat, ShareEntity entity) {
		Toast.makeText(context, R.string.msg_share2_wechat_friends, Toast.LENGTH_LONG).show();

		// Wechat gets a web-page share: the title is the app name, the link is entity.getUrl(),
		// and MyApp.TEST_IMAGE is passed as a local image path.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(context.getResources().getString(R.string.app_name));
		sp.setText(entity.getText());
		LogUtils.e("---TEST_IMAGE =  " + MyApp.TEST_IMAGE);
		sp.setImagePath(MyApp.TEST_IMAGE);
		sp.setUrl(entity.getUrl());

		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	
	}
	/**
	 * 分享到朋友圈
	 */
	public void sharedWechatMoments(Platform wechatMoments, ShareEntity entity) {
		Toast.makeText(context, R.string.msg_share2_wechat_moments, Toast.LENGTH_LONG).show();
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(context.getResources().getString(R.string.app_name));
		sp.setText(entity.getText());
		LogUtils.e("---url =  " + context.getFilesDir().getAbsolutePath() + File.separator + "small_icon.jpg");
		// Moments gets TEST_IMAGE as an image URL rather than a path; the small_icon.jpg path
		// logged above is not sent.
		sp.setImageUrl(MyApp.TEST_IMAGE);
		sp.setUrl(entity.getUrl());

		wechatMoments.setPlatformActionListener(this);
		wechatMoments.share(sp);
	}
	/**
	 * 分享到QQ
	 */
	public void sharedQQ(Platform qq, ShareEntity entity) {
		Toast.makeText(context, R.string.msg_share2_QQ_friends, Toast.LENGTH_LONG).show();
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getResources().getString(R.string.app_name));
		sp.setText(entity.getText());
		// QQ gets the local small_icon.jpg path as its image URL. This class never writes that
		// file, so it must already exist in the files directory. The link is getTitleUrl, not
		// getUrl as in the Wechat shares.
		sp.setImageUrl(context.getFilesDir().getAbsolutePath() + File.separator + "small_icon.jpg");
		sp.setTitleUrl(entity.getTitleUrl());
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}
	public void oneKeyShare(String platform, ShareEntity entity){
		
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
		oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getResources().getString(R.string.app_name));
        oks.setText(entity.getText());
        oks.setImagePath(MyApp.TEST_IMAGE);
        oks.setUrl(entity.getUrl());
        oks.setTitleUrl(entity.getTitleUrl());
        // Share results from the dialog come back to this object's onComplete, onError and
        // onCancel, the same as direct shares.
        oks.setCallback(this);
        oks.setPlatform(platform);
		oks.show(context);
	}
	/**
	 * 平台操作成功的回调方法
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info and share results are forwarded. The message carries the platform name,
		// not the Platform object, and handleMessage looks the platform up again by that name.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		} else if (action == Platform.ACTION_SHARE) {
			Message msg = new Message();
			msg.what = Platform.ACTION_SHARE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}
	/**
	 * 平台操作失败的回调方法
	 */
	public void onError(Platform platform, int action, Throwable t) {
		LogUtils.e("---action:" + action);
		// Only errors from the user-info request reach the UI; share errors are only logged and
		// printed.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		LogUtils.e("---action:" + action);
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		} else if (action == Platform.ACTION_SHARE) {
			handler.sendEmptyMessage(MSG_SHARE_CANCEL);
		}
	}

	/**
	 * Always returns false. For a Handler built with this callback and not subclassed, the
	 * Handler's own handleMessage then does nothing more.
	 */
	public boolean handleMessage(Message msg) {
		LogUtils.e("---msg.what:" + msg.what);
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK: {
		}
			break;
		// 登录取消
		case MSG_AUTH_CANCEL: {
			Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
			break;
		// 登录失败
		case MSG_AUTH_ERROR: {
			Toast.makeText(context, R.string.msg_permission_refused, Toast.LENGTH_SHORT).show();
		}
			break;
		// 登录成功
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String pfName = (String) objs[0];
			Platform pf = ShareSDK.getPlatform(pfName);
			// A completed sign-in ends in finish, which builds the UserInfo when currentAction is
			// authorize.
			finish(pf);
		}
			break;
		// 分享取消
		case MSG_SHARE_CANCEL: {
			Toast.makeText(context, R.string.msg_share_cancel, Toast.LENGTH_SHORT).show();
		}
			break;
		// 分享成功
		case Platform.ACTION_SHARE: {
			Object[] objs = (Object[]) msg.obj;
			String pfName = (String) objs[0];
			Platform pf = ShareSDK.getPlatform(pfName);

			// When currentAction is sharing, finish shows its own success toast before this one.
			finish(pf);
			Toast.makeText(context, R.string.msg_share_success, Toast.LENGTH_SHORT).show();
		}
			break;
		default: {
		}

			break;
		}
		return false;
	}

	/**
	 * Depends on currentAction from the latest authorize or shared call, so if one instance runs
	 * both at once, only the later action decides the outcome.
	 */
	private void finish(Platform pf) {
		if (currentAction == ACTION_FLAG_AUTHORIZE) {
			UserInfo userInfo = onSignin(pf);
		} else if (currentAction == ACTION_FLAG_SHARED) {
			Toast.makeText(context, R.string.msg_share_success, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Gender "m" maps to BOY, and any other value, including null, maps to GIRL. The platform user
	 * ID goes into the note field, and the result is shown through its toString.
	 */
	private UserInfo onSignin(Platform pf) {

		UserInfo userInfo = new UserInfo();
		PlatformDb db = pf.getDb();

		if (pf != null) {
			if("m".equals(db.getUserGender()))
				userInfo.setUserGender(UserInfo.Gender.BOY);
			else
				userInfo.setUserGender(UserInfo.Gender.GIRL);
			
			userInfo.setUserIcon(db.getUserIcon()); // 照片
			userInfo.setUserName(db.getUserName()); // 昵称
			userInfo.setUserNote(db.getUserId()); // 用户ID
		}

		Toast.makeText(context, userInfo.toString(), Toast.LENGTH_SHORT).show();

		return userInfo;

	}
}
