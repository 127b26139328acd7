/*
 * Shows one day's sport history for the connected watch: a list of tracks for that day plus the
 * day's total distance, longest distance, average speed and track count. init_View wires the
 * views, the list adapter and a broadcast receiver. update_View reloads everything for the date
 * shown in tv_datezh, and is called on every resume, after the calendar returns a date, and when a
 * "Update_GPS_His_View" broadcast arrives. Tapping a row copies its displayed values into an
 * Intent and opens a map screen chosen by the device language.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.CommonUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.SportHisAdapter;
import com.sytenia.views.SportHisAdapter.SportHisData;
import com.sytenia.views.calendar.CalendarView;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.contrs.WatchTrackInfoData.SportPageData;
import com.cylalia.watch.contrs.WatchTrackInfoData.TrackInfoDiz;
import com.cylalia.watch.contrs.WatchTrackInfoData.TrackInfoHisDiz;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class SportHisctivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "SportHisctivity";
	/**
	 * Display fields; the two unit labels are switched between mile and km by CheckUnit, and the
	 * numeric fields are filled by update_View.
	 */
	private TextView tvId_frequ, tvId_mileage, tvId_mileage_max, tvId_speed, tv_circle_unit, tv_maxdis_unit;
	private List<SportHisData> mdata = null;
	private DecimalFormat decimalFormat;
	private ListView lv_sport;

	private TextView tv_datezh;
	private SportHisAdapter madapter = null;
	private Activity mActivity;
	private String unitStr;
	private SemiCircleBar circleBar;

	// 根据列表传递的数据.
	private String mSumEnergy, mAvrgSpeed, mSumDist, totalString, inTrackID;

	/**
	 * Track list for the current date, replaced on each update_View; the row-click handler also
	 * reads it by list position.
	 */
	List<TrackInfoDiz> mAE_Info_Diz = null;
	List<TrackInfoHisDiz> AE_His_Diz = null;
	private TrackInfoDiz mTrackInfo_Diz = null;

	private TrackInfoHisDiz mUsrTrackHis_Diz = null;
	/**
	 * Copied from AE_His_Diz in update_View, so only the last entry's values survive; they stay
	 * null if that loop never runs, and they are sent as extras on every row click.
	 */
	private String mRcdTime, mLon, mLat, mSpeed, mHeight, mAngle, mStarNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_data);

		init_View();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unit is rechecked on each resume so a unit synced from the watch while this screen
		// was hidden is applied before the values are redrawn.
		CheckUnit();

		update_View(tv_datezh.getText().toString(), true);
	}

	/**
	 * 切换单位
	 */
	private void CheckUnit() {
		// An empty unit means no watch settings are known yet, so the device country picks a
		// default: "CN" gives "CM KG" and any other country gives "IN LB".
		unitStr = L4M.GetUserUnit();
		if (TextUtils.isEmpty(unitStr)) {
			// 没有同步手表信息，先根据国家赋初值.
			String countryLocal = DateUtils.get_LocalCountryStr(this);
			if (countryLocal.equals("CN")) {
				unitStr = "CM KG";
			} else {
				unitStr = "IN LB";
			}
		}

		// Only "IN LB" selects miles, ignoring case; any other non-empty value falls through to
		// kilometres.
		if (unitStr.equalsIgnoreCase("IN LB")) {
			tv_circle_unit.setText(R.string.strId_mile);
			tv_maxdis_unit.setText(R.string.strId_mile);
		} else {
			tv_circle_unit.setText(R.string.strId_km);
			tv_maxdis_unit.setText(R.string.strId_km);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, the calendar request made in onClick, is handled.
		if (requestCode == 0)
			DateReseult(requestCode, resultCode, data);
	}

	public void DateReseult(int requestCode, int resultCode, Intent data) {
		// A cancelled calendar leaves the shown date and the list unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String strdate = data.getStringExtra("Date");
			tv_datezh.setText(strdate);
			update_View(tv_datezh.getText().toString(), true);

		}
	}

	/**
	 * Fills the list and summary for strDate; it does nothing when ref is false.
	 */
	public void update_View(String strDate, boolean ref) {
		if (ref) {
			String strDateSft = DateUtils.getDate_1to01(strDate);
			String macAdress = L4M.GetConnectedMAC();
			// The list is emptied before the MAC check, so with no connected watch the list ends
			// up blank while the summary text keeps its previous values.
			madapter.clear();

			if (macAdress == null) {
				return;
			}
			/*** （1）获取GPS轨迹列表的相关数据 */

			mAE_Info_Diz = WatchTrackInfoData.userInList(macAdress, strDate);
			if (mAE_Info_Diz != null && mAE_Info_Diz.size() > 0) {
				// Sorts by the start-time strings in descending order, so later strings come
				// first.
				Collections.sort(mAE_Info_Diz,
						new Comparator<TrackInfoDiz>() {
							@Override
							public int compare(TrackInfoDiz o1, TrackInfoDiz o2) {
								return o2.mTrStartTim
										.compareTo(o1.mTrStartTim);
							}
						});

				for (TrackInfoDiz tfiz : mAE_Info_Diz) {
					inTrackID = tfiz.mTrackID;// id，获得标题历史轨迹数据
					mAvrgSpeed = tfiz.mAvrgSpeed;
					long longTimediff = DateUtils.getLongTime(tfiz.mTrStartTim,
							tfiz.mTrEndTim);
					// The difference is divided by 1000, treating it as milliseconds. For example,
					// 5025 seconds gives houre 1, min (5025 − 3600) / 60 = 23 and sec 45, so the
					// text is "01:23:45".
					longTimediff = longTimediff / 1000;
					int houre = (int) (longTimediff / 3600);
					int min = (int) ((longTimediff - houre * 3600) / 60);
					int sec = (int) (longTimediff % 60);
					totalString = String.format("%02d", houre) + ":"
							+ String.format("%02d", min) + ":"
							+ String.format("%02d", sec);

					// Only tracks whose first ten start-time characters equal the shown date,
					// after getDate_1to01 converts it, become rows. A start time shorter than ten
					// characters would throw here.
					if (tfiz.mTrStartTim.substring(0, 10).equals(
							DateUtils.getDate_1to01(tv_datezh.getText()
									.toString()))) {
						// Commas are turned into dots so that values like "3,5" parse as 3.5.
						// decimalFormat then writes "3.50" using the default locale's separator.
						float fge = Float.valueOf(tfiz.mSumDist.replace(",", "."));
						// Energy is scaled by 3 before formatting; for example, "12,4" becomes
						// 37.2 and is shown as "37.20".
						float fgEn = Float.valueOf(tfiz.mSumEnergy.replace(",", "."))*3f;
						String distance = decimalFormat.format(fge);
						String energy = decimalFormat.format(fgEn);
						if (!tfiz.mTrackName.contains("@NULL"))
						{
							madapter.add(new SportHisData(tfiz.mTrackID,
									tfiz.mTrStartTim, distance, energy,
									tfiz.mAvrgSpeed, totalString));
						} else {
							madapter.add(new SportHisData(tfiz.mTrackID,
									tfiz.mTrStartTim, distance, energy,
									tfiz.mAvrgSpeed, totalString));
						}
					}
				}
			}

			/*** （2）获取运动的相关数据(活动按照当天的日期) */
			SportPageData aeStepDiz = WatchTrackInfoData.GetSportPageData(
					macAdress, strDateSft);
			// Metric values are shown as stored; "IN LB" (the mile label in CheckUnit) passes both
			// distances through getUnit_km, cut to two decimals.
			if (!unitStr.equalsIgnoreCase("IN LB")) {
				tvId_mileage.setText(aeStepDiz.mSunDist);
				tvId_mileage_max.setText(aeStepDiz.mMaxDist);
			} else {
				double getUnit_km = CommonUtils.getUnit_km(Double
						.valueOf(aeStepDiz.mSunDist));
				String value1=CommonUtils.decimalTo2(getUnit_km, 2);
				tvId_mileage.setText(""+value1);
				TJDLog.log("trackdev", "当前运动的总英里值为---"+tvId_mileage.getText().toString());

				double getUnit_km2 = CommonUtils.getUnit_km(Double
						.valueOf(aeStepDiz.mMaxDist));
				String value2=CommonUtils.decimalTo2(getUnit_km2, 2);
				tvId_mileage_max.setText(""+value2);
			}
			tvId_speed.setText(aeStepDiz.mAvrgSpeed);
			// The count is the number of rows that passed the date filter above, not the size of
			// the fetched track list.
			tvId_frequ.setText(madapter.getCount() + "");

			/*** （3）获取当前轨迹的经纬度信息 */
			if (AE_His_Diz != null && AE_His_Diz.size() > 0) {
				for (int i = 0; i < AE_His_Diz.size(); i++) {
					mUsrTrackHis_Diz = AE_His_Diz.get(i);
					mRcdTime = mUsrTrackHis_Diz.mRcdTime;
					mLon = mUsrTrackHis_Diz.mLon;
					mLat = mUsrTrackHis_Diz.mLat;
					mSpeed = mUsrTrackHis_Diz.mSpeed;
					mHeight = mUsrTrackHis_Diz.mHeight;
					mAngle = mUsrTrackHis_Diz.mAngle;
					mStarNum = mUsrTrackHis_Diz.mStarNum;
				}
			}
		}
	}

	public void init_View() {
		mActivity = this;
		initReceiver();
		
		/*****状态栏变色*****/
		StatusBarUtils.setWindowStatusBarColor(this,R.color.cl_green_sport);

		// 日期
		tv_datezh = (TextView) findViewById(R.id.tv_datezh);
		// The screen starts on DateUtils.getDate(), and onResume loads data for that date.
		tv_datezh.setText(DateUtils.getDate());
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);

		// 总里程
		tvId_mileage = (TextView) findViewById(R.id.tvId_mileage);
		// 次数
		tvId_frequ = (TextView) findViewById(R.id.tvId_frequ);
		// 最大里程
		tvId_mileage_max = (TextView) findViewById(R.id.tvId_mileage_max);

		// 平均速度
		tvId_speed = (TextView) findViewById(R.id.tvId_speed);

		// 自定半圆控件
		circleBar = (SemiCircleBar) findViewById(R.id.win_home);
		// The outer arc is fixed at 85 percent with no centre text; it does not change with the
		// loaded data.
		circleBar.setPercent(85);// 外半圈
		circleBar.setCustomText("");
		int whiteColor = getResources().getColor(R.color.cl_white);
		circleBar.setProgessColor(whiteColor);

		// 那里为 公里总距离
		tv_circle_unit = (TextView) findViewById(R.id.tv_circle_unit);
		tv_maxdis_unit = (TextView) findViewById(R.id.tv_maxdis_unit);

		// 检查单位
		CheckUnit();

		// 具体数据
		lv_sport = (ListView) findViewById(R.id.lv_sport);
		// The adapter is built on this LinkedList, and update_View changes it only through
		// madapter.clear and madapter.add.
		mdata = new LinkedList<SportHisData>();
		madapter = new SportHisAdapter((LinkedList<SportHisData>) mdata,
				mActivity);
		lv_sport.setAdapter(madapter);
		// Decimal pattern with exactly two fraction digits, used for row distances and energy.
		decimalFormat = new DecimalFormat("0.00");

		// 列表选中
		lv_sport.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The values are read back from the tapped row's TextViews, so they are the
				// formatted strings shown in the list, not the raw track data.
				TextView tv_trackId = (TextView) arg1.findViewById(R.id.tv_trackId);
				TextView tv_time = (TextView) arg1.findViewById(R.id.tv_time);
				TextView tv_mileage = (TextView) arg1.findViewById(R.id.tv_mileage);
				TextView tv_energy = (TextView) arg1.findViewById(R.id.tv_energy);
				TextView tv_speed = (TextView) arg1.findViewById(R.id.tv_speed);
				totalString = tv_time.getText().toString();
				mSumDist = tv_mileage.getText().toString();
				mSumEnergy = tv_energy.getText().toString();
				mAvrgSpeed = tv_speed.getText().toString();
				inTrackID = tv_trackId.getText().toString();

				// mTrackInfo_Diz is set from the list by the clicked position, but it is not added
				// to the Intent below.
				if (mAE_Info_Diz != null && mAE_Info_Diz.size() > 0) {// 历史轨迹的关联
					mTrackInfo_Diz = mAE_Info_Diz.get(position);
				}
				
				Intent intent = new Intent();
				intent.putExtra("mSumEnergy", mSumEnergy);
				intent.putExtra("mAvrgSpeed", mAvrgSpeed);
				intent.putExtra("mSumDist", mSumDist);
				intent.putExtra("totalString", totalString);
				// 传递经纬度信息
				intent.putExtra("mRcdTime", mRcdTime);
				intent.putExtra("mLon", mLon);
				intent.putExtra("mLat", mLat);
				intent.putExtra("mSpeed", mSpeed);
				intent.putExtra("mHeight", mHeight);
				intent.putExtra("mAngle", mAngle);
				intent.putExtra("mStarNum", mStarNum);
				intent.putExtra("inTrackID", inTrackID);// 需要关联的轨迹数据 历史的轨迹

				// The locale string, such as "zh_CN", decides the map screen: anything containing
				// "zh" opens HisGaoDeMapActivity, and all others open HisGoogleMapActivity2.
				String ver = Locale.getDefault().toString();
				Log.d(TAG, "startSport: " + ver);
				if (ver.contains("zh")) {// 判断为中文版本.
					intent.setClass(mActivity, HisGaoDeMapActivity.class);
				} else {
					intent.setClass(mActivity, HisGoogleMapActivity2.class);
				}

				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_left:
			mActivity.finish();
			break;
		case R.id.btn_right:
			intent.setClass(mActivity, CalendarView.class);
			intent.putExtra("date", tv_datezh.getText().toString());
			// Request code 0 matches the check in onActivityResult, and the calendar's "Date"
			// extra is read in DateReseult.
			startActivityForResult(intent, 0);
			break;
		}
	}

	private void initReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ICC_Contents.ToUi);
		// From Android 13 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(DataReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(DataReceiver, mFilter);
		}
	}

	private void unReceiver() {
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// to keep onDestroy from failing.
		try {
			unregisterReceiver(DataReceiver);
		} catch (Exception e) {
		}
	}

	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String str = intent.getStringExtra(ICC_Contents.ToUi_D1); 
				// A missing ToUi_D1 extra ends handling. Matching uses contains, so any message
				// that includes the token triggers a full reload of the shown date.
				if (str == null) {
					return;
				}
				if (str != null) {
					if (str.contains("Update_GPS_His_View")) {// 保存完GPS历史轨迹后刷新界面.
						update_View(tv_datezh.getText().toString(), true);
					} 
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
