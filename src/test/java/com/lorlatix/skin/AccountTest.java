/*
 * Robolectric tests that drive the account screens through Host. They check results against the
 * StandInServer's member records, SharedPreferences and the push alias, and they wait on toasts
 * because requests complete in the background. Each test opens its own Host, and helpers supply
 * dates, bitmaps, location results and dialog clicks. The phone register and reset tests set the
 * zh-rCN qualifier, while their e-mail twins run in the default locale.
 */
package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lorlatix.skin.activity.ForgetPasswordActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.IndexActivity;
import com.lorlatix.skin.activity.InfoEditActivity;
import com.lorlatix.skin.activity.LoginActivity;
import com.lorlatix.skin.activity.RegisterActivity;
import com.lorlatix.skin.activity.SettingEditActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.host.StandInServer.Member;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.ImageUpload;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

/** J6–J15: register, log in, third-party login, reset the password, log out, profile, avatar, login expired. */
public class AccountTest extends AppTest {

	/**
	 * Every test uses this one phone number and this one e-mail address; the server is emptied
	 * before each test, so reusing them cannot collide.
	 */
	private static final String TEL = "13800000001", MAIL = "amy@example.com";

	@Before
	public void noAlias() {
		// Clears the push alias, so each test's alias assertion sees only the alias set by its own
		// login.
		JPushInterface.setAlias(app, null, null);
	}

