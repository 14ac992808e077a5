/*
 * Shows the stored member's avatar, nickname and signature on the personal page, and opens the
 * matching screen when one of its rows is tapped. Each onResume reloads the member from
 * SharePreferenceUser, fills the views, sets the message dot from MessageDBUtils and registers a
 * receiver that turns the dot on when a message broadcast arrives. onPause unregisters that
 * receiver, so the two lifecycle methods must stay paired. Seven of the eight @OnClick handlers
 * start an activity through showActivity; the rating row opens the app's store page instead.
 */
package com.lorlatix.skin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Config;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.BuyEditActivity;
import com.lorlatix.skin.activity.DeviceManagerActivity;
import com.lorlatix.skin.activity.InfoEditActivity;
import com.lorlatix.skin.activity.MessageEditActivity;
import com.lorlatix.skin.activity.NurseManagerActivity;
import com.lorlatix.skin.activity.OperationGuideActivity;
import com.lorlatix.skin.activity.SettingEditActivity;
import com.lorlatix.skin.fragment.base.BaseFragment;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.DownLoadImageView;
import com.lorlatix.skin.utils.MessageDBUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 我的
 * 
 */
public class MyFragment extends BaseFragment {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.img_logo)
	private ImageView imgLogo;
	@ViewInject(R.id.nick_name_title_tv)
	private TextView nickName;
	@ViewInject(R.id.signature_desc_text)
	private TextView signature;
	String token;
	// 用户信息。
	MemberDTO dto;
	@ViewInject(R.id.o_img)
	private ImageView mOImage;

	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_my, R.layout.fragment_my2);
	}

	@Override
	protected void init() {
		TAG = "MyFragment";
		mTitleBar.setTitle(R.string.my_info);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			dto = SharePreferenceUser.readShareMember(mActivity);
			// A null image leaves whatever picture imgLogo already shows.
			if (dto.getImage() != null) {
				String mImageUrl = dto.getImage();
				// A bare file name such as "abc.jpg" becomes Config.IMAGE_URL + "abc.jpg"; any
				// value containing a slash, such as "img/abc.jpg", is used unchanged.
				if (!mImageUrl.contains("/")) {
					mImageUrl = Config.IMAGE_URL + mImageUrl;
				}
				DownLoadImageView.showImageView(mActivity, imgLogo, R.drawable.ico_head_defalt, mImageUrl);
			}
			// A blank nickname such as "   " keeps the current text, but an empty signature is
			// still set and clears the field.
			if (dto.getNickName() != null && dto.getNickName().trim().length() > 0)
				nickName.setText(dto.getNickName());
			if (dto.getSignature() != null)
				signature.setText(dto.getSignature());
		} catch (Exception e) {
			// Any failure here, including a null member, is only printed, so initMessage and the
			// receiver registration below still run.
			e.printStackTrace();
		}
		initMessage(dto);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		mActivity.registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化消息状态
	 * 
	 * @param dto
	 */
	private void initMessage(MemberDTO dto) {
		// The dot is shown when isRead() returns true and hidden otherwise; the dto argument is
		// not read.
		if (MessageDBUtils.isRead()) {
			mOImage.setVisibility(View.VISIBLE);
		} else {
			mOImage.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that passes the filter set in onResume shows the dot, whatever the
			// intent carries.
			mOImage.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 我的信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.my_info_edit)
	private void infoEdit(View v) {
		showActivity(InfoEditActivity.class);
	}

	/**
	 * 皮肤检测
	 * 
	 * @param v
	 */
	@OnClick(R.id.skin_check_edit)
	private void skinEdit(View v) {
		showActivity(NurseManagerActivity.class);
	}

	/**
	 * 我的设备
	 * 
	 * @param v
	 */
	@OnClick(R.id.device_manager_edit)
	private void deviceEdit(View v) {
		showActivity(DeviceManagerActivity.class);
	}

	/**
	 * 购买皮肤检测仪
	 * 
	 * @param v
	 */
	@OnClick(R.id.buy_device_edit)
	private void buyEdit(View v) {
		showActivity(BuyEditActivity.class);
	}

	/**
	 * 消息中心
	 * 
	 * @param v
	 */
	@OnClick(R.id.message_center_edit)
	private void messageEdit(View v) {
		showActivity(MessageEditActivity.class);
	}

	/**
	 * 给软件评分
	 * 
	 * @param v
	 */
	@OnClick(R.id.grade_edit)
	private void gradeEdit(View v) {
		try {
			// 这里是启动到应用市场，跳转到自己的应用评分界面
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The market activity is launched as a new task, and its package name comes from the
			// running app.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			// 可能还没有安装应用市场，提示用户
			showToast(R.string.msg_no_application_market);
			e.printStackTrace();
		}
	}

	/**
	 * 软件设置
	 * 
	 * @param v
	 */
	@OnClick(R.id.setting_edit)
	private void settingEdit(View v) {
		showActivity(SettingEditActivity.class);
	}

	/**
	 * 操作指南
	 * 
	 * @param v
	 */
	@OnClick(R.id.operation_edit)
	private void operationGuide(View v) {
		showActivity(OperationGuideActivity.class);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registration from onResume, so the receiver is active only while the fragment
		// is resumed and is never registered twice.
		mActivity.unregisterReceiver(mReceiver);
	}
}
