/*
 * Connects a GLSurfaceView to a native renderer. GL-thread callbacks drive the native draw and the
 * viewport, while the view drives the lifecycle through surfaceCreated, onStarted, onStoped and
 * onSurfaceDestroyed. surfaceCreated must come first, because it calls native init and sets
 * mfInited; until then the native work in the flush, requestRender and setter paths is skipped.
 * Native code reports new frames through onNativeNotify, which posts a message to a Handler whose
 * handling calls requestRender. Brightness, contrast, saturation and rotation are cached in fields
 * and pushed to native code at init, and again whenever they are set after it.
 */
package com.vc.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {
    private static String TAG = GLRender.class.getSimpleName();
    private boolean soloaded = false;
    private EventHandler mEventHandler;
    /**
     * Weak references keep the renderer from holding the view and the listener alive.
     */
    private WeakReference<GLView> m_view;
    private WeakReference<GLRenderListener> mlistener;

    /**
     * Only MSG_RENDER is acted on by onNativeNotify; any other code is ignored there.
     */
    public static int MSG_RENDER = 0;
    public static int MSG_FLUSH = 1;
    public static int MSG_RESET = 2;
    public static int MSG_SHOW_GLVIEW = 3;

    /**
     * These defaults are pushed to native setParam at init, and setGLParams replaces them.
     */
    public float mBrightness = 1.2f;
    public float mContrast = 1.93f;
    public float mSaturation = 1.05f;
    private int mUIWidth = 0;
    private int mUIHeight = 0;

    /**
     * mSetMode records whether native setDisplayMode has run for the current size and mode;
     * onMeasure, onStoped and setDisplayMode clear it, so the next requestRender applies the mode
     * again.
     */
    boolean mfLandscape = false; boolean mfClip = false; private int mRotation = 0;
    boolean mSetMode = false;
    boolean mfInited = false; boolean mfStarted = false;
    public interface GLRenderListener {
        void onRenderCreated(GLRender glRender);
        void onRenderDestroyed(GLRender glRender);
        void onRenderReset(GLRender glRender);
        void onRenderFlush(GLRender glRender);

        void onRenderInfoNotify(GLRender glRender, int info, int w, int h, boolean uiv);
    }

    public GLRender(GLView view, GLRenderListener listener) {
        // The native library has to be loaded before any native method below runs.
        if(!soloaded) {
            System.loadLibrary("P2PController");
            soloaded = true;
        }

        m_view = new WeakReference<>(view);
        Looper looper;
        // Handler messages are handled on the looper of the constructing thread when it has one,
        // otherwise on the main thread; with neither, notifyUpdateUI only logs.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        mlistener = new WeakReference<GLRenderListener>(listener);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if(m_view.get() == null) {
            return;
        }
        render();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged|width="+width+",height="+height);
        // The viewport is reset only when the size changes; onSurfaceDestroyed zeroes the cached
        // size, so a new surface of the same size still gets glViewport.
        if(mUIWidth != width || mUIHeight != height) {
            gl.glViewport(0, 0, width, height);
            mUIWidth = width;
            mUIHeight = height;
            Log.d(TAG, "onSurfaceChanged|glViewport,width="+width+",height="+height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // Passes the GL ES major version (1 or 2), a weak reference to this renderer and the
        // view's current size; the view must still be alive here.
        init(getGLVersion(m_view.get().getContext()), new WeakReference<GLRender>(this), m_view.get().getWidth(), m_view.get().getHeight());
        mfInited = true;
        // Cached settings are reapplied after init, so values set before the surface existed take
        // effect.
        setParam(mBrightness, mContrast, mSaturation);
        setRotation(mRotation);
        if(mlistener.get() != null) {
            mlistener.get().onRenderCreated(this);
        }
    }

    public void onSurfaceDestroyed() {
        Log.d(TAG, "onSurfaceDestroyed");
        if(mlistener.get() != null) {
            mlistener.get().onRenderDestroyed(this);
        }
        Uninit();
        // Clearing the flag makes later calls skip native work until the next surfaceCreated.
        mfInited = false;
        mUIWidth = 0;
        mUIHeight = 0;
    }

    public void onStarted() {
        mfStarted = true;
        flushQueue();
        requestRender();
    }

    public boolean isInited() {
        return mfInited;
    }

    public void onStoped() {
        mfStarted = false;
        mSetMode = false;
        flushQueue();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int peerW = View.MeasureSpec.getSize(widthMeasureSpec);
        int peerH = View.MeasureSpec.getSize(heightMeasureSpec);
        if(m_view.get() == null) {
            return;
        }
        mSetMode = false;
        // Takes the full spec sizes whatever the mode is, and forces a fresh display mode on the
        // next requestRender.
        m_view.get().setMeasuredDimensionex(peerW, peerH);
        Log.d(TAG, "onMeasure"+View.MeasureSpec.toString(widthMeasureSpec)+" "+ View.MeasureSpec.toString(heightMeasureSpec));
    }

    private void flushQueue() {
        if(mfInited) {
            flush(false);
        }
    }

    public void flushQueueAll() {
        if(mfInited) {
            flush(true);
        }
    }

    // Called from native code with the weak reference passed to init()
    private static void onNativeNotify(Object render_ref, int msg, Object extrainfo) {
        if(render_ref == null) return;
        WeakReference<GLRender> wp = (WeakReference<GLRender>) render_ref;
        if(wp.get() != null) {
            if(msg == MSG_RENDER) {
                wp.get().notifyUpdateUI();
            }
        }
    }

    private void onResetRender() {
        // Needs init, start and a live listener; otherwise the reset is dropped without any flush.
        if(mfInited && mfStarted && mlistener.get() != null) {
            flush(false);
            mlistener.get().onRenderReset(this);
        }
    }

    private void notifyUpdateUI() {
        // Instead of redrawing here, this posts to the handler, whose looper thread then calls
        // requestRender.
        if(!mfStarted || !mfInited) {
            Log.e(TAG, "requestRender !init ! started");
            return;
        }
        if(mEventHandler != null) {
            // The what value is 0, the same as MSG_RENDER; the handler ignores the code and always
            // calls requestRender.
            Message m = mEventHandler.obtainMessage(0, 0, 0, 0);
            mEventHandler.sendMessage(m);
        } else {
            Log.e(TAG, "notifyUpdateUI|mEventHandler is null");
        }
    }

    public void requestRender() {
        if(!mfInited) {
            Log.w(TAG, "requestRender !init");
            return;
        }
        // When the renderer is not started, the queue is flushed but a render is still requested.
        if(!mfStarted) {
            Log.w(TAG, "glRender not started");
            flush(false);
        }
        if(!mSetMode) {
            // Uses the view's current size; the flag limits this native call to once per clearing
            // of mSetMode.
            setDisplayMode(m_view.get().getWidth(), m_view.get().getHeight(), mfLandscape, mfClip);
            mSetMode = true;
        }
        if(m_view.get() != null) {
            m_view.get().onRequestRender();
        } else {
            Log.w(TAG, "requestRender fail");
        }
    }

    /**
     * Static and weakly referenced, so a queued message does not keep the renderer alive.
     */
    private static class EventHandler extends Handler {
        private WeakReference<GLRender> mGlRender;

        public EventHandler(GLRender glRender, Looper looper){
            super(looper);
            mGlRender = new WeakReference<GLRender>(glRender);
        }

        @Override
        public void handleMessage(Message msg){
            GLRender glRender = mGlRender.get();
            if (glRender != null){
                glRender.requestRender();
            }
        }
    }

    public void setGLParams(float brightness, float contrast, float saturation) {
        // The cached values are always updated, while the native call happens only after init.
        mBrightness = brightness;
        mContrast = contrast;
        mSaturation = saturation;
        if(mfInited) {
            setParam(brightness, contrast, saturation);
        }
    }

    public float getBrightness() {
        return mBrightness;
    }

    public float getContrast() {
        return mContrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setDisplayMode(boolean fLandscape, boolean clip) {
        // Only clears the flag and flushes; the new mode reaches native code on the next
        // requestRender.
        mSetMode = false;
        mfClip = clip;
        mfLandscape = fLandscape;
        if(mfInited) {
            flush(false);
        }
    }

    public void setGLRotation(int rotation) {
        mRotation = rotation;
        if(mfInited) {
            setRotation(rotation);
        }
    }

    public int getGLRotation() {
        return mRotation;
    }
    private native void init(int version, WeakReference<GLRender> render, int width, int height);
    private native void render();
    public native void onPause();
    public native void onResume();
    private native void flush(boolean all);
    private native void Uninit();
    private native int  getRotation();
    private native void setDisplayMode(int w, int h, boolean fLandscape, boolean clip);
    private native void setRotation(int r);
    private native void setParam(float b,float c, float s);
    /**
     * reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0; for
     * example, 0x30000 gives 2 and 0x10001 gives 1.
     */
    public static int getGLVersion(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        return info.reqGlEsVersion >= 0x20000 ? 2 : 1;
    }
}
