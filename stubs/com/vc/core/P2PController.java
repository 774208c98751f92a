/*
 * Stand-in for the P2P audio/video SDK's controller (com.vc.core), whose P2P server is not here.
 * Call set-up signalling is the chat module's own (over IM); this controller keeps the login and
 * the event listeners, accepts request/receive/close actions, and since no media link to the peer
 * can be made it reports event -2 (P2P connection failed) for each call it opens.
 */
package com.vc.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.x52im.rainbowav.sdk.iface.ILoginEventListener;
import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PController {
    /** 事件：与对方的P2P连接失败 */
    public static final int EVENT_P2P_FAILED = -2;
    /** 错误：未调用initNet */
    public static final int ERROR_NOT_INIT = -1;
    /** 错误：网络不可用 */
    public static final int ERROR_NO_NETWORK = -3;

    private static final P2PController INSTANCE = new P2PController();

    private final List<IReceiveEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Context context;
    private volatile ILoginEventListener loginEventListener;

    public static P2PController getInstance() {
        return INSTANCE;
    }

    public void initNet(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void uinit() {
        listeners.clear();
        context = null;
    }

    public void registryRequestEventListener(IReceiveEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegistryRequestEventListener(IReceiveEventListener listener) {
        listeners.remove(listener);
    }

    public void setLoginEventListener(ILoginEventListener listener) {
        loginEventListener = listener;
    }

    /** 登录；返回0表示已受理，结果在主线程回调给登录监听器 */
    public int userLogin(final long account, String key) {
        if (context == null) return ERROR_NOT_INIT;
        final boolean online = NetworkUtil.isNetSupport(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ILoginEventListener listener = loginEventListener;
                if (listener == null) return;
                if (online) listener.onLoginSucc(account, null);
                else listener.onLoginFail(account, null);
            }
        });
        return 0;
    }

    public int userLogOut(long account) {
        return context == null ? ERROR_NOT_INIT : 0;
    }

    /** 发起通话(chatType 1语音、2视频) */
    public int requestAction(long fromAccount, long toAccount, int apn, int chatType) {
        return open(toAccount, apn);
    }

    /** 接听通话 */
    public int receiveAction(long fromAccount, long toAccount, int apn, int chatType, int flag) {
        return open(toAccount, apn);
    }

    public int closeAction(long fromAccount, long toAccount, int chatType) {
        return context == null ? ERROR_NOT_INIT : 0;
    }

    private int open(final long peerAccount, int apn) {
        if (context == null) return ERROR_NOT_INIT;
        if (apn == NetworkUtil.APN_NONE) return ERROR_NO_NETWORK;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IReceiveEventListener listener : listeners) {
                    listener.onReceiveEvent(EVENT_P2P_FAILED, peerAccount, null);
                }
            }
        });
        return 0;
    }
}
