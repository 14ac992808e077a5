// The start: does the host's part and no more. Starts the stand-in server and device, launches the app through
// its manifest's launcher intent under Robolectric, runs the main looper, prints each screen it reaches and saves
// a screenshot of the last one (target/start.png). A user's steps may follow in -Dstart.steps, separated by ';':
//   wait S | click ID | type ID TEXT | swipe ID PAGE | item ID POSITION | tab N | pull ID | back | code TEL   (ID = an R.id name;
//   `code TEL` types the server's verification code for TEL into register_verify_code_et)
// (-Dstart.lang=zh: the Chinese UI, phone accounts.)
// Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.lang=zh] [-Dstart.steps="..."]
package com.lorlatix.skin.host;

import android.support.v4.view.ViewPager;

import com.lorlatix.skin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		if ("zh".equals(System.getProperty("start.lang"))) {
			RuntimeEnvironment.setQualifiers("zh-rCN");
			Locale.setDefault(Locale.CHINA);
		}
		StandInServer server = StandInServer.start(StandInServer.port());
		new StandInDevice(StandInDevice.MAC, StandInDevice.IMEI).switchOn();
		Host host = Host.launch();
		host.pass(3000);
		int toasts = 0;
		for (String step : System.getProperty("start.steps", "").split(";")) {
			String[] w = step.trim().split(" ", 3);
			if (w[0].isEmpty()) {
				continue;
			}
			System.out.println("[step] " + step.trim());
			switch (w[0]) {
				case "wait":
					host.pass((long) (Double.parseDouble(w[1]) * 1000));
					break;
				case "click":
					host.click(id(w[1]));
					break;
				case "type":
					host.type(id(w[1]), w[2]);
					break;
				case "code":
					host.type(R.id.register_verify_code_et, server.codeFor(w[1]));
					break;
				case "swipe":
					((ViewPager) host.view(id(w[1]))).setCurrentItem(Integer.parseInt(w[2]));
					break;
				case "item":
					host.clickItem(id(w[1]), Integer.parseInt(w[2]));
					break;
				case "tab":
					host.tab(Integer.parseInt(w[1]));
					break;
				case "pull":
					host.pull(id(w[1]));
					break;
				case "back":
					host.back();
					break;
				default:
					throw new IllegalArgumentException("unknown step " + step);
			}
			// the app's requests run on worker threads: give them real time, then the main looper one second
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				host.settle();
			}
			host.pass(1000);
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("[toast] " + Host.toast());
			}
		}
		host.pass(2000);
		if (host.top() == null) {
			System.out.println("[start] no screen left: the app finished every screen");
			return;
		}
		File shot = host.screenshot(new File("target/start.png"));
		System.out.println("[start] last screen " + host.top().getClass().getSimpleName() + ", screenshot " + shot.getAbsolutePath());
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}
}
