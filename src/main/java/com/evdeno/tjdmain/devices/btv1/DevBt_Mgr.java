package com.evdeno.tjdmain.devices.btv1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evdeno.tjdmain.L0M;
import com.evdeno.tjdmain.devices.DeviceManager;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The watch link: one BLE GATT connection with a text channel (service 18E0, characteristic 2E01,
 * "$LHBT ... #" lines) and a binary channel (service 30A0, write 3A01, notify 3A00/3A01).
 *
 * Every GATT callback is posted to the main looper before any SDK logic or listener runs. GATT
 * operations (characteristic writes, descriptor writes, MTU requests) go through one queue, one at
 * a time. Text lines are cut into writes of MTU - 3 bytes; inbound notifications on the text
 * characteristic are joined and split into "$...#" lines.
 *
 * Inbound text line: the atom with the longest key the payload starts with gets IData(whole line);
 * if the line completes a pending request of one of the SDK's own keys (DeviceManager), the
 * BTPP_Listener gets that exact key, otherwise the raw line; the second listener always gets the
 * raw line. A request not answered in time reaches the listener as "TimerOut". For a watch with
 * only the binary channel (remote type 1) 5A notifications reach the listener as hex.
 *
 * Send results: 0 sent, -1 not connected (try again later), -2 a full sync is running
 * (are synchronising), -3 the channel's characteristic is missing, -4 nothing to send.
 *
 * The reply formats the watch uses for GET_0 to GET_4 are listed in DeviceManager. The sync
 * (SysnALLData, also run after connecting when auto sync is on) asks in turn: X0,GET,1 (today),
 * X0,GET,2 (steps per hour), X0,GET,3 (sleep), X0,GET,4 (heart rate, blood pressure), X0,GET,6
 * (ECG records), X0,GET,7 (battery), X0,GET,8 (blood oxygen), X0,GET,9 (temperature); each step
 * waits for its reply (or END line) or its time-out. After connecting, X0,GET,0 is always asked
 * first.
 */
public class DevBt_Mgr {
    private static final String TAG = "DevBt_Mgr";
    private static final String PREFS = "DevBt_Mgr";

    private static DevBt_Mgr me;

    public static DevBt_Mgr getMe() {
        if (me == null)
            me = new DevBt_Mgr();
        return me;
    }

    public static DevBt_Mgr getInstance() {
        return getMe();
    }

    /** Link state: Connect_flag 0 disconnected, 1 connecting, 2 connected; RemoteDeviceType 0 text, 1 binary. */
    public static class BT_STN {
        public static int Connect_flag = 0;
        public static int RemoteDeviceType = 0;

        public static void Reset() {
            Connect_flag = 0;
            RemoteDeviceType = 0;
        }
    }

    public interface OnBLEIOListener {
        void OnRssiChanged(int rssi);

        boolean onIOData(String action, UUID svc, UUID chr, byte[] data, String status);

        void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
    }

    private static int mAutoSync = 0;
    private static boolean mReConnect = true;
    private static int mSendMode = 0;
    private static int mRecMode = 0;
    private static UUID mSvc0 = uuid16("18E0");
    private static UUID mChr0 = uuid16("2E01");
    private static final UUID SVC_BRLT = uuid16("30A0");
    private static final UUID CHR_BRLT_W = uuid16("3A01");
    private static final UUID CHR_BRLT_R = uuid16("3A00");
    private static final UUID CCCD = uuid16("2902");
    private static final int RECONNECT_MS = 5000;
    private static final int OP_WATCHDOG_MS = 3000;
    private static final String[] SYNC_ALL = {BtPP_CH.CMD_X0_GET_1, BtPP_CH.CMD_X0_GET_2, BtPP_CH.CMD_X0_GET_3,
            BtPP_CH.CMD_X0_GET_4, "X0,GET,6", "X0,GET,7", "X0,GET,8", "X0,GET,9"};

    private static String sAddr;
    private static String sName;

