/*
 * Shows a page in a WebView under a title bar. The title comes from the "Title" extra, and the
 * page is chosen from the "MActive" extra plus the locale language. "Policy" loads a remote page
 * and "Agreement" loads a page bundled in the app's assets; each has a Chinese version for "zh"
 * and an English version for any other language. Links tapped in the page keep loading in the same
 * WebView, and the back button closes the activity.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private WebView webview;
    private TextView tv_title;

    /**
     * Bundled asset pages, used for the "Agreement" value.
     */
    private static final String Privacy           = "file:////android_asset/pocy/privacy.html" ;
    private static final String Privacyen = "file:////android_asset/pocy/privacyen.html" ;
    /**
     * Remote pages, used for the "Policy" value.
     */
    private static final String Policy          = "http://download.vendor.example/myzcn.html" ;
    private static final String Policyen          = "http://download.vendor.example/myzen.html" ;



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView( R.layout.activity_vacy );
        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init_View( ) {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);

        findViewById(R.id.btn_left).setOnClickListener( this  );
        tv_title             = (TextView) findViewById( R.id.tv_title );
        Intent it          = getIntent();
        String title = it.getStringExtra( "Title");
        // A missing or empty extra is shown as blank text.
        if(TextUtils.isEmpty ( title ))
            title="";
        tv_title.setText( title );
        String url = getIntent().getStringExtra ( "MActive" );
        webview = (WebView) findViewById( R.id.webview );
        webview.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        String language = getResources ( ).getConfiguration ( ).locale.getLanguage ( );

        // Any value other than "Policy" or "Agreement" loads nothing, so the WebView stays blank.
        if(url.equals ( "Policy" )){
            if(language.equals ( "zh" )){
                webview.loadUrl ( Policy );
            }
            else{
                webview.loadUrl ( Policyen );
            }

        }else if(url.equals ( "Agreement" )){
            if(language.equals ( "zh" )){
                webview.loadUrl ( Privacy );
            }
            else{
                webview.loadUrl ( Privacyen );
            }
        }


        String Title = getIntent().getStringExtra ( "Title" );
        tv_title.setText ( Title );
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId( ) ){
            case R.id.btn_left:
                // mActivity refers to this same activity, assigned at the start of init_View.
                mActivity.finish();
                break;
        }
    }


}
