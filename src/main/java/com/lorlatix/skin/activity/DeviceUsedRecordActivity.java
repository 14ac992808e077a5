/*
 * Shows the usage records of one device, identified by the IMEI in the launching intent's "value"
 * extra. init takes the IMEI and the last records from saved state after recreation, or from the
 * intent otherwise. It then builds the adapter, reads the member's token and requests the records
 * at once. Without a token it shows a toast and opens the login screen; with one, a successful
 * reply replaces the adapter's list, and a toast reports an empty or missing list.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.adapter.DeviceDetailAdapter;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

public class DeviceUsedRecordActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.use_record_list)
	private ListView useRecordList;

	DeviceDetailAdapter adapter;

	private String imei;
	private AlertDialog alertDialog;
	private MemberDTO dto;
	/**
	 * Stays null when the stored member has no token, which sends getUsedRecord to the login
	 * screen.
	 */
	String token = null;
	private ArrayList<UsageRecordDTO> arrayList;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imei", imei);
		// Both are saved, so a recreated activity keeps the same device and records.
		outState.putSerializable("arrayList", arrayList);
	}

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_device_used_detail,
				R.layout.activity_device_used_detail2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.used_record);

		alertDialog = new AlertDialog.Builder(this).create();

		if (savedInstanceState != null) {
			imei = savedInstanceState.getString("imei");
			arrayList = (ArrayList<UsageRecordDTO>) savedInstanceState
					.getSerializable("arrayList");
		} else {
			imei = getIntent().getStringExtra("value");
			arrayList = new ArrayList<UsageRecordDTO>();
		}

		adapter = new DeviceDetailAdapter(this, arrayList);
		useRecordList.setAdapter(adapter);

		dto = SharePreferenceUser.readShareMember(this);
		if (dto.getTokenKey() != null) {
			token = dto.getTokenKey();
		}

		// Requested on every init, including after recreation, so restored records are refreshed.
		getUsedRecord();

	}

	@OnClick(R.id.back_button)
	private void cancle(View v) {
		finish();
	}

	/**
	 * 获取使用记录
	 */
	private void getUsedRecord() {
		if (token == null) {
			ToastTool.showNormalShort(getString(R.string.token_out));
			showActivity(LoginActivity.class);
		} else {
			LogUtils.e("------" + imei);
			MyApp.getHttp().getUsageRecode(token, imei,
					new AdapterCallBack<ArrayList<UsageRecordDTO>>() {

						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog,
									DeviceUsedRecordActivity.this,
									R.string.load_submit_text, true);
						}

						@Override
						public void onSuccess(
								Response<ArrayList<UsageRecordDTO>> response) {
							alertDialog.cancel();
							// Only a success status touches the list; a null list from the server
							// goes to the adapter unchanged and counts as empty below.
							if (response.getStatus() == MyHttpCilent.SUCCESS) {
								arrayList = response.getResponse();

								adapter.setList(arrayList);

								if (arrayList == null || arrayList.size() == 0) {
									showToast(R.string.text_no_usage_record);
								}
							}

						}

						@Override
						public void onFailure(Object t) {
							// A failed request keeps whatever records are already shown.
							ToastTool
									.showNormalLong(getString(R.string.net_position_text));
							alertDialog.cancel();
						}
					},
					new TypeToken<Response<ArrayList<UsageRecordDTO>>>() {
					}.getType());
		}
	}
}
