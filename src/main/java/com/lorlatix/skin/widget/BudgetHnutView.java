/*
 * Builds an achartengine pie chart from one array of values. The constructor sets up a renderer
 * with labels, legend and panning turned off and one colour per slice. setData appends the values
 * to a single CategorySeries, and getBudgetDougHnutView renders the series with that renderer.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class BudgetHnutView
{
	private Context mContext;
	private DefaultRenderer mRenderer;
	private CategorySeries mDataset;
	private double[] mData;

	public BudgetHnutView(Context context,String[] colors)
	{
		mContext = context;
		mRenderer = new DefaultRenderer();
		mDataset = new CategorySeries("");
		mRenderer.setShowLegend(false);
		setShowLables(false);
		setPanEnabled(false);

		int length = colors.length;
		// Renderers are added in reverse, so the last colour string styles the first data value
		// and colors[0] styles the last one.
		for (int i = length -1; i >= 0; i--)
		{
			SimpleSeriesRenderer render = new SimpleSeriesRenderer();
			render.setColor(Color.parseColor(colors[i]));
			mRenderer.addSeriesRenderer(render);
		}
	}

	public void setData(double[] data)
	{
		mData = data;
		// Values are appended to the same series, so calling setData a second time adds to the
		// slices already there.
		buildDataSet();
	}

	public void setBackground(int color)
	{
		mRenderer.setBackgroundColor(color);
	}
	/**
	 * 设置是否显示标签
	 * @param isShow 是否显示
	 */
	public void setShowLables(boolean isShow)
	{
		mRenderer.setShowLabels(isShow);
	}
	/**
	 * 设置标签文字大小
	 * @param size 文字大小
	 */
	public void setLabelsTextSize(float size)
	{
		mRenderer.setLabelsTextSize(size);
	}
	/**
	 * 设置是否支持拖拽
	 * @param isEnabled 是否支持
	 */
	public void setPanEnabled(boolean isEnabled)
	{
		mRenderer.setPanEnabled(isEnabled);
	}
	/**
	 * 设置是否显示值
	 * @param isDisplay 是否显示
	 */
	public void setDisplayValues(boolean isDisplay)
	{
		mRenderer.setDisplayValues(isDisplay);
	}

	public void buildDataSet()
	{
		for (int i = 0; i < mData.length; i++)
		{
			mDataset.add(mData[i]);
		}
	}

	/**
	 * Each call creates a new view from the current series and renderer.
	 */
	public GraphicalView getBudgetDougHnutView()
	{
		return ChartFactory.getPieChartView(mContext, mDataset, mRenderer);
	}
}
