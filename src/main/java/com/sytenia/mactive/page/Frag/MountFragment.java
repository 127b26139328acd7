/*
 * Lists the connected watch's stored GPS track records and shows their combined distance. The list
 * is reloaded from the database on resume and whenever a ToUi broadcast reports
 * "Update_GPS_His_View". Pull-to-refresh first asks the watch for GPS summary data. An OK reply
 * triggers the detail request and progress callbacks that show, and finally hide, a progress
 * panel. Tapping a row opens the map screen for that track, using the time and ID text shown in
 * the row.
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

public class MountFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MountFragment";
    private ListView lv_mount;
    //数据清单
    private List<TrackDataAdapter.ContentData> mData = null;

    private TrackDataAdapter mAdapter;
    private DecimalFormat decimalFormat_d01;
    private TextView tv_datezh;//日期
    private RefreshLayout refreshLayout;

    //本地轨迹记录
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private List<BaseDataList.UsrTrackInfo> AE_Info = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli = null;

    /**
     * Raw distance summed over the "cli" tracks in the latest reload. It is reset on each reload
     * and divided by 10 to give the total shown as km.
     */
    float mSumDist = 0;

    private TextView tvId_mileage;//公里

    private RelativeLayout rl_data_pro;
    private TextView tvId_total, tvId_pro;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * The unit is read only in init_View, so a unit change shows only after the view is created
     * again.
     */
    private String unitStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mount, container, false);
        init_View(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the page becomes visible.
        update_View(tv_datezh.getText().toString());
        Log.e(TAG, "onResume---->");
    }

    public void init_View(View view) {
        if (TextUtils.isEmpty(unitStr)) unitStr = "CM KG";
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getActivity());
        decimalFormat_d01 = new DecimalFormat("0.00");
        // The receiver is registered with the activity here and removed in onDestroy through
        // unReceiver.
        initReceiver();
        unitStr = sharedPreferenceUtil.GetUnit();
        tv_datezh = (TextView) view.findViewById(R.id.tv_datezh);
        tv_datezh.setText(DateUtils.getDate());
        tvId_mileage = (TextView) view.findViewById(R.id.tvId_mileage);
        rl_data_pro = view.findViewById(R.id.rl_data_pro);
        tvId_total = view.findViewById(R.id.tvId_total);
        tvId_pro = view.findViewById(R.id.tvId_pro);

        //数据清单
        lv_mount = (ListView) view.findViewById(R.id.lv_mount);
        mData = new LinkedList<>();
        // The adapter is built over mData, which is a LinkedList, so the cast holds.
        mAdapter = new TrackDataAdapter((LinkedList<TrackDataAdapter.ContentData>) mData, getActivity());
        lv_mount.setAdapter(mAdapter);
        //刷新
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asks the watch for GPS summary data; the reply goes to mBTResultListenr.
                L4Comm.GetGps0(mBTResultListenr);
                // The refresh indicator closes after 10 s whatever the watch replies.
                refreshlayout.finishRefresh(10000);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // No paging is done; load-more just closes its indicator after 2 s.
                refreshlayout.finishLoadMore(2000);
            }
        });

        lv_mount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Extras come from the tapped row's own text views rather than from mData.
                View view1 = view;
                TextView tvTime = (view1.findViewById(R.id.tv_startTime));
                TextView tvTrackID = (view1.findViewById(R.id.tv_trackId));
                Intent intent = new Intent();
                intent.setClass(getActivity(), HisGoogleMapActivity.class);
                intent.putExtra("inMontion", "TrackData");
                intent.putExtra("cli_montionType", "1");
                intent.putExtra("tv_date", tvTime.getText().toString());
                intent.putExtra("cli_inTrackID", tvTrackID.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the rows and total only when a MAC is connected and the database returns at least
     * one record. Otherwise the current rows and total stay as they are.
     */
    public void update_View(String tvData) {
        String mac = L4M.GetConnectedMAC();
        if (!TextUtils.isEmpty(mac)) {
            //数据库查询
            AE_Info = TrackInfoDO.getLists(mac);
            if (null != AE_Info && AE_Info.size() > 0) {
                mAdapter.clear();
                mSumDist = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cli = AE_Info.get(i);
                    // Only tracks whose name contains "cli" are listed and added to the total.
                    if (mTrackInfo_cli.mTrackName.contains("cli")) {
                        mSumDist += Float.parseFloat(mTrackInfo_cli.mSumDist);
                        // The stored distance is divided by 10 to get km; for example "125" gives
                        // 12.5, shown as "12.50" km or 12.5 × 0.6213712 = "7.77" mile.
                        float mKm = Float.parseFloat(mTrackInfo_cli.mSumDist) / 10.0f;
                        // Rearranges a start time of the form YYYY-MM-DD hh:mm:ss into MM-DD-YYYY
                        // hh:mm:ss by fixed character positions, so shorter strings would throw.
                        String Time = mTrackInfo_cli.mTrStartTim.substring(0, 10);
                        String mStartTm = Time.substring(5, 7) + "-" + Time.substring(8, 10) + "-" +
                                Time.substring(0, 4) + " " + mTrackInfo_cli.mTrStartTim.substring(11, 19);
                        String TimeHis = TimeCon(Long.parseLong(mTrackInfo_cli.mSumTime));
                        String strMileage;
                        if (unitStr.equals("IN LB")) {
                            strMileage = decimalFormat_d01.format(mKm * 0.6213712);
                            mAdapter.add(new TrackDataAdapter.ContentData(mStartTm, mTrackInfo_cli.mTrackID, TimeHis, strMileage, "mile", mTrackInfo_cli.mSumEnergy));
                        } else {
                            strMileage = decimalFormat_d01.format(mKm);
                            mAdapter.add(new TrackDataAdapter.ContentData(mStartTm, mTrackInfo_cli.mTrackID, TimeHis, strMileage, "km", mTrackInfo_cli.mSumEnergy));
                        }
                    }
                }
                // The total uses the same /10 scaling as the rows.
                float sumKm = mSumDist / 10.0f;
                // The total is shown in the rows' unit.
                if (unitStr.equals("IN LB")) {
                    tvId_mileage.setText(decimalFormat_d01.format(sumKm * 0.6213712));
                    ((TextView) getView().findViewById(R.id.tvId_unit)).setText(R.string.strId_mile);
                } else {
                    // The metric total is printed as a raw float, for example 12.5, without the
                    // two-decimal format the rows use.
                    tvId_mileage.setText(sumKm + "");
                }
            }
        }
    }

    /**
     * Formats a duration in seconds as hh:mm:ss. For 3725: shi = 1, fen = (3725 − 3600) / 60 = 2,
     * miao = 5, giving "01:02:05". Hours above 99 get more digits.
     */
    private String TimeCon(long valueStr) {
        long temp;
        String result1, result2, result3;
        temp = valueStr;
        int shi = (int) (temp / 3600);
        int fen = (int) ((temp - shi * 3600) / 60);
        int miao = (int) (temp % 60);
        result1 = String.format("%02d", shi);
        result2 = String.format("%02d", fen);
        result3 = String.format("%02d", miao);
        return (result1 + ":" + result2 + ":" + result3);
    }

    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(final String tTypeInfo, final String tStrDat, Object obj) {
            final Activity activity = getActivity();
            // If the fragment is no longer attached, the reply is dropped.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An OK reply to the summary request moves on to the detail fetch in
                    // TrackData.
                    if (tTypeInfo.equals("GetGPS0Data")) {
                        if (tStrDat.equals("OK")) {
                            TrackData();
                        }
                    } else if (tTypeInfo.equals("GetGPS1Data")) {
                        if (tStrDat.equals("OK")) {
                        }
                    }
                }
            });
        }
    };

    /**
     * Requests the detailed GPS data and registers the progress callback that drives the progress
     * panel.
     */
    private void TrackData() {
        L4Comm.GetGps1(mBTResultListenr);
        BtPPEx_Ctr.setDataProgress(progress);
    }

    BtPPEx_Ctr.TrackDataProgress progress = new BtPPEx_Ctr.TrackDataProgress() {
        @Override
        public void inTrackPro(int int1, int int2) {
            // Shows the panel with progress as int2/int1.
            rl_data_pro.setVisibility(View.VISIBLE);
            tvId_pro.setText(int2 + "/" + int1);
        }

        @Override
        public void inTotal(int int1, int int2) {
            tvId_total.setText("total:" + int1 + "|detail:" + int2);
        }

        @Override
        public void end(String str1) {
            // The panel is hidden only when the end string is "END".
            if (str1.equals("END")) {
                rl_data_pro.setVisibility(View.GONE);
            }
        }
    };

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ICC_Contents.ToUi);
        getActivity().registerReceiver(DataReceiver, intentFilter);
    }

    private void unReceiver() {
        // The exception from unregistering is swallowed, so a receiver that is not registered does
        // not crash onDestroy.
        try {
            getActivity().unregisterReceiver(DataReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String toUi_D1 = intent.getStringExtra(ICC_Contents.ToUi_D1);
                if (toUi_D1 == null) return;
                // A reload happens only when the ToUi_D1 extra contains "Update_GPS_His_View".
                if (toUi_D1 != null && toUi_D1.contains("Update_GPS_His_View")) {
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
