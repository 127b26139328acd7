/*
 * Lets the user change the face of a connected watch in one of two ways: by choosing a dial from a
 * web page shown in a WebView, or by building a custom face from a cropped album photo plus layout
 * settings. The web page calls JSTest through the JavaScript bridge, and that path runs through
 * permission, then DownDialBin, then a VwDialogDial confirmation, then DialPushManager. The photo
 * path runs from album pick to crop, then compression and a size check, then a VwDialogWallpaper
 * confirmation, then WallpaperPushManager. The layout settings are kept in SharedPreferenceUtil
 * and sent with L4Comm.DialInfoSet whenever one changes. Bluetooth broadcasts and observer
 * disconnect events close any open push dialog, and shared flags decide whether a failure toast is
 * shown after the link drops.
 */
package com.sytenia.mactive.page.Act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenia.mactive.R;
import com.sytenia.mactive.ctrls.Constants;
import com.sytenia.mactive.observers.ObjObserver;
import com.sytenia.mactive.observers.ObjType;
import com.sytenia.mactive.services.NotiLService;
import com.sytenia.mactive.utils.DialWallUtils;
import com.sytenia.mactive.utils.NetworkUtil;
import com.sytenia.mactive.utils.PhotoUtil;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.UriPathUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.VwDialogDial;
import com.sytenia.views.VwDialogTime;
import com.sytenia.views.VwDialogTimePush;
import com.sytenia.views.VwDialogWallpaper;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.utils.okhttp.OkHttpClientManager;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.BracltWallPaperSet;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.ctrls.DialPushManager;
import com.cylalia.watch.ctrls.WallpaperPushManager;
import com.cylalia.watch.utils.FileUtils;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Acts as the click listener for every button, tab and color radio on this screen, and as an
 * ObjObserver callback so it can react to Bluetooth disconnect events.
 */
public class WallDialActivityBak extends BaseActivity implements View.OnClickListener, ObjObserver.ObjCallback {
    //file
    private Activity mActivity;
    /**
     * Compared with resultCode, not with a request code; 0 equals Activity.RESULT_CANCELED, so a
     * cancelled picker or cropper makes onActivityResult return before any branch runs.
     */
    private static final int NONE = 0;
    /**
     * Request code for the branch in onActivityResult that builds the source file from the storage
     * directory plus imageName.
     */
    private static final int PHOTOGRAPH = 1;// 拍照
    /**
     * Request code passed by selectPictureFromAlbum, so the picked image's URI arrives in
     * onActivityResult and is sent on to the cropper.
     */
    private static final int PHOTOZOOM = 2; // 相册选取
    /**
     * Request code of the crop step; its result is read from the file at path, not from the
     * returned Intent.
     */
    private static final int PHOTORESOULT = 3;// 结果
    /**
     * MIME filter used both for the album picker and for the crop intent's input.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Path of the cropped output file, made fresh by PhotoUtil.getPath before each crop and read
     * again when the crop returns and in onDeviceNoCap, so it must not be reassigned while a
     * wallpaper push is in progress.
     */
    private String path;
    /**
     * Joined to the storage directory by string concatenation with no separator added, so it must
     * begin with a path separator to name a file inside that directory.
     */
    public static String imageName;
    //Layout
    private ImageButton btn_left;
    private RadioGroup radioGroup;
    private ImageView iv01;
    private ImageView iv02;
    private ImageView iv03;
    private Button btn_select;
    private Button btn_edit;
    private Button btn_next;
    private Button btn_default;
    private Button btn_right;
    /**
     * rbtn_push0 to rbtn_push8 match textColor values 0 to 8; selectTopDate checks the one that
     * matches the current color.
     */
    private RadioButton rbtn_push0;
    private RadioButton rbtn_push1;
    private RadioButton rbtn_push2;
    private RadioButton rbtn_push3;
    private RadioButton rbtn_push4;
    private RadioButton rbtn_push5;
    private RadioButton rbtn_push6;
    private RadioButton rbtn_push7;
    private RadioButton rbtn_push8;
    /**
     * Each row pairs a tappable RelativeLayout with the TextView that shows the current choice:
     * time position, top content and bottom content.
     */
    private RelativeLayout rl_time_position;
    private TextView tv_time_position;
    private RelativeLayout rl_time_above;
    private TextView tv_time_above;
    private RelativeLayout rl_time_below;
    private TextView tv_time_below;
    //time
    private ImageView iv_time_one;
    /**
     * Preview icons for the top content, the time itself and the bottom content, drawn in the
     * drawable set of the current text color.
     */
    private ImageView iv_time;
    private ImageView iv_time_two;
    /**
     * rl_dial_edit shows the preview background (default resource or the chosen photo);
     * rl_dial_time is the block that selectPosition moves to the top or bottom.
     */
    private RelativeLayout rl_dial_edit;
    private RelativeLayout rl_dial_time;

    private int timePosition = 0;//0,出现在上面，1 出现在下面
    private int timeTop = 0;// 0 ：关闭， 1：日期,2 睡眠，3 心率 4 步数
    private int timeBottom = 1;//0 ：关闭， 1，日期，2 睡眠，3 心率 4 步数
    /**
     * Index 0 to 8 of the icon color set and of the checked radio button; sent to the watch as
     * ContentColor.
     */
    private int textColor = 0;
    //默认的手表背景，如果不是默认的就设置为false
    private boolean mDefaultBg = false;
    /**
     * Set true by the default button and false by the select button; while true, wallpaper push
     * progress updates are ignored.
     */
    private boolean mDefaultBgType = false;
    /**
     * Set true when the user confirms the wallpaper dialog; progress updates reach the dialog only
     * while it is true, and OnSucc clears it so the success handling runs once per confirmation.
     */
    private boolean mOnSuccess = false;
    /**
     * Ensures that isConnect shows the failure toasts at most once after each push start;
     * BrltDialPush and SelectDialInfoSet reset it to false.
     */
    private boolean isPushResultTips = false;
    /**
     * Both start as true so that no failure toast can appear before a push; each push start sets
     * its flag false, and only that push's OnSucc sets it back.
     */
    private boolean isPushDialSuccess = true;
    private boolean isPushWallSuccess = true;
    //将裁剪后的图片转为bytes
    private byte[] fileBytes = null;

