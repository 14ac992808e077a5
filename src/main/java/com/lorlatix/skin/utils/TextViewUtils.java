/*
 * Inserts line breaks into a TextView's text, measuring each character with the view's Paint so
 * that no line exceeds the padded width.
 */
package com.lorlatix.skin.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView 文字按宽度换行
 */
public class TextViewUtils {

	/** 在放不下的位置插入换行，使每行都不超过控件的可用宽度 */
	public static String autoSplitText(TextView tv) {
		String rawText = tv.getText().toString();
		Paint paint = tv.getPaint();
		// Available width excludes padding; before layout getWidth() is 0, so the text comes back
		// unchanged.
		float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		if (width <= 0) {
			return rawText;
		}
		// Carriage returns are dropped so that only \n separates lines; each original line is
		// measured on its own.
		String[] lines = rawText.replaceAll("\r", "").split("\n");
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			if (paint.measureText(line) <= width) {
				sb.append(line);
			} else {
				float lineWidth = 0;
				for (int i = 0; i < line.length(); i++) {
					char ch = line.charAt(i);
					float w = paint.measureText(String.valueOf(ch));
					// Breaks before a character that would overflow, but never at the start of a
					// line, so a glyph wider than the view still gets a line to itself. Example:
					// width 100 and glyphs of 40 put a break before the third glyph, since 80 + 40
					// > 100.
					if (lineWidth + w > width && lineWidth > 0) {
						sb.append("\n");
						lineWidth = 0;
					}
					sb.append(ch);
					lineWidth += w;
				}
			}
			sb.append("\n");
		}
		// 去掉最后多加的换行
		if (!rawText.endsWith("\n") && sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
