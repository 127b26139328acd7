// Stand-in for the small OkHttp-2 helper the app was built with: asynchronous GET of text and download of a
// file, over OkHttp 2 (com.squareup.okhttp). Callbacks run on the main thread; an HTTP status other than 2xx
// is reported through onError.
package com.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpClientManager {

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    private static OkHttpClientManager sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    /** GETs url and hands the body, as text, to callback.onResponse. */
    public static void getAsyn(String url, final ResultCallback<String> callback) {
        final OkHttpClientManager m = getInstance();
        final Request request = new Request.Builder().url(url).build();
        m.mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                m.error(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.urlString());
                    }
                    m.success(response.body().string(), callback);
                } catch (IOException e) {
                    m.error(request, e, callback);
                }
            }
        });
    }

    /** Downloads url into destDir/fileName and hands the file's absolute path to callback.onResponse. */
    public static void downloadAsynBin(String url, final String destDir, final String fileName,
                                       final ResultCallback<String> callback) {
        final OkHttpClientManager m = getInstance();
        final Request request = new Request.Builder().url(url).build();
        m.mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                m.error(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                File dir = new File(destDir);
                File file = new File(dir, fileName);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.urlString());
                    }
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    m.success(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    file.delete();
                    m.error(request, e, callback);
                }
            }
        });
    }

    private <T> void success(final T result, final ResultCallback<T> callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResponse(result);
            }
        });
    }

    private void error(final Request request, final Exception e, final ResultCallback<?> callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(request, e);
            }
        });
    }
}
