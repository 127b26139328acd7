/*
 * Builds commands on the phone and sends them to a connected watch over Bluetooth. Every method is
 * static. Most methods format one text command and hand it to the DevBt_Mgr singleton through OCmd
 * or OCmder. They return either the raw send number or that number passed through
 * L4M.ChangeSendResult, and the methods taking a BTResultListenr register it with L4M after
 * sending. A second group builds binary frames for dial, wallpaper and settings pushes and writes
 * them to a GATT characteristic, which BrltDialPushInit must look up first and keep in static
 * fields. Notification pushes merge title and text, trim and encode the result, split it into
 * frames, and either post them on a caller's Handler at fixed spacing or send them through
 * BTManager.
 */
package com.cylalia.watch.contrs;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.cylalia.watch.BaseContents;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.utils.ByteUtil;
import com.cylalia.watch.utils.CRC;
import com.cylalia.watch.utils.messagePush.MsgInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * All members are static, so callers use the class without an instance. Its only mutable state is
 * the characteristic fields and the frame-schedule timestamp declared further down.
 */
public class L4Comm {
    /**
     * Log tag used by every Log call in this class.
     */
    public static final String TAG = "L4Comm";
    /**
     * Source text for Head. Being private, it reaches the frame builders only through Head.
     */
    private final static String Tou = "BC";
    /**
     * Frame head passed to every BtPP_CH.Build_BrltFrameDivPkg* call in the notification pushes.
     * It is computed once, when the class loads.
     */
    private final static String Head = ByteUtil.decode(Tou);

    /**
     * Sends the same request constant as GetDeviceInfo, but discards the send number and registers
     * no listener.
     */
    public static void getDeviceInfo(){
        DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0,"",0);
    }
    /**
     * 获取今日数据
     */
    public static int GetToday( final L4M.BTResultListenr aBTResultListenr ) {
        // OCmder's return value is handed back unchanged. The listener is registered only when it
        // is non-null, and only after the send.
        int TrNum = DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_1,"",0);
        Log.d(TAG, "GetToday: ");
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }

    /**
     * 获取计步数据
     */

    public static int GetPedo( final L4M.BTResultListenr aBTResultListenr ) {

       // Same pattern as GetToday with a different command constant: send, register a non-null
       // listener, then return OCmder's number.
       int TrNum =  DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_2,"",0);
       Log.d(TAG, "GetPedo: ");
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }


    /**
     * 获取睡眠数据
     */
    public static int GetSleep( final L4M.BTResultListenr aBTResultListenr ) {

      // Same send-then-register pattern as GetToday and GetPedo.
      int TrNum = DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_3,"",0);
      Log.d(TAG, "GetSleep: ");
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }

    public static int SleepReturn(){
        // A complete raw command string sent as is through OCmd rather than built by OCmder. The
        // single-element array is the form OCmd takes.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,RET,3#"};
        return DevBt_Mgr.getMe().OCmd(0, "", cmd,0 );
    }

    public static int GetHeart() {
        Log.d(TAG, "GetHeart: ");
        // Unlike the listener-taking getters, this passes 1 as OCmder's first argument and
        // registers no listener, so the caller only gets the send number.
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_4,"",0);
    }
    //0x0 获取设备信息
    public static int GetDeviceInfo(final L4M.BTResultListenr aBTResultListenr) {
        Log.d(TAG, "GetDeviceInfo: ");
        // Same command constant as getDeviceInfo. Here the send number is returned and a non-null
        // listener is registered.
        int TrNum = DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0,"",0);
    if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
    return TrNum;
}
    public static int GetBldoxy() {
        Log.d(TAG, "GetBldoxy: ");
       // The command goes in as a literal string, where the earlier getters use BtPP_CH constants.
       // The temperature request below follows the same form.
       return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,8","",0);
    }

    public static int GetTempt() {
        Log.d(TAG, "GetTempt: ");
        return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,9","",0);
    }

    public static int GetGps0(final L4M.BTResultListenr aBTResultListenr) {
        // GetGps0 and GetGps1 differ only in the command literal. Both pass 3000 as OCmder's last
        // argument, where the X0 getters pass 0.
        int TrNum = DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS0","",3000);
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }
    public static int GetGps1(final L4M.BTResultListenr aBTResultListenr) {
        int TrNum = DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1","",3000);
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }

    /**
     * 同步天气信息
     */

    public static String SynWeather( String TodayInfo, String SeversInfo ) {
        Log.d(TAG, "SynWeather: ");
        // Both caller strings go in unchanged, separated by ';' after the WEATHER tag, and the
        // command closes with '#'. ChangeSendResult turns OCmd's int into the returned String.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;" + TodayInfo + ";" + SeversInfo + "#"};
        return L4M.ChangeSendResult(DevBt_Mgr.getMe().OCmd(0, "", cmd,3000 ));
    }
    /**
     * 运动设备设置
     */
    public static String TargetSet( String ParamArray) {
        // getDeviceInfoStr builds the command and, as a side effect, refreshes BaseDataList's
        // device and user entries.
        String[] cmd = new String[]{getDeviceInfoStr( ParamArray)};
        // ChangeSendResult receives 0 instead of a send number when the built command string is
        // empty.
        return L4M.ChangeSendResult(cmd[0].equals( "" ) ? 0 : DevBt_Mgr.getMe().OCmd(0, "", cmd,3000  ));
    }

    /**
     * Refreshes BaseDataList from WatchTodayPedo's maps, then builds a PS,SET command of the form
     * ParamArray|height|weight. For example, ParamArray "1|8000" with stored height "180CM" and
     * weight "75KG" gives "X0,PS,SET,1|8000|180CM|75KG#" after the fixed prefix.
     */
    public static String getDeviceInfoStr(String ParamArray ){
        // With no connected address, both BaseDataList fields keep their previous values. Only a
        // non-null address triggers the two lookups.
        String mAppl_DevAddr = DevBt_Mgr.GetConnectedAddr();
        if (mAppl_DevAddr != null) {
            BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get(mAppl_DevAddr);
            // The user entry is looked up under the fixed key "defualt", whatever the device
            // address is.
            BaseDataList.mUsrListInfo = WatchTodayPedo.mUsrListInfoDO.get("defualt");
        }
        String height = ICC_APPData.GetInstance().getStringData("myInfo_height");
        String weight = ICC_APPData.GetInstance().getStringData("myInfo_weight");
        // Both stored values must be non-empty to be used. If either is empty, both fall back to
        // "170CM" and "60KG", so a stored height is never paired with the default weight.
        if(!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)){
             return "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET," + ParamArray
             + "|" + height +"|" + weight + "#";
        } else {
            return "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET," + ParamArray
                    + "|" + "170CM" +"|" + "60KG" + "#";
        }
    }


    /**
     * DeviceName
     */

    public static String DevName( String mAE_DevAddr){
    // Looks up the device by address and overwrites BaseDataList.mAE_DevInfo with the result, so
    // calling it also changes state shared with other readers of that field.
    BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get( mAE_DevAddr );
    return BaseDataList.mAE_DevInfo.mAE_DevName;
}
/**
 * DeviceType
 */

