package libs.tjd_module_base.permission.tjdImpl.permission;

import androidx.fragment.app.Fragment;

import libs.tjd_module_base.permission.core.TJDBasePermissionService;

/**
 * Fragment form of ActivityPermissionManager: the system answer comes back through the
 * fragment's onRequestPermissionsResult.
 */
public class FragmentPermissionManager {
    @SuppressWarnings("deprecation")
    public static void requestPermission(TJDBasePermissionService service, final Fragment fragment, PermissionCallback callback) {
        ActivityPermissionManager.request(service, fragment.requireContext(), fragment::requestPermissions, callback);
    }
}
