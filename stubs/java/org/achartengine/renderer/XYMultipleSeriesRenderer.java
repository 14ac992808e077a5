// Working replacement for achartengine's XY chart renderer: axis range, labels, bar spacing and pan of an XY chart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a single x and y range, and keeps the text labels sorted by position; it draws nothing.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double xMin = 0;
	private double xMax = 1;
	private double yMin = 0;
	private double yMax = 1;
	private int xLabels = 5;
	private int yLabels = 5;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private int xLabelsColor = Color.LTGRAY;
	private final Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
	private int marginsColor = Color.TRANSPARENT;
	private double barSpacing = 0;

	/** {xMin, xMax, yMin, yMax} */
	public void setRange(double[] range) {
		xMin = range[0];
		xMax = range[1];
		yMin = range[2];
		yMax = range[3];
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	/** Moves the visible x range. */
	public void setXRange(double min, double max) {
		xMin = min;
		xMax = max;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public String getXTextLabel(Double x) {
		return xTextLabels.get(x);
	}

	public Double[] getXTextLabelLocations() {
		return xTextLabels.keySet().toArray(new Double[0]);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public Double[] getYTextLabelLocations() {
		return yTextLabels.keySet().toArray(new Double[0]);
	}

	public String getYTextLabel(Double y) {
		return yTextLabels.get(y);
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** Colour of the y labels of one scale (the y axis of that number). */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColors.put(scale, color);
	}

	public int getYLabelsColor(int scale) {
		Integer color = yLabelsColors.get(scale);
		return color == null ? Color.LTGRAY : color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** Gap between bars as a share of a bar's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setPanEnabled(boolean x, boolean y) {
		// This stub ignores the y argument and stores only the x pan flag, whereas achartengine
		// also records whether y panning is enabled.
		panXEnabled = x;
	}
}
