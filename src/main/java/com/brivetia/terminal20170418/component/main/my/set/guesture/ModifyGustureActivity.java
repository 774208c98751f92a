/*
 * Records a new gesture pattern in two draws and saves it as the LockPassword preference.
 * patternListener works as a small state machine. A first draw of at least four cells is kept in
 * mChosenPattern, a shorter first draw is rejected, and every later draw is compared with the kept
 * one. A match goes through updateStatus to saveChosenPattern, which stores
 * LockPatternUtils.patternToString and finishes the activity. updateStatus mostly resets the
 * view's display mode; on a mismatch it shows the error mode and clears the drawing after 600 ms.
 * A preliminary old-pattern draw is recorded only when isModify is true.
 */
package com.brivetia.terminal20170418.component.main.my.set.guesture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern.LockPatternView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class ModifyGustureActivity extends BaseActivity {


    // 手势密码view
    private LockPatternView mGesture;

    private LockPatternUtils lockPatternUtils;

    // 准备好要显示的提示信息
    private enum Status {
        // 默认的状态，刚开始的时候（初始化状态）
        DEFAULT("绘制解锁图案,请至少连接四个点", Color.parseColor("#A5A5A5")),
        // 第一次记录成功
        CORRECT("再次绘制图案进行确认", Color.parseColor("#A5A5A5")),
        // 连接的点数小于4（二次确认的时候，就不再提示连接的点数小于4）
        LESSERROR("至少连接4个点，请重新输入", Color.parseColor("#A5A5A5")),
        /**
         * The only status whose case in updateStatus shows the error display mode and schedules a
         * clear.
         */
        CONFIRMERROR("与上一次绘制不一致，请重新绘制", Color.parseColor("#A5A5A5")),
        // 二次确认正确
        CONFIRMCORRECT("设置成功", Color.parseColor("#A5A5A5")),

        MODIFY("绘制原解锁图案", Color.parseColor("#A5A5A5"));

        private Status(String name, int color) {
            this.name = name;
            this.color = color;
        }

        private String name;
        private int color;
    }

    /**
     * 第一次所选择的图形
     **/
    private ArrayList<LockPatternView.Cell> mChosenPattern = null;

    // 要显示的提示信息
    private TextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_manager);
        userToolBar(false);

        LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.titleLayout);
        dynamicAddView(titleLayout,"background",R.color.colorPrimary);
        initUI();

        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 原始轨迹
     **/
    private ArrayList<LockPatternView.Cell> mOldPattern = null;

    /**
     * 是否是修改密码
     **/
    private boolean isModify = false;

    private void initUI() {


        lockPatternUtils = new LockPatternUtils(this);

        mGesture = (LockPatternView) findViewById(R.id.gesture_view);
        mTips = (TextView) findViewById(R.id.tv_gesture_tips);

        // patternListener is a field initialised during construction, so it already exists when
        // registered here.
        mGesture.setOnPatternListener(patternListener);
    }

    // 核心的监听函数
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Starting a new draw cancels a pending clear left by a mismatch, so the 600 ms timer
            // cannot wipe the pattern now being drawn.
            mGesture.removePostClearPatternRunnable();
            mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {


            // 修改密码时先记录原始图案
            if (isModify && (null == mOldPattern)) {
                // In modify mode the first draw is only stored as the old pattern, with no length
                // check, and returns before the new-pattern logic.
                mOldPattern = new ArrayList<>(pattern);
                updateStatus(Status.DEFAULT, null);
                return;
            }

            // Example: draws of 3 cells, then 5, then the same 5 give LESSERROR, then CORRECT,
            // then CONFIRMCORRECT. Once a first pattern is kept, later draws are compared whatever
            // their length.
            if (mChosenPattern == null && pattern.size() >= 4) {
                mTips.setText("请确认手势图形");
                // Copied into a new list so the kept pattern does not depend on the list object
                // the view passes in.
                mChosenPattern = new ArrayList<>(pattern);
                updateStatus(Status.CORRECT, pattern);
            } else if (mChosenPattern == null && pattern.size() < 4) {
                Util.ToastUtil.showToast(ModifyGustureActivity.this, "长度小于4");
                updateStatus(Status.LESSERROR, pattern);
            } else if (mChosenPattern != null) {
                // 与第一次绘制的图案比较
                if (mChosenPattern.equals(pattern)) {
                    // List.equals compares position by position, so the same cells drawn in
                    // another order count as a mismatch.
                    updateStatus(Status.CONFIRMCORRECT, pattern);
                } else {
                    Util.ToastUtil.showToast(ModifyGustureActivity.this, "两次输入不一致");
                    // mChosenPattern is kept after a mismatch, so the next draw is compared with
                    // the same first pattern rather than starting over.
                    updateStatus(Status.CONFIRMERROR, pattern);
                }
            }

        }
    };

    /**
     * 修改操作的具体行为
     *
     * @param status  状态
     * @param pattern 传入的手势图案
     */
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {

        switch (status) {
            case MODIFY: // 绘制原解锁图案
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case DEFAULT: // 初始化手势密码状态（也就是：还未经过二次重复绘制，初始化状态）
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                // The error mode stays visible until the posted clear runs 600 ms later, or until
                // onPatternStart cancels it.
                mGesture.setPattern(LockPatternView.DisplayMode.ERROR);
                mGesture.postClearPatternRunnable(600);
                break;
            // On a match the pattern is saved, and outside modify mode saving ends with finish, so
            // the reset below only affects a closing screen.
            case CONFIRMCORRECT:
                // 保存手势密码
                saveChosenPattern(pattern);
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
        }

    }

    /**
     * 保存手势密码
     *
     * @param cells
     */
    private void saveChosenPattern(List<LockPatternView.Cell> cells) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cells.size(); i++) {
            sb.append(cells.get(i).getIndex());
        }

        if (isModify) {
            StringBuffer old = new StringBuffer();
            for (int i = 0; i < mOldPattern.size(); i++) {
                old.append(mOldPattern.get(i).getIndex());
            }

        } else {
            // The stored value is patternToString of the confirmed cells; GustureSettingActivity
            // treats any non-empty LockPassword as a set pattern.
            SetLockPassword(LockPatternUtils.patternToString(cells));
        }
    }

    /**
     * 设置手势密码
     * @param patternToString
     */
    private void SetLockPassword(String patternToString) {
        // Once this key is written, GustureSettingActivity.onResume no longer turns the unlock
        // switch off; finish then returns to that screen.
        PreferencesUtils.putString(this,"LockPassword",patternToString);
        Util.ToastUtil.showToast(this,"手势密码设置成功");
        finish();
    }
}
