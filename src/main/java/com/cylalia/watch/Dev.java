/*
 * Gives the app static helpers over the watch's Bluetooth and device layers. UI pages register
 * listeners by page tag through UpdateUI, and UpdateUiListenerImpl turns each UpdateUiDo callback
 * into a call to its own UpdateUi. The capability checks take the connected address from
 * DevBt_Mgr, load that device's record with DevListInfoDO and test which letters its mDevType
 * contains. Each of them stores the record in BaseDataList.mAE_DevInfo as a side effect. The
 * package-name list must be filled by InitDataIgnore before isCkeckedIgnore can match anything.
 */
package com.cylalia.watch;

import android.text.TextUtils;

import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.DeviceManager;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

public class Dev {

    /**
     * Page tags defined for SetUpdateUiListener; the tag is handed to UpdateUI unchanged.
     */
    public final static String L4UI_PageDATA_MAIN= "Ui_PageData_Main";
    public final static String L4UI_PageDATA_TODAY= "Ui_PageData_Today";
    public final static String L4UI_PageDATA_PEDO= "Ui_PageData_Pedo";
    public final static String L4UI_PageDATA_HEARTRATE= "Ui_PageData_Heartrate";
    public final static String L4UI_PageDATA_BLOODPRESS= "Ui_PageData_Bloodpress";
    public final static String L4UI_PageDATA_TEMPTURE= "Ui_PageData_Tempture";
    public final static String L4UI_PageDATA_BLDOXYGEN= "Ui_PageData_BldOxyGen";
    public final static String L4UI_PageDATA_SLEEP= "Ui_PageData_Sleep";
    public final static String L4UI_PageDATA_TRACK= "Ui_PageData_Track";
    public final static String L4UI_PageDATA_HEALTH= "Ui_PageData_Health";
    public final static String L4UI_PageDATA_FALSEECG= "Ui_PageData_FalseEcg";

    public final static int L4UI_DATA_SyncProgress =200;


    /**
     * Passes the tag and listener straight to UpdateUI; nothing is stored in this class.
     */
    public static void SetUpdateUiListener(String PageTag,UpdateUiListenerImpl updateUiListener){
        UpdateUI.SetUpdateUiListener(PageTag,updateUiListener);
    }

    /**
     * Passes the enable value En straight to UpdateUI for the given listener.
     */
    public static void EnUpdateUiListener(UpdateUiListenerImpl updateUiListener,int En){
        UpdateUI.EnUpdateUiListener(updateUiListener,En);
    }

    /**
     * Exact, case-sensitive device names that isConnectedT5 accepts.
     */
    private final static String mDevName1 = "T5-PRO";
    private final static String mDevName2 = "T8";
    private final static String mDevName3 = "S18";
    private final static String mDevName4 = "Penta5";

    /**
     * Returns true only when the connected name equals one of the four names above. A null or
     * empty name returns false before any comparison, so equals is never called on null.
     */
    public static boolean isConnectedT5(){
        String DevName = L4M.GetConnecteddName();
        if(TextUtils.isEmpty(DevName))
            return false;
        if(DevName.equals(mDevName1)||DevName.equals(mDevName2)||DevName.equals(mDevName3)||DevName.equals(mDevName4))
            return true;
        return false;
    }

