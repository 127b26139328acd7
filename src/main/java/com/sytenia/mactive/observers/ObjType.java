package com.sytenia.mactive.observers;

/**
 * Tags passed to ObjObserver.notifyObj so that callbacks can tell events apart.
 */
public enum  ObjType {
    GET_CROP_IMAGE, // image camera 裁剪
    BLE_DISCONNECT, // 蓝牙状态 断开
}
