package com.evdeno.tjdmain.icentre;

/**
 * Extra data types of the SDK.
 */
public class BData_Ext {

    /** One location fix recorded on the phone (IC_Sport.UpdateTrackHis). */
    public static class LocalData {
        public double lngD;
        public double latD;
        public double HeightD;
        public float SpeedF;
        public float AngleF;
        public int StartNumI;
        public int SignalStrength;
    }
}
