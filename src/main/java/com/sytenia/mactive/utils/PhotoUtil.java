package com.sytenia.mactive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import libs.tjd_module_base.log.core.TJDLog;

public class PhotoUtil {

    /**
     * 生成图片保存路径
     */
    public static String getPath(Context context){
        // Builds a PNG path named by the current millisecond under myimages/. It uses external
        // storage when mounted and internal app files otherwise. Time 12345 gives
        // ".../myimages/12345.png". Only the directory is created, not the file.
        String path;
        long filename = System.currentTimeMillis();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String filedir = Environment.getExternalStorageDirectory() + File.separator + "myimages/";
            File filepath = new File(filedir);
            if(!filepath.exists()){
                filepath.mkdirs();
            }
            path = Environment.getExternalStorageDirectory()
                    + File.separator + "myimages/"
                    + filename + ".png";
        } else {
            String filedir =  context.getFilesDir() + File.separator + "myimages/";
            File filepath = new File(filedir);
            if(!filepath.exists()){
                filepath.mkdirs();
            }
            path =context.getFilesDir()
                    + File.separator + "myimages/"
                    + filename + ".png";

        }
        return path;
    }



    /**
     * 调用此方法来压缩图片
     *
     * @param pathName ：原图片的路径
     * @param reqWidth ：要生成图片的宽
     * @param reqHeight：要生成图片的高
     * @return ： 压缩后的图片
     */


    public static Bitmap convertToBitmap(String pathName, int reqWidth,
                                         int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        //1、inJustDecodeBounds设置为true是需要明确知道，此时decodeFile(),并不会真正解码图片，而只是会返回图片的高与宽到options中，所以此时我们可以获取到宽高。
        //2、inPreferredConfig:设置推荐解码方案,这个参数直接关系到解码后的Bitmap质量;RGB_565的解析度较差；ARGB_8888的解析度最好,但耗费内存
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathName,options);
        // 得到图片的宽，高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        float widthRatio = 0f;
        float heightRatio = 0f;
        // When the image already fits, both ratios stay 0. That gives inSampleSize 0, which the
        // decoder treats as 1. A 4000x3000 image with a 1000x1000 target gives ratios 4 and 3, so
        // the sample size is 4.
        if(outWidth > reqWidth || outHeight > reqHeight){
            widthRatio = (float) outWidth / reqWidth;
            heightRatio = (float) outHeight / reqHeight;
        }
        options.inJustDecodeBounds = false;
        // 此时的options.inSampleSize正好是我们需要的缩放比
        options.inSampleSize = (int) Math.max(widthRatio, heightRatio);
        Bitmap bmp = new WeakReference<>(BitmapFactory.decodeFile(pathName, options)).get();
        // The result is stretched to exactly reqWidth x reqHeight, so the aspect ratio is not
        // kept.
        bmp = Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
        return bmp;
    }

    /**
     * 图片转成byte
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, and the quality argument is ignored for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        return baos.toByteArray();
    }
    /**
     * Quality is ignored here as well, since the format is PNG.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap,int Quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, Quality, baos);
        return baos.toByteArray();
    }

    public static Bitmap convertToBitmap2(String path) {
        // Reads the bounds first and then decodes at full size as ARGB_8888, with no sampling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // 先只读尺寸,再真正解码
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * 压缩图片
     * @param bmp 要压缩的图片
     * @param maxKb 压缩到多大的图片
     * @return 压缩后的图片
     */
    public static Bitmap compressImage(Bitmap bmp, int maxKb) {
        // Re-encodes as JPEG and lowers the quality by 10 per pass while the output is over maxKb.
        // Sizes are floored to whole KB, so 1.9 KB counts as 1. The returned Bitmap is decoded
        // from the final JPEG bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int options = 100;
        //第一次压缩
        bmp.compress(Bitmap.CompressFormat.JPEG, options, stream);
        //判断如果图片大于最大值,则继续压缩
        while (stream.toByteArray().length / 1024 > maxKb && options >= 0) {
            TJDLog.log("继续压缩----->");
            //重置
            stream.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, stream);
            options -= 10; //每次缩小10%
        }

        //压缩后的数据 bos ----->bitmap
        ByteArrayInputStream bis = new ByteArrayInputStream(stream.toByteArray());

        bmp = BitmapFactory.decodeStream(bis, null, null);

        return bmp;
    }


}
