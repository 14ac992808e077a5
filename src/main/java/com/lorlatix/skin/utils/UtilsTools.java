/*
 * Small helpers. Device type text is taken from an ID string, phone and email formats are checked,
 * and the app version is looked up. Nurse-mode image and text are chosen using the look stored by
 * ShardPreUtils.
 */
package com.lorlatix.skin.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类 两个 第一个 根据imer的号码 判断当前产品的类型 第二 根据字符串 判断当前的手机号是否正确
 *  根据不同的模式获取不同的图片
 */
public class UtilsTools {
	/**
	 * 设置当前会场的模式是什么
	 * @param imer
	 * @param tv_device_name 显示的TextView
	 * @param imageView 图标的显示
	 */
	public static void getTypeAndSetText(String imer, TextView tv_device_name, ImageView imageView) {
		
		// Needs more than 23 characters. The character at index 21 of the trimmed string is read
		// as a digit and maps 1–5 onto deviceType 0–4, so '3' gives deviceType[2]. A non-digit
		// there throws NumberFormatException; other digits leave the text unchanged. The ImageView
		// is not used.
		if(imer.length() > 23)
		{
			// 得到当前的会场编号
			int i = Integer.valueOf(imer.trim().substring(21, 22))-1;
			// 设置当前的模式
			if (i <= 4 && i >=0) {
				tv_device_name.setText(Constant.deviceType[i]);
				LogUtils.e("-------i: " + i);
			}
		}
	}
	
	/**
	 * 设置当前会场的模式是什么
     *
	 * @param imer
	 * @param tv_device_name
	 */
	public static void getTypeAndSetText(String imer, TextView tv_device_name) {
		// Same mapping as the overload above, without logging.
		if(imer.length() > 23)
		{
			// 得到当前的会场编号
			int i = Integer.valueOf(imer.trim().substring(21, 22))-1;
			// 设置当前的模式
			if (i <= 4 && i >=0) {
				tv_device_name.setText(Constant.deviceType[i]);
			}
		}
	}
	

	
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// 11位号码：13x、15x(不含154)、180、185~189 开头
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// Anchored match: exactly 11 digits, with no spaces and no +86 prefix. For example,
		// "15512345678" matches but "15412345678" does not. The match runs twice, once only for
		// printing.
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	
	
	/**
	 * 校验邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmailAddress(String email) {
		
		String reg = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		return email.matches(reg);
	}
	
	
	public static int getVersion() {
		int localVersion = 0;
		// Returns 0 if the package lookup fails.
		try {
			PackageInfo packageInfo = MyApp.getInstance()
					.getPackageManager()
					.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}
	
	
	
	
	/**
	 * 获取当前的版本号
	 * @return
	 */
	public static String getVersionName() {
		PackageInfo packageInfo;
		String verName = "2.0";
		// Falls back to "2.0" if the lookup throws.
		try {
			packageInfo = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
			verName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}
	

	/**
	 * 根据护理  设置相对应的图片 文字
	 * 
	 * @param type
	 * @param imageView
	 * @param textView
	 */
	public static void setNurseType(int type, ImageView imageView,
			TextView textView) {

		// 图片的地址
		int[] images = { R.drawable.changgui, R.drawable.qudou,
				R.drawable.danban, R.drawable.jingzhi, R.drawable.meibai,
				R.drawable.tila };

		int[] images2 = { R.drawable.changgui2, R.drawable.qudou2,
				R.drawable.danban2, R.drawable.jingzhi2, R.drawable.meibai2,
				R.drawable.tila2 };

		int[] img = null;

		// Look 1 selects the first image set, and any other stored look the second.
		int typeStyle = ShardPreUtils.readTypeStyle(MyApp.getInstance());
		if (typeStyle == 1) {
			img = images;
		} else {
			img = images2;
		}

		// 为其逐级选择
		switch (type) {

		// Type n from 2 to 5 shows img[n-1]. Any other type leaves both views unchanged, so the
		// first and last entries of each array are never shown here.
		case 2:
			textView.setText(R.string.qudou);
			imageView.setImageResource(img[1]);
			break;

		case 3:
			textView.setText(R.string.danban);
			imageView.setImageResource(img[2]);
			break;

		case 4:
			textView.setText(R.string.xiaowen);
			imageView.setImageResource(img[3]);
			break;

		case 5:
			textView.setText(R.string.liangfu);
			imageView.setImageResource(img[4]);
			break;

		}

	}

}
