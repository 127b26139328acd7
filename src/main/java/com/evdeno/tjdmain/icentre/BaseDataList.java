package com.evdeno.tjdmain.icentre;

/**
 * Record types of the watch SDK and the static "current record" slots the watch layer reads and
 * writes. All record fields are text. Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss".
 */
public class BaseDataList {

    public static AE_DevInfo mAE_DevInfo = new AE_DevInfo();
    public static AE_PedoDDat mAE_PedoDDat;
    public static AE_SlpDDat mAE_SlpDDat;
    public static AE_HrtDDat mAE_HrtDDat;
    public static AE_BldPrsDDat mAE_BldPrsDDat;
    public static UsrSportPara mUsrSportPara;
    public static UsrListInfo mUsrListInfo;
    public static UsrTrackInfo mUsrTrackInfo;
    public static UsrTrackHis mUsrTrackHis;

    /** One watch: address, name and the capability string from GET_0. */
    public static class AE_DevInfo {
        public String mAE_DevAddr;
        public String mAE_DevName;
        public String mDevType;
    }

    /**
     * Steps. mStep is a count, mDistance in 0.1 m, mCalorie in 0.1 kcal. A day total has
     * mDateTime equal to mDate and an empty mTime; an hourly record has mDateTime
     * "yyyy-MM-dd HH:00:00" and mTime the hour (0-23).
     */
    public static class AE_PedoDDat {
        public String mDate;
        public String mTime;
        public String mDateTime;
        public String mStep;
        public String mDistance;
        public String mCalorie;
        public String mSynSerFlg;
    }

    /** Sleep of the night that starts on mDate. Lengths in seconds. */
    public static class AE_SlpDDat {
        public String mDate;
        public String mStartTime;
        public String mEndTime;
        public String mAllTimLen;
        public String mSoberTimLen;
        public String mLightTimLen;
        public String mDeepTimLen;
        public String mSlpLevel;
        public String mTurnNum;
        public String mSynSerFlg;
    }

    /** One sleep state change. mSlpMode: 0 awake, 1 light, 2 deep; it lasts until the next record. */
    public static class AE_SlpTHis {
        public String mDate;
        public String mRcdTime;
        public String mTime;
        public String mSlpLevel;
        public String mSlpMode;
        public String mTurnNum;
    }

    /** Heart rate. mMsrType: "0" history from the watch, "1" a measurement started in the app. */
    public static class AE_HrtDDat {
        public String mDate;
        public String mMsrTime;
        public String mMsrType;
        public String mHrtRate;
        public String mSynSerFlg;
    }

    /** Blood pressure, high (systolic) and low (diastolic) as integer text. */
    public static class AE_BldPrsDDat {
        public String mDate;
        public String mMsrTime;
        public String mHPress;
        public String mLPress;
        public String mSynSerFlg;
    }

    /** The step goal, keyed by the device address. */
    public static class UsrSportPara {
        public String mUserID;
        public String mGoalStep;
    }

    public static class UsrListInfo {
    }

    public static class UsrTrackInfo {
        public String miID;
        public String mAE_DevCode;
        public String mTrackID;
        public String mTrackName;
        public String mTrStartTim;
        public String mTrEndTim;
        public String mTotalPoint;
        public String mSumDist;
        public String mSumEnergy;
        public String mSumStep;
        public String mSumTime;
        public String mAvrgSpeed;
        public String mAvrgHeight;
        public String mSynSerFlg;

        /** A new track: totals read as "0" until the first point; the device code of the last track stays. */
        public void reset() {
            miID = null;
            mTrackID = null;
            mTrackName = null;
            mTrStartTim = null;
            mTrEndTim = null;
            mTotalPoint = "0";
            mSumDist = "0";
            mSumEnergy = "0";
            mSumStep = "0";
            mSumTime = "0";
            mAvrgSpeed = "0";
            mAvrgHeight = "0";
            mSynSerFlg = null;
        }
    }

    public static class UsrTrackHis {
        public String miID;
        public String mAE_DevCode;
        public String mTrackID;
        public String mRcdTime;
        public String mLat;
        public String mLon;
        public String mSpeed;
        public String mHeight;
        public String mAngle;
        public String mStarNum;
        public String mSynSerFlg;

        public void reset() {
            miID = null;
            mAE_DevCode = null;
            mTrackID = null;
            mRcdTime = null;
            mLat = null;
            mLon = null;
            mSpeed = "0";
            mHeight = "0";
            mAngle = "0";
            mStarNum = "0";
            mSynSerFlg = null;
        }
    }
}
