/*
 * Camera settings stored in a private SharedPreferences file, with each read falling back to a
 * default from CameraPreferenceKeys when its key has never been written. The constructor seeds one
 * BehaviorSubject per setting with the value stored at that moment. edit() hands all four subjects
 * to a fresh CameraPrefsEditor, so writes go through an editor that can reach them. The setters
 * and resets each open an editor, change one key and apply it at once, while Companion.getOrCreate
 * makes one shared instance lazily and keeps it in a volatile static field.
 */
package com.evbeto.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;

import prefs.editor.SharedPreferencesWrapper;

public class CameraPreferences extends SharedPreferencesWrapper {
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getOrCreate also
     * sees the fully constructed object.
     */
    private volatile static CameraPreferences instance;
    private final BehaviorSubject<Boolean> captureWithoutFocus;
    private final BehaviorSubject<Boolean> preferExternalApps;
    private final BehaviorSubject<Boolean> forceCompatCamera;
    private final BehaviorSubject<String> cameraDriver;

    public CameraPreferences(SharedPreferences wrapped) {
        super(wrapped);
        // Runs after super(wrapped) because the getters read through the wrapped preferences; each
        // subject starts from this one snapshot and replays its latest value to new subscribers.
        captureWithoutFocus = BehaviorSubject.createDefault(getCaptureWithoutFocus());
        preferExternalApps = BehaviorSubject.createDefault(getPreferExternalApps());
        forceCompatCamera = BehaviorSubject.createDefault(getForceCompatCamera());
        cameraDriver = BehaviorSubject.createDefault(getCameraDriver());
    }

    @Override
    public CameraPrefsEditor edit() {
        // A new editor is built on every call, so each setter or reset below works on its own
        // editor.
        CameraPrefsEditor editor = new CameraPrefsEditor(super.edit());
        editor.setCaptureWithoutFocusSubject(captureWithoutFocus);
        editor.setPreferExternalAppsSubject(preferExternalApps);
        editor.setForceCompatCameraSubject(forceCompatCamera);
        editor.setCameraDriverSubject(cameraDriver);

        return editor;
    }

    public final String getCameraDriver() {
        // The contains check makes a missing key yield the CameraPreferenceKeys default rather
        // than the getString fallback.
        return !contains(CameraPreferenceKeys.Companion.getCameraDriverKey())
                ? CameraPreferenceKeys.Companion.getCameraDriverDefault()
                : getString(CameraPreferenceKeys.Companion.getCameraDriverKey(), "");
    }

    public final boolean readCaptureWithoutFocus() {
        // Same pattern for booleans: an absent key gives the default from CameraPreferenceKeys,
        // and a stored true or false is returned as it is.
        return !contains(CameraPreferenceKeys.Companion.getCaptureWithoutFocusKey())
                ? CameraPreferenceKeys.Companion.isCaptureWithoutFocusDefault()
                : getBoolean(CameraPreferenceKeys.Companion.getCaptureWithoutFocusKey(), false);
    }

    public final boolean readForceCompatCamera() {
        return !contains(CameraPreferenceKeys.Companion.getForceCompatKey())
                ? CameraPreferenceKeys.Companion.isForceCompatDefault()
                : getBoolean(CameraPreferenceKeys.Companion.getForceCompatKey(), false);
    }

    public final boolean readPreferExternalApps() {
        return !contains(CameraPreferenceKeys.Companion.getPreferExternalAppsKey())
                ? CameraPreferenceKeys.Companion.isPreferExternalAppsDefault()
                : getBoolean(CameraPreferenceKeys.Companion.getPreferExternalAppsKey(), false);
    }

    public final CameraPreferences resetCameraDriver() {
        String cameraDriverKey = CameraPreferenceKeys.Companion.getCameraDriverKey();
        // Removing the key rather than writing the default makes later getCameraDriver calls
        // return the default; apply updates memory at once and writes to disk in the background.
        edit().remove(cameraDriverKey).apply();
        return this;
    }

    public final CameraPreferences resetForceCompatCamera() {
        String forceCompatKey = CameraPreferenceKeys.Companion.getForceCompatKey();
        edit().remove(forceCompatKey).apply();
        return this;
    }

    public final CameraPreferences setCaptureWithoutFocus(Boolean value) {
        // Goes through the editor's own update method rather than a raw put, then applies; returns
        // this so calls can be chained.
        edit().updateCaptureWithoutFocus(value).apply();
        return this;
    }

    public final CameraPreferences setPreferExternalApps(Boolean value) {
        edit().updatePreferExternalApps(value).apply();
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Always the same file name in MODE_PRIVATE, so every instance made by getOrCreate reads
         * the same file.
         */
        private SharedPreferences openPreferences(Context context) {
            return context.getSharedPreferences("com.evbeto.android.camera.lite_preferences", Context.MODE_PRIVATE);
        }

        public final CameraPreferences getOrCreate(Context context) {
            // Double-checked locking so only one shared instance is ever created.
            CameraPreferences instance = CameraPreferences.getInstance();
            if (instance == null) {
                // Locks on the Companion object; the context is used only by the call that creates
                // the instance, and later calls ignore it.
                synchronized (this) {
                    instance = CameraPreferences.getInstance();
                    if (instance == null) {
                        instance = new CameraPreferences(openPreferences(context));
                        CameraPreferences.setInstance(instance);
                    }
                }
            }

            return instance;
        }
    }

    public final boolean getCaptureWithoutFocus() {
        // The get and read methods return the same value; the getters simply delegate.
        return readCaptureWithoutFocus();
    }

    public final boolean getForceCompatCamera() {
        return readForceCompatCamera();
    }

    public final boolean getPreferExternalApps() {
        return readPreferExternalApps();
    }

    public static final CameraPreferences getInstance() {
        return instance;
    }

    /** Static form of Companion.getOrCreate, for Kotlin callers. */
    public static CameraPreferences getOrCreate(Context context) {
        return Companion.getOrCreate(context);
    }

    /**
     * Public, so any caller can replace or clear the shared instance; getOrCreate then returns the
     * replacement, or builds a new one after a null.
     */
    public static final void setInstance(CameraPreferences value) {
        instance = value;
    }

    /**
     * This single object is both the target of the static getOrCreate and the lock used inside
     * Companion.getOrCreate.
     */
    public static final Companion Companion = new Companion(null);
}
