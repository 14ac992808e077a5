/*
 * Shows a share menu as a popup. It inflates one of two layouts by the stored typeStyle, links
 * four share TextViews to the caller's click listener and links the cancel view to dismiss. The
 * popup fills the screen width, wraps its height and uses the AnimBottom animation. A finger
 * lifted on the content view above the pop_layout panel closes it.
 */
package com.lorlatix.skin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.ShardPreUtils;

public class SharePopupWindow extends PopupWindow {

    private View mMenuView;
    private TextView qq_friend;
    private TextView wecha_friend;
    private TextView sina;
    private TextView circle_of_friends;
    private TextView cancel_share_tv;

    /**
     * The caller's listener gets the clicked view, so it can tell the share targets apart by id.
     */
    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int newTypeStyle = ShardPreUtils.readTypeStyle(context);
        if (newTypeStyle == 1) {
            mMenuView = inflater.inflate(R.layout.share_platform, null);
        } else {
            mMenuView = inflater.inflate(R.layout.share_platform2, null);
        }
        qq_friend = (TextView) mMenuView.findViewById(R.id.qq_friend);
        wecha_friend = (TextView) mMenuView.findViewById(R.id.wecha_friend);
        sina = (TextView) mMenuView.findViewById(R.id.sina);
        circle_of_friends = (TextView) mMenuView
                .findViewById(R.id.circle_of_friends);
        cancel_share_tv = (TextView) mMenuView
                .findViewById(R.id.cancel_share_tv);
        cancel_share_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A share click goes only to the caller; the popup doesn't dismiss itself here.
        qq_friend.setOnClickListener(itemsOnClick);
        wecha_friend.setOnClickListener(itemsOnClick);
        sina.setOnClickListener(itemsOnClick);
        circle_of_friends.setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take touches and the back key.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        // 点击弹窗内容以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured within mMenuView, the same frame as event.getY. Example:
                // panel top 600 and a tap at y 300 closes the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mMenuView.
                return true;
            }
        });

    }

}
