package com.evdeno.tjdmain.devices;

import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

/**
 * The SDK's own request atoms and their reply parsers. Every reply is one text line
 * "$LHBT <src> <dst> 0 <len> <payload>#"; fields are comma separated, dates "yyyy-MM-dd" and times
 * "yyyy-MM-dd HH:mm:ss" (zero padded). Replies of several lines end with "<key>,END".
 *
 * GET_0 (device info), one line:
 *   X0,GET,0,<caps>,<typeCode>,<reserveCode>,<protocolVer>[,<w@h@size@type@manuf@devType@sw@hw>]#
 *   caps: capability letters, e.g. "_GHPOETFMD2503"; typeCode at least 2 characters
 *   ("4D" = DFU); protocolVer an integer, 0 blocks heart rate / blood pressure measuring. The
 *   '@' field is required when caps contains 'D' and must be last.
 * GET_1 (today's totals), one line:
 *   X0,GET,1,<yyyy-MM-dd>,<steps>,<distance 0.1 m>,<calories 0.1 kcal>#
 * GET_2 (steps per hour), one line per hour with data, then the end line:
 *   X0,GET,2,<yyyy-MM-dd>,<hour 0-23>,<steps>,<distance 0.1 m>,<calories 0.1 kcal>#
 *   X0,GET,2,END#
 * GET_3 (sleep), per night one summary line, then its state records, then the end line:
 *   X0,GET,3,S,<night start date>,<start time>,<end time>,<all s>,<awake s>,<light s>,<deep s>,<level>,<turns>#
 *   X0,GET,3,R,<record time>,<mode 0 awake|1 light|2 deep>,<level>,<turns>#   (a state lasts until the next record)
 *   X0,GET,3,END#
 * GET_4 (heart rate and blood pressure history), any order, then the end line:
 *   X0,GET,4,H,<time>,<bpm>#
 *   X0,GET,4,B,<time>,<high>,<low>#
 *   X0,GET,4,END#
 * X1,PRSET,DATETIME / X1,PRSET,LANG: the watch echoes the command ("X1,PRSET,DATETIME#").
 * A request that gets no reply (or no END line) in time is reported as "TimerOut".
 */
public class DeviceManager {
    static boolean mSynInfo = false;

    private static final DevListInfoDO mDevDO = new DevListInfoDO();
    private static final AE_PedoDDO mPedoDO = new AE_PedoDDO();
    private static final AE_SlpDDO mSlpDO = new AE_SlpDDO();
    private static final AE_SlpTHisDO mSlpTHisDO = new AE_SlpTHisDO();
    private static final AE_HrtDDO mHrtDO = new AE_HrtDDO();
    private static final AE_BldPrsDDO mBldPrsDO = new AE_BldPrsDDO();

    private static final String[] OWN_KEYS = {BtPP_CH.CMD_X0_GET_0, BtPP_CH.CMD_X0_GET_1, BtPP_CH.CMD_X0_GET_2,
            BtPP_CH.CMD_X0_GET_3, BtPP_CH.CMD_X0_GET_4, BtPP_CH.CMD_X1_PRSET_DATETIME, BtPP_CH.CMD_X1_PRSET_LANG};

    /** True once the connected watch's GET_0 reply has been parsed. */
    public static boolean Brlt_IsSynInfo() {
        return mSynInfo;
    }

    public static void OnDisconnected() {
        mSynInfo = false;
        DevicePara.mRemoteVer = 0;
        DevicePara.mTypeCode = "00";
        DevicePara.mReserveCode = "";
    }

    public static boolean IsOwnKey(String key) {
        for (String k : OWN_KEYS)
            if (k.equals(key))
                return true;
        return false;
    }

    /** Registers the SDK's own atoms. */
    public static void RegisterAtoms() {
        add(BtPP_CH.CMD_X0_GET_0, 0, 3000);
        add(BtPP_CH.CMD_X0_GET_1, 0, 3000);
        add(BtPP_CH.CMD_X0_GET_2, 1, 5000);
        add(BtPP_CH.CMD_X0_GET_3, 1, 5000);
        add(BtPP_CH.CMD_X0_GET_4, 1, 5000);
        add(BtPP_CH.CMD_X1_PRSET_DATETIME, 0, 3000);
        add(BtPP_CH.CMD_X1_PRSET_LANG, 0, 3000);
    }

    private static void add(final String key, int flag, int timeout) {
        BtPP_CH.DynamicAddAtom(key, new BtPP_CH.PP_CMD_ATOM(0, key, flag, timeout, new BtPP_CH.Itf_PP_CB() {
            @Override
            public String[] OData(int mode, String k, String para) {
                return new String[]{BtPP_CH.O_PP_Text(para == null || para.isEmpty() ? k : k + "," + para)};
            }

            @Override
            public void IData(int ch, String name, String inStr) {
                String p = DevBt_Mgr.PayloadOf(inStr);
                if (p.length() <= key.length() + 1)
                    return;
                String[] f = p.substring(key.length() + 1).split(",", -1);
                String addr = DevBt_Mgr.GetConnectedAddr();
                if (key.equals(BtPP_CH.CMD_X0_GET_0))
                    DevInfo(addr, f);
                else if (key.equals(BtPP_CH.CMD_X0_GET_1))
                    Today(addr, f);
                else if (key.equals(BtPP_CH.CMD_X0_GET_2))
                    Hours(addr, f);
                else if (key.equals(BtPP_CH.CMD_X0_GET_3))
                    Sleep(addr, f);
                else if (key.equals(BtPP_CH.CMD_X0_GET_4))
                    HrtBldPrs(addr, f);
            }
        }));
    }

