package com.brivetia.terminal20170418.common.utils.permission;

import android.content.Context;

import java.util.List;

/**
 * 动态权限申请（本包的接口），由 com.mylhyl.acp.Acp 完成：已授予的直接回调 onGranted，
 * 其余向系统申请，全部同意回调 onGranted，否则以被拒绝的权限回调 onDenied
 */
public class Acp {

    private final com.mylhyl.acp.Acp acp;

    private Acp(Context context) {
        acp = com.mylhyl.acp.Acp.getInstance(context);
    }

    /**
     * Each call wraps com.mylhyl.acp.Acp.getInstance(context) in a new object.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /**
     * listener must not be null, because both results are passed straight to it. Options built
     * without setPermissions send an empty array.
     */
    public void request(AcpOptions options, final AcpListener listener) {
        acp.request(new com.mylhyl.acp.AcpOptions.Builder().setPermissions(options.getPermissions()).build(),
                new com.mylhyl.acp.AcpListener() {
                    @Override
                    public void onGranted() {
                        listener.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        listener.onDenied(permissions);
                    }
                });
    }
}
