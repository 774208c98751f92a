// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary), an outside library no registry serves.
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    /** 皮肤下载进度（本替代品不下载皮肤，不会回调） */
    void onProgress(int progress);
}
