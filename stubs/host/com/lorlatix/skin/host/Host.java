// Stand-in for the part of Android's activity manager that the app needs under Robolectric (its host):
// it starts each screen the app asks for, keeps the back stack, hands results back and closes finished
// screens, draws the top screen's frames as main-looper time passes, and lets a user (the start's launcher
// or a test) click, type, swipe, pull and press Back on the top.
package com.lorlatix.skin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Screen parent;
		int requestCode = -1;
		boolean resumed, stopped;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<Screen> stack = new ArrayList<>();
	/** Intents the app sent to other apps (browser, market, camera, home screen). */
	public final List<Intent> outside = new ArrayList<>();
	/** Every screen reached, in order, by class name. */
	public final List<String> reached = new ArrayList<>();
	public boolean print = true;

	private Host() {
		// view animations advance with the frames the host draws, ending through the view as on a screen
		ShadowView.setUseRealViewAnimations(true);
	}

	/** Starts the app as the launcher does: its manifest's launcher intent. */
	public static Host launch() {
		Host host = new Host();
		host.open(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()), null, -1);
		host.settle();
		return host;
	}

	/** Starts the app at one screen, as another screen of the app would (extras from its caller). */
	public static Host open(Intent intent) {
		Host host = new Host();
		host.open(intent, null, -1);
		host.settle();
		return host;
	}

	public static Intent intent(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity top = top();
		if (!cls.isInstance(top)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + (top == null ? "none" : top.getClass().getSimpleName()));
		}
		return (T) top;
	}

	public boolean isOpen(Class<? extends Activity> cls) {
		for (Screen s : stack) {
			if (cls.isInstance(s.controller.get())) {
				return true;
			}
		}
		return false;
	}

	/** Runs what is due on the main looper and follows the screens it opens or closes. */
	public Host settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				int requestCode = -1;
				Screen parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
				ShadowActivity.IntentForResult forResult = parent == null ? null : shadowOf(parent.controller.get()).peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent == next) {
					shadowOf(parent.controller.get()).getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				open(next, parent, requestCode);
				continue;
			}
			Screen done = null;
			for (int j = stack.size() - 1; j >= 0 && done == null; j--) {
				if (stack.get(j).controller.get().isFinishing()) {
					done = stack.get(j);
				}
			}
			if (done == null) {
				if (!stack.isEmpty()) {
					tabs(top().getWindow().getDecorView());
				}
				return this;
			}
			close(done);
		}
		return this;
	}

	/** Lets main-looper time pass (delays, timers) a frame at a time, drawing the top screen and following screens on the way. */
	public Host pass(long millis) {
		for (long t = 0; t < millis; t += FRAME) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, millis - t)));
			settle();
			frame();
		}
		return this;
	}

	private static final long FRAME = 16;
	private Bitmap frame;

	/** Draws the top screen's window at the main looper's time, as a screen's frame does: view animations and scrolls advance. */
	private void frame() {
		if (stack.isEmpty()) {
			return;
		}
		View root = top().getWindow().getDecorView();
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return;
		}
		if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
			frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		root.draw(new Canvas(frame));
	}

	/** Waits (real time, at most 10 s) for background work such as HTTP replies until the condition holds. */
	public Host waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return this;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public <T extends Activity> T waitFor(Class<T> cls) {
		waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
		return top(cls);
	}

	/** Finds a view in the showing popup or dialog, else in the top screen. */
	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
			return (V) popup.getContentView().findViewById(id);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return (V) dialog.findViewById(id);
		}
		View view = top().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
		}
		return (V) view;
	}

	public Host click(int id) {
		View view = view(id);
		if (!view.isShown()) {
			throw new AssertionError(app.getResources().getResourceEntryName(id) + " is not shown");
		}
		if (!view.performClick() && !(view instanceof CompoundButton)) {
			throw new AssertionError("nothing handles a click on " + app.getResources().getResourceEntryName(id));
		}
		return settle();
	}

	/** Drags a view down from its top, as a finger pulls a list to refresh it, then lets the frames run. */
	public Host pull(int id) {
		View view = view(id);
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
		return pass(500);
	}

	public Host type(int id, String text) {
		EditText field = view(id);
		field.requestFocus();
		field.setText(text);
		return settle();
	}

	/** Taps row `position` of a list. */
	public Host clickItem(int listId, int position) {
		View row = row(listId, position);
		AdapterView<?> list = view(listId);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return settle();
	}

	/** The view of row `position` of a list (header rows count). */
	public View row(int listId, int position) {
		AdapterView<?> list = view(listId);
		if (list instanceof ListView) {
			shadowOf((ListView) list).populateItems();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps tab `index` of the screen's tab host. */
	public Host tab(int index) {
		TabHost tabHost = view(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(index).performClick();
		return settle();
	}

	/** Robolectric's TabHost shadow adds each tab's indicator to the TabHost itself: put them into its TabWidget, a tap selecting the tab. */
	private static void tabs(View view) {
		if (view instanceof TabHost) {
			TabHost tabHost = (TabHost) view;
			TabWidget widget = tabHost.findViewById(android.R.id.tabs);
			while (widget != null && tabHost.getChildCount() > 1) {
				View indicator = tabHost.getChildAt(1);
				tabHost.removeViewAt(1);
				int tab = widget.getTabCount();
				indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				widget.addView(indicator);
				indicator.setOnClickListener(v -> {
					tabHost.setCurrentTab(tab);
					widget.setCurrentTab(tab);
				});
				widget.setCurrentTab(Math.max(0, tabHost.getCurrentTab()));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tabs(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public Host back() {
		Activity top = top();
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle();
	}

	public static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** Saves what the top screen shows as a PNG. */
	public File screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private void open(Intent intent, Screen parent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			log("[outside] " + intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		Screen screen = new Screen();
		screen.intent = intent;
		screen.parent = parent;
		screen.requestCode = requestCode;
		screen.controller = Robolectric.buildActivity(cls, intent);
		stack.add(screen);
		reached.add(cls.getSimpleName());
		log("[screen] " + cls.getSimpleName());
		screen.controller.setup();
		screen.resumed = true;
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	private void close(Screen screen) {
		boolean wasTop = stack.get(stack.size() - 1) == screen;
		if (screen.resumed) {
			screen.controller.pause();
		}
		if (!screen.stopped) {
			screen.controller.stop();
		}
		screen.controller.destroy();
		stack.remove(screen);
		if (!wasTop || stack.isEmpty()) {
			return;
		}
		Screen top = stack.get(stack.size() - 1);
		if (top.stopped) {
			top.controller.restart();
			top.stopped = false;
		}
		if (screen.requestCode >= 0 && screen.parent == top) {
			ShadowActivity shadow = shadowOf(screen.controller.get());
			shadowOf(top.controller.get()).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
		}
		top.controller.resume();
		top.resumed = true;
		log("[screen] " + top.controller.get().getClass().getSimpleName() + " (back)");
	}

	private void log(String line) {
		if (print) {
			System.out.println(line);
		}
	}
}
