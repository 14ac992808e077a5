/*
 * Draws up to four border lines over a TextView after its normal drawing. Each side is turned on
 * by a nonzero integer from the TextLine styleable attributes or a setter. Line width and color
 * come from the DIMEN_4PX and box_border_color resources. The setters don't call invalidate, so
 * changes show on the next redraw.
 */
package com.lorlatix.skin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlatix.skin.R;

/**
 * 带边框的TextView
 */
public class LineTextView extends TextView {
    /**
     * The context is kept for the dimension lookup in onDraw.
     */
    public Context context;
    public int topishave;// 非0时画上边框
    private int bottonishave;// 非0时画下边框
    private int leftishave;// 非0时画左边框
    private int rightishave;// 非0时画右边框

    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // attrs is null when the view is built from code, so each side reads its default of 0 and
        // no border is drawn.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextLine);
        topishave = mTypedArray
                .getInteger(R.styleable.TextLine_topishave, 0);
        bottonishave = mTypedArray.getInteger(
                R.styleable.TextLine_bottonishave, 0);
        leftishave = mTypedArray
                .getInteger(R.styleable.TextLine_leftishave, 0);
        rightishave = mTypedArray.getInteger(
                R.styleable.TextLine_rightishave, 0);

        mTypedArray.recycle();

    }

    /**
     * Each is-getter returns the int flag for its side; nonzero means that side is drawn.
     */
    public int isTopishave() {
        return topishave;
    }

    public void setTopishave(int topishave) {
        this.topishave = topishave;
    }

    public int isBottonishave() {
        return bottonishave;
    }

    public void setBottonishave(int bottonishave) {
        this.bottonishave = bottonishave;
    }

    public int isLeftishave() {
        return leftishave;
    }

    public void setLeftishave(int leftishave) {
        this.leftishave = leftishave;
    }

    public int isRightishave() {
        return rightishave;
    }

    public void setRightishave(int rightishave) {
        this.rightishave = rightishave;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is made on every draw, which is what the SuppressLint covers.
        Paint paint = new Paint();
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_4PX));// 边框线宽度
        paint.setColor(getResources().getColor(R.color.box_border_color));
        if (topishave != 0) {
            // A stroke is centered on its line, so at y = 0 only half of it falls inside the view:
            // a 4px width shows 2px.
            canvas.drawLine(0, 0, getWidth(), 0, paint);
        }
        if (bottonishave != 0) {
            // The bottom and right lines use size minus 1 to land on the last pixel row or column,
            // while top and left span the full size.
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }

        if (leftishave != 0) {
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
        if (rightishave != 0) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        }

    }

}
