/*
 * Callback pair reporting whether a permission request was allowed or rejected.
 */
package com.letv.android.remotecontrol.permission;

public interface PermissionCallBack {

    void onAllow();

    void onReject();

}
