/*
 * Shows the skin-care mode list with a rotating image banner in its header and starts a care
 * session when a mode is picked. On resume it registers a Bluetooth-state receiver, refreshes the
 * title-bar connection text, fetches mode info over HTTP and starts a Timer whose task posts to a
 * Handler every 5000 ms to advance the pager; onPause removes the receiver and the timer again. A
 * pick, from a list row or from the listener attached to each FrontInfoDto, checks connection and
 * ID state in BluStaValue, writes the chosen mode into BluStaValue.selectType and staticByte[4],
 * and then either opens the running-session screen or builds a NurseSchemeEntity from the saved
 * member for the start screen. quicklyStart sets the duration values, uploads a usage record and,
 * if the product count allows, resends queued packets over BLE on a background thread.
 */
package com.lorlatix.skin.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.Config;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.DeviceManagerActivity;
import com.lorlatix.skin.activity.StartNurseActivity;
import com.lorlatix.skin.activity.StartingNurseActivity;
import com.lorlatix.skin.adapter.NurseAdapter;
import com.lorlatix.skin.adapter.NursePagerAdapter;
import com.lorlatix.skin.entity.NurseSchemeEntity;
import com.lorlatix.skin.fragment.base.BaseFragment;
import com.lorlatix.skin.listener.ClickListener;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.DriveValueDto;
import com.lorlatix.skin.net.dto.FrontInfoDto;
import com.lorlatix.skin.net.dto.ImageDto;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.DialogUtils;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ObjectIO;
import com.lorlatix.skin.utils.QudongUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 护肤
 */
public class NurseFragment extends BaseFragment {

