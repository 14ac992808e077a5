package com.lorlatix.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.skin.activity.AnalysisActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.host.StandInServer;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.widget.CalendarCardView;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntFunction;

/** J42–J45: the diary calendar, the day's records, pull to refresh and the usage charts. */
public class DiaryTest extends AppTest {

	private static final String TEL = "13800000042";
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4lDgViBggFAA24geh0R3ubAAAAABJRU5ErkJggg==";
	private final LocalDate today = LocalDate.now();
	private final YearMonth thisMonth = YearMonth.now(), lastMonth = thisMonth.minusMonths(1);
	private final List<LocalDate> useDays = new ArrayList<>();
	private final List<Integer> useTypes = new ArrayList<>();
	private MemberDTO member;

	// ------------------------------------------------------------ J42–J45

	@Test
	public void j42CalendarDotsUsedDaysAndTurnsMonthsAndYears() throws Exception {
		member = member(TEL, true);
		use(lastMonth.atDay(3), 2);
		use(lastMonth.atDay(17), 3);
		use(lastMonth.atDay(17), 4);
		use(today, 5);
		Host host = diary();
		waitDots(host, thisMonth, today.getDayOfMonth());

		host.click(R.id.btnPreMonth);
		waitDots(host, lastMonth, 3, 17);
		assertEquals(label(lastMonth), heading(host));
		host.click(R.id.btnPreYear);
		waitDots(host, lastMonth.minusYears(1));
		assertEquals(label(lastMonth.minusYears(1)), heading(host));
		host.click(R.id.btnNextYear);
		waitDots(host, lastMonth, 3, 17);
		host.click(R.id.btnNextMonth);
		waitDots(host, thisMonth, today.getDayOfMonth());
	}

	@Test
	public void j43DayRecordsOfTodayAtOpenThenOfATappedDay() throws Exception {
		member = member(TEL, true);
		use(today, 2);
		post("usageRecord/secondUpload", "token", member.getTokenKey(), "thisId", String.valueOf(server.records().get(0).id), "useImg", PNG);
		use(today, 3);
		member.setSkinType("0"); // a record with no skin type
		use(lastMonth.atDay(9), 4);
		Host host = diary();
		host.waitFor("today's records", () -> rows(host) == 2);
		assertEquals(label(today), text(host, R.id.tvClickDate));
		String date = String.format("%s %02d,%d", Constant.months[today.getMonthValue() - 1], today.getDayOfMonth(), today.getYear());
		assertEquals(Arrays.asList("Spot care", "Combination", "20 min", date), row(host, 1));
		assertEquals(Arrays.asList("Acne care", "Combination", "15 min", date), row(host, 2));
		// the photo shared after the first session, fetched from the server's images
		host.waitFor("the record's photo", () -> photo(host, 2) instanceof BitmapDrawable);
		assertEquals(2, ((BitmapDrawable) photo(host, 2)).getBitmap().getWidth());

		host.click(R.id.btnPreMonth);
		waitDots(host, lastMonth, 9);
		tap(host, lastMonth, 9);
		host.waitFor("the tapped day's records", () -> rows(host) == 1);
		assertEquals(Arrays.asList("Line care", ""), row(host, 1).subList(0, 2));
		assertEquals(label(lastMonth.atDay(9)), text(host, R.id.tvClickDate));
	}

	@Test
	public void j44PullingDownReloadsTheMonthAndTheDay() throws Exception {
		member = member(TEL, true);
		use(today, 2);
		Host host = diary();
		host.waitFor("today's record", () -> rows(host) == 1);
		waitDots(host, thisMonth, today.getDayOfMonth());
		use(today, 4);
		CalendarCardView before = calendar(host);

		pull(host);
		SwipeRefreshLayout refresh = host.view(R.id.refreshLayout);
		host.waitFor("the reloaded day", () -> rows(host) == 2 && !refresh.isRefreshing());
		assertNotSame(before, calendar(host));
		waitDots(host, thisMonth, today.getDayOfMonth());
	}

