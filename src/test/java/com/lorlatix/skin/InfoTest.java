package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlatix.skin.activity.AboutUsActivity;
import com.lorlatix.skin.activity.AnswerActivity;
import com.lorlatix.skin.activity.ContactUsActivity;
import com.lorlatix.skin.activity.FeedbackActivity;
import com.lorlatix.skin.activity.HelpCenterActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.MoreAboutActivity;
import com.lorlatix.skin.activity.OperationGuideActivity;
import com.lorlatix.skin.activity.RegisterActivity;
import com.lorlatix.skin.activity.SettingEditActivity;
import com.lorlatix.skin.activity.UserAgreementActivity;
import com.lorlatix.skin.activity.VersionActivity;
import com.lorlatix.skin.activity.WebsiteActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J4, J5, J46–J49: operation guide, update check, feedback, help centre, about pages, official website. */
public class InfoTest extends AppTest {

	/**
	 * Opens the settings screen directly, without going through Home first.
	 */
	private Host settings() {
		return Host.open(Host.intent(SettingEditActivity.class));
	}

	@Test
	public void operationGuideShowsZoomablePages() throws Exception {
		member("13800000004", false);
		// 首页“我的”一栏（value 0）
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("value", 0));
		host.click(R.id.operation_edit);
		host.top(OperationGuideActivity.class);
		// Each triple is the tile to tap, the view pager it opens and that pager's expected page
		// count; the test jumps to the last page and pinches it.
		int[][] tiles = { { R.id.download_install_step_fl, R.id.act_downloadinstall_viewpager, 1 },
				{ R.id.register_login_fl, R.id.act_registerlogin_viewpager, 3 }, { R.id.connect_use_fl, R.id.act_conn_use_viewpager, 3 } };
		for (int[] tile : tiles) {
			host.click(tile[0]);
			ViewPager pager = host.view(tile[1]);
			assertEquals(tile[2], pager.getAdapter().getCount());
			pager.setCurrentItem(tile[2] - 1);
			host.settle();
			// The pager's last child is taken as the page to zoom after the jump to the last item.
			ZoomImageView page = (ZoomImageView) pager.getChildAt(pager.getChildCount() - 1);
			float before = scale(page);
			pinch(page);
			// The pinch spreads the fingers from 100 px to 500 px apart, so only a clear zoom-in,
			// more than 1.5 times the scale before, passes.
			assertTrue(scale(page) > before * 1.5f);
			host.back();
			host.top(OperationGuideActivity.class);
		}
	}

	@Test
	public void homeOffersANewerBuild() throws Exception {
		server.offerBuild(99, "9.9", "http://127.0.0.1/skin.apk");
		member("13800000005", false);
		// access_point 2 makes Home run its start-up update check.
		Host host = Host.open(Host.intent(HomeActivity.class).putExtra("access_point", 2));
		// 首页的加载框也会弹出：找显示新版本的那个
		AlertDialog[] update = new AlertDialog[1];
		host.waitFor("update dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d instanceof AlertDialog && "v9.9".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					update[0] = (AlertDialog) d;
				}
			}
			return update[0] != null;
		});
		// The positive button must open the offered apk location with an ACTION_VIEW intent, the
		// last one recorded outside.
		update[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Intent open = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1/skin.apk", open.getDataString());
	}

	@Test
	public void versionScreenSaysLatestOrCannotUpdate() {
		Host host = settings();
		host.click(R.id.update_fl);
		TextView version = host.view(R.id.version_number_tv);
		// The installed version is shown as "v1.0", and the server's reply must produce the
		// already-latest toast.
		assertEquals("v1.0", version.getText().toString());
		String latest = app.getString(R.string.msg_already_latest_version);
		host.waitFor("latest toast", () -> latest.equals(Host.toast()));
		host.back();

		// With the server down the check fails and must show the cannot-update toast; finally
		// brings the server back on its old port.
		server.stop();
		try {
			host.click(R.id.update_fl);
			host.top(VersionActivity.class);
			String cannot = app.getString(R.string.msg_network_error_cannot_update);
			host.waitFor("cannot-update toast", () -> cannot.equals(Host.toast()));
		} finally {
			server = StandInServer.start(StandInServer.port());
		}
	}

	@Test
	public void feedbackIsStoredThenTheScreenCloses() throws Exception {
		MemberDTO member = member("13800000006", false);
		Host host = settings();
		host.click(R.id.feedback_fl);
		// The padding spaces must be trimmed before sending, as the stored content shows.
		host.type(R.id.input_feedback, "  The strap is too short.  ");
		host.click(R.id.submit_info);
		host.waitFor("feedback stored", () -> server.feedback().size() == 1);
		StandInServer.Feedback stored = server.feedback().get(0);
		assertEquals("The strap is too short.", stored.content);
		assertEquals(member.getId(), stored.memberId);
		host.waitFor("submitted toast", () -> app.getString(R.string.submit_succ).equals(Host.toast()));
		// The feedback screen stays after the toast and has closed back to settings once 600 ms
		// have passed.
		host.top(FeedbackActivity.class);
		host.pass(600);
		host.top(SettingEditActivity.class);
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		member("13800000007", false);
		Host host = settings();
		host.click(R.id.feedback_fl);
		// Input made only of spaces counts as empty: the warning toast appears, the screen stays
		// open and nothing reaches the server.
		host.type(R.id.input_feedback, "   ");
		host.click(R.id.submit_info);
		assertEquals(app.getString(R.string.text_suggestion_null), Host.toast());
		host.pass(600);
		host.top(FeedbackActivity.class);
		assertTrue(server.feedback().isEmpty());
	}

	@Test
	public void helpCentreShowsTheTappedAnswer() throws Exception {
		// Asks the server for the English help list; list position 1 must show the answer at index
		// 1 of that reply.
		String answer = answer(1, "en");
		Host host = settings();
		host.click(R.id.more_fl);
		host.click(R.id.help_center_rl);
		host.waitFor("questions", () -> ((ListView) host.view(R.id.help_center_list_view)).getCount() > 1);
		host.clickItem(R.id.help_center_list_view, 1);
		host.top(AnswerActivity.class);
		assertEquals(answer, ((TextView) host.view(R.id.answer_show_tv)).getText().toString());
	}

	@Test
	public void aboutPagesShowContactAgreementAndPrivacy() {
		Host host = settings();
		host.click(R.id.more_fl);
		host.click(R.id.contact_us_rl);
		host.top(ContactUsActivity.class);
		// 电话、邮箱、地址三行：名称与内容
		int[][] rows = { { R.id.custom_phone_rl, R.string.custom_phone, R.string.phone_number_msg },
				{ R.id.custom_email_rl, R.string.custom_email, R.string.email_msg }, { R.id.company_addr_rl, R.string.company_addr, R.string.company_addr_msg } };
		for (int[] row : rows) {
			ViewGroup rl = host.view(row[0]);
			assertTrue(rl.isShown());
			assertEquals(app.getString(row[1]), ((TextView) rl.getChildAt(0)).getText().toString());
			assertEquals(app.getString(row[2]), ((TextView) rl.getChildAt(1)).getText().toString());
		}
		host.back();
		host.click(R.id.user_agreement_rl);
		host.top(UserAgreementActivity.class);
		// The English UI loads the English asset pages, while the zh-rCN test expects the pages
		// without the language suffix.
		assertEquals("file:///android_asset/user_en.html", loaded(host, R.id.user_agreement_wb));
		host.back();
		host.click(R.id.privacy_policy_rl);
		host.top(AboutUsActivity.class);
		assertEquals("file:///android_asset/about_us_en.html", loaded(host, R.id.about_us_wb));
		host.back();
		host.top(MoreAboutActivity.class);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseUiAsksChineseHelpAndPages() throws Exception {
		// Under zh-rCN, getLanguage is false, so help is requested without a language parameter
		// and list position 0 matches answer index 0.
		assertFalse(MyApp.getLanguage());
		String answer = answer(0, null);
		Host help = Host.open(Host.intent(HelpCenterActivity.class));
		help.waitFor("questions", () -> ((ListView) help.view(R.id.help_center_list_view)).getCount() > 0);
		help.clickItem(R.id.help_center_list_view, 0);
		assertEquals(answer, ((TextView) help.view(R.id.answer_show_tv)).getText().toString());

		Host host = Host.open(Host.intent(RegisterActivity.class));
		host.click(R.id.user_agreement_tv);
		host.top(UserAgreementActivity.class);
		assertEquals("file:///android_asset/user.html", loaded(host, R.id.user_agreement_wb));
		host = Host.open(Host.intent(AboutUsActivity.class));
		assertEquals("file:///android_asset/about_us.html", loaded(host, R.id.about_us_wb));
	}

	@Test
	public void websiteOpensTheMembersSiteAndKeepsLinksInside() throws Exception {
		MemberDTO member = member("13800000049", false);
		Host host = settings();
		host.click(R.id.more_fl);
		host.click(R.id.our_web_site_rl);
		// A member without an official-site field gets the default site.
		assertEquals("http://www.official-site.example", loaded(host, R.id.website_wb));
		host.back();

		// 服务器返回带官网地址的会员
		JsonObject withSite = new Gson().toJsonTree(member).getAsJsonObject();
		withSite.addProperty("gfwz", "127.0.0.1:" + server.boundPort() + "/info/site.html");
		member = new Gson().fromJson(withSite, MemberDTO.class);
		SharePreferenceUser.saveShareMember(app, member);
		host.click(R.id.our_web_site_rl);
		WebView web = host.view(R.id.website_wb);
		String site = "http://" + member.getGfwz();
		assertEquals(site, shadowOf(web).getLastLoadedUrl());
		// Pushing history entries gives the WebView something to go back to when back is pressed.
		shadowOf(web).pushEntryToHistory(site);
		String link = "https://127.0.0.1/info/2-1.html";
		// An https link is taken over and loaded in the same WebView, while a tel: link is taken
		// over without loading, so the last URL stays the https page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(link);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345"));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		// Back with history goes back once inside the page instead of leaving; the next back
		// returns to the More screen.
		host.back();
		host.top(WebsiteActivity.class);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		host.back();
		host.top(MoreAboutActivity.class);

		// no member stored (logged out): the default site
		SharePreferenceUser.removeShareMember(app);
		host.click(R.id.our_web_site_rl);
		assertEquals("http://www.official-site.example", loaded(host, R.id.website_wb));
	}

	private String answer(int i, String language) throws Exception {
		// The help reply holds its items in a "response" array, and item i's "answer" field is the
		// expected text.
		String reply = language == null ? post("index/getHelp") : post("index/getHelp", "language", language);
		return new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("response").get(i).getAsJsonObject().get("answer").getAsString();
	}

	private static String loaded(Host host, int webId) {
		return shadowOf((WebView) host.view(webId)).getLastLoadedUrl();
	}

	private static float scale(ZoomImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale entry of the 3×3 image matrix.
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers spread apart over the image. */
	private static void pinch(ZoomImageView view) {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		// The first finger goes down 50 px left of centre. At step 0 the second finger joins 50 px
		// right of centre, and each later step moves both fingers 20 px further out. Example: step
		// 10 gives d = 50 + 200 = 250, so the fingers end 500 px apart, with events 16 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 50, cy, 0));
		for (int step = 0; step <= 10; step++) {
			float d = 50 + step * 20;
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = cx - d;
			coords[0].y = cy;
			coords[1].x = cx + d;
			coords[1].y = cy;
			// Pointer index 1 is shifted into the action's index bits, so that the second finger
			// is the one reported going down.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
