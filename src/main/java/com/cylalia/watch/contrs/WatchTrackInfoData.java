/*
 * Reads a user's stored watch data (pedometer, sleep, heart rate, blood pressure, GPS track
 * summaries and track points) through DAO objects held in static fields, and copies each row into
 * the matching subclass defined here. GetFun loads every source into static lists, then the Steps
 * to TrackInfoHis helpers turn each list into a FunData field. Because those lists are static,
 * each GetFun call replaces what the previous call loaded, and the helpers only see data loaded
 * before them. GetSportPageData sums one day's tracks into formatted strings, and the
 * *_UpdateList_SynSerFlg methods hand lists back to the DAOs to update their sync flags.
 */
package com.cylalia.watch.contrs;

import android.text.TextUtils;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchTrackInfoData {
    private static final String TAG = "WatchTrackInfoData";

    /**
     * These empty subclasses add no members. Each is a subtype of its BaseDataList row type, so
     * the update methods below can put them into lists typed by the base row.
     */
    public static class StepsDiz extends BaseDataList.AE_PedoDDat {
    }
    public static class SleepDiz extends BaseDataList.AE_SlpDDat {
    }
    public static class HrtDiz extends BaseDataList.AE_HrtDDat {
    }
    public static class BldPrsDiz extends BaseDataList.AE_BldPrsDDat {
    }
    /**
     * Shared by userInList, GetSportPageData and GetFun to query track summaries by user and date.
     */
    public static UsrTrackInfoDO TrackInfoDO = new  UsrTrackInfoDO();
    public static class TrackInfoDiz extends BaseDataList.UsrTrackInfo{
    }
    /**
     * Shared by inList, GetFun and TrackInfo to query track points by track ID.
     */
    public static UsrTrackHisDO TrackHisDO = new  UsrTrackHisDO();
    public static class TrackInfoHisDiz extends BaseDataList.UsrTrackHis{
    }
    /**
     * Result of GetFun. A list stays null, not empty, when its source list was null or empty. It
     * is also all null when GetFun gets a null user code.
     */
    public static class FunData {
        public List<StepsDiz> mStepDiz = null;
        public List<SleepDiz> mSleepDiz = null;
        public List<HrtDiz> mHrtDiz = null;
        public List<BldPrsDiz> mBldPrsDiz = null;
        public List<TrackInfoDiz> mTrackInfoDiz = null;
        public List<TrackInfoHisDiz> mTrackInfoHisDiz = null;
    }
    /**
     * String results of GetSportPageData. With no tracks the four filled fields read "0.0";
     * otherwise they use two decimals.
     */
    public static class SportPageData {
        public String mDateTime = null;
        public String mSunDist = null;
        public String mAvrgSpeed = null;
        public String mMaxDist = null;
        public String mEnerrgy = null;
    }

    public static AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    public static AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    public static AE_BldPrsDDO mAE_BldPrsDDO=new AE_BldPrsDDO();
    /**
     * GetFun fills these lists and the helpers read them. A helper run before any GetFun call
     * finds null and leaves its FunData field null.
     */
    public static List<BaseDataList.AE_PedoDDat> AE_PedoDDatLi = null;
    public static List<BaseDataList.AE_SlpDDat> AE_SlpDDatLi = null;
    public static List<BaseDataList.AE_HrtDDat> AE_HrtDDatLi = null;
    public static List<BaseDataList.AE_BldPrsDDat> AE_BldPrsDDatLi = null;
    public static List<BaseDataList.UsrTrackInfo> AE_Info = null;
    public static List<BaseDataList.UsrTrackHis> AE_His = null;

    /**
     * Queries the points of one track and copies each row's fields into a new TrackInfoHisDiz,
     * keeping the DAO's order.
     */
    public static List<TrackInfoHisDiz> inList(String trackid) {
        List<BaseDataList.UsrTrackHis>  mqTin  =  TrackHisDO.getLists(trackid);
        List<TrackInfoHisDiz> liall = new ArrayList<TrackInfoHisDiz>();
        for(int i = 0; i<mqTin.size(); i++) {
            TrackInfoHisDiz oneff = new TrackInfoHisDiz();
            BaseDataList.UsrTrackHis one = mqTin.get(i);
            oneff.mTrackID = one.mTrackID;
            oneff.mStarNum = one.mStarNum;
            oneff.mRcdTime = one.mRcdTime;
            oneff.mSpeed = one.mSpeed;
            oneff.mLon = one.mLon;
            oneff.mLat = one.mLat;
            oneff.mHeight = one.mHeight;
            oneff.mAngle = one.mAngle;
            oneff.mAE_DevCode = one.mAE_DevCode;
            oneff.miID= one.miID;
            oneff.mSynSerFlg= one.mSynSerFlg;
            liall.add(oneff);
        }
        return liall;
    }

    /**
     * The start time goes through TimeUtils.DateFmt_1to01 before the query, the same conversion
     * GetSportPageData applies, so both look up tracks by the same date string.
     */
    public static List<TrackInfoDiz> userInList(String usrCode,String stTim){
        String STTime = TimeUtils.DateFmt_1to01(stTim);
        List<BaseDataList.UsrTrackInfo>  mqTin  =  TrackInfoDO.getLists(usrCode,STTime);
        List<TrackInfoDiz> liall = new ArrayList<TrackInfoDiz>();
        for(int i = 0; i<mqTin.size(); i++) {
            TrackInfoDiz oneff = new TrackInfoDiz();
            BaseDataList.UsrTrackInfo one = mqTin.get(i);
            oneff.mTrackID = one.mTrackID;
            oneff.mTrStartTim=one.mTrStartTim;
            oneff.mTrEndTim=one.mTrEndTim;
            oneff.mTrackName = one.mTrackName;
            oneff.mAE_DevCode = one.mAE_DevCode;
            oneff.mAvrgHeight = one.mAvrgHeight;
            oneff.mAvrgSpeed = one.mAvrgSpeed;
            oneff.miID= one.miID;
            oneff.mSumDist= one.mSumDist;
            oneff.mSumEnergy= one.mSumEnergy;
            oneff.mSumStep= one.mSumStep;
            oneff.mSumTime= one.mSumTime;
            oneff.mTotalPoint= one.mTotalPoint;
            oneff.mSynSerFlg= one.mSynSerFlg;
            liall.add(oneff);
        }
        return liall;
    }
    /**
     * Sums energy, distance and average speed over every track of the date and keeps the largest
     * distance. Example with two tracks: energy "10" and "20" give 3*10+3*20 = 90, shown as
     * "90.00". Distances "1,5" and "2.25" give "3.75", with a max of "2.25". Speeds "4" and "6"
     * give an average of "5.00".
     */
    public static SportPageData GetSportPageData(String usrCode,String STTime){
        SportPageData sportData = new SportPageData();
        String date1 = TimeUtils.DateFmt_1to01(STTime);
        List<Float> mliDist = new ArrayList<Float>();
        DecimalFormat df =new DecimalFormat("0.00");
        float Speed = 0;
        float Dist = 0;
        float Calorie = 0;

        List<BaseDataList.UsrTrackInfo>  mqTin  =  TrackInfoDO.getLists(usrCode,date1);
        if(mqTin!=null&&mqTin.size()>0) {
            for(int i = 0; i<mqTin.size(); i++) {
                BaseDataList.UsrTrackInfo oneff= mqTin.get(i);

                // Stored values may use a comma as decimal separator
                float getcalorie = Float.valueOf(oneff.mSumEnergy.replace(",", "."));
                // Only energy is scaled. Distance and speed are summed as stored.
                getcalorie=3*getcalorie;

                float getSumDist = Float.valueOf(oneff.mSumDist.replace(",", "."));

                float getSpeed = Float.valueOf(oneff.mAvrgSpeed.replace(",", ".")).floatValue();

                Calorie += getcalorie;
                Dist += getSumDist;
                Speed += getSpeed;
                // The list holds one distance per track row, in the same order as the rows.
                mliDist.add(Float.valueOf(oneff.mSumDist.replace(",", ".")).floatValue());
            }
            if (mliDist.size() > 0) {
                // num is the number of tracks, so Speed / num is the mean of the per-track average
                // speeds, not a distance-weighted speed.
                int num = mliDist.size();
                float maxdistance = (Float)Collections.max(mliDist);
                // DecimalFormat follows the default locale and may write a comma, so the replace
                // turns it into a dot.
                sportData.mMaxDist = df.format(maxdistance).replace(",", ".");
                sportData.mAvrgSpeed = df.format(Speed / num).replace(",", ".");
            }
            sportData.mEnerrgy = df.format(Calorie);
            sportData.mSunDist = df.format(Dist);
        }else {
            sportData.mEnerrgy = "0.0";
            sportData.mSunDist = "0.0";
            sportData.mMaxDist = "0.0";
            sportData.mAvrgSpeed = "0.0";
        }
        return sportData;
    }

    /**
     * Returns a FunData whose lists are null for any source with no rows.
     */
    public static FunData GetFun(String usrCode, String stDT){
        FunData oneff = new FunData();
        if(usrCode==null)
            return oneff;
        // These results go into static fields of BaseDataList. Nothing in this class reads them.
        BaseDataList.mAE_PedoDDat =mAE_PedoDDO.getMaxOfDate(usrCode,stDT);
        BaseDataList.mAE_SlpDDat =mAE_SlpDDO.getMaxOfDate(usrCode,stDT);
        BaseDataList.mAE_HrtDDat =mAE_HrtDDO.getMaxOfDate(usrCode,stDT);
        BaseDataList.mAE_BldPrsDDat =mAE_BldPrsDDO.getMaxOfDate(usrCode,stDT);

        // Both start dates are computed the same way, with an offset of -30 from stDT. The step
        // and sleep queries therefore share one window that ends at stDT.
        String stEndDate = TimeUtils.Get_DTStr_iToday(stDT,"yyyy-mm-dd",-30);
        String stpedoStDate = TimeUtils.Get_DTStr_iToday(stDT,"yyyy-mm-dd",-30);
        AE_PedoDDatLi =mAE_PedoDDO.getLists(usrCode,stpedoStDate,stDT,0);
        AE_SlpDDatLi= mAE_SlpDDO.getLists(usrCode,stEndDate,stDT,0);
        // Heart rate and blood pressure are queried with the count argument 10 instead of a date
        // range.
        AE_HrtDDatLi= mAE_HrtDDO.getLists(usrCode,10);
        AE_BldPrsDDatLi=mAE_BldPrsDDO.getLists(usrCode,10);
        AE_Info = TrackInfoDO.getLists(usrCode,stDT);
        // one is a fresh TrackInfoDiz, so GuiD is whatever default mTrackID that type has. AE_His
        // is only reloaded here when that default is non-empty.
        TrackInfoDiz one = new TrackInfoDiz();

        String GuiD = one.mTrackID;

        if(!TextUtils.isEmpty(GuiD))
            AE_His = TrackHisDO.getLists(GuiD);


        // The order matters. TrackInfo reassigns AE_His while it runs, so it must come before
        // TrackInfoHis. If AE_Info has no rows, AE_His keeps its earlier value, which may come
        // from a previous call.
        Steps(oneff);
        Sleep(oneff);
        Hrt(oneff);
        BldPrs(oneff);
        TrackInfo(oneff);
        TrackInfoHis(oneff);

        return oneff;
    }

    /**
     * A List<StepsDiz> is not a List<AE_PedoDDat> under Java generics, so the rows are copied into
     * a base-typed list before the DAO updates their sync flags.
     */
    public static void PedoDDO_UpdateList_SynSerFlg(String usrCode, List<StepsDiz> mStepDiz_is) {
        List<BaseDataList.AE_PedoDDat> mStepDiz_li = new ArrayList<>();
        for (int i = 0; i < mStepDiz_is.size(); i++) {
            mStepDiz_li.add(mStepDiz_is.get(i));
        }
        mAE_PedoDDO.updateList_SynSerFlg(usrCode, mStepDiz_li);
    }

    /**
     * Same conversion as PedoDDO_UpdateList_SynSerFlg, for sleep rows.
     */
    public static void Sleep_UpdateList_SynSerFlg(String usrCode, List<WatchTrackInfoData.SleepDiz> mSleepDiz_is) {
        List<BaseDataList.AE_SlpDDat> mSleepDiz_li = new ArrayList<>();
        for (int i = 0; i < mSleepDiz_is.size(); i++) {
            mSleepDiz_li.add(mSleepDiz_is.get(i));
        }
        mAE_SlpDDO.updateList_SynSerFlg(usrCode, mSleepDiz_li);
    }

    /**
     * Same conversion as PedoDDO_UpdateList_SynSerFlg, for heart-rate rows.
     */
    public static void Hrt_UpdateList_SynSerFlg(String usrCode, List<WatchTrackInfoData.HrtDiz> mHrtDiz_is) {
        List<BaseDataList.AE_HrtDDat> mHrtDiz_li = new ArrayList<>();
        for (int i = 0; i < mHrtDiz_is.size(); i++) {
            mHrtDiz_li.add(mHrtDiz_is.get(i));
        }
        mAE_HrtDDO.updateList_SynSerFlg(usrCode, mHrtDiz_li);
    }

    /**
     * Same conversion as PedoDDO_UpdateList_SynSerFlg, for blood-pressure rows.
     */
    public static void BldPrs_UpdateList_SynSerFlg(String usrCode, List<WatchTrackInfoData.BldPrsDiz> mBldPrsDiz_is) {
        List<BaseDataList.AE_BldPrsDDat> mBldPrsDiz_li = new ArrayList<>();
        for (int i = 0; i < mBldPrsDiz_is.size(); i++) {
            mBldPrsDiz_li.add(mBldPrsDiz_is.get(i));
        }
        mAE_BldPrsDDO.updateList_SynSerFlg(usrCode, mBldPrsDiz_li);
    }

    /**
     * Copies date, distance, calorie, step count and sync flag from each loaded pedometer row.
     * Other fields of StepsDiz are left at their defaults.
     */
    static void Steps(FunData oret){
        List<StepsDiz> li =null;
        if(AE_PedoDDatLi!=null&&AE_PedoDDatLi.size()>0)
        {
            li = new ArrayList<StepsDiz>();
            for(int i =0;i<AE_PedoDDatLi.size();i++)
            {
                StepsDiz one = new StepsDiz();
                BaseDataList.AE_PedoDDat one_2 = AE_PedoDDatLi.get(i);
                one.mDateTime = one_2.mDateTime;
                one.mDate= one_2.mDate;
                one.mDistance = one_2.mDistance;
                one.mCalorie = one_2.mCalorie;
                one.mStep = one_2.mStep;
                one.mSynSerFlg = one_2.mSynSerFlg;
                li.add(one);
            }
        }
        oret.mStepDiz = li;
    }
    /**
     * Copies each loaded sleep row, including the light, deep and sober durations, the turn count
     * and the sync flag.
     */
    static void Sleep(FunData oret){
        List<SleepDiz> li =null;
        if(AE_SlpDDatLi!=null&&AE_SlpDDatLi.size()>0)
        {
            li = new ArrayList<SleepDiz>();
            for(int i =0;i<AE_SlpDDatLi.size();i++)
            {
                SleepDiz one = new SleepDiz();
                BaseDataList.AE_SlpDDat one_2 = AE_SlpDDatLi.get(i);
                one.mDate = one_2.mDate;
                one.mStartTime= one_2.mStartTime;
                one.mEndTime = one_2.mEndTime;
                one.mSlpLevel = one_2.mSlpLevel;
                one.mLightTimLen = one_2.mLightTimLen;
                one.mDeepTimLen = one_2.mDeepTimLen;
                one.mTurnNum = one_2.mTurnNum;
                one.mSynSerFlg = one_2.mSynSerFlg;
                one.mSoberTimLen = one_2.mSoberTimLen;
                li.add(one);
            }
        }
        oret.mSleepDiz = li;
    }
    /**
     * Copies only measurement time, type, rate and sync flag for each loaded heart-rate row.
     */
    static void Hrt(FunData oret){
        List<HrtDiz> li =null;
        if(AE_HrtDDatLi!=null&&AE_HrtDDatLi.size()>0)
        {
            li = new ArrayList<HrtDiz>();
            for(int i =0;i<AE_HrtDDatLi.size();i++)
            {
                HrtDiz one = new HrtDiz();
                BaseDataList.AE_HrtDDat one_2 = AE_HrtDDatLi.get(i);
                one.mMsrTime = one_2.mMsrTime;
                one.mMsrType= one_2.mMsrType;
                one.mHrtRate = one_2.mHrtRate;
                one.mSynSerFlg = one_2.mSynSerFlg;
                li.add(one);
            }
        }
        oret.mHrtDiz = li;
    }
    /**
     * Copies measurement time, high and low pressure and sync flag for each loaded blood-pressure
     * row.
     */
    static void BldPrs(FunData oret){
        List<BldPrsDiz> li =null;
        if(AE_BldPrsDDatLi!=null&&AE_BldPrsDDatLi.size()>0)
        {
            li = new ArrayList<BldPrsDiz>();
            for(int i =0;i<AE_BldPrsDDatLi.size();i++)
            {
                BldPrsDiz one = new BldPrsDiz();
                BaseDataList.AE_BldPrsDDat one_2 = AE_BldPrsDDatLi.get(i);
                one.mMsrTime = one_2.mMsrTime;
                one.mHPress= one_2.mHPress;
                one.mLPress = one_2.mLPress;
                one.mSynSerFlg = one_2.mSynSerFlg;
                li.add(one);
            }
        }
        oret.mBldPrsDiz = li;
    }
    /**
     * Copies ID, name, start and end time and sync flag only. Distance, speed and energy are not
     * carried over here, unlike in userInList.
     */
    static void TrackInfo(FunData oret){
        List<TrackInfoDiz> li =null;
        if(AE_Info!=null&&AE_Info.size()>0)
        {
            li = new ArrayList<TrackInfoDiz>();
            for(int i =0;i<AE_Info.size();i++)
            {
                TrackInfoDiz one = new TrackInfoDiz();
                BaseDataList.UsrTrackInfo one_2 = AE_Info.get(i);
                one.mTrackID = one_2.mTrackID;
                one.mTrackName= one_2.mTrackName;
                one.mTrStartTim = one_2.mTrStartTim;
                one.mTrEndTim = one_2.mTrEndTim;
                one.mSynSerFlg = one_2.mSynSerFlg;
                li.add(one);
                // Each pass overwrites AE_His. For rows A then B, AE_His ends up holding B's
                // points, so TrackInfoHis only returns the points of the last track.
                AE_His = TrackHisDO.getLists(one.mTrackID);
            }
        }
        oret.mTrackInfoDiz = li;
    }
    /**
     * Copies the points left in AE_His. These are the last track's points when TrackInfo found
     * rows, otherwise whatever AE_His held before. Unlike inList, the device code and miID are not
     * copied.
     */
    static void TrackInfoHis(FunData oret){
        List<TrackInfoHisDiz> li =null;
        if(AE_His!=null&&AE_His.size()>0)
        {
            li = new ArrayList<TrackInfoHisDiz>();
            for(int i =0;i<AE_His.size();i++)
            {
                TrackInfoHisDiz one = new TrackInfoHisDiz();
                BaseDataList.UsrTrackHis one_2 = AE_His.get(i);

                one.mTrackID= one_2.mTrackID;
                one.mAngle = one_2.mAngle;
                one.mHeight = one_2.mHeight;
                one.mLat = one_2.mLat;
                one.mLon = one_2.mLon;
                one.mRcdTime = one_2.mRcdTime;
                one.mSpeed = one_2.mSpeed;
                one.mStarNum = one_2.mStarNum;
                one.mSynSerFlg = one_2.mSynSerFlg;
                li.add(one);
            }
        }
        oret.mTrackInfoHisDiz = li;
    }
}
