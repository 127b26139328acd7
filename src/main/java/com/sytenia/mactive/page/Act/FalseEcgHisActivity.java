/*
 * Lists the ECG sessions recorded on one date for the currently connected device, as returned by
 * the watch library. The user can pick another date or open a session. updateViewEcg rebuilds the
 * list on resume, after a date returns from CalendarView, and on each "Ui_PageData_FalseEcg"
 * broadcast. The receiver registered in init_View is removed in onDestroy, and a row tap passes
 * that row's displayed texts to FalseEcgPulseActivity.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.FalseEcgAdapter;
import com.sytenia.views.calendar.CalendarView;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchFalseEcg;
import com.cylalia.watch.utils.DateUtils;

import java.util.LinkedList;
import java.util.List;

public class FalseEcgHisActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "FalseEcgHisActivity";
    private Activity mActivity;
    private TextView tv_date;
    private ListView lv_ecg;
    private FalseEcgAdapter mAdapter;
    private List<FalseEcgAdapter.ContentData> mData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_his);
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
        // Reloading here picks up records saved while another screen was in front.
        updateViewEcg(tv_date.getText().toString());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                DateReseult(requestCode,resultCode,data);
                break;

            default:
                break;
        }
    }
    /**
     * Acts only on request code 0 with resultCode -1 (Activity.RESULT_OK), so a cancelled picker
     * keeps the old date. The query reads tv_date back so the list matches what is shown.
     */
    public void DateReseult(int requestCode,int resultCode,Intent data){
        if(requestCode == 0 && resultCode == -1){
            String date = data.getStringExtra("Date");
            tv_date.setText(date);
            updateViewEcg(tv_date.getText().toString());
        }
    }
    /**
     * tv_date starts at today's date; the list itself is first filled by onResume, which runs
     * after onCreate.
     */
    public void init_View(){
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_yellow_ecg);
        initReceiver();
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        tv_date = (TextView)findViewById(R.id.tv_datezh);
        tv_date.setText(DateUtils.getDate());
        lv_ecg = (ListView)findViewById(R.id.lv_ecg);
        mData= new LinkedList<>();
        mAdapter = new FalseEcgAdapter((LinkedList) mData,mActivity);
        lv_ecg.setAdapter(mAdapter);
        lv_ecg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvId_starttime = (TextView) view.findViewById(R.id.tvId_starttime);
                TextView tvId_timelong = (TextView) view.findViewById(R.id.tvId_timelong);
                TextView tvId_heartrate = (TextView) view.findViewById(R.id.tvId_heartrate);

                String starttime = tvId_starttime.getText().toString();
                String timelong = tvId_timelong.getText().toString();
                String heartrate = tvId_heartrate.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("Type","EcgHis");
                intent.putExtra("StartTime",starttime);
                intent.putExtra("Time",timelong);
                intent.putExtra("Hrt",heartrate);
                intent.setClass(mActivity, FalseEcgPulseActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * The list is cleared first, so an empty MAC or a date with no records leaves it empty;
     * otherwise each FalseEcgDiz becomes one row in the library's order.
     */
    private void updateViewEcg(String date) {
        String MAC = L4M.GetConnectedMAC();
        mAdapter.clear();
        if(!TextUtils.isEmpty(MAC)){
            List<WatchFalseEcg.FalseEcgDiz> mFalseEcgDiz = WatchFalseEcg.GetFalseEcgPageData(mActivity, MAC, date).mFalseEcgDiz;
            if(mFalseEcgDiz != null && mFalseEcgDiz.size() > 0){
                for(int i = 0; i < mFalseEcgDiz.size(); ++i) {
                    WatchFalseEcg.FalseEcgDiz mDiz = mFalseEcgDiz.get(i);
                    mAdapter.add(new FalseEcgAdapter.ContentData(mDiz.mStartTime, mDiz.mEndTime, mDiz.mHrtData, mDiz.mSecends));
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.btn_left) {
            mActivity.finish();
        } else if (id == R.id.btn_right) {
            intent.setClass(mActivity, CalendarView.class);
            intent.putExtra("date",tv_date.getText().toString());
            startActivityForResult(intent,0);
        }
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver ()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                if(intent.getAction().equals("Ui_PageData_FalseEcg")){
                    updateViewEcg(tv_date.getText().toString());
                }
            }catch (ArrayIndexOutOfBoundsException exception){
                exception.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * From API level TIRAMISU the receiver is registered as not exported, so broadcasts from other
     * apps don't reach it.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Ui_PageData_FalseEcg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(DataReceiver, filter);
        }
    }
    /**
     * Unregister errors, such as a receiver that isn't registered, are swallowed so they don't
     * escape onDestroy.
     */
    private void unReceiver(){
        try {
            mActivity.unregisterReceiver(DataReceiver);
        }catch (Exception e){
        };

    }


}
