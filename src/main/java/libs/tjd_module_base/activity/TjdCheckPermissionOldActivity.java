/*
 * Permission-result base activity built on FragmentActivity. onCreate only stores the context and
 * creates a single-permission service, with no status bar styling. onRequestPermissionsResult
 * passes results to that service's callback: onGranted when every result is granted, otherwise
 * onDeny with a flag telling whether the system will prompt again. On the deny path, a null
 * permission info is tolerated before its must-get flag is read. It also has navigation, keyboard
 * and status-bar-color helpers and a releaseResource hook called from finish.
 */
package libs.tjd_module_base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.core.TJDSinglePermissionImpl;

public class TjdCheckPermissionOldActivity extends FragmentActivity {

    /**
     * Assigned in onCreate and onResume; null until onCreate.
     */
    private Context context = null;

    /**
     * Results are dropped when this is null or not a TJDSinglePermissionImpl.
     */
    protected TJDBasePermissionService basePermissionService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.context = this;
        super.onCreate(savedInstanceState);
        basePermissionService = new TJDSinglePermissionImpl();
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.context = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限服务为空，抛弃申请
        if (basePermissionService == null)
            return;
        // 不是单权限申请的实现，直接return
        if (!(basePermissionService instanceof TJDSinglePermissionImpl))
            return;

        // May be null here. The deny branch checks it before reading the must-get flag, but the
        // callbacks still receive it as is.
        TJDPermissionInfo bean = basePermissionService.getTjdPermissionInfo();// 获取权限信息
        // 所有申请的权限都同意才通过授权
        if (grantResults.length > 0 && isAllGetGroupPermission(grantResults)) {
            TJDLog.log("授权该权限组下所有申请的权限，同意");
            if (basePermissionService.getTjdPermissionResultCallback() != null)
                basePermissionService.getTjdPermissionResultCallback().onGranted(requestCode, bean);
        } else {
            //不同意授权
            TJDLog.log("授权，不同意");
            // False once any ungranted permission gets false from shouldShowRequestPermissionRationale, as
            // after a permanent denial.
            boolean showRequestPermission = isShowRequestPermission(permissions);//下次申请是否还会弹框
            TJDLog.log("showRequestPermission:" + showRequestPermission);

            // Only chooses the log message. Both paths continue to the same onDeny call.
            if (bean != null && bean.isMustGetPermission() && !showRequestPermission) {//必须权限，并且需要手动重新授权
                TJDLog.log("必须权限，需要手动去授权了");
            } else {
                TJDLog.log("非必须权限，已经拒绝，下次会申请会弹框吗:" + showRequestPermission);
            }
            if (basePermissionService.getTjdPermissionResultCallback() != null)
                basePermissionService.getTjdPermissionResultCallback().onDeny(requestCode, showRequestPermission, bean);
        }
    }

    /**
     * 判断一个模块的权限是否所有都获取了
     */

    public boolean isAllGetGroupPermission(int[] grantResults) {
        // Zero is PERMISSION_GRANTED, so {0, -1} returns false. An empty array returns true, which
        // the caller's length check guards against.
        for (int grantResult : grantResults) {//只要有一个没有通过就给deny页面，所有的都为0就是授权
            if (grantResult != 0)
                return false;
        }
        return true;
    }

    /**
     * Returns false as soon as an ungranted permission has no rationale to show, and true when
     * every ungranted one still has one, or when there are none.
     */
    private boolean isShowRequestPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                continue;
            boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (!showRequestPermission)
                return showRequestPermission;
        }
        return true;
    }

    public static void setWindowStatusBarColor(FragmentActivity activity, int colorResId) {
        try {
            // Only from API 21 can the status bar color be set; below that the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception error) {
            // Errors such as a missing color resource are printed and not rethrown.
            error.printStackTrace();
        }
    }

    /**
     * 通过Class打开Activity
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        this.startActivity(new Intent(this, cls));
    }

    /**
     * 打开其他activity后，finish当前Activity
     *
     * @param cls
     */
    public void startActivityAndFinish(Class<?> cls) {
        this.startActivity(new Intent(this, cls));
        this.finish();
    }

    /**
     * Activity 跳转传值
     *
     * @param cls
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        this.startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * Sets the soft-input mode and runs releaseResource before super.finish, so subclass cleanup
     * runs first.
     */
    @Override
    public void finish() {
        // 关闭时隐藏软键盘，窗口随软键盘调整大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        releaseResource();
        super.finish();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity ctx) {
        View view = ctx.getCurrentFocus();
        // Needs a focused view for its window token; without one, nothing happens.
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param ctx
     * @param viewList 焦点view列表
     */
    public static void hideSoftKeyboard(Context ctx, List<View> viewList) {
        // A null list is ignored. Each listed view's window token is used to request hiding.
        if (viewList == null)
            return;
        InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        for (View view : viewList) {
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获得 activity
     *
     * @return
     */
    public TjdCheckPermissionOldActivity getActivity() {
        return this;
    }

    protected boolean isDarkMode() {
        return true;
    }

    /**
     * Empty by default; finish calls it before super.finish.
     */
    public void releaseResource() {

    }
}
