/*
 * Shows a permission guide for one device vendor at a time: eight vendor buttons each swap in a
 * description layout and highlight themselves, while three other buttons open system settings
 * screens. onCreate binds the layout and then calls initView, which registers every button with
 * the shared onClick and simulates a click on one vendor button so the screen opens with content.
 * onClick sends vendor buttons to switchLayout, which calls setBtnBackground to reset all eight
 * buttons before highlighting the chosen one. The description is picked from the current locale:
 * Chinese when the language code is "zh", English otherwise.
 */
package com.sytenia.mactive.page.Act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.sytenia.mactive.R;
import com.sytenia.mactive.adapter.SettingAdapter;
import com.sytenia.mactive.databinding.ActivityPermissonSettingBinding;
import com.sytenia.mactive.utils.RequstWhiteListUtils;
import com.sytenia.mactive.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置
 */
public class PermissionSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every view of the bound layout; it is assigned in onCreate before initView runs, and
     * all button and container access goes through it.
     */
    private ActivityPermissonSettingBinding binding;
    private SettingAdapter adapter;
    private List<String> datalist=new ArrayList<>(8);
    /**
     * Created in initView and used only by the battery button branch of onClick.
     */
    private RequstWhiteListUtils requstWhiteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);

        // Must come before initView, which dereferences binding for each button.
        binding= DataBindingUtil.setContentView(this,R.layout.activity_permisson_setting);
        initView();
        initData();
    }

    private void initData() {
        datalist.clear();
    }

    private void initView() {
        // Built with this activity as its argument so it can query and request this app's battery
        // optimization state.
        requstWhiteList=new RequstWhiteListUtils(this);

        binding.btnBatterySet.setOnClickListener(this);
        binding.btnFloatWindow.setOnClickListener(this);
        binding.btnBackgroundSet.setOnClickListener(this);
        binding.btnLeft.setOnClickListener(this);


        // The eight vendor buttons share this listener, and onClick passes each one's own id to
        // switchLayout.
        binding.btnOnePlus.setOnClickListener(this);
        binding.btnOppo.setOnClickListener(this);
        binding.btnHuawei.setOnClickListener(this);
        binding.btnMi.setOnClickListener(this);
        binding.btnMeizu.setOnClickListener(this);
        binding.btnVivo.setOnClickListener(this);
        binding.btnSamsung.setOnClickListener(this);
        binding.btnLenovo.setOnClickListener(this);

        // performClick invokes the registered listener at once, so the screen opens with this
        // vendor highlighted and its description shown; it only works because the listeners above
        // are already set.
        binding.btnOnePlus.performClick();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view: vendor ids switch the description, and the
        // remaining ids close the screen or open a system settings page.
        switch (v.getId()){
            case R.id.btnOnePlus:
                switchLayout(R.id.btnOnePlus);
                break;

            case R.id.btnHuawei:
                switchLayout(R.id.btnHuawei);
                break;

            case R.id.btnOppo:
                switchLayout(R.id.btnOppo);
                break;

            case R.id.btnMi:
                switchLayout(R.id.btnMi);
                break;

            case R.id.btnMeizu:
                switchLayout(R.id.btnMeizu);
                break;

            case R.id.btnVivo:
                switchLayout(R.id.btnVivo);
                break;

            case R.id.btnSamsung:
                switchLayout(R.id.btnSamsung);
                break;

            case R.id.btnLenovo:
                switchLayout(R.id.btnLenovo);
                break;

            case R.id.btn_left:
                finish();
                break;

            case R.id.btnBackgroundSet:
                // Opens the system app-details page for this package; the "package:" scheme URI
                // selects this app rather than the general app list.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                break;

            case R.id.btnFloatWindow:
                // 悬浮窗权限设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        myIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(myIntent);
                    }
                }
                break;

            case R.id.btnBatterySet:

                // API 23 is the first level with battery optimization exemptions. The request is
                // made only when the app is not already exempt, so tapping again after the
                // exemption is granted does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean ignoring = requstWhiteList.isIgnoringBatteryOptimizations();
                    if (!ignoring) {
                        requstWhiteList.requestIgnoreBatteryOptimizations();
                    }
                }

                break;

        }
    }

    /**
     * Replaces the description area with the layout for the vendor button id and highlights that
     * button, leaving every other vendor button in the default style.
     */
    private void switchLayout(int id) {
        // Clearing first means each call replaces the previous vendor's description instead of
        // stacking a new one below it.
        binding.layoutDescription.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Only the exact code "zh" selects the Chinese layouts; for example, "en" or "fr" both get
        // the English ones.
        String language = getResources().getConfiguration().locale.getLanguage();
        boolean isZh = language.equals("zh");
        View view = null;
        final int white = ContextCompat.getColor(this, R.color.cl_white);

        switch (id){
            case R.id.btnVivo:
                // The reset must come before highlighting; if the order were reversed,
                // setBtnBackground would turn the selected button gray again.
                setBtnBackground();
                binding.btnVivo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnVivo.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_vivo_zh, null) : inflater.inflate(R.layout.layout_vivo_en, null);
                break;

            case R.id.btnMi:
                setBtnBackground();
                binding.btnMi.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnMi.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_mi_zh, null) : inflater.inflate(R.layout.layout_mi_en, null);
                break;

            case R.id.btnOppo:
                setBtnBackground();
                binding.btnOppo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnOppo.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_oppo_zh, null) : inflater.inflate(R.layout.layout_oppo_en, null);
                break;

            case R.id.btnSamsung:
                setBtnBackground();
                binding.btnSamsung.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnSamsung.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_samsung_zh, null) : inflater.inflate(R.layout.layout_samsung_en, null);
                break;

            case R.id.btnMeizu:
                setBtnBackground();
                binding.btnMeizu.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnMeizu.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_meizu_zh, null) : inflater.inflate(R.layout.layout_meizu_en, null);
                break;

            case R.id.btnLenovo:
                setBtnBackground();
                binding.btnLenovo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnLenovo.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_lenovo_zh, null) : inflater.inflate(R.layout.layout_lenovo_en, null);
                break;

            case R.id.btnHuawei:
                setBtnBackground();
                binding.btnHuawei.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnHuawei.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_huawei_zh, null) : inflater.inflate(R.layout.layout_huawei_en, null);
                break;
            case R.id.btnOnePlus :
                setBtnBackground();
                binding.btnOnePlus.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_r));
                binding.btnOnePlus.setTextColor(white);
                view=isZh ? inflater.inflate(R.layout.layout_oneplus_zh, null) : inflater.inflate(R.layout.layout_oneplus_en, null);
                break;
        }
        // view stays null when the id matches none of the eight cases, and the container is then
        // left empty.
        if (view != null)
            binding.layoutDescription.addView(view);
    }


    /**
     * Gives all eight vendor buttons the default drawable and gray text, so switchLayout can then
     * restyle exactly one of them as selected.
     */
    private void setBtnBackground() {
        final int gray=ContextCompat.getColor(this, R.color._FF666666);

        binding.btnOnePlus.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnOnePlus.setTextColor(gray);

        binding.btnOppo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnOppo.setTextColor(gray);

        binding.btnHuawei.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnHuawei.setTextColor(gray);

        binding.btnMi.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnMi.setTextColor(gray);

        binding.btnMeizu.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnMeizu.setTextColor(gray);

        binding.btnVivo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnVivo.setTextColor(gray);

        binding.btnSamsung.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnSamsung.setTextColor(gray);

        binding.btnLenovo.setBackground(ContextCompat.getDrawable(this, R.drawable.dra_btn_bg_ok_default));
        binding.btnLenovo.setTextColor(gray);
    }


}
