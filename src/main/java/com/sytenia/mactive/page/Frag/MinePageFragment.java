/*
 * Shows the user's profile page: avatar, name, height, weight and step goal, plus rows that open
 * other screens. Profile values come from SharedPreferenceUtil and the device unit from L4M, and
 * are redrawn on every resume. Tapping the avatar starts a fixed chain of steps: camera permission
 * request, then the Matisse picker, then a square UCrop crop, then Luban compression. The
 * compressed file is shown and its path is saved under the ICON key. photo() reads that key back,
 * so the new avatar survives restarts. The crop result can arrive here or through
 * onActivityResultFromMainActivity, and both routes lead to toCompress.
 */
package com.sytenia.mactive.page.Frag;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.AboutActivity;
import com.sytenia.mactive.page.Act.CommonProblemActivity;
import com.sytenia.mactive.page.Act.ManagerActivity;
import com.sytenia.mactive.page.Act.MineInfoFixActivity;
import com.sytenia.mactive.page.Act.PermissionSettingsActivity;
import com.sytenia.mactive.page.Act.TargetActivity;
import com.sytenia.mactive.page.Act.base.CheckPermissionFragment;
import com.sytenia.mactive.utils.Glide4Engine;
import com.sytenia.mactive.utils.ImageManager;
import com.sytenia.mactive.utils.LanguageUtils;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.SpUtil;
import com.sytenia.views.CircularImageView;
import com.sytenia.views.MakeToast;
import com.cylalia.watch.L4M;
import com.cylalia.watch.permissions.PermissionGroup;
import com.cylalia.watch.utils.DateUtils;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MinePageFragment extends CheckPermissionFragment implements View.OnClickListener {
    /**
     * PICTURE_WIDTH and PICTURE_HEIGHT go to toUCrop as both the aspect ratio and the maximum
     * output size, so the crop is locked to 1:1 and comes out at most 500x500 px.
     */
    public static final int PICTURE_WIDTH = 500;
    public static final int PICTURE_HEIGHT = 500;
    private RelativeLayout rl_info_data;//个人信息
    private RelativeLayout rl_my_device;//我的设备
    private RelativeLayout rl_about;//关于
    private RelativeLayout rl_my_target;//我的目标
    private CircularImageView iv_photo;//头像
    private TextView tvId_height, tvId_weight, tvId_target;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private String path;
    private String targetStr;
    private TextView tvId_username;

    private static final int NONE = 0;
    private static final int PHOTOGRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Preference key for the avatar path. onImageSelect writes it and photo() reads it.
     */
    private static final String ICON = "icon";

    public HMainActivity mMainActivity;
    public static String imageName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine_page, container, false);
        init_View(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The try block means a failure while loading the stored avatar or the name only prints a
        // stack trace, and updateUI below still runs.
        try {
            photo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TJDLog.log("MinePageFragment:onResume");
        updateUI();
    }

    /**
     * Shows the saved avatar if a path is stored; otherwise picks a default drawable by gender.
     * Then shows the user name.
     */
    public void photo() {
        String photo = SpUtil.readString(ICON);
        if (!TextUtils.isEmpty(photo)) {
            ImageManager.Load(photo, iv_photo);
        } else {
            // Gender "0" selects my_icon_famle_sex; any other value, including empty, selects
            // my_icon_female.
            if ("0".equals(sharedPreferenceUtil.GetGender()))
                iv_photo.setImageResource(R.drawable.my_icon_famle_sex);
            else
                iv_photo.setImageResource(R.drawable.my_icon_female);
        }
        String username = sharedPreferenceUtil.GetUserName();
        // An empty stored name is replaced by "M Active" and written back, so later reads return
        // that default.
        if (username.equals("")) {
            username = "M Active";
            sharedPreferenceUtil.SaveUserName(username);
        }
        tvId_username.setText(username);
    }

    public void init_View(View view) {
        // The cast needs the host activity to be an HMainActivity. mMainActivity is the context
        // for every Intent that onClick builds.
        mMainActivity = (HMainActivity) getActivity();
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mMainActivity);
        rl_info_data = (RelativeLayout) view.findViewById(R.id.rl_info_data);
        rl_my_device = (RelativeLayout) view.findViewById(R.id.rl_my_device);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_my_target = (RelativeLayout) view.findViewById(R.id.rl_my_target);
        iv_photo = (CircularImageView) view.findViewById(R.id.iv_photo);
        tvId_height = (TextView) view.findViewById(R.id.tvId_height);
        tvId_weight = (TextView) view.findViewById(R.id.tvId_weight);
        tvId_target = (TextView) view.findViewById(R.id.tvId_target);

        rl_info_data.setOnClickListener(this);
        rl_my_device.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_my_target.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        view.findViewById(R.id.layoutProblem).setOnClickListener(this);
        view.findViewById(R.id.layoutPermission).setOnClickListener(this);
        tvId_username = (TextView) view.findViewById(R.id.tvId_username);
        initPhotoError();
    }

    /**
     * Builds the height and weight text in the active unit system and shows the step goal, with
     * defaults for any empty preference.
     */
    private void updateUI() {
        String GetHeightCM = sharedPreferenceUtil.GetHeightCM();
        String GetWeightKG = sharedPreferenceUtil.GetWeightKG();
        targetStr = sharedPreferenceUtil.getTargetStep();
        // The device unit from L4M wins. Only when it is empty does the local country decide: "CN"
        // gives metric, anything else gives imperial.
        String unit = L4M.GetUserUnit();
        String countryStr = "CN";
        if (TextUtils.isEmpty(unit)) {
            countryStr = DateUtils.get_LocalCountryStr(getContext());
            if (countryStr.equals("CN")) {
                unit = "CM KG";
            } else {
                unit = "IN LB";
            }
        }
        // Missing values fall back to 170 cm and 59 kg, so the Double.valueOf calls below get a
        // number.
        if (TextUtils.isEmpty(GetHeightCM)) GetHeightCM = "170";
        if (TextUtils.isEmpty(GetWeightKG)) GetWeightKG = "59";
        String tvHeight = "";
        String tvWeight = "";
        if (unit.equalsIgnoreCase("IN LB")) {
            // Converts cm to inches and splits into feet and inches. For 170 cm: d = 66.98, f = 5,
            // in = round(6.98) = 7, giving 5'7"ft-in.
            double d = Double.valueOf(GetHeightCM) * 0.394;
            int f = (int) (d / 12);
            int in = (int) Math.round(d - (f * 12));
            // Rounding can reach 12 inches; for example d = 71.6 gives f = 5 and in = round(11.6)
            // = 12. That carries to 6'0".
            if (in == 12) {
                f++;
                in = 0;
            }
            tvHeight = String.format(Locale.US, "%d'%d\"ft-in", f, in);
            double weight = (Double.valueOf(GetWeightKG) * 2.2046226);
            int weigt = (int) Math.round(weight);
            // For 59 kg: 59 × 2.2046226 = 130.07, which rounds to 130LB.
            tvWeight = String.format(Locale.US, "%d", weigt) + "LB";
        } else {
            // intValue truncates rather than rounds, so a stored "170.9" shows as 170CM.
            tvHeight = String.format(Locale.US, "%dCM", Double.valueOf(GetHeightCM).intValue());
            tvWeight = String.format(Locale.US, "%dKG", Double.valueOf(GetWeightKG).intValue());
            // For Russian locales only the unit suffixes are swapped for Cyrillic; the numbers
            // stay the same.
            if (LanguageUtils.getLanguage().startsWith("ru_")) {
                tvHeight = tvHeight.replace("CM", "см");
                tvWeight = tvWeight.replace("KG", "кг");
            }
        }
        tvId_height.setText(tvHeight);
        tvId_weight.setText(tvWeight);
        if (TextUtils.isEmpty(targetStr)) {
            // An empty step goal shows as 8000.
            targetStr = "8000";
        }
        tvId_target.setText(targetStr);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Personal info and the step goal (rl_my_target) open only while the device flag is 2;
            // otherwise a not-connected toast is shown. The other rows open their screens
            // unconditionally.
            case R.id.rl_info_data://个人信息
                // 2: 已连接
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, MineInfoFixActivity.class);
                    startActivity(intent);
                } else {
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.rl_my_device://我的设备
                intent.setClass(mMainActivity, ManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about://关于M Active
                intent.setClass(mMainActivity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_target://我的运动目标
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, TargetActivity.class);
                    startActivity(intent);
                } else {
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.iv_photo:
                // The avatar tap does not open the picker directly; it first goes through the
                // camera permission request.
                PhotoDialog2();
                break;
            case R.id.layoutProblem:
                startActivity(new Intent(mMainActivity, CommonProblemActivity.class));
                break;
            case R.id.layoutPermission:
                startActivity(new Intent(mMainActivity, PermissionSettingsActivity.class));
                break;
        }
    }

    /**
     * 设置空的 VmPolicy，允许以 file:// Uri 传递拍照文件
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // StrictMode.setVmPolicy applies to the whole process, not only to this fragment.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void PhotoDialog2() {
        // Fills the base class's permission template with the camera group and a rationale
        // message. Only if every permission is granted does it move on to photograph().
        TJDPermissionInfo permissionInfo = createPermissionStencilInfo();
        permissionInfo.setPermissionGroup(PermissionGroup.CAMERA_PERMISSIONS);
        permissionInfo.setMessage(getResources().getString(R.string.permisison_camera_camera));
        basePermissionService.setTjdPermissionInfo(permissionInfo);
        FragmentPermissionManager.requestPermission(basePermissionService, MinePageFragment.this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isAllGrant) {
                if (isAllGrant) {
                    photograph();
                }
            }

            // Declining the permission does nothing, and the avatar stays unchanged.
            @Override
            public void onDisagree() {

            }
        });
    }

    //拍照
    private void photograph() {
        imageName = File.separator + DateUtils.getStringToday() + ".jpg";
        // Opens the Matisse picker for one image with an in-picker camera option. The provider
        // authority is used for captured photos. The result arrives in onActivityResult under
        // REQUEST_CODE_CHOOSE_IMG.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .capture(true)//使用相机
                .countable(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.micro.active.provider"))
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_CHOOSE_IMG);
    }

    /**
     * These two request codes tell the picker result apart from the crop result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_IMG = 1011;
    private static final int REQUEST_CODE_CROP = 1012;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TJDLog.log("拍照", " requestCode " + requestCode + "  resultCode " + resultCode);
        // Only RESULT_OK is handled, so a cancelled picker or crop leaves everything as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_IMG) {
                List<String> paths = Matisse.obtainPathResult(data);
                // Only the first path is used, which matches maxSelectable(1). An empty list skips
                // the crop.
                if (paths.size() > 0) {
                    Uri uri = Uri.fromFile(new File(paths.get(0)));
                    toUCrop(uri, PICTURE_WIDTH, PICTURE_HEIGHT);
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                // Same handling as onActivityResultFromMainActivity, for when the crop result
                // reaches the fragment directly.
                toCompress(UCrop.getOutput(data));
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                TJDLog.log(cropError.getMessage());
            }
        }
    }

    private void toCompress(Uri uri) {
        // Compresses the cropped image into the Luban folder from getPath(). On success it passes
        // the new file to onImageSelect.
        Luban.with(getActivity())
                .load(uri)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        TJDLog.log(file.length() + "");
                        onImageSelect(file.getAbsolutePath());
                    }

                    // A compression error is ignored, so the avatar and the stored path keep their
                    // previous values.
                    @Override
                    public void onError(int index, Throwable e) {

                    }

                }).launch();
    }

    /**
     * 选中图片后返回的图片信息
     *
     * @param path 图片的路径
     */
    protected void onImageSelect(String path) {
        TJDLog.log(path);
        // The image is shown at once through Glide. The saved path lets photo() restore it through
        // ImageManager on the next resume.
        Glide.with(this).load(path).into(iv_photo);//设置图片控件
        SpUtil.writeString(ICON, path);
    }

    /**
     * 将处理过后的图片存放到应用外部图片目录的Luban文件夹中
     */
    private String getPath() {
        // The Luban folder under the app's external Pictures directory is created on first use.
        String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Luban";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 裁剪图片
     *
     * @param uri     图片的Uri
     * @param widths  最大输出图片的宽度
     * @param heights 最大输出图片的高度
     */
    private void toUCrop(Uri uri, int widths, int heights) {
        // Crop outputs go to their own folder. Each file name carries the current millisecond
        // time, so repeated crops do not overwrite each other.
        File dirs = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/tjd_lefun" + "/image/");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File file = new File(dirs.getAbsolutePath() + File.separator + "tjdimg_" + System.currentTimeMillis() + ".jpg");
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);//隐藏底部菜单栏
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The crop is saved as full-quality JPEG; reducing the size is left to the Luban step.
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropGrid(false);
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(widths, heights)
                .withMaxResultSize(widths, heights)
                .withOptions(options);

        // UCrop is started from the activity, so the result goes to the activity's
        // onActivityResult. The activity must forward it to onActivityResultFromMainActivity for
        // compression to happen.
        uCrop.start(getActivity(), REQUEST_CODE_CROP);
    }

    /**
     * Entry point for the activity to forward the crop result. A cancelled crop is ignored.
     */
    public void onActivityResultFromMainActivity(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            toCompress(UCrop.getOutput(data));
        }
    }
}
