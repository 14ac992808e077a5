/*
 * Diary screen showing a month calendar of usage plus a list of usage records for the chosen day.
 * initView builds the header and calendar and fires two requests: getMonthData marks used days on
 * the calendar, and getCurrentDateUseInfo fills the list adapter for mCurrentDate. The arrow
 * handlers move mCurrentDate, the forward ones stopping at the month and year the fragment was
 * created in, and reload the month; the calendar reports back through clickDate and changeDate.
 * Pull-to-refresh repeats both requests, and a delayed handler message clears the spinner as a
 * fallback.
 */
package com.lorlatix.skin.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.AnalysisActivity;
import com.lorlatix.skin.adapter.DiaryAdapter;
import com.lorlatix.skin.fragment.base.BaseFragment;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.CustomDateUtil;
import com.lorlatix.skin.utils.DialyUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.widget.CalendarCardView;
import com.lorlatix.skin.widget.TitleBar;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的日记Fragment
 *
 */
public class DiaryFragment extends BaseFragment implements CalendarCardView.OnCellClickListener,SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.tvCurrentYear)
	private TextView tvCurrentYear;
	@ViewInject(R.id.tvCurrentMonth)
	private TextView tvCurrentMonth;
	@ViewInject(R.id.tvClickDate)
	private TextView tvClickDate;
	@ViewInject(R.id.btnNextMonth)
	private ImageView btnNextMonth;
	@ViewInject(R.id.btnNextYear)
	private ImageView btnNextYear;
	@ViewInject(R.id.refreshLayout)
	private SwipeRefreshLayout mRefreshLayout;
	@ViewInject(R.id.tvMonthEn)
	private TextView tvMonthEn;
	@ViewInject(R.id.tvYearEn)
	private TextView tvYearEn;
	@ViewInject(R.id.llMonth)
	private LinearLayout llMonth;
	@ViewInject(R.id.llYear)
	private LinearLayout llYear;
	@ViewInject(R.id.rl_analysis)
	private RelativeLayout rl_analysis;
	
	private CalendarCardView mCalendarCardView;
	/**
	 * The date the screen is on; the arrow handlers change its year and month in place, and
	 * clickDate and changeDate swap it for the calendar's own object.
	 */
	private CustomDateUtil mCurrentDate;
	private DiaryAdapter mAdapter;
	private final int MSG_REFRESH_TIMEOUT = 1;
	/**
	 * Month (1-based, hence the +1 on Calendar.MONTH) and year read when the fragment is created;
	 * the next-month and next-year arrows refuse to go past them.
	 */
	private int lastMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
	private int lastYear = Calendar.getInstance().get(Calendar.YEAR);
	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_diary,R.layout.fragment_diary2);
	}

	@Override
	protected void init() {
		TAG = "DiaryFragment";
		mTitleBar.setTitle(R.string.nurse_diary);
		initView();
	}
	
	private void initView() {
		mAdapter = new DiaryAdapter(mActivity);
		int style = ShardPreUtils.readTypeStyle(getActivity());
		// A style of 1 selects the first header variant. changeDate uses the same check to
		// pick the arrow icons.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(style == 1 ? R.layout.view_header_nurse_dialy : R.layout.view_header_nurse_dialy2, null);
		// Binds the annotated fields found in this header view to this fragment, so it has to run
		// before the date labels below are set.
		ViewUtils.inject(this, linearLayout);
		mListView.addHeaderView(linearLayout);
		mListView.setAdapter(mAdapter);
		mCurrentDate = new CustomDateUtil();
		mCalendarCardView = new CalendarCardView(getActivity(), this,mCurrentDate);
		String dataStr = null;
		
		// When getLanguage is true the English labels are shown and the date reads as month name,
		// day and year, e.g. month 3 and day 5 give months[2] + " 5," + year; otherwise the
		// numeric labels are used.
		if(MyApp.getLanguage()){
			llYear.setVisibility(View.GONE);
			llMonth.setVisibility(View.GONE);
			tvYearEn.setVisibility(View.VISIBLE);
			tvMonthEn.setVisibility(View.VISIBLE);
			tvYearEn.setText(String.valueOf(mCurrentDate.year));
			tvMonthEn.setText(Constant.months[mCurrentDate.month-1]);
			dataStr = Constant.months[mCurrentDate.month-1]+" "+mCurrentDate.day+","+mCurrentDate.year;
		}else {
			// Zero-pads month and day to two digits, e.g. month 3 and day 5 give year/03/05.
			dataStr = mCurrentDate.year+"/"+(mCurrentDate.month<10?"0"+String.valueOf(mCurrentDate.month):String.valueOf(mCurrentDate.month))+"/"+(mCurrentDate.day<10?"0"+String.valueOf(mCurrentDate.day):String.valueOf(mCurrentDate.day));
			tvCurrentYear.setText(String.valueOf(mCurrentDate.year));
			tvCurrentMonth.setText(String.valueOf(mCurrentDate.month));
		}
		tvClickDate.setText(dataStr);
		
		ll_calendar.addView(mCalendarCardView);
		mRefreshLayout.setColorSchemeResources(R.color.bg_pink);
		mRefreshLayout.setOnRefreshListener(this);
		// Initial load: calendar marks for mCurrentDate's month, then the record list for
		// mCurrentDate's day.
		getMonthData(mCurrentDate.year, mCurrentDate.month);
		getCurrentDateUseInfo();
	}

	
	
	@Override
	public void onResume() {
		mCalendarCardView.setClickCell();
		super.onResume();
	}

	//获取当前日期的使用记录
	private void getCurrentDateUseInfo(){
		// Month and day are not padded here, so month 3 and day 5 become year-3-5.
		String makeDate = mCurrentDate.year+"-"+mCurrentDate.month+"-"+mCurrentDate.day;
		MyApp.getHttp().getDialyRecord(makeDate,new AdapterCallBack<ArrayList<UsageRecordDTO>>(){

			@Override
			public void onStart() {
				// The loading dialog from BaseFragment is shown for the request and cancelled on
				// both success and failure.
				LoadUtils.createDialog(mLoadingDialog, mActivity, R.string.load_text, true);
			}

			@Override
			public void onSuccess(Response<ArrayList<UsageRecordDTO>> response) {
				mLoadingDialog.cancel();
				// Stops the pull-to-refresh spinner once the day request succeeds; after a failure
				// only the timeout message clears it.
				if(mRefreshLayout.isRefreshing()){
					mRefreshLayout.setRefreshing(false);
				}
				if(response.getStatus() == MyHttpCilent.SUCCESS){
					mAdapter.setList(response.getResponse());
				}
			} 
			
			@Override
			public void onFailure(Object error) {
				super.onFailure(error);
				mLoadingDialog.cancel();
			}
		}, new TypeToken<Response<ArrayList<UsageRecordDTO>>>() {}.getType());
	}

	//获取该月的数据
	private void getMonthData(int year,int month){
		// Drops the old calendar view and builds a fresh one from mCurrentDate as it stands now,
		// before the server reply arrives.
		ll_calendar.removeAllViews();
		mCalendarCardView = new CalendarCardView(getActivity(), this,mCurrentDate);
		ll_calendar.addView(mCalendarCardView);
		MyApp.getHttp().getMonthUsageRecord(year,month,new AdapterCallBack<JsonObject>(){

			@Override
			public void onStart() {
				LoadUtils.createDialog(mLoadingDialog, mActivity, R.string.load_text, true);
			}

			@Override
			public void onSuccess(Response<JsonObject> response) {
				mLoadingDialog.cancel();
				if(response.getStatus() == MyHttpCilent.SUCCESS){
					// The response body is turned back into text and parsed as a JSON array, which
					// DialyUtils turns into the day array the calendar marks. A parse failure is
					// only printed, leaving the new calendar without marks.
					String usageDate = String.valueOf(response.getResponse());
					try {
						JSONArray jsonArray = new JSONArray(usageDate);
						int[] days = DialyUtils.getMonthData(jsonArray);
						mCalendarCardView.setData(days);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Object error) {
				super.onFailure(error);
				mLoadingDialog.cancel();
			}
		}, new TypeToken<Response<JsonObject>>() {}.getType());
	}

	
	@OnClick(R.id.btnPreMonth)
	private void showPreMonth(View view){
		// Stepping back from month 1 wraps to month 12 of the previous year; neither this nor the
		// previous-year arrow has a lower limit.
		mCurrentDate.month--;
		if(mCurrentDate.month<1){
			mCurrentDate.month=12;
			mCurrentDate.year--;
		}
		getMonthData(mCurrentDate.year, mCurrentDate.month);
	}
	
	@OnClick(R.id.btnNextMonth)
	private void showNextMonth(View view){
		// Does nothing while the screen already shows lastMonth of lastYear.
		if(lastMonth != mCurrentDate.month || lastYear != mCurrentDate.year ){
		mCurrentDate.month++;
			// Moving past December in a year before lastYear rolls the date to January of the next
			// year.
			if (mCurrentDate.month > 12 && mCurrentDate.year < lastYear) {
				mCurrentDate.year++;
				mCurrentDate.month = 1;
			}
			getMonthData(mCurrentDate.year, mCurrentDate.month);
		}
	}
	
	@OnClick(R.id.btnPreYear)
	private void showPreYear(View view){
		mCurrentDate.year--;
		getMonthData(mCurrentDate.year, mCurrentDate.month);
	}
	
	@OnClick(R.id.btnNextYear)
	private void showNextYear(View view){
		// Only moves forward while below lastYear; stepping into lastYear clamps the month, e.g.
		// lastMonth 4 while viewing month 9 lands on month 4.
		if(lastYear != mCurrentDate.year )
		{
			if (lastMonth < mCurrentDate.month && mCurrentDate.year+1 == lastYear) {
				mCurrentDate.month = lastMonth;
			}
			mCurrentDate.year++;
			getMonthData(mCurrentDate.year, mCurrentDate.month);
		}
	}
	
	@OnClick(R.id.rl_analysis)
	private void showAnalysisActivity(View view){
		showActivity(AnalysisActivity.class);
	}

	@Override
	public void clickDate(CustomDateUtil date) {
		mCurrentDate = date;
		if(MyApp.getLanguage()){
			tvClickDate.setText(Constant.months[mCurrentDate.month-1]+" "+date.day+","+date.year);
		}else{
			// Unlike the opening label, month and day are not zero-padded here, e.g. month 3 and
			// day 5 give year/3/5.
			tvClickDate.setText(date.year+"/"+date.month+"/"+date.day);
		}
		getCurrentDateUseInfo();
	}

	@Override
	public void changeDate(CustomDateUtil date) {
		mCurrentDate = date;
		if(MyApp.getLanguage()){
			tvYearEn.setText(String.valueOf(date.year));
			tvMonthEn.setText(Constant.months[date.month-1]);
		}else{
			tvCurrentMonth.setText(String.valueOf(date.month));
			tvCurrentYear.setText(String.valueOf(date.year));
		}
		
		// Arrows show the disabled icon when the displayed month or year is the latest allowed.
		// Otherwise they show the arrow of the stored look.
		if(lastMonth == date.month &&  date.year == lastYear ){
			btnNextMonth.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_next));
		}else if(date.year != lastYear || lastMonth != date.month ){
			btnNextMonth.setImageDrawable(getResources().getDrawable(ShardPreUtils.readTypeStyle(getActivity()) == 1 ? R.drawable.ic_next : R.drawable.ic_next2));
		}
		
		if(lastYear == date.year){
			btnNextYear.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_next));
		}else if(lastYear != date.year){
			if(lastYear != date.year ){
				btnNextYear.setImageDrawable(getResources().getDrawable(ShardPreUtils.readTypeStyle(getActivity()) == 1 ? R.drawable.ic_next : R.drawable.ic_next2));
			}
		}
	}
	
	
	/**
	 * Reacts only to MSG_REFRESH_TIMEOUT, clearing the spinner; every other message is ignored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_TIMEOUT:
				mRefreshLayout.setRefreshing(false);
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public void onRefresh() {
		getMonthData(mCurrentDate.year, mCurrentDate.month);
		getCurrentDateUseInfo();
		// Fallback that clears the spinner after 15000 ms (15 seconds), since otherwise only a
		// successful day request clears it; the message is sent even if the reply has already
		// come.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 15000);
	}
}