    /**
     * Multiplied by the bin size in bytes from the web page; for example, "2048" gives 2048 ×
     * 0.0009766 = 2.0000768, which decimalFormat shows as "2.00".
     */
    public final static double BYTE_TO_KB = 0.0009766;
    //dialPush
    private DialPushManager manager = DialPushManager.getInstance();

    //dialog
    private VwDialogDial mVwDialogDial;
    /**
     * The wallpaper confirmation and progress dialog; it is rebuilt for each new cropped image and
     * closed by disconnect handling, by OnFail or by closeDialog.
     */
    private VwDialogWallpaper mVwDialogWallpaper;
    /**
     * Cropped image decoded at PICTURE_WIDTH × PICTURE_HEIGHT; it is used for the preview, for the
     * confirmation dialog and, after a successful push, stored as Base64 PNG.
     */
    private Bitmap bitmap;
    /**
     * Last progress percentage, shared by the dial and wallpaper callbacks, because only one
     * dialog shows progress at a time.
     */
    private float mProgress = 0;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Default of 240 is replaced in initView by the watch's stored height and width, with 240 as
     * the fallback; these sizes drive crop output, decoding and compression.
     */
    public int PICTURE_HEIGHT = 240;
    public int PICTURE_WIDTH = 240;
    /**
     * Pattern "0.00" always gives two decimals, e.g. 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat;
    /**
     * imgUrl, mSize and mCount are written by JSTest and read later by the download callback in
     * DownDialBin to fill the confirmation dialog, so a second bridge call before the download
     * ends replaces them.
     */
    private String imgUrl;
    private String mSize;
    private String mCount;
    //Log
    private static final String TAG = "WallDialActivity_He";

    /**
     * Hosts the dial list page; it is posted to on each resume and exposes webAppInterface to that
     * page.
     */
    private WebView webview_push;
    /**
     * Static, so the last URL built is shared by every instance of this activity.
     */
    private static String DIAL_PUSH_URL;
    /**
     * Device type, hardware version, software version and vendor code, read from preferences in
     * update_View and URL-encoded into the POST body.
     */
    private String mEquType;
    private String mHVer;
    private String mSVer;
    private String mVendorCode;
    /**
     * Form-encoded body for the dial list request, rebuilt on each update_View call.
     */
    String postData;
    private TextView mTvDial;
    private TextView mTvDialCustomize;
    /**
     * Container of the custom dial editor; selectShowView shows it or the WebView, never both.
     */
    private LinearLayout mRlDialContent;

