/*
 * Builds the sleep summary for one device: day totals, per-stage hours and minutes, one night's
 * raw records, or a run of 7 or 30 daily entries. Both GetSlpData overloads read through shared
 * static data-access objects, format the date and store it in BaseContents.dataStr_Sleep, and
 * write device info and the day's total row into static BaseDataList fields before filling a fresh
 * SlpData. Stage lengths from the tidied totals are parsed, divided by 60 into minutes, then split
 * into whole hours and zero-padded minutes. Because results also land in static fields, each call
 * overwrites what an earlier call left there.
 */
package com.cylalia.watch.contrs;

import android.text.TextUtils;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.cylalia.watch.BaseContents;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WatchSlumber {

    private static final String TAG = "WatchSlumber";
    /**
     * Data-access objects shared by both overloads; each is created once when the class loads and
     * reused on every call.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    public static AE_SlpTHisDO mAE_SlpTHisDO = new AE_SlpTHisDO();
    /**
     * Shared holder for the tidied day totals. Each call overwrites it (null when mDevCode is
     * null), and the code below reads it back.
     */
    public static BaseDataList.AE_SlpDDat tempAE_SlpDDat = null;
    /**
     * One day's entry in the 7 or 30 day list: the stage fields hold ten times each tidied length,
     * and mSum adds their int parts.
     */
    public static class TimeSleepDiz{
        public String mDate;//日期
        public float mSober = 0.0f;//清醒
        public float mLight = 0.0f;//浅睡
        public float mDeep  = 0.0f;//深睡
        public int mSum = 0;
    }
    /**
     * One raw record for the chosen night, with each string copied unchanged from the stored
     * record.
     */
    public static class TimeSlpDiz{
        public String mDate;//日期
        public String mRcdTime;// 记录时间
        public String mTime;
        public String mSlpLevel;
        public String mSlpMode;
        public String mTurnNum;// 翻身次数
    }
    /**
     * Result object; which fields are filled depends on the path taken, and fields a path does not
     * set keep their defaults (null strings, zero numbers).
     */
    public static class SlpData{
        public float Sober = 0.0f;//清醒
        public float Light = 0.0f;//浅睡
        public float Deep  = 0.0f;//深睡
        public String awakeHour;
        public String awakeMinute;
        public String lightHour;
        public String lightMinute;
        public String deepHour;
        public String deepMinute;
        public String sumHour;
        public String sumMinute;
        public int sum = 0;
        public String mAllMinute;
        public String Level;
        public String timeAwake;
        public String timeLight;
        public String timeDeep;
        public String timeSum;
        public List<TimeSleepDiz> mSleepList;//多日睡眠数据
        public List<TimeSlpDiz> mTimeSlpDiz;//一日睡眠数据
        public String mDate;//日期
    }
    /**
     * Single-night summary. A null mDevCode skips every lookup and yields the all-zero defaults
     * below; otherwise the day row, tidied totals and raw records are loaded and mapped into the
     * result.
     */
    public static SlpData GetSlpData(String mDevCode , String mDateStr , String mDtFirstStr , String mDtLastStr){
        SlpData mSlpData = new SlpData();
        String mDateStr1 = TimeUtils.DateFmt_1to01(mDateStr);
        // Stored before any lookup, so it is set even when mDevCode is null.
        BaseContents.dataStr_Sleep = mDateStr1;
        List<BaseDataList.AE_SlpTHis> mList_AE_SlpTHis = null;
        // Raw records are read from mDtFirstStr on the given date up to mDtLastStr on the date one
        // day on (offset 1 from TimeUtils).
        if(mDevCode != null){
            // 获取设备特征信息
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevCode);
            // 查询当日睡眠总数据
            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(mDevCode , mDateStr1);
            // 处理整理当日睡眠数据
            tempAE_SlpDDat = StatsDataUtils.TidySleepSt_DayHour_SS(
                    mDevCode , 0, mDateStr1, mDtFirstStr, mDtLastStr);
            // 获取一日睡眠数据列表: 未整理数据
            mList_AE_SlpTHis = mAE_SlpTHisDO.getLists(mDevCode, mDateStr1+" "+ mDtFirstStr,
                    TimeUtils.Get_DTStr_iToday(mDateStr1, "yyyy-MM-dd", 1)+" "+ mDtLastStr);
        }else{
            // Both day-level fields are cleared so values from an earlier call cannot reach this
            // result.
            BaseDataList.mAE_SlpDDat = null;
            tempAE_SlpDDat = null;
        }
        // mTimeSlpDiz stays null in the result when there are no raw records.
        if(mList_AE_SlpTHis != null && mList_AE_SlpTHis.size() > 0){
            List<TimeSlpDiz> mListSlp = new ArrayList<TimeSlpDiz>();
            for(int i = 0 ; i < mList_AE_SlpTHis.size() ; i++){
                TimeSlpDiz mtime = new TimeSlpDiz();
                BaseDataList.AE_SlpTHis mAE_SlpTHis = mList_AE_SlpTHis.get(i);
                mtime.mDate = mAE_SlpTHis.mDate;
                mtime.mRcdTime = mAE_SlpTHis.mRcdTime;
                mtime.mTime = mAE_SlpTHis.mTime;
                mtime.mSlpLevel = mAE_SlpTHis.mSlpLevel;
                mtime.mSlpMode = mAE_SlpTHis.mSlpMode;
                mtime.mTurnNum = mAE_SlpTHis.mTurnNum;
                mListSlp.add(mtime);
            }
            mSlpData.mTimeSlpDiz = mListSlp;
        }

        if(BaseDataList.mAE_SlpDDat != null){
            // If mAllTimLen is empty, timeSum and Level stay null.
            if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)){
                 // mAllTimLen is read as whole seconds: "27000" gives 27000 / 3600 = 7.5,
                 // formatted "7.50", and mAllMinute "450". Integer.valueOf throws on non-integer
                 // text.
                 int mAllTime  = Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen);
                DecimalFormat df = new DecimalFormat("0.00");
                mSlpData.timeSum =  df.format(((float)mAllTime / 3600.0));
                // The mAllMinute set here is replaced in both branches below, so the returned
                // value never comes from this line.
                mSlpData.mAllMinute = String.valueOf(mAllTime/60);
                if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mSlpLevel))mSlpData.Level = BaseDataList.mAE_SlpDDat.mSlpLevel;
            }
        }else{
            // With no day row, Level falls back to "3" and timeSum to "0.0".
            mSlpData.timeSum = "0.0";
            mSlpData.Level = "3";
            mSlpData.mAllMinute = "00";
        }
        if(tempAE_SlpDDat != null){
            // Each length is divided by 60 into minutes, then split into whole hours and the
            // remainder; for example mLightTimLen "5430" gives 90.5 minutes, lightHour 1, lightMin
            // 30. Float.parseFloat throws if a length is null or not numeric.
            float awakeTemp = Float.parseFloat(tempAE_SlpDDat.mSoberTimLen);
            awakeTemp = awakeTemp / 60f;
            int awakemin = (int)(awakeTemp % 60);

            float lightTemp = Float.parseFloat(tempAE_SlpDDat.mLightTimLen);
            lightTemp = lightTemp / 60f;
            int lightHour = (int)(lightTemp / 60);
            int lightMin = (int)(lightTemp % 60);

            float deepTemp = Float.parseFloat(tempAE_SlpDDat.mDeepTimLen);
            deepTemp = deepTemp / 60f;
            int deepHour = (int)(deepTemp / 60);
            int deepMin = (int)(deepTemp % 60);

            // The summed hours and minutes cover light and deep only and leave awake time out:
            // light 90.5 plus deep 30 gives 120.5 minutes, shown as "2" and "00".
            float sumTemp = lightTemp + deepTemp;
            int sumHour = (int)(sumTemp / 60);
            int sumMin = (int)(sumTemp % 60);

            mSlpData.awakeHour = String.valueOf((int)(awakeTemp  / 60));
            // Minutes under 10 get a leading zero (5 becomes "05"); hour strings are never padded.
            if(awakemin<10){
                mSlpData.awakeMinute = "0"+ String.valueOf(awakemin);
            } else {
                mSlpData.awakeMinute = String.valueOf(awakemin);
            }

            mSlpData.lightHour = String.valueOf(lightHour);
            if(lightMin<10){
                mSlpData.lightMinute =  "0" + String.valueOf(lightMin);
            } else {
                mSlpData.lightMinute = String.valueOf(lightMin);
            }

            mSlpData.deepHour = String.valueOf(deepHour);
            if(deepMin<10){
                mSlpData.deepMinute = "0"+String.valueOf(deepMin);
            } else {
                mSlpData.deepMinute = String.valueOf(deepMin);
            }

            mSlpData.sumHour = String.valueOf(sumHour);
            if(sumMin<10){
                mSlpData.sumMinute = "0"+String.valueOf(sumMin);
            } else {
                mSlpData.sumMinute = String.valueOf(sumMin);
            }

            // Unlike sumHour and sumMinute, this total includes awake time, and the float minutes
            // are added before truncation: 10.2 + 90.5 + 30 = 130.7 gives "130".
            int mAllTime = (int)(awakeTemp + lightTemp + deepTemp);
            mSlpData.mAllMinute = String.valueOf(mAllTime);



            // The time fields keep the tidied strings as stored, not the minute values computed
            // above.
            mSlpData.timeAwake = tempAE_SlpDDat.mSoberTimLen;
            mSlpData.timeLight = tempAE_SlpDDat.mLightTimLen;
            mSlpData.timeDeep = tempAE_SlpDDat.mDeepTimLen;

            // Chart values are ten times each length as parsed by StatsDataUtils.StrToFloat, and
            // sum adds their truncated int parts.
            mSlpData.Sober = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mSoberTimLen)*10;
            mSlpData.Light = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mLightTimLen)*10;
            mSlpData.Deep  = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mDeepTimLen)*10;
            mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
        }else{
            mSlpData.awakeHour = "00";
            mSlpData.awakeMinute = "00";
            mSlpData.lightHour = "00";
            mSlpData.lightMinute =  "00";
            mSlpData.deepHour = "00";
            mSlpData.deepMinute = "00";
            mSlpData.sumHour = "00";
            mSlpData.sumMinute = "00";
            mSlpData.mAllMinute = "00";
            mSlpData.timeAwake = "0.0";
            mSlpData.timeLight = "0.0";
            mSlpData.timeDeep = "0.0";

            // With no tidied totals the stages are set to 10 awake and nothing else, so sum is 10.
            mSlpData.Sober = 10;
            mSlpData.Light = 0.0f;
            mSlpData.Deep  = 0.0f;
            mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
        }

        // A zero sum, from all-zero lengths, is replaced by the same 10/0/0 split, so the returned
        // sum is never 0.
        if(mSlpData.sum == 0){
            mSlpData.Sober = 10;
            mSlpData.Light = 0.0f;
            mSlpData.Deep  = 0.0f;
            mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
        }
        return mSlpData;
    }

    /**
     * Picks its range from mDayOrHdH: 0 gives the single-night summary, 1 and 2 give a list of 7
     * or 30 daily entries, and any other value returns a SlpData holding only defaults. mDevCode
     * is passed to the lookups without a null check.
     */
    public static SlpData GetSlpData(String mDevCode , String mDateStr , String mDtFirstStr ,
                                     String mDtLastStr , int mDayOrHdH){
        SlpData mSlpData = new SlpData();
        String mDateStr1 = TimeUtils.DateFmt_1to01(mDateStr);
        BaseContents.dataStr_Sleep = mDateStr1;
        // 获取设备特征信息
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevCode);

        List<TimeSleepDiz> mListSlp = new ArrayList<TimeSleepDiz>();
        // In mode 0 this holds the night's tidied totals; the loops reuse it per day, so
        // afterwards it holds the last day's result, which modes 1 and 2 do not read again.
        BaseDataList.AE_SlpDDat mSleepStTidy = null;
        List<BaseDataList.AE_SlpTHis> mList_AE_SlpTHis = null;
        // 0: 单日明细；1: 连续7日；2: 连续30日
        if(mDayOrHdH == 0){
            // 查询当日睡眠总数据
            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(mDevCode , mDateStr1);
            // 处理整理当日睡眠数据
            mSleepStTidy = StatsDataUtils.TidySleepSt_DayHour_SS(
                    mDevCode , 0, mDateStr1, mDtFirstStr, mDtLastStr);
            // 获取一日睡眠数据列表: 未整理数据
            mList_AE_SlpTHis = mAE_SlpTHisDO.getLists(mDevCode, mDateStr1 + " " + mDtFirstStr,
                    TimeUtils.Get_DTStr_iToday(mDateStr1, "yyyy-MM-dd", 1) + " " + mDtLastStr);

        }else if(mDayOrHdH == 1){
            // Each pass adds exactly one entry, so the list always has 7 entries, starting at the
            // given date and moving by an offset of -1 day per pass.
            for(int i = 0 ; i < 7 ; i ++){
                mSleepStTidy = StatsDataUtils.TidySleepSt_DayHour_HdH(
                        mDevCode, mDateStr1, mDtFirstStr, mDtLastStr);
                if(mSleepStTidy != null){
                    TimeSleepDiz mTimeSleepDiz = new TimeSleepDiz();
                    mTimeSleepDiz.mDate = mSleepStTidy.mDate;
                    // Commas are swapped for dots before StrToFloat, so a length written "1,5"
                    // reaches it as "1.5"; the result is scaled by ten like the single-night
                    // values.
                    mTimeSleepDiz.mSober = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mSoberTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mLight = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mLightTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mDeep  = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mDeepTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mSum = (int)mTimeSleepDiz.mSober+(int)mTimeSleepDiz.mLight+(int)mTimeSleepDiz.mDeep;
                    mListSlp.add(mTimeSleepDiz);
                }else{
                    // A day with no tidied totals still gets an entry, dated with the loop's own
                    // date and with every stage and mSum at 0; no 10/0/0 fallback is applied to
                    // list entries.
                    TimeSleepDiz mTimeSleepDiz = new TimeSleepDiz();
                    mTimeSleepDiz.mDate = mDateStr1;
                    mTimeSleepDiz.mSober = 0;
                    mTimeSleepDiz.mLight = 0;
                    mTimeSleepDiz.mDeep = 0;
                    mTimeSleepDiz.mSum = (int)mTimeSleepDiz.mSober+(int)mTimeSleepDiz.mLight+(int)mTimeSleepDiz.mDeep;
                    mListSlp.add(mTimeSleepDiz);
                }
                // The date is shifted by DateUtils with offset -1 and then passed through the same
                // TimeUtils formatting as the first date, so every lookup gets the same date
                // format.
                mDateStr1 = TimeUtils.DateFmt_1to01(
                        DateUtils.getDTStr_iToday(mDateStr1,-1));
            }
            mSlpData.mSleepList = mListSlp;
        }else if(mDayOrHdH == 2){
            // Same steps as the 7-day loop with 30 passes, giving exactly 30 entries.
            for(int i = 0 ; i < 30 ; i ++){
                mSleepStTidy = StatsDataUtils.TidySleepSt_DayHour_HdH(
                        mDevCode, mDateStr1, mDtFirstStr, mDtLastStr);
                if(mSleepStTidy != null){
                    TimeSleepDiz mTimeSleepDiz = new TimeSleepDiz();
                    mTimeSleepDiz.mDate = mSleepStTidy.mDate;
                    mTimeSleepDiz.mSober = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mSoberTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mLight = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mLightTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mDeep  = StatsDataUtils.StrToFloat(
                            mSleepStTidy.mDeepTimLen.replace(",", "."))*10;
                    mTimeSleepDiz.mSum = (int)mTimeSleepDiz.mSober+(int)mTimeSleepDiz.mLight+(int)mTimeSleepDiz.mDeep;
                    mListSlp.add(mTimeSleepDiz);
                }else{
                    TimeSleepDiz mTimeSleepDiz = new TimeSleepDiz();
                    mTimeSleepDiz.mDate = mDateStr1;
                    mTimeSleepDiz.mSober = 0;
                    mTimeSleepDiz.mLight = 0;
                    mTimeSleepDiz.mDeep = 0;
                    mTimeSleepDiz.mSum = (int)mTimeSleepDiz.mSober+(int)mTimeSleepDiz.mLight+(int)mTimeSleepDiz.mDeep;
                    mListSlp.add(mTimeSleepDiz);
                }
                mDateStr1 = TimeUtils.DateFmt_1to01(
                        DateUtils.getDTStr_iToday(mDateStr1,-1));
            }
            mSlpData.mSleepList = mListSlp;
        }
        // The detail fields are only filled in mode 0; in modes 1 and 2 the result carries just
        // mSleepList.
        if(mDayOrHdH == 0){
            if(mList_AE_SlpTHis != null && mList_AE_SlpTHis.size() > 0){
                List<TimeSlpDiz> mListSlp1 = new ArrayList<TimeSlpDiz>();
                for(int i = 0 ; i < mList_AE_SlpTHis.size() ; i++){
                    TimeSlpDiz mtime = new TimeSlpDiz();
                    BaseDataList.AE_SlpTHis mAE_SlpTHis = mList_AE_SlpTHis.get(i);
                    mtime.mDate = mAE_SlpTHis.mDate;
                    mtime.mRcdTime = mAE_SlpTHis.mRcdTime;
                    mtime.mTime = mAE_SlpTHis.mTime;
                    mtime.mSlpLevel = mAE_SlpTHis.mSlpLevel;
                    mtime.mSlpMode = mAE_SlpTHis.mSlpMode;
                    mtime.mTurnNum = mAE_SlpTHis.mTurnNum;
                    mListSlp1.add(mtime);
                }
                mSlpData.mTimeSlpDiz = mListSlp1;
            }

            // Same rules as the four-argument overload: mAllTimLen is read as seconds, and the
            // mAllMinute set here is always replaced below.
            if(BaseDataList.mAE_SlpDDat != null){
                if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)){
                    int mAllTime  = Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen);
                    DecimalFormat df = new DecimalFormat("0.00");
                    mSlpData.timeSum =  df.format(((float)mAllTime / 3600.0));
                    mSlpData.mAllMinute = String.valueOf(mAllTime/60);
                    if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mSlpLevel))mSlpData.Level = BaseDataList.mAE_SlpDDat.mSlpLevel;
                }
            }else{
                mSlpData.mAllMinute = "00";
                mSlpData.timeSum = "0.0";
                mSlpData.Level = "3";
            }
            if(mSleepStTidy != null){
                // Same minute split as the other overload: length divided by 60, then whole hours
                // and the remainder, with Float.parseFloat throwing on null or non-numeric text.
                float awakeTemp = Float.parseFloat(mSleepStTidy.mSoberTimLen);
                awakeTemp = awakeTemp / 60f;

                int awakemin = (int)(awakeTemp % 60);

                float lightTemp = Float.parseFloat(mSleepStTidy.mLightTimLen);
                lightTemp = lightTemp / 60f;
                int lightHour = (int)(lightTemp / 60);
                int lightMin = (int)(lightTemp % 60);

                float deepTemp = Float.parseFloat(mSleepStTidy.mDeepTimLen);
                deepTemp = deepTemp / 60f;
                int deepHour = (int)(deepTemp / 60);
                int deepMin = (int)(deepTemp % 60);

                float sumTemp = lightTemp + deepTemp;
                int sumHour = (int)(sumTemp / 60);
                int sumMin = (int)(sumTemp % 60);

                mSlpData.awakeHour = String.valueOf((int)(awakeTemp  / 60));
                if(awakemin<10){
                    mSlpData.awakeMinute = "0"+ String.valueOf(awakemin);
                } else {
                    mSlpData.awakeMinute = String.valueOf(awakemin);
                }

                mSlpData.lightHour = String.valueOf(lightHour);
                if(lightMin<10){
                    mSlpData.lightMinute =  "0" + String.valueOf(lightMin);
                } else {
                    mSlpData.lightMinute = String.valueOf(lightMin);
                }

                mSlpData.deepHour = String.valueOf(deepHour);
                if(deepMin<10){
                    mSlpData.deepMinute = "0"+String.valueOf(deepMin);
                } else {
                    mSlpData.deepMinute = String.valueOf(deepMin);
                }

                mSlpData.sumHour = String.valueOf(sumHour);
                if(sumMin<10){
                    mSlpData.sumMinute = "0"+String.valueOf(sumMin);
                } else {
                    mSlpData.sumMinute = String.valueOf(sumMin);
                }

                // Includes awake minutes, unlike sumHour and sumMinute, and truncates only after
                // adding the floats.
                int mAllTime = (int)(awakeTemp + lightTemp + deepTemp);
                mSlpData.mAllMinute = String.valueOf(mAllTime);
                mSlpData.timeAwake = mSleepStTidy.mSoberTimLen;
                mSlpData.timeLight = mSleepStTidy.mLightTimLen;
                mSlpData.timeDeep = mSleepStTidy.mDeepTimLen;

                // Only this overload sets mDate on the single-night result, taking it from the
                // tidied totals.
                mSlpData.mDate = mSleepStTidy.mDate;
                mSlpData.Sober = StatsDataUtils.StrToFloat(mSleepStTidy.mSoberTimLen)*10;
                mSlpData.Light = StatsDataUtils.StrToFloat(mSleepStTidy.mLightTimLen)*10;
                mSlpData.Deep  = StatsDataUtils.StrToFloat(mSleepStTidy.mDeepTimLen)*10;
                mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
            }else{
                mSlpData.awakeHour = "00";
                mSlpData.awakeMinute = "00";
                mSlpData.lightHour = "00";
                mSlpData.lightMinute =  "00";
                mSlpData.deepHour = "00";
                mSlpData.deepMinute = "00";
                mSlpData.sumHour = "00";
                mSlpData.sumMinute = "00";
                mSlpData.mAllMinute = "00";
                mSlpData.timeAwake = "0.0";
                mSlpData.timeLight = "0.0";
                mSlpData.timeDeep = "0.0";

                // With no tidied totals the stages fall back to 10 awake and nothing else, as in
                // the other overload.
                mSlpData.Sober = 10;
                mSlpData.Light = 0.0f;
                mSlpData.Deep  = 0.0f;
                mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
            }

            // Keeps the returned sum non-zero, replacing an all-zero split with 10/0/0 as in the
            // other overload.
            if(mSlpData.sum == 0){
                mSlpData.Sober = 10;
                mSlpData.Light = 0.0f;
                mSlpData.Deep  = 0.0f;
                mSlpData.sum = (int)mSlpData.Sober+(int)mSlpData.Light+(int)mSlpData.Deep;
            }
        }
        return mSlpData;
    }
}
