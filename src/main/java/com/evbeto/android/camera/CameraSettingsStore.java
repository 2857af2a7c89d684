/*
 * Persists camera capture settings (mode, exposure, ISO, metering and focus regions, white
 * balance, flash, camera id) in a private SharedPreferences file. Each setting is mirrored in an
 * RxJava BehaviorSubject that is seeded once with its stored value. Companion.getOrCreate lazily
 * builds one process-wide store using double-checked locking on the volatile instance field. Reads
 * check contains first and fall back to defaults from CameraSettingsKeys. Writes go through
 * edit(), which hands every subject to a fresh CameraSettingsEditor; each setX or clearX method
 * opens such an editor, makes one change, applies it and returns the store for chaining.
 */
package com.evbeto.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import prefs.editor.SharedPreferencesWrapper;

public class CameraSettingsStore extends SharedPreferencesWrapper {

    /*****************************************************************************************
     * Constructor
     ***************************************************************************************/
    public CameraSettingsStore(@NonNull SharedPreferences wrapped) {
        // super must run before the subjects are built, because every seed value below is read
        // through the wrapped preferences by the getters. The seeds are read only once, here.
        super(wrapped);
        // Each subject starts out holding the currently stored value
        cameraModeSubject = BehaviorSubject.createDefault(getCameraMode());
        exposureModeSubject = BehaviorSubject.createDefault(getExposureMode());
        exposureTimeSubject = BehaviorSubject.createDefault(getExposureTime());
        exposureDurationCompatSubject = BehaviorSubject.createDefault(getExposureDurationCompat());
        isoSubject = BehaviorSubject.createDefault(getIso());
        exposureCompensationSubject = BehaviorSubject.createDefault(getExposureCompensation());
        meteringModeSubject = BehaviorSubject.createDefault(getMeteringMode());
        touchMeteringXSubject = BehaviorSubject.createDefault(getTouchMeteringX());
        touchMeteringYSubject = BehaviorSubject.createDefault(getTouchMeteringY());
        touchMeteringWidthSubject = BehaviorSubject.createDefault(getTouchMeteringWidth());
        touchMeteringHeightSubject = BehaviorSubject.createDefault(getTouchMeteringHeight());
        focusModeSubject = BehaviorSubject.createDefault(getFocusMode());
        focusPositionSubject = BehaviorSubject.createDefault(getFocusPosition());
        focusTouchXSubject = BehaviorSubject.createDefault(getFocusTouchX());
        focusTouchYSubject = BehaviorSubject.createDefault(getFocusTouchY());
        focusTouchWidthSubject = BehaviorSubject.createDefault(getFocusTouchWidth());
        focusTouchHeightSubject = BehaviorSubject.createDefault(getFocusTouchHeight());
        whiteBalanceModeSubject = BehaviorSubject.createDefault(getWhiteBalanceMode());
        whiteBalanceTemperatureSubject = BehaviorSubject.createDefault(getWhiteBalanceTemperature());
        flashModeSubject = BehaviorSubject.createDefault(getFlashMode());
        cameraIdSubject = BehaviorSubject.createDefault(getCameraId());
    }

    /*****************************************************************************************
     * Reference
     ***************************************************************************************/
    public static final Companion Companion = new Companion(null);
    /**
     * Volatile, so a store written by getOrCreate inside its lock is seen fully constructed by
     * threads that read this field without locking.
     */
    private static volatile CameraSettingsStore instance;

    @Nullable
    public static final CameraSettingsStore getInstance() {
        // Returns null until getOrCreate or setInstance has stored a store.
        return instance;
    }

    /** Static form of Companion.getOrCreate, for Kotlin callers. */
    @NonNull
    public static CameraSettingsStore getInstance(@NonNull Context context) {
        // Creates the store on the first call using context; later calls ignore context and return
        // the cached store.
        return Companion.getOrCreate(context);
    }

    public static final void setInstance(@Nullable CameraSettingsStore store) {
        // Replaces the shared store without taking the Companion lock. Passing null makes the next
        // getOrCreate build a new store with freshly seeded subjects.
        instance = store;

    }

    /*****************************************************************************************
     * Editor
     ***************************************************************************************/