    // 蓝牙连接状态变化时检查连接并处理推送弹窗
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String key, String value) {
            TJDLog.log("OnRec:" + key + "///" + value);
            if (value == null) {
                return;
            }
            isConnect();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_dial);
        //注册断开回调
        NotiLService.canPushMsg = false;
        L4Comm.BrltDialPushInit();
        // Registers for observer events before initView, so a disconnect that arrives during setup
        // still reaches onObserver.
        ObjObserver.getInstance().registerCallback(this);
        // Must run before onResume, because it sets sharedPreferenceUtil and the views that
        // update_View and update_Dial use.
        initView();

        deleteBin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the dial page is posted again and the settings are reloaded
        // each time the screen comes back.
        update_View(null, true);
        // Refreshes the color, top and bottom preview from preferences even when no device is
        // connected; the position block itself is only moved by update_View.
        update_Dial();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialogs before the WebView and listeners go away, so no dialog outlives the
        // activity window.
        closeDialog();
        if (webview_push != null) {
            // Loads a blank page and clears history, then detaches the view from its parent before
            // destroy, because a WebView still attached to the hierarchy should not be destroyed;
            // the field is then nulled so later code sees it as gone.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清除历史记录
            webview_push.clearHistory();
            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }
        // Undoes the registrations made in onCreate and initView, clears any Bluetooth IO
        // callback, and frees the push manager's state before the activity ends.
        ObjObserver.getInstance().unRegisterCallback(this);
        DevBt_Mgr.getMe().SetOnIOCallback(null);
        unReceiver();
        NotiLService.canPushMsg = true;
        DialPushManager.getInstance().clearAndFree();
        super.onDestroy();
    }

    /**
     * Reloads the four dial settings and redraws icons and labels through selectTopDate; the
     * position label and the layout of the time block are left unchanged here.
     */
    private void update_Dial() {
        timePosition = sharedPreferenceUtil.getTimePosition();
        timeTop = sharedPreferenceUtil.getTimeContentTop();
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();
        textColor = sharedPreferenceUtil.getContentColor();
        selectTopDate();
    }

    /**
     * Does work only when isGone is true and a connected MAC is present; otherwise the page is not
     * loaded and the preview is not refreshed.
     */
    private void update_View(String newBinName, boolean isGone) {
        if (isGone) {
            if (L4M.GetConnectedMAC() != null) {
                mEquType = sharedPreferenceUtil.getPullWatchDeviceType();
                mHVer = sharedPreferenceUtil.getPullWatchHardwareVersion();
                mSVer = sharedPreferenceUtil.getPullWatchSoftwareVersion();
                mVendorCode = sharedPreferenceUtil.getPullWatchDeviceManufacturer();
                TJDLog.log("设备信息:" + new Gson().toJson(new String[]{mEquType, mHVer, mSVer, mVendorCode}));
                // The endpoint comes from Constants, and the body below is posted to it.
                DIAL_PUSH_URL = Constants.USER_DIAL_PUSH2;
                try {
                    // Each value is URL-encoded as UTF-8 and joined as key=value pairs with '&';
                    // AppLang is the language code of the resources' current locale, so the page
                    // can come back in the app's language.
                    postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8") + "&devSCode=" + URLEncoder.encode(sharedPreferenceUtil.getPullWatchDimen(), "UTF-8")
                            + "&Vendor=" + URLEncoder.encode("YH", "UTF-8") + "&devType=" + URLEncoder.encode(mEquType, "UTF-8") + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8") + "&AppOS=" + URLEncoder.encode("Android", "UTF-8")
                            + "&AppName=" + URLEncoder.encode("MActive", "UTF-8") + "&AppLang=" + URLEncoder.encode(mActivity.getResources().getConfiguration().locale.getLanguage(), "UTF-8")
                            + "&AppUI=" + URLEncoder.encode("xml2", "UTF-8") + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TJDLog.log("postData:" + DIAL_PUSH_URL + postData);
                // postUrl sends the body as a POST, so the page receives the device fields as form
                // parameters rather than in the query string.
                webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
                // A timePosition other than 0 or 1 leaves the position label as it was, and
                // selectPosition then leaves the margins as they were.
                timePosition = sharedPreferenceUtil.getTimePosition();
                timeTop = sharedPreferenceUtil.getTimeContentTop();
                timeBottom = sharedPreferenceUtil.getTimeContentBottom();
                textColor = sharedPreferenceUtil.getContentColor();
                if (timePosition == 0) {
                    tv_time_position.setText(getResources().getString(R.string.strId_above));
                } else if (timePosition == 1) {
                    tv_time_position.setText(getResources().getString(R.string.strId_below));
                }
                //时间位置
                selectPosition();
                //时间内容
                selectTopDate();
            }
        }
    }
    /**
     * mActivity is assigned first because initReceiver and SharedPreferenceUtil.getInstance both
     * use it.
     */
    private void initView() {
        mActivity = this;


        initReceiver();
        // Changes the JVM default locale for the whole process, so String.format with
        // Locale.getDefault() later writes decimals with a period.
        Locale.setDefault(Locale.US);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        PICTURE_HEIGHT = sharedPreferenceUtil.getPullWatchHeight(240);
        PICTURE_WIDTH = sharedPreferenceUtil.getPullWatchWidth(240);
        decimalFormat = new DecimalFormat("0.00");

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        webview_push = (WebView) findViewById(R.id.webview_push);
        WebSettings settings = webview_push.getSettings();
        // JavaScript must be on for the page to call Android.JSTest; the name "Android" given to
        // addJavascriptInterface is the object name the page uses.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false);
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        // Passing false clears only the in-memory cache and keeps cached files on disk.
        webview_push.clearCache(false);
        //增加黑色背景，不用手动去掉一直的白边
        webview_push.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_black));

        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads every link inside this same WebView and returns true, so navigation never
                // leaves the app for a browser.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The two tab labels switch between the dial list and the custom editor through
        // selectShowView.
        mTvDial = findViewById(R.id.tv_dial);
        mTvDial.setOnClickListener(this);
        mTvDialCustomize = findViewById(R.id.tv_dial_customize);
        mTvDialCustomize.setOnClickListener(this);
        mRlDialContent = findViewById(R.id.rl_dial_content);
        mRlDialContent.setOnClickListener(this);

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_default = (Button) findViewById(R.id.btn_default);

        // Holds the nine color radio buttons; clicks are handled per button in onClick rather than
        // through a group listener.
        radioGroup = (RadioGroup) findViewById(R.id.rg_content);

        //rl_time_position
        rl_time_position = (RelativeLayout) findViewById(R.id.rl_time_position);
        tv_time_position = (TextView) findViewById(R.id.tv_time_position);
        rl_time_above = (RelativeLayout) findViewById(R.id.rl_time_above);
        tv_time_above = (TextView) findViewById(R.id.tv_time_above);
        rl_time_below = (RelativeLayout) findViewById(R.id.rl_time_below);
        tv_time_below = (TextView) findViewById(R.id.tv_time_below);
        iv_time_one = (ImageView) findViewById(R.id.iv_time_one);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_time_two = (ImageView) findViewById(R.id.iv_time_two);
        rl_dial_edit = (RelativeLayout) findViewById(R.id.rl_dial_edit);
        rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);

        // The position, top and bottom rows each open a choice dialog from onClick.
        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        rl_time_above.setOnClickListener(this);
        rl_time_below.setOnClickListener(this);

        btn_left.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);

        // Nine color choices; each click sets textColor to the matching index in onClick.
        rbtn_push0 = (RadioButton) findViewById(R.id.rbtn_push0);
        rbtn_push1 = (RadioButton) findViewById(R.id.rbtn_push1);
        rbtn_push2 = (RadioButton) findViewById(R.id.rbtn_push2);
        rbtn_push3 = (RadioButton) findViewById(R.id.rbtn_push3);
        rbtn_push4 = (RadioButton) findViewById(R.id.rbtn_push4);
        rbtn_push5 = (RadioButton) findViewById(R.id.rbtn_push5);
        rbtn_push6 = (RadioButton) findViewById(R.id.rbtn_push6);
        rbtn_push7 = (RadioButton) findViewById(R.id.rbtn_push7);
        rbtn_push8 = (RadioButton) findViewById(R.id.rbtn_push8);

        rbtn_push0.setOnClickListener(this);
        rbtn_push1.setOnClickListener(this);
        rbtn_push2.setOnClickListener(this);
        rbtn_push3.setOnClickListener(this);
        rbtn_push4.setOnClickListener(this);
        rbtn_push5.setOnClickListener(this);
        rbtn_push6.setOnClickListener(this);
        rbtn_push7.setOnClickListener(this);
        rbtn_push8.setOnClickListener(this);
        // When the saved background is not the default, the image stored by a previous successful
        // wallpaper push is restored as the preview background.
        boolean defaultWall = sharedPreferenceUtil.getDialDefaultBackGround();
        if (!defaultWall) {
            rl_dial_edit.setBackground(new BitmapDrawable(getResources(), sharedPreferenceUtil.getDialBgImage()));
        }
    }

    @Override
    public void onObserver(ObjType data, Object msg) {
        if (data == ObjType.BLE_DISCONNECT) {
            TJDLog.log("蓝牙断开");
            runOnUiThread(() -> {
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    // Resets the progress bar before dismissing, so the dialog does not keep a
                    // partial bar.
                    mVwDialogDial.customProgressBarDefault();
                    mVwDialogDial.dismiss();
                    deleteBin();
                }
                if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                    mVwDialogWallpaper.customProgressBarDefault();
                    mVwDialogWallpaper.dismiss();
                }
            });
        }
    }

    /**
     * The object the page reaches as "Android"; its annotated methods are called on the WebView's
     * own background thread, not on the UI thread.
     */
    public class webAppInterface {
        @JavascriptInterface
        public void JSTest(String binUrl, String wallPath, String binSize, String msg3) {
            float binMeasuringUnits = (float) (Integer.parseInt(binSize) * BYTE_TO_KB);
            final String urlStr = Constants.EXTRANET + binUrl;
            imgUrl = Constants.EXTRANET + wallPath;
            mSize = String.valueOf(decimalFormat.format(binMeasuringUnits));
            int i = Integer.parseInt(binSize);
            mCount = msg3;
            Log.w(TAG, "urlStr--->:" + urlStr + "--" + imgUrl + "--" + mSize + "--" + mCount);
            // Only a flag value of 2 lets the download go ahead; any other value shows the
            // not-connected toast.
            if (L4M.Get_Connect_flag() == 2) {
                try{
                    // Asks for storage permission with a dial-specific message; the download
                    // starts only after a grant, and a refusal does nothing.
                    TJDPermissionInfo info = createPermissionStencilInfo();
                    info.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                    info.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(info);
                    ActivityPermissionManager.requestPermission(basePermissionService, WallDialActivityBak.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean granted) {
                            if (granted) {
                                DownDialBin(urlStr);
                            }
                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }
        }
    }

    //dialPush
    void DownDialBin(String urlStr) {
        final String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        OkHttpClientManager.downloadAsynBin(urlStr, getTupPath(), fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "bin文件下载失败----->:" + request);
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    MakeToast.makeText(getResources().getString(R.string.strId_net_work)).show();
                }
            }

            @Override
            public void onResponse(final String response) {
                // Any older dial dialog is cancelled first, so the field always refers to the one
                // on screen.
                if (mVwDialogDial != null) {
                    mVwDialogDial.cancel();
                }
                Log.w(TAG, "bin文件----->:" + response);
                // Built from the mSize, mCount and imgUrl values that JSTest stored just before
                // this download.
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_wallpaper_push), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // The connection is checked again on OK, because the link may drop between
                        // the download and the user's confirmation; the downloaded result string
                        // is handed to BrltDialPush.
                        if (L4M.Get_Connect_flag() == 2) {
                            BrltDialPush(response);
                        } else {
                            MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                        }
                    }
                });
                // Not cancelable, so the back key and taps outside cannot close it; it closes
                // through the push callbacks or the disconnect handlers.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    /**
     * Clears the two flags before starting, so that if the link drops mid-push isConnect sees an
     * unfinished dial push and shows the failure toast once.
     */
    void BrltDialPush(String response) {
        isPushDialSuccess = false;
        isPushResultTips = false;
        // Resets the push state and removes any earlier IO callback, so no leftover handler sees
        // this transfer's data.
        L4Comm.BrltDialPushInit();
        DevBt_Mgr.getMe().SetOnIOCallback(null);
        manager.startDialPush(response, new DialPushManager.OnDialPushListener() {
              @Override
            public void OnStart(String type) {
                // "StartCan" needs no action; "StartNo" means the watch refused, so a toast is
                // shown and the dialog closed on the UI thread.
                if (type.equals("StartCan")) {
                } else if (type.equals("StartNo")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MakeToast.makeText(getResources().getString(R.string.strId_no_watch_push)).show();
                            if (mVwDialogDial != null) {
                                mVwDialogDial.dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void OnErr(String type, String errCode) {
                // Connection error codes are recognised but none of them changes the UI here.
                if (type.equals("Connect")) {
                    switch (errCode) {

                        case "ConnectLater":
                            //等待连接稍后
                            break;
                        case "WrongConnection":
                            //连接异常
                            break;
                        case "AreSynchronized":
                            //同步数据中
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void OnProgress(int all, int cur) {
                // Percentage as text, then as float; e.g. cur 25 of all 200 gives 0.125 × 100 =
                // "12.5". The replace turns a comma-decimal form like "12,5" into "12.5"; when all
                // is 0 the division gives "NaN" or "Infinity", which parseFloat accepts.
                String progress = String.format(Locale.getDefault(), "%s", cur * 1f / all * 100);
                progress = progress.replace(",", ".");
                mProgress = Float.parseFloat(progress);
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }


            @Override
            public void OnFail(String failReason) {
                Log.w(TAG, "DialPushFail--->");
                if (mVwDialogDial != null) {
                    mVwDialogDial.dismiss();
                    mVwDialogDial = null;
                }
                DevBt_Mgr.getMe().SetOnIOCallback(null);
            }

            @Override
            public void OnSucc(String data) {
                Log.w(TAG, "DialPushSuccess--->");
                Log.e("蓝牙传输", " OnSucc --->");
                isPushDialSuccess = true;
                if (mVwDialogDial != null) {
                    mVwDialogDial.dismiss();
                    mVwDialogDial = null;
                }
                DevBt_Mgr.getMe().SetOnIOCallback(null);
            }

            @Override
            public void onExit() {
                WallDialActivityBak.this.finish();
            }
        });
    }

    /**
     * Returns the directory for downloaded dial bins, which FileUtils builds from a fixed folder
     * name.
     */
    public String getTupPath() {
        return FileUtils.GetPath(3, "MActiveDial", null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Sets mDefaultBgType false so wallpaper progress will show, then asks for storage
            // permission before opening the album; with no connection only a toast appears.
            case R.id.btn_select:
                if (L4M.Get_Connect_flag() == 2) {
                    mDefaultBg = true;
                    mDefaultBgType = false;
                    TJDPermissionInfo info = createPermissionStencilInfo();
                    info.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                    info.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(info);
                    ActivityPermissionManager.requestPermission(basePermissionService, WallDialActivityBak.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean granted) {
                            if (granted) {
                                selectPictureFromAlbum();
                            }
                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                } else {
                    MakeToast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            // Resets to the default face at once without checking the connection; mDefaultBgType
            // true also silences progress from any wallpaper push still reporting.
            case R.id.btn_default:
                mDefaultBgType = true;
                DialInfoDefaultSet();

                break;
            case R.id.tv_dial:

                selectShowView(true);
                break;
            case R.id.tv_dial_customize:

                selectShowView(false);
                break;
            case R.id.rl_time_above:
                timeTop();
                break;
            case R.id.rl_time_below:
                timeBelow();
                break;
            case R.id.rl_time_position:
                timePosition();
                break;
            // Each color button follows the same order: set the index, redraw the preview, save
            // it, then send the full settings to the watch.
            case R.id.rbtn_push0:
                textColor = 0;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push1:
                textColor = 1;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push2:
                textColor = 2;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push3:
                textColor = 3;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push4:
                textColor = 4;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push5:
                textColor = 5;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push6:
                textColor = 6;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push7:
                textColor = 7;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push8:
                textColor = 8;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;

        }
    }

    /**
     * Bounds are set by hand because setCompoundDrawables draws with the bounds already on the
     * drawable; the chosen tab gets the highlight underline and color, and the other gets the
     * default look.
     */
    private void selectShowView(boolean isDial){
        Drawable drawable = getResources().getDrawable(R.drawable.select_bottom_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawableDefault = getResources().getDrawable(R.drawable.select_bottom_line_def);
        drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(), drawableDefault.getMinimumHeight());
        if (isDial) {
            mTvDial.setCompoundDrawables(null,null,null,drawable);
            mTvDial.setTextColor(ContextCompat.getColor(this, R.color._018dfe));
            mTvDialCustomize.setCompoundDrawables(null,null,null,drawableDefault);
            mTvDialCustomize.setTextColor(ContextCompat.getColor(this, R.color._b0b0b0));
            webview_push.setVisibility(View.VISIBLE);
            mRlDialContent.setVisibility(View.GONE);
        } else {
            mTvDialCustomize.setCompoundDrawables(null,null,null,drawable);
            mTvDialCustomize.setTextColor(ContextCompat.getColor(this, R.color._018dfe));
            mTvDial.setCompoundDrawables(null,null,null,drawableDefault);
            mTvDial.setTextColor(ContextCompat.getColor(this, R.color._b0b0b0));
            webview_push.setVisibility(View.GONE);
            mRlDialContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the radio for textColor, then sets the top icon from timeTop and the bottom icon from
     * timeBottom, along with their labels and the time icon, all in that color's drawable set. For
     * example, textColor 2, timeTop 3 and timeBottom 0 give a yellow heart-rate icon on top, a
     * hidden bottom icon with the close label, and a yellow time icon. Values outside the handled
     * ranges leave the views as they were.
     */
    private void selectTopDate() {
        if (textColor == 0) {
            rbtn_push0.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
        } else if (textColor == 1) {
            // Branches 1 to 8 repeat branch 0 exactly, changing only the radio button and the
            // drawable color suffix, so any change to the top or bottom logic must be made in all
            // nine branches.
            rbtn_push1.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_black);

        } else if (textColor == 2) {
            rbtn_push2.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);

        } else if (textColor == 3) {
            rbtn_push3.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);

        } else if (textColor == 4) {
            rbtn_push4.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);

        } else if (textColor == 5) {
            rbtn_push5.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);

        } else if (textColor == 6) {
            rbtn_push6.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);

        } else if (textColor == 7) {
            rbtn_push7.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);

        } else if (textColor == 8) {
            // Last color choice; a textColor of 9 or more, or below 0, matches no branch and
            // leaves the preview unchanged.
            rbtn_push8.setChecked(true);
            //顶部图标
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            //底部图标
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_green);

        }

    }

    /**
     * 注册广播
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * 注销广播
     */
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }


    /**
     * Any state other than 2 closes open push dialogs, and state 1 is handled the same way as the
     * others. Then, once per push, a toast is shown for each push that has not succeeded. For
     * example, after BrltDialPush sets isPushDialSuccess false and the link drops, the dial dialog
     * closes and one toast appears; later broadcasts skip the toast because isPushResultTips is
     * now true.
     */
    public void isConnect() {
        TJDLog.log("L4M.Get_Connect_flag():"+L4M.Get_Connect_flag());
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        } else if (L4M.Get_Connect_flag() == 2) {

        } else {
            if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                mVwDialogDial.customProgressBarDefault();
                mVwDialogDial.dismiss();
                deleteBin();
            }
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }
        // If both pushes failed, two toasts with the same text are shown.
        if (L4M.Get_Connect_flag() != 2 && !isPushResultTips) {
            isPushResultTips = true;
            if (!isPushDialSuccess) {
                MakeToast.makeText(getResources().getString(R.string.firmware_upgrade_err_text)).show();
            }
            if (!isPushWallSuccess) {
                MakeToast.makeText(getResources().getString(R.string.firmware_upgrade_err_text)).show();
            }
        }
    }

    //time_position
    private void timePosition() {
        VwDialogTimePush vwDialogTimePush = new VwDialogTimePush(mActivity, timePosition);
        vwDialogTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int position, String str) {
                timePosition = position;
                tv_time_position.setText(str);
                sharedPreferenceUtil.setTimePosition(timePosition);
                selectPosition();
                DialInfoSet();
            }
        });
        vwDialogTimePush.show();
    }

    //time TOP
    private void timeTop() {
        String str = getResources().getString(R.string.strId_time_top_content);
        VwDialogTime vwDialogTime = new VwDialogTime(mActivity, str, timeTop);
        vwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int position, String content) {
                tv_time_above.setText(content);
                timeTop = position;
                sharedPreferenceUtil.setTimeContentTop(timeTop);
                DialInfoSet();
                selectTopDate();
            }
        });
        vwDialogTime.show();
    }

    //time Below
    private void timeBelow() {
        String str = getResources().getString(R.string.strId_time_bottom_content);
        VwDialogTime vwDialogTime = new VwDialogTime(mActivity, str, timeBottom);
        vwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int position, String content) {
                tv_time_below.setText(content);
                timeBottom = position;
                sharedPreferenceUtil.setTimeContentBottom(timeBottom);
                DialInfoSet();
                selectTopDate();
            }
        });
        vwDialogTime.show();
    }

    /**
     * Margins are in pixels. Position 0 aligns to the top with margins 100, 15, 10, 200; position
     * 1 aligns to the bottom with margins 100, 210, 10, 5. The opposite rule is removed first,
     * because keeping both top and bottom alignment would stretch the block.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            timeParam.setMargins(100, 15, 10, 200);
            timeParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            timeParam.setMargins(100, 210, 10, 5);
            timeParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(timeParam);
    }

    /**
     * 从相册中获取图片的方法
     */
    private void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Formats the current time as 14 digits, year through seconds, in the default locale.
     */
    private String getStringToday() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }


    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int PictureHeight, int PictureWidth, Uri uritempFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", PictureWidth);
        intent.putExtra("outputY", PictureHeight);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()...");

        if (resultCode == NONE) {
            return;
        }
        if (requestCode == PHOTOGRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture;
            // Uses external storage when it is mounted and the app's files directory otherwise.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                picture = new File(Environment.getExternalStorageDirectory() + imageName);
                if (!picture.exists()) {
                    picture = new File(Environment.getExternalStorageDirectory() + imageName);
                }
            } else {
                picture = new File(this.getFilesDir() + imageName);
                if (!picture.exists()) {
                    picture = new File(this.getFilesDir() + imageName);
                }
            }
            // A new output path is needed for each crop; if PhotoUtil cannot make one, the flow
            // stops here.
            path = PhotoUtil.getPath(mActivity);
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            Uri save_uri = UriPathUtils.getUri(mActivity, path);
            startPhotoZoom(Uri.fromFile(picture), PICTURE_HEIGHT, PICTURE_WIDTH, save_uri);
        }
        // A null Intent is accepted only for the crop result, because the cropper writes to the
        // file rather than returning data.
        if (data == null && requestCode != PHOTORESOULT) {
            return;
        }
        // Crops the image the user picked into a freshly made output file.
        if (requestCode == PHOTOZOOM) {
            path = PhotoUtil.getPath(mActivity);
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            Uri save_uri = UriPathUtils.getUri(mActivity, path);
            startPhotoZoom(data.getData(), PICTURE_HEIGHT, PICTURE_WIDTH, save_uri);
        }
        // 取得裁剪后的图片
        if (requestCode == PHOTORESOULT) {
            // The cropped file is read from path, set when the crop was requested; the IO callback
            // is cleared before the transfer set-up begins.
            TJDLog.log("裁剪后的结果大小:" + new File(path).length());
            DevBt_Mgr.getMe().SetOnIOCallback(null);
            startTransportImage(path);
        }
        // Reached after every handled branch, except the early returns for cancel, missing data or
        // a failed path.
        super.onActivityResult(requestCode, resultCode, data);
    }


    //------------------------------传输图片相关---------------------------------------------//
    public static Map<String, Object> getDataSize(long size) {
        DecimalFormat df = new DecimalFormat("####.00");
        Map<String, Object> map = new HashMap<>();
        if (size < 1024) {
            map.put("size", size * 1f);
            map.put("result", size + "bytes");
        } else if (size < 1024 * 1024) {
            float kbsize = size / 1024f;
            map.put("size", kbsize);
            map.put("result", df.format(kbsize) + "KB");
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            map.put("size", mbsize);
            map.put("result", df.format(mbsize) + "MB");
        } else if (size < 1024l * 1024l * 1024l * 1024l) {
            float gbsize = size / 1024f / 1024f / 1024f;
            map.put("size", gbsize);
            map.put("result", df.format(gbsize) + "GB");
        } else {
            map.put("size", 0f);
            map.put("result", "error");
        }
        return map;
    }

    /**
     * 将裁剪后生成的图片转成RGB565的bytes
     */
    public byte[] getPicturePixels(Bitmap bitmap) {
        int currentWidth = bitmap.getWidth();
        int currentHeight = bitmap.getHeight();
        int[] src = new int[currentWidth * currentHeight];
        bitmap.getPixels(src, 0, currentWidth, 0, 0, currentWidth, currentHeight);
        byte[] bytes = new byte[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            int Red = ((src[i] >> 16) & 0xFF) << 8 & 0xf800;//5位
            int Green = ((src[i] >> 8) & 0xFF) << 3 & 0x7E0; //6位
            int Blue = ((src[i]) & 0xFF) >> 3;//5位
            int pixel = (Red | Green | Blue);
            bytes[i * 2] = (byte) (pixel & 0xFF);
            bytes[i * 2 + 1] = (byte) ((pixel >> 8) & 0xFF);
        }
        return bytes;
    }

    /**
     * Sends the current settings to the watch; DialSelect is always 0, and DefaultBg is 1 when
     * preferences say a custom background is in use.
     */
    private void DialInfoSet() {
        L4Comm.BrltDialPushInit();
        BracltWallPaperSet.WallPaperSetData wallPaperSetData = new BracltWallPaperSet.WallPaperSetData();
        wallPaperSetData.timePosition = timePosition;
        wallPaperSetData.timeTop = timeTop;
        wallPaperSetData.timeBottom = timeBottom;
        wallPaperSetData.ContentColor = textColor;
        wallPaperSetData.DialSelect = 0;
        //0为默认背景
        if (sharedPreferenceUtil.getDialDefaultBackGround() == false) {
            wallPaperSetData.DefaultBg = 1;
        } else {
            wallPaperSetData.DefaultBg = 0;
        }
        L4Comm.DialInfoSet(wallPaperSetData);
    }

    /**
     * DefaultBg is fixed at 1 because a custom image is being pushed. A new WallpaperPushManager
     * is made for each push, and sendBaseInfo must run before startWallpaperPush; clearing the
     * flags here lets isConnect report a drop during the transfer.
     */
    private void SelectDialInfoSet() {
        BracltWallPaperSet.WallPaperSetData wallPaperSetData = new BracltWallPaperSet.WallPaperSetData();
        wallPaperSetData.timePosition = timePosition;
        wallPaperSetData.timeTop = timeTop;
        wallPaperSetData.timeBottom = timeBottom;
        wallPaperSetData.ContentColor = textColor;
        wallPaperSetData.DialSelect = 0;
        wallPaperSetData.DefaultBg = 1;
        L4Comm.BrltDialPushInit();
        WallpaperPushManager manager = new WallpaperPushManager(mActivity);
        manager.sendBaseInfo(wallPaperSetData);
        isPushWallSuccess = false;
        isPushResultTips = false;
        manager.startWallpaperPush(fileBytes, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void onStartSendImage() {

            }

            @Override
            public void OnStart(String type) {
                // "StartNo" means the watch refused the wallpaper; the toast and dismiss run on
                // the UI thread.
                if (type.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                } else if (type.equals("StartNo")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MakeToast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                                mVwDialogWallpaper.dismiss();
                            }
                        }
                    });

                }
            }

            @Override
            public void OnErr(String err, String errCode) {
                // Two connection error codes show a toast; "ConnectLater" and unknown codes do
                // nothing.
                if (err.equals("Connect")) {
                    switch (errCode) {
                        case "WrongConnection":
                            MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            //同步数据
                            break;
                        case "ConnectLater":
                            //等待连接稍后
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void OnProgress(int all, int cur) {
                if (mDefaultBgType) {
                    return;
                }
                String progress = String.format(Locale.getDefault(), "%s", cur * 1f / all * 100);
                progress = progress.replace(",", ".");
                mProgress = Float.parseFloat(progress);
                if (mOnSuccess) {
                    if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.setProgress(mProgress);
                    }
                }
            }


            @Override
            public void OnFail(String failReason) {
                Log.w(TAG, "WallpaperPushFail--->");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MakeToast.makeText(getResources().getString(R.string.cannot_push_wallpaper_tips)).show();
                        if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                            mVwDialogWallpaper.dismiss();
                            DevBt_Mgr.getMe().SetOnIOCallback(null);
                            //图片传输失败后回到默认设置
                            DialInfoDefaultSet();
                        }
                    }
                });
            }

            @Override
            public void OnSucc(String data) {
                isPushWallSuccess = true;
                if (WallpaperPushManager.pushType == 0) {
                    if (mOnSuccess) {
                        Log.w(TAG, "WallpaperPushSuccess--->");
                        mOnSuccess = false;
                        sharedPreferenceUtil.setDialDefaultBackGround(false);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    rl_dial_edit.setBackground(bitmapDrawable);
                                }
                            });
                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos2);
                            byte[] b2 = baos2.toByteArray();
                            String encodedImage2 = new String(Base64.encodeToString(b2, Base64.DEFAULT));
                            sharedPreferenceUtil.setDialBgImage(encodedImage2);
                            sharedPreferenceUtil.setDialDefaultBackGround(false);
                            mDefaultBg = false;
                            mProgress = 0;
                        }
                    }
                    DevBt_Mgr.getMe().SetOnIOCallback(null);
                }
            }

            @Override
            public void onDeviceNoCap(int packLen) {
                //将裁剪后的图片转为bytes
                File actualImage;

                try {
                    actualImage = new Compressor(mActivity)
                            .setMaxWidth(PICTURE_WIDTH)
                            .setMaxHeight(PICTURE_HEIGHT)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                            ).getAbsolutePath())
                            .compressToFile(new File(path));
                    fileBytes = PhotoUtil.Bitmap2Bytes(PhotoUtil.convertToBitmap(actualImage.getPath(), PICTURE_WIDTH, PICTURE_HEIGHT));

                    // The packet count is written only when the write characteristic exists;
                    // otherwise nothing is sent.
                    if (L4Comm.PushDialGattChara_W != null) {
                        DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, L4Comm.BrltTotalWallpaperPush((int) Math.ceil(fileBytes.length / (double) (packLen - 4))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the default settings first, then makes the preview, the preferences and the fields
     * match them. The values (position 0, top 0, bottom 1, color 0) equal the field initializers,
     * and the margins equal case 0 of selectPosition.
     */
    private void DialInfoDefaultSet() {
        BracltWallPaperSet.WallPaperSetData wallPaperSetData = new BracltWallPaperSet.WallPaperSetData();
        wallPaperSetData.timePosition = 0;
        wallPaperSetData.timeTop = 0;
        wallPaperSetData.timeBottom = 1;
        wallPaperSetData.ContentColor = 0;
        wallPaperSetData.DialSelect = 0;
        wallPaperSetData.DefaultBg = 0;
        L4Comm.DialInfoSet(wallPaperSetData);
        mDefaultBg = false;
        //界面的显示情况需要重置
        rbtn_push0.setChecked(true);
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        timeParam.setMargins(100, 15, 10, 200);
        timeParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_dial_time.setLayoutParams(timeParam);
        //背景布局,图标颜色
        rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
        iv_time_one.setVisibility(View.GONE);
        iv_time.setImageResource(R.drawable.icon_dial_time_white);
        iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
        //标记sp表盘缓存为默认使用，并更新为默认状态
        sharedPreferenceUtil.setDialDefaultBackGround(true);
        timePosition = 0;
        timeTop = 0;
        timeBottom = 1;
        textColor = 0;
        sharedPreferenceUtil.setTimePosition(timePosition);
        sharedPreferenceUtil.setTimeContentTop(timeTop);
        sharedPreferenceUtil.setTimeContentBottom(timeBottom);
        sharedPreferenceUtil.setContentColor(textColor);
        tv_time_position.setText(getResources().getString(R.string.strId_above));
        tv_time_above.setText(getResources().getString(R.string.strId_close));
        tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
    }

    /**
     * Decodes the cropped file, compresses it through DialWallUtils, and rejects the result if it
     * exceeds the watch's space: 95 × 1024 = 97280 bytes for T5 and T5A, otherwise the stored size
     * in KB × 1024 (60 gives 61440). Only a result that fits sets mDefaultBg, updates the preview
     * and opens the confirmation dialog.
     */
    private void startTransportImage(String path) {
        bitmap = PhotoUtil.convertToBitmap(path, PICTURE_WIDTH, PICTURE_HEIGHT);
        TJDLog.log("裁剪后的大小:" + bitmap.getByteCount());
        TJDLog.log("裁剪后的bitmap大小:" + bitmap.getByteCount());
        TJDLog.log("转换后的565bitmap大小:" + DialWallUtils.bitmap2RGB565(bitmap, PICTURE_WIDTH, PICTURE_HEIGHT).length);
        DialWallUtils.Bitmap2Bytes(bitmap, 80, new DialWallUtils.CompressCallback() {
            @Override
            public void onResult(byte[] bytes) {
                //将压缩后的图片转为bytes
                TJDLog.log("压缩后的大小:" + bytes.length);
                // The compressed bytes are decoded back to a bitmap and encoded again by
                // PhotoUtil, and that encoding is what gets pushed and measured.
                fileBytes = PhotoUtil.Bitmap2Bytes(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                /**压缩过后要发送的数据依然大于设备支持的大小，就不传输*/
                final String mEquType = sharedPreferenceUtil.getPullWatchDeviceType();
                if (mEquType.equals("T5") || mEquType.equals("T5A")) {
                    if (fileBytes.length > 95 * 1024) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MakeToast.makeText(getResources().getString(R.string.tips_watch_no_cap)).show();
                            }
                        });
                        return;
                    }
                } else {
                    if (fileBytes.length > sharedPreferenceUtil.getPullWatchSize() * 1024) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MakeToast.makeText(getResources().getString(R.string.tips_watch_no_cap)).show();
                            }
                        });
                        return;
                    }
                }
                mDefaultBg = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_dial_edit.setBackground(new BitmapDrawable(getResources(), bitmap));
                        Map dataSize = getDataSize(fileBytes.length);
                        if (mVwDialogWallpaper != null) {
                            mVwDialogWallpaper.cancel();
                        }
                        // Any earlier wallpaper dialog is cancelled first; confirming sets
                        // pushType 0 and mOnSuccess before SelectDialInfoSet, because OnProgress
                        // and OnSucc depend on both.
                        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
                        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
                            @Override
                            public void click() {
                                WallpaperPushManager.pushType = 0;
                                mOnSuccess = true;
                                SelectDialInfoSet();
                            }
                        });
                        mVwDialogWallpaper.setCancelable(false);
                        mVwDialogWallpaper.setBitmap(bitmap);
                        mVwDialogWallpaper.show();
                        // Shows the size text from getDataSize, e.g. "48.00KB" for 49152 bytes.
                        mVwDialogWallpaper.setmTvSendSize(dataSize.get("result") + "");
                    }
                });
            }
        });
    }

    /**
     * Cancels both dialogs and nulls the fields, so late push callbacks find no dialog to update.
     */
    private void closeDialog() {
        if (mVwDialogDial != null) {
            mVwDialogDial.cancel();
            mVwDialogDial = null;
        }
        if (mVwDialogWallpaper != null) {
            mVwDialogWallpaper.cancel();
            mVwDialogWallpaper = null;
        }
    }

    private void deleteBin() {
    }
}
