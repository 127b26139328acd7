/*
 * Sends data to a watch over Bluetooth LE by splitting it into framed packets and writing them one
 * at a time to a write characteristic. sendNotify, sendAddressBook and sendSMS each refresh the
 * two characteristics, register a listener with DevBt_Mgr and start writing only from that
 * listener's onMtuChanged, where the negotiated MTU sets the packet size. Later packets come off
 * the front of the same queue in onIOData, either when a data write reports OK or when the device
 * notifies that it accepted a header. The queue holds hex strings, made by toHexString when queued
 * and turned back by toByteArray when written. The characteristics are static fields shared by
 * every send method.
 */
package com.sytenia.mactive.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.google.gson.Gson;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.fix.SyncSmsHelper;
import com.cylalia.watch.utils.CRC;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import libs.tjd_module_base.log.core.TJDLog;

public class SendPushUitls {

    static String PushDialServiceUUID = "000030A0-0000-1000-8000-00805f9b34fb";
    static String PushDialChUUID_R = "00003A00-0000-1000-8000-00805f9b34fb";
    static String PushDialChUUID_W = "00003A01-0000-1000-8000-00805f9b34fb";

    /**
     * Looked up again by initCharacteristic on every send. It is null when DevBt_Mgr finds no such
     * characteristic, and then each write step is skipped.
     */
    private static BluetoothGattCharacteristic PushDialGattChara_R;
    private static BluetoothGattCharacteristic PushDialGattChara_W;

