package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.skin.activity.BuyEditActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.fragment.DiaryFragment;
import com.lorlatix.skin.fragment.MyFragment;
import com.lorlatix.skin.fragment.NurseFragment;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** J16–J20: Home's tabs and leaving Home, the Me overview, rating the app, choosing the look. */
public class HomeTest extends AppTest {

	@After
	public void careOver() {
		BluStaValue.isRun = false;
	}

	private static FragmentTabHost tabs(Host host) {
		return host.view(android.R.id.tabhost);
	}

	private static Object shownTab(Host host) {
		return host.top().getSupportFragmentManager().findFragmentByTag(tabs(host).getCurrentTabTag());
	}

	private static int icon(FragmentTabHost tabs, int tab) {
		ImageView icon = tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.imageview);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Home on the My tab, as DeviceManagerActivity's back (value 0) opens it. */
	private static Host mine() {
		return Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
	}

	@Test
	public void homeTabsInTheStoredLookAliasAndMyTabOnValueZero() throws Exception {
		MemberDTO member = member("13800000001", false);
		Host host = Host.launch().pass(1000);
		host.top(HomeActivity.class);
		FragmentTabHost tabs = tabs(host);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertTrue(shownTab(host) instanceof NurseFragment);
		assertEquals(R.drawable.selector_nurse, icon(tabs, 0));
		assertEquals(app.getString(R.string.diary), ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.textview)).getText());
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		host.settle();
		assertTrue(shownTab(host) instanceof DiaryFragment);
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		host.settle();
		assertTrue(shownTab(host) instanceof MyFragment);
		assertEquals(String.valueOf(member.getId()), JPushInterface.getAlias());

		host = mine();
		assertTrue(shownTab(host) instanceof MyFragment);
	}

	@Test
	public void doubleBackLeavesHomeExceptDuringCare() throws Exception {
		member("13800000001", false);
		Host host = Host.open(Host.intent(HomeActivity.class));
		BluStaValue.isRun = true;
		host.back();
		assertEquals(0, ShadowToast.shownToastCount());
		BluStaValue.isRun = false;

		host.back();
		assertEquals(app.getString(R.string.exit_app), Host.toast());
		assertTrue(host.isOpen(HomeActivity.class));
		host.back();
		assertNull(host.top());
		assertTrue(host.outside.get(host.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void myOverviewShowsTheMemberAndTheMessageDot() throws Exception {
		MemberDTO member = member("13800000001", false);
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR4nGP4z8DwHwyBNJABAEXsCfevUWpVAAAAAElFTkSuQmCC";
		String reply = post("member/updateInfo", "token", member.getTokenKey(), "image", png, "nickName", "Lin", "signature", "Hello");
		member = new com.google.gson.Gson().fromJson(reply, com.lorlatix.skin.net.response.Response.class) == null ? null : member;
		SharePreferenceUser.saveShareMember(app, member(reply));

		Host host = mine();
		assertEquals("Lin", ((TextView) host.view(R.id.nick_name_title_tv)).getText().toString());
		assertEquals("Hello", ((TextView) host.view(R.id.signature_desc_text)).getText().toString());
		ImageView avatar = host.view(R.id.img_logo);
		host.waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
		View dot = host.view(R.id.o_img);
		assertEquals(View.GONE, dot.getVisibility());

		host.pass(100);
		assertTrue(JPushInterface.push(app, String.valueOf(member.getId()), "{\"id\":7,\"title\":\"News\",\"newsUrl\":\"example.org\"}"));
		host.settle();
		assertEquals(View.VISIBLE, dot.getVisibility());
	}

	private static MemberDTO member(String reply) {
		return new com.google.gson.Gson().<com.lorlatix.skin.net.response.Response<MemberDTO>>fromJson(reply,
				new com.google.gson.reflect.TypeToken<com.lorlatix.skin.net.response.Response<MemberDTO>>() {}.getType()).getResponse();
	}

	@Test
	public void rateOpensTheMarketElseSaysThereIsNone() throws Exception {
		member("13800000001", false);
		Host host = mine();
		shadowOf(app).checkActivities(true);
		host.click(R.id.grade_edit);
		assertEquals(app.getString(R.string.msg_no_application_market), Host.toast());

		shadowOf(app).checkActivities(false);
		host.click(R.id.grade_edit);
		Intent market = host.outside.get(host.outside.size() - 1);
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}

	@Test
	public void choosingTheOtherLookRebuildsHomeAndTheSameLookJustCloses() throws Exception {
		member("13800000001", false);
		Host host = mine();
		assertEquals(app.getColor(R.color.bg_pink), ((ColorDrawable) host.view(R.id.title_bar).getBackground()).getColor());
		host.click(R.id.buy_device_edit);
		host.top(BuyEditActivity.class);
		host.click(R.id.buy_edit_layout2);
		assertEquals(0, ShardPreUtils.readDeviceAdress(app));
		assertEquals("com.lorlatix.view", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		host.top(HomeActivity.class);
		assertEquals(R.drawable.selector_nurse2, icon(tabs(host), 0));
		assertEquals(app.getColor(R.color.bg_pink2), ((ColorDrawable) host.view(R.id.title_bar).getBackground()).getColor());

		int sent = shadowOf(app).getBroadcastIntents().size();
		host.click(R.id.buy_device_edit);
		host.click(R.id.buy_edit_layout2);
		host.top(HomeActivity.class);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
		assertFalse(host.isOpen(BuyEditActivity.class));
	}
}
