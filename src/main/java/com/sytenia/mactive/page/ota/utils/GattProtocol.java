/*
 * Contract the OTA sender implements: initialising device information from a string, sending a
 * file, and a callback for progress and finish states.
 */
package com.sytenia.mactive.page.ota.utils;

public interface GattProtocol {

    /**
     * 初始化自定义设备信息
     * */
    boolean initDeviceInfo(String deviceInfo);

    //Sending OTA file
    boolean sendFile(String file_path, sendFileCallback sendFileCallback);

    interface sendFileCallback {
        void on_progress(int total, int progress);
        void on_finished(int state);
    }

    int send_file_state_success = 0;
    int send_file_state_write_error = 1;
    int send_file_state_other_error = 2;
}
