/*
 * Runs in the background to reconnect to a known Bluetooth watch. When created, it registers an
 * L4M Bluetooth status receiver, takes the system Bluetooth adapter, and records the phone's model
 * and brand. On destroy it unregisters that receiver. Its BLE scan callback looks for the MAC
 * address that L4M reports as connected; on a match while isConnect is set, it saves the device
 * and binds to and starts DevBt_Service. The binding callback then initialises that service, asks
 * it to connect BLE, and unbinds at once.
 */
package com.sytenia.mactive.services;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.sytenia.mactive.utils.VersionUtil;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.cylalia.watch.L4M;

public class ConnService extends Service {

    public static final String TAG = "ConnService";
    public static int connectCount = 0;
    public Context mContext;

    private static final long SCAN_PERIOD = 1000 * 10;// 10 seconds
    private BluetoothAdapter mBluetoothAdapter;
    private String mSysModle = "";
    private String mDeviceBrand = "";
    public static int connectTick = 0;// 当前连接接口调用次数
    private static boolean control;

    // 接收广播，用于更新 界面状态
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String add, String data) {

            if (data.contains("Connecting")) {
            } else if (data.contains("BT_BLE_Connected")) {
            } else if (data.contains("close")) {
            }
        }
    };

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate----");
        super.onCreate();
        mContext = this;
        // mContext must be assigned before this call, because initReceiver hands it to L4M for the
        // registration.
        initReceiver();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        mSysModle = VersionUtil.getSystemModel();
        mDeviceBrand = VersionUtil.getDeviceBrand();

    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mContext, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mContext, DataReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate so L4M stops delivering status to a destroyed
        // service.
        unReceiver();
        super.onDestroy();
    }

    Handler mHandler = new Handler();

    /**
     * One-shot gate for the scan callback: it is cleared after the first matching device triggers
     * a bind, so later results for the same address do nothing until it is set again.
     */
    private boolean isConnect = false;
    private boolean en_ScanBle = false;
    private boolean en_ScanBt = false;
    private DevBt_Service mBTService;
    /**
     * Receives the DevBt_Service instance after bindService in the scan callback, drives one
     * connection attempt and then drops the binding.
     */
    private ServiceConnection bt_conn_toService = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {

            mBTService = ((DevBt_Service.LocalBinder) rawBinder).getService();

            mBTService.init_data_ex();// 初始化一次
            mBTService.en_connect(0);

            Log.e(TAG, "ConnService 176 调用 connectBLE()");
            mBTService.connectBLE(null); // 连接ble设备

            // Unbinding right away is only safe because the scan callback also called
            // startService, so DevBt_Service keeps running after this binding ends.
            unbindService(bt_conn_toService);

        }

        public void onServiceDisconnected(ComponentName classname) {}

    };

    private void Bt_scanLeDevice(final boolean enable) {
    }

    /**
     * bt4.0 扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bd, int rssi, byte[] scanRecord) {

            try {

                String address_to_link = L4M.GetConnectedMAC();

                // 判断用户在系统是否拒绝蓝牙权限
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                String name = bd.getName(); // 获取名称
                String address = bd.getAddress(); // 获取物理地址

                // With no stored MAC there is nothing to compare against, so every scan result is
                // ignored.
                if (TextUtils.isEmpty(address_to_link)) {
                    return;
                }

                // A plain equals, so the stored MAC must match the adapter's address string
                // exactly, case included.
                if (address_to_link.equals(address)) {

                    Bt_scanLeDevice(false);// 发现设备，停止扫描

                    if (isConnect) {
                        DevBt_Mgr.SaveConnectedAddr(address);
                        DevBt_Mgr.SaveConnectedName(name);

                        Intent intent = new Intent(mContext, DevBt_Service.class);

                        bindService(intent, bt_conn_toService, 0x001);// BIND_AUTO_CREATE
                        startService(intent); // start the service and keep it running

                        isConnect = false;
                        Log.e(TAG, "Find device---- " + address_to_link);
                    }

                }

            } catch (Exception exception) {
                // Any failure is logged here and goes no further, so the callback never throws
                // back into the Bluetooth scan.
                Log.e(TAG, "Exception---- " + exception.getMessage(), exception);
            }
        }
    };

}