public static String DevType( String mAE_DevAddr){
    // Same lookup and the same overwrite of BaseDataList.mAE_DevInfo as DevName, but returns the
    // type field instead of the name.
    BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get( mAE_DevAddr );
    return BaseDataList.mAE_DevInfo.mDevType;

}
    /**
     * 设备校时-->设置设备时间、时区
     */
    public static int SetDateTime(final L4M.BTResultListenr aBTResultListenr) {
        Log.d(TAG, "SetDateTime: ");
        // Eight date digits, a space, then six time digits. Locale.US keeps the digits ASCII
        // whatever the phone's locale is.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US);
        // Takes the short display name of the default time zone and keeps the part before the
        // first ':'. For example, "GMT+08:00" becomes "GMT+08", and the branch below strips "GMT+"
        // to leave "08".
        String mTimeZoneStr = (TimeZone.getDefault().getDisplayName( false, TimeZone.SHORT )).split( ":" )[0];
        // Only one prefix is stripped, chosen by whether a '+' or '-' is present. A name with
        // neither loses only "GMT", and a name without "GMT" passes through unchanged.
        if (mTimeZoneStr.contains( "+" )) {
            mTimeZoneStr = mTimeZoneStr.replace( "GMT+", "" );
        } else if (mTimeZoneStr.contains( "-" )) {
            mTimeZoneStr = mTimeZoneStr.replace( "GMT-", "" );
        } else {
            mTimeZoneStr = mTimeZoneStr.replace( "GMT", "" );
        }
        // The command carries the formatted local time and the zone value, separated by a comma.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 34 X1,PRSET,DATETIME," + f.format( new Date() ) + "," + mTimeZoneStr + "#"};
        int TrNum =  DevBt_Mgr.getMe().OCmd(0, "", cmd, 0  );
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }


    //设置每日目标
    public static String TargetStepSet(String stepType, String goal, String currency ){
        // Joins the three caller values with '|' in the same PS,SET command that getDeviceInfoStr
        // builds, but without height and weight appended.
        String Info = "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET," + stepType + "|" + goal + "|" + currency + "#" ;
        String[] cmd = new String[]{Info};
       String info = L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd(0, "", cmd,0) );
        return info  ;
    }

    //下发系统语言（当前 locale）
    public static int SetLanguage(final L4M.BTResultListenr aBTResultListenr) {
        // Locale.toString gives language and country joined by '_', such as "en_US", and that
        // string is sent as the language value.
        String sJsonInfo = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,LANG,"+ICC.getApplct().getResources().getConfiguration().locale.toString()+"#";
        String[] cmd = new String[]{sJsonInfo};
        int TrNum =   DevBt_Mgr.getMe().OCmd(0, "", cmd, 0  );
        if (  aBTResultListenr != null )
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }


    // 设置12小时
    public static String TimeSet12() {
        // TimeSet12 and TimeSet24 send fixed strings that differ only in the TFMT value.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,TFMT,12#"};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    // 设置24小时
    public static String TimeSet24() {

        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,TFMT,24#"};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );

    }

    // 设置单位INLB
    public static String UnitSetINLB() {
        // The last UNITS field selects the unit set: 1 here, 0 in UnitSetCMKG.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,UNITS,H,W,1#"};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    // 设置单位CMKG
    public static String UnitSetCMKG() {

        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,UNITS,H,W,0#"};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    // gets device language
    public static int LangGet(final L4M.BTResultListenr aBTResultListenr) {
        // Uses the BtPP_CH language-get command with 1,1 as the first two OCmder arguments, the
        // same pair LangSet uses for the matching set command.
        int TrNum = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGGet, "", 3000);
        if (aBTResultListenr != null)
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }

    // 三个设置值各占一个字节下发
    public static String LangSet(TimeUnitSet.TimeUnitSetData Sett) {
        // Each setting is cast to a byte before encoding, so only its low 8 bits go out; 300 would
        // be sent as 0x2C. The three encodings are concatenated in the order Sett1, Sett2, Sett3.
        int mS1 = Sett.Sett1;
        int mS2 = Sett.Sett2;
        int mS3 = Sett.Sett3;
        return L4M.ChangeSendResult(DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGSet,
                Hex.GetOneValueHexStr((byte) mS1)
                        + Hex.GetOneValueHexStr((byte) mS2)
                        + Hex.GetOneValueHexStr((byte) mS3), 3000));
    }


    public static int DisConnectedT5(final L4M.BTResultListenr aBTResultListenr) {
        // Sends a raw GET,5 command through OCmd. A non-null listener is registered after the
        // send.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,5#"};
        int TrNum = DevBt_Mgr.getMe().OCmd(0, "", cmd, 3000);
        if (aBTResultListenr != null)
            L4M.SetResultListener(aBTResultListenr);
        return TrNum;
    }

    /**
     * 查找设备
     */
    public static String FindDevice( int type) {

        // The type is appended in decimal, so a type of 1 sends "FindDevice,1#" at the end of the
        // command.
        String[] cmd = new String[]{"$LHBT TJD_APP TJD_Dev 0 21 X1,PRSET,FindDevice," + type + "#"};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    /**
     * 停止查找App
     */
    public static String FindAppStop() {
        // Fixed command with no parameters, sent through the same OCmd and ChangeSendResult path
        // as FindDevice.
        String info = "$LHBT TJD_APP TJD_Dev 0 16 X1,PRRET,FindApp#";
        String[] cmd = new String[]{info};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    /**
     * 消息推送
     */
    public static String SendPushContent(String mChannel, String mSms, String mId, String mText, String mTime) {

        // Five caller fields joined by '|' in the order channel, sms, id, text, time, and passed
        // to OCmd with -1 as its last argument.
        String info = "$LHBT TJD_APP TJD_Dev 0 len X1,BTNoti," + mChannel + "|" + mSms + "|" + mId + "|" + mText + "|" + mTime + "#";
        String[] cmd = new String[]{info};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,-1) );
    }

    /**
     * 血压校正
     */
    public static String BldPrsCalibr(String mBldSps, String mBldDis) {
        // The two calibration values are sent comma-separated, in the order given.
        String info="$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldCalib,"+ mBldSps+ "," + mBldDis+ "#";
        String[] cmd = new String[]{info};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,-1) );
    }

    /**
     * 开始ecg测试
     */
    public static String StartEcg() {
        // StartEcg and StopEcg send the same EcgPrOpen command, with 1 and 0 respectively.
        String info = "$LHBT TJD_APP TJD_Dev 0 19 X1,SET,EcgPrOpen,1#";
        String[] cmd = new String[]{info};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }
    /**
     * 停止ecg测试
     */
    public static String StopEcg() {
        String info = "$LHBT TJD_APP TJD_Dev 0 19 X1,SET,EcgPrOpen,0#";
        String[] cmd = new String[]{info};
        return L4M.ChangeSendResult( DevBt_Mgr.getMe().OCmd( 0, "", cmd,0) );
    }

    public static String ConnExce() {
        String info = "$LHBT TJD_APP TJD_Dev 0 13 X1,ConnExce,0#";
        String[] cmd = new String[]{info};
        // The send result is captured before logging, so the log line follows the send. The same
        // code is then converted and returned.
        int code = DevBt_Mgr.getMe().OCmd( 0, "", cmd,0);
        Log.e(TAG, "发送一个心跳连接过去");
        return L4M.ChangeSendResult(code);
    }



    public static int GetHisEcg() {
        // GetHisEcg and GetBatvalue send literal commands through OCmder and return the send
        // number without registering a listener.
        return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,6","",0);
    }
    public static String StartEcgReplay() {
        // Takes the same OCmder path as GetHisEcg, but the send number is passed through
        // ChangeSendResult.
        return L4M.ChangeSendResult(DevBt_Mgr.getMe().OCmder(1, 0, "X1,RET,Ecg","",0));
    }

    public static int GetBatvalue() {
        return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,7","",0);
    }


    //---------------------------------------推送表盘相关---------------------------------------//------------------


    public static BluetoothGattCharacteristic PushDialGattChara_R = null;
    /**
     * Write characteristic for dial, wallpaper, settings and notification frames, set together
     * with the read one above by BrltDialPushInit. It is null when the lookup fails; then
     * BrltDialPush and BrltWallpaperPush return without writing, and DialInfoSet logs instead.
     */
    public static BluetoothGattCharacteristic PushDialGattChara_W = null;
    /**
     * Uptime in milliseconds from which the next notification may post its first frame. It is read
     * and advanced only by the QY1 branch of type 1 in SendPushContent, and starts at 0, so the
     * first message does not wait.
     */
    private static long NotiFramesFreeAt = 0;
    /**
     * Same UUID values that BrltDialPushInit passes as literal strings. The lookup does not read
     * these two fields.
     */
    public static UUID PushDialChUUID_W = UUID.fromString( "00003A01-0000-1000-8000-00805f9b34fb" );
    public static UUID PushDialChUUID_R = UUID.fromString( "00003A00-0000-1000-8000-00805f9b34fb" );
    /**
     * Looks up both characteristics in one service and enables notifications on each one found. It
     * must run before any frame writer reads PushDialGattChara_W, and each call repeats the lookup
     * and overwrites both fields.
     */
    public static void BrltDialPushInit() {
        PushDialGattChara_R = DevBt_Mgr.getMe().get_GattCharaFrommService(
                "000030A0-0000-1000-8000-00805f9b34fb",
                "00003A00-0000-1000-8000-00805f9b34fb" );
        PushDialGattChara_W = DevBt_Mgr.getMe().get_GattCharaFrommService(
                "000030A0-0000-1000-8000-00805f9b34fb",
                "00003A01-0000-1000-8000-00805f9b34fb" );
        // Each field is checked on its own, so a missing read characteristic still leaves the
        // write one usable.
        if (  PushDialGattChara_R != null)
            DevBt_Mgr.getMe().En_CharaNotification( PushDialGattChara_R, true );
        if (  PushDialGattChara_W != null)
            DevBt_Mgr.getMe().En_CharaNotification( PushDialGattChara_W, true );
    }




    /**
     * Builds the 7-byte header announcing a dial push of totalLen bytes and only returns it,
     * leaving the write to the caller. Byte 1 holds 7, the frame's own size, and bytes 3–4 hold
     * the length big-endian: 4660 (0x1234) gives 0x12 then 0x34. Any length above 65535 loses its
     * high bits.
     */
    public static byte[] BrltTotalDialPush( int totalLen ){
        byte[] MsgFrame = new byte[7];

        MsgFrame[0] = (byte)0xAB;
        MsgFrame[1] = (byte)0x07;
        MsgFrame[2] = (byte)0x28 ;
        MsgFrame[3] = (byte)(( totalLen >> 8) & 0xff );    //DataLenH
        MsgFrame[4] = (byte)(totalLen & 0xff );    //DataLenL
        MsgFrame[5] = 0x01;
        // The CRC is computed while byte 6 is still zero, then stored there.
        MsgFrame[6] = (byte)CRC.getCrc8( MsgFrame );
        return MsgFrame;
    }


    /**
     * Copies slice FrameI of the image into a FrameLen-byte frame behind a 4-byte header and
     * writes it. Each frame carries FrameLen-4 payload bytes. With FrameLen 244, a 1000-byte image
     * needs frames 0 to 4, and the last one holds 40 bytes.
     */
    public static void BrltDialPush( byte[] totalDialPushBytes, int FrameI, int FrameLen  ){

        byte[] MsgFrame =  new byte[ FrameLen ];
        MsgFrame[0] = (byte)0xAB;
        MsgFrame[1] = (byte)0x29;
        MsgFrame[2] = (byte)((FrameI >> 8) & 0xff );    //FrameIndexH
        MsgFrame[3] = (byte)( FrameI & 0xff );    //FrameIndexL

        // The slice starts at FrameI times the payload size, so frame 4 in the example above
        // starts at byte 960.
        int _DataLen = FrameLen -4;
        int _DataStart = FrameI*( FrameLen -4 );
        // The last frame is shortened to whatever remains of the image. Its unused tail stays zero
        // because new byte arrays are zero-filled.
        if (_DataStart + _DataLen > totalDialPushBytes.length) {
            _DataLen = totalDialPushBytes.length - _DataStart;
        }

        for (int i = 0; i < _DataLen; i++) {
            MsgFrame[ i + 4 ] = totalDialPushBytes[ i + _DataStart];
        }

        // The frame is built even when the characteristic is missing, then dropped without an
        // error.
        if (  PushDialGattChara_W == null ) {
            return;
        }
        DevBt_Mgr.getMe().write_Chara(
                PushDialGattChara_W
                ,MsgFrame );
    }


    /**
     * Turns bytes into lowercase hex, two characters per byte: 0x0A becomes "0a" and -1 becomes
     * "ff". Null or empty input throws IllegalArgumentException.
     */
    public static String toHexString(byte[] byteArray){

        if(byteArray == null || byteArray.length<1)

        {throw new IllegalArgumentException("this byteArray must not be null or empty");}

        final StringBuilder hexString = new StringBuilder();

        for(int i=0;i<byteArray.length;i++)

        {

            // Values below 0x10 need the leading zero because Integer.toHexString omits it.
            // Masking with 0xff stops negative bytes from printing as eight characters.
            if((byteArray[i] & 0xff)<0x10)//0~F前面补零

                hexString.append("0");

            hexString.append(Integer.toHexString(0xFF & byteArray[i]));

        }

        return hexString.toString().toLowerCase();

    }




