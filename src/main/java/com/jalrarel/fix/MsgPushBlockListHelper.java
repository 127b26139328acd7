/*
 * Fans out block-change notifications, which carry a JSON string, to every listener registered on
 * one shared instance. The HashSet keeps each listener registered at most once.
 */
package com.jalrarel.fix;

import java.util.HashSet;

public class MsgPushBlockListHelper {

    private static MsgPushBlockListHelper instance = new MsgPushBlockListHelper();
    private OnBlockChangeListener listener = null;
    private HashSet<OnBlockChangeListener> listeners = new HashSet<OnBlockChangeListener>();

    public interface OnBlockChangeListener {
        public void onBlockChange(String json);
    }

    private MsgPushBlockListHelper() {

    }

    public static final MsgPushBlockListHelper getInstance() {
        return instance;
    }

    public void registerListener(OnBlockChangeListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void unRegisterListener(OnBlockChangeListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Delivers in HashSet iteration order, which is unspecified. Listeners must not register or
     * unregister during delivery, since changing the set mid-iteration throws
     * ConcurrentModificationException.
     */
    public void onBlockChange(String json) {
        for(OnBlockChangeListener listener:listeners){
            listener.onBlockChange(json);
        }
    }

}
