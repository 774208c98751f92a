/* Stand-in for the P2P SDK's video view (com.vc.opengl): the GLSurfaceView that GLRender draws into. */
package com.vc.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLView extends GLSurfaceView {

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasuredDimensionex(int width, int height) {
        setMeasuredDimension(width, height);
    }

    public void onRequestRender() {
        requestRender();
    }
}
