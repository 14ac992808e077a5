/*
 * Builds a compound button by inflating view_customview into itself. It shows a count and a label
 * in two TextViews and switches the inner content layout's background between two drawable ids by
 * selected state. setBackgroundImg stores the pair and applies the unselected one; later
 * setSelected calls choose between them.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.TextViewUtils;

public class CustomButton extends LinearLayout {
    private LinearLayout contentView;
    private TextView tvCount;
    private TextView tvText;
    /**
     * Index 0 is the unselected background and index 1 the selected one. Any array passed in needs
     * at least two entries.
     */
    private int[] imgRes = new int[2];

    public CustomButton(Context context) {
        // The attrs constructor inflates the layout, which the setters need.
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout and returns the CustomButton itself.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_customview, this);

        contentView = (LinearLayout) view.findViewById(R.id.llContent);

        tvCount = (TextView) view.findViewById(R.id.tvCount);
        tvText = (TextView) view.findViewById(R.id.tvText);
    }

    public void setCount(String count) {
        tvCount.setText(count);
    }

    public void setTextColor(int color) {
        tvCount.setTextColor(color);
        tvText.setTextColor(color);
    }

    public void setBackgroundImg(int[] res) {
        this.imgRes = res;
        setSelected(false);
    }

    public void setText(String text) {
        this.tvText.setText(text);

        // Waits for a layout pass so tvText has a width, then swaps in the text returned by
        // TextViewUtils.autoSplitText. The listener removes itself, so it fires once per setText
        // call.
        tvText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tvText.setText(TextViewUtils.autoSplitText(tvText));
            }
        });
    }

    public void setCountSize(float size) {
        tvCount.setTextSize(size);
    }

    public void setTextSize(float size) {
        tvText.setTextSize(size);
    }

    /**
     * Selected shows imgRes[1] and unselected shows imgRes[0].
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            contentView.setBackgroundResource(imgRes[1]);
        } else {
            contentView.setBackgroundResource(imgRes[0]);
        }
    }
    
}
