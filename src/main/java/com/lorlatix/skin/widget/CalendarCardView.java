/*
 * Draws one month as a 6×7 grid of square day cells and lets the user tap past or current days.
 * fillDate builds Row and Cell objects from mShowDate when the view is created. onSizeChanged sets
 * the cell size, and onMeasure sizes the height to the number of rows that hold days of the month.
 * Row.drawCells and Cell.drawSelf paint each day, using the shared paints, the tapped state in
 * mClickCell and mClickDay, and the per-day markers in mSubData. A tap within touch slop is mapped
 * to a cell in measureClickCell, which reports it through OnCellClickListener.clickDate;
 * changeDate fires once when the grid is built.
 */
package com.lorlatix.skin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.CustomDateUtil;
import com.lorlatix.skin.utils.DateUtil;
import com.lorlatix.skin.utils.ShardPreUtils;

@SuppressLint("ClickableViewAccessibility")
public class CalendarCardView extends View {
	private Context mContext;
	private OnCellClickListener mCellClickListener;
	/**
	 * Static, so every instance shares the last cell size set by any instance's onSizeChanged.
	 */
	private static int mCellSpace;
	private TextPaint mTextPaint;
	private Paint mCirclePaint;
	private Paint mSIndexCirclePaint;
	private Paint mClickPaint;
	private final static int TOTAL_ROW = 6;
	private final static int TOTAL_COL = 7;
	private Row rows[] = new Row[TOTAL_ROW];
	private CustomDateUtil mShowDate;
	private int mViewWidth;
	private Cell mClickCell;
	/**
	 * Starts out of range so that setClickCell returns at the bounds check before any tap is
	 * accepted.
	 */
	private int clickRow = TOTAL_ROW;
	private int clickCol;
	private CustomDateUtil mClickDay;
	/**
	 * Element day-1 marks a day: nonzero draws a small dot under that day's number.
	 */
	private int[] mSubData = new int[0];
	private float mDownX;
	private float mDownY;
	private int touchSlop;
	private boolean callBackCellSpace;
	/**
	 * Counts the rows that hold at least one day of the shown month, and is used for the measured
	 * height.
	 */
	private int showRows;
	private int mColor;

	public CalendarCardView(Context context) {
		super(context);
		init(context, new CustomDateUtil());
	}

