package com.brivetia.terminal20170418;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.caldanor.zsyw.common.Constant;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.MyApplication;
import com.util.SharedPreferencesUtil;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 应用程序入口（清单中的 Application），在聊天模块的 MyApplication 之上保存平台的全局状态
 */
public class BaseApplication extends MyApplication {

    /** 应用在存储卡上的根目录，轻应用在其下 www/light */
    public static String APP_SDCARD_DIR = Constant.APP_SDCARD_DIR;
    /** 下载的安装包目录 */
    public static String APK_PATH = Constant.APK_PATH;
    /** 图片缓存目录 */
    public static String IMG_PATH = APP_SDCARD_DIR + File.separator + "img";

    /** 是否已登录，ShareService.isRunning 返回此值 */
    public static boolean isLogined = false;

    /** 最近一次定位结果（百度 BD09 坐标），未定位时为 null */
    public static BDLocation lastLocation;

    public static BaseApplication mInstance;

    /** 当前工作台标签下的模块 */
    private static List<THpCardModule> moduleList;

    private final Gson gson = new Gson();

    private LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until onCreate runs. Code such as CommonUtil's toasts depends on this being set.
        mInstance = this;
        // Initialised before location starts, so preferences are ready for any code that runs
        // afterwards.
        SharedPreferencesUtil.init(this);
        startLocation();
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static List<THpCardModule> getModuleList() {
        return moduleList;
    }

    public static void setModuleList(List<THpCardModule> list) {
        moduleList = list;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * 持续定位，结果保存到 lastLocation
     */
    private void startLocation() {
        // Any error is only logged. lastLocation then stays null.
        try {
            mLocationClient = new LocationClient(this);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Null results are skipped, so lastLocation keeps the last good fix.
                    if (bdLocation != null) {
                        lastLocation = bdLocation;
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            // 60 * 1000 = 60000 ms, so the location is requested once a minute.
            option.setScanSpan(60 * 1000);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备标识：手机的 deviceId（与登录时发送的相同），取不到时为 ANDROID_ID
     */
    public String getDeviceId_2() {
        try {
            String id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            // An empty id falls through to ANDROID_ID, just as a missing permission does.
            if (!TextUtils.isEmpty(id)) return id;
        } catch (SecurityException e) {
        }
        // This value can differ from the deviceId above, so the two are not interchangeable.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 系统版本号，如 "10" */
    public String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 手机型号 */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** 本应用的 versionCode，取不到时为 0 */
    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** webservice 服务地址（SOAP 模块使用） */
    public String getServiceAddress() {
        return Constant.serviceUrl;
    }

    /**
     * 把对象序列化保存到应用私有目录
     *
     * @return 是否保存成功
     */
    public boolean saveObject(Serializable obj, String file) {
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            oos = new ObjectOutputStream(openFileOutput(file, Context.MODE_PRIVATE));
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取 saveObject 保存的对象，文件不存在或读取失败时为 null
     */
    public Serializable readObject(String file) {
        // A missing file returns null without logging.
        if (!getFileStreamPath(file).exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(openFileInput(file));
            // Returns null if the class has changed and the data can no longer be read.
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (ois != null) ois.close();
            } catch (Exception e) {
            }
        }
    }
}
