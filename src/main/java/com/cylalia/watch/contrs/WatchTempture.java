/*
 * Builds temperature summaries from readings stored per device address and date, and runs one
 * temperature measurement on the connected watch. Both GetTemptPageData overloads read rows
 * through TemptDaoImpl and divide each raw value by ten into a one-decimal string. They fill a
 * TemptPageData with a list of entries and summary strings, and use "00" where nothing is found.
 * Get_TemptMeasureResult works as a toggle: one call sets TestFlag, sends the open command and
 * registers a result callback that stores the returned reading, broadcasts an update and reports
 * it, while a call made with TestFlag at 1 sends the close command instead. TestFlag, TestCnt,
 * mContext and mTemptListener are static and shared by all these methods, and the result callback
 * uses mContext, which only the GetTemptPageData methods assign.
 */
package com.cylalia.watch.contrs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.cylalia.watch.L4M;
import com.cylalia.watch.db.database.TemptDaoImpl;
import com.cylalia.watch.db.enity.TemptData;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WatchTempture {

    private static final String TAG = "WatchTempture";
    /**
     * Device info table looked up by the connected MAC in Get_TemptMeasureResult to read the
     * device type.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    /**
     * Context kept from the last GetTemptPageData call and used later by the measurement callback
     * to save data and send the broadcast.
     */
    static Context mContext;

    /**
     * Clears the measurement state the same way ForceEnd_TemptMeasure does; nothing is sent to the
     * device.
     */
    public static void InitData() {
        TestFlag = 0; //　TestFlag:0-测量结束, 1-测量开始
        TestCnt = 0;
    }

    /**
     * One displayed reading: mTime holds a two-character hour and mTemptHeadData holds the value
     * in degrees as text with one decimal digit.
     */
    public static class TemptDiz {
        public String mDate;
        public String mTime;
        public String mMsrTime; // 测量时间戳
        public String mTemptHeadData; // 体温值
    }

    /**
     * The day-only overload fills currentTempHead, lastTempHead and maxTempHead; the mode overload
     * fills mTemptMin, mTemptMax, mTemptAvrg and currentTempHead.
     */
    public static class TemptPageData {
        public String currentTempHead; // 当前体温
        public String maxTempHead; // 日最大体温值
        public String lastTempHead; // 上次体温值
        public List<TemptDiz> mTemptDiz ; // 体温所有数据的List
        public String mTemptMin;//最小极限值
        public String mTemptMax;//最大极限值
        public String mTemptAvrg;//平均值
        public int unit; //单位
    }

    public static TemptPageData GetTemptPageData(Context context, String nAddress, String nDate) {
        mContext = context;
        // 查询SQLite，组织一个TemptPageData对象，然后返回
        TemptPageData nRetPageData = new TemptPageData();
        nDate = TimeUtils.DateFmt_1to01(nDate);
        // An empty address skips everything and returns an object whose fields are all null.
        if (!TextUtils.isEmpty(nAddress)) {
            List<TemptData> mTemptData = TemptDaoImpl.getInstance(context).getTemptDataList(nAddress, nDate);
            List<TemptDiz> nTemptDiz = null;
            // With no rows, nTemptDiz stays null, mTemptDiz is left null, and the "00" defaults
            // below apply.
            if (mTemptData != null && mTemptData.size() > 0) {
                nTemptDiz = new ArrayList<>();
                for (int i = 0; i < mTemptData.size(); i++) {
                    TemptDiz nDiz = new TemptDiz();
                    TemptData nTemptData = mTemptData.get(i);
                    nDiz.mDate = nTemptData.getmDate();
                    nDiz.mMsrTime = nTemptData.getmDateTime();
                    // Characters 11 and 12 are the hour in a "yyyy-MM-dd HH:mm:ss" layout, for
                    // example "08" for a reading taken at 08:15:00.
                    nDiz.mTime = DateUtils.getDateTime_1to01(nTemptData.getmDateTime()).substring(11, 13);
                    try{
                        // Stored values are tenths of a degree: "365" becomes 36.5f.
                        float _fxxx = Float.parseFloat(nTemptData.getmTemptData()) / 10;
                        // Commas become dots so that indexOf(".") finds the decimal separator.
                        String mData = String.format(Locale.getDefault(), "%s", _fxxx).replace(",", ".");
                        // Keeps one digit after the dot by cutting, not rounding: raw "365.7"
                        // gives 36.57f, "36.57" and then "36.5".
                        nDiz.mTemptHeadData = mData.substring(0, mData.indexOf(".") + 2);
                    }catch (Exception e){
                        // A row whose value does not parse is left out of the list completely.
                        continue;
                    }
                    nTemptDiz.add(nDiz);
                }
                nRetPageData.mTemptDiz = nTemptDiz;
            }


            List<Float> nTemptlist = new ArrayList<>();
            if (nTemptDiz != null && nTemptDiz.size() > 0) {
                for (int d = 0; d < nTemptDiz.size(); d++) {
                    WatchTempture.TemptDiz nDiz = nTemptDiz.get(d);
                    try{
                        // The one-decimal strings are parsed back into floats so the daily maximum
                        // can be taken.
                        nTemptlist.add(Float.parseFloat(nDiz.mTemptHeadData));
                    }catch (Exception e){
                    }
                }

                // The first row in DAO order is shown as current and the second as previous; with
                // one row, both show the same value.
                WatchTempture.TemptDiz nLastData = nTemptDiz.get(0);
                nRetPageData.currentTempHead = nLastData.mTemptHeadData;

                if (nTemptDiz.size() > 1) {
                    nRetPageData.lastTempHead = nTemptDiz.get(1).mTemptHeadData;
                } else {
                    nRetPageData.lastTempHead = nLastData.mTemptHeadData;
                }
            } else {
                nRetPageData.currentTempHead = "00";
                nRetPageData.lastTempHead = "00";
            }

            if (nTemptlist.size() > 0) {
                // Float text, so 37.2f gives "37.2".
                nRetPageData.maxTempHead = String.valueOf(Collections.max(nTemptlist));
            } else {
                nRetPageData.maxTempHead = "00";
            }
        }
        return nRetPageData;
    }

    /**
     * nMode 0 lists one day's readings, 1 lists the seven days ending at nDate, and 2 lists the
     * days from nDate back to day 1 of its month. Any other mode leaves mTemptDiz null and all
     * summaries at "00".
     */
    public static TemptPageData GetTemptPageData(Context context, String nAddress, String nDate, int nMode) {
        mContext = context;
        // nMode: 0-天体温数据, 1-周体温数据, 2-月体温
        // 查询SQLite，组织一个TemptPageData对象，然后返回
        TemptPageData nRetPageData = new TemptPageData();
        // Used for the average and the current value; DecimalFormat rounds half-even, so 36.75
        // gives "36.8".
        DecimalFormat df = new DecimalFormat("0.0");
        nDate = TimeUtils.DateFmt_1to01(nDate);
        if (!TextUtils.isEmpty(nAddress)) {
            TemptDaoImpl nDao = TemptDaoImpl.getInstance(context);
            List<Float> nTemptlist = new ArrayList<>();
            nTemptlist.clear();
            if (nMode == 0) {
                // 天数据
                List<TemptData> mTemptData = nDao.getTemptDataList(nAddress, nDate);
                if (mTemptData != null && mTemptData.size() > 0) {
                    List<TemptDiz> nTemptDiz = new ArrayList<>();
                    for (int i = 0; i < mTemptData.size(); i++) {
                        TemptDiz nDiz = new TemptDiz();
                        TemptData nTemptData = mTemptData.get(i);
                        nDiz.mDate = nTemptData.getmDate();
                        nDiz.mMsrTime = nTemptData.getmDateTime();
                        nDiz.mTime = DateUtils.getDateTime_1to01(nTemptData.getmDateTime()).substring(11, 13);
                        try{
                            float mTemp = Float.parseFloat(nTemptData.getmTemptData()) / 10;
                            String mData = String.format(Locale.getDefault(), "%s", mTemp).replace(",", ".");
                            nDiz.mTemptHeadData = mData.substring(0, mData.indexOf(".") + 2);
                            // The cut value feeds the statistics, so min, max and average use the
                            // same one-decimal numbers as the display.
                            nTemptlist.add(Float.parseFloat(mData.substring(0, mData.indexOf(".") + 2)));
                        }catch (Exception e){
                            continue;
                        }
                        nTemptDiz.add(nDiz);
                    }

                    //同一小时内只保留第一个数据，后面同一小时的数据舍弃
                    for (int j = 0; j < nTemptDiz.size(); j++) {
                        for (int i = nTemptDiz.size() - 1; i > j; i = i - 1) {
                            if ((Integer.valueOf(nTemptDiz.get(j).mTime).intValue()) == (Integer.valueOf(nTemptDiz.get(i).mTime).intValue())) {
                                nTemptDiz.remove(nTemptDiz.get(i));
                            }
                        }
                    }
                    nRetPageData.mTemptDiz = nTemptDiz;
                }

            } else if (nMode == 1) {
                // 周数据
                List<TemptDiz> nTemptDiz = new ArrayList<>();
                // Each day contributes only its first row, mTemptData.get(0). A day whose first
                // row fails to parse adds no entry, so the list can hold fewer than seven entries.
                for (int j = 0; j < 7; j++) {
                    //循环七天数据
                    List<TemptData> mTemptData = nDao.getTemptDataList(nAddress, nDate);
                    if (mTemptData != null && mTemptData.size() > 0) {
                        TemptDiz nDiz = new TemptDiz();
                        TemptData nTemptData = mTemptData.get(0);
                        nDiz.mDate = nTemptData.getmDate();
                        nDiz.mMsrTime = nTemptData.getmDateTime();
                        nDiz.mTime = DateUtils.getDateTime_1to01(nTemptData.getmDateTime()).substring(11, 13);

                        try{
                            float mTemp = Float.parseFloat(nTemptData.getmTemptData()) / 10;
                            String mData = String.format(Locale.getDefault(), "%s", mTemp).replace(",", ".");
                            nDiz.mTemptHeadData = mData.substring(0, mData.indexOf(".") + 2);
                            nTemptlist.add(Float.parseFloat(mData.substring(0, mData.indexOf(".") + 2)));
                            nTemptDiz.add(nDiz);
                        }catch (Exception e){
                            nDate = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(nDate, -1)); // 逐天向前
                            continue;
                        }

                    } else {
                        // A day without rows gets a placeholder with value "0" at midnight, and a
                        // 0.0f in the statistics list that the filter below drops.
                        TemptDiz nDiz = new TemptDiz();
                        nDiz.mDate = nDate;
                        nDiz.mMsrTime = nDate + " 00:00:00";
                        nDiz.mTime = "00";
                        nDiz.mTemptHeadData = "0";

                        nTemptlist.add(0.0f);
                        nTemptDiz.add(nDiz);
                    }
                    // Each pass steps one day back, so index 0 is the requested date. A day whose
                    // first row fails to parse steps back in its catch before continue.
                    nDate = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(nDate, -1)); // 逐天向前
                }
                nRetPageData.mTemptDiz = nTemptDiz;
            } else if (nMode == 2) {
                //月数据
                int day = Integer.valueOf(nDate.substring(8,10));
                List<TemptDiz> nTemptDiz = new ArrayList<>();
                for (int m = 0; m < day; m++) {
                    //循环N天数据
                    List<TemptData> mTemptData = nDao.getTemptDataList(nAddress, nDate);
                    if (mTemptData != null && mTemptData.size() > 0) {
                        TemptDiz nDiz = new TemptDiz();
                        TemptData nTemptData = mTemptData.get(0);
                        nDiz.mDate = nTemptData.getmDate();
                        nDiz.mMsrTime = nTemptData.getmDateTime();
                        nDiz.mTime = DateUtils.getDateTime_1to01(nTemptData.getmDateTime()).substring(11, 13);

                        try{
                            float mTemp = Float.parseFloat(nTemptData.getmTemptData()) / 10;
                            String mData = String.format(Locale.getDefault(), "%s", mTemp).replace(",", ".");
                            nDiz.mTemptHeadData = mData.substring(0, mData.indexOf(".") + 2);
                            nTemptlist.add(Float.parseFloat(mData.substring(0, mData.indexOf(".") + 2)));
                            nTemptDiz.add(nDiz);
                        }catch (Exception e){
                            nDate = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(nDate, -1)); // 逐天向前
                            continue;
                        }

                    } else {
                        TemptDiz nDiz = new TemptDiz();
                        nDiz.mDate = nDate;
                        nDiz.mMsrTime = nDate + " 00:00:00";
                        nDiz.mTime = "00";
                        nDiz.mTemptHeadData = "0";

                        nTemptlist.add(0.0f);
                        nTemptDiz.add(nDiz);
                    }
                    // Moves back one day, as the week loop does, so the entries run from the
                    // requested date back to the first of the month.
                    nDate = TimeUtils.DateFmt_1to01(DateUtils.getDTStr_iToday(nDate, -1)); // 逐天向前
                }
                nRetPageData.mTemptDiz = nTemptDiz;
            }


            // Zero placeholders are excluded from min, max and average, so empty days do not pull
            // the figures down.
            List<Float> nTemptlistAfterdel = new ArrayList<>();
            //剔除不大于0的数据
            if (nTemptlist.size() > 0) {
                float sum = 0;
                int count = 0;
                for (int i = 0; i < nTemptlist.size(); i++) {
                    //使用所有的数据为了计算平均值
                    if (nTemptlist.get(i) > 0) {
                        sum += nTemptlist.get(i);
                        count ++;
                        // 使用有数据的集合算最大，最小
                        nTemptlistAfterdel.add(nTemptlist.get(i));
                    }
                }
                if(nTemptlistAfterdel.size() > 0){
                    nRetPageData.mTemptMin = String.valueOf(Collections.min(nTemptlistAfterdel));
                    nRetPageData.mTemptMax = String.valueOf(Collections.max(nTemptlistAfterdel));
                    // For example, [36.5, 0.0, 37.0] gives a sum of 73.5 over a count of 2, which
                    // is 36.75 and is shown as "36.8".
                    nRetPageData.mTemptAvrg = df.format(sum / count);//平均值
                }else{
                    nRetPageData.mTemptMin = "00";
                    nRetPageData.mTemptMax = "00";
                    nRetPageData.mTemptAvrg = "00";
                }

                // Taken from the unfiltered list, so in week or month mode a requested date
                // without data shows "0.0".
                nRetPageData.currentTempHead = df.format(nTemptlist.get(0));
            } else {
                // Reached when mode 0 finds no parsed rows or the mode is not 0, 1 or 2.
                nRetPageData.mTemptMin = "00";
                nRetPageData.mTemptMax = "00";
                nRetPageData.mTemptAvrg = "00";
                nRetPageData.currentTempHead = "00";
            }
        }
        return nRetPageData;
    }

    /**
     * Converts Celsius to Fahrenheit, formats with two decimals and cuts to one: 36.5 gives 97.7,
     * "97.70" and then "97.7".
     */
    private static String Unit(float nTempVal) {
        //转化为华氏度
        float nRet_F = nTempVal * 9.0f / 5.0f + 32.0f;
        DecimalFormat nDec = new DecimalFormat("0.00");

        String nTempData = nDec.format(nRet_F);
        return nTempData.substring(0, nTempData.indexOf(".") + 2);
    }

    /**
     * Sends one fixed command string with the open flag set to 1 through DevBt_Mgr.OCmd, passing
     * 3000 as the last argument. The caller treats a return of 0 as sent and -1 to -4 as
     * connection errors.
     */
    public static int TemptOpen1() {
        //配置体温开启新版本
        return DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 17 X1,SET,BTmpOpen,1#"}, 3000);
    }

    /**
     * Same command as TemptOpen1 with the flag set to 0; the close paths use it when the remote
     * type is 0.
     */
    public static int TemptOpen0() {
        //配置体温关闭新版本
        return DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 17 X1,SET,BTmpOpen,0#"}, 3000);
    }

    /**
     * Stage and message strings passed to TemptListener callbacks.
     */
    public static final String START = "Start";
    public final static String NOTSUPPORT = "NotSuppport";
    public final static String CONNECTLATER = "ConnectLater";
    public final static String ARESYNCHRONIZED = "AreSynchronized";
    public final static String WRONGCONNECTION = "WrongConnection";
    public final static String CONNECT = "Connect";
    public final static String ERROR = "ERROR";
    public final static String OPENSTART = "OpenStart";
    public final static String OPENOK = "OpenOK";
    public final static String CLOSE = "Close";
    public final static String FAIL = "Fail";
    public final static String TIMEOUT = "TimerOut";
    public final static String RESULTDATA = "ResultData";
    public final static String END = "End";

    /**
     * Each callback receives a stage string from the constants above; OnErr and OnData also
     * receive a message or the data.
     */
    public interface TemptListener {
        void OnErr(String Stage, String Msg);

        void OnOpen(String Stage);

        void OnClose(String Stage);

        void OnData(String Stage, String Data);
    }

    /**
     * Set on each Get_TemptMeasureResult call and set to null after a reading is delivered.
     */
    public static TemptListener mTemptListener = null;
    /**
     * 1 while a measurement is running and 0 otherwise; TestCnt counts open acknowledgements
     * during that measurement.
     */
    static int TestFlag = 0; //　TestFlag:0-测量结束, 1-测量开始
    static int TestCnt = 0;

    /**
     * Resets the state only; it sends no command and does not notify the listener.
     */
    public static void ForceEnd_TemptMeasure() {
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * Clears the state, sends the close command (remote type 0) and reports OnClose(CLOSE).
     */
    public static void ForceClose_TemptMeasure() {
        TestFlag = 0;
        TestCnt = 0;
        if (L4M.GetRemoteType() == 0) TemptOpen0();
        if (mTemptListener != null) mTemptListener.OnClose(CLOSE);
    }

    public static void Get_TemptMeasureResult(TemptListener nListener) {
        if (nListener == null) {
            return;
        }
        // The listener is stored before any check, so even the early returns below replace the
        // previous listener.
        mTemptListener = nListener;
        String nCurrentMAC = L4M.GetConnectedMAC();
        if (nCurrentMAC == null) {
            //提示：请先连接手表
            return;
        }
        // The entry found for the connected MAC is published in BaseDataList.mAE_DevInfo; a null
        // device type ends the call without a callback.
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(nCurrentMAC);
        if (BaseDataList.mAE_DevInfo.mDevType == null) {
            return;
        }
        // Device types without "T" are rejected only when the remote type is 0; other remote types
        // carry on.
        if (BaseDataList.mAE_DevInfo.mDevType.contains("T") == false) {
            if ((DevBt_Mgr.getMe().GetRemoteType() == 0)) {
                mTemptListener.OnErr(START, NOTSUPPORT);
                return;
            }
        }
        // A call made while a measurement runs acts as stop: it sends the close command, clears
        // the flag and reports CLOSE.
        if (TestFlag == 1) {    // 要结束测量了...关闭
            if (L4M.GetRemoteType() == 0) TemptOpen0();
            TestFlag = 0;
            mTemptListener.OnClose(CLOSE);
            return;
        }
        // TestFlag is set before the command is sent. Error returns below reset it to 0, so the
        // next call starts a new measurement.
        TestFlag = 1;
        mTemptListener.OnOpen(OPENSTART);
        int nRet = 0;
        // The open command is sent only for remote type 0; for other types nRet stays 0 and the
        // callback is registered directly.
        if (L4M.GetRemoteType() == 0)
            nRet = TemptOpen1();
        // Status mapping: -3 and -4 give WRONGCONNECTION, -2 gives ARESYNCHRONIZED, -1 gives
        // CONNECTLATER, and each one resets TestFlag.
        if (nRet == -3 || nRet == -4) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, WRONGCONNECTION);
            return;
        } else if (nRet == -2) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, ARESYNCHRONIZED);
            return;
        } else if (nRet == -1) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, CONNECTLATER);
            return;
        } else if (nRet == 0) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String Stage, String RetMsg, Object addParam) {
                    // Timeout errors are ignored, so the measurement stays open until data arrives
                    // or the user stops it.
                    if (Stage.equals(ERROR) && RetMsg.equals("TIMEOUT")) {
                        return;
                    }
                    // For remote type 0, a plain "OK" or an empty reply is only a command
                    // acknowledgement and is skipped.
                    if (L4M.GetRemoteType() == 0)
                        if (RetMsg.equals("OK") || TextUtils.isEmpty(RetMsg))
                            return;
                    // The open acknowledgement is reported only while TestFlag is 1, so a late
                    // acknowledgement after a stop is ignored.
                    if (RetMsg.contains("X1,RET,BTmpOpen")) { // 体温开始
                        if (TestFlag == 1) {
                            TestCnt++;

                            mTemptListener.OnOpen(OPENOK);
                        }
                    } else if (RetMsg.contains("X1,RET,BTmpPrDat")) { // 接收到的体温数据
                        // The text after the marker is split on '|' once '#' is removed:
                        // "<time>|365#" gives ["<time>", "365"].
                        String[] nBack = RetMsg.split("X1,RET,BTmpPrDat,");
                        String nCntSep = nBack[1];
                        String nDate1;
                        String nTime;
                        String nRetTemptData;
                        String[] nBack1 = nCntSep.replace("#", "").split("\\|");
                        String nCurrentDeviceMAC = L4M.GetConnectedMAC();
                        {
                            nTime = nBack1[0];    // "2018-05-18 03:08:12"
                            nDate1 = DateUtils.getDate_1to01(nTime.substring(0, 10));
                            nRetTemptData = nBack1[1]; // 值是25.6度: 数据则是原数据256
                            // Stored raw in tenths under the MAC connected at the moment of the
                            // reply, with the date taken from the first ten characters of the
                            // time.
                            TemptDaoImpl.getInstance(mContext).SaveTemptData(nDate1, nTime, nCurrentDeviceMAC, nRetTemptData);

                            // Broadcast with this action so that pages showing temperature can
                            // reload through GetTemptPageData.
                            Intent nUpdate = new Intent();
                            nUpdate.setAction("Ui_PageData_Tempture");
                            mContext.sendBroadcast(nUpdate);
                        }

                        // A single reading ends the measurement: the state resets and the raw
                        // tenths value, not the scaled one, is sent to OnData before END.
                        TestFlag = 0;
                        TestCnt = 0;
                        mTemptListener.OnData(RESULTDATA, nRetTemptData);
                        mTemptListener.OnClose(END);
                        // The listener is dropped, so any further replies have no one to report to
                        // until the next Get_TemptMeasureResult call.
                        mTemptListener = null;
                    } else if (Stage.equals(ERROR)) {
                        if (RetMsg.equals(TIMEOUT)) {
                        } else {
                        }
                    } else {
                    }
                }
            });
        }
    }

}