//---------------------------------- 推送表盘相关  ----------------------------------------//




    public static void DialInfoSet(BracltWallPaperSet.WallPaperSetData WallPaper) {

        // Packs six wallpaper settings into one 11-byte frame and writes it directly, with no
        // split into data frames. Each value is cast to a byte, so values over 255 keep only their
        // low 8 bits.
        int W2 = WallPaper.timePosition;
        int W3 = WallPaper.timeTop;
        int W4 = WallPaper.timeBottom;
        int W5 = WallPaper.ContentColor;
        int W6 = WallPaper.DialSelect;
        int W7 = WallPaper.DefaultBg;

        byte[] MsgFrame = new byte[ 11 ];

        // Byte 1 holds 11, the frame's own size, as byte 1 does in the 7-byte headers. Byte 3 is a
        // fixed 1 placed ahead of the six settings in bytes 4 to 9.
        MsgFrame[0] = (byte) 0xAB;
        MsgFrame[1] = (byte) 11;
        MsgFrame[2] = (byte) 0x2E;

        MsgFrame[3] = (byte) 1;
        MsgFrame[4] = (byte) W2;
        MsgFrame[5] = (byte) W3;
        MsgFrame[6] = (byte) W4;
        MsgFrame[7] = (byte) W5;
        MsgFrame[8] = (byte) W6;
        MsgFrame[9] = (byte) W7;

        // The CRC is computed while byte 10 is still zero, then stored there.
        MsgFrame[10] = (byte) CRC.getCrc8( MsgFrame );
        // Unlike the data-frame writers, this logs when the characteristic is missing.
        if (PushDialGattChara_W != null) {
            DevBt_Mgr.getMe().write_Chara(
                    PushDialGattChara_W, MsgFrame );
        }else{
            Log.e(TAG, "PushDialGattChara_W为空:"   );
        }
    }


