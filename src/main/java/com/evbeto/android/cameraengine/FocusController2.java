/*
 * Tracks the focus cycle of one camera and publishes it through ObservableModel as the properties
 * "focused", "focusing" and "focusState". A tap enters through tryFocusOnTap or
 * tryFocusOnTapWhenLocked and goes to handleSingleTap2, which sets a focus area through
 * focusOnRect or signals a reset, then starts autoFocus. startAutoFocus picks its path from the
 * camera's focus mode; for autofocus modes it waits for the camera callback, which ends in
 * updateFocusState and the result listeners. setCamera and setCapabilities must be called first,
 * and the tap paths throw unless the rect-set or reset listener is registered.
 */
package com.evbeto.android.cameraengine;

import com.evbeto.android.cameraengine.structures.Bounds;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

import device.compat.DeviceModelChecks;

public class FocusController2 extends com.evbeto.android.cameraengine.ObservableModel  {
    private boolean focused;
    private boolean focusing;
    /**
     * Holds one of the values listed at setFocusState.
     */
    private int focusState;
    private Bounds focusRect;
    private CameraSettings2 camera;
    private CameraCapabilities2 capabilities;
    /**
     * System.nanoTime of the last startAutoFocus call that got past the busy check; zero until
     * then.
     */
    private long lastFocusTime;
    private OnTouchFocusListener touchFocusListener;
    private OnFocusLockListener focusLockListener;
    private OnFocusModeListener focusModeListener;
    private OnFocusResultListener focusResultListener;
    private OnFocusRectSetListener focusRectSetListener;
    private OnFocusResetListener focusResetListener;

    public void setFocusResultListener(OnFocusResultListener listener) {
        focusResultListener = listener;
    }

    public void setFocusResetListener(OnFocusResetListener listener) {
        focusResetListener = listener;
    }

    public void setFocusRectSetListener2(OnFocusRectSetListener listener) {
        focusRectSetListener = listener;
    }

    // Focus states: 0 idle, 1 focused, 2 failed, 3 focusing
    public void setFocusState(int state) {
        // Any other value is ignored and sends no notification. State 3 leaves focused as it was,
        // so starting a run doesn't clear the previous result.
        switch(state) {
            case 0:
                focusState = state;
                setFocused(false);
                notifyPropertyChanged("focusState");
                break;

            case 1:
                focusState = state;
                setFocused(true);
                notifyPropertyChanged("focusState");
                break;

            case 2:
                focusState = state;
                setFocused(false);
                notifyPropertyChanged("focusState");
                break;

            case 3:
                focusState = state;
                notifyPropertyChanged("focusState");
                break;

        }
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        notifyPropertyChanged("focused");
    }

    public void setFocusRect(Bounds focusRect) {
        this.focusRect = focusRect;
    }

    /**
     * The area side is 20% of the shorter of tapX and tapY. The position is turned into a fraction
     * of tapX and tapY and scaled to the preview size. Example: tapX 1080, tapY 1920 at 540,960 is
     * not landscape, so it swaps to 960,540, giving fractions 0.889 and 0.281; with a 1920x1080
     * preview the area sits at 1706,303 with side 216.
     */
    public void focusOnRect(int x, int y, int tapX, int tapY, boolean notifyRectSet, boolean storeRect) {
        if (notifyRectSet) {
            if (getFocusRectSetListener() == null) {
                throw new RuntimeException("handleSingleTap() in BaseFocusController was called without calling setFocusRectSetListener()");
            }

            getFocusRectSetListener().onFocusRectSet(x, y, tapX, tapY);
        }

        int viewSize = (int) (Math.min(tapX, tapY) * 0.2f);
        boolean landscape = tapX > tapY;

        // Coordinates are swapped unless the view is landscape
        int nx = landscape ? x : y;
        int ny = landscape ? y : x;

        // Remember for later
        if (storeRect) {
            // Stored before the preview check, so the rect is kept even if the method then throws.
            setFocusRect(new Bounds(x, y, tapX, tapY));
        }

        float xPercentage = (float) nx / tapX;
        float yPercentage = (float) ny / tapY;
        CameraSettings2 camera = getCamera();
        Size si = camera.getPreviewSize();

        if (si == null) {
            throw new RuntimeException("handleSingleTap() in BaseFocusController was called with the camera in a bad state or released, because the call to getPreviewSize() returned null");
        }

        camera.setFocusArea((int) (xPercentage * si.width), (int) (yPercentage * si.height), viewSize, viewSize);
    }

