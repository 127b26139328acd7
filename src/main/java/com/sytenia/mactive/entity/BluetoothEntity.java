package com.sytenia.mactive.entity;

import android.bluetooth.BluetoothDevice;

/** A device found by the scan, with its signal strength. */
public class BluetoothEntity {
    private int rssi;
    private BluetoothDevice bluetoothDevice;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
