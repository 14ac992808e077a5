/*
 * Opens the OnekeyShare dialog with a fixed title and comment, the caller's text, and a detail
 * link built from the id. It also attaches an icon, which it first saves as im_icon.jpg in
 * app-private storage. Passing a platform name shares straight to that one platform; null lets the
 * user pick.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorlatix.skin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工具类
 */
public class ShareUtils {
	
	public static void showShare(String text, String paltName, Activity activity,
			String id) {
		
		String detailUrl = "http://203.0.113.10:8080/wyb-api/share.html?id="
				+ id;
		
        OnekeyShare oks = new OnekeyShare();
        
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 启动单个平台客户端分享
        if (paltName != null) {
            oks.setPlatform(paltName);
        }
        
        oks.setSilent(false);
        oks.setTitle("DSM智美光膜,还一个不一样的你");
        oks.setTitleUrl(detailUrl);
        oks.setText(text);
		// The icon file is rewritten on every call; if the write fails, the error is printed and
		// the image path is still set.
		try {
			FileOutputStream icon = activity.openFileOutput("im_icon.jpg", Context.MODE_PRIVATE);
			BitmapFactory.decodeResource(activity.getResources(), R.drawable.ico)
					.compress(Bitmap.CompressFormat.JPEG, 100, icon);
			icon.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		oks.setImagePath(activity.getFilesDir().getAbsolutePath() + File.separator + "im_icon.jpg");
		oks.setUrl(detailUrl);
		oks.setComment("DSM智美光膜,还一个不一样的你");
		oks.setSite(activity.getString(R.string.app_name));
		oks.setSiteUrl(detailUrl);
		// 启动分享GUI
        oks.show(activity);
	}

}
