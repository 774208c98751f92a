package com.brivetia.terminal20170418.permiso;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查：已授予时直接执行回调；否则由页面申请，页面在 onRequestPermissionsResult 中
 * 转给 handlePermissionsResult，全部同意后执行回调
 */
public class PermissionUtil {

    /**
     * 具有权限后要执行的方法，参数为 checkPermission 传入的 params
     */
    public interface AsynMethodListener {
        void executeMethod(Object... params);
    }

    private static PermissionUtil instance;

    /**
     * Maps each request code to its waiting callback; an entry is removed when its result is
     * handled.
     */
    private final SparseArray<Pending> pendings = new SparseArray<Pending>();
    private int nextRequestCode = 0x4200;

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void checkPermission(ContextWrap contextWrap, String[] permissions, AsynMethodListener listener, Object... params) {
        Context context = contextWrap.getActivity();
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions that are not yet granted are requested.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array also runs the callback immediately.
        if (denied.isEmpty()) {
            listener.executeMethod(params);
            return;
        }
        int requestCode = nextRequestCode++;
        // Codes cycle from 0x4200 to 0xFFFF and stay within 16 bits. Example: after 0xFFFF is
        // handed out, the next code is 0x4200 again.
        if (nextRequestCode > 0xFFFF) {
            nextRequestCode = 0x4200;
        }
        pendings.put(requestCode, new Pending(listener, params));
        contextWrap.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    /**
     * 处理申请结果；不是本类发起的申请忽略
     */
    public void handlePermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Pending pending = pendings.get(requestCode);
        if (pending == null) {
            return;
        }
        // Removed before the callback, so a repeated result for the same code is ignored.
        pendings.remove(requestCode);
        // An empty result, as when the dialog is interrupted, counts as denied, and so does a
        // missing grant entry.
        boolean granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            pending.listener.executeMethod(pending.params);
        } else {
            // On denial the callback is never run; only the toast is shown.
            Toast.makeText(context, "未获得所需权限", Toast.LENGTH_SHORT).show();
        }
    }

    private static class Pending {
        final AsynMethodListener listener;
        final Object[] params;

        Pending(AsynMethodListener listener, Object[] params) {
            this.listener = listener;
            this.params = params;
        }
    }
}
