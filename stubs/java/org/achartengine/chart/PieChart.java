// Working replacement for achartengine's pie chart: one slice per value of the series, coloured by the series renderers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public CategorySeries getDataset() {
		return dataset;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}

	/**
	 * No title, legend or category-name labels are drawn, though achartengine's pie chart shows
	 * labels and a legend by default; display values go inside the slices.
	 */
	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawColor(renderer.getBackgroundColor());
		double total = 0;
		for (int i = 0; i < dataset.getItemCount(); i++) {
			total += Math.max(0, dataset.getValue(i));
		}
		int colors = renderer.getSeriesRendererCount();
		if (total <= 0 || colors == 0) {
			return;
		}
		float radius = Math.min(width, height) * 0.4f;
		float cx = width / 2f;
		float cy = height / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = 0;
		for (int i = 0; i < dataset.getItemCount(); i++) {
			float sweep = (float) (Math.max(0, dataset.getValue(i)) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i % colors).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			if (renderer.isDisplayValues() && sweep > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				paint.setColor(renderer.getLabelsColor());
				paint.setTextSize(renderer.getLabelsTextSize());
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(format(dataset.getValue(i)), cx + (float) (Math.cos(mid) * radius * 0.6), cy + (float) (Math.sin(mid) * radius * 0.6), paint);
			}
			start += sweep;
		}
	}
}
