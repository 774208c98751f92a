package com.brivetia.terminal20170418.component.main.my.set.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brivetia.terminal20170418.component.main.my.set.FeedBackActivity;

/**
 * 摇一摇反馈：页面在前台时监听加速度传感器，摇动手机打开意见反馈页面
 */
public class ShakeSensorManager implements SensorEventListener {

    /** 判定为摇动的加速度（去掉重力后，m/s²） */
    private static final float SHAKE_THRESHOLD = 15f;
    /** 两次摇动响应的最短间隔 */
    private static final long SHAKE_INTERVAL = 2000;

    /**
     * One shared listener, so only the most recently resumed activity receives shakes.
     */
    private static ShakeSensorManager instance;

    private SensorManager sensorManager;
    private Activity activity;
    private long lastShakeTime;

    private ShakeSensorManager() {
    }

    public static synchronized ShakeSensorManager getInstance() {
        if (instance == null) {
            instance = new ShakeSensorManager();
        }
        return instance;
    }

    /** 页面回到前台时开始监听 */
    public void onActivityResumed(Activity activity) {
        // Unregistering first avoids a double registration and drops the previous activity.
        onActivityPaused();
        this.activity = activity;
        sensorManager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer nothing is registered and shakes are ignored.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** 页面离开前台时停止监听 */
    public void onActivityPaused() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorManager = null;
        activity = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest this is about 0. The threshold of 15 means the total magnitude must exceed about
        // 24.8 m/s².
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShakeTime starts at 0, so the first shake passes. After a pause activity is null and
        // shakes are ignored.
        if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL && activity != null) {
            lastShakeTime = now;
            activity.startActivity(new Intent(activity, FeedBackActivity.class));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