    /**
     * Refreshes both static characteristics from the current connection and enables notifications
     * on each one found, so the device's acknowledgement notifications that advance the queues can
     * reach the listener.
     */
    private static void initCharacteristic() {
            PushDialGattChara_R = DevBt_Mgr.getMe().get_GattCharaFrommService(PushDialServiceUUID, PushDialChUUID_R);
            PushDialGattChara_W = DevBt_Mgr.getMe().get_GattCharaFrommService(PushDialServiceUUID, PushDialChUUID_W);

            if (PushDialGattChara_R != null) {

                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_R, true);
            }
            if (PushDialGattChara_W != null) {
                DevBt_Mgr.getMe().En_CharaNotification(PushDialGattChara_W, true);
            }
    }

    /**
     * Sends title and content joined by a colon as UTF-8 text. type selects the frame layout, and
     * 0x10 adds a subType byte. The method is synchronized, but the packets themselves go out
     * later from callbacks.
     */
    public synchronized static void sendNotify(String title, String content, final byte type, final int subType) throws UnsupportedEncodingException {
        initCharacteristic();
        // requestMtu needs API 21. Packets are built only in onMtuChanged, so the send depends on
        // that callback arriving.
        if (Build.VERSION.SDK_INT >= 21) {
            DevBt_Mgr.getMe().requestMtu(180);
        }

        // For example, title "Hi" and content "ok" give the 5 bytes of "Hi:ok". Multibyte
        // characters count by their UTF-8 length.
        final byte[] data = (title + ":" + content).getBytes("UTF-8");


        // Pending packets as hex strings: onMtuChanged fills the queue and onIOData takes from its
        // front.
        final List<String> list = new ArrayList<>();
        // The packets are queued and sent one by one: each next packet goes out when the
        // previous write succeeded or when the device acknowledges.
        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {

            @Override
            public boolean onIOData(String action, UUID ServiceUUID, UUID CharaUUID, byte[] value, String Status) {
                switch (action) {
                    case "onCharacteristicWrite":
                        if (Status.equals("OK")) {

                            // Only successful data-frame writes (0xAB with 0x17 at index 2)
                            // advance the queue here. The header write carries 0x16, so after it
                            // the device's notification below is needed. value must hold at least
                            // three bytes.
                            if (value[0] == (byte) (0xAB) && value[2] == 0x17) {
                                if (PushDialGattChara_W != null && list.size() > 0) {
                                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                    list.remove(0);
                                }
                            }
                        }

                        break;
                    case "onCharacteristicChanged":
                        // The device accepted the header (0x5A, 0x16 at index 2, 0x01 at index 3),
                        // which releases the first data frame.
                        if (value[0] == (byte) (0x5A) && value[2] == 0x16 && value[3] == 0x01) {
                            if (PushDialGattChara_W != null && list.size() > 0) {
                                DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                list.remove(0);
                            }
                        }
                }
                return false;
            }

            @Override
            public void OnRssiChanged(int rssi) {

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

                byte[] bytes = null;
                // Header size is 7 with the extra subType byte, otherwise 6. The same figure makes
                // totle's payload size mtu-5-length, which matches the m used by the chunk loops
                // below (mtu-12 or mtu-11).
                int length = type == 0x10 ? 7 : 6;
                // totle is the number of data chunks, each carrying mtu-5-length payload bytes. e.g.
                // type 0x10, mtu 180, 300 bytes: 300/168 rounded up, so totle is 2.
                int totle = (int) Math.ceil((double) data.length / (mtu - 5 - length));
                int offset = 0;
                if (type == 0x10) {
                    bytes = new byte[7];
                    bytes[5] = (byte) subType;

                } else {
                    bytes = new byte[6];
                }

                // Header frame: 0xAB, frame length, 0x16, type, chunk count, optional subType,
                // then a CRC-8 of the frame taken while its last byte is still zero. The count is
                // cast to one byte, so more than 255 chunks wrap.
                bytes[0] = (byte) (0xAB);
                bytes[1] = (byte) (bytes.length);
                bytes[2] = (byte) (0x16);
                bytes[3] = type;
                bytes[4] = (byte) totle;

                bytes[bytes.length - 1] = CRC.getCrc8(bytes);

                // The header is queued first, so it is the frame written at the end of this
                // method.
                list.add(toHexString(bytes));
                // Four cases by type and fit. A frame fits while payload plus header stays within
                // mtu-4, so with mtu 180 up to 169 text bytes fit for type 0x10 and up to 170
                // otherwise.
                if (type == 0x10 && data.length + 7 > mtu - 4) {

                    for (int l = 0; l < totle; l++) {

                        // Chunk payload is mtu-12, and the last chunk shrinks to what remains.
                        // With mtu 180 and 300 bytes, chunk 0 carries 168 bytes in a 176-byte
                        // frame and chunk 1 carries 132 bytes in a 140-byte frame.
                        int m = (mtu - 4) - 8;

                        if ((l * m) + m > data.length) {
                            m = data.length - (l * m);
                        }

                        // Data frame: 0xAB, length, 0x17, type, count, zero-based index, subType,
                        // payload, and a CRC-8 over the frame with its last byte zero.
                        byte[] db = new byte[m + 8];

                        db[0] = (byte) (0xAB);
                        db[1] = (byte) (m + 8);
                        db[2] = (byte) (0x17);
                        db[3] = type;
                        db[4] = (byte) totle;
                        db[5] = (byte) l;
                        db[6] = (byte) subType;
                        System.arraycopy(data, offset, db, 7, m);
                        db[db.length - 1] = CRC.getCrc8(db);

                        offset += m;

                        list.add(toHexString(db));
                    }

                } else if (type == 0x10 && data.length + 7 <= mtu - 4) {

                    // One frame of data.length+8 bytes, with the count and index bytes both set to
                    // 1.
                    bytes = new byte[data.length + 8];

                    bytes[0] = (byte) (0xAB);
                    bytes[1] = (byte) (data.length + 8);
                    bytes[2] = (byte) (0x17);
                    bytes[3] = type;
                    bytes[4] = (byte) 1;
                    bytes[5] = (byte) 1;
                    bytes[6] = (byte) subType;
                    System.arraycopy(data, 0, bytes, 7, data.length);
                    bytes[bytes.length - 1] = CRC.getCrc8(bytes);

                    list.add(toHexString(bytes));

                } else if (type != 0x10 && data.length + 6 > mtu - 4) {

                    for (int l = 0; l < totle; l++) {

                        // The same split without subType, so m is mtu-11. With mtu 180 and 200
                        // bytes the chunks carry 169 and 31 bytes, in frames of 176 and 38 bytes.
                        int m = (mtu - 4) - 7;

                        if ((l * m) + m > data.length) {
                            m = data.length - (l * m);
                        }

                        byte[] db = new byte[m + 7];

                        db[0] = (byte) (0xAB);
                        db[1] = (byte) (m + 7);
                        db[2] = (byte) (0x17);
                        db[3] = type;
                        db[4] = (byte) totle;
                        db[5] = (byte) l;

                        System.arraycopy(data, offset, db, 6, m);
                        db[db.length - 1] = CRC.getCrc8(db);

                        offset += m;

                        list.add(toHexString(db));
                    }
                } else {

                    // One frame of data.length+7 bytes: 0xAB, length, 0x17, type, count 1, index
                    // 1, payload from byte 6, CRC-8.
                    bytes = new byte[data.length + 7];
                    bytes[0] = (byte) (0xAB);
                    bytes[1] = (byte) (data.length + 7);
                    bytes[2] = (byte) (0x17);
                    bytes[3] = type;
                    bytes[4] = (byte) 1;
                    bytes[5] = (byte) 1;
                    System.arraycopy(data, 0, bytes, 6, data.length);
                    bytes[bytes.length - 1] = CRC.getCrc8(bytes);

                    list.add(toHexString(bytes));
                }

                // Writing the header starts the exchange, and onIOData sends the rest. Without a
                // write characteristic the queue is built but nothing is sent.
                if (PushDialGattChara_W != null) {
                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                    list.remove(0);
                }

            }
        });
    }

    /**
     * Parses pairs of hex digits into bytes, so "0aab" gives {0x0A, 0xAB}. An odd trailing
     * character is dropped because the length is halved with integer division, and non-hex
     * characters are not rejected.
     */
    public static byte[] toByteArray(String hexString) {
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * Encodes each byte as two lowercase hex digits, so {0x0A, (byte) 0xAB} gives "0aab". Throws
     * IllegalArgumentException on null or empty input; every frame built here has at least four
     * bytes.
     */
    public static String toHexString(byte[] byteArray) {

        if (byteArray == null || byteArray.length < 1) {
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            // Masking with 0xFF stops a negative byte such as 0xAB from printing as ffffffab.
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * Sends raw bytes in MTU-sized chunks after a header that carries the chunk count in two
     * bytes. Unlike sendNotify, the data frames here carry no CRC.
     */
    public synchronized static void sendAddressBook(final byte[] bytes, final int catid) {

        initCharacteristic();

        if (Build.VERSION.SDK_INT >= 21) {
            DevBt_Mgr.getMe().requestMtu(180);
        }

        final List<String> list = new ArrayList<>();

        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {

            @Override
            public boolean onIOData(String action, UUID ServiceUUID, UUID CharaUUID, byte[] value, String Status) {
                switch (action) {
                    case "onCharacteristicWrite":

                        // Only successful data-frame writes (0xAB, 0x30) advance the queue. The
                        // header write waits for the device's 0x5A notification with 0x2F and
                        // 0x01, handled below.
                        if (Status.equals("OK") && value[0] == (byte) 0xAB && value[1] == 0x30) {
                            if (PushDialGattChara_W != null && list.size() > 0) {
                                DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                list.remove(0);
                            }
                        }

                        break;
                    case "onCharacteristicChanged":

                        if (value[0] == (byte) (0x5A) && value[2] == 0x2F && value[3] == 0x01) {
                            if (PushDialGattChara_W != null && list.size() > 0) {
                                DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                list.remove(0);
                            }
                        }

                        break;
                }
                return false;
            }

            @Override
            public void OnRssiChanged(int rssi) {

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

                // e.g. mtu 180 and 500 bytes: 500/172 rounded up, so totle is 3.
                int totle = (int) Math.ceil((double) bytes.length / (mtu - 8));

                // Header: 0xAB, 0x07, 0x2F, chunk count high and low byte, 0x01, then CRC-8 taken
                // while the last byte is zero. With 500 bytes the count bytes are 0x00 and 0x03.
                byte[] head = new byte[7];

                head[0] = (byte) 0xAB;
                head[1] = 0x07;
                head[2] = 0x2F;
                head[3] = (byte) ((totle >> 8) & 0xFF);
                head[4] = (byte) (totle & 0xFF);
                head[5] = 0x01;
                head[6] = CRC.getCrc8(head);

                list.add(toHexString(head));

                for (int i = 0; i < totle; i++) {

                    // Every data frame has the fixed size mtu-4 and holds mtu-8 payload bytes
                    // after 0xAB, 0x30 and the two count bytes, so a short last chunk leaves a
                    // zero tail. With mtu 180 and 500 bytes the chunks carry 172, 172 and 156
                    // bytes, and the last frame ends in 16 zero bytes. Empty input gives totle 0,
                    // so only the header is queued.
                    byte[] body = new byte[mtu - 4];

                    body[0] = (byte) 0xAB;
                    body[1] = 0x30;
                    body[2] = head[3];
                    body[3] = head[4];

                    int m = (mtu - 4) - 4;
                    int x = i * m;

                    if (x + m > bytes.length) {
                        m = bytes.length - x;
                    }

                    for (int j = 0; j < m; j++) {
                        body[j + 4] = bytes[j + x];
                    }

                    list.add(toHexString(body));
                }

                if (PushDialGattChara_W != null) {
                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                    list.remove(0);
                }
            }
        });
    }

    /**
     * Syncs messages in three stages. onMtuChanged writes a query, the device's reply gives how
     * many it can still take, and the encoded messages plus an end frame then go out one per
     * acknowledged write. The sync callback is told at the start and again when the queue runs
     * out.
     */
    public static void sendSMS(List<SmsBean> list1) {

        initCharacteristic();

        final List<SmsBean> contacts = list1;

        SyncSmsHelper.getInstance().getOnSyncSmsCallback().onBeginSync();

        final List<String> list = new ArrayList<>();
        // Holds the single MTU budget, the negotiated MTU minus 10, that onMtuChanged records for
        // QuerySms.encodeData.
        final List<Integer> mtuList = new ArrayList<>();
        DevBt_Mgr.getMe().SetOnIOCallback(new DevBt_Mgr.OnBLEIOListener() {
            @Override
            public boolean onIOData(String action, UUID ServiceUUID, UUID CharaUUID, byte[] value, String Status) {
                // Events from other characteristics are ignored; UUID strings are compared without
                // regard to case.
                if (CharaUUID.toString().equalsIgnoreCase(PushDialChUUID_W)) {

                    switch (action) {
                        case "onCharacteristicWrite":

                            // Only writes echoing 0x48 at index 2 advance the queue; the query
                            // (0x47) and end frame (0x49) writes do not match.
                            if (Status.equals("OK") && value[0] == (byte) 0xAB && value[2] == 0x48) {
                                if (PushDialGattChara_W != null && list.size() > 0) {

                                    try {
                                        // Each further write first waits 90 ms on the callback
                                        // thread.
                                        Thread.sleep(90);

                                        DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                        list.remove(0);
                                        TJDLog.log("list里面还有多少条数据:" + list.size());
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Completion is reported once the last queued frame,
                                        // normally the end frame, has been written, even if the
                                        // sleep was interrupted.
                                        if (list.size() > 0) {

                                        } else {
                                            SyncSmsHelper.getInstance().getOnSyncSmsCallback().onFinishSync();
                                        }

                                    }

                                } else {
                                    // Also reports completion when an acknowledged write finds
                                    // nothing left to send or no write characteristic.
                                    SyncSmsHelper.getInstance().getOnSyncSmsCallback().onFinishSync();
                                }
                            }

                            break;
                        case "onCharacteristicChanged":

                            // Reply to the 0x47 query, where index 5 must be 0x01. Bytes 3 and 4
                            // give, big-endian, the count the log calls messages the device can
                            // still receive: 0x01 0x2C is 300.
                            if (value[0] == (byte) (0x5A) && value[2] == 0x47 && value[5] == 0x01) {

                                int length = ((value[3] & 0xFF) << 8) + (value[4] & 0xff);
                                TJDLog.log("设备还可以接收多少条短信:" + length);

                                // The queue is rebuilt from scratch on each reply. If encodeData
                                // throws, or mtuList is still empty, the exception is only printed
                                // and nothing is queued or sent.
                                list.clear();
                                try {
                                    TJDLog.log("contacts.size:" + contacts.size());
                                    TJDLog.log("mtuList.size:" + mtuList.size());

                                    list.addAll(QuerySms.encodeData(contacts, mtuList.get(0), length));

                                    // End frame: 0xAB, 0x05, 0x49 and two zero bytes, queued after
                                    // the messages. pushEmpty writes the same bytes on their own.
                                    byte[] over = new byte[]{(byte) 0xAB, 0x05, 0x49, 0x00, 0x00};

                                    list.add(toHexString(over));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (PushDialGattChara_W != null && list.size() > 0) {
                                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                                    list.remove(0);
                                }

                            }
                            break;
                    }

                }
                return false;
            }

            @Override
            public void OnRssiChanged(int rssi) {

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

                TJDLog.log("MTU-->更改了:" + mtu);
                mtuList.clear();
                // Cleared first, so encodeData gets only the latest MTU minus 10.
                mtuList.add((mtu - 10));
                TJDLog.log("Mtu容量:" + new Gson().toJson(mtuList));

                // Query frame: 0xAB, length 4, 0x47, then CRC-8 taken while the last byte is zero.
                // The device's 0x47 notification answers it.
                byte[] bytes = new byte[4];
                bytes[0] = (byte) 0xAB;
                bytes[1] = (byte) 4;
                bytes[2] = (byte) 0x47;
                bytes[3] = CRC.getCrc8(bytes);

                list.add(toHexString(bytes));

                if (PushDialGattChara_W != null) {
                    DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, toByteArray(list.get(0)));
                    list.remove(0);
                }
            }
        });
        // Requested after the listener is set, so the resulting onMtuChanged reaches this listener
        // and starts the exchange. Below API 21 no request is made here.
        if (Build.VERSION.SDK_INT >= 21) {
            DevBt_Mgr.getMe().requestMtu(180);
        }
    }

    /**
     * Writes the end frame directly, without an MTU request, queue or listener. Does nothing when
     * the write characteristic is not found.
     */
    public static void pushEmpty() {
        initCharacteristic();

        if (PushDialGattChara_W != null) {
            byte[] over = new byte[]{(byte) 0xAB, 0x05, 0x49, 0x00, 0x00};
            DevBt_Mgr.getMe().write_Chara(PushDialGattChara_W, over);
        }

    }
}
