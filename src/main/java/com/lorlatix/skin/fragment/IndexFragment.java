/*
 * Welcome page showing one icon and one message, both picked by mIndex from two parallel arrays;
 * the index defaults to 0 and is set through the one-argument constructor.
 */
package com.lorlatix.skin.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.fragment.base.BaseFragment;

/**
 * 首页Fragment
 * 
 */
public class IndexFragment extends BaseFragment {

	@ViewInject(R.id.welcome_icon_iv)
	private ImageView icon;

	@ViewInject(R.id.welcome_msg_iv)
	private TextView msgtv;

	@ViewInject(R.id.welcome_bg_rl)
	private RelativeLayout welcomeBg;

	/**
	 * Kept in step with msgId: the same index selects an icon and its text, so valid indexes run
	 * from 0 to 2.
	 */
	int iconId[] = { R.drawable.jiandan, R.drawable.anquan, R.drawable.youxiao };
	int msgId[] = {R.string.easy, R.string.safe, R.string.userful};
	private int mIndex = 0;

	public IndexFragment() {

	}

	public IndexFragment(int index) {
		this.mIndex = index;
	}

	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_index,R.layout.fragment_index_two);
	}

	@Override
	protected void init() {
		icon.setBackgroundResource(iconId[mIndex]);
		msgtv.setText(getString(msgId[mIndex]));
		TAG = "IndexFragment";
	}

}