    public DevBt_Service mBt_service;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mTextChr;
    private int mMtu = 23;
    private int mRemoteType = 0;
    private boolean mManualDisconn = false;
    private BtPP_CH.BTPP_Listener mPP;
    private BtPP_CH.BTPP_Listener mPP2;
    private OnBLEIOListener mIO;
    private final ByteArrayOutputStream mRx = new ByteArrayOutputStream();

    private final LinkedList<Op> mOps = new LinkedList<>();
    private Op mCur;
    private int mGapMs = 0;
    private int mDelayMs = 0;
    private long mLastOpEnd = 0;

    private final Map<String, Pending> mPending = new HashMap<>();

    private LinkedList<String> mSyncSteps;
    private boolean mSyncing = false;
    private boolean mSyncData = false;
    private String mSyncKey;

    private BroadcastReceiver mAdapterReceiver;
    private Context mReceiverCtx;

    private static class Op {
        int kind; // 0 characteristic write, 1 descriptor write, 2 MTU request, 3 run
        BluetoothGattCharacteristic c;
        BluetoothGattDescriptor d;
        byte[] v;
        int mtu;
        Runnable r;
    }

    private static class Pending {
        int mode;
        int timeoutMs;
        Runnable timer;
    }

    private DevBt_Mgr() {
        DeviceManager.RegisterAtoms();
    }

    static UUID uuid16(String s16) {
        return UUID.fromString("0000" + s16 + "-0000-1000-8000-00805f9b34fb");
    }

    // ------------------------------------------------------------------ settings

    public static void Set_Enable_AutoSync(int en) {
        mAutoSync = en;
    }

    public static void Set_DevType0_UUID(String svc16, String chr16) {
        mSvc0 = uuid16(svc16);
        mChr0 = uuid16(chr16);
    }

    public static void Set_EnableReConnect(boolean en) {
        mReConnect = en;
    }

    /** send 0: write with response, 1: without; rec 0: notifications, 1: indications. */
    public static void Set_Send_Rec_Mode(int send, int rec) {
        mSendMode = send;
        mRecMode = rec;
    }

    /** Pause of intervalMs between queued GATT operations, and delayMs before the next one starts. */
    public void SetSendQueueTime(int intervalMs, int delayMs) {
        mGapMs = intervalMs;
        mDelayMs = delayMs;
    }

    // ------------------------------------------------------------------ saved watch

