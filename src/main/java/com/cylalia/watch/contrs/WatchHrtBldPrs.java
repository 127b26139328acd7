/*
 * Reads stored heart-rate and blood-pressure records for a device into page structures with min,
 * max and average, and starts or stops live measurements on a connected watch. The GetHrtData and
 * GetBldPrsData overloads query the static DAO fields, copy each record into HrtDiz or BldPrsDiz
 * lists and compute statistics over the integer values. As a side effect they leave the latest
 * record and the device info in the static BaseDataList fields. The two measurement entry points
 * check the connection and device type, send an open command through DevBt_Mgr, and register a
 * Bluetooth listener that reacts to device replies. Each measurement keeps its progress in its own
 * static flag and counter pair and reports through the listener last passed in, which is cleared
 * once a result or failure is delivered.
 */
package com.cylalia.watch.contrs;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.cylalia.watch.L4M;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 测量心跳接口
 */
public class WatchHrtBldPrs {
    /**
     * Status strings handed to HeartResultListener and BldPrsResultListener: START and CONNECT
     * appear as the Mode of OnErr, while the rest are modes of OnOpen, OnData and OnClose or
     * errors passed to OnErr.
     */
    public static final String START = "Start";
    public static final String FAIL = "Fail";
    public static final String ARESYNCHRONIZED = "AreSynchronized";// 同步中
    public static final String TIMEOUT = "TimerOut";
    public static final String CLOSE = "Close";
    public static final String OPENSTART = "OpenStart";
    public static final String OPENOK = "OpenOK";
    public static final String RESULTDATA="ResultData";
    public static final String END="End";
    public static final String NOTSUPPORT = "NotSuppport";
    public static final String CONNECTLATER = "ConnectLater";
    public static final String CONNECT = "Connect";
    public static final String WRONGCONNECTION = "WrongConnection";

    /**
     * DAO instances shared by every static method here, created once when the class is
     * initialized; there is no per-call instance.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    public static AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();

    /**
     * One chart point: the stored measurement time string and the heart rate as stored, both
     * copied unchanged from a record.
     */
    public static class HrtDiz {
        public String mMsrTime;
        public String mHrtRate;
    }

    /**
     * Result of GetHrtData: the point list, min, max and integer average as strings, the latest
     * rate for the selected day in HeartRate, and the device type.
     */
    public static class HrtPageData {// 心率页面用的结构数据
        public List<HrtDiz> mHrtDiz;
        public String mHrtMax;
        public String mHrtMin;
        public String mHrtAvrg;
        public String HeartRate;
        public String DevType;
    }

