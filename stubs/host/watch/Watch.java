// Stand-in for the watch device, which is not here: a plain BLE peripheral at the BluetoothGatt
// level of the Robolectric host. No app or SDK class knows it; the phone's own scan, connect,
// write, notify and parse code runs against it.
package watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The watch: it advertises its name to the phone's LE scans, accepts GATT connections (text
 * service 18E0/2E01, binary service 30A0 with 3A00/3A01, the OTA services), reassembles the
 * phone's "$LHBT ... #" lines and binary frames, and answers from its own state: the records of its
 * data file (see watch-data.txt) and what the phone set on it. Replies go out as notifications
 * posted on the main looper, text in chunks of at most 20 bytes.
 */
public class Watch {
    public static final String NAME = "Wrist S7";
    public static final String MAC = "D4:3A:7C:21:5E:90";
    public static final File DATA = new File("stubs/host/watch/watch-data.txt");
    /** GET_0: capability letters, type code, reserve code, protocol version, w@h@size@type@vendor@devType@SVer@HVer. */
    static final String INFO = "_GHPOETFMD,52,01,2,240@280@30@1@Simwerk@S7@1.0.3@2.1";
    /** The OTA device-information characteristic: the firmware's identity for the FOTA server. */
    static final String OTA_ID = "mid=S7A0117;oem=Simwerk;models=S7;platform=rtos;version=1.0.3;device_type=watch;product_id=1630;product_secret=s7k2f9";

    static final UUID SVC_TEXT = u16("18E0"), CHR_TEXT = u16("2E01"), SVC_BIN = u16("30A0"),
            CHR_BIN_R = u16("3A00"), CHR_BIN_W = u16("3A01"), CCCD = u16("2902");
    static final UUID OTA_READ = ota("2905"), OTA_INFO = ota("2916"), OTA_WRITE = ota("B98B"),
            OTA_SIZE = ota("2920"), OTA_FLAG = ota("2922"), OTA_DATA = ota("2924"), OTA_MD5 = ota("2926");

    /** One record of the data file: a time, an end time (ECG) and values. */
    static class Rec {
        Date t, end;
        int[] v;

        Rec(Date t, Date end, int... v) {
            this.t = t;
            this.end = end;
            this.v = v;
        }
    }

    /** A notification the phone pushed: its type byte, sub type (-1 if none) and "title:text". */
    public static class Note {
        public final int type, sub;
        public final String text;

        Note(int type, int sub, String text) {
            this.type = type;
            this.sub = sub;
            this.text = text;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Map<String, List<Rec>> recs = new HashMap<>();
    private final Map<String, int[]> measure = new HashMap<>();
    private final Map<String, Runnable> measuring = new HashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private Tap link;
    private boolean advertising;

    private int battery = 100, goal, height = 170, weight = 60, findCount;
    private String timeFormat = "24", units = "0", language, dateTime, weather, otaInfo, calibration;
    private boolean finding;
    private String info = INFO;
    private byte[] dial, wallpaper, dialSettings, otaFile, otaMd5;
    private ByteArrayOutputStream dialIn, wallIn, noteIn, otaIn;
    private int dialN, dialGot, wallN, wallGot, noteType, noteSub, noteGot;

    /** Makes the watch with the records of DATA, reachable on the phone's Bluetooth, and starts advertising. */
    public static Watch attach(Context ctx) throws Exception {
        Watch w = new Watch(ctx, Files.readAllLines(DATA.toPath()));
        w.advertise(true);
        return w;
    }

    Watch(Context ctx, List<String> data) {
        adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        for (String line : data) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length < 2)
                continue;
            if (f[0].equals("battery"))
                battery = Integer.parseInt(f[1]);
            else if (f[0].equals("measure"))
                measure.put(f[1], ints(f, 2));
            else if (f[0].equals("ecg"))
                rec("ecg", new Rec(at(f[1], f[2]), at(f[1], f[3]), ints(f, 4)));
            else
                rec(f[0], new Rec(at(f[1], f[2]), null, f[3].equals("wake") ? new int[]{-1} : ints(f, 3)));
        }
    }

