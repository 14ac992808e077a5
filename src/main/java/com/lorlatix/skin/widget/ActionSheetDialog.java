/*
 * Collects menu entries in a list and turns them into centred 45 dp TextViews only when show()
 * runs, so every item added before show() appears. builder() inflates the layout and creates the
 * Dialog, and it must run before setCancelable, setCanceledOnTouchOutside or show, which use the
 * fields it sets. The window is pinned to the bottom at full width with wrapped height, and the
 * cancel text only dismisses it.
 */
package com.lorlatix.skin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatix.skin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择菜单。用法：new ActionSheetDialog(ctx).builder().addSheetItem(...).show()；
 * 菜单项放在 sLayout_content 里的 lLayout_content 中；点击第 n 项（从1开始，按添加顺序）回调 onClick(n) 后关闭。
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	/**
	 * Holds only the generated item views; it is emptied at the start of each setSheetItems call.
	 */
	private LinearLayout lLayout_content;
	/**
	 * Insertion order sets both the display order and the 1-based index passed to listeners.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		// 没有调用者设置标题
		txt_title.setVisibility(View.GONE);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Gravity and layout are applied to the dialog's window after setContentView; LEFT|BOTTOM
		// with MATCH_PARENT width makes the sheet span the bottom edge.
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * A null color falls back to Blue when the views are built; with a null listener, a click only
	 * closes the dialog.
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Item views are rebuilt on every call, so calling show again after adding items includes
		// the new ones without duplicating the old ones.
		setSheetItems();
		dialog.show();
	}

	/**
	 * 按添加顺序生成菜单项
	 */
	private void setSheetItems() {
		lLayout_content.removeAllViews();
		// 45 dp in pixels, truncated by the cast; for example, density 1.5 gives 67.5, which
		// becomes 67.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		for (int i = 1; i <= sheetItemList.size(); i++) {
			// The loop runs from 1 to size, so index is the 1-based position and the list read
			// uses i - 1; the final copy lets the anonymous listener capture it.
			final int index = i;
			final SheetItem item = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// parseColor takes the enum's hex string; for example, Red gives #FD4A2E.
			textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getName()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
					// Dismisses after the callback, and also when no listener was given.
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant stores its hex color string in name, read through getName().
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E"), Black("#000000");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
