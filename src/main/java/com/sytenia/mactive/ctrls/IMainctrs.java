package com.sytenia.mactive.ctrls;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sytenia.mactive.services.IMainService;

/**
 * Starts and binds IMainService (find-phone alert, weather sync) for the whole app and keeps the
 * bound service in mIMainService, which stays null until the binding is made.
 */
public class IMainctrs {
    public static IMainctrs me_Ins;
    public static Application mApp;
    public IMainService mIMainService = null;
    private Application mBoundApp;

    private ServiceConnection mIMainServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof IMainService.MyServiceBinder) {
                mIMainService = ((IMainService.MyServiceBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIMainService = null;
        }
    };

    public static IMainctrs getMe() {
        if (me_Ins == null) {
            me_Ins = new IMainctrs();
        }
        return me_Ins;
    }

    /**
     * Also starts the service, since nothing else does on Android 6 and later.
     */
    public void SetApplication(Application iApp) {
        mApp = iApp;
        ISearchService_Init();
    }

    /**
     * Needs SetApplication first. The binding creates the service and keeps it running for the
     * life of the process (a plain start would be refused while the app is in the background).
     * Only the first call for an application binds; later ones do nothing.
     */
    public void ISearchService_Init() {
        if (mBoundApp == mApp) {
            return;
        }
        Intent intent = new Intent(mApp, IMainService.class);
        if (mApp.bindService(intent, mIMainServiceConn, Context.BIND_AUTO_CREATE)) {
            mBoundApp = mApp;
        }
    }
}