//---------------------------------- 推送壁纸  ----------------------------------------//


    public static void BrltWallpaperPush( byte[] totalWallPaperPushBytes, int FrameI, int FrameLen ){

        // Same layout and slicing as BrltDialPush, with a different command byte. With FrameLen 20
        // and a 50-byte image, frame 3 starts at byte 48 and carries 2 bytes.
        byte[] MsgFrame = new byte[ FrameLen];

        MsgFrame[0] = (byte)0xAB;
        MsgFrame[1] = (byte)0x2C;
        MsgFrame[2] = (byte)( (FrameI >> 8) & 0xff );    //FrameIndexH
        MsgFrame[3] = (byte)( FrameI & 0xff );    //FrameIndexL

        int _DataLen = FrameLen -4;
        int _DataStart = FrameI*( FrameLen -4 );
        if (_DataStart + _DataLen > totalWallPaperPushBytes.length) {
            _DataLen = totalWallPaperPushBytes.length - _DataStart;
        }
        for (int i = 0; i < _DataLen; i++) {
            MsgFrame[ i + 4 ] = totalWallPaperPushBytes[ i + _DataStart];
        }

        if (  PushDialGattChara_W == null ) {
            return;
        }
        DevBt_Mgr.getMe().write_Chara(
                PushDialGattChara_W
                ,MsgFrame
                );
    }

    /**
     * Same as BrltTotalDialPush except for the command byte: length big-endian in bytes 3–4, CRC
     * in byte 6.
     */
    public static byte[] BrltTotalWallpaperPush( int totalLen ){
        byte[] MsgFrame = new byte[7];

        MsgFrame[0] = (byte)0xAB;
        MsgFrame[1] = (byte)0x07;
        MsgFrame[2] = (byte)0x2B ;
        MsgFrame[3] = (byte)(( totalLen >> 8) & 0xff );    //DataLenH
        MsgFrame[4] = (byte)(totalLen & 0xff );    //DataLenL

        MsgFrame[5] = 0x01;

        MsgFrame[6] = (byte)CRC.getCrc8( MsgFrame );
        return MsgFrame;
    }
    /**
     * Parses a hex string two characters at a time, high nibble first, so "1A2b" becomes {0x1a,
     * 0x2b}. For an odd-length string the last character is ignored, because the array size is
     * length/2.
     */
    public static byte[] toByteArray(String hexString) {

        String lper = hexString.toLowerCase();
        final byte[] byteArray = new byte[lper.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) (Character.digit(lper.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(lper.charAt(k+1), 16) & 0xff);
            // 'a' (10) shifted up four bits and ORed with 'b' (11) gives 0xab, which the byte cast
            // stores as -85.
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * Pushes a phone notification to the watch. The type selects a header from BtPP_CH.O_PP_Brlt;
     * title and text are merged, trimmed by a ReGetNotiBuff helper, encoded and split into frames.
     * Types 1 and 2 can post frames on the handler at fixed spacing, types 3 to 11 can send
     * through BTManager, and any other type sends nothing.
     */
    public static void SendPushContent(int type, String title, String text ,final Handler handler) {
        BrltDialPushInit();
        // Only connect flag 2 proceeds. Any other value skips everything after the characteristic
        // lookup above.
        if (L4M.Get_Connect_flag() == 2) {

            // Notifications are enabled again on whichever characteristics were found, after
            // BrltDialPushInit has already done so.
            if (PushDialGattChara_R != null) {
                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_R, true);
            }
            if (PushDialGattChara_W != null) {
                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_W, true);
            }
            // mSplitInfo holds only the content frames. info3 holds the header, followed by those
            // frames once content exists.
            String[] mSplitInfo = null;
            String[] info;
            String[] info3;

            if (type == 1) {
                // The eight-element array goes through Hex.SetByte8G and GetOneValueHexStr, and
                // "01" is appended. Type 2 differs only in which element is 1.
                info3 = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})) + "01");
                // A literal "null" title is treated as empty, so it never appears in the merged
                // text.
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {
                    if (!TextUtils.isEmpty(text)) {

                        // If the text already contains the title, everything up to and including
                        // it is replaced by the title alone: title "Ann" and text "Hi Ann: ok"
                        // give "Ann: ok". Otherwise the title and ':' are prefixed. An empty title
                        // matches at index 0 and leaves the text unchanged.
                        int titleLen = text.indexOf(title);
                        if (titleLen >= 0)
                            text = title + text.substring(titleLen + title.length());
                        else
                            text = title + ":" + text;
                        String DataStrF;
                        String NoticeCon = "";
                        // The trim limit depends on the device. ReGetNotiBuff01 is used when the
                        // QY2 vendor-code check matches and ReGetNotiBuff00 otherwise;
                        // ReGetNotiBuff02 overrides both when Dev.isDFU() is true.
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                          if(Dev.isDFU()){
                              NoticeCon = ReGetNotiBuff02(text);
                          }

                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        // Content frames are built from Head, the part of CMD_Brlt_PushContent
                        // before its first '@', the same flag value as the header, and the encoded
                        // text.
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})), DataStrF);
                        // The header goes first, so a 3-frame message gives an info array of
                        // length 4: the header, then frames 0 to 2.
                        info = new String[mSplitInfo.length + 1];
                        info[0] = info3[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        info3 = info;
                    }

                    // There are three send paths. The QY1 branch sends only content frames,
                    // chained after earlier messages; the QY2 branch sends only content frames,
                    // starting at once; the fallback sends the header plus content. With empty
                    // text mSplitInfo stays null, so only the fallback sends anything, and that is
                    // the header alone.
                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        if (PushDialGattChara_W != null && mSplitInfo != null) {
                            // Waits until the previous call's slots end. If they end 2000 ms from
                            // now, this message starts 2000 ms later; a time already past gives 0.
                            long mStartDelay = Math.max(0, NotiFramesFreeAt - SystemClock.uptimeMillis());
                            for( int i = 0; i < mSplitInfo.length; i ++  ){
                                final String finalDataStrG = mSplitInfo[i];
                                // Frame i is posted i*1500 ms after the frames still pending from
                                // earlier calls, so with nothing pending frame 0 goes at once and
                                // a 4-frame message finishes after 4.5 s. A later call's frames
                                // follow the earlier call's instead of interleaving with them.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(finalDataStrG));
                                    }
                                }, mStartDelay + i * 1500);
                            }
                            NotiFramesFreeAt = SystemClock.uptimeMillis() + mStartDelay + mSplitInfo.length * 1500L;
                        }
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        // Here the delays restart at 0 for each call, and NotiFramesFreeAt is
                        // neither read nor updated.
                        Dev.setNotice();
                        if (PushDialGattChara_W != null && mSplitInfo != null) {
                            for( int i = 0; i < mSplitInfo.length; i ++  ){
                                final String finalDataStrG = mSplitInfo[i];
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(finalDataStrG));
                                    }
                                }, i * 1500);
                            }
                        }
                    } else {
                        if (PushDialGattChara_W != null) {

                            // The header is posted at 0 ms and each content frame 1500 ms after
                            // the previous one. Each hex string is converted to bytes only when
                            // its Runnable runs.
                            for( int i = 0; i < info3.length; i ++  ){
                                final String finalDataStrG = info3[i];

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(finalDataStrG));
                                    }
                                }, i * 1500);
                            }
                        }
                    }
                }

            } else if (type == 2) {
                // Type 2 repeats type 1's merge and trim with its own header flag. Its vendor
                // branches send the content frames through BTManager.OCmd, and the fallback posts
                // header plus content 2200 ms apart.
                Log.e(TAG, "推送微信消息-------------->");
                info3 = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})) + "01");
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {
                    if (!TextUtils.isEmpty(text)) {

                        int titleLen = text.indexOf(title);
                        if (titleLen >= 0)
                            text = title + text.substring(titleLen + title.length());
                        else
                            text = title + ":" + text;
                        String DataStrF;
                        String NoticeCon = "";
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                        if(Dev.isDFU()){
                            NoticeCon = ReGetNotiBuff02(text);
                        }
                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})), DataStrF);
                        info = new String[mSplitInfo.length + 1];
                        info[0] = info3[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        // Every frame, header included, is logged before sending.
                        for( int i = 0; i < info.length; i ++  ){
                            Log.e(TAG,"消息内容:" + info[i]);
                        }
                        info3 = info;
                    }

                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        // In these two branches only the content frames go out, through BTManager
                        // instead of the Handler.
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        Dev.setNotice();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else {
                        for( int i = 0; i < info3.length; i ++  ){
                            final String finalDataStrG = info3[i];

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(finalDataStrG));
                                }
                            }, i * 2200);
                        }
                    }
                }

            } else if (type == 3) {
                // Types 3 to 11 share this flag value and differ only in the two-digit code after
                // "01" in the header: "01" for type 3 up to "09" for type 11. The same code is
                // also passed to Build_BrltFrameDivPkg2.
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0101");
                if (TextUtils.isEmpty(title) || title.equals("null"))
                    title = "";
                // Type 3 rejects a literal "null" text as well as empty text in one test. When the
                // text is rejected, mSplitInfo stays null and mCmd holds only the header.
                if (!TextUtils.isEmpty(text) && !text.equals("null")) {

                        int titleLen = text.indexOf( title );
                        if( titleLen >= 0 )
                            text = title + text.substring( titleLen + title.length() );
                        else
                            text = title + ":" + text;


                    String DataStrF;
                    String NoticeCon = "";
                    if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        NoticeCon = ReGetNotiBuff01(text);
                    }else
                        NoticeCon = ReGetNotiBuff00(text);
                    if(Dev.isDFU()){
                        NoticeCon = ReGetNotiBuff02(text);
                    }
                    DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                    // Build_BrltFrameDivPkg2 takes the type code as an extra argument after the
                    // flag value.
                    mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "01", DataStrF);
                    info = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;
                }
                // Unlike types 1 and 2, sending happens whether or not there was text. The
                // fallback sends mCmd, which is the header alone when the text was empty.
                if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                    Dev.setNotilS();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                    Dev.setNotice();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else {
                    BTManager.Me().OCmd(0, "", mCmd, 3000);
                }

            } else if (type == 4) {
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0102");
                // Types 4 to 7 test title and text only for emptiness, so a literal "null" passes
                // through and is merged like any other text.
                if (TextUtils.isEmpty(title))
                    title = "";
                if (!TextUtils.isEmpty(text)) {
                    int titleLen = text.indexOf( title );
                    if( titleLen >= 0 )
                        text = title + text.substring( titleLen + title.length() );
                    else
                        text = title + ":" + text;

                    String DataStrF;
                    String NoticeCon = "";
                    if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        NoticeCon = ReGetNotiBuff01(text);
                    }else
                        NoticeCon = ReGetNotiBuff00(text);
                    if(Dev.isDFU()){
                        NoticeCon = ReGetNotiBuff02(text);
                    }
                    DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                    mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "02", DataStrF);
                    info = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;

                }
                // Same three-way send as type 3: content frames for either vendor branch, the full
                // mCmd otherwise.
                if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                    Dev.setNotilS();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                    Dev.setNotice();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else
                    BTManager.Me().OCmd(0, "", mCmd, 3000);

            } else if (type == 5) {
                // Type 5 follows type 4's steps with code "03".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0103");
                if (TextUtils.isEmpty(title))
                    title = "";
                if (!TextUtils.isEmpty(text)) {
                    int titleLen = text.indexOf( title );
                    if( titleLen >= 0 )
                        text = title + text.substring( titleLen + title.length() );
                    else
                        text = title + ":" + text;

                    String DataStrF;
                    String NoticeCon = "";
                    if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        NoticeCon = ReGetNotiBuff01(text);
                    }else
                        NoticeCon = ReGetNotiBuff00(text);
                    if(Dev.isDFU()){
                        NoticeCon = ReGetNotiBuff02(text);
                    }
                    DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                    mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "03", DataStrF);
                    info = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;

                }
                if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                    Dev.setNotilS();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                    Dev.setNotice();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else
                    BTManager.Me().OCmd(0, "", mCmd, 3000);

            } else if (type == 6) {
                // Type 6 follows type 4's steps with code "04".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0104");
                if (TextUtils.isEmpty(title))
                    title = "";
                if (!TextUtils.isEmpty(text)) {
                    int titleLen = text.indexOf( title );
                    if( titleLen >= 0 )
                        text = title + text.substring( titleLen + title.length() );
                    else
                        text = title + ":" + text;

                    String DataStrF;
                    String NoticeCon = "";
                    if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        NoticeCon = ReGetNotiBuff01(text);
                    }else
                        NoticeCon = ReGetNotiBuff00(text);
                    if(Dev.isDFU()){
                        NoticeCon = ReGetNotiBuff02(text);
                    }
                    DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                    mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "04", DataStrF);
                    info = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;

                }
                if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                    Dev.setNotilS();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                    Dev.setNotice();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else
                    BTManager.Me().OCmd(0, "", mCmd, 3000);

            } else if (type == 7) {
                // Type 7 follows type 4's steps with code "05".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0105");
                if (TextUtils.isEmpty(title))
                    title = "";
                if (!TextUtils.isEmpty(text)) {

                    int titleLen = text.indexOf( title );
                    if( titleLen >= 0 )
                        text = title + text.substring( titleLen + title.length() );
                    else
                        text = title + ":" + text;


                    String DataStrF;
                    String NoticeCon = "";
                    if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        NoticeCon = ReGetNotiBuff01(text);
                    }else
                        NoticeCon = ReGetNotiBuff00(text);
                    if(Dev.isDFU()){
                        NoticeCon = ReGetNotiBuff02(text);
                    }
                    DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                    mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "05", DataStrF);
                    info = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;

                }
                if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                    Dev.setNotilS();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                    Dev.setNotice();
                    BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                } else
                    BTManager.Me().OCmd(0, "", mCmd, 3000);

            } else if (type == 8) {
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0106");
                // Types 8 to 11 filter a literal "null" again, and here the whole send sits inside
                // that check, so a "null" text sends nothing at all.
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {
                    if (!TextUtils.isEmpty(text)) {
                        int titleLen = text.indexOf( title );
                        if( titleLen >= 0 )
                            text = title + text.substring( titleLen + title.length() );
                        else
                            text = title + ":" + text;

                        String DataStrF;
                        String NoticeCon = "";
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                        if(Dev.isDFU()){
                            NoticeCon = ReGetNotiBuff02(text);
                        }
                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "06", DataStrF);
                        info = new String[mSplitInfo.length + 1];
                        info[0] = mCmd[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        mCmd = info;

                    }
                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        Dev.setNotice();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else
                        BTManager.Me().OCmd(0, "", mCmd, 3000);

                }
            } else if (type == 9) {
                // Type 9 follows type 8's steps with code "07".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0107");
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {

                    if (!TextUtils.isEmpty(text)) {
                        int titleLen = text.indexOf( title );
                        if( titleLen >= 0 )
                            text = title + text.substring( titleLen + title.length() );
                        else
                            text = title + ":" + text;

                        String DataStrF;
                        String NoticeCon = "";
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                        if(Dev.isDFU()){
                            NoticeCon = ReGetNotiBuff02(text);
                        }
                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "07", DataStrF);
                        info = new String[mSplitInfo.length + 1];
                        info[0] = mCmd[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        mCmd = info;

                    }
                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        Dev.setNotice();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else
                        BTManager.Me().OCmd(0, "", mCmd, 3000);

                }
            } else if (type == 10) {
                // Type 10 follows type 8's steps with code "08".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0108");
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {

                    if (!TextUtils.isEmpty(text)) {
                        int titleLen = text.indexOf( title );
                        if( titleLen >= 0 )
                            text = title + text.substring( titleLen + title.length() );
                        else
                            text = title + ":" + text;

                        String DataStrF;
                        String NoticeCon = "";
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                        if(Dev.isDFU()){
                            NoticeCon = ReGetNotiBuff02(text);
                        }
                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "08", DataStrF);
                        info = new String[mSplitInfo.length + 1];
                        info[0] = mCmd[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        mCmd = info;

                    }
                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        Dev.setNotice();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else
                        BTManager.Me().OCmd(0, "", mCmd, 3000);

                }
            } else if (type == 11) {
                // Type 11 follows type 8's steps with code "09".
                String mBuff = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                String[] mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, mBuff + "0109");
                if (title.equals("null") || TextUtils.isEmpty(title))
                    title = "";

                if (!text.equals("null")) {

                    if (!TextUtils.isEmpty(text)) {

                        int titleLen = text.indexOf( title );
                        if( titleLen >= 0 )
                            text = title + text.substring( titleLen + title.length() );
                        else
                            text = title + ":" + text;

                        String DataStrF;
                        String NoticeCon = "";
                        if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                            NoticeCon = ReGetNotiBuff01(text);
                        }else
                            NoticeCon = ReGetNotiBuff00(text);
                        if(Dev.isDFU()){
                            NoticeCon = ReGetNotiBuff02(text);
                        }
                        DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                        mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], mBuff, "09", DataStrF);
                        info = new String[mSplitInfo.length + 1];
                        info[0] = mCmd[0];
                        int TrP = 1;
                        for (int i = 0; i < mSplitInfo.length; i++) {
                            info[TrP++] = mSplitInfo[i];
                        }
                        mCmd = info;
                    }
                    if ("".equals(BaseContents.DEV_VendorCode_QY1)) {
                        Dev.setNotilS();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else if ("".equals(BaseContents.DEV_VendorCode_QY2)) {
                        Dev.setNotice();
                        BTManager.Me().OCmd(0, "", mSplitInfo, 3000);
                    } else
                        BTManager.Me().OCmd(0, "", mCmd, 3000);
                }
            }
            // Logged for every connected call, even when no branch sent anything.
            Log.e(TAG, "isSyn:" + Dev.IsSynInfo());
        }
    }

    /**
     * Variant taking a MsgInfoBean. The header code comes from the message type or, for other
     * types, from the source app's package name. Every frame is posted on the handler 1500 ms
     * apart, header first, and only when the connect flag is 2.
     */
    public static void SendPushContentFix(MsgInfoBean contentBean, final Handler handler){
        String[] mCmd = null;
        String[] mSplitInfo = null;
        BrltDialPushInit();
        int type = contentBean.getMsgType();
        String title = contentBean.getMsgTitle();
        String text =  contentBean.getMsgContent();

        if (L4M.Get_Connect_flag() == 2) {

            if (PushDialGattChara_R != null) {
                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_R, true);
            }
            if (PushDialGattChara_W != null) {
                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_W, true);
            }
            if (TextUtils.isEmpty(title) || title.equals("null"))
                title = "";
            // Every switch case overwrites typeCode. sortCode keeps "00" unless the default case
            // sets it.
            String typeCode = "08";
            String sortCode = "00";
            String packName;
            switch(type){
                // Types 1, 2, 4 and 8 use their own number as the two-digit code, followed by
                // "01".
                case  1:
                    typeCode = "01";
                    mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, typeCode + "01");
                    break;
                case  2:
                    typeCode = "02";
                    mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, typeCode + "01");
                    break;
                case  4:
                    typeCode = "04";
                    mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, typeCode + "01");
                    break;
                case  8:
                    typeCode = "08";
                    mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, typeCode + "01");
                    break;
                // Any other type, including 3, 5, 6 and 7, looks up the package name. Each listed
                // package has its own two-digit sort code, and every other package gets "00".
                default:
                    packName= contentBean.getPackName();
                    switch (packName) {
                        case "com.facebook.katana":

                            typeCode = "01";
                            break;
                        case "com.twitter.android":

                            typeCode = "02";
                            break;
                        case "com.linkedin.android":

                            typeCode = "03";
                            break;
                        case "com.whatsapp":

                            typeCode = "04";
                            break;
                        case "jp.naver.line.android":

                            typeCode = "05";
                            break;
                        case "com.kakao.talk":

                            typeCode = "06";
                            break;
                        case "com.facebook.orca":

                            typeCode = "07";
                            break;
                        case "com.viber.voip":

                            typeCode = "10";
                            break;
                        case "com.whatsapp.w4d":

                            typeCode = "09";
                            break;
                        case "com.instagram.android":

                            typeCode = "08";
                            break;
                        case "com.microsoft.office.outlook":

                            typeCode = "14";
                            break;
                        case "com.zing.zalo":

                            typeCode = "13";
                            break;
                        case "com.sina.weibo":

                            typeCode = "15";
                            break;
                        case "com.snapchat.android":

                            typeCode = "12";
                            break;
                        case "org.telegram.messenger":

                            typeCode = "11";
                            break;
                        default :
                            typeCode = "00";
                            break;


                    }
                    // The package code moves to sortCode, typeCode becomes "10", and the header
                    // carries "1001" followed by the sort code.
                    sortCode = typeCode;
                    typeCode = "10";
                    mCmd = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, "1001" + sortCode);
                    break;
            }
            // A literal "null" text sends nothing, while an empty text sends only the header.
            if (!text.equals("null")) {
                if (!TextUtils.isEmpty(text)) {
                    int titleLen = text.indexOf( title );
                    if( titleLen >= 0 )
                        text = title + text.substring( titleLen + title.length() );
                    else
                        text = title + ":" + text;
                    String DataStrF;
                    String NoticeCon = "";
                    // Only ReGetNotiBuff00 is used here, with no vendor or DFU choice.
                    NoticeCon = ReGetNotiBuff00(text); //截断过长的提示消息
                            // Types up to 8 use the builder without sortCode, so types 3, 5, 6 and
                            // 7 pass typeCode "10" alone to the content frames. Types above 8 also
                            // pass sortCode.
                            if(type <= 8) {
                                DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                                mSplitInfo = BtPP_CH.Build_BrltFrameDivPkgFix(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], typeCode, DataStrF);
                            }else{
                                DataStrF = Hex.SUcs2toHexStrUTF8(NoticeCon);
                                mSplitInfo = BtPP_CH.Build_BrltFrameDivPkg2Fix(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], typeCode, sortCode, DataStrF);
                            }
                    String info[] = new String[mSplitInfo.length + 1];
                    info[0] = mCmd[0];
                    int TrP = 1;
                    for (int i = 0; i < mSplitInfo.length; i++) {
                        info[TrP++] = mSplitInfo[i];
                    }
                    mCmd = info;
                }
                // With a header plus three content frames, the posts land at 0, 1500, 3000 and
                // 4500 ms.
                if (PushDialGattChara_W != null) {

                    for( int i = 0; i < mCmd.length; i ++  ){
                        final String finalDataStrG = mCmd[i];
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(finalDataStrG));
                            }
                        }, i * 1500);
                    }

                }
            }

        }
    }

    /**
     * Trims a message by encoded size. Strings of 15 characters or fewer are returned unchanged.
     * Otherwise prefixes of 15, 16, and more characters are encoded until one exceeds 90
     * characters; if that first happens at 20, the result is the first 19 characters plus "...".
     * When no prefix shorter than the whole string exceeds the limit, the string is returned
     * unchanged.
     */
    static String ReGetNotiBuff00(String Buff) {
        int BL = Buff.length();
        if (BL > 15) {
            for (int BI = 15; BI < BL; BI++) {
                // Each step re-encodes the whole prefix, so the work grows with the square of the
                // length checked.
                if (Hex.SUcs2toHexStrUTF8(Buff.substring(0, BI)).length() > 90) {
                    Buff = Buff.substring(0, BI - 1) + "...";
                    break;
                }
            }
        }
        return Buff;
    }
    /**
     * Same rule as ReGetNotiBuff00, starting at 31 characters with a limit of 186 encoded
     * characters.
     */
    static String ReGetNotiBuff01(String Buff) {
        int BL = Buff.length();
        if (BL > 31) {
            for (int BI = 31; BI < BL; BI++) {
                if (Hex.SUcs2toHexStrUTF8(Buff.substring(0, BI)).length() > 186) {
                    Buff = Buff.substring(0, BI - 1) + "...";
                    break;
                }
            }
        }
        return Buff;
    }
    /**
     * Same rule, starting at 48 characters with a limit of 288 encoded characters.
     */
    static String ReGetNotiBuff02(String Buff) {
        int BL = Buff.length();
        if (BL > 48) {
            for (int BI = 48; BI < BL; BI++) {
                if (Hex.SUcs2toHexStrUTF8(Buff.substring(0, BI)).length() > 288) {
                    Buff = Buff.substring(0, BI - 1) + "...";
                    break;
                }
            }
        }
        return Buff;
    }
    public static void FindPhone(View v){
    }

}
