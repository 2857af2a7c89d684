package com.evbeto.android.camera;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The host's display for GLSurfaceView (registered in robolectric.properties): the host has no
 * GPU and Robolectric never creates a surface, so this stands in for the GL thread. Once the view
 * is attached and laid out, the renderer gets its surface on a thread of its own (GL calls are
 * Robolectric's no-ops) and the holder's other callbacks hear surfaceCreated and surfaceChanged
 * with the view's size, as a device's window would report them.
 */
@Implements(GLSurfaceView.class)
public class HostSurfaces extends ShadowGLSurfaceView {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    @RealObject private GLSurfaceView view;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        glThread.execute(r);
    }

    @Implementation
    protected void requestRender() {
        glThread.execute(() -> renderer.onDrawFrame(GL));
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void onDetachedFromWindow() {
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.post(() -> {
            int w = view.getWidth();
            int h = view.getHeight();
            try {
                glThread.submit(() -> {
                    renderer.onSurfaceCreated(GL, null);
                    renderer.onSurfaceChanged(GL, w, h);
                }).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            SurfaceHolder holder = view.getHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                if (c != view) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, android.graphics.PixelFormat.RGB_565, w, h);
                }
            }
        });
    }
}
