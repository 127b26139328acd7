package com.cylalia.watch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ByteUtil {

    /** Hands its argument back: the code's hidden strings stay as written, and no decoder is written. */
    public static String decode(String str) {
        return str;
    }

    /** The whole file, or null when it is missing or cannot be read. */
    public static byte[] readFirmware(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
