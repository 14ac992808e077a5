/*
 * These are Robolectric tests of the device list and its row actions (set default, delete, rename,
 * usage records), device details, connecting over Bluetooth LE, and adding a device by QR code or
 * by a nearby scan. Each test sets up a member and bound products on the in-process `server`,
 * switches on `StandInDevice` peripherals, then drives screens through `Host` and checks both the
 * views and the server's stored product state. Small static helpers find list rows and their
 * cells. `scan` feeds a generated QR frame through the capture activity's camera. `BluStaValue` is
 * the shared link state that the connect tests read.
 */
package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorlatix.skin.activity.AddDeviceActivity;
import com.lorlatix.skin.activity.AddDeviceScanResultActivity;
import com.lorlatix.skin.activity.CaptureActivity;
import com.lorlatix.skin.activity.DeviceDetailActivity;
import com.lorlatix.skin.activity.DeviceManagerActivity;
import com.lorlatix.skin.activity.DeviceUsedRecordActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.LoginActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.ShardPreUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** J21–J30: the device list and its row actions, device details, connecting, adding by QR code or by a scan. */
public class DeviceTest extends AppTest {

	/**
	 * `TEL` is the phone number of the member under test; the IMEI/MAC pairs give a second and a
	 * third device besides `StandInDevice`'s own.
	 */
	private static final String TEL = "13800000001", IMEI2 = "860000000000000000002200", MAC2 = "02:00:00:00:00:02",
			IMEI3 = "860000000000000000003300", MAC3 = "02:00:00:00:00:03";

	/** The device list as My's device_manager_edit opens it, once it shows `rows` devices. */
	private static Host list(int rows) {
		// Opens the device manager directly rather than through the home screen's edit button,
		// then waits until the list holds the expected number of rows.
		Host host = Host.open(Host.intent(DeviceManagerActivity.class));
		return host.waitFor(rows + " devices", () -> rows(host) == rows);
	}

	private static int rows(Host host) {
		// Counts adapter items on the manager activity that is currently on top, so it fails if
		// another screen has covered it.
		return ((ListView) host.top(DeviceManagerActivity.class).findViewById(R.id.device_list_view)).getCount();
	}

	private static View cell(Host host, int row, int id) {
		// Finds a view inside the given row of the device list by id.
		return host.row(R.id.device_list_view, row).findViewById(id);
	}

	private static String text(Host host, int row, int id) {
		return ((TextView) cell(host, row, id)).getText().toString();
	}

	private static String text(Host host, int id) {
		// Reads a view from the current top screen, not from a list row.
		return ((TextView) host.view(id)).getText().toString();
	}

	private static Host tap(Host host, int row, int id) {
		// Asserting visibility first makes a tap on a hidden action fail clearly instead of firing
		// a click the user could not make.
		assertTrue(cell(host, row, id).isShown());
		cell(host, row, id).performClick();
		return host.settle();
	}

	private void bindSecond() {
		// Binds `IMEI2` to the `TEL` member on the server; the tests expect it to appear as "Type
		// 2".
		server.bindProduct(server.member(TEL).id, IMEI2);
	}

	private static void connect(Host host) {
		MyApp.getmBluetoothLeService().connect(StandInDevice.MAC);
		host.waitFor("the link", () -> BluStaValue.deviceConnctState);
	}

	/** One finished care session, uploaded as StartNurseActivity does. */
	private static void upload(MemberDTO m, String useType, long usageDate, String useTime) throws Exception {
		post("usageRecord/upload", "token", m.getTokenKey(), "useType", useType, "parameter", "mode", "macAddr", StandInDevice.MAC,
				"productImei", StandInDevice.IMEI, "skinId", "5", "usageDate", String.valueOf(usageDate), "useTime", useTime);
	}

