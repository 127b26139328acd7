/*
 * Lists the run tracks stored for the connected watch and shows their summed distance in km or
 * miles, depending on the saved unit. Pull-to-refresh asks the watch for GPS data with
 * L4Comm.GetGps0. An "OK" result for "GetGPS0Data" reaches mBTResultListenr, and TrackData then
 * requests GetGps1 and attaches a progress listener that shows download counts. A broadcast whose
 * ToUi_D1 extra contains "Update_GPS_His_View" rebuilds the list through update_View. Tapping a
 * row opens HisGoogleMapActivity with that row's start time and track ID. init_View registers the
 * broadcast receiver and onDestroy unregisters it.
 */
package com.sytenia.mactive.page.Frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.HisGoogleMapActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.views.TrackDataAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.ctrls.BtPPEx_Ctr;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class RunFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "RunFragment";
    private ListView lv_run;
    private TextView tv_datezh, tvId_mileage, tvId_total, tvId_pro;
    private RelativeLayout rl_data_pro;

    private List<TrackDataAdapter.ContentData> mData = null;
    private TrackDataAdapter mAdapter;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private String unitStr;
    private DecimalFormat decimalFormat_d01;

    private RefreshLayout refreshLayout;

    /**
     * Source of the stored tracks. update_View reads every track for the connected MAC from it and
     * keeps only run tracks.
     */
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private List<BaseDataList.UsrTrackInfo> AE_Info = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_run, container, false);
        init_View(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init_View, which runs from onCreateView.
        unReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date label is filled once in init_View, so each resume rebuilds the list with the
        // same label text.
        String stringTime = tv_datezh.getText().toString();
        update_View(stringTime);
        Log.e(TAG, "onResume---->");
    }

    public void init_View(View v) {
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getActivity());
        unitStr = sharedPreferenceUtil.GetUnit();
        if (TextUtils.isEmpty(unitStr)) {
            // Any unit other than "IN LB", including this default, makes update_View show
            // kilometres.
            unitStr = "CM KG";
        }
        // Pattern "0.00" rounds to two decimals, so 7.6428 becomes "7.64". The separator follows
        // the default locale.
        decimalFormat_d01 = new DecimalFormat("0.00");

        initReceiver();

        tv_datezh = v.findViewById(R.id.tv_datezh);
        tv_datezh.setText(DateUtils.getDate());

        tvId_mileage = v.findViewById(R.id.tvId_mileage);

        rl_data_pro = (RelativeLayout) v.findViewById(R.id.rl_data_pro);
        tvId_total = (TextView) v.findViewById(R.id.tvId_total);
        tvId_pro = (TextView) v.findViewById(R.id.tvId_pro);

        lv_run = (ListView) v.findViewById(R.id.lv_run);
        mData = new LinkedList<>();
        // The cast holds because mData is created as a LinkedList on the line above. update_View
        // clears mData directly and refills it through mAdapter.add.
        mAdapter = new TrackDataAdapter((LinkedList<TrackDataAdapter.ContentData>) mData, getActivity());
        lv_run.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                L4Comm.GetGps0(mBTResultListenr);
                // Closes the refresh header after 10000 ms, whether or not the watch has answered.
                refreshLayout.finishRefresh(10000);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载更多
                refreshLayout.finishLoadMore(2000);
            }
        });

        lv_run.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // child views are indexed from the first visible row
                View root = lv_run.getChildAt(position - lv_run.getFirstVisiblePosition());
                // The start time and track ID come from the tapped row's own text views, so the
                // extras carry exactly what the row displays.
                TextView tv_startTime = root.findViewById(R.id.tv_startTime);
                TextView tv_trackId = root.findViewById(R.id.tv_trackId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), HisGoogleMapActivity.class);
                intent.putExtra("inMontion", "TrackData");
                intent.putExtra("run_montionType", "2");
                intent.putExtra("tv_date", tv_startTime.getText().toString());
                intent.putExtra("run_inTrackID", tv_trackId.getText().toString());
                startActivity(intent);
            }
        });
    }

    public void update_View(String strTime) {
        // With no connected MAC the method returns before clearing, so the rows and total from the
        // previous call stay on screen.
        String mMAC = L4M.GetConnectedMAC();
        if (TextUtils.isEmpty(mMAC)) {
            return;
        }
        AE_Info = TrackInfoDO.getLists(mMAC);
        mSumDist = 0.0F;
        // Clearing first keeps repeated calls from onResume and the broadcast receiver from
        // stacking duplicate rows.
        mData.clear();
        mAdapter.notifyDataSetChanged();

        if (AE_Info != null && AE_Info.size() > 0) {
            for (int i = 0; i < AE_Info.size(); i++) {
                mTrackInfo_run = AE_Info.get(i);
                // The substring match is case-sensitive, so only names containing lowercase "run"
                // are listed and summed.
                if (mTrackInfo_run.mTrackName.contains("run")) {
                    mSumDist += Float.parseFloat(mTrackInfo_run.mSumDist);
                    // Stored distances are divided by 10 for display. A stored "123" becomes 12.3
                    // km.
                    float dist = (Float.parseFloat(mTrackInfo_run.mSumDist)) / 10.0f;
                    String strStarTime = mTrackInfo_run.mTrStartTim.substring(0, 10);
                    // mTrStartTim is read by position, so it needs at least 19 characters. The
                    // date part is reordered from year-month-day to month-day-year, and the time
                    // part (characters 11 to 19) is appended after a space.
                    String startTime = strStarTime.substring(5, 7) + "-" + strStarTime.substring(8, 10) + "-" + strStarTime.substring(0, 4) + " " + mTrackInfo_run.mTrStartTim.substring(11, 19);
                    // mSumTime is parsed as a whole number of seconds. A non-numeric value throws
                    // NumberFormatException out of update_View.
                    String strSumTime = TimeCon(Long.parseLong(mTrackInfo_run.mSumTime));
                    if (unitStr.equals("IN LB")) {
                        // Converts km to miles. 12.3 km × 0.6213712 = 7.6428…, shown as "7.64".
                        String mile = decimalFormat_d01.format(dist * 0.6213712);
                        mAdapter.add(new TrackDataAdapter.ContentData(startTime, mTrackInfo_run.mTrackID, strSumTime, mile, "mile", mTrackInfo_run.mSumEnergy));
                    } else {
                        String dist_km = decimalFormat_d01.format(dist);
                        mAdapter.add(new TrackDataAdapter.ContentData(startTime, mTrackInfo_run.mTrackID, strSumTime, dist_km, "km", mTrackInfo_run.mSumEnergy));
                    }
                }
            }
            // The total uses the same /10 scaling and is shown in the rows' unit, km unrounded. It
            // is only set when the list is non-empty.
            float mileage = mSumDist / 10.0f;
            if (unitStr.equals("IN LB")) {
                tvId_mileage.setText(decimalFormat_d01.format(mileage * 0.6213712));
                ((TextView) getView().findViewById(R.id.tvId_unit)).setText(R.string.strId_mile);
            } else {
                // String concatenation prints the raw float, for example 12.3 as "12.3", with no
                // two-decimal rounding.
                tvId_mileage.setText("" + mileage);
            }
        }
    }

    /**
     * Splits a duration in seconds into zero-padded hours, minutes and seconds. For 3725 s: hour =
     * 1, minute = (3725 − 3600) / 60 = 2, second = 3725 % 60 = 5, giving "01:02:05". Hours past 99
     * take more digits.
     */
    private String TimeCon(long sec) {
        int hour = (int) (sec / 3600);
        int minute = (int) ((sec - hour * 3600) / 60);
        int second = (int) (sec % 60);
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    /**
     * A raw sum that is reset at the start of each update_View call.
     */
    float mSumDist = 0.0F;
    /**
     * The watch library can call back off the main thread. The callback is dropped once the
     * fragment is detached, and otherwise moved to the UI thread because TrackData leads to view
     * updates.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String tTypeInfo, String tStrDat, Object tDatObj) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tTypeInfo.equals("GetGPS0Data") && tStrDat.equals("OK")) {
                        TrackData();
                    } else if (tTypeInfo.equals("GetGPS1Data")) {
                        if (tStrDat.equals("OK")) {
                        }
                    }
                }
            });
        }
    };

    /**
     * Refreshes the list when the app broadcasts a UI update whose ToUi_D1 extra mentions GPS
     * history.
     */
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String updateUI = intent.getStringExtra(ICC_Contents.ToUi_D1);
                if (updateUI == null) {
                    return;
                }
                if (updateUI != null) {
                    if (updateUI.contains("Update_GPS_His_View")) {
                        update_View(tv_datezh.getText().toString());
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    BtPPEx_Ctr.TrackDataProgress progress = new BtPPEx_Ctr.TrackDataProgress() {
        @Override
        public void inTrackPro(int detail, int sum) {
            // The first progress callback makes the panel visible. end("END") hides it again.
            rl_data_pro.setVisibility(View.VISIBLE);
            // The order is "sum/detail": the second argument comes first.
            tvId_pro.setText(sum + "/" + detail);
        }

        @Override
        public void inTotal(int total, int round) {
            tvId_total.setText("total:" + total + "|detail:" + round);
        }

        @Override
        public void end(String end) {
            if (end.equals("END")) {
                rl_data_pro.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The GetGps1 request goes out before the progress listener is installed with BtPPEx_Ctr.
     */
    private void TrackData() {
        L4Comm.GetGps1(mBTResultListenr);
        BtPPEx_Ctr.setDataProgress(progress);
    }

    @Override
    public void onClick(View v) {

    }

    private void initReceiver() {
        IntentFilter mfilter_time = new IntentFilter();
        mfilter_time.addAction(ICC_Contents.ToUi);
        // Each call adds a new registration of the same receiver for ICC_Contents.ToUi.
        getActivity().registerReceiver(DataReceiver, mfilter_time);
    }

    private void unReceiver() {
        try {
            // Any exception here, such as Android's IllegalArgumentException for a receiver that
            // is not registered, is swallowed so that onDestroy completes.
            getActivity().unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }
}
