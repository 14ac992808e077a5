/*
 * Starts the app the way the launcher does and lets main-looper time pass through Host. The tests
 * check the welcome routing on a first run, with a stored member, and with neither, then the
 * landing's automatic slides and the Back-twice exit.
 */
package com.lorlatix.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lorlatix.skin.activity.AdvertiseFristActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.activity.IndexActivity;
import com.lorlatix.skin.activity.WelcomeActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.utils.ShardPreUtils;

import org.junit.Test;

import java.security.Permission;
import java.util.Arrays;

/** J1–J3: start routing, the first-run guide, the landing screen and leaving it. */
public class StartTest extends AppTest {

	@Test
	public void firstRunOpensTheGuideThenTheLanding() {
		// Clearing the app's preferences makes this a first run. After the 1000 ms welcome delay
		// the guide replaces the welcome screen and the first-login flag is set.
		app.getSharedPreferences("lorlatix_skin", 0).edit().clear().commit();
		Host host = Host.launch();
		host.top(WelcomeActivity.class);
		host.pass(1000);
		AdvertiseFristActivity guide = host.top(AdvertiseFristActivity.class);
		assertFalse(host.isOpen(WelcomeActivity.class));
		assertTrue(ShardPreUtils.readFristLogin(app));

		ViewPager pager = host.view(R.id.welcome_viewpager);
		LinearLayout dots = host.view(R.id.circle_ll);
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(1);
		host.settle();
		// Only the dot for the current page looks different; the other two dots share a
		// background.
		assertNotEquals(dots.getChildAt(0).getBackground().getConstantState(), dots.getChildAt(1).getBackground().getConstantState());
		assertEquals(dots.getChildAt(0).getBackground().getConstantState(), dots.getChildAt(2).getBackground().getConstantState());
		pager.setCurrentItem(2);
		// Moving past the guide's last item ends the guide and opens the landing.
		pager.setCurrentItem(3);
		host.settle();
		host.top(IndexActivity.class);
	}

	@Test
	public void storedMemberGoesHomeElseToTheLanding() throws Exception {
		Host host = Host.launch().pass(1000);
		host.top(IndexActivity.class);

		member("13800000001", false);
		host = Host.launch().pass(1000);
		HomeActivity home = host.top(HomeActivity.class);
		// A stored member skips the landing: Home opens straight after welcome with access_point
		// 2.
		assertEquals(2, home.getIntent().getIntExtra("access_point", 0));
		assertEquals(Arrays.asList("WelcomeActivity", "HomeActivity"), host.reached);
	}

	@Test
	public void landingTurnsSlidesAndDoubleBackEndsTheApp() {
		Host host = Host.open(Host.intent(IndexActivity.class));
		ViewPager slides = host.view(R.id.view_pager);
		int first = slides.getCurrentItem();
		// The slides turn by themselves once 2100 ms have passed.
		host.pass(2100);
		assertEquals(first + 1, slides.getCurrentItem());

		host.back();
		// The first Back only shows the exit toast. After 2100 ms a second Back is treated as a
		// first one again and leaves the landing open.
		assertEquals(app.getString(R.string.exit_app), Host.toast());
		host.pass(2100);
		host.back();
		assertTrue(host.isOpen(IndexActivity.class));

		SecurityManager before = System.getSecurityManager();
		// Replaces the security manager so that System.exit throws instead of ending the test JVM.
		// The empty checkPermission lets every other check pass, including restoring the old
		// manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			host.back();
			throw new AssertionError("the process did not end");
		} catch (SecurityException ended) {
			// The third Back, pressed right after the second, exits with status 0.
			assertEquals("exit 0", ended.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Before exiting, the landing finishes itself and starts the home screen intent.
		assertTrue(host.top().isFinishing());
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
