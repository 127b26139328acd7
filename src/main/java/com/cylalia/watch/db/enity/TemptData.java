package com.cylalia.watch.db.enity;

/** One stored record, as the DAO reads it from its table. */
public class TemptData {
    private int mId;
    private String mDateTime;
    private String mDate;
    private String mAE_DevCode;
    private String mTemptData;

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getmDateTime() {
        return mDateTime;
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

    public void setmTemptData(String mTemptData) {
        this.mTemptData = mTemptData;
    }

    public String getmTemptData() {
        return mTemptData;
    }
}
