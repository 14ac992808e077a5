/*
 * Lets the signed-in user change avatar, nickname, signature, gender and birthday, and sends them
 * together in one update request. initInfo fills the labels and the pending m* fields from the
 * member cached by SharePreferenceUser. Each click handler opens a CustomDialog whose callbacks
 * write a pending field and then its label. Save, or a finished avatar crop, calls updateInfo,
 * which posts the pending values with the member's token. On success it caches the returned
 * member, reloads the screen from it and closes a second later.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Config;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.CustomDialog;
import com.lorlatix.skin.utils.DateUtils;
import com.lorlatix.skin.utils.DialogUtils;
import com.lorlatix.skin.utils.DownLoadImageView;
import com.lorlatix.skin.utils.ImageUpload;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.LogUtilss;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 编辑资料
 */
public class InfoEditActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.nickname_tv)
	private TextView uploadNickName;
	@ViewInject(R.id.signature_tv)
	private TextView uploadSignature;
	@ViewInject(R.id.gender_tv)
	private TextView uploadGender;
	@ViewInject(R.id.birthday_tv)
	private TextView uploadBirthday;
	@ViewInject(R.id.img_logo)
	private ImageView uploadImg;
	/**
	 * The mOld* values are the confirmed ones shown in the labels and passed to each dialog as its
	 * starting value. mNickName, mSignature, mGender and mBirthday are what updateInfo sends, and
	 * the dialog callbacks overwrite them.
	 */
	String mOldNickName = null;
	String mOldSignature = null;
	String mOldGender = null;
	String mOldBirthday = null;
	String mNickName = null;
	String mSignature = null;
	String mGender = null;
	Long mBirthday = null;

	Dialog dialog;
	MemberDTO dto;
	/**
	 * updateInfo's parameter has the same name and shadows this field, so Save sends null for the
	 * image while the crop result passes this field.
	 */
	String mImageUrlBase64;
	
	private String birthday;
	private AlertDialog alertDialog;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_info_edit, R.layout.activity_info_edit2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.edit_info);
		mTitleBar.setRightBtnText(R.string.save);
		// This one dialog is reused as the progress dialog by LoadUtils.createDialog and is
		// cancelled by both request callbacks.
		alertDialog = new AlertDialog.Builder(this).create();
		initInfo();
	}

	// 修改头像的点击事件
	@OnClick(R.id.img_logo)
	private void uploadImgClick(View v) {
		ImageUpload.showDialog(this).show();
	}

	// 修改昵称的点击事件
	@OnClick(R.id.nickname_tv)
	private void uploadNickNameClick(View v) {
		// The confirm listener rejects an empty value with a toast and keeps the dialog open.
		// Otherwise it shows the text, makes it the new old value and dismisses. The dialog is
		// held in a field so the listener can dismiss it.
		dialog = CustomDialog.editNameDialog(this,
				getString(R.string.set_nickname), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mNickName)) {
							ToastTool.showNormalShort(getString(R.string.nick_name_not_null));
						}else{
							uploadNickName.setText(mNickName);
							mOldNickName = mNickName;
							dialog.dismiss();
						}}
				}, mOldNickName, new CustomDialog.StringCallBack() {

					@Override
					public void passValue(String stringValue) {
						mNickName = stringValue;
					}
				});
		dialog.show();
	}

	// 修改签名的点击事件
	@OnClick(R.id.signature_tv)
	private void uploadSignatureClick(View v) {
		dialog = CustomDialog.editNameDialog(InfoEditActivity.this,
				getString(R.string.set_signature), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mSignature)) {
							ToastTool.showNormalShort(getString(R.string.signature_not_null));
						}else{
							uploadSignature.setText(mSignature);
							mOldSignature = mSignature;
							dialog.dismiss();
						}
					}
				}, mOldSignature, new CustomDialog.StringCallBack() {

					@Override
					public void passValue(String stringValue) {
						mSignature = stringValue;
					}
				});
		dialog.show();
	}

	// 修改性别的点击事件
	@OnClick(R.id.gender_tv)
	private void uploadGenderClick(View v) {
		// The current label text, not the cached sex, is passed as the dialog's starting value.
		mOldGender = uploadGender.getText().toString();
		CustomDialog.editGenderDialog(InfoEditActivity.this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadGender.setText(mGender);
					}
				}, mOldGender, new CustomDialog.StringCallBack() {

					@Override
					public void passValue(String stringValue) {
						mGender = stringValue;
					}
				});
	}

	// 修改生日的点击事件
	@OnClick(R.id.birthday_tv)
	private void uploadBirthdayClick(View v) {
		CustomDialog.showYearMonthDayDialog(InfoEditActivity.this, mBirthday,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Format 2 is split on '-' as year, month, day. For 1990-03-07, month 03
						// picks Constant.months[2], giving that entry + " 07,1990". When
						// MyApp.getLanguage() is false, format 1 is shown instead.
						String birthday = DateUtils.TimeInMillsTrasToDateOne(mBirthday, 2);
						if (MyApp.getLanguage()) {
							String[] birthdays=birthday.split("-");
							
							birthday = Constant.months[Integer.parseInt(birthdays[1])-1] + " " + birthdays[2] +","+birthdays[0];
							uploadBirthday.setText(birthday);
						} else {
							birthday = DateUtils.TimeInMillsTrasToDateOne(mBirthday, 1);
							uploadBirthday.setText(birthday);
						}
					}
				}, new CustomDialog.LongCallBack() {
					@Override
					public void passValue(Long stringValue) {
						mBirthday = stringValue;
					}
				});

	}

	// 点击返回
	@OnClick(R.id.back_ll)
	private void back(View v) {
		finish();
	}
	
	// 点击保存
	@OnClick(R.id.save_ll)
	private void saveClick(View v ){
		updateInfo(null);	
	}
	
	/**
	 * 初始化用户资料
	 */
	private void initInfo() {
		dto = SharePreferenceUser.readShareMember(this);
		if (dto != null) {
			//回显头像
			if (dto.getImage() != null && dto.getImage().trim().length() != 0){
				String mImageUrl = dto.getImage();
				// A value with no slash is prefixed with Config.IMAGE_URL. A value containing a
				// slash is used unchanged.
				if(!mImageUrl.contains("/")){
					mImageUrl=Config.IMAGE_URL+mImageUrl;
				}
				DownLoadImageView.showImageView(this, uploadImg,
						R.drawable.ico_head_defalt, mImageUrl);
			} 
			//回显昵称
			if (dto.getNickName() != null && dto.getNickName().trim().length() > 0) {
				mOldNickName = dto.getNickName();
				mNickName = mOldNickName;
				uploadNickName.setText(mOldNickName);
			}
			//回显签名
			if (dto.getSignature() != null) {
				mOldSignature = dto.getSignature();
				mSignature = mOldSignature;
				uploadSignature.setText(mOldSignature);
			}
			//回显性别
			if (dto.getSex() != null) {
				String man = getResources().getString(R.string.man);
				String femal = getResources().getString(R.string.woman);;
				// Only the stored values "女" and "Femal" map to the woman string, and any other
				// non-null value shows as man. mGender then holds the localized string, and
				// updateInfo sends that string.
				mOldGender = dto.getSex().equals("女")||dto.getSex().equals("Femal") ? femal: man;
				mGender = mOldGender;
				uploadGender.setText(mOldGender);
			}
			//回显生日
			if (dto.getBirthDate() != null) {
				// The birthday shows in format 1 here, without the month-name branch the date
				// dialog uses.
				mOldBirthday = DateUtils.TimeInMillsTrasToDateOne(
						dto.getBirthDate(), 1);
				mBirthday = dto.getBirthDate();
				uploadBirthday.setText(mOldBirthday);
			}

		}
	}
	
	/**
	 * 保存用户资料
	 * @param mImageUrlBase64 
	 */
	private void updateInfo(String mImageUrlBase64) {
		if (dto != null) {
			String tokenKey = dto.getTokenKey();
			// birthday is reassigned only when mBirthday is set; otherwise it keeps its earlier
			// value, which starts as null.
			if(mBirthday!=null)
				birthday = DateUtils.TimeInMillsTrasToDateOne(mBirthday, 2);// 传入时间数值，xx-xx-xx格式
			MyApp.getHttp().updateUserInfo(tokenKey, mImageUrlBase64, mNickName, mSignature, mGender, birthday, new AdapterCallBack<MemberDTO>() {

				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog,InfoEditActivity.this, R.string.load_submit_text, true);
				}
				@Override
				public void onSuccess(Response<MemberDTO> response) {
					alertDialog.cancel();
					// Only a SUCCESS status caches the returned member, reruns initInfo to refresh
					// labels and fields, and schedules the close. Other statuses just dismiss the
					// progress dialog.
					if (response.getStatus() == MyHttpCilent.SUCCESS) {
						//存本地
						SharePreferenceUser.saveShareMember(InfoEditActivity.this, response.getResponse());
						dto = response.getResponse();
						initInfo();
						ToastTool.showNormalShort(getString(R.string.save_succ));
						handler.sendEmptyMessageDelayed(1, 1000);
						
						
					}
				}
				@Override
				public void onFailure(Object o) {
					ToastTool.showNormalShort(getString(R.string.net_position_text));
					alertDialog.cancel();
				}
			}, new TypeToken<Response<MemberDTO>>() {}.getType());
		}else {
			// With no cached member, no request is sent; a dialog built from
			// dailog_accountsrecharge is passed to LogUtilss.initDialog instead.
			AlertDialog dialog = DialogUtils.createDiaLog(InfoEditActivity.this,
					R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
				LogUtilss.initDialog(this, dialog);
		}	
	}
	
	/**
	 * Any message finishes the activity. updateInfo posts what = 1 after 1000 ms, so the success
	 * toast shows before the screen closes.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			finish();
		};
	};
  
	/**
	 * 照相机拍照得到的图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 1 crops the camera file ImageUpload.tempFile only on RESULT_OK. Request 2 crops
		// the picked Uri when data is present. Request 3 handles the cropped result.
		switch (requestCode) {
		case 1:
			// 取消拍照时没有照片可裁剪
			if (resultCode == RESULT_OK) {
				ImageUpload.startPhotoZoom(Uri.fromFile(ImageUpload.tempFile), 150,InfoEditActivity.this);
			}
			break;
		// 读取相册缩放图片
		case 2:
			if (data != null) {
				ImageUpload.startPhotoZoom(data.getData(), 150,InfoEditActivity.this);
			}
			break;
		// 处理结果
		case 3:
			// 取消裁剪时不保存资料
			if (resultCode != RESULT_OK) {
				break;
			}
			if (data != null) {
				mImageUrlBase64 = ImageUpload.setPicToView(uploadImg, data);
			}
			updateInfo(mImageUrlBase64);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
