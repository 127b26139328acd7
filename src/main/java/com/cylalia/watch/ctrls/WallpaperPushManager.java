/*
 * Sends a wallpaper byte array to the watch in packets over the same push characteristic, with one
 * instance per caller context. startWallpaperPush stores the bytes and after 3.2 s either requests
 * a 180-byte MTU or reuses the stored mtuLang to compute push and write the total-count packet.
 * onMtuChanged does the same count write after 2 s and marks it for resending if the write fails.
 * A start notification sends packet 0 after 2 s, and each OK acknowledgement sends the next packet
 * after 60 ms until packIndex equals push, then OnSucc. The counters are reset at each start, not
 * by a separate reset method.
 */
package com.cylalia.watch.ctrls;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.cylalia.watch.contrs.BracltWallPaperSet;
import com.cylalia.watch.contrs.L4Comm;

import java.math.BigDecimal;
import java.util.UUID;

public class WallpaperPushManager {

    private static final String TAG = "WallpaperPushManager";

    public static final String PUSHING = "PushIng";
    public static final String STARTCAN = "StartCan";
    public static final String FAIL = "Fail";
    public static final String CONNECT = "Connect";
    public static final String SUCCE = "Succe";
    public static final String STARTNO = "StartNo";
    public static final String ARESYNCHRONIZED = "AreSynchronized";
    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String CONNECTLATER = "ConnectLater";

    private int packIndex = 0;//当前包序数
    /**
     * Set to 1 once packet 0 is sent; acknowledgements only send further packets or report success
     * while it is 1.
     */
    private int pushFlg = 0;
    private boolean isStart = false;
    private int mtuLang = 20;//mtu
    private byte[] fileBytes;
    private int push = 0;//表盘总包数
    /**
     * Set by onMtuChanged, or when a stored MTU is reused, and cleared when the watch accepts the
     * start. A start notification arriving without either is ignored.
     */
    private boolean isSetMtu = false;
    private boolean isNoCap = false;

    private Handler handler = new Handler();
    private Context mContext;
    private OnWallpaperPushListener onWallpaperPushListener;
    /**
     * True after onMtuChanged schedules the count write; while true, a failed write on the push
     * characteristic resends the count. The first OK acknowledgement after isStart clears it.
     */
    private boolean isSendFirstPack = false;

    public static int pushType;

    /**
     * mtuLang starts at 20, so the first start on API 21+ requests an MTU instead of reusing one.
     */
    public WallpaperPushManager(Context context) {
        mContext = context;
        isStart = false;
        packIndex = 0;
        push = 0;
        pushFlg = 0;
    }

    /**
     * Forwards the settings to L4Comm.DialInfoSet and does not touch any push state.
     */
    public void sendBaseInfo(BracltWallPaperSet.WallPaperSetData wallPaperSetData) {
        L4Comm.DialInfoSet(wallPaperSetData);
    }

    /**
     * 转换文件大小
     */
    public static int bytes2kb(int bytes) {
        // Above 1 MB, returns ceil(bytes / 1024). Otherwise it divides by 1024, rounds up to two
        // decimals, then takes the ceiling. For example, 500 bytes gives 0.49 and then 1, 1536
        // gives 2, and 0 gives 0.
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (int) Math.ceil(bytes / 1024.0);
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (int) Math.ceil(returnValue);
    }

