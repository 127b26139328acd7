package libs.tjd_module_base.permission.core;

/**
 * Service for one permission group at a time; the pages hand its results on only for this type.
 */
public class TJDSinglePermissionImpl extends TJDBasePermissionService {
    public TJDSinglePermissionImpl() {
    }
}
