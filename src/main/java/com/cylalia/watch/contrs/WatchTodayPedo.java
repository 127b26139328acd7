/*
 * Builds display-ready health summaries for one watch device from stored step, sleep, heart-rate
 * and blood-pressure records, returning everything as formatted strings in TodayStepPageData. The
 * lookups go through the static data-access objects below, and many methods store their results in
 * shared static BaseDataList fields that later calls read back. GetData reads the device info held
 * there, and TargetSett1 saves into the user goal held there, so TargetSett0 or a GetHealthData
 * call with a non-null id must come first. Stored distance is divided by 10 and then by 1000 to
 * reach kilometres, and stored calories by 10. The "myInfo_unit" setting "IN LB" switches distance
 * to miles.
 */
package com.cylalia.watch.contrs;

import android.text.TextUtils;
import android.util.Log;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.cylalia.watch.BaseContents;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class WatchTodayPedo {
    private static final String TAG = "WatchTodayPedo";
    /**
     * Created eagerly at class load. Every public method is static, so callers never need this
     * instance to use them.
     */
    private static WatchTodayPedo intance = new WatchTodayPedo();
    /**
     * These data-access objects are static and shared by every caller and every method in this
     * class.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    public static AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    public static AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();
    public static UsrSportParaDO mUsrSportParaDO = new UsrSportParaDO();
    public static UsrListInfoDO mUsrListInfoDO = new UsrListInfoDO();

    private WatchTodayPedo() {
    }

    public static WatchTodayPedo getIntance() {
        return intance;
    }

    //-----------------------------------------------------接口数据打包部分
    //获取当日的步数和心率等数据表
    public static TodayStepPageData GetHealthData(String mDevIDs, String mDateStr) {
        // Reads the day's data for one device into the shared BaseDataList fields and then
        // packages it. Steps, heart rate and blood pressure come from mDateStr's date. Sleep comes
        // from the day before.
        TodayStepPageData get = new TodayStepPageData();

        // dates1 takes mDateStr parsed with pattern "yyyy-M-d", shifts it by -1 day and normalizes
        // it the same way as dates0.
        String dates0 = TimeUtils.DateFmt_1to01(mDateStr);
        String dates1 = TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_iToday(mDateStr, "yyyy-M-d", -1));
//-----------------------------------------基础参数----------------------------------------
        BaseContents.dataStr_Today = dates0;                   //当前显示的日期
        //---------------------------------------------------获取设备信息和用户数据
        if (mDevIDs != null) {
            // Results go into shared statics rather than locals, and the packaging section below
            // reads them from there.
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevIDs);              //设备信息
            BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(mDevIDs, dates0);           //计步信息 -当日
            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(mDevIDs, dates1);           //休眠睡眠 -前一天
            BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(mDevIDs, dates0);           //心跳数据
            BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(mDevIDs, dates0);        //血压数据
            BaseDataList.mUsrSportPara = mUsrSportParaDO.get(mDevIDs);  //用户目标

            // Copies the day's per-hour breakdown into StepDiz entries. mDate is not copied here,
            // unlike the overload that takes a type.
            BaseDataList.AE_PedoDDat[] mDats = StatsDataUtils.TidyStepSt_DayHour(mDevIDs, dates0);
            StepDiz[] mTempStepDIZ = null;
            if (mDats != null && mDats.length > 0)
            {
                mTempStepDIZ = new StepDiz[mDats.length];
                for (int ii = 0; ii<mDats.length; ii++)
                {
                    StepDiz StepDIZ = new StepDiz();    //返回数据
                    String dTime = mDats[ii].mTime;
                    String dStep = mDats[ii].mStep;
                    String dDist = mDats[ii].mDistance;
                    String dEngy = mDats[ii].mCalorie;
                    StepDIZ.mTime = dTime;
                    StepDIZ.mStep = dStep;
                    StepDIZ.mDistance = dDist;
                    StepDIZ.mCalorie = dEngy;
                    mTempStepDIZ[ii] = StepDIZ;
                }
            }
            // Stays null when the day has no hourly records.
            get.stepDIZ = mTempStepDIZ;
        } else {
            // mAE_DevInfo and mUsrSportPara are not cleared, so they keep whatever an earlier call
            // loaded.
            BaseDataList.mAE_PedoDDat = null;
            BaseDataList.mAE_SlpDDat = null;
            BaseDataList.mAE_HrtDDat = null;
            BaseDataList.mAE_BldPrsDDat = null;
        }//---------------------------------------------------获取设备信息和用户数据 --END
        //---------------------------------------------------01数据打包部分
        String mUnit = ICC_APPData.GetInstance().getStringData("myInfo_unit");
        // When mDevIDs is null, these BaseDataList fields are cleared above, so the zero
        // defaults below apply, and stepDIZ stays null.
        if (BaseDataList.mAE_PedoDDat != null) {
            //----计步信息 -当日
            if (!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep))
            {
                get.step = BaseDataList.mAE_PedoDDat.mStep;
                // Stored distance is divided by 10 and then by 1000 to give kilometres, so 12345
                // becomes 1.2345 km. An empty or null distance counts as 0, and a comma is read as
                // a decimal point.
                float f = Float.valueOf(StatsDataUtils.CrtValStr(BaseDataList.mAE_PedoDDat.mDistance, "0").replace(",", ".")) / 10 / 1000;
                Log.e("fuck","\u5904\u7406\u524d f = "+f);
                // 截断到两位小数
                try {
                    // Cuts f to two decimals without rounding by splitting its text on the dot, so
                    // 1.2345 becomes 1.23. If parsing fails, for example on exponent text such as
                    // "1.0E-4", the exception is caught and f keeps its value.
                    String fStr = f+"";
                    if (!TextUtils.isEmpty(fStr)) {
                        String[] parts = fStr.split("\\.");
                        int intPart = Integer.valueOf(parts[0]);
                        String decPart = parts[1];
                        if (decPart.length() >= 2) {
                            f = Float.valueOf(intPart + "." + decPart.substring(0,2));
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                Log.e("fuck","\u5904\u7406\u540e f = "+f);
                String dist;
                // "IN LB" selects miles. Kilometres are multiplied by KM_TO_Mile and formatted
                // HALF_UP to two decimals, and a locale comma is turned back into a dot.
                if (mUnit.equals("IN LB")){//英里
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                    dist = decimalFormat.format(f*BaseContents.KM_TO_Mile).replace(",", ".");
                    get.distance = dist;
                    get.distanceUnit = "miles";
                }else {//公里
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                    dist = decimalFormat.format(f).replace(",", ".");
                    get.distance = dist;
                    get.distanceUnit = "km";
                }
                // Calories are divided by 10 and formatted to two decimals with DecimalFormat's
                // default rounding, so a stored 1234 becomes "123.40".
                String s = new DecimalFormat("0.00").format(Float.valueOf(StatsDataUtils.CrtValStr(BaseDataList.mAE_PedoDDat.mCalorie, "0").replace(",", ".")) / 10).replace(",", ".");
                get.energy = s;

                get.step = BaseDataList.mAE_PedoDDat.mStep;
                get.distance = dist;
                get.energy = s;
            }else {//无数据
                // A record exists but its step is empty. In that case step shows the goal step
                // count instead, and distance and energy stay null.
                if (!TextUtils.isEmpty(BaseDataList.mUsrSportPara.mGoalStep)){//无数据
                    get.step = BaseDataList.mUsrSportPara.mGoalStep;
                }
            }
        } else {//无数据
            // No step record gives zero placeholders. The unit text here is "Mile" or "Km", not
            // the "miles" or "km" used when data exists.
            if (mUnit.equals("IN LB")){//英里
                get.step = "00000";
                get.distance = "0.00";
                get.distanceUnit = "Mile";
                get.energy = "0.00";
            }else {//公里
                get.step = "00000";
                get.distance = "0.00";
                get.distanceUnit = "Km";
                get.energy = "0.00";
            }
        }

        //----休眠睡眠 -前一天
        if (BaseDataList.mAE_SlpDDat != null) {
            // The sleep length is parsed as an integer and divided by 3600, so 27000 becomes
            // "7.50". slpUnit is "0" with data and "1" when there is no record. An empty length
            // leaves both fields null.
            if (!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen))
            {
                double mTimeAmt = (float)Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen);
                mTimeAmt = mTimeAmt / 3600;
                String mStrs = new DecimalFormat("0.00").format(mTimeAmt);
                get.sleep = mStrs;
                get.slpUnit = "0";
            }
        } else {
            get.sleep = "0.00";
            get.slpUnit = "1";
        }
        //----心跳数据
        if (BaseDataList.mAE_HrtDDat != null) {
            // A missing record gives "0". A record with an empty rate leaves heart null.
            if (!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate))
            {
                get.heart = BaseDataList.mAE_HrtDDat.mHrtRate;
            }
        } else {
            get.heart = "0";
        }
        //----血压数据
        if (BaseDataList.mAE_BldPrsDDat != null) {
            if (!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress))
            {
                // Gives low pressure, then a slash, then high pressure. Only mHPress is checked
                // for emptiness.
                get.bloodPrs = BaseDataList.mAE_BldPrsDDat.mLPress + "/" + BaseDataList.mAE_BldPrsDDat.mHPress;
            }
        } else { get.bloodPrs = "00/000"; }
        //---------------------------------------------------01数据打包部分 --END
        return get;
    }

    /**
     *
     * @param device String 设备
     * @param date String 日期
     * @param type int 类型 0日 1周 2月
     */
    public static TodayStepPageData GetHealthData(String device, String date, int type) {
        // Sums a device's step buckets for a period. Type 0 uses the day's hours, 1 the days of
        // the week and 2 the days of the month. Any other type leaves mDats null and yields the
        // zero placeholders. Heart, blood pressure and sleep are never set here, so they stay
        // null.
        TodayStepPageData todayStepPageData = new TodayStepPageData();// 返回数据
        String infoDate = TimeUtils.DateFmt_1to01(date);
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(device);  //设备信息
        StepDiz[] mTempStepDIZ = null;
        BaseDataList.AE_PedoDDat[] mDats = null;
        if (type == 0) {
            mDats = StatsDataUtils.TidyStepSt_DayHour(device, infoDate);
        } else if (type == 1) {
            mDats = StatsDataUtils.TidyStepSt_DayofWeek(device, infoDate);
        } else if (type == 2) {
            mDats = StatsDataUtils.TidyStepSt_DayofMonth(device, infoDate);
        }
        String mUnit = ICC_APPData.GetInstance().getStringData("myInfo_unit");
        if (mDats != null && mDats.length > 0) {
            mTempStepDIZ = new StepDiz[mDats.length];
            int step = 0;
            float distance = 0;
            float kcal = 0;
            for (int ii = 0; ii < mDats.length; ii++)
            {
                StepDiz StepDIZ = new StepDiz();    //返回数据
                // Each field falls back to "0" through CrtValStr, and commas become dots, before
                // being stored and summed.
                String dDate = StatsDataUtils.CrtValStr(mDats[ii].mDate, "0");
                String dTime = StatsDataUtils.CrtValStr(mDats[ii].mTime, "0");
                String dStep = StatsDataUtils.CrtValStr(mDats[ii].mStep, "0").replace(",", ".");
                String dDist = StatsDataUtils.CrtValStr(mDats[ii].mDistance, "0").replace(",", ".");
                String dEngy = StatsDataUtils.CrtValStr(mDats[ii].mCalorie, "0").replace(",", ".");

                StepDIZ.mDate = dDate;
                StepDIZ.mTime = dTime;
                StepDIZ.mStep = dStep;
                StepDIZ.mDistance = dDist;
                StepDIZ.mCalorie = dEngy;
                //----累计
                step += Integer.valueOf(dStep);
                distance += Float.valueOf(dDist);
                kcal += Float.valueOf(dEngy);

                mTempStepDIZ[ii] = StepDIZ;
            }

            // The summed distance is scaled like the day view, /10 then /1000, so a total of 25000
            // gives "2.50" km. It is rounded by DecimalFormat and not truncated first.
            float f = distance / 10;
            if (mUnit.equals("IN LB")){//英里
                float kmf = f / 1000;
                double mlf = kmf * BaseContents.KM_TO_Mile;
                String ss0 = new DecimalFormat("0.00").format(mlf);
                ss0 = ss0.replace(",", ".");
                todayStepPageData.distance = ss0;
                todayStepPageData.distanceUnit = "miles";
            }else {//公里
                float kmf = f / 1000;
                String ss0 = new DecimalFormat("0.00").format(kmf);
                ss0 = ss0.replace(",", ".");
                todayStepPageData.distance = ss0;
                todayStepPageData.distanceUnit = "km";
            }
            // The calorie total is divided by 10, so a sum of 3456 gives "345.60".
            String ss1 = new DecimalFormat("0.00").format(kcal / 10);
            ss1 = ss1.replace(",", ".");

            // This is the plain sum with no zero padding, unlike the "00000" placeholder.
            todayStepPageData.step = String.valueOf(step);
            todayStepPageData.energy = ss1;
        } else {
            if (mUnit.equals("IN LB")){//英里
                todayStepPageData.step = "00000";
                todayStepPageData.distance = "0.00";
                todayStepPageData.distanceUnit = "Mile";
                todayStepPageData.energy = "0.00";
            }else {//公里
                todayStepPageData.step = "00000";
                todayStepPageData.distance = "0.00";
                todayStepPageData.distanceUnit = "Km";
                todayStepPageData.energy = "0.00";
            }
        }
        todayStepPageData.stepDIZ = mTempStepDIZ;
        return todayStepPageData;
    }

    /**
     * Replaces the shared BaseDataList.mAE_DevInfo with this device's info as a side effect, then
     * returns its name.
     */
    public static String DevName(String mDevIDs) {
        String mValues = "";
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevIDs);
        mValues = BaseDataList.mAE_DevInfo.mAE_DevName;
        return mValues;
    }//取设备名

    //设备信息
    public static BaseDataList.AE_DevInfo mAE_DevInfo(String mDevIDs) {
        // Returns the lookup directly without touching shared BaseDataList state.
        return mDevListInfoDO.get(mDevIDs);  //设备信息
    }

    //目标步数
    public static BaseDataList.UsrSportPara mUsrSportPara(String mDevIDs) {
        return mUsrSportParaDO.get(mDevIDs);  //目标步数
    }

    public static Health_PageGet GetData(String mDevIDs) {
        // With a null id, this reads whatever device info an earlier call left in BaseDataList.
        // DevType stays null if that info has no type.
        Health_PageGet get = new Health_PageGet();
        if (mDevIDs != null) {
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevIDs);   //设备信息
        }
        if (BaseDataList.mAE_DevInfo.mDevType != null) { get.DevType = BaseDataList.mAE_DevInfo.mDevType; }
        return get;
    }

    public static String DevInfoDoTarget(String mDevIDs) {
        String mValues = "";
        // Also overwrites the shared BaseDataList.mUsrSportPara before reading the goal from it.
        BaseDataList.mUsrSportPara = mUsrSportParaDO.get(mDevIDs);  //目标步数
        mValues = BaseDataList.mUsrSportPara.mGoalStep;
        return mValues;
    }//取目标值

    /**
     * Loads device info and the user goal into shared state, which TargetSett1 then edits and
     * saves.
     */
    public static void TargetSett0(String mDevIDs) {
        if (mDevIDs != null) {
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mDevIDs);          //设备信息
            BaseDataList.mUsrSportPara = mUsrSportParaDO.get(mDevIDs);  //用户目标
        }
    }//目标设置-0

    /**
     * Edits the goal object already held in BaseDataList and keys it by the device address in
     * mUserID. Nothing is saved when no device info is loaded. A null vsName becomes the text
     * "null".
     */
    public static void TargetSett1(String vsName) {
        if (BaseDataList.mAE_DevInfo != null) {
            BaseDataList.mUsrSportPara.mUserID = BaseDataList.mAE_DevInfo.mAE_DevAddr;
            BaseDataList.mUsrSportPara.mGoalStep = vsName + "";
            mUsrSportParaDO.save(BaseDataList.mUsrSportPara);
        }
    }//目标设置-1

    /**
     * One bucket of a step breakdown: an hour of a day, or a day of a week or month. All values
     * are strings. mDate is filled only by the overload that takes a type.
     */
    public static class StepDiz {  //步数组-
        public String mDate; //日期
        public String mTime; //时间
        public String mStep;  //步数
        public String mDistance;  //距离
        public String mCalorie;  //卡路里
    }

    //要返回的列表数据集合
    public static class Health_PageGet {
        public String DevType; //设备类型
    }

    /**
     * Every field is a string. Fields that no branch of the building method sets stay null.
     */
    public static class TodayStepPageData {
        public String step; //总步数
        public String distance; //距离
        public String distanceUnit; //距离 单位
        public String energy; //能量消耗
        public String heart; //心跳心率
        public String bloodPrs; //血压
        public String sleep; //睡眠时间
        public String slpUnit; //睡眠时间 单位
        public StepDiz[] stepDIZ;
    }

}
