// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), an outside library no registry serves.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * 打开文件选择界面；选好后以 requestCode 回到调用的 Activity，
 * 结果 Intent 的 "paths"（ArrayList&lt;String&gt;）为所选文件的完整路径。
 * 需在 AndroidManifest 中登记 com.leon.lfilepickerlibrary.ui.LFilePickerActivity。
 */
public class LFilePicker {

    private Activity mActivity;
    private int mRequestCode;
    private boolean mMutilyMode = true;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** true 可多选，false 点一个文件即返回 */
    public LFilePicker withMutilyMode(boolean isMutily) {
        mMutilyMode = isMutily;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new IllegalStateException("LFilePicker: call withActivity first");
        }
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, mMutilyMode);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
