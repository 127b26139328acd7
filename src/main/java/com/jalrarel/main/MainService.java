package com.jalrarel.main;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.cylalia.watch.ctrls.BtPPEx_Ctr;
import com.jalrarel.fix.CallSmsHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The companion's long-running service. It listens for incoming calls and SMS and hands them to
 * CallSmsHelper, and carries the remote-camera events of the watch to the camera screen.
 */
public class MainService extends Service {

    private static MainService sInstance;

    public RemoteCameraService mRemoteCameraService = new RemoteCameraService();

    private TelephonyManager mTelephonyManager;
    private boolean mCallListening = false;
    private boolean mSmsListening = false;

    /**
     * Only a ringing phone is reported, with the caller's number (empty when the number may not be
     * read).
     */
    private PhoneStateListener mPhoneStateListener;

    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                return;
            }
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            // A long SMS arrives in several parts; the parts of one sender are joined in order.
            Map<String, StringBuilder> bodies = new LinkedHashMap<>();
            for (SmsMessage message : messages) {
                if (message == null) {
                    continue;
                }
                String address = message.getDisplayOriginatingAddress();
                StringBuilder body = bodies.get(address);
                if (body == null) {
                    body = new StringBuilder();
                    bodies.put(address, body);
                }
                body.append(message.getDisplayMessageBody());
            }
            for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
                CallSmsHelper.getInstance().onSmsReceive(entry.getKey(), entry.getValue().toString());
            }
        }
    };

    /**
     * Null until the system has created the service.
     */
    public static MainService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (MTKContext.getContext() == null) {
            MTKContext.initContext(this);
        }
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    CallSmsHelper.getInstance().onCallStateChanged(state, phoneNumber);
                }
            }
        };
        // Listening starts at once where the permissions are already granted; the settings
        // screen starts it later otherwise.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startCallService();
        }
        if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            startSmsService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopCallService();
        stopSmsService();
        sInstance = null;
        super.onDestroy();
    }

    public void startCallService() {
        if (mCallListening) {
            return;
        }
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mCallListening = true;
    }

    public void stopCallService() {
        if (!mCallListening) {
            return;
        }
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mCallListening = false;
    }

    public void startSmsService() {
        if (mSmsListening) {
            return;
        }
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The SMS broadcast comes from the system's telephony process, so the receiver is
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mSmsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mSmsReceiver, filter);
        }
        mSmsListening = true;
    }

    public void stopSmsService() {
        if (!mSmsListening) {
            return;
        }
        unregisterReceiver(mSmsReceiver);
        mSmsListening = false;
    }

    /**
     * Remote-camera events of the watch: 1 opens the camera, 2 takes a picture, 3 leaves the
     * camera. Each is handed to the camera screen as the watch's matching C14 command.
     */
    public static class RemoteCameraService {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public void notifyRemoteCameraEvent(int event) {
            final String line;
            switch (event) {
                case 1:
                    line = "X1,SET,C14,1";
                    break;
                case 2:
                    line = "X1,SET,C14,2";
                    break;
                case 3:
                    line = "X1,SET,C14,0";
                    break;
                default:
                    return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new BtPPEx_Ctr.PPCh_Camera().IData(0, "X1,SET,C14,", line);
                }
            });
        }
    }
}