    /**
     * 获得心跳的相关数据
     *
     * @param MAC
     * @return
     */
    public static HrtPageData GetHrtData(String MAC, String DateTime) {
        // The MAC-only overload builds its list from every record getLists returns for the MAC,
        // with no date filter, and uses the date only to pick the latest record for HeartRate.
        HrtPageData myHrtPageData = new HrtPageData();
        List<Integer> mList = new ArrayList<>();
        // The caller's date text is converted with DateFmt_1to01, and the result is the key passed
        // to getMaxOfDate.
        String mDate = TimeUtils.DateFmt_1to01(DateTime);

        if (MAC != null) {
            String AC = MAC;
            // Stores the device info in the static BaseDataList field, so the DevType check at the
            // end reads the record fetched for this MAC.
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(AC);
            BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MAC, mDate);// 每次获取最新的一条数据
            // Each record becomes a point even when its rate is not an integer; only rates that
            // parse feed the statistics list, so a bad value is listed but skipped in min, max and
            // average.
            List<BaseDataList.AE_HrtDDat> mHrt = mAE_HrtDDO.getLists(MAC, 100);
            List<HrtDiz> list1 = null;
            if (mHrt != null && mHrt.size() > 0) {
                list1 = new ArrayList<HrtDiz>();
                for (int j = 0; j < mHrt.size(); j++) {
                    HrtDiz mHrtDiz = new HrtDiz();
                    BaseDataList.AE_HrtDDat bean = mHrt.get(j);
                    mHrtDiz.mMsrTime = bean.mMsrTime;
                    mHrtDiz.mHrtRate = bean.mHrtRate;
                    list1.add(mHrtDiz);
                    try {
                        int Hrt = Integer.parseInt(bean.mHrtRate);
                        mList.add(Hrt);
                    } catch (Exception e) {

                    }

                }
            }
            // When getLists returns null or an empty list, list1 stays null, so mHrtDiz is null
            // rather than an empty list.
            myHrtPageData.mHrtDiz = list1;
        } else {
            BaseDataList.mAE_HrtDDat = null;
        }
        // Zero rates are included here, unlike the 2.0 overload, and integer division truncates
        // the average: rates 70, 75 and 78 sum to 223, and 223 / 3 gives 74. Min, max and average
        // stay null when nothing parsed.
        if (mList.size() > 0) {
            int mSize = mList.size();
            int ZHrt = 0;

            String mMin = String.valueOf(Collections.min(mList));
            String mMax = String.valueOf(Collections.max(mList));
            for (int i = 0; i < mList.size(); i++) {
                ZHrt = ZHrt + mList.get(i);
            }
            int mSSS = ZHrt / mSize;
            myHrtPageData.mHrtMin = mMin;
            myHrtPageData.mHrtMax = mMax;
            myHrtPageData.mHrtAvrg = String.valueOf(mSSS);
        }
        // HeartRate becomes "0" only when no record exists; a record with an empty rate leaves
        // HeartRate null.
        if (BaseDataList.mAE_HrtDDat != null) {
            if (!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)) {
                myHrtPageData.HeartRate = BaseDataList.mAE_HrtDDat.mHrtRate;
            }
        } else {
            myHrtPageData.HeartRate = "0";
        }
        // When MAC is null, mAE_HrtDDat is cleared above; mAE_DevInfo still holds whatever an
        // earlier call stored in BaseDataList.
        if (BaseDataList.mAE_DevInfo.mDevType != null) {
            myHrtPageData.DevType = BaseDataList.mAE_DevInfo.mDevType;
        }
        return myHrtPageData;
    }

    // 2.0数据
    public static HrtPageData GetHrtData(String MAC, String DateTime, int mType) {
        // The 2.0 overload picks its range by mType: 0 is one day grouped by hour, 1 the seven
        // days ending on DateTime, 2 the thirty days ending on DateTime; any other value builds no
        // list and reports "00" statistics. DevType is never set by this overload.
        HrtPageData myHrtPageData = new HrtPageData();

        String mDate = TimeUtils.DateFmt_1to01(DateTime);
        List<Integer> mList = new ArrayList<>();
        mList.clear();
        if (mType == 0) {
            // Every returned record is added as a point, but only records whose own date converts
            // to mDate add to the statistics.
            List<BaseDataList.AE_HrtDDat> mHrt = mAE_HrtDDO.getListsNew(mDate, MAC, 100);
            if (mHrt != null && mHrt.size() > 0) {
                List<HrtDiz> list1 = new ArrayList<HrtDiz>();
                for (int j = 0; j < mHrt.size(); j++) {
                    HrtDiz mHrtDiz = new HrtDiz();
                    BaseDataList.AE_HrtDDat bean = mHrt.get(j);
                    mHrtDiz.mMsrTime = bean.mMsrTime;
                    mHrtDiz.mHrtRate = bean.mHrtRate;
                    list1.add(mHrtDiz);
                    if (mDate.equals(TimeUtils.DateFmt_1to01(bean.mDate))) {
                        try {
                            int Hrt = Integer.parseInt(bean.mHrtRate);
                            mList.add(Hrt);
                        } catch (Exception e) {
                        }
                    }
                }
                // Keeps one point per hour: for each entry n, later entries whose characters 11 to
                // 12 of mMsrTime match are removed, scanning from the end so removals do not shift
                // indices still to visit. With times laid out as date, space and HH:mm:ss those
                // characters are the hour, so readings at 09:10 and 09:45 collapse to the one
                // listed first. The statistics still use every parsed reading of the day.
                for (int n = 0; n < list1.size(); n++) {
                    for (int j = list1.size() - 1; j > n; j--) {
                        int aa = Integer.valueOf(list1.get(n).mMsrTime.substring(11, 13));
                        int bb = Integer.valueOf(list1.get(j).mMsrTime.substring(11, 13));
                        if (aa == bb)
                            list1.remove(list1.get(j));
                    }
                }
                myHrtPageData.mHrtDiz = list1;
            }
        } else if (mType == 1) {
            // Walks back one day per iteration from mDate and adds exactly one point per
            // iteration, so the list holds seven points, newest first, whether or not a day has
            // data.
            List<HrtDiz> list1 = new ArrayList<HrtDiz>();
            String mDate1 = mDate;
            for (int j = 0; j < 7; j++)
            {
                // Each iteration overwrites the shared BaseDataList.mAE_HrtDDat with that day's
                // latest record, which is why it is fetched again after the loop.
                BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MAC, mDate1);// 每次获取最新的一条数据
                if (BaseDataList.mAE_HrtDDat != null && !TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)) {
                    HrtDiz mHrtDiz = new HrtDiz();
                    mHrtDiz.mMsrTime = BaseDataList.mAE_HrtDDat.mMsrTime;
                    mHrtDiz.mHrtRate = BaseDataList.mAE_HrtDDat.mHrtRate;
                    list1.add(mHrtDiz);
                    // When the rate does not parse, the point is already in list1 but no value
                    // reaches mList; the catch moves the date back itself because continue skips
                    // the shared step at the end of the loop.
                    try {
                        int Hrt = Integer.parseInt(BaseDataList.mAE_HrtDDat.mHrtRate);
                        mList.add(Hrt);
                    } catch (Exception e) {
                        // 解析失败时也前移日期
                        mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
                        continue;
                    }
                } else {
                    // A day without a usable record becomes a placeholder point at midnight of
                    // that day with rate "0", plus a 0 in mList that the later > 0 filter leaves
                    // out of min, max and average.
                    HrtDiz mHrtDiz = new HrtDiz();
                    mHrtDiz.mMsrTime = mDate1 + " 00:00:00";
                    mHrtDiz.mHrtRate = "0";
                    list1.add(mHrtDiz);
                    try {
                        int Hrt = 0;
                        mList.add(Hrt);
                    } catch (Exception e) {
                        continue;
                    }
                }
                mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
            }
            myHrtPageData.mHrtDiz = list1;
        } else if (mType == 2) {
            BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MAC, mDate);// 每次获取最新的一条数据
            String mDate1 = mDate;

            int mSize = Integer.valueOf(mDate.substring(8, 10));
            Log.e("Fuck", "mSize:" + mSize);
            List<HrtDiz> list1 = new ArrayList<HrtDiz>();
            // Same day-by-day walk as the weekly case, fixed at 30 points whatever the length of
            // the month.
            for (int j = 0; j < 30; j++)
            {
                BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MAC, mDate1);// 每次获取最新的一条数据
                if (BaseDataList.mAE_HrtDDat != null && !TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)) {
                    HrtDiz mHrtDiz = new HrtDiz();
                    mHrtDiz.mMsrTime = BaseDataList.mAE_HrtDDat.mMsrTime;
                    mHrtDiz.mHrtRate = BaseDataList.mAE_HrtDDat.mHrtRate;
                    list1.add(mHrtDiz);
                    try {
                        int Hrt = Integer.parseInt(BaseDataList.mAE_HrtDDat.mHrtRate);
                        mList.add(Hrt);
                    } catch (Exception e) {
                        // 解析失败时也前移日期
                        mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
                        continue;
                    }
                } else {
                    HrtDiz mHrtDiz = new HrtDiz();
                    mHrtDiz.mMsrTime = mDate1 + " 00:00:00";
                    mHrtDiz.mHrtRate = "0";
                    list1.add(mHrtDiz);
                    try {
                        int Hrt = 0;
                        mList.add(Hrt);
                    } catch (Exception e) {
                        continue;
                    }
                }
                mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
            }

            myHrtPageData.mHrtDiz = list1;
        }
        // Only positive values count, so placeholder zeros for empty days and any stored zero rate
        // are left out; for a week with 72, 0, 80 and four empty days, min is 72, max 80 and the
        // average 152 / 2 = 76.
        List<Integer> mList1 = new ArrayList<>();
        if (mList.size() > 0) {
            int ZHrt = 0;
            int dd = 0;
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j) > 0) {
                    ZHrt = ZHrt + mList.get(j);
                    dd = dd + 1;
                    mList1.add(mList.get(j));
                }
            }
            if (mList1.size() > 0) {
                String mMin = String.valueOf(Collections.min(mList1));
                String mMax = String.valueOf(Collections.max(mList1));
                int mSSS = ZHrt / dd;
                myHrtPageData.mHrtMin = mMin;
                myHrtPageData.mHrtMax = mMax;
                myHrtPageData.mHrtAvrg = String.valueOf(mSSS);
            } else {
                // "00" marks the case where every collected value was zero; the else branch below
                // covers nothing collected at all.
                myHrtPageData.mHrtMin = "00";
                myHrtPageData.mHrtMax = "00";
                myHrtPageData.mHrtAvrg = "00";
            }
        } else {
            myHrtPageData.mHrtMin = "00";
            myHrtPageData.mHrtMax = "00";
            myHrtPageData.mHrtAvrg = "00";
        }
        // Re-reads the selected day's latest record so HeartRate and the shared BaseDataList field
        // reflect mDate rather than an older day visited by the weekly or monthly loop; as in the
        // first overload, a record with an empty rate leaves HeartRate null.
        BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MAC, mDate);// 每次获取最新的一条数据
        if (BaseDataList.mAE_HrtDDat != null) {
            if (!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)) {
                myHrtPageData.HeartRate = BaseDataList.mAE_HrtDDat.mHrtRate;
            }
        } else {
            myHrtPageData.HeartRate = "0";
        }
        return myHrtPageData;
    }

    //开启心跳血压R1
    public static int HrtOpen1() {
        // R1 open: sends the text command with HrvOpen set to 1 through OCmd and returns its
        // status code, which GetHrtrateMeasureResult turns into a listener registration for 0 or
        // an OnErr call for -1 to -4.
        return DevBt_Mgr.getMe().OCmd(0,
                "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,1#"}, 3000);
    }

    //关闭心跳血压R1
    public static int HrtOpen0() {
        // Same text command as HrtOpen1 with the HrvOpen value 0, sent to stop an R1 heart
        // measurement.
        return DevBt_Mgr.getMe().OCmd(0,
                "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,0#"}, 3000);
    }

    //获取心跳血压R1
    public static int HGET0() {
        // Sends the protocol command CMD_X0_GET_0 through OCmder; BPGET0 sends the identical
        // command.
        return DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0,
                "", 3000);

    }

    /**
     * R2打开命令
     */
    public static int HOCD2() {
        // R2 open: sends CMD_Brlt_OpenHearate through OCmder; the reply handler later matches the
        // same constant to confirm the open.
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_OpenHearate,
                "", 3000);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that initializes this
     * class, so that thread must have a Looper or class initialization fails.
     */
    static Handler mHandler = new Handler();

    /**
     * TestFlag is 1 while a heart measurement is open and 0 otherwise; TestCnt counts the open
     * acknowledgment plus each reply without a value, and the measurement fails once it reaches 6.
     */
    static int TestFlag = 0;
    static int TestCnt = 0;

    /**
     * 强制结束心跳测量
     */
    public static void ForceEnd_HeartrateMeasure() {
        // Resets only the progress state; no command is sent and the stored listener stays in
        // place.
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * 强制关闭测量心跳
     */
    public static void ForceClose_HeartrateMeasure() {
        // Resets the progress state and, for remote type 0, also sends the R1 close command.
        TestFlag = 0;
        TestCnt = 0;
        if (L4M.GetRemoteType() == 0)
            HrtOpen0();
        // Passing null returns at the first check of GetHrtrateMeasureResult, so this call changes
        // nothing and no listener callback fires.
        GetHrtrateMeasureResult(null);
    }

    /**
     * Callback set for one heart measurement: OnOpen with OPENSTART then OPENOK, OnData with
     * RESULTDATA or FAIL, OnClose with CLOSE or END, and OnErr for connection or support problems.
     */
    public interface HeartResultListener {
        /**
         * 打开成功
         * @param Mode
         */
        public void OnOpen(String Mode);

        /**
         * 获取到数据
         * @param Mode
         */
        public void OnData(String Mode);

        /**
         * 完结
         * @param Mode
         */
        public void OnClose(String Mode);

        /**
         * 打开失败
         * @param Mode
         * @param Err
         */
        public void OnErr(String Mode, String Err);
    }

    /**
     * Holds the listener of the measurement in progress; set on each non-null call and set to null
     * after a result or failure is delivered.
     */
    public static HeartResultListener mHeartResultListener = null;

    /**
     * 获取心跳测量结果（idt根据心跳状态开启关闭）
     */
    public static void GetHrtrateMeasureResult(HeartResultListener theHeartResultListener) {

        // A null listener ends the call before anything is sent or stored.
        if (theHeartResultListener == null)
            return;

        mHeartResultListener = theHeartResultListener;

        // For remote version 0 it only sends the get command and reports OnErr(CONNECT,
        // CONNECTLATER) at once; no flag is set and no reply handler is registered.
        if (L4M.GetRemoteVer() == 0) {
            HGET0();

            mHeartResultListener.OnErr(CONNECT, CONNECTLATER);
            return;
        }

        //R2测量
        String mAc = L4M.GetConnectedMAC();
        // With no connected MAC, or a device record without a type, the call returns silently with
        // the listener stored but no callback made.
        if (mAc == null)
            return;

        // Refreshes the shared BaseDataList device info from the connected MAC.
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mAc);
        if (BaseDataList.mAE_DevInfo.mDevType == null)
            return;

        // When DevBt_Mgr reports remote type 0, the device type must contain "_GH"; other remote
        // types skip this test. Types containing "_GHP", which blood pressure requires, also pass
        // here.
        if ((!BaseDataList.mAE_DevInfo.mDevType.contains("_GH")) && (DevBt_Mgr.getMe().GetRemoteType() == 0)) {
            mHeartResultListener.OnErr(START, NOTSUPPORT);
            return;

        }

        // A call while a measurement is open acts as a toggle: it stops it, sending the R1 close
        // command for remote type 0, and reports OnClose(CLOSE) instead of starting again.
        if (TestFlag == 1) {//状态关闭
            if (L4M.GetRemoteType() == 0)
                HrtOpen0();
            TestFlag = 0;
            mHeartResultListener.OnClose(CLOSE);
            return;
        }
        // TestFlag is set before the open command is sent and is cleared again when the open
        // command does not return 0.
        TestFlag = 1;
        mHeartResultListener.OnOpen(OPENSTART);

        // Remote type 0 uses the R1 text command, any other type the R2 protocol command.
        int iRet = 0;
        if (L4M.GetRemoteType() == 0)
            iRet = HrtOpen1();
        else
            iRet = HOCD2();
        if (iRet != 0)
            TestFlag = 0;


        // -3 and -4 both report WRONGCONNECTION; any other nonzero code clears the flag without
        // calling the listener.
        if (iRet == -3) {
            mHeartResultListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if ((iRet == -4)) {
            mHeartResultListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (iRet == -2) {
            mHeartResultListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (iRet == -1) {
            mHeartResultListener.OnErr(CONNECT, CONNECTLATER);
        } else if (iRet == 0) {
            // Registered only when the send returned 0; Pro then receives the device reply text in
            // Rlt.
            DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
                @Override
                public void Pro(int OPMODE, int HadGet, final String Rlt) {
                    // For remote type 1 the reply is decoded with GRlt_PP_Brlt into a command
                    // constant; for type 0 CmdOfBrlt stays empty and only the raw text is matched.
                    String CmdOfBrlt = "";
                    if (L4M.GetRemoteType() == 1)
                        CmdOfBrlt = BtPP_CH.GRlt_PP_Brlt("", Rlt);

                    // An open acknowledgment arrives either as R1 text containing X1,PRSET,HrvOpen
                    // or as the R2 constant CMD_Brlt_OpenHearate.
                    if (Rlt.contains("X1,PRSET,HrvOpen") || CmdOfBrlt.equals(BtPP_CH.CMD_Brlt_OpenHearate)) {
                        // The flag check ignores acknowledgments arriving after the measurement
                        // was stopped; otherwise TestCnt is incremented, so the acknowledgment
                        // counts toward the limit of six, and OPENOK is reported.
                        if (TestFlag == 1) {
                            TestCnt++;
                            mHeartResultListener.OnOpen(OPENOK);
                            PostGetGrv();
                        }

                    } else {


                        // A data reply has the form X1,GET,HrvDat,value#; the text after that
                        // prefix, with every # removed, decides the outcome.
                        if (Rlt.contains("X1,GET,HrvDat")) {
                            String aa = Rlt.split("X1,GET,HrvDat,")[1].replace("#", "");
                            // "SaveOk" ends the measurement without saving here; any other value
                            // except "0" is stored with SaveHeartNow before the same
                            // OnData(RESULTDATA) and OnClose(END) sequence.
                            if (aa != null && aa.equals("SaveOk")) {
                                TestFlag = 0;
                                TestCnt = 0;
                                mHeartResultListener.OnData(RESULTDATA);
                                mHeartResultListener.OnClose(END);
                                mHeartResultListener = null;
                            } else if ((aa != null) && (!aa.equals("0"))) {
                                TestFlag = 0;
                                TestCnt = 0;
                                //测量存储的方法
                                StatsDataUtils.SaveHeartNow(aa);
                                mHeartResultListener.OnData(RESULTDATA);
                                mHeartResultListener.OnClose(END);
                                mHeartResultListener = null;
                            } else {
                                // A "0" reply counts as no value yet: below six PostGetGrv is
                                // called again, at six the measurement fails. If TestCnt was 1
                                // after the acknowledgment, the fifth "0" reply raises it to 6 and
                                // reports FAIL.
                                TestCnt++;
                                if (TestCnt < 6)
                                    PostGetGrv();
                                else {
                                    TestFlag = 0;
                                    TestCnt = 0;
                                    mHeartResultListener.OnData(FAIL);
                                    mHeartResultListener.OnClose(END);
                                    mHeartResultListener = null;
                                }
                            }
                        } else if (L4M.GetRemoteType() == 1 && CmdOfBrlt.equals(BtPP_CH.CMD_Brlt_OpenResult_r)) {
                            TestFlag = 0;
                            TestCnt = 0;
                        }
                    }
                }
            });
        }
    }

    private static void PostGetGrv() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000L);
        return;
    }
