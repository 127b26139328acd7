package com.evdeno.tjdmain.devices.btv1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Spare bound service of the SDK; it offers nothing beyond its binder.
 */
public class _exService extends Service {
    private final IBinder mBinder = new MyServiceBinder();

    public class MyServiceBinder extends Binder {
        public _exService getService() {
            return _exService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void doSomething() {
    }
}
