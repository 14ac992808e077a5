// Working replacement for achartengine's chart base: a chart that paints itself on a canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;

public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int width, int height, Paint paint);

	/** Drags the chart dx pixels sideways; false when it cannot move. */
	public boolean pan(float dx) {
		return false;
	}

	static String format(double value) {
		return new DecimalFormat("0.##").format(value);
	}
}
