package com.brivetia.terminal20170418.common.Toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetia.terminal20170418.common.Toast.style.ToastBlackStyle;

/**
 * 全局 Toast：Application 中 init 一次，之后任意线程可 show；样式取自 IToastStyle（尺寸按 dp，字号按 sp）
 */
public final class ToastUtils {

    private static Application sApplication;
    private static IToastStyle sStyle = new ToastBlackStyle();
    private static Toast sToast;
    /**
     * Bound to the main looper, so show() can be called from any thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * 显示短时提示，新的提示替换正在显示的
     */
    public static void show(final CharSequence text) {
        // Does nothing before init() or when text is null.
        if (sApplication == null || text == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast means a burst of calls shows only the latest text
                // instead of queueing them.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = new Toast(sApplication);
                TextView view = createView();
                view.setText(text);
                sToast.setView(view);
                // 21 characters or more gets LENGTH_LONG; 20 or fewer gets LENGTH_SHORT.
                sToast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                sToast.setGravity(sStyle.getGravity(), dp(sStyle.getXOffset()), dp(sStyle.getYOffset()));
                sToast.show();
            }
        });
    }

    private static TextView createView() {
        TextView view = new TextView(sApplication);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getTextSize());
        view.setMaxLines(sStyle.getMaxLines());
        view.setPadding(dp(sStyle.getPaddingLeft()), dp(sStyle.getPaddingTop()),
                dp(sStyle.getPaddingRight()), dp(sStyle.getPaddingBottom()));
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(dp(sStyle.getCornerRadius()));
        view.setBackground(background);
        view.setZ(dp(sStyle.getZ()));
        return view;
    }

    /**
     * Converts dp to pixels and truncates: at density 2.75, 3 dp gives 8 px, not 8.25. Needs
     * init() to have run.
     */
    private static int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                sApplication.getResources().getDisplayMetrics());
    }
}
