/*
 * Shows a passed-in AlertDialog as a progress box built from the dialog_longining layout, with a
 * string resource as its message, sized from the screen width. The three createDialog overloads
 * differ in what cancelling stops: an INetEngin, a MyHttpCilent, or nothing. The overload without
 * a request also uses a shorter height. Each overload calls show() before setContentView, because
 * an AlertDialog installs its own layout when first shown and would replace content set earlier.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlatix.skin.R;
import com.lorlatix.skin.net.INetEngin;
import com.lorlatix.skin.net.MyHttpCilent;

public class LoadUtils {
	public static void createDialog(AlertDialog mProgressDiaog,Activity mActivity,final INetEngin iNetEngin,int mprogressMessage,boolean isCancle){
		// With isCancle false the back key cannot cancel the dialog, so the request is not stopped
		// through onCancel.
		mProgressDiaog.setCancelable(isCancle);
		mProgressDiaog.show();	
		View view = getDialogView(mActivity, mprogressMessage);
		mProgressDiaog.setContentView(view);		
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the input method.
		mProgressDiaog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		// Height is taken from the screen width too, so the box is square: a 1080 px wide screen
		// gives 648 by 648.
		mProgressDiaog.getWindow().setLayout(getDialogSize(mActivity,0.6f), getDialogSize(mActivity,0.6f));	
		mProgressDiaog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// A null engine is allowed; cancelling then only closes the dialog.
				if (iNetEngin != null) {
					iNetEngin.canCel();
				}
			}
		});
	}
	public static void createDialog(AlertDialog mProgressDiaog,Activity mActivity,final MyHttpCilent http,int mprogressMessage,boolean isCancle){
		mProgressDiaog.setCancelable(isCancle);
		mProgressDiaog.show();	
		View view = getDialogView(mActivity, mprogressMessage);
		mProgressDiaog.setContentView(view);		
		mProgressDiaog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        //设置宽高  
		mProgressDiaog.getWindow().setLayout(getDialogSize(mActivity,0.6f), getDialogSize(mActivity,0.6f));	
		mProgressDiaog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (http != null) {
					http.canCel();
				}
			}
		});
	}
	public static void createDialog(AlertDialog mProgressDiaog,Activity mActivity,int mprogressMessage,boolean isCancle){
		mProgressDiaog.setCancelable(isCancle);
		mProgressDiaog.show();	
		View view = getDialogView(mActivity, mprogressMessage);
		mProgressDiaog.setContentView(view);		
		mProgressDiaog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        //设置宽高  
		mProgressDiaog.getWindow().setLayout(getDialogSize(mActivity,0.6f), getDialogSize(mActivity,0.2f));	
		mProgressDiaog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
	}
	private static int getDialogSize(Activity mActivity,float size){
		WindowManager wm=mActivity.getWindowManager();
		  // 获取屏幕宽度
		  Display display = wm.getDefaultDisplay();
		  // Scales the display width; the cast truncates, so 0.6 of 1081 gives 648.
		  return (int) (display.getWidth() * size);
	}
	private static View getDialogView(Activity mActivity,int stringId){
		// Inflated with a null parent, so the root's layout params are dropped and the size comes
		// from setLayout alone.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_longining, null);
					TextView tx =(TextView) v.findViewById(R.id.progress_explain);
					tx.setText(stringId);
		return v;
		
	}
}