//测量血压 2.0****************************************************************************************************************************************************************************


    public static class BldPrsDiz {
        /**
         * One blood-pressure point with the two pressure values and the measurement time, copied
         * as stored.
         */
        public String mHPress;
        public String mLPress;
        public String mMsrTime;
    }

    /**
     * Result of GetBldPrsData: BldPrs as low/high text, the device type, the point list, and min,
     * max and integer average for each pressure.
     */
    public static class BldPrsData {
        public String BldPrs;
        public String DevType;
        public List<BldPrsDiz> mBldPrsDiz;
        public String mHpressMax;
        public String mHpressMin;
        public String mHpressAvrg;
        public String mLpressMax;
        public String mLpressMin;
        public String mLpressAvrg;
    }

    /**
     * 获得之前的数据
     *
     * @param MAC
     * @return
     */
    public static BldPrsData GetBldPrsData(String MAC, String DateTime) {
        // Like the first GetHrtData, this overload lists every record getLists returns for the MAC
        // without a date filter and uses the date only for the latest reading in BldPrs.
        BldPrsData myBldPrsData = new BldPrsData();
        String mDate = TimeUtils.DateFmt_1to01(DateTime);
        List<Integer> mHPress = new ArrayList<Integer>();
        List<Integer> mLPress = new ArrayList<Integer>();
        if (MAC != null) {
            String AC = MAC;
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(AC);
            BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(MAC, mDate);// 每次获取最新的一条数据
            List<BaseDataList.AE_BldPrsDDat> mBldPrs = mAE_BldPrsDDO.getLists(MAC, 100);
            List<BldPrsDiz> list1 = null;
            if (mBldPrs != null && mBldPrs.size() > 0) {
                list1 = new ArrayList<BldPrsDiz>();
                for (int j = 0; j < mBldPrs.size(); j++) {
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    BaseDataList.AE_BldPrsDDat bean = mBldPrs.get(j);
                    bldPrsDiz.mMsrTime = bean.mMsrTime;
                    bldPrsDiz.mHPress = bean.mHPress;
                    bldPrsDiz.mLPress = bean.mLPress;
                    list1.add(bldPrsDiz);
                    // Values are converted with Integer.valueOf outside any try, so a pressure
                    // that is not an integer throws NumberFormatException out of this method;
                    // otherwise both lists grow together, one entry per record.
                    mHPress.add(Integer.valueOf(bean.mHPress));
                    mLPress.add(Integer.valueOf(bean.mLPress));
                }
            }
            myBldPrsData.mBldPrsDiz = list1;
        } else {
            BaseDataList.mAE_BldPrsDDat = null;
        }
        // BldPrs puts mLPress before mHPress, joined by "/", so mHPress 120 and mLPress 80 read
        // "80/120". It stays null when mHPress is empty and becomes "00/000" only when no record
        // exists.
        if (BaseDataList.mAE_BldPrsDDat != null) {
            if (!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)) {
                myBldPrsData.BldPrs = BaseDataList.mAE_BldPrsDDat.mLPress + "/" + BaseDataList.mAE_BldPrsDDat.mHPress;

            }
        } else {
            myBldPrsData.BldPrs = "00/000";
        }
        if (mHPress.size() > 0) {
            int mSize = mHPress.size();
            int Hpress = 0;
            String mMax = String.valueOf(Collections.max(mHPress));
            String mMin = String.valueOf(Collections.min(mHPress));
            for (int i = 0; i < mHPress.size(); i++) {
                Hpress = Hpress + mHPress.get(i);
            }
            // The integer average truncates: 118, 121 and 125 sum to 364, and 364 / 3 gives 121.
            int HpressAvrg = Hpress / mSize;
            myBldPrsData.mHpressMax = mMax;
            myBldPrsData.mHpressMin = mMin;
            myBldPrsData.mHpressAvrg = String.valueOf(HpressAvrg);
        }
        if (mLPress.size() > 0) {
            // mHPress and mLPress always hold the same number of entries here, so mHPress.size()
            // is also the count of low values.
            int mSize = mHPress.size();
            int Lpress = 0;
            String mMax = String.valueOf(Collections.max(mLPress));
            String mMin = String.valueOf(Collections.min(mLPress));
            for (int i = 0; i < mLPress.size(); i++) {
                Lpress = Lpress + mLPress.get(i);
            }
            int LpressAvrg = Lpress / mSize;

            myBldPrsData.mLpressMax = mMax;
            myBldPrsData.mLpressMin = mMin;
            myBldPrsData.mLpressAvrg = String.valueOf(LpressAvrg);
        }
        // Reads the shared device info, which for a null MAC still holds what an earlier call
        // stored.
        if (BaseDataList.mAE_DevInfo.mDevType != null) {
            myBldPrsData.DevType = BaseDataList.mAE_DevInfo.mDevType;
        }
        return myBldPrsData;
    }

    /**
     * 获得2.0
     *
     * @param MAC
     * @return
     */
    public static BldPrsData GetBldPrsData(String MAC, String DateTime, int mType) {
        // Selects its range by mType as the heart-rate 2.0 overload does: 0 one day grouped by
        // hour, 1 seven days, 2 thirty days; other values give "00" statistics and no list, and
        // DevType is never set.
        BldPrsData myBldPrsData = new BldPrsData();
        String mDate = TimeUtils.DateFmt_1to01(DateTime);
        List<Integer> mHPress = new ArrayList<Integer>();
        List<Integer> mLPress = new ArrayList<Integer>();
        List<Integer> mHPress1 = new ArrayList<Integer>();
        List<Integer> mLPress1 = new ArrayList<Integer>();
        mHPress1.clear();
        mLPress1.clear();
        mHPress.clear();
        mLPress.clear();
        if (mType == 0) {
            List<BaseDataList.AE_BldPrsDDat> mBldPrs = mAE_BldPrsDDO.getListsNew(mDate, MAC, 100);//获取每天指定范围的数据,
            // 第一项是血压的date
            if (mBldPrs != null && mBldPrs.size() > 0) {
                List<BldPrsDiz> list1 = new ArrayList<BldPrsDiz>();
                for (int j = 0; j < mBldPrs.size(); j++) {
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    BaseDataList.AE_BldPrsDDat bean = mBldPrs.get(j);
                    bldPrsDiz.mMsrTime = bean.mMsrTime;
                    bldPrsDiz.mHPress = bean.mHPress;
                    bldPrsDiz.mLPress = bean.mLPress;
                    list1.add(bldPrsDiz);
                    // Only records whose own date converts to mDate feed the statistics; those
                    // values go through Integer.valueOf without a try, so a non-integer pressure
                    // throws out of the method.
                    if (mDate.equals(TimeUtils.DateFmt_1to01(bean.mDate))) {
                        mHPress.add(Integer.valueOf(bean.mHPress));
                        mLPress.add(Integer.valueOf(bean.mLPress));
                    }
                }
                // Same one-point-per-hour pass as the heart-rate version: later points whose hour
                // characters in mMsrTime match an earlier point are removed, while the statistics
                // keep every reading of the day.
                for (int n = 0; n < list1.size(); n++) {
                    for (int j = list1.size() - 1; j > n; j--) {
                        int aa = Integer.valueOf(list1.get(n).mMsrTime.substring(11, 13));
                        int bb = Integer.valueOf(list1.get(j).mMsrTime.substring(11, 13));
                        if (aa == bb)
                            list1.remove(list1.get(j));
                    }
                }
                myBldPrsData.mBldPrsDiz = list1;
            }
        } else if (mType == 1) {
            // Seven points, newest first, one per day walked back from mDate; each iteration also
            // overwrites the shared BaseDataList.mAE_BldPrsDDat.
            List<BldPrsDiz> list1 = new ArrayList<BldPrsDiz>();
            String mDate1 = mDate;
            for (int j = 0; j < 7; j++)
            {
                BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(MAC, mDate1);// 每次获取最新的一条数据
                // A day counts as present when its latest record has a non-empty mHPress; mLPress
                // is not checked here.
                if (BaseDataList.mAE_BldPrsDDat != null && !TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)) {
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    bldPrsDiz.mMsrTime = BaseDataList.mAE_BldPrsDDat.mMsrTime;
                    bldPrsDiz.mHPress = BaseDataList.mAE_BldPrsDDat.mHPress;
                    bldPrsDiz.mLPress = BaseDataList.mAE_BldPrsDDat.mLPress;
                    list1.add(bldPrsDiz);
                    // If mHPress parses but mLPress does not, the high value is already in mHPress
                    // while mLPress gets nothing, so the lists can differ in length; the loops
                    // below sum each list on its own, so nothing is paired by index.
                    try {
                        int Hrt = Integer.parseInt(BaseDataList.mAE_BldPrsDDat.mHPress);
                        mHPress.add(Hrt);
                        int Lrt = Integer.parseInt(BaseDataList.mAE_BldPrsDDat.mLPress);
                        mLPress.add(Lrt);
                    } catch (Exception e) {
                        // 解析失败时也前移日期
                        mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
                        continue;
                    }
                } else {
                    // A missing day adds a midnight placeholder with "0" pressures and a 0 in each
                    // list, which the > 0 filters below drop.
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    bldPrsDiz.mMsrTime = mDate1 + " 00:00:00";
                    bldPrsDiz.mHPress = "0";
                    bldPrsDiz.mLPress = "0";
                    list1.add(bldPrsDiz);
                    int Hrt = 0;
                    mHPress.add(Hrt);
                    int Lrt = 0;
                    mLPress.add(Lrt);
                }
                mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1,
                        -1));// 提前一天
            }
            myBldPrsData.mBldPrsDiz = list1;
        } else if (mType == 2) {
            int mSize = Integer.valueOf(mDate.substring(8, 10));
            List<BldPrsDiz> list1 = new ArrayList<BldPrsDiz>();
            String mDate1 = mDate;
            // Same walk as the weekly case, fixed at 30 iterations.
            for (int j = 0; j < 30; j++)
            {
                BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(MAC, mDate1);// 每次获取最新的一条数据
                if (BaseDataList.mAE_BldPrsDDat != null && !TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)) {
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    bldPrsDiz.mMsrTime = BaseDataList.mAE_BldPrsDDat.mMsrTime;
                    bldPrsDiz.mHPress = BaseDataList.mAE_BldPrsDDat.mHPress;
                    bldPrsDiz.mLPress = BaseDataList.mAE_BldPrsDDat.mLPress;
                    list1.add(bldPrsDiz);
                    try {
                        int Hrt = Integer.parseInt(BaseDataList.mAE_BldPrsDDat.mHPress);
                        mHPress.add(Hrt);

                        int Lrt = Integer.parseInt(BaseDataList.mAE_BldPrsDDat.mLPress);

                        mLPress.add(Lrt);
                    } catch (Exception e) {
                        // 解析失败时也前移日期
                        mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1, -1));// 提前一天
                        continue;
                    }
                } else {
                    BldPrsDiz bldPrsDiz = new BldPrsDiz();
                    bldPrsDiz.mMsrTime = mDate1 + " 00:00:00";
                    bldPrsDiz.mHPress = "0";
                    bldPrsDiz.mLPress = "0";
                    list1.add(bldPrsDiz);
                    int Hrt = 0;
                    mHPress.add(Hrt);

                    int Lrt = 0;
                    mLPress.add(Lrt);

                }
                mDate1 = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(mDate1,
                        -1));// 提前一天
            }
            myBldPrsData.mBldPrsDiz = list1;
        }
        // Statistics count only positive values, for each list separately: high pressures 120, 0
        // and 126 give min 120, max 126 and average 246 / 2 = 123.
        if (mHPress.size() > 0) {
            int Hpress = 0;
            int ff = 0;
            for (int j = 0; j < mHPress.size(); j++) {
                if (mHPress.get(j) > 0) {
                    Hpress = Hpress + mHPress.get(j);
                    ff = ff + 1;
                    mHPress1.add(mHPress.get(j));
                }
            }
            if (mHPress1.size() > 0) {
                String mMin = String.valueOf(Collections.min(mHPress1));
                String mMax = String.valueOf(Collections.max(mHPress1));
                int HpressAvrg = Hpress / ff;

                myBldPrsData.mHpressMin = mMin;
                myBldPrsData.mHpressMax = mMax;
                myBldPrsData.mHpressAvrg = String.valueOf(HpressAvrg);
            } else {
                // "00" when every collected value was zero; the low-pressure block below follows
                // the same rules.
                myBldPrsData.mHpressMin = "00";
                myBldPrsData.mHpressMax = "00";
                myBldPrsData.mHpressAvrg = "00";
            }
        } else {
            myBldPrsData.mHpressMax = "00";
            myBldPrsData.mHpressMin = "00";
            myBldPrsData.mHpressAvrg = "00";
        }
        if (mLPress.size() > 0) {
            int Lpress = 0;
            int dd = 0;
            for (int j = 0; j < mLPress.size(); j++) {
                if (mLPress.get(j) > 0) {
                    Lpress = Lpress + mLPress.get(j);
                    dd = dd + 1;
                    mLPress1.add(mLPress.get(j));
                }
            }
            if (mLPress1.size() > 0) {
                String mMax = String.valueOf(Collections.max(mLPress1));
                String mMin = String.valueOf(Collections.min(mLPress1));

                int LpressAvrg = Lpress / dd;

                myBldPrsData.mLpressMin = mMin;
                myBldPrsData.mLpressMax = mMax;
                myBldPrsData.mLpressAvrg = String.valueOf(LpressAvrg);
            } else {
                myBldPrsData.mLpressMin = "00";
                myBldPrsData.mLpressMax = "00";
                myBldPrsData.mLpressAvrg = "00";

            }
        } else {
            myBldPrsData.mLpressMax = "00";
            myBldPrsData.mLpressMin = "00";
            myBldPrsData.mLpressAvrg = "00";
        }
        // Re-reads the selected day's latest record because the weekly and monthly loops leave the
        // shared field on an older day; an empty mHPress leaves BldPrs null and a missing record
        // gives "00/000".
        BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(MAC, mDate);// 每次获取最新的一条数据
        if (BaseDataList.mAE_BldPrsDDat != null) {
            if (!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)) {
                myBldPrsData.BldPrs = BaseDataList.mAE_BldPrsDDat.mLPress + "/" + BaseDataList.mAE_BldPrsDDat.mHPress;

            }
        } else {
            myBldPrsData.BldPrs = "00/000";
        }
        return myBldPrsData;
    }

    /**
     * 开启血压R1
     */
    public static int BldPrsOpen1() {
        // R1 blood-pressure open: sends the text command with BldPrOpen set to 1 and returns the
        // status code that GetBldPrsMeasureResult maps to callbacks.
        return DevBt_Mgr.getMe().OCmd(0,
                "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldPrOpen,1#"}, 3000);
    }

    /**
     * 关闭血压R1
     */
    public static int BldPrsOpen0() {
        // Same command with BldPrOpen 0, sent to stop an R1 blood-pressure measurement.
        return DevBt_Mgr.getMe().OCmd(0,
                "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldPrOpen,0#"}, 3000);
    }

    /**
     * 获取血压R1
     */
    public static int BPGET0() {
        // Sends the same CMD_X0_GET_0 command as HGET0.
        return DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0,
                "", 3000);

    }

    /**
     * 打开血压r2
     */
    public static int BPOCD2() {
        // R2 open: sends CMD_Brlt_OpenBldPress, the constant the reply handler matches to confirm
        // the open.
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_OpenBldPress,
                "", 3000);
    }

    /**
     * Blood-pressure progress state, kept apart from the heart-rate pair so each measurement has
     * its own flag and retry count; Handler is the separate handler PostGetGrvBP posts to.
     */
    static int TestFlagBP = 0;
    static int TestCntBP = 0;
    static Handler Handler = new Handler();

    /**
     * 强制结束测量血压
     */
    public static void ForceEnd_BldPrsMeasure() {
        // Resets only the counters; nothing is sent to the device and the stored listener stays.
        TestFlagBP = 0;
        TestCntBP = 0;

    }

    /**
     * 强制关闭测量血压
     */
    public static void ForceClose_BldPrsMeasure() {
        TestFlagBP = 0;
        TestCntBP = 0;
        if (L4M.GetRemoteType() == 0)
            BldPrsOpen0();
        // A null listener makes GetBldPrsMeasureResult return at once, so this call changes
        // nothing.
        GetBldPrsMeasureResult(null);

    }

    /**
     * Same callback sequence as HeartResultListener, for one blood-pressure measurement.
     */
    public interface BldPrsResultListener {
        public void OnOpen(String Mode);

        public void OnData(String Mode);

        public void OnClose(String Mode);

        public void OnErr(String Mode, String Err);
    }

    /**
     * Listener of the blood-pressure measurement in progress, replaced on each non-null call and
     * set to null when a result or failure is delivered.
     */
    public static BldPrsResultListener mBldPrsResultListener = null;

    /**
     * 获取血压测量结果
     *
     * @param theBldPrsResultListener
     */
    public static void GetBldPrsMeasureResult(BldPrsResultListener theBldPrsResultListener) {

        if (theBldPrsResultListener == null)
            return;

        mBldPrsResultListener = theBldPrsResultListener;

        // Remote version 0 only sends the get command and reports OnErr(CONNECT, CONNECTLATER); no
        // flag or reply handler is set up.
        if (L4M.GetRemoteVer() == 0) {
            BPGET0();
            mBldPrsResultListener.OnErr(CONNECT, CONNECTLATER);
            return;
        }

        //上面是R1测量，下面是R2测量
        String mAc = L4M.GetConnectedMAC();
        if (mAc == null)
            return;

        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mAc);
        if (BaseDataList.mAE_DevInfo.mDevType == null)
            return;

        // For remote type 0 the device type must contain "_GHP", a stricter test than the "_GH"
        // needed for heart rate.
        if ((!BaseDataList.mAE_DevInfo.mDevType.contains("_GHP")) && (DevBt_Mgr.getMe().GetRemoteType() == 0)) {
            mBldPrsResultListener.OnErr(START, NOTSUPPORT);
            return;
        }

        // A second call while TestFlagBP is 1 stops the measurement and reports OnClose(CLOSE)
        // instead of starting another.
        if (TestFlagBP == 1) {
            if (L4M.GetRemoteType() == 0)
                BldPrsOpen0();
            TestFlagBP = 0;
            mBldPrsResultListener.OnClose(CLOSE);// 关闭停止测量血压
            return;
        }
        // TestFlagBP is set before sending and cleared again when the open command does not
        // return 0.
        TestFlagBP = 1;
        mBldPrsResultListener.OnOpen(OPENSTART);

        int iRet = 0;
        if (L4M.GetRemoteType() == 0)
            iRet = BldPrsOpen1();
        else
            iRet = BPOCD2();
        if (iRet != 0)
            TestFlagBP = 0;


        // Same mapping as the heart-rate path: -3 and -4 give WRONGCONNECTION, -2 ARESYNCHRONIZED,
        // -1 CONNECTLATER, and other nonzero codes no callback.
        if (iRet == -3) {
            mBldPrsResultListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if ((iRet == -4)) {
            mBldPrsResultListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (iRet == -2) {
            mBldPrsResultListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (iRet == -1) {
            mBldPrsResultListener.OnErr(CONNECT, CONNECTLATER);
        } else if (iRet == 0) {
            DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
                @Override
                public void Pro(int OPMODE, int HadGet, final String Rlt) {
                    // For remote type 1 the reply is decoded into a command constant; for type 0
                    // BPAbc stays empty and only the raw text is compared.
                    String BPAbc = "";
                    if (L4M.GetRemoteType() == 1)
                        BPAbc = BtPP_CH.GRlt_PP_Brlt("", Rlt);

                    if (Rlt.contains("X1,PRSET,BldPrOpen") || BPAbc.equals(BtPP_CH.CMD_Brlt_OpenBldPress)) {
                        // Acknowledgments after a stop are ignored; otherwise TestCntBP is
                        // incremented and OPENOK reported.
                        if (TestFlagBP == 1) {
                            TestCntBP++;
                            mBldPrsResultListener.OnOpen(OPENOK);
                            PostGetGrvBP();
                        }

                    }
                    else {
                        if (Rlt.contains("X1,GET,BldPrDat")) {
                            // The data reply carries comma-separated fields after X1,GET,BldPrDat,
                            // with every # removed; bb[0] decides the outcome.
                            String aa = Rlt.split("X1,GET,BldPrDat,")[1].replace("#", "");
                            String[] bb = aa.split(",");
                            // "SaveOk" in the first field finishes without saving here; any other
                            // first field except "0" is stored by SaveBloodpressNow with the first
                            // two fields in that order, so such a reply needs at least two fields.
                            if (bb[0] != null && bb[0].equals("SaveOk")) {
                                TestFlagBP = 0;
                                TestCntBP = 0;
                                mBldPrsResultListener.OnData(RESULTDATA);
                                mBldPrsResultListener.OnClose(END);
                                mBldPrsResultListener = null;
                            } else if ((bb != null) && (!bb[0].equals("0"))) {
                                TestFlagBP = 0;
                                TestCntBP = 0;
                                //测量存储的方法
                                StatsDataUtils.SaveBloodpressNow(bb[0], bb[1]);
                                mBldPrsResultListener.OnData(RESULTDATA);
                                mBldPrsResultListener.OnClose(END);
                                mBldPrsResultListener = null;
                            } else {
                                // A "0" first field counts toward the limit of six, as in the
                                // heart-rate handler; at six the listener gets FAIL and END.
                                TestCntBP++;
                                if (TestCntBP < 6)
                                    PostGetGrvBP();
                                else {
                                    TestFlagBP = 0;
                                    TestCntBP = 0;
                                    mBldPrsResultListener.OnData(FAIL);
                                    mBldPrsResultListener.OnClose(END);
                                    mBldPrsResultListener = null;
                                }
                            }
                        } else if (L4M.GetRemoteType() == 1 && BPAbc.equals(BtPP_CH.CMD_Brlt_OpenResult_r)) {
                            TestFlagBP = 0;
                            TestCntBP = 0;
                        }
                        else
                        if(Rlt.equals("TIMEOUT"))
                        {

                        }
                    }

                }

            });

        }


    }

    private static void PostGetGrvBP() {
        Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000L);

        return;

    }

}
