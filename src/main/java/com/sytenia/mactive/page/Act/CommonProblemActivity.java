/*
 * Shows a help page in a WebView, choosing the page from the device locale. It falls back to the
 * English page when the loaded page's title contains "404" or "Error". Cookies are cleared and
 * caching is turned off before the load. The page can call back through a JavaScript object named
 * "Android", whose gotoSetting method asks the system to exempt the app from battery optimizations
 * when it is not already exempt.
 */
package com.sytenia.mactive.page.Act;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import com.sytenia.mactive.R;
import com.sytenia.mactive.databinding.ActivityCommonProblemBinding;
import com.sytenia.mactive.utils.RequstWhiteListUtils;
import com.sytenia.mactive.utils.StatusBarUtils;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class CommonProblemActivity extends BaseActivity implements  View.OnClickListener{

    private ActivityCommonProblemBinding binding;
    /**
     * Replaced in initView before the first load, so this value is never loaded as written.
     */
    private String url="http://download.example/help/help_zh_CN.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_common_problem);
        initView();
    }

    private void initView() {
        binding.btnLeft.setOnClickListener(this);
        WebSettings wSet = binding.webview.getSettings();
        wSet.setJavaScriptEnabled(true);

        //自适应屏幕大小
        wSet.setUseWideViewPort(true);
        wSet.setPluginState(WebSettings.PluginState.ON);
        wSet.setAllowFileAccess(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setDomStorageEnabled(true);
        wSet.setBlockNetworkImage(false);
        binding.webview.setVerticalScrollbarOverlay(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // Clears all cookies before loading. On API 21 and up it also drops session cookies and
        // flushes; below 21 it syncs through CookieSyncManager, which has to be created first.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an https page load http content, on API 21 and up.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TJDLog.log("onReceivedTitle:"+title);
                // 页面加载失败时改用英文帮助页
                if(title.contains("404")||title.contains("Error")){
                    loadEnHtml(view);
                }
            }
        });
        // country and language only matter for the final fallback branch of switchLanguage.
        String country = getResources().getConfiguration().locale.getCountry();
        String language = getResources().getConfiguration().locale.getLanguage();
        url = "http://download.example/help/help_" + switchLanguage(country, language) + ".html";
        binding.webview.loadUrl(url);
        binding.webview.addJavascriptInterface(new AndroidtoJs(), "Android");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }


    private String switchLanguage(String country,String language){
        TJDLog.log("country:"+country);
        TJDLog.log("language:"+language);
        // Matching runs on Locale.getDefault(), not on the arguments, and tests plain substrings
        // of the whole string (such as "zh_CN_#Hans") in order, with the first match winning. For
        // example, "zh_TW_#Hant" gives zh_TW, "pt_BR" gives pt_PT and "iw_IL" gives he_IL, while
        // "ko_KR" matches nothing and becomes language_country, "ko_KR".
        String mDir = Locale.getDefault().toString();
        TJDLog.log("localeString:"+mDir);
        String dir;
        if (mDir.contains("zh")){
            if (mDir.contains("CN")||mDir.contains("Hans")){
                dir = "zh_CN";
            }else {
                dir = "zh_TW";
            }
        }else if (mDir.contains("en")){
            dir = "en_US";
        }else if (mDir.contains("es")){
            dir = "es_ES";
        }else if (mDir.contains("fr")){
            dir = "fr_FR";
        }else if (mDir.contains("pl")){
            dir = "pl_PL";
        }else if (mDir.contains("pt")){
            dir = "pt_PT";
        } else if (mDir.contains("it")){
            dir = "it_IT";
        }else if (mDir.contains("de")){
            dir = "de_DE";
        }else if (mDir.contains("nl")){
            dir = "nl_NL";
        }else if (mDir.contains("tr")){
            dir = "tr_TR";
        }else if (mDir.contains("ru")){
            dir = "ru_RU";
        }else if (mDir.contains("el")){
            dir = "el_GR";
        }else if (mDir.contains("iw")){
            dir = "he_IL";
        }else if (mDir.contains("da")){
            dir = "da_DK";
        }else if (mDir.contains("ms")){
            dir = "ms_MY";
        }else if (mDir.contains("in")){
            dir = "id_ID";
        }else if (mDir.contains("cs")){
            dir = "cs_CZ";
        }else if (mDir.contains("hu")){
            dir = "hu_HU";
        }else if (mDir.contains("ar")){
            dir = "ar_AR";
        }else if (mDir.contains("ja")){
            dir = "ja_JP";
        }else{
            dir = language+"_"+country;
        }
        return dir;
    }


    class AndroidtoJs {
        @JavascriptInterface
        public void gotoSetting() {
            RequstWhiteListUtils whiteList = new RequstWhiteListUtils(CommonProblemActivity.this);
            if (!whiteList.isIgnoringBatteryOptimizations()) {
                whiteList.requestIgnoreBatteryOptimizations();
            }
        }

    }


    private void loadEnHtml(WebView view) {
        view.loadUrl("http://download.example/help/help_en_US.html");
    }
}
