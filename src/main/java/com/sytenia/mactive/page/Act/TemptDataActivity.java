/*
 * Shows body temperature readings from the connected watch as a bar chart for a chosen day, week
 * or month, along with current, maximum, average and minimum values, and lets the user start a new
 * measurement. The date text view is the shared state: date navigation, the calendar result, the
 * radio buttons, the broadcast and onResume all read it and call updateView, which sets up the
 * axes and then calls generateData to query WatchTempture and rebuild the chart. A measurement
 * runs through the listener callbacks in Start_tempt_Data. While it runs, a Timer ticks once per
 * second into mHandlerUi, which shows the count on the start button and forces the measurement to
 * end after 20 ticks.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.Progress_Dialog;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.calendar.CalendarView;
import com.mpChat.mikephil.charting.charts.BarChart;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.BarData;
import com.mpChat.mikephil.charting.data.BarDataSet;
import com.mpChat.mikephil.charting.data.BarEntry;
import com.mpChat.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.evdeno.comm.utils.CDownTimer;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTempture;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

public class TemptDataActivity extends BaseActivity implements View.OnClickListener
{

	public static final String TAG = "TemptDataActivity";
	private BarChart chart;
	private RadioGroup radioGroup;
	private SemiCircleBar circle;
	private Activity mActivity;
	private TextView tvId_tempt, tvId_tempt_avrg, tvId_tempt_max, tvId_tempt_min;
	/**
	 * The year button sets this to 3, but updateView has no branch for 3, so the chart keeps
	 * whatever it last drew.
	 */
	private int rg_chartType = 0;// 0-intraday/day   1-weekly   2-monthly
	private TextView tv_datezh;

	private ImageButton btn_last, btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tempt_data);

		init_View();
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		unReceiver();
		// Cancelling stops further ticks from the timer thread, and removing message 1 drops ticks
		// that are already queued, so the handler never touches views after destroy.
		TestTimer.cancel();
		mHandlerUi.removeMessages(1);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// Runs after onCreate as well, so this is the first load of data, for today's date set in
		// init_View.
		updateView(tv_datezh.getText().toString());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the one onClick uses when it opens the calendar.
		switch (requestCode)
		{
		// 日期
		case 0:
			DateReseult(requestCode, resultCode, data);
			break;
		}
	}

	public void DateReseult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			// The calendar sends its result back under "Date", while the request passes the
			// current value under "date".
			String state = data.getStringExtra("Date");
			tv_datezh.setText(state);

			updateView(tv_datezh.getText().toString());
		}
	}

	public void onClick(View view)
	{

		Intent intent = new Intent();
		switch (view.getId())
		{
		case R.id.btn_left:
			mActivity.finish();
			break;
		case R.id.btn_right:
			intent.setClass(mActivity, CalendarView.class);
			intent.putExtra("date", tv_datezh.getText().toString());
			startActivityForResult(intent, 0);

			break;
		case R.id.btn_last:
			// Moves the shown date back by one step and redraws; there is no lower limit on going
			// back.
			tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), -1));
			updateView(tv_datezh.getText().toString());
			break;
		case R.id.btn_next:
			// Advances only while the shown date is earlier than today, so the user cannot move
			// into the future. Both strings go through getDate_1to01 before compareTo, so they are
			// compared in the same form; on today's date compareTo returns 0 and the click does
			// nothing.
			if (DateUtils.getDate_1to01(tv_datezh.getText().toString()).compareTo(DateUtils.getDate_1to01(DateUtils.getDate())) < 0)
			{
				tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), 1));
				updateView(tv_datezh.getText().toString());
			}
			break;
		case R.id.btn_start:
			Start_tempt_Data();
			break;
		default:
			break;
		}

	}

	public void initReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("Ui_PageData_Tempture");
		// From Android 13 on, receivers registered at runtime must declare whether they are
		// exported; NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(DataReceiver, filter);
		}
	}

	public void unReceiver()
	{
		// unregisterReceiver throws if the receiver is not registered; that exception is swallowed
		// here.
		try
		{
			unregisterReceiver(DataReceiver);
		} catch (Exception e)
		{

		}
	}

	private BroadcastReceiver DataReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// A null action throws NullPointerException here, which the generic catch below
				// absorbs, as it does any parse failure inside updateView.
				if (intent.getAction().equals("Ui_PageData_Tempture"))
				{
					updateView(tv_datezh.getText().toString());
				}

			} catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	};

	/**
	 * Index 0 is blank, so Sunday is at 1 and Saturday at 7.
	 */
	private List<String> weekList = new ArrayList<>();
	private Button btn_start;

	public void init_View()
	{
		mActivity = this;
		initReceiver();
		StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_titel_tempt);
		tv_datezh = (TextView) findViewById(R.id.tvId_datezh);
		// Starting on today's date means onResume first loads today's data.
		tv_datezh.setText(DateUtils.getDate());
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		btn_start = (Button) findViewById(R.id.btn_start);

		btn_last = (ImageButton) findViewById(R.id.btn_last);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_start.setOnClickListener(this);

		tvId_tempt = (TextView) findViewById(R.id.tvId_tempt);
		tvId_tempt_max = (TextView) findViewById(R.id.tvId_tempt_max);
		tvId_tempt_avrg = (TextView) findViewById(R.id.tvId_tempt_avrg);
		tvId_tempt_min = (TextView) findViewById(R.id.tvId_tempt_min);

		chart = (BarChart) findViewById(R.id.chart);
		chart.setNoDataText(getString(R.string.no_data));

		chart.getDescription().setEnabled(false);// 不显示图表的说明 内容
		chart.setDrawGridBackground(false);// 不显示网格
		chart.setScaleEnabled(true);// 可以缩放
		chart.setTouchEnabled(false);
		chart.getLegend().setEnabled(false);
		chart.getAxisRight().setEnabled(false);// 右侧不显示Y 轴

		circle = (SemiCircleBar) findViewById(R.id.win_home);
		// The semicircle is fixed at 85 percent and is not tied to any reading.
		circle.setPercent(85);
		circle.setProgessColor(getResources().getColor(R.color.cl_white));
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.rbtn_day:
					rg_chartType = 0;
					updateView(tv_datezh.getText().toString());
					break;
				case R.id.rbtn_week:
					rg_chartType = 1;
					updateView(tv_datezh.getText().toString());
					break;
				case R.id.rbtn_month:
					rg_chartType = 2;
					updateView(tv_datezh.getText().toString());
					break;
				case R.id.rbtn_year:
					rg_chartType = 3;
					break;
				default:
					break;
				}
			}
		});

		// Called here, before onResume triggers the first data query.
		WatchTempture.InitData();

		weekList.add("");
		weekList.add(getResources().getString(R.string.Sun));
		weekList.add(getResources().getString(R.string.Mon));
		weekList.add(getResources().getString(R.string.Tue));
		weekList.add(getResources().getString(R.string.Wed));
		weekList.add(getResources().getString(R.string.Thr));
		weekList.add(getResources().getString(R.string.Fri));
		weekList.add(getResources().getString(R.string.Sat));

	}

	private void updateView(String stDate)
	{

		if (rg_chartType == 0)
		{
			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setEnabled(true);
			xAxis.setLabelCount(6);
			xAxis.setGranularity(1f);
			xAxis.setValueFormatter(new ValueFormatter()
			{
				@Override
				public String getFormattedValue(float value)
				{
					return (int) value + ":00";
				}
			});

			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setLabelCount(6, false);
			leftAxis.setDrawGridLines(true);
			leftAxis.setAxisMinimum(0f);
			leftAxis.enableGridDashedLine(10f, 10f, 0f);
			// For every mode, the hour-style x formatter set above is replaced in generateData by
			// an index formatter, so labels come from the per-bar text built there.
			generateData(24);

		} else if (rg_chartType == 1)
		{
			int iMinx = Integer.valueOf(DateUtils.getDate_1to01(stDate).substring(5, 7)).intValue();
			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setEnabled(true);
			int iHours = 7;
			xAxis.setLabelCount(iHours);
			xAxis.setGranularity(1f);

			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setLabelCount(6, false);
			leftAxis.setAxisMinimum(0f);
			leftAxis.enableGridDashedLine(10f, 10f, 0f);
			generateData(7);
		} else if (rg_chartType == 2)
		{
			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setEnabled(true);
			int iHours = 7;
			xAxis.setLabelCount(iHours);
			xAxis.setGranularity(1f);
			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setLabelCount(6, false);
			leftAxis.setAxisMinimum(0f);
			leftAxis.enableGridDashedLine(10f, 10f, 0f);
			generateData(30);
		}
	}

	private void generateData(int iHours)
	{
		IndexAxisValueFormatter xAxisValues = new IndexAxisValueFormatter();
		String stDate = tv_datezh.getText().toString();
		// With no connected device no query is made: the entry list stays empty, the chart gets an
		// empty data set, and the four text views keep their previous values.
		String TestMeasAddr = L4M.GetConnectedMAC();
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		if (TextUtils.isEmpty(TestMeasAddr))
		{
		} else
		{
			TJDLog.log("tester","当前体温数据的日期date---:"+stDate + "---设备为tempAddr---" + TestMeasAddr);

			// Passing rg_chartType makes the returned list, statistics and date fields match the
			// selected day, week or month view.
			WatchTempture.TemptPageData mTemptPageData = WatchTempture.GetTemptPageData(mActivity, TestMeasAddr, stDate, rg_chartType);
			List<WatchTempture.TemptDiz> mTemptDiz = mTemptPageData.mTemptDiz;
			tvId_tempt.setText(mTemptPageData.currentTempHead);
			tvId_tempt_max.setText(mTemptPageData.mTemptMax);
			tvId_tempt_avrg.setText(mTemptPageData.mTemptAvrg);
			tvId_tempt_min.setText(mTemptPageData.mTemptMin);
			entries.clear();
			if (mTemptDiz != null && mTemptDiz.size() > 0)
			{
				// Reverses the returned list in place, so the last element from the page data
				// becomes bar 0.
				Collections.reverse(mTemptDiz);
				String[] date = new String[mTemptDiz.size()];
				for (int i = 0; i < mTemptDiz.size(); i++)
				{
					WatchTempture.TemptDiz mTempt = mTemptDiz.get(i);
					TJDLog.log("tester","当前体温数据 i---:"+i + "---体温时间---" + mTempt.mMsrTime + "---体温值---" + mTempt.mTemptHeadData);
					// Records with an empty mTime get no bar and leave date[i] null. Because the
					// other bars keep their index i, labels stay aligned with bar positions.
					if (!TextUtils.isEmpty(mTempt.mTime))
					{

						// Non-numeric text throws NumberFormatException here. From the receiver it
						// is caught; from the click, resume and listener paths it is not.
						int iTime = Integer.valueOf(mTempt.mTime);
						float fStp = Float.valueOf(mTempt.mTemptHeadData);
						if (rg_chartType == 0)
						{
							entries.add(new BarEntry(i, fStp));
							// For example, an mTime of "14" labels the bar "14:00".
							date[i] = iTime + ":00";
						} else if (rg_chartType == 1)
						{
							entries.add(new BarEntry(i, fStp));
							// Month and day are taken from fixed character positions and parsed as
							// integers to drop leading zeros; for example, "07" at positions 5–6
							// and "09" at 8–9 give "7/9".
							int m = Integer.valueOf(mTempt.mDate.substring(5, 7)).intValue();
							int d = Integer.valueOf(mTempt.mDate.substring(8, 10)).intValue();
							date[i] = m + "/" + d;
						} else if (rg_chartType == 2)
						{
							entries.add(new BarEntry(i, fStp));
							int m = Integer.valueOf(mTempt.mDate.substring(5, 7)).intValue();
							int d = Integer.valueOf(mTempt.mDate.substring(8, 10)).intValue();
							date[i] = m + "/" + d;
						}

					}
				}
				xAxisValues.setValues(date);
			}
		}
		// Always set, even when there is no device or no data, so an earlier set of labels does
		// not stay on the axis.
		chart.getXAxis().setValueFormatter(xAxisValues);

		BarDataSet set = new BarDataSet(entries, "");
		// One colour is used for every bar.
		int[] colors ={ getResources().getColor(R.color.cl_yellow_tempt) };
		set.setColors(colors);
		set.setHighLightAlpha(255);
		BarData bardata = new BarData(set);
		bardata.setBarWidth(0.8f);
		bardata.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String getFormattedValue(float value)
			{
				// Bars with a value of zero or less get no value label; for example, 36.5 is shown
				// as "36.5" and 0 as nothing.
				if (value <= 0) return "";
				return value + "";
			}
		});
		chart.setData(bardata);
		chart.invalidate();
	}

	// 进行体温测试
	private void Start_tempt_Data()
	{
		WatchTempture.Get_TemptMeasureResult(new WatchTempture.TemptListener()
		{
			@Override
			public void OnData(String key, String str)
			{
				if (key.equals("ResultData"))
				{
					updateView(tv_datezh.getText().toString());
					Progress_Dialog.Stop(mActivity, null);
					timeCount = 0;
				} else if (key.equals("Fail"))
				{
					Progress_Dialog.Stop(mActivity, null);
					timeCount = 0;
				}
			}

			@Override
			public void OnOpen(String str)
			{
				if (str.equals("OpenStart"))
				{
					// A cancelled Timer cannot be scheduled again, so a new one replaces it. It
					// starts after 10 ms and ticks every 1000 ms.
					TestTimer.cancel();
					TestTimer = new Timer();
					TestTimer.schedule(new MyTimerTask(), 10, 1000);
				} else if (str.equals("OpenOK"))
				{
					TestTimer.cancel();
					timeCount = 0;
					btn_start.setText(getResources().getString(R.string.strId_start_survey));

					// The progress dialog lasts 50 seconds; if no result or failure stops it
					// first, the measurement is force-closed when it runs out.
					Progress_Dialog.Start(mActivity, getResources().getString(R.string.strid_meas), 50 * 1000, new CDownTimer.OnFinishListener()
					{
						@Override
						public void OnEnd()
						{
							WatchTempture.ForceClose_TemptMeasure();
						}
					});
				}
			}

			@Override
			public void OnClose(String str)
			{
				if (str.equals("Close"))
				{
					TestTimer.cancel();
					timeCount = 0;
					btn_start.setText(getResources().getString(R.string.strId_start_survey));
				} else if (str.equals("End"))
				{
					TestTimer.cancel();
					timeCount = 0;
					btn_start.setText(getResources().getString(R.string.strId_start_survey));
				}

			}

			@Override
			public void OnErr(String key, String Err)
			{
				if (key.equals("Start"))
				{
					switch (Err)
					{
					case "NotSuppport":
						MakeToast.makeText(getResources().getString(R.string.strId_toast_boxy)).show();
						break;
					}

				} else if (key.equals("Connect"))
				{
					switch (Err)
					{
					case "AreSynchronized":
						MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
						break;
					case "ConnectLater":
						break;
					case "WrongConnection":
						MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
						break;
					default:
						break;
					}

				}
			}

		});
	}

	/**
	 * This field is replaced on every OpenStart, and onDestroy and the callbacks cancel whichever
	 * instance is current.
	 */
	Timer TestTimer = new Timer();
	int timeCount = 0;
	/**
	 * A Handler built with no arguments is bound to the thread that creates the activity, so ticks
	 * posted from the Timer thread update the button on the UI thread.
	 */
	private Handler mHandlerUi = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				btn_start.setText(timeCount + "");
				// The count starts at 0 and goes up by one per second. At tick 21, about 21
				// seconds after OpenStart, the measurement is force-ended and the button text is
				// reset.
				if (timeCount > 20)
				{
					WatchTempture.ForceEnd_TemptMeasure();
					TestTimer.cancel();
					timeCount = 0;
					btn_start.setText(getResources().getString(R.string.strId_start_survey));
					MakeToast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
				}
			}
		};
	};

	public class MyTimerTask extends TimerTask
	{
		public void run()
		{
			// Runs on the Timer thread, while the UI thread reads and resets the same counter,
			// with no synchronization.
			timeCount++;
			Message message = new Message();
			// what = 1 is the code the handler checks and the one onDestroy removes.
			message.what = 1;
			mHandlerUi.sendMessage(message);
		};
	}

}