	/**
	 * Holds one dot ImageView per banner image; initRatioButton rebuilds it and check highlights
	 * the current dot.
	 */
	@ViewInject(R.id.cicle_layout)
	private LinearLayout mCicleLayout;
	@ViewInject(R.id.view_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.list_view)
	private ListView mListView;
	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	/**
	 * The adapter's getTypeStyle() value chooses between two sets of layouts and drawables
	 * throughout this class: style 1 uses the first set, any other value the "2" variants.
	 */
	private NurseAdapter mAdapter;
	/**
	 * Still null when init builds the pager adapter; initViewPager replaces it with real views and
	 * passes them through setList.
	 */
	private List<ImageView> mImageViews;
	private NursePagerAdapter mPagerAdapter;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private final int CHANGEVIEWPAGE_TIME = 5000; // ms
	private final int CHANGEVIEWPAGE_MSG = 1;
	// 存放护肤模式名称
	private String[] titles;
	private IntentFilter mIntentFilter;

	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_nurse, R.layout.fragment_nurse2);

	}

	@Override
	protected void init() {
		// Uses the @ViewInject fields directly, so it relies on them already being bound.
		TAG = "NurseFragment";
		mTitleBar.setTitleBackground(R.drawable.logo3);
		mTitleBar.setRightBtnText(R.string.no_connect);
		mAdapter = new NurseAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mPagerAdapter = new NursePagerAdapter(mActivity, mImageViews);

		// Only built here; registered in onResume and unregistered in onPause.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.example.bluetooth.ACTION_CONTINUE");
		mIntentFilter.addAction("com.example.bluetooth.DISCONNECT");
		mIntentFilter.addAction("com.example.bluetooth.GET_ID");
		mIntentFilter.addAction("com.example.bluetooth.ACTION_GET_TIMEPERMISSION");
		mIntentFilter.addAction("com.lorlatix.con");
		mIntentFilter.addAction("com.example.bluetooth.GET_ID");
		mIntentFilter.addAction("com.example.bluetooth.ACTION_RUN_SUCCESS");


		// The header layout depends on the adapter style. Injecting from the header binds any
		// annotated fields whose views live in it.
		View header = null;
		if (mAdapter.getTypeStyle() == 1) {
			header = LayoutInflater.from(mActivity).inflate(R.layout.pager_view_title, null);
		} else {
			header = LayoutInflater.from(mActivity).inflate(R.layout.pager_view_title2, null);
		}

		ViewUtils.inject(this, header);
		// Because the header occupies list position 0, the first mode row is position 1; itemClick
		// stores that raw position and getFrontInfo subtracts 1 from it.
		mListView.addHeaderView(header);
		titles = new String[] { getResources().getString(R.string.qudou), getResources().getString(R.string.danban),
				getResources().getString(R.string.xiaowen), getResources().getString(R.string.liangfu) };

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so broadcasts are only handled while the
		// fragment is resumed.
		getActivity().registerReceiver(receiver, mIntentFilter);
		//修改连接状态
		if (!BluStaValue.deviceConnctState) {
			mTitleBar.setRightBtnText(R.string.no_connect);
		} else {
			mTitleBar.setRightBtnText(R.string.connected);
		}
		// On success getFrontInfo reaches initViewPager, which calls startTimer again; the null
		// check in startTimer stops a second schedule.
		getFrontInfo();
		startTimer();
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the fragment;
	 * the Timer thread only posts here, and pager changes run on that looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGEVIEWPAGE_MSG:
				if (null != mViewPager && mViewPager.getAdapter() != null) {
					int currentItem = mViewPager.getCurrentItem();
					// Wraps around. With 3 pages and current item 2, 2 + 1 >= 3, so the pager
					// returns to page 0.
					if ((currentItem + 1) >= mViewPager.getAdapter().getCount()) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(currentItem + 1);
					}
				}
				break;

			}
		};
	};

	/**
	 * Runs on the Timer's own thread, so it only sends a message instead of touching views.
	 */
	private class NurseTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(CHANGEVIEWPAGE_MSG);
			handler.sendMessage(msg);
		}
	}

	// 注册的广播实现
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// Every action other than DISCONNECT marks the title as connected, including the
			// refresh and ID actions.
			if (action.equals("com.example.bluetooth.DISCONNECT")) {
				mTitleBar.setRightBtnText(R.string.no_connect);
				//修改连接状态
				mAdapter.notifyDataSetChanged();

			} else {
				mTitleBar.setRightBtnText(R.string.connected);
			}
			if ("com.lorlatix.con".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
			if (action.equals("com.example.bluetooth.GET_ID")) {
				// Same rule as after a fetch: permission below 3 gives changeState(1), otherwise
				// changeState(0).
				if (BluStaValue.permission < 3) {
					mAdapter.changeState(1);
				} else {
					mAdapter.changeState(0);
				}
			}
			if ("com.example.bluetooth.ACTION_RUN_SUCCESS".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 生成轮播图片
	 * 
	 * @param imgs
	 */

	private List<ImageView> getViews(List<ImageDto> imgs) {
		// Builds one ImageView per ImageDto and hands the shared bitmap loader IMAGE_URL2 joined
		// with each relative image URL. A null list would throw, so the caller checks for null
		// first.
		List<ImageView> views = new ArrayList<ImageView>();
		ImageView image;
		for (ImageDto img : imgs) {
			image = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.pager_item, null);
			MyApp.getBitmapUtils().display(image, Config.IMAGE_URL2 + img.getImgurl());
			views.add(image);
		}
		return views;
	}

	/**
	 * Highlights only the dot at index; an index at or past the child count leaves every dot
	 * unselected.
	 */
	private void check(int index) {
		int childCount = mCicleLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mCicleLayout.getChildAt(i);
			if (mAdapter.getTypeStyle() == 1) {
				if (i == index) {
					child.setBackgroundResource(R.drawable.ratio_on);
				} else {
					child.setBackgroundResource(R.drawable.ratio_off);
				}
			} else {
				if (i == index) {
					child.setBackgroundResource(R.drawable.dian_perssed2);
				} else {
					child.setBackgroundResource(R.drawable.dian_unselect2);
				}
			}

		}
	}

	/**
	 * With null imgs nothing changes: the old banner stays, and the timer is not restarted from
	 * here.
	 */
	private void initViewPager(ArrayList<ImageDto> imgs, ArrayList<FrontInfoDto> frontInfos) {
		if (null != imgs) {
			mImageViews = getViews(imgs);
			mPagerAdapter.setList(mImageViews, frontInfos);
			mViewPager.setAdapter(mPagerAdapter);
			//修改图片圆点
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					check(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// The dots are rebuilt after the adapter is set; check(0) in initRatioButton matches
			// the pager's start page.
			initRatioButton(imgs);

			// Does nothing if a task is already scheduled.
			startTimer();
		}
	}

	private void initRatioButton(ArrayList<ImageDto> imgs) {
		// Both values read the same dimension: it sets each dot's width and height and its left
		// margin.
		int ratio_padding_top = (int) getResources().getDimension(R.dimen.DIMEN_12PX);
		int ratio_padding_left = (int) getResources().getDimension(R.dimen.DIMEN_12PX);
		ImageView ratio;
		// One LayoutParams instance is shared by every dot, and each loop sets the same left
		// margin on it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ratio_padding_top, ratio_padding_top);
		// Clears dots from an earlier fetch; every onResume fetches again and would otherwise add
		// duplicates.
		mCicleLayout.removeAllViews();
		for (int i = 0; i < imgs.size(); i++) {
			if (mAdapter.getTypeStyle() == 1) {
				ratio = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.circle_image, null);
			} else {
				ratio = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.circle_image2, null);
			}
			layoutParams.setMargins(ratio_padding_left, 0, 0, 0);
			mCicleLayout.addView(ratio, layoutParams);
		}
		check(0);
	}

	/**
	 * 连接按钮
	 * 
	 * @param v
	 */

	@OnClick(R.id.tv_left)
	private void onConnectClick(View v) {

		showActivity(DeviceManagerActivity.class);
		
		
		
	}

	/**
	 * 选项点击
	 * 
	 * @param position
	 */
	@OnItemClick(R.id.list_view)
	private void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// When not connected, a dialog offers to open the device manager instead of starting.
		if (!BluStaValue.deviceConnctState) {
			AlertDialog alertDialog = DialogUtils.createDiaLog(mActivity, R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
			initDialog(alertDialog);
		} else {
			// In this mode both an ID and a random value must be present before a mode can start;
			// each missing value shows its own toast.
			if (BluStaValue.IstwoReadID) {
				if (TextUtils.isEmpty(BluStaValue.id)) {
					ToastTool.showNormalShort(getString(R.string.get_id_text));
					return;
				}
				
				if(TextUtils.isEmpty(BluStaValue.random)){
					ToastTool.showNormalShort(getString(R.string.get_random_text));
					return;
				}
				
				
				
			}
			// getItemAtPosition accounts for the header, so the row maps to the right
			// FrontInfoDto.
			FrontInfoDto dto = (FrontInfoDto) parent.getItemAtPosition(position);
			String name = dto.getName();
			// If this mode's start-state flag is nonzero, the running screen opens and the index
			// is not saved. A name matching no title leaves selectType unchanged but still reaches
			// startNurse.
			if (titles[0].equals(name)) {
				BluStaValue.selectType = 2;// 选择的模式
				BluStaValue.staticByte[4] = 2;
				if (Constant.acneStartState != 0) {
					showActivity(StartingNurseActivity.class);

					return;

				}
			} else if (titles[1].equals(name)) {
				BluStaValue.selectType = 3;// 选择的模式
				BluStaValue.staticByte[4] = 3;
				if (Constant.beverStartState != 0) {

					showActivity(StartingNurseActivity.class);

					return;
				}
			} else if (titles[2].equals(name)) {
				BluStaValue.selectType = 4;// 选择的模式
				BluStaValue.staticByte[4] = 4;
				if (Constant.compactStartState != 0) {

					showActivity(StartingNurseActivity.class);
					return;
				}
			} else if (titles[3].equals(name)) {
				BluStaValue.selectType = 5;// 选择的模式
				BluStaValue.staticByte[4] = 5;
				if (Constant.whiteStartState != 0) {
					showActivity(StartingNurseActivity.class);
					return;
				}
			}

			// The raw list position is stored, header included; getFrontInfo reads it back to
			// choose the banner.
			ShardPreUtils.writeIndex(mActivity, position);
			startNurse(dto);
		}

	}

	/**
	 * 启动YY护理开始界面
	 */
	private void startNurse(FrontInfoDto frontInfo) {
		// Fills the scheme from the saved member. A non-numeric skin type or nurse time string
		// other than "null" makes parseInt throw.
		NurseSchemeEntity entity = new NurseSchemeEntity();
		
		
		entity.setName(frontInfo.getName());
		MemberDTO member = SharePreferenceUser.readShareMember(getActivity());

		String type = member.getSkinType();
		// A null skin type gives 5, the text "null" gives 1, and anything else is parsed; for
		// example "3" gives 3.
		int skinType = (type == null ? 5 : Integer.parseInt(type.equals("null") ? "1" : type));
		entity.setSkinId(skinType);
		entity.setFeatureInfo(frontInfo.getInfo());

		int time;
		String nurseTime = member.getNurseTime();
		int nurseInt;

		// A null value or the text "null" counts as 1. Traced through the switch, 1 gives 4, 2
		// gives 7, 3 gives 9 and any other number 0.
		if (nurseTime == null) {
			nurseInt = 1;
		} else {
			nurseInt = Integer.parseInt(nurseTime.equals("null") ? "1" : nurseTime);
		}
		switch (nurseInt) {
		case 1:// 15
			time = 4;
			break;
		case 2:// 20
			time = 7;
			break;
		case 3:// 25
			time = 9;
			break;
		default:
			time = 0;

		}
		// yww becomes 1 when the member value is null or "1", otherwise 0. et, lj and xb get time
		// when their value is null or "1", otherwise 0. Example: nurseTime "2", et "0" and lj null
		// give et 0 and lj 7.
		String on = String.valueOf(1);
		String yy = member.getYww();
		if (yy != null) {
			entity.setYww(yy.equals(on) ? 1 : 0);
		} else {
			entity.setYww(1);
		}
		String et = member.getEt();
		if (et != null) {
			entity.setEt(et.equals(on) ? time : 0);
		} else {
			entity.setEt(time);
		}
		String lj = member.getLj();
		if (lj != null) {
			entity.setLj(lj.equals(on) ? time : 0);

		} else {
			entity.setLj(time);

		}

		String xb = member.getXb();
		if (xb != null) {
			entity.setXb(xb.equals(on) ? time : 0);

		} else {
			entity.setXb(time);

		}

		showActivity(StartNurseActivity.class, entity);
	}

	/**
	 * 获取护肤模式列表
	 */

	private void getFrontInfo() {

		// Index 0 of each drawable array is skipped because the loop starts at 1, so images[i]
		// pairs with server item i.
		final int[] images = new int[] { R.drawable.changgui, R.drawable.qudou, R.drawable.danban, R.drawable.jingzhi,
				R.drawable.meibai, R.drawable.tila };
		MyHttpCilent http = MyApp.getHttp();

		final int[] images2 = new int[] { R.drawable.changgui2, R.drawable.qudou2, R.drawable.danban2,
				R.drawable.jingzhi2, R.drawable.meibai2, R.drawable.tila2 };
		// The TypeToken gives the parser the full generic response type.
		http.frontInfo(new AdapterCallBack<ArrayList<FrontInfoDto>>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is cancelled in onSuccess, in onFailure and in onPause.
				LoadUtils.createDialog(mLoadingDialog, mActivity, R.string.load_text, true);
			}

			@Override
			public void onSuccess(Response<ArrayList<FrontInfoDto>> response) {
				super.onSuccess(response);
				mLoadingDialog.cancel();
				ArrayList<FrontInfoDto> frontInfos = response.getResponse();

				if (frontInfos != null) {
					int length;
					// length is the smaller of the server count and the four titles.
					if (frontInfos.size() > titles.length) {
						length = titles.length;
					} else {
						length = frontInfos.size();
					}
					ArrayList<FrontInfoDto> infos = new ArrayList<FrontInfoDto>();
					FrontInfoDto frontInfo;
					// 第一项跳过，其余依次对应 titles
					for (int i = 1; i < length + 1; i++) {
						frontInfo = frontInfos.get(i);
						if (mAdapter.getTypeStyle() == 1) {
							frontInfo.setLogoImg(images[i]);
						} else {
							frontInfo.setLogoImg(images2[i]);
						}

						frontInfo.setName(titles[i - 1]);
						// Attaches the same gating and start logic that itemClick uses, for clicks
						// that come through the item's own listener.
						setClickListener(frontInfo);
						infos.add(frontInfo);
					}

					// The saved value is a list position that counts the header. 0 or anything
					// past the server count falls back to 1. Example: a saved 3 shows infos[2]'s
					// images, and the pager gets infos from index 2 on.
					int position = ShardPreUtils.readIndex(mActivity);
					if (position == 0 || position > frontInfos.size()) {
						position = 1;

					}
					ArrayList<ImageDto> imgs = infos.get(position - 1).getImgs();
					initViewPager(imgs, new ArrayList<FrontInfoDto>(infos.subList(position - 1, infos.size())));
					mAdapter.setList(infos);
					// Refreshes the adapter state after a new list, using the same permission rule
					// as the GET_ID broadcast.
					if (BluStaValue.permission < 3) {
						mAdapter.changeState(1);
					} else {
						mAdapter.changeState(0);
					}
				}
			}

			@Override
			public void onFailure(Object errorMsg) {
				super.onFailure(errorMsg);
				mLoadingDialog.cancel();
				ToastTool.showNormalShort(errorMsg.toString());
			};

		}, new TypeToken<Response<ArrayList<FrontInfoDto>>>() {
		}.getType());

	}



	@Override
	public void onPause() {
		super.onPause();

		// Must match the register in onResume; unregistering a receiver that is not registered
		// throws.
		getActivity().unregisterReceiver(receiver);
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();

		}
		// A cancelled Timer cannot schedule again, so stopTimer nulls both fields and the next
		// onResume builds fresh ones.
		stopTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A second stop after onPause does nothing, because of the null checks.
		stopTimer();
	}

	/**
	 * 连接设备的对话框
	 * 
	 * @param alertDialog
	 */

	private void initDialog(final AlertDialog alertDialog) {
		// Widgets are looked up through the decor view of a dialog that DialogUtils has already
		// built.
		View view = alertDialog.getWindow().getDecorView();
		alertDialog.setCancelable(true);
		TextView title = (TextView) view.findViewById(R.id.dialog_accounts_title);
		TextView tvConfig = (TextView) view.findViewById(R.id.dialog_accounts_config);
		TextView tvCancel = (TextView) view.findViewById(R.id.dialog_accounts_cancel);
		title.setText(R.string.title_device_manage_text);
		alertDialog.show();
		tvConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the device manager with the extra value 1, unlike the plain call in
				// onConnectClick.
				showActivity(DeviceManagerActivity.class, 1);
				alertDialog.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
	}

	/**
	 * 快捷启动
	 * 
	 * @param info
	 * @param index
	 */

	private void initNurseDialog(final FrontInfoDto info, final int index) {

		// On confirm, the dialog reads the DriveValueDto stored under the current selectType as
		// text, for example "3", and passes it to quicklyStart. Any exception is only printed,
		// after the dialog is dismissed.
		final AlertDialog alertDialog = DialogUtils.createDiaLog(getActivity(), R.layout.dailog_accountsrecharge, 0.75f,
				0.26f);
		View view = alertDialog.getWindow().getDecorView();
		alertDialog.setCancelable(true);
		TextView title = (TextView) view.findViewById(R.id.dialog_accounts_title);
		TextView tvConfig = (TextView) view.findViewById(R.id.dialog_accounts_config);
		tvConfig.setTextColor(getResources().getColor(R.color.black_two_color));
		title.setText(R.string.text_other_subject_running);
		TextView tvCancel = (TextView) view.findViewById(R.id.dialog_accounts_cancel);
		tvCancel.setTextColor(Color.parseColor("#FF8B00"));
		tvConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					alertDialog.dismiss();
					DriveValueDto dto = (DriveValueDto) ObjectIO.readObject(mActivity,
							BluStaValue.selectType + "");
					quicklyStart(dto, info, index);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		alertDialog.show();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
	}

	/**
	 * The first tick comes 5000 ms after scheduling, then one every 5000 ms.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new NurseTimerTask();
			// 建立定时器任务,循环间隔时间一致
			mTimer.schedule(mTimerTask, CHANGEVIEWPAGE_TIME, CHANGEVIEWPAGE_TIME);
		}
	}

	// 销毁定时器
	private void stopTimer() {

		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}

		if (null != mTimerTask) {
			mTimerTask.cancel();

			mTimerTask = null;
		}

	}

	private void setClickListener(final FrontInfoDto frontInfoDto) {
		frontInfoDto.setListener(new ClickListener() {

			@Override
			public void onClick() {

				// Same gates and mode mapping as itemClick, except that no list index is saved
				// here.
				if (!BluStaValue.deviceConnctState) {
					AlertDialog alertDialog = DialogUtils.createDiaLog(mActivity, R.layout.dailog_accountsrecharge,
							0.75f, 0.26f);
					initDialog(alertDialog);
				} else {

					if (BluStaValue.IstwoReadID) {
						if (TextUtils.isEmpty(BluStaValue.id)) {
							ToastTool.showNormalShort(getString(R.string.get_id_text));
							return;
						}
						
						if(TextUtils.isEmpty(BluStaValue.random)){
							ToastTool.showNormalShort(getString(R.string.get_random_text));
							return;
						}
					}
					String name = frontInfoDto.getName();
					if (titles[0].equals(name)) {
						BluStaValue.selectType = 2;// 选择的模式
						BluStaValue.staticByte[4] = 2;
						if (Constant.acneStartState != 0) {
							showActivity(StartingNurseActivity.class);

							return;

						}
					} else if (titles[1].equals(name)) {
						BluStaValue.selectType = 3;// 选择的模式
						BluStaValue.staticByte[4] = 3;
						if (Constant.beverStartState != 0) {

							showActivity(StartingNurseActivity.class);

							return;
						}
					} else if (titles[2].equals(name)) {
						BluStaValue.selectType = 4;// 选择的模式
						BluStaValue.staticByte[4] = 4;
						if (Constant.compactStartState != 0) {

							showActivity(StartingNurseActivity.class);
							return;
						}
					} else if (titles[3].equals(name)) {
						BluStaValue.selectType = 5;// 选择的模式
						BluStaValue.staticByte[4] = 5;
						if (Constant.whiteStartState != 0) {
							showActivity(StartingNurseActivity.class);
							return;
						}
					}

					// Any exception while reading the stored DriveValueDto is printed, and
					// startNurse still runs.
					try {
						DriveValueDto dto = (DriveValueDto) ObjectIO.readObject(mActivity,
								BluStaValue.selectType + "");

					} catch (Exception e) {
						e.printStackTrace();
					}
					startNurse(frontInfoDto);

				}
			}
		});
	}

	/**
	 * 快捷启动
	 */
	private void quicklyStart(DriveValueDto dto, FrontInfoDto frontInfo, int position) {
		// Only "15" and "20" are matched; any other useTime, including null, falls to 25.
		// total_time is in seconds, so "20" gives 1200.
		QudongUtils.transfQudong(dto.getDrive().getValue());
		if ("15".equals(dto.getUseTime())) {

			BluStaValue.staticByte[6] = 15;
			BluStaValue.total_time = 15 * 60;
		} else if ("20".equals(dto.getUseTime())) {

			BluStaValue.staticByte[6] = 20;
			BluStaValue.total_time = 20 * 60;
		} else {

			BluStaValue.staticByte[6] = 25;
			BluStaValue.total_time = 25 * 60;
		}
		// The index is saved right after the upload request, whatever its result.
		uploadUsageRecode(dto, frontInfo);
		ShardPreUtils.writeIndex(getActivity(), position);

	}

	/**
	 * Runs on a new thread because it sleeps for up to 4000 + 5 × 2000 = 14000 ms. It resets the
	 * send counters, sets the effect state for the selected mode, tries the first queued packet,
	 * and then retries while sendSize is below the queue size.
	 */
	private void resend() {
		new Thread() {

			public void run() {
				try {
					BluStaValue.sendSize = 0;
					BluStaValue.remaining_time = 0;
					BluStaValue.isReduce = false;

					// Each selectType from 2 to 5 puts the value 2 into a different argument slot
					// of initState; any other type leaves the state unchanged.
					switch (BluStaValue.selectType) {
					case 2:

						InitEffectStateUtils.initState(0, 2, 0, 0);
						break;
					case 3:

						InitEffectStateUtils.initState(0, 0, 2, 0);
						break;
					case 4:

						InitEffectStateUtils.initState(2, 0, 0, 0);
						break;
					case 5:

						InitEffectStateUtils.initState(0, 0, 0, 2);
						break;

					}

					Message msg = new Message();
					msg.what = 1;
					boolean isSuccess = false;
					BluetoothLeService mBluetoothLeService = MyApp.getmBluetoothLeService();

					// If there is no service or no packet at sendSize, Bluetooth is initialised
					// once and the write is tried again.
					if (mBluetoothLeService != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {

						isSuccess = mBluetoothLeService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
								"0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.qudongList.get(BluStaValue.sendSize));
					} else {
						MyApp.initBlueTooth();
						mBluetoothLeService = MyApp.getmBluetoothLeService();
						if (mBluetoothLeService != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {

							isSuccess = mBluetoothLeService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
									"0000fff4-0000-1000-8000-00805f9b34fb",
									BluStaValue.qudongList.get(BluStaValue.sendSize));

						}

					}

					// A failed first write gets exactly one immediate retry.
					if (!isSuccess && mBluetoothLeService != null
							&& BluStaValue.qudongList.size() > BluStaValue.sendSize) {
						mBluetoothLeService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
								"0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.qudongList.get(BluStaValue.sendSize));

					}
					Thread.sleep(4000);
					int i = 0;
					// This method never advances sendSize after setting it to 0, so the loop ends
					// when sendSize is changed outside it or after five tries, 2000 ms apart.
					while (BluStaValue.sendSize < BluStaValue.qudongList.size() && i < 5) {
						LogUtils.e("重新发送" + i);
						if (mBluetoothLeService != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {

							mBluetoothLeService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
									"0000fff4-0000-1000-8000-00805f9b34fb",
									BluStaValue.qudongList.get(BluStaValue.sendSize));
						} else {
							MyApp.initBlueTooth();
							mBluetoothLeService = MyApp.getmBluetoothLeService();
							if (mBluetoothLeService != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {

								mBluetoothLeService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
										"0000fff4-0000-1000-8000-00805f9b34fb",
										BluStaValue.qudongList.get(BluStaValue.sendSize));
							}

						}
						i++;
						Thread.sleep(2000);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 上传记录
	 * 
	 * @param dto
	 */
	private void uploadUsageRecode(DriveValueDto dto, FrontInfoDto frontInfo) {
		// Sends the mode name, the stored skin ID and the device address.
		MyHttpCilent http = MyApp.getHttp();
		http.uploadUsageRecode(frontInfo.getName(), dto.getSkinId(), BluStaValue.address,
				new AdapterCallBack<UsageRecordDTO>() {
					@Override
					public void onStart() {
						super.onStart();
						LoadUtils.createDialog(mLoadingDialog, mActivity, R.string.load_start_text, false);
					}

					@Override
					public void onSuccess(Response<UsageRecordDTO> response) {
						super.onSuccess(response);
						mLoadingDialog.cancel();

						// A null payload shows a toast and nothing is sent to the device.
						if (response.getResponse() == null) {
							showToast(R.string.msg_remaintime_null);
						} else {
							ProductDTO product = response.getResponse().getProduct();

							// Remaining uses are the total minus the used count. Only a negative
							// result blocks the start; for example, a total of 10 with 10 used
							// gives 0, and resend still runs.
							int remaid = product.getSumNumber().intValue() - product.getUsedNumber().intValue();
							if (remaid < 0) {
								showToast(R.string.text_already_use_up);
							} else {
								resend();
							}

						}

					}

					@Override
					public void onFailure(Object errorMsg) {
						super.onFailure(errorMsg);
						showToast(R.string.msg_upload_failed_stop_start);
						mLoadingDialog.cancel();
					}

				});

	}
}
