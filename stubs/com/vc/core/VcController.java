/*
 * Stand-in for the P2P SDK's media controller (com.vc.core): keeps the state of the call's media
 * (microphone, speaker, audio on, video or voice only). Media itself is not carried.
 */
package com.vc.core;

import android.hardware.Camera;

public class VcController {
    private static final VcController INSTANCE = new VcController();

    /** 麦克风、扬声器开关 */
    public boolean mMicphone;
    public boolean mSound;

    private VcCamera camera;
    private boolean audioStarted;
    private boolean videoChat = true;

    public static VcController getInstance() {
        return INSTANCE;
    }

    /** 设备没有摄像头时为null */
    public synchronized VcCamera getVcCamera() {
        if (camera == null && Camera.getNumberOfCameras() > 0) camera = new VcCamera();
        return camera;
    }

    public synchronized boolean audioStart() {
        audioStarted = true;
        return true;
    }

    public synchronized void audioStop() {
        audioStarted = false;
    }

    public synchronized boolean isAudioStarted() {
        return audioStarted;
    }

    public synchronized void switchVideoChat(long peerAccount) {
        videoChat = true;
    }

    public synchronized void switchAudioChat(long peerAccount) {
        videoChat = false;
    }

    public synchronized boolean isVideoChat() {
        return videoChat;
    }
}
