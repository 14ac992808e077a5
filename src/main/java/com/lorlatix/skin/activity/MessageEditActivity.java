/*
 * Shows the saved member's stored messages in a list with swipe-to-delete, and opens each
 * message's link in a browser when tapped. setAdapter builds one list and adapter. initDB refills
 * that same list from the message database at start, after each swipe deletion, and whenever the
 * message-received broadcast arrives. The receiver registered in init is unregistered in
 * onDestroy. After setup, init calls MessageDBUtils.updateMessage once.
 */
package com.lorlatix.skin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.adapter.MessageAdapter;
import com.lorlatix.skin.entity.MessageEntity;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.MessageDBUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MessageEditActivity extends BaseActivity {

	@ViewInject(R.id.lv_message)
	private SwipeMenuListView lv_message;
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	private MessageReceiver mMessageReceiver;
	private MessageAdapter adapter;
	/**
	 * Backing list shared with the adapter; initDB changes it in place rather than replacing it,
	 * so the adapter keeps showing the current rows.
	 */
	private List<MessageEntity> messageList;
	
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_message_edit,
					R.layout.activity_message_edit2);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.message);
		// Must run before initDB, which clears messageList and notifies the adapter, both created
		// here.
		setAdapter();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row's menu holds this single item, so it is the index 0 handled by the
                // click listener below.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MessageEditActivity.this);               
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));         
                // dp2px turns 90 density-independent pixels into screen pixels, for example 180 px
                // on a screen with density 2.0.
                deleteItem.setWidth(dp2px(90)); 
                deleteItem.setTitle("删除"); 
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_message.setMenuCreator(creator);
        
        lv_message.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                switch (index) {
                case 0:       
                	// position indexes messageList, which matches the adapter's rows because both
                	// share one list; the row is deleted from the database by id and the whole
                	// list is reloaded.
                	MessageDBUtils.deleteSel(messageList.get(position).getId());
                	initDB();
                	break;
                case 1:    
                	break;
                }
                return false;
            }
        });
        
        initDB();
        registerMessageReceiver();
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageEntity dto= (MessageEntity) parent.getAdapter().getItem(position);  
				
				Intent intent;
				if (dto.getNewsUrl().startsWith("http")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getNewsUrl()));
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + dto.getNewsUrl()));
				}
				startActivity(intent);
			}	
        	
        });
        initState();
	}
	
	private void initState() {
		MessageDBUtils.updateMessage();
	}
	
	@OnClick(R.id.bt_back)
	private void back(View view) {
		finish();
	}
	
	private void initDB() {
		// Messages are stored per member id, so when no member is saved in preferences nothing is
		// loaded and the list is left as it was.
		MemberDTO dto = SharePreferenceUser.readShareMember(this);
		if (dto != null) {
			ArrayList<MessageEntity> entityDate;
			entityDate = (ArrayList<MessageEntity>) MessageDBUtils.findAll(dto.getId());
			// Cleared before the refill so reloads after a deletion or a broadcast don't duplicate
			// rows.
			messageList.clear();
			if(entityDate != null) {
				messageList.addAll(entityDate);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setAdapter() {
		messageList = new ArrayList<MessageEntity>();
		adapter = new MessageAdapter(this, messageList);
		lv_message.setAdapter(adapter);
	}
	
	/**
	 * Registered on this activity's context, so it only receives the broadcast while the activity
	 * lives.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")) {
				initDB();
			}
		}
		
	}
	
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in init.
		unregisterReceiver(mMessageReceiver);
	}
}
