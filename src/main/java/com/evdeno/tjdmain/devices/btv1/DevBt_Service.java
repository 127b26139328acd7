package com.evdeno.tjdmain.devices.btv1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evdeno.tjdmain.icentre.ICC;

/**
 * The service that holds the watch link. Callers bind it and run
 * init_data_ex(); en_connect(0); connectBLE(null) to connect to the saved watch.
 */
public class DevBt_Service extends Service {

    public class LocalBinder extends Binder {
        public DevBt_Service getService() {
            return DevBt_Service.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        DevBt_Mgr.getMe().mBt_service = this;
    }

    @Override
    public void onDestroy() {
        if (DevBt_Mgr.getMe().mBt_service == this)
            DevBt_Mgr.getMe().mBt_service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** Makes this service the manager's service and gives the SDK a context if it has none. */
    public void init_data_ex() {
        if (ICC.getContext() == null)
            ICC.initContext(this);
        DevBt_Mgr.getMe().mBt_service = this;
    }

    /** Allows connecting again after a manual disconnect (mode 0: BLE). */
    public void en_connect(int mode) {
        DevBt_Mgr.getMe().ManualDisconn_Set(false);
    }

    /** Connects to addr, or to the saved address when addr is null. */
    public void connectBLE(String addr) {
        DevBt_Mgr.getMe().connect(this, addr);
    }

    /** Disconnects; no automatic reconnect follows. */
    public void close_Client() {
        DevBt_Mgr.getMe().close();
    }
}
