package com.evbeto.android.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * A text toast as the device makes it: until an app targets API 30, makeText gives the toast
     * its standard view with the message in android.R.id.message (Robolectric gives none).
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            return makeText(context, context.getString(resId), duration);
        }

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion < 30) {
                FrameLayout frame = new FrameLayout(context);
                TextView message = new TextView(context);
                message.setId(android.R.id.message);
                message.setText(text);
                frame.addView(message);
                toast.setView(frame);
            }
            return toast;
        }
    }
}
