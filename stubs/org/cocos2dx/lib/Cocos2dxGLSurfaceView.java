// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib): there is no renderer here, so
// it keeps the render mode it is given and runs queued events on the main thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    @Override
    public int getRenderMode() {
        return mRenderMode;
    }

    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }
}
