package com.cylalia.watch.db.enity;

/** One stored record, as the DAO reads it from its table. */
public class FalseEcgData {
    private int mFId;
    private String mDate;
    private String mAE_DevCode;
    private String mStartTime;
    private String mEndTime;
    private String mHrtData;

    public void setmFId(int mFId) {
        this.mFId = mFId;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmAE_DevCode(String mAE_DevCode) {
        this.mAE_DevCode = mAE_DevCode;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmHrtData(String mHrtData) {
        this.mHrtData = mHrtData;
    }

    public String getmHrtData() {
        return mHrtData;
    }
}
