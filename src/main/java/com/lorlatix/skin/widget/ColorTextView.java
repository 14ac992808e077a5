/*
 * Inserts a string into the view's current text at a given index and colors only the inserted
 * characters with a foreground color span.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlatix.skin.R;

public class ColorTextView extends TextView {

	public ColorTextView(Context context) {
		this(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在指定位置插入传入的文本，并设置为高亮颜色
	 */
	public void setColorText(String text, int start) {
		// start must be between 0 and the current length, or substring throws. Example: "abcd"
		// with "XY" at 2 gives "abXYcd", with the span covering 2 to 4.
		String mText = getText().toString();
		String before = mText.substring(0, start);
		// The rest of the current text follows the inserted text.
		String after = mText.substring(start);
		int length = text.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(before + text + after);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tab_pink));
		// With EXCLUSIVE_EXCLUSIVE, text later typed at either edge of the span stays uncolored.
		builder.setSpan(redSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(builder);
	}
	
}
