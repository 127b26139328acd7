// Stand-in for the EasyBtPair library: watches Android's Bluetooth broadcasts (ACL connected, pairing request,
// bond state changes) and reports them to one callback. When the callback accepts a confirmation-type pairing
// request (returns 1), the pairing is confirmed; that needs BLUETOOTH_PRIVILEGED, which an ordinary app lacks,
// so then the system dialog stays in charge.
package com.lht.easybtpair;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class EasyBtPair {
    private static final String TAG = "EasyBtPair";
    /** Hidden BluetoothDevice extra with the reason a bond was removed. */
    private static final String EXTRA_REASON = "android.bluetooth.device.extra.REASON";
    private static final int UNBOND_REASON_AUTH_CANCELED = 3;
    private static final int UNBOND_REASON_REMOTE_AUTH_CANCELED = 8;

    public interface EasyBtPairCallback {
        void onConnected(BluetoothDevice device);

        void onSendPair(BluetoothDevice device);

        int onPaired(BluetoothDevice device);

        int onRequestPair(BluetoothDevice device, int eventcode);

        void onPairing(BluetoothDevice device);

        void onPairCancel(BluetoothDevice device);

        void onPairComplete(BluetoothDevice device);

        void onPairErr(BluetoothDevice device);
    }

    private static EasyBtPair sMe;
    private EasyBtPairCallback mCallback;
    private boolean mInited;

    public static synchronized EasyBtPair getMe() {
        if (sMe == null) {
            sMe = new EasyBtPair();
        }
        return sMe;
    }

    public void Init(Context context) {
        if (mInited) return;
        mInited = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        ContextCompat.registerReceiver(context.getApplicationContext(), mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    public void SetEasyBtPairCallback(EasyBtPairCallback callback) {
        mCallback = callback;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EasyBtPairCallback cb = mCallback;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (cb == null || device == null) return;
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                cb.onConnected(device);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                if (cb.onRequestPair(device, variant) == 1
                        && (variant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || variant == 3 /* CONSENT */)) {
                    try {
                        device.setPairingConfirmation(true);
                    } catch (SecurityException e) {
                        Log.w(TAG, "pairing confirmation needs BLUETOOTH_PRIVILEGED: " + e.getMessage());
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                if (state == BluetoothDevice.BOND_BONDING) {
                    cb.onPairing(device);
                } else if (state == BluetoothDevice.BOND_BONDED) {
                    cb.onPairComplete(device);
                } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                    int reason = intent.getIntExtra(EXTRA_REASON, 0);
                    if (reason == UNBOND_REASON_AUTH_CANCELED || reason == UNBOND_REASON_REMOTE_AUTH_CANCELED) {
                        cb.onPairCancel(device);
                    } else {
                        cb.onPairErr(device);
                    }
                }
            }
        }
    };
}
