/*
 * Opens and closes a camera through a CameraManager2 engine and reports each step to optional
 * listeners, any of which may be null. The id stored by setCameraId must be set before
 * openCamera2, which passes it to the engine. A failed open hands a close request to
 * Camera2Utils.postOnMainThread and still calls the callback, with null. A successful open makes
 * the id the engine's default, then notifies the usage listener, the callback and the opened
 * listener, in that order. closeCamera releases the camera between the closing and release
 * listeners.
 */
package camera.session;

import android.util.Log;

import app.camera.api.CameraManager2;
import com.evbeto.android.cameraengine.CameraCallback;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;

public class CameraController implements CameraControl {
    private CameraManager2 engine;
    private String cameraId;
    private CameraOpenedListener openedListener;
    private CameraUsageListener usageListener;
    private CloseHandler closeHandler;
    private ReleaseListener releaseListener;
    private ClosingListener closingListener;

    public CameraController(CameraManager2 engine) {
        // Starts with no id, so setCameraId has to run before openCamera2.
        setCameraId(null);
        setEngine(engine);
    }

    public void setEngine(CameraManager2 engine) {
        this.engine = engine;
    }

    public ReleaseListener getReleaseListener() {
        return releaseListener;
    }

    public ClosingListener getClosingListener() {
        return closingListener;
    }

    public CloseHandler getCloseHandler() {
        return closeHandler;
    }

    public CameraOpenedListener getOpenedListener() {
        return openedListener;
    }

    public CameraUsageListener getUsageListener() {
        return usageListener;
    }

    @Override
    public void setOpenedListener(CameraOpenedListener listener) {
        this.openedListener = listener;
    }

    @Override
    public void setClosingListener(ClosingListener listener) {
        this.closingListener = listener;
    }

    @Override
    public void setCloseHandler(CloseHandler handler) {
        this.closeHandler = handler;
    }

    @Override
    public void setUsageListener(CameraUsageListener listener) {
        this.usageListener = listener;
    }

    @Override
    public void setCameraId(String id) {
        this.cameraId = id;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public void openCamera2(CameraCallback cb) {
        boolean hasError = false;
        ICamera camera = null;
        try {
            // A RuntimeException from the engine is handled the same way as a null camera.
            camera = getEngine().openCamera(getCameraId());
        } catch (RuntimeException e) {
            hasError = true;
            e.printStackTrace();
        }

        // Logged at error level on every attempt, whether or not the open worked.
        Log.e("android.camera", "openCamera()");
        if (camera == null || hasError) {
            CameraController controller = this;
            Camera2Utils.postOnMainThread(() -> controller.dispatchCloseRequest());
            // Callers of openCamera2 must accept a null camera here.
            cb.onCameraReady(null);
        } else {
            // The engine's default id changes only after a successful open.
            getEngine().setDefaultId(getCameraId());
            if (getUsageListener() != null) {
                getUsageListener().onCameraUsed(camera);
            }
            cb.onCameraReady(camera);
            if (getOpenedListener() != null) {
                getOpenedListener().onCameraOpened(camera);
            }
        }
    }

    @Override
    public void closeCamera(ICamera camera) {
        if (getClosingListener() != null) {
            getClosingListener().onClosing();
        }
        // camera must be non-null; release runs after onClosing and before onReleased.
        camera.release();
        if (getReleaseListener() != null) {
            getReleaseListener().onReleased();
        }
    }

    private void dispatchCloseRequest() {
        if (getCloseHandler() != null) {
            getCloseHandler().onClose(0);
        }
    }

    public CameraManager2 getEngine() {
        return engine;
    }
}
