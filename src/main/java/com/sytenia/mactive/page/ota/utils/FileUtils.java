/*
 * Helpers for the OTA transfer: turning a content or file Uri into a filesystem path, reading a
 * whole file into memory, computing a file's CRC32 as hex text, and packing an int into four
 * little-endian bytes.
 */
package com.sytenia.mactive.page.ota.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selmero.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileUtils {

    /**
     * Returns null for any scheme other than content or file, and for a content Uri whose query
     * yields no row or fails; a null cursor or a missing data column throws inside the try and
     * lands in the catch.
     */
    public static String getPath(Context context, Uri uri) {

        String path = null;

        if (android.content.ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            //1: Open the database query method of the file (more general)
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Error occurred querying content resolver
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            //2. Get the path directly
            return uri.getPath();
        }

        return path;
    }

    public static byte[] getBytesByFile(String pathStr) {
        File file = new File(pathStr);
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Reads in 128-byte blocks; on an exception the bytes gathered so far are returned, so
            // a missing file gives an empty array rather than null.
            FileInputStream fs = new FileInputStream(file);
            byte[] b = new byte[128];
            int read = 0;
            while ((read = fs.read(b)) != -1) {
                bos.write(b, 0, read);
            }
            bos.close();
            fs.close();
        } catch (Exception ex) {
            Trace.d("FileUtils", "getBytesByFile() " + ex.getMessage());
            ex.printStackTrace();
        }
        return bos.toByteArray();
    }

    public static String getFileCRCCode(File image) throws Exception {
        FileInputStream fin = new FileInputStream(image);
        CRC32 crc32 = new CRC32();
        try (CheckedInputStream cis = new CheckedInputStream(fin, crc32)) {
            while (cis.read() != -1) {
                // Reading through the stream updates the checksum
            }
        }
        // Long.toHexString drops leading zeros, so a checksum of 0x0000ABCD yields "abcd", not an
        // eight-digit string.
        return Long.toHexString(crc32.getValue());
    }

    public static byte[] intToByte(int res) {
        byte[] bt = new byte[4];

        // Least significant byte goes first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        bt[3] = (byte) ((res >> 24) & 0xff);
        bt[2] = (byte) ((res >> 16) & 0xff);
        bt[1] = (byte) ((res >> 8) & 0xff);
        bt[0] = (byte) (res & 0xff);

        return bt;

    }

}