    /**
     * True when the connected device's stored mDevType contains the substring 2503 at any
     * position. No connected address or a null type gives false.
     */
    public static boolean isSport(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            // Overwrites the shared BaseDataList.mAE_DevInfo, so every capability check in this
            // class also refreshes that field for other readers.
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null&&BaseDataList.mAE_DevInfo.mDevType.contains("2503"))
                return true;
        }
        return false;
    }

    /**
     * Maps fun to one letter of mDevType: 1 to H, 2 to P, 3 to E, 4 to T, 5 to O. Any other fun
     * returns false. For example, a type of HPO gives true for 1, 2 and 5 and false for 3 and 4.
     */
    public static boolean isSupportFun(int fun){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
               if(fun==1){
                   if(BaseDataList.mAE_DevInfo.mDevType.contains("H"))
                       return true;
               }else if(fun==2){
                   if(BaseDataList.mAE_DevInfo.mDevType.contains("P"))
                       return true;
               }else if(fun==3){
                   if(BaseDataList.mAE_DevInfo.mDevType.contains("E"))
                       return true;
               }else if(fun==4){
                   if(BaseDataList.mAE_DevInfo.mDevType.contains("T"))
                       return true;
               }else if(fun==5){
                   if(BaseDataList.mAE_DevInfo.mDevType.contains("O"))
                       return true;
               }
            }
        }
        return false;
    }

    /**
     * True only when the type holds all three letters E, T and O; each is a separate contains, so
     * order and position do not matter.
     */
    public static boolean isSupportEcgTemptBoxy(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                if(BaseDataList.mAE_DevInfo.mDevType.contains("E")&&BaseDataList.mAE_DevInfo.mDevType.contains("T")&&BaseDataList.mAE_DevInfo.mDevType.contains("O"))
                    return true;
            }
        }
        return false;
    }
    /**
     * Needs both E and T, so a type that also has O passes as well.
     */
    public static boolean isSupportEcgTempt(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                if(BaseDataList.mAE_DevInfo.mDevType.contains("E")&&BaseDataList.mAE_DevInfo.mDevType.contains("T"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Needs both E and O; T is not checked.
     */
    public static boolean isSupportEcgBoxy(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                if(BaseDataList.mAE_DevInfo.mDevType.contains("E")&&BaseDataList.mAE_DevInfo.mDevType.contains("O"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Needs both H and P, the same letters isSupportFun tests for 1 and 2.
     */
    public static boolean isSupportHrtBldPrs(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                if(BaseDataList.mAE_DevInfo.mDevType.contains("H")&&BaseDataList.mAE_DevInfo.mDevType.contains("P"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same test as isSupportFun(5): true when the type contains O.
     */
    public static boolean isSupportBoxy(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                if(BaseDataList.mAE_DevInfo.mDevType.contains("O"))
                    return true;
            }
        }
        return false;
    }


    /**
     * Inverse of the lookups above: true when there is no connected address or the record's type
     * is null. Any non-null type gives false, even one with none of the capability letters.
     */
    public static boolean isSupportEmpty(){
        DevListInfoDO devListInfoDO = new DevListInfoDO();
        String mAddr = DevBt_Mgr.GetConnectedAddr();
        if(!TextUtils.isEmpty(mAddr)){
            BaseDataList.mAE_DevInfo = devListInfoDO.get(mAddr);
            if(BaseDataList.mAE_DevInfo.mDevType!=null){
                return false;
            }
        }
        return true;
    }

    /**
     * Resets the Bluetooth state object, marks the disconnection as manual and saves empty strings
     * as the connected address and name.
     */
    public static void ClearStatus(){
        DevBt_Mgr.BT_STN.Reset();
        DevBt_Mgr.getMe().ManualDisconn_Set(true);
        DevBt_Mgr.SaveConnectedAddr("");
        DevBt_Mgr.SaveConnectedName("");
    }

    public static void UpdateBattValue(){
        DevBt_Service devBt_service = DevBt_Mgr.getMe().mBt_service;
    }

    /**
     * Package names that isCkeckedIgnore matches exactly once InitDataIgnore has copied them into
     * mPackageList.
     */
    public final static String PackageNameQQ="com.tencent.mobileqq";
    public final static String PackageNameWechat="com.tencent.mm";
    public final static String PackageNameWhatsApp="com.ico_whatsapp";
    public final static String PackageNameWhatsAppBusiness="com.ico_whatsapp.w4b";
    public final static String PackageNamemMessage="com.ico_facebook.orca";
    public final static String PackageNameTwitter="com.twitter.android";
    public final static String PackageNameLinked="com.ico_linkedin.android";
    public final static String PackageNameInstsgram="com.instagram.android";
    public final static String PackageNameFaceBook="com.ico_facebook.katana";
    public final static String PackageNamemLine="jp.naver.line.android";
    public final static String PackageNamemKakao="com.kakao.talk";
    public final static String PackageNamemViber="com.ico_viber.voip";
    public final static String PackageNamemOutLook="com.microsoft.office.outlook";

    /**
     * Starts empty and stays empty until InitDataIgnore runs.
     */
    public static List<String> mPackageList=new ArrayList();

    /**
     * Appends all thirteen names without checking for existing entries, so a second call
     * duplicates them. Matching still works, because isCkeckedIgnore needs only one equal entry.
     */
    public static void InitDataIgnore(){
        mPackageList.add(PackageNameQQ);
        mPackageList.add(PackageNameWechat);
        mPackageList.add(PackageNameWhatsApp);
        mPackageList.add(PackageNameWhatsAppBusiness);
        mPackageList.add(PackageNamemMessage);
        mPackageList.add(PackageNameTwitter);
        mPackageList.add(PackageNameLinked);
        mPackageList.add(PackageNameInstsgram);
        mPackageList.add(PackageNameFaceBook);
        mPackageList.add(PackageNamemLine);
        mPackageList.add(PackageNamemKakao);
        mPackageList.add(PackageNamemViber);
        mPackageList.add(PackageNamemOutLook);
    }

    /**
     * Scans the whole list without stopping at a match and returns true if any entry equals
     * packgeName. An empty list returns false without touching packgeName; otherwise packgeName
     * must be non-null, because equals is called on it.
     */
    public static boolean isCkeckedIgnore(String packgeName){
        boolean isCkeched = false;
        if(mPackageList!=null&&mPackageList.size()>0){
            for(int i=0;i<mPackageList.size();i++){
                if(packgeName.equals(mPackageList.get(i)))
                    isCkeched = true;
            }
        }
        return isCkeched;
    }

    /**
     * Subclasses implement UpdateUi. UpdateUiDo, called through UpdateUI, forwards type and Json
     * to it unchanged.
     */
    public abstract static class UpdateUiListenerImpl extends UpdateUI.UpdateUiListener{
        @Override
        public void UpdateUiDo(final int type, final String Json){
            UpdateUi(type,Json);
        }
        public abstract void UpdateUi(int type,String Json);
    }


    public static String get_DevTypeReserveCode(){
        return DevicePara.GetDev_DevTypeReserveCode();
    }

    public static boolean IsSynInfo(){
        return DeviceManager.Brlt_IsSynInfo();
    }

    /**
     * Checks only after IsSynInfo reports true, then compares the first two characters of the type
     * code with BaseContents.DEV_VendorCode_DFU. The type code must have at least two characters
     * here, since substring(0,2) throws on a shorter string.
     */
    public static boolean isDFU(){
        boolean isDfu = false;
        if(IsSynInfo()){
            String VendorCode = get_TypeCode().substring(0,2);
            if(!TextUtils.isEmpty(VendorCode)&&VendorCode.equals(BaseContents.DEV_VendorCode_DFU))
                isDfu = true;
        }
        return isDfu;
    }

    public static String get_TypeCode(){
        return DevicePara.GetDev_TypeCode();
    }

    /**
     * Sets the LE device's send-queue timing to 80 and 1000; does nothing when no remote LE device
     * exists.
     */
    public static void setNotilS(){
        if(BTManager.Me().mRemoteLeAEDev!=null){
            BTManager.Me().mRemoteLeAEDev.SetSendQueueTime(80,1000);
        }
    }
    /**
     * Sets the send-queue timing to 100 and 0, with the same null check as setNotilS.
     */
    public static void setNotice(){
        if(BTManager.Me().mRemoteLeAEDev!=null){
            BTManager.Me().mRemoteLeAEDev.SetSendQueueTime(100,0);
        }
    }

}
