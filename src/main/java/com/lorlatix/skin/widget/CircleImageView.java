/*
 * Draws the image as a circle: onDraw builds a BitmapShader from the current drawable, scaled and
 * centred so the image covers the padded content area, then paints a circle with that shader whose
 * radius is half the smaller side. The shader is kept in mPaint and tied to mShaderDrawable;
 * setting a drawable or resizing clears that tie, so the next draw rebuilds the shader. onDraw
 * does not call super, so ImageView's own drawing is skipped.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片按 centerCrop 缩放后裁成圆形（BitmapShader）。
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/** 当前着色器对应的图片，图片换了就重建着色器 */
	private Drawable mShaderDrawable;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Clearing the cache forces a rebuild on the next draw even when the same drawable object
		// is set again, which the reference check in onDraw would otherwise miss.
		mShaderDrawable = null;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The scale and offset depend on the view size, so a resize must rebuild the matrix.
		mShaderDrawable = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0) {
			return;
		}
		// Reference comparison: the shader is rebuilt only when the drawable changed or the cache
		// was cleared.
		if (mShaderDrawable != d) {
			setupShader(d, vw, vh);
		}
		// Radius is half the smaller side; for example, a 200×120 content area gives radius 60,
		// centred within the padding.
		canvas.drawCircle(getPaddingLeft() + vw / 2f, getPaddingTop() + vh / 2f, Math.min(vw, vh) / 2f, mPaint);
	}

	private void setupShader(Drawable d, int vw, int vh) {
		Bitmap bitmap = null;
		if (d instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		}
		if (bitmap == null) {
			// 非位图（如颜色、渐变）先画到一张位图上
			int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : vw;
			int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : vh;
			bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			// Bounds are saved and restored so that rendering into the bitmap does not change how
			// the drawable is laid out elsewhere.
			Rect old = new Rect(d.getBounds());
			d.setBounds(0, 0, bw, bh);
			d.draw(new Canvas(bitmap));
			d.setBounds(old);
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the image cover both sides, as in centerCrop. Example: a 100×50
		// bitmap in a 200×200 area scales by max(2, 4) = 4 to 400×200 and is shifted left by 100
		// and not vertically.
		float scale = Math.max((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(getPaddingLeft() + (vw - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (vh - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(shader);
		mShaderDrawable = d;
	}
}
