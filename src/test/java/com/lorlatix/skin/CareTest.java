/*
 * Robolectric tests of the care flow, run against the StandInServer and a StandInDevice on the
 * main looper. They open Home, connect through BluetoothLeService, pick a mode, and start, pause
 * and finish care. They then check the screens, the server's records, the frames the device
 * received, and the BluStaValue and Constant statics. home, pickMode and startCare build on each
 * other in that order, and startCare interrupts StartNurseActivity's send threads once the running
 * screen is up. MediaPlayer instances are captured through ShadowMediaPlayer's create listener, so
 * tests can count the sounds played.
 */
package com.lorlatix.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlatix.skin.activity.DeviceManagerActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.InformationActivity;
import com.lorlatix.skin.activity.NurseManagerActivity;
import com.lorlatix.skin.activity.StartNurseActivity;
import com.lorlatix.skin.activity.StartingNurseActivity;
import com.lorlatix.skin.entity.NurseSchemeEntity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.CircleProgress1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/** J31–J41: the Nurse tab, a care article, picking, preparing, starting, running, pausing, ending care; care settings. */
public class CareTest extends AppTest {

	/**
	 * home or settings creates the member under this number once per test.
	 */
	private static final String TEL = "13800000031";
	/**
	 * Created on first use by home and kept for the whole test, so every helper talks to the same
	 * device.
	 */
	private StandInDevice device;
	private final List<MediaPlayer> sounds = new ArrayList<>();

