/*
 * Wraps a SharedPreferences.Editor so that each camera preference change is also pushed to an
 * RxJava BehaviorSubject. Subscribers see the new value as soon as a setter runs, before the
 * wrapped editor's changes are committed. The subjects must be injected through their setters
 * before use, because the getters throw when one is missing. The nullable setters turn null into
 * removing the key and emitting false, and clear() resets all four subjects after clearing the
 * wrapped editor.
 */
package com.evbeto.android.camera;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import prefs.editor.SharedPreferencesEditorWrapper;

public final class CameraPrefsEditor extends SharedPreferencesEditorWrapper {
    /**
     * These fields are public and unset after construction; the getters check them for null rather
     * than relying on the constructor.
     */
    public BehaviorSubject<Boolean> captureWithoutFocusSubject;
    public BehaviorSubject<Boolean> preferExternalAppsSubject;
    public BehaviorSubject<Boolean> forceCompatCameraSubject;
    public BehaviorSubject<String> cameraDriverSubject;

    public final void setCaptureWithoutFocusSubject(@NonNull BehaviorSubject<Boolean> subject) {
        this.captureWithoutFocusSubject = subject;
    }

    public final void setForceCompatCameraSubject(@NonNull BehaviorSubject<Boolean> subject) {
        this.forceCompatCameraSubject = subject;
    }

    @NonNull
    public final BehaviorSubject<Boolean> getPreferExternalAppsSubject() {
        BehaviorSubject<Boolean> subject = this.preferExternalAppsSubject;
        if (subject == null) {
            // Throws UninitializedPropertyAccessException naming the field, so a null subject is
            // never returned to callers.
            Intrinsics.throwUninitializedPropertyAccessException("preferExternalAppsSubject");
        }

        return subject;
    }

    public final void setPreferExternalAppsSubject(@NonNull BehaviorSubject<Boolean> subject) {
        this.preferExternalAppsSubject = subject;
    }

    @NonNull
    public final BehaviorSubject<String> getCameraDriverSubject() {
        BehaviorSubject<String> subject = this.cameraDriverSubject;
        if (subject == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraDriverSubject");
        }

        return subject;
    }

    public final void setCameraDriverSubject(@NonNull BehaviorSubject<String> subject) {
        this.cameraDriverSubject = subject;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor clear() {
        // super.clear() runs first, so the wrapped editor has queued the clear before subscribers
        // hear of it. If any of the four subjects was never injected, this throws after the clear
        // has already been queued.
        SharedPreferences.Editor editor = super.clear();
        this.getCaptureWithoutFocusSubject().onNext(false);
        this.getPreferExternalAppsSubject().onNext(false);
        this.getForceCompatCameraSubject().onNext(false);
        this.getCameraDriverSubject().onNext("");
        return editor;
    }

    @NonNull
    public final CameraPrefsEditor setCaptureWithoutFocus(@Nullable Boolean value) {
        // state encodes the nullable case, 1 for null and 0 for a value. Example: null removes the
        // key and emits false; TRUE stores true and emits true.
        int state;
        if (value == null) {
            state = 1;
        } else {
            state = 0;
        }

        if (state == 1) {
            this.remove(CameraPreferenceKeys.Companion.getCaptureWithoutFocusKey());
            this.getCaptureWithoutFocusSubject().onNext(false);
        } else {
            if (state != 0) {
                throw new NoWhenBranchMatchedException();
            }

            // value is non-null on this branch, so unboxing it for putBoolean cannot fail.
            this.putBoolean(CameraPreferenceKeys.Companion.getCaptureWithoutFocusKey(), value);
            this.getCaptureWithoutFocusSubject().onNext(value);
        }

        return this;
    }

    @NonNull
    public final BehaviorSubject<Boolean> getCaptureWithoutFocusSubject() {
        BehaviorSubject<Boolean> subject = this.captureWithoutFocusSubject;
        if (subject == null) {
            Intrinsics.throwUninitializedPropertyAccessException("captureWithoutFocusSubject");
        }

        return subject;
    }

    @NonNull
    public final BehaviorSubject<Boolean> getForceCompatCameraSubject() {
        BehaviorSubject<Boolean> subject = this.forceCompatCameraSubject;
        if (subject == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forceCompatCameraSubject");
        }

        return subject;
    }

    @NonNull
    public final CameraPrefsEditor setPreferExternalApps(@Nullable Boolean value) {
        int state;
        if (value == null) {
            state = 1;
        } else {
            state = 0;
        }

        if (state == 1) {
            this.remove(CameraPreferenceKeys.Companion.getPreferExternalAppsKey());
            this.getPreferExternalAppsSubject().onNext(false);
        } else {
            if (state != 0) {
                throw new NoWhenBranchMatchedException();
            }

            this.putBoolean(CameraPreferenceKeys.Companion.getPreferExternalAppsKey(), value);
            this.getPreferExternalAppsSubject().onNext(value);
        }

        return this;
    }

    @NonNull
    public final CameraPrefsEditor updateCaptureWithoutFocus(@Nullable Boolean value) {
        // Alias of setCaptureWithoutFocus with the same effect and return value.
        return this.setCaptureWithoutFocus(value);
    }

    @NonNull
    public final CameraPrefsEditor updatePreferExternalApps(@Nullable Boolean value) {
        return this.setPreferExternalApps(value);
    }

    /**
     * No subject is created here; whoever builds the editor must call every subject setter before
     * using any value setter or clear().
     */
    public CameraPrefsEditor(@NonNull SharedPreferences.Editor wrapped) {
        super(wrapped);
    }
}
