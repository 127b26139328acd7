package com.sytenia.mactive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sytenia.mactive.ctrls.PermissionInterface;

import java.util.ArrayList;

/**
 * Runs the permission request flow for one Activity. The interface supplies the permission list,
 * the request code and the success and fail callbacks.
 */
public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity mActivity, PermissionInterface mPermissionInterface) {
        this.mActivity = mActivity;
        this.mPermissionInterface = mPermissionInterface;
    }

    public void requestPermissions() {
        String[] deniedPermissions = PermissionHelper.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // getDeniedPermissions returns null both when nothing is denied and below API 23. Both
        // cases report success at once, and no system dialog is shown.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionHelper.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * Returns true only for this helper's request code, so other results can be passed on
     * elsewhere. One denied entry fails the whole request, and an empty result array counts as
     * success.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                // -1 is the value of PackageManager.PERMISSION_DENIED.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                mPermissionInterface.requestPermissionsFail();
            } else {
                mPermissionInterface.requestPermissionsSuccess();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 向系统请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Runtime requests exist only from API 23. Below that this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        // Gives null rather than an empty array when every permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }

}