    // ------------------------------------------------------------------ what tests and the start use

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return link != null && linked(link);
    }

    public boolean isAdvertising() {
        return advertising && !isConnected();
    }

    public void advertise(boolean on) {
        advertising = on;
        main.removeCallbacks(adv);
        if (on)
            main.post(adv);
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int pct) {
        battery = pct;
    }

    public int getStepGoal() {
        return goal;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    /** "12" or "24". */
    public String getTimeFormat() {
        return timeFormat;
    }

    /** "0" metric, "1" imperial. */
    public String getUnits() {
        return units;
    }

    public String getLanguage() {
        return language;
    }

    /** The date and time the phone set, "yyyyMMdd HHmmss,<zone hours>". */
    public String getDateTime() {
        return dateTime;
    }

    /** The weather the phone sent, after "X0,WEATHER;". */
    public String getWeather() {
        return weather;
    }

    public String getCalibration() {
        return calibration;
    }

    public byte[] getDial() {
        return dial;
    }

    /** position, top, bottom, colour, dial selection, default background. */
    public byte[] getDialSettings() {
        return dialSettings;
    }

    public byte[] getWallpaper() {
        return wallpaper;
    }

    public List<Note> getNotifications() {
        return notes;
    }

    public boolean isFindingDevice() {
        return finding;
    }

    public int getFindDeviceCount() {
        return findCount;
    }

    /** The OTA file size field ("<size>;<delta id>"), the file once its end flag came, and its MD5. */
    public String getOtaInfo() {
        return otaInfo;
    }

    public synchronized byte[] getOtaFile() {
        return otaFile;
    }

    public byte[] getOtaMd5() {
        return otaMd5;
    }

    /** Every text command payload received, in order. */
    public List<String> getCommands() {
        return commands;
    }

    /** The capability letters GET_0 reports from now on, e.g. "_GTFMD" (no blood pressure, SpO2, ECG). */
    public void setCapabilities(String letters) {
        info = letters + INFO.substring(INFO.indexOf(','));
    }

    /** From now on a measurement of this kind (hr, bp, spo2, temp, ecg) is acknowledged but never gives a reading. */
    public void noReading(String kind) {
        measure.remove(kind);
    }

    /** Whether a measurement of this kind is running on the watch. */
    public boolean isMeasuring(String kind) {
        return measuring.containsKey(kind);
    }

    /** The watch rings the phone (X1,PRSEND,FindApp,1) or stops (0). */
    public void findPhone(boolean on) {
        say(link, "X1,PRSEND,FindApp," + (on ? 1 : 0));
    }

    /** The watch's camera remote: open (X1,SET,C14,1), shutter (2), exit (0). */
    public void cameraOpen() {
        say(link, "X1,SET,C14,1");
    }

    public void cameraShutter() {
        say(link, "X1,SET,C14,2");
    }

    public void cameraExit() {
        say(link, "X1,SET,C14,0");
    }

    // ------------------------------------------------------------------ radio

    private final Runnable adv = new Runnable() {
        @Override
        public void run() {
            if (!advertising)
                return;
            if (adapter.isEnabled() && !isConnected())
                for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
                    cb.onLeScan(device, -58, scanRecord());
            main.postDelayed(this, 1000);
        }
    };

    private static byte[] scanRecord() {
        byte[] n = NAME.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xE0, 0x18}, 0, 7);
        b.write(n.length + 1);
        b.write(0x09);
        b.write(n, 0, n.length);
        return b.toByteArray();
    }

    /** A phone opened a GATT connection: offer the services, tap the callback, accept the link. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService text = new BluetoothGattService(SVC_TEXT, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(sg, text, CHR_TEXT, 0x04 | 0x08 | 0x10);
        BluetoothGattService bin = new BluetoothGattService(SVC_BIN, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(sg, bin, CHR_BIN_R, 0x10);
        add(sg, bin, CHR_BIN_W, 0x04 | 0x08 | 0x10);
        BluetoothGattService otaR = new BluetoothGattService(OTA_READ, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(sg, otaR, OTA_INFO, 0x02).setValue(OTA_ID);
        BluetoothGattService otaW = new BluetoothGattService(OTA_WRITE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID u : new UUID[]{OTA_SIZE, OTA_FLAG, OTA_DATA, OTA_MD5})
            add(sg, otaW, u, 0x04 | 0x08);
        for (BluetoothGattService s : new BluetoothGattService[]{text, bin, otaR, otaW})
            sg.addDiscoverableService(s);
        Tap t = new Tap(gatt, sg.getGattCallback());
        sg.setGattCallback(t);
        // Posted: the phone stores the gatt only once connectGatt has returned.
        main.post(() -> {
            if (adapter.isEnabled() && !sg.isClosed())
                sg.notifyConnection(MAC);
        });
    }

    private static BluetoothGattCharacteristic add(ShadowBluetoothGatt sg, BluetoothGattService s, UUID u, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(u, props,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((props & 0x10) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            sg.allowCharacteristicNotification(c);
        }
        s.addCharacteristic(c);
        return c;
    }

    private static boolean linked(Tap t) {
        ShadowBluetoothGatt sg = shadowOf(t.gatt);
        return sg.isConnected() && !sg.isClosed();
    }

    /** The phone's callback, with the watch listening in on writes and notification switches. */
    private class Tap extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final ByteArrayOutputStream rx = new ByteArrayOutputStream();
        final Set<UUID> notifying = new HashSet<>();

        Tap(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue() == null ? new byte[0] : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            written(this, c.getUuid(), v);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            if (v != null && v.length > 0) {
                UUID u = d.getCharacteristic().getUuid();
                if (v[0] != 0)
                    notifying.add(u);
                else
                    notifying.remove(u);
                if (u.equals(CHR_TEXT) && v[0] != 0)
                    link = this;
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
            app.onCharacteristicRead(g, c, v, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
            app.onCharacteristicChanged(g, c, v);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }

    /** Watch to phone: one notification on chr, if the phone switched notifications on for it. */
    private void notify(Tap t, UUID chr, byte[] v) {
        main.post(() -> {
            if (t == null || !linked(t) || !t.notifying.contains(chr))
                return;
            BluetoothGattCharacteristic c = (chr.equals(CHR_TEXT) ? t.gatt.getService(SVC_TEXT) : t.gatt.getService(SVC_BIN)).getCharacteristic(chr);
            c.setValue(v);
            t.app.onCharacteristicChanged(t.gatt, c, v);
        });
    }

    /** One text line to the phone, in chunks of at most 20 bytes. */
    private void say(Tap t, String payload) {
        byte[] b = ("$LHBT D A 0 " + payload.length() + " " + payload + "#").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i += 20)
            notify(t, CHR_TEXT, Arrays.copyOfRange(b, i, Math.min(b.length, i + 20)));
    }

    private void ack(Tap t, int cmd) {
        notify(t, CHR_BIN_W, new byte[]{0x5A, 0x05, (byte) cmd, 0x01});
    }

    // ------------------------------------------------------------------ phone to watch

    private synchronized void written(Tap t, UUID chr, byte[] v) {
        if (chr.equals(CHR_TEXT)) {
            t.rx.write(v, 0, v.length);
            String s = new String(t.rx.toByteArray(), StandardCharsets.UTF_8);
            int a, e;
            while ((a = s.indexOf('$')) >= 0 && (e = s.indexOf('#', a)) > 0) {
                String[] p = s.substring(a, e).split(" ", 6);
                if (p.length == 6)
                    text(t, p[5]);
                s = s.substring(e + 1);
            }
            t.rx.reset();
            byte[] rest = s.getBytes(StandardCharsets.UTF_8);
            t.rx.write(rest, 0, rest.length);
        } else if (chr.equals(CHR_BIN_W)) {
            binary(t, v);
        } else if (chr.equals(OTA_SIZE)) {
            otaInfo = new String(v, StandardCharsets.UTF_8);
        } else if (chr.equals(OTA_FLAG) && v.length > 0) {
            if (v[0] == 1) {
                otaIn = new ByteArrayOutputStream();
                otaMd5 = new byte[0];
            } else if (v[0] == 2 && otaIn != null)
                otaFile = otaIn.toByteArray();
        } else if (chr.equals(OTA_DATA) && otaIn != null) {
            otaIn.write(v, 0, v.length);
        } else if (chr.equals(OTA_MD5) && otaMd5 != null) {
            otaMd5 = Arrays.copyOf(otaMd5, otaMd5.length + v.length); // the MD5 text comes in chunks
            System.arraycopy(v, 0, otaMd5, otaMd5.length - v.length, v.length);
        }
    }

    private void text(Tap t, String cmd) {
        commands.add(cmd);
        String[] f = cmd.split(",", -1);
        String arg = f[f.length - 1];
        if (cmd.startsWith("X0,GET,")) {
            get(t, f[2]);
        } else if (cmd.startsWith("X0,PS,SET,")) {
            String[] p = cmd.substring(10).split("\\|");
            goal = num(p[0]);
            if (p.length > 2) {
                height = num(p[1]);
                weight = num(p[2]);
            }
            say(t, "X0,PS,RET");
        } else if (cmd.startsWith("X0,WEATHER;")) {
            weather = cmd.substring(11);
            say(t, "X0,WEATHER,OK");
        } else if (cmd.startsWith("X1,PRSET,DATETIME,")) {
            dateTime = cmd.substring(18);
            say(t, "X1,PRSET,DATETIME");
        } else if (cmd.startsWith("X1,PRSET,LANG,")) {
            language = arg;
            say(t, "X1,PRSET,LANG");
        } else if (cmd.startsWith("X1,PRSET,TFMT,")) {
            timeFormat = arg;
            say(t, cmd);
        } else if (cmd.startsWith("X1,PRSET,UNITS,")) {
            units = arg;
            say(t, cmd);
        } else if (cmd.startsWith("X1,PRSET,FindDevice,")) {
            finding = true;
            findCount++;
            say(t, "X1,PRRET,FindDevice");
            main.postDelayed(() -> {
                finding = false;
                say(t, "X1,PRSEND,FDExit");
            }, 8000);
        } else if (cmd.startsWith("X1,SET,BldCalib,")) {
            calibration = cmd.substring(16);
        } else if (cmd.startsWith("X1,SET,HrvOpen,")) {
            measure(t, "hr", arg, "X1,PRSET,HrvOpen," + arg, 10000, (m, now) -> {
                rec("hr", new Rec(now, null, m));
                return "X1,GET,HrvDat," + m[0];
            });
        } else if (cmd.startsWith("X1,SET,BldPrOpen,")) {
            measure(t, "bp", arg, "X1,PRSET,BldPrOpen," + arg, 15000, (m, now) -> {
                rec("bp", new Rec(now, null, m));
                return "X1,GET,BldPrDat," + m[0] + "," + m[1];
            });
        } else if (cmd.startsWith("X1,SET,BOxyOpen,")) {
            measure(t, "spo2", arg, "X1,RET,BOxyOpen", 10000, (m, now) -> {
                rec("spo2", new Rec(now, null, m));
                return "X1,RET,BOxyPrDat," + dt(now) + "|" + m[0];
            });
        } else if (cmd.startsWith("X1,SET,BTmpOpen,")) {
            measure(t, "temp", arg, "X1,RET,BTmpOpen", 10000, (m, now) -> {
                rec("temp", new Rec(now, null, m));
                return "X1,RET,BTmpPrDat," + dt(now) + "|" + m[0];
            });
        } else if (cmd.startsWith("X1,SET,EcgPrOpen,")) {
            Date start = new Date();
            measure(t, "ecg", arg, "X1,RET,EcgPrOpen", 30000, (m, now) -> {
                Date end = new Date(start.getTime() + 30000); // the host's wall clock does not follow the looper's
                rec("ecg", new Rec(start, end, m));
                return "X1,RET,EcgPrDat," + dt(start) + "," + dt(end) + "," + m[0];
            });
        }
    }

    interface Reading {
        String read(int[] m, Date now);
    }

    /** on "1": ack, then after ms the reading; on "0": stop a running measurement. */
    private void measure(Tap t, String kind, String on, String ack, int ms, Reading r) {
        Runnable old = measuring.remove(kind);
        if (old != null)
            main.removeCallbacks(old);
        if (!on.equals("1"))
            return;
        say(t, ack);
        Runnable run = () -> {
            measuring.remove(kind);
            say(t, r.read(measure.get(kind), new Date()));
        };
        measuring.put(kind, run);
        if (measure.get(kind) != null)
            main.postDelayed(run, ms);
    }

    private void get(Tap t, String n) {
        String k = "X0,GET," + n;
        switch (n) {
            case "0":
                say(t, k + "," + info);
                break;
            case "1": {
                int s = 0;
                String today = day(new Date());
                for (Rec r : recs("steps"))
                    if (day(r.t).equals(today))
                        s += r.v[0];
                say(t, k + "," + today + "," + s + "," + distance(s) + "," + calories(s));
                break;
            }
            case "2":
                for (Rec r : recs("steps"))
                    say(t, k + "," + day(r.t) + "," + hour(r.t) + "," + r.v[0] + "," + distance(r.v[0]) + "," + calories(r.v[0]));
                say(t, k + ",END");
                break;
            case "3":
                sleep(t, k);
                say(t, k + ",END");
                break;
            case "4":
                for (Rec r : recs("hr"))
                    say(t, k + ",H," + dt(r.t) + "," + r.v[0]);
                for (Rec r : recs("bp"))
                    say(t, k + ",B," + dt(r.t) + "," + r.v[0] + "," + r.v[1]);
                say(t, k + ",END");
                break;
            case "6":
                say(t, list(k, "ecg", true));
                break;
            case "7":
                say(t, k + "," + battery);
                break;
            case "8":
                say(t, list(k, "spo2", false));
                break;
            case "9":
                say(t, list(k, "temp", false));
                break;
        }
    }

    /** "<key>,<time>|<value>,..." (ECG: "<start>|<end>|<bpm>"), or the bare key when there is nothing. */
    private String list(String k, String kind, boolean ecg) {
        StringBuilder b = new StringBuilder(k);
        String sep = ",";
        for (Rec r : recs(kind)) {
            b.append(sep).append(dt(r.t)).append('|');
            if (ecg)
                b.append(dt(r.end)).append('|');
            b.append(r.v[0]);
        }
        return b.toString();
    }

    /** Per night: the summary line, then its state records (the last one the waking). */
    private void sleep(Tap t, String k) {
        List<Rec> night = new ArrayList<>();
        for (Rec r : recs("sleep")) {
            night.add(r);
            if (r.v[0] != -1)
                continue;
            long[] len = new long[3];
            for (int i = 0; i + 1 < night.size(); i++)
                len[night.get(i).v[0]] += (night.get(i + 1).t.getTime() - night.get(i).t.getTime()) / 1000;
            long all = len[0] + len[1] + len[2];
            int level = all == 0 ? 3 : len[2] * 5 >= all ? 1 : len[2] * 10 >= all ? 2 : 3;
            Rec first = night.get(0);
            say(t, k + ",S," + day(first.t) + "," + dt(first.t) + "," + dt(r.t) + "," + all + "," + len[0] + ","
                    + len[1] + "," + len[2] + "," + level + "," + (night.size() - 1));
            for (Rec s : night)
                say(t, k + ",R," + dt(s.t) + "," + Math.max(0, s.v[0]) + "," + level + ",0");
            night.clear();
        }
    }

    /**
     * Frames on 3A01, read by their command byte and length whatever their first byte: control
     * frames carry their length in byte 1, data frames do not.
     */
    private void binary(Tap t, byte[] b) {
        if (b.length < 3)
            return;
        int kind = b[1] & 0xff;
        if (kind != b.length) {
            if (kind == 0x29 && dialIn != null) {
                dialIn.write(b, 4, b.length - 4);
                if (++dialGot == dialN) {
                    dial = dialIn.toByteArray();
                    dialIn = null;
                }
            } else if (kind == 0x2C && wallIn != null) {
                wallIn.write(b, 4, b.length - 4);
                if (++wallGot == wallN) {
                    wallpaper = wallIn.toByteArray();
                    wallIn = null;
                }
            }
            return;
        }
        switch (b[2] & 0xff) {
            case 0x28:
                dialN = ((b[3] & 0xff) << 8) | (b[4] & 0xff);
                dialGot = 0;
                dialIn = new ByteArrayOutputStream();
                ack(t, 0x28);
                break;
            case 0x2B:
                wallN = ((b[3] & 0xff) << 8) | (b[4] & 0xff);
                wallGot = 0;
                wallIn = new ByteArrayOutputStream();
                ack(t, 0x2B);
                break;
            case 0x2E:
                dialSettings = Arrays.copyOfRange(b, 4, 10);
                break;
            case 0x16:
                noteType = b[3] & 0xff;
                noteSub = b.length == 7 ? b[5] & 0xff : -1;
                noteGot = 0;
                noteIn = new ByteArrayOutputStream();
                ack(t, 0x16);
                break;
            case 0x17:
                if (noteIn == null)
                    break;
                int from = noteSub >= 0 ? 7 : 6;
                noteIn.write(b, from, b.length - 1 - from);
                if (++noteGot >= (b[4] & 0xff)) {
                    notes.add(new Note(noteType, noteSub, new String(noteIn.toByteArray(), StandardCharsets.UTF_8)));
                    noteIn = null;
                }
                break;
        }
    }

    // ------------------------------------------------------------------ records

    private List<Rec> recs(String kind) {
        return recs.computeIfAbsent(kind, x -> new ArrayList<>());
    }

    private void rec(String kind, Rec r) {
        recs(kind).add(r);
    }

    /** Steps to distance in 0.1 m (stride 0.415 of the height). */
    private long distance(int steps) {
        return Math.round(steps * height * 0.415 / 10);
    }

    /** Steps to calories in 0.1 kcal. */
    private long calories(int steps) {
        return Math.round(steps * weight * 0.005);
    }

    private static Date at(String day, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(day));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    private static String dt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    private static int hour(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private static int[] ints(String[] f, int from) {
        int[] v = new int[f.length - from];
        for (int i = 0; i < v.length; i++)
            v[i] = Integer.parseInt(f[from + i]);
        return v;
    }

    /** The leading number of "170CM", "60KG", "8000". */
    private static int num(String s) {
        String d = s.trim().replaceAll("^([0-9]+).*", "$1");
        return d.matches("[0-9]+") ? Integer.parseInt(d) : 0;
    }

    private static UUID u16(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    private static UUID ota(String s) {
        return UUID.fromString("C6A2" + s + "-F821-18BF-9704-0266F20E80FD");
    }
}
