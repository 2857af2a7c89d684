/*
 * Persists camera settings through a wrapped SharedPreferences editor and pushes each written
 * value to a matching RxJava BehaviorSubject at the moment of the put call. Each putX method takes
 * a boxed value and writes it under a key from CameraSettingsKeys.Companion, then emits it. On
 * null it removes that key and emits a fixed default instead. The value-taking setX methods only
 * delegate to putX. The subjects are public fields shared with their observers, and they must be
 * assigned, directly or through the subject setters, before any put or clear call. The clear
 * override resets every subject to the same defaults the null branches use.
 */
package com.evbeto.android.camera;

import android.content.SharedPreferences;

import prefs.editor.SharedPreferencesEditorWrapper;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Subclass of the SharedPreferencesEditorWrapper, to handle the storage of camera
 * settings. The only advantage over the generic editor is that subjects are
 * notified of changes. Passing null to a setting removes it and resets its
 * subject to the default value.
 */
public final class CameraSettingsEditor
  extends SharedPreferencesEditorWrapper {

  /**
   * There are twenty-one subjects, one per stored setting, and none is created in this class. Each
   * starts null until assigned, so a put or clear that reaches an unassigned subject throws
   * NullPointerException. A BehaviorSubject replays its latest item, so a subscriber that arrives
   * after a put still receives that value.
   */
  public BehaviorSubject<String> cameraModeSubject;
  public BehaviorSubject<Integer> exposureModeSubject;
  public BehaviorSubject<Long> exposureTimeSubject;
  public BehaviorSubject<Long> exposureDurationCompatSubject;
  public BehaviorSubject<Integer> isoSubject;
  public BehaviorSubject<Integer> exposureCompensationSubject;
  public BehaviorSubject<Integer> meteringModeSubject;
  /**
   * The four touch-metering subjects each hold one int, and their put methods write and emit them
   * independently. Changing a region therefore takes four calls, and between them observers can
   * see a mix of old and new components.
   */
  public BehaviorSubject<Integer> touchMeteringXSubject;
  public BehaviorSubject<Integer> touchMeteringYSubject;
  public BehaviorSubject<Integer> touchMeteringWidthSubject;
  public BehaviorSubject<Integer> touchMeteringHeightSubject;
  public BehaviorSubject<Integer> focusModeSubject;
  /**
   * This is the only Float setting. It is stored with putFloat and resets to 0.0F.
   */
  public BehaviorSubject<Float> focusPositionSubject;
  public BehaviorSubject<Integer> focusTouchXSubject;
  public BehaviorSubject<Integer> focusTouchYSubject;
  public BehaviorSubject<Integer> focusTouchWidthSubject;
  public BehaviorSubject<Integer> focusTouchHeightSubject;
  public BehaviorSubject<Integer> whiteBalanceModeSubject;
  public BehaviorSubject<Integer> whiteBalanceTemperatureSubject;
  public BehaviorSubject<Integer> flashModeSubject;
  public BehaviorSubject<String> cameraIdSubject;

  /**
   * The constructor only hands the editor to the wrapper and neither creates nor reads any
   * subject, so construction succeeds with every subject field still null.
   */
  public CameraSettingsEditor(SharedPreferences.Editor wrapped) {
    super(wrapped);
  }

  /**
   * The put methods and clear reach the subjects through these getters. A subject assigned either
   * by field or by setter is therefore the one that gets notified.
   */
  public final BehaviorSubject<String> getCameraModeSubject() {
    return this.cameraModeSubject;
  }

  /**
   * Replacing a subject does not carry over its latest value or its subscribers, so observers of
   * the old subject get no further updates from this editor.
   */
  public final void setCameraModeSubject(BehaviorSubject<String> subject) {
    this.cameraModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getExposureModeSubject() {
    return this.exposureModeSubject;
  }

  public final void setExposureModeSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.exposureModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Long> getExposureTimeSubject() {
    return this.exposureTimeSubject;
  }

  public final void setExposureTimeSubject(BehaviorSubject<java.lang.Long> subject) {
    this.exposureTimeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Long> getExposureDurationCompatSubject() {
    return this.exposureDurationCompatSubject;
  }

  public final void setExposureDurationCompatSubject(BehaviorSubject<java.lang.Long> subject) {
    this.exposureDurationCompatSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getIsoSubject() {
    return this.isoSubject;
  }

  public final void setIsoSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.isoSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getExposureCompensationSubject() {
    return this.exposureCompensationSubject;
  }

  public final void setExposureCompensationSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.exposureCompensationSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getMeteringModeSubject() {
    return this.meteringModeSubject;
  }

  public final void setMeteringModeSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.meteringModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getTouchMeteringXSubject() {
    return this.touchMeteringXSubject;
  }

  public final void setTouchMeteringXSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.touchMeteringXSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getTouchMeteringYSubject() {
    return this.touchMeteringYSubject;
  }

  public final void setTouchMeteringYSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.touchMeteringYSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getTouchMeteringWidthSubject() {
    return this.touchMeteringWidthSubject;
  }

  public final void setTouchMeteringWidthSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.touchMeteringWidthSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getTouchMeteringHeightSubject() {
    return this.touchMeteringHeightSubject;
  }

  public final void setTouchMeteringHeightSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.touchMeteringHeightSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getFocusModeSubject() {
    return this.focusModeSubject;
  }

  public final void setFocusModeSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.focusModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Float> getFocusPositionSubject() {
    return this.focusPositionSubject;
  }

  public final void setFocusPositionSubject(BehaviorSubject<java.lang.Float> subject) {
    this.focusPositionSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getFocusTouchXSubject() {
    return this.focusTouchXSubject;
  }

  public final void setFocusTouchXSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.focusTouchXSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getFocusTouchYSubject() {
    return this.focusTouchYSubject;
  }

  public final void setFocusTouchYSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.focusTouchYSubject = subject;
  }

  public final BehaviorSubject<Integer> getFocusTouchWidthSubject() {
    return this.focusTouchWidthSubject;
  }

  public final void setFocusTouchWidthSubject(BehaviorSubject<Integer> subject) {
    this.focusTouchWidthSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getFocusTouchHeightSubject() {
    return this.focusTouchHeightSubject;
  }

  public final void setFocusTouchHeightSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.focusTouchHeightSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getWhiteBalanceModeSubject() {
    return this.whiteBalanceModeSubject;
  }

  public final void setWhiteBalanceModeSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.whiteBalanceModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getWhiteBalanceTemperatureSubject() {
    return this.whiteBalanceTemperatureSubject;
  }

  public final void setWhiteBalanceTemperatureSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.whiteBalanceTemperatureSubject = subject;
  }

  public final BehaviorSubject<java.lang.Integer> getFlashModeSubject() {
    return this.flashModeSubject;
  }

  public final void setFlashModeSubject(BehaviorSubject<java.lang.Integer> subject) {
    this.flashModeSubject = subject;
  }

  public final BehaviorSubject<java.lang.String> getCameraIdSubject() {
    return this.cameraIdSubject;
  }

  public final void setCameraIdSubject(BehaviorSubject<java.lang.String> subject) {
    this.cameraIdSubject = subject;
  }

  /**
   * Example: putCameraId("0") stores "0" under the camera-id key and emits "0". putCameraId(null)
   * removes the key and emits an empty string, because forwarding null to an RxJava 2 subject
   * throws. The write comes before the emission. Both happen immediately rather than on commit or
   * apply, so subscribers are notified even if the edit is never applied.
   */
  public final CameraSettingsEditor putCameraId(String value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getCameraIdKey());
      this.getCameraIdSubject().onNext("");
    } else {
      this.putString(CameraSettingsKeys.Companion.getCameraIdKey(), value);
      this.getCameraIdSubject().onNext(value);
    }

    return this;
  }

  /**
   * This alias returns the same editor as putCameraId, so calls such as
   * setCameraId(id).putIso(100) can be chained.
   */
  public final CameraSettingsEditor setCameraId(String value) {
    return this.putCameraId(value);
  }

  /**
   * Same pattern as putCameraId, but with the camera-mode key and subject. Its null default is
   * also an empty string.
   */
  public final CameraSettingsEditor putCameraMode(String value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getCameraModeKey());
      this.getCameraModeSubject().onNext("");
    } else {
      this.putString(CameraSettingsKeys.Companion.getCameraModeKey(), value);
      this.getCameraModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setCameraMode(String value) {
    return this.putCameraMode(value);
  }

  /**
   * Integer settings share one pattern: the boxed value is unboxed for putInt, while the subject
   * receives the original Integer. For example, putExposureMode(2) stores int 2 and emits 2, and
   * putExposureMode(null) removes the key and emits 0.
   */
  public final CameraSettingsEditor putExposureMode(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getExposureModeKey());
      this.getExposureModeSubject().onNext(0);
    } else {
      // Unboxing cannot meet null here, because the null case took the other branch.
      this.putInt(CameraSettingsKeys.Companion.getExposureModeKey(), value.intValue());
      this.getExposureModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setExposureMode(java.lang.Integer value) {
    return this.putExposureMode(value);
  }

  /**
   * Long settings use putLong and reset to 0L. The L suffix is required because the subject is
   * typed Long, and a plain 0 would box to Integer and fail to compile.
   */
  public final CameraSettingsEditor putExposureTime(Long value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getExposureTimeKey());
      this.getExposureTimeSubject().onNext(0L);
    } else {
      this.putLong(CameraSettingsKeys.Companion.getExposureTimeKey(), value.longValue());
      this.getExposureTimeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setExposureTime(Long value) {
    return this.putExposureTime(value);
  }

  /**
   * This setting is independent of putExposureTime. Each method writes only its own key and emits
   * only to its own subject.
   */
  public final CameraSettingsEditor putExposureDurationCompat(Long value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getExposureDurationCompatKey());
      this.getExposureDurationCompatSubject().onNext(0L);
    } else {
      this.putLong(CameraSettingsKeys.Companion.getExposureDurationCompatKey(), value.longValue());
      this.getExposureDurationCompatSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setExposureDurationCompat(Long value) {
    return this.putExposureDurationCompat(value);
  }

  /**
   * Example: putIso(400) stores 400 and emits 400. A null input removes the key and sends
   * observers 0.
   */
  public final CameraSettingsEditor putIso(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getIsoKey());
      this.getIsoSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getIsoKey(), value.intValue());
      this.getIsoSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setIso(java.lang.Integer value) {
    return this.putIso(value);
  }

  /**
   * Negative values are stored and emitted exactly as given, since no range is enforced here.
   */
  public final CameraSettingsEditor putExposureCompensation(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getExposureCompensationKey());
      this.getExposureCompensationSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getExposureCompensationKey(), value.intValue());
      this.getExposureCompensationSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setExposureCompensation(java.lang.Integer value) {
    return this.putExposureCompensation(value);
  }

  /**
   * Follows the integer pattern with a default of 0. The value is passed through unchecked, so any
   * int is stored.
   */
  public final CameraSettingsEditor putMeteringMode(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getMeteringModeKey());
      this.getMeteringModeSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getMeteringModeKey(), value.intValue());
      this.getMeteringModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setMeteringMode(java.lang.Integer value) {
    return this.putMeteringMode(value);
  }

  public final CameraSettingsEditor putTouchMeteringX(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getTouchMeteringXKey());
      this.getTouchMeteringXSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getTouchMeteringXKey(), value.intValue());
      this.getTouchMeteringXSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setTouchMeteringX(java.lang.Integer value) {
    return this.putTouchMeteringX(value);
  }

  public final CameraSettingsEditor putTouchMeteringY(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getTouchMeteringYKey());
      this.getTouchMeteringYSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getTouchMeteringYKey(), value.intValue());
      this.getTouchMeteringYSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setTouchMeteringY(java.lang.Integer value) {
    return this.putTouchMeteringY(value);
  }

  /**
   * Width and height are not checked against zero or the X/Y values. Observers receive whatever
   * int was put.
   */
  public final CameraSettingsEditor putTouchMeteringWidth(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getTouchMeteringWidthKey());
      this.getTouchMeteringWidthSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getTouchMeteringWidthKey(), value.intValue());
      this.getTouchMeteringWidthSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setTouchMeteringWidth(java.lang.Integer value) {
    return this.putTouchMeteringWidth(value);
  }

  public final CameraSettingsEditor putTouchMeteringHeight(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getTouchMeteringHeightKey());
      this.getTouchMeteringHeightSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getTouchMeteringHeightKey(), value.intValue());
      this.getTouchMeteringHeightSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setTouchMeteringHeight(java.lang.Integer value) {
    return this.putTouchMeteringHeight(value);
  }

  /**
   * Unlike most integer settings, a null here resets observers to 5, not 0. The clear override
   * emits the same 5, so the two places must change together if this default changes.
   */
  public final CameraSettingsEditor putFocusMode(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusModeKey());
      this.getFocusModeSubject().onNext(5);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFocusModeKey(), value.intValue());
      this.getFocusModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusMode(java.lang.Integer value) {
    return this.putFocusMode(value);
  }

  /**
   * Example: putFocusPosition(1.5f) stores 1.5 via putFloat and emits 1.5. A null input emits
   * 0.0F, whose F suffix is needed because the subject is typed Float.
   */
  public final CameraSettingsEditor putFocusPosition(java.lang.Float value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusPositionKey());
      this.getFocusPositionSubject().onNext(0.0F);
    } else {
      this.putFloat(CameraSettingsKeys.Companion.getFocusPositionKey(), value.floatValue());
      this.getFocusPositionSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusPosition(java.lang.Float value) {
    return this.putFocusPosition(value);
  }

  /**
   * The focus-touch rectangle is stored as four separate ints under its own keys, like the
   * touch-metering one. Writing these does not change the metering values, or the reverse.
   */
  public final CameraSettingsEditor putFocusTouchX(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusTouchXKey());
      this.getFocusTouchXSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFocusTouchXKey(), value.intValue());
      this.getFocusTouchXSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusTouchX(java.lang.Integer value) {
    return this.putFocusTouchX(value);
  }

  public final CameraSettingsEditor putFocusTouchY(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusTouchYKey());
      this.getFocusTouchYSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFocusTouchYKey(), value.intValue());
      this.getFocusTouchYSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusTouchY(java.lang.Integer value) {
    return this.putFocusTouchY(value);
  }

  public final CameraSettingsEditor putFocusTouchWidth(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusTouchWidthKey());
      this.getFocusTouchWidthSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFocusTouchWidthKey(), value.intValue());
      this.getFocusTouchWidthSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusTouchWidth(java.lang.Integer value) {
    return this.putFocusTouchWidth(value);
  }

  public final CameraSettingsEditor putFocusTouchHeight(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFocusTouchHeightKey());
      this.getFocusTouchHeightSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFocusTouchHeightKey(), value.intValue());
      this.getFocusTouchHeightSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFocusTouchHeight(java.lang.Integer value) {
    return this.putFocusTouchHeight(value);
  }

  /**
   * Mode and temperature use independent keys, so setting a mode leaves any stored temperature
   * untouched.
   */
  public final CameraSettingsEditor putWhiteBalanceMode(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getWhiteBalanceModeKey());
      this.getWhiteBalanceModeSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getWhiteBalanceModeKey(), value.intValue());
      this.getWhiteBalanceModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setWhiteBalanceMode(java.lang.Integer value) {
    return this.putWhiteBalanceMode(value);
  }

  /**
   * A null input emits 0, which observers receive as an ordinary integer they cannot tell apart
   * from an explicitly stored 0.
   */
  public final CameraSettingsEditor putWhiteBalanceTemperature(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getWhiteBalanceTemperatureKey());
      this.getWhiteBalanceTemperatureSubject().onNext(0);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getWhiteBalanceTemperatureKey(), value.intValue());
      this.getWhiteBalanceTemperatureSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setWhiteBalanceTemperature(java.lang.Integer value) {
    return this.putWhiteBalanceTemperature(value);
  }

  /**
   * On null this resets to 3, the second non-zero default besides focus mode's 5. The clear
   * override emits 3 here too.
   */
  public final CameraSettingsEditor putFlashMode(java.lang.Integer value) {
    if (value == null) {
      this.remove(CameraSettingsKeys.Companion.getFlashModeKey());
      this.getFlashModeSubject().onNext(3);
    } else {
      this.putInt(CameraSettingsKeys.Companion.getFlashModeKey(), value.intValue());
      this.getFlashModeSubject().onNext(value);
    }

    return this;
  }

  public final CameraSettingsEditor setFlashMode(java.lang.Integer value) {
    return this.putFlashMode(value);
  }

  /**
   * Clears the wrapped editor first, then emits each subject's default in field order, using the
   * same values as the null branches of the put methods. It returns the editor from super.clear(),
   * not this, typed as SharedPreferences.Editor. Chaining after clear therefore loses the put
   * methods of this class unless the result is cast. As with the puts, emission happens at call
   * time, not when the clear is applied or committed.
   */
  @Override
  public SharedPreferences.Editor clear() {
    // Because super.clear() runs first, an exception thrown there leaves every subject unchanged.
    SharedPreferences.Editor editor = super.clear();
    this.getCameraModeSubject().onNext("");
    this.getExposureModeSubject().onNext(0);
    this.getExposureTimeSubject().onNext(0L);
    this.getExposureDurationCompatSubject().onNext(0L);
    this.getIsoSubject().onNext(0);
    this.getExposureCompensationSubject().onNext(0);
    this.getMeteringModeSubject().onNext(0);
    this.getTouchMeteringXSubject().onNext(0);
    this.getTouchMeteringYSubject().onNext(0);
    this.getTouchMeteringWidthSubject().onNext(0);
    this.getTouchMeteringHeightSubject().onNext(0);
    // Focus mode and flash mode below are the only integer subjects not reset to 0, matching their
    // own put methods.
    this.getFocusModeSubject().onNext(5);
    this.getFocusPositionSubject().onNext(0.0F);
    this.getFocusTouchXSubject().onNext(0);
    this.getFocusTouchYSubject().onNext(0);
    this.getFocusTouchWidthSubject().onNext(0);
    this.getFocusTouchHeightSubject().onNext(0);
    this.getWhiteBalanceModeSubject().onNext(0);
    this.getWhiteBalanceTemperatureSubject().onNext(0);
    this.getFlashModeSubject().onNext(3);
    // All twenty-one subjects have been reset by this point. A new setting needs its own line here
    // as well as a put method, or clear will leave its observers on the old value.
    this.getCameraIdSubject().onNext("");
    return editor;
  }
}
