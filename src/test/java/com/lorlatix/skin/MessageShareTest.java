/*
 * Drives the app's message, article and care-result screens through Host and checks what each
 * action leaves behind: stored messages, started intents, the share library's last share, and the
 * server's usage records. Push messages are built as JSON text by message. push sets the member id
 * as the alias and then delivers, which matches the alias Home sets after sign-in. upload and
 * record seed and read server records. photo answers the gallery and crop intents in turn.
 * swipeLeft feeds a hand-made touch sequence to a list row.
 */
package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.InformationActivity;
import com.lorlatix.skin.activity.MessageEditActivity;
import com.lorlatix.skin.activity.ShareToPlatformActivity;
import com.lorlatix.skin.entity.MessageEntity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.DateUtils;
import com.lorlatix.skin.utils.MessageDBUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** J50–J54: pushed messages, the message centre, sharing an article and a care result. */
public class MessageShareTest extends AppTest {

	/**
	 * Joins the payload by plain concatenation, so a title must not contain quotes or backslashes.
	 * The info field is always the title followed by " text".
	 */
	private static String message(String title, String newsUrl) {
		return "{\"title\":\"" + title + "\",\"info\":\"" + title + " text\",\"newsUrl\":\"" + newsUrl + "\",\"pushTime\":1700000000000}";
	}

	/** A push for the member's alias, set as at sign-in. */
	private void push(MemberDTO member, String title) {
		// The alias is the member id as text, so only this member's inbox receives the message.
		String alias = String.valueOf(member.getId());
		JPushInterface.setAlias(app, alias, null);
		assertTrue(JPushInterface.push(app, alias, message(title, "127.0.0.1/info/" + title + ".html")));
		// Running the main looper lets the app's receiver store the message before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessageIsStoredAndAnnounced() throws Exception {
		MemberDTO member = member("13800000050", false);
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
		View dot = host.view(R.id.o_img);
		// The unread dot stays hidden while this member has no stored messages.
		assertEquals(View.GONE, dot.getVisibility());
		// Home 设置别名（会员 id）
		assertEquals(String.valueOf(member.getId()), JPushInterface.getAlias());
		// Pushing to the alias read back from JPushInterface only reaches this member if Home set
		// the alias to the member id.
		assertTrue(JPushInterface.push(app, JPushInterface.getAlias(), message("first", "127.0.0.1/info/1.html")));
		host.settle();
		List<MessageEntity> stored = MessageDBUtils.findAll(member.getId());
		assertEquals(1, stored.size());
		assertEquals("first", stored.get(0).getTitle());
		// A stored unread message turns the dot visible.
		assertEquals(View.VISIBLE, dot.getVisibility());

		host.click(R.id.message_center_edit);
		ListView list = host.view(R.id.lv_message);
		assertEquals(1, list.getCount());
		// A message that arrives while the centre is open is added to its list once the looper
		// settles.
		push(member, "second");
		host.settle();
		assertEquals(2, list.getCount());
	}