    public CameraSettings2 getCamera() {
        return camera;
    }

    public void setCapabilities(CameraCapabilities2 capabilities) {
        this.capabilities = capabilities;
    }

    public CameraCapabilities2 getCapabilities() {
        return capabilities;
    }

    public void autoFocus() {
        startAutoFocus(null);
    }

    /**
     * If a run is active and started less than three seconds ago, this caller gets false and
     * nothing else changes. Past that check, every mode branch ends with lastFocusTime restamped.
     */
    public void startAutoFocus(OnFocusResultListener listener) {
        // A focus run older than three seconds is treated as stale
        final boolean timedOut = this.lastFocusTime > 0 && Math.abs(System.nanoTime() - this.lastFocusTime) > 3000000000L;
        if(this.isFocusing() && !timedOut){
            if (listener != null) {
                listener.onFocusResult(false);
            }

            return;
        }

        // With no camera, no capabilities or no focus support, focus is reported as finished and
        // successful, so callers don't wait for a callback.
        if (getCapabilities() == null || getCamera() == null || !getCapabilities().isFocusSupported()) {
            setFocusing(false);
            setFocused(false);
            updateFocusState(true, getCamera() == null ? null : getCamera().getCameraObject());

            if (listener != null) {
                listener.onFocusResult(true);
            }
        } else {
            // A mode not listed below changes nothing but the timestamp.
            switch(getCamera().getFocusMode()) {
                case 6:
                    setFocused(true);
                    setFocusState(1);

                    if (listener != null) {
                        listener.onFocusResult(true);
                    }

                    break;

                case 0:
                case 1:
                // These modes run a real autofocus cycle whose outcome arrives later in the
                // callback; state 3 marks the run as busy until then.
                case 3: {
                    setFocusing(true);
                    setFocusState(3);

                    try {
                        // On this model a pending autofocus is cancelled before a new one starts.
                        if (DeviceModelChecks.isSamsungI9500()) {
                            getCamera().getCameraObject().cancelAutoFocus();
                        }

                        getCamera().getCameraObject().autoFocus(
                                (status, camera) -> {
                                    FocusController2.this.notifyFocusResult(listener, status, camera);
                                });
                    }
                    catch(RuntimeException e) {
                        e.printStackTrace();
                        setFocusing(false);
                        setFocusState(0);
                    }

                    break;
                }

                // Cancels any running autofocus and reports success through the usual result path.
                case 5:
                    setFocusing(false);
                    getCamera().getCameraObject().cancelAutoFocus();
                    updateFocusState(true, getCamera().getCameraObject());

                    if (listener != null) {
                        listener.onFocusResult(true);
                    }

                    break;

                // Marks focused through state 1 without asking the camera, then tells the mode
                // listener.
                case 4:
                    setFocusState(1);

                    if (getFocusModeListener() != null) {
                        getFocusModeListener().onFocusMode();
                    }

                    if (listener != null) {
                        listener.onFocusResult(true);
                    }

                    break;
            }
        }

        this.lastFocusTime = System.nanoTime();
    }

    public OnFocusModeListener getFocusModeListener() {
        return focusModeListener;
    }

    public void setCamera(CameraSettings2 camera) {
        this.camera = camera;
    }

    /**
     * End of an autofocus run: resolves the camera's result, then hands the resolved value to the
     * per-call listener.
     */
    private void notifyFocusResult(OnFocusResultListener mListener, boolean success, ICamera fromCamera) {
        boolean result = updateFocusState(success, fromCamera);
        if (mListener != null) {
            mListener.onFocusResult(result);
        }
    }

    public OnFocusLockListener getFocusLockListener() {
        return focusLockListener;
    }

    /**
     * onFocusLock receives the camera's raw result, before resolveMirrorFlag is applied.
     */
    public interface OnFocusLockListener {
        void onFocusLock(boolean didLock);
    }

    public interface OnFocusModeListener {
        void onFocusMode();
    }

    /**
     * Receives the resolved result, both as the registered listener and as the per-call listener
     * of startAutoFocus.
     */
    public static interface OnFocusResultListener {
        void onFocusResult(boolean success);
    }

    /**
     * Called from focusOnRect with its four arguments, before the focus area is set.
     */
    public static interface OnFocusRectSetListener {
        void onFocusRectSet(int w, int h, int tapX, int tapY);
    }