	@Test
	public void j45ChartsShowPerModeCountsForEachPeriodAsBarsOrDonut() throws Exception {
		member = member(TEL, true);
		LocalDate lastYear = LocalDate.of(today.getYear() - 1, 6, 15);
		use(today, 2);
		use(today.minusDays(2), 3);
		use(today.minusDays(10), 4);
		use(today.minusDays(40), 5);
		use(today.minusDays(100), 2);
		use(lastYear, 3);
		Host host = diary();
		host.click(R.id.rl_analysis);
		host.top(AnalysisActivity.class);
		waitChart(host, null);
		shows(host, 7, daysBack(7), 0);
		assertEquals(today.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), labels(host).get(6));

		period(host, R.id.tvOneMonth, 30, daysBack(30));
		assertEquals(String.valueOf(today.minusDays(10).getDayOfMonth()), labels(host).get(19));
		host.click(R.id.btnDanban);
		shows(host, 30, daysBack(30), 3);
		host.click(R.id.btnHuizong);
		shows(host, 30, daysBack(30), 0);
		host.click(R.id.ckGraphType);
		CategorySeries slices = ((PieChart) chart(host).getChart()).getDataset();
		assertArrayEquals(new double[] { 1, 1, 1, 0 }, new double[] { slices.getValue(0), slices.getValue(1), slices.getValue(2), slices.getValue(3) }, 0);
		assertEquals("33%", count(host, R.id.buttonJingdou));
		assertEquals("0%", count(host, R.id.buttonLiangfu));
		host.click(R.id.ckGraphType);

