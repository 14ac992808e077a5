/*
 * Wraps an achartengine stacked bar chart. The constructor creates one series renderer per colour
 * string, the setters pass styling to that renderer, and data flows from setValues to
 * buildBarDataSet to getContentView. setValues turns the input rows into running totals, so that
 * when the bars are drawn stacked from the largest total down, each visible band shows one row's
 * own amount. Both getMaxValue and buildBarDataSet read mValues, so setValues must run before
 * either of them, and buildBarDataSet must run before getContentView.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 使同一刻度中的数据垂直摆放
 *
 */
public class BarChartView {


	private Context mContext;
	private XYMultipleSeriesRenderer mRenderer;
	private XYMultipleSeriesDataset mSeriesDataset;
	/**
	 * Holds cumulative rows after setValues: row k is the element-wise sum of input rows 0..k.
	 */
	private ArrayList<double[]> mValues;

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse. Renderers are
	 * added in array order, so colors[k] styles dataset series k.
	 */
	public BarChartView(Context context,String[] colors) {
		mContext = context;
		mRenderer = new XYMultipleSeriesRenderer();
		setShowAxes(false);

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer render = new SimpleSeriesRenderer();
			render.setColor(Color.parseColor(colors[i]));
			mRenderer.addSeriesRenderer(render);
		}
	}

	public void setBackGround(int color) {
		mRenderer.setMarginsColor(color);
	}

	public void setXLableAlign(Paint.Align align) {
		mRenderer.setXLabelsAlign(align);
	}

	public void setYLableAlign(Paint.Align align) {
		mRenderer.setYLabelsAlign(align);
	}

	/**
	 * 如果是多条数据的情况,则要将数据处理为垂直摆放
	 * @param values 数据
	 */
	public void setValues(ArrayList<double[]> values) {
		mValues = new ArrayList<double[]>();

		// Worked example: the input rows [1,2] and [3,4] become [1,2] and [4,6]. Each new row
		// takes its length from the input row but reads the previous cumulative row at the same
		// index, so a later row must not be longer than the row before it.
		if (values.size() > 1) {
			mValues.add(values.get(0));
			for (int i = 1; i < values.size(); i++) {

				double[] v = new double[values.get(i).length];
				int length = v.length;
				for (int j = 0; j < length; j++) {
					v[j] = values.get(i)[j] + mValues.get(i - 1)[j];
				}
				mValues.add(v);
			}
		} else {
			// With a single row, or none, the caller's list itself is kept rather than a summed
			// copy.
			mValues = values;
		}
	}
	/**
	 * 获得总值的最大值
	 * @return 最大值
	 */
	public double getMaxValue(){
		double max = 0;
		double[] values = mValues.get(mValues.size()-1);
		for(double v : values){
			if(v > max)
				max = v;
		}
		return max;
	}

	/**
	 * 设置标题字体大小
	 * @param textSize 字体大小
	 */
	public void setAxisTitleTextSize(float textSize) {
		mRenderer.setAxisTitleTextSize(textSize);
	}
	/**
	 * 设置值显示字体大小
	 * @param textSize字体大小
	 */
	public void setChartValuesTextSize(int scale,float textSize) {
		if(textSize != 0){
			mRenderer.getSeriesRendererAt(scale).setDisplayChartValues(true);
			mRenderer.getSeriesRendererAt(scale).setChartValuesTextSize(textSize);	
		}else{
			mRenderer.getSeriesRendererAt(scale).setDisplayChartValues(false);
		}
		
	}
	/**
	 * 设置x轴刻度数
	 * @param lable 轴刻度的个数
	 */
	public void setXLables(int lable) {
		mRenderer.setXLabels(lable);
	}
	/**
	 * 设置y轴刻度数
	 * @param lable 轴刻度的个数
	 */
	public void setYLables(int lable) {
		mRenderer.setYLabels(lable);
	}
	/**
	 * 添加自定义的x轴标题
	 * @param length 长度
	 * @param array 字符数组
	 */
	public void addXTextLables(int length,String[] array) {
		// Setting the numeric label count to 0 leaves only the text labels. They are placed at x =
		// 1..length, matching the x positions CategorySeries.toXYSeries gives to bars, and array
		// must hold at least length entries.
		setXLables(0);
		for(int i = 0; i < length; i++){
			mRenderer.addXTextLabel(i+1, array[i]);
		}
	}
	/**
	 * 添加自定义的y轴标题
	 * @param length 长度
	 * @param array 字符数组
	 */
	public void addYTextLables(int length,String[] array) {
		// Unlike the x labels, y text labels start at value 0.
		setYLables(0);
		for(int i = 0; i < length; i++){
			mRenderer.addYTextLabel(i, array[i]);
		}
	}
	/**
	 * 设置x轴标题的颜色
	 * @param color 颜色
	 */
	public void setXLablesColor(int color) {
		mRenderer.setXLabelsColor(color);
	}
	/**
	 * 设置y轴标题的颜色
	 * @param color 颜色
	 */
	public void setYLablesColor(int scale, int color) {
		mRenderer.setYLabelsColor(scale, color);
	}
	
	public void setRange(double[] range) {
		mRenderer.setRange(range);
	}
	/**
	 * 设置是否显示lengend
	 * @param isShowLegend 是否显示
	 */
	public void setShowLegend(boolean isShowLegend) {
		mRenderer.setShowLegend(isShowLegend);
	}
	/**
	 * 构建数据集
	 * @param titles 标题
	 */
	public void buildBarDataSet(String[] titles) {
		mSeriesDataset = new XYMultipleSeriesDataset();
		for (int i = mValues.size()-1; i >= 0; i--) {
			CategorySeries series = new CategorySeries(titles[i]);
			for(double v : mValues.get(i)){
				series.add(v);
			}
			mSeriesDataset.addSeries(series.toXYSeries());
		}
	}

	public void setPanEnable(boolean isXEnable,boolean isYEnable) {
		mRenderer.setPanEnabled(isXEnable,isYEnable);
	}

	public void setBarSpacing(double space) {
		mRenderer.setBarSpacing(space);
	}

	public void setZoomRate(float rate) {
		mRenderer.setZoomRate(rate);
	}
	/**
	 * 设置坐标轴是否显示
	 * @param isShow 是否显示
	 */
	public void setShowAxes(boolean isShow){
		mRenderer.setShowAxes(isShow);
	}
	/**
	 * 设置坐标轴的颜色
	 * @param color 颜色
	 */
	public void setAxesColor(int color){
		mRenderer.setAxesColor(color);
	}
	/**
	 * 设置坐标标题的显示颜色
	 * @param color 颜色
	 */
	public void setLablesColor(int color){
		mRenderer.setLabelsColor(color);
	}
	/**
	 * 设置坐标标题的文字大小
	 * @param textSize 大小
	 */
	public void setLabelsTextSize(float textSize){
		mRenderer.setLabelsTextSize(textSize);
	}
	/**
	 * 获取显示view
	 * @return view
	 */
	public GraphicalView getContentView() {
		// Builds a new view on each call from the current dataset and renderer.
		return ChartFactory.getBarChartView(mContext,
				mSeriesDataset, mRenderer, BarChart.Type.STACKED);
	}

}
