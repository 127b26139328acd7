package com.jalrarel.app.thirdparty;

import com.mediatek.wearable.Controller;

/**
 * Controller for the watch's third-party (MRE) applications on the wearable link.
 */
public class MREEController extends Controller {

    private static MREEController sInstance;

    private MREEController() {
        super("MREEController");
    }

    public static synchronized MREEController getInstance() {
        if (sInstance == null) {
            sInstance = new MREEController();
        }
        return sInstance;
    }
}