    public static interface OnFocusResetListener {
        void onFocusReset();
    }

    public static interface OnTouchFocusListener {
        void onTouchFocus();
    }
    /**
     * The lock listener gets the camera's raw result, while the state and the registered result
     * listener get the value after resolveMirrorFlag, which can turn a failure into success. That
     * same value is returned, so notifyFocusResult also passes it to the per-call listener; a
     * listener registered both ways hears it twice.
     */
    private boolean updateFocusState(boolean success, ICamera fromCamera) {
        OnFocusLockListener mFocusLockListener = getFocusLockListener();
        if (mFocusLockListener != null) {
            mFocusLockListener.onFocusLock(success);
        }

        // Set the result state and notify listeners
        boolean result = CameraUtils.resolveMirrorFlag(success, getCapabilities() != null && getCapabilities().isCameraDirectionFront());
        if (result) {
            setFocusState(1);
        } else {
            setFocusState(2);
        }

        // Cleared after the state is set, so once this returns the busy check in startAutoFocus
        // accepts a new run.
        setFocusing(false);

        OnFocusResultListener mFocusResultListener = getFocusResultListener();
        if (mFocusResultListener != null) {
            mFocusResultListener.onFocusResult(result);
        }

        return result;
    }

    public OnFocusResultListener getFocusResultListener() {
        return focusResultListener;
    }

    private void setFocusing(boolean focusing) {
        this.focusing = focusing;
        notifyPropertyChanged("focusing");
    }

    public OnTouchFocusListener getTouchFocusListener() {
        return touchFocusListener;
    }

    public OnFocusResetListener getFocusResetListener() {
        return focusResetListener;
    }

    public OnFocusRectSetListener getFocusRectSetListener() {
        return focusRectSetListener;
    }

    public int getFocusState() {
        return this.focusState;
    }

    public Bounds getFocusRect() {
        return this.focusRect;
    }

    /**
     * Acts only when supportsTapFocus returns false; with supportsTapFocus as shown, it returns
     * false at once.
     */
    public boolean tryFocusOnTap(int dw, int dh, int x, int y) {
        if (!supportsTapFocus()) {
            if (camera.isAutoFocusLocked()) {
                return false;
            }
            else {
                handleSingleTap2(dw, dh, x, y);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts tap focus when a camera is set and its autofocus is not locked, and returns whether
     * it did.
     */
    public boolean tryFocusOnTapWhenLocked(int dw, int dh, int x, int y) {
        CameraSettings2 currentCamera = getCamera();
        if (currentCamera == null) {
            return false;
        }

        if (supportsTapFocus() && !camera.isAutoFocusLocked()) {
            handleSingleTap2(dw, dh, x, y);
            return true;
        }

        return false;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public boolean isFocusing() {
        return this.focusing;
    }

    public boolean supportsTapFocus() {
        return true;
    }

    /**
     * Only modes 0, 1 and 3 take the tap; any other mode reports success to the result listener
     * and returns without autofocus. In mode 3, width and height become focusOnRect's x and y, and
     * invokeX and invokeY become its tapX and tapY. Modes 0 and 1 need a reset listener, or this
     * throws.
     */
    private void handleSingleTap2(int width, int height, int invokeX, int invokeY) {
        int width1 = invokeX;
        int height1 = invokeY;

        final CameraSettings2 currentCamera = getCamera();
        if (currentCamera == null) {
            return;
        }

        int focusMode = currentCamera.getFocusMode();
        boolean didLock = !(focusMode == 0 || focusMode == 1 || focusMode == 3);

        if (!didLock) {
            // Focus mode 3 focuses on the tapped area
            boolean focusArea = currentCamera.getFocusMode() == 3;
            if (focusArea) {
                focusOnRect(width, height, width1, height1, true, true);
            }
            else {
                if (getFocusResetListener() == null) {
                    throw new RuntimeException("handleSingleTap() in BaseFocusController was called without calling setFocusRectResetListener()");
                }

                getFocusResetListener().onFocusReset();
            }

            if (getTouchFocusListener() != null) {
                getTouchFocusListener().onTouchFocus();
            }
        }
        else {
            if (getFocusResultListener() != null) {
                getFocusResultListener().onFocusResult(true);
            }

            return;
        }

        // Begin focusing
        autoFocus();
    }

}
