package com.sytenia.mactive.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class QuerySms {

    public static final int REQ_CODE_CONTACT = 1;

    /**
     * 格式化时间戳,format为空时使用"yyyy-MM-dd HH:mm:ss"
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // Takes epoch milliseconds and formats them in the default time zone. A null or empty
        // format falls back to the full date-time pattern.
        String dateFormat = format;
        if (format == null || format.isEmpty()) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(timeStamp);

        return sdf.format(date);
    }

    public static void checkSMSPermission(Activity activity, ContentResolver contentResolver) {
        // With permission already granted, the query runs with no callback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, REQ_CODE_CONTACT);
        } else {
            query(contentResolver, null);
        }
    }

    public static void query(ContentResolver contentResolver, QuerySmsCallback callback) {
        // Reads every message from the SMS provider and skips rows with a null address. The
        // callback always gets a list, which is empty when the cursor is null or has no rows.
        List<SmsBean> smsBeanList = new ArrayList<>();
        Cursor cursor = contentResolver.query(Uri.parse("content://sms/"), new String[]{"_id", "address", "body", "date", "type"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int threadId;
                String number;
                String body;
                String date;
                int type;
                if (cursor.getString(1) != null) {
                    threadId = cursor.getInt(0);
                    number = cursor.getString(1);
                    body = cursor.getString(2);
                    date = timeStamp2Date(cursor.getLong(3), "yyyy-MM-dd HH:mm:ss");
                    type = cursor.getInt(4);  //1表示接收 2发送

                    smsBeanList.add(new SmsBean(number, body, date));
                }

            }
        }
        if (callback != null) {
            callback.onQuery(smsBeanList);
        }
    }

    /**
     * 将短信按指定长度分帧,返回每帧的十六进制字符串
     */
    public static ArrayList<String> encodeData(List<SmsBean> smsBeanList, int mMtu, int headLen) throws UnsupportedEncodingException {

        // Builds "{number=..,date=..,context=<body>}" per message and splits it into frames of at
        // most mMtu payload bytes, each behind a 3-byte header. A 45-byte record with mMtu 20
        // gives payloads of 20, 20 and 5, with length bytes 23, 23 and 8. Each message starts its
        // own frame.
        int totalDataLen = -1;
        int totalFrameLen = -1;
        byte dataHead[] = {-85, 0, 72};        //0xAB,帧长度,0x48

        ArrayList<String> mDataList = new ArrayList<>();
        // headLen caps how many messages are encoded.
        int times = smsBeanList.size() > headLen ? headLen : smsBeanList.size();

        for (int n = 0; n < times; n++) {

            //UTF-8         使用多少个字节编码，取决于字符值得大小
            //UTF-16        所有字母都使用两个字节,所有汉字都使用两个字节
            //GBK           英文都使用一个字节,中文都使用两个字节
            String headStr = "{number=" + smsBeanList.get(n).getNumber() + ",date=" + smsBeanList.get(n).getDate() + ",context=";
            // Encoding to ASCII replaces any non-ASCII character in the number or date with '?'.
            byte[] head = headStr.getBytes("ASCII");
            byte[] content = smsBeanList.get(n).getContext().getBytes("UTF-8");
            byte[] other = "}".getBytes("ASCII");
            totalDataLen = head.length + content.length + other.length;
            byte[] fullData = new byte[totalDataLen];
            System.arraycopy(head, 0, fullData, 0, head.length);
            System.arraycopy(content, 0, fullData, head.length, content.length);
            System.arraycopy(other, 0, fullData, head.length + content.length, other.length);

            // A record of exactly mMtu bytes still goes out as one frame.
            if (totalDataLen > mMtu) {
                // Rounds up: a 45-byte record with mMtu 20 needs 3 frames.
                totalFrameLen = totalDataLen / mMtu;
                if (totalDataLen % mMtu != 0) {
                    totalFrameLen = totalFrameLen + 1;
                }

                int pos = 0;
                for (int i = 0; i < totalFrameLen; i++) {
                    int tmp = i * mMtu;
                    byte[] tmpArr;
                    if (tmp + mMtu <= totalDataLen) {
                        tmpArr = new byte[mMtu + dataHead.length];    //数据头部分(3) + 数据
                    } else {
                        tmpArr = new byte[totalDataLen - tmp + dataHead.length];
                    }

                    tmpArr[0] = dataHead[0];
                    // The length counts the whole frame, header included. It is a single byte, so
                    // it stays exact only up to 255.
                    tmpArr[1] = (byte) (tmpArr.length);
                    tmpArr[2] = dataHead[2];

                    System.arraycopy(fullData, pos, tmpArr, dataHead.length, tmpArr.length - dataHead.length);
                    pos += tmpArr.length - dataHead.length;
                    TJDLog.log("tmp:" + tmpArr.length);
                    mDataList.add(SendPushUitls.toHexString(tmpArr));

                }
            } else {
                byte[] tmp = new byte[totalDataLen + dataHead.length];    //数据头部分(3) + 数据
                tmp[0] = dataHead[0];
                tmp[1] = (byte) (tmp.length);
                tmp[2] = dataHead[2];
                System.arraycopy(fullData, 0, tmp, dataHead.length, totalDataLen);
                TJDLog.log("tmp:" + tmp.length);
                mDataList.add(SendPushUitls.toHexString(tmp));
            }
        }
        return mDataList;
    }

    public interface QuerySmsCallback {
        void onQuery(List<SmsBean> smsList);
    }
}
