/*
 * Stores app settings, profile values, watch-face and dial options in a private preference file
 * through one shared instance. Each setter puts one key on the shared editor and then flushes it,
 * either with commit, which writes to disk before returning, or with apply, which updates memory
 * at once and writes later. Each getter reads one key with a fixed default, so a key that was
 * never written reads as that default. The profile picture is kept apart from the other keys, as
 * Base64 PNG text in the "PhotoAvrg" file. The dial background is kept as a file path that is
 * decoded when read.
 */
package com.sytenia.mactive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Keys are plain string literals repeated in each getter and setter pair, so renaming a key in
 * only one method splits reads from writes.
 */
public class SharedPreferenceUtil {
    public static final String SHARED_FILE_NAME = "SharedPreferenceUtil";
    /**
     * The single instance, created on the first getInstance call and then reused.
     */
    private static SharedPreferenceUtil mSharedPreferenceUtil;
    /**
     * Preferences handle for SHARED_FILE_NAME, opened once in the constructor and shared by all
     * the getters.
     */
    private SharedPreferences sp;
    /**
     * One editor shared by every setter; each setter puts its value and flushes right away, so
     * changes do not pile up between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Private, so instances come only from getInstance.
     */
    private SharedPreferenceUtil(Context mContext) {
        sp = mContext.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    public boolean isFirstConnected = false;

    /**
     * Synchronized so that two threads calling at the same moment still create one instance; the
     * context is used only on the first call and ignored after that.
     */
    public static synchronized SharedPreferenceUtil getInstance(Context mContext) {
        if (mSharedPreferenceUtil == null) {
            mSharedPreferenceUtil = new SharedPreferenceUtil(mContext);
        }
        return mSharedPreferenceUtil;
    }

    public void setFMSex(String FM_SEX) {
        editor.putString("FM_SEX", FM_SEX);
        editor.commit();
    }

    public String getFMSex() {
        // Returns an empty string until setFMSex has stored a value; the other string getters
        // behave the same way.
        return sp.getString("FM_SEX", "");
    }

    public void setTargetStep(String TargetStep) {
        editor.putString("TargetStep", TargetStep);
        editor.commit();
    }

    public String getTargetStep() {
        return sp.getString("TargetStep", "");
    }

    public void setDevAddress(String MacAddress) {
        editor.putString("DevAddress", MacAddress);
        editor.commit();
    }

    public String getDevAddress() {
        return sp.getString("DevAddress", "");
    }

    public boolean getPrivacyEnable() {
        return sp.getBoolean("Privacy_New", false);
    }

    public void setPrivacyEnable(boolean enable) {
        editor.putBoolean("Privacy_New", enable);
        editor.commit();
    }

    public boolean getNotiEnable() {
        // Unlike most boolean flags here, notifications read as enabled (true) until a value is
        // saved.
        return sp.getBoolean("NotiEnable", true);
    }

    public void setNotiEnable(boolean enable) {
        editor.putBoolean("NotiEnable", enable);
        // apply returns before the disk write finishes, but a later getNotiEnable already sees the
        // new value in memory.
        editor.apply();
    }

    public void SaveUserName(String UserName) {
        editor.putString("myInfo_name", UserName);
        editor.commit();
    }

    public String GetUserName() {
        return sp.getString("myInfo_name", "");
    }

    public void SaveGender(String Gender) {
        editor.putString("myInfo_gender", Gender);
        editor.commit();
    }

    public String GetGender() {
        return sp.getString("myInfo_gender", "");
    }

    public void SaveUnit(String Unit) {
        editor.putString("myInfo_unit", Unit);
        editor.commit();
    }

    public String GetUnit() {
        return sp.getString("myInfo_unit", "");
    }

    public void SaveTime(String Time) {
        editor.putString("myInfo_time", Time);
        editor.commit();
    }

    public String GetTime() {
        return sp.getString("myInfo_time", "");
    }

    public void SaveBirthday(String Birthday) {
        editor.putString("myInfo_birthday", Birthday);
        editor.commit();
    }

    public String GetBirthday() {
        return sp.getString("myInfo_birthday", "");
    }

    public void SaveHeight(String Height) {
        editor.putString("myInfo_height", Height);
        editor.commit();
    }

    public String GetHeight() {
        return sp.getString("myInfo_height", "");
    }

    public void SaveHeightCM(String HeightCM) {
        editor.putString("myInfo_height_cm", HeightCM);
        editor.commit();
    }

    public String GetHeightCM() {
        return sp.getString("myInfo_height_cm", "");
    }

    public void SaveWeight(String Weight) {
        editor.putString("myInfo_weight", Weight);
        editor.commit();
    }

    public String GetWeight() {
        return sp.getString("myInfo_weight", "");
    }

    public void SaveWeightKG(String WeightKG) {
        editor.putString("myInfo_weight_kg", WeightKG);
        editor.commit();
    }

    public String GetWeightKG() {
        return sp.getString("myInfo_weight_kg", "");
    }

    public void SaveBatvalue(String Batvalue) {
        editor.putString("myInfo_Batvalue", Batvalue);
        editor.commit();
    }

    public String GetBatvalue() {
        return sp.getString("myInfo_Batvalue", "");
    }

    public void SaveHPress(String HPress) {
        editor.putString("HPress", HPress);
        editor.commit();
    }

    public String GetHPress() {
        return sp.getString("HPress", "");
    }

    public void SaveLPress(String LPress) {
        editor.putString("LPress", LPress);
        editor.commit();
    }

    public String GetLPress() {
        return sp.getString("LPress", "");
    }

    public boolean getManualConnEnable() {
        return sp.getBoolean("ManualConnEnable", false);
    }

    public void setManualConnEnable(boolean enable) {
        editor.putBoolean("ManualConnEnable", enable);
        editor.commit();
    }

    /**
     * Reads from the separate "PhotoAvrg" file; the local sp hides the field, so the main
     * preference file is never consulted here.
     */
    public Bitmap getImage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PhotoAvrg", Context.MODE_PRIVATE);
        String imgBase64 = sp.getString("ImagePhoto", "");
        Bitmap bitmapFromBase64 = null;
        Bitmap bitmapFromPath = null;
        // With nothing saved, returns null at once, without decoding and without looking for the
        // image file.
        if (TextUtils.isEmpty(imgBase64))
            return null;
        // Any exception from Base64 decoding, stream decoding or the file lookup returns null,
        // even if one of the two bitmaps was already decoded.
        try {
            byte[] base64Data = Base64.decode(imgBase64, Base64.DEFAULT);
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(base64Data);
            // decodeStream yields null rather than throwing when the bytes are not a readable
            // image.
            bitmapFromBase64 = BitmapFactory.decodeStream(arrayInputStream);
            // The path comes from the value stored under "UserDownImg" in ICC_APPData; the file is
            // decoded only if it exists on disk.
            String OSSUrl = ICC_APPData.GetInstance().getStringData("UserDownImg");
            File file = new File(OSSUrl);
            if (file.exists()) {
                bitmapFromPath = BitmapFactory.decodeFile(OSSUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A decodable image file takes precedence over the Base64 copy; the Base64 bitmap is
        // returned only when the file is absent or unreadable.
        if (bitmapFromPath != null)
            return bitmapFromPath;
        else if (bitmapFromBase64 != null)
            return bitmapFromBase64;
        else
            return null;
    }

    /**
     * bitmap must be non-null, since compress is called on it directly; the result is what
     * getImage later decodes as its fallback.
     */
    public void saveImage(Context context, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the text; getImage decodes with the same flag,
        // which accepts them.
        String imgBase64 = new String(Base64.encodeToString(bitmapBytes, Base64.DEFAULT));
        SharedPreferences sp = context.getSharedPreferences("PhotoAvrg", Context.MODE_PRIVATE);
        // Uses a new editor for "PhotoAvrg", separate from the field editor that writes the main
        // file.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ImagePhoto", imgBase64);
        editor.commit();
    }

    public String getPullWatchString() {
        return sp.getString("PullWatchString", "");
    }

    public void setPullWatchString(String PullWatchString) {
        editor.putString("PullWatchString", PullWatchString);
        editor.apply();
    }

    public boolean getPullWatch() {
        return sp.getBoolean("PullWatch", false);
    }

    public void setPullWatch(boolean PullWatch) {
        editor.putBoolean("PullWatch", PullWatch);
        editor.apply();
    }

    public String getPullWatchDimen() {
        return sp.getString("PullWatchDimen", "");
    }

    public void setPullWatchDimen(String PullWatchDimen) {
        editor.putString("PullWatchDimen", PullWatchDimen);
        editor.apply();
    }

    public int getPullWatchSize() {
        // Reads as 0 when no size has been saved.
        return sp.getInt("PullWatchSize", 0);
    }

    public void setPullWatchSize(int PullWatchSize) {
        editor.putInt("PullWatchSize", PullWatchSize);
        editor.apply();
    }

    // 获取表盘宽度
    public int getPullWatchWidth(int PullWatchWidth) {
        // The caller passes its own fallback; for example, getPullWatchWidth(240) returns 240
        // until setPullWatchWidth stores a value.
        return sp.getInt("PullWatchWidth", PullWatchWidth);
    }

    // 设置表盘宽度
    public void setPullWatchWidth(int PullWatchWidth) {
        editor.putInt("PullWatchWidth", PullWatchWidth);
        editor.apply();
    }

    // 获取表盘高度
    public int getPullWatchHeight(int PullWatchHeight) {
        // Same caller-supplied fallback as getPullWatchWidth.
        return sp.getInt("PullWatchHeight", PullWatchHeight);
    }

    // 设置表盘高度
    public void setPullWatchHeight(int PullWatchHeight) {
        editor.putInt("PullWatchHeight", PullWatchHeight);
        editor.apply();
    }

    public String getPullWatchDeviceType() {
        return sp.getString("PullWatchDeviceType", "");
    }

    public void setPullWatchDeviceType(String PullWatchDeviceType) {
        editor.putString("PullWatchDeviceType", PullWatchDeviceType);
        editor.apply();
    }

    public String getPullWatchDeviceManufacturer() {
        return sp.getString("PullWatchDeviceManufacturer", "");
    }

    public void setPullWatchDeviceManufacturer(String PullWatchDeviceManufacturer) {
        editor.putString("PullWatchDeviceManufacturer", PullWatchDeviceManufacturer);
        editor.apply();
    }

    public String getPullWatchSoftwareVersion() {
        return sp.getString("PullWatchSoftwareVersion", "");
    }

    public void setPullWatchSoftwareVersion(String PullWatchSoftwareVersion) {
        editor.putString("PullWatchSoftwareVersion", PullWatchSoftwareVersion);
        editor.apply();
    }

    public String getPullWatchHardwareVersion() {
        return sp.getString("PullWatchHardwareVersion", "");
    }

    public void setPullWatchHardwareVersion(String PullWatchHardwareVersion) {
        editor.putString("PullWatchHardwareVersion", PullWatchHardwareVersion);
        editor.apply();
    }


    public boolean getSprot() {
        return sp.getBoolean("SprotValue", false);
    }

    public void setSprot(boolean SprotValue) {
        editor.putBoolean("SprotValue", SprotValue);
        editor.apply();
    }

    public boolean getHearRate() {
        return sp.getBoolean("HearRate", false);
    }

    public void setHearRate(boolean HearRate) {
        editor.putBoolean("HearRate", HearRate);
        editor.apply();
    }

    public boolean getBloodPre() {
        return sp.getBoolean("BloodPre", false);
    }


    public void setBloodPre(boolean BloodPre) {
        editor.putBoolean("BloodPre", BloodPre);
        editor.apply();
    }

    public boolean getBloodOxy() {
        return sp.getBoolean("BloodOxy", false);
    }


    public void setBloodOxy(boolean BloodOxy) {
        editor.putBoolean("BloodOxy", BloodOxy);
        editor.apply();
    }

    public boolean getEcg() {
        return sp.getBoolean("Ecg", false);
    }

    public void setEcg(boolean Ecg) {
        editor.putBoolean("Ecg", Ecg);
        editor.apply();
    }

    public boolean getTemp() {
        return sp.getBoolean("Temp", false);
    }

    public void setTemp(boolean Temp) {
        editor.putBoolean("Temp", Temp);
        editor.apply();
    }

    public void setTimePosition(int position) {
        editor.putInt("TimePosition", position);
        editor.apply();
    }

    public int getTimePosition() {
        // Reads as 0 when unset, the same default as TimeContentTop.
        return sp.getInt("TimePosition", 0);
    }

    public void setTimeContentTop(int position) {
        editor.putInt("TimeContentTop", position);
        editor.commit();
    }

    public int getTimeContentTop() {
        return sp.getInt("TimeContentTop", 0);
    }

    public void setTimeContentBottom(int position) {
        editor.putInt("TimeContentBottom", position);
        editor.commit();
    }

    public int getTimeContentBottom() {
        // Reads as 1 when unset, unlike TimeContentTop, which reads as 0; with no saved values,
        // top and bottom therefore differ.
        return sp.getInt("TimeContentBottom", 1);
    }

    public void setContentColor(int position) {
        editor.putInt("ContentColor", position);
        editor.commit();
    }

    public int getContentColor() {
        return sp.getInt("ContentColor", 0);
    }

    public void setDialDefault(boolean flag) {
        editor.putBoolean("DialDefault", flag);
        editor.commit();
    }

    public boolean getDialDefault() {
        return sp.getBoolean("DialDefault", false);
    }

    public boolean getDialDefaultBackGround() {
        // Reads as true until a value is saved, while DialDefault reads as false.
        return sp.getBoolean("DialDefaultBackGround", true);
    }

    public void setDialDefaultBackGround(boolean dialDefaultBackGround) {
        editor.putBoolean("DialDefaultBackGround", dialDefaultBackGround);
        editor.commit();
    }

    public void setWallperDefault(int position) {
        editor.putInt("WallperDefault", position);
        editor.commit();
    }

    public int getWallperDefault() {
        return sp.getInt("WallperDefault", 0);
    }

    /**
     * The string stored here is read back by getDialBgImage as a file path to decode.
     */
    public void setDialBgImage(String position) {
        editor.putString("DialBg_Image", position);
        editor.commit();
    }

    public Bitmap getDialBgImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so any
        // transparency in the wallpaper file is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        String EncodedImage = sp.getString("DialBg_Image", "");
        TJDLog.log("本地壁纸:" + EncodedImage);
        // Returns null when the stored path is empty, missing or not a decodable image.
        return BitmapFactory.decodeFile(EncodedImage, options);
    }

    public void setLauncherTips(boolean LauncherTips) {
        editor.putBoolean("LauncherTips", LauncherTips);
        editor.apply();
    }

    public boolean getLauncherTips() {
        return sp.getBoolean("LauncherTips", false);
    }

    public void setOta(boolean value) {
        editor.putBoolean("ShowOta", value);
        editor.apply();
    }

    public boolean getOta() {
        return sp.getBoolean("ShowOta", false);
    }

    public void setPushBle(boolean value) {
        editor.putBoolean("PushBle", value);
        editor.apply();
    }

    public boolean getPushBle() {
        return sp.getBoolean("PushBle", false);
    }

    public String getLastAppVersionName() {
        return sp.getString("lastVersionName", "");
    }

    /**
     * Commits synchronously and then reads the key back, so after a successful write the returned
     * value equals preValue.
     */
    public String setLastAppVersionName(String preValue) {
        editor.putString("lastVersionName", preValue);
        editor.commit();
        return sp.getString("lastVersionName", preValue);
    }
}
