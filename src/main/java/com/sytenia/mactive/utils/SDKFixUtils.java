package com.sytenia.mactive.utils;

public class SDKFixUtils {
    /*
    *
    * @param speed 速度(米/秒)
    * @return 每公里配速,形如 分'秒"
    */
    public static String SpeedToKMSpeepT(float speed) {
        // 2.5 m/s gives 400 s per km, shown as 6'40". A speed of zero or below gives 0'0", and
        // paces of 60 minutes or more are capped at 60'0". Seconds are not zero-padded, so 5 s
        // shows as 5".
        float t = 0;
        if (speed > 0) t = 1000.0f / speed;
        int min = (int) (t / 60.0f);
        int sec = (int) (t % 60.0f);
        if (min >= 60) {
            min = 60;
            sec = 0;
        }
        String time = min + "'" + sec + "\"";
        return time;
    }

}
