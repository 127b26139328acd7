/*
 * Captures the current activity's window as a bitmap without the status bar and writes it as a
 * JPEG file under a folder in external storage. It then asks the media scanner to index the file
 * and shows a toast when compression succeeded. The other helpers render a single view to a bitmap
 * and stack several bitmaps top to bottom into one.
 */
package com.sytenia.mactive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.sytenia.mactive.R;
import com.sytenia.views.MakeToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏工具类
 */
public class ShareUtils
{
    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static String filePath = Environment.getExternalStorageDirectory()+"/com.dai.mainku";
    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void showShare(final Context context) {

        Activity screenShotApplication = ((Activity) context);
        Bitmap localBitmap = takeScreenShot(screenShotApplication);
        // The name is a yyyyMMddHHmmss timestamp in the default locale plus the suffix. Two shots
        // in the same second therefore share a name, and the later file replaces the earlier one.
        String imageNmae = createImageNmae(".png");
        boolean flag = saveImageToGallery(context, localBitmap,filePath,imageNmae);
        if (flag){
            MakeToast.makeText(context.getResources().getString(R.string.strId_save_img)).show();
        }
    }
    public static String createImageNmae(String paramString)
    {
        String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // A suffix without a dot gets one, so "png" and ".png" give the same name.
        if (!paramString.startsWith("."))
            paramString = "." + paramString;
        return str + paramString;
    }
    public static Bitmap takeScreenShot(Activity activity) {
        // 截取整个窗口的View
        View decorView = activity.getWindow().getDecorView();
        // The drawing cache has to be built before getDrawingCache returns the rendered window,
        // and it is destroyed once the crop is made.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap b = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        // The crop drops the status bar: it starts at frame.top, its width is the smaller of cache
        // and display width, and its height the smaller of cache and display height minus that
        // offset.
        Bitmap b1 = Bitmap.createBitmap(b, 0, statusBarHeight, Math.min(b.getWidth(), activity.getWindowManager().getDefaultDisplay().getWidth()), Math.min(b.getHeight(), activity.getWindowManager().getDefaultDisplay().getHeight()) - statusBarHeight);
        decorView.destroyDrawingCache();
        return b1;
    }
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String filePath, String imgName) {
        // 首先保存图片
        File file = new File(filePath);
        // mkdir creates only the last directory level, and its result is not checked. A failure
        // shows up as an IOException from the stream below, and the method then returns false.
        if (!file.exists()) {
            file.mkdir();
        }
        File appDir = new File(file, imgName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(appDir);
            // JPEG at quality 80; compress reports whether encoding succeeded.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(appDir);
            // The scan request is broadcast even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                return  true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception came before the explicit close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
            return false;
    }
    /**
     * 将View转Bitmap
     */
    public static Bitmap getViewBp(View v) {
        if (null == v) {
            return null;
        }
        // RGB_565 has no alpha. The canvas is shifted by the scroll offsets so the content
        // scrolled into view lands at the bitmap's origin. A view not yet laid out has zero size,
        // which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 将不同的截图合成一张完整的
     */
    public static Bitmap mosaicBitmapVertical(Bitmap... bitmaps) {
        // Height is the sum of the inputs and width their maximum. 100x50 over 80x30 gives 100x80,
        // with the second drawn at y 50 and its right 20 pixels left transparent. With no inputs
        // the size is 0x0, which createBitmap rejects.
        int newWidth = 0;
        int newHeight = 0;
        // 生成新图片
        Bitmap newBitmap = null;
        // 计算新图片的宽和高
        for (int i = 0; i < bitmaps.length; i++) {
            newHeight += bitmaps[i].getHeight();
        }
        for (int i = 0; i < bitmaps.length; i++) {
            if (newWidth < bitmaps[i].getWidth()) {
                newWidth = bitmaps[i].getWidth();
            }
        }
        // 创建一个空的Bitmap
        newBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);
        // 将Bitmap作为画布
        Canvas canvas = new Canvas(newBitmap);
        // 当前绘制高度，每次绘制后移动至上一个bitmap的底部
        int height = 0;
        // 依次将所有bitmap绘制至画布
        for (int i = 0; i < bitmaps.length; i++) {
            canvas.drawBitmap(bitmaps[i], 0, height, null);
            height += bitmaps[i].getHeight();
        }
        return newBitmap;
    }
}