    @NonNull
    @Override
    public CameraSettingsEditor edit() {
        // Every call wraps a new editor from super.edit() and injects all twenty-one subjects. As
        // a result, every editor from this store shares the store's own subject instances rather
        // than creating its own.
        CameraSettingsEditor editor = new CameraSettingsEditor(super.edit());
        editor.setCameraModeSubject(cameraModeSubject);
        editor.setExposureModeSubject(exposureModeSubject);
        editor.setExposureTimeSubject(exposureTimeSubject);
        editor.setExposureDurationCompatSubject(exposureDurationCompatSubject);
        editor.setIsoSubject(isoSubject);
        editor.setExposureCompensationSubject(exposureCompensationSubject);
        editor.setMeteringModeSubject(meteringModeSubject);
        editor.setTouchMeteringXSubject(touchMeteringXSubject);
        editor.setTouchMeteringYSubject(touchMeteringYSubject);
        editor.setTouchMeteringWidthSubject(touchMeteringWidthSubject);
        editor.setTouchMeteringHeightSubject(touchMeteringHeightSubject);
        editor.setFocusModeSubject(focusModeSubject);
        editor.setFocusPositionSubject(focusPositionSubject);
        editor.setFocusTouchXSubject(focusTouchXSubject);
        editor.setFocusTouchYSubject(focusTouchYSubject);
        editor.setFocusTouchWidthSubject(focusTouchWidthSubject);
        editor.setFocusTouchHeightSubject(focusTouchHeightSubject);
        editor.setWhiteBalanceModeSubject(whiteBalanceModeSubject);
        editor.setWhiteBalanceTemperatureSubject(whiteBalanceTemperatureSubject);
        editor.setFlashModeSubject(flashModeSubject);
        editor.setCameraIdSubject(cameraIdSubject);
        return editor;
    }

   /*****************************************************************************************
     * Rx Subjects
     ***************************************************************************************/
    @NonNull
    private final BehaviorSubject<String> cameraModeSubject;
    @NonNull
    private final BehaviorSubject<Integer> exposureModeSubject;
    /**
     * Exposure time and the compat exposure duration are the two Long subjects, matching the
     * getLong reads that seed them.
     */
    @NonNull
    private final BehaviorSubject<Long> exposureTimeSubject;
    @NonNull
    private final BehaviorSubject<Long> exposureDurationCompatSubject;
    @NonNull
    private final BehaviorSubject<Integer> isoSubject;
    @NonNull
    private final BehaviorSubject<Integer> exposureCompensationSubject;
    @NonNull
    private final BehaviorSubject<Integer> meteringModeSubject;
    @NonNull
    private final BehaviorSubject<Integer> touchMeteringXSubject;
    @NonNull
    private final BehaviorSubject<Integer> touchMeteringYSubject;
    @NonNull
    private final BehaviorSubject<Integer> touchMeteringWidthSubject;
    @NonNull
    private final BehaviorSubject<Integer> touchMeteringHeightSubject;
    @NonNull
    private final BehaviorSubject<Integer> focusModeSubject;
    /**
     * Focus position is the only Float setting; its seed comes from getFloat.
     */
    @NonNull
    private final BehaviorSubject<Float> focusPositionSubject;
    @NonNull
    private final BehaviorSubject<Integer> focusTouchXSubject;
    @NonNull
    private final BehaviorSubject<Integer> focusTouchYSubject;
    @NonNull
    private final BehaviorSubject<Integer> focusTouchWidthSubject;
    @NonNull
    private final BehaviorSubject<Integer> focusTouchHeightSubject;
    @NonNull
    private final BehaviorSubject<Integer> whiteBalanceModeSubject;
    @NonNull
    private final BehaviorSubject<Integer> whiteBalanceTemperatureSubject;
    @NonNull
    private final BehaviorSubject<Integer> flashModeSubject;
    /**
     * Like cameraModeSubject this carries a String, seeded from getCameraId, which yields the
     * default when no id is stored.
     */
    @NonNull
    private final BehaviorSubject<String> cameraIdSubject;

    /*****************************************************************************************
     * Utils
     ***************************************************************************************/

    public final boolean hasCameraId() {
        // True only when the key is stored, even if the stored id equals the default that
        // getCameraId would return anyway. It becomes false again once clearCameraId has applied
        // its removal.
        return this.contains(CameraSettingsKeys.Companion.getCameraIdKey());
    }


