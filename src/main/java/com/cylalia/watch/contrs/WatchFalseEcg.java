/*
 * Reads stored records for one MAC and date from FalseEcgDaoImpl and turns each into a display
 * item with its start and end times, value and duration in seconds. getSecendsTime computes that
 * duration. The page headline value and duration come from the first record. A date that fails to
 * parse leaves that duration empty rather than failing the whole page.
 */
package com.cylalia.watch.contrs;

import android.content.Context;

import com.evdeno.comm.utils.TimeUtils;
import com.cylalia.watch.db.database.FalseEcgDaoImpl;
import com.cylalia.watch.db.enity.FalseEcgData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WatchFalseEcg {
    /**
     * Reassigned from FalseEcgDaoImpl.getInstance on every GetFalseEcgPageData call.
     */
    static FalseEcgDaoImpl mFalseEcgDaoImpl;

    /**
     * One record as shown in a list; mSecends is the end time minus the start time in seconds, as
     * a string, or "" if either time fails to parse.
     */
    public static class FalseEcgDiz {
        public String mDate;
        public String mStartTime;
        public String mEndTime;
        public String mHrtData;
        public String mSecends;
    }

    public static class FalseEcgPageData {
        public List<FalseEcgDiz> mFalseEcgDiz;
        public String mHrtData;
        public String mSecends;
    }

    //===========================================================================================
    //功能: 得到手表心电总信息 界面
    //参数:
    //mContext           上下文
    //Mac                获取信息的mac
    //date               要获取的日期
    //===========================================================================================
    public static FalseEcgPageData GetFalseEcgPageData(Context mContext, String Mac, String date){
            // A null Mac returns an object whose fields are all null. No records gives "00" for
            // both headline fields and leaves the list null.
            FalseEcgPageData mFalseEcgPageData = new FalseEcgPageData();
            date = TimeUtils.DateFmt_1to01(date);
            if (Mac != null) {
                mFalseEcgDaoImpl = FalseEcgDaoImpl.getInstance(mContext);
                List<FalseEcgData> FalseEcgDataList = mFalseEcgDaoImpl.getFalseEcgList(Mac, date);
                if (FalseEcgDataList!=null && FalseEcgDataList.size()>0) {
                    List<FalseEcgDiz> mFalseEcgDizs = new ArrayList<FalseEcgDiz>();
                    // Declared outside the loop and reset for each record, so a parse failure leaves
                    // that record's duration as "".
                    String mSecends = "";
                    for (int i=0; i<FalseEcgDataList.size(); i++) {
                        FalseEcgDiz mFalseEcgDiz = new FalseEcgDiz();
                        mSecends = "";
                        FalseEcgData mFalseEcgData = FalseEcgDataList.get(i);
                        mFalseEcgDiz.mDate = mFalseEcgData.getmDate();
                        mFalseEcgDiz.mStartTime = mFalseEcgData.getmStartTime();
                        mFalseEcgDiz.mEndTime = mFalseEcgData.getmEndTime();
                        mFalseEcgDiz.mHrtData = mFalseEcgData.getmHrtData();
                        try {
                            mSecends = String.valueOf(getSecendsTime(mFalseEcgData.getmStartTime(),mFalseEcgData.getmEndTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mFalseEcgDiz.mSecends = mSecends;
                        mFalseEcgDizs.add(mFalseEcgDiz);
                    }
                    // The headline uses the first record and computes its duration again,
                    // separately from the loop above, with the same "" fallback on a parse
                    // failure.
                    FalseEcgData mFalseEcgData = FalseEcgDataList.get(0);
                    mSecends = "";
                    try {
                        mSecends = String.valueOf(getSecendsTime(mFalseEcgData.getmStartTime(),mFalseEcgData.getmEndTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mFalseEcgPageData.mHrtData = mFalseEcgData.getmHrtData();
                    mFalseEcgPageData.mSecends = mSecends;
                    mFalseEcgPageData.mFalseEcgDiz = mFalseEcgDizs;
                }
                else {
                    mFalseEcgPageData.mSecends = "00";
                    mFalseEcgPageData.mHrtData = "00";
                }
            }
        return mFalseEcgPageData;
    }// end GetFalseEcgPageData

    //===========================================================================================
    // 功能:计算时间差结果 秒
    //===========================================================================================
    public static int getSecendsTime(String TimesStart, String TimesEnd) throws ParseException {
        // Both strings must match "yyyy-MM-dd HH:mm:ss", or a ParseException is thrown to the
        // caller. For example, start "... 10:00:00" and end "... 10:01:30" give 90. An end time
        // before the start time gives a negative result.
        int Secends = 0;
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date dt1 = df.parse(TimesStart);
        java.util.Date dt2 = df.parse(TimesEnd);
        // Integer division truncates toward zero, so any leftover milliseconds are dropped.
        long Secs = (dt2.getTime() - dt1.getTime()) / 1000;
        Secends = (int) (Secs);
        return Secends;
    }
}
