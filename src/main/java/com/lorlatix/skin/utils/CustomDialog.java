/*
 * Builds the app's dialogs: three prompt dialogs plus editors for a name, a gender and a birthday.
 * The prompts inflate one of two layouts depending on ShardPreUtils.readTypeStyle, place it in a
 * ClearDialogBlackBg with the add_dialog style, and return it unshown, leaving clicks to the
 * caller's listeners. The editors report values through StringCallBack or LongCallBack. They push
 * the starting value at once and then every later change, so the caller's confirm listener reads
 * whatever the callback last stored.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.StartingNurseActivity;

import java.util.Calendar;

public class CustomDialog {

    /**
     * These fields are set only through setStringCallBack and setLongCallBack. The static builders take
     * their callbacks as parameters instead.
     */
    public StringCallBack stringCallBack;
    // 时间戳
    public LongCallBack longCallBack;

    // 连接设备之后提示框
    public static Dialog tipsOneDialog(Context mActivity, String mTitleMsg, String leftButTxt, String rightButTxt, View.OnClickListener oneListener,
            View.OnClickListener twoListener) {
        // A style of 1 selects the first layout, and any other stored style falls back to the
        // second.
        LayoutInflater factory = LayoutInflater.from(mActivity);
        final View myView;
        if (ShardPreUtils.readTypeStyle(mActivity) == 1)
            myView = factory.inflate(R.layout.dialog_connect_device, null);
        else
            myView = factory.inflate(R.layout.dialog_connect_device2, null);

        TextView titleMsg = (TextView) myView.findViewById(R.id.title_msg_tv);
        TextView tryAgain = (TextView) myView.findViewById(R.id.try_again_later_tv);
        TextView addAgain = (TextView) myView.findViewById(R.id.add_devive_again_tv);

        titleMsg.setText(mTitleMsg);
        tryAgain.setText(leftButTxt);
        addAgain.setText(rightButTxt);

        tryAgain.setOnClickListener(oneListener);
        addAgain.setOnClickListener(twoListener);

        // The content spans the full width at a fixed height taken from the DIMEN_254PX dimension.
        int h = (int) mActivity.getResources().getDimension(R.dimen.DIMEN_254PX);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);

        ClearDialogBlackBg dialog = new ClearDialogBlackBg(mActivity, R.style.add_dialog);
        dialog.addContentView(myView, params);
        // Outside touches no longer close it, but the dialog stays cancelable, so the back key
        // still can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 点击连接设备之后提示框
    public static Dialog tipsTwoDialog(Activity mActivity, View.OnClickListener listener) {
        LayoutInflater factory = LayoutInflater.from(mActivity);
        final View myView;
        if (ShardPreUtils.readTypeStyle(mActivity) == 1)
            myView = factory.inflate(R.layout.dialog_search_device, null);
        else
            myView = factory.inflate(R.layout.dialog_search_device2, null);

        TextView cancel = (TextView) myView.findViewById(R.id.search_devive_cancel_tv);

        cancel.setOnClickListener(listener);

        // The content is square, with both sides set to the DIMEN_422PX size.
        int le = (int) mActivity.getResources().getDimension(R.dimen.DIMEN_422PX);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(le, le);

        ClearDialogBlackBg dialog = new ClearDialogBlackBg(mActivity, R.style.add_dialog);
        dialog.addContentView(myView, params);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 护侍完成提示弹窗
    public static Dialog tipsThreeDialog(Activity mActivity, View.OnClickListener returnIndexListener, View.OnClickListener immediatelyShareListener) {
        LayoutInflater factory = LayoutInflater.from(mActivity);
        final View myView;
        if (ShardPreUtils.readTypeStyle(mActivity) == 1)
            myView = factory.inflate(R.layout.dialog_nurse_finish, null);
        else
            myView = factory.inflate(R.layout.dialog_nurse_finish2, null);

        TextView returnIndex = (TextView) myView.findViewById(R.id.return_index_tv);
        // The left button keeps its layout text only in StartingNurseActivity; in any other
        // activity it is relabelled with the cancle string.
        if (!(mActivity instanceof StartingNurseActivity)) {
            returnIndex.setText(mActivity.getResources().getString(R.string.cancle));
        }
        TextView immediatelyShare = (TextView) myView.findViewById(R.id.immediately_share_tv);

        returnIndex.setOnClickListener(returnIndexListener);
        immediatelyShare.setOnClickListener(immediatelyShareListener);

        int w = (int) mActivity.getResources().getDimension(R.dimen.DIMEN_498PX);
        int h = (int) mActivity.getResources().getDimension(R.dimen.DIMEN_371PX);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

        ClearDialogBlackBg dialog = new ClearDialogBlackBg(mActivity, R.style.add_dialog);
        dialog.addContentView(myView, params);
        // Unlike the other two prompts, this one ignores the back key as well, so closing it is
        // left to the caller's button listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 编辑名字框
    public static Dialog editNameDialog(Activity mActivity, String title, View.OnClickListener clickListener, String userName, final StringCallBack back) {

        // Uses the fixed choose_edit layout inside an AlertDialog, so it does not depend on the
        // style setting the prompts read.
        final View myView = LayoutInflater.from(mActivity).inflate(R.layout.choose_edit, null);
        EditText et_user_name = (EditText) myView.findViewById(R.id.text_edit);
        TextView cancel = (TextView) myView.findViewById(R.id.cancel_edit_tv);
        TextView sure = (TextView) myView.findViewById(R.id.sure_edit_tv);

        sure.setOnClickListener(clickListener);
        // The initial name, which may be null, reaches the callback before any edit, so a confirm
        // without typing still yields it.
        back.passValue(userName);
        if (userName != null) {
            et_user_name.setText(userName);
        }
        // When MyApp.getLanguage() is true, the nickname title allows 40 characters and other
        // titles allow 200; otherwise every title is capped at 13.
        if (MyApp.getLanguage()) {
            if (title.equals(mActivity.getResources().getString(R.string.set_nickname))) {
                et_user_name.setHint("The number of letters can't exceed 20");
                et_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
            } else {
                et_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

            }

        } else {
            et_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
        }
        et_user_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every text change, so the callback holds the full current text after
                // each keystroke.
                back.passValue(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The sure button only runs the caller's listener, so dismissing after a confirm is up to
        // that listener, while cancel dismisses here; the dialog is returned unshown.
        final Dialog dialog = new AlertDialog.Builder(mActivity).setTitle(title).setView(myView).create();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // 编辑性别弹窗
    public static void editGenderDialog(Activity mActivity, DialogInterface.OnClickListener sureButtonListener, String gender, final StringCallBack back) {

        final View myView = LayoutInflater.from(mActivity).inflate(R.layout.choose_gender, null);
        final RadioGroup radioGroup1 = (RadioGroup) myView.findViewById(R.id.radioGroup1);
        // A null gender starts as 男, and any value other than 女 is treated as 男 as well.
        if (gender == null) {
            gender = "男";
        }
        int flag = 1;
        if (gender.equals("女"))
            flag = 0;
        if (flag == 0) {
            back.passValue("女");
            ((RadioButton) radioGroup1.findViewById(R.id.radioGroupButton1)).setChecked(true);
        } else {
            back.passValue("男");
            ((RadioButton) radioGroup1.findViewById(R.id.radioGroupButton0)).setChecked(true);
        }

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reports the checked button's displayed text as the new value.
                RadioButton radioBtn1 = (RadioButton) myView.findViewById(checkedId);
                String value = radioBtn1.getText().toString();
                back.passValue(value);
            }
        });
        // The negative button only dismisses; only the positive listener acts on the stored value.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(R.string.set_gender).setPositiveButton(R.string.sure, sureButtonListener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setView(myView).create();
        // This editor shows itself and returns nothing, unlike editNameDialog.
        dialog.show();
    }

    // 编辑生日弹窗
    public static void showYearMonthDayDialog(Context context, Long oldDate, DialogInterface.OnClickListener listener, final LongCallBack callBack) {

        View views = LayoutInflater.from(context).inflate(R.layout.choose_datetime_picker, null);
        int year; // 年
        int month; // 月
        int day; // 日
        DatePicker datepicker = (DatePicker) views.findViewById(R.id.datepicker);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Dates after today cannot be picked.
        datepicker.setMaxDate(c.getTimeInMillis());

        if (oldDate == null) {
            // Calendar months count from 0, hence month + 1 for DateUtils; with no old date, the
            // callback starts at today.
            callBack.passValue(DateUtils.DateTransTimeInMills(year, month + 1, day));
        } else {
            // Format 2 is expected to give year-month-day, so a stored date rendered as 1990-05-20
            // opens the picker at year 1990, month index 4, day 20.
            String[] date = DateUtils.TimeInMillsTrasToDateOne(oldDate, 2).split("-");
            year = Integer.valueOf(date[0]);
            month = Integer.valueOf(date[1]) - 1;
            day = Integer.valueOf(date[2]);
            callBack.passValue(oldDate);
        }
        datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Each change in the picker reports the new day's millis, again shifting the
                // zero-based month up by one.
                callBack.passValue(DateUtils.DateTransTimeInMills(year, monthOfYear + 1, dayOfMonth));
            }
        });
        Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.set_birthday).setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setView(views).create();
        dialog.show();
    }

    /**
     * Stores the callback.
     */
    public void setStringCallBack(StringCallBack stringCallBack) {
        this.stringCallBack = stringCallBack;
    }

    public void setLongCallBack(LongCallBack longCallBack) {
        this.longCallBack = longCallBack;
    }

    /**
     * Callers implement this to receive each value an editor reports, which can happen many times
     * per dialog.
     */
    public interface StringCallBack {
        public void passValue(String data);
    }

    public interface LongCallBack {
        public void passValue(Long data);
    }
}
