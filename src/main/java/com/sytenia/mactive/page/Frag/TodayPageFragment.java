/*
 * Shows the day's readings from a connected watch on one page: a step ring with distance and
 * energy, plus heart rate, blood pressure, sleep, blood oxygen, ECG, temperature and sport values,
 * and a two-column grid of cards for some of them. Watch-library listeners, keyed by page-data
 * names, and a broadcast receiver for three more names each call update_view with the shown date
 * and that name. update_view reads stored records for the connected MAC, fills the text views and
 * replaces the matching card in dataList, then re-sorts the list into the adapter. While the page
 * is resumed, a handler loop asks the watch for today's totals every 30 s. Tapping the watch row
 * asks again with isFirstSynData set, so the step-total reply also starts a full sync and the
 * spinner.
 */
package com.sytenia.mactive.page.Frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.mactive.adapter.HomePageAdapter;
import com.sytenia.mactive.entity.HomeBeanEntity;
import com.sytenia.mactive.page.Act.BldPrsDataActivity;
import com.sytenia.mactive.page.Act.BldoxygenDataActivity;
import com.sytenia.mactive.page.Act.FalseEcgActivity;
import com.sytenia.mactive.page.Act.HeartDataActivity;
import com.sytenia.mactive.page.Act.SleepDataActivity;
import com.sytenia.mactive.page.Act.SportHisctivity;
import com.sytenia.mactive.page.Act.StepsDataActivity;
import com.sytenia.mactive.page.Act.TemptDataActivity;
import com.sytenia.mactive.utils.LanguageUtils;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.SorrtByIndex;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.MakeToast;
import com.google.gson.Gson;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.contrs.WatchBldoxyGen;
import com.cylalia.watch.contrs.WatchFalseEcg;
import com.cylalia.watch.contrs.WatchHrtBldPrs;
import com.cylalia.watch.contrs.WatchSlumber;
import com.cylalia.watch.contrs.WatchTempture;
import com.cylalia.watch.contrs.WatchTodayPedo;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class TodayPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast in init_View, where the cast throws ClassCastException unless the host
     * is an HMainActivity; it also registers and unregisters the broadcast receiver.
     */
    public HMainActivity mMainActivity;

    private TextView tvId_Tarstep, tvId_step, tvId_mile, tvId_mileUnit, tvId_energy, tvId_sport, tvId_heart, tvId_bldprs,
            tvId_sleepHour, tvId_sleepMinute, tvId_oxygen, tvId_oxygen1, tvId_Ecg, tvId_tempt, tv_datezh,tv_watch,tvId_Ecg1;
    private RelativeLayout rl_sleep_data, rl_sport_data,rl_watch,
            rl_heart_data, rl_bldprs_data, rl_oxygen_data,rl_oxygen_data1,rl_ecg_data,rl_ecg_data1,rl_tempt_data,rl_no_support1;
    /**
     * Include blocks whose visibility isSupportFunction switches by the watch's ECG, temperature
     * and oxygen support.
     */
    private View vw_ecg_tempt, vw_ecg_boxy, vw_hrt_bldprs, vw_boxy, mInclude_target;
    private ImageView iv_syn;
    private Animation mAnimation;
    /**
     * Step ring: its percent comes from Percent and its centre text is the target step count.
     */
    private SemiCircleBar circle;
    /**
     * Set by the watch-row tap and cleared by the 30 s refresh and by the first GetStepTotal
     * reply, so only a manual sync goes on to call L4M.SynAllData and start the spinner.
     */
    private boolean isFirstSynData = true;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private RecyclerView recyclerView;
    private HomePageAdapter adapter;
    /**
     * Grid cards, at most one per index from 0 to 6, because removeOldItem drops the card with the
     * same index before each add; the Today type adds no card.
     */
    private List<HomeBeanEntity> dataList = new ArrayList<>(7);
    /**
     * Window passed to WatchSlumber.GetSlpData together with the day before the shown date, so one
     * night is read from 22:00 to 10:00.
     */
    final static String mStartsleepTime = "22:00:00";
    final static String mEndsleepTime = "10:00:00";
    /**
     * Caps the sync spinner at about 45 s, unless a status of "100" stopped it earlier. A tick with
     * under 1000 ms left reads 0 and stops it; onFinish stops it too, as no tick may read 0.
     */
    CountDownTimer mTimer = new CountDownTimer(45 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 999 ms left reads 0; onFinish can still follow, and
            // progress_view_off then runs twice, which only repeats the support check and clears
            // an already cleared animation.
            if (((int) (millisUntilFinished / 1000)) == 0) {
                progress_view_off();
            }
        }

        @Override
        public void onFinish() {
            progress_view_off();
        }
    };

    /**
     * Registered under Ui_PageData_Health, where only sync-progress updates matter: status "1"
     * starts the spinner and timer, "100" stops them, and any other text such as "50" leaves them
     * as they are. The check runs on the UI thread because both branches touch views.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbflag   = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(final int TempPara, final String TempStrData) {
            TJDLog.log("TempPara =" + TempPara);
            TJDLog.log("StrData =" + TempStrData);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TempPara == Dev.L4UI_DATA_SyncProgress && TempStrData.equals("1")) {
                        progress_view_on();
                    } else if (TempPara == Dev.L4UI_DATA_SyncProgress && TempStrData.equals("100")) {
                        progress_view_off();
                    }
                }
            });
        }
    };

    /**
     * Reply handler shared by the GetDeviceInfo and GetToday requests. It returns early when the
     * fragment is detached or its views were never bound, since the UI work below needs both; only
     * replies whose data string is exactly "OK" are acted on.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String tTypeInfo, String tStrDat, Object DataObj) {
            TJDLog.log("tTypeInfo:" + tTypeInfo);
            TJDLog.log("StrData:" + tStrDat);
            TJDLog.log("DataObj:" + new Gson().toJson(DataObj));
            if (getActivity() == null || tvId_step == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tStrDat.equals("OK")) {
                        if (tTypeInfo.equals("GetDeviceInfo")) {
                            TJDLog.log("GetDeviceInfo OK");
                            // Device info changes which sections the watch supports, so visibility
                            // is worked out again; while support still reads empty,
                            // isSupportFunction requests device info once more.
                            isSupportFunction();
                        } else if (tTypeInfo.equals("GetStepTotal")) {
                            TJDLog.log("GetStepTotal OK");
                            if (isFirstSynData) {
                                // Clearing the flag first keeps later GetStepTotal replies, such
                                // as those from the 30 s refresh, from starting another full sync.
                                isFirstSynData = false;
                                progress_view_on();
                                L4M.SynAllData();//获取其它记录数据，如睡眠，血压，心率等
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment; message 1 is the periodic step refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Refresh replies must not trigger a full sync, so the flag is cleared before
                // every timed GetToday.
                isFirstSynData = false;
                L4Comm.GetToday(mBTResultListenr);
            }
        }
    };

    /**
     * Self-rescheduling loop: onResume posts it once, so it runs at once and then every 30 s, and
     * onPause removes the pending post. The next run is queued before this refresh message is
     * sent.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔30s循环执行run方法
            mHandler.postDelayed(this, 30 * 1000);
            Message message = new Message();
            message.what = 1;
            TJDLog.log("定时刷新步数数据");
            mHandler.sendMessage(message);
        }
    };

    /**
     * Same shape for all four library listeners: each ignores its progress and data arguments,
     * moves to the UI thread and reloads its one type for the date in tv_datezh, so the page
     * follows the date label and not the callback values.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbToday = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int progress, String StrData) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Today");
                }
            });
        }
    };

    Dev.UpdateUiListenerImpl myUpDateUiCbHrt = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int progress, String StrData) {
            TJDLog.log("同步心率数据的进度:" + progress + "///" + StrData);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Heartrate");
                }
            });
        }
    };

    Dev.UpdateUiListenerImpl myUpDateUiCbBldPrs = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int progress, String StrData) {
            TJDLog.log("同步血压数据的进度:" + progress + "///" + StrData);

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Bloodpress");
                }
            });
        }
    };

    Dev.UpdateUiListenerImpl myUpDateUiCbSleep = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int progress, String StrData) {
            TJDLog.log("同步睡眠数据的进度:" + progress + "///" + StrData);

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Sleep");
                }
            });
        }
    };


    /**
     * Handles the three types that arrive as broadcasts instead of library listeners; any
     * exception from the reload is printed and swallowed, so a bad record does not crash the
     * receiver.
     */
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("Ui_PageData_FalseEcg")) {

                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_FalseEcg");
                } else if (intent.getAction().equals("Ui_PageData_Tempture")) {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Tempture");
                } else if (intent.getAction().equals("Ui_PageData_BldOxyGen")) {
                    update_view(tv_datezh.getText().toString(), true, "Ui_PageData_BldOxyGen");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_page, container, false);
        // Binds views and registers all listeners and the receiver, so callbacks only arrive once
        // tv_datezh and the other views exist.
        init_View(view);
        dataList.clear();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 30 s refresh while the page is hidden; a refresh message already queued still
        // runs once.
        mHandler.removeCallbacks(runnable);
        TJDLog.log("onPause---->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init_View: disables the five library listeners and
        // unregisters the receiver.
        uninit_Receiver();
        TJDLog.log("onDestroy---->");
    }

    @Override
    public void onResume() {
        super.onResume();
        TJDLog.log("onResume---->");
        // Re-checks support on every return; posting the runnable then starts the refresh loop
        // with an immediate GetToday.
        isSupportFunction();
        mHandler.post(runnable);
        // Emptying the list first makes each type below rebuild its card, so a card for a function
        // the watch no longer supports disappears. The order of the calls does not set card order,
        // because update_view sorts by index after each one.
        dataList.clear();
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Today");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Sleep");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Heartrate");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Bloodpress");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_FalseEcg");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Track");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_BldOxyGen");
        update_view(tv_datezh.getText().toString(), true, "Ui_PageData_Tempture");
    }

    public void init_View(View view) {
        mMainActivity = (HMainActivity) getActivity();

        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mMainActivity);
        init_Receiver();
        tv_datezh = view.findViewById(R.id.tv_datezh);
        // The date label is the only date source: every callback and onResume read it back as the
        // day to show.
        tv_datezh.setText(DateUtils.getDate());
        //本日
        tvId_Tarstep = view.findViewById(R.id.tvId_Tarstep);
        tvId_step = view.findViewById(R.id.tvId_step);
        tvId_mile = view.findViewById(R.id.tvId_mile);
        tvId_mileUnit = view.findViewById(R.id.tvId_mileUnit);
        tvId_energy = view.findViewById(R.id.tvId_energy);
        //运动
        tvId_sport = view.findViewById(R.id.tvId_sport);

        tvId_heart = view.findViewById(R.id.tvId_heart);

        tvId_bldprs = view.findViewById(R.id.tvId_bldprs);
        //睡眠
        tvId_sleepHour = view.findViewById(R.id.tvId_sleepHour);
        tvId_sleepMinute = view.findViewById(R.id.tvId_sleepMinute);

        tvId_oxygen = view.findViewById(R.id.tvId_oxygen);

        tvId_oxygen1 = view.findViewById(R.id.tvId_oxygen1);

        tvId_Ecg = view.findViewById(R.id.tvId_Ecg);

        tvId_Ecg1 = view.findViewById(R.id.tvId_Ecg1);

        tv_watch = view.findViewById(R.id.tv_watch);

        tvId_tempt = view.findViewById(R.id.tvId_tempt);
        vw_ecg_tempt = view.findViewById(R.id.clude_ecg_tempt);
        vw_ecg_boxy = view.findViewById(R.id.clude_ecg_boxy);
        vw_hrt_bldprs = view.findViewById(R.id.clude_hrt_bldprs);
        vw_boxy = view.findViewById(R.id.clude_boxy);


        rl_heart_data = view.findViewById(R.id.rl_heart_data);
        rl_bldprs_data = view.findViewById(R.id.rl_bldprs_data);
        rl_sleep_data = view.findViewById(R.id.rl_sleep_data);
        rl_sport_data = view.findViewById(R.id.rl_sport_data);
        rl_oxygen_data = view.findViewById(R.id.rl_oxygen_data);

        rl_oxygen_data1 = view.findViewById(R.id.rl_oxygen_data1);
        rl_ecg_data = view.findViewById(R.id.rl_ecg_data);
        rl_ecg_data1 = view.findViewById(R.id.rl_ecg_data1);
        rl_tempt_data = view.findViewById(R.id.rl_tempt_data);
        rl_watch = view.findViewById(R.id.rl_watch);
        rl_no_support1 = view.findViewById(R.id.rl_no_support1);

        mInclude_target = view.findViewById(R.id.clude_target);
        // All tappable blocks go to onClick below; blocks set to GONE by isSupportFunction get no
        // taps.
        mInclude_target.setOnClickListener(this);
        rl_heart_data.setOnClickListener(this);
        rl_bldprs_data.setOnClickListener(this);
        rl_sleep_data.setOnClickListener(this);
        rl_sport_data.setOnClickListener(this);

        rl_oxygen_data.setOnClickListener(this);
        rl_oxygen_data1.setOnClickListener(this);
        rl_ecg_data.setOnClickListener(this);
        rl_ecg_data1.setOnClickListener(this);
        rl_watch.setOnClickListener(this);
        rl_tempt_data.setOnClickListener(this);

        iv_syn = view.findViewById(R.id.iv_syn);
        // Rotation started on iv_syn by progress_view_on and cleared by progress_view_off.
        mAnimation = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_progress_round);

        circle = view.findViewById(R.id.win_home);
        circle.setProgessColor(getResources().getColor(R.color.cl_white));

        recyclerView = view.findViewById(R.id.recycleView);
        // The adapter starts empty; the first update_view hands it dataList after the sort.
        adapter = new HomePageAdapter(null);
        // Two columns, so cards fill left to right in index order.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        dataList.clear();
    }

    /**
     * Three-way priority: the ECG-temperature-oxygen flag wins over ECG-temperature, which wins
     * over ECG-oxygen, and when none is set the three include blocks keep their current
     * visibility. Example: a watch reporting the first and third flags gets vw_ecg_tempt and
     * vw_boxy shown and vw_ecg_boxy hidden.
     */
    private void isSupportFunction() {
        boolean str1 = Dev.isSupportEcgTemptBoxy();
        boolean str2 = Dev.isSupportEcgTempt();
        boolean str3 = Dev.isSupportEcgBoxy();
        if (str1) {
            vw_ecg_tempt.setVisibility(View.VISIBLE);
            vw_boxy.setVisibility(View.VISIBLE);
            vw_ecg_boxy.setVisibility(View.GONE);
        } else if (str2) {
            vw_ecg_tempt.setVisibility(View.VISIBLE);
            vw_ecg_boxy.setVisibility(View.GONE);
            vw_boxy.setVisibility(View.GONE);

        } else if (str3) {
            vw_ecg_boxy.setVisibility(View.VISIBLE);
            vw_ecg_tempt.setVisibility(View.GONE);
            vw_boxy.setVisibility(View.GONE);

        }


        // Function 1 gates the heart-rate row and function 2 the blood-pressure row; update_view
        // checks the same numbers before adding those cards.
        if (Dev.isSupportFun(1)) {
            rl_heart_data.setVisibility(View.VISIBLE);

        } else {
            rl_heart_data.setVisibility(View.GONE);
        }
        if (Dev.isSupportFun(2)) {
            rl_bldprs_data.setVisibility(View.VISIBLE);
        } else {
            rl_bldprs_data.setVisibility(View.GONE);
        }

        // While support is still empty, device info is requested, and its OK reply runs this
        // method again.
        if (Dev.isSupportEmpty()) {
            L4Comm.GetDeviceInfo(mBTResultListenr);
        }
    }


    /**
     * Each library listener is first bound to its page-data name and then enabled with 1;
     * uninit_Receiver disables the same five with 0.
     */
    private void init_Receiver() {
        Dev.SetUpdateUiListener("Ui_PageData_Today", myUpDateUiCbToday);

        Dev.EnUpdateUiListener(myUpDateUiCbToday, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Heartrate", myUpDateUiCbHrt);

        Dev.EnUpdateUiListener(myUpDateUiCbHrt, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Bloodpress", myUpDateUiCbBldPrs);

        Dev.EnUpdateUiListener(myUpDateUiCbBldPrs, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Sleep", myUpDateUiCbSleep);
        Dev.EnUpdateUiListener(myUpDateUiCbSleep, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Health", myUpDateUiCbflag);
        Dev.EnUpdateUiListener(myUpDateUiCbflag, 1);
        IntentFilter DataFiler = new IntentFilter();
        DataFiler.addAction("Ui_PageData_FalseEcg");
        DataFiler.addAction("Ui_PageData_Tempture");
        DataFiler.addAction("Ui_PageData_BldOxyGen");
        // From Android 13, registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mMainActivity.registerReceiver(DataReceiver, DataFiler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mMainActivity.registerReceiver(DataReceiver, DataFiler);
        }
    }

    private void uninit_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCbToday, 0);

        Dev.EnUpdateUiListener(myUpDateUiCbHrt, 0);

        Dev.EnUpdateUiListener(myUpDateUiCbBldPrs, 0);

        Dev.EnUpdateUiListener(myUpDateUiCbSleep, 0);

        Dev.EnUpdateUiListener(myUpDateUiCbflag, 0);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run at most once per registration.
        mMainActivity.unregisterReceiver(DataReceiver);
    }


    /**
     * Reloads one data type for SelDate and the connected MAC, and does nothing when isear is
     * false. Each branch fills its text views; types with cards build a HomeBeanEntity with a
     * fixed index, drop the old card of that index and add the new one. After every branch, the
     * default included, the list is sorted and handed to the adapter.
     */
    public void update_view(String SelDate, boolean isear, String typeinfo) {

        String MAC = L4M.GetConnectedMAC();
        if (isear) {
            String tarstep = sharedPreferenceUtil.getTargetStep();
            if (TextUtils.isEmpty(tarstep)) {
                // Fallback target when none is saved; Percent and PercentStep parse this value, so
                // a saved target must be a plain integer string.
                tarstep = "8000";
            }
            circle.setCustomText(tarstep);

            switch (typeinfo) {
                case "Ui_PageData_Today":
                    WatchTodayPedo.TodayStepPageData todayStepPageData = WatchTodayPedo.GetHealthData(MAC, SelDate);
                    tvId_step.setText(todayStepPageData.step);
                    tvId_mile.setText(todayStepPageData.distance);
                    // A Russian locale gets a localized unit: "miles" in any letter case maps to
                    // strId_mi and every other unit string to strId_km. Other languages show the
                    // unit text as returned.
                    if (LanguageUtils.getLanguage().startsWith("ru_")) {
                        if ("miles".equalsIgnoreCase(todayStepPageData.distanceUnit)) {
                            tvId_mileUnit.setText(R.string.strId_mi);
                        } else {
                            tvId_mileUnit.setText(R.string.strId_km);
                        }
                    } else {
                        tvId_mileUnit.setText(todayStepPageData.distanceUnit);
                    }
                    tvId_energy.setText(todayStepPageData.energy);

                    tvId_heart.setText(todayStepPageData.heart);

                    tvId_bldprs.setText(todayStepPageData.bloodPrs);

                    // Example: target 8000 and 2000 steps give "25.0", which the cast turns into
                    // 25; 10000 steps give 125, so the ring receives values above 100 once the
                    // target is passed.
                    String percentStr = Percent(tarstep, todayStepPageData.step);
                    circle.setPercent((int) Float.parseFloat(percentStr));
                    circle.setCustomText(tarstep);
                    // Arguments go steps first, then target, matching PercentStep's parameters.
                    tvId_Tarstep.setText(PercentStep(todayStepPageData.step, tarstep));
                    break;
                case "Ui_PageData_Heartrate":
                    WatchHrtBldPrs.HrtPageData hrtPageData = WatchHrtBldPrs.GetHrtData(MAC, SelDate);
                    tvId_heart.setText(hrtPageData.HeartRate);
                    // Only the card sits behind the support check; the text view is filled either
                    // way.
                    if(Dev.isSupportFun(1)){
                        HomeBeanEntity<WatchHrtBldPrs.HrtPageData> homeBeanEntity = new HomeBeanEntity<>();
                        homeBeanEntity.setType("Ui_PageData_Heartrate");
                        homeBeanEntity.setData(hrtPageData);
                        homeBeanEntity.setIndex(1);
                        removeOldItem(homeBeanEntity);
                        dataList.add(homeBeanEntity);
                    }

                    break;
                case "Ui_PageData_Sleep":
                    // sleep is read from the previous day's evening to this morning
                    String dtStr_iToday = DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), -1);
                    TJDLog.log("睡眠数据:" + MAC);
                    WatchSlumber.SlpData slpData = WatchSlumber.GetSlpData(MAC, dtStr_iToday, mStartsleepTime, mEndsleepTime);
                    TJDLog.log("睡眠数据:" + new Gson().toJson(slpData));
                    tvId_sleepHour.setText(slpData.sumHour);
                    tvId_sleepMinute.setText(slpData.sumMinute);
                    // Sleep and track cards are added without a support check, unlike the other
                    // card types.
                    HomeBeanEntity<WatchSlumber.SlpData> slpDataHomeBeanEntity = new HomeBeanEntity<>();
                    slpDataHomeBeanEntity.setType("Ui_PageData_Sleep");
                    slpDataHomeBeanEntity.setData(slpData);
                    slpDataHomeBeanEntity.setIndex(3);
                    removeOldItem(slpDataHomeBeanEntity);
                    dataList.add(slpDataHomeBeanEntity);
                    break;
                case "Ui_PageData_Bloodpress":
                    WatchHrtBldPrs.BldPrsData bldPrsDataData = WatchHrtBldPrs.GetBldPrsData(MAC, SelDate);
                    tvId_bldprs.setText(bldPrsDataData.BldPrs);
                    if(Dev.isSupportFun(2)) {
                        HomeBeanEntity<WatchHrtBldPrs.BldPrsData> bldPrsDataHomeBeanEntity = new HomeBeanEntity<>();
                        bldPrsDataHomeBeanEntity.setType("Ui_PageData_Bloodpress");
                        bldPrsDataHomeBeanEntity.setData(bldPrsDataData);
                        bldPrsDataHomeBeanEntity.setIndex(4);
                        removeOldItem(bldPrsDataHomeBeanEntity);
                        dataList.add(bldPrsDataHomeBeanEntity);
                    }
                    break;
                case "Ui_PageData_BldOxyGen":
                    // A failure here is printed and skips only this type; the sort and the adapter
                    // update below still run.
                    try {
                        WatchBldoxyGen.BldOxyGenPageData bldOxyGenPageData = WatchBldoxyGen.GetBodOxyGenPageData(Applct.getMe(), MAC, SelDate);

                        tvId_oxygen.setText(bldOxyGenPageData.mBldOxyGen);

                        tvId_oxygen1.setText(bldOxyGenPageData.mBldOxyGen);

                            if(Dev.isSupportFun(5)) {
                                HomeBeanEntity<WatchBldoxyGen.BldOxyGenPageData> bldOxyGenPageDataHomeBeanEntity = new HomeBeanEntity<>();
                                bldOxyGenPageDataHomeBeanEntity.setIndex(2);
                                bldOxyGenPageDataHomeBeanEntity.setType("Ui_PageData_BldOxyGen");
                                bldOxyGenPageDataHomeBeanEntity.setData(bldOxyGenPageData);
                                removeOldItem(bldOxyGenPageDataHomeBeanEntity);
                                dataList.add(bldOxyGenPageDataHomeBeanEntity);
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Ui_PageData_Track":
                    WatchTrackInfoData.SportPageData data = WatchTrackInfoData.GetSportPageData(MAC, SelDate);
                    tvId_sport.setText(data.mEnerrgy);
                    HomeBeanEntity<WatchTrackInfoData.SportPageData> sportPageDataHomeBeanEntity = new HomeBeanEntity<>();
                    sportPageDataHomeBeanEntity.setType("Ui_PageData_Track");
                    sportPageDataHomeBeanEntity.setIndex(5);
                    sportPageDataHomeBeanEntity.setData(data);
                    removeOldItem(sportPageDataHomeBeanEntity);
                    dataList.add(sportPageDataHomeBeanEntity);
                    break;
                case "Ui_PageData_Tempture":

                    WatchTempture.TemptPageData temptPageData = WatchTempture.GetTemptPageData(Applct.getMe(), MAC, SelDate);
                    tvId_tempt.setText(temptPageData.currentTempHead);
                    if(Dev.isSupportFun(4)) {
                        HomeBeanEntity<WatchTempture.TemptPageData> temptPageDataHomeBeanEntity = new HomeBeanEntity<>();
                        temptPageDataHomeBeanEntity.setType("Ui_PageData_Tempture");
                        temptPageDataHomeBeanEntity.setIndex(6);
                        temptPageDataHomeBeanEntity.setData(temptPageData);
                        removeOldItem(temptPageDataHomeBeanEntity);
                        dataList.add(temptPageDataHomeBeanEntity);
                    }

                    break;
                case "Ui_PageData_FalseEcg":
                    WatchFalseEcg.FalseEcgPageData falseEcgPageData = WatchFalseEcg.GetFalseEcgPageData(Applct.getMe(), MAC, SelDate);
                    tvId_Ecg.setText(falseEcgPageData.mHrtData);

                    tvId_Ecg1.setText(falseEcgPageData.mHrtData);


                    if(Dev.isSupportFun(3)) {
                        HomeBeanEntity<WatchFalseEcg.FalseEcgPageData> falseEcgPageDataHomeBeanEntity = new HomeBeanEntity<>();
                        falseEcgPageDataHomeBeanEntity.setType("Ui_PageData_FalseEcg");
                        falseEcgPageDataHomeBeanEntity.setIndex(0);
                        falseEcgPageDataHomeBeanEntity.setData(falseEcgPageData);
                        removeOldItem(falseEcgPageDataHomeBeanEntity);
                        dataList.add(falseEcgPageDataHomeBeanEntity);
                    }

                    break;

                default:
                    break;

            }

            // Sorting after every call fixes grid order by index: ECG 0, heart rate 1, oxygen 2,
            // sleep 3, blood pressure 4, sport 5, temperature 6.
            Collections.sort(dataList, new SorrtByIndex());
            adapter.setNewData(dataList);

        }

    }

    /**
     * Returns steps as a percent of the target, formatted with %s and with any comma turned into a
     * dot so Float.parseFloat can read it. Both arguments must be integer strings, or
     * Integer.valueOf throws NumberFormatException. A target of 0 gives Infinity, or NaN with 0
     * steps, which the caller's int cast turns into Integer.MAX_VALUE or 0.
     */
    private String Percent(String text1, String text2) {
        int tarstep = Integer.valueOf(text1);
        int step = Integer.valueOf(text2);
        float r = step * 1f / tarstep * 100;
        String s = String.format(Locale.getDefault(), "%s", r);
        return s.replace(",", ".");
    }

    // remaining steps to reach the target: text1 is the current step count, text2 the target
    private String PercentStep(String text1, String text2) {
        int tarstep = Integer.valueOf(text1);
        int step = Integer.valueOf(text2);
        // Example: 5000 steps with target 8000 give 3000; 9000 steps give 0, never a negative
        // count.
        int i = step >= tarstep ? step - tarstep : 0;
        return String.valueOf(i);
    }

    @Override
    public void onClick(View v) {
        // Each block opens its detail screen; the two oxygen rows lead to the same screen, and so
        // do the two ECG rows.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.clude_target:
                intent.setClass(getActivity(), StepsDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_heart_data:
                intent.setClass(getActivity(), HeartDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bldprs_data:
                intent.setClass(getActivity(), BldPrsDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sleep_data:
                intent.setClass(getActivity(), SleepDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sport_data:
                intent.setClass(getActivity(), SportHisctivity.class);
                startActivity(intent);
                break;
            case R.id.rl_oxygen_data:
                intent.setClass(getActivity(), BldoxygenDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_oxygen_data1:
                intent.setClass(getActivity(), BldoxygenDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_ecg_data:
                intent.setClass(getActivity(), FalseEcgActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_ecg_data1:
                intent.setClass(getActivity(), FalseEcgActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_tempt_data:
                intent.setClass(getActivity(), TemptDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_watch:
                // 2: watch connected
                if (L4M.Get_Connect_flag() == 2) {
                    // Setting the flag makes the GetStepTotal reply go on to a full sync with the
                    // spinner.
                    isFirstSynData = true;
                    L4Comm.GetToday(mBTResultListenr);
                } else {
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
        }
    }

    private void progress_view_off() {
        // Ending a sync re-runs the support check, so section visibility reflects device info that
        // arrived during the sync, and then stops the spinner.
        isSupportFunction();
        iv_syn.clearAnimation();
    }

    private void progress_view_on() {
        // Starts the 45 s cap along with the animation, so the spinner still stops when a "100"
        // status never arrives.
        mTimer.start();
        iv_syn.startAnimation(mAnimation);
    }

    /**
     * Removes the first card whose index equals the new entity's, whatever its type, and skips
     * null items. Nothing is removed when the new entity or its data is null or the list is empty.
     */
    private void removeOldItem(HomeBeanEntity entity) {
        if (entity == null || entity.getData() == null) return;
        if (dataList == null || dataList.size() < 1) return;
        int size = dataList.size();
        int realIndex = -1;
        for (int i = 0; i < size; ++i) {
            HomeBeanEntity item = dataList.get(i);
            if ( item!= null&&item.getIndex() == entity.getIndex()) {
                realIndex = i;
                break;
            }
        }

        if (realIndex != -1) dataList.remove(realIndex);
    }

    /**
     * 重新注册回调，刷新数据使用
     */
    public void reRegisterCB() {
        // Does nothing when detached; otherwise it binds and enables all five library listeners
        // again and registers the receiver once more.
        if (getActivity() == null) return;
        init_Receiver();
    }
}
