/*
 * Title bar that reads a stored style value when it is built and inflates one of two layouts into
 * itself. It then has xUtils fill the annotated child views and bind the click handler. The
 * setters show one piece and give it text or an image. Back-button taps go to a Callback set
 * through setCallback.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.ShardPreUtils;

public class TitleBar extends RelativeLayout {

    private Callback mCallback;
    private int type;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read before init, which needs it to pick a layout; any value other than 1 gives
        // title_bar2.
        type = ShardPreUtils.readTypeStyle(context);

        init();
    }

    private void init() {
    	View view;
    	// The stored device type picks which title bar layout is used
    	if (type == 1) {
    		view = View.inflate(getContext(), R.layout.title_bar, this);
		}else {
			view  = View.inflate(getContext(), R.layout.title_bar2, this);
		}

        // View.inflate with a non-null root returns that root, so view is this TitleBar and
        // injection fills this class's annotated fields. Until it runs those fields are null, so
        // setters only work after construction.
        ViewUtils.inject(view);
    }

    @ViewInject(R.id.back_button)
    private TextView mBackBtn;

    @ViewInject(R.id.right_btn)
    private TextView mRightBtn;
    
    @ViewInject(R.id.right_image)
    private ImageView mRightImage;

    @ViewInject(R.id.title_name)
    private TextView mTitle;

    @ViewInject(R.id.title_img)
    private ImageView mTitleImg;

    public void setTitle(int rsid) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(rsid);
    }

    public void setTitle(String text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(text);
    }

    public void setLeftBtnText(int rsid) {
        mBackBtn.setVisibility(View.VISIBLE);
        // The plain "back" text is shown as an empty label
        if (rsid == R.string.back) {
            mBackBtn.setText("");
        } else {
            mBackBtn.setText(rsid);

        }
    }

    public void setRightBtnText(int rsid) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(rsid);
    }
    
    public void setRightImage(int rsid) {
    	mRightImage.setVisibility(View.VISIBLE);
    	mRightImage.setImageResource(rsid);
    }

    /**
     * Only back_button is bound, so taps on the right button or image never reach the callback
     * from here.
     */
    @OnClick( {
        R.id.back_button
    })
    public void buttonClick(View v) {
        // With no callback set, a back tap does nothing.
        if (this.mCallback != null) {
            this.mCallback.buttonClick(v);
        }
    }

    public interface Callback {
        public void buttonClick(View view);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setTitleBackground(int rsid) {
        mTitleImg.setVisibility(View.VISIBLE);
        mTitleImg.setImageResource(rsid);
    }
}
