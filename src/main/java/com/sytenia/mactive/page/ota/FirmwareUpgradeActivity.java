package com.sytenia.mactive.page.ota;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.selmero.iot_libs.OtaAgentPolicy;
import com.selmero.iot_libs.info.VersionInfo;
import com.squareup.okhttp.Request;
import com.sytenia.mactive.Applct;
import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.BaseActivity;
import com.sytenia.mactive.page.ota.service.BluetoothLeService;
import com.sytenia.mactive.page.ota.utils.GattManager;
import com.sytenia.mactive.page.ota.utils.GattProfile;
import com.sytenia.mactive.page.ota.utils.GattProtocol;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.FirmwareUpgradeDialog;
import com.utils.okhttp.OkHttpClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Firmware upgrade of the connected watch. It reads the watch's device information over GATT and
 * hands it to GattManager, which commits it to the OTA agent; the agent then asks the firmware
 * server for an update and fills VersionInfo (deltaID, md5sum). When one is offered, the package
 * is downloaded from the same server, {OtaAgentPolicy.serverUrl}ota/download?deltaID=&lt;deltaID&gt;,
 * into the agent's update path and sent through GattManager while a FirmwareUpgradeDialog shows
 * the progress.
 */
public class FirmwareUpgradeActivity extends BaseActivity implements View.OnClickListener, BluetoothLeService.onGattStateListener {

    /**
     * The agent's answer is awaited for CHECK_TRIES * CHECK_INTERVAL_MS.
     */
    private static final int CHECK_TRIES = 30;
    private static final long CHECK_INTERVAL_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView tv_version;
    private TextView tv_state;
    private Button btn_upgrade;
    private FirmwareUpgradeDialog mDialog;
    private BluetoothLeService mBluetoothLeService;
    private boolean mBound = false;
    private HashMap<String, String> mDeviceInfo;
    private int mCheckTries;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof BluetoothLeService.LocalBinder)) {
                return;
            }
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            GattManager.getInstance().setBluetoothLeService(mBluetoothLeService);
            mBluetoothLeService.setOnGattStateListener(FirmwareUpgradeActivity.this);
            if (!mBluetoothLeService.connect(DevBt_Mgr.GetConnectedAddr())) {
                showState(getString(R.string.strId_not_conn));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);

        findViewById(R.id.btn_left).setOnClickListener(this);
        tv_version = findViewById(R.id.tv_version);
        tv_state = findViewById(R.id.tv_state);
        btn_upgrade = findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(this);
        btn_upgrade.setEnabled(false);

        showState("Reading the watch firmware...");
        mBound = bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.setOnGattStateListener(null);
            mBluetoothLeService.setOnCharacteristicWriteListener(null);
        }
        mHandler.removeCallbacks(mCheckAnswer);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_upgrade:
                download();
                break;
        }
    }

    private void showState(String state) {
        tv_state.setText(state);
    }

    // ---- GATT: device information ----

    @Override
    public void onServicesDiscovered(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService service = success && mBluetoothLeService != null
                        ? mBluetoothLeService.getGattServices(GattProfile.UUID_SERVICE_READ.toString()) : null;
                BluetoothGattCharacteristic info = service == null ? null
                        : service.getCharacteristic(GattProfile.UUID_CHARACTERISTIC_DEVICE_INFO);
                if (info == null || !mBluetoothLeService.readCharacteristic(info)) {
                    showState("This watch does not support firmware upgrade");
                }
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (!GattProfile.UUID_CHARACTERISTIC_DEVICE_INFO.equals(characteristic.getUuid())) {
            return;
        }
        final String deviceInfo = value == null ? "" : new String(value);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDeviceInfo(deviceInfo);
            }
        });
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null || !mDialog.isShowing()) {
                    showState(getString(R.string.strId_not_conn));
                }
            }
        });
    }

    /**
     * deviceInfo is the watch's "key=value;..." text, e.g.
     * "mid=...;oem=...;models=...;platform=...;version=...;device_type=...;product_id=...;product_secret=...".
     */
    private void onDeviceInfo(String deviceInfo) {
        mDeviceInfo = parseFields(deviceInfo, ";");
        tv_version.setText(mDeviceInfo.get("version"));
        // A previous check's answer must not count for this one.
        VersionInfo.getInstance().deltaID = "";
        VersionInfo.getInstance().md5sum = "";
        if (!GattManager.getInstance().initDeviceInfo(deviceInfo)) {
            showState("The watch firmware information is incomplete");
            return;
        }
        showState("Checking for updates...");
        mCheckTries = 0;
        mHandler.postDelayed(mCheckAnswer, CHECK_INTERVAL_MS);
    }

    private final Runnable mCheckAnswer = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(VersionInfo.getInstance().deltaID)) {
                showState("A new firmware is available");
                btn_upgrade.setEnabled(true);
            } else if (++mCheckTries < CHECK_TRIES) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                showState("No new firmware");
            }
        }
    };

    // ---- server: download ----

    /**
     * The package is saved where the OTA agent was told to keep it
     * (Applct.s_update_package_absolute_path).
     */
    private void download() {
        btn_upgrade.setEnabled(false);
        showDialog("Downloading...");
        final File target = new File(Applct.s_update_package_absolute_path);
        String url = Uri.parse(OtaAgentPolicy.serverUrl).buildUpon().appendEncodedPath("ota/download")
                .appendQueryParameter("deltaID", VersionInfo.getInstance().deltaID).build().toString();
        OkHttpClientManager.downloadAsynBin(url, target.getParent(), target.getName(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showFailed();
                    }

                    @Override
                    public void onResponse(String path) {
                        if (!md5Matches(path, VersionInfo.getInstance().md5sum)) {
                            showFailed();
                            return;
                        }
                        transfer(path);
                    }
                });
    }

    // ---- watch: transfer ----

    private void transfer(String path) {
        mDialog.setTitle("Upgrading...");
        mDialog.setPercent(0);
        boolean started = GattManager.getInstance().sendFile(path, new GattProtocol.sendFileCallback() {
            @Override
            public void on_progress(final int total, final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At 100 the dialog hides its bar; that is left to on_finished.
                        int percent = total <= 0 ? 0 : (int) (progress * 100L / total);
                        if (mDialog != null) {
                            mDialog.setPercent(Math.min(percent, 99));
                        }
                    }
                });
            }

            @Override
            public void on_finished(final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == GattProtocol.send_file_state_success) {
                            mDialog.setPercent(100);
                            mDialog.setTitle("Upgrade sent. The watch restarts to install it.");
                            mDialog.setCancelable(true);
                            showState("Upgrade sent");
                        } else {
                            showFailed();
                        }
                    }
                });
            }
        });
        if (!started) {
            showFailed();
        }
    }

    private void showDialog(String title) {
        if (mDialog == null) {
            mDialog = new FirmwareUpgradeDialog(this);
            mDialog.setCancelable(false);
        }
        mDialog.show();
        // The dialog's views exist only once it is shown.
        mDialog.setTitle(title);
    }

    private void showFailed() {
        String text = getString(R.string.firmware_upgrade_err_text);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setTitle(text);
            mDialog.setCancelable(true);
        }
        showState(text);
        btn_upgrade.setEnabled(!TextUtils.isEmpty(VersionInfo.getInstance().deltaID));
    }

    /**
     * Whether the file's MD5 digest equals the expected hex text.
     */
    private static boolean md5Matches(String path, String expected) {
        if (path == null || TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * "key=value" fields split by the separator; fields without '=' are skipped.
     */
    private static HashMap<String, String> parseFields(String text, String separator) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String field : text.split(separator)) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                map.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
            }
        }
        return map;
    }
}