	@Before
	public void listenForSounds() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		// Ends send threads left over from an earlier test before this one starts.
		endSendThreads();
	}

	@Test
	public void j31NurseTabShowsTheModesAndTheChosenModesCarousel() throws Exception {
		Host host = home(true, 3);
		assertEquals(app.getString(R.string.connected), text(host, R.id.right_btn));
		ListView modes = host.view(R.id.list_view);
		// Five rows here; with permission 2 only two remain.
		assertEquals(5, modes.getAdapter().getCount());
		assertEquals(app.getString(R.string.xiaowen), ((TextView) host.row(R.id.list_view, 3).findViewById(R.id.title_text)).getText().toString());
		ViewPager pager = host.view(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// One dot per carousel page.
		assertEquals(2, ((ViewGroup) host.view(R.id.cicle_layout)).getChildCount());
		// The carousel must turn to page 1 by itself.
		host.waitFor("the carousel to turn", () -> pager.getCurrentItem() == 1);
	}

	@Test
	public void j32BannerOpensTheShownImagesArticle() throws Exception {
		Host host = home(false, 3);
		ViewPager pager = host.view(R.id.view_pager);
		// Jumps without animation, so the shown page's left edge matches the scroll offset at
		// once.
		pager.setCurrentItem(1, false);
		host.settle();
		shownPage(pager).performClick();
		host.settle();
		WebView page = host.top(InformationActivity.class).findViewById(R.id.info_share_wb);
		// The article URL is built on the server's bound port.
		assertEquals("http://127.0.0.1:" + server.boundPort() + "/info/4-2.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void j33PickingAModeOpensItsStartScreen() throws Exception {
		Host host = pickMode(home(true, 0), 2);
		StartNurseActivity start = host.top(StartNurseActivity.class);
		assertEquals(app.getString(R.string.danban), ((NurseSchemeEntity) start.getIntent().getSerializableExtra("value")).getName());
		// Picking row 2 sets byte 4 of staticByte to 3 and stores 2 as the index.
		assertEquals(3, BluStaValue.staticByte[4]);
		assertEquals(2, ShardPreUtils.readIndex(app));
		host.click(R.id.left_button);
		// Tapping a row's start_layout opens the same start screen as tapping the row itself.
		host.row(R.id.list_view, 4).findViewById(R.id.start_layout).performClick();
		start = host.waitFor(StartNurseActivity.class);
		host.waitFor("the drive data", () -> text(host, R.id.remain_text).length() > 0);
		assertEquals(app.getString(R.string.liangfu), ((NurseSchemeEntity) start.getIntent().getSerializableExtra("value")).getName());
		// Row 4 sets selectType to 5.
		assertEquals(5, BluStaValue.selectType);
	}

	@Test
	public void j34PreparingLoadsDriveDataUsesTimeAndBattery() throws Exception {
		MemberDTO m = member(TEL, true);
		// Stores nurse time "3" in the saved member before Home opens.
		m.setNurseTime("3");
		SharePreferenceUser.saveShareMember(app, m);
		Host host = pickMode(home(true, 0), 1);
		assertEquals("30", text(host, R.id.remain_text));
		assertEquals(app.getString(R.string.qudou) + " : " + app.getString(R.string.text_min25), text(host, R.id.tvFeatureTime));
		assertEquals("40%", text(host, R.id.battary_text)); // 设备电量读数 150 → 45%
		assertEquals(25, BluStaValue.staticByte[6]);
		// 25 minutes × 60 = 1500 seconds of total time.
		assertEquals(1500, BluStaValue.total_time);
		assertTrue(host.view(R.id.start_btn).isEnabled());
	}

	@Test
	public void j35StartCountsDownUploadsAndDrivesTheDevice() throws Exception {
		Host host = pickMode(home(true, 0), 1);
		host.click(R.id.start_btn);
		// The button turns into a countdown from 9 and is disabled.
		assertEquals(app.getString(R.string.text_count_down, "9"), text(host, R.id.start_btn));
		assertFalse(host.view(R.id.start_btn).isEnabled());
		// Nothing is uploaded until the countdown ends.
		assertTrue(server.records().isEmpty());
		// 10.6 s covers the countdown, after which the record is uploaded and the running screen
		// opens.
		host.pass(10600).waitFor(StartingNurseActivity.class);

		StandInServer.UsageRecord r = server.records().get(0);
		assertEquals(2, r.useType);
		// useTime is sent as text with the Chinese minutes unit.
		assertEquals("15分钟", r.useTime);
		assertEquals(StandInDevice.MAC, r.macAddr);
		assertEquals(1, server.product(StandInDevice.IMEI).usedNumber);
		List<byte[]> drive = device.getDrivePayloads();
		// Eleven drive frames, numbered 1 to 11 in byte 0, each with the same body.
		assertEquals(11, drive.size());
		for (int k = 0; k < 11; k++) {
			assertArrayEquals(new byte[] { (byte) (k + 1), 2, 3, 3, 3, 3, 5, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, drive.get(k));
		}
		// The device ends up in mode 2, with 15 minutes and run state 2.
		assertEquals(Arrays.asList(2, 15, 2), Arrays.asList(device.getMode(), device.getMinutes(), device.getRun()));
		assertEquals(2, Constant.acneStartState);
	}

	@Test
	public void j36StartingWhileAnotherModeRunsStopsItFirst() throws Exception {
		Host host = home(true, 0);
		// Row 1 is left running before a second mode is picked.
		startCare(host, 1);
		host.click(R.id.ll_back);
		pickMode(host, 2).click(R.id.start_btn);
		assertEquals(app.getString(R.string.text_other_subject_running), text(host, R.id.dialog_accounts_title));
		host.click(R.id.dialog_accounts_config);
		host.waitFor("the stop and the countdown", () -> text(host, R.id.start_btn).equals(app.getString(R.string.text_count_down, "9")));
		// Byte 1 of the last frame the device received is the stop command.
		assertEquals(BluStaValue.CMD_STOP, last(device.getFramesReceived())[1]);
		assertEquals(0, device.getRun());
		assertEquals(0, Constant.acneStartState);
		host.pass(10600).waitFor(StartingNurseActivity.class);
		assertEquals(Arrays.asList(3, 2), Arrays.asList(device.getMode(), device.getRun()));
		// Both starts uploaded a record.
		assertEquals(2, server.records().size());
	}

	@Test
	public void stopAndPauseGoOnWhenTheBluetoothServiceIsGone() throws Exception {
		Host host = home(true, 0);
		startCare(host, 1);
		BluetoothLeService service = MyApp.getmBluetoothLeService();
		try {
			// Removes the service the app reaches through MyApp, so the stop finds no service.
			ReflectionHelpers.setStaticField(MyApp.class, "mBluetoothLeService", null);
			host.click(R.id.stop_btn);
			host.top(StartingNurseActivity.class);
			ReflectionHelpers.setStaticField(MyApp.class, "mBluetoothLeService", service);

			host.click(R.id.ll_back);
			pickMode(host, 2).click(R.id.start_btn);
			ReflectionHelpers.setStaticField(MyApp.class, "mBluetoothLeService", null);
			host.click(R.id.dialog_accounts_config);
			// Lets the stop's first tries fail before the service returns.
			Thread.sleep(200);
			// the stop's retries find the service again
			ReflectionHelpers.setStaticField(MyApp.class, "mBluetoothLeService", service);
			host.waitFor("the stop and the countdown", () -> text(host, R.id.start_btn).equals(app.getString(R.string.text_count_down, "9")));
			assertEquals(0, device.getRun());
		} finally {
			// Restored whatever happens, because the field is static and outlives the test.
			ReflectionHelpers.setStaticField(MyApp.class, "mBluetoothLeService", service);
		}
	}

	@Test
	public void usedUpAtTheUploadClosesTheLoadingDialog() throws Exception {
		Host host = pickMode(home(true, 0), 1);
		// 30 uses are set after the start screen has loaded, so only the upload finds the device
		// used up.
		server.setUsedNumber(StandInDevice.IMEI, 30);
		host.click(R.id.start_btn).pass(10600);
		host.waitFor("the upload reply", () -> app.getString(R.string.text_already_use_up).equals(Host.toast()));
		// Reads the private alertDialog field to check that the loading dialog has closed.
		AlertDialog loading = ReflectionHelpers.getField(host.top(StartNurseActivity.class), "alertDialog");
		assertFalse(loading.isShowing());
		assertTrue(server.records().isEmpty());
	}

	@Test
	public void j37RunningScreenFollowsTheTimeAndBackOnlyCloses() throws Exception {
		Host host = home(true, 0);
		startCare(host, 1);
		assertEquals(app.getString(R.string.qudou), text(host, R.id.tv_type));
		// 15 分钟，每秒减一（开始后可能已走过几秒）
		assertTrue(BluStaValue.remaining_time > 890 && BluStaValue.remaining_time <= 900);
		// The expected display after 3 more seconds; for example, 897 shows as 14:57.
		int left = BluStaValue.remaining_time - 3;
		host.pass(3000);
		assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(host, R.id.minut) + ":" + text(host, R.id.second));
		CircleProgress1 ring = host.view(R.id.circle_progress);
		// The ring's progress equals the remaining seconds.
		assertEquals(left, ring.getProgress());

		host.click(R.id.ll_back);
		host.top(HomeActivity.class);
		// Leaving the running screen does not stop the device.
		assertEquals(2, device.getRun());
		host.clickItem(R.id.list_view, 1);
		// Tapping the running mode returns to the running screen rather than the start screen.
		host.top(StartingNurseActivity.class);
	}

	@Test
	public void j38PauseAndContinue() throws Exception {
		Host host = home(true, 0);
		startCare(host, 1);
		TextView button = host.view(R.id.stop_btn);
		assertEquals(app.getString(R.string.pause), button.getText().toString());
		button.performClick();
		assertEquals(app.getString(R.string.pause), button.getText().toString()); // 新固件：等回执
		host.settle();
		assertEquals(app.getString(R.string.continue_text), button.getText().toString());
		// Run state and acneStartState are both 1 while paused.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(device.getRun(), Constant.acneStartState));
		int left = BluStaValue.remaining_time;
		host.pass(2000);
		// The countdown stands still while paused.
		assertEquals(left, BluStaValue.remaining_time);

		host.click(R.id.stop_btn);
		assertEquals(app.getString(R.string.pause), button.getText().toString());
		assertEquals(Arrays.asList(2, 2), Arrays.asList(device.getRun(), Constant.acneStartState));
		assertEquals(BluStaValue.CMD_CONTINUE, last(device.getFramesReceived())[1]);
	}

	@Test
	public void j39FinishedCareResetsPlaysOnceAndCloses() throws Exception {
		Host host = home(true, 0);
		startCare(host, 1);
		runOut(host);
		host.top(HomeActivity.class);
		assertFalse(host.isOpen(StartingNurseActivity.class));
		// Care state and run state reset to 0, and timePermission is 7 afterwards.
		assertEquals(Arrays.asList(0, 0, 7), Arrays.asList(Constant.acneStartState, device.getRun(), BluStaValue.timePermission));
		assertEquals(1, sounds.size());
		// playing, or played and released
		assertTrue(EnumSet.of(State.STARTED, State.END).contains(shadowOf(sounds.get(0)).getState()));

		// A second session that ends within 30 s of real time must not play the sound again.
		startCare(host, 1);
		runOut(host);
		assertEquals(1, sounds.size()); // 30 s 内只响一次
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void j39FinishedCareAsksHomeOrShareInChinese() throws Exception {
		// Confirms that the qualifier switched the default locale.
		assertEquals("zh", Locale.getDefault().getLanguage());
		Host host = home(true, 0);
		startCare(host, 1);
		runOut(host);
		// In Chinese, the running screen stays open to offer the home-or-share choice.
		host.top(StartingNurseActivity.class);
		host.click(R.id.return_index_tv);
		host.top(HomeActivity.class);
		assertFalse(host.isOpen(StartingNurseActivity.class));
	}

	@Test
	public void j40LostDeviceLeavesTheRunningScreenForHome() throws Exception {
		Host host = home(true, 0);
		startCare(host, 1);
		// Cuts the link in the middle of care.
		device.dropLink();
		host.settle();
		host.top(HomeActivity.class);
		assertFalse(host.isOpen(StartingNurseActivity.class));
		assertFalse(BluStaValue.deviceConnctState);
		assertEquals(Arrays.asList(0, 7), Arrays.asList(Constant.acneStartState, BluStaValue.timePermission));
		assertEquals(app.getString(R.string.no_connect), text(host, R.id.right_btn));
	}

	@Test
	public void j41CareSettingsAreSaved() throws Exception {
		Host host = settings();
		// Turns the et zone off, which the server stores as "2"; zones left on store "1".
		host.click(R.id.ck_et);
		drag(host.view(R.id.seekbar_qd_lj), 80);
		// Item 3 of the nurse-time sheet is the 25-minute choice, saved as nurseTime "3".
		pick(host, R.id.rl_selectNurseTime, 3);
		assertEquals(app.getString(R.string.text_min25), text(host, R.id.tvNurseTime));
		pick(host, R.id.rl_selectSkin, 1);
		host.click(R.id.mRight).waitFor("the save", () -> "3".equals(SharePreferenceUser.readShareMember(app).getNurseTime()));

		StandInServer.Member m = server.member(TEL);
		assertEquals(Arrays.asList("1", "2", "4", "3", "3", "1"), Arrays.asList(m.yww, m.et, m.lj, m.xb, m.nurseTime, m.skinType));
		assertEquals(app.getString(R.string.msg_save_success), Host.toast());
		host.pass(1000).top(HomeActivity.class);
	}

	@Test
	public void allZonesOffIsRefusedAndThreeOffFallsBackToFifteenMinutes() throws Exception {
		Host host = settings();
		// Turns all four zones off and tries to save.
		host.click(R.id.ck_yu).click(R.id.ck_et).click(R.id.ck_Lj).click(R.id.ck_xb).click(R.id.mRight);
		assertEquals(app.getString(R.string.text_all_switch_closed), text(host, R.id.dialog_accounts_title));
		host.click(R.id.tvCancel);

		// Turns yu back on, leaving three zones off, and picks nurse-time item 2.
		pick(host.click(R.id.ck_yu), R.id.rl_selectNurseTime, 2).click(R.id.mRight);
		assertEquals(app.getString(R.string.text_three_swich_closed), text(host, R.id.dialog_accounts_title));
		host.click(R.id.dialog_accounts_config).waitFor("the save", () -> "2".equals(SharePreferenceUser.readShareMember(app).getEt()));
		StandInServer.Member m = server.member(TEL);
		// With three zones off, the nurse time is stored as "1".
		assertEquals(Arrays.asList("1", "2", "2", "2", "1"), Arrays.asList(m.yww, m.et, m.lj, m.xb, m.nurseTime));
	}

	@Test
	public void noUsesLeftKeepsStartOff() throws Exception {
		member(TEL, true);
		// The device is used up before Home loads, so the drive reply itself refuses.
		server.setUsedNumber(StandInDevice.IMEI, 30);
		Host host = home(true, 0).clickItem(R.id.list_view, 1);
		host.waitFor("the drive reply", () -> app.getString(R.string.msg_count_useup).equals(Host.toast()));
		assertFalse(host.view(R.id.start_btn).isEnabled());
		// No remaining time is shown.
		assertEquals("", text(host, R.id.remain_text));
	}

	@Test
	public void notConnectedAsksForTheDeviceAndALostLinkBeforeStartGoesHome() throws Exception {
		Host host = home(false, 0);
		assertEquals(app.getString(R.string.no_connect), text(host, R.id.right_btn));
		host.clickItem(R.id.list_view, 1);
		assertEquals(app.getString(R.string.title_device_manage_text), text(host, R.id.dialog_accounts_title));
		host.click(R.id.dialog_accounts_config);
		host.top(DeviceManagerActivity.class);
		// Waits for the device list to fill, then goes back to Home.
		host.waitFor("the device list", () -> ((ListView) host.view(R.id.device_list_view)).getCount() > 0).back();

		connect(host);
		pickMode(host, 1);
		device.dropLink();
		host.settle();
		assertEquals(app.getString(R.string.msg_device_disconnected_turn2homepage), Host.toast());
		assertFalse(host.view(R.id.start_btn).isEnabled());
		// After 2 s the start screen has closed itself and Home is on top.
		host.pass(2000).top(HomeActivity.class);
		assertFalse(host.isOpen(StartNurseActivity.class));
	}

	@Test
	public void lowPermissionDeviceOffersOnlyTheFirstMode() throws Exception {
		device = device();
		// Permission 2 limits the mode list.
		device.setPermission(2);
		Host host = home(true, 0);
		assertEquals(2, ((ListView) host.view(R.id.list_view)).getAdapter().getCount());
		assertEquals(app.getString(R.string.qudou), ((TextView) host.row(R.id.list_view, 1).findViewById(R.id.title_text)).getText().toString());
	}

	/** The member with the device (unless already made), the device on, Home's Nurse tab loaded; `index` = the last chosen row. */
	private Host home(boolean connected, int index) throws Exception {
		// Reuses the member when the test has already made it, as j34 does.
		if (server.member(TEL) == null) {
			member(TEL, true);
		}
		if (device == null) {
			device = device();
		}
		// The stored index is the row last chosen, which Home reads when it opens.
		ShardPreUtils.writeIndex(app, index);
		Host host = Host.open(Host.intent(HomeActivity.class));
		if (connected) {
			connect(host);
		}
		ListView modes = host.view(R.id.list_view);
		// The tab counts as loaded once there is more than one mode row and the carousel has an
		// adapter.
		return host.waitFor("the modes", () -> modes.getAdapter().getCount() > 1 && ((ViewPager) host.view(R.id.view_pager)).getAdapter() != null);
	}

	/** As HomeActivity:178 does: connect to the device and wait for its identity. */
	private void connect(Host host) {
		MyApp.getmBluetoothLeService().connect(StandInDevice.MAC);
		// A non-null BluStaValue.random marks that the device's identity has arrived.
		host.waitFor("the device id", () -> BluStaValue.random != null);
	}

	/** Taps mode row `row` on the Nurse tab and waits for StartNurse's drive data. */
	private Host pickMode(Host host, int row) {
		host.clickItem(R.id.list_view, row);
		host.top(StartNurseActivity.class);
		return host.waitFor("the drive data", () -> text(host, R.id.remain_text).length() > 0);
	}

	/** J33–J35: picks a mode, starts it and waits for the running screen. */
	private void startCare(Host host, int row) {
		pickMode(host, row).click(R.id.start_btn).pass(10600).waitFor(StartingNurseActivity.class);
		endSendThreads();
	}

	/** StartNurse's send thread sleeps up to 18 s; once every frame is acked its retries are moot: end it. */
	private static void endSendThreads() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches threads whose class name starts with StartNurseActivity's, which includes
			// its nested classes.
			if (t.getClass().getName().startsWith(StartNurseActivity.class.getName())) {
				t.interrupt();
			}
		}
	}

	/** Lets the session run out on the device (15 min of main-looper time). */
	private void runOut(Host host) {
		// 901 s is the 15-minute session plus one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(901));
		host.settle();
	}

	/** My tab → skin_check_edit → NurseManagerActivity. */
	private Host settings() throws Exception {
		member(TEL, false);
		Host host = Host.open(Host.intent(HomeActivity.class));
		host.tab(2).click(R.id.skin_check_edit); // 点“我的”标签
		host.top(NurseManagerActivity.class);
		return host;
	}

	/** Drags an intensity bar and lets go (it snaps to 0 / 45 / 90). */
	private static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onStopTrackingTouch(bar);
	}

	/** Opens the action sheet of `row` and taps its item `n` (from 1). */
	private static Host pick(Host host, int row, int n) {
		host.click(row);
		((ViewGroup) host.view(R.id.lLayout_content)).getChildAt(n - 1).performClick();
		return host.settle();
	}

	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String text(Host host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private static byte[] last(List<byte[]> frames) {
		return frames.get(frames.size() - 1);
	}
}
