// Working replacement for achartengine's chart renderer: the series renderers and the settings shared by every chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the series renderers in the order added and a set of settings, and draws nothing; the
 * legend flag, axis title size and zoom rate are stored, but this stub has no getter for them.
 */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int backgroundColor = Color.TRANSPARENT;
	private boolean showLegend = true;
	private boolean showLabels = true;
	private boolean displayValues;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private boolean showAxes = true;
	private int axesColor = Color.LTGRAY;
	private float axisTitleTextSize = 12;
	private float zoomRate = 1.5f;
	protected boolean panXEnabled = true;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setZoomRate(float rate) {
		zoomRate = rate;
	}

	public void setPanEnabled(boolean enabled) {
		panXEnabled = enabled;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}
}
