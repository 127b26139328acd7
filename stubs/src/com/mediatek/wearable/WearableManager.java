// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): keeps the working mode, the chosen remote
// device, the controllers and listeners. This app's watch is BLE and no classic (SPP) link is made here:
// connect() reports a failed connection, the state stays STATE_NONE, and no classic scan finds anything.
// Listener calls run on the main thread.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {
    public static final int MODE_SPP = 0;
    public static final int MODE_DOGP = 1;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECT_FAIL = 4;

    private static WearableManager sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Controller> mControllers = new ArrayList<>();
    private final List<WearableListener> mListeners = new ArrayList<>();
    private int mWorkingMode = MODE_SPP;
    private BluetoothDevice mRemoteDevice;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    public boolean init(boolean autoConnect, Context context, String appName, int configXml) {
        return true;
    }

    public int getWorkingMode() {
        return mWorkingMode;
    }

    public void switchMode() {
        mWorkingMode = mWorkingMode == MODE_SPP ? MODE_DOGP : MODE_SPP;
        final int mode = mWorkingMode;
        for (final WearableListener l : listeners()) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    l.onModeSwitch(mode);
                }
            });
        }
    }

    public synchronized void addController(Controller controller) {
        if (controller != null && !mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public synchronized void removeController(Controller controller) {
        mControllers.remove(controller);
    }

    /** Classic discovery is not run for the BLE watch; nothing is ever reported through onDeviceScan. */
    public void scanDevice(boolean start) {
    }

    public void setRemoteDevice(final BluetoothDevice device) {
        mRemoteDevice = device;
        for (final WearableListener l : listeners()) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    l.onDeviceChange(device);
                }
            });
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return mRemoteDevice;
    }

    /** The BLE side of a dual-mode watch; the BLE watch is handled outside this SDK, so none. */
    public BluetoothDevice getLERemoteDevice() {
        return null;
    }

    public void connect() {
        if (mRemoteDevice == null) return;
        for (final WearableListener l : listeners()) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnectChange(STATE_CONNECTING, STATE_CONNECT_FAIL);
                }
            });
        }
    }

    public synchronized void registerWearableListener(WearableListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private synchronized List<WearableListener> listeners() {
        return new ArrayList<>(mListeners);
    }
}
