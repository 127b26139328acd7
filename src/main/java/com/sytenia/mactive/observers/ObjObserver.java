/*
 * Process-wide singleton that passes an ObjType message and an optional payload to every
 * registered callback. Callbacks stay in one shared set from registerCallback until
 * unRegisterCallback.
 */
package com.sytenia.mactive.observers;

import java.util.HashSet;

public class ObjObserver {
    private static final ObjObserver ourInstance = new ObjObserver();
    // 观察者，使用 HashSet 避免重复
    private HashSet<ObjCallback> objCallbacks = new HashSet<>();

    public static ObjObserver getInstance() {
        return ourInstance;
    }

    private ObjObserver() {
    }

    public void registerCallback(ObjCallback objCallback) {
        if (!objCallbacks.contains(objCallback)) {
            objCallbacks.add(objCallback);
        }
    }

    public void unRegisterCallback(ObjCallback objCallback) {
        if(objCallbacks.contains(objCallback)){
            objCallbacks.remove(objCallback);
        }
    }

    /**
     * 回调 interface
     */
    public interface ObjCallback {
        // 当发送通知时的回调接口
        void onObserver(ObjType objType, Object obj);
    }

    /**
     * 广播通知 回调
     */
    public void notifyObj(ObjType msg, Object obj) {
        // Loops over a copy, so a callback may register or unregister during delivery without
        // breaking the loop over the live set; HashSet order, and so call order, is unspecified.
        for (ObjCallback callback : new HashSet<>(objCallbacks)) {
            callback.onObserver(msg,obj);
        }
    }

    public void notifyObj(ObjType msg) {
        notifyObj(msg,null);
    }
}
