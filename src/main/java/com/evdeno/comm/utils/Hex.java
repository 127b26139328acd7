package com.evdeno.comm.utils;

import java.nio.charset.StandardCharsets;

/** Hex text of the watch frames (upper case, two digits per byte). */
public class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Two hex digits of one byte. */
    public static String GetOneValueHexStr(byte value) {
        return new String(new char[]{DIGITS[(value >> 4) & 0x0F], DIGITS[value & 0x0F]});
    }

    /** The UTF-8 bytes of the text as hex. */
    public static String SUcs2toHexStrUTF8(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /** Packs up to eight 0/1 flags into a byte, index i becoming bit i. */
    public static byte SetByte8G(byte[] bits) {
        int value = 0;
        for (int i = 0; i < bits.length && i < 8; i++) {
            if (bits[i] != 0) {
                value |= 1 << i;
            }
        }
        return (byte) value;
    }
}
