/*
 * Shows the cycling history for the connected watch: a list of cycling track records, a total
 * distance, and progress while fresh track data is fetched. update_View reads the stored track
 * records for the connected MAC address, keeps those whose name contains "cyc", and fills the
 * adapter and the mileage total in km or miles. A pull-to-refresh requests GPS0 data, and a
 * successful result then requests GPS1 data and attaches the progress callback. A broadcast
 * carrying "Update_GPS_His_View" and each onResume rebuild the list, and tapping a row opens the
 * map screen for that track.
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

public class CyclingFragment extends Fragment {
    public static final String TAG = "CyclingFragment";
    private TextView tv_datezh,tvId_mileage, tvId_total, tvId_pro;
    /**
     * Backing list shared with mAdapter, which is built on it as a LinkedList, so it must stay a
     * LinkedList.
     */
    private List<TrackDataAdapter.ContentData> mData = null;
    private RelativeLayout rl_data_pro;
    private RefreshLayout refreshLayout;
    private ListView lv_cycling;
    private TrackDataAdapter mAdapter;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private String unitStr;
    /**
     * Data-access object that returns every track record stored for a given device MAC.
     */
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private List<BaseDataList.UsrTrackInfo> AE_Info = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc = null;
    /**
     * Running sum of the raw stored distances of the cycling rows, reset at the start of each
     * update_View.
     */
    float mSumDist = 0;
    private DecimalFormat decimalFormat_d01;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycling, container, false);
        init_View(view);
        return view;
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
       // Unregisters DataReceiver, which init_View registered on the activity, so the activity
       // keeps no reference to this fragment's receiver.
       unReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date text is passed in, but the list is built from all stored cycling records for
        // the device.
        update_View(tv_datezh.getText().toString());
        Log.e(TAG, "onResume---->");
    }

    public void init_View(View view) {
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getActivity());
        unitStr = sharedPreferenceUtil.GetUnit();
        // With no saved unit setting, the metric pair is used, so distances show in km.
        if (TextUtils.isEmpty(unitStr)) {
            unitStr = "CM KG";
        }
        decimalFormat_d01 = new DecimalFormat("0.00");

        // Registered once per view creation; onDestroy undoes it.
        initReceiver();
        tv_datezh = view.findViewById(R.id.tv_datezh);
        tv_datezh.setText(DateUtils.getDate());
        tvId_mileage = view.findViewById(R.id.tvId_mileage);
        rl_data_pro = view.findViewById(R.id.rl_data_pro);
        tvId_total = view.findViewById(R.id.tvId_total);
        tvId_pro = view.findViewById(R.id.tvId_pro);
        lv_cycling = view.findViewById(R.id.lv_cycling);
        mData = new LinkedList<>(); //链表
        mAdapter = new TrackDataAdapter((LinkedList<TrackDataAdapter.ContentData>) mData, getActivity());
        lv_cycling.setAdapter(mAdapter);


        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                L4Comm.GetGps0(mBTResultListenr);  //获取gps0 和 1 的total和detail数据
                // Ends the refresh animation after a 10000 ms delay whatever the device answers;
                // the data itself arrives through mBTResultListenr.
                refreshLayout.finishRefresh(10000);
            }
        });

        lv_cycling.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the start time and track ID from the clicked row's own text views rather
                // than from mData.
                View view1 = view;
                TextView tv_startTime = view1.findViewById(R.id.tv_startTime);
                TextView tv_trackId = view1.findViewById(R.id.tv_trackId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), HisGoogleMapActivity.class);
                intent.putExtra("inMontion", "TrackData");
                intent.putExtra("cyc_montionType", "1");
                intent.putExtra("tv_date", tv_startTime.getText().toString());
                intent.putExtra("cyc_inTrackID", tv_trackId.getText().toString());
                startActivity(intent);
            }
        });

    }


    /**
     * Rebuilds the list and total from storage on each call. With no connected MAC or no stored
     * records it returns after clearing the list and leaves the total text as it was.
     */
    public void update_View(String date) {
        mSumDist = 0;
        mAdapter.clear();
        String mac = L4M.GetConnectedMAC();
        if (!TextUtils.isEmpty(mac)) {
            AE_Info = TrackInfoDO.getLists(mac);
            if (AE_Info != null && AE_Info.size() > 0) {
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cyc = AE_Info.get(i);
                    // Only records whose track name contains "cyc" count. Other records are
                    // skipped both for the rows and for the total.
                    if (mTrackInfo_cyc.mTrackName.contains("cyc")) {//找到骑行记录
                        mSumDist += Float.parseFloat(mTrackInfo_cyc.mSumDist);
                        // The stored distance divided by 10 is shown as km; a stored "125" gives
                        // 12.5 km, and in imperial mode 12.5 × 0.6213712 = 7.767…, formatted as
                        // "7.77".
                        float thiskm = Float.parseFloat(mTrackInfo_cyc.mSumDist) / 10.0F;
                        String dateTime = mTrackInfo_cyc.mTrStartTim.substring(0, 10);
                        // Assumes a start time laid out as year-month-day, a space, then a time of
                        // day; it is rearranged to month-day-year followed by the time. A shorter
                        // string throws StringIndexOutOfBoundsException.
                        String time = dateTime.substring(5, 7) + "-" + dateTime.substring(8, 10) + "-" + dateTime.substring(0, 4) + " " + mTrackInfo_cyc.mTrStartTim.substring(11, 19);
                        String sumTime = TimeCon(Long.parseLong(mTrackInfo_cyc.mSumTime));
                        // The unit string must equal "IN LB" exactly for miles; any other value,
                        // including the "CM KG" default, gives km.
                        if (unitStr.equals("IN LB")) {
                            String mile = decimalFormat_d01.format(thiskm * 0.6213712);
                            mAdapter.add(new TrackDataAdapter.ContentData(time, mTrackInfo_cyc.mTrackID, sumTime, mile, "mile",mTrackInfo_cyc.mSumEnergy));
                        } else {
                            String km = decimalFormat_d01.format(thiskm);
                            mAdapter.add(new TrackDataAdapter.ContentData(time, mTrackInfo_cyc.mTrackID, sumTime, km, "km",mTrackInfo_cyc.mSumEnergy));
                        }
                    }
                }
                // The total uses the same divide-by-10 scale as each row, so it equals the sum of
                // the rows' km values.
                float dist = mSumDist / 10.0f;
                // It is shown in the rows' unit.
                if (unitStr.equals("IN LB")) {
                    tvId_mileage.setText(decimalFormat_d01.format(dist * 0.6213712));
                    ((TextView) getView().findViewById(R.id.tvId_unit)).setText(R.string.strId_mile);
                } else {
                    tvId_mileage.setText(dist+"");
                }
            }
        }
    }

    /**
     * Receives progress from BtPPEx_Ctr after TrackData hands it over; its methods change views
     * directly, so they expect to run on the UI thread.
     */
    BtPPEx_Ctr.TrackDataProgress progress = new BtPPEx_Ctr.TrackDataProgress() {
        @Override
        public void inTrackPro(int num, int counts) {
            rl_data_pro.setVisibility(View.VISIBLE);
            // Shown as counts/num, for example "3/10".
            tvId_pro.setText(counts + "/" + num);
        }

        @Override
        public void inTotal(int num, int counts) {
            tvId_total.setText("total:" + num + "|detail:" + counts);
        }

        @Override
        public void end(String str) {
            // The progress panel hides only for the exact string "END"; any other end message
            // leaves it visible.
            if (str.equals("END")) {
                rl_data_pro.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 时间处理
     *
     * @param num 秒数
     */
    private String TimeCon(long num) {
        // Splits a seconds count into hours, minutes and seconds; 3725 gives h = 1, m = (3725 −
        // 3600) / 60 = 2, s = 3725 % 60 = 5, returned as "01:02:05".
        int h = (int) (num / 60 / 60); //时 秒数/60是分钟
        int m = (int) ((num - h * 60 * 60) / 60);
        int s = (int) (num % 60);
        String hStr = String.format("%02d", h);
        String mStr = String.format("%02d", m);
        String sStr = String.format("%02d", s);
        String date = hStr + ":" + mStr + ":" + sStr;
        return date;
    }

    /**
     * Shared by both the GPS0 and the GPS1 requests. Results are handled on the UI thread, and
     * they are dropped when the fragment is no longer attached to an activity.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String Typeinfo, String Cmd, Object Dat) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Typeinfo.equals("GetGPS0Data")) { //获取到详情数据后
                        if(Cmd.equals("OK")){
                            // GPS1 is requested only after GPS0 reports OK, which sets the order
                            // of the two requests.
                            TrackData();
                        }
                    }else if(Typeinfo.equals("GetGPS1Data")){
                        if(Cmd.equals("OK")){

                        }
                    }
                }
            });

        }
    };


    /**
     * 数据跟踪
     */
    private void TrackData() {
        L4Comm.GetGps1(mBTResultListenr);
        // Progress callbacks come through progress only after this call.
        BtPPEx_Ctr.setDataProgress(progress);
    }



    /**
     * ui 更新广播
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ICC_Contents.ToUi);
        getActivity().registerReceiver(DataReceiver, intentFilter);
    }

    /**
     * 取消UI 更新广播
     */
    private void unReceiver() {
        // unregisterReceiver throws if the receiver is not registered; such errors are ignored so
        // onDestroy always completes.
        try {
            getActivity().unregisterReceiver(DataReceiver);
        } catch (Exception ignore) {
        }
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                final String serviceIntent = intent.getStringExtra(ICC_Contents.ToUi_D1);
                // Broadcasts on the ToUi action without the ToUi_D1 extra are ignored.
                if (serviceIntent == null){
                    return;
                }

                // Any message containing "Update_GPS_His_View" reloads the list and total from
                // storage.
                if (serviceIntent != null && serviceIntent.contains("Update_GPS_His_View")) {//update
                    update_View(tv_datezh.getText().toString());
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
