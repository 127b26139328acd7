package com.jalrarel.app.thirdparty;

import android.util.Log;

import com.mediatek.wearable.Controller;

/**
 * Exchanges "EXCD" text commands (a header "NAME name 0 0 &lt;payload length&gt; " followed by the
 * payload) with a Bluetooth-classic watch over the wearable link; replies go to the callback as
 * (command name, payload). The wearable manager of this build makes no classic link (the watch is
 * BLE), so nothing is sent and no reply arrives.
 */
public class EXCDController extends Controller {
    private static final String TAG = "EXCDController";

    public interface EXCDControllercCB {
        void on(String cmd, String rec);
    }

    private static EXCDController sInstance;
    private EXCDControllercCB mCb;

    private EXCDController() {
        super(TAG);
    }

    public static synchronized EXCDController getInstance() {
        if (sInstance == null) {
            sInstance = new EXCDController();
        }
        return sInstance;
    }

    /**
     * A new callback replaces the previous one.
     */
    public void SetCtrCb(EXCDControllercCB cb) {
        mCb = cb;
    }

    public void send(String head, byte[] data, boolean response, boolean progress, int priority) {
        Log.w(TAG, "no classic link, not sent: " + head + new String(data));
    }
}
