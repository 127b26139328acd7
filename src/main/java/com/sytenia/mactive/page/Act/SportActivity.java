/*
 * Hosts one HomeFragment in R.id.content under a tag taken from a string resource, with a back
 * button that finishes the activity. init_View first looks for a fragment already registered under
 * that tag and adds and commits a new one only when none exists.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Frag.HomeFragment;
import com.sytenia.mactive.utils.StatusBarUtils;

public class SportActivity extends BaseActivity implements View.OnClickListener{
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    public HomeFragment mHomePageMainFragment;
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init_View(){
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_dark);
        findViewById(R.id.btn_left).setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        // The transaction is begun every time but committed only in the branch that adds the
        // fragment.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if(mHomePageMainFragment == null){
            // Looking up by tag first means a fragment the FragmentManager restores after the
            // activity is recreated is reused, instead of a second copy being added to the same
            // container.
            mHomePageMainFragment = (HomeFragment) mFragmentManager.findFragmentByTag(getString(R.string.strId_device_flag));
        }
        if(mHomePageMainFragment == null){
            mHomePageMainFragment = new HomeFragment();
            mFragmentTransaction.add(R.id.content, mHomePageMainFragment,getString(R.string.strId_device_flag));
            mFragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.btn_left:
                mActivity.finish();
                break;
        }
    }
}
