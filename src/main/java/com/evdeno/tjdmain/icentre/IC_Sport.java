/*
 * Records a location track session in static state and saves it through the track DAOs. Reset must
 * run first: it reuses or creates the summary and point objects, starts a new tick and zeroes the
 * running sums. StartTrack fills in the ID, name and start time and sets mSportSt to 1. Each
 * UpdateTrackHis call adds one point to the sums, overwrites the single point record and
 * recomputes the summary through UpdateTrackInfo. FinishTrack only sets mSportSt back to 0.
 */
package com.evdeno.tjdmain.icentre;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.DevicePara;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class IC_Sport {

    /**
     * Session timer. StartTrack reads its ss_MSec, and UpdateTrackInfo treats the result of End()
     * as elapsed milliseconds.
     */
    public static TimeUtils.VtUpMTick mVtUpMTick;
    public static BaseDataList.UsrTrackInfo mTrackInfo;
    public static BaseDataList.UsrTrackHis mUsrTrackHis;
    /**
     * Not created by Reset; it must be assigned before UpdateTrackTemp runs.
     */
    public static BaseDataList.UsrTrackHis mUsrTrackTemp;

    public static int mSportSt = 0;

    /**
     * Running totals for the current track. mPointSum is a float, so mTotalPoint is written like
     * 3.0.
     */
    public static float mDistacneSum = 0;
    public static float mPointSum = 0;
    public static float mheightSum = 0;
    public static int mSignelLevl = 0;

    /**
     * When BaseDataList already holds track objects, they are reused and reset in place, so this
     * also clears what BaseDataList points at.
     */
    public static void Reset(){

        if(BaseDataList.mUsrTrackInfo==null)
            mTrackInfo = new BaseDataList.UsrTrackInfo();
        else
            mTrackInfo = BaseDataList.mUsrTrackInfo;
        if(BaseDataList.mUsrTrackHis==null)
            mUsrTrackHis = new BaseDataList.UsrTrackHis();
        else
            mUsrTrackHis = BaseDataList.mUsrTrackHis;

        mVtUpMTick = new TimeUtils.VtUpMTick();
        mTrackInfo.reset();
        mUsrTrackHis.reset();
        mDistacneSum = 0;
        mheightSum = 0;
        mPointSum = 0;
        mSignelLevl = 0;
        mSportSt = 0;
    }

    /**
     * Needs Reset first, because it reads mVtUpMTick and writes into mTrackInfo. With ss_MSec
     * 5123456 the ID is ID5123456, and a null Name becomes testLine_xx456. A null address keeps
     * the previous device code.
     */
    public static void StartTrack(String Name){

        String ConnedAddr = DevicePara.GetConnectedAddr();
        if(ConnedAddr!=null)
            mTrackInfo.mAE_DevCode =ConnedAddr;
        mTrackInfo.mTrackID = "ID"+mVtUpMTick.ss_MSec;

        if(Name==null)
            mTrackInfo.mTrackName = "testLine_xx" + mVtUpMTick.ss_MSec%1000;
        else
            mTrackInfo.mTrackName = Name;

        SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mTrackInfo.mTrStartTim = sdf.format(mVtUpMTick.ss_MSec);
        mSportSt = 1;
    }

    public static String GetTrackID_now(){
        if(mTrackInfo!=null)
            return mTrackInfo.mTrackID;
        return null;
    }

    /**
     * Rebuilds the summary from the running totals and returns the elapsed milliseconds. Example:
     * distance 2500, 90500 ms and 3 points with heights summing 30 give mSumDist 2.50, 90 seconds
     * by integer division, mAvrgSpeed 27.78, mAvrgHeight 10.0 and mSumEnergy 150.0. Under 1000 ms
     * the seconds round down to 0, and the speed is written as 0.00.
     */
    public static long UpdateTrackInfo(){

        // The US locale keeps a dot as the decimal separator in the stored strings.
        Locale locale = new Locale("en", "US");
        DecimalFormat df2 = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        df2.applyPattern("0.00");
        DecimalFormat df1 = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        df1.applyPattern("0.0");

        long TrackTimeSum = mVtUpMTick.End();

        SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mTrackInfo.mTrEndTim = sdf.format(mVtUpMTick.ee_MSec);
        mTrackInfo.mTotalPoint = ""+mPointSum;
        mTrackInfo.mSumDist = df2.format(mDistacneSum/1000);
        if(TrackTimeSum/1000 > 0)
            mTrackInfo.mAvrgSpeed = df2.format(mDistacneSum/(TrackTimeSum/1000));
        else
            mTrackInfo.mAvrgSpeed = df2.format(0);
        if(mPointSum > 0)
            mTrackInfo.mAvrgHeight = df1.format(mheightSum/mPointSum);
        else
            mTrackInfo.mAvrgHeight = df1.format(0);
        double kiloCalories = mDistacneSum * 0.06;
        mTrackInfo.mSumEnergy = df1.format(kiloCalories);
        return TrackTimeSum;
    }

    public static void SaveTrackInfo(){

        UsrTrackInfoDO usrPageOxygenxyDO = new UsrTrackInfoDO();
        if(mTrackInfo!=null)
            usrPageOxygenxyDO.save(mTrackInfo);
    }

    public static void SaveTrackInfo(BaseDataList.UsrTrackInfo trackInfo){
        UsrTrackInfoDO usrTrackInfoDO = new UsrTrackInfoDO();
        if(trackInfo!=null)
            usrTrackInfoDO.save(trackInfo);
    }

    public static BaseDataList.UsrTrackInfo GetTrackInfo(String DeviceCode, String TrackID){

        UsrTrackInfoDO usrTrackInfoDO = new UsrTrackInfoDO();
        return usrTrackInfoDO.get(DeviceCode,TrackID);
    }

    public static void UpdateTrackHis(String DeviceCode, BData_Ext.LocalData data, float distance){

        // Each call counts one point, then overwrites the single mUsrTrackHis record. SaveTrackHis
        // must run before the next call to keep every point.
        mPointSum++;
        mDistacneSum+= distance;
        mheightSum+= data.HeightD;

        // These formats and the date format use the default locale, unlike UpdateTrackInfo's US
        // formats. Coordinates keep six decimals.
        DecimalFormat df =new DecimalFormat("0.000000");
        DecimalFormat df2=new DecimalFormat("0.00");
        DecimalFormat df1=new DecimalFormat("0.0");
        DecimalFormat df3=new DecimalFormat("0");
        mUsrTrackHis.mAE_DevCode = mTrackInfo.mAE_DevCode;
        mUsrTrackHis.mTrackID = mTrackInfo.mTrackID;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mUsrTrackHis.mRcdTime = time.format(System.currentTimeMillis());
        mUsrTrackHis.mLon = df.format(data.lngD);
        mUsrTrackHis.mLat = df.format(data.latD);
        mUsrTrackHis.mSpeed = ""+df2.format(data.SpeedF);
        mUsrTrackHis.mHeight = df1.format(data.HeightD);
        mUsrTrackHis.mAngle = df1.format(data.AngleF);
        mUsrTrackHis.mStarNum = df3.format(data.StartNumI);
        mSignelLevl = data.SignalStrength;

        UpdateTrackInfo();
    }

    /**
     * Fills mUsrTrackTemp the way UpdateTrackHis fills its record, but leaves the running sums and
     * the summary untouched.
     */
    public static void UpdateTrackTemp(String DeviceCode, BData_Ext.LocalData data, float distance){

        DecimalFormat df =new DecimalFormat("0.000000");
        DecimalFormat df2=new DecimalFormat("0.00");
        DecimalFormat df1=new DecimalFormat("0.0");
        DecimalFormat df3=new DecimalFormat("0");
        mUsrTrackTemp.mAE_DevCode = mTrackInfo.mAE_DevCode;
        mUsrTrackTemp.mTrackID = mTrackInfo.mTrackID;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mUsrTrackTemp.mRcdTime = time.format(System.currentTimeMillis());
        mUsrTrackTemp.mLon = df.format(data.lngD);
        mUsrTrackTemp.mLat = df.format(data.latD);
        mUsrTrackTemp.mSpeed = df2.format(data.SpeedF);
        mUsrTrackTemp.mHeight = df1.format(data.HeightD);
        mUsrTrackTemp.mAngle = df1.format(data.AngleF);
        mUsrTrackTemp.mStarNum = df3.format(data.StartNumI);
        mSignelLevl = data.SignalStrength;
    }

    public static void SaveTrackHis(){

        UsrTrackHisDO usrPageOxygenxyDO = new UsrTrackHisDO();
        if(mUsrTrackHis!=null)
            usrPageOxygenxyDO.save(mUsrTrackHis);
    }

    public static void SaveTrackHis(BaseDataList.UsrTrackHis UsrTrackHis){
        UsrTrackHisDO usrTrackHisDO = new UsrTrackHisDO();
        if(UsrTrackHis!=null)
            usrTrackHisDO.save(UsrTrackHis);
    }

    /**
     * Only clears mSportSt; the sums and objects stay until the next Reset.
     */
    public static void FinishTrack(){mSportSt = 0;}

    public static void SetSignalLevel(int level){

        mSignelLevl = level;
    }

    /**
     * Turns speed into a pace of minutes and seconds per 1000 distance units. Speed 2.5 gives 400,
     * printed as 6'40". Zero or negative speed prints 0'0".
     */
    public static String SpeedToKMSpeepT(float speed){

        float val = 0;
        if(speed>0)
            val = 1000/speed;
        return (int)(val/60)+"'"+(int)(val%60)+"\"" ;

    }
}