	// ------------------------------------------------------------ J6, J7 register

	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhoneLogsInAndOpensHome() throws Exception {
		// Pins that the zh-rCN qualifier makes MyApp.getLanguage() false; registerByEmail asserts
		// it is true in the default locale.
		assertFalse(MyApp.getLanguage());
		Host host = Host.open(Host.intent(IndexActivity.class));
		host.click(R.id.btn_join_dsm);
		// 定位服务交来的第一个结果（F2）
		host.top(RegisterActivity.class).myListener.onReceiveLocation(fix("广东省深圳市南山区科技园"));
		host.type(R.id.register_phone_et, TEL);
		assertEquals(text(R.string.text_get_code_success), toastAfter(host, R.id.register_send_code_bt));
		// The send button is disabled once a code has been sent.
		assertFalse(host.view(R.id.register_send_code_bt).isEnabled());
		// server.codeFor returns the code the server issued for this number, so the test can type
		// it as a user would.
		host.type(R.id.register_verify_code_et, server.codeFor(TEL)).type(R.id.register_pw_et, "abc123");
		assertEquals(text(R.string.msg_register_success), toastAfter(host, R.id.register_sure_bt));

		// Advances 500 ms of looper time so Home can open after the success toast.
		host.pass(500);
		host.top(HomeActivity.class);
		// Home must replace the welcome and register screens, not sit on top of them.
		assertFalse(host.isOpen(IndexActivity.class) || host.isOpen(RegisterActivity.class));
		Member m = server.member(TEL);
		assertEquals("abc123", m.password);
		assertEquals("广东省深圳市南山区科技园", m.addr);
		// isSendMsg is "1" because the newsletter box is left as the screen opens; the e-mail test
		// clicks it and gets "0".
		assertEquals("1", m.isSendMsg);
		assertEquals(m.id, SharePreferenceUser.readShareMember(app).getId());
		// The push alias is the member id as text.
		assertEquals("" + m.id, JPushInterface.getAlias());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhoneRefusesBadInputWrongCodeAndKnownNumber() throws Exception {
		Host host = Host.open(Host.intent(RegisterActivity.class));
		assertEquals(text(R.string.text_pls_input_phone), toastAfter(host, R.id.register_send_code_bt));
		// Ten digits, one short of a phone number.
		host.type(R.id.register_phone_et, "1380000000");
		assertEquals(text(R.string.text_phone_num11), toastAfter(host, R.id.register_send_code_bt));
		host.type(R.id.register_phone_et, TEL).type(R.id.register_pw_et, "abc123");
		assertEquals(text(R.string.text_code_empty), toastAfter(host, R.id.register_sure_bt));
		// Three characters is below the 6–12 password length.
		host.type(R.id.register_verify_code_et, "123456").type(R.id.register_pw_et, "abc");
		assertEquals(text(R.string.text_password_num_6_12), toastAfter(host, R.id.register_sure_bt));
		// Unticks the agreement, so register is refused until it is ticked again on the next line.
		host.type(R.id.register_pw_et, "abc123").click(R.id.user_agreement_check_iv);
		assertEquals(text(R.string.text_agree_deal), toastAfter(host, R.id.register_sure_bt));
		host.click(R.id.user_agreement_check_iv);

		// Issues a code, so the attempts that follow are checked against it.
		toastAfter(host, R.id.register_send_code_bt);
		// A leading 0 makes a code that cannot match the issued one.
		host.type(R.id.register_verify_code_et, "0" + server.codeFor(TEL));
		assertEquals(text(R.string.msg_pls_input_right_code), toastAfter(host, R.id.register_sure_bt));
		// Once the number is taken, even the right code is refused with "already exists".
		server.createMember(TEL, "123456");
		host.type(R.id.register_verify_code_et, server.codeFor(TEL));
		assertEquals(text(R.string.msg_phone_already_exist), toastAfter(host, R.id.register_sure_bt));
		host.top(RegisterActivity.class);
		// None of the failed attempts stored a member.
		assertNull(SharePreferenceUser.readShareMember(app));
	}

	@Test
	public void registerLeftBeforeAnyLocationFixStopsLocating() {
		Host host = Host.open(Host.intent(RegisterActivity.class));
		// Reads the private LocationClient field to see whether locating is running.
		LocationClient client = ReflectionHelpers.getField(host.top(RegisterActivity.class), "mLocationClient");
		assertTrue(client.isStarted());
		host.back();
		// Leaving before any location result arrives must still stop locating.
		assertFalse(client.isStarted());
	}

	@Test
	public void registerByEmailLogsInWithoutNewsletter() throws Exception {
		assertTrue(MyApp.getLanguage());
		Host host = Host.open(Host.intent(IndexActivity.class));
		host.click(R.id.btn_join_dsm);
		host.type(R.id.register_phone_et, MAIL);
		assertEquals(text(R.string.text_get_code_success), toastAfter(host, R.id.register_send_code_bt));
		// Unticks the newsletter box, which the member record shows as isSendMsg "0".
		host.click(R.id.send_news_check_iv);
		host.type(R.id.register_verify_code_et, server.codeFor(MAIL)).type(R.id.register_pw_et, "abc123");
		assertEquals(text(R.string.msg_register_success), toastAfter(host, R.id.register_sure_bt));

		host.pass(500);
		host.top(HomeActivity.class);
		Member m = server.member(MAIL);
		assertEquals(MAIL, m.userName);
		assertEquals("0", m.isSendMsg);
		assertEquals(server.member(MAIL).id, SharePreferenceUser.readShareMember(app).getId());
		assertEquals("" + m.id, JPushInterface.getAlias());
	}

	@Test
	public void registerByEmailTellsBadAddressMissingAndWrongCode() throws Exception {
		Host host = Host.open(Host.intent(RegisterActivity.class));
		// No top-level domain, so the address check fails before any code is sent.
		host.type(R.id.register_phone_et, "amy@example");
		assertEquals(text(R.string.msg_mail_address_error), toastAfter(host, R.id.register_send_code_bt));
		host.type(R.id.register_phone_et, MAIL).type(R.id.register_verify_code_et, "123456").type(R.id.register_pw_et, "abc123");
		// No code has been issued for this address yet, so the code counts as invalid rather than
		// wrong.
		assertEquals(text(R.string.msg_auth_code_invalid), toastAfter(host, R.id.register_sure_bt));
		toastAfter(host, R.id.register_send_code_bt);
		host.type(R.id.register_verify_code_et, "0" + server.codeFor(MAIL));
		assertEquals(text(R.string.msg_pls_input_right_code), toastAfter(host, R.id.register_sure_bt));
		// Neither failure created a member.
		assertNull(server.member(MAIL));
	}

	// ------------------------------------------------------------ J8, J9 log in

	@Test
	public void loginStoresMemberAndMacAndOpensHome() throws Exception {
		server.createMember(TEL, "123456");
		// Binds the device's IMEI, so login finds a bound device whose MAC the app then stores.
		server.bindProduct(server.member(TEL).id, StandInDevice.IMEI);
		Host host = Host.open(Host.intent(IndexActivity.class));
		host.click(R.id.btn_welcome_login);
		host.type(R.id.login_username_et, TEL).type(R.id.login_pw_et, "123456").click(R.id.login_tv);

		HomeActivity home = host.waitFor(HomeActivity.class);
		// Home is told to connect the default device.
		assertEquals("default_connect", home.getIntent().getStringExtra("value"));
		assertFalse(host.isOpen(LoginActivity.class));
		MemberDTO stored = SharePreferenceUser.readShareMember(app);
		assertEquals(server.member(TEL).id, stored.getId());
		// A token must come back with the login and be kept.
		assertNotNull(stored.getTokenKey());
		assertEquals(StandInDevice.MAC, ShardPreUtils.readMAC(app));
		assertEquals("" + stored.getId(), JPushInterface.getAlias());
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownAccountWrongPasswordAndNoNetwork() throws Exception {
		server.createMember(TEL, "123456");
		Host host = Host.open(Host.intent(LoginActivity.class));
		assertEquals(text(R.string.text_empty_username), toastAfter(host, R.id.login_tv));
		host.type(R.id.login_username_et, TEL);
		assertEquals(text(R.string.text_empty_password), toastAfter(host, R.id.login_tv));
		host.type(R.id.login_pw_et, "12345");
		assertEquals(text(R.string.text_password_num_6_12), toastAfter(host, R.id.login_tv));
		host.type(R.id.login_pw_et, "654321");
		// Known number, wrong password.
		assertEquals(text(R.string.text_username_or_pwd_error), toastAfter(host, R.id.login_tv));
		// An unknown number with a valid password gets its own message.
		host.type(R.id.login_username_et, "13900000009").type(R.id.login_pw_et, "123456");
		assertEquals(text(R.string.text_account_not_registered), toastAfter(host, R.id.login_tv));
		// With the server stopped, the request fails and the network message shows.
		server.stop();
		try {
			assertEquals(text(R.string.net_position_text), toastAfter(host, R.id.login_tv));
		} finally {
			// Restarted on the same port in finally, so later tests, which share the static
			// server, still reach it.
			server = StandInServer.start(StandInServer.port());
		}
		host.top(LoginActivity.class);
		assertNull(SharePreferenceUser.readShareMember(app));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void qqLoginSignsInOnceForADoubleTap() throws Exception {
		Host host = Host.open(Host.intent(LoginActivity.class));
		assertEquals(View.VISIBLE, host.view(R.id.llThirdLogin).getVisibility());
		View qq = host.view(R.id.rlQQLogin);
		// Two clicks in a row act as a double tap.
		qq.performClick();
		qq.performClick();
		host.waitFor(HomeActivity.class);
		// a second sign-in's reply would open Home again
		Thread.sleep(300);
		host.pass(500);

		// host.reached lists the screens that were opened; Home must appear exactly once.
		assertEquals(1, host.reached.stream().filter("HomeActivity"::equals).count());
		MemberDTO stored = SharePreferenceUser.readShareMember(app);
		assertEquals("QQ user", stored.getNickName());
		// The QQ profile's sex is stored as the localized "man" text.
		assertEquals(text(R.string.man), stored.getSex());
		// Marks the login as third-party.
		assertTrue(ShardPreUtils.readThirdLogin(app));
		assertEquals("" + stored.getId(), JPushInterface.getAlias());
	}

	// ------------------------------------------------------------ J10, J11 reset the password

	@Test
	@Config(qualifiers = "zh-rCN")
	public void resetByPhoneSavesMemberAndOpensHome() throws Exception {
		resetFromLoginToHome(TEL);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void resetByPhoneLeavesTheCodeToTheServerAndChecksTheAccount() throws Exception {
		Host host = Host.open(Host.intent(ForgetPasswordActivity.class));
		host.type(R.id.resetpw_phone_et, TEL).type(R.id.resetpw_verify_code_et, "123456").type(R.id.resetpw_new_pw_et, "abc");
		assertEquals(text(R.string.text_password_num_6_12), toastAfter(host, R.id.resetpw_sure_bt));
		// Asks for a code; the next line posts to the same endpoint directly to read its raw
		// reply.
		toastAfter(host, R.id.resetpw_send_code_bt);
		// the code goes to the phone only: a reply that carried it would let anyone reset any number
		assertFalse(post("member/getCode", "tel", TEL).contains(server.codeFor(TEL)));
		host.type(R.id.resetpw_verify_code_et, server.codeFor(TEL)).type(R.id.resetpw_new_pw_et, "newpw1");
		// No member has this number yet, so the right code is still refused for lack of an
		// account.
		assertEquals(text(R.string.text_phone_no_account), toastAfter(host, R.id.resetpw_sure_bt));
		server.createMember(TEL, "123456");
		// The account now exists, and a code with a leading 0 is reported as wrong.
		host.type(R.id.resetpw_verify_code_et, "0" + server.codeFor(TEL));
		assertEquals(text(R.string.text_code_error), toastAfter(host, R.id.resetpw_sure_bt));
		// Failed resets leave the password unchanged.
		assertEquals("123456", server.member(TEL).password);
		host.top(ForgetPasswordActivity.class);
	}

	@Test
	public void resetByEmailSavesMemberAndOpensHome() throws Exception {
		resetFromLoginToHome(MAIL);
	}

	/** Login → forgot password → code → new password: the member is saved and Home opens over the closed screens. */
	private void resetFromLoginToHome(String user) {
		// The user must exist before a reset can succeed.
		server.createMember(user, "123456");
		Host host = Host.open(Host.intent(LoginActivity.class));
		host.click(R.id.forget_password_tv);
		host.type(R.id.resetpw_phone_et, user);
		assertEquals(text(R.string.text_get_code_success), toastAfter(host, R.id.resetpw_send_code_bt));
		host.type(R.id.resetpw_verify_code_et, server.codeFor(user)).type(R.id.resetpw_new_pw_et, "newpw1");
		assertEquals(text(R.string.text_find_pwd_sucsess), toastAfter(host, R.id.resetpw_sure_bt));

		host.pass(500);
		host.top(HomeActivity.class);
		// Both the login screen and the forgot-password screen must be closed.
		assertFalse(host.isOpen(LoginActivity.class) || host.isOpen(ForgetPasswordActivity.class));
		assertEquals("newpw1", server.member(user).password);
		assertEquals(server.member(user).id, SharePreferenceUser.readShareMember(app).getId());
	}

	@Test
	public void resetByEmailTellsNoAccountMissingAndWrongCode() throws Exception {
		Host host = Host.open(Host.intent(ForgetPasswordActivity.class));
		// No code has been sent and there is no account, so the account check answers first.
		host.type(R.id.resetpw_phone_et, MAIL).type(R.id.resetpw_verify_code_et, "123456").type(R.id.resetpw_new_pw_et, "newpw1");
		assertEquals(text(R.string.text_phone_no_account), toastAfter(host, R.id.resetpw_sure_bt));
		server.createMember(MAIL, "123456");
		// The account now exists but no code was issued, so the code is invalid, not wrong.
		assertEquals(text(R.string.msg_auth_code_invalid), toastAfter(host, R.id.resetpw_sure_bt));
		toastAfter(host, R.id.resetpw_send_code_bt);
		host.type(R.id.resetpw_verify_code_et, "0" + server.codeFor(MAIL));
		assertEquals(text(R.string.msg_pls_input_right_code), toastAfter(host, R.id.resetpw_sure_bt));
		assertEquals("123456", server.member(MAIL).password);
	}

	// ------------------------------------------------------------ J12 log out

	@Test
	public void logoutClearsAllDisconnectsAndShowsLogin() throws Exception {
		// Switches the device on, so Home has something to connect to.
		device();
		// no uses left: Home connects the default device at once (J28); MAC stored as at J8
		server.setUsedNumber(StandInDevice.IMEI, server.product(StandInDevice.IMEI).sumNumber);
		member(TEL, true);
		ShardPreUtils.writeMAC(app, StandInDevice.MAC);
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", "default_connect"));
		// Polls until the link is up; passUntil advances the main looper while it waits.
		passUntil(host, "the device link", () -> BluStaValue.deviceConnctState);
		host.tab(2);
		host.click(R.id.setting_edit);
		// Marks care as running, so the logout must bring it back to 0.
		Constant.acneStartState = 1;
		host.click(R.id.logout_bt);

		passUntil(host, "the link to drop", () -> !BluStaValue.deviceConnctState);
		host.top(LoginActivity.class);
		assertFalse(host.isOpen(HomeActivity.class) || host.isOpen(SettingEditActivity.class));
		assertNull(SharePreferenceUser.readShareMember(app));
		// The MAC reads back as empty after logout.
		assertEquals("", ShardPreUtils.readMAC(app));
		assertEquals(0, Constant.acneStartState);
	}

	// ------------------------------------------------------------ J13, J14 profile and avatar

	@Test
	public void editProfileSavesEveryFieldAndCloses() throws Exception {
		member(TEL, false);
		Host host = openProfile();
		host.click(R.id.nickname_tv).type(R.id.text_edit, "Lily").click(R.id.sure_edit_tv);
		host.click(R.id.signature_tv).type(R.id.text_edit, "Hello").click(R.id.sure_edit_tv);
		// The second radio button of the gender dialog; it is saved as the localized "woman" text.
		host.click(R.id.gender_tv).view(R.id.radioGroupButton1).performClick();
		confirmDialog(host);
		host.click(R.id.birthday_tv);
		DatePicker picker = host.view(R.id.datepicker);
		// DatePicker months count from 0, so 4 is May, giving 6 May 1990.
		picker.updateDate(1990, 4, 6);
		confirmDialog(host);
		// Shown as "May 06,1990" in the default locale.
		assertEquals("May 06,1990", ((TextView) host.view(R.id.birthday_tv)).getText().toString());
		assertEquals(text(R.string.save_succ), toastAfter(host, R.id.save_ll));

		Member m = server.member(TEL);
		assertEquals("Lily", m.nickName);
		assertEquals("Hello", m.signature);
		assertEquals(text(R.string.woman), m.sex);
		// birthDate is stored as the epoch milliseconds of local midnight on that day.
		assertEquals(LocalDate.of(1990, 5, 6).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) m.birthDate);
		assertEquals("Lily", SharePreferenceUser.readShareMember(app).getNickName());
		assertEquals(text(R.string.woman), ((TextView) host.view(R.id.gender_tv)).getText().toString());
		// The profile closes by itself after saving, and Home's title then shows the new nickname.
		host.pass(1000);
		host.top(HomeActivity.class);
		assertEquals("Lily", ((TextView) host.view(R.id.nick_name_title_tv)).getText().toString());
	}

	@Test
	public void avatarFromCameraIsCroppedAndSavedAtOnce() throws Exception {
		member(TEL, false);
		Host host = openProfile();
		InfoEditActivity edit = host.top(InfoEditActivity.class);
		host.click(R.id.img_logo).click(R.id.picture_camera_edit_tv);
		// The first tap has no camera permission, so the last outgoing intent is the permission
		// request.
		lastOutside(host, PackageManager.ACTION_REQUEST_PERMISSIONS);
		// Grants the permission in the shadow app, then taps again.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		host.click(R.id.img_logo).click(R.id.picture_camera_edit_tv);
		Intent camera = lastOutside(host, MediaStore.ACTION_IMAGE_CAPTURE);
		// no photo taken: nothing to crop
		shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);
		host.settle();
		// A cancelled capture sends nothing new, so the camera intent is still the last one out.
		assertEquals(camera, host.outside.get(host.outside.size() - 1));
		host.click(R.id.img_logo).click(R.id.picture_camera_edit_tv);
		camera = lastOutside(host, MediaStore.ACTION_IMAGE_CAPTURE);
		// Writes a 640×640 JPEG where the camera would have saved the photo.
		try (FileOutputStream photo = new FileOutputStream(ImageUpload.tempFile)) {
			picture(640).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		host.settle();
		Intent crop = lastOutside(host, "com.android.camera.action.CROP");
		// The crop asks for a 150-pixel output.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		// The crop is given a content URI for the photo.
		assertEquals("content", crop.getData().getScheme());

		ShadowToast.reset();
		// The crop result carries a 150×150 bitmap in "data", which the screen uploads at once.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(150)));
		// Waits on the toast because the upload finishes in the background.
		host.waitFor("the saved reply", () -> Host.toast() != null);
		assertEquals(text(R.string.save_succ), Host.toast());
		String image = server.member(TEL).image;
		assertEquals(image, SharePreferenceUser.readShareMember(app).getImage());
		ImageView logo = host.view(R.id.img_logo);
		// The logo's tag holds the URL it was loaded from.
		assertEquals(com.lorlatix.skin.Config.IMAGE_URL + image, logo.getTag());
		try (InputStream in = new URL(com.lorlatix.skin.Config.IMAGE_URL + image).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// JPEG data starts with FF D8, so a byte 1 of 0xD8 shows the server returns a JPEG.
			assertEquals(0xd8, jpeg[1] & 0xff);
		}
	}

	@Test
	public void avatarFromAlbumGoesToTheCrop() throws Exception {
		member(TEL, false);
		Host host = openProfile();
		host.click(R.id.img_logo).click(R.id.picture_albums_edit_tv);
		Intent pick = lastOutside(host, Intent.ACTION_PICK);
		// Any content URI will do; the crop must receive it unchanged.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		host.settle();
		Intent crop = lastOutside(host, "com.android.camera.action.CROP");
		assertEquals(picked, crop.getData());
		assertEquals(150, crop.getIntExtra("outputY", 0));
		// the crop cancelled: the profile is neither saved nor closed
		shadowOf(host.top()).receiveResult(crop, Activity.RESULT_CANCELED, null);
		// Gives any stray background reply time to arrive before checking that nothing happened.
		Thread.sleep(300);
		host.pass(1500);
		host.top(InfoEditActivity.class);
		// No image was uploaded.
		assertNull(server.member(TEL).image);
	}

	// ------------------------------------------------------------ J15 login expired

	@Test
	public void requestAnsweredStatus5RemovesMemberAndAsksToLogIn() throws Exception {
		member(TEL, false);
		// Empties the server after the member is stored, so the app holds a login the server no
		// longer knows.
		server.reset();
		Host host = Host.open(Host.intent(HomeActivity.class));
		host.tab(1);
		host.waitFor("the login-expired dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_accounts_config) != null;
		});
		// Diary 的两个请求都答 5：只显示一个对话框
		host.waitFor("both replies", () -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "token_past".equals(i.getAction())).count() == 2);
		host.settle();
		// distinct() counts each dialog once, even if the shadow lists it more than once.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_accounts_config) != null).distinct().count());
		assertNull(SharePreferenceUser.readShareMember(app));
		assertEquals(text(R.string.log_past_due_text), ((TextView) host.view(R.id.dialog_accounts_title)).getText().toString());
		host.click(R.id.dialog_accounts_config);
		host.top(LoginActivity.class);
	}

	@Test
	public void profileSaveWithoutMemberAsksToLogIn() {
		// No member is stored at all; saving must still end at the login prompt.
		Host host = Host.open(Host.intent(InfoEditActivity.class));
		host.click(R.id.save_ll);
		assertEquals(text(R.string.log_past_due_text), ((TextView) host.view(R.id.dialog_accounts_title)).getText().toString());
		host.click(R.id.dialog_accounts_config);
		host.top(LoginActivity.class);
	}

	// ------------------------------------------------------------ helpers

	private String text(int id) {
		return app.getString(id);
	}

	/** Clicks and waits for the toast the click ends with (requests run in the background). */
	private static String toastAfter(Host host, int id) {
		// Clears earlier toasts, so the wait only sees the toast this click produces.
		ShadowToast.reset();
		host.click(id);
		host.waitFor("a toast", () -> Host.toast() != null);
		return Host.toast();
	}

	/** Home's My tab, then the profile row. */
	private static Host openProfile() {
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
		host.click(R.id.my_info_edit);
		host.top(InfoEditActivity.class);
		return host;
	}

	/** Lets main-looper time pass until the condition holds (the device stand-in runs on it). */
	private static void passUntil(Host host, String what, BooleanSupplier condition) {
		host.waitFor(what, () -> {
			// Each poll advances 100 ms of main-looper time, so work driven by the looper moves on
			// between checks.
			host.pass(100);
			return condition.getAsBoolean();
		});
	}

	private static void confirmDialog(Host host) {
		// Clicks the latest dialog's OK button, then settles the looper so its handler runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	private static Intent lastOutside(Host host, String action) {
		// host.outside records intents sent outside the app; the last one is checked and returned.
		Intent last = host.outside.get(host.outside.size() - 1);
		assertEquals(action, last.getAction());
		return last;
	}

	private static Bitmap picture(int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A solid colour is enough, since only size and format matter.
		b.eraseColor(Color.rgb(200, 120, 90));
		return b;
	}

	/** A location fix as the location service hands it to its listeners. */
	private static BDLocation fix(String address) throws Exception {
		Constructor<BDLocation> c = BDLocation.class.getDeclaredConstructor(int.class, String.class, String.class, String.class);
		// The constructor is not public, so reflection opens it.
		c.setAccessible(true);
		return c.newInstance(161, "深圳市", "南山区", address);
	}
}
