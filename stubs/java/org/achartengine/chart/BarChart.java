// Working replacement for achartengine's bar chart: draws the dataset's series as bars (stacked: all at the same x, in dataset order).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {
	public enum Type {
		DEFAULT, STACKED
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;
	private final double panMin;
	private final double panMax;
	private float unitX;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
		// 拖动范围：原范围与数据两侧各留一格
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int j = 0; j < s.getItemCount(); j++) {
				min = Math.min(min, s.getX(j) - 1);
				max = Math.max(max, s.getX(j) + 1);
			}
		}
		panMin = min;
		panMax = max;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Paints only the bars, value texts, labels and axes; achartengine's bar chart also draws the
	 * chart and axis titles, the legend and grid lines when the renderer asks for them.
	 */
	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = renderer;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawColor(r.getMarginsColor());
		float text = r.getLabelsTextSize();
		boolean yLabels = r.isShowLabels() && (r.getYLabels() > 0 || r.getYTextLabelLocations().length > 0);
		float maxValueText = 0;
		for (int i = 0; i < r.getSeriesRendererCount(); i++) {
			if (r.getSeriesRendererAt(i).isDisplayChartValues()) {
				maxValueText = Math.max(maxValueText, r.getSeriesRendererAt(i).getChartValuesTextSize());
			}
		}
		float left = yLabels ? text * 3 : text / 2;
		float right = width - text / 2;
		float top = maxValueText + text / 2;
		float bottom = height - (r.isShowLabels() ? text * 2 : text / 2);
		double xMin = r.getXAxisMin();
		double xMax = Math.max(r.getXAxisMax(), xMin + 1e-9);
		double yMin = r.getYAxisMin();
		double yMax = r.getYAxisMax() > yMin ? r.getYAxisMax() : yMin + 1;
		unitX = (float) ((right - left) / (xMax - xMin));
		float unitY = (float) ((bottom - top) / (yMax - yMin));

		canvas.save();
		canvas.clipRect(left, 0, right, height);
		int count = dataset.getSeriesCount();
		float barWidth = (float) (unitX / (1 + r.getBarSpacing()));
		float base = bottom - (float) ((Math.max(yMin, Math.min(0, yMax)) - yMin) * unitY);
		for (int i = 0; i < count; i++) {
			XYSeries s = dataset.getSeriesAt(i);
			SimpleSeriesRenderer sr = r.getSeriesRendererCount() > 0 ? r.getSeriesRendererAt(i % r.getSeriesRendererCount()) : new SimpleSeriesRenderer();
			float w = type == Type.STACKED ? barWidth : barWidth / count;
			for (int j = 0; j < s.getItemCount(); j++) {
				float cx = left + (float) ((s.getX(j) - xMin) * unitX);
				float x0 = type == Type.STACKED ? cx - w / 2 : cx - barWidth / 2 + i * w;
				float y = bottom - (float) ((Math.min(Math.max(s.getY(j), yMin), yMax) - yMin) * unitY);
				paint.setColor(sr.getColor());
				canvas.drawRect(x0, Math.min(y, base), x0 + w, Math.max(y, base), paint);
				if (sr.isDisplayChartValues() && s.getY(j) != 0) {
					paint.setTextSize(sr.getChartValuesTextSize());
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format(s.getY(j)), x0 + w / 2, Math.min(y, base) - 4, paint);
				}
			}
		}
		if (r.isShowLabels()) {
			paint.setTextSize(text);
			paint.setColor(r.getXLabelsColor());
			paint.setTextAlign(r.getXLabelsAlign());
			float ly = bottom + text * 1.3f;
			for (Double x : r.getXTextLabelLocations()) {
				if (x >= xMin && x <= xMax) {
					canvas.drawText(r.getXTextLabel(x), left + (float) ((x - xMin) * unitX), ly, paint);
				}
			}
			for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
				double x = xMin + i * (xMax - xMin) / r.getXLabels();
				canvas.drawText(format(x), left + (float) ((x - xMin) * unitX), ly, paint);
			}
		}
		canvas.restore();

		if (r.isShowAxes()) {
			paint.setColor(r.getAxesColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}
		if (yLabels) {
			paint.setTextSize(text);
			paint.setColor(r.getYLabelsColor(0));
			paint.setTextAlign(r.getYLabelsAlign());
			float lx = r.getYLabelsAlign() == Paint.Align.LEFT ? 0 : r.getYLabelsAlign() == Paint.Align.CENTER ? left / 2 : left - 4;
			for (Double y : r.getYTextLabelLocations()) {
				if (y >= yMin && y <= yMax) {
					canvas.drawText(r.getYTextLabel(y), lx, bottom - (float) ((y - yMin) * unitY) + text / 3, paint);
				}
			}
			for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
				double y = yMin + i * (yMax - yMin) / r.getYLabels();
				canvas.drawText(format(y), lx, bottom - (float) ((y - yMin) * unitY) + text / 3, paint);
			}
		}
	}

	@Override
	public boolean pan(float dx) {
		if (!renderer.isPanXEnabled() || unitX <= 0) {
			return false;
		}
		double span = renderer.getXAxisMax() - renderer.getXAxisMin();
		double min = renderer.getXAxisMin() - dx / unitX;
		min = Math.max(panMin, Math.min(panMax - span, min));
		if (panMax - span < panMin || min == renderer.getXAxisMin()) {
			return false;
		}
		renderer.setXRange(min, min + span);
		return true;
	}
}
