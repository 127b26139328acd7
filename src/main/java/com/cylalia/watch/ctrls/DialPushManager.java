/*
 * Sends a watch-face file, read from a path, to the watch as numbered packets over the BLE push
 * characteristic, and reports progress to one listener. startDialPush registers a connection
 * receiver, loads the file and after 3 s asks for a 180-byte MTU; onMtuChanged sizes the packets
 * and after 3.6 s writes the total packet count. A start notification from the watch sends packet
 * 0 after 2 s, and each acknowledged write sends the next one until progressI reaches push.
 * progressI, push, mtuLang, fileBytes and the flags live on the single shared instance, and
 * clearAndFree returns them to idle after success, disconnect or stop.
 */
package com.cylalia.watch.ctrls;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.ByteUtil;

import java.util.UUID;

public class DialPushManager {

    private static final String TAG = "DialPushManager";

    /**
     * Index of the next packet to send; it goes up after each BrltDialPush call and is compared
     * with push to detect the end.
     */
    private int progressI = 0;

    public static final String PUSHING = "PushIng";
    public static final String STARTCAN = "StartCan";
    public static final String FAIL = "Fail";
    public static final String CONNECT = "Connect";
    public static final String SUCCE = "Succe";
    public static final String STARTNO = "StartNo";
    public static final String ARESYNCHRONIZED = "AreSynchronized";
    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String CONNECTLATER = "ConnectLater";

    /**
     * True only from the delayed start task until success or clearAndFree; write acknowledgements
     * are ignored while it is false.
     */
    private boolean isStart = false;

    /**
     * Payload length passed to BrltDialPush; it is mtu - 4 after onMtuChanged and goes back to 20
     * on disconnect, but clearAndFree leaves it alone.
     */
    private int mtuLang = 20;

    private byte[] fileBytes;

    private static DialPushManager dialPushManager = new DialPushManager();

    private int push = 0;

    /**
     * Blocks a second startDialPush; it is false from a start until success or clearAndFree.
     */
    private boolean pushFlag = true;

    private OnDialPushListener dialPushListener;

    private Handler handler = new Handler();

    /**
     * Time of the previous packet write, used to pick the pause before the next one.
     */
    private long startTime = 0;
    /**
     * Static context that must be assigned before startDialPush, because registering and
     * unregistering the receiver pass it; exceptions from those calls are caught and printed.
     */
    public static Context context;

