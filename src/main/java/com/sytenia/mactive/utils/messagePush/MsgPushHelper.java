package com.sytenia.mactive.utils.messagePush;

import android.bluetooth.BluetoothGatt;
import android.os.SystemClock;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.cylalia.watch.contrs.L4Comm;

import java.util.ArrayDeque;
import java.util.UUID;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * A single shared instance holds the packets and the send position. A startPush made while the
 * previous push is still unfinished is queued and goes out once that push has ended, so the
 * packets of two messages never mix.
 */
public class MsgPushHelper {

    private MsgPushHelper() {}

    private static final MsgPushHelper ourInstance = new MsgPushHelper();

    public static MsgPushHelper getInstance() {
        return ourInstance;
    }

    /** A push with no write result or ack for this long is taken as lost, so the queue moves on. */
    private static final long STALL_MS = 10000;

    private int index = 0;
    private String[] stringArray = null;
    private byte[] bytes = null;
    private boolean isPushMsg = false;
    /** Messages waiting for the current push to end, oldest first. */
    private final ArrayDeque<MsgInfoBean> pending = new ArrayDeque<>();
    /** Uptime of the current push's last step. */
    private long lastStepAt = 0;

    public synchronized void startPush(MsgInfoBean bean){
        if(bean != null){
            pending.add(bean);
        }
        if(isPushMsg && SystemClock.uptimeMillis() - lastStepAt < STALL_MS){
            return;
        }
        isPushMsg = false;
        pushNext();
    }

    /** The current push has ended (last packet written, or a failure): the next queued one starts. */
    private synchronized void endPush(){
        isPushMsg = false;
        pushNext();
    }

    private void pushNext(){
        String[] packets = null;
        while(packets == null && !pending.isEmpty()){
            packets = MessageBaleUtils.packMsg(pending.poll());
        }
        //没有可推送的内容
        if(packets == null){
            // Nothing is written and the IO callback is left unchanged when there is nothing to
            // push.
            return;
        }
        stringArray = packets;
        this.index = 0;
        isPushMsg = true;
        lastStepAt = SystemClock.uptimeMillis();
        // Only the first packet is prepared here. Each later packet is sent from the callback once
        // the previous step is reported.
        bytes = L4Comm.toByteArray(stringArray[index]);

        // Replaces whatever IO callback was registered before. Register it before the first write
        // so its completion is not missed.
        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {
            @Override
            public void OnRssiChanged(int rssi) {
            }

            @Override
            public boolean onIOData(String txRx_Status_OK, UUID srvIdx, UUID charaIdx, byte[] txRx_data, String resultStr) {
                TJDLog.log("Result = "+resultStr+" "+txRx_Status_OK+"   "+L4Comm.toHexString(txRx_data));
                byte[] data = null;
                switch (txRx_Status_OK) {
                    case "onCharacteristicWrite":
                        // Only write results on the push characteristic move the sequence forward.
                        if(L4Comm.PushDialGattChara_W!=null &&
                                charaIdx.toString().equals(L4Comm.PushDialGattChara_W.getUuid().toString())){

                            lastStepAt = SystemClock.uptimeMillis();
                            //包头
                            if(L4Comm.toHexString(txRx_data).contains("ab0b2e01")){
                                if(resultStr.equals("OK")){
                                    //包头发送成功
                                }
                            }
                            // A failed write ends this push, and the next queued one starts.
                            if(!resultStr.equals("OK")){
                                endPush();
                            }
                            // The head (ab0616) waits for the watch's 5a051601 below; every other
                            // packet is followed at once by the next, and the last ends the push.
                            if(resultStr.equals("OK") &&
                                    !L4Comm.toHexString(txRx_data).contains("ab0616")){
                                //无需等待
                                if(index<stringArray.length-1){
                                    // index is advanced before the write, so a failed write leaves
                                    // index pointing at the packet that was not delivered.
                                    index++;
                                    try {
                                        data = L4Comm.toByteArray(stringArray[index]);
                                        DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        endPush();
                                    }
                                }else{
                                    endPush();
                                }
                            }
                        }
                        break;
                    // The watch's 5a051601 acknowledges the head (cmd 16). It moves on only while
                    // the head is the current packet, so no packet is followed twice.
                    case "onCharacteristicChanged":
                        //接收消息
                        String line = L4Comm.toHexString(txRx_data);
                        if(line.contains("5a051601") && index == 0){
                            lastStepAt = SystemClock.uptimeMillis();
                            if(index<stringArray.length-1){
                                index++;
                                try {
                                    data = L4Comm.toByteArray(stringArray[index]);
                                    DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    endPush();
                                }
                            }
                        }
                        break;
                }
                // Always returns false, whatever the event.
                return false;
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int status, int mtu) {
                TJDLog.log("onMtuChanged:"+status+"///"+mtu);
            }
        });

        // Must run before the first write below.
        L4Comm.BrltDialPushInit();

        DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, bytes);
    }

}
