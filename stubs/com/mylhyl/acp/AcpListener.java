// Stand-in for mylhyl Acp (com.mylhyl.acp), an outside library no registry serves.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** 所申请的权限全部授予 */
    void onGranted();

    /** 有权限被拒，permissions 为被拒的权限 */
    void onDenied(List<String> permissions);
}
