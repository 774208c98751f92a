package solnodex;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

/**
 * 服务是否在运行。
 */
public class ServiceUtils {

    /**
     * @param className 服务的完整类名，如 solnodex.SolnodexService
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Only the full class name is compared, not the package, so another app's service with
            // the same class name also matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
