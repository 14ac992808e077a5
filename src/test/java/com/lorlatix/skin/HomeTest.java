package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.skin.activity.BuyEditActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.fragment.DiaryFragment;
import com.lorlatix.skin.fragment.MyFragment;
import com.lorlatix.skin.fragment.NurseFragment;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

/** J16–J20: Home's tabs and leaving Home, the Me overview, rating the app, choosing the look. */
public class HomeTest extends AppTest {

	private static FragmentTabHost tabs(Host host) {
		return host.view(android.R.id.tabhost);
	}

	/**
	 * Looks the fragment up by the current tab tag in HomeActivity's support fragment manager;
	 * host.top also requires HomeActivity to be the top screen.
	 */
	private static Object shownTab(Host host) {
		return host.top(HomeActivity.class).getSupportFragmentManager().findFragmentByTag(tabs(host).getCurrentTabTag());
	}

	/** A tab's indicator. */
	private View indicator(Host host, int label) {
		// The tab spec is found by tag, and the tag is the label string resolved through app, so
		// label must be the same string resource the tabs were built with.
		return shadowOf(shadowOf(tabs(host)).getSpecByTag(app.getString(label))).getIndicatorAsView();
	}

	private int icon(Host host, int label) {
		ImageView icon = indicator(host, label).findViewById(R.id.imageview);
		// Gives the drawable resource the icon was created from, so the test can tell the
		// look-specific selectors (for example selector_nurse against selector_nurse2) apart.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private long lookBroadcasts() {
		// Counts every broadcast with this action since the test began, so a second choice of the
		// same look must leave the count unchanged.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.lorlatix.view".equals(i.getAction())).count();
	}

	/** Home on the My tab, as DeviceManagerActivity's back (value 0) opens it. */
	private static Host mine() {
		return Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
	}

	@Test
	public void homeTabsInTheStoredLookAliasAndMyTabOnValueZero() throws Exception {
		MemberDTO member = member("13800000001", false);
		// Offering Integer.MAX_VALUE as the build code puts the offer above any installed build,
		// so the start-up check has to show the dialog whose message is "v" plus the version name.
		server.offerBuild(Integer.MAX_VALUE, "9.9", Config.URL_ROOT + "skin.apk");
		Host host = Host.launch().pass(1000);
		// Reads the activity's location client field by reflection, to check that it was started
		// during launch.
		assertTrue(((LocationClient) ReflectionHelpers.getField(host.top(HomeActivity.class), "mLocationClient")).isStarted());
		// the start-up update check (access_point 2) runs
		host.waitFor("the update offer", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "v9.9".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		assertTrue(shownTab(host) instanceof NurseFragment);
		assertEquals(R.drawable.selector_nurse, icon(host, R.string.nurse));
		assertEquals(R.drawable.selector_mine, icon(host, R.string.my));
		assertEquals(app.getString(R.string.diary), ((TextView) indicator(host, R.string.diary).findViewById(R.id.textview)).getText());
		// a tap on a tab indicator
		host.tab(1);
		assertTrue(shownTab(host) instanceof DiaryFragment);
		host.tab(2);
		assertTrue(shownTab(host) instanceof MyFragment);
		// The push alias is the stored member's id written as a string.
		assertEquals(String.valueOf(member.getId()), JPushInterface.getAlias());

		host = mine();
		assertTrue(shownTab(host) instanceof MyFragment);
	}

	@Test
	public void doubleBackLeavesHomeExceptDuringCare() throws Exception {
		member("13800000001", false);
		Host host = Host.open(Host.intent(HomeActivity.class));
		// While isRun is set, back shows no exit toast; it is cleared again so that the following
		// presses take the normal path.
		BluStaValue.isRun = true;
		host.back();
		assertEquals(0, ShadowToast.shownToastCount());
		BluStaValue.isRun = false;

		// The first back only warns with the exit toast and keeps Home open; the second closes it
		// and the last outside intent carries the HOME category.
		host.back();
		assertEquals(app.getString(R.string.exit_app), Host.toast());
		assertTrue(host.isOpen(HomeActivity.class));
		HomeActivity home = host.top(HomeActivity.class);
		host.back();
		assertNull(host.top());
		assertTrue(host.outside.get(host.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
		// no fix with a city came: the location client stops with the screen
		assertFalse(((LocationClient) ReflectionHelpers.getField(home, "mLocationClient")).isStarted());
	}

	@Test
	public void myOverviewShowsTheMemberAndTheMessageDot() throws Exception {
		MemberDTO member = member("13800000001", false);
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4lDgViBggFAA24geh0R3ubAAAAABJRU5ErkJggg==";
		String reply = post("member/updateInfo", "token", member.getTokenKey(), "image", png, "nickName", "Lin", "signature", "Hello");
		SharePreferenceUser.saveShareMember(app, new Gson().<Response<MemberDTO>>fromJson(reply,
				new TypeToken<Response<MemberDTO>>() {}.getType()).getResponse());

		Host host = mine();
		assertEquals("Lin", ((TextView) host.view(R.id.nick_name_title_tv)).getText().toString());
		assertEquals("Hello", ((TextView) host.view(R.id.signature_desc_text)).getText().toString());
		ImageView avatar = host.view(R.id.img_logo);
		// The avatar loads asynchronously, so the test waits for a bitmap rather than checking at
		// once.
		host.waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
		View dot = host.view(R.id.o_img);
		assertEquals(View.GONE, dot.getVisibility());

		host.pass(100);
		// A push addressed to the member id as alias, carrying a news item's id, title and link,
		// must be delivered (true) and must turn the message dot visible once the looper settles.
		assertTrue(JPushInterface.push(app, String.valueOf(member.getId()), "{\"id\":7,\"title\":\"News\",\"newsUrl\":\"example.org\"}"));
		host.settle();
		assertEquals(View.VISIBLE, dot.getVisibility());
	}

	@Test
	public void rateOpensTheMarketElseSaysThereIsNone() throws Exception {
		member("13800000001", false);
		Host host = mine();
		// With activity checking on, the market intent has no activity to resolve to, so rating
		// falls back to the no-market toast; with checking off, the start succeeds and is recorded
		// in host.outside.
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
		// Picking the second look stores style 0, sends exactly one broadcast and returns to a
		// Home built with the second look's icons and title colour.
		host.click(R.id.buy_edit_layout2);
		assertEquals(0, ShardPreUtils.readTypeStyle(app));
		assertEquals(1, lookBroadcasts());
		host.top(HomeActivity.class);
		assertEquals(R.drawable.selector_nurse2, icon(host, R.string.nurse));
		assertEquals(app.getColor(R.color.bg_pink2), ((ColorDrawable) host.view(R.id.title_bar).getBackground()).getColor());

		host.click(R.id.buy_device_edit);
		// Choosing the already stored look sends no broadcast and still closes BuyEditActivity.
		host.click(R.id.buy_edit_layout2);
		host.top(HomeActivity.class);
		assertEquals(1, lookBroadcasts());
		assertFalse(host.isOpen(BuyEditActivity.class));
	}
}
