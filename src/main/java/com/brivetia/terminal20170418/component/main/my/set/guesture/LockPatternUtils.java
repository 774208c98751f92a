package com.brivetia.terminal20170418.component.main.my.set.guesture;

import android.content.Context;

import com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern.LockPatternView;

import java.util.List;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 手势密码工具：图案与字符串互转，与保存的手势密码（prefs "LockPassword"）比对
 */
public class LockPatternUtils {

    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }

    /**
     * 图案转为字符串：每个点的序号（0~8）依次排列，如 "01258"
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // A null pattern gives "". This never matches, because checkPattern rejects an empty saved
        // value.
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Each index is a single digit, so string length equals cell count. Example: top row
            // then centre gives "0124".
            sb.append(cell.getIndex());
        }
        return sb.toString();
    }

    /**
     * 图案是否与保存的手势密码一致；未设置手势密码时为 false
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        // A null or empty saved value means no pattern is set.
        String saved = PreferencesUtils.getString(context, "LockPassword");
        return saved != null && saved.length() > 0 && saved.equals(patternToString(pattern));
    }
}
