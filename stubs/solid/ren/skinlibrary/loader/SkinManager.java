// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary.loader.SkinManager), an outside library no registry serves.
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.text.TextUtils;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;

/**
 * 换肤入口。本替代品不装载皮肤包：界面一直用应用自己的资源（应用按 appTheme 自行换色），
 * 这里只记下所选皮肤名并回调结果。
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public void loadSkin(String skinName, SkinLoaderListener callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (context == null || TextUtils.isEmpty(skinName)) {
            if (callback != null) {
                callback.onFailed(context == null ? "SkinManager 未初始化" : "皮肤名为空");
            }
            return;
        }
        SkinConfig.saveSkinName(context, skinName);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        if (context != null) {
            SkinConfig.saveSkinName(context, null);
        }
    }
}
