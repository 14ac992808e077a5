/*
 * Shows an image through a Matrix. resetMatrix fits and centres the image whenever the image or
 * the view size changes, and records that fit as mBaseScale. Pinch and double-tap both go through
 * zoom, which clamps the scale and scales about the touch point, and a drag while zoomed
 * translates the matrix. Each of these runs fixBounds before setImageMatrix, so the image stays
 * centred or edge-filling. onTouchEvent feeds both detectors on every event and then tells the
 * parent whether it may intercept.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动。未放大时不拦截横向滑动，ViewPager照常翻页。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix;
	/**
	 * Reused buffer for Matrix.getValues, so reading the scale on every touch event allocates
	 * nothing.
	 */
	private final float[] mValues = new float[9];
	/** 图片适应控件时的缩放比例 */
	private float mBaseScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// With mBaseScale 0.5, an unzoomed image goes to 1.0 and a zoomed one goes back to
				// 0.5. zoom takes a factor, not a scale, hence target / getScale().
				float target = isZoomed() ? mBaseScale : mBaseScale * 2;
				zoom(target / getScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!isZoomed()) {
					return false;
				}
				mMatrix.postTranslate(-dx, -dy);
				fixBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大或双指操作时不让父控件（ViewPager）拦截；否则交给它翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
		}
		return true;
	}

	/**
	 * 图片居中并完整显示在控件内
	 */
	private void resetMatrix() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// A width or height of 0 means the view is not laid out yet; onSizeChanged calls this
		// again once a size is known.
		if (mMatrix == null || d == null || w == 0 || h == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Fits the whole image. For a 1080×1920 view and a 2000×1000 image, min(0.54, 1.92) =
		// 0.54, which leaves the image 1080×540, shifted down by (1920 − 540) / 2 = 690.
		mBaseScale = Math.min((float) w / dw, (float) h / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((w - dw * mBaseScale) / 2, (h - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin keeps float error after zooming back to the base from counting as zoomed.
		return getScale() > mBaseScale * 1.01f;
	}

	/**
	 * 以 (fx, fy) 为中心缩放，比例限制在 mBaseScale 到 MAX_SCALE 倍之间
	 */
	private void zoom(float factor, float fx, float fy) {
		if (getDrawable() == null) {
			return;
		}
		float scale = getScale();
		// Clamp example: a base of 0.54 allows scales from 0.54 to 2.16. At 2.0, a factor of 1.5
		// asks for 3.0 and gets 2.16, so postScale applies 1.08.
		float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_SCALE));
		mMatrix.postScale(target / scale, target / scale, fx, fy);
		fixBounds();
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片比控件小的方向居中，比控件大的方向不留空白
	 */
	private void fixBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds through the current matrix to get its on-screen rectangle.
		mMatrix.mapRect(r);
		mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
	}

	private static float offset(float start, float end, int size) {
		// If the image is smaller than the view, it is centred. A span of 100–700 in a 1080 view
		// gives (1080 − 600) / 2 − 100 = 140, which moves it to 240–840.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// If the image is larger than the view, an edge that leaves a gap is pulled back to the
		// border; otherwise nothing moves.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