    private static String at(String[] f, int i) {
        return i < f.length ? f[i].trim() : "";
    }

    private static void DevInfo(String addr, String[] f) {
        BaseDataList.AE_DevInfo info = mDevDO.get(addr);
        info.mAE_DevAddr = addr;
        info.mAE_DevName = DevBt_Mgr.GetConnecteddName();
        info.mDevType = at(f, 0);
        if (addr != null)
            mDevDO.save(info);
        BaseDataList.mAE_DevInfo = info;
        if (at(f, 1).length() >= 2)
            DevicePara.mTypeCode = at(f, 1);
        DevicePara.mReserveCode = at(f, 2);
        try {
            DevicePara.mRemoteVer = Integer.parseInt(at(f, 3));
        } catch (NumberFormatException e) {
            DevicePara.mRemoteVer = 1;
        }
        mSynInfo = true;
    }

    private static void Today(String addr, String[] f) {
        BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
        d.mDate = at(f, 0);
        d.mDateTime = d.mDate;
        d.mTime = "";
        d.mStep = at(f, 1);
        d.mDistance = at(f, 2);
        d.mCalorie = at(f, 3);
        mPedoDO.save(addr, d);
        BaseDataList.mAE_PedoDDat = d;
        UpdateUI.Update("Ui_PageData_Today", 0, "");
        UpdateUI.Update("Ui_PageData_Pedo", 0, "");
    }

    private static void Hours(String addr, String[] f) {
        if (at(f, 0).equals("END")) {
            UpdateUI.Update("Ui_PageData_Today", 0, "");
            UpdateUI.Update("Ui_PageData_Pedo", 0, "");
            return;
        }
        BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
        d.mDate = at(f, 0);
        int h = Integer.parseInt(at(f, 1));
        d.mTime = String.valueOf(h);
        d.mDateTime = d.mDate + (h < 10 ? " 0" : " ") + h + ":00:00";
        d.mStep = at(f, 2);
        d.mDistance = at(f, 3);
        d.mCalorie = at(f, 4);
        mPedoDO.save(addr, d);
    }

    private static void Sleep(String addr, String[] f) {
        String t = at(f, 0);
        if (t.equals("END")) {
            UpdateUI.Update("Ui_PageData_Sleep", 0, "");
        } else if (t.equals("S")) {
            BaseDataList.AE_SlpDDat d = new BaseDataList.AE_SlpDDat();
            d.mDate = at(f, 1);
            d.mStartTime = at(f, 2);
            d.mEndTime = at(f, 3);
            d.mAllTimLen = at(f, 4);
            d.mSoberTimLen = at(f, 5);
            d.mLightTimLen = at(f, 6);
            d.mDeepTimLen = at(f, 7);
            d.mSlpLevel = at(f, 8);
            d.mTurnNum = at(f, 9);
            mSlpDO.save(addr, d);
        } else if (t.equals("R")) {
            BaseDataList.AE_SlpTHis r = new BaseDataList.AE_SlpTHis();
            r.mRcdTime = at(f, 1);
            r.mDate = r.mRcdTime.length() >= 10 ? r.mRcdTime.substring(0, 10) : r.mRcdTime;
            r.mTime = r.mRcdTime.length() > 11 ? r.mRcdTime.substring(11) : "";
            r.mSlpMode = at(f, 2);
            r.mSlpLevel = at(f, 3);
            r.mTurnNum = at(f, 4);
            mSlpTHisDO.save(addr, r);
        }
    }

    private static void HrtBldPrs(String addr, String[] f) {
        String t = at(f, 0);
        String time = at(f, 1);
        String date = time.length() >= 10 ? time.substring(0, 10) : time;
        if (t.equals("END")) {
            UpdateUI.Update("Ui_PageData_Heartrate", 0, "");
            UpdateUI.Update("Ui_PageData_Bloodpress", 0, "");
        } else if (t.equals("H")) {
            BaseDataList.AE_HrtDDat d = new BaseDataList.AE_HrtDDat();
            d.mDate = date;
            d.mMsrTime = time;
            d.mMsrType = "0";
            d.mHrtRate = at(f, 2);
            mHrtDO.save(addr, d);
        } else if (t.equals("B")) {
            BaseDataList.AE_BldPrsDDat d = new BaseDataList.AE_BldPrsDDat();
            d.mDate = date;
            d.mMsrTime = time;
            d.mHPress = at(f, 2);
            d.mLPress = at(f, 3);
            mBldPrsDO.save(addr, d);
        }
    }
}