		period(host, R.id.tvThreeMonth, 3, monthsBack(3));
		assertEquals(Constant.months[thisMonth.minusMonths(2).getMonthValue() - 1], labels(host).get(0));
		period(host, R.id.tvSixMonth, 6, monthsBack(6));
		period(host, R.id.tvAYear, 12, inYear(today.getYear()));
		assertEquals("Jan", labels(host).get(0));
		period(host, R.id.ivPreYear, 12, inYear(lastYear.getYear()));
		assertEquals(String.valueOf(lastYear.getYear()), text(host, R.id.tvCurrentYear));
		period(host, R.id.ivNextYear, 12, inYear(today.getYear()));
		// not past the current year
		View shown = chart(host);
		host.click(R.id.ivNextYear).pass(300);
		assertEquals(shown, chart(host));
		assertEquals(String.valueOf(today.getYear()), text(host, R.id.tvCurrentYear));
	}

	// ------------------------------------------------------------ rules

	@Test
	public void calendarGoesNoFurtherThanTheCurrentMonth() throws Exception {
		member = member(TEL, true);
		Host host = diary();
		host.click(R.id.btnNextMonth).click(R.id.btnNextYear);
		assertEquals(label(thisMonth), heading(host));
		assertEquals(R.drawable.icon_no_next, shadowOf(((ImageView) host.view(R.id.btnNextMonth)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_no_next, shadowOf(((ImageView) host.view(R.id.btnNextYear)).getDrawable()).getCreatedFromResId());

		// a year back, then month by month: over the turn of the year, stopping at this month
		host.click(R.id.btnPreYear);
		assertEquals(R.drawable.ic_next, shadowOf(((ImageView) host.view(R.id.btnNextYear)).getDrawable()).getCreatedFromResId());
		for (int i = 0; i < 14; i++) {
			host.click(R.id.btnNextMonth);
		}
		assertEquals(label(thisMonth), heading(host));
		// into this year from a later month of the last: the month comes back to this one
		host.click(R.id.btnPreYear);
		if (thisMonth.getMonthValue() < 12) {
			host.click(R.id.btnNextMonth);
		}
		host.click(R.id.btnNextYear);
		assertEquals(label(thisMonth), heading(host));
	}

	@Test
	public void daysWithoutRecordsShowNoDotNoRowsAndLaterDaysCannotBePicked() throws Exception {
		member = member(TEL, true);
		use(lastMonth.atDay(2), 2);
		Host host = diary();
		host.click(R.id.btnPreMonth);
		waitDots(host, lastMonth, 2);
		tap(host, lastMonth, 2);
		host.waitFor("day 2's record", () -> rows(host) == 1);
		tap(host, lastMonth, 3);
		host.waitFor("no rows for day 3", () -> rows(host) == 0);
		assertEquals(label(lastMonth.atDay(3)), text(host, R.id.tvClickDate));

		// the cell after today's (a later day, or the next month's first) is not picked
		host.click(R.id.btnNextMonth);
		String picked = text(host, R.id.tvClickDate);
		tap(host, thisMonth, today.getDayOfMonth() + 1);
		assertEquals(picked, text(host, R.id.tvClickDate));

		// charts without records that week: empty bars, zero counts, donut shares of 0%
		host.click(R.id.rl_analysis);
		waitChart(host, null);
		shows(host, 7, daysBack(7), 0);
		host.click(R.id.ckGraphType);
		assertEquals("0%", count(host, R.id.buttonJingdou));
	}

	@Test
	public void refreshWithoutAReplyStopsTheSpinnerAfter15Seconds() throws Exception {
		member = member(TEL, true);
		use(today, 2);
		Host host = diary();
		host.waitFor("today's record", () -> rows(host) == 1);
		SwipeRefreshLayout refresh = host.view(R.id.refreshLayout);
		server.stop();
		try {
			long lifted = pull(host);
			host.pass(lifted + 14500 - SystemClock.uptimeMillis());
			assertTrue(refresh.isRefreshing());
			host.pass(1000);
			assertFalse(refresh.isRefreshing());
		} finally {
			server = StandInServer.start(StandInServer.port());
		}
	}

	// ------------------------------------------------------------ diary helpers

	/** Home, then the Diary tab. */
	private Host diary() {
		Host host = Host.open(Host.intent(HomeActivity.class));
		return host.tab(1);
	}

	/** A care session's upload (as StartNurseActivity sends it), dated at noon of the given day; spot care lasts 20 min, the others 15. */
	private void use(LocalDate day, int useType) throws Exception {
		post("usageRecord/upload", "token", member.getTokenKey(), "useType", String.valueOf(useType), "parameter", "mode" + useType,
				"macAddr", StandInDevice.MAC, "productImei", StandInDevice.IMEI, "skinId", member.getSkinType(),
				"usageDate", String.valueOf(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
				"useTime", (useType == 3 ? 20 : 15) + "分钟", "encryption", "a1b2c3d4");
		useDays.add(day);
		useTypes.add(useType);
	}

	private static String text(Host host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/** The calendar's month and year (English UI). */
	private static String heading(Host host) {
		return text(host, R.id.tvMonthEn) + " " + text(host, R.id.tvYearEn);
	}

	/** A month as the calendar heads it, a day as the picked-day line shows it (English UI). */
	private static String label(YearMonth ym) {
		return Constant.months[ym.getMonthValue() - 1] + " " + ym.getYear();
	}

	private static String label(LocalDate d) {
		return Constant.months[d.getMonthValue() - 1] + " " + d.getDayOfMonth() + "," + d.getYear();
	}

	private static int rows(Host host) {
		return ((ListView) host.view(R.id.listView)).getAdapter().getCount() - 1;
	}

	/** Mode, skin type, duration and date of a record row (row 1 is the first record). */
	private static List<String> row(Host host, int position) {
		View row = host.row(R.id.listView, position);
		List<String> texts = new ArrayList<>();
		for (int id : new int[] { R.id.title_text, R.id.desc_text, R.id.time_text, R.id.date_text }) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static Drawable photo(Host host, int position) {
		return ((ImageView) host.row(R.id.listView, position).findViewById(R.id.img_logo)).getDrawable();
	}

	private static CalendarCardView calendar(Host host) {
		return (CalendarCardView) ((LinearLayout) host.view(R.id.ll_calendar)).getChildAt(0);
	}

	/** Day d's cell in the month grid (weeks from Sunday): {column, row} plus dy of a cell. */
	private static float[] cell(YearMonth ym, int d, float dy) {
		int pos = ym.atDay(1).getDayOfWeek().getValue() % 7 + d - 1;
		return new float[] { pos % 7 + 0.5f, pos / 7 + dy };
	}

	/** A finger tap on day d's cell. */
	private static void tap(Host host, YearMonth ym, int d) {
		CalendarCardView cal = calendar(host);
		float[] c = cell(ym, d, 0.5f);
		float cs = cal.getWidth() / 7, x = c[0] * cs, y = c[1] * cs;
		long t = SystemClock.uptimeMillis();
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** A finger pulling the diary list down; returns the (main-looper) time it lets go (the refresh is asked within the next 0.5 s). */
	private static long pull(Host host) {
		long lifted = SystemClock.uptimeMillis();
		host.pull(R.id.refreshLayout);
		return lifted;
	}

	/** The days of the shown month the calendar draws a usage dot under (a small circle low in the day's cell). */
	private static List<Integer> dots(Host host, YearMonth ym) {
		CalendarCardView cal = calendar(host);
		Canvas canvas = new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888));
		cal.draw(canvas);
		float cs = cal.getWidth() / 7;
		List<Integer> days = new ArrayList<>();
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent c = shadowOf(canvas).getDrawnCircle(i);
			for (int d = 1; d <= ym.lengthOfMonth(); d++) {
				float[] at = cell(ym, d, 0.72f);
				if (c.radius < cs / 10 && Math.abs(c.centerX - at[0] * cs) < 1 && Math.abs(c.centerY - at[1] * cs) < 1) {
					days.add(d);
				}
			}
		}
		return days;
	}

	private static void waitDots(Host host, YearMonth ym, Integer... days) {
		host.pass(100).waitFor("dots on " + ym + " " + Arrays.toString(days), () -> dots(host, ym).equals(Arrays.asList(days)));
	}

	// ------------------------------------------------------------ chart helpers

	private static GraphicalView chart(Host host) {
		return (GraphicalView) ((LinearLayout) host.view(R.id.contentView)).getChildAt(0);
	}

	private static void waitChart(Host host, View before) {
		host.waitFor("a new chart", () -> chart(host) != null && chart(host) != before);
	}

	/** The bar heights handed to the chart: its first series, the stack of all shown modes. */
	private static double[] bars(Host host) {
		XYSeries top = ((BarChart) chart(host).getChart()).getDataset().getSeriesAt(0);
		double[] values = new double[top.getItemCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = top.getY(i);
		}
		return values;
	}

	private static List<String> labels(Host host) {
		BarChart bar = (BarChart) chart(host).getChart();
		List<String> labels = new ArrayList<>();
		for (int i = 1; i <= bar.getDataset().getSeriesAt(0).getItemCount(); i++) {
			labels.add(bar.getRenderer().getXTextLabel((double) i));
		}
		return labels;
	}

	private static String count(Host host, int buttonId) {
		return ((TextView) host.view(buttonId).findViewById(R.id.tvCount)).getText().toString();
	}

	/** Bar of a use's day in a chart of the last n days / months (today's the last bar). */
	private ToIntFunction<LocalDate> daysBack(int n) {
		return d -> n - 1 - (int) ChronoUnit.DAYS.between(d, today);
	}

	private ToIntFunction<LocalDate> monthsBack(int n) {
		return d -> n - 1 - (int) ChronoUnit.MONTHS.between(YearMonth.from(d), thisMonth);
	}

	private static ToIntFunction<LocalDate> inYear(int year) {
		return d -> d.getYear() == year ? d.getMonthValue() - 1 : -1;
	}

	/** Uses of a mode (0 = all) per bar; bar(day) is a use's bar index, outside 0..n-1 when not shown. */
	private double[] expected(int n, ToIntFunction<LocalDate> bar, int useType) {
		double[] values = new double[n];
		for (int i = 0; i < useDays.size(); i++) {
			int b = bar.applyAsInt(useDays.get(i));
			if (b >= 0 && b < n && (useType == 0 || useTypes.get(i) == useType)) {
				values[b]++;
			}
		}
		return values;
	}

	/** Taps a period, waits for its chart, then checks it as {@link #shows}. */
	private void period(Host host, int tab, int n, ToIntFunction<LocalDate> bar) {
		View before = chart(host);
		host.click(tab);
		waitChart(host, before);
		shows(host, n, bar, 0);
	}

	/** The bars of a mode (0 = all) and the per-mode totals on the mode buttons. */
	private void shows(Host host, int n, ToIntFunction<LocalDate> bar, int useType) {
		assertArrayEquals(expected(n, bar, useType), bars(host), 0);
		int[] buttons = { R.id.btnJingDou, R.id.btnDanban, R.id.btnXiaoWen, R.id.btnLiangfu, R.id.btnHuizong };
		for (int i = 0; i < buttons.length; i++) {
			double total = Arrays.stream(expected(n, bar, i < 4 ? i + 2 : 0)).sum();
			assertEquals(String.valueOf((int) total), count(host, buttons[i]));
		}
	}
}
