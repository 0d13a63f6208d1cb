/*
 * Receives only the request code once a permission request completes.
 */
package com.zendalia.magiclockscreenmaster.permission;

public interface PermissionCallback {


    public void onResult(int requestCode);
}
