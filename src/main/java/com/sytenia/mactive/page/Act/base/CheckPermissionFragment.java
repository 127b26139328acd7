/*
 * Runs the same permission result flow as the activity base, but for fragments and without
 * ObjObserver or activity registration. onCreate creates a single-permission service.
 * onRequestPermissionsResult calls onGranted on the service's callback when every result is
 * granted. Otherwise it calls onDeny with a flag saying whether every denied permission would
 * still show a rationale. Subclasses use createPermissionStencilInfo to build the dialog texts
 * before requesting.
 */
package com.sytenia.mactive.page.Act.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.sytenia.mactive.R;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.core.TJDSinglePermissionImpl;
import libs.tjd_module_base.permission.utils.ResUtils;

public class CheckPermissionFragment  extends Fragment {
    protected TJDBasePermissionService basePermissionService = null;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so results that reach this fragment find a service. A subclass may
        // replace this protected field.
        basePermissionService = new TJDSinglePermissionImpl(); //使用TJDSinglePermissionImpl
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (basePermissionService != null && basePermissionService instanceof TJDSinglePermissionImpl) {
            TJDPermissionInfo tjdPermissionInfo = basePermissionService.getTjdPermissionInfo();
            // An empty grantResults (interrupted request) counts as not granted.
            if (grantResults.length > 0 && isAllGetGroupPermission(grantResults)) {
                TJDLog.log("授权该权限组下所有申请的权限，同意");
                if (basePermissionService.getTjdPermissionResultCallback() != null) {
                    basePermissionService.getTjdPermissionResultCallback().onGranted(requestCode, tjdPermissionInfo);
                }
            } else {
                TJDLog.log("授权，不同意");
                // False as soon as any ungranted permission would show no rationale.
                boolean isShowRequestPermission = isShowRequestPermission(permissions);
                TJDLog.log("showRequestPermission:" + isShowRequestPermission);
                // A required permission with no rationale left can only be granted in system
                // settings. Both branches only log, and onDeny is still called below.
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
        // Example: [GRANTED, DENIED] returns false at the second entry. An empty array falls
        // through to true, which the caller guards against.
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
            // Granted permissions are skipped. The check uses requireContext, which throws if the
            // fragment is not attached, while the rationale check below uses the host activity.
            if (ActivityCompat.checkSelfPermission(requireContext(), per) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            boolean tag = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), per);
            if (!tag) {
                return tag;
            }
        }
        return true;
    }


    /**
     * Creating a permission group model
     * 创建权限组实体模型
     */
    protected TJDPermissionInfo createPermissionStencilInfo(){
        // Same template as the activity version, with texts resolved through the fragment's
        // context. This needs the fragment to be attached when it is called.
        TJDPermissionInfo permissionInfo = new TJDPermissionInfo();
        permissionInfo.setTitle(ResUtils.getString(getContext(),R.string.permision_title_friendly));
        permissionInfo.setAgreeText(ResUtils.getString(getContext(),R.string.permission_agree));
        permissionInfo.setDisAgreeText(ResUtils.getString(getContext(),R.string.permission_disAgree));
        return permissionInfo;
    }



}
