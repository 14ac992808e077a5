package com.lorlatix.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatix.skin.activity.AnalysisActivity;
import com.lorlatix.skin.activity.HomeActivity;
import com.lorlatix.skin.host.Host;
import com.lorlatix.skin.host.StandInDevice;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.widget.CalendarCardView;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.XYSeries;
import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J42–J45: the diary calendar, the day's records, pull to refresh and the usage charts. */
public class DiaryTest extends AppTest {

	private final LocalDate today = LocalDate.now();
	private final YearMonth thisMonth = YearMonth.now(), lastMonth = thisMonth.minusMonths(1);
	private MemberDTO member;

	@Test
	public void calendarMarksUsedDaysAndTurnsMonthsAndYears() throws Exception {
		member = member("13800000042", true);
		use(lastMonth.atDay(3), 2);
		use(lastMonth.atDay(17), 3);
		use(lastMonth.atDay(17), 4);
		use(today, 5);
		Host host = diary();
		waitDots(host, thisMonth, today.getDayOfMonth());

		host.click(R.id.btnPreMonth);
		waitDots(host, lastMonth, 3, 17);
		assertEquals(Constant.months[lastMonth.getMonthValue() - 1], text(host, R.id.tvMonthEn));
		host.click(R.id.btnPreYear);
		waitDots(host, lastMonth.minusYears(1));
		assertEquals(String.valueOf(lastMonth.getYear() - 1), text(host, R.id.tvYearEn));
		host.click(R.id.btnNextYear);
		waitDots(host, lastMonth, 3, 17);
		host.click(R.id.btnNextMonth);
		waitDots(host, thisMonth, today.getDayOfMonth());
	}

	private Host diary() {
		Host host = Host.open(Host.intent(HomeActivity.class));
		FragmentTabHost tabs = host.view(android.R.id.tabhost);
		System.out.println("DBG " + host.top() + " " + tabs + " " + tabs.getTabWidget().getTabCount());
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		host.settle().pass(200);
		return host;
	}

	/** A care session's upload, dated at noon of the given day. */
	private void use(LocalDate day, int useType) throws Exception {
		post("usageRecord/upload", "token", member.getTokenKey(), "useType", String.valueOf(useType), "parameter", "mode" + useType,
				"macAddr", StandInDevice.MAC, "productImei", StandInDevice.IMEI, "skinId", "5",
				"usageDate", String.valueOf(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
				"useTime", "15分钟", "encryption", "a1b2c3d4");
	}

	private static String text(Host host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private static CalendarCardView calendar(Host host) {
		return (CalendarCardView) ((LinearLayout) host.view(R.id.ll_calendar)).getChildAt(0);
	}

	/** Centre of day d's cell in the shown month: {x, y} as fractions of a cell. */
	private static float[] cell(YearMonth ym, int d, float dy) {
		int pos = ym.atDay(1).getDayOfWeek().getValue() % 7 + d - 1;
		return new float[] { pos % 7 + 0.5f, pos / 7 + dy };
	}

	/** The days of the shown month drawn with a usage dot (under the number; white on today's disc). */
	private List<Integer> dots(Host host, YearMonth ym) {
		CalendarCardView cal = calendar(host);
		Bitmap bitmap = Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888);
		cal.draw(new Canvas(bitmap));
		int cs = cal.getWidth() / 7;
		List<Integer> days = new ArrayList<>();
		for (int d = 1; d <= ym.lengthOfMonth(); d++) {
			float[] c = cell(ym, d, 0.72f);
			int dot = ym.atDay(d).equals(today) ? 0xFFFFFFFE : 0xFFF26195;
			if (bitmap.getPixel((int) (c[0] * cs), (int) (c[1] * cs)) == dot) {
				days.add(d);
			}
		}
		return days;
	}

	private void waitDots(Host host, YearMonth ym, Integer... days) {
		host.pass(100).waitFor("dots on " + ym + " " + Arrays.toString(days), () -> dots(host, ym).equals(Arrays.asList(days)));
	}
}
