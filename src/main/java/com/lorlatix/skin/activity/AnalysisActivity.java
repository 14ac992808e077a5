/*
 * Shows a statistics screen for four categories plus a summary total, for the last 7 or 30 days,
 * the last 3 or 6 months, or a chosen calendar year. getData records the range kind in fieldType
 * and requests the totals over HTTP. Its success callback parses the reply into mRecordData, which
 * holds one double[] per category, builds the x-axis labels, redraws the chart and fills in the
 * counts on the category buttons. Range-tab handlers reset the selection to the summary before
 * refetching, and category buttons filter mRecordData through getFilterData. The checkbox swaps
 * between a bar chart and a donut; both read mRecordData and pick colors by readTypeStyle.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.CustomDateUtil;
import com.lorlatix.skin.utils.DateUtil;
import com.lorlatix.skin.utils.DialyUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.widget.BarChartView;
import com.lorlatix.skin.widget.BudgetHnutView;
import com.lorlatix.skin.widget.CustomButton;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.json.JSONArray;

/**
 * init dereferences many ViewInject-annotated views, so they must already be bound when
 * BaseActivity calls it.
 */
public class AnalysisActivity extends BaseActivity {
	@ViewInject(R.id.title_bar)
	private TitleBar titleBar;
	public ArrayList<double[]> mData = new ArrayList<double[]>();
	@ViewInject(R.id.contentView)
	private LinearLayout layoutContent;
	@ViewInject(R.id.btnJingDou)
	private CustomButton btnJingDou;
	@ViewInject(R.id.btnHuizong)
	private CustomButton btnHuizong;
	@ViewInject(R.id.btnDanban)
	private CustomButton btnDanban;
	@ViewInject(R.id.btnXiaoWen)
	private CustomButton btnXiaoWen;
	@ViewInject(R.id.btnLiangfu)
	private CustomButton btnLiangfu;
	@ViewInject(R.id.buttonJingdou)
	private CustomButton buttonJingdou;
	@ViewInject(R.id.buttonDanban)
	private CustomButton buttonDanban;
	@ViewInject(R.id.buttonXiaowen)
	private CustomButton buttonXiaowen;
	@ViewInject(R.id.buttonLiangfu)
	private CustomButton buttonLiangfu;
	@ViewInject(R.id.llFootBar)
	private LinearLayout llFootBar;
	@ViewInject(R.id.llFootBudget)
	private LinearLayout llFootBudget;
	@ViewInject(R.id.tvOne)
	private TextView tvOne;
	@ViewInject(R.id.tvTwo)
	private TextView tvTwo;
	@ViewInject(R.id.tvThree)
	private TextView tvThree;
	@ViewInject(R.id.tvFour)
	private TextView tvFour;
	@ViewInject(R.id.tvFive)
	private TextView tvFive;
	@ViewInject(R.id.tvWeek)
	private TextView tvWeek;
	@ViewInject(R.id.tvOneMonth)
	private TextView tvOneMonth;
	@ViewInject(R.id.tvThreeMonth)
	private TextView tvThreeMonth;
	@ViewInject(R.id.tvSixMonth)
	private TextView tvSixMonth;
	@ViewInject(R.id.tvAYear)
	private TextView tvAYear;
	@ViewInject(R.id.tvCurrentYear)
	private TextView tvCurrentYear;
	/**
	 * Indicator view under the highlighted range tab; changeTextSize gives it the active color and
	 * restores the previous one's neutral color.
	 */
	private TextView oldCursView;
	@ViewInject(R.id.llHeader)
	private LinearLayout llHeader;
	@ViewInject(R.id.ivNextYear)
	private ImageView ivNextYear;
	private AlertDialog alertDialog;
	/**
	 * X-axis labels for the loaded range, reused whenever the bar chart is rebuilt for another
	 * category; null makes getBarChartView number the bars from 1.
	 */
	private String[] xLableValues;
	/**
	 * Range tab currently shown large and selected; changeTextSize compares against it to skip
	 * repeated clicks.
	 */
	private TextView oldTextView;
	@ViewInject(R.id.tvYearDes)
	private TextView tvYearDes;
	@ViewInject(R.id.ckGraphType)
	private CheckBox ckGraphType;
	/**
	 * Its year field is the year browsed in year mode; showPreYear and showNextYear change it in
	 * place and showYearView replaces it with the current date.
	 */
	private CustomDateUtil mCustomDate;
	private String qudou;
	private String danban;
	private String xiaowen;
	private String liangfu;
	private String huizong;
	@ViewInject(R.id.tvDes)
	private TextView tvDes;
	/**
	 * Range kind of the last getData call ("d", "m" or "y"); getFilterData and the success
	 * callback branch on it.
	 */
	private String fieldType;
	/**
	 * One bar or slice color per category series in VIEW_FUNC order; COLORS1 is used when
	 * readTypeStyle returns 1, COLORS2 otherwise.
	 */
	public static String[] COLORS1 = new String[] { "#e76769", "#ffa943", "#6c9a43", "#0088a3" };
	public static String[] COLORS2 = new String[] { "#ffa943", "#f9f464", "#89e05d", "#0eb7af" };
	public static String[] XValues = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * Series titles handed to buildBarDataSet, one for each of the four category series.
	 */
	public static String[] titles = new String[] { "祛痘", "祛斑", "紧致", "美白" };
	public static double[] data = new double[] { 14, 33, 65, 22 };

