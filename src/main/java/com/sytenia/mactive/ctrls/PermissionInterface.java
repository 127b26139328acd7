package com.sytenia.mactive.ctrls;

/** What PermissionHelper asks of the page requesting permissions. */
public interface PermissionInterface {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
