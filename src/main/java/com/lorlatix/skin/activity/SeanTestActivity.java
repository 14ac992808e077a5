/*
 * Shows a screen built on the registration layouts, with the back label and the add-advice title.
 * When init runs it stores the current date and time in calendar.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

import java.util.Calendar;

public class SeanTestActivity extends BaseActivity {

    @ViewInject(R.id.titlebar)
    private TitleBar mTitleBar;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_register, R.layout.activity_register2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.add_advice);
        calendar = Calendar.getInstance();
    }

    @OnClick(R.id.back_bt)
    private void back(View view) {

    }


    /**
     * Stays null until init assigns Calendar.getInstance(), which captures the moment of that
     * call.
     */
    Calendar calendar = null;
}