    private static SharedPreferences prefs() {
        Context c = ICC.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved watch address (kept across restarts), null if none was saved. */
    public static String GetConnectedAddr() {
        SharedPreferences sp = prefs();
        return sp == null ? sAddr : sp.getString("ConnectedAddr", sAddr);
    }

    public static String GetConnecteddName() {
        SharedPreferences sp = prefs();
        return sp == null ? sName : sp.getString("ConnectedName", sName);
    }

    public static void SaveConnectedAddr(String addr) {
        sAddr = addr;
        SharedPreferences sp = prefs();
        if (sp != null)
            sp.edit().putString("ConnectedAddr", addr).apply();
    }

    public static void SaveConnectedName(String name) {
        sName = name;
        SharedPreferences sp = prefs();
        if (sp != null)
            sp.edit().putString("ConnectedName", name).apply();
    }

    // ------------------------------------------------------------------ life cycle

    /** Follows the Bluetooth adapter: off drops the link, on reconnects to the saved watch (once per application). */
    public void initReceiver(Context c) {
        if (mAdapterReceiver != null && mReceiverCtx == c)
            return;
        if (mAdapterReceiver != null && mReceiverCtx != null) {
            try {
                mReceiverCtx.unregisterReceiver(mAdapterReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered by the platform
            }
        }
        mReceiverCtx = c;
        mAdapterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int st = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (st == BluetoothAdapter.STATE_OFF && mGatt != null)
                    linkLost(mGatt);
                else if (st == BluetoothAdapter.STATE_ON)
                    scheduleReconnect();
            }
        };
        c.registerReceiver(mAdapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** Registers the SDK's own request atoms (again). */
    public void en_EGI() {
        DeviceManager.RegisterAtoms();
    }

    /** Reconnects to the saved watch at start-up. */
    public void Connection_Recovery_null() {
        String a = GetConnectedAddr();
        if (a != null && !a.isEmpty() && BT_STN.Connect_flag == 0 && ICC.getContext() != null)
            connect(ICC.getContext(), null);
    }

    /** A manual disconnect also ends a link the service did not open (the start-up reconnect). */
    public void ManualDisconn_Set(boolean manual) {
        mManualDisconn = manual;
        if (manual && mGatt != null)
            close();
        else if (manual)
            mHandler.removeCallbacks(mReconnectTask);
    }

    public void SetPPListener(BtPP_CH.BTPP_Listener l) {
        mPP = l;
    }

    public void SetPPListener2(BtPP_CH.BTPP_Listener l) {
        mPP2 = l;
    }

    /** Clears a listener slot only while it still holds l, so a leaving screen frees no later one's. */
    public void ClearPPListener(BtPP_CH.BTPP_Listener l) {
        if (mPP == l) mPP = null;
    }

    public void ClearPPListener2(BtPP_CH.BTPP_Listener l) {
        if (mPP2 == l) mPP2 = null;
    }

    public void SetOnIOCallback(OnBLEIOListener l) {
        mIO = l;
    }

    public int GetRemoteType() {
        return mRemoteType;
    }

    public int GetRemoteVer() {
        return DevicePara.GetRemoteVer();
    }

    /** Connects to addr, or to the saved address when addr is null. */
    void connect(Context ctx, String addr) {
        if (addr == null)
            addr = GetConnectedAddr();
        if (addr == null || addr.isEmpty())
            return;
        BluetoothManager bm = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter ad = bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (ad == null || !ad.isEnabled())
            return;
        mHandler.removeCallbacks(mReconnectTask);
        dropGatt();
        mManualDisconn = false;
        BT_STN.Connect_flag = 1;
        BroadcastToUi(ICC_Contents.ToUi_D0, "Connecting");
        BluetoothDevice dev = ad.getRemoteDevice(addr);
        L0M.d(TAG, "connect " + addr);
        if (Build.VERSION.SDK_INT >= 23)
            mGatt = dev.connectGatt(ctx.getApplicationContext(), false, mGattCb, BluetoothDevice.TRANSPORT_LE);
        else
            mGatt = dev.connectGatt(ctx.getApplicationContext(), false, mGattCb);
    }

    /** Disconnects on request: no reconnect follows. */
    void close() {
        mManualDisconn = true;
        mHandler.removeCallbacks(mReconnectTask);
        dropGatt();
        BT_STN.Connect_flag = 0;
        BroadcastToUi(ICC_Contents.ToUi_D0, "close");
    }

    private void dropGatt() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
        }
        mGatt = null;
        mTextChr = null;
        resetLink();
    }

    private void resetLink() {
        mOps.clear();
        mCur = null;
        mHandler.removeCallbacks(mWatchdog);
        for (Pending p : mPending.values())
            if (p.timer != null)
                mHandler.removeCallbacks(p.timer);
        mPending.clear();
        mSyncing = false;
        mSyncSteps = null;
        mRx.reset();
        mMtu = 23;
        BtPP_CH.FrameMax = 20;
        BTManager.Me().mRemoteLeAEDev = null;
        DeviceManager.OnDisconnected();
    }

    private void linkLost(BluetoothGatt g) {
        if (g != mGatt)
            return;
        g.close();
        mGatt = null;
        mTextChr = null;
        resetLink();
        BT_STN.Connect_flag = 0;
        BroadcastToUi(ICC_Contents.ToUi_D0, "Disconn");
        scheduleReconnect();
    }

