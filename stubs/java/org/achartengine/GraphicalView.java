// Working replacement for achartengine's chart view: a View that draws its chart and drags it sideways when the chart pans.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private float lastX;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	public AbstractChart getChart() {
		return chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), paint);
	}

	/**
	 * Only sideways drags pan the chart in this stub, with no pinch zoom or zoom buttons, unlike
	 * achartengine's view, which can also zoom.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (chart.pan(event.getX() - lastX)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
			lastX = event.getX();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
