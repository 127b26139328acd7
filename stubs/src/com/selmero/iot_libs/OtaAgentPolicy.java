// Stand-in for the FOTA vendor's client library. Its cloud is a firmware server reached over HTTP at serverUrl.
// init(context)...commit() checks that the agent has what it needs (an update path, and the device's version,
// product id and product secret), records the device info in the agent's preferences, and then, on a
// background thread, asks the server which update it offers:
//   GET {serverUrl}ota/checkVersion?mid=&oem=&models=&platform=&deviceType=&version=&productId=
//   200 with JSON {"deltaID": "...", "md5sum": "..."} fills VersionInfo; any other reply leaves it as it was.
package com.selmero.iot_libs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selmero.iot_libs.info.CustomDeviceInfo;
import com.selmero.iot_libs.info.VersionInfo;
import com.selmero.iot_libs.security.FotaException;
import com.selmero.iot_libs.utils.SPFTool;
import com.selmero.trace.Trace;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OtaAgentPolicy {
    private static final String TAG = "OtaAgentPolicy";

    /** Base URL of the firmware server, ending with '/'. */
    public static String serverUrl = "http://fota.example.com/";

    private final Context mContext;
    private String mUpdatePath;
    private CustomDeviceInfo mDeviceInfo;

    private OtaAgentPolicy(Context context) {
        mContext = context;
    }

    public static OtaAgentPolicy init(Context context) {
        return new OtaAgentPolicy(context);
    }

    public OtaAgentPolicy setUpdatePath(String path) {
        mUpdatePath = path;
        return this;
    }

    public OtaAgentPolicy setCustomDeviceInfo(CustomDeviceInfo info) {
        mDeviceInfo = info;
        return this;
    }

    public void commit() throws FotaException {
        if (mContext == null) throw new FotaException("no context");
        if (TextUtils.isEmpty(mUpdatePath)) throw new FotaException("no update path");
        if (mDeviceInfo == null) throw new FotaException("no device info");
        if (TextUtils.isEmpty(mDeviceInfo.version)) throw new FotaException("device info has no version");
        if (TextUtils.isEmpty(mDeviceInfo.productId)) throw new FotaException("device info has no product id");
        if (TextUtils.isEmpty(mDeviceInfo.productSecret)) throw new FotaException("device info has no product secret");
        if (SPFTool.getContext() == null) SPFTool.initContext(mContext);

        final CustomDeviceInfo d = mDeviceInfo;
        SPFTool.putString("update_path", mUpdatePath);
        SPFTool.putString("mid", d.mid);
        SPFTool.putString("oem", d.oem);
        SPFTool.putString("models", d.models);
        SPFTool.putString("platform", d.platform);
        SPFTool.putString("device_type", d.deviceType);
        SPFTool.putString("version", d.version);
        SPFTool.putString("product_id", d.productId);
        SPFTool.putString("product_secret", d.productSecret);

        final String url = Uri.parse(serverUrl).buildUpon().appendEncodedPath("ota/checkVersion")
                .appendQueryParameter("mid", nz(d.mid))
                .appendQueryParameter("oem", nz(d.oem))
                .appendQueryParameter("models", nz(d.models))
                .appendQueryParameter("platform", nz(d.platform))
                .appendQueryParameter("deviceType", nz(d.deviceType))
                .appendQueryParameter("version", d.version)
                .appendQueryParameter("productId", d.productId)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkVersion(url);
            }
        }, "fota-check").start();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static void checkVersion(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Trace.e(TAG, "checkVersion: HTTP " + code);
                return;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(bos.toString("UTF-8"));
            VersionInfo v = VersionInfo.getInstance();
            v.deltaID = json.optString("deltaID", "");
            v.md5sum = json.optString("md5sum", "");
            Trace.d(TAG, "checkVersion: deltaID " + v.deltaID + " md5sum " + v.md5sum);
        } catch (Exception e) {
            Trace.e(TAG, "checkVersion failed: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