	/**
	 * Icon pairs and text color ids picked in initViews from the two themed sets; both are indexed
	 * by VIEW_FUNC_* values, including 4 for the summary button.
	 */
	private int[][] currentImgId;
	private int[] currentColorId;
	/**
	 * Per-category series from the latest successful fetch, with index i matching VIEW_FUNC value
	 * i; month numbers are removed from it for "m" and "y".
	 */
	private ArrayList<double[]> mRecordData;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_analysis, R.layout.activity_analysis2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		titleBar.setTitle(R.string.nurse_analysis);
		titleBar.setLeftBtnText(R.string.back);
		// A single dialog is created here and reused as the loading indicator by every getData
		// call.
		alertDialog = new AlertDialog.Builder(AnalysisActivity.this).create();
		llHeader.setVisibility(View.GONE);
		// Category names must be loaded before initViews, because initButtonView writes them onto
		// the buttons.
		initTextViewText();
		// Created before getData, which reads mCustomDate.year for the year label.
		mCustomDate = new CustomDateUtil();
		changeTextSize(tvWeek, tvOne);
		changeDesText(R.string.text_aweek);
		// The screen opens on the seven-day range, matching the week tab highlighted just above.
		getData("d", String.valueOf(7));
		initViews();
	}

	private void initTextViewText() {
		if (MyApp.getLanguage()) {
			qudou = getResources().getString(R.string.analysis_qudou);
			danban = getResources().getString(R.string.analysis_danban);
			xiaowen = getResources().getString(R.string.analysis_xiaowen);
			liangfu = getResources().getString(R.string.analysis_liangfu);
		} else {
			qudou = getResources().getString(R.string.qudou);
			danban = getResources().getString(R.string.danban);
			xiaowen = getResources().getString(R.string.xiaowen);
			liangfu = getResources().getString(R.string.liangfu);
		}
		huizong = getResources().getString(R.string.huizong);
	}
	/**
	 * Enlarges and selects tv, then shrinks and deselects the previous tab. It also moves the
	 * colored indicator from the old cursor view to this one.
	 */
	private void changeTextSize(TextView tv, TextView cursor) {
		// Clicking the already active tab changes nothing, not even the cursor color.
		if (tv.equals(oldTextView)) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float value = dm.scaledDensity;
		// getDimension returns pixels, while setTextSize(float) takes sp, so each size is divided
		// by scaledDensity to convert it.
		float changSize = getResources().getDimension(R.dimen.text_size30);
		tv.setTextSize(changSize / value);
		tv.setSelected(true);
		if (oldTextView != null) {
			oldTextView.setSelected(false);
			oldTextView.setTextSize(getResources().getDimension(R.dimen.text_size24) / value);
		}
		oldTextView = tv;
		int type = ShardPreUtils.readTypeStyle(this);
		// A readTypeStyle value of 1 selects the first color theme everywhere in this screen;
		// any other value selects the second.
		cursor.setBackgroundColor(type == 1 ? Color.parseColor("#F26195") : getResources().getColor(R.color.txt_color1));
		if (oldCursView != null) {
			oldCursView.setBackgroundColor(type == 1 ? Color.parseColor("#F2F2F2") : getResources().getColor(R.color.dialy_week));
		}
		oldCursView = cursor;
	}
	/**
	 * Picks the icon and color theme, decorates the five buttons, and wires the checkbox that
	 * switches chart types.
	 */
	private void initViews() {
		if (MyApp.getLanguage()) {
			// Hidden whenever MyApp.getLanguage() is true.
			tvYearDes.setVisibility(View.GONE);
		}
		tvWeek.setSelected(true);
		int style = ShardPreUtils.readTypeStyle(this);
		if (style == 1) {
			currentImgId = ImgResId1;
			currentColorId = tvColors1;
			ckGraphType.setBackgroundResource(R.drawable.selector_graph_type_checkbox1);
		} else {
			currentImgId = ImgResId2;
			currentColorId = tvColors2;
			ckGraphType.setBackgroundResource(R.drawable.selector_graph_type_checkbox2);
		}
		initButtonView();
		ckGraphType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the donut with the percentage legend footer; unchecked rebuilds
				// the bar chart for the selected category with the saved x labels and shows the
				// bar footer.
				layoutContent.removeAllViews();
				if (isChecked) {
					viewType = VIEW_TYPE_BUDGETHNUTVIEW;
					layoutContent.addView(getBudgetHnutView());
					llFootBar.setVisibility(View.GONE);
					llFootBudget.setVisibility(View.VISIBLE);
				} else {
					viewType = VIEW_TYPE_BARCHARtVIEW;
					layoutContent.addView(getBarChartView(getFilterData(showFunction), xLableValues));
					llFootBudget.setVisibility(View.GONE);
					llFootBar.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Writes each category's share of the total onto the legend buttons. floor(x*100/total + 0.5)
	 * rounds half up: for {14, 33, 65, 22} the total is 134, giving 10%, 25%, 49% and 16%. With a
	 * zero total the division gives NaN, which the int cast turns into "0%". Only indexes 0 to 3
	 * are read.
	 */
	private void initLegendViews(double[] data) {
		double count = 0;
		for (double d : data) {
			count += d;
		}
		String countStr = String.valueOf((int) Math.floor((float) (data[0] * 100 / count + 0.5))) + "%";
		initLegendView(buttonJingdou, countStr, getResources().getColor(currentColorId[0]), qudou);
		countStr = String.valueOf((int) Math.floor((float) (data[1] * 100 / count + 0.5))) + "%";
		initLegendView(buttonDanban, countStr, getResources().getColor(currentColorId[1]), danban);
		countStr = String.valueOf((int) Math.floor((float) (data[2] * 100 / count + 0.5))) + "%";
		initLegendView(buttonXiaowen, countStr, getResources().getColor(currentColorId[2]), xiaowen);
		countStr = String.valueOf((int) Math.floor((float) (data[3] * 100 / count + 0.5))) + "%";
		initLegendView(buttonLiangfu, countStr, getResources().getColor(currentColorId[3]), liangfu);
	}

	private void initButtonView() {
		// Counts start empty until setButtonCount fills them. The summary button starts selected
		// with white text because showFunction starts at VIEW_FUNC_HZ.
		initButtonView(btnJingDou, "", qudou, currentImgId[0], getResources().getColor(currentColorId[0]), false);
		initButtonView(btnDanban, "", danban, currentImgId[1], getResources().getColor(currentColorId[1]), false);
		initButtonView(btnXiaoWen, "", xiaowen, currentImgId[2], getResources().getColor(currentColorId[2]), false);
		initButtonView(btnLiangfu, "", liangfu, currentImgId[3], getResources().getColor(currentColorId[3]), false);
		initButtonView(btnHuizong, "", huizong, currentImgId[4], Color.WHITE, true);
	}
	private void initLegendView(CustomButton view, String count, int color, String text) {
		view.setTextColor(color);
		view.setText(text);
		view.setTextSize(14);
		view.setCount(count);
		view.setCountSize(24);
	}
	private void initButtonView(CustomButton button, String count, String text, int[] drawableId, int textColor, boolean selected) {
		button.setCount(count);
		button.setText(text);
		button.setBackgroundImg(drawableId);
		button.setSelected(selected);
		button.setTextColor(textColor);
	}
	@OnClick(R.id.btnLeft)
	private void back(View v) {
		finish();
	}
	/**
	 * 获取条形统计图的View对象
	 * 
	 * @return GraphicalView
	 */
	private GraphicalView getBarChartView(ArrayList<double[]> data, String[] xValues) {
		// At most 12 bars fit in the initial window; longer series, such as the 30-day one, are
		// reached by panning.
		int xLength = 12;
		if (data.get(0).length <= 12) {
			xLength = data.get(0).length;
		}
		BarChartView view = new BarChartView(this, ShardPreUtils.readTypeStyle(this) == 1 ? COLORS1 : COLORS2);
		view.setBackGround(ShardPreUtils.readTypeStyle(this) == 1 ? Color.parseColor("#FFFFFF") : getResources().getColor(R.color.bg_pink2));
		view.setXLableAlign(Paint.Align.CENTER);
		view.setShowLegend(false);
		view.setValues(data);
		view.setPanEnable(true, false);
		// The y maximum is 10/9 of the largest value, so a peak of 90 gives an axis top of 100 and
		// leaves headroom above the tallest bar.
		view.setRange(new double[] { 0, xLength + 1, 0, view.getMaxValue() * 10 / 9 });
		view.setChartValuesTextSize(0, 20);
		// 设置柱形的间距
		view.setBarSpacing(0.3);
		// 添加X轴文本
		if (xValues == null) {
			// Every series is assumed to have the length of the first, and the list must not be
			// empty, because data.get(0) is read.
			view.addXTextLables(data.get(0).length, getXValues(data.get(0).length));
		} else {
			view.addXTextLables(data.get(0).length, xValues);
		}
		// 设置X,Y数字的大小
		view.setLabelsTextSize(20);
		// A fully transparent color hides the y-axis labels while keeping the axis range.
		view.setYLablesColor(0, Color.parseColor("#00000000"));
		view.setXLablesColor(Color.BLACK);
		view.buildBarDataSet(titles);
		return view.getContentView();
	}

	/**
	 * Builds 1-based numeric labels, for example 3 gives {"1", "2", "3"}.
	 */
	private String[] getXValues(int dataLength) {
		String[] xValues = new String[dataLength];
		for (int index = 1; index <= dataLength; index++) {
			xValues[index - 1] = String.valueOf(index);
		}
		return xValues;
	}

	private GraphicalView getBudgetHnutView() {
		double[] data = new double[4];
		// Collapses each category series to one total. The array has four slots, so mRecordData
		// may hold at most four series here.
		for (int i = 0; i < mRecordData.size(); i++) {
			double[] values = mRecordData.get(i);
			for (double d : values) {
				data[i] += d;
			}
		}
		initLegendViews(data);
		BudgetHnutView view = new BudgetHnutView(this, ShardPreUtils.readTypeStyle(this) == 1 ? COLORS1 : COLORS2);
		view.setBackground(Color.WHITE);
		// 不显示数值
		view.setDisplayValues(false);
		view.setLabelsTextSize(20);
		view.setData(data);
		return view.getBudgetDougHnutView();
	}

	private void changeDesText(int id) {
		String str = getResources().getString(R.string.text_trend);
		String text = getResources().getString(id);
		// The year range shows the browsed year number in the year-specific template instead of a
		// range name.
		if (id == R.string.text_ayear) {
			str = getResources().getString(R.string.text_trend_year);
			text = String.valueOf(mCustomDate.year);
		}
		tvDes.setText(String.format(str, text));
	}
	/**
	 * Deselects the button matching the current showFunction and restores its theme color, then
	 * stores index as the new selection. The caller must select and recolor the new button itself.
	 */
	private void resetCheckedButton(int index) {
		CustomButton button;
		if (showFunction == VIEW_FUNC_JD) {
			button = btnJingDou;
		} else if (showFunction == VIEW_FUNC_DB) {
			button = btnDanban;
		} else if (showFunction == VIEW_FUNC_XW) {
			button = btnXiaoWen;
		} else if (showFunction == VIEW_FUNC_LF) {
			button = btnLiangfu;
		} else {
			button = btnHuizong;
		}
		button.setSelected(false);
		// currentColorId is indexed by VIEW_FUNC value, so the summary button (4) gets its own
		// entry.
		button.setTextColor(getResources().getColor(currentColorId[showFunction]));
		showFunction = index;
	}
	/* 周点击事件 */
	@OnClick(R.id.tvWeek)
	private void showWeekView(View v) {
		changeTextSize(tvWeek, tvOne);
		if (MyApp.getLanguage()) {
			changeDesText(R.string.text_latest_week);
		} else {
			changeDesText(R.string.text_aweek);
		}
		// Changing the range always returns the selection to the summary, because the refetched
		// data is drawn unfiltered.
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setTextColor(Color.WHITE);
		btnHuizong.setSelected(true);
		// Cleared so that stale labels from another range are not used; the success callback sets
		// labels for the 7- and 30-day ranges.
		xLableValues = null;
		showFunction = VIEW_FUNC_HZ;
		getData("d", String.valueOf(7));
	}

	@OnClick(R.id.tvOneMonth)
	private void showOneMonthView(View v) {
		changeTextSize(tvOneMonth, tvTwo);
		if (MyApp.getLanguage()) {
			changeDesText(R.string.text_latest_month);
		} else {
			changeDesText(R.string.text_amonth);
		}
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setTextColor(Color.WHITE);
		btnHuizong.setSelected(true);
		xLableValues = null;
		showFunction = VIEW_FUNC_HZ;
		getData("d", String.valueOf(30));
	}

	@OnClick(R.id.tvThreeMonth)
	private void showThreeMonthView(View v) {
		changeTextSize(tvThreeMonth, tvThree);
		if (MyApp.getLanguage()) {
			changeDesText(R.string.text_latest_three_month);
		} else {
			changeDesText(R.string.text_three_month);
		}
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setTextColor(Color.WHITE);
		btnHuizong.setSelected(true);
		showFunction = VIEW_FUNC_HZ;
		getData("m", String.valueOf(3));
	}

	@OnClick(R.id.tvSixMonth)
	private void showSixMonthView(View v) {
		changeTextSize(tvSixMonth, tvFour);
		if (MyApp.getLanguage()) {
			changeDesText(R.string.text_latest_six_month);
		} else {
			changeDesText(R.string.text_six_month);
		}
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setTextColor(Color.WHITE);
		btnHuizong.setSelected(true);
		getData("m", String.valueOf(6));
	}

	@OnClick(R.id.tvAYear)
	private void showYearView(View v) {
		changeTextSize(tvAYear, tvFive);
		changeDesText(R.string.text_ayear);
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setTextColor(Color.WHITE);
		btnHuizong.setSelected(true);
		xLableValues = null;
		// Only the year range shows the header with the previous/next year arrows; getData hides
		// it for the other ranges.
		llHeader.setVisibility(View.VISIBLE);
		// Resets browsing to the current year, so the next-year arrow starts with its disabled
		// icon.
		mCustomDate = new CustomDateUtil();
		getData("y", String.valueOf(mCustomDate.year));
		tvCurrentYear.setText(String.valueOf(mCustomDate.year));
		ivNextYear.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_next));
	}

	@OnClick(R.id.btnJingDou)
	private void showJingDou(View v) {
		// 如果当前查看的type不是我们想要选中的type,那么就过滤构造数据
		if (showFunction == VIEW_FUNC_JD) {
			// Re-clicking the selected category does nothing.
			return;
		}
		btnJingDou.setSelected(true);
		btnJingDou.setTextColor(Color.WHITE);
		resetCheckedButton(VIEW_FUNC_JD);
		layoutContent.removeAllViews();
		// Only the bar chart is filtered by category; the donut always shows all four categories.
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(getFilterData(VIEW_FUNC_JD), xLableValues));
		}
	}

	@OnClick(R.id.btnLiangfu)
	private void showLiangFu(View v) {
		if (showFunction == VIEW_FUNC_LF) {
			return;
		}
		btnLiangfu.setTextColor(Color.WHITE);
		resetCheckedButton(VIEW_FUNC_LF);
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(getFilterData(VIEW_FUNC_LF), xLableValues));
		}

		btnLiangfu.setSelected(true);
	}

	@OnClick(R.id.btnDanban)
	private void showDanBan(View v) {
		if (showFunction == VIEW_FUNC_DB) {
			return;
		}
		btnDanban.setTextColor(Color.WHITE);
		resetCheckedButton(VIEW_FUNC_DB);
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(getFilterData(VIEW_FUNC_DB), xLableValues));
		}
		btnDanban.setSelected(true);
	}

	@OnClick(R.id.btnXiaoWen)
	private void showXiaoWen(View v) {
		if (showFunction == VIEW_FUNC_XW) {
			return;
		}
		btnXiaoWen.setTextColor(Color.WHITE);
		resetCheckedButton(VIEW_FUNC_XW);
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(getFilterData(VIEW_FUNC_XW), xLableValues));
		}

		btnXiaoWen.setSelected(true);
	}

	@OnClick(R.id.btnHuizong)
	private void showHuiZong(View v) {
		if (showFunction == VIEW_FUNC_HZ) {
			return;
		}
		btnHuizong.setTextColor(Color.WHITE);
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(getFilterData(VIEW_FUNC_HZ), xLableValues));
		}
		resetCheckedButton(VIEW_FUNC_HZ);
		btnHuizong.setSelected(true);

	}

	@OnClick(R.id.ivPreYear)
	private void showPreYear(View v) {
		// 处理上一年的数据
		// 先把当前年份递减
		mCustomDate.year--;
		getData("y", String.valueOf(mCustomDate.year));
		tvCurrentYear.setText(String.valueOf(mCustomDate.year));
		String str = getResources().getString(R.string.text_trend_year);
		tvDes.setText(String.format(str, String.valueOf(mCustomDate.year)));
		// Going back makes the browsed year earlier than the current year, so the next arrow
		// switches to its active, theme-specific icon.
		if (mCustomDate.year < new CustomDateUtil().year) {
			ivNextYear.setImageDrawable(getResources().getDrawable(ShardPreUtils.readTypeStyle(this) == 1 ? R.drawable.ic_next : R.drawable.ic_next2));
		}
	}

	@OnClick(R.id.ivNextYear)
	private void showNextYear(View v) {
		// 处理下一年的数据,如果当前年份和系统时间的年份相等,那么不能再看下一年的数据
		if (mCustomDate.year < new CustomDateUtil().year) {
			mCustomDate.year++;
			getData("y", String.valueOf(mCustomDate.year));
			String str = getResources().getString(R.string.text_trend_year);
			tvDes.setText(String.format(str, String.valueOf(mCustomDate.year)));
			tvCurrentYear.setText(String.valueOf(mCustomDate.year));
			// Reaching the current year restores the disabled icon, and the guard above stops any
			// further increments.
			if (mCustomDate.year == new CustomDateUtil().year) {
				ivNextYear.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_next));
			}
		}
	}
	/**
	 * Redraws the day-range chart in the current chart type; the bar chart uses the labels built
	 * by the success callback.
	 */
	private void setDayView(ArrayList<double[]> list) {
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			layoutContent.addView(getBarChartView(list, xLableValues));
		} else {
			layoutContent.addView(getBudgetHnutView());
		}
	}

	private void setMonthView(double[] xValues) {
		layoutContent.removeAllViews();
		if (viewType == VIEW_TYPE_BARCHARtVIEW) {
			String[] values = new String[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				if (MyApp.getLanguage()) {
					// Month numbers are 1-based; month 3.0 becomes Constant.months[2] when
					// MyApp.getLanguage() is true and "3" otherwise.
					values[i] = Constant.months[(int) xValues[i] - 1];
				} else {
					values[i] = String.valueOf((int) xValues[i]);
				}
			}
			layoutContent.addView(getBarChartView(mRecordData, values));
			// Saved so that category switches and chart toggles redraw with the same month labels;
			// in donut mode the labels are not rebuilt.
			this.xLableValues = values;
		} else {
			layoutContent.addView(getBudgetHnutView());
		}
	}

	/**
	 * 设置图表上方button相关数据
	 * 
	 * @param list
	 */
	private void setButtonCount(ArrayList<double[]> list) {
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			double[] data = list.get(i);
			int count = 0;
			for (double d : data) {
				// The compound assignment casts to int at each step, so fractions are dropped per
				// addition: 1.5 then 1.5 gives 1, then 2.
				count += d;
			}
			if (i == 0) {
				btnJingDou.setCount(String.valueOf(count));
			}
			if (i == 1) {
				btnDanban.setCount(String.valueOf(count));
			}
			if (i == 2) {
				btnXiaoWen.setCount(String.valueOf(count));
			}
			if (i == 3) {
				btnLiangfu.setCount(String.valueOf(count));
			}
			total += count;
		}
		btnHuizong.setCount(String.valueOf(total));
	}
	/**
	 * For a single category, returns four series where only slot viewFunc carries real data and
	 * the other three are zero arrays of the same length. This keeps the bar in its category's
	 * color and keeps the length that getBarChartView reads from series 0.
	 */
	private ArrayList<double[]> getFilterData(int viewFunc) {
		ArrayList<double[]> list = new ArrayList<double[]>();
		if (fieldType.equals("d")) {
			if (viewFunc != VIEW_FUNC_HZ) {
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				// For example, viewFunc 2 gives [zeros, zeros, real, zeros] after the insert
				// shifts the third zero array to index 3.
				list.add(viewFunc, mRecordData.get(viewFunc));
			} else {
				list.addAll(mRecordData);
			}
		}
		if (fieldType.equals("m")) {
			if (viewFunc != VIEW_FUNC_HZ) {
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(viewFunc, mRecordData.get(viewFunc));
			} else {
				list.addAll(mRecordData);
			}
		}
		if (fieldType.equals("y")) {
			if (viewFunc != VIEW_FUNC_HZ) {
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(new double[mRecordData.get(viewFunc).length]);
				list.add(viewFunc, mRecordData.get(viewFunc));
			} else {
				list.addAll(mRecordData);
			}
		}

		// The list comes back empty if fieldType is none of "d", "m" or "y".
		return list;
	}

	/**
	 * Builds seven weekday names ending at the latest day, filling from the end backward. If
	 * getDayOfWeek returns 3, slots 6 to 0 get resId[2], resId[1], resId[0], resId[6], resId[5],
	 * resId[4] and resId[3]. Negatives wrap by adding 7, and 7 folds to 0.
	 */
	private String[] getWeekXLableValue() {
		String[] value = new String[7];
		int[] resId = { R.string.text_sunday, R.string.text_monday, R.string.text_tuesday, R.string.text_wednesday, R.string.text_thursday, R.string.text_friday, R.string.text_saturday };
		int dayOfweek = mCustomDate.getDayOfWeek();
		for (int i = 0; i < value.length; i++) {
			dayOfweek--;
			if (dayOfweek < 0) {
				dayOfweek = dayOfweek + 7;
			}
			if (dayOfweek == 7) {
				dayOfweek = 0;
			}
			value[value.length - i - 1] = getResources().getString(resId[dayOfweek]);
		}
		return value;
	}

	/**
	 * Builds 30 day-of-month labels ending today, filled from the end backward. When the day
	 * counter reaches 0, the month steps back (1 wraps to 12) and counting restarts at that
	 * month's last day. For example, on the 2nd the labels end with "31", "1", "2" after a 31-day
	 * month.
	 */
	private String[] getMonthXLableValue() {
		String[] value = new String[30];
		CustomDateUtil currentDay = new CustomDateUtil();
		for (int i = 0; i < value.length; i++) {
			if (currentDay.day == 0) {
				currentDay.month = currentDay.month - 1 == 0 ? 12 : currentDay.month - 1;
				currentDay = new CustomDateUtil(currentDay.year, currentDay.month, DateUtil.getMaxDayOfMonth(currentDay));
			}
			value[value.length - i - 1] = String.valueOf(currentDay.day);
			currentDay.day--;
		}
		return value;
	}

	/**
	 * 从网络上获得统计数据
	 * 
	 * @param field
	 * @param value
	 */
	private void getData(final String field, final String value) {
		// Stored before the request because the callback, getFilterData and later redraws all
		// branch on it.
		fieldType = field;
		if (!field.equals("y")) {
			llHeader.setVisibility(View.GONE);
			tvCurrentYear.setText(String.valueOf(mCustomDate.year));
		}
		// The request runs with callbacks; the view changes only once onSuccess runs with a parsed
		// reply.
		MyApp.getHttp().getTotalRecord(field, value, new AdapterCallBack<JsonObject>() {
			@Override
			public void onStart() {
				// Recreated if missing, then shown as the loading dialog until success or failure
				// cancels it.
				if (alertDialog == null) {
					alertDialog = new AlertDialog.Builder(AnalysisActivity.this).create();
				}
				LoadUtils.createDialog(alertDialog, AnalysisActivity.this, R.string.data_add_text, true);
			}

			@Override
			public void onSuccess(Response<JsonObject> response) {
				alertDialog.cancel();
				Log.e("info", "" + response.getResponse());
				String str = "" + response.getResponse();
				try {
					switch (response.getStatus()) {
						// Only status 3 updates the data; any other status leaves the previous
						// chart and counts unchanged.
						case 3:
							// The shared fieldType is read here, not field, so the branch follows
							// the most recent getData call.
							if (fieldType.equals("d")) {
								mRecordData = DialyUtils.getDayData(new JSONArray(str));
								// Only the 7- and 30-day requests get weekday or day-number
								// labels; any other day count leaves xLableValues unchanged.
								if (value.equals("7")) {
									xLableValues = getWeekXLableValue();
								} else if (value.equals("30")) {
									xLableValues = getMonthXLableValue();
								}
								setDayView(mRecordData);
								setButtonCount(mRecordData);
							}
							if (fieldType.equals("m")) {
								ArrayList<double[]> list = DialyUtils.getThreeMonthData(new JSONArray(str));
								// getThreeMonthData puts the month numbers for the x axis last;
								// that entry is taken off so mRecordData holds only category
								// series.
								double[] month = list.get(list.size() - 1);
								list.remove(list.size() - 1);
								mRecordData = list;
								setMonthView(month);
								setButtonCount(mRecordData);
							}
							if (fieldType.equals("y")) {
								ArrayList<double[]> list = DialyUtils.getThreeMonthData(new JSONArray(str));
								double[] month = list.get(list.size() - 1);
								list.remove(list.size() - 1);
								mRecordData = list;
								setMonthView(month);
								setButtonCount(mRecordData);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object data) {
				alertDialog.cancel();
				super.onFailure(data);
			}
		}, new TypeToken<Response<JsonObject>>() {
		}.getType());
	}
	/**
	 * Values stored in viewType to tell which chart occupies layoutContent.
	 */
	private final int VIEW_TYPE_BARCHARtVIEW = 1;
	private final int VIEW_TYPE_BUDGETHNUTVIEW = 2;
	/**
	 * Category indexes shared by mRecordData series, button icons, colors and getFilterData slots;
	 * VIEW_FUNC_HZ (4) is the summary and has no data series of its own.
	 */
	private final int VIEW_FUNC_JD = 0;
	private final int VIEW_FUNC_DB = 1;
	private final int VIEW_FUNC_XW = 2;
	private final int VIEW_FUNC_LF = 3;
	private final int VIEW_FUNC_HZ = 4;
	/**
	 * 表示当前展示的视图的类型<br/>
	 */
	private int viewType = VIEW_TYPE_BARCHARtVIEW;

	/**
	 * 表示当前选中的功能按钮
	 */
	private int showFunction = VIEW_FUNC_HZ;

	/**
	 * Two drawables per button, passed together to setBackgroundImg, in VIEW_FUNC order. The set
	 * ending in 1 is used when readTypeStyle returns 1.
	 */
	private int[][] ImgResId1 = new int[][] { { R.drawable.icon_qudou1, R.drawable.icon_qudou_pre1 }, { R.drawable.icon_quban1, R.drawable.icon_quban_pre1 }, { R.drawable.icon_jinzhi1, R.drawable.icon_jinzhi_pre1 }, { R.drawable.icon_meibai1, R.drawable.icon_meibai_pre1 }, { R.drawable.icon_huizong1, R.drawable.icon_huizong_pre1 } };
	/**
	 * Theme counterpart of ImgResId1, used for any readTypeStyle value other than 1.
	 */
	private int[][] ImgResId2 = new int[][] { { R.drawable.icon_qudou2, R.drawable.icon_qudou_pre2 }, { R.drawable.icon_quban2, R.drawable.icon_quban_pre2 }, { R.drawable.icon_jinzhi2, R.drawable.icon_jinzhi_pre2 }, { R.drawable.icon_meibai2, R.drawable.icon_meibai_pre2 }, { R.drawable.icon_huizong2, R.drawable.icon_huizong_pre2 } };
	/**
	 * Color ids indexed by VIEW_FUNC value, applied to a button's text when it is deselected;
	 * tvColors1 goes with style 1.
	 */
	private int[] tvColors1 = new int[] { R.color.qudou1, R.color.quban1, R.color.jinzhi1, R.color.meibai1, R.color.huizong1 };
	private int[] tvColors2 = new int[] { R.color.qudou2, R.color.quban2, R.color.jinzhi2, R.color.meibai2, R.color.huizong2 };

}
