/*
 * Parses text replies from a connected watch and turns them into stored tracks, ECG, blood-oxygen
 * and temperature records, a battery value and camera commands. Creating the singleton registers
 * one callback object per reply key with BtPP_CH and builds the shared number formats. Init must
 * also supply a Context before any health reply arrives, because those handlers use it for their
 * DAOs and broadcasts. A track download runs in steps: each GPS1 summary saves track info with an
 * "@NULL" name, the last summary queues a GPS2 request for every track still marked, and the main
 * handler sends those requests one at a time. GPS2 points are stored as they arrive. The last
 * point of a track clears its mark and drives the handler to acknowledge it and request the next
 * track, or to finish. The progress lives in static fields (queue, send and resend indexes,
 * timers) shared by the handler, its Runnables and both GPS callbacks.
 */
package com.cylalia.watch.ctrls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackHis;
import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackInfo;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.cylalia.watch.L4M;
import com.cylalia.watch.db.database.BldOxyGenDaoImpl;
import com.cylalia.watch.db.database.FalseEcgDaoImpl;
import com.cylalia.watch.db.database.TemptDaoImpl;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BtPPEx_Ctr {
    private static final String TAG = "BtPPEx_Ctr";

    /**
     * Both getInstance and getMe create this instance on their first call and return it
     * afterwards. Creating it runs Init_Default, so the reply callbacks and the decimal formats
     * exist only after one of them has been called.
     */
    public static BtPPEx_Ctr me_Ins = null;

    BtPPEx_Ctr() {
        Init_Default();
    }

    public static BtPPEx_Ctr getInstance() {
        if (me_Ins == null)
            me_Ins = new BtPPEx_Ctr();
        return me_Ins;
    }

    public static BtPPEx_Ctr getMe() {
        if (me_Ins == null)
            me_Ins = new BtPPEx_Ctr();
        return me_Ins;
    }

    /**
     * Set only by Init. The ECG, blood-oxygen and temperature callbacks pass it to their DAOs and
     * send broadcasts through it, so Init has to run before any of those replies arrives.
     */
    static Context mContext;

    public static void Init(Context context) {
        mContext = context;
    }

    /**
     * Receives the field parsed from an X0,GET,7 reply. While it is null, such replies are parsed
     * and then dropped.
     */
    static ResultBatValueListener batValueListener;

    public interface ResultBatValueListener {
        void OnValue(String value);
    }

    public static void SetResultBatValueListener(ResultBatValueListener listener) {
        batValueListener = listener;
    }

    /**
     * Called by PPCh_Camera. While it is null, camera replies are only logged.
     */
    static OpenCameraListener openCameraListener;

    public interface OpenCameraListener {
        void OpenCamera();

        void StartCamera();

        void StopCamera();
    }

    public static void SetCameraListener(OpenCameraListener listener) {
        openCameraListener = listener;
    }

    /**
     * PPCh_GPS2 reports per-point progress through inTrackPro and inTotal, and handler message 3
     * reports the end of the download through end("END").
     */
    public static TrackDataProgress trackDataPro;

    public interface TrackDataProgress {
        void inTrackPro(int total, int index);

        void inTotal(int total, int index);

        void end(String s);
    }

    public static void setDataProgress(TrackDataProgress trackDataProgress) {
        trackDataPro = trackDataProgress;
    }

    static int totalPoint = 0;

    /**
     * Registers eleven reply keys, each paired with a new callback instance whose OData builds the
     * request text and whose IData parses the reply. The three formats built here are static but
     * assigned only in this method, so the GPS callbacks need an instance to exist before they
     * format anything.
     */
    private void Init_Default() {
        BtPP_CH.DynamicAddAtom("X1,GPS1", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS1", 0, 3000, new PPCh_GPS1()));
        BtPP_CH.DynamicAddAtom("X1,GPS2", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS2", 0, 3000, new PPCh_GPS2()));
        BtPP_CH.DynamicAddAtom("X1,GPS0", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS0", 0, 3000, new PPCh_GPS0()));
        BtPP_CH.DynamicAddAtom("X1,RET,EcgPrDat", new BtPP_CH.PP_CMD_ATOM(0, "X1,RET,EcgPrDat", 0, 3000, new PPCh_OpenEcg()));
        BtPP_CH.DynamicAddAtom("X0,GET,6", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,6", 0, 3000, new PPCh_HisEcg()));
        BtPP_CH.DynamicAddAtom("X0,GET,7", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,7", 0, 3000, new PPCh_GetBatvalue()));
        BtPP_CH.DynamicAddAtom("X0,GET,8", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,8", 0, 3000, new PPCh_GET8()));
        BtPP_CH.DynamicAddAtom("X1,SEND,BOxyDat", new BtPP_CH.PP_CMD_ATOM(0, "X1,SEND,BOxyDat", 0, 3000, new PPCh_BOxyDat()));
        BtPP_CH.DynamicAddAtom("X0,GET,9", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,9", 0, 3000, new PPCh_GET9()));
        BtPP_CH.DynamicAddAtom("X1,SEND,BTmpDat", new BtPP_CH.PP_CMD_ATOM(0, "X1,SEND,BTmpDat", 0, 3000, new PPCh_BTmpDat()));
        BtPP_CH.DynamicAddAtom("X1,SET,C14,", new BtPP_CH.PP_CMD_ATOM(0, "X1,SET,C14,", 0, 3000, new PPCh_Camera()));

        // A fixed US locale keeps the decimal point a '.' whatever the device language is. For
        // example, 1.5 with the "0.00" pattern gives "1.50" and never "1,50".
        Locale cLocale = new Locale("en", "US");
        decimalFormat_d02 = (DecimalFormat) NumberFormat.getNumberInstance(cLocale);
        decimalFormat_d02.applyPattern("0.00");

        decimalFormat_d06 = (DecimalFormat) NumberFormat.getNumberInstance(cLocale);
        decimalFormat_d06.applyPattern("0.000000");

        decimalFormat_d01 = (DecimalFormat) NumberFormat.getNumberInstance(cLocale);
        decimalFormat_d01.applyPattern("0.0");
    }

    /**
     * Each Test method sends a request by the same key used in Init_Default or a settings key,
     * through DevBt_Mgr.OCmder.
     */
    public static void TestGPS0() {
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS0", "", 3000);
    }

    public static void TestGPS1() {
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1", "", 3000);
    }

    public static void TestGPS2() {
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS2", "", 3000);
    }

    public static void TestTime1() {
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,PRSET,TFMT,12", "", 3000);
    }

    public static void TestTime2() {
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,PRSET,TFMT,24", "", 3000);
    }

    public static void savedbTest() {
        String foo = "$LHBT D A 0 66 X1,GPS2,1521270240,2,0,1521270312,113876293,22595869,2,0,366#";
        PPCh_GPS1 ccc = new PPCh_GPS1();
        ccc.IData(0, "", foo);
    }

    /**
     * Used only to post sendLater. The main handler clears its own queue with
     * removeCallbacksAndMessages(null), and keeping the delayed next request on a separate Handler
     * stops that clearing from cancelling it. Both Handlers use the no-argument constructor, so
     * they bind to the Looper of the thread that first loads this class.
     */
    static Handler handler_Send = new Handler();
    /**
     * Drives the track download. Message 0 starts the queue, 1 acknowledges a finished track that
     * is not the last one, 2 resends after a timeout, and 3 acknowledges the last track and ends
     * the download.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After this step send_index is 1. From here on, send_index always points at the next
            // request to send, and the request in flight is send_index - 1.
            if (msg.what == 0) {//开始请求第一个轨迹
                send_index = 0;
                String id_str = PushMsgs_li.get(send_index);
                DevBt_Mgr.getMe().OCmd(0, "", new String[]{id_str}, 0);
                send_index++;
                handler.postDelayed(checkTimeOut, timeOut);
            } else if (msg.what == 1) {
                // A track has finished, so the pending checkTimeOut for it is cancelled before the
                // next step.
                handler.removeCallbacksAndMessages(null);
                // The acknowledgement and the next request happen only while queued requests
                // remain. When send_index already equals the queue size, this message does
                // nothing.
                if (send_index < PushMsgs_li.size()) {//一个id数据接收成功
                    String id_str = PushMsgs_li.get(send_index - 1);
                    String[] id_info = id_str.split(",");
                    // A queued request such as "$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2,42#" splits on
                    // commas into three parts. The third part is "42#", and dropping its last
                    // character gives the ID "42".
                    String id = id_info[2].substring(0, id_info[2].length() - 1);   //id
                    // The watch receives "X1,RET,GP1,<id>,1" for the finished track. The next
                    // queued request follows 4000 ms later through sendLater.
                    String re_gps_id = "$LHBT TJD_APP TJD_Dev 0 19 X1,RET,GP1," + id + ",1#";
                    DevBt_Mgr.getMe().OCmd(0, "", new String[]{re_gps_id}, 0);
                    handler_Send.postDelayed(sendLater, 4000);
                }
            } else if (msg.what == 2) {//给硬件回复RET,GP1有异常 需重新发送
                // Resends the request at resend_index, which checkTimeOut chose. It waits timeOut
                // + timeOutAgain, 600000 ms, before the next timeout. send_index is left
                // unchanged, so the queue continues from the same place once the resent track
                // completes.
                handler.removeCallbacksAndMessages(null);
                if (resend_index < PushMsgs_li.size()) {
                    String id_str = PushMsgs_li.get(resend_index);
                    DevBt_Mgr.getMe().OCmd(0, "", new String[]{id_str}, 0);
                    handler.postDelayed(checkTimeOut, timeOut + timeOutAgain);
                }
            } else if (msg.what == 3) {
                //给硬件回复X1,RET,GP1
                String id_str = PushMsgs_li.get(send_index - 1);
                // Message 3 acknowledges the last queued track the same way message 1 does. It
                // then, instead of sending more, clears the timers, zeroes both indexes and
                // announces "Gps_Data_End" to the UI and to trackDataPro.
                String[] id_info = id_str.split(",");
                String id = id_info[2].substring(0, id_info[2].length() - 1);   //id
                String re_gps_id = "$LHBT TJD_APP TJD_Dev 0 19 X1,RET,GP1," + id + ",1#";
                DevBt_Mgr.getMe().OCmd(0, "", new String[]{re_gps_id}, 0);
                // Cancels the timeout of the last request, so no resend fires after the download
                // has ended.
                handler.removeCallbacksAndMessages(null);
                send_index = 0;
                resend_index = 0;
                DevBt_Mgr.getMe().BroadcastToUi(ICC_Contents.ToUi_D1, "Gps_Data_End");
                Log.i(TAG, "END");
                if (trackDataPro != null)
                    trackDataPro.end("END");
            }

        }
    };

    static String[] PushMsgs = null;
    /**
     * Queue of GPS2 request strings. PPCh_GPS1 replaces it with a new list on every summary it
     * processes and fills it only on the last summary. PPCh_GPS2 reads its size for progress and
     * for choosing between messages 1 and 3.
     */
    static List<String> PushMsgs_li = null;
    /**
     * Number of queued requests sent so far. It is reset to 0 by messages 0 and 3.
     */
    static int send_index = 0;
    /**
     * Index of the request that message 2 resends. checkTimeOut sets it to the request in flight.
     */
    static int resend_index = 0;//重新发指令index
    /**
     * Counts timeouts. It returns to 0 only inside checkTimeOut once it reaches 5, so it counts
     * across all tracks of a download and not per track.
     */
    static int resend_count = 0;
    /**
     * postDelayed takes milliseconds, so a track gets 300000 ms, five minutes, to finish before
     * checkTimeOut runs. timeOutAgain adds the same amount again for resent requests.
     */
    static int timeOut = 300000;
    static int timeOutAgain = 300000;
    /**
     * Runs when no track finishes within the window. With resend_count at 0 through 4, it
     * increments the count and asks for a resend, so five resends are made. On the sixth timeout
     * it resets the count and clears the handler, which stops the download without message 3 or
     * the "Gps_Data_End" broadcast.
     */
    static Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            // When nothing has been sent yet, resend_index keeps its previous value.
            if (send_index >= 1)
                resend_index = send_index - 1;
            if (resend_count >= 5) {
                resend_count = 0;
                handler.removeCallbacksAndMessages(null);
            } else {
                resend_count++;
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Posted on handler_Send 4000 ms after an acknowledgement. It sends the next queued request,
     * arms its timeout and advances send_index, and it does nothing once the queue is used up.
     */
    static Runnable sendLater = new Runnable() {
        @Override
        public void run() {
            if (send_index < PushMsgs_li.size()) {
                String id_str = PushMsgs_li.get(send_index);
                DevBt_Mgr.getMe().OCmd(0, "", new String[]{id_str}, 0);
                handler.postDelayed(checkTimeOut, timeOut);
                send_index++;
            }
        }
    };

    //查询GPS1结构

    public static class PPCh_GPS1 implements BtPP_CH.Itf_PP_CB {
        /**
         * Sum of the point counts of the summaries this instance processed, starting from 1. For
         * example, summaries with 120 and 80 points give 1 + 120 + 80 = 201.
         */
        private int TotalPoint = 1;
        /**
         * TrackIDS starts as null. This flag is true for the first processed summary, so the ||
         * below short-circuits and TrackIDS.length is not read while the array is still null.
         */
        private boolean TrackValid = true;

        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            // The request is fixed. None of the arguments are used.
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS1#"};


        }

        @Override
        public void IData(int ch, String name, String inStr) {
            Log.i(TAG, "UsrTrackInfo_inStr:" + inStr);
            if (inStr != null && inStr.contains("X1,GPS1,")) {
                // The text after "X1,GPS1," holds total, index, ID, name, start seconds, end
                // seconds, point count, distance, energy, steps and time, with '#' ending the last
                // field. For example, "3,1,17,Run,s,e,120,2500,35,3000,900#" is summary 1 of 3 for
                // track 17.
                String[] GPS1_str = inStr.split("X1,GPS1,");
                String[] total_gps1 = GPS1_str[1].split("\\,");
                Log.i(TAG, "gps1_total:" + total_gps1[0]);
                Log.i(TAG, "gps1_index:" + total_gps1[1]);
                Log.i(TAG, "gps1_ID:" + total_gps1[2]);
                Log.i(TAG, "gps1_Name:" + total_gps1[3]);
                Log.i(TAG, "gps1_start:" + total_gps1[4]);
                Log.i(TAG, "gps1_end:" + total_gps1[5]);
                String gps1_mTotalPoint = total_gps1[6];
                Log.i(TAG, "gps1_mTotalPoint:" + gps1_mTotalPoint);

                UsrTrackInfo usrTrackInfo = new UsrTrackInfo();
                // PPCh_GPS2.OData prefers this value to its own argument, so any GPS2 request
                // built there targets the track of the latest summary.
                TrackID_Test = total_gps1[2];

                // Without a connected address nothing is saved or queued, and TracTotal, TracIndex
                // and the queue keep their previous values.
                String connected_addr = DevBt_Mgr.GetConnectedAddr();
                if (connected_addr != null) {
                    usrTrackInfo.mAE_DevCode = connected_addr;
                    boolean stored = false;
                    UsrTrackInfo TrackInfo = IC_Sport.GetTrackInfo(usrTrackInfo.mAE_DevCode, total_gps1[2]);
                    // "@NULL" on a stored name marks a track whose points are not all downloaded.
                    // A stored track without it is complete: the UI gets "GPS1_UPDATE" and, unless
                    // this is the last summary, the method returns before TracTotal, TracIndex and
                    // the queue are touched. The last one is not saved again but still builds the queue.
                    if (TrackInfo != null) {///判断是否已经存在，
                        if (TrackInfo.mTrackName.contains("@NULL")) {
                            usrTrackInfo.mTrackName = total_gps1[3] + "@NULL";
                        } else {
                            Log.i(TAG, "GPS1_UPDATE");
                            DevBt_Mgr.getMe().BroadcastToUi(ICC_Contents.ToUi_D1, "GPS1_UPDATE");
                            if (Integer.parseInt(total_gps1[1]) != Integer.parseInt(total_gps1[0]))
                                return;
                            stored = true;
                        }
                    } else
                        usrTrackInfo.mTrackName = total_gps1[3] + "@NULL";

                    // Integer.parseInt throws NumberFormatException when this field is not a plain
                    // integer, and the summary then stops here.
                    int mTotalPoint = Integer.parseInt(gps1_mTotalPoint);
                    TotalPoint = TotalPoint + mTotalPoint;
                    Log.i(TAG, "mTotalPoint:" + mTotalPoint);

                    usrTrackInfo.mTrackID = total_gps1[2];
                    // The field is in seconds. Multiplying it by 1000 gives the milliseconds that
                    // Date expects, and SimpleDateFormat formats the result in the device's
                    // default time zone.
                    usrTrackInfo.mTrStartTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(total_gps1[4]) * 1000));
                    usrTrackInfo.mTrEndTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(total_gps1[5]) * 1000));

                    usrTrackInfo.mTotalPoint = gps1_mTotalPoint;

                    // The raw integer is divided by 1000 and kept to two decimals. For example,
                    // 2500 becomes 2.5 and is stored as "2.50".
                    float dist = (float) Integer.parseInt(total_gps1[7]) / 1000;
                    usrTrackInfo.mSumDist = decimalFormat_d02.format(dist);

                    String energy = total_gps1[8];
                    // Divided by 10. For example, 35 becomes "3.50".
                    float tiji = (float) Integer.parseInt(energy) / 10;
                    usrTrackInfo.mSumEnergy = decimalFormat_d02.format(tiji);
                    Log.i(TAG, "energy:" + energy);

                    String sumStep = total_gps1[9];
                    usrTrackInfo.mSumStep = sumStep;

                    String sumTime = total_gps1[10];
                    // The last field carries the '#' terminator. For example, "900#" becomes
                    // "900".
                    usrTrackInfo.mSumTime = sumTime.substring(0, sumTime.length() - 1);

                    Log.i(TAG, "sumStep:" + sumStep);
                    Log.i(TAG, "sumTime:" + usrTrackInfo.mSumTime);

                    // stored is true only for a complete track that arrives as the last summary,
                    // so that track is not written again.
                    if (!stored)
                        IC_Sport.SaveTrackInfo(usrTrackInfo);

                    // Overwritten by every processed summary and public, so other code can read
                    // the position of the latest summary.
                    TracTotal = Integer.parseInt(total_gps1[0]);
                    TracIndex = Integer.parseInt(total_gps1[1]);

                    // TrackIDS is sized from the reply's track total and is allocated again
                    // whenever that total changes.
                    if (TrackValid == true || TrackIDS.length != TracTotal) {
                        TrackIDS = new String[TracTotal];
                        TrackValid = false;
                    }

                    // An index outside 1 through TracTotal records no ID, but the queue below is
                    // still reset.
                    if (TracIndex >= 1 && TracIndex <= TracTotal) {
                        Log.i(TAG, "TotalTrack:" + total_gps1[2]);
                        TrackIDS[TracIndex - 1] = total_gps1[2];
                    }
                    // A new empty queue is made for every summary that reaches this point, so only
                    // the last summary leaves requests in it.
                    PushMsgs_li = new ArrayList<>();
                    if (TracIndex >= 1 && TracIndex == TracTotal) {//全部接收出来了
                        for (int i = 0; i < TrackIDS.length; i++) {
                            Log.i(TAG, "TrackIDS:" + TrackIDS[i]);
                            // Summary slots that never arrived stay null and produce no request.
                            if (TrackIDS[i] != null)
                                AE_Info = TrackInfoDO.getLists_ex(TrackIDS[i]);
                            else
                                AE_Info = null;
                            // Only tracks whose stored name still carries "@NULL" get a GPS2
                            // request. Tracks that are already complete are skipped.
                            if (AE_Info != null && AE_Info.size() > 0 && AE_Info.get(0).mTrackName.contains("@NULL")) {
                                Log.i(TAG, "TrackIDS@NULL:" + AE_Info.get(0).mTrackID);
                                PushMsgs_li.add("$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + AE_Info.get(0).mTrackID + "#");
                            }
                        }

                        // With nothing to download, no message is sent, so no end broadcast
                        // follows either.
                        if (!PushMsgs_li.isEmpty())
                            handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    static long RedoTrackInfo(String usr_Addr, String  s) {
        return 0;
    }

    /**
     * All three formats are assigned in Init_Default and shared by the GPS1 and GPS2 callbacks.
     */
    static DecimalFormat decimalFormat_d02;
    static DecimalFormat decimalFormat_d06;
    static DecimalFormat decimalFormat_d01;
    public static int TracTotal = 0;
    public static int TracIndex = 0;
    /**
     * Scratch result of the lookup inside the PPCh_GPS1 loop. Each iteration overwrites it.
     */
    static List<UsrTrackInfo> AE_Info = null;
    private static UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    //查询GPS2结构
    public static class PPCh_GPS2 implements BtPP_CH.Itf_PP_CB {
        /**
         * With TrackID_Test set, the s1 argument is ignored. For example, if the latest summary
         * was for track 17, the request is always for track 17.
         */
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            if (TrackID_Test != null)
                return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + TrackID_Test + "#"};
            else
                return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + s1 + "#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            if (inStr != null && inStr.contains("X1,GPS2,")) {
                String[] GPS2_str = inStr.split("X1,GPS2,");
                // The text after "X1,GPS2," holds track ID, point total, point index, record
                // seconds, longitude, latitude, speed, height and angle, with '#' ending the
                // angle.
                String[] total_gps2 = GPS2_str[1].split("\\,");
                Log.i(TAG, "gps2_ID:" + total_gps2[0]);
                Log.i(TAG, "gps2_total:" + total_gps2[1]);
                Log.i(TAG, "gps2_index:" + total_gps2[2]);
                Log.i(TAG, "gps2_rcdTime:" + total_gps2[3]);
                Log.i(TAG, "gps2_lon:" + total_gps2[4]);
                Log.i(TAG, "gps2_lat:" + total_gps2[5]);
                Log.i(TAG, "gps2_speed:" + total_gps2[6]);
                Log.i(TAG, "gps2:" + total_gps2[7]);
                String gps2 = total_gps2[8];
                String gps2_s = gps2.substring(0, gps2.length() - 1);
                Log.i(TAG, "gps2:" + gps2_s);

                totalPoint = Integer.parseInt(total_gps2[1]) / 4;

                UsrTrackHis usrTrackHis = new UsrTrackHis();
                String usr_Addr = DevBt_Mgr.GetConnectedAddr();
                // Without a connection the point is dropped and no handler message is sent, so
                // recovery is left to the pending checkTimeOut.
                if (usr_Addr == null)
                    return;
                usrTrackHis.mAE_DevCode = usr_Addr;
                int totalIndex = Integer.parseInt(total_gps2[1]);
                int gps2_index = Integer.parseInt(total_gps2[2]);
                usrTrackHis.mTrackID = total_gps2[0];
                usrTrackHis.mRcdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(total_gps2[3]) * 1000));

                long lon = Long.parseLong(total_gps2[4]);
                long lat = Long.parseLong(total_gps2[5]);
                // When either coordinate is 0, mLon and mLat are left unset on the saved point.
                if (lon != 0 && lat != 0) {
                    // Scaled by one million to six decimals. For example, 1234567 becomes
                    // "1.234567".
                    usrTrackHis.mLon = decimalFormat_d06.format((double) lon / 1000000d);
                    usrTrackHis.mLat = decimalFormat_d06.format((double) lat / 1000000d);
                }

                int speed = Integer.parseInt(total_gps2[6]);
                // Speed and height are both divided by 10. For example, a speed of 125 gives
                // "12.50" and a height of 3 gives "0.3".
                usrTrackHis.mSpeed = decimalFormat_d02.format((float) speed / 10.0);

                int height = Integer.parseInt(total_gps2[7]);
                usrTrackHis.mHeight = decimalFormat_d01.format((float) height / 10.0);

                // Parsed again from the raw field after dropping its '#'. For example, "900#"
                // gives 900 and "90.0".
                int angle = Integer.parseInt(gps2.substring(0, gps2.length() - 1));
                usrTrackHis.mAngle = decimalFormat_d01.format((float) angle / 10.0);

                // inTrackPro gets the point total and index within the track. inTotal gets the
                // queue size and the count of requests sent.
                if (trackDataPro != null) {
                    trackDataPro.inTrackPro(totalIndex, gps2_index);
                    // With no queue built by a GPS1 summary yet, the total is 0.
                    trackDataPro.inTotal(PushMsgs_li != null ? PushMsgs_li.size() : 0, send_index);
                }

                // Every point is saved before the code checks whether it is the last one, so the
                // loop below also sees this point.
                IC_Sport.SaveTrackHis(usrTrackHis);

                // A track with a positive total closes on its last point. A total of 0 closes it
                // at once in the else branch.
                if (totalIndex > 0) {
                    if (totalIndex == gps2_index) {//该轨迹最后一个点
                        UsrTrackInfo usrTrackInfo = IC_Sport.GetTrackInfo(usrTrackHis.mAE_DevCode, usrTrackHis.mTrackID);
                        if (usrTrackInfo != null) {
                            String tr_StTime_inDTStr = usrTrackInfo.mTrStartTim;
                            String tr_EdTime_inDTStr = usrTrackInfo.mTrEndTim;
                            // poiNum is the TimeUtils difference between the stored start and end
                            // strings, divided by 1000, and it becomes the divisor of the average
                            // speed.
                            long poiNum = TimeUtils.GetDiffTMSec_inDTStr(tr_StTime_inDTStr, tr_EdTime_inDTStr) / 1000;
                            List<UsrTrackHis> hisItsArry = new UsrTrackHisDO().getLists(usrTrackHis.mTrackID);
                            int trackPis = 0;
                            UsrTrackHis lastIt = null;
                            float totalDist = 0;
                            if (hisItsArry != null) {
                                // Sums the straight-line distances between consecutive stored
                                // points, in the order getLists returns them, and counts the
                                // points.
                                for (int i = 0; i < hisItsArry.size(); i++) {
                                    UsrTrackHis usrTrackHis1 = hisItsArry.get(i);
                                    LatLng t0 = new LatLng(Double.parseDouble(usrTrackHis1.mLat), Double.parseDouble(usrTrackHis1.mLon));
                                    if (lastIt != null) {
                                        LatLng tl = new LatLng(Double.parseDouble(lastIt.mLat), Double.parseDouble(lastIt.mLon));
                                        totalDist += AMapUtils.calculateLineDistance(tl, t0);
                                    }
                                    lastIt = usrTrackHis1;
                                    trackPis++;
                                }

                                // For example, three points with gaps of 100 and 50 and a poiNum
                                // of 60 give totalDist 150, a speed of "2.50", and mAvrgHeight of
                                // 150 / 3 = "50.0". A poiNum of 0 makes the float division give
                                // Infinity or NaN, not an exception.
                                usrTrackInfo.mAvrgSpeed = decimalFormat_d02.format(totalDist / (float) poiNum);//速度
                                usrTrackInfo.mAvrgHeight = decimalFormat_d01.format(totalDist / (float) trackPis);//间隔
                            }

                            // Removing "@NULL" marks the track as complete. A later GPS1 summary
                            // for it then broadcasts "GPS1_UPDATE" and does not queue it again.
                            usrTrackInfo.mTrackName = usrTrackInfo.mTrackName.replace("@NULL", "");
                            IC_Sport.SaveTrackInfo(usrTrackInfo);
                            DevBt_Mgr.getMe().BroadcastToUi(ICC_Contents.ToUi_D1, "Update_GPS_His_View");

                            Log.i(TAG, "PushMsgs_li_index:" + send_index);
                            Log.i(TAG, "PushMsgs_li_size:" + (PushMsgs_li != null ? PushMsgs_li.size() : 0));
                            // When the last queued request has been sent and names this track,
                            // message 3 ends the download. When it has been sent but names another
                            // track, no message is sent and the timeout stays armed.
                            if (PushMsgs_li != null && send_index > 0 && send_index == PushMsgs_li.size()) {
                                String s = PushMsgs_li.get(send_index - 1);
                                if (s.contains(total_gps2[0])) {//是最后一次且id一致
                                    handler.sendEmptyMessage(3);
                                }
                            } else if (PushMsgs_li != null)
                                handler.sendEmptyMessage(1);//去发下一个ID
                        }
                    }
                } else {
                    // A zero-point track has no history to average, so it is only unmarked and
                    // saved. The next step is chosen like the one above, but without the track-ID
                    // check.
                    UsrTrackInfo usrTrackInfo = IC_Sport.GetTrackInfo(usrTrackHis.mAE_DevCode, usrTrackHis.mTrackID);
                    if (usrTrackInfo != null) {
                        usrTrackInfo.mTrackName = usrTrackInfo.mTrackName.replace("@NULL", "");
                        IC_Sport.SaveTrackInfo(usrTrackInfo);
                        if (PushMsgs_li != null)
                            handler.sendEmptyMessage(send_index > 0 && send_index == PushMsgs_li.size() ? 3 : 1);
                    }
                }
            }
        }
    }

    /**
     * ID of the latest GPS1 summary that had a connected device. It is null until the first such
     * summary.
     */
    static String TrackID_Test;
    /**
     * One slot per summary index, filled from index - 1. It is reallocated whenever the reported
     * total changes.
     */
    static String[] TrackIDS;

    /**
     * The single field after "X1,GPS0," loses its '#' and is stored under "D_Flag". For example,
     * "X1,GPS0,1#" stores "1".
     */
    public static class PPCh_GPS0 implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS0#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            Log.i(TAG, "UsrTrackInfo:" + inStr);
            if (inStr != null && inStr.contains("X1,GPS0,")) {
                String[] GPS2_str = inStr.split("X1,GPS0,");
                String[] total_gps0 = GPS2_str[1].split("\\,");
                Log.i(TAG, "gps0:" + total_gps0[0]);
                String usrFlag = total_gps0[0];
                usrFlag = usrFlag.substring(0, usrFlag.length() - 1);
                ICC_APPData.GetInstance().setStringData("D_Flag", usrFlag);
            }
        }
    }

    public static class PPCh_OpenEcg implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,EcgPrOpen,1#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // The reply holds key, value and a third field ending in '#'. Each reply saves one
            // record and sends an "Ui_PageData_FalseEcg" broadcast through mContext.
            if (inStr != null && inStr.contains("X1,RET,EcgPrDat,")) {
                String MAC = L4M.GetConnectedMAC();
                FalseEcgDaoImpl mFalseEcgDao = FalseEcgDaoImpl.getInstance(mContext);
                String[] Ecg_str = inStr.split("X1,RET,EcgPrDat,");
                String[] total_ecg = Ecg_str[1].split("\\,");
                String key = total_ecg[0];
                String value = total_ecg[1];
                String value1 = total_ecg[2].replace("#", "");
                // The first ten characters of the key go to DateUtils.getDate_1to01. A key shorter
                // than ten characters makes substring throw StringIndexOutOfBoundsException.
                String datetime = DateUtils.getDate_1to01(key.substring(0, 10));
                Log.i(TAG, "Time:" + key + " " + value);
                mFalseEcgDao.SaveFalseEcgData(MAC, datetime, key, value, value1);
                Intent localIntent = new Intent();
                localIntent.setAction("Ui_PageData_FalseEcg");
                mContext.sendBroadcast(localIntent);
            }
        }
    }

    /**
     * The first field after "X0,GET,7," loses its '#' and goes to batValueListener. For example,
     * "X0,GET,7,85#" delivers "85".
     */
    public static class PPCh_GetBatvalue implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,7#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            if (inStr != null && inStr.contains("X0,GET,7,")) {
                String[] bat_str = inStr.split("X0,GET,7,");
                String[] bat_value = bat_str[1].split(",");
                String value = bat_value[0].replace("#", "");
                if (batValueListener != null)
                    batValueListener.OnValue(value);
            }
        }
    }

    public static class PPCh_BOxyDat implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 14 X1,RET,BOxyDat#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // The watch pushes one record as "<key>|<value>#". The '#' is removed before splitting
            // on the escaped '|', because split takes a regular expression in which a bare '|' is
            // alternation.
            if (inStr != null && inStr.contains("X1,SEND,BOxyDat,")) {
                BldOxyGenDaoImpl mBldOxyGenDao = BldOxyGenDaoImpl.getInstance(mContext);
                String MAC = L4M.GetConnectedMAC();
                String[] BOxy_str = inStr.split("X1,SEND,BOxyDat,");
                String[] total_bo = BOxy_str[1].replace("#", "").split("\\|");
                String key = total_bo[0];
                String datetime = DateUtils.getDate_1to01(key.substring(0, 10));
                String value = total_bo[1];
                Log.i(TAG, "BOxyDat--->:" + datetime + " " + key + " " + value);
                mBldOxyGenDao.SaveBldOxyGenData(datetime, key, MAC, value);
                Intent localIntent = new Intent();
                localIntent.setAction("Ui_PageData_BldOxyGen");
                mContext.sendBroadcast(localIntent);
            }
        }
    }

    public static class PPCh_BTmpDat implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{""};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // Same record shape as blood oxygen: "<time>|<value>#". The first ten characters of
            // the time give the date passed to the DAO with the full time string.
            if (inStr != null && inStr.contains("X1,SEND,BTmpDat")) {
                TemptDaoImpl mTemptDao = TemptDaoImpl.getInstance(mContext);
                String MAC = L4M.GetConnectedMAC();
                String[] BTmpDat_str = inStr.split("X1,SEND,BTmpDat,");
                String[] total_temp = BTmpDat_str[1].replace("#", "").split("\\|");
                String datetime = total_temp[0];
                String value = total_temp[1];
                String date = DateUtils.getDate_1to01(datetime.substring(0, 10));
                mTemptDao.SaveTemptData(date, datetime, MAC, value);

                Intent localIntent = new Intent();
                localIntent.setAction("Ui_PageData_Tempture");
                mContext.sendBroadcast(localIntent);

                Log.i(TAG, "BTmpDat--->:" + date + " " + datetime + " " + value);

            }
        }
    }

    public static class PPCh_GET8 implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,8#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // A batch of records separated by commas, each "key|value", with '#' ending the last
            // one. For example, "X0,GET,8,k1|97,k2|98#" saves two records and sends one broadcast
            // per record.
            if (inStr != null && inStr.contains("X0,GET,8,")) {
                BldOxyGenDaoImpl mBldOxyGenDao = BldOxyGenDaoImpl.getInstance(mContext);
                String MAC = L4M.GetConnectedMAC();
                String[] BOxy_str = inStr.split("X0,GET,8,");
                String[] boxy = BOxy_str[1].split(",");
                for (int k = 0; k < boxy.length; k++) {
                    String[] total_bo;
                    String key;
                    String value;
                    String datetime;
                    // Only the final record carries '#'. Both branches split the same way and
                    // differ only in removing it from the value.
                    if (boxy[k].contains("#")) {
                        total_bo = boxy[k].split("\\|");
                        key = total_bo[0];
                        value = total_bo[1].replace("#", "");
                    } else {
                        total_bo = boxy[k].split("\\|");
                        key = total_bo[0];
                        value = total_bo[1];
                    }
                    datetime = DateUtils.getDate_1to01(key.substring(0, 10));
                    mBldOxyGenDao.SaveBldOxyGenData(datetime, key, MAC, value);
                    Intent localIntent = new Intent();
                    localIntent.setAction("Ui_PageData_BldOxyGen");
                    mContext.sendBroadcast(localIntent);
                }
            }
        }
    }

    public static class PPCh_GET9 implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,9#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // Same batch layout as X0,GET,8, but each "time|value" record is saved as a
            // temperature with its date taken from the first ten characters of the time.
            if (inStr != null && inStr.contains("X0,GET,9,")) {
                TemptDaoImpl mTemptDao = TemptDaoImpl.getInstance(mContext);
                String MAC = L4M.GetConnectedMAC();
                String[] BOxy_str = inStr.split("X0,GET,9,");
                String[] boxy = BOxy_str[1].split(",");
                for (int k = 0; k < boxy.length; k++) {
                    String[] total_bo;
                    if (boxy[k].contains("#")) {
                        total_bo = boxy[k].split("\\|");
                        String key = total_bo[0];
                        String datetime = key;
                        String value = total_bo[1].replace("#", "");
                        String date = DateUtils.getDate_1to01(datetime.substring(0, 10));
                        mTemptDao.SaveTemptData(date, datetime, MAC, value);
                        Intent localIntent = new Intent();
                        localIntent.setAction("Ui_PageData_Tempture");
                        mContext.sendBroadcast(localIntent);
                    } else {
                        total_bo = boxy[k].split("\\|");
                        String key = total_bo[0];
                        String datetime = key;
                        String value = total_bo[1];
                        String date = DateUtils.getDate_1to01(datetime.substring(0, 10));
                        mTemptDao.SaveTemptData(date, datetime, MAC, value);
                        Intent localIntent = new Intent();
                        localIntent.setAction("Ui_PageData_Tempture");
                        mContext.sendBroadcast(localIntent);
                    }
                }
            }
        }
    }

    public static class PPCh_HisEcg implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,6#"};
        }

        @Override
        public void IData(int ch, String name, String inStr) {
            // Batch of "key|value|value1" records separated by commas. The '#' is removed from
            // value1 of the final record, and each record is saved and broadcast on its own.
            if (inStr != null && inStr.contains("X0,GET,6,")) {
                FalseEcgDaoImpl mFalseEcgDao = FalseEcgDaoImpl.getInstance(mContext);
                String MAC = L4M.GetConnectedMAC();
                String[] Ecg_str = inStr.split("X0,GET,6,");
                String[] total_ecg = Ecg_str[1].split(",");
                String key;
                String value;
                String value1;
                for (int k = 0; k < total_ecg.length; k++) {
                    String[] total_points;
                    if (total_ecg[k].contains("#")) {
                        total_points = total_ecg[k].split("\\|");
                        key = total_points[0];
                        value = total_points[1];
                        value1 = total_points[2].replace("#", "");
                    } else {
                        total_points = total_ecg[k].split("\\|");
                        key = total_points[0];
                        value = total_points[1];
                        value1 = total_points[2];
                    }
                    String datetime = DateUtils.getDate_1to01(key.substring(0, 10));
                    Log.i(TAG, "Time:" + key + " " + value);
                    mFalseEcgDao.SaveFalseEcgData(MAC, datetime, key, value, value1);
                    Intent localIntent = new Intent();
                    localIntent.setAction("Ui_PageData_FalseEcg");
                    mContext.sendBroadcast(localIntent);
                }
            }
        }
    }

    public static class PPCh_Camera implements BtPP_CH.Itf_PP_CB {
        @Override
        public String[] OData(int mode_AP_s, String s, String s1) {
            return new String[]{""};
        }

        /**
         * The digit after "X1,SET,C14," selects the action: 0 calls StopCamera, 2 calls
         * StartCamera and 1 calls OpenCamera. The three checks are independent ifs, so a reply
         * containing more than one of these texts triggers each matching call in that order.
         */
        @Override
        public void IData(int ch, String name, String inStr) {
            Log.e(TAG, "inStr:" + inStr);
            if (openCameraListener != null) {
                if (inStr != null && inStr.contains("X1,SET,C14,0")) {//退出拍照
                    Log.e(TAG, "退出拍照--- ");
                    openCameraListener.StopCamera();
                }
                if (inStr != null && inStr.contains("X1,SET,C14,2")) {
                    Log.e(TAG, "开始拍照--- ");
                    openCameraListener.StartCamera();
                }
                if (inStr != null && inStr.contains("X1,SET,C14,1")) {
                    Log.e(TAG, "唤醒相机--- ");
                    openCameraListener.OpenCamera();
                }
            }
        }
    }
}
