/*
 * Displays the contact page layout and a title bar whose left button finishes the activity.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 联系我们
 * 
 */
public class ContactUsActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    @Override
    protected void setLayoutId() {
        // Both layout resources are given to setLayout.
        setLayout(R.layout.activity_contact_us, R.layout.activity_contact_us2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.contact_us);
    }

    @OnClick(R.id.left_button)
    private void back(View v) {
        finish();
    }

  
}