    public void startWallpaperPush(byte[] localBytes, final OnWallpaperPushListener onWallpaperPushListener) {
        // fileBytes is assigned before the null check, so a null argument clears the stored file
        // and returns without a callback.
        fileBytes = localBytes;
        if (fileBytes == null) return;
        packIndex = 0;
        pushFlg = 0;
        isStart = false;
        // A null listener keeps the previously set one.
        if (onWallpaperPushListener != null) this.onWallpaperPushListener = onWallpaperPushListener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On API 21+ with mtuLang still 20, only the MTU is requested and onMtuChanged
                // sends the count. Otherwise the stored mtuLang is reused, which below API 21
                // means 20: 5000 bytes then gives ceil(5000 / 16) = 313 packets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mtuLang == 20) {
                        DevBt_Mgr.getMe().requestMtu(180);
                    } else {
                        isSetMtu = true;
                        //计算基に何包发
                        push = (int) Math.ceil(fileBytes.length / (double) (mtuLang - 4));
                        // 发STATR给手表
                        if (L4Comm.PushDialGattChara_W != null) {
                            DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalWallpaperPush(push));
                        }
                    }
                } else {
                    //计算基に何包发
                    push = (int) Math.ceil(fileBytes.length / (double) (mtuLang - 4));
                    // 发STATR给手表
                    if (L4Comm.PushDialGattChara_W != null) {
                        DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalWallpaperPush(push));
                    }
                }
            }
        }, 3200);
        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {
            @Override
            public void OnRssiChanged(int value) {

            }

            @Override
            public boolean onIOData(String action, UUID ServiceUuid, UUID CharaUuid, byte[] data, String tag) {
                Log.e("接收数据", "Result = " + tag + " " + action + "  1111111 ");
                switch (action) {
                    case "onCharacteristicWrite":
                        if (L4Comm.PushDialGattChara_W != null) {
                            // Unlike DialPushManager, this compares UUID strings case-sensitively
                            // against the characteristic object's UUID.
                            if (CharaUuid.toString().equals(L4Comm.PushDialGattChara_W.getUuid().toString())) {
                                if (data != null && data.length > 0) {
                                    // When an OK write's data contains this hex value,
                                    // onStartSendImage is called, separately from the packet logic
                                    // below.
                                    if (L4Comm.toHexString(data).toLowerCase().contains("ab0b2e01") && tag.equals("OK")) {
                                        if(WallpaperPushManager.this.onWallpaperPushListener!=null){
                                            WallpaperPushManager.this.onWallpaperPushListener.onStartSendImage();
                                        }
                                    }
                                }
                                if (tag.equals("OK")) {
                                    if (isStart) {
                                        isSendFirstPack = false;
                                        // A 60 ms sleep on the callback thread comes before each
                                        // packet after the first.
                                        if (packIndex < push && pushFlg == 1) {
                                            try {
                                                Thread.sleep(60);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            L4Comm.BrltWallpaperPush(fileBytes, packIndex, mtuLang);
                                            packIndex++;
                                        } else if (packIndex == push && pushFlg == 1) {
                                            WallpaperPushManager.this.onWallpaperPushListener.OnSucc(SUCCE);
                                            isStart = false;
                                        }
                                        if (packIndex > 0) {
                                            WallpaperPushManager.this.onWallpaperPushListener.OnProgress(push, packIndex);
                                        }
                                    }
                                } else {
                                    // A failed write is only retried while the count packet from
                                    // onMtuChanged is pending; failed data packets are not resent.
                                    if (isSendFirstPack) {
                                        if (L4Comm.PushDialGattChara_W != null) {
                                            DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalWallpaperPush(push));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case "onCharacteristicChanged":
                        // "5a052b01" starts the transfer after 2 s, but only once isSetMtu is set
                        // (by an MTU change or a reused stored MTU). "5a052b00" reports OnFail.
                        if (L4Comm.toHexString(data).contains("5a052b01") && isSetMtu) {
                            if (!isSetMtu) return false;
                            isNoCap = true;
                            // The start runs on the context's main looper. isSetMtu is cleared as
                            // soon as the task is scheduled, so a repeated start notification is
                            // ignored until an MTU change or reused MTU sets it again.
                            new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isStart = true;
                                    WallpaperPushManager.this.onWallpaperPushListener.OnStart(STARTCAN);
                                    L4Comm.BrltWallpaperPush(fileBytes, 0, mtuLang);
                                    pushFlg = 1;
                                    packIndex++;
                                }
                            }, 2000);
                            isSetMtu = false;
                        } else if (L4Comm.toHexString(data).contains("5a052b00")) {
                            // Failure only calls OnFail; packIndex, pushFlg and isStart are left
                            // as they were.
                            isNoCap = true;
                            WallpaperPushManager.this.onWallpaperPushListener.OnFail(FAIL);
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                // 需要减去MTU头已经OPcode
                isSetMtu = true;
                // Example: mtu 180 gives mtuLang 176. A 5000-byte file then gives push =
                // ceil(5000 / 172) = 30.
                mtuLang = mtu - 4;
                //计算基に何包发
                push = (int) Math.ceil(fileBytes.length / (double) (mtuLang - 4));
                // 发STATR给手表
                if (L4Comm.PushDialGattChara_W != null) {
                    // When PushDialGattChara_W is null, no count write is scheduled and
                    // isSendFirstPack stays false, though isSetMtu is already true.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalWallpaperPush(push));
                        }
                    }, 2000);

                    isSendFirstPack = true;

                }
            }
        });
    }

    /**
     * Replaces the listener unconditionally, including with null.
     */
    public void setOnWallPushListener(OnWallpaperPushListener onWallpaperPushListener) {
        this.onWallpaperPushListener = onWallpaperPushListener;
    }

    public interface OnWallpaperPushListener {
        /**
         * Gets the total packet count and the number of packets sent so far.
         */
        void OnProgress(int allCount, int Index);

        void OnStart(String msg);

        void OnSucc(String msg);

        void OnFail(String msg);

        void onDeviceNoCap(int packIndex);

        void onStartSendImage();

        void OnErr(String errCode, String errMsg);
    }
}
