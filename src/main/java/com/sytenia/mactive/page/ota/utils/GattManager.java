/*
 * Drives an OTA update over Bluetooth LE: one shared instance parses the peripheral's
 * device-information string into the OTA agent, then streams an update file to the write service's
 * characteristics and turns the resulting write confirmations into progress and completion
 * callbacks. setBluetoothLeService must be called before sendFile, which registers this object as
 * the service's write listener and does all writes on a new thread. That thread publishes the file
 * offset and the MD5 chunk count in volatile fields, and onCharacteristicWrite reads them as each
 * confirmation arrives. The send order is size and delta ID, start flag, file data, end flag, then
 * MD5.
 */
package com.sytenia.mactive.page.ota.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.selmero.iot_libs.OtaAgentPolicy;
import com.selmero.iot_libs.info.CustomDeviceInfo;
import com.selmero.iot_libs.info.VersionInfo;
import com.selmero.iot_libs.security.FotaException;
import com.selmero.trace.Trace;
import com.sytenia.mactive.Applct;
import com.sytenia.mactive.page.ota.service.BluetoothLeService;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GattManager implements GattProtocol, BluetoothLeService.onCharacteristicWriteListener {
    private static final String TAG = "GattManager";

    private BluetoothLeService mBluetoothLeService;

    //send
    private int sendFileTempBuffer = 20;
    /**
     * MD5 text is split into chunks of this many bytes; unlike the file chunk size it has no
     * setter, so MD5 always goes out in 20-byte pieces.
     */
    private int sendMd5TempBuffer = 20; //md5 buffer

    /**
     * Update file size in bytes, narrowed from File.length() to int; this is the total passed to
     * on_progress.
     */
    private int m_file_total_length;
    /**
     * Byte offset reached after the most recently written file chunk, set by the send thread and
     * reported by onCharacteristicWrite.
     */
    private volatile int m_file_progress_length;
    /**
     * Number of MD5 chunks the send thread will write, compared against the confirmed count in the
     * next field; completion is signalled when the two match.
     */
    private volatile int m_md5_chunk_total;
    private volatile int m_md5_chunks_written;

    /**
     * Fallback callback that only logs; sendFile replaces it when given a non-null callback, and
     * the replacement stays for later calls.
     */
    private sendFileCallback m_sendFileCallback = new sendFileCallback() {
        @Override
        public void on_progress(int total, int progress) {
            // The 100L makes the product a long, so progress * 100 cannot overflow int; progress
            // 50 of total 200 logs 25.
            Trace.d(TAG, "In transit: %" + progress * 100L / total);
        }

        @Override
        public void on_finished(int state) {
            Trace.d(TAG, "Transfer completed");
        }
    };


    private static GattManager m_instance;

    /**
     * Lazily creates the single shared instance on first call; the Bluetooth service it uses is
     * set separately.
     */
    public static GattManager getInstance() {
        if (m_instance == null) {
            m_instance = new GattManager();
        }
        return m_instance;
    }

    public void setBluetoothLeService(BluetoothLeService mBluetoothLeService) {
        this.mBluetoothLeService = mBluetoothLeService;
    }

    /**
     * Expects semicolon-separated key=value fields, at least six of them; fewer returns false
     * before anything is parsed. A field is used only if it splits into exactly two parts on '=',
     * so "a=b=c" is logged and skipped, and a repeated key keeps its last value. Keys beginning
     * "product_i" or "product_s" are stored as product_id and product_secret whatever follows.
     */
    @Override
    public boolean initDeviceInfo( String deviceInfo) {

        String[] customDeviceInfoStrings = deviceInfo.split(";");

        Map<String, String> customDeviceInfoMap = new HashMap<>();

        int customDeviceInfoStringsLength = customDeviceInfoStrings.length;
        if (customDeviceInfoStringsLength == 0) {
            Trace.e(TAG, "Device information not obtained");
            return false;
        } else if (customDeviceInfoStringsLength < 6) {
            Trace.e(TAG, "The obtained device information is incomplete");
            return false;
        } else {
            //Refactor data to customDeviceInfoMap
            for (int i = 0; i < customDeviceInfoStringsLength; i++) {
                String[] split = customDeviceInfoStrings[i].split("=");
                if (split.length == 2) {

                    if (split[0].startsWith("product_i")) {
                        customDeviceInfoMap.put("product_id", split[1]);
                    } else if (split[0].startsWith("product_s")) {
                        customDeviceInfoMap.put("product_secret", split[1]);
                    } else {
                        customDeviceInfoMap.put(split[0], split[1]);
                    }

                } else {
                    Trace.d(TAG, "Device information，the <" + i + "> field format is incorrect");
                }
            }
        }

        CustomDeviceInfo customDeviceInfo = new CustomDeviceInfo();

        //Print and set custom device information
        Trace.d(TAG, "Device information contains <"+ customDeviceInfoStringsLength + "> Fields，Content is: " + Arrays.toString(customDeviceInfoStrings));

        // Only these recognised keys are copied into the device info; any other key in the map is
        // ignored.
        if (customDeviceInfoMap.containsKey("mid")) {
            customDeviceInfo.setMid(customDeviceInfoMap.get("mid"));
        }

        if (customDeviceInfoMap.containsKey("models")) {
            customDeviceInfo.setModels(customDeviceInfoMap.get("models"));
        }

        if (customDeviceInfoMap.containsKey("oem")) {
            customDeviceInfo.setOem(customDeviceInfoMap.get("oem"));
        }

        if (customDeviceInfoMap.containsKey("platform")) {
            customDeviceInfo.setPlatform(customDeviceInfoMap.get("platform"));
        }

        if (customDeviceInfoMap.containsKey("version")) {
            customDeviceInfo.setVersion(customDeviceInfoMap.get("version"));
        }

        if (customDeviceInfoMap.containsKey("device_type")) {
            customDeviceInfo.setDeviceType(customDeviceInfoMap.get("device_type"));
        }

        if (customDeviceInfoMap.containsKey("product_id")) {
            customDeviceInfo.setProductId(customDeviceInfoMap.get("product_id"));
        }

        if (customDeviceInfoMap.containsKey("product_secret")) {
            customDeviceInfo.setProduct_secret(customDeviceInfoMap.get("product_secret"));
        }

        //Init device info
        try {
            // Configures the OTA agent with the app's update path and these values; a
            // FotaException makes the method return false.
            OtaAgentPolicy.init(Applct.getInstance())
                    .setUpdatePath(Applct.s_update_package_absolute_path)
                    .setCustomDeviceInfo(customDeviceInfo)
                    .commit();
        } catch (FotaException e) {
            Trace.e(TAG, "Initialization of device information failed: " + e);
            e.printStackTrace();
            return false;
        }

        // The result depends only on mid, oem, models, platform and device type being non-empty;
        // version, product ID and secret are set but not checked.
        return Utils.customDeviceInfoIsValid(TAG, customDeviceInfo);
    }


    /**
     * Returns true as soon as the sending thread is started, so true means only that the service,
     * file and write service were found; the outcome arrives later through the callback.
     */
    @Override
    public boolean sendFile(final String file_path, sendFileCallback sendFileCallback) {

        //File path
        Trace.d(TAG, "File path: " + file_path);

        if (sendFileCallback != null) {
            m_sendFileCallback = sendFileCallback;
        }

        if (mBluetoothLeService == null) {
            Trace.e(TAG, "Service not fount");
            return false;
        }

        final File update_file = new File(file_path);

        if (!update_file.exists()) {
            Trace.e(TAG, "file not found");
            return false;
        }

        m_file_total_length = (int) update_file.length();

        final BluetoothGattService gattServices = mBluetoothLeService.getGattServices(GattProfile.UUID_SERVICE_WRITE.toString());
        if (gattServices == null) {

            Trace.e(TAG, "Write service not fount");
            return false;
        } else {
            // Reset before the thread starts so the MD5 confirmation count begins from zero for
            // this transfer.
            m_md5_chunks_written = 0;
            // Registered before the first write so every confirmation of this transfer reaches
            // onCharacteristicWrite.
            mBluetoothLeService.setOnCharacteristicWriteListener(this);

            Runnable sendTask = new Runnable() {
                @Override
                public void run() {

                    //Send file size & DeltaID
                    Trace.d(TAG, "----------------------------------------Start sending fileSize & deltaId----------------------------------------");

                    Boolean sendFlag = false;

                    BluetoothGattCharacteristic uuid_characteristic_file_size = gattServices.getCharacteristic(GattProfile.UUID_CHARACTERISTIC_FILE_SIZE);
                    // A missing size characteristic is reported to the callback as GATT_FAILURE,
                    // with the listener detached, and nothing further is written.
                    if (uuid_characteristic_file_size == null) {
                        Trace.d(TAG, "Characteristic not found");
                        m_sendFileCallback.on_finished(BluetoothGatt.GATT_FAILURE);
                        mBluetoothLeService.setOnCharacteristicWriteListener(null);
                        return;
                    } else {

                        // Sent as text: the decimal byte length and the delta ID joined by a
                        // semicolon, so a 45-byte file sends "45;" followed by the delta ID.
                        byte[] value = (update_file.length() + ";" + VersionInfo.getInstance().deltaID).getBytes();
                        boolean set_value_result = uuid_characteristic_file_size.setValue(value);
                        Trace.d(TAG, "Sending fileSize & deltaId value: " + new String(value) + " result: " + Utils.boolean2String(set_value_result));

                        mBluetoothLeService.writeCharacteristic(uuid_characteristic_file_size);
                    }

                    //Send the flag bit of the transmission upgrade package start, 0x01
                    Trace.d(TAG, "----------------------------------------Start sending the transmission upgrade package start flag----------------------------------------");

                    BluetoothGattCharacteristic uuid_characteristic_send_file_flag = gattServices.getCharacteristic(GattProfile.UUID_CHARACTERISTIC_SEND_FILE_FLAG);


                    // 0x01 marks the start of file data; the same characteristic later carries
                    // 0x02 to mark its end.
                    boolean set_value_result = uuid_characteristic_send_file_flag.setValue(new byte[]{0x01});
                    Trace.d(TAG, "Sending the transmission upgrade package start flag result:  " + Utils.boolean2String(set_value_result));

                    mBluetoothLeService.writeCharacteristic(uuid_characteristic_send_file_flag);


                    //Start sending files
                    BluetoothGattCharacteristic uuid_characteristic_file_data = gattServices.getCharacteristic(GattProfile.UUID_CHARACTERISTIC_FILE_DATA);
                    // The whole file is read into memory before chunking.
                    byte[] file_data = FileUtils.getBytesByFile(file_path);

                    //The file is sent in chunks of the temp buffer size
                    byte[] temp_buffer = new byte[sendFileTempBuffer];

                    int offset = 0;//Start sending offset
                    // Full chunks go out while they fit; a 45-byte file with 20-byte chunks sends
                    // 20, 20, then a new 5-byte buffer (45 % 20). Since offset grows only in whole
                    // chunks before that, length % chunk size equals the bytes left, and a length
                    // that divides evenly never takes the remainder branch.
                    while (offset < file_data.length) {

                        Trace.d(TAG, "Transmission offset: " + offset);

                        //A full buffer still fits; otherwise send the remainder
                        if (offset + sendFileTempBuffer <= file_data.length) {
                            System.arraycopy(file_data, offset, temp_buffer, 0, temp_buffer.length);
                            offset += temp_buffer.length;
                        } else {
                            temp_buffer = new byte[file_data.length % sendFileTempBuffer];

                            System.arraycopy(file_data, offset, temp_buffer, 0, file_data.length % sendFileTempBuffer);
                            offset += file_data.length % sendFileTempBuffer;
                        }

                        // Set before the write, so the confirmation for this chunk reports the
                        // offset just past it, reaching the file length on the last chunk.
                        m_file_progress_length = offset;

                        Trace.d(TAG, "Temp buffer size: " + temp_buffer.length);

                        //Write data
                        boolean set_value_result2 = uuid_characteristic_file_data.setValue(temp_buffer);

                        mBluetoothLeService.writeCharacteristic(uuid_characteristic_file_data);

                        Trace.d(TAG, "file sending:" + set_value_result2);
                    }

                    //Sending a flag bit at the end of the transmission upgrade package, 0x02
                    Trace.d(TAG, "Start sending the transmission upgrade package end flag");

                    set_value_result = uuid_characteristic_send_file_flag.setValue(new byte[]{0x02});

                    mBluetoothLeService.writeCharacteristic(uuid_characteristic_send_file_flag);

                    Trace.d(TAG, "Sending the transmission upgrade package end flag result: " + Utils.boolean2String(set_value_result));

                    //3. Sending MD5
                    Trace.d(TAG, "----------------------------------------Start sending MD5----------------------------------------");
                    BluetoothGattCharacteristic uuid_characteristic_md5 = gattServices.getCharacteristic(GattProfile.UUID_CHARACTERISTIC_MD5);
                    byte[] md5value = VersionInfo.getInstance().md5sum.getBytes();
                    // Ceiling division gives the chunk count that confirmations are checked
                    // against: a 32-byte string with 20-byte chunks gives (32 + 19) / 20 = 2, sent
                    // as 20 and 12 bytes.
                    m_md5_chunk_total = (md5value.length + sendMd5TempBuffer - 1) / sendMd5TempBuffer;

                    byte[] temp_buffer2 = new byte[sendMd5TempBuffer];

                    offset = 0;//Start sending offset
                    while (offset < md5value.length) {

                        Trace.d(TAG, "Sending offset: " + offset);

                        //A full buffer still fits; otherwise send the remainder
                        if (offset + sendMd5TempBuffer <= md5value.length) {
                            System.arraycopy(md5value, offset, temp_buffer2, 0, temp_buffer2.length);
                            offset += temp_buffer2.length;
                        } else {
                            temp_buffer2 = new byte[md5value.length % sendMd5TempBuffer];

                            System.arraycopy(md5value, offset, temp_buffer2, 0, md5value.length % sendMd5TempBuffer);
                            offset += md5value.length % sendMd5TempBuffer;
                        }

                        // m_file_progress_length is left at the file length: the last file-data
                        // confirmation may still be reading it.

                        Trace.d(TAG, "Temp buffer size: " + temp_buffer2.length);
                        sendFlag = uuid_characteristic_md5.setValue(temp_buffer2);
                        Trace.d(TAG, "sending MD5 result:" + sendFlag);
                        mBluetoothLeService.writeCharacteristic(uuid_characteristic_md5);
                    }

                    Trace.d(TAG, "sending MD5 end");

                }
            };

            Trace.d(TAG, "sending file end");
            // Everything from the size write to the last MD5 chunk runs on this thread, off the
            // caller's thread.
            new Thread(sendTask).start();
        }
        return true;
    }

    /**
     * Runs for each write confirmation, including those for the size and flag writes, which change
     * nothing unless they failed.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        if (m_sendFileCallback == null) {
            return;
        }

        //Sending failure
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // A failed write on any characteristic ends the transfer: the raw GATT status is
            // passed on rather than one of the send_file_state codes, and the listener is
            // detached.
            m_sendFileCallback.on_finished(status);
            mBluetoothLeService.setOnCharacteristicWriteListener(null);
        } else {
            //MD5 is written last, so success of its last chunk means the whole transfer succeeded
            if (characteristic.getUuid().toString().equalsIgnoreCase(GattProfile.UUID_CHARACTERISTIC_MD5.toString())) {
                m_md5_chunks_written++;
                // Success is reported once, when the confirmed MD5 count reaches
                // m_md5_chunk_total; with a total of 2, the second MD5 confirmation triggers it.
                if (m_md5_chunks_written == m_md5_chunk_total) {
                    m_sendFileCallback.on_finished(send_file_state_success);
                }
            }
            //FileData transmission progress
            else if (characteristic.getUuid().toString().equalsIgnoreCase(GattProfile.UUID_CHARACTERISTIC_FILE_DATA.toString())) {
                m_sendFileCallback.on_progress(m_file_total_length, m_file_progress_length);
            }
        }
    }

    /**
     * Read by the send thread when it allocates its buffer and builds each chunk; must be
     * positive, as the data loop advances by this many bytes.
     */
    public void setSendFileTempBuffer(int sendFileTempBuffer) {
        this.sendFileTempBuffer = sendFileTempBuffer;
    }
}
