/*
 * Serves blood-oxygen readings to the UI and runs a measurement over the watch link. The two
 * GetBodOxyGenPageData overloads read stored readings from BldOxyGenDaoImpl for one MAC and date
 * and turn them into display items. The four-argument overload also builds day, week or month
 * views with min, average and max values. Get_BldOxyGenMeasureResult acts as a start/stop toggle
 * through the static TestFlag. It sends the open command and registers a result listener that
 * parses the reply, stores it and broadcasts "Ui_PageData_BldOxyGen". That callback uses
 * mBldOxyGenDaoImpl and mContext, which only GetBodOxyGenPageData sets, so a page-data call has to
 * run before a result arrives.
 */
package com.cylalia.watch.contrs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.cylalia.watch.L4M;
import com.cylalia.watch.db.database.BldOxyGenDaoImpl;
import com.cylalia.watch.db.enity.BldOxyGenData;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchBldoxyGen {
    private static final String TAG = "WatchBldoxyGen";
    /**
     * These strings are the event tags handed to BldOxyGenListener callbacks; ERROR is also
     * compared against the TYPE of incoming link results in the measurement callback.
     */
    public static final String START = "Start";                     //开始  无意义
    public static final String END = "End";                         //结束  无意义
    public static final String OPENSTART = "OpenStart";             //血氧开始
    public static final String OPENOK = "OpenOK";                   //血氧开始ok
    public static final String CLOSE = "Close";                     //血氧结束
    public static final String RESULTDATA = "ResultData";           //血氧结果

    public static final String ERROR = "ERROR";                     //错误 无意义
    public static final String TIMEOUT = "TimerOut";                //超时
    public static final String FAIL = "Fail";                       //失败
    public static final String NOTSUPPORT = "NotSuppport";          //不支持血氧      结束整个操作
    public static final String ARESYNCHRONIZED = "AreSynchronized"; //正在同步
    public static final String CONNECTLATER = "ConnectLater";       //连接稍候
    public static final String CONNECT = "Connect";                 //连接未完成  无意义
    public static final String WRONGCONNECTION = "WrongConnection"; //错单连接 正确连接为手表方式连接
    static Handler mHandler = new Handler();
    /**
     * Looked up by the connected MAC in Get_BldOxyGenMeasureResult to get the device type string,
     * which on remote type 0 must contain "O" before a measurement may start.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    /**
     * Holds the listener for the current measurement; it is replaced on each
     * Get_BldOxyGenMeasureResult call and set to null once a result has been delivered.
     */
    public static BldOxyGenListener mBldOxyGenListener = null;
    /**
     * Assigned only inside GetBodOxyGenPageData, together with mContext, and then used by the
     * measurement callback to save each result and send the broadcast.
     */
    static BldOxyGenDaoImpl mBldOxyGenDaoImpl;

    static Context mContext;

    /**
     * Resets the measurement state exactly as ForceEnd_BldOxyGenMeasure does, with no command sent
     * and no listener notified.
     */
    public static void InitData() {
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * One reading for a list row. mTime holds the two hour digits taken from a "yyyy-MM-dd
     * HH:mm:ss" time, so "... 14:05:00" gives "14". The week and month placeholder days are the
     * exception: there mTime is the full "date 00:00:00".
     */
    public static class BldOxyGenDiz {
        public String mDate;
        public String mBldOxyGen;
        public String mMsrTime;
        public String mTime;
    }

    /**
     * The min, average and max fields are filled only by the four-argument GetBodOxyGenPageData;
     * the three-argument one leaves them null.
     */
    public static class BldOxyGenPageData {
        public String DevType;
        public String mBoxyMin;                 //血氧 右上角最小值
        public String mBoxyAvrg;                //血氧 右上角平均值
        public String mBoxyMax;                 //血氧 右上角最大值
        public String mBldOxyGen;               //血氧 显示值
        public List<BldOxyGenDiz> mBldOxyGenDiz;
    }

    //===========================================================================================
    //功能: 得到手表血氧信息 界面总页面
    //参数:
    //context            上下文
    //Mac                获取信息的mac
    //date               要获取的日期
    //===========================================================================================
    public static BldOxyGenPageData GetBodOxyGenPageData(Context context, String Mac, String date){
        // Lists every stored record for the date in DAO order, with no per-hour dedup and no
        // statistics. The headline value is the first record's value, or "00" when there are none.
        // A null Mac returns an object whose fields are all null.
        mContext = context;
        BldOxyGenPageData mBldOxyGenPageData = new BldOxyGenPageData();
        date = TimeUtils.DateFmt_1to01(date);
        if (Mac != null) {
            mBldOxyGenDaoImpl =BldOxyGenDaoImpl.getInstance(context);
            List<BldOxyGenData> BldOxyGenDataList = mBldOxyGenDaoImpl.getBldOxyGenDataList(Mac,date);
            List<BldOxyGenDiz> mBldOxyGenDizs = null;
            if (BldOxyGenDataList!=null && BldOxyGenDataList.size()>0) {
                mBldOxyGenDizs = new ArrayList<BldOxyGenDiz>();
                for (int i=0; i<BldOxyGenDataList.size(); i++) {
                    BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                    BldOxyGenData mBldOxyGenData = BldOxyGenDataList.get(i);
                    mBldOxyGenDiz.mDate = mBldOxyGenData.getmDate();
                    mBldOxyGenDiz.mMsrTime = mBldOxyGenData.getmDateTime();
                    mBldOxyGenDiz.mBldOxyGen = mBldOxyGenData.getmBldOxyGen();
                    // substring(11,13) picks the hour out of "yyyy-MM-dd HH:mm:ss"; a stored time
                    // shorter than 13 characters would throw here.
                    mBldOxyGenDiz.mTime = DateUtils.getDateTime_1to01(mBldOxyGenData.getmDateTime()).substring(11,13);
                    mBldOxyGenDizs.add(mBldOxyGenDiz);
                }
            }
            mBldOxyGenPageData.mBldOxyGenDiz = mBldOxyGenDizs;
            if (mBldOxyGenDizs!=null && mBldOxyGenDizs.size()>0)
                mBldOxyGenPageData.mBldOxyGen = mBldOxyGenDizs.get(0).mBldOxyGen;
            else
                mBldOxyGenPageData.mBldOxyGen = "00";
        }
        return mBldOxyGenPageData;
    }

    //===========================================================================================
    //功能: 得到手表血氧信息 界面总页面
    //参数:
    //context            上下文
    //Mac                获取信息的mac
    //date               要获取的日期
    //for_which          0-当日/ 1-周 / 2-月
    //===========================================================================================
    public static BldOxyGenPageData GetBodOxyGenPageData(Context context, String Mac, String date,int for_which){
        // for_which picks the view: 0 for one day, 1 for seven days, 2 for thirty days. Any other
        // value leaves the list null and the value list empty, so every headline field becomes
        // "00".
        mContext = context;
        BldOxyGenPageData mBldOxyGenPageData = new BldOxyGenPageData();
        date = TimeUtils.DateFmt_1to01(date);
        if (Mac != null) {
            mBldOxyGenDaoImpl = BldOxyGenDaoImpl.getInstance(context);
            List<BldOxyGenDiz> BldOxyGenDatas = null;
            // Collects one int per reading for the day view, or one per day for the week and month
            // views. Days without data get 0, and the statistics below skip those zeros.
            List<Integer> mhVallistavrg = new ArrayList<>();
            if (for_which==0) {//当日
                List<BldOxyGenData> BldOxyGenDataList = mBldOxyGenDaoImpl.getBldOxyGenDataList(Mac, date);
                if (BldOxyGenDataList != null && BldOxyGenDataList.size() > 0) {
                    List<BldOxyGenDiz> mBldOxyGenDizs = new ArrayList<BldOxyGenDiz>();
                    for (int i = 0; i < BldOxyGenDataList.size(); i++) {
                        BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                        BldOxyGenData BldOxyGenData = BldOxyGenDataList.get(i);
                        mBldOxyGenDiz.mDate = BldOxyGenData.getmDate();
                        mBldOxyGenDiz.mMsrTime = BldOxyGenData.getmDateTime();
                        mBldOxyGenDiz.mBldOxyGen = BldOxyGenData.getmBldOxyGen();
                        mBldOxyGenDiz.mTime = DateUtils.getDateTime_1to01(BldOxyGenData.getmDateTime()).substring(11,13);
                        mBldOxyGenDizs.add(mBldOxyGenDiz);
                        // Integer.valueOf throws NumberFormatException if a stored value is not a
                        // plain integer string.
                        mhVallistavrg.add(Integer.valueOf(BldOxyGenData.getmBldOxyGen()));
                    }
                    // 同一小时只保留最前面的一条
                    for (int i=0;i<mBldOxyGenDizs.size();i++) {
                        // j runs down from the end, so removals never shift the indices still to
                        // be checked, and the first entry for each hour is the one kept. For
                        // example, hours [08,09,08,10] become [08,09,10]. mhVallistavrg is not
                        // deduplicated, so min, average and max still count the removed readings.
                        for (int j=mBldOxyGenDizs.size()-1;j>i;j--) {
                            if (Integer.valueOf(mBldOxyGenDizs.get(i).mTime).intValue() == Integer.valueOf(mBldOxyGenDizs.get(j).mTime).intValue()) {
                                mBldOxyGenDizs.remove(mBldOxyGenDizs.get(j));
                            }
                        }
                    }
                    BldOxyGenDatas = mBldOxyGenDizs;
                }
            }
            else if (for_which==1){//周
                // Walks seven days back from the given date, that date included. Each day
                // contributes only the first DAO record, or a "0" placeholder when the day has
                // none, so the list always has seven entries.
                List<BldOxyGenDiz> mBldOxyGenDizs = new ArrayList<BldOxyGenDiz>();
                for (int i=0; i<7; i++)
                {
                    List<BldOxyGenData> BldOxyGenDataList = mBldOxyGenDaoImpl.getBldOxyGenDataList(Mac,date);
                    if (BldOxyGenDataList != null && BldOxyGenDataList.size() > 0) {
                        BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                        BldOxyGenData BldOxyGenData = BldOxyGenDataList.get(0);
                        mBldOxyGenDiz.mDate = BldOxyGenData.getmDate();
                        mBldOxyGenDiz.mMsrTime = BldOxyGenData.getmDateTime();
                        mBldOxyGenDiz.mBldOxyGen = BldOxyGenData.getmBldOxyGen();
                        mBldOxyGenDiz.mTime = DateUtils.getDateTime_1to01(BldOxyGenData.getmDateTime()).substring(11,13);
                        mBldOxyGenDizs.add(mBldOxyGenDiz);
                        mhVallistavrg.add(Integer.valueOf(BldOxyGenData.getmBldOxyGen()));
                    } else {
                        BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                        mBldOxyGenDiz.mDate = date;
                        mBldOxyGenDiz.mMsrTime = date+" 00:00:00";
                        mBldOxyGenDiz.mBldOxyGen = "0";
                        mBldOxyGenDiz.mTime = date+" 00:00:00";
                        mBldOxyGenDizs.add(mBldOxyGenDiz);
                        mhVallistavrg.add(0);
                    }
                    // The key moves one day earlier (offset -1) and is normalized again with
                    // DateFmt_1to01, so the next DAO lookup uses the same form as the first one.
                    date = DateUtils.getDTStr_iToday(date,-1);
                    date = TimeUtils.DateFmt_1to01(date);
                }
                BldOxyGenDatas = mBldOxyGenDizs;
            }
            else if (for_which==2){//月
                int day = Integer.valueOf(date.substring(8,10));
                List<BldOxyGenDiz> mBldOxyGenDizs = new ArrayList<BldOxyGenDiz>();
                // The month view is a fixed thirty days back from the given date, not a calendar
                // month, so the list always has thirty entries.
                for (int i=0; i<30; i++)
                {
                    List<BldOxyGenData> BldOxyGenDataList = mBldOxyGenDaoImpl.getBldOxyGenDataList(Mac,date);
                    if (BldOxyGenDataList != null && BldOxyGenDataList.size() > 0) {
                        BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                        BldOxyGenData BldOxyGenData = BldOxyGenDataList.get(0);
                        mBldOxyGenDiz.mDate = BldOxyGenData.getmDate();
                        mBldOxyGenDiz.mMsrTime = BldOxyGenData.getmDateTime();
                        mBldOxyGenDiz.mBldOxyGen = BldOxyGenData.getmBldOxyGen();
                        mBldOxyGenDiz.mTime = DateUtils.getDateTime_1to01(BldOxyGenData.getmDateTime()).substring(11,13);
                        mBldOxyGenDizs.add(mBldOxyGenDiz);
                        mhVallistavrg.add(Integer.valueOf(BldOxyGenData.getmBldOxyGen()));
                    } else {
                        BldOxyGenDiz mBldOxyGenDiz = new BldOxyGenDiz();
                        mBldOxyGenDiz.mDate = date;
                        mBldOxyGenDiz.mMsrTime = date+" 00:00:00";
                        mBldOxyGenDiz.mBldOxyGen = "0";
                        mBldOxyGenDiz.mTime = date+" 00:00:00";
                        mBldOxyGenDizs.add(mBldOxyGenDiz);
                        mhVallistavrg.add(0);
                    }
                    date = DateUtils.getDTStr_iToday(date,-1);
                    date = TimeUtils.DateFmt_1to01(date);
                }
                BldOxyGenDatas = mBldOxyGenDizs;
            }
            mBldOxyGenPageData.mBldOxyGenDiz = BldOxyGenDatas;
            // The headline is the first collected value: the requested date's first reading, or
            // that day's entry in the week and month views, where it may be 0. Only positive
            // values count toward the statistics. For example, [97,0,95,99] gives sum 291 over 3
            // values, so average 97, min 95 and max 99.
            if (mhVallistavrg.size()>0) {
                mBldOxyGenPageData.mBldOxyGen = String.valueOf(mhVallistavrg.get(0));
                int avrg = 0;
                int avrgcnt = 0;
                // min starts at 0xFF as a sentinel above any reading. If it is still 0xFF after
                // the loop, there was no positive value, and it is reset to 0 below.
                int min = 0xFF;
                int max = 0;
                for (int i=0; i<mhVallistavrg.size(); i++) {
                    if (mhVallistavrg.get(i)>0) {
                        avrg = avrg + mhVallistavrg.get(i);
                        avrgcnt = avrgcnt + 1;
                        if (mhVallistavrg.get(i)<min) min = mhVallistavrg.get(i);
                        if (mhVallistavrg.get(i)>max) max = mhVallistavrg.get(i);
                    }
                }
                // This prevents division by zero. With all values zero, the average, min and max
                // all come out as 0.
                if (avrgcnt==0) avrgcnt = 1;
                avrg = avrg/avrgcnt;
                if (min==0xFF) min = 0;
                mBldOxyGenPageData.mBoxyAvrg = String.valueOf(avrg);
                mBldOxyGenPageData.mBoxyMin = String.valueOf(min);
                mBldOxyGenPageData.mBoxyMax = String.valueOf(max);
            } else {
                mBldOxyGenPageData.mBoxyMin = "00";
                mBldOxyGenPageData.mBoxyMax = "00";
                mBldOxyGenPageData.mBldOxyGen = "00";
                mBldOxyGenPageData.mBoxyAvrg = "00";
            }
        }
        return mBldOxyGenPageData;
    }

    /**
     * OnOpen reports OPENSTART and OPENOK, OnData carries RESULTDATA with the reading, OnClose
     * reports CLOSE or END, and OnErr gives a stage tag plus a reason such as NOTSUPPORT.
     */
    public interface BldOxyGenListener {
        void OnOpen(String OPEN);
        void OnData(String TYPE, String textkeymap);
        void OnClose(String CLOSE);
        void OnErr(String ERROR, String err);
    }

    //===============================================================================================
    //功能: 发送打开血氧功能
    //===============================================================================================
    public static int BldOxyOpen1() {
        // Sends "X1,SET,BOxyOpen,1" framed inside a "$LHBT ... #" string.
        // Get_BldOxyGenMeasureResult treats a return of 0 as success and maps -1 to -4 to error
        // reasons.
        return DevBt_Mgr.getMe().OCmd ( 0,"", new String[]{"$LHBT TJD_APP TJD_Dev 0 17 " + "X1,SET,BOxyOpen,1" + "#"},3000);
    }

    //===============================================================================================
    //功能: 发送关闭血氧功能
    //===============================================================================================
    public static int BldOxyOpen0() {
        // Same frame as BldOxyOpen1 but with value 0; it is sent when a measurement is stopped on
        // remote type 0.
        return DevBt_Mgr.getMe().OCmd ( 0,"", new String[]{"$LHBT TJD_APP TJD_Dev 0 17 " + "X1,SET,BOxyOpen,0" + "#"},3000);
    }

    /**
     * TestFlag is 1 while a measurement is running. TestCnt counts the open acknowledgements
     * received during it. Both go back to 0 on InitData, ForceEnd, ForceClose and when a result
     * arrives.
     */
    static int TestFlag = 0;
    static int TestCnt = 0;
    /**
     * Unlike ForceClose_BldOxyGenMeasure, this only clears the state; no close command is sent and
     * the listener is not told.
     */
    public static void ForceEnd_BldOxyGenMeasure(){//测试结束
        TestFlag = 0;
        TestCnt = 0;
    }
    public static void ForceClose_BldOxyGenMeasure(){
        TestFlag = 0;
        TestCnt = 0;
        // The close command is gated on remote type 0, the same condition under which the open
        // command is sent.
        if (L4M.GetRemoteType()==0) BldOxyOpen0();
        if (mBldOxyGenListener!=null) mBldOxyGenListener.OnClose(CLOSE);
    }

    //===============================================================================================
    //功能: 发送开始血氧测量
    //返回测量结果
    //===============================================================================================
    public static void Get_BldOxyGenMeasureResult(BldOxyGenListener mListenr) {
        // With no listener or no connected MAC, the method returns without calling back, so the
        // caller gets no event at all.
        if (mListenr==null) return;
        mBldOxyGenListener = mListenr;
        String mac = L4M.GetConnectedMAC();
        if (mac == null)
            return;
        // As a side effect, this stores the device info in the shared BaseDataList.mAE_DevInfo.
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mac);
        if (BaseDataList.mAE_DevInfo.mDevType==null) return;
        // NOTSUPPORT is raised only on remote type 0; other remote types skip the "O" check
        // entirely.
        if (!BaseDataList.mAE_DevInfo.mDevType.contains("O") && DevBt_Mgr.getMe().GetRemoteType()==0){//remote not support
            mBldOxyGenListener.OnErr(START,NOTSUPPORT);
            return;
        }
        // A second call while a measurement is running stops it: it sends the close command on
        // remote type 0 and reports CLOSE instead of starting again.
        if (TestFlag==1) {//已经在测量状态
            if (L4M.GetRemoteType()==0) BldOxyOpen0();
            TestFlag = 0;
            mBldOxyGenListener.OnClose(CLOSE);
            return;
        } else TestFlag = 1;
        // OnOpen(OPENSTART) fires before the command is sent. TestFlag is cleared on the error
        // branches, so the next call starts a measurement again.
        mBldOxyGenListener.OnOpen(OPENSTART);
        // On any remote type other than 0, no command is sent and flag stays 0, so the code goes
        // straight to registering the result listener.
        int flag = 0;
        if (L4M.GetRemoteType()==0) flag = BldOxyOpen1();//open remote online
        if (flag != 0) TestFlag = 0;
        // -3 and -4 map to WRONGCONNECTION, -2 to ARESYNCHRONIZED and -1 to CONNECTLATER. Any
        // other nonzero value clears TestFlag but sends no callback.
        if (flag==-3 || flag == -4){
            mBldOxyGenListener.OnErr(CONNECT, WRONGCONNECTION);// remote 连接错误
        }else if (flag == -2){
            mBldOxyGenListener.OnErr(CONNECT, ARESYNCHRONIZED);// 同步中/请稍候
        }else if (flag == -1){
            mBldOxyGenListener.OnErr(CONNECT, CONNECTLATER);// 未连接
        }else if (flag == 0){
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String TYPE, String msg, Object o) {
                    // A link timeout is ignored, so the measurement stays open with TestFlag still
                    // 1.
                    if (TYPE.equals(WatchBldoxyGen.ERROR)&&msg.equals("TIMEOUT")){
                        return;
                    }
                    // On remote type 0, bare "OK" and empty replies are acknowledgements of the
                    // command and carry no data.
                    if (L4M.GetRemoteType()==0) if (msg.equals("OK") || TextUtils.isEmpty(msg)) {
                        return;
                    }
                    if (msg.contains("X1,RET,BOxyOpen")) {
                        // An open acknowledgement counts only while TestFlag is 1, so a late reply
                        // after a stop raises no OPENOK.
                        if (TestFlag==1){//返回打开手表血氧功能
                            TestCnt++;
                            mBldOxyGenListener.OnOpen(OPENOK);
                        }
                    } else if (msg.contains("X1,RET,BOxyPrDat,")) {
                        // The reply looks like "...X1,RET,BOxyPrDat,<time>|<value>#". The text
                        // after the marker, with '#' removed and split on '|', gives the time at
                        // [0] and the value at [1]. For example, "X1,RET,BOxyPrDat,<time>|98#"
                        // yields the value "98".
                        String []hmdats = msg.split("X1,RET,BOxyPrDat,");
                        hmdats = hmdats[1].replace("#","").split("\\|");
                        String mac = L4M.GetConnectedMAC();
                        String mMsrTime = hmdats[0];
                        String mBldOxyGen = hmdats[1];
                        // The first ten characters of the measurement time, the "yyyy-MM-dd" part,
                        // become the date key under which the reading is saved.
                        String date = DateUtils.getDate_1to01(mMsrTime.substring(0,10));
                        Log.i(TAG, "BOxyPrDat--->:" + date+" "+mMsrTime+" "+mBldOxyGen);
                        // The reading is saved before the broadcast is sent, so pages that reload
                        // on "Ui_PageData_BldOxyGen" already see the new value.
                        mBldOxyGenDaoImpl.SaveBldOxyGenData(date,mMsrTime,mac,mBldOxyGen);
                        Intent intent = new Intent();
                        intent.setAction("Ui_PageData_BldOxyGen");
                        mContext.sendBroadcast(intent);
                        // The state is cleared before the callbacks, so a listener that starts a
                        // new measurement from OnClose starts from TestFlag 0. The listener is
                        // then dropped, so each measurement delivers one result.
                        TestFlag = 0;
                        TestCnt = 0;
                        mBldOxyGenListener.OnData(RESULTDATA, mBldOxyGen);
                        mBldOxyGenListener.OnClose(END);
                        mBldOxyGenListener = null;
                    } else if (TYPE.equals("ERROR")) {
                        if (msg.equals("TimerOut")) {
                        }
                    }
                }
            });
        }
    }
}