	@Test
	public void openedNotificationOpensItsNewsLink() {
		JPushInterface.openNotification(app, message("news", "127.0.0.1/info/2-1.html"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/info/2-1.html", view.getDataString());

		// A link that already has https is opened unchanged.
		JPushInterface.openNotification(app, message("news", "https://127.0.0.1/info/3-1.html"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://127.0.0.1/info/3-1.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void messageCentreListsReadsOpensAndDeletes() throws Exception {
		// A message for another member comes first, so the centre must list two rows here, not
		// three.
		push(member("13800000051", false), "other");
		MemberDTO member = member("13800000052", false);
		push(member, "a");
		push(member, "b");
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
		assertEquals(View.VISIBLE, host.view(R.id.o_img).getVisibility());

		host.click(R.id.message_center_edit);
		host.top(MessageEditActivity.class);
		ListView list = host.view(R.id.lv_message);
		assertEquals(2, list.getCount());
		// The centre has been opened but no message has been read yet, so the read flag is still
		// false.
		assertFalse(MessageDBUtils.isRead());

		// Row 0 holds "a", because once it is deleted only "b" is left. Its second child is the
		// delete label. A positive scrollX shows the swipe slid the row open to reveal that label.
		ViewGroup row = swipeLeft(list, 0);
		TextView delete = (TextView) row.getChildAt(1);
		assertEquals("删除", delete.getText().toString());
		assertTrue(row.getScrollX() > 0);
		delete.performClick();
		host.settle();
		assertEquals(1, list.getCount());
		// Deleting removes the message from the database as well as from the list.
		List<MessageEntity> left = MessageDBUtils.findAll(member.getId());
		assertEquals(1, left.size());
		assertEquals("b", left.get(0).getTitle());

		host.clickItem(R.id.lv_message, 0);
		// Host records intents sent to other packages in outside, so the newest entry is the
		// browser intent for the tapped row.
		Intent open = host.outside.get(host.outside.size() - 1);
		assertEquals("http://127.0.0.1/info/b.html", open.getDataString());

		host.back();
		// After the centre has been visited, the dot is hidden again on Home.
		assertEquals(View.GONE, host.view(R.id.o_img).getVisibility());
	}

	@Test
	public void articleIsSharedToEachPlatform() {
		// The article URL points at the server's bound port, so InformationActivity can load it.
		String article = "http://127.0.0.1:" + server.boundPort() + "/info/2-1.html";
		Host host = Host.open(Host.intent(InformationActivity.class).putExtra("value", article));
		// buttons and platforms are paired by index: each button must record the platform in the
		// same slot.
		int[] buttons = { R.id.qq_friend, R.id.wecha_friend, R.id.sina, R.id.circle_of_friends };
		String[] platforms = { QQ.NAME, Wechat.NAME, SinaWeibo.NAME, WechatMoments.NAME };
		for (int i = 0; i < buttons.length; i++) {
			// The share panel is opened again before each platform choice.
			host.click(R.id.share_ll);
			host.click(buttons[i]);
			host.settle();
			assertEquals(platforms[i], ShareSDK.getLastSharePlatform());
			assertEquals(article, ShareSDK.getLastShareParams().getUrl());
			assertEquals(app.getString(R.string.msg_share_success), Host.toast());
		}
	}

	@Test
	public void careResultIsUploadedAndItsLinkShared() throws Exception {
		MemberDTO member = member("13800000054", true);
		// 资料里有昵称
		Response<MemberDTO> named = new Gson().fromJson(post("member/updateInfo", "token", member.getTokenKey(), "nickName", "Lily"),
				new TypeToken<Response<MemberDTO>>() {}.getType());
		SharePreferenceUser.saveShareMember(app, named.getResponse());
		// The older record is one day (86400000 ms) earlier. The screen must show the newer one,
		// at usageDate, in its time field, and its id must end up in the share link.
		String before = upload(member, 3, System.currentTimeMillis() - 86400000L);
		long usageDate = System.currentTimeMillis();
		String after = upload(member, 2, usageDate);
		Host host = Host.open(Host.intent(ShareToPlatformActivity.class));
		TextView time = host.view(R.id.share_time_tv);
		// The records arrive from background HTTP, so the test waits in real time until the time
		// text is filled.
		host.waitFor("this record", () -> time.getText().length() > 0);
		assertEquals(DateUtils.TimeInMillsTrasToDateOne(usageDate, 3), time.getText().toString());
		assertEquals(app.getString(R.string.qudou), ((TextView) host.view(R.id.share_type_tv)).getText().toString());
		assertEquals("Lily", ((TextView) host.view(R.id.share_nick_name_title_tv)).getText().toString());

		photo(host, R.id.used_before_iv);
		// back from the crop screen the records reload; the picked before photo stays
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pausing and resuming mimics coming back from the crop screen. On resume the records
		// reload behind the screen's alertDialog.
		instrumentation.callActivityOnPause(host.top());
		instrumentation.callActivityOnResume(host.top());
		AlertDialog loading = ReflectionHelpers.getField(host.top(), "alertDialog");
		host.waitFor("the records reloaded", () -> !loading.isShowing());
		ImageView beforeView = host.view(R.id.used_before_iv);
		// The first pixel still has the colour photo paints for the before slot, so the reload
		// kept the picked picture.
		assertEquals(0xFF886644, ((BitmapDrawable) beforeView.getDrawable()).getBitmap().getPixel(0, 0));
		photo(host, R.id.used_after_iv);
		host.type(R.id.share_content_et, "Skin feels smoother.");
		// The previous params object is kept so the wait can detect a new share by reference.
		Platform.ShareParams old = ShareSDK.getLastShareParams();
		host.click(R.id.weixin_text_image);
		host.waitFor("share", () -> ShareSDK.getLastShareParams() != old);

		assertEquals(Wechat.NAME, ShareSDK.getLastSharePlatform());
		// The link is SHARE_URL plus "share.html?id=" and the newer record's id.
		assertEquals(Config.SHARE_URL + "share.html?id=" + after, ShareSDK.getLastShareParams().getUrl());
		StandInServer.UsageRecord thisUse = record(after), lastUse = record(before);
		// The uploaded experience text and an image go to the newer record; the older record also
		// gets an image.
		assertEquals("Skin feels smoother.", thisUse.useExperience);
		assertNotNull(thisUse.useImg);
		assertNotNull(lastUse.useImg);
	}

	@Test
	public void shareNeedsTextAndARecord() throws Exception {
		member("13800000055", true);
		Host host = Host.open(Host.intent(ShareToPlatformActivity.class));
		// The records request shows a dialog, and the wait ends once that dialog closes.
		host.waitFor("records asked", () -> !ShadowDialog.getLatestDialog().isShowing());
		// With empty text the text check fails first. With text but no record, a data error is
		// shown and nothing is uploaded.
		host.click(R.id.qq_text_image);
		assertEquals(app.getString(R.string.text_share_content_empty), Host.toast());
		host.type(R.id.share_content_et, "Skin feels smoother.");
		host.click(R.id.qq_text_image);
		assertEquals(app.getString(R.string.text_data_error_contact_someone), Host.toast());
		assertTrue(server.records().isEmpty());
		// leaving stops the location updates
		ShareToPlatformActivity screen = host.top(ShareToPlatformActivity.class);
		host.click(R.id.left_btn_layout);
		assertFalse(((LocationClient) ReflectionHelpers.getField(screen, "mLocationClient")).isStarted());
	}

	/** A finished care session as the care screen uploads it; returns its id. */
	private String upload(MemberDTO member, int useType, long usageDate) throws Exception {
		// Sends the fields the care screen uploads, with a fixed device MAC and IMEI from
		// StandInDevice.
		String reply = post("usageRecord/upload", "token", member.getTokenKey(), "useType", String.valueOf(useType), "parameter", "mode",
				"macAddr", StandInDevice.MAC, "productImei", StandInDevice.IMEI, "skinId", "5", "usageDate", String.valueOf(usageDate),
				"useTime", "15分钟", "encryption", "1234", "address", "here");
		// The reply's response.id is returned as text; record compares it against String.valueOf
		// of each id.
		return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("response").get("id").getAsString();
	}

	private StandInServer.UsageRecord record(String id) {
		// Scans the records in order and fails with an AssertionError when no record has the given
		// id.
		for (StandInServer.UsageRecord r : server.records()) {
			if (String.valueOf(r.id).equals(id)) {
				return r;
			}
		}
		throw new AssertionError("no record " + id);
	}

	/** Picks a photo from the album for one slot and crops it to 300 px, as the gallery and crop screens answer. */
	private static void photo(Host host, int slot) {
		// The screen is held so both results go back to the activity that asked for them. The
		// gallery and crop intents leave the app, so they are recorded in outside instead of being
		// opened.
		Activity screen = host.top();
		host.click(slot);
		host.click(R.id.picture_albums_edit_tv);
		Intent pick = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a media URI. Settling then lets the screen send its crop request,
		// whose outputX must be 300.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		host.settle();
		Intent crop = host.outside.get(host.outside.size() - 1);
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Each slot gets its own colour, so the before and after pictures can be told apart later.
		cropped.eraseColor(slot == R.id.used_before_iv ? 0xFF886644 : 0xFFEECCAA);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		host.settle();
	}

	/** A finger drags a row from its right edge to the left. */
	private static ViewGroup swipeLeft(ListView list, int position) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		// The finger starts 10 px inside the right edge, at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		// Ten moves of 60 px, each 16 ms apart, then the finger lifts 600 px left of where it
		// started, 200 ms after it touched down.
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, right - step * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, right - 600, y, 0));
		return row;
	}
}
