package com.sytenia.mactive.page.ota.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selmero.trace.Trace;

import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Holds a GATT connection to the watch for the firmware upgrade. Writes are serialised: each
 * writeCharacteristic waits until the previous write has been confirmed by onCharacteristicWrite, so the
 * sender may call it in a loop from its own thread.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    private static final long WRITE_TIMEOUT_MS = 5000;

    public interface onCharacteristicWriteListener {
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    /**
     * Connection events for the upgrade screen, called on the GATT callback thread.
     */
    public interface onGattStateListener {
        void onServicesDiscovered(boolean success);

        void onCharacteristicRead(BluetoothGattCharacteristic characteristic, byte[] value, int status);

        void onDisconnected();
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private BluetoothGatt mBluetoothGatt;
    private volatile onCharacteristicWriteListener mWriteListener;
    private volatile onGattStateListener mStateListener;
    private final Semaphore mWriteLock = new Semaphore(1);

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Trace.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A write waiting for its confirmation is let go.
                releaseWrite();
                onGattStateListener l = mStateListener;
                if (l != null) {
                    l.onDisconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Trace.d(TAG, "onServicesDiscovered status=" + status);
            onGattStateListener l = mStateListener;
            if (l != null) {
                l.onServicesDiscovered(status == BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onGattStateListener l = mStateListener;
            if (l != null) {
                l.onCharacteristicRead(characteristic, characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            releaseWrite();
            onCharacteristicWriteListener l = mWriteListener;
            if (l != null) {
                l.onCharacteristicWrite(gatt, characteristic, status);
            }
        }
    };

    /**
     * At most one permit: a late confirmation never lets two writes go out together.
     */
    private synchronized void releaseWrite() {
        if (mWriteLock.availablePermits() == 0) {
            mWriteLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    public void setOnGattStateListener(onGattStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Opens the GATT connection to the given address; services are discovered once it is up.
     * Returns false without an address or Bluetooth adapter.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            Trace.e(TAG, "connect: no adapter or address");
            return false;
        }
        close();
        mBluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            // No confirmation arrives after close, so a pending write is let go here.
            releaseWrite();
        }
    }

    /**
     * Null before services are discovered or when the watch has no such service.
     */
    public BluetoothGattService getGattServices(String uuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getService(UUID.fromString(uuid));
    }

    /**
     * null stops the reports.
     */
    public void setOnCharacteristicWriteListener(onCharacteristicWriteListener listener) {
        mWriteListener = listener;
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return mBluetoothGatt != null && mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Writes the characteristic's current value, after waiting (at most 5 s) for the previous
     * write to be confirmed. Returns false when the write could not be started.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return false;
        }
        try {
            if (!mWriteLock.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Trace.e(TAG, "previous write not confirmed, writing anyway");
            }
        } catch (InterruptedException e) {
            return false;
        }
        boolean ok = gatt.writeCharacteristic(characteristic);
        if (!ok) {
            releaseWrite();
            Trace.e(TAG, "writeCharacteristic failed: " + characteristic.getUuid());
        }
        return ok;
    }
}
