package libs.tjd_module_base.permission.tjdImpl.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDBasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

/**
 * Requests the service's permission group for an activity. Already granted groups answer at once;
 * otherwise the info's dialog explains the request, and on agreement the system request is made.
 * Its answer comes back through the activity's onRequestPermissionsResult, which hands it to the
 * service's result callback.
 */
public class ActivityPermissionManager {
    static final int REQUEST_CODE = 0x7D1;

    interface Requester {
        void request(String[] permissions, int requestCode);
    }

    public static void requestPermission(TJDBasePermissionService service, final Activity activity, PermissionCallback callback) {
        request(service, activity, (permissions, requestCode) -> ActivityCompat.requestPermissions(activity, permissions, requestCode), callback);
    }

    static void request(final TJDBasePermissionService service, Context context, final Requester requester, final PermissionCallback callback) {
        final TJDPermissionInfo info = service.getTjdPermissionInfo();
        final String[] permissions = info == null ? new String[0] : info.getPermissionGroup();
        if (TJDPermissionUtils.hasPermissions(context, permissions)) {
            callback.onGetPermissionResult(true);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setCancelable(false)
                .setPositiveButton(info.getAgreeText(), (dialog, which) -> {
                    // The service is shared by the page's requests: take it over for this one.
                    service.setTjdPermissionInfo(info);
                    service.setTjdPermissionResultCallback(new TJDBasePermissionService.TJDPermissionResultCallback() {
                        @Override
                        public void onGranted(int requestCode, TJDPermissionInfo tjdPermissionInfo) {
                            if (finish(requestCode, this)) {
                                callback.onGetPermissionResult(true);
                            }
                        }

                        @Override
                        public void onDeny(int requestCode, boolean showRequestPermission, TJDPermissionInfo tjdPermissionInfo) {
                            if (finish(requestCode, this)) {
                                callback.onGetPermissionResult(false);
                            }
                        }

                        private boolean finish(int requestCode, TJDBasePermissionService.TJDPermissionResultCallback self) {
                            if (requestCode != REQUEST_CODE) {
                                return false;
                            }
                            if (service.getTjdPermissionResultCallback() == self) {
                                service.setTjdPermissionResultCallback(null);
                            }
                            return true;
                        }
                    });
                    TJDLog.log("request permissions: " + String.join(",", permissions));
                    requester.request(permissions, REQUEST_CODE);
                })
                .setNegativeButton(info.getDisAgreeText(), (dialog, which) -> callback.onDisagree())
                .show();
    }
}
