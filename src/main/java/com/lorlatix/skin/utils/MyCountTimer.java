/*
 * A CountDownTimer that drives a TextView button. On each tick it disables the button and shows
 * the seconds left; on finish it restores a string resource and re-enables the button.
 * Constructors choose the total time, the end text, an optional prefix and optional colors.
 * Without explicit times the count is 60000 ms in 1000 ms steps. Callers start it with start().
 */
package com.lorlatix.skin.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;

public class MyCountTimer extends CountDownTimer {
	private TextView btn;
	private Context context;
	/**
	 * Empty by default, so onTick uses the resource text unless a prefix was given.
	 */
	private String frontStr = "";
	private int endStrRid;
	private int normalColor;
	private int timingColor ;
	/**
	 * 60000 ms at 1000 ms steps gives about 60 ticks.
	 */
	public static final int TIME_COUNT = 60000 ;

	public MyCountTimer(long millisInFuture, long countDownInterval,TextView btn, int endStrRid,String frontStr) {
		super(millisInFuture, countDownInterval);
		this.context = btn.getContext();
		this.btn = btn;
		this.endStrRid=endStrRid;
		this.frontStr = frontStr;
	}

	public MyCountTimer(TextView btn, int endStrRid) {
		super(TIME_COUNT, 1000);
		this.context = btn.getContext();
		this.btn = btn;
		this.endStrRid=endStrRid;
	}
	public MyCountTimer(TextView btn,Context context) {
		super(TIME_COUNT, 1000);
		this.context=context;
		this.btn = btn;
		// The end text is fixed to get_code_text for this constructor and for the color
		// constructor that delegates to it.
		this.endStrRid=R.string.get_code_text;
	}
	
	/**
	 * Colors stay 0 unless given here, and only non-zero values are applied to the text.
	 */
	public MyCountTimer(Context context,TextView btn, int normalColor,int timingColor) {
		this(btn,context);
		this.normalColor=normalColor;
		this.timingColor=timingColor;
	}
	@Override
	public void onFinish() {
		if (normalColor!=0) {
			btn.setTextColor(normalColor);
		}
			btn.setText(endStrRid);
			btn.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (timingColor!=0) {
		btn.setTextColor(timingColor);
		}
		btn.setEnabled(false);
		// onTick reads context, which the constructors without one take from the button. For
		// example, 42000 ms left shows 42.
		String str = frontStr+millisUntilFinished / 1000+context.getResources().getString(R.string.text_get_code_again);
		// When getLanguage() is true, String.format puts the seconds into the resource string
		// instead of appending the string after the number.
		if (MyApp.getLanguage()) {
			str =  context.getResources().getString(R.string.text_get_code_again);
			str = String.format(str, String.valueOf(millisUntilFinished / 1000));
		}
		// A non-empty prefix overrides both forms above: frontStr "Wait " with 42000 ms left shows
		// "Wait 42sec".
		if(TextUtils.isEmpty(frontStr)){
			btn.setText(str);
		}else{
			btn.setText(frontStr+millisUntilFinished / 1000+"sec");
		}
	}
}
