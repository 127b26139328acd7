package libs.tjd_module_base.permission.tjdImpl.permission;

public interface PermissionCallback {
    /** true when every permission of the group is granted. */
    void onGetPermissionResult(boolean result);

    /** The user declined the explanation dialog; no system request was made. */
    void onDisagree();
}
