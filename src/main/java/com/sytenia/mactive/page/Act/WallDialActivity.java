/*
 * Drives watch-face setup for a connected Bluetooth watch from two tabs. The dial tab posts device
 * details to a server page in a WebView; the page calls JSTest, which leads to DownDialBin, a
 * confirm dialog and BrltDialPush through the shared DialPushManager. The custom tab saves time
 * position, complications and text color to preferences and sends them at once with
 * L4Comm.DialInfoSet. A picked photo goes through UCrop, onActivityResult and startTransportImage
 * to SelectDialInfoSet. Progress dialogs, progress and success flags are shared with the
 * connection listeners, which close open dialogs when the link drops.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.Toast;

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
import com.cylalia.watch.permissions.PermissionGroup;
import com.cylalia.watch.utils.FileUtils;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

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
 * Acts as the single click handler for every view wired with setOnClickListener(this) in initView,
 * and as an ObjObserver callback registered in onCreate and removed in onDestroy.
 */
public class WallDialActivity extends BaseActivity implements View.OnClickListener, ObjObserver.ObjCallback {
    /**
     * Approximates 1/1024. JSTest multiplies the page's byte count by it, so a size of "10240"
     * gives about 10.0003 KB, shown as "10.00".
     */
    public static final double BYTE_TO_KB = 0.0009766;
    /**
     * Compared with resultCode in onActivityResult. It equals Activity.RESULT_CANCELED, so a
     * cancelled album pick or crop stops before any request code is looked at.
     */
    private static final int NONE = 0;
    private static final int PHOTOGRAPH = 1;    // 拍照
    /**
     * Request code for the album pick started in selectPictureFromAlbum; onActivityResult routes
     * it to albumSelectionResult.
     */
    private static final int PHOTOZOOM = 2;    // 缩放
    private static final int PHOTORESOULT = 3;  // 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    public static String imageName = null;
    /**
     * Static, and reassigned from Constants.USER_DIAL_PUSH2 on each connected update_View just
     * before the dial list page is posted to it.
     */
    private static String DIAL_PUSH_URL;
    private static final String TAG = "WallDialActivity_He";
    /**
     * Last computed push progress as a percentage from 0 to 100. Both the dial and the wallpaper
     * OnProgress callbacks write it, and it returns to 0 after a stored wallpaper success.
     */
    private float mProgress = 0;
    private Activity mActivity;
    /**
     * Built with the pattern "0.00" in initView and used only by JSTest to format the dial size in
     * KB with two decimals.
     */
    private DecimalFormat decimalFormat;
    // 推送相关
    private WebView webview_push;
    private boolean mDefaultBg = false;//是否自定义背景标识
    /**
     * Set to true by the Default button and to false by the Select button; it is read only in the
     * wallpaper OnProgress callback.
     */
    private boolean mDefaultBgType = false;//在自定义背景的状态下推送默认类型空间背景，推送过程中不刷新进度条
    /**
     * Container of the custom-dial controls. selectShowView shows it and hides the WebView for the
     * custom tab, and does the reverse for the dial tab.
     */
    private LinearLayout mRlDialContent;
    /**
     * Tab headers for the server dial list and the custom tab; selectShowView moves the underline
     * drawable and the highlight color between them.
     */
    private TextView mTvDial;
    private TextView mTvDialCustomize;

    /**
     * Device details read from preferences in update_View. mEquType, mHVer and mSVer are
     * URL-encoded into the form body, and all four are logged together as a JSON array.
     */
    private String mVendorCode;
    private String mSVer;
    private String mHVer;
    private String mEquType;
    /**
     * Form-encoded request body built in update_View and posted to DIAL_PUSH_URL through the
     * WebView.
     */
    String postData;
    /**
     * Filled by JSTest from the page's choice. mSize is the dial size in KB with two decimals,
     * imgUrl is the full preview image URL and mCount is the count string as received. DownDialBin
     * passes all three to VwDialogDial.
     */
    private String mSize;
    private String imgUrl;
    private String mCount;
    /**
     * The two progress dialogs. Each is cancelled and replaced when a new one is built, so at most
     * one of each kind is tracked at a time; closeDialog cancels and clears both on destroy.
     */
    private VwDialogDial mVwDialogDial;
    private VwDialogWallpaper mVwDialogWallpaper;

    /**
     * Becomes true when the user confirms the wallpaper dialog. While it is true, progress is
     * drawn in that dialog and the first OnSucc stores the new background, then clears the flag so
     * later success callbacks do not store it again.
     */
    private boolean mOnSuccess = false;
    /**
     * Lets the failure toast in isConnect appear once per push. Each push start resets it to
     * false, and the first non-connected check afterwards sets it to true.
     */
    private boolean isPushResultTips = false;
    /**
     * Each push start sets its own flag to false, and only that push's OnSucc sets it back to
     * true. If the link drops while a flag is false, isConnect shows an error toast.
     */
    private boolean isPushDialSuccess = true;
    private boolean isPushWallSuccess = true;
    /**
     * Obtained in initView, so onResume and every later handler can use it. It holds the dial
     * settings, the background state and the stored watch properties.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    // 控件
    private ImageButton btn_left;
    /**
     * Select starts the photo path after a connection and permission check; Default restores and
     * sends the preset dial settings.
     */
    private Button btn_select;
    private Button btn_default;

    /**
     * One button per text color index. rbtn_pushN sets textColor to N in onClick, and
     * selectTopDate checks button N for value N, which keeps the group in step with stored values.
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
    private ImageView iv01;
    private ImageView iv02;
    private ImageView iv03;
    /**
     * Preview images for the top complication, the time and the bottom complication; selectTopDate
     * picks their icons for the current color.
     */
    private ImageView iv_time_one;
    private ImageView iv_time;
    private ImageView iv_time_two;
    private RadioGroup radioGroup;
    /**
     * Holds the time preview. selectPosition and DialInfoDefaultSet move it to the top or bottom
     * of its parent through its RelativeLayout params.
     */
    private RelativeLayout rl_dial_time;
    /**
     * Preview area whose background shows either the preset image or the chosen or stored photo.
     */
    private RelativeLayout rl_dial_edit;
    /**
     * Rows that open the position, top-content and bottom-content choosers; the text views below
     * show the current choice of each.
     */
    private RelativeLayout rl_time_position;
    private RelativeLayout rl_time_above;
    private RelativeLayout rl_time_below;

