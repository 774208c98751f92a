/*
 * Stand-in for the real-time audio/video SDK's call screen base (net.x52im.rainbowav.sdk.activity):
 * gives the subclass the P2P and media controllers, the remote video view (a GLView, here cleared
 * to black since no video arrives) and the local preview view, audio start/stop, the orientation
 * listener and camera switching. Media is not carried.
 */
package net.x52im.rainbowav.sdk.activity;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceView;

import com.vc.core.P2PController;
import com.vc.core.VcCamera;
import com.vc.core.VcController;
import com.vc.opengl.GLView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoActivity extends Activity {
    protected P2PController p2pController;
    protected VcController myController;
    protected VcCamera myCamera;
    /** 对方画面 */
    protected GLView remoteSurfaceView;
    /** 本地预览 */
    protected SurfaceView localSurfaceView;
    /** 设备当前朝向(度) */
    protected int orientation;

    private OrientationEventListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p2pController = P2PController.getInstance();
        myController = VcController.getInstance();
    }

    protected void initGLSurfaceView(int viewId) {
        remoteSurfaceView = (GLView) findViewById(viewId);
        remoteSurfaceView.setEGLContextClientVersion(2);
        remoteSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        remoteSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    protected void initLocalSurfaceView(int viewId) {
        localSurfaceView = (SurfaceView) findViewById(viewId);
    }

    protected boolean audioStart() {
        return myController.audioStart();
    }

    /** 停止音频和朝向监听 */
    protected void release() {
        if (myController != null) myController.audioStop();
        if (orientationListener != null) orientationListener.disable();
    }

    protected void registerOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) orientation = degrees;
            }
        };
    }

    protected void startOrientationListener() {
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /** 切换前后摄像头；viewId为本地预览视图 */
    protected class SwitchCameraRunnable implements Runnable {
        private final int viewId;

        public SwitchCameraRunnable(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void run() {
            if (myCamera != null && findViewById(viewId) != null) myCamera.switchCamera();
        }
    }
}
