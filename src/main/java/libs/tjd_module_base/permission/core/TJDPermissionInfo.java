package libs.tjd_module_base.permission.core;

/**
 * One permission request: the permissions of the group and the texts of the explanation dialog
 * shown before the system request.
 */
public class TJDPermissionInfo {
    private String title;
    private String message;
    private String agreeText;
    private String disAgreeText;
    private String[] permissionGroup = new String[0];
    private boolean mustGetPermission = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAgreeText() {
        return agreeText;
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }

    public String getDisAgreeText() {
        return disAgreeText;
    }

    public void setDisAgreeText(String disAgreeText) {
        this.disAgreeText = disAgreeText;
    }

    public String[] getPermissionGroup() {
        return permissionGroup;
    }

    public void setPermissionGroup(String... permissionGroup) {
        this.permissionGroup = permissionGroup == null ? new String[0] : permissionGroup;
    }

    public boolean isMustGetPermission() {
        return mustGetPermission;
    }
}
