/*
 * Shows a list of help questions fetched from the server and opens the answer to the one the user
 * taps. init binds an adapter to an initially empty list and starts the request at once. A
 * successful response replaces the adapter's list. Item clicks read from that same adapter list
 * and pass the answer text to AnswerActivity.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.adapter.HelpCenterAdapter;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.HelpCenterDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

public class HelpCenterActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.help_center_list_view)
	private ListView listView;

	private HelpCenterAdapter mAdapter;

	private ArrayList<HelpCenterDTO> mArrayList;

	private AlertDialog alertDialog;

	@Override
	protected void setLayoutId() {
		super.setLayout(R.layout.activity_help_enter, R.layout.activity_help_enter2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.help);
		alertDialog = new AlertDialog.Builder(this).create();
		// Starting with an empty list gives the ListView a valid adapter before the response
		// arrives. No item click can happen until rows exist.
		mArrayList = new ArrayList<HelpCenterDTO>();
		mAdapter = new HelpCenterAdapter(this, mArrayList);
		listView.setAdapter(mAdapter);
		getHelpList();
	}

	@OnClick(R.id.titlebar_left_bt)
	private void back(View v) {
		finish();
	}

	@OnItemClick(R.id.help_center_list_view)
	public void helpOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reading from the adapter rather than from mArrayList uses the list the rows were drawn
		// from, so the position matches the tapped row.
		HelpCenterDTO helpCenterDTO = mAdapter.getList().get(
				position);
		String answer = helpCenterDTO.getAnswer();
		showActivity(AnswerActivity.class, answer);

	}

	private void getHelpList() {
		MyApp.getInstance()
				.getHttp()
				.getHelpCenter(
						new AdapterCallBack<ArrayList<HelpCenterDTO>>() {

							@Override
							public void onStart() {
								LoadUtils.createDialog(alertDialog,
										HelpCenterActivity.this, R.string.data_add_text, true);
							}

							@Override
							public void onSuccess(
									Response<ArrayList<HelpCenterDTO>> response) {
								alertDialog.cancel();

								// Any other status leaves the list empty with no message; only a
								// request failure shows a toast.
								if (response.getStatus() == MyHttpCilent.SUCCESS) {
									// The response list replaces the field and is handed to the
									// adapter, so both refer to the same list.
									mArrayList = response.getResponse();
									mAdapter.setList(mArrayList);
								}
							}

							@Override
							public void onFailure(Object entry) {
								ToastTool.showNormalLong(getString(R.string.net_position_text));
								alertDialog.cancel();
							}

						});
	}

}
