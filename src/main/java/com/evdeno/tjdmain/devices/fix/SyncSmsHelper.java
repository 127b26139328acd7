package com.evdeno.tjdmain.devices.fix;

/**
 * Tells an interested party when an SMS sync to the watch begins and ends. Without a registered
 * callback a no-op one is returned, so callers never get null.
 */
public class SyncSmsHelper {
    private static SyncSmsHelper me;
    private OnSyncSmsCallback mCallback;

    public interface OnSyncSmsCallback {
        void onBeginSync();

        void onFinishSync();
    }

    private static final OnSyncSmsCallback NONE = new OnSyncSmsCallback() {
        @Override
        public void onBeginSync() {
        }

        @Override
        public void onFinishSync() {
        }
    };

    public static SyncSmsHelper getInstance() {
        if (me == null)
            me = new SyncSmsHelper();
        return me;
    }

    public void setOnSyncSmsCallback(OnSyncSmsCallback cb) {
        mCallback = cb;
    }

    public OnSyncSmsCallback getOnSyncSmsCallback() {
        return mCallback == null ? NONE : mCallback;
    }
}
