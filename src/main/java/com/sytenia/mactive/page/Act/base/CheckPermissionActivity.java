/*
 * A base activity that handles runtime permission results for its subclasses. onCreate sets up a
 * single-permission service, adds the activity to the application's list and registers it with
 * ObjObserver. onRequestPermissionsResult turns the system result into one onGranted or onDeny
 * call on the service's callback. onDeny also says whether the system would still show a prompt
 * for the denied permissions. onDestroy unregisters from ObjObserver to balance the registration
 * in onCreate.
 */
package com.sytenia.mactive.page.Act.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.R;
import com.sytenia.mactive.observers.ObjObserver;
import com.sytenia.mactive.observers.ObjType;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.core.TJDSinglePermissionImpl;
import libs.tjd_module_base.permission.utils.ResUtils;

/**
 * Subclasses set the permission info and result callback on basePermissionService before
 * requesting, and override onObserver to react to ObjObserver messages.
 */
public class CheckPermissionActivity extends FragmentActivity implements ObjObserver.ObjCallback {
    protected TJDBasePermissionService basePermissionService = null;
    private Activity  activity = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Created before any request can be made, so results arriving later find a service. The
        // field is protected, so a subclass may replace it.
        basePermissionService = new TJDSinglePermissionImpl(); //使用TJDSinglePermissionImpl
        Applct.getInstance().addActivity(this);
        ObjObserver.getInstance().registerCallback(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String per : permissions) {
            TJDLog.log("per->:" + per);
        }

        for (int i : grantResults) {

            TJDLog.log("i--->:" + i);
        }

        // Only a TJDSinglePermissionImpl service gets results; any other service type gets no
        // callback at all.
        if (basePermissionService != null && basePermissionService instanceof TJDSinglePermissionImpl) {
            TJDPermissionInfo tjdPermissionInfo = basePermissionService.getTjdPermissionInfo();
            // With no permission info set, neither onGranted nor onDeny fires.
            if(tjdPermissionInfo == null){
                return;
            }

            // An empty grantResults (interrupted request) counts as not granted.
            if (isAllGetGroupPermission(grantResults)) {
                TJDLog.log("授权该权限组下所有申请的权限，同意");
                if (basePermissionService.getTjdPermissionResultCallback() != null) {
                    basePermissionService.getTjdPermissionResultCallback().onGranted(requestCode, tjdPermissionInfo);
                }
            } else {
                TJDLog.log("授权，不同意");
                // False as soon as any ungranted permission would show no rationale.
                boolean isShowRequestPermission = isShowRequestPermission(permissions);
                TJDLog.log("showRequestPermission:" + isShowRequestPermission);
                // A required permission whose rationale would not be shown was denied for good and
                // can only be granted in system settings. Both branches here only log; onDeny
                // below is called either way.
                if (tjdPermissionInfo.isMustGetPermission() && !isShowRequestPermission) {
                    TJDLog.log("必须权限，需要手动去授权了");
                } else {
                    TJDLog.log("非必须权限，已经拒绝，下次会申请会弹框吗:" + isShowRequestPermission);
                }
                if (basePermissionService.getTjdPermissionResultCallback() != null) {
                    basePermissionService.getTjdPermissionResultCallback().onDeny(requestCode, isShowRequestPermission, tjdPermissionInfo);
                }
            }
        }
    }


    /**
     * Determine if all requested permissions in the permission group are agreed
     * 判断 权限组中所有请求的权限是否全部都同意
     */
    private boolean isAllGetGroupPermission(int[] grantResults) {
        TJDLog.log("isAllGetGroupPermission:");
        if (grantResults.length == 0) {
            return false;
        }
        // Example: results [GRANTED, DENIED] return false at the second entry; a single GRANTED
        // returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // If you have a permission denied, you will not continue to judge.
                // 如果存在某个权限 拒绝，则不继续判断
                return false;
            }
        }
        return true;
    }

    /**
     * Judging whether permission inquiry appears again...
     * 判断 权限是否还能继续弹出申请...，
     */
    private boolean isShowRequestPermission(String[] permissionsArray) {
        for (String per : permissionsArray) {
            // Permissions already granted are skipped, so only the denied ones decide the result.
            // An empty array, or one where every permission is granted, yields true.
            if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED)
                continue;
            boolean tag = ActivityCompat.shouldShowRequestPermissionRationale(this, per);
            if (!tag) {
                return tag;
            }
        }
        return true;
    }



    /**
     * Converts dp to pixels using the screen density and rounds to the nearest pixel for positive
     * values. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * Creating a permission group model
     * 创建权限组实体模型
     */
    protected TJDPermissionInfo createPermissionStencilInfo(){
        TJDPermissionInfo permissionInfo = new TJDPermissionInfo();
        permissionInfo.setTitle(ResUtils.getString(this,R.string.permision_title_friendly));
        permissionInfo.setAgreeText(ResUtils.getString(this,R.string.permission_agree));
        permissionInfo.setDisAgreeText(ResUtils.getString(this,R.string.permission_disAgree));
        return permissionInfo;
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁Activity时取消绑定回调
        ObjObserver.getInstance().unRegisterCallback(this);
    }

    @Override
    public void onObserver(ObjType objType, Object msgContent) {

    }

}
