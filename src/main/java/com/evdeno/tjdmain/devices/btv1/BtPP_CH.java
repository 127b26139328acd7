package com.evdeno.tjdmain.devices.btv1;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Command atoms and frame helpers of the watch protocol.
 *
 * Text channel (service 18E0, characteristic 2E01): lines "$LHBT <src> <dst> 0 <len> <payload>#".
 * An atom is registered under a payload prefix (its key). OData builds the lines to send for a
 * request; IData gets every whole inbound line (header and '#' included) whose payload starts with
 * the key (the longest registered key wins). Atom flag 1 marks a reply of several lines that ends
 * with "<key>,END".
 *
 * Binary ("Brlt") channel (service 30A0, write 3A01): phone frames "AB <len> <cmd> <data..> <crc>",
 * where len is the whole frame length in bytes and crc is CRC-8 (polynomial 0x07, initial 0,
 * no reflection) over the whole frame while its last byte is still 0. Watch frames start with 5A;
 * byte 2 is the command code. Builders return upper-case hex strings, one per frame; a frame is at
 * most FrameMax bytes (MTU - 3, updated when the MTU changes).
 */
public class BtPP_CH {

    public static final String CMD_X0_GET_0 = "X0,GET,0";
    public static final String CMD_X0_GET_1 = "X0,GET,1";
    public static final String CMD_X0_GET_2 = "X0,GET,2";
    public static final String CMD_X0_GET_3 = "X0,GET,3";
    public static final String CMD_X0_GET_4 = "X0,GET,4";
    public static final String CMD_X1_PRSET_DATETIME = "X1,PRSET,DATETIME";
    public static final String CMD_X1_PRSET_LANG = "X1,PRSET,LANG";

    /** Brlt command codes (hex). 16/17 are the notification head and content frames. */
    public static final String CMD_Brlt_NotiInfo = "16";
    public static final String CMD_Brlt_PushContent = "17@PushContent";
    public static final String CMD_Brlt_LANGGet = "21";
    public static final String CMD_Brlt_LANGSet = "22";
    public static final String CMD_Brlt_OpenHearate = "31";
    public static final String CMD_Brlt_OpenBldPress = "32";
    public static final String CMD_Brlt_OpenResult_r = "33";

    /** Largest binary frame in bytes; DevBt_Mgr sets it to MTU - 3. */
    public static int FrameMax = 20;

    public interface BTPP_Listener {
        void Pro(int opMode, int hadGet, String cmd);
    }

    public interface Itf_PP_CB {
        String[] OData(int mode, String key, String para);

        void IData(int ch, String name, String inStr);
    }

    public static class PP_CMD_ATOM {
        public int mode;
        public String key;
        public int flag;
        public int timeoutMs;
        public Itf_PP_CB cb;

        public PP_CMD_ATOM(int mode, String key, int flag, int timeoutMs, Itf_PP_CB cb) {
            this.mode = mode;
            this.key = key;
            this.flag = flag;
            this.timeoutMs = timeoutMs;
            this.cb = cb;
        }
    }

    private static final Map<String, PP_CMD_ATOM> mAtoms = new LinkedHashMap<>();

    /** Registers (or replaces) the atom for key. Works before any connection exists. */
    public static synchronized void DynamicAddAtom(String key, PP_CMD_ATOM atom) {
        mAtoms.put(key, atom);
    }

    public static synchronized PP_CMD_ATOM GetAtom(String key) {
        return mAtoms.get(key);
    }

    /** The atom with the longest key that payload starts with, or null. */
    public static synchronized PP_CMD_ATOM MatchAtom(String payload) {
        PP_CMD_ATOM best = null;
        for (PP_CMD_ATOM a : mAtoms.values())
            if (payload.startsWith(a.key) && (best == null || a.key.length() > best.key.length()))
                best = a;
        return best;
    }

    /** The text line for a payload, with its real length. */
    public static String O_PP_Text(String payload) {
        return "$LHBT TJD_APP TJD_Dev 0 " + payload.length() + " " + payload + "#";
    }

    /** One control frame: AB len cmd para.. crc. */
    public static String[] O_PP_Brlt(String cmdHex, String paraHex) {
        return new String[]{frame("AB", cmdHex, paraHex == null ? "" : paraHex)};
    }

    /** Content frames: AB len cmd type total idx data.. crc; idx counts from 1. */
    public static String[] Build_BrltFrameDivPkg(String head, String cmdHex, String typeHex, String dataHex) {
        return divide(head, cmdHex, typeHex, null, dataHex);
    }

    /** Content frames with a sub type: AB len cmd type total idx sub data.. crc. */
    public static String[] Build_BrltFrameDivPkg2(String head, String cmdHex, String typeHex, String subHex, String dataHex) {
        return divide(head, cmdHex, typeHex, subHex, dataHex);
    }

    /** As Build_BrltFrameDivPkg, with the type given as its code. */
    public static String[] Build_BrltFrameDivPkgFix(String head, String cmdHex, String typeCode, String dataHex) {
        return divide(head, cmdHex, typeCode, null, dataHex);
    }

    /** As Build_BrltFrameDivPkg2, with type and sort given as codes. */
    public static String[] Build_BrltFrameDivPkg2Fix(String head, String cmdHex, String typeCode, String sortCode, String dataHex) {
        return divide(head, cmdHex, typeCode, sortCode, dataHex);
    }

    /** Command code (upper-case hex) of an inbound 5A frame given as hex, or "". */
    public static String GRlt_PP_Brlt(String unused, String rltHex) {
        if (rltHex == null || rltHex.length() < 6 || !rltHex.regionMatches(true, 0, "5A", 0, 2))
            return "";
        return rltHex.substring(4, 6).toUpperCase(Locale.US);
    }

    private static String[] divide(String head, String cmdHex, String typeHex, String subHex, String dataHex) {
        if (dataHex == null)
            dataHex = "";
        int over = subHex == null ? 7 : 8;
        int cap = Math.max(1, FrameMax - over);
        int n = dataHex.length() / 2;
        int total = Math.max(1, (n + cap - 1) / cap);
        String[] out = new String[total];
        for (int i = 0; i < total; i++) {
            int s = i * cap, e = Math.min(n, s + cap);
            String para = typeHex + hex2(total) + hex2(i + 1) + (subHex == null ? "" : subHex) + dataHex.substring(s * 2, e * 2);
            out[i] = frame(head, cmdHex, para);
        }
        return out;
    }

    private static String frame(String head, String cmdHex, String paraHex) {
        byte[] b = new byte[(head.length() + cmdHex.length() + paraHex.length()) / 2 + 2];
        int k = 0;
        for (String h : new String[]{head, null, cmdHex, paraHex}) {
            if (h == null) {
                b[k++] = (byte) b.length;
                continue;
            }
            for (int i = 0; i + 1 < h.length(); i += 2)
                b[k++] = (byte) Integer.parseInt(h.substring(i, i + 2), 16);
        }
        b[b.length - 1] = Crc8(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(hex2(x & 0xff));
        return sb.toString();
    }

    private static String hex2(int v) {
        return String.format(Locale.US, "%02X", v & 0xff);
    }

    /** CRC-8, polynomial 0x07, initial value 0, over all bytes. */
    public static byte Crc8(byte[] data) {
        int crc = 0;
        for (byte d : data) {
            crc ^= d & 0xff;
            for (int i = 0; i < 8; i++)
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
        }
        return (byte) crc;
    }
}
