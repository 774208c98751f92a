/*
 * Locks login for the account named by the "lastUserNameCacheKey" preference after five failures
 * within two minutes. It unlocks after 1, 5 or 60 minutes, depending on how many locks that
 * account had that day. recordTimes keeps failure times in memory per account. startTimer stores
 * the daily lock count and time in SharedPreferences, calls LoginLock.Lock and starts a one-second
 * Timer whose task calls stopTimer when the lock time has passed.
 */
package com.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFailLockUtil {

    public static String TAG = LoginFailLockUtil.class.getSimpleName();
    public static String COUNT = "Count";

    /**
     * 记录账号登录失败次数
     */
    public HashMap<String, HashMap<Number, Long>> accountFailNum = new HashMap<>();

    /**
     * Failure times of the current account, keyed by a 1-based failure number.
     */
    private HashMap<Number, Long> accountNum = new HashMap<>();

    private LoginFailLockUtil loginFailLockUtil;

    private LoginLock loginLock;

    private Timer mTimer;
    private MyTimerTask mTimerTask;
    private long mLastActionTime;

    private LoginFailLockUtil getInstance() {
        if (loginFailLockUtil == null) {
            loginFailLockUtil = new LoginFailLockUtil();
        }
        return loginFailLockUtil;
    }

    /**
     * 记录登录失败次数存入内存数据
     */
    public void recordTimes() {
        String account = SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString();
        if (accountFailNum.size() == 0) {
            accountNum.put(1, System.currentTimeMillis());
        } else {
            if (accountFailNum.containsKey(account)) {
                accountNum = accountFailNum.get(account);
            } else {
                accountNum = new HashMap<>();
            }
            // Each new key is the previous size plus one, so five failures give keys 1 to 5.
            accountNum.put(accountNum != null ? accountNum.size() + 1 : 1, System.currentTimeMillis());
        }
        accountFailNum.put(account, accountNum);
        if (accountNum.size() >= 5) {
            // Compares the newest failure with the one four before it: with keys 1 to 5, key 5
            // minus key 1 must be at most 120000 ms, and a sixth failure compares keys 6 and 2.
            if (accountNum.get(accountNum.size()) - accountNum.get(accountNum.size() - 4) <= 2 * 60 * 1000) {
                startTimer();
            }
        }
    }

    /**
     * 登录失败启动计时器
     */
    private void startTimer() {
        // Clearing the list makes the count of five start over after this lock.
        accountFailNum.get(SharedPreferencesUtil.getData("lastUserNameCacheKey", "")
                .toString()).clear();
        int Count = Integer.valueOf(SharedPreferencesUtil.
                getData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.COUNT, 0).toString());
        Long accountTime = Long.valueOf(SharedPreferencesUtil.
                getData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.TAG, 0L).toString());
        // A lock on the same calendar day as the last one raises the count, otherwise it restarts
        // at 1; e.g. a second lock today gives 2, which means 5 minutes.
        if (isSameDay(accountTime, System.currentTimeMillis())) {
            Count += 1;
        } else {
            Count = 1;
        }
        SharedPreferencesUtil.putData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.COUNT, Count);
        SharedPreferencesUtil.putData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.TAG, System.currentTimeMillis());
        // loginLock must be set by setLoginLockListener first, or this call throws
        // NullPointerException.
        loginLock.Lock();
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mLastActionTime = System.currentTimeMillis();
        mTimer.schedule(mTimerTask, 0, 1000);
        Log.e(TAG, "登录失败启动计时器----" + Count);
    }

    /**
     * 取消倒计时
     */
    public void stopTimer() {
        // Called from MyTimerTask on the Timer's thread, so UnLock runs there too; mTimer must
        // already exist from startTimer.
        loginLock.UnLock();
        mTimer.cancel();
        mTimerTask.cancel();
        Log.e(TAG, "取消锁定");
    }


    private class MyTimerTask extends TimerTask {
        public MyTimerTask() {
            super();
        }

        @Override
        public void run() {
            Log.e(TAG, "计时中……");
            int Count = Integer.valueOf(SharedPreferencesUtil.
                    getData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.COUNT, 0).toString());
            int lockTime = 0;
            // Count is read again on every tick; 1 gives 1 minute, 2 gives 5, and any other value,
            // including 0, gives 60.
            switch (Count) {
                case 1:
                    lockTime = 1;
                    break;
                case 2:
                    lockTime = 5;
                    break;
                default:
                    lockTime = 60;
                    break;
            }
            // E.g. with Count 2, the lock ends once more than 5*60*1000 = 300000 ms have passed
            // since mLastActionTime.
            if (System.currentTimeMillis() - mLastActionTime > lockTime * 60 * 1000) {
                stopTimer();
            }
        }

    }

    /**
     * 判断是否为 同一天
     *
     * @param start_time
     * @param end_time
     * @return
     */
    public boolean isSameDay(Long start_time, Long end_time) {
        // A stored time of 0 means no earlier lock and counts as the same day, so 0 + 1 gives a
        // count of 1.
        if (start_time == 0) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result1 = sdf.format(new Date(start_time));
        String result2 = sdf.format(new Date(end_time));
        return result1.equals(result2);
    }

    /**
     * 登录失败锁定
     */
    public interface LoginLock {
        void Lock();

        void UnLock();
    }

    public void setLoginLockListener(LoginLock mLoginLock) {
        loginLock = mLoginLock;
    }

    /**
     * Resets the stored count and time to 0 and clears the account's failures; a running timer
     * keeps going.
     */
    public void loginLockCancel() {
        SharedPreferencesUtil.putData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.COUNT, 0);
        SharedPreferencesUtil.putData(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString() + LoginFailLockUtil.TAG, 0L);
        if (accountFailNum.get(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString()) != null) {
            accountFailNum.get(SharedPreferencesUtil.getData("lastUserNameCacheKey", "").toString()).clear();
        }
    }


}