    private TextView tv_time_position;
    private TextView tv_time_above;
    private TextView tv_time_below;
    private Button btn_next;
    private Button btn_edit;

    /**
     * Target picture size for the watch. It defaults to 240 by 240 and is replaced in initView by
     * the stored watch height and width, with 240 as fallback. It sets the crop aspect ratio and
     * maximum size and the recompression limits.
     */
    public int PICTURE_HEIGHT = 240;
    public int PICTURE_WIDTH = 240;

    /**
     * These four values mirror preferences, are drawn by selectTopDate and selectPosition, and are
     * sent to the watch by DialInfoSet. The initial values here match what DialInfoDefaultSet
     * restores.
     */
    private int timePosition = 0;    //0默认顶部，1底部
    private int timeTop = 0;    //0关闭,1日期，2睡眠，3心率，4步数
    private int timeBottom = 1;    //0关闭,1日期，2睡眠，3心率，4步数
    private int textColor = 0;    //0白色，1黑色，2黄色，3橙色，4粉色，5紫色，6蓝色，7青色，8绿色

    /**
     * Encoded image bytes for the wallpaper push. startTransportImage sets them, and onDeviceNoCap
     * replaces them with a stronger recompression.
     */
    private byte[] fileBytes = null;

    /**
     * Shared singleton; onDestroy calls clearAndFree on this same instance.
     */
    private DialPushManager manager = DialPushManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_dial);
        //推送过程禁止录入
        NotiLService.canPushMsg = false;
        // Initialises the L4Comm dial push state. The same call runs again before each push and
        // each settings send below.
        L4Comm.BrltDialPushInit();
        // Subscribes to connection events such as BLE_DISCONNECT. onDestroy unregisters, so no
        // callback reaches the activity after it is gone.
        ObjObserver.getInstance().registerCallback(this);
        // Sets mActivity and sharedPreferenceUtil, which onResume and the receiver rely on, and
        // registers the Bluetooth state receiver.
        initView();
        deleteBin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes true for connected, so the dial list is requested whenever L4M reports a
        // connected MAC. update_Dial then refreshes the preview from preferences even without a
        // connection.
        update_View(null,true);
        update_Dial();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed first so none stays attached to the finishing window.
        closeDialog();
        if (webview_push != null) {
            // Loading an empty document replaces the dial page before the view is detached from
            // its parent and destroyed; the field is then nulled.
            webview_push.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview_push.clearHistory();
            ((ViewGroup) webview_push.getParent()).removeView(webview_push);
            webview_push.destroy();
            webview_push = null;
        }
        // Undoes the registrations from onCreate and initView and clears the Bluetooth IO
        // callback.
        ObjObserver.getInstance().unRegisterCallback(this);
        DevBt_Mgr.getMe().SetOnIOCallback(null);
        unReceiver();
        //推送结束才允许录入
        NotiLService.canPushMsg = true;
        // Releases the shared dial push manager's state together with this screen.
        DialPushManager.getInstance().clearAndFree();
        super.onDestroy();
    }

    /**
     * Reloads the four dial settings and redraws icons and labels. It does not call
     * selectPosition, so the time preview moves only through update_View, the position chooser or
     * the Default button.
     */
    private void update_Dial() {
        timePosition = sharedPreferenceUtil.getTimePosition();
        timeTop = sharedPreferenceUtil.getTimeContentTop();
        timeBottom = sharedPreferenceUtil.getTimeContentBottom();
        textColor =  sharedPreferenceUtil.getContentColor();
        selectTopDate();
    }

    /**
     * Returns at once when not connected or when L4M has no connected MAC. Otherwise it loads
     * device details, posts the dial list request and refreshes the whole preview.
     */
    private void update_View(String mac,boolean isConnected){
        if(!isConnected){
            return;
        }
        if(L4M.GetConnectedMAC()==null){
            return;
        }
            // Device type, hardware version, software version and manufacturer as stored for the
            // watch; three of them go into the request below.
            mEquType = sharedPreferenceUtil.getPullWatchDeviceType();
            mHVer = sharedPreferenceUtil.getPullWatchHardwareVersion();
            mSVer = sharedPreferenceUtil.getPullWatchSoftwareVersion();
            mVendorCode = sharedPreferenceUtil.getPullWatchDeviceManufacturer();
            TJDLog.log("设备信息:" + new Gson().toJson(new String[]{mEquType, mHVer, mSVer, mVendorCode}));
            DIAL_PUSH_URL = Constants.USER_DIAL_PUSH2;
            // 生成post数据
            // 此处传入的参数
            try {
                // Each value is URL-encoded on its own and joined as key=value pairs, giving for
                // example OpName=TypeList&...&AppOS=Android&.... AppLang comes from the resources
                // configuration, so it follows the device language rather than the JVM default
                // that initView sets to US.
                postData = "OpName=" + URLEncoder.encode("TypeList", "UTF-8")
                        + "&devSCode=" + URLEncoder.encode(sharedPreferenceUtil.getPullWatchDimen(), "UTF-8")
                        + "&Vendor=" + URLEncoder.encode("YH", "UTF-8")
                        + "&devType=" + URLEncoder.encode(mEquType, "UTF-8")
                        + "&HVer=" + URLEncoder.encode(mHVer, "UTF-8")
                        + "&AppOS=" + URLEncoder.encode("Android", "UTF-8")
                        + "&AppName=" + URLEncoder.encode("MActive", "UTF-8")
                        + "&AppLang=" + URLEncoder.encode(mActivity.getResources().getConfiguration().locale.getLanguage(), "UTF-8")
                        + "&AppUI=" + URLEncoder.encode("xml" + "2", "UTF-8")
                        + "&SVer=" + URLEncoder.encode(mSVer, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TJDLog.log("postData:" + DIAL_PUSH_URL + postData);
            // Posts the form body as the page request. The loaded page reaches back through the
            // Android bridge registered in initView.
            webview_push.postUrl(DIAL_PUSH_URL, postData.getBytes());
            timePosition = sharedPreferenceUtil.getTimePosition();
            timeTop = sharedPreferenceUtil.getTimeContentTop();
            timeBottom = sharedPreferenceUtil.getTimeContentBottom();
            textColor = sharedPreferenceUtil.getContentColor();
            // Values other than 0 and 1 leave the position label unchanged.
            if (timePosition == 0) {
                tv_time_position.setText(getResources().getString(R.string.strId_above));
            } else if (timePosition == 1) {
                tv_time_position.setText(getResources().getString(R.string.strId_below));
            }
            // The preview is placed first and then its icons and labels are redrawn from the
            // values just reloaded.
            selectPosition();
            selectTopDate();
    }


    /**
     * Wires every view and the WebView. It is called once from onCreate, before any other method
     * here reads these fields.
     */
    private void initView() {
        // mActivity must be set before initReceiver, which registers with it.
        mActivity = this;
        initReceiver();
        // Changes the JVM default locale to US. Later Locale.getDefault() formatting on this
        // screen, such as the progress percentage, DecimalFormat and the timestamp format, then
        // uses a dot as decimal separator.
        Locale.setDefault(Locale.US);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);

        // Read with 240 as fallback. They must be set before any crop starts, because
        // startPhotoZoom uses them.
        PICTURE_HEIGHT = sharedPreferenceUtil.getPullWatchHeight(240);
        PICTURE_WIDTH = sharedPreferenceUtil.getPullWatchWidth(240);

        decimalFormat = new DecimalFormat("0.00");

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        // push语数据
        webview_push = (WebView) findViewById(R.id.webview_push);
        // JavaScript must be on for the dial page to call the bridge. A wide viewport with
        // overview mode fits the page to the view width.
        WebSettings mSettings = webview_push.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        webview_push.setVerticalScrollBarEnabled(false);
        // Exposes webAppInterface to the page as window.Android, so page script calls
        // Android.JSTest(bin, img, size, count).
        webview_push.addJavascriptInterface(new webAppInterface(), "Android");
        // Passing false clears only the in-memory cache and leaves disk-cached files.
        webview_push.clearCache(false);
        webview_push.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_black));
        // Keeps every link inside this WebView: the URL is loaded here, and returning true tells
        // WebView not to hand it to another app.
        webview_push.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Tab headers and the custom container all route their clicks to onClick.
        mTvDial = (TextView) findViewById(R.id.tv_dial);
        mTvDial.setOnClickListener(this);
        mTvDialCustomize = (TextView) findViewById(R.id.tv_dial_customize);
        mTvDialCustomize.setOnClickListener(this);
        mRlDialContent = (LinearLayout) findViewById(R.id.rl_dial_content);
        mRlDialContent.setOnClickListener(this);

        // 自定义控件
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_default = (Button) findViewById(R.id.btn_default);

        radioGroup = (RadioGroup) findViewById(R.id.rg_content);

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

        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        rl_time_above.setOnClickListener(this);
        rl_time_below.setOnClickListener(this);

        btn_left.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);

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

        TJDLog.log("getDialDefaultBackGround = "+sharedPreferenceUtil.getDialDefaultBackGround());
        // When the last push left a custom background, the stored image becomes the preview;
        // otherwise the layout's own background stays.
        if (sharedPreferenceUtil.getDialDefaultBackGround() == false) {
            if (sharedPreferenceUtil.getDialBgImage() != null) {
                rl_dial_edit.setBackground(new BitmapDrawable(getResources(), sharedPreferenceUtil.getDialBgImage()));
            }
        }
    }

    /**
     * 功  能:蓝牙断开监听
     */
    @Override
    public void onObserver(ObjType objTp, Object obj) {
        // Only BLE_DISCONNECT is handled. The work runs on the UI thread because the observer may
        // call from elsewhere; it resets and dismisses whichever progress dialog is showing. It
        // leaves the push flags alone, and isConnect handles the failure toast.
        if (objTp == ObjType.BLE_DISCONNECT) {
            TJDLog.log("蓝牙断开");
            runOnUiThread(() -> {
                if (mVwDialogDial != null) {
                    if (mVwDialogDial.isShowing()) {
                        mVwDialogDial.customProgressBarDefault();
                        mVwDialogDial.dismiss();
                        deleteBin();
                    }
                }
                if (mVwDialogWallpaper != null) {
                    if (mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.customProgressBarDefault();
                        mVwDialogWallpaper.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Downloads the dial binary into getTupPath and, on success, offers it in a confirm dialog.
     * The file name is the text after the last '/', so ".../a12.bin" saves as "a12.bin", and a URL
     * without '/' keeps its whole text.
     */
    void DownDialBin(String urlStr) {
        final String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        OkHttpClientManager.downloadAsynBin(urlStr, getTupPath(), fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only a lost network gives user feedback; other download errors are logged and no
                // dialog appears.
                Log.e(TAG, "bin文件下载失败----->:" + request);
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    MakeToast.makeText(getResources().getString(R.string.strId_net_work)).show();
                    return;
                }
            }

            @Override
            public void onResponse(final String response) {
    
                // Any previous dial dialog is cancelled so only the newest one is tracked.
                if (mVwDialogDial != null) {
                    mVwDialogDial.cancel();
                }
                Log.w(TAG, "bin文件----->:" + response);
                // The dialog shows the size and count from JSTest and the preview from imgUrl. Its
                // OK button starts the push with the string the download handed back.
                mVwDialogDial = new VwDialogDial(mActivity, getResources().getString(R.string.strId_wallpaper_push), mSize, mCount);
                mVwDialogDial.setImageUrl(imgUrl);
                mVwDialogDial.setOnOKClickListener(new VwDialogDial.OnOKClickListener() {
                    @Override
                    public void click() {
                        // A connect flag of 2 means connected throughout this screen, and the push
                        // starts only then.
                        if (L4M.Get_Connect_flag() == 2) {
                            BrltDialPush(response);
                        } else {
                            MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                            // Nothing was started: back to the start state, so Start can be tapped again.
                            mVwDialogDial.customProgressBarDefault();
                        }
                    }
                });
                // Not cancelable, so the dialog closes only through push callbacks, connection
                // changes or closeDialog.
                mVwDialogDial.setCancelable(false);
                mVwDialogDial.show();
            }
        });
    }

    /**
     * 功  能:push表盘（表盘二进制）
     */
    void BrltDialPush(final String data) {
        // Marks the dial push as unfinished and re-arms the failure toast before the transfer
        // begins, so a link dropped during transfer is reported once.
        isPushDialSuccess = false;
        isPushResultTips = false;
        L4Comm.BrltDialPushInit();
        // 回调屏蔽
        DevBt_Mgr.getMe().SetOnIOCallback(null);
        // DialPushManager reports start, progress, failure, success and exit through this
        // listener, which drives the dial dialog.
        manager.startDialPush(data, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnErr(String key, String value) {
                // Connection errors are matched here, but no case takes any action.
                if (key.equals("Connect")) {
                    switch (value) {
                        case "AreSynchronized":
                            break;
                        case "WrongConnection":
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String value) {
                // StartCan needs nothing here. StartNo means the watch refused the push, so a
                // toast is shown and the dialog is dismissed on the UI thread.
                if (value.equals("StartCan")) {
                } else if (value.equals("StartNo")) {
                    // 不支持推送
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
            public void OnProgress(int sum, int current) {
                // Percentage from block counts: a sum of 200 with current 50 gives 25.0. Replacing
                // any comma makes the formatted text parseable by Float.parseFloat in locales that
                // use a decimal comma.
                float i = current * 1.0f / sum * 100;
                String a = String.format(Locale.getDefault(), "%s", i).replace(",", ".");
                mProgress = Float.parseFloat(a);
                if (mVwDialogDial != null && mVwDialogDial.isShowing()) {
                    mVwDialogDial.setProgress(mProgress);
                }
            }

            @Override
            public void OnFail(String data) {
                Log.w(TAG, "DialPushFail--->");
                // 开关
                if (mVwDialogDial != null) {
                    // On failure the dialog is dismissed and forgotten. isPushDialSuccess stays
                    // false, so a later disconnect still shows the error toast.
                    mVwDialogDial.dismiss();
                    mVwDialogDial = null;
                }
                // 回调屏蔽
                DevBt_Mgr.getMe().SetOnIOCallback(null);
            }

            @Override
            public void OnSucc(String data) {
                Log.w(TAG, "DialPushSuccess--->");
                Log.e("蓝牙传输", " OnSucc --->");
                // Marks the dial push finished, so isConnect shows no error for it after the link
                // drops.
                isPushDialSuccess = true;
                // 开关
                if (mVwDialogDial != null) {
                    mVwDialogDial.dismiss();
                    mVwDialogDial = null;
                }
                // 回调屏蔽
                DevBt_Mgr.getMe().SetOnIOCallback(null);
            }

            @Override
            public void onExit() {
                // The manager can ask to leave; the activity finishes, and onDestroy then tears
                // everything down.
                finish();
            }
        });
    }

    /**
     * Download folder for dial binaries, a fixed subfolder of the external files area resolved
     * through FileUtils.
     */
    public String getTupPath() {
        return FileUtils.GetPath(FileUtils.TYPE_EXT_FILES, "MActiveDial", null);
    }

    @Override
    public void onClick(View v) {
        new Intent();
        // Each case handles one view id; clicks on other ids have no effect.
        switch (v.getId()) {

            case R.id.tv_dial:
                selectShowView(true);
                break;
            case R.id.tv_dial_customize:
                selectShowView(false);
                break;
            // Each color button stores its index, redraws the preview, saves the color and sends
            // the full dial settings to the watch. The nine cases differ only in the index.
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
            // Each of these opens a chooser dialog whose OK button saves the choice and sends it.
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.rl_time_above:
                timeTop();
                break;
            case R.id.rl_time_below:
                timeBelow();
                break;
            case R.id.btn_left:
                finish();
                break;
            // Default suppresses wallpaper progress drawing, then restores and sends the preset
            // settings.
            case R.id.btn_default:
                mDefaultBgType = true;
                DialInfoDefaultSet();
                break;
            case R.id.btn_select:
                // Photo selection needs a connection first and then storage permission. The album
                // opens only when permission is granted, and a refusal does nothing.
                if (L4M.Get_Connect_flag() == 2) {

                    // Marks the photo path as active and re-enables wallpaper progress drawing
                    // before the permission prompt.
                    mDefaultBg = true;
                    mDefaultBgType = false;
                    TJDPermissionInfo jdPermissionStencilInfo = createPermissionStencilInfo();
                    jdPermissionStencilInfo.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                    jdPermissionStencilInfo.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                    basePermissionService.setTjdPermissionInfo(jdPermissionStencilInfo);

                    ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean arePermissionsEnabled) {
                            if (arePermissionsEnabled) {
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
        }
    }

    /**
     * Highlights one tab with the underline and color and swaps the visible content: true shows
     * the dial list WebView, false shows the custom controls.
     */
    private void selectShowView(boolean isDial){
        Drawable drawable = getResources().getDrawable(R.drawable.select_bottom_line);
        // Bounds are required because setCompoundDrawables draws with the drawable's current
        // bounds; the minimum size keeps the underline at its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable defaultDrawable = getResources().getDrawable(R.drawable.select_bottom_line_def);
        defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
        if(isDial){
            mTvDial.setCompoundDrawables(null,null,null,drawable);
            mTvDial.setTextColor(ContextCompat.getColor(this, R.color._018dfe));
            mTvDialCustomize.setCompoundDrawables(null,null,null,defaultDrawable);
            mTvDialCustomize.setTextColor(ContextCompat.getColor(this, R.color._b0b0b0));

            webview_push.setVisibility(View.VISIBLE);
            mRlDialContent.setVisibility(View.GONE);
        }else{
            mTvDialCustomize.setCompoundDrawables(null,null,null,drawable);
            mTvDialCustomize.setTextColor(ContextCompat.getColor(this, R.color._018dfe));
            mTvDial.setCompoundDrawables(null,null,null,defaultDrawable);
            mTvDial.setTextColor(ContextCompat.getColor(this, R.color._b0b0b0));

            webview_push.setVisibility(View.GONE);
            mRlDialContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the preview from textColor, timeTop and timeBottom. Each color branch checks its radio
     * button and picks that color's icon set. A top or bottom value of 0 hides the icon and shows
     * the close label, and 1 to 4 show the matching icon and label, with the same text for every
     * color. Values outside these ranges leave the affected views as they were.
     */
    private void selectTopDate() {
        if (textColor == 0) {
            rbtn_push0.setChecked(true);

            // The top complication is handled on its own, independent of the bottom one below.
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
            // The bottom complication follows the same value mapping as the top one.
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
            // The time icon follows only the color, so it is set in every branch whatever the
            // complications are.
            iv_time.setImageResource(R.drawable.icon_dial_time_white);

        } else if (textColor == 1) {
            // Branches 1 to 8 repeat branch 0 with a different radio button and icon suffix. A new
            // color needs its own branch here, a radio button, an onClick case and matching
            // drawables.
            rbtn_push1.setChecked(true);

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
            // Index 8 is the last color handled; a larger textColor leaves the radio buttons and
            // icons unchanged.
            rbtn_push8.setChecked(true);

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
     * Registers DataReceiver with L4M; unReceiver, called from onDestroy, removes it.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Any state message with a non-null value triggers isConnect, whatever its key.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

        @Override
        public void OnRec(String key, String value) {
            TJDLog.log("OnRec:" + key + "///" + value);
            if (value == null)
                return;
            isConnect();
        }
    };

    /**
     * A connect flag of 2 counts as connected and changes nothing. Any other value resets and
     * dismisses a showing progress dialog and calls deleteBin for the dial case. On the first
     * non-connected check after a push starts, an error toast is shown for each push not yet
     * successful. For example, if the link drops mid dial push, the dialog closes and one toast
     * appears, and later state messages add none until the next push resets isPushResultTips.
     */
    public void isConnect() {
        TJDLog.log("L4M.Get_Connect_flag():" + L4M.Get_Connect_flag());
        // Flag 1 and every other non-2 value get the same dialog handling.
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogDial != null) {
                if (mVwDialogDial.isShowing()) {
                    mVwDialogDial.customProgressBarDefault();
                    mVwDialogDial.dismiss();
                    deleteBin();
                }
            }
            if (mVwDialogWallpaper != null) {
                if (mVwDialogWallpaper.isShowing()) {
                    mVwDialogWallpaper.customProgressBarDefault();
                    mVwDialogWallpaper.dismiss();
                }
            }
        } else if (L4M.Get_Connect_flag() == 2) {
        } else {
            if (mVwDialogDial != null) {
                if (mVwDialogDial.isShowing()) {
                    mVwDialogDial.customProgressBarDefault();
                    mVwDialogDial.dismiss();
                    deleteBin();
                }
            }
            if (mVwDialogWallpaper != null) {
                if (mVwDialogWallpaper.isShowing()) {
                    mVwDialogWallpaper.customProgressBarDefault();
                    mVwDialogWallpaper.dismiss();
                }
            }
        }
        // The flag is read again here, so this check uses the state at this moment.
        if (L4M.Get_Connect_flag() != 2 && !isPushResultTips) {
            isPushResultTips = true;
            if (!isPushDialSuccess) {
                MakeToast.makeText(getResources().getString(R.string.firmware_upgrade_err_text)).show();
            }
            // When both pushes are unfinished, the same error text is shown twice.
            if (!isPushWallSuccess) {
                MakeToast.makeText(getResources().getString(R.string.firmware_upgrade_err_text)).show();
            }

        }
    }

    /**
     * 功  能:位置
     */
    private void timePosition() {
        // Opens the position chooser preset to the current value. OK saves the type and its label,
        // moves the time preview and sends the settings.
        VwDialogTimePush dialog = new VwDialogTimePush(mActivity, timePosition);
        dialog.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int type, String msg) {
                timePosition = type;
                tv_time_position.setText(msg);
                sharedPreferenceUtil.setTimePosition(type);
                selectPosition();
                DialInfoSet();
            }
        });
        dialog.show();
    }

    /**
     * 功  能:顶部
     */
    private void timeTop() {
        // Opens the top-content chooser preset to the current value. The field is updated before
        // DialInfoSet so the new value is sent, and the icons are redrawn afterwards.
        String top = getResources().getString(R.string.strId_time_top_content);
        VwDialogTime dialog = new VwDialogTime(mActivity, top, timeTop);
        dialog.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int type, String msg) {
                tv_time_above.setText(msg);
                timeTop = type;
                sharedPreferenceUtil.setTimeContentTop(timeTop);
                DialInfoSet();
                selectTopDate();
            }
        });
        dialog.show();
    }

    /**
     * 功  能:底部
     */
    private void timeBelow() {
        // Same flow as timeTop, applied to the bottom complication.
        String bottom = getResources().getString(R.string.strId_time_bottom_content);
        VwDialogTime dialog = new VwDialogTime(mActivity, bottom, timeBottom);
        dialog.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int type, String msg) {
                tv_time_below.setText(msg);
                timeBottom = type;
                sharedPreferenceUtil.setTimeContentBottom(timeBottom);
                DialInfoSet();
                selectTopDate();
            }
        });
        dialog.show();
    }

    /**
     * Moves the time preview inside its parent. Position 0 pins it to the top with pixel margins
     * 100, 15, 10, 200, and position 1 pins it to the bottom with 100, 210, 10, 5. The opposite
     * alignment rule is removed first, since keeping both would stretch the view between top and
     * bottom. Other values reapply the params unchanged.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            lp.setMargins(100, 15, 10, 200);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        } else if (timePosition == 1) {
            lp.setMargins(100, 210, 10, 5);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(lp);
    }

    /**
     * 功  能:Edit
     */
    protected void selectPictureFromAlbum() {
        // ACTION_PICK on the external images collection; the result comes back under PHOTOZOOM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * 功  能:获取当前日期和时间
     */
    private String getStringToday() {
        // Current local time as a 14-digit yyyyMMddHHmmss string, formatted under the US default
        // set in initView.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    private String path;
    /**
     * Path of the latest cropped file, set in onActivityResult. The wallpaper success callback
     * stores it as the background, and onDeviceNoCap recompresses from it.
     */
    private String resultPath = null;

    /**
     * Request code for UCrop. It must differ from PHOTOZOOM so onActivityResult can tell crop
     * results from album results.
     */
    private static final int REQUEST_CODE_CROP = 1012;//裁剪编码

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        //裁剪后保存到文件中
        File cropFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/tjd_lefun/image/");
        // Creates the crop output folder under the app's external files directory when it does not
        // exist.
        if (!cropFile.exists()) {
            cropFile.mkdirs();
        }
        // A millisecond timestamp in the name puts each crop in a new file.
        File file = new File(cropFile.getAbsolutePath() + File.separator + "tjdimg_" + System.currentTimeMillis() + ".jpg");
        // Crop options: bottom controls hidden, JPEG at quality 100, fixed aspect ratio and no
        // grid.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);//隐藏底部按钮控件
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);//设置自由裁剪模式
        options.setShowCropGrid(false);//设置裁剪网格线
        // Aspect ratio and maximum size both use the watch size, so for 240 by 240 the crop is
        // square and at most 240 pixels on each side.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file)).withAspectRatio(PICTURE_WIDTH, PICTURE_HEIGHT).withMaxResultSize(PICTURE_WIDTH, PICTURE_HEIGHT).withOptions(options);
        // UCrop reports back to onActivityResult with REQUEST_CODE_CROP.
        uCrop.start(this, REQUEST_CODE_CROP);
    }

    /**
     * 功  能:onActivity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TJDLog.log("resultCode = " + resultCode + ",requestCode = " + requestCode);
        // A cancelled result from either request stops here, so neither branch below runs.
        if (resultCode == NONE) {
            Log.e("liuxiao", "裁剪失败了...");
            return;
        }
        // An album result goes on to cropping, and a crop result is decoded and sent on to the
        // preview and compression.
        if (requestCode == PHOTOZOOM) {
            //处理相册返回结果
            albumSelectionResult(data);

        } else if (requestCode == REQUEST_CODE_CROP) {
            //UCrop裁剪之后 返回
            Log.e("liuxiao", "onActivityResult()...收到图片裁剪的回调了");
            // UCrop gives back the file Uri of the saved crop; a null output ends the flow
            // silently.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 decoding stores 2 bytes per pixel, so a 240 by 240 crop needs 115200 bytes
            // instead of 230400 with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Kept in the field because startTransportImage, the wallpaper dialog and the success
            // callback read it later.
            bitmap = BitmapFactory.decodeFile(resultUri.getPath(),options);
            resultPath = resultUri.getPath();
            TJDLog.log("resultPath", "resultPath = " + resultPath);
            //将裁剪后的图片显示出来
            TJDLog.log("sss", "自定义裁剪工具  bm.getWidth()=" + bitmap.getWidth() + "*" + bitmap.getHeight());
            onGetResultBitmap(bitmap);

        }
    }

    /**
     * Converts a byte count into a number and a label with two decimals. For example, 500 gives
     * 500.0 and "500bytes", 1536 gives 1.5 and "1.50KB", and 3145728 gives 3.0 and "3.00MB".
     * Counts of 1073741824 or more fall through to 0 and "error".
     */
    public static Map<String, Object> getDataSize(long size) {
        DecimalFormat df = new DecimalFormat("####.00");

        Map<String, Object> re = new HashMap<>();

        if (size < 1024) {
            re.put("size", 1.0f * size);
            re.put("result", size + "bytes");
        } else if (size < 1024 * 1024) {
            float kb = size / 1024f;
            re.put("size", kb);
            re.put("result", df.format(kb) + "KB");
        } else if (size < 1024 * 1024 * 1024) {
            float mb = size / 1024f / 1024f;
            re.put("size", mb);
            re.put("result", df.format(mb) + "MB");
        } else if (size < 0) {
            float gb = size / 1024f / 1024f / 1024f;
            re.put("size", gb);
            re.put("result", df.format(gb) + "GB");
        } else {
            re.put("size", 0f);
            re.put("result", "error");
        }

        return re;
    }

    /**
     * Bridge object seen by the page as Android. WebView calls its annotated methods on a
     * background thread, not on the UI thread.
     */
    public class webAppInterface {
        /**
         * 功  能:加载JS
         */
        @JavascriptInterface
        public void JSTest(String bin, String img, String size, String count) {
            // The page passes the size as a decimal byte string; a non-numeric value throws
            // NumberFormatException before any field is set. For example, "2048" gives about
            // 2.0001 KB, stored as "2.00".
            float bytes = (float) (Integer.parseInt(size) * BYTE_TO_KB);
            // bin and img are paths appended to Constants.EXTRANET to form full URLs.
            final String urlStr = Constants.EXTRANET + bin;
            imgUrl = Constants.EXTRANET + img;
            mSize = String.valueOf(decimalFormat.format(bytes));
            Integer.parseInt(size);
            mCount = count;
            Log.w(TAG, "urlStr--->:" + urlStr + "--" + imgUrl + "--" + mSize + "--" + mCount);

            // When connected, storage permission is requested and DownDialBin runs once it is
            // granted; otherwise only a toast appears.
            if (L4M.Get_Connect_flag() == 2) {
                // The try covers only building and starting the permission request.
                try {
                    TJDPermissionInfo jdPermissionStencilInfo = createPermissionStencilInfo();
                    jdPermissionStencilInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                    jdPermissionStencilInfo.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                    basePermissionService.setTjdPermissionInfo(jdPermissionStencilInfo);
                    ActivityPermissionManager.requestPermission(basePermissionService, WallDialActivity.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean arePermissionsEnabled) {
                            if (arePermissionsEnabled) {
                                DownDialBin(urlStr);
                            }
                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            }

        }
    }

    /**
     * Converts a bitmap at its own width and height through DialWallUtils.bitmap2RGB565.
     */
    public byte[] getPicturePixels(Bitmap bitmap) {
        // ARGB8888 转 RGB565，小端存储
        return DialWallUtils.bitmap2RGB565(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 功  能:设置表盘信息
     */
    private void DialInfoSet() {
        L4Comm.BrltDialPushInit();
        BracltWallPaperSet.WallPaperSetData set = new BracltWallPaperSet.WallPaperSetData();
        set.timePosition = timePosition;
        set.timeTop = timeTop;
        set.timeBottom = timeBottom;
        set.ContentColor = textColor;
        set.DialSelect = 0;
        if (sharedPreferenceUtil.getDialDefaultBackGround() == false) {
            set.DefaultBg = 1;
        } else {
            set.DefaultBg = 0;
        }
        L4Comm.DialInfoSet(set);
    }

    /**
     * 功  能:设置状态
     */
    private void SelectDialInfoSet() {
        BracltWallPaperSet.WallPaperSetData set = new BracltWallPaperSet.WallPaperSetData();
        set.timePosition = timePosition;
        set.timeTop = timeTop;
        set.timeBottom = timeBottom;
        set.ContentColor = textColor;
        set.DialSelect = 0;
        set.DefaultBg = 1;
        L4Comm.BrltDialPushInit();
        final WallpaperPushManager manage = new WallpaperPushManager(mActivity);
        manage.sendBaseInfo(set);
        // Marks the wallpaper push unfinished and re-arms the failure toast before the transfer
        // starts.
        isPushWallSuccess = false;
        isPushResultTips = false;
        manage.startWallpaperPush(fileBytes, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnErr(String key, String value) {
                // Only two connection errors produce a toast; ConnectLater is ignored.
                if (key.equals("Connect")) {
                    switch (value) {
                        case "AreSynchronized":
                            MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "WrongConnection":
                            MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String value) {
                // StartCan only logs. StartNo shows a toast and closes the wallpaper dialog on the
                // UI thread.
                if (value.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                } else if (value.equals("StartNo")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MakeToast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            if (mVwDialogWallpaper != null) {
                                if (mVwDialogWallpaper.isShowing()) {
                                    mVwDialogWallpaper.dismiss();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void OnProgress(int sum, int current) {
                // No progress is drawn during a push started after the Default button.
                if (mDefaultBgType) {
                    return;
                }
                // Same arithmetic as the dial progress: 120 of 480 gives 25.0.
                float i = current * 1.0f / sum * 100;
                String a = String.format(Locale.getDefault(), "%s", i).replace(",", ".");
                mProgress = Float.parseFloat(a);
                // Progress reaches the dialog only after the user confirmed it and while it is
                // still showing.
                if (mOnSuccess && (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing())) {
                    mVwDialogWallpaper.setProgress(mProgress);
                }
            }


            @Override
            public void OnFail(String value) {
                Log.w(TAG, "WallpaperPushFail--->");
                // The user is told of the failure. If the wallpaper dialog is still open, it is
                // closed and the preset settings are sent, so the preview and stored settings
                // return to defaults as well. isPushWallSuccess stays false.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MakeToast.makeText(getResources().getString(R.string.cannot_push_wallpaper_tips)).show();
                        if (mVwDialogWallpaper != null) {
                            if (mVwDialogWallpaper.isShowing()) {
                                mVwDialogWallpaper.dismiss();

                                // 回调屏蔽
                                DevBt_Mgr.getMe().SetOnIOCallback(null);
                                DialInfoDefaultSet();
                            }

                        }

                    }
                });


            }

            @Override
            public void OnSucc(String value) {
                isPushWallSuccess = true;
                // pushType 0 is set when the user confirms the wallpaper dialog, and only such
                // pushes store their result.
                if (WallpaperPushManager.pushType == 0) {
                    if (mOnSuccess) {
                        Log.w(TAG, "WallpaperPushSuccess--->");
                        mOnSuccess = false;
                        sharedPreferenceUtil.setDialDefaultBackGround(false);
                        // The cropped file path is saved only while the bitmap is still usable;
                        // initView shows the stored image as the preview on the next visit.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            sharedPreferenceUtil.setDialBgImage(resultPath);
                            sharedPreferenceUtil.setDialDefaultBackGround(false);
                            mDefaultBg = false;
                            mProgress = 0;
                        }
                    }
                    // 回调屏蔽
                    DevBt_Mgr.getMe().SetOnIOCallback(null);
                }
            }

            @Override
            public void onStartSendImage() {

            }

            @Override
            public void onDeviceNoCap(int bytes) {
                try {
                    File file = new Compressor(mActivity)
                            .setMaxWidth(PICTURE_WIDTH)
                            .setMaxHeight(PICTURE_HEIGHT)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(new File(resultPath));
                    fileBytes = PhotoUtil.Bitmap2Bytes(PhotoUtil.convertToBitmap(file.getPath(), PICTURE_WIDTH, PICTURE_HEIGHT));
                    if (L4Comm.PushDialGattChara_W != null) {
                        // Block count at bytes minus 4 per block: 50000 bytes with bytes 244 give
                        // ceil(50000 / 240) = 209 blocks. The count is written to the watch only
                        // when the write characteristic exists.
                        int blockSum = (int) Math.ceil(fileBytes.length / (double) (bytes - 4));
                        byte[] bytes2 = L4Comm.BrltTotalWallpaperPush(blockSum);
                        DevBt_Mgr.getMe().write_Chara(L4Comm.PushDialGattChara_W, bytes2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功  能:恢复默认设置
     */
    private void DialInfoDefaultSet() {
        TJDLog.log("恢复默认设置=====>");
        BracltWallPaperSet.WallPaperSetData set = new BracltWallPaperSet.WallPaperSetData();
        // These match the initial field values, so a fresh screen and a reset screen send the same
        // settings.
        set.timePosition = 0;
        set.timeTop = 0;
        set.timeBottom = 1;
        set.ContentColor = 0;
        set.DialSelect = 0;
        set.DefaultBg = 0;
        L4Comm.DialInfoSet(set);
        mDefaultBg = false;
        // Checks the first color button directly, without calling selectTopDate.
        rbtn_push0.setChecked(true);
        // Same placement selectPosition uses for position 0, applied directly.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        lp.setMargins(100, 15, 10, 200);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_dial_time.setLayoutParams(lp);
        // The preset preview image replaces any photo background.
        rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
        iv_time_one.setVisibility(View.GONE);
        iv_time.setImageResource(R.drawable.icon_dial_time_white);
        iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
        sharedPreferenceUtil.setDialDefaultBackGround(true);

        // Fields are updated after the watch send, so later redraws and sends use the preset
        // values.
        timePosition = 0;
        timeTop = 0;
        timeBottom = 1;
        textColor = 0;
        sharedPreferenceUtil.setTimePosition(0);
        sharedPreferenceUtil.setTimeContentTop(0);
        sharedPreferenceUtil.setTimeContentBottom(1);
        sharedPreferenceUtil.setContentColor(0);
        tv_time_position.setText(getResources().getString(R.string.strId_above));
        tv_time_above.setText(getResources().getString(R.string.strId_close));
        tv_time_below.setText(getResources().getString(R.string.strId_notise_date));

    }

    /**
     * 功  能:压缩裁剪后的图片并弹出壁纸推送框
     */
    private void startTransportImage(String pathh) {
        // Logs sizes; the RGB565 conversion below is computed only for its length in the log.
        TJDLog.log("裁剪后的大小:" + bitmap.getByteCount() + "====>" + bitmap.getWidth() + "//" + bitmap.getHeight());
        TJDLog.log("裁剪后的bitmap大小:" + bitmap.getByteCount());
        TJDLog.log("转换后的565bitmap大小:" + DialWallUtils.bitmap2RGB565(bitmap, PICTURE_WIDTH, PICTURE_HEIGHT).length);
        // DialWallUtils compresses at quality 80 and hands back encoded bytes. The callback
        // decodes them and re-encodes them with PhotoUtil, so fileBytes holds the final form.
        DialWallUtils.Bitmap2Bytes(bitmap, 80, new DialWallUtils.CompressCallback() {
            @Override
            public void onResult(byte[] bytes) {
                TJDLog.log("压缩后的大小:" + bytes.length);
                Bitmap compressedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                fileBytes = PhotoUtil.Bitmap2Bytes(compressedBitmap);
                String type = sharedPreferenceUtil.getPullWatchDeviceType();
                // T5 and T5A use a fixed limit of 97280 bytes. Other types use the stored watch
                // size in KB; for example, a stored 100 allows 102400 bytes.
                if(type.equals("T5") || type.equals("T5A")){
                    if(fileBytes.length >97280){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MakeToast.makeText(getResources().getString(R.string.tips_watch_no_cap)).show();
                            }
                        });
                        // Too large: a toast is shown on the UI thread and the flow stops without
                        // opening the dialog.
                        return;
                    }
                }else{
                    int picByteSize = sharedPreferenceUtil.getPullWatchSize();
                    if (fileBytes.length > picByteSize * 1024) {
                        //气泡提示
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
                // View and dialog work is moved to the UI thread. The size label comes from
                // getDataSize, so 51200 bytes shows "50.00KB".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_dial_edit.setBackground(new BitmapDrawable(getResources(), bitmap));

                        final Map<String, Object> map = getDataSize(fileBytes.length);
                        //加载弹框
                        if (mVwDialogWallpaper != null) {
                            // Any previous wallpaper dialog is cancelled so only the newest is
                            // tracked.
                            mVwDialogWallpaper.cancel();
                        }
                        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
                        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
                            @Override
                            public void click() {
                                // pushType 0 and mOnSuccess must be set before SelectDialInfoSet,
                                // so progress drawing and success storing apply to this push.
                                WallpaperPushManager.pushType = 0;
                                mOnSuccess = true;
                                SelectDialInfoSet();
                            }
                        });
                        // Not cancelable, so only push callbacks, connection changes or
                        // closeDialog close it.
                        mVwDialogWallpaper.setCancelable(false);
                        mVwDialogWallpaper.setBitmap(bitmap);
                        mVwDialogWallpaper.show();
                        // The size label is set after show.
                        mVwDialogWallpaper.setmTvSendSize(map.get("result") + "");

                    }
                });
            }
        });
    }

    /**
     * Latest decoded crop, set in onActivityResult and read by the preview, the size logs, the
     * wallpaper dialog and the success check.
     */
    private Bitmap bitmap;

    /**
     * 功  能:关闭弹框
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

    /**
     * 功  能:相册result
     */
    public void albumSelectionResult(Intent data) {
        try {
            if (data == null || data.getData() == null) {
                Toast.makeText(this, "图片无效，请重试", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("liuxiao", "------albumSelectionResult------" + data.getData());
                File file = new File(UriPathUtils.getRealFilePath(this, data.getData()));  // 裁剪的文件
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = UriPathUtils.getImageContentUri(this, file);
                } else {
                    uri = Uri.fromFile(file);
                }
                startPhotoZoom(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片无效，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 功  能:有了用户选择传递的图片basebitmap会走到这里
     */
    protected void onGetResultBitmap(Bitmap bitmap) {
        showPreviewImage(bitmap);
        startTransportImage(null);
    }

    /**
     * Sets the preview on the UI thread; startTransportImage sets it again once the size check
     * passes.
     */
    private void showPreviewImage(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                rl_dial_edit.setBackground(drawable);
            }
        });
    }

}
