package com.cylalia.watch.db.enity;

/** One stored record, as the DAO reads it from its table. */
public class BldOxyGenData {
    private int id;
    private String mDateTime;
    private String mDate;
    private String mAE_DevCode;
    private String mBldOxyGen;

    public void setId(int id) {
        this.id = id;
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

    public void setmBldOxyGen(String mBldOxyGen) {
        this.mBldOxyGen = mBldOxyGen;
    }

    public String getmBldOxyGen() {
        return mBldOxyGen;
    }
}