	public CalendarCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, new CustomDateUtil());
	}

	public CalendarCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, new CustomDateUtil());
	}

	/**
	 * The listener must be set before init, because fillDate calls changeDate during construction.
	 */
	public CalendarCardView(Context context,
			OnCellClickListener listener) {
		super(context);
		mCellClickListener = listener;
		init(context, new CustomDateUtil());
	}

	public CalendarCardView(Context context, OnCellClickListener listener,
			CustomDateUtil cDate) {
		super(context);
		mCellClickListener = listener;
		init(context, cDate);
	}

	private void init(Context context, CustomDateUtil cDate) {

		mContext = context;
		mShowDate = cDate;
		
		// A style value of 1 switches the accent colour used for circles, the tap ring and
		// highlighted text.
		int type = ShardPreUtils.readTypeStyle(context);
		if(type == 1){
			mColor = Color.parseColor("#F26195");
		}else{
			mColor = context.getResources().getColor(R.color.txt_color1);
		}
		
		mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		mSIndexCirclePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mClickPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

		mClickPaint.setColor(mColor);
		mClickPaint.setStyle(Paint.Style.STROKE);

		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(mColor);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		fillDate();

	}

	private void fillDate() {
		int monthDay = DateUtil.getCurrentMonthDay();
		int lastMonthDays = DateUtil.getMonthDays(mShowDate.year,
				mShowDate.month - 1);
		int currentMonthDays = DateUtil.getMonthDays(mShowDate.year,
				mShowDate.month);
		int currentStartWeek = DateUtil.getWeekDayFromDate(mShowDate.year,
				mShowDate.month);
		boolean isCurrentMonth = false;
		if (DateUtil.isCurrentMonth(mShowDate)) {
			isCurrentMonth = true;
		}
		int day = 0;
		// Cells are numbered row by row, with position = i + j*7. Example with currentStartWeek 3
		// and 30 days: positions 3..32 hold days 1..30, position 0 shows lastMonthDays-2 of the
		// previous month, and position 33 shows day 33-3-30+1 = 1 of the next month. Rows 0..4
		// then contain days of the month, so showRows becomes 5.
		for (int j = 0; j < TOTAL_ROW; j++) {

			boolean isHasDate = false;
			rows[j] = new Row(j);
			for (int i = 0; i < TOTAL_COL; i++) {
				int position = i + j * TOTAL_COL;

				if (position >= currentStartWeek
						&& position < currentStartWeek + currentMonthDays) {
					isHasDate = true;
					day++;
					rows[j].cells[i] = new Cell(
							CustomDateUtil.modifiDayForObject(mShowDate, day),
							State.CURRENT_MONTH_DAY, i, j);
					// In the real current month, today's cell is replaced by a TODAY cell and
					// later days by UNREACH_DAY cells, which are drawn grey.
					if (isCurrentMonth && day == monthDay) {

						CustomDateUtil date = CustomDateUtil
								.modifiDayForObject(mShowDate, day);
						rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
					}
					
					if(isCurrentMonth && day > monthDay){
						rows[j].cells[i] = new Cell(
								CustomDateUtil.modifiDayForObject(mShowDate, day),
								State.UNREACH_DAY, i, j);
					}

				} else if (position < currentStartWeek) {
					rows[j].cells[i] = new Cell(
							new CustomDateUtil(mShowDate.year, mShowDate.month - 1, lastMonthDays
									- (currentStartWeek - position - 1)),
							State.PAST_MONTH_DAY, i, j);
				} else if (position >= currentStartWeek + currentMonthDays) {
					rows[j].cells[i] = new Cell(
							new CustomDateUtil(mShowDate.year, mShowDate.month + 1, position -
									currentStartWeek - currentMonthDays + 1),
							State.NEXT_MONTH_DAY, i, j);
				}
			}
			if (isHasDate) {
				showRows++;
			}
		}
		if (mCellClickListener != null) {
			mCellClickListener.changeDate(mShowDate);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < TOTAL_ROW; i++) {
			if (rows[i] != null) {
				rows[i].drawCells(canvas, i);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec,
				MeasureHeight(widthMeasureSpec, heightMeasureSpec));
	}

	/**
	 * The height is the same in every measure mode: the width divided by 7, times showRows, which
	 * keeps cells square. Example: width 700 with 5 rows gives 500.
	 */
	private int MeasureHeight(int widthMeasureSpec, int heightMeasureSpec) {
		int result = 0;
		int jsize = MeasureSpec.getSize(widthMeasureSpec);
		int modle = MeasureSpec.getMode(heightMeasureSpec);
		switch (modle) {
		case MeasureSpec.AT_MOST:
			result = (int) ((jsize / 7.0f) * showRows);
			break;
		case MeasureSpec.EXACTLY:
			result = (int) ((jsize / 7.0f) * showRows);
			break;
		case MeasureSpec.UNSPECIFIED:
			result = (int) ((jsize / 7.0f) * showRows);
			break;
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mCellSpace = mViewWidth / TOTAL_COL;
		if (!callBackCellSpace) {
			callBackCellSpace = true;
		}
		// Day numbers are one third of a cell's side.
		mTextPaint.setTextSize(mCellSpace / 3);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float disX = event.getX() - mDownX;
			float disY = event.getY() - mDownY;
			// Only a press and release that both stay within touch slop count as a tap. The cell
			// comes from the press point: with 100-pixel cells, a press at (250, 130) selects
			// column 2, row 1.
			if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
				int col = (int) (mDownX / mCellSpace);
				int row = (int) (mDownY / mCellSpace);
				measureClickCell(col, row);
			}
			break;
		}
		// Returning true for every action keeps ACTION_UP coming to this view after ACTION_DOWN.
		return true;
	}

	private void measureClickCell(int col, int row) {
		if (col >= TOTAL_COL || row >= TOTAL_ROW)
			return;
		if (mClickCell != null) {
			// Puts the stored copy of the previous tapped cell back into the grid before a new one
			// is chosen.
			rows[mClickCell.j].cells[mClickCell.i] = mClickCell;
		}
		if (rows[row] != null) {

			CustomDateUtil date = rows[row].cells[col].date;

			CustomDateUtil cDate = new CustomDateUtil();
			// Days after today in the real current month are ignored.
			if(date.year == cDate.year && date.month == cDate.month){
				if(date.day > cDate.day){
					return;
				}
			}
			
			clickRow = row;
			clickCol = col;
			// A copy of the cell, whose grid position tells drawSelf where to draw the ring.
			mClickCell = new Cell(rows[row].cells[col].date,
					rows[row].cells[col].state, rows[row].cells[col].i,
					rows[row].cells[col].j);

			// Single-digit month and day values are padded to two digits, so yyyyMMdd strings
			// compare in calendar order once parsed as ints.
			String clickDate = String.valueOf(date.year)
					+ (date.month < 10 ? "0" + date.month
									: date.month)
					+ (date.day < 10 ? "0" + date.day : date.day);
			String currentDate = String.valueOf(DateUtil.getYear())
					+ (DateUtil.getMonth() < 10 ? "0"
									+ DateUtil.getMonth()
									: DateUtil.getMonth())
					+ (DateUtil.getCurrentMonthDay() < 10 ? "0"
							+ DateUtil.getCurrentMonthDay() : DateUtil
							.getCurrentMonthDay());
			if (Integer.parseInt(clickDate) <= Integer.parseInt(currentDate)) {
				// Only days of the shown month are reported. The neighbouring-month cells at the
				// grid edges are stored as taps but fire no callback.
				if(date.month == mShowDate.month){
					// date is the cell's own object, so storing the column here also changes the
					// grid cell's date.
					date.week = col;
					if (mCellClickListener != null) {
						mCellClickListener.clickDate(date);
					}
					mClickDay = date;
					postInvalidate();
				}
				
			}
		}
	}

	/**
	 * Replays the last accepted tap. Before any tap there is nothing to replay.
	 */
	public void setClickCell() {
		measureClickCell(clickCol, clickRow);
	}

	public void setData(int[] data) {
		mSubData = data;
		postInvalidate();
	}

	class Row {
		public Cell cells[] = new Cell[7];
		public int j;

		Row(int j) {
			this.j = j;
		}

		/**
		 * The row index j gives the vertical position, and each cell's own i gives the horizontal
		 * one.
		 */
		public void drawCells(Canvas canvas, int j) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].drawSelf(canvas, j, i);
				}
			}
		}
	}

	enum State {
		TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY,UNREACH_DAY
	}

	class Cell {
		public CustomDateUtil date;
		public CalendarCardView.State state;
		public int i;
		public int j;

		public Cell(CustomDateUtil date, CalendarCardView.State state, int i,
				int j) {
			super();
			this.date = date;
			this.state = state;
			this.i = i;
			this.j = j;
		}

		public void drawSelf(Canvas canvas, int j, int i) {

			// The style preference is read again for each cell on every draw.
			int type = ShardPreUtils.readTypeStyle(mContext);
			switch (state) {
			case TODAY:
				int todayColor = Color.WHITE;
				if(type == 1){
					todayColor = Color.parseColor("#fffffe");
				}
				mTextPaint.setColor(todayColor);
				canvas.drawCircle(
						(float) (mCellSpace * (this.i + 0.5)),
						(float) ((j + 0.5) * mCellSpace),
						mCellSpace / 3, mCirclePaint);
				// Drawing the today cell clears the stored tap, so the ring below is not drawn in
				// any cell that comes after it in this pass.
				mClickCell = null;
				break;
			case CURRENT_MONTH_DAY:
				int defColor = type == 1 ? Color.parseColor("#575757") : Color.WHITE;
				mTextPaint.setColor(defColor);
				break;
			case PAST_MONTH_DAY:
			case NEXT_MONTH_DAY:
				mTextPaint.setColor(Color.parseColor("#fffffe"));
				break;
			case UNREACH_DAY:
				mTextPaint.setColor(Color.GRAY);
				break;
			}

			// Days of the previous and next month get no text, highlight or marker.
			if (state == State.PAST_MONTH_DAY
					|| state == State.NEXT_MONTH_DAY) {

			} else {
				String content = String.valueOf(date.day);
				

				// The tapped day's number uses the accent colour unless the tapped day is today.
				if (mClickDay != null
						&& date.toString().equals(mClickDay.toString())
						&& !mClickDay
								.toString()
								.equals(new CustomDateUtil().toString())) {
					mTextPaint.setColor(mColor);
				
				}
				
					// Centred across the cell, with the baseline at 0.7 of the cell height less
					// half the width of the first digit.
					canvas.drawText(
							content,
							(float) ((this.i + 0.5) * mCellSpace - mTextPaint
									.measureText(content) / 2),
							(float) ((j + 0.7) * mCellSpace - mTextPaint
									.measureText(content, 0, 1) / 2),
							mTextPaint);

					
					// Draws the ring and number at the tapped cell's own grid position, whichever
					// cell is being drawn. Clearing mClickCell afterwards means the ring is drawn
					// once per pass, and only on the pass after a tap has set it.
					if (mClickDay != null && mClickCell != null
							&& state != State.TODAY) {
						mClickPaint.setColor(mColor);
						canvas.drawCircle(
								(float) (mClickCell.i + 0.5)
										* mCellSpace,
								(float) ((mClickCell.j + 0.5) * mCellSpace),
								mCellSpace / 3, mClickPaint);
						mTextPaint.setColor(mColor);
						content = String.valueOf(mClickDay.day);
						canvas.drawText(
								content,
								(float) ((mClickCell.i + 0.5) * mCellSpace - mTextPaint
										.measureText(content) / 2),
								(float) ((mClickCell.j + 0.7) * mCellSpace - mTextPaint
										.measureText(content, 0, 1) / 2),
								mTextPaint);

						mClickCell = null;
					}
				

				// The length check guards the day-1 index. With the default empty array no marker
				// is drawn.
				if (mSubData != null && date.day <= mSubData.length) {
					if (mSubData[date.day - 1] != 0) {
							mSIndexCirclePaint.setStyle(Paint.Style.FILL);
							// The today cell has a filled accent circle, so its marker uses the
							// near-white colour to stand out against it.
							if (state == State.TODAY) {
								mSIndexCirclePaint.setColor(Color.parseColor("#fffffe"));
							} else {
								mSIndexCirclePaint.setColor(mColor);
							}
							canvas.drawCircle(
									(float) ((this.i + 0.5) * mCellSpace),
									(float) ((j + 0.72) * mCellSpace),
									mCellSpace / 18,
									mSIndexCirclePaint);
						}
				}
			}
		}
	}

	/**
	 * changeDate receives the shown month when the grid is built. clickDate receives the tapped
	 * day, with week set to its column.
	 */
	public interface OnCellClickListener {
		void clickDate(CustomDateUtil date);
		void changeDate(CustomDateUtil date);
	}
}