    @NonNull
    public final CameraSettingsStore clearExposureCompensation() {
        // Removing the key, rather than writing a value, makes the next getExposureCompensation
        // return the CameraSettingsKeys default.
        edit()
            .remove(CameraSettingsKeys.Companion.getExposureCompensationKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearExposureDurationCompat() {
        edit()
            .remove(CameraSettingsKeys.Companion.getExposureDurationCompatKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearExposureMode() {
        // Each clear method builds a full editor with all subjects injected, even though it
        // touches only one key.
        edit()
            .remove(CameraSettingsKeys.Companion.getExposureModeKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearExposureTime() {
        edit()
            .remove(CameraSettingsKeys.Companion.getExposureTimeKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearFocusMode() {
        edit()
            .remove(CameraSettingsKeys.Companion.getFocusModeKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearMeteringMode() {
        edit()
            .remove(CameraSettingsKeys.Companion.getMeteringModeKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore clearWhiteBalanceMode() {
        // After this removal is applied, getWhiteBalanceMode returns its default; the white
        // balance temperature key is left as stored.
        edit()
            .remove(CameraSettingsKeys.Companion.getWhiteBalanceModeKey())
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setCameraId(@Nullable String cameraId) {
        // Each convenience setter opens its own editor and applies once, so setting several values
        // costs one apply per value. To group changes, call the editor setters on a single edit()
        // result and apply once.
        edit()
            .setCameraId(cameraId)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setCameraMode(@Nullable String cameraMode) {
        edit()
            .setCameraMode(cameraMode)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setExposureCompensation(
        @Nullable Integer exposureCompensation) {
        // The argument is passed through unchanged to the editor, including null.
        edit()
            .setExposureCompensation(exposureCompensation)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setExposureDurationCompat(
        @Nullable Long exposureDurationCompat) {
        // Takes a Long to match the long read in getExposureDurationCompat.
        edit()
            .setExposureDurationCompat(exposureDurationCompat)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setExposureMode(@Nullable Integer exposureMode) {
        edit()
            .setExposureMode(exposureMode)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setExposureTime(@Nullable Long exposureTime) {
        edit()
            .setExposureTime(exposureTime)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFlashMode(@Nullable Integer flashMode) {
        edit()
            .setFlashMode(flashMode)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusMode(@Nullable Integer focusMode) {
        edit()
            .setFocusMode(focusMode)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusPosition(@Nullable Float focusPosition) {
        // Takes a Float; getFocusPosition reads it back with getFloat.
        edit()
            .setFocusPosition(focusPosition)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusTouchHeight(@Nullable Integer focusTouchHeight) {
        // The focus touch X, Y, width and height live under four keys and are applied by four
        // separate calls. A reader between two of those calls can therefore see a region mixing
        // new and old values.
        edit()
            .setFocusTouchHeight(focusTouchHeight)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusTouchWidth(@Nullable Integer focusTouchWidth) {
        edit()
            .setFocusTouchWidth(focusTouchWidth)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusTouchX(@Nullable Integer focusTouchX) {
        edit()
            .setFocusTouchX(focusTouchX)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setFocusTouchY(@Nullable Integer focusTouchY) {
        edit()
            .setFocusTouchY(focusTouchY)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setIso(@Nullable Integer iso) {
        edit()
            .setIso(iso)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setMeteringMode(@Nullable Integer meteringMode) {
        edit()
            .setMeteringMode(meteringMode)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setTouchMeteringHeight(@Nullable Integer touchMeteringHeight) {
        // The touch metering region is written the same way, one key and one apply per call, so
        // updating all four values is not atomic.
        edit()
            .setTouchMeteringHeight(touchMeteringHeight)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setTouchMeteringWidth(@Nullable Integer touchMeteringWidth) {
        edit()
            .setTouchMeteringWidth(touchMeteringWidth)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setTouchMeteringX(@Nullable Integer touchMeteringX) {
        edit()
            .setTouchMeteringX(touchMeteringX)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setTouchMeteringY(@Nullable Integer touchMeteringY) {
        edit()
            .setTouchMeteringY(touchMeteringY)
            .apply();
        return this;
    }

    @NonNull
    public final CameraSettingsStore setWhiteBalanceMode(@Nullable Integer whiteBalanceMode) {
      // Uses two-space indentation unlike its neighbours, but follows the same open, set, apply,
      // return pattern.
      edit()
          .setWhiteBalanceMode(whiteBalanceMode)
          .apply();
      return this;
    }

    @NonNull
    public final CameraSettingsStore setWhiteBalanceTemperature(
        @Nullable Integer whiteBalanceTemperature) {
      edit()
          .setWhiteBalanceTemperature(whiteBalanceTemperature)
          .apply();
      return this;
    }

    @NonNull
    public final String getCameraMode() {
        // contains is checked first, so an absent key yields the CameraSettingsKeys default rather
        // than the literal fallback passed to getString. That fallback matters only if the key is
        // absent at the moment getString runs.
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getCameraModeKey());
        String value;
        if (missing) {
            value = keys.getCameraModeDefault();
            return value;
        } else {
            if (!missing) {
                value = this.getString(keys.getCameraModeKey(), "");
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @NonNull
    public final String getCameraId() {
        // Same pattern as getCameraMode; hasCameraId distinguishes a stored id from the default
        // returned here.
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getCameraIdKey());
        String value;
        if (missing) {
            value = keys.getCameraIdDefault();
            return value;
        } else {
            if (!missing) {
                value = getString(keys.getCameraIdKey(), "");
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    public final int getExposureCompensation() {
        // Example: with the key stored as -2 this returns -2. With no key it returns
        // getExposureCompensationDefault(), whatever that is, even though getInt's own fallback is
        // 0.
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getExposureCompensationKey());
        int value;
        if (missing) {
            value = keys.getExposureCompensationDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getExposureCompensationKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Read with getLong, so this key must have been written as a long.
     */
    public final long getExposureDurationCompat() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getExposureDurationCompatKey());
        long value;
        if (missing) {
            value = keys.getExposureDurationCompatDefault();
            return value;
        } else {
            if (!missing) {
                value = getLong(keys.getExposureDurationCompatKey(), 0L);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * A stored 0 is returned as 0, not replaced by the default, because the fallback is chosen by
     * contains and not by the value.
     */
    public final int getExposureMode() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getExposureModeKey());
        int value;
        if (missing) {
            value = keys.getExposureModeDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getExposureModeKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Exposure time is the other long-valued setting, read with getLong under its own key.
     */
    public final long getExposureTime() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getExposureTimeKey());
        long value;
        if (missing) {
            value = keys.getExposureTimeDefault();
            return value;
        } else {
            if (!missing) {
                value = getLong(keys.getExposureTimeKey(), 0L);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Returns the stored flash mode when present, otherwise getFlashModeDefault().
     */
    public final int getFlashMode() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getFlashModeKey());
        int value;
        if (missing) {
            value = keys.getFlashModeDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getFlashModeKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Same contains-then-read pattern, written with two-space indentation.
     */
    public final int getFocusMode() {
      CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
      boolean missing = !this.contains(keys.getFocusModeKey());
      int value;
      if (missing) {
        value = keys.getFocusModeDefault();
        return value;
      } else {
        if (!missing) {
          value = getInt(keys.getFocusModeKey(), 0);
          return value;
        } else {
          throw new NoWhenBranchMatchedException();
        }
      }
    }

    /**
     * Float counterpart of the pattern; an absent key returns getFocusPositionDefault() and a
     * stored 0.0 is returned as stored.
     */
    public final float getFocusPosition() {
      CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
      boolean missing = !this.contains(keys.getFocusPositionKey());
      float value;
      if (missing) {
        value = keys.getFocusPositionDefault();
        return value;
      } else {
        if (!missing) {
          value = getFloat(keys.getFocusPositionKey(), 0.0F);
          return value;
        } else {
          throw new NoWhenBranchMatchedException();
        }
      }
    }

    /**
     * The four focus-touch getters each check only their own key. A region with only some keys
     * stored mixes stored values with defaults.
     */
    public final int getFocusTouchHeight() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getFocusTouchHeightKey());
        int value;
        if (missing) {
            value = keys.getFocusTouchHeightDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getFocusTouchHeightKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Width of the focus touch region, defaulting independently of X, Y and height.
     */
    public final int getFocusTouchWidth() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getFocusTouchWidthKey());
        int value;
        if (missing) {
            value = keys.getFocusTouchWidthDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getFocusTouchWidthKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * X of the focus touch region; absence is judged by this key alone.
     */
    public final int getFocusTouchX() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getFocusTouchXKey());
        int value;
        if (missing) {
            value = keys.getFocusTouchXDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getFocusTouchXKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Y of the focus touch region; its default comes from getFocusTouchYDefault().
     */
    public final int getFocusTouchY() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getFocusTouchYKey());
        int value;
        if (missing) {
            value = keys.getFocusTouchYDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getFocusTouchYKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Example: with no stored ISO this returns getIsoDefault(); with 400 stored it returns 400.
     */
    public final int getIso() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getIsoKey());
        int value;
        if (missing) {
            value = keys.getIsoDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getIsoKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Returns the stored metering mode, or its default after clearMeteringMode has applied.
     */
    public final int getMeteringMode() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getMeteringModeKey());
        int value;
        if (missing) {
            value = keys.getMeteringModeDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getMeteringModeKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * The touch metering getters, like the focus-touch ones, each fall back independently, so a
     * partly stored region mixes stored values and defaults.
     */
    public final int getTouchMeteringHeight() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getTouchMeteringHeightKey());
        int value;
        if (missing) {
            value = keys.getTouchMeteringHeightDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getTouchMeteringHeightKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Width of the touch metering region, read with getInt when its key is present.
     */
    public final int getTouchMeteringWidth() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getTouchMeteringWidthKey());
        int value;
        if (missing) {
            value = keys.getTouchMeteringWidthDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getTouchMeteringWidthKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * X of the touch metering region; absent key gives getTouchMeteringXDefault().
     */
    public final int getTouchMeteringX() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getTouchMeteringXKey());
        int value;
        if (missing) {
            value = keys.getTouchMeteringXDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getTouchMeteringXKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Y of the touch metering region; absent key gives getTouchMeteringYDefault().
     */
    public final int getTouchMeteringY() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getTouchMeteringYKey());
        int value;
        if (missing) {
            value = keys.getTouchMeteringYDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getTouchMeteringYKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Returns the stored white balance mode, or its default once clearWhiteBalanceMode has
     * applied.
     */
    public final int getWhiteBalanceMode() {
      CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
      boolean missing = !this.contains(keys.getWhiteBalanceModeKey());
      int value;
      if (missing) {
        value = keys.getWhiteBalanceModeDefault();
        return value;
      } else {
        if (!missing) {
          value = getInt(keys.getWhiteBalanceModeKey(), 0);
          return value;
        } else {
          throw new NoWhenBranchMatchedException();
        }
      }
    }

    /**
     * No clear method exists for this key, so once stored it returns to the default only through
     * setWhiteBalanceTemperature's editor or another removal.
     */
    public final int getWhiteBalanceTemperature() {
        CameraSettingsKeys.Companion keys = CameraSettingsKeys.Companion;
        boolean missing = !this.contains(keys.getWhiteBalanceTemperatureKey());
        int value;
        if (missing) {
            value = keys.getWhiteBalanceTemperatureDefault();
            return value;
        } else {
            if (!missing) {
                value = getInt(keys.getWhiteBalanceTemperatureKey(), 0);
                return value;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @NonNull
    public final CameraSettingsStore clearCameraId() {
        // Once this removal is applied, hasCameraId returns false and getCameraId returns its
        // default.
        edit()
            .remove(CameraSettingsKeys.Companion.getCameraIdKey())
            .apply();
        return this;
    }


    /**
     * Factory for the shared store; its single instance, held in the static Companion field, is
     * also the lock object getOrCreate synchronizes on.
     */
    public static final class Companion {

        @NonNull
        private final SharedPreferences getPreferences(@NonNull Context context) {
            // Opens the preferences file named cameraSavedState with mode 0, Context.MODE_PRIVATE.
            // Android returns the same SharedPreferences object for the same name within a
            // process.
            SharedPreferences preferences = context.getSharedPreferences(
                "cameraSavedState", 0);
            return preferences;
        }

        @NonNull
        public final CameraSettingsStore getOrCreate(@NonNull Context context) {
            // First read without locking, so the common case of an existing store costs no
            // synchronization.
            CameraSettingsStore store = CameraSettingsStore.getInstance();
            if (store == null) {
                synchronized(this) {
                    // Read again under the lock, because another thread may have created the store
                    // while this one waited. Creating a second store would give it its own
                    // separate subjects.
                    store = CameraSettingsStore.getInstance();
                    if (store == null) {
                        CameraSettingsStore.Companion companion =
                            CameraSettingsStore.Companion;
                        CameraSettingsStore created = new CameraSettingsStore(companion
                            .getPreferences(context));
                        store = created;
                        // Published only after the constructor has seeded every subject, so
                        // threads reading the volatile field never see a partly built store.
                        CameraSettingsStore.setInstance(created);
                    }
                }
            }

            return store;
        }

        private Companion() {
        }

        /**
         * Ignores its marker argument; the static field initializer passes null to create the
         * single Companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