    private void scheduleReconnect() {
        mHandler.removeCallbacks(mReconnectTask);
        if (mReConnect && !mManualDisconn)
            mHandler.postDelayed(mReconnectTask, RECONNECT_MS);
    }

    private final Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            Context c = mBt_service != null ? mBt_service : ICC.getContext();
            if (BT_STN.Connect_flag == 0 && !mManualDisconn && c != null)
                connect(c, null);
        }
    };

    private void onServices(BluetoothGatt g) {
        BluetoothGattService s0 = g.getService(mSvc0);
        BluetoothGattService sb = g.getService(SVC_BRLT);
        mTextChr = s0 == null ? null : s0.getCharacteristic(mChr0);
        mRemoteType = (mTextChr == null && sb != null) ? 1 : 0;
        BT_STN.RemoteDeviceType = mRemoteType;
        if (mTextChr != null)
            En_CharaNotification(mTextChr, true);
        if (sb != null) {
            if (sb.getCharacteristic(CHR_BRLT_R) != null)
                En_CharaNotification(sb.getCharacteristic(CHR_BRLT_R), true);
            if (sb.getCharacteristic(CHR_BRLT_W) != null)
                En_CharaNotification(sb.getCharacteristic(CHR_BRLT_W), true);
        }
        Op op = new Op();
        op.kind = 3;
        op.r = new Runnable() {
            @Override
            public void run() {
                onReady();
            }
        };
        enqueue(op);
    }

    private void onReady() {
        BTManager.Me().mRemoteLeAEDev = new BTManager.RemoteLeAEDev();
        BT_STN.Connect_flag = 2;
        BroadcastToUi(ICC_Contents.ToUi_D0, "BT_BLE_Connected");
        startSync(true, mAutoSync == 1 && !ICCManager.IsLocked());
    }

    // ------------------------------------------------------------------ GATT callbacks

    private final BluetoothGattCallback mGattCb = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != mGatt)
                        return;
                    if (newState == BluetoothProfile.STATE_CONNECTED)
                        g.discoverServices();
                    else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                        linkLost(g);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == mGatt)
                        onServices(g);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != mGatt)
                        return;
                    byte[] v = c.getValue();
                    if (mCur != null && mCur.kind == 0 && mCur.c.getUuid().equals(c.getUuid())) {
                        v = mCur.v;
                        opDone();
                    }
                    if (!isText(c) && mIO != null)
                        mIO.onIOData("onCharacteristicWrite", c.getService() == null ? null : c.getService().getUuid(),
                                c.getUuid(), v, status == BluetoothGatt.GATT_SUCCESS ? "OK" : String.valueOf(status));
                    processNext();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == mGatt && mCur != null && mCur.kind == 1) {
                        opDone();
                        processNext();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] v = c.getValue();
            notified(g, c, v == null ? new byte[0] : Arrays.copyOf(v, v.length));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            notified(g, c, value == null ? new byte[0] : Arrays.copyOf(value, value.length));
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != mGatt)
                        return;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mMtu = mtu;
                        BtPP_CH.FrameMax = mtu - 3;
                    }
                    if (mCur != null && mCur.kind == 2)
                        opDone();
                    if (mIO != null)
                        mIO.onMtuChanged(g, mtu, status);
                    processNext();
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIO != null)
                        mIO.OnRssiChanged(rssi);
                }
            });
        }
    };

    private void notified(final BluetoothGatt g, final BluetoothGattCharacteristic c, final byte[] v) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (g != mGatt)
                    return;
                if (isText(c)) {
                    textIn(v);
                    return;
                }
                if (mIO != null)
                    mIO.onIOData("onCharacteristicChanged", c.getService() == null ? null : c.getService().getUuid(),
                            c.getUuid(), v, "OK");
                if (mRemoteType == 1 && v.length > 0 && v[0] == (byte) 0x5A) {
                    String hex = toHex(v);
                    if (mPP != null)
                        mPP.Pro(0, 0, hex);
                    if (mPP2 != null)
                        mPP2.Pro(0, 0, hex);
                }
            }
        });
    }

    private boolean isText(BluetoothGattCharacteristic c) {
        return c.getUuid().equals(mChr0) && (c.getService() == null || c.getService().getUuid().equals(mSvc0));
    }

    // ------------------------------------------------------------------ operation queue

    private void enqueue(Op op) {
        mOps.add(op);
        processNext();
    }

    private void opDone() {
        mCur = null;
        mHandler.removeCallbacks(mWatchdog);
        mLastOpEnd = SystemClock.uptimeMillis();
    }

    private final Runnable mWatchdog = new Runnable() {
        @Override
        public void run() {
            opDone();
            processNext();
        }
    };

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            processNext();
        }
    };

    @SuppressWarnings("deprecation")
    private void processNext() {
        if (mCur != null || mOps.isEmpty())
            return;
        if (mGatt == null) {
            mOps.clear();
            return;
        }
        long wait = mLastOpEnd + mGapMs + mDelayMs - SystemClock.uptimeMillis();
        if ((mGapMs > 0 || mDelayMs > 0) && wait > 0) {
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, wait);
            return;
        }
        mDelayMs = 0;
        Op op = mOps.poll();
        mCur = op;
        boolean ok = true;
        if (op.kind == 0) {
            op.c.setWriteType(mSendMode == 1 || (op.c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            op.c.setValue(op.v);
            ok = mGatt.writeCharacteristic(op.c);
        } else if (op.kind == 1) {
            op.d.setValue(op.v);
            ok = mGatt.writeDescriptor(op.d);
        } else if (op.kind == 2) {
            ok = mGatt.requestMtu(op.mtu);
        } else {
            opDone();
            op.r.run();
            processNext();
            return;
        }
        if (!ok) {
            opDone();
            mHandler.post(mNext);
        } else {
            mHandler.postDelayed(mWatchdog, OP_WATCHDOG_MS);
        }
    }

    // ------------------------------------------------------------------ raw GATT access

    public BluetoothGattCharacteristic get_GattCharaFrommService(String svcUuid, String chrUuid) {
        if (mGatt == null)
            return null;
        BluetoothGattService s = mGatt.getService(UUID.fromString(svcUuid));
        return s == null ? null : s.getCharacteristic(UUID.fromString(chrUuid));
    }

    public void En_CharaNotification(BluetoothGattCharacteristic c, boolean en) {
        if (mGatt == null || c == null)
            return;
        mGatt.setCharacteristicNotification(c, en);
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        if (d == null)
            return;
        Op op = new Op();
        op.kind = 1;
        op.d = d;
        op.v = !en ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : mRecMode == 1 ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        enqueue(op);
    }

    public void write_Chara(BluetoothGattCharacteristic c, byte[] value) {
        if (mGatt == null || c == null || value == null)
            return;
        Op op = new Op();
        op.kind = 0;
        op.c = c;
        op.v = value;
        enqueue(op);
    }

    public void requestMtu(int mtu) {
        if (mGatt == null)
            return;
        Op op = new Op();
        op.kind = 2;
        op.mtu = mtu;
        enqueue(op);
    }

    public void BroadcastToUi(String extraKey, String value) {
        Context c = ICC.getContext();
        if (c == null)
            return;
        Intent i = new Intent(ICC_Contents.ToUi);
        i.setPackage(c.getPackageName());
        i.putExtra(extraKey, value);
        c.sendBroadcast(i);
    }

    // ------------------------------------------------------------------ commands

    /** Sends lines: "$..." text lines on the text channel, anything else as a hex frame on 3A01. */
    public int OCmd(int mode, String name, String[] lines, int timeoutMs) {
        int r = state(false);
        return r != 0 ? r : send(mode, lines, timeoutMs, true);
    }

    /** Sends the request of atom key (OData(mode, key, para)) and waits for its reply. */
    public int OCmder(int mode, int sub, String key, String para, int timeoutMs) {
        int r = state(false);
        return r != 0 ? r : request(mode, key, para, timeoutMs);
    }

    private int state(boolean internal) {
        if (BT_STN.Connect_flag != 2 || mGatt == null)
            return -1;
        if (mSyncing && !internal)
            return -2;
        return 0;
    }

    private int request(int mode, String key, String para, int timeoutMs) {
        BtPP_CH.PP_CMD_ATOM atom = BtPP_CH.GetAtom(key);
        if (atom == null) {
            if (key.matches("[0-9A-Fa-f]{2}")) {
                BluetoothGattCharacteristic w = get_GattCharaFrommService(SVC_BRLT.toString(), CHR_BRLT_W.toString());
                if (w == null)
                    return -3;
                for (String f : BtPP_CH.O_PP_Brlt(key, para))
                    write_Chara(w, fromHex(f));
                return 0;
            }
            String payload = para == null || para.isEmpty() ? key : key + "," + para;
            return send(mode, new String[]{BtPP_CH.O_PP_Text(payload)}, timeoutMs, true);
        }
        int r = send(mode, atom.cb.OData(mode, key, para), -1, false);
        if (r == 0)
            arm(key, mode, timeoutMs > 0 ? timeoutMs : timeoutMs == 0 ? atom.timeoutMs : 0);
        return r;
    }

    /** timeoutMs > 0 arms a time-out, 0 waits without one, < 0 expects no reply. */
    private int send(int mode, String[] lines, int timeoutMs, boolean arm) {
        boolean any = false;
        if (lines != null) {
            for (String line : lines) {
                if (line == null || line.isEmpty())
                    continue;
                if (line.startsWith("$")) {
                    if (mTextChr == null)
                        return -3;
                    byte[] b = line.getBytes(StandardCharsets.UTF_8);
                    int n = Math.max(1, mMtu - 3);
                    for (int i = 0; i < b.length; i += n)
                        write_Chara(mTextChr, Arrays.copyOfRange(b, i, Math.min(b.length, i + n)));
                    BtPP_CH.PP_CMD_ATOM atom = BtPP_CH.MatchAtom(PayloadOf(line));
                    if (arm && atom != null && timeoutMs >= 0)
                        arm(atom.key, mode, timeoutMs);
                } else {
                    BluetoothGattCharacteristic w = get_GattCharaFrommService(SVC_BRLT.toString(), CHR_BRLT_W.toString());
                    if (w == null)
                        return -3;
                    write_Chara(w, fromHex(line));
                }
                any = true;
            }
        }
        return any ? 0 : -4;
    }

    private void arm(final String key, int mode, int timeoutMs) {
        Pending old = mPending.get(key);
        if (old != null && old.timer != null)
            mHandler.removeCallbacks(old.timer);
        Pending p = new Pending();
        p.mode = mode;
        p.timeoutMs = timeoutMs;
        if (timeoutMs > 0) {
            p.timer = new Runnable() {
                @Override
                public void run() {
                    timedOut(key);
                }
            };
            mHandler.postDelayed(p.timer, timeoutMs);
        }
        mPending.put(key, p);
    }

    private void timedOut(String key) {
        Pending p = mPending.remove(key);
        if (p == null)
            return;
        L0M.d(TAG, "TimerOut " + key);
        if (mPP != null)
            mPP.Pro(p.mode, 0, "TimerOut");
        if (mPP2 != null)
            mPP2.Pro(p.mode, 0, "TimerOut");
        if (mSyncing && key.equals(mSyncKey))
            nextSyncStep();
    }

    /** The payload of "$LHBT <src> <dst> 0 <len> <payload>#", without the '#'. */
    public static String PayloadOf(String line) {
        String s = line;
        if (s.endsWith("#"))
            s = s.substring(0, s.length() - 1);
        if (s.startsWith("$")) {
            String[] p = s.split(" ", 6);
            s = p.length == 6 ? p[5] : "";
        }
        return s;
    }

    private void textIn(byte[] v) {
        mRx.write(v, 0, v.length);
        while (true) {
            byte[] b = mRx.toByteArray();
            int s = indexOf(b, (byte) '$', 0);
            if (s < 0) {
                mRx.reset();
                return;
            }
            int e = indexOf(b, (byte) '#', s);
            if (e < 0) {
                mRx.reset();
                mRx.write(b, s, b.length - s);
                return;
            }
            mRx.reset();
            mRx.write(b, e + 1, b.length - e - 1);
            lineIn(new String(b, s, e + 1 - s, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] b, byte x, int from) {
        for (int i = from; i < b.length; i++)
            if (b[i] == x)
                return i;
        return -1;
    }

    private void lineIn(String line) {
        L0M.d(TAG, "in " + line);
        String payload = PayloadOf(line);
        BtPP_CH.PP_CMD_ATOM atom = BtPP_CH.MatchAtom(payload);
        int mode = 0, had = 0;
        String cmd = line;
        boolean done = false;
        if (atom != null) {
            atom.cb.IData(0, atom.key, line);
            Pending p = mPending.get(atom.key);
            if (p != null) {
                mode = p.mode;
                had = 1;
                done = atom.flag != 1 || payload.startsWith(atom.key + ",END");
                if (done) {
                    mPending.remove(atom.key);
                    if (p.timer != null)
                        mHandler.removeCallbacks(p.timer);
                    if (DeviceManager.IsOwnKey(atom.key))
                        cmd = atom.key;
                } else if (p.timer != null) {
                    mHandler.removeCallbacks(p.timer);
                    mHandler.postDelayed(p.timer, p.timeoutMs);
                }
            } else if (atom.key.contains(",SEND,")) {
                send(0, atom.cb.OData(0, atom.key, ""), -1, false);
            }
        }
        if (mPP != null)
            mPP.Pro(mode, had, cmd);
        if (mPP2 != null)
            mPP2.Pro(mode, had, line);
        if (done && mSyncing && atom.key.equals(mSyncKey))
            nextSyncStep();
    }

    // ------------------------------------------------------------------ sync

    /** Asks the watch for all its stored data (see the class comment); ignored while a sync runs. */
    public void SysnALLData() {
        if (BT_STN.Connect_flag != 2 || mSyncing)
            return;
        startSync(false, true);
    }

    private void startSync(boolean info, boolean data) {
        mSyncSteps = new LinkedList<>();
        if (info)
            mSyncSteps.add(BtPP_CH.CMD_X0_GET_0);
        if (data)
            mSyncSteps.addAll(Arrays.asList(SYNC_ALL));
        if (mSyncSteps.isEmpty())
            return;
        mSyncing = true;
        mSyncData = data;
        if (data)
            UpdateUI.Update("Ui_PageData_Health", UpdateUI.SyncProgress, "1");
        nextSyncStep();
    }

    private void nextSyncStep() {
        while (mSyncSteps != null && !mSyncSteps.isEmpty()) {
            String key = mSyncSteps.poll();
            BtPP_CH.PP_CMD_ATOM atom = BtPP_CH.GetAtom(key);
            if (atom == null || state(true) != 0)
                continue;
            mSyncKey = key;
            if (request(0, key, "", atom.timeoutMs > 0 ? atom.timeoutMs : 3000) == 0)
                return;
        }
        mSyncing = false;
        mSyncKey = null;
        if (mSyncData)
            UpdateUI.Update("Ui_PageData_Health", UpdateUI.SyncProgress, "100");
        mSyncData = false;
    }

    // ------------------------------------------------------------------ hex

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format(Locale.US, "%02X", x & 0xff));
        return sb.toString();
    }

    static byte[] fromHex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(h.substring(i * 2, i * 2 + 2), 16);
        return b;
    }
}
