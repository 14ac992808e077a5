/*
 * Animates a connect button. A worker thread raises a frame counter every 250ms and sends a
 * message to a Handler that calls invalidate. onDraw picks one of three bitmaps by frame, then
 * draws a centered label. The label reads "connected" when the shared BluStaValue state reports a
 * connection to this view's macAddress. The bitmaps are decoded lazily at view size from one of
 * two drawable sets chosen by the stored typeStyle. start runs the loop only while isClick is true
 * and then clears it; stop ends the loop, sets isClick again and resets the frame to 0.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.BitmapUtil;
import com.lorlatix.skin.utils.ShardPreUtils;

public class ConnectButton extends View {
	private Bitmap btnone, btntwo, btnthree;
	private int canvasW;
	private int canvasH;
	private int frame = 0;
	private float textSize = 26;
	private boolean isClick = true;// 原始的时候在点击的时候可以。连接过程是不能点的
	private boolean conn = true;
	//连接设备的macAddress 
	private String macAddress = "";
	private int typeStyle;

	/**
	 * The Handler binds to the thread that builds the view, so invalidate runs there even though
	 * the messages come from the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	public ConnectButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConnectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		typeStyle = ShardPreUtils.readTypeStyle(context);
	}

	public ConnectButton(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvasW = getWidth();
		canvasH = getHeight();
		textSize = getResources().getDimension(R.dimen.text_size26);
		BitmapFactory.Options opts;
		// Each bitmap is built once, at the size the view has on its first draw. Later size
		// changes don't rescale it, because the field stays non-null. The decoded source is
		// recycled after resizeBitmap returns.
		if (btnone == null) {
			opts = new BitmapFactory.Options();
			Bitmap bitmap = null;
			if (typeStyle == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_one, opts);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_one2, opts);
			}
			btnone = BitmapUtil.resizeBitmap(bitmap, canvasW, canvasH);
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}
		if (btntwo == null) {
			opts = new BitmapFactory.Options();
			Bitmap bitmap = null;
			if (typeStyle == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_two, opts);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_two2, opts);
			}
			btntwo = BitmapUtil.resizeBitmap(bitmap, canvasW, canvasH);
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}
		if (btnthree == null) {
			opts = new BitmapFactory.Options();
			Bitmap bitmap = null;
			if (typeStyle == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_three, opts);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_con_three2, opts);
			}
			btnthree = BitmapUtil.resizeBitmap(bitmap, canvasW, canvasH);
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}

		drawbk(canvas);

	}

	private void drawbk(Canvas canvas) {
		// As frame counts up, the cycle shows three, two, one, two, so the image pulses back and
		// forth. Frame 0, the value after stop, shows btnthree.
		switch (frame % 4) {
		case 0:
			canvas.drawBitmap(btnthree, 0, 0, null);
			break;
		case 1:
		case 3:
			canvas.drawBitmap(btntwo, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(btnone, 0, 0, null);
			break;
		}

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(Color.rgb(255, 255, 255));
		// The "connected" label needs the global flag and an address equal to this button's
		// macAddress. Otherwise the "tap to connect" label is drawn.
		if (BluStaValue.deviceConnctState && BluStaValue.deviceAddress.equals(macAddress)) {
			String bt_name = "已连接";
			float textswidth = paint.measureText(bt_name);
			// x is the centre minus half the measured width, so width 200 and text width 80 give x
			// = 60. Adding half the text size to the mid height roughly centers the baseline.
			canvas.drawText(bt_name,  canvasW / 2 - textswidth / 2, canvasH / 2 + textSize / 2.0F, paint);
		} else {
			String bt_name = "点击连接";
			float textswidth = paint.measureText(bt_name);
			canvas.drawText(bt_name, canvasW / 2 - textswidth / 2.0F, canvasH / 2 + textSize / 2.0F, paint);
		}
	}


	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean click) {
		this.isClick = click;
	}

	public void start() {
		// The isClick guard stops a second tap from starting a second animation thread.
		if (isClick) {
			conn = true;// 开启连接搜索
			isClick = false;// 不让再次点击
			new Thread() {
				@Override
				public void run() {
					// The loop runs until stop sets conn to false. An interrupt is printed and the
					// loop goes on.
					while (conn) {
						try {
							frame++;
							Message msg = new Message();
							handler.sendMessage(msg);
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

	}

	public void stop() {
		conn = false;
		isClick = true;
		// Resetting frame makes the next draw show btnthree, the resting image.
		frame = 0;
		invalidate();
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
