package com.sytenia.mactive.utils;

import android.graphics.Bitmap;

/** Converts wallpaper pictures into what the watch takes. */
public class DialWallUtils {

    public interface CompressCallback {
        void onResult(byte[] bytes);
    }

    /**
     * The picture scaled to width x height (when it is not that size already) as RGB565 pixels,
     * two bytes each, little-endian, row by row.
     */
    public static byte[] bitmap2RGB565(Bitmap bitmap, int width, int height) {
        Bitmap src = bitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            src = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[width * height * 2];
        // ARGB8888 转 RGB565，小端存储
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int blue = 0x000000FF & color;
            int green = (0x0000FF00 & color) >> 8;
            int red = (0x00FF0000 & color) >> 16;
            int p = (((red >> 3) << 11) & 0x0000F800) | ((green << 3) & 0x000007E0) | (blue >> 3);
            data[2 * i] = (byte) (0x000000FF & p);
            data[2 * i + 1] = (byte) ((0x0000FF00 & p) >> 8);
        }
        return data;
    }

    /** Encodes the picture (PhotoUtil.Bitmap2Bytes) on a worker thread and hands the bytes to the callback there. */
    public static void Bitmap2Bytes(final Bitmap bitmap, final int quality, final CompressCallback callback) {
        new Thread(() -> callback.onResult(PhotoUtil.Bitmap2Bytes(bitmap, quality))).start();
    }
}
