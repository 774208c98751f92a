package com.brivetia.terminal20170418.component.AutoInstaller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivetia.terminal20170418.component.download.PackageInstallUtils;

/**
 * 安装下载好的安装包：在主线程调起系统安装界面（PackageInstallUtils.installNormal），
 * 前后回调 onStart、onComplete。本应用不带辅助功能自动点击服务，onNeed2OpenService 不会回调。
 */
public class AutoInstaller {

    public interface OnStateChangedListener {
        void onStart();

        void onComplete();

        void onNeed2OpenService();
    }

    private final Context context;
    /**
     * This handler is bound to the main looper, so the callbacks and installNormal always run on
     * the main thread, whichever thread calls install.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener listener;

    private AutoInstaller(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so a listener set on one instance is not seen by
     * another.
     */
    public static AutoInstaller getDefault(Context context) {
        return new AutoInstaller(context);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 安装 filePath 处的安装包；在主线程下一轮执行，所以随后设置的监听也能收到回调
     */
    public void install(final String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
                // onComplete fires right after installNormal returns. Nothing here waits for the
                // installer's result.
                PackageInstallUtils.installNormal(context, filePath);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }
}
