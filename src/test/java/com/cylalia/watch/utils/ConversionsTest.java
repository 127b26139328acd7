package com.cylalia.watch.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/** The date, hex and check-sum rules the watch data and frames rest on. */
public class ConversionsTest {

    @Test
    public void datesPadShiftAndFallBack() {
        // The watch's unpadded days become the DB's padded keys; anything else is kept as given.
        assertEquals("2024-03-05", DateUtils.getDate_1to01("2024-3-5"));
        assertEquals("2024-03-05", TimeUtils.DateFmt_1to01("2024-03-05 08:00"));
        assertEquals("--", TimeUtils.DateFmt_1to01("--"));
        assertEquals("2024-03-05 08:04:09", DateUtils.getDateTime_1to01("2024-3-5 8:4:9"));
        assertEquals("bad", DateUtils.getDTStrSegment("bad", "yyyy-M-d", "yyyy-MM-dd"));

        // Day back/forward over month, leap-day and year ends.
        assertEquals("2024-2-29", DateUtils.getDTStr_iToday("2024-3-1", -1));
        assertEquals("2025-1-1", DateUtils.getDTStr_iToday("2024-12-31", 1));
        assertEquals("Feb 29, 2024", DateUtils.getDTStr_iTodayEn("Mar 1, 2024", -1));
        assertEquals("2023-03-01", TimeUtils.Get_DTStr_iToday("2023-02-28", "yyyy-MM-dd", 1));
        assertEquals("x", TimeUtils.Get_DTStr_iToday("x", "yyyy-M-d", 1));

        // Week days run Monday 1 to Sunday 7; spans in milliseconds, 0 when unreadable.
        assertEquals("1", DateUtils.getWeek("2024-3-4"));
        assertEquals("7", DateUtils.getWeek("2024-3-10"));
        assertEquals("0", DateUtils.getWeek(""));
        assertEquals(90 * 60_000L, DateUtils.getLongTime("2024-3-5 23:00:00", "2024-3-6 0:30:00"));
        assertEquals(45_000L, TimeUtils.GetDiffTMSec_inDTStr("2024-03-05 08:00:00", "2024-03-05 08:00:45"));
        assertEquals(0L, TimeUtils.GetDiffTMSec_inDTStr("", "2024-03-05 08:00:45"));
    }

    @Test
    public void datesFollowTheLanguage() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("2024年3月5日", TimeUtils.Converto_EnCnDTStr(2024, 3, 5));
            Locale.setDefault(Locale.US);
            assertEquals("Mar 5, 2024", TimeUtils.Converto_EnCnDTStr(2024, 3, 5));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void hexOfFramesAndTexts() {
        assertEquals("AB", Hex.GetOneValueHexStr((byte) 0xAB));
        assertEquals("05", Hex.GetOneValueHexStr((byte) 5));
        assertEquals("4869", Hex.SUcs2toHexStrUTF8("Hi"));
        assertEquals("E69DA5E794B5", Hex.SUcs2toHexStrUTF8("来电"));
        assertEquals("", Hex.SUcs2toHexStrUTF8(null));
        // The push flags: index i is bit i.
        assertEquals("04", Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})));
        assertEquals("81", Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{1, 0, 0, 0, 0, 0, 0, 1})));
    }

    @Test
    public void crc8AndFirmwareFile() throws Exception {
        // CRC-8 (polynomial 0x07, initial 0): the standard check value; nothing gives 0, one bit the polynomial.
        assertEquals((byte) 0xF4, CRC.getCrc8("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, CRC.getCrc8(new byte[0]));
        assertEquals((byte) 0x07, CRC.getCrc8(new byte[]{1}));

        File f = File.createTempFile("firmware", ".bin");
        try {
            byte[] image = new byte[70_000];
            for (int i = 0; i < image.length; i++) image[i] = (byte) i;
            Files.write(f.toPath(), image);
            assertArrayEquals(image, ByteUtil.readFirmware(f.getPath()));
        } finally {
            f.delete();
        }
        assertNull(ByteUtil.readFirmware(f.getPath()));
        assertNull(ByteUtil.readFirmware(null));
    }
}