	/** The camera shows a QR code holding `text`: the surface comes up, the app's camera hands over one NV21 frame. */
	private static void scan(Host host, String text) throws Exception {
		CaptureActivity capture = host.top(CaptureActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) host.view(R.id.capture_preview)).getFakeSurfaceHolder();
		// Iterates over a copy because a callback may add or remove callbacks during
		// `surfaceCreated`, which would otherwise change the list being looped over.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Uses the activity's own private camera so the generated frame matches its preview size.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Encodes the code at exactly the preview dimensions, so each matrix cell maps to one luma
		// pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame is a full-size Y plane followed by interleaved V/U at quarter resolution,
		// so it takes width*height*3/2 bytes; a 640x480 preview needs 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// A value of 128 is neutral chroma, so after the Y plane is overwritten below the frame is
		// pure grayscale.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark QR modules (`get` true) become black luma 0 and light ones white 255,
				// giving the decoder full contrast.
				nv21[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		// Delivers the frame to the camera's preview callback, which the capture activity decodes.
		shadowOf(camera).invokePreviewCallback(nv21);
		host.settle();
	}

	@Test
	public void listShowsStoredMacDeviceFirstNamesUsesAndTheConnectedMark() throws Exception {
		// Writing `MAC2` as the stored MAC makes the `IMEI2` device ("Bedroom") sort first, ahead
		// of the default. Four uses of the default device leave 26, since 30 marks it used up
		// elsewhere in these tests.
		member(TEL, true);
		bindSecond();
		server.product(IMEI2).deviceNick = "Bedroom";
		server.setUsedNumber(StandInDevice.IMEI, 4);
		ShardPreUtils.writeMAC(app, MAC2);
		StandInDevice device = device();
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
		host.click(R.id.device_manager_edit);
		host.waitFor("2 devices", () -> rows(host) == 2);
		assertEquals("Bedroom", text(host, 0, R.id.title_text));
		assertEquals("Type 1", text(host, 1, R.id.title_text));
		assertEquals("26", text(host, 1, R.id.the_remaining_tv));
		assertEquals(View.GONE, cell(host, 1, R.id.connect_state_tv).getVisibility());

		connect(host);
		host.waitFor("the connected mark", () -> cell(host, 1, R.id.connect_state_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cell(host, 0, R.id.connect_state_tv).getVisibility());
		device.dropLink();
		host.waitFor("the mark gone", () -> cell(host, 1, R.id.connect_state_tv).getVisibility() == View.GONE);
	}

	@Test
	public void setDefaultPutsTheDeviceFirst() throws Exception {
		member(TEL, true);
		bindSecond();
		Host host = list(2);
		assertEquals("Type 1", text(host, 0, R.id.title_text));
		// Setting row 1 as default moves it to the top and flips the `isDefault` flags on the
		// server, so only the new default holds 1.
		tap(host, 1, R.id.set_default);
		host.waitFor("the new default first", () -> "Type 2".equals(text(host, 0, R.id.title_text)));
		assertEquals(1, server.product(IMEI2).isDefault);
		assertEquals(0, server.product(StandInDevice.IMEI).isDefault);
	}

	@Test
	public void deleteAfterYesRemovesTheRow() throws Exception {
		member(TEL, true);
		bindSecond();
		Host host = list(2);
		// Deleting asks for confirmation first. The button with id `add_devive_again_tv` confirms
		// it, and after that the server clears the product's owner.
		tap(host, 1, R.id.delete_device_tv);
		assertEquals(app.getString(R.string.sure_delete_this_device), text(host, R.id.title_msg_tv));
		host.click(R.id.add_devive_again_tv);
		host.waitFor("the row removed", () -> rows(host) == 1);
		assertEquals(app.getString(R.string.delete_succ), Host.toast());
		assertNull(server.product(IMEI2).owner);
	}

	@Test
	public void deletingTheConnectedDeviceIsRefused() throws Exception {
		MemberDTO m = member(TEL, true);
		// The connected device cannot be deleted. The tap only shows a toast, opens no dialog, and
		// leaves the row and the server owner unchanged.
		ShardPreUtils.writeMAC(app, StandInDevice.MAC);
		device();
		Host host = list(1);
		connect(host);
		tap(host, 0, R.id.delete_device_tv);
		assertEquals(app.getString(R.string.device_undelete), Host.toast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(host));
		assertEquals(Integer.valueOf(m.getId()), server.product(StandInDevice.IMEI).owner);
	}

	@Test
	public void renameRefusesABlankNameCutsLongOnesAndSaves() throws Exception {
		member(TEL, true);
		Host host = list(1);
		// A name of only spaces is rejected and the dialog stays open. The field keeps at most 20
		// characters, so the 25-character text is cut to 20.
		tap(host, 0, R.id.tvUpdateNick);
		host.type(R.id.etNick, "   ");
		host.click(R.id.tvConfirm);
		assertEquals(app.getString(R.string.msg_device_nick_empty), Host.toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		host.type(R.id.etNick, "A rather long device name");
		assertEquals(20, ((EditText) host.view(R.id.etNick)).getText().length());

		host.type(R.id.etNick, "Desk");
		host.click(R.id.tvConfirm);
		host.waitFor("saved", () -> app.getString(R.string.save_succ).equals(Host.toast()));
		assertEquals("Desk", text(host, 0, R.id.title_text));
		assertEquals("Desk", server.product(StandInDevice.IMEI).deviceNick);
	}

	@Test
	public void usageRecordsListEachUseOrSayThereAreNone() throws Exception {
		MemberDTO m = member(TEL, true);
		bindSecond();
		// The second upload is 86400000 ms (one day) later. It is listed first, so row 0 shows its
		// type-3 title, time and the later date.
		long day = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 10:30").getTime();
		upload(m, "2", day, "15分钟");
		upload(m, "3", day + 86400000L, "20分钟");
		Host host = list(2);
		tap(host, 0, R.id.device_used_record_tv);
		host.top(DeviceUsedRecordActivity.class);
		host.waitFor("2 records", () -> ((ListView) host.view(R.id.use_record_list)).getCount() == 2);
		View newest = host.row(R.id.use_record_list, 0);
		assertEquals(app.getString(R.string.danban), ((TextView) newest.findViewById(R.id.device_record_title_tv)).getText().toString());
		assertEquals("2", ((TextView) newest.findViewById(R.id.device_record_msg_tv)).getText().toString());
		assertEquals("20分钟", ((TextView) newest.findViewById(R.id.device_record_time_tv)).getText().toString());
		assertEquals("2024-03-06 10:30", ((TextView) newest.findViewById(R.id.device_record_date_tv)).getText().toString());

		// The second device has no uploads. Instead of opening records, its row shows a "no usage
		// record" toast.
		host.back();
		host.waitFor("2 devices", () -> rows(host) == 2);
		tap(host, 1, R.id.device_used_record_tv);
		host.waitFor("no records", () -> app.getString(R.string.text_no_usage_record).equals(Host.toast()));
	}

	@Test
	public void detailsShowTheDeviceAndAskForBluetooth() throws Exception {
		MemberDTO m = member(TEL, true);
		upload(m, "2", System.currentTimeMillis(), "15分钟");
		// With the adapter off, the details screen launches the system enable-Bluetooth request.
		// The uses field reads "30/29" after the one upload, and the last-use time starts with
		// today's date.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Host host = list(1);
		host.clickItem(R.id.device_list_view, 0);
		host.top(DeviceDetailActivity.class);
		assertEquals("Type 1", text(host, R.id.tv_device_name));
		assertEquals(StandInDevice.IMEI, text(host, R.id.tv_imei));
		assertEquals("30/29", text(host, R.id.tv_number));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		host.waitFor("the last use", () -> text(host, R.id.tv_last_time).startsWith(today));
		host.pass(100);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(host.outside.size() - 1).getAction());
	}

	@Test
	public void connectScansConnectsGoesHomeAndTapAgainDisconnects() throws Exception {
		member(TEL, true);
		device();
		Host host = list(1);
		host.clickItem(R.id.device_list_view, 0);
		// Gives the details screen time to settle before the connect button is pressed. The 3000
		// ms pass covers the scan, the link and the return to the home screen.
		host.pass(100);
		host.click(R.id.btn_connect);
		host.pass(3000);
		host.top(HomeActivity.class);
		assertTrue(BluStaValue.deviceConnctState);
		assertEquals(StandInDevice.MAC, BluStaValue.deviceAddress);

		// A fresh list shows the connected mark. On the details screen the button reads
		// "connected", and tapping it again drops the link and restores the "click to connect"
		// text.
		Host again = list(1);
		assertEquals(View.VISIBLE, cell(again, 0, R.id.connect_state_tv).getVisibility());
		again.clickItem(R.id.device_list_view, 0);
		assertEquals(app.getString(R.string.connected), text(again, R.id.btn_connect));
		again.click(R.id.btn_connect);
		again.waitFor("the link down", () -> !BluStaValue.deviceConnctState);
		assertEquals(app.getString(R.string.text_click_to_connect), text(again, R.id.btn_connect));
	}

	@Test
	public void connectRefusedWithoutUsesAndTimesOutWhenNotFound() throws Exception {
		member(TEL, true);
		bindSecond();
		// Thirty uses leave the default device used up, so connect is refused at once with a
		// toast. The second device is never switched on, so its scan ends with "no device" once
		// the 15100 ms pass is over.
		server.setUsedNumber(StandInDevice.IMEI, 30);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host host = list(2);
		host.clickItem(R.id.device_list_view, 0);
		host.pass(100);
		host.click(R.id.btn_connect);
		assertEquals(app.getString(R.string.text_already_use_up), Host.toast());

		host.back();
		host.waitFor("2 devices", () -> rows(host) == 2);
		host.clickItem(R.id.device_list_view, 1);
		host.pass(100);
		host.click(R.id.btn_connect);
		host.pass(15100);
		assertEquals(app.getString(R.string.text_scan_no_device), Host.toast());
		assertFalse(BluStaValue.deviceConnctState);
		// leaving during a scan ends it
		host.click(R.id.btn_connect);
		assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		host.back();
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void usedUpDeviceIsRefusedWhileAnotherIsConnected() throws Exception {
		member(TEL, true);
		bindSecond();
		// A used-up device is refused even while another device holds the link. No scan starts and
		// the existing link to `MAC2` is kept.
		server.setUsedNumber(StandInDevice.IMEI, 30);
		new StandInDevice(MAC2, IMEI2).switchOn();
		Host host = list(2);
		MyApp.getmBluetoothLeService().connect(MAC2);
		host.waitFor("the link", () -> BluStaValue.deviceConnctState);
		host.clickItem(R.id.device_list_view, 0);
		assertEquals(StandInDevice.IMEI, text(host, R.id.tv_imei));
		host.pass(100);
		host.click(R.id.btn_connect);
		assertEquals(app.getString(R.string.text_already_use_up), Host.toast());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		assertEquals(MAC2, BluStaValue.deviceAddress);
	}

	@Test
	public void loginAutoConnectsAUsedUpDefaultDeviceWithoutAScan() throws Exception {
		server.createMember(TEL, "123456");
		bindSecond();
		server.bindProduct(server.member(TEL).id, StandInDevice.IMEI);
		server.setUsedNumber(IMEI2, 30);
		StandInDevice second = new StandInDevice(MAC2, IMEI2);
		second.switchOn();
		Host host = Host.open(Host.intent(LoginActivity.class));
		host.type(R.id.login_username_et, TEL);
		host.type(R.id.login_pw_et, "123456");
		host.click(R.id.login_tv);
		host.waitFor(HomeActivity.class);
		host.waitFor("the link", () -> BluStaValue.deviceConnctState);
		assertEquals(MAC2, BluStaValue.deviceAddress);
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void qrCodeAddsTheDeviceAndOpensItsDetails() throws Exception {
		MemberDTO m = member(TEL, true);
		Host host = list(1);
		host.click(R.id.right_button);
		host.top(AddDeviceActivity.class);
		host.click(R.id.scan_one_scan);
		// A valid code is the prefix `LORLATIX#` followed by the IMEI. It adds the product to this
		// member, shows a success toast, and after about a second opens the new device's details.
		scan(host, "LORLATIX#" + IMEI3);
		host.top(AddDeviceActivity.class);
		host.pass(1000);
		host.waitFor("added", () -> app.getString(R.string.text_add_device_success).equals(Host.toast()));
		host.pass(1000);
		host.top(DeviceDetailActivity.class);
		assertEquals(IMEI3, text(host, R.id.tv_imei));
		assertEquals(Integer.valueOf(m.getId()), server.product(IMEI3).owner);
	}

	@Test
	public void qrCodeWithoutHashOrOfAnotherAccountIsRefused() throws Exception {
		member(TEL, true);
		server.createMember("13800000002", "123456");
		server.bindProduct(server.member("13800000002").id, IMEI3);
		Host host = list(1);
		host.click(R.id.right_button);
		host.click(R.id.scan_one_scan);
		// A bare IMEI without the prefix and hash is rejected before any server call. A prefixed
		// code for a device already bound to another member is refused by the server, and the
		// owner stays unchanged.
		scan(host, IMEI3);
		assertEquals(app.getString(R.string.text_2dcode_error), Host.toast());

		host.click(R.id.scan_one_scan);
		scan(host, "LORLATIX#" + IMEI3);
		host.pass(1000);
		host.waitFor("refused", () -> app.getString(R.string.text_another_device_added).equals(Host.toast()));
		assertEquals(Integer.valueOf(server.member("13800000002").id), server.product(IMEI3).owner);
	}

	/**
	 * Searches the nearby-scan list for the row whose message text equals the MAC. It skips rows
	 * that `host.row` returns as null and returns -1 when the MAC is not listed.
	 */
	private static int scanRow(Host host, String mac) {
		ListView rows = host.view(R.id.bluetooth_search_devcie_list_lv);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = host.row(R.id.bluetooth_search_devcie_list_lv, i);
			TextView msg = row == null ? null : row.findViewById(R.id.search_succ_dsm_msg_tv);
			if (msg != null && mac.equals(msg.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static String scanText(Host host, String mac, int id) {
		// Expects the MAC to be listed already; callers check `scanRow` first, since -1 would be
		// passed on as a row index.
		return ((TextView) host.row(R.id.bluetooth_search_devcie_list_lv, scanRow(host, mac)).findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyScanListsDevicesRescansAndAdds() throws Exception {
		MemberDTO m = member(TEL, true);
		device();
		new StandInDevice(MAC3, IMEI3).switchOn();
		Host host = list(1);
		host.click(R.id.right_button);
		host.click(R.id.lose_code);
		host.pass(100);
		host.top(AddDeviceScanResultActivity.class);
		host.pass(1100);
		host.waitFor("the new device named", () -> scanRow(host, MAC3) >= 0 && "Type 3".equals(scanText(host, MAC3, R.id.search_succ_dsm_name_tv)));
		assertEquals("Type 1", scanText(host, StandInDevice.MAC, R.id.search_succ_dsm_name_tv));
		assertEquals(app.getString(R.string.added), scanText(host, StandInDevice.MAC, R.id.search_succ_add_device_tv));

		// Once the 15000 ms scan ends, the title button offers a restart. Tapping it shows
		// "scanning" and lists the device again, and its add button binds it and opens the details
		// screen.
		host.pass(15000);
		assertEquals(app.getString(R.string.scan_restart), text(host, R.id.right_btn));
		host.click(R.id.title_right_btn);
		host.pass(100);
		assertEquals(app.getString(R.string.scan_starting), text(host, R.id.right_btn));
		host.pass(1100);
		host.waitFor("listed again", () -> scanRow(host, MAC3) >= 0);

		host.row(R.id.bluetooth_search_devcie_list_lv, scanRow(host, MAC3)).findViewById(R.id.search_succ_add_device_tv).performClick();
		host.waitFor("added", () -> app.getString(R.string.add_succ).equals(Host.toast()));
		host.pass(1000);
		host.top(DeviceDetailActivity.class);
		assertEquals(Integer.valueOf(m.getId()), server.product(IMEI3).owner);
	}

	@Test
	public void nearbyScanAsksForBluetoothAndShowsTheServersRefusal() throws Exception {
		member(TEL, true);
		server.createMember("13800000002", "123456");
		server.bindProduct(server.member("13800000002").id, IMEI3);
		// With the adapter off, the nearby scan first launches the enable-Bluetooth request and
		// stays on the add screen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Host host = list(1);
		host.click(R.id.right_button);
		host.click(R.id.lose_code);
		host.pass(100);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(host.outside.size() - 1).getAction());
		host.top(AddDeviceActivity.class);

		// The device only starts advertising now, so it appears in the second scan. Adding it
		// shows the server's refusal text unchanged in the toast.
		new StandInDevice(MAC3, IMEI3).switchOn();
		host.click(R.id.lose_code);
		host.pass(1200);
		host.waitFor("the device listed", () -> scanRow(host, MAC3) >= 0);
		host.row(R.id.bluetooth_search_devcie_list_lv, scanRow(host, MAC3)).findViewById(R.id.search_succ_add_device_tv).performClick();
		host.waitFor("refused", () -> "device belongs to another account".equals(Host.toast()));
	}
}
