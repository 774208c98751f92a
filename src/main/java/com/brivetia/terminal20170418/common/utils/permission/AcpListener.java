/*
 * Callback for the result of a permission request: granted, or denied with the refused
 * permissions.
 */
package com.brivetia.terminal20170418.common.utils.permission;

import java.util.List;

public interface AcpListener {
    /**
     * 申请权限成功
     */
    void onGranted();


    /**
     * 申请权限失败
     *
     * @param permissions
     */
    void onDenied(List<String> permissions);
}