    /**
     * On every broadcast, any state other than Get_Connect_flag() == 2 counts as a lost
     * connection, so the push is reset and OnFail(FAIL) is sent.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String action, String tag) {
            boolean isConnect = true;
            if (L4M.Get_Connect_flag() != 2) {
                isConnect = false;
            }
            if (!isConnect) {
                // The listener is copied first because stop() runs clearAndFree, which sets
                // dialPushListener to null.
                OnDialPushListener listener = dialPushListener;
                stop();
                mtuLang = 20;
                if (listener != null) {
                    listener.OnFail(FAIL);
                }
            }
        }
    };

    public static DialPushManager getInstance() {
        return dialPushManager;
    }

    private DialPushManager() {
        clearAndFree();
    }

    public void startDialPush(String path, final OnDialPushListener onDialPushListener) {
        // The receiver is registered before the busy check, so a rejected call still registers it.
        initReceiver();
        if (!pushFlag) {
            Log.e(TAG, "暂时不能推送，已经调用过推送了 !!!");
            return;
        } else {
            pushFlag = false;
        }
        dialPushListener = onDialPushListener;
        fileBytes = ByteUtil.readFirmware(path);
        // An unreadable file resets all state and returns without any listener callback.
        if (fileBytes == null) {
            clearAndFree();
            return;
        }
        // The MTU request is only made on API 21 and later, and the total-count write is only sent
        // from onMtuChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DevBt_Mgr.getMe().requestMtu(180);
                }
            }, 3000);
        }
        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {
            @Override
            public void OnRssiChanged(int value) {

            }

            @Override
            public boolean onIOData(String action, UUID ServiceUuid, UUID CharaUuid, byte[] data, String tag) {
                Log.e("onIOData:", action+"  1111111 "+CharaUuid.toString());
                switch (action) {
                    case "onCharacteristicWrite":
                        if (CharaUuid.toString().toUpperCase().equalsIgnoreCase(L4Comm.PushDialChUUID_W.toString().toUpperCase())) {
                            if (tag.equals("OK")) {
                                if (isStart) {
                                    long time = System.currentTimeMillis();//单位毫秒
                                    // Waits 200 ms if more than 1000 ms have passed since the
                                    // previous write, otherwise 60 ms, and this blocks the
                                    // callback's thread. For example, writes 80 ms apart give a 60
                                    // ms pause.
                                    if (progressI < push && isStart) {
                                        try {
                                            if ((time - startTime) > 1000) {
                                                Log.e(TAG, "手表进入了休眠模式");
                                                Log.e("pushtrace", "onIOData---手表进入了休眠模式");
                                                Thread.sleep(200);
                                            } else {
                                                Thread.sleep(60);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        startTime = time;
                                        L4Comm.BrltDialPush(fileBytes, progressI, mtuLang);
                                        progressI++;
                                    } else if (progressI == push && isStart) {
                                        onDialPushListener.OnSucc(SUCCE);
                                        isStart = false;
                                        pushFlag = true;
                                        clearAndFree();
                                    }
                                    if (progressI > 0) {
                                        onDialPushListener.OnProgress(push, progressI);
                                    }
                                }
                            }
                        }
                        break;
                    case "onCharacteristicChanged":
                        if (CharaUuid.toString().toUpperCase().equalsIgnoreCase(L4Comm.PushDialChUUID_W.toString().toUpperCase())) {
                            // Only this exact hex value starts the transfer; the null check in the
                            // task skips it if a reset happened during the 2 s delay.
                            if (L4Comm.toHexString(data).equals("5a052801")) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fileBytes == null) return;
                                        isStart = true;
                                        onDialPushListener.OnStart(STARTCAN);
                                        L4Comm.BrltDialPush(fileBytes, 0, mtuLang);
                                        progressI++;
                                    }
                                }, 2000);
                            } else if (L4Comm.toHexString(data).toUpperCase().startsWith("5A052800")) {
                                onDialPushListener.onExit();
                            }
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                // 需要减去MTU头已经OPcode
                mtuLang = mtu - 4;
                // Each packet carries mtuLang - 4 file bytes: mtu 180 gives mtuLang 176, and a
                // 10000-byte file gives push = ceil(10000 / 172) = 59.
                Log.e(TAG, "mtu:" + mtuLang);
                if (fileBytes == null) return;
                //计算基に何包发
                push = (int) Math.ceil(fileBytes.length / (double) (mtuLang - 4));

                //开始给手表推送
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (L4Comm.PushDialGattChara_W != null) {
                            // startTime is set here so the first acknowledgement is timed from the
                            // count write.
                            startTime = System.currentTimeMillis();
                            DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalDialPush(push));
                        }
                    }
                }, 3600);
            }
        });
    }

    /**
     * Removes every pending handler task (MTU request, count write, start), clears counters,
     * flags, file and listener, and unregisters the receiver.
     */
    public void clearAndFree() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        progressI = 0;
        isStart = false;
        push = 0;
        pushFlag = true;
        fileBytes = null;
        dialPushListener = null;
        unReceiver();
    }

    public void stop() {
        clearAndFree();
    }

    private void initReceiver() {
        try {
            L4M.registerBTStReceiver(context, DataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unReceiver() {
        try {
            L4M.unregisterBTStReceiver(context, DataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnDialPushListener {
        void OnProgress(int allCount, int Index);

        void OnStart(String status);

        void OnSucc(String status);

        void OnFail(String status);

        void OnErr(String errCode, String errMsg);

        void onExit();
    }
}
