package com.sytenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that can fetch its picture from a URL on a worker thread.
 */
public class Vw_MyImageView extends ImageView {
    private static final String TAG = "Vw_MyImageView";
    private int mLoadGeneration;

    public Vw_MyImageView(Context context) {
        super(context);
    }

    public Vw_MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Vw_MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Downloads the image and shows it once decoded; on failure the current picture stays.
     */
    public void setImageURL(final String path) {
        final int generation = ++mLoadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "load " + path + " -> " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation == mLoadGeneration) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, "load " + path + " failed", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
