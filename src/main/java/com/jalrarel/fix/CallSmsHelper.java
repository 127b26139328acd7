/*
 * Relays call-state and SMS events to the one callback registered on a single, eagerly created
 * shared instance. If no callback is set, the events are dropped. It also looks up a phone
 * number's contact display name through the contacts phone-lookup provider.
 */
package com.jalrarel.fix;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

public class CallSmsHelper {

    public interface CallSmsHelperCallback {
        public void onCallStateChanged(int state, String callPhoneNumber);

        public void onSmsReceive(String sender, String body);
    }

    /**
     * Holds at most one receiver: each set call replaces the previous one, and setting null stops
     * forwarding.
     */
    private CallSmsHelperCallback callSmsHelperCallback;
    private CallSmsHelper(){

    }
    private static final CallSmsHelper instance = new CallSmsHelper();

    public static CallSmsHelper getInstance() {
        return instance;
    }

    public void onCallStateChanged(int state, String callPhoneNumber){
        if(callSmsHelperCallback != null){
            callSmsHelperCallback.onCallStateChanged(state,callPhoneNumber);
        }
    }

    public void onSmsReceive(String sender, String body) {
        if(callSmsHelperCallback != null){
            callSmsHelperCallback.onSmsReceive(sender,body);
        }
    }

    public void setCallSmsHelperCallback(CallSmsHelperCallback callSmsHelperCallback) {
        this.callSmsHelperCallback = callSmsHelperCallback;
    }
    /**
     * Returns the stored display name if the first lookup row has a non-empty one, or null if the
     * query gives no cursor. Otherwise it returns the input number: for example, "12345" with no
     * matching contact stays "12345". It also returns the number when the name is empty or an
     * exception is caught.
     */
    public static String getContactName(Context ctx, String number) {
        // 读取通讯录的姓名
        try {
            Cursor cursor = ctx.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[] {
                    PhoneLookup.DISPLAY_NAME
            }, null, null, null);
            if (cursor == null) {
                return null;
            }
            // Starting from the number lets the no-match case fall through to returning it.
            String name = number;
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
}
