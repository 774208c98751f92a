// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary), an outside library no registry serves.
package solid.ren.skinlibrary;

import android.content.Context;

/** 换肤的开关项；所选皮肤名记在 SharedPreferences "skin_config" 里（默认皮肤时为空）。 */
public class SkinConfig {

    private static final String PREF_NAME = "skin_config";
    private static final String KEY_SKIN_NAME = "skin_name";

    private static boolean canChangeStatusColor;
    private static boolean canChangeFont;
    private static boolean debug;
    private static boolean globalSkinApply;

    private SkinConfig() {
    }

    public static void setCanChangeStatusColor(boolean can) {
        canChangeStatusColor = can;
    }

    public static void setCanChangeFont(boolean can) {
        canChangeFont = can;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void enableGlobalSkinApply() {
        globalSkinApply = true;
    }

    public static void saveSkinName(Context context, String skinName) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SKIN_NAME, skinName).apply();
    }
}
