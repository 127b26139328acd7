package libs.tjd_module_base.permission.core;

/**
 * Holds the permission request in progress: its info and the callback the host page's
 * onRequestPermissionsResult passes the system answer to.
 */
public abstract class TJDBasePermissionService {

    /** Receives the system answer for a request made through this service. */
    public interface TJDPermissionResultCallback {
        void onGranted(int requestCode, TJDPermissionInfo info);

        void onDeny(int requestCode, boolean showRequestPermission, TJDPermissionInfo info);
    }

    private TJDPermissionInfo tjdPermissionInfo;
    private TJDPermissionResultCallback tjdPermissionResultCallback;

    public TJDPermissionInfo getTjdPermissionInfo() {
        return tjdPermissionInfo;
    }

    public void setTjdPermissionInfo(TJDPermissionInfo tjdPermissionInfo) {
        this.tjdPermissionInfo = tjdPermissionInfo;
    }

    public TJDPermissionResultCallback getTjdPermissionResultCallback() {
        return tjdPermissionResultCallback;
    }

    public void setTjdPermissionResultCallback(TJDPermissionResultCallback callback) {
        this.tjdPermissionResultCallback = callback;
    }
}
