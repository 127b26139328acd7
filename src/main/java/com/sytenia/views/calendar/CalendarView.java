/*
 * An activity for picking a day on a KCalendar capped at today. It returns the choice to the
 * caller as the "Date" extra with RESULT_OK. An optional incoming "date" extra, split on "-" into
 * year and month, opens that month and highlights the day. Tapping a day from an adjacent month
 * only pages the calendar. A day in the shown month, or the today label, sets the result and
 * finishes. The back key and the left button finish without setting a result.
 */
package com.sytenia.views.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.page.Act.BaseActivity;
import com.micro.active.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import libs.tjd_module_base.log.core.TJDLog;

/**
 *日历界面 实现日历功能
 */

public class CalendarView extends BaseActivity implements View.OnClickListener {

	String date=null;
	private KCalendar calendar;
	private Activity mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_calendar);
		Applct.getInstance().addActivity(this);
		mContext = this;
		
		findViewById(R.id.btn_left).setOnClickListener(this);
		Date date = new Date();
		calendar = (KCalendar) this.findViewById(R.id.calendar);
		// Passes the current moment as the upper bound for selectable days.
		calendar.setMaxDay(date);
		
		final TextView tv_calendar_month = (TextView)findViewById(R.id.tv_calendar_month);
		tv_calendar_month.setText(calendar.getCalendarYear()+"-"+calendar.getCalendarMonth());
		
		
		this.date = getIntent().getStringExtra("date");
		// The extra must hold at least two '-'-separated integers. A value without a '-' or with
		// non-numeric parts throws while parsing.
		if(this.date!=null && !TextUtils.isEmpty(this.date)){
			int year = Integer.parseInt(this.date.split("-")[0]);
			int month = Integer.parseInt(this.date.split("-")[1]);
			tv_calendar_month.setText(year+"-"+month);
			calendar.showCalendar(year, month);
			// The whole incoming string is handed to the calendar to find the day to highlight, so
			// its format must match what the calendar itself reports on clicks.
			calendar.setCalendarDayBgColor(this.date,R.drawable.calendar_date_focused);
		}
		
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.split("-")[1]);
				// Works out whether the tapped cell belongs to the previous or next month,
				// wrapping across the year. For example, with month 1 shown, tapping month 12
				// gives 1-12=-11 and pages back. With month 12 shown, tapping month 1 gives
				// 1-12=-11 in the second test and pages forward.
				if(calendar.getCalendarMonth()-month ==1 
						|| calendar.getCalendarMonth()-month==-11){
					calendar.lastMonth();
				}else if(month-calendar.getCalendarMonth() ==1 
						|| month-calendar.getCalendarMonth()==-11){
					calendar.nextMonth();
				}else{
					// Clears the old highlight first, so only the new day stays marked.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
					CalendarView.this.date = dateFormat;
					System.out.println(CalendarView.this.date);
					Intent intent = new Intent();
					intent.putExtra("Date", CalendarView.this.date);
					setResult(RESULT_OK, intent);
					CalendarView.this.finish();
				}
				
			}

			@Override
			public void onCalendarNorClick() {

			}

			
		});
		
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_calendar_month.setText(year+"-"+month);
			}
		});
		
		((ImageButton) findViewById(R.id.btn_last_month)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
				
			}
		});
		
		((ImageButton) findViewById(R.id.btn_next_month)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
				
			}
		});
		
		TextView tvCalendarNow = (TextView)findViewById(R.id.tv_calendar_now);

		tvCalendarNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar.toNow();


                // Builds year-month-day without zero padding, the same '-' layout the incoming
                // extra is parsed with.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

                String dateStr=sdf.format(new Date());

                TJDLog.log("tracecalendar","CalendarView---点击今日---dateStr---"+dateStr);

                Intent intent = new Intent();
				intent.putExtra("Date", dateStr);
				setResult(RESULT_OK, intent);
				CalendarView.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing without setResult leaves the default RESULT_CANCELED for the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
